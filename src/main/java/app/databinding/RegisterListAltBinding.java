/*
 * Builds a RecyclerNextBinding from an inflated root that is a LinearLayout. A three-entry id
 * table and mapBindings produce a four-slot array, and the private constructor hands the list and
 * two text views to the parent. The layout has no variables, so the dirty flag set at construction
 * and cleared by executeBindings is all the state the binding keeps.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sparkly.passionwaves.R;

public class RegisterListAltBinding extends RecyclerNextBinding {

    /**
     * Maps the title to slot 1, the list to 2 and the next button to 3; slot 0 holds the root.
     */
    private static final SparseIntArray sViewsWithIds;

    private final LinearLayout mboundView0;
    /**
     * All bits are set at first, so the binding is reported pending until executeBindings first
     * runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_register_title, 1);
        sViewsWithIds.put(io.rong.imkit.R.id.recycler, 2);
        sViewsWithIds.put(R.id.tv_register_name_next, 3);
    }

    public RegisterListAltBinding(DataBindingComponent bindingComponent, View root) {
        // The size 4 is the root plus three mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private RegisterListAltBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes recyclerList, 3 tvNext and 1 tvTitle, following the parent's parameter
        // order rather than slot order.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
        );
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        // Links this binding to the root view for DataBindingUtil.getBinding lookups.
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Called once the flag is set, so a pass that runs from this request sees the binding as
        // pending.
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    // The layout declares no variables and observes no fields.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
