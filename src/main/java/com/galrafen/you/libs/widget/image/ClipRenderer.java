package com.galrafen.you.libs.widget.image;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Clip strategy picked by ClipImageView.initRenderer. attach runs once, from the view's
 * constructor, before any measure or draw reaches the other methods.
 */
interface ClipRenderer {

    /**
     * 实现新类型的裁剪类型，需要在这里面处理，有些clip类型需要关联图片大小，
     * 因此在这里传入view，方便获取宽高
     * @param viewAccess 原view仅对这个listener可见
     * @param radius 圆角半径
     * @param tlrCorner 如果圆角各个角不一致，用这个表示，顺序是上左、上右、下右、下左
     * @param strokePaint 描边paint存在即为存在描边
     */
    void attach(ViewAccess viewAccess, float radius, float[] tlrCorner, Paint strokePaint);

    /**
     * 绘制描边
     * @param viewAccess 图片容器
     * @param canvas 用于描边的画布
     */
    void drawOverlay(ViewAccess viewAccess, Canvas canvas);

    /**
     * 自行完成裁剪绘制，如果画过了就返回true
     * @param viewAccess 图片容器
     * @param canvas 画布
     * @return 是否已经绘制完成，返回true就不会继续其他绘制了
     */
    boolean drawClipped(ViewAccess viewAccess, Canvas canvas);

    /**
     * 是否固定为1:1比例
     * @return true则忽略宽高比设置
     */
    boolean isFixedRatio();
}
