/*
 * Holds references to the ten views of an age-entry layout: three ImageViews, a ShadowLayout, a
 * RelativeLayout, four TextViews and a background View. It also inflates that layout through the
 * data binding library. Subclasses such as AgeEditBinding find the views and pass them to the
 * protected constructor, which stores each one in a public final field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

public abstract class CaptureBinding extends ViewDataBinding {

    public final android.widget.ImageView ivBack;
    public final android.widget.ImageView ivConstellation;
    public final android.widget.ImageView ivEdClose;
    public final com.lihang.ShadowLayout llContent;
    public final android.widget.RelativeLayout llTop;
    public final android.widget.TextView tvAgeTip;
    public final android.widget.TextView tvBirth;
    public final android.widget.TextView tvNext;
    public final android.widget.TextView tvTips;
    public final android.view.View viewBackground;

    /**
     * Subclasses must pass the views in exactly this order; several parameters share the TextView
     * type, so a wrong order still compiles but wires the wrong view.
     */
    protected CaptureBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView ivBack
        , android.widget.ImageView ivConstellation
        , android.widget.ImageView ivEdClose
        , com.lihang.ShadowLayout llContent
        , android.widget.RelativeLayout llTop
        , android.widget.TextView tvAgeTip
        , android.widget.TextView tvBirth
        , android.widget.TextView tvNext
        , android.widget.TextView tvTips
        , android.view.View viewBackground
    ) {
        // The parent must be initialised first; only after that are the view fields filled in.
        super(bindingComponent, root, localFieldCount);
        this.ivBack = ivBack;
        this.ivConstellation = ivConstellation;
        this.ivEdClose = ivEdClose;
        this.llContent = llContent;
        this.llTop = llTop;
        this.tvAgeTip = tvAgeTip;
        this.tvBirth = tvBirth;
        this.tvNext = tvNext;
        this.tvTips = tvTips;
        this.viewBackground = viewBackground;
    }

    public static CaptureBinding inflate(LayoutInflater inflater) {
        // Uses the default component from DataBindingUtil, which is null when none has been set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CaptureBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates sparkly_control_capture without a parent and without attaching it. The cast
        // throws ClassCastException if the binding built for that layout is not a CaptureBinding.
        return (CaptureBinding)ViewDataBinding.inflateInternal(inflater, R.layout.sparkly_control_capture, null, false, component);
    }


}
