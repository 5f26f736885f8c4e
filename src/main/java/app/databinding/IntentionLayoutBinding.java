/*
 * ViewDataBinding for layout m_magical, built by the mapper after the root's tag matches.
 * mapBindings collects the root and five id'd views into a six-slot array, and the constructor
 * copies them into typed fields. With no variables or observed fields, a binding pass only resets
 * the dirty flag set by invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sparkly.passionwaves.R;

/**
 * Binding for layout m_magical, the intention step ("looking for"): the show-on-profile row, the
 * option list and Next.
 * Built by app.DataBinderMapperImpl.
 */
public class IntentionLayoutBinding extends ViewDataBinding {
    /**
     * View id to array slot, 1 to 5; slot 0 is the root, which carries no id entry.
     */
    private static final SparseIntArray sViewsWithIds;

    public final LinearLayout visibilityLayout;
    public final ImageView visibilityIcon;
    public final TextView visibilityText;
    public final RecyclerView recycler;
    public final TextView nextButton;

    /**
     * The layout's root, cast to LinearLayout, so the layout must keep a LinearLayout root or
     * binding fails with ClassCastException.
     */
    private final LinearLayout mboundView0;
    /**
     * Starts all-dirty; every read and write takes this object's lock.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.visibility_layout, 1);
        sViewsWithIds.put(R.id.visibility_icon, 2);
        sViewsWithIds.put(R.id.visibility_text, 3);
        sViewsWithIds.put(R.id.recycler, 4);
        sViewsWithIds.put(R.id.next_button, 5);
    }

    public IntentionLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // 6 slots: the root plus the five views in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private IntentionLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        visibilityLayout = (LinearLayout) bindings[1];
        visibilityIcon = (ImageView) bindings[2];
        visibilityText = (TextView) bindings[3];
        recycler = (RecyclerView) bindings[4];
        nextButton = (TextView) bindings[5];
        mboundView0 = (LinearLayout) bindings[0];
        // Drops the "layout/m_magical_0" tag from the root; setRootTag then stores this binding on
        // it.
        mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules its first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero flag makes hasPendingBindings true until executeBindings runs.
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
        // No variable id is accepted, so false is returned for all.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The only work in a pass: mark the binding clean.
            mDirtyFlags = 0L;
        }
    }
}
