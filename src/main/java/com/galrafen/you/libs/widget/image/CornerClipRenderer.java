/*
 * Clips an image view to a rectangle whose four corners may each have a different radius. It draws
 * the view into an offscreen bitmap, erases the area outside each corner arc, and then copies the
 * bitmap to the real canvas. The corner array holds top-left, top-right, bottom-right and
 * bottom-left radii, and both drawClipped and drawOverlay rely on that order. ClipImageView picks
 * this renderer only when such an array exists.
 */
package com.galrafen.you.libs.widget.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class CornerClipRenderer implements ClipRenderer {

    private float[] tlrCorner;

    private Paint strokePaint;

    private Paint clearPaint;

    private Paint bitmapPaint;

    @Override
    public void attach(ViewAccess viewAccess, float radius, float[] tlrCorner, Paint strokePaint) {
        this.tlrCorner = tlrCorner;
        this.strokePaint = strokePaint;
        clearPaint = new Paint();
        clearPaint.setColor(0xffffffff);
        clearPaint.setAntiAlias(true);
        // DST_OUT with an opaque source removes the destination pixels under anything drawn,
        // leaving the bitmap transparent there.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setXfermode(null);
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
        Path strokePath = new Path();
        float[] rs = new float[8];
        // Each stroke radius is the corner radius minus half the stroke, clamped at 0. A 4px
        // stroke on a 10px corner uses radius 8, so its outer edge lands on the cut arc. rs holds
        // an x and a y radius per corner, in the top-left-first clockwise order of addRoundRect.
        for (int i = 0; i < tlrCorner.length; i++) {
            float r = tlrCorner[i] - strokeInset;
            if (r < 0) {
                r = 0;
            }
            rs[i*2] = r;
            rs[i*2+1] = r;
        }
        strokePath.addRoundRect(strokeRect, rs, Path.Direction.CW);
        canvas.drawPath(strokePath, strokePaint);
    }

    @Override
    public boolean drawClipped(ViewAccess viewAccess, Canvas canvas) {

        int viewWidth = viewAccess.getView().getWidth();
        int viewHeight = viewAccess.getView().getHeight();
        // With no laid-out size, the view draws normally, without the corner cut.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return false; // 没有正确的测量宽高，就走正常流程
        }
        Rect canvasRect = canvas.getClipBounds();
        RectF rectF = new RectF();
        rectF.set(canvasRect);
        // An ARGB_8888 bitmap keeps the erased corners at alpha zero, so whatever lies beneath
        // shows through.
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas drawCanvas = new Canvas(bitmap);
        viewAccess.superDraw(drawCanvas); // 在指定的画布上绘制图片
        for (int i = 0; i < tlrCorner.length; i++) {
            drawCornerCut(drawCanvas, viewWidth, viewHeight, i); // 各个角剪切，即清除该角圆弧外的区域
        }
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint); // 绘制出来
        // The bitmap is recycled right after it is drawn, so a new one is allocated on every draw.
        if (bitmap != null && !bitmap.isRecycled()) { // 释放bitmap
            bitmap.recycle();
        }
        return true;
    }

    @Override
    public boolean isFixedRatio() {
        return false;
    }

    /**
     * 清除角落圆弧以外的区域
     * @param canvas 画布
     * @param width 原圆角图片宽度
     * @param height 原圆角图片高度
     * @param position 哪个角，0表示左上角，1右上角，2右下角，3左下角
     */
    private void drawCornerCut(Canvas canvas, int width, int height, int position) {
        float cornerRadius = tlrCorner[position];

        // A radius of 0 or less leaves that corner square.
        if (cornerRadius <= 0) {
            return;
        }
        Path clipPath = new Path();

        // Top-left example with radius 10: the path goes from (0,0) to (10,0), arcs around (10,10)
        // to (0,10) and closes. It covers the 10px corner square minus the quarter disk.
        if (position == 0) { // 左上角，即上左角
            clipPath.moveTo(0, 0);
            clipPath.lineTo(cornerRadius, 0);
            RectF arcBounds = new RectF(0, 0, cornerRadius * 2, cornerRadius * 2);
            clipPath.arcTo(arcBounds, -90, -90);
        } else if (position == 1) { // 右上角
            clipPath.moveTo(width, 0);
            clipPath.lineTo(width, cornerRadius);
            RectF arcBounds = new RectF(width - cornerRadius * 2, 0, width, cornerRadius * 2);
            clipPath.arcTo(arcBounds, 0, -90);
        } else if (position == 2) { // 右下角
            clipPath.moveTo(width, height);
            clipPath.lineTo(width - cornerRadius, height);
            RectF arcBounds = new RectF(width - cornerRadius * 2, height - cornerRadius * 2, width, height);
            clipPath.arcTo(arcBounds, 90,  -90);
        } else { // 左下角
            clipPath.moveTo(0, height);
            clipPath.lineTo(0, height - cornerRadius);
            RectF arcBounds = new RectF(0, height - cornerRadius * 2, cornerRadius * 2, height);
            clipPath.arcTo(arcBounds, 180, -90);
        }
        clipPath.close();
        canvas.drawPath(clipPath, clearPaint);
    }
}
