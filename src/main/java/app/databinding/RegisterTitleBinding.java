/*
 * Builds a NameInputBinding from an inflated LinearLayout root. A static table assigns five view
 * ids to slots 1 to 5, and mapBindings returns a six-entry array with the root at 0. The private
 * constructor passes the entries to the parent in its parameter order. The layout has no
 * variables, so the binding tracks only a dirty flag, which construction marks and executeBindings
 * clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lihang.ShadowLayout;
import com.sparkly.passionwaves.R;

public class RegisterTitleBinding extends NameInputBinding {

    /**
     * Slot 1 is the title, 2 the container, 3 the text field, 4 the tip and 5 the next button.
     */
    private static final SparseIntArray sViewsWithIds;

    private final LinearLayout mboundView0;
    /**
     * Nonzero from the start, so the binding is pending until executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_register_title, 1);
        sViewsWithIds.put(R.id.ll_3, 2);
        sViewsWithIds.put(R.id.et_register_name, 3);
        sViewsWithIds.put(R.id.tv_register_name_tip, 4);
        sViewsWithIds.put(R.id.tv_register_name_next, 5);
    }

    public RegisterTitleBinding(DataBindingComponent bindingComponent, View root) {
        // The size 6 is the root plus five mapped views; adding a view to the table means raising
        // this count.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private RegisterTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 becomes etName, 2 llContainer, 5 tvNext, 4 tvNameTip and 1 tvTitle, following the
        // parent's order.
        super(bindingComponent, root, 0
                , (EditText) bindings[3]
                , (ShadowLayout) bindings[2]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[1]
        );
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        // Runs after setRootTag, so the root already points at this binding when the pass is
        // requested.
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
