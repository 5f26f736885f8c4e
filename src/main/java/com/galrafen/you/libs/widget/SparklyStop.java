/*
 * LinearLayout that fits system windows but keeps only the bottom inset. Left, top and right are
 * stored in insets[0..2] and zeroed before the base class applies what remains as padding.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class SparklyStop extends LinearLayout {

    private final int[] insets = new int[4];

    public SparklyStop(Context context) {
        this(context, null);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Same as onApplyWindowInsets below, but for the Rect-based dispatch, where the Rect is
        // changed in place.
        this.insets[0] = insets.left;
        this.insets[1] = insets.top;
        this.insets[2] = insets.right;
        insets.left = 0;
        insets.top = 0;
        insets.right = 0;
        return super.fitSystemWindows(insets);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        this.insets[0] = insets.getSystemWindowInsetLeft();
        this.insets[1] = insets.getSystemWindowInsetTop();
        this.insets[2] = insets.getSystemWindowInsetRight();
        // Keeps only the bottom inset, so (0, 63, 0, 126) becomes (0, 0, 0, 126) and only bottom
        // padding is applied.
        insets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
        return super.onApplyWindowInsets(insets);
    }

    public SparklyStop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SparklyStop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setFitsSystemWindows(true);
    }
}
