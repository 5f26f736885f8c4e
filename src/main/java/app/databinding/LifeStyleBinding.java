/*
 * Binds the qvi_checkbox_jump layout. mapBindings collects the root and the two views with ids
 * into a three-slot array, and the constructor exposes them as public fields. invalidateAll then
 * requests a rebind, and that rebind only clears the dirty flag because no data is bound.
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

/**
 * Binding for layout qvi_checkbox_jump, the lifestyle step: the grouped option list and Done.
 * Built by app.DataBinderMapperImpl.
 */
public class LifeStyleBinding extends ViewDataBinding {
    /**
     * Id to array slot: recycler is 1 and done_button is 2. Slot 0 holds the root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds;

    public final RecyclerView recycler;
    public final TextView doneButton;

    private final LinearLayout mboundView0;
    /**
     * Starts at -1, so hasPendingBindings reports true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler, 1);
        sViewsWithIds.put(R.id.done_button, 2);
    }

    public LifeStyleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private LifeStyleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        recycler = (RecyclerView) bindings[1];
        doneButton = (TextView) bindings[2];
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        // Requests the first rebind. The fields are already set at this point, so the rebind only
        // clears mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }
}
