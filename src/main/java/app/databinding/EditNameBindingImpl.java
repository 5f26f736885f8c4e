/*
 * Binds sparkly_const to an inflated root. A static table gives each of seven view ids a slot,
 * mapBindings collects the views into those slots, and the private constructor casts them into the
 * superclass fields. With no variables or observed fields, executeBindings only clears the dirty
 * flag that markDirty sets, and hasPendingBindings reads that flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lihang.ShadowLayout;
import com.sparkly.passionwaves.R;

public class EditNameBindingImpl extends EditNameBinding {
  /**
   * Seven ids take slots 1 to 7; slot 0 is reserved for the root.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * -1 sets all bits, so the binding reports a pending pass from construction on.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final RelativeLayout mboundView0;

  static {
      SparseIntArray viewIdValues = new SparseIntArray();
      viewIdValues.put(R.id.view, 1);
      viewIdValues.put(io.rong.imkit.R.id.ll_top, 2);
      viewIdValues.put(R.id.iv_ed_close, 3);
      viewIdValues.put(R.id.ll_3, 4);
      viewIdValues.put(R.id.et_ed_name, 5);
      viewIdValues.put(R.id.tv_ed_name_tip, 6);
      viewIdValues.put(R.id.tv_et_name_next, 7);
      sViewsWithIds = viewIdValues;
  }

  public EditNameBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // The count 8 is the root plus the seven mapped ids.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }
  private EditNameBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Zero observed fields. The first argument, nameInput, takes slot 5, so the arguments follow
      // the parameter list, not the slot order.
      super(bindingComponent, root, 0
          , (EditText) bindings[5]
          , (ImageView) bindings[3]
          , (ShadowLayout) bindings[4]
          , (RelativeLayout) bindings[2]
          , (TextView) bindings[6]
          , (TextView) bindings[7]
          , (View) bindings[1]
          );
      // Slot 0 is the root, cast to RelativeLayout; a different root type in the layout would fail
      // this cast.
      this.mboundView0 = (RelativeLayout) bindings[0];
      // The tag is cleared first so that setRootTag can then attach this binding to root.
      this.mboundView0.setTag(null);
      setRootTag(root);
      // Leaves one pass pending that will only reset the flag.
      markDirty();
  }

  @Override
  protected void executeBindings() {
      // Clearing under the lock keeps this reset and a concurrent markDirty from interleaving on
      // the flag.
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

  /**
   * Sets the single dirty bit under the lock and asks the base class to schedule a pass once the
   * lock is released.
   */
  public void markDirty() {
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
   * No field is observed, so no change ever triggers a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }
}
