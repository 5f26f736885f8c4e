/*
 * A single flag gates both touch paths. While it is off, the view neither intercepts its
 * children's touches nor handles its own, so drags do not scroll it. Scrolling from code is not
 * affected.
 */
package com.galrafen.you.libs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A scroll view whose scrolling can be switched off (the locked filter of non-premium users). */
public class SparklyDimensView extends ScrollView {
    private boolean scrollingEnabled = true;

    public SparklyDimensView(Context context) {
        super(context);
    }

    public SparklyDimensView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A false result leaves the gesture to the children instead of taking it for scrolling.
        return scrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A false result means the event is not consumed here.
        return scrollingEnabled && super.onTouchEvent(ev);
    }
}
