/*
 * Creates the match-screen binding from an inflated root. The static id table tells mapBindings
 * which slot each of ten views goes into, and the private constructor casts those slots into the
 * superclass fields in parameter order. The layout binds no variables, so the dirty flag is the
 * only shared state: it is set at construction and by markDirty, and cleared by executeBindings.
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

import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.sparkly.passionwaves.R;

import org.libpag.PAGView;

public class BintrayElectBindingImpl extends BintrayElectBinding {
  /**
   * Ids map to slots 1 to 10, with slot 0 left for the root, so the order of these puts sets the
   * index each cast in the constructor reads.
   */
  private static final SparseIntArray sViewsWithIds;

  /**
   * Initial -1 means every bit is dirty, so a pass is reported pending before the constructor's
   * markDirty call.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final RelativeLayout mboundView0;

  static {
      SparseIntArray viewIdValues = new SparseIntArray();
      viewIdValues.put(R.id.rl_left, 1);
      viewIdValues.put(R.id.iv_match_rightavatar, 2);
      viewIdValues.put(R.id.rl_right, 3);
      viewIdValues.put(R.id.iv_match_leftavatar, 4);
      viewIdValues.put(R.id.iv_red_heart, 5);
      viewIdValues.put(io.rong.imkit.R.id.pag_bg, 6);
      viewIdValues.put(R.id.ll_msg, 7);
      viewIdValues.put(R.id.et_match_message, 8);
      viewIdValues.put(R.id.iv_match_send, 9);
      viewIdValues.put(R.id.tv_finish, 10);
      sViewsWithIds = viewIdValues;
  }

  public BintrayElectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 11 slots are the root plus the ten ids in the table; the null argument maps no included
      // layouts.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }
  private BintrayElectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Example: iv_match_leftavatar is slot 4 and iv_match_rightavatar is slot 2, so the second
      // argument reads bindings[4] and the third reads bindings[2]. Exchanging those indices would
      // still compile and would give each avatar the other's field.
      super(bindingComponent, root, 0
          , (TextView) bindings[8]
          , (SparklyAssetsView) bindings[4]
          , (SparklyAssetsView) bindings[2]
          , (ImageView) bindings[9]
          , (ImageView) bindings[5]
          , (LinearLayout) bindings[7]
          , (PAGView) bindings[6]
          , (RelativeLayout) bindings[1]
          , (RelativeLayout) bindings[3]
          , (TextView) bindings[10]
          );
      this.mboundView0 = (RelativeLayout) bindings[0];
      // Removes the root RelativeLayout's tag before setRootTag stores this binding on root.
      this.mboundView0.setTag(null);
      setRootTag(root);
      // One pass is left pending; it does no view work and only clears the flag.
      markDirty();
  }

  @Override
  protected void executeBindings() {
      // The only pending state is cleared, under the same lock that markDirty uses.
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
      // Writing 1 under the lock, then requesting the rebind outside it, keeps the lock from being
      // held while the pass is scheduled.
      synchronized(this) {
          mDirtyFlags = 1L;
      }
      requestRebind();
  }

  /**
   * This layout has nothing beyond the single dirty bit to invalidate, so invalidating all is the
   * same as markDirty.
   */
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
