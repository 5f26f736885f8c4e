/*
 * Builds the binding for cvd_matrix from an inflated root. The id table assigns four views to
 * slots 1 to 4, mapBindings collects them, and the private constructor casts them into the
 * superclass fields. With no variables, executeBindings only clears the dirty flag that markDirty
 * and the initial value set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.sparkly.passionwaves.R;

public class MatrixBindingImpl extends MatrixBinding {
  /**
   * Slot 0 is the root, and the four ids take 1 to 4.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * All bits start set, so a pass is pending from construction.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout mboundView0;

  static {
      SparseIntArray viewIdValues = new SparseIntArray();
      viewIdValues.put(R.id.iv_welfare_present, 1);
      viewIdValues.put(io.rong.imkit.R.id.iv_close, 2);
      viewIdValues.put(R.id.tv_welfare_love_to, 3);
      viewIdValues.put(R.id.tv_welfare_later, 4);
      sViewsWithIds = viewIdValues;
  }

  public MatrixBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 5 slots are the root plus four ids.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private MatrixBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Example: ivWelfareClose reads slot 2 (iv_close) and ivWelfarePresent reads slot 1, while
      // tvWelfareLater reads slot 4 and tvWelfareLoveTo reads slot 3, so the indices run against
      // the table order.
      super(bindingComponent, root, 0
          , (ImageView) bindings[2]
          , (ImageView) bindings[1]
          , (TextView) bindings[4]
          , (TextView) bindings[3]
          );
      this.mboundView0 = (LinearLayout) bindings[0];
      // Clears the root LinearLayout's tag, and setRootTag then stores this binding on root.
      this.mboundView0.setTag(null);
      setRootTag(root);
      // Leaves a pass pending that will just reset the flag.
      markDirty();
  }

  @Override
  protected void executeBindings() {
      // Resets the flag under the lock; no views are updated.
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
      // Sets the bit under the lock and schedules the pass after releasing it.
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
   * Nothing is observed, so no change calls for a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }
}
