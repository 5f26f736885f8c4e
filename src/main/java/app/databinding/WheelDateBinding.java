/*
 * Holds references to seven views of a wheel-picker layout: a ShadowLayout, five TextViews and a
 * SparklyEditbg. The protected constructor stores each view it receives in a public final field.
 * The class is abstract with no inflate method, so instances come only from subclasses such as
 * HeightInputBinding, which pass their views in the constructor's parameter order.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lihang.ShadowLayout;
import com.galrafen.you.libs.widget.wheel.SparklyEditbg;

public abstract class WheelDateBinding extends ViewDataBinding {

    public final ShadowLayout llContent;
    public final TextView tvCm;
    public final TextView tvNext;
    public final TextView tvNameTip;
    public final TextView tvTitle;
    public final TextView tvTall;
    public final SparklyEditbg wheelDate;

    /**
     * Five TextView parameters are adjacent, so a wrong argument order compiles but fills the
     * wrong fields.
     */
    protected WheelDateBinding(Object bindingComponent, View root, int localFieldCount
            , ShadowLayout llContent
            , TextView tvCm
            , TextView tvNext
            , TextView tvNameTip
            , TextView tvTitle
            , TextView tvTall
            , SparklyEditbg wheelDate
    ) {
        super(bindingComponent, root, localFieldCount);
        this.llContent = llContent;
        this.tvCm = tvCm;
        this.tvNext = tvNext;
        this.tvNameTip = tvNameTip;
        this.tvTitle = tvTitle;
        this.tvTall = tvTall;
        this.wheelDate = wheelDate;
    }

}
