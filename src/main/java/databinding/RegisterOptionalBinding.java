/*
 * Extends the data binding base class for a layout whose views have ids but which binds no
 * expressions. The dirty-flag methods keep the base class's rebind cycle going while
 * executeBindings has nothing to set. The public constructor lets mapBindings walk the root and
 * fill a seven-slot array, with the root at 0 and the six ids at 1 to 6, and the private one casts
 * each slot into its field. A new binding starts with pending bindings and stays that way until
 * the scheduled executeBindings clears them, or until invalidateAll is called again.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.galrafen.you.libs.widget.SparklyMarkerWoman;
import com.sparkly.passionwaves.R;

import org.libpag.PAGView;

/**
 * Binding for layout register_optional, the optional profile wizard (/register/register_optional_activity):
 * the progress bar, Skip, the pages, Next and the intro animation over a mask.
 * Built by app.DataBinderMapperImpl.
 */
public class RegisterOptionalBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    public final SparklyMarkerWoman progressView;
    public final TextView skipButton;
    public final ViewPager2 viewPager;
    public final TextView nextButton;
    public final View animationMask;
    public final PAGView pagView;

    private final RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        // Maps each view id to its slot in the bindings array. These slot numbers must match the
        // casts in the private constructor, and the 7 passed to mapBindings must stay one more
        // than the highest slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_view, 1);
        sViewsWithIds.put(R.id.skip_button, 2);
        sViewsWithIds.put(R.id.view_pager, 3);
        sViewsWithIds.put(R.id.next_button, 4);
        sViewsWithIds.put(R.id.animation_mask, 5);
        sViewsWithIds.put(R.id.pag_view, 6);
    }

    public RegisterOptionalBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private RegisterOptionalBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        progressView = (SparklyMarkerWoman) bindings[1];
        skipButton = (TextView) bindings[2];
        viewPager = (ViewPager2) bindings[3];
        nextButton = (TextView) bindings[4];
        animationMask = (View) bindings[5];
        pagView = (PAGView) bindings[6];
        mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag the mapping step read from the root. setRootTag then stores this binding
        // on the root so DataBindingUtil can find it again from the view.
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static RegisterOptionalBinding inflate(LayoutInflater inflater) {
        // DataBindingUtil picks the binding class from the layout id. The null parent leaves the
        // root detached for the caller to attach.
        return DataBindingUtil.inflate(inflater, R.layout.register_optional, null, false);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending. A single flag bit is enough because the layout
            // binds nothing.
            mDirtyFlags = 1L;
        }
        // requestRebind schedules executeBindings instead of running it at once, so
        // hasPendingBindings keeps returning true until that run.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    // The layout declares no variables and observes no fields.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the base class that no observed field changed, so no rebind is
        // requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, a rebind only ends the pending state.
            mDirtyFlags = 0L;
        }
    }
}
