// Stand-in for EasyBlur (com.zhouwei.blurlibrary), a bitmap blur helper. It blurs for real: the
// bitmap is shrunk by the scale factor, box-blurred three times (close to a Gaussian) with the
// radius, and brought back to its own size. The source bitmap is left as it was.
package com.zhouwei.blurlibrary;

import android.content.Context;
import android.graphics.Bitmap;

public class EasyBlur {
    public enum BlurPolicy {
        FAST_BLUR
    }

    private Bitmap bitmap;
    private int radius = 1;
    private int scale = 1;

    private EasyBlur() {
    }

    public static EasyBlur with(Context context) {
        return new EasyBlur();
    }

    public EasyBlur bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public EasyBlur radius(int radius) {
        this.radius = radius;
        return this;
    }

    public EasyBlur scale(int scale) {
        this.scale = scale;
        return this;
    }

    public EasyBlur policy(BlurPolicy policy) {
        return this;
    }

    public Bitmap blur() {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int sw = Math.max(1, w / Math.max(1, scale)), sh = Math.max(1, h / Math.max(1, scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, sw, sh, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[sw * sh];
        small.getPixels(px, 0, sw, 0, 0, sw, sh);
        int r = Math.max(1, radius / 3);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(px, sw, sh, r, true);
            boxBlur(px, sw, sh, r, false);
        }
        small.setPixels(px, 0, sw, 0, 0, sw, sh);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }

    /** One box blur (mean of the 2r+1 window) along rows or columns, each channel apart. */
    private static void boxBlur(int[] px, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = px[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    rr += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                px[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
