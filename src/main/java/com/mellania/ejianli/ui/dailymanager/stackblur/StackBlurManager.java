/*
 * Blurs a bitmap with separable running-sum box filters. process copies the pixels into an int
 * array, runs a horizontal pass into a scratch array and a vertical pass back into the pixel
 * array, twice, and writes the result into a new bitmap. Each of the four channels, alpha
 * included, is averaged on its own, and samples past an edge repeat the border pixel.
 */
package com.mellania.ejianli.ui.dailymanager.stackblur;

import android.graphics.Bitmap;

/**
 * 图片模糊: process(radius) 返回原图模糊后的副本 (原图不变).
 * 做法是横竖各做两遍半径为 radius/2 的方框平均, 两遍方框叠起来就是三角形权重, 与 stack blur 的效果相同.
 */
public class StackBlurManager {

    /**
     * Only read: its pixels are copied out by getPixels, and the blurred result goes into a
     * separate bitmap.
     */
    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    /**
     * @param radius 模糊半径 (像素), 小于 1 时返回原图的副本
     */
    public Bitmap process(int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        // Packed ARGB ints in row-major order with a row stride of w, so pixel (x, y) sits at y *
        // w + x.
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius >= 1 && w > 0 && h > 0) {
            // Math.max keeps radius 1 blurring, so radius 1, 2 and 3 all give r = 1 (a window of
            // 3), and radius 4 gives r = 2 (a window of 5).
            int r = Math.max(1, radius / 2);
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 2; pass++) {
                // Horizontal reads pixels and writes tmp, and vertical reads tmp and writes
                // pixels, so after each pass the result is back in pixels and tmp can be reused.
                boxHorizontal(pixels, tmp, w, h, r);
                boxVertical(tmp, pixels, w, h, r);
            }
        }
        // The output is always ARGB_8888, whatever the source's config.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** 每行按 [x-r, x+r] 求平均 (边界外的按边缘像素算) */
    private static void boxHorizontal(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long a = 0, rr = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24;
                rr += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // The sums are divided by the window size and truncated, so each channel fits back
                // into 8 bits. Example with r = 1 at x = 0: the window is clamp(-1), 0 and 1, that
                // is p0, p0 and p1, so the output is (2*p0 + p1) / 3 per channel.
                out[row + x] = (int) ((a / div) << 24 | (rr / div) << 16 | (g / div) << 8 | (b / div));
                // The window slides one step by dropping x - r and adding x + r + 1. At x = 0 with
                // r = 1 this drops p0 and adds p2, giving p0 + p1 + p2 for x = 1.
                int pOut = in[row + clamp(x - r, w)];
                int pIn = in[row + clamp(x + r + 1, w)];
                a += (pIn >>> 24) - (pOut >>> 24);
                rr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    /** 每列按 [y-r, y+r] 求平均 */
    private static void boxVertical(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int x = 0; x < w; x++) {
            long a = 0, rr = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[clamp(i, h) * w + x];
                a += p >>> 24;
                rr += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int y = 0; y < h; y++) {
                out[y * w + x] = (int) ((a / div) << 24 | (rr / div) << 16 | (g / div) << 8 | (b / div));
                int pOut = in[clamp(y - r, h) * w + x];
                int pIn = in[clamp(y + r + 1, h) * w + x];
                a += (pIn >>> 24) - (pOut >>> 24);
                rr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    /**
     * Pins an index into [0, size - 1], which repeats the edge pixel for offsets outside the row
     * or column.
     */
    private static int clamp(int v, int size) {
        return v < 0 ? 0 : (v >= size ? size - 1 : v);
    }
}
