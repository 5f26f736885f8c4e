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

/**
 * Keeps one final field for each view with an id in the sparkly_type layout, set once by the
 * constructor.
 */
public abstract class TypeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRegisterClose;

  @NonNull
  public final ShadowLayout llTop;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvAgeTip;

  @NonNull
  public final TextView tvRegisterTitle;

  @NonNull
  public final TextView tvSelectageBirth;

  @NonNull
  public final TextView tvSelectageNext;

  @NonNull
  public final TextView tvSelectageTips;

  @NonNull
  public final View view;

  /**
   * Five parameters are TextViews. If the order here or in the subclass call changes, the code
   * still compiles but quietly swaps which text view each field points to.
   */
  protected TypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivRegisterClose, ShadowLayout llTop, RelativeLayout rlTop, TextView tvAgeTip,
      TextView tvRegisterTitle, TextView tvSelectageBirth, TextView tvSelectageNext,
      TextView tvSelectageTips, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRegisterClose = ivRegisterClose;
    this.llTop = llTop;
    this.rlTop = rlTop;
    this.tvAgeTip = tvAgeTip;
    this.tvRegisterTitle = tvRegisterTitle;
    this.tvSelectageBirth = tvSelectageBirth;
    this.tvSelectageNext = tvSelectageNext;
    this.tvSelectageTips = tvSelectageTips;
    this.view = view;
  }

  @NonNull
  public static TypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls back to the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TypeBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // Inflated with no parent and not attached, so the caller places the root view.
    return (TypeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.sparkly_type, null, false, component);
  }
}
