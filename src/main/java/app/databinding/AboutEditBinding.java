/*
 * Holds final, typed references to four views of one layout: an EditText, two TextViews and a
 * RelativeLayout; AboutEditBindingImpl finds those views in the inflated tree and hands them to
 * the protected constructor, which stores each one once.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AboutEditBinding extends ViewDataBinding {
  @NonNull
  public final EditText aboutInput;

  @NonNull
  public final RelativeLayout llOutView;

  @NonNull
  public final TextView editNumText;

  @NonNull
  public final TextView nextButton;

  /**
   * Argument order alone decides which TextView becomes editNumText and which becomes nextButton,
   * because the two parameters share a type and a swapped call would still compile.
   */
  protected AboutEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etEdAboutme, RelativeLayout llOutView, TextView tvEditNum, TextView tvEtAboutNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutInput = etEdAboutme;
    this.llOutView = llOutView;
    this.editNumText = tvEditNum;
    this.nextButton = tvEtAboutNext;
  }
}
