/*
 * An image view that clips its content to a circle, a uniform round rectangle or a per-corner
 * round rectangle, can stroke the edge, and can size itself to a width:height ratio. Settings come
 * from XML attributes or from Builder, and both paths end in initRenderer, which picks a
 * ClipRenderer and attaches it. draw lets the renderer paint the clipped view itself and falls
 * back to the normal draw when it declines. onDraw adds the renderer's stroke after the image.
 */
package com.galrafen.you.libs.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sparkly.passionwaves.R;

public class ClipImageView extends AppCompatImageView {

    /**
     * Ratio parts. The ratio is applied only when both are above 0, so the -1 default turns it
     * off.
     */
    private int ratioWidth = -1;

    private int ratioHeight = -1;

    private boolean ratioReferWidth = true;

    private ClipRenderer renderer;

    // 供裁剪实现调用父类的draw
    private final ViewAccess viewAccess = new ViewAccess() {

        @Override
        public void superDraw(Canvas canvas) {
            ClipImageView.super.draw(canvas);
        }

        @Override
        public ClipImageView getView() {
            return ClipImageView.this;
        }
    };

    // type为1时裁剪为圆形，否则为圆角矩形
    private void initRenderer(int type, float radius, float[] tlrCorner, Paint strokePaint) {
        // Type 1 ignores the radius and corners. Any other type with no corner array becomes a
        // round rectangle, and a radius of 0 gives a plain rectangle.
        if (type == 1) {
            renderer = new CircleClipRenderer();
        } else if (tlrCorner == null) {
            renderer = new RoundRectClipRenderer();
        } else {
            renderer = new CornerClipRenderer();
        }
        renderer.attach(viewAccess, radius, tlrCorner, strokePaint);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!renderer.drawClipped(viewAccess, canvas)) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.drawOverlay(viewAccess, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 固定比例的裁剪强制使用1:1
        if (renderer.isFixedRatio()) {
            ratioHeight = 1;
            ratioWidth = 1;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: with a 16:9 ratio based on width, a 320px measured width gives a height of 320
        // * 9 / 16 = 180. The result is truncated, and the height spec is not checked again.
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width;
            int height;
            if (ratioReferWidth) { // 以宽为基准
                width = getMeasuredWidth();
                height = (int) (width * ratioHeight * 1.0f / ratioWidth);
            } else { // 以高为基准
                height = getMeasuredHeight();
                width = (int) (height * ratioWidth * 1.0f / ratioHeight);
            }
            setMeasuredDimension(width, height);
        }
    }

    public void setRatioReferTo(boolean ratioReferWidth) {
        this.ratioReferWidth = ratioReferWidth;
    }

    private ClipImageView(Context context, int ratioWidth, int ratioHeight, boolean ratioReferWidth, int clipType,
                          float radius, float[] tlrCorner, Paint strokePaint) {
        super(context);
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.ratioReferWidth = ratioReferWidth;
        initRenderer(clipType, radius, tlrCorner, strokePaint);
    }

    /**
     * Fields without a setter keep their defaults: no ratio, no per-corner radii and no stroke.
     * Built views are therefore a circle or a uniform round rectangle.
     */
    public static class Builder {

        private final Context context;

        private int ratioWidth = -1;

        private int ratioHeight = -1;

        private boolean ratioReferWidth = true;

        @ClipType
        private int type = 0;

        private float radius = 0;

        private float[] tlrCorner = null;

        private Paint strokePaint = null;

        public Builder(Context context) {
            this.context = context;
        }

        public ClipImageView build() {
            return new ClipImageView(context, ratioWidth, ratioHeight, ratioReferWidth, type, radius, tlrCorner, strokePaint);
        }

        public Builder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int clipType = 0;
        float radius = 0;
        float tlRadius;
        float trRadius;
        float blRadius;
        float brRadius;
        float[] tlrCorner = null;
        float strokeWidth;
        int strokeColor;
        Paint strokePaint = null;

        if (attrs != null) {
            TypedArray ta = null;
            try {
                ta = context.obtainStyledAttributes(attrs, R.styleable.ClipImageView);
                // 读取宽高比
                ratioWidth = ta.getInteger(R.styleable.ClipImageView_ratioWidth, ratioWidth);
                ratioHeight = ta.getInteger(R.styleable.ClipImageView_ratioHeight, ratioHeight);
                int refdsrTo = ta.getInt(R.styleable.ClipImageView_ratioReferTo, 0);
                // 0 makes the width the base, and any other value makes the height the base.
                ratioReferWidth = refdsrTo == 0;
                clipType = ta.getInt(R.styleable.ClipImageView_clipType, 0);
                // 圆角相关配置
                if (clipType == 0) {
                    radius = ta.getDimension(R.styleable.ClipImageView_radius, 0);
                    tlRadius = ta.getDimension(R.styleable.ClipImageView_topLeftRadius, radius);
                    trRadius = ta.getDimension(R.styleable.ClipImageView_topRightRadius, radius);
                    brRadius = ta.getDimension(R.styleable.ClipImageView_bottomRightRadius, radius);
                    blRadius = ta.getDimension(R.styleable.ClipImageView_bottomLeftRadius, radius);
                    // Equal corners keep tlrCorner null, so the outline-based round-rectangle
                    // renderer is used instead of the bitmap-based corner renderer.
                    if (tlRadius == trRadius && tlRadius == brRadius && tlRadius == blRadius) {
                        radius = tlRadius;
                    } else {
                        tlrCorner = new float[]{tlRadius, trRadius, brRadius, blRadius};
                    }
                }
                // 描边
                strokeWidth = ta.getDimension(R.styleable.ClipImageView_strokeWidth, 0);
                strokeColor = ta.getColor(R.styleable.ClipImageView_strokeColor, 0);
                // A zero width or a transparent (0) color leaves strokePaint null, and the
                // renderers then draw no stroke.
                if (strokeWidth > 0 && strokeColor != 0) {
                    strokePaint = new Paint();
                    strokePaint.setAntiAlias(true);
                    strokePaint.setColor(strokeColor);
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setStrokeWidth(strokeWidth);
                }
            } catch (Exception ignored) {
            } finally {
                if (ta != null) {
                    ta.recycle();
                }
            }
        }
        initRenderer(clipType, radius, tlrCorner, strokePaint);
    }
}
