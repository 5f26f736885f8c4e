/*
 * Builds a WheelDateBinding for a height-entry layout whose root is a LinearLayout. A static table
 * maps seven view ids to slots, mapBindings fills an eight-entry array, and the private
 * constructor passes the entries on in the parent's parameter order. The binding has no variables;
 * a dirty flag set at construction and cleared by executeBindings is its only state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lihang.ShadowLayout;
import com.galrafen.you.libs.widget.wheel.SparklyEditbg;
import com.sparkly.passionwaves.R;

public class HeightInputBinding extends WheelDateBinding {

    /**
     * Slot 0 is reserved for the root, so the mapped ids run from 1 to 7.
     */
    private static final SparseIntArray sViewsWithIds;

    private final LinearLayout mboundView0;
    /**
     * All bits are set at first, so the binding reads as pending even before markDirty runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_register_title, 1);
        sViewsWithIds.put(R.id.ll_3, 2);
        sViewsWithIds.put(R.id.tv_tall, 3);
        sViewsWithIds.put(R.id.tv_cm, 4);
        sViewsWithIds.put(R.id.tv_register_name_tip, 5);
        sViewsWithIds.put(R.id.wheel_date, 6);
        sViewsWithIds.put(R.id.tv_register_name_next, 7);
    }

    public HeightInputBinding(DataBindingComponent bindingComponent, View root) {
        // The size 8 covers the root plus seven mapped views; it must stay above the highest slot
        // in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private HeightInputBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's order: slot 2 becomes llContent, 4 tvCm, 7 tvNext, 5
        // tvNameTip, 1 tvTitle, 3 tvTall and 6 wheelDate.
        super(bindingComponent, root, 0
                , (ShadowLayout) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[7]
                , (TextView) bindings[5]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
                , (SparklyEditbg) bindings[6]
        );
        // The root must be a LinearLayout here, or this cast throws ClassCastException.
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions exist to evaluate, so a binding pass only marks the binding clean.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The check is true from construction until the first executeBindings, and again after
            // each invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        // requestRebind() runs after the lock is released.
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
