/*
 * Holds references to eight views of a phone sign-in layout: a close ImageView, a RelativeLayout,
 * a SparklyMaleView, four TextViews and a background View. It also inflates that layout through
 * the data binding library. LoginPhoneBinding is the subclass in this document that finds the
 * views and fills these fields through the protected constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

public abstract class DebugBlackBinding extends ViewDataBinding {

    public final android.widget.ImageView ivPhoneClose;
    public final android.widget.RelativeLayout llTop;
    public final com.galrafen.you.libs.widget.SparklyMaleView mvSparkly;
    public final android.widget.TextView tvNext;
    public final android.widget.TextView tvSendCode;
    public final android.widget.TextView tvSignin;
    public final android.widget.TextView tvTitle;
    public final android.view.View viewBackground;

    /**
     * Four TextView parameters sit next to each other, so the caller's argument order alone
     * decides which text view lands in which field.
     */
    protected DebugBlackBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ImageView ivPhoneClose
        , android.widget.RelativeLayout llTop
        , com.galrafen.you.libs.widget.SparklyMaleView mvSparkly
        , android.widget.TextView tvNext
        , android.widget.TextView tvSendCode
        , android.widget.TextView tvSignin
        , android.widget.TextView tvTitle
        , android.view.View viewBackground
    ) {
        super(bindingComponent, root, localFieldCount);
        this.ivPhoneClose = ivPhoneClose;
        this.llTop = llTop;
        this.mvSparkly = mvSparkly;
        this.tvNext = tvNext;
        this.tvSendCode = tvSendCode;
        this.tvSignin = tvSignin;
        this.tvTitle = tvTitle;
        this.viewBackground = viewBackground;
    }

    public static DebugBlackBinding inflate(LayoutInflater inflater) {
        // Uses DataBindingUtil's default component, which may be null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DebugBlackBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates sparkly_debug_blacka with no parent and does not attach it; the caller must
        // place the root view.
        return (DebugBlackBinding)ViewDataBinding.inflateInternal(inflater, R.layout.sparkly_debug_blacka, null, false, component);
    }


}
