/*
 * Builds a TypingActivityBinding from an inflated ConstraintLayout root. A static table maps seven
 * view ids to slots 1 to 7, and mapBindings collects them into an eight-entry array. The private
 * constructor passes the views to the parent constructor in that constructor's order. The layout
 * declares no variables, so the binding keeps only a dirty flag, which construction sets and
 * executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

public class WelfareCardBinding extends TypingActivityBinding {

    private static final SparseIntArray sViewsWithIds;

    /**
     * Keeps the root view, which the parent constructor receives no reference to.
     */
    private final ConstraintLayout mboundView0;

    /**
     * Holds all bits set at first, so the binding is pending until the first pass.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_welfare_present, 1);
        sViewsWithIds.put(R.id.tv_welfare_label, 2);
        sViewsWithIds.put(R.id.tv_welfare_top_content, 3);
        sViewsWithIds.put(R.id.tv_welfare_bottom_content, 4);
        // iv_close is looked up through io.rong.imkit.R; the other six ids come from the app's own
        // R.
        sViewsWithIds.put(io.rong.imkit.R.id.iv_close, 5);
        sViewsWithIds.put(R.id.tv_welfare_love_to, 6);
        sViewsWithIds.put(R.id.tv_welfare_later, 7);
    }

    public WelfareCardBinding(DataBindingComponent bindingComponent, View root) {
        // The size 8 is the root plus the seven slots in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private WelfareCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order differs from slot order. The close icon (slot 5) comes first, then
        // the present image (1), bottom content (4), label (2), later (7), love-to (6) and top
        // content (3).
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding(root) can return it.
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
                // No expressions need evaluating, so a pass only resets the flag.
                this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        // Requested after the flag is set, so the scheduled pass always finds work pending.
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
