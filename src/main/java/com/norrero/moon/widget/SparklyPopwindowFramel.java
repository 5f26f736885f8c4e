/*
 * Frame layout whose height is its width times a ratio. The constructors that take attributes read
 * the ratio from the ratioFrameLayout styleable, defaulting to 1, which gives a square; setmRatio
 * changes it later. onMeasure turns both dimensions into exact specs before the children are
 * measured.
 */
package com.norrero.moon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sparkly.passionwaves.R;

public class SparklyPopwindowFramel extends FrameLayout {
    private float ratio = 1f;

    public SparklyPopwindowFramel(Context context) {
        super(context);
    }

    public SparklyPopwindowFramel(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public SparklyPopwindowFramel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ratioFrameLayout);
        // Reads the attribute at index 0 of the styleable; without it the ratio stays 1.
        ratio = ta.getFloat(0,1f);
        ta.recycle();
    }

    // Height follows the measured width multiplied by the ratio.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Example: width 300 with ratio 0.75 gives Math.round(225.0) = 225 px. The parent's height
        // constraint is discarded.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(childWidthSize * ratio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * requestLayout makes the new ratio apply on the next measure pass.
     */
    public void setmRatio(float mRatio){
        ratio = mRatio;
        requestLayout();
    }
}
