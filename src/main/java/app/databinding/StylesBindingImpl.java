/*
 * Creates the binding for tnq_styles from an inflated root. The static table gives five ids slots
 * 1 to 5, mapBindings fills the slot array, and the private constructor casts each slot and passes
 * it to the superclass. The layout binds no data, so the only state is the dirty flag that
 * markDirty sets, hasPendingBindings reads and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.sparkly.passionwaves.R;

public class StylesBindingImpl extends StylesBinding {
  /**
   * Five ids take slots 1 to 5, with the root in slot 0. Lookup matches on the int value of each
   * id, wherever its R class lives.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * -1 sets every bit, so a pass counts as pending at first.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout mboundView0;

  static {
      SparseIntArray viewIdValues = new SparseIntArray();
      viewIdValues.put(R.id.view, 1);
      viewIdValues.put(io.rong.imkit.R.id.ll_top, 2);
      viewIdValues.put(io.rong.imkit.R.id.iv_back, 3);
      viewIdValues.put(io.rong.imkit.R.id.tv_title, 4);
      viewIdValues.put(io.rong.imkit.R.id.fragment_container, 5);
      sViewsWithIds = viewIdValues;
  }

  public StylesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 6 slots are the root plus five ids.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }
  private StylesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Example: fragmentContainer comes first and reads slot 5, and view comes last and reads
      // slot 1, so the argument order is the reverse of the table for those two.
      super(bindingComponent, root, 0
          , (FrameLayout) bindings[5]
          , (ImageView) bindings[3]
          , (RelativeLayout) bindings[2]
          , (TextView) bindings[4]
          , (View) bindings[1]
          );
      this.mboundView0 = (LinearLayout) bindings[0];
      // Clears the root LinearLayout's tag before setRootTag attaches this binding.
      this.mboundView0.setTag(null);
      setRootTag(root);
      // Queues a pass that will only reset the flag.
      markDirty();
  }

  @Override
  protected void executeBindings() {
      // Clears the flag under the lock that markDirty also takes.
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
      // Sets the bit under the lock, then requests the rebind after the lock is released.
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
   * No fields are observed, so every change is reported as not needing a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }
}
