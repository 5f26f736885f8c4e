/*
 * Maps the views of the lpa_lazy layout into an array and passes them to LazyBinding. The layout
 * binds no data, so the only state here is a dirty flag. invalidateAll sets it, executeBindings
 * clears it, and hasPendingBindings reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.sparkly.passionwaves.R;

/**
 * Concrete binding for lpa_lazy (the fantasies picker): a RelativeLayout root with eight mapped
 * views, handed to LazyBinding in its parameter order.
 */
public class LazyBindingImpl extends LazyBinding {
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root view, so
     * the ids fill slots 1 to 8.
     */
    private static final SparseIntArray sViewsWithIds;

    private final RelativeLayout mboundView0;
    /**
     * Starts at -1 so everything counts as dirty until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_background, 1);
        sViewsWithIds.put(R.id.iv_first, 2);
        sViewsWithIds.put(R.id.iv_second, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.ll_content, 5);
        sViewsWithIds.put(R.id.recycler_list, 6);
        sViewsWithIds.put(R.id.rl_footer, 7);
        sViewsWithIds.put(R.id.tv_next, 8);
    }

    public LazyBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 9 is the array size: the root plus the eight ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private LazyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match that id's view type in the layout. The slot order must also match
        // the super constructor's parameters, or views land in the wrong fields.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (ImageView) bindings[3]
                , (LinearLayout) bindings[5]
                , (RelativeLayout) bindings[7]
                , (RecyclerView) bindings[6]
                , (TextView) bindings[4]
                , (TextView) bindings[8]
                , (View) bindings[1]
        );
        mboundView0 = (RelativeLayout) bindings[0];
        // The root's tag is cleared so that setRootTag can attach this binding to it.
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Reads and writes of mDirtyFlags share this lock, so hasPendingBindings sees a consistent
        // value.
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
            // Nothing is bound here. Clearing the flag only makes hasPendingBindings return false
            // until the next invalidateAll.
            mDirtyFlags = 0L;
        }
    }
}
