/*
 * Holds references to eight views of a dialog-style layout: a ConstraintLayout, two ImageViews,
 * four TextViews and a background View. It also inflates that layout through the data binding
 * library. WelfareDialogBinding is the subclass here that finds the views and passes them to the
 * protected constructor, which stores each in a public final field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sparkly.passionwaves.R;

public abstract class VectorBinding extends ViewDataBinding {

    public final androidx.constraintlayout.widget.ConstraintLayout clBottom;
    public final android.widget.ImageView ivClose;
    public final android.widget.ImageView ivPresent;
    public final android.widget.TextView tvLabel;
    public final android.widget.TextView tvLater;
    public final android.widget.TextView tvLoveTo;
    public final android.widget.TextView tvTopContent;
    public final android.view.View viewBackground;

    /**
     * Four TextView parameters sit side by side, so the caller's argument order alone decides
     * which text view fills which field.
     */
    protected VectorBinding(Object bindingComponent, View root, int localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout clBottom
        , android.widget.ImageView ivClose
        , android.widget.ImageView ivPresent
        , android.widget.TextView tvLabel
        , android.widget.TextView tvLater
        , android.widget.TextView tvLoveTo
        , android.widget.TextView tvTopContent
        , android.view.View viewBackground
    ) {
        super(bindingComponent, root, localFieldCount);
        this.clBottom = clBottom;
        this.ivClose = ivClose;
        this.ivPresent = ivPresent;
        this.tvLabel = tvLabel;
        this.tvLater = tvLater;
        this.tvLoveTo = tvLoveTo;
        this.tvTopContent = tvTopContent;
        this.viewBackground = viewBackground;
    }

    public static VectorBinding inflate(LayoutInflater inflater) {
        // Relies on DataBindingUtil's default component, which is null when none has been set.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static VectorBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates uj_vector without a parent and without attaching it. The cast fails if the
        // binding built for that layout is not a VectorBinding.
        return (VectorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.uj_vector, null, false, component);
    }


}
