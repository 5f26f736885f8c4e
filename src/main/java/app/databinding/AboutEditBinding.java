package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds four views that are set once in the constructor and never changed afterward.
 */
public abstract class AboutEditBinding extends ViewDataBinding {
  @NonNull
  public final EditText etEdAboutme;

  @NonNull
  public final RelativeLayout llOutView;

  @NonNull
  public final TextView tvEditNum;

  @NonNull
  public final TextView tvEtAboutNext;

  /**
   * tvEditNum and tvEtAboutNext are both TextViews, so their order in the subclass call decides
   * which is which.
   */
  protected AboutEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etEdAboutme, RelativeLayout llOutView, TextView tvEditNum, TextView tvEtAboutNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etEdAboutme = etEdAboutme;
    this.llOutView = llOutView;
    this.tvEditNum = tvEditNum;
    this.tvEtAboutNext = tvEtAboutNext;
  }
}
