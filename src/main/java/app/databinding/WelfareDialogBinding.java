/*
 * Builds a VectorBinding from an inflated ConstraintLayout root. A static table maps eight view
 * ids to slots 1 to 8, and mapBindings returns a nine-entry array with the root at 0. The private
 * constructor hands the views to the parent in its parameter order. With no variables in the
 * layout, a dirty flag set by markDirty and cleared by executeBindings is the binding's only
 * state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

public class WelfareDialogBinding extends VectorBinding {

    private static final SparseIntArray sViewsWithIds;

    /**
     * Keeps the root view, since VectorBinding has no field for it.
     */
    private final ConstraintLayout mboundView0;

    /**
     * Starts at -1, so hasPendingBindings is true until the first binding pass.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Several ids here match ones in WelfareCardBinding's table but sit in different slots;
        // for example, iv_close is slot 6 here and slot 5 there.
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(R.id.cl_bottom, 2);
        sViewsWithIds.put(R.id.iv_welfare_present, 3);
        sViewsWithIds.put(R.id.tv_welfare_label, 4);
        sViewsWithIds.put(R.id.tv_welfare_top_content, 5);
        sViewsWithIds.put(io.rong.imkit.R.id.iv_close, 6);
        sViewsWithIds.put(R.id.tv_welfare_love_to, 7);
        sViewsWithIds.put(R.id.tv_welfare_later, 8);
    }

    public WelfareDialogBinding(DataBindingComponent bindingComponent, View root) {
        // The size 9 covers the root plus slots 1 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private WelfareDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes clBottom, 6 ivClose, 3 ivPresent, 4 tvLabel, 8 tvLater, 7 tvLoveTo, 5
        // tvTopContent and 1 viewBackground.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[2]
                , (ImageView) bindings[6]
                , (ImageView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[5]
                , (View) bindings[1]
        );
        mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the root's tag now that the views are mapped; setRootTag then stores this binding
        // on the root.
        mboundView0.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only this method returns the flag to zero, which ends the pending state.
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
