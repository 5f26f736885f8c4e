/*
 * Builds an AboutMeBinding from an already inflated root. A static table maps each view id to a
 * slot, and mapBindings fills an eight-entry array from that table. The private constructor then
 * hands the entries to the parent in the parent's parameter order. The layout has no variables, so
 * the only state is a dirty flag: construction marks it, requestRebind schedules a pass, and
 * executeBindings just clears it, after which hasPendingBindings reports false.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

public class AboutMeEditBinding extends AboutMeBinding {

    /**
     * Slot numbers index the array that mapBindings returns. Slot 0 is the root, so the mapped
     * views use slots 1 to 7.
     */
    private static final SparseIntArray sViewsWithIds;

    private final RelativeLayout mboundView0;

    /**
     * Starts nonzero, so the binding counts as pending from the moment it is created. markDirty
     * sets it to 1, and only executeBindings sets it back to 0.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(io.rong.imkit.R.id.ll_top, 2);
        sViewsWithIds.put(R.id.iv_ed_close, 3);
        sViewsWithIds.put(R.id.ll_out_view, 4);
        sViewsWithIds.put(R.id.et_ed_aboutme, 5);
        sViewsWithIds.put(io.rong.imkit.R.id.tv_edit_num, 6);
        sViewsWithIds.put(R.id.tv_et_about_next, 7);
    }

    public AboutMeEditBinding(DataBindingComponent bindingComponent, View root) {
        // The size 8 is one more than the highest slot in the table (7), so every mapped view has
        // a place in the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private AboutMeEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order, not slot order. For example, slot 6 becomes
        // tvEditNum and slot 7 becomes tvAboutNext. A mismatched type here fails at runtime with
        // ClassCastException.
        super(bindingComponent, root, 0
                , (EditText) bindings[5]
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[4]
                , (RelativeLayout) bindings[2]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (View) bindings[1]
        );
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil.getBinding(root) can return it
        // later.
        setRootTag(root);
        // Runs only after every field is assigned, because the pass it schedules may run against
        // this object.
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
            // Any nonzero value counts as pending; a set bit is all that matters here, not its
            // position.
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
