/*
 * Holds five typed views of the layout tnq_styles: a FrameLayout, a back ImageView, a
 * RelativeLayout header, a title TextView and a plain View. The inflate methods create the layout
 * detached, and StylesBindingImpl fills the final fields through the protected constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

public abstract class StylesBinding extends ViewDataBinding {
  /**
   * Receives the view with id fragment_container, slot 5, typed as FrameLayout.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout llTop;

  @NonNull
  public final TextView tvTitle;

  /**
   * Receives the view with id view, slot 1, as a plain View with no widget type.
   */
  @NonNull
  public final View view;

  /**
   * Each parameter has a distinct type except view, which is typed as plain View.
   */
  protected StylesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout fragmentContainer, ImageView ivBack, RelativeLayout llTop, TextView tvTitle,
      View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
    this.ivBack = ivBack;
    this.llTop = llTop;
    this.tvTitle = tvTitle;
    this.view = view;
  }

  @NonNull
  public static StylesBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent, which may be unset.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StylesBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return (StylesBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tnq_styles, null, false, component);
  }
}
