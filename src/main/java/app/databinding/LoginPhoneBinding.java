/*
 * Builds a DebugBlackBinding for a phone sign-in layout. A static table maps eight view ids to
 * slots 1 to 8, and mapBindings collects those views together with the root at slot 0. The private
 * constructor passes them to the parent in its parameter order. With no variables in the layout, a
 * dirty flag is the only state: the constructor sets it through markDirty and executeBindings
 * clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galrafen.you.libs.widget.SparklyMaleView;
import com.sparkly.passionwaves.R;

public class LoginPhoneBinding extends DebugBlackBinding {

    private static final SparseIntArray sViewsWithIds;

    /**
     * The root is kept here because the parent has no field for it.
     */
    private final RelativeLayout mboundView0;

    /**
     * Holding -1 until the constructor's markDirty runs means the binding is never reported clean
     * before its first pass.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers are array indexes for mapBindings. ll_top is looked up through
        // io.rong.imkit.R.id, and the other ids come from the app's own R.
        sViewsWithIds.put(R.id.view, 1);
        sViewsWithIds.put(io.rong.imkit.R.id.ll_top, 2);
        sViewsWithIds.put(R.id.iv_phone_close, 3);
        sViewsWithIds.put(R.id.tv_signin, 4);
        sViewsWithIds.put(R.id.tv_register_title, 5);
        sViewsWithIds.put(R.id.mv, 6);
        sViewsWithIds.put(R.id.tv_login_phone_sendcode, 7);
        sViewsWithIds.put(R.id.tv_login_phone_next, 8);
    }

    public LoginPhoneBinding(DataBindingComponent bindingComponent, View root) {
        // The size 9 is the root plus the eight slots in the table; any slot at or above this size
        // would have no place in the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private LoginPhoneBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order. Slot 3 becomes ivPhoneClose, 2 llTop, 6
        // mvSparkly, 8 tvNext, 7 tvSendCode, 4 tvSignin, 5 tvTitle and 1 viewBackground.
        super(bindingComponent, root, 0
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[2]
                , (SparklyMaleView) bindings[6]
                , (TextView) bindings[8]
                , (TextView) bindings[7]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (View) bindings[1]
        );
        mboundView0 = (RelativeLayout) bindings[0];
        mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding(root) can find it.
        setRootTag(root);
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resets the flag so hasPendingBindings turns false; nothing else needs to be applied.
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
        // Returns false for every id because the layout declares no variables to accept.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
