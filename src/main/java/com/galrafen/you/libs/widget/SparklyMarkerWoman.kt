/*
 * Draws a horizontal progress bar: a rounded grey track, with a rounded gradient bar on top whose
 * width is currentWidth. setProgress clamps the value to the range 0 to maxProgress. It then
 * either sets the width at once or animates it over 800 ms through a ValueAnimator. Widths are
 * scaled from layoutParams.width, while drawing uses the measured width and height. A positive
 * completeValue that equals the clamped progress triggers progressListener.onComplete.
 */
package com.galrafen.you.libs.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class SparklyMarkerWoman @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(
    context, attrs, defStyleAttr
) {
    private var progress = 0
    private var maxProgress = 100
    private var completeValue = 0
    private var currentWidth = 0f
    private val cornerRadius = 20f
    private var backgroundColor = Color.parseColor("#DCDCDC")
    private var gradientStartColor = Color.parseColor("#663EFF")
    private var gradientEndColor = Color.parseColor("#663EFF")

    private var progressRect: RectF? = null
    private val backgroundPaint = Paint().apply { isAntiAlias = true }
    private val progressPaint = Paint().apply { isAntiAlias = true }
    private var animator: ValueAnimator? = null

    private var progressListener: OnProgressListener? = null



    /**
     * 动画到目标进度
     */
    private fun animateToProgress() {
        // Example: progress 30, maxProgress 100 and a layout width of 300 give 90. If both the
        // current and target widths are at most 10 (half the corner radius), no animation starts.
        val targetWidth = progress.toFloat() / maxProgress * (layoutParams.width)
        if (currentWidth > cornerRadius / 2 || targetWidth > cornerRadius / 2) {
            animator = ValueAnimator.ofFloat(currentWidth, targetWidth).apply {
                duration = 800
                addUpdateListener {
                    currentWidth = it.animatedValue as Float
                    // Redraws only for widths between 10 and the measured width, so a frame
                    // outside that range keeps the last drawn bar.
                    if (currentWidth <= width && currentWidth >= cornerRadius / 2) {
                        invalidate()
                    }
                }
            }
            animator?.start()
        }
    }

    /**
     * 设置进度
     * @param progress
     * @param animate
     */
    fun setProgress(progress: Int, animate: Boolean) {
        this.progress = when {
            progress > maxProgress -> maxProgress
            progress < 0 -> 0
            else -> progress
        }
        if (animate) {
            animateToProgress()
        } else {
            // Example: progress 3 of 100 at width 300 gives 9, which is raised to 10 so that the
            // rounded bar is never thinner than half the corner radius.
            currentWidth = progress.toFloat() / maxProgress * layoutParams.width
            if (currentWidth < cornerRadius / 2) {
                currentWidth = cornerRadius / 2
            }
            invalidate()
        }
        notifyIfComplete()
    }

    /**
     * 检查是否达到完成进度。
     */
    private fun notifyIfComplete() {
        if (completeValue > 0 && progress == completeValue) {
            progressListener?.onComplete()
        }
    }

    /**
     * 设置渐变颜色
     * @param startColor
     * @param endColor
     */
    fun setGradientColors(startColor: Int, endColor: Int) {
        // Nothing is redrawn here, so the new colours appear only on the next invalidate.
        gradientStartColor = startColor
        gradientEndColor = endColor
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // end() jumps the animator to its final value and stops it, so no updates arrive after
        // detach.
        animator?.end()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = this.height.toFloat()

        // The track rectangle and its colour are fixed on the first draw. They are rebuilt only
        // after setMaxProgress clears progressRect.
        if (progressRect == null) {
            progressRect = RectF(0f, 0f, this.width.toFloat(), height)
            backgroundPaint.color = backgroundColor
        }
        canvas.drawRoundRect(progressRect!!, cornerRadius, cornerRadius, backgroundPaint)

        val progressRect = RectF(0f, 0f, currentWidth, height)
        // The gradient spans only the current bar width, so the whole colour range is always
        // squeezed into the filled part.
        progressPaint.shader = LinearGradient(0f, 0f, currentWidth, 0f,
            gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
    }

    override fun setBackgroundColor(color: Int) {
        // Replaces View's background handling. The colour is used only when the track rectangle is
        // next rebuilt, and no redraw is requested here.
        backgroundColor = color
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
        this.progressRect = null
        invalidate()
    }
}
