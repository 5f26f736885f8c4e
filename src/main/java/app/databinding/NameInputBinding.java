/*
 * Holds references to five views of a name-entry layout: an EditText, a ShadowLayout container and
 * three TextViews. The class has no inflate method and is abstract, so instances come only from
 * subclasses such as RegisterTitleBinding, which pass their views to the protected constructor in
 * its parameter order.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class NameInputBinding extends ViewDataBinding {

    public final android.widget.EditText etName;
    public final com.lihang.ShadowLayout llContainer;
    public final android.widget.TextView tvNext;
    public final android.widget.TextView tvNameTip;
    public final android.widget.TextView tvTitle;

    protected NameInputBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.EditText etName
        , com.lihang.ShadowLayout llContainer
        , android.widget.TextView tvNext
        , android.widget.TextView tvNameTip
        , android.widget.TextView tvTitle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.etName = etName;
        this.llContainer = llContainer;
        this.tvNext = tvNext;
        this.tvNameTip = tvNameTip;
        this.tvTitle = tvTitle;
    }


}
