/*
 * Holds references to eight views of a list screen: two ImageViews, a LinearLayout, a
 * RelativeLayout footer, a RecyclerView, two TextViews and a background View. It also inflates
 * that layout through the data binding library. The protected constructor stores each view it
 * receives in a public final field, and the static inflate methods return the binding the library
 * builds for the layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sparkly.passionwaves.R;

public abstract class LazyBinding extends ViewDataBinding {

    public final ImageView ivFirst;
    public final ImageView ivSecond;
    public final LinearLayout llContent;
    public final RelativeLayout rlFooter;
    public final RecyclerView recyclerList;
    public final TextView tvTitle;
    public final TextView tvNext;
    public final View viewBackground;

    /**
     * A subclass must supply the views in this exact order, since the ImageView and TextView pairs
     * share types and would compile if swapped.
     */
    protected LazyBinding(Object bindingComponent, View root, int localFieldCount
            , ImageView ivFirst
            , ImageView ivSecond
            , LinearLayout llContent
            , RelativeLayout rlFooter
            , RecyclerView recyclerList
            , TextView tvTitle
            , TextView tvNext
            , View viewBackground
    ) {
        super(bindingComponent, root, localFieldCount);
        this.ivFirst = ivFirst;
        this.ivSecond = ivSecond;
        this.llContent = llContent;
        this.rlFooter = rlFooter;
        this.recyclerList = recyclerList;
        this.tvTitle = tvTitle;
        this.tvNext = tvNext;
        this.viewBackground = viewBackground;
    }

    public static LazyBinding inflate(LayoutInflater inflater) {
        // Relies on the default component from DataBindingUtil, which is null unless one was set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LazyBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates lpa_lazy detached from any parent. The cast requires the library's binding for
        // that layout to extend LazyBinding.
        return (LazyBinding) ViewDataBinding.inflateInternal(inflater, R.layout.lpa_lazy, null, false, component);
    }

}
