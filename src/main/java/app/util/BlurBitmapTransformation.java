/*
 * Draws a bitmap scaled down by the sampling factor onto a pooled ARGB_8888 bitmap, then blurs
 * that bitmap's pixels with two box-blur passes. The ID string, radius and sampling feed equals,
 * hashCode and the disk cache key, so Glide can match cached results.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that blurs a bitmap: it is first scaled down by sampling, then box-blurred
 * with the given radius (in pixels of the scaled bitmap).
 */
public class BlurBitmapTransformation extends BitmapTransformation {
    private static final String ID = "app.util.BlurBitmapTransformation";
    private final int radius;
    private final int sampling;

    public BlurBitmapTransformation(int radius, int sampling) {
        this.radius = radius;
        // A sampling below 1 is raised to 1, which also keeps the divisions in transform from
        // dividing by zero.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Each side is at least 1 pixel. For example, 1000x600 with sampling 4 gives 250x150.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing through a canvas scaled by 1/sampling fills the small bitmap with a filtered
        // copy of the whole source.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * A horizontal then a vertical pass, each averaging every channel over 2 * radius + 1 pixels
     * (clamped at the edges).
     */
    static void boxBlur(int[] pixels, int width, int height, int radius) {
        // A radius of 0 or less leaves the pixels unblurred.
        if (radius < 1) {
            return;
        }
        int[] tmp = new int[pixels.length];
        blurPass(pixels, tmp, width, height, 1, width, radius);
        // The second pass reads tmp and writes back into pixels, with the roles swapped: each line
        // is now a column, its pixels width apart, and neighbouring columns are 1 apart.
        blurPass(tmp, pixels, height, width, width, 1, radius);
    }

    private static void blurPass(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the line, so edge pixels average fewer samples. With
                // radius 2, pixel 0 averages pixels 0 to 2, so n is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha in 0 to 255. The other channels are masked to
                    // their low 8 bits.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                // Integer division truncates each channel's average.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurBitmapTransformation && ((BlurBitmapTransformation) o).radius == radius
                && ((BlurBitmapTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius + sampling).getBytes(CHARSET));
    }
}
