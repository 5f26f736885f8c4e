/*
 * Maps the five views with ids into final fields and keeps the base binding class's dirty-flag
 * cycle going with nothing to bind. mapBindings fills a six-slot array from the root, with the
 * root at 0 and each id at the slot sViewsWithIds gives it, and the private constructor casts each
 * slot into its field. The class has no inflate of its own, so instances come from the public
 * constructor called with a root that is already inflated.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

import org.libpag.PAGView;

/**
 * Binding for layout sparkly_msguser, the location step of the profile editor: the animation,
 * Allow and Skip.
 * Built by app.DataBinderMapperImpl.
 */
public class SparklyMsguserBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    public final View hiddenView;
    public final LinearLayout contentLayout;
    public final PAGView pagView;
    public final TextView allowButton;
    public final TextView skipButton;

    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        // The slots here and the casts below must agree, and the 6 passed to mapBindings covers
        // slots 0 to 5. A view placed in the wrong slot fails with ClassCastException when the
        // constructor casts it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hidden_view, 1);
        sViewsWithIds.put(R.id.content_layout, 2);
        sViewsWithIds.put(R.id.pag_view, 3);
        sViewsWithIds.put(R.id.allow_button, 4);
        sViewsWithIds.put(R.id.skip_button, 5);
    }

    public SparklyMsguserBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private SparklyMsguserBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        hiddenView = (View) bindings[1];
        contentLayout = (LinearLayout) bindings[2];
        pagView = (PAGView) bindings[3];
        allowButton = (TextView) bindings[4];
        skipButton = (TextView) bindings[5];
        mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's layout tag after mapping. setRootTag then records this binding on the
        // root view.
        mboundView0.setTag(null);
        setRootTag(root);
        // Starts the binding pending, and schedules the executeBindings that clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // The rebind is scheduled rather than run here, so pending stays true until
        // executeBindings runs.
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
        // No observables are registered, so no field change can ask for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all a rebind does here, because no view receives a bound value.
            mDirtyFlags = 0L;
        }
    }
}
