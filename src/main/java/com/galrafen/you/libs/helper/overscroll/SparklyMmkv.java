/*
 * One touch listener per list keeps the last raw finger position and the current pull offset.
 * Moves go to the list until it cannot scroll further in the finger's direction. From then on, the
 * listener consumes them and moves the view by translation, and on release or cancel it animates
 * the translation back to zero. Any orientation other than ORIENTATION_HORIZONTAL is treated as
 * vertical.
 */
package com.galrafen.you.libs.helper.overscroll;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Over-scroll bounce for a list: dragging past either end pulls the list along at a third of the
 * finger's travel, and it springs back on release. Replaces the platform's edge glow.
 */
public class SparklyMmkv {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    @SuppressLint("ClickableViewAccessibility")
    public static void setUpOverScroll(final RecyclerView list, int orientation) {
        final boolean horizontal = orientation == ORIENTATION_HORIZONTAL;
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // setOnTouchListener replaces any touch listener already set on the list.
        list.setOnTouchListener(new View.OnTouchListener() {
            float last;
            float offset;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are used because view-relative ones would shift as this
                // code translates the view.
                float position = horizontal ? event.getRawX() : event.getRawY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        last = position;
                        // Returning false lets the list see the down event and scroll as usual.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float delta = position - last;
                        last = position;
                        boolean atStart = horizontal ? !list.canScrollHorizontally(-1) : !list.canScrollVertically(-1);
                        boolean atEnd = horizontal ? !list.canScrollHorizontally(1) : !list.canScrollVertically(1);
                        if (offset == 0 && !(delta > 0 && atStart) && !(delta < 0 && atEnd)) {
                            return false;
                        }
                        // Example: at the top, a 30 px downward move gives offset 10. A following
                        // 45 px upward move gives 10 - 15 = -5, which crosses rest and is clamped
                        // to 0.
                        float next = offset + delta / 3;
                        // Dragging back over the rest position ends the pull there.
                        offset = offset > 0 && next < 0 || offset < 0 && next > 0 ? 0 : next;
                        if (horizontal) {
                            list.setTranslationX(offset);
                        } else {
                            list.setTranslationY(offset);
                        }
                        // Consuming the move keeps the list from scrolling while it is pulled.
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (offset == 0) {
                            return false;
                        }
                        offset = 0;
                        list.animate().translationX(0).translationY(0).setDuration(200).start();
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
}
