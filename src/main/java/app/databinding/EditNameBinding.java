package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lihang.ShadowLayout;
import com.sparkly.passionwaves.R;

/**
 * Binding for the sparkly_const layout. Each field is final and assigned once.
 */
public abstract class EditNameBinding extends ViewDataBinding {
  @NonNull
  public final EditText etEdName;

  @NonNull
  public final ImageView ivEdClose;

  @NonNull
  public final ShadowLayout llTop;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvEdNameTip;

  @NonNull
  public final TextView tvEtNameNext;

  @NonNull
  public final View view;

  /**
   * The two TextViews, tvEdNameTip and tvEtNameNext, share a type, so swapping them in the
   * subclass call would compile and misroute them.
   */
  protected EditNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etEdName, ImageView ivEdClose, ShadowLayout llTop, RelativeLayout rlTop,
      TextView tvEdNameTip, TextView tvEtNameNext, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etEdName = etEdName;
    this.ivEdClose = ivEdClose;
    this.llTop = llTop;
    this.rlTop = rlTop;
    this.tvEdNameTip = tvEdNameTip;
    this.tvEtNameNext = tvEtNameNext;
    this.view = view;
  }

  @NonNull
  public static EditNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditNameBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    // The view is created with no parent and is not attached, so the caller adds it to a
    // container.
    return (EditNameBinding) ViewDataBinding.inflateInternal(inflater, R.layout.sparkly_const, null, false, component);
  }
}
