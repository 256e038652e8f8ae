package app.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Reads how light a piece of wallpaper is, for the colour of the text and widgets drawn on it.
 * A colour style is "white" or "black" (the area is light or dark), with "_shadow" added when the
 * area is so uneven that text on it needs a shadow.
 */
public class ColorAnalyzer {
    private static final String WHITE = "white";
    private static final String BLACK = "black";
    private static final String SHADOW = "_shadow";
    /** Mean luminance (0..1) from which an area counts as light. */
    private static final float LIGHT_LUMINANCE = 0.6f;
    /** Luminance spread from which an area counts as uneven. */
    private static final float UNEVEN_DEVIATION = 0.2f;
    /** At most this many samples a side are read. */
    private static final int SAMPLES = 32;

    public static String getColorStyle(Bitmap bitmap) {
        float[] stats = luminanceStats(bitmap);
        String style = stats[0] >= LIGHT_LUMINANCE ? WHITE : BLACK;
        return stats[1] >= UNEVEN_DEVIATION ? style + SHADOW : style;
    }

    public static boolean isWhiteStyle(Bitmap bitmap) {
        return luminanceStats(bitmap)[0] >= LIGHT_LUMINANCE;
    }

    public static boolean isWhiteColor(String colorStyle) {
        return colorStyle != null && colorStyle.startsWith(WHITE);
    }

    /**
     * Dark text is wanted over a light area.
     */
    public static boolean isDarkStyle(String colorStyle) {
        return isWhiteColor(colorStyle);
    }

    public static boolean hasShadow(String colorStyle) {
        return colorStyle != null && colorStyle.endsWith(SHADOW);
    }

    /**
     * Returns the mean and the standard deviation of the luminance over an even grid of samples;
     * an empty or missing bitmap gives {0, 0}.
     */
    private static float[] luminanceStats(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return new float[]{0f, 0f};
        }
        int stepX = Math.max(1, bitmap.getWidth() / SAMPLES);
        int stepY = Math.max(1, bitmap.getHeight() / SAMPLES);
        double sum = 0;
        double sumSquares = 0;
        int count = 0;
        for (int y = stepY / 2; y < bitmap.getHeight(); y += stepY) {
            for (int x = stepX / 2; x < bitmap.getWidth(); x += stepX) {
                int c = bitmap.getPixel(x, y);
                double l = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255.0;
                sum += l;
                sumSquares += l * l;
                count++;
            }
        }
        double mean = sum / count;
        double variance = Math.max(0, sumSquares / count - mean * mean);
        return new float[]{(float) mean, (float) Math.sqrt(variance)};
    }
}
