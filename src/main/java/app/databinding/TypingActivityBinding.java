/*
 * Holds seven typed views of the layout gks_elper_typing_activity, two ImageViews and five
 * TextViews, each stored once through the protected constructor. The static inflate methods create
 * that layout with inflateInternal, detached from any parent, and cast the result to this type.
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

public abstract class TypingActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvAckToAct;

  @NonNull
  public final TextView tvActionTitle;

  @NonNull
  public final TextView tvInputHints;

  @NonNull
  public final TextView tvInputInfo;

  @NonNull
  public final TextView tvInputTitle;

  /**
   * The two ImageView parameters and the five TextView parameters share types, so a call with a
   * swapped argument still compiles and puts a view in the wrong field.
   */
  protected TypingActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLeft, ImageView ivRight, TextView tvAckToAct, TextView tvActionTitle,
      TextView tvInputHints, TextView tvInputInfo, TextView tvInputTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.tvAckToAct = tvAckToAct;
    this.tvActionTitle = tvActionTitle;
    this.tvInputHints = tvInputHints;
    this.tvInputInfo = tvInputInfo;
    this.tvInputTitle = tvInputTitle;
  }

  @NonNull
  public static TypingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates using the default DataBindingComponent, which may be unset.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TypingActivityBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return (TypingActivityBinding) ViewDataBinding.inflateInternal(inflater, R.layout.gks_elper_typing_activity, null, false, component);
  }
}
