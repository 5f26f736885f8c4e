/*
 * The thumb values are floats held in two SeekBar objects, starting at the min and max read from
 * attributes, which default to 0 and 100. xOf and valueAt map between values and x over the track,
 * which spans the padded width inset by the thumb radius. valueAt also rounds to whole steps. On
 * touch down the view picks one thumb and claims the gesture from its parent. Every down, move and
 * up then moves that thumb, kept on its side of the other thumb, and notifies the listener only
 * when its value actually changes. setRange and setProgress change values from code and always
 * notify. onDraw draws a grey track, the coloured selected part, and each thumb with its text
 * above.
 */
package com.galrafen.you.libs.widget.rangeseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sparkly.passionwaves.R;

/**
 * A seek bar of whole steps between a minimum and a maximum, with two thumbs (a range) or, with
 * singleThumb, only the left one. Dragging moves the nearer thumb; the left thumb never passes the
 * right one.
 */
public class SparklyUpdateBilling extends View {
    private final SeekBar leftSeekBar = new SeekBar();
    private final SeekBar rightSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min;
    private float max;
    private boolean singleThumb;
    private OnRangeChangedListener listener;
    private boolean draggingLeft;

    public SparklyUpdateBilling(Context context) {
        this(context, null);
    }

    public SparklyUpdateBilling(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SparklyUpdateBilling);
        min = a.getFloat(R.styleable.SparklyUpdateBilling_minValue, 0f);
        max = a.getFloat(R.styleable.SparklyUpdateBilling_maxValue, 100f);
        singleThumb = a.getBoolean(R.styleable.SparklyUpdateBilling_singleThumb, false);
        a.recycle();
        // The starting values come straight from the attributes and are not rounded.
        leftSeekBar.progress = min;
        rightSeekBar.progress = max;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** New bounds; the thumbs go to them (left to min, right to max). */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        leftSeekBar.progress = min;
        rightSeekBar.progress = max;
        changed(false);
    }

    /** Moves the left thumb to value (kept within the bounds and left of the right thumb). */
    public void setProgress(float value, boolean verify) {
        // The value is rounded, then kept between min and the right thumb. With min 18 and the
        // right thumb at 40, 17.6 gives 18, 25.4 gives 25 and 52 gives 40. With singleThumb the
        // right thumb is never dragged, so that upper limit stays max.
        leftSeekBar.progress = clamp(Math.round(value), min, rightSeekBar.progress);
        changed(verify);
    }

    private void changed(boolean verify) {
        invalidate();
        if (listener != null) {
            // Unlike moveTo, the code paths through here notify even when the values did not
            // change.
            listener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, verify);
        }
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float thumbRadius() {
        // The thumb radius is 10 dp in pixels.
        return 10 * getResources().getDisplayMetrics().density;
    }

    private float xOf(float value) {
        float start = getPaddingLeft() + thumbRadius();
        float end = getWidth() - getPaddingRight() - thumbRadius();
        // Equal bounds put every value at the start, which avoids a division by zero. With no
        // padding, a 20 px radius and a width of 440, the track runs from 20 to 420, and value 25
        // of 0..100 lands at 20+400×0.25=120.
        return max == min ? start : start + (end - start) * (value - min) / (max - min);
    }

    private float valueAt(float x) {
        float start = getPaddingLeft() + thumbRadius();
        float end = getWidth() - getPaddingRight() - thumbRadius();
        // This is the inverse of xOf: with the same numbers, x 121 gives fraction 0.2525 and value
        // 25. A touch beyond either end is held to min or max, and a track with no width gives
        // min.
        float fraction = end <= start ? 0f : (x - start) / (end - start);
        return Math.round(min + clamp(fraction, 0f, 1f) * (max - min));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(event.getX() - xOf(leftSeekBar.progress));
                float toRight = Math.abs(event.getX() - xOf(rightSeekBar.progress));
                // On a tie, such as both thumbs at one spot, the left thumb is taken when the
                // right one sits at max, so the pair can be pulled apart leftward. At min, with
                // max above min, the right thumb is taken, since the left thumb is not above min.
                // In between, the left thumb is taken when the touch is left of the right thumb.
                draggingLeft = singleThumb || toLeft < toRight
                        || (toLeft == toRight && (rightSeekBar.progress >= max
                        || (leftSeekBar.progress > min && event.getX() < xOf(rightSeekBar.progress))));
                if (getParent() != null) {
                    // This keeps a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, draggingLeft);
                }
                // The chosen thumb jumps straight to the touch point on touch down.
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel apply the last x before the listener hears that tracking stopped.
                moveTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this, draggingLeft);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float value = valueAt(x);
        SeekBar thumb = draggingLeft ? leftSeekBar : rightSeekBar;
        float next = draggingLeft ? clamp(value, min, rightSeekBar.progress) : clamp(value, leftSeekBar.progress, max);
        // Moves within the same whole step leave the value unchanged and stay silent.
        if (next != thumb.progress) {
            thumb.progress = next;
            changed(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view wants 48 dp of height, subject to the measure spec; the width is the spec's
        // default size.
        int wanted = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = thumbRadius();
        // The track and thumbs sit a thumb radius plus 2 px above the bottom padding, which leaves
        // room above them for the thumb text.
        float y = getHeight() - getPaddingBottom() - radius - 2;
        float left = xOf(leftSeekBar.progress);
        float right = singleThumb ? left : xOf(rightSeekBar.progress);
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(Color.parseColor("#FF4FD8"));
        // A single thumb is filled from min up to it; a range is filled between its two thumbs.
        canvas.drawLine(singleThumb ? xOf(min) : left, y, right, y, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        drawThumb(canvas, leftSeekBar, left, y, radius);
        if (!singleThumb) {
            drawThumb(canvas, rightSeekBar, right, y, radius);
        }
    }

    private void drawThumb(Canvas canvas, SeekBar thumb, float x, float y, float radius) {
        paint.setColor(Color.parseColor("#FF4FD8"));
        canvas.drawCircle(x, y, radius, paint);
        paint.setColor(Color.DKGRAY);
        // The text baseline is 4 px above the top of the thumb, centred on it through the CENTER
        // alignment set in onDraw.
        canvas.drawText(thumb.getShownText(), x, y - radius - 4, paint);
    }
}
