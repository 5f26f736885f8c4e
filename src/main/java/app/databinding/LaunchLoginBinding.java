/*
 * Holds nine typed views of the layout sparkly_container: two ImageViews, two LinearLayouts, three
 * RelativeLayouts and two TextViews. The inflate methods create the layout detached through
 * inflateInternal, and LaunchLoginBindingImpl fills the final fields through the protected
 * constructor.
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

import com.sparkly.passionwaves.R;

public abstract class LaunchLoginBinding extends ViewDataBinding {
  /**
   * Receives the view with id iv_login_check, slot 7.
   */
  @NonNull
  public final ImageView ivLoginCheck;

  @NonNull
  public final ImageView ivMeProfileBg;

  @NonNull
  public final LinearLayout llAgreement;

  @NonNull
  public final RelativeLayout llLaunchFacebookSign;

  @NonNull
  public final RelativeLayout llLaunchPhoneSign;

  @NonNull
  public final RelativeLayout llLaunchSign;

  @NonNull
  public final LinearLayout llLoginAgreement;

  @NonNull
  public final TextView tvLoginAgreement;

  @NonNull
  public final TextView tvLoginPravicy;

  /**
   * The three RelativeLayout parameters and each pair of ImageViews, LinearLayouts and TextViews
   * share a type, so only argument order keeps, for example, llLaunchFacebookSign and
   * llLaunchPhoneSign apart.
   */
  protected LaunchLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLoginCheck, ImageView ivMeProfileBg, LinearLayout llAgreement,
      RelativeLayout llLaunchFacebookSign, RelativeLayout llLaunchPhoneSign,
      RelativeLayout llLaunchSign, LinearLayout llLoginAgreement, TextView tvLoginAgreement,
      TextView tvLoginPravicy) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLoginCheck = ivLoginCheck;
    this.ivMeProfileBg = ivMeProfileBg;
    this.llAgreement = llAgreement;
    this.llLaunchFacebookSign = llLaunchFacebookSign;
    this.llLaunchPhoneSign = llLaunchPhoneSign;
    this.llLaunchSign = llLaunchSign;
    this.llLoginAgreement = llLoginAgreement;
    this.tvLoginAgreement = tvLoginAgreement;
    this.tvLoginPravicy = tvLoginPravicy;
  }

  @NonNull
  public static LaunchLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // The default DataBindingComponent may be unset; the call works either way.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LaunchLoginBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // A null parent and false for attach give a detached root, which the caller must attach.
    return (LaunchLoginBinding) ViewDataBinding.inflateInternal(inflater, R.layout.sparkly_container, null, false, component);
  }
}
