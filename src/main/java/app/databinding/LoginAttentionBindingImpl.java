/*
 * Binds sparkly_ufaa_sticker to an inflated root. The static table gives four ids slots 1 to 4,
 * mapBindings fills them, and the private constructor passes them to the superclass. Nothing is
 * bound from data, so markDirty, hasPendingBindings and executeBindings only set, read and clear
 * one dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.sparkly.passionwaves.R;

public class LoginAttentionBindingImpl extends LoginAttentionBinding {
  /**
   * The slot numbers here match the superclass parameter order, so the constructor reads bindings
   * 1 to 4 in sequence.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * -1 means the binding counts as dirty from the start.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout mboundView0;

  static {
      SparseIntArray viewIdValues = new SparseIntArray();
      viewIdValues.put(R.id.iv_login_attention, 1);
      viewIdValues.put(R.id.tv_login_attention, 2);
      viewIdValues.put(R.id.tv_login_attention_content, 3);
      viewIdValues.put(R.id.tv_login_email_btn, 4);
      sViewsWithIds = viewIdValues;
  }

  public LoginAttentionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 5 slots are the root plus four ids; no included layouts are mapped.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private LoginAttentionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
          , (ImageView) bindings[1]
          , (TextView) bindings[2]
          , (TextView) bindings[3]
          , (TextView) bindings[4]
          );
      // The root is a ConstraintLayout, unlike the LinearLayout or RelativeLayout roots of the
      // other bindings; the cast fails if the layout's root changes type.
      this.mboundView0 = (ConstraintLayout) bindings[0];
      // The tag is cleared before setRootTag attaches this binding to the root view.
      this.mboundView0.setTag(null);
      setRootTag(root);
      // Marks one pass pending, which only clears the flag.
      markDirty();
  }

  @Override
  protected void executeBindings() {
      // Clears the flag under the lock shared with markDirty.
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
      // Sets the flag under the lock, then schedules a pass outside it.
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
   * No fields are observed, so this returns false for any change.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }
}
