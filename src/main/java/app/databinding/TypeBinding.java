/*
 * Holds nine typed views of the layout sparkly_type: a close ImageView, a ShadowLayout, a
 * RelativeLayout, five TextViews and a plain View. The inflate methods create the layout detached
 * through inflateInternal, and TypeBindingImpl fills the final fields through the protected
 * constructor, whose parameter names differ from the field names.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lihang.ShadowLayout;
import com.sparkly.passionwaves.R;

public abstract class TypeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeIcon;

  /**
   * Receives the view with id ll_3, slot 6 in TypeBindingImpl.
   */
  @NonNull
  public final ShadowLayout llTop;

  /**
   * Receives the view with id ll_top, slot 2.
   */
  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView ageTip;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView birthText;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final TextView tipsText;

  @NonNull
  public final View divider;

  /**
   * Each parameter is stored under a different name, for example tvSelectageNext into nextButton.
   * With five TextView parameters, only argument order keeps the title, tip, birth, next and tips
   * views apart.
   */
  protected TypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivRegisterClose, ShadowLayout llTop, RelativeLayout rlTop, TextView tvAgeTip,
      TextView tvRegisterTitle, TextView tvSelectageBirth, TextView tvSelectageNext,
      TextView tvSelectageTips, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIcon = ivRegisterClose;
    this.llTop = llTop;
    this.rlTop = rlTop;
    this.ageTip = tvAgeTip;
    this.titleText = tvRegisterTitle;
    this.birthText = tvSelectageBirth;
    this.nextButton = tvSelectageNext;
    this.tipsText = tvSelectageTips;
    this.divider = view;
  }

  @NonNull
  public static TypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent, which may be unset.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TypeBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return (TypeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.sparkly_type, null, false, component);
  }
}
