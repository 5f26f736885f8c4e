/*
 * ViewPager whose user swiping stays off until setCanSwipe(true). Paging from code through
 * setCurrentItem still works.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SparklySvipRefresh extends ViewPager {

    private boolean orientationDevice = false;

    public SparklySvipRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, && returns false without calling super, so the pager neither
        // intercepts nor handles the drag.
        return orientationDevice && super.onInterceptTouchEvent(ev);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return orientationDevice && super.onTouchEvent(ev);

    }

    public void setCanSwipe(boolean canSwipe) {
        orientationDevice = canSwipe;
    }

    @Override
    public void setCurrentItem(int itemOrientationDevice) {
        super.setCurrentItem(itemOrientationDevice);
    }

}
