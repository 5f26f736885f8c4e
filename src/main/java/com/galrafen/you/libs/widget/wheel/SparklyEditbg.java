package com.galrafen.you.libs.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.sparkly.passionwaves.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: a vertical list of text items with the selected one in the middle band. It scrolls
 * by drag and fling, always comes to rest on an item, and reports the new position through
 * {@link OnWheelChangeListener#onWheelSelected(int)} when a touch changes it.
 */
public class SparklyEditbg extends View {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    /** Items shown at once; odd, so one sits in the middle. */
    private static final int VISIBLE_ITEMS = 5;

    public interface OnWheelChangeListener {
        /** The wheel moved; offset is the scroll distance in pixels from the first item. */
        void onWheelScrolled(int offset);

        /** A touch settled the wheel on a new item. */
        void onWheelSelected(int position);

        /** One of the SCROLL_STATE_ values. */
        void onWheelScrollStateChanged(int state);
    }

    private final List<String> data = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int itemHeight;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int textColor;
    private final int selectedTextColor;
    private VelocityTracker velocityTracker;
    private OnWheelChangeListener listener;
    private int selected;
    private int state = SCROLL_STATE_IDLE;
    /** Scroll distance from the first item: item i is centred when offset == i * itemHeight. */
    private int offset;
    private float lastY;

    public SparklyEditbg(Context context) {
        this(context, null);
    }

    public SparklyEditbg(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = Math.round(44 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * density);
        textColor = ContextCompat.getColor(context, R.color.wheel_item_text);
        selectedTextColor = ContextCompat.getColor(context, R.color.wheel_item_selected_text);
        linePaint.setColor(ContextCompat.getColor(context, R.color.wheel_divider));
        linePaint.setStrokeWidth(density);
        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /** Replaces the items and keeps the current position, moved back onto the last item if the list shrank. */
    public void setData(List<String> list) {
        setDataAndSelect(list, selected);
    }

    public void setData(List<String> list, int position) {
        setDataAndSelect(list, position);
    }

    /** Replaces the items and selects position, clamped into the list. The listener is not called. */
    public void setDataAndSelect(List<String> list, int position) {
        data.clear();
        data.addAll(list);
        scroller.forceFinished(true);
        selected = clamp(position);
        offset = selected * itemHeight;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        int current = Math.round(offset / (float) itemHeight);
        // Baseline shift that centres the text on an item's middle.
        float textShift = -(textPaint.descent() + textPaint.ascent()) / 2f;
        int reach = VISIBLE_ITEMS / 2 + 1;
        for (int i = Math.max(0, current - reach); i <= Math.min(data.size() - 1, current + reach); i++) {
            float itemY = centerY + i * itemHeight - offset;
            float distance = Math.min(1f, Math.abs(itemY - centerY) / (itemHeight * reach));
            textPaint.setColor(i == current ? selectedTextColor : textColor);
            textPaint.setAlpha(Math.round(255 * (1f - 0.7f * distance)));
            canvas.drawText(data.get(i), centerX, itemY + textShift, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                notifyState(SCROLL_STATE_DRAGGING);
                break;
            case MotionEvent.ACTION_MOVE:
                moveTo(offset + Math.round(lastY - event.getY()));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = Math.round(velocityTracker.getYVelocity());
                velocityTracker.recycle();
                velocityTracker = null;
                int position;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // Fling, then bend its end onto the nearest item.
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, (data.size() - 1) * itemHeight);
                    position = clamp(Math.round(scroller.getFinalY() / (float) itemHeight));
                    scroller.setFinalY(position * itemHeight);
                } else {
                    position = clamp(Math.round(offset / (float) itemHeight));
                    scroller.startScroll(0, offset, 0, position * itemHeight - offset, 250);
                }
                notifyState(SCROLL_STATE_SCROLLING);
                postInvalidateOnAnimation();
                select(position);
                break;
        }
        return true;
    }

    /** The wheel is heading for position: select it now and report a change. */
    private void select(int position) {
        if (position != selected) {
            selected = position;
            if (listener != null) {
                listener.onWheelSelected(position);
            }
        }
    }

    private void moveTo(int newOffset) {
        newOffset = Math.max(0, Math.min(newOffset, (data.size() - 1) * itemHeight));
        if (newOffset != offset) {
            offset = newOffset;
            if (listener != null) {
                listener.onWheelScrolled(offset);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (offset == selected * itemHeight) {
            notifyState(SCROLL_STATE_IDLE);
        }
    }

    private void notifyState(int newState) {
        if (newState != state) {
            state = newState;
            if (listener != null) {
                listener.onWheelScrollStateChanged(newState);
            }
        }
    }
}
