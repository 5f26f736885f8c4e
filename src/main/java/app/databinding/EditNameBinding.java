/*
 * Holds seven typed views of the layout sparkly_const: an EditText, a close ImageView, a
 * ShadowLayout, a RelativeLayout, two TextViews and a plain View. The static inflate methods
 * create that layout detached through inflateInternal, and EditNameBindingImpl sets every final
 * field through the protected constructor.
 */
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

public abstract class EditNameBinding extends ViewDataBinding {
  @NonNull
  public final EditText nameInput;

  @NonNull
  public final ImageView closeIcon;

  /**
   * Receives the view with id ll_3, which is slot 4 in EditNameBindingImpl, not the view with id
   * ll_top.
   */
  @NonNull
  public final ShadowLayout llTop;

  /**
   * Receives the view with id ll_top, which is slot 2, cast to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView nameTipText;

  @NonNull
  public final TextView nextButton;

  /**
   * Receives the view with id view, slot 1; it is typed as a plain View, so only View methods are
   * available on it.
   */
  @NonNull
  public final View divider;

  /**
   * The two TextViews, nameTipText and nextButton, share a type, so swapping them in the
   * subclass call would compile and misroute them.
   */
  protected EditNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText nameInput, ImageView closeIcon, ShadowLayout llTop, RelativeLayout rlTop,
      TextView nameTipText, TextView nextButton, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nameInput = nameInput;
    this.closeIcon = closeIcon;
    this.llTop = llTop;
    this.rlTop = rlTop;
    this.nameTipText = nameTipText;
    this.nextButton = nextButton;
    this.divider = divider;
  }

  /**
   * Uses the default DataBindingComponent, which may be unset.
   */
  @NonNull
  public static EditNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passing a null parent with attach false means layout parameters from a container are not
   * applied and the caller must place the root itself.
   */
  @NonNull
  @Deprecated
  public static EditNameBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return (EditNameBinding) ViewDataBinding.inflateInternal(inflater, R.layout.sparkly_const, null, false, component);
  }
}
