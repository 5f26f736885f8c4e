/*
 * progress holds the clamped target value and shown holds the value currently drawn. setProgress
 * either copies the target to shown at once or animates shown from its current value toward the
 * target, redrawing on every frame. onDraw draws a full 270-degree track arc, then a fill arc
 * whose sweep is that 270 degrees scaled by shown out of 100.
 */
package com.galrafen.you.libs.widget.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** An arc that fills to a percentage (0..100), e.g. the profile score. */
public class ICurvyDoubleView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float shown;
    private int progress;

    public ICurvyDoubleView(Context context) {
        this(context, null);
    }

    public ICurvyDoubleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6 dp in pixels; at density 2 it is 12 px.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.parseColor("#33FFFFFF"));
        fill.setStyle(Paint.Style.STROKE);
        fill.setStrokeWidth(stroke);
        fill.setStrokeCap(Paint.Cap.ROUND);
        fill.setColor(Color.parseColor("#FFFF4FD8"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress, boolean animate) {
        // A target of 150 becomes 100, and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        if (animate) {
            // The animation starts from the value currently drawn, so a change made mid-animation
            // continues from where the arc is.
            ValueAnimator animator = ValueAnimator.ofFloat(shown, this.progress);
            animator.addUpdateListener(a -> {
                shown = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            shown = this.progress;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole stroke inside the view's bounds.
        float inset = track.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Angles run clockwise from the positive x axis, so starting at 135 and sweeping 270
        // leaves a 90-degree gap at the bottom. At shown 50, the fill sweeps 135 degrees and ends
        // at 270, the top.
        canvas.drawArc(bounds, 135, 270, false, track);
        canvas.drawArc(bounds, 135, 270 * shown / 100f, false, fill);
    }
}
