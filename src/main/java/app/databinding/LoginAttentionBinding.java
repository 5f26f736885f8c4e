/*
 * Holds one ImageView and three TextViews of the layout sparkly_ufaa_sticker. The inflate methods
 * build the layout detached from a parent, and LoginAttentionBindingImpl fills the four final
 * fields through the protected constructor.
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

public abstract class LoginAttentionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLoginAttention;

  @NonNull
  public final TextView tvLoginAttention;

  @NonNull
  public final TextView tvLoginAttentionContent;

  @NonNull
  public final TextView tvLoginEmailBtn;

  /**
   * The three TextView parameters share a type, so argument order alone places the title, the
   * content and the email button in their fields.
   */
  protected LoginAttentionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLoginAttention, TextView tvLoginAttention, TextView tvLoginAttentionContent,
      TextView tvLoginEmailBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLoginAttention = ivLoginAttention;
    this.tvLoginAttention = tvLoginAttention;
    this.tvLoginAttentionContent = tvLoginAttentionContent;
    this.tvLoginEmailBtn = tvLoginEmailBtn;
  }

  @NonNull
  public static LoginAttentionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default DataBindingComponent, which may be none.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginAttentionBinding inflate(@NonNull LayoutInflater inflater, Object component) {
    return (LoginAttentionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.sparkly_ufaa_sticker, null, false, component);
  }
}
