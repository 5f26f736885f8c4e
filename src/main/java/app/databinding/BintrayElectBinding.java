/*
 * Exposes ten typed views of the layout sparkly_bintray_elect: two SparklyAssetsView images, two
 * ImageViews, a PAGView, two TextViews, a LinearLayout and two RelativeLayouts. The static inflate
 * methods build the layout with ViewDataBinding.inflateInternal, detached from any parent.
 * BintrayElectBindingImpl fills every field through the protected constructor, and each field is
 * final after that.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galrafen.you.libs.widget.image.SparklyAssetsView;
import com.sparkly.passionwaves.R;

import org.libpag.PAGView;

public abstract class BintrayElectBinding extends ViewDataBinding {
  @NonNull
  public final TextView etMatchMessage;

  @NonNull
  public final SparklyAssetsView ivMatchLeftavatar;

  @NonNull
  public final SparklyAssetsView ivMatchRightavatar;

  @NonNull
  public final ImageView ivMatchSend;

  @NonNull
  public final ImageView ivRedHeart;

  @NonNull
  public final LinearLayout llMsg;

  @NonNull
  public final PAGView pagBackground;

  @NonNull
  public final RelativeLayout rlLeft;

  @NonNull
  public final RelativeLayout rlRight;

  @NonNull
  public final TextView tvFinish;

  /**
   * Four parameter pairs share a type: the two SparklyAssetsViews, the two ImageViews, the two
   * RelativeLayouts and the two TextViews. A caller must keep the declared order (left before
   * right avatar, send before heart, rlLeft before rlRight, message before tvFinish), since a swap
   * would compile and put views in the wrong fields.
   */
  protected BintrayElectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView etMatchMessage, SparklyAssetsView ivMatchLeftavatar,
      SparklyAssetsView ivMatchRightavatar, ImageView ivMatchSend, ImageView ivRedHeart,
      LinearLayout llMsg, PAGView pagBackground, RelativeLayout rlLeft, RelativeLayout rlRight,
      TextView tvFinish) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etMatchMessage = etMatchMessage;
    this.ivMatchLeftavatar = ivMatchLeftavatar;
    this.ivMatchRightavatar = ivMatchRightavatar;
    this.ivMatchSend = ivMatchSend;
    this.ivRedHeart = ivRedHeart;
    this.llMsg = llMsg;
    this.pagBackground = pagBackground;
    this.rlLeft = rlLeft;
    this.rlRight = rlRight;
    this.tvFinish = tvFinish;
  }

  /**
   * Convenience form that uses whatever DataBindingComponent is set as the default, which may be
   * none.
   */
  @NonNull
  public static BintrayElectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A null parent and false for attach return a root that is not in any hierarchy, so the caller
   * must add it to a container or use it as content; the cast holds only if inflateInternal yields
   * a binding of this type for the layout.
   */
  @NonNull
  @Deprecated
  public static BintrayElectBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return (BintrayElectBinding) ViewDataBinding.inflateInternal(inflater, R.layout.sparkly_bintray_elect, null, false, component);
  }
}
