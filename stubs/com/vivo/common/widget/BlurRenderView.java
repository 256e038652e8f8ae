// Stand-in for the device maker's blur renderer com.vivo.common.widget.BlurRenderView: blurs a
// mutable bitmap in place with a horizontal and a vertical box pass.
package com.vivo.common.widget;

import android.graphics.Bitmap;

public final class BlurRenderView {
    private BlurRenderView() {
    }

    /**
     * Blurs bitmap in place over radius pixels. The screen size and the scale that the bitmap was
     * made for are not needed by this blur.
     */
    public static void doStackBlur(Bitmap bitmap, int screenWidth, int screenHeight, int radius,
            float scale) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (radius < 1 || w == 0 || h == 0) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, radius, 1, w);
        boxPass(tmp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Averages each pixel of each line with the pixels within radius along the line. */
    private static void boxPass(int[] in, int[] out, int length, int lines, int radius, int step,
            int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int c = in[base + j * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = to - from + 1;
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
