/*
 * Link-only movement method. A touch is mapped to a character offset, and the first ClickableSpan
 * there fires on finger up; the base class's handling is never called.
 */
package com.galrafen.you.libs.widget;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SparklyReplySearch extends LinkMovementMethod {

    private final int linkColor = Color.parseColor("#5799FF");
    private final int pressedLinkColor = Color.parseColor("#995799FF");

    @Override
    public boolean onTouchEvent(TextView tv, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN ||
                action == MotionEvent.ACTION_MOVE) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates. A touch at x = 60 with 16 px left
            // padding and 10 px horizontal scroll lands at 60 - 16 + 10 = 54.
            x -= tv.getTotalPaddingLeft();
            y -= tv.getTotalPaddingTop();

            x += tv.getScrollX();
            y += tv.getScrollY();

            Layout layout = tv.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(tv);
                }
                // Down and move over a link return true, so the view keeps getting the gesture
                // until the up that fires the click. Anywhere else the event is left unhandled.
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

}
