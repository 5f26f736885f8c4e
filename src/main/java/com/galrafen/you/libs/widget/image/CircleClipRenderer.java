/*
 * Clips an image view to the oval of its bounds through the view outline and draws an optional
 * oval stroke on top. The drawing itself is left to the normal view draw.
 */
package com.galrafen.you.libs.widget.image;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CircleClipRenderer implements ClipRenderer {

    private Paint paint;

    private final ViewOutlineProvider circleOutline = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // Before the view has a measured size, the outline is left unset.
            if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                outline.setOval(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        }
    };

    @Override
    public void attach(ViewAccess viewAccess, float radius, float[] tlrCorner, Paint strokePaint) {
        paint = strokePaint;
        viewAccess.getView().setOutlineProvider(circleOutline);
        viewAccess.getView().setClipToOutline(true);
    }

    @Override
    public void drawOverlay(ViewAccess viewAccess, Canvas canvas) {
        if (paint == null) {
            return;
        }
        Rect canvasRect = canvas.getClipBounds();
        RectF strokeRect = new RectF();
        strokeRect.set(canvasRect);
        // The inset is half the stroke width minus one pixel. A 4px stroke sits on an oval inset
        // by 1px, so its outer pixel falls outside the outline clip.
        float strokeInset = paint.getStrokeWidth() / 2 - 1;
        strokeRect.inset(strokeInset, strokeInset);
        canvas.drawOval(strokeRect, paint);
    }

    @Override
    public boolean drawClipped(ViewAccess viewAccess, Canvas canvas) {
        return false;
    }

    /**
     * Returning true makes ClipImageView force a 1:1 ratio, so the oval becomes a circle.
     */
    @Override
    public boolean isFixedRatio() {
        return true;
    }
}
