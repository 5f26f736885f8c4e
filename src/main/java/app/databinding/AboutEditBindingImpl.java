/*
 * Builds the binding for an already inflated root in three steps. A static table maps each view id
 * to a slot, mapBindings fills a slot array from the view tree, and the private constructor casts
 * each slot and passes it to the superclass. The layout has no variables and no observed fields,
 * so the only state is a dirty flag: markDirty sets it and asks for a rebind, hasPendingBindings
 * reads it, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.sparkly.passionwaves.R;

public class AboutEditBindingImpl extends AboutEditBinding {
  /**
   * Maps each view id to its index in the array that mapBindings returns; index 0 holds the root,
   * so the four ids take 1 to 4.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts at -1, all bits set, so hasPendingBindings is true from construction until the first
   * executeBindings sets it to 0.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout mboundView0;

  static {
      SparseIntArray viewIdValues = new SparseIntArray();
      viewIdValues.put(R.id.ll_out_view, 1);
      viewIdValues.put(R.id.et_ed_aboutme, 2);
      viewIdValues.put(io.rong.imkit.R.id.tv_edit_num, 3);
      viewIdValues.put(R.id.tv_et_about_next, 4);
      sViewsWithIds = viewIdValues;
  }

  public AboutEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // The count 5 sizes the slot array as the root plus the four ids, and the null argument
      // means no included layouts are mapped.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private AboutEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The 0 means no observable fields are tracked. For example, et_ed_aboutme sits in slot 2,
      // so bindings[2] is cast to EditText and becomes aboutInput; a view of another type in that
      // slot would throw ClassCastException here.
      super(bindingComponent, root, 0
          , (EditText) bindings[2]
          , (RelativeLayout) bindings[1]
          , (TextView) bindings[3]
          , (TextView) bindings[4]
          );
      this.mboundView0 = (LinearLayout) bindings[0];
      // Clears the root LinearLayout's tag, then setRootTag attaches this binding to root so the
      // binding can later be found from that view.
      this.mboundView0.setTag(null);
      setRootTag(root);
      // Queues one binding pass; with no expressions, that pass only resets the flag.
      markDirty();
  }

  @Override
  protected void executeBindings() {
      // The lock on this guards the flag against markDirty running on another thread; nothing else
      // is updated because the layout binds no expressions.
      synchronized(this) {
              mDirtyFlags = 0;
      }
  }

  /**
   * True from construction until executeBindings runs, and again after each markDirty; this layout
   * has no child bindings for the method to check.
   */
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
      // The flag is set under the lock, but requestRebind runs after the lock is released, so the
      // lock is not held while the pass is scheduled.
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
   * Returning false for every field reports that no change needs a rebind, which matches the 0
   * field count passed to the superclass.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }
}
