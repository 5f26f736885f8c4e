/*
 * Builds a CaptureBinding for an age-entry layout from an already inflated root. Eleven views are
 * found through a static id-to-slot table and passed to the parent constructor in its parameter
 * order. A single dirty flag tracks whether a binding pass is due. The constructor marks the flag,
 * requestRebind schedules the pass, and executeBindings clears it; because the layout has no
 * variables, nothing else is evaluated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lihang.ShadowLayout;
import com.sparkly.passionwaves.R;

public class AgeEditBinding extends CaptureBinding {

    private static final SparseIntArray sViewsWithIds;
    private final RelativeLayout mboundView0;
    /**
     * The int literal -1 widens to a long with all bits set, so the binding counts as pending
     * until the first pass runs.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 10 cover the mapped views, and slot 0 is kept for the root. The ids ll_top
        // comes from io.rong.imkit.R, and the lookup compares whatever int that field holds
        // against ids in the inflated tree.
        sViewsWithIds.put(R.id.iv_, 1);
        sViewsWithIds.put(R.id.view, 2);
        sViewsWithIds.put(io.rong.imkit.R.id.ll_top, 3);
        sViewsWithIds.put(R.id.iv_ed_close, 4);
        sViewsWithIds.put(R.id.tv_age_tip, 5);
        sViewsWithIds.put(R.id.ll_3, 6);
        sViewsWithIds.put(R.id.tv_edage_birth, 7);
        sViewsWithIds.put(R.id.iv_constellation, 8);
        sViewsWithIds.put(R.id.tv_edage_tips, 9);
        sViewsWithIds.put(R.id.tv_edage_next, 10);
    }

    public AgeEditBinding(DataBindingComponent bindingComponent, View root) {
        // The count 11 is the root at slot 0 plus the ten mapped views in slots 1 to 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private AgeEditBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are listed in CaptureBinding's parameter order. Slot 1 becomes ivBack, 8
        // ivConstellation, 4 ivEdClose, 6 llContent, 3 llTop, 5 tvAgeTip, 7 tvBirth, 10 tvNext, 9
        // tvTips and 2 viewBackground.
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[8], (ImageView) bindings[4], (ShadowLayout) bindings[6], (RelativeLayout) bindings[3], (TextView) bindings[5], (TextView) bindings[7], (TextView) bindings[10], (TextView) bindings[9], (View) bindings[2]);
        mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root view's tag now that the views are mapped; setRootTag then stores this
        // binding on the root.
        mboundView0.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            // Unlike the sibling bindings, this one returns while still holding the lock, but the
            // result is the same: true while the flag is nonzero.
            return false;
        }
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 1;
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
