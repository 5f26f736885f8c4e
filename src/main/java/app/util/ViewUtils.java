/*
 * Gives each non-null view a touch listener that scales it to 95% on press and back to full size
 * on release or cancel, 100 ms each way; applyStyle wraps a single view in an array and takes the
 * same path.
 */
package app.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/** Press feedback for buttons: a button shrinks a little while it is pressed. */
public class ViewUtils {

    @SuppressLint("ClickableViewAccessibility")
    public static void setPressedEffect(View[] views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                }
                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still runs; any touch listener set earlier on the view is replaced.
                return false;
            });
        }
    }

    /** setPressedEffect for one view. */
    public static void applyStyle(View view) {
        setPressedEffect(new View[]{view});
    }
}
