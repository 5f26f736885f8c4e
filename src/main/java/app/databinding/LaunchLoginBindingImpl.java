/*
 * Creates the binding for sparkly_container from an inflated root. The static table assigns nine
 * view ids to slots, mapBindings fills those slots from the view tree, and the private constructor
 * casts each slot to the type the superclass expects. The layout has no variables, so the dirty
 * flag shared by markDirty, hasPendingBindings and executeBindings is the only state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.sparkly.passionwaves.R;

public class LaunchLoginBindingImpl extends LaunchLoginBinding {
  /**
   * The nine ids take slots 1 to 9, with the root in slot 0.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * All bits are set at first, so hasPendingBindings is true until executeBindings runs.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final RelativeLayout mboundView0;

  static {
      SparseIntArray viewIdValues = new SparseIntArray();
      viewIdValues.put(R.id.iv_me_profile_bg, 1);
      viewIdValues.put(R.id.ll_launch_sign, 2);
      viewIdValues.put(R.id.ll_launch_facebook_sign, 3);
      viewIdValues.put(R.id.ll_launch_phone_sign, 4);
      viewIdValues.put(R.id.ll_login_agreement, 5);
      viewIdValues.put(io.rong.imkit.R.id.ll_agreement, 6);
      viewIdValues.put(io.rong.imkit.R.id.iv_login_check, 7);
      viewIdValues.put(io.rong.imkit.R.id.tv_login_agreement, 8);
      viewIdValues.put(R.id.tv_login_pravicy, 9);
      sViewsWithIds = viewIdValues;
  }

  public LaunchLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 10 slots are the root plus nine ids.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }
  private LaunchLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The arguments follow the superclass parameter order, so the indices jump. For example,
      // ivLoginCheck comes first and reads bindings[7], and the three RelativeLayouts read slots
      // 3, 4 and 2 for the facebook, phone and plain sign views.
      super(bindingComponent, root, 0
          , (ImageView) bindings[7]
          , (ImageView) bindings[1]
          , (LinearLayout) bindings[6]
          , (RelativeLayout) bindings[3]
          , (RelativeLayout) bindings[4]
          , (RelativeLayout) bindings[2]
          , (LinearLayout) bindings[5]
          , (TextView) bindings[8]
          , (TextView) bindings[9]
          );
      this.mboundView0 = (RelativeLayout) bindings[0];
      // Clears the root's tag so that setRootTag can attach this binding to the view.
      this.mboundView0.setTag(null);
      setRootTag(root);
      // Queues one pass that only resets the flag.
      markDirty();
  }

  @Override
  protected void executeBindings() {
      // Resets the flag under the lock; there are no expressions to evaluate first.
      synchronized(this) {
              mDirtyFlags = 0;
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
      // The bit is set inside the lock, and requestRebind is called after the lock is released.
      synchronized(this) {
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

  /**
   * With a field count of 0, no observed change is reported.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }
}
