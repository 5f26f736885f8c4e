/*
 * Binds sparkly_type to an inflated root. The static table places nine view ids in slots 1 to 9,
 * mapBindings fills those slots from the tree, and the private constructor casts them into the
 * superclass fields in parameter order. No variables are declared, so markDirty,
 * hasPendingBindings and executeBindings share only a dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lihang.ShadowLayout;
import com.sparkly.passionwaves.R;

public class TypeBindingImpl extends TypeBinding {
  /**
   * The root takes slot 0, and the nine ids fill slots 1 to 9.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * -1 marks all bits dirty, so a pass is pending from construction.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final RelativeLayout mboundView0;

  static {
      SparseIntArray viewIdValues = new SparseIntArray();
      viewIdValues.put(R.id.view, 1);
      viewIdValues.put(io.rong.imkit.R.id.ll_top, 2);
      viewIdValues.put(R.id.iv_register_close, 3);
      viewIdValues.put(R.id.tv_register_title, 4);
      viewIdValues.put(R.id.tv_age_tip, 5);
      viewIdValues.put(R.id.ll_3, 6);
      viewIdValues.put(R.id.tv_selectage_birth, 7);
      viewIdValues.put(R.id.tv_selectage_tips, 8);
      viewIdValues.put(R.id.tv_selectage_next, 9);
      sViewsWithIds = viewIdValues;
  }

  public TypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 10 slots are the root plus nine ids.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }
  private TypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Example: tv_selectage_next is slot 9, so the seventh argument, bindings[9], becomes
      // nextButton, while tv_selectage_tips in slot 8 becomes tipsText. Exchanging 8 and 9 would
      // compile and swap the two TextViews.
      super(bindingComponent, root, 0
          , (ImageView) bindings[3]
          , (ShadowLayout) bindings[6]
          , (RelativeLayout) bindings[2]
          , (TextView) bindings[5]
          , (TextView) bindings[4]
          , (TextView) bindings[7]
          , (TextView) bindings[9]
          , (TextView) bindings[8]
          , (View) bindings[1]
          );
      this.mboundView0 = (RelativeLayout) bindings[0];
      // Clears the root RelativeLayout's tag before setRootTag attaches this binding.
      this.mboundView0.setTag(null);
      setRootTag(root);
      // Queues a pass that only resets the flag.
      markDirty();
  }

  @Override
  protected void executeBindings() {
      // Clears the flag under the lock; the layout has no expressions to evaluate.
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
      // Sets the bit under the lock and schedules the rebind after releasing it.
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
   * No fields are observed, so this reports no change.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }
}
