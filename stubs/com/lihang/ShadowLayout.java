// Stand-in for ShadowLayout (com.lihang:ShadowLayout), the container that draws a shadow and
// rounded corners round its child. Here it is a plain FrameLayout: the child shows, no shadow.
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
