/*
 * Extends the data binding base class for a layout with four views that have ids and no bound
 * expressions. mapBindings fills a five-slot array from the root, with the root at 0 and the ids
 * at 1 to 4, and the private constructor casts each slot into its field. inflate goes through
 * DataBindingUtil, which picks the binding class from the layout id. The dirty flag starts set,
 * and executeBindings clears it without doing anything else.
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

import com.sparkly.passionwaves.R;

import org.libpag.PAGView;

/**
 * Binding for layout sparkly_nearby, the screen that asks for the location permission
 * (/register/nearby_activity): a status-bar spacer, the looping animation and the two buttons.
 * Built by com.galrafen.you.libs.DataBinderMapperImpl.
 */
public class TabSelectListener extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds;

    public final View statusBarView;
    public final PAGView pagView;
    public final TextView btnFpn;
    public final TextView btnAbandon;

    private final RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    static {
        // Each id's slot must match its cast in the private constructor. The 5 passed to
        // mapBindings is the highest slot plus one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_bar_view, 1);
        sViewsWithIds.put(R.id.pag_view, 2);
        sViewsWithIds.put(R.id.btn_fpn, 3);
        sViewsWithIds.put(R.id.btn_abandon, 4);
    }

    public TabSelectListener(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private TabSelectListener(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        statusBarView = (View) bindings[1];
        pagView = (PAGView) bindings[2];
        btnFpn = (TextView) bindings[3];
        btnAbandon = (TextView) bindings[4];
        mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root's layout tag after mapping. setRootTag then stores this binding on the
        // root so DataBindingUtil can find it from the view.
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static TabSelectListener inflate(LayoutInflater inflater) {
        // The null parent leaves the root detached, with its layout_ attributes unresolved, until
        // the caller attaches it.
        return DataBindingUtil.inflate(inflater, R.layout.sparkly_nearby, null, false);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // The rebind is scheduled rather than run here, so hasPendingBindings returns true until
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
        // No observables are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions in the layout, a rebind only clears the pending flag.
            mDirtyFlags = 0L;
        }
    }
}
