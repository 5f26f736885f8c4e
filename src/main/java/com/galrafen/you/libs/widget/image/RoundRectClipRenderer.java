/*
 * Clips an image view to a round rectangle with one radius through the view outline and draws an
 * optional stroke along the edge. Normal drawing is kept.
 */
package com.galrafen.you.libs.widget.image;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundRectClipRenderer implements ClipRenderer {

    private float radius;

    private Paint strokePaint;

    private final ViewOutlineProvider roundOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                // The radius field is read each time the outline is queried, so it gives the value
                // set in attach.
                outline.setRoundRect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight(), radius);
            }
        }
    };

    @Override
    public void attach(ViewAccess viewAccess, float radius, float[] tlrCorner, Paint strokePaint) {
        this.radius = radius;
        this.strokePaint = strokePaint;
        viewAccess.getView().setOutlineProvider(roundOutline);
        viewAccess.getView().setClipToOutline(true);
    }

    @Override
    public void drawOverlay(ViewAccess viewAccess, Canvas canvas) {
        if (strokePaint == null) {
            return;
        }
        Rect canvasRect = canvas.getClipBounds();
        RectF strokeRect = new RectF();
        strokeRect.set(canvasRect);
        float strokeInset = strokePaint.getStrokeWidth() / 2;
        strokeRect.inset(strokeInset, strokeInset);
        // Example: radius 12 with a 6px stroke gives an inset of 3 and a stroke radius of 9, whose
        // outer edge matches the 12px outline. Radius 2 gives -1, so a plain rectangle is stroked.
        float strokeR = radius - strokeInset;
        if (strokeR > 0) {
            canvas.drawRoundRect(strokeRect, strokeR, strokeR, strokePaint);
        } else {
            canvas.drawRect(strokeRect, strokePaint);
        }
    }

    @Override
    public boolean drawClipped(ViewAccess viewAccess, Canvas canvas) {
        return false;
    }

    @Override
    public boolean isFixedRatio() {
        return false;
    }
}
