// Stand-in for libpag's PAGView, the view that renders PAG animations natively. Here it is a
// plain View taking its place in layouts; no animation is drawn.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PAGView extends View {
    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
