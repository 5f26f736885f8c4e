/*
 * Limits how far an AppBarLayout may scroll up inside a CoordinatorLayout. On each layout pass
 * computeScrollLimit derives a limit from the bar's total scroll range, the parent's height and
 * the rl_content child's height. setTopAndBottomOffset then clamps every offset to that limit.
 */
package com.norrero.moon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.galrafen.you.libs.widget.rclayout.SparklyExtensionContainer;
import com.sparkly.passionwaves.R;

/**
 * Handle the scrolling area of AppBarLayout.
 */
public class SparklyBottom extends AppBarLayout.Behavior {
    private final int topOffset = 0;
    /**
     * Stays 0 until the first layout, so any earlier offset is clamped to 0.
     */
    private int scrollLimit = 0;
    private SparklyExtensionContainer extensionContainer;

 public SparklyBottom(){
     super();
 }
    public SparklyBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * rl_content must be a SparklyExtensionContainer or the cast fails. Example: scroll range 800,
     * parent height 1200 and rl_content height 600 give 800 - 1200 + 0 + 600 = 200. A negative
     * result is floored to 0.
     */
    private void computeScrollLimit(CoordinatorLayout parent, AppBarLayout child){
        extensionContainer = (SparklyExtensionContainer) child.findViewById(R.id.rl_content);
        int sheetHeight = parent.getMeasuredHeight();
        scrollLimit = child.getTotalScrollRange() - sheetHeight + topOffset
                + extensionContainer.getMeasuredHeight();
        if (scrollLimit < 0 ) scrollLimit = 0;


    }

    // Never move the bar further up than the computed scroll limit.
    @Override
    public boolean setTopAndBottomOffset(int i) {
            // With a limit of 200, offset -150 passes through unchanged while -250 becomes -200. A
            // limit of 0 forces every offset to 0.
            return super.setTopAndBottomOffset(scrollLimit > Math.abs(i) ? i: -scrollLimit);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        computeScrollLimit(parent, child);
        return super.onLayoutChild(parent, child, layoutDirection);

    }


    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout abl, @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        boolean result = super.onStartNestedScroll(parent, abl, directTargetChild, target, nestedScrollAxes, type);
        return result;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        boolean result = super.onTouchEvent(parent, child, ev);
        return result;
    }
}
