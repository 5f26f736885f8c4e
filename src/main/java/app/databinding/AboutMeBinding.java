/*
 * Keeps direct references to seven views of one layout (an EditText, a close ImageView, two
 * RelativeLayouts, two TextViews and a plain background View) and inflates that layout through the
 * data binding library. A concrete subclass such as AboutMeEditBinding finds the views in the
 * inflated tree and passes them to the protected constructor. The constructor stores each view in
 * a public final field, so callers read the field instead of searching the tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

public abstract class AboutMeBinding extends ViewDataBinding {

    public final android.widget.EditText etEdAboutme;
    public final android.widget.ImageView ivClose;
    public final android.widget.RelativeLayout llOutView;
    public final android.widget.RelativeLayout llTop;
    public final android.widget.TextView tvAboutNext;
    public final android.widget.TextView tvEditNum;
    public final android.view.View viewBackground;

    /**
     * Parameter order differs from field order, because tvEditNum comes before tvAboutNext.
     * Subclasses must pass their views in this parameter order, or the two text fields end up
     * swapped.
     */
    protected AboutMeBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.EditText etEdAboutme
        , android.widget.ImageView ivClose
        , android.widget.RelativeLayout llOutView
        , android.widget.RelativeLayout llTop
        , android.widget.TextView tvEditNum
        , android.widget.TextView tvAboutNext
        , android.view.View viewBackground
    ) {
        super(bindingComponent, root, localFieldCount);
        this.etEdAboutme = etEdAboutme;
        this.ivClose = ivClose;
        this.llOutView = llOutView;
        this.llTop = llTop;
        this.tvEditNum = tvEditNum;
        this.tvAboutNext = tvAboutNext;
        this.viewBackground = viewBackground;
    }

    public static AboutMeBinding inflate(LayoutInflater inflater) {
        // Falls back to the default component held by DataBindingUtil, which is null unless the
        // app has set one.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AboutMeBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with no parent and with attachToParent false, so the caller must add the
        // returned root to a container itself.
        return (AboutMeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.sparkly_dislike_limit, null, false, component);
    }


}
