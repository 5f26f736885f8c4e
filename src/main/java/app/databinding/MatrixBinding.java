/*
 * Holds two ImageViews and two TextViews of the layout cvd_matrix, filled once by
 * MatrixBindingImpl through the protected constructor. The inflate methods create the layout
 * detached through inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

public abstract class MatrixBinding extends ViewDataBinding {
  /**
   * Receives the view with id iv_close, slot 2 in MatrixBindingImpl.
   */
  @NonNull
  public final ImageView ivWelfareClose;

  @NonNull
  public final ImageView ivWelfarePresent;

  @NonNull
  public final TextView tvWelfareLater;

  @NonNull
  public final TextView tvWelfareLoveTo;

  /**
   * Both the ImageView pair and the TextView pair share a type, so a swapped argument compiles and
   * misplaces the view.
   */
  protected MatrixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivWelfareClose, ImageView ivWelfarePresent, TextView tvWelfareLater,
      TextView tvWelfareLoveTo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivWelfareClose = ivWelfareClose;
    this.ivWelfarePresent = ivWelfarePresent;
    this.tvWelfareLater = tvWelfareLater;
    this.tvWelfareLoveTo = tvWelfareLoveTo;
  }

  @NonNull
  public static MatrixBinding inflate(@NonNull LayoutInflater inflater) {
    // The default DataBindingComponent may be unset.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatrixBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return (MatrixBinding) ViewDataBinding.inflateInternal(inflater, R.layout.cvd_matrix, null, false, component);
  }
}
