/*
 * Measures the opaque outline of icon mask bitmaps and turns it into a corner radius. It also
 * keeps the launcher-wide variable icon radius clamped between a minimum and maximum taken from
 * theme strings or from the theme's mask image. findOpaqueBounds scans a bitmap from four sides
 * and stores the first edge pixel of each side in static point arrays. measureDeviation and
 * calculateRadius read those arrays afterwards, so findOpaqueBounds must run on the same bitmap
 * first. calculateRadius combines those points with the two diagonal lengths from computeDiagonals
 * to accept or reject a radius, while updateRadius and setVariableIconRadius load the saved radius
 * and lazily initialise the bounds through initMinAndMaxRadius.
 */
package app.iconstyle;

import app.launcher.theme.VirtualSystemThemeUtils;

import app.launcher.util.BitmapUtils;

import app.log2.AppLogger;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import com.vivo.privacylauncher.LauncherApplication;

public class IconStyleImageUtil {

    //与当前屏幕密度不一致时重建实例
    public static float density = 1.0F;
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile IconStyleImageUtil instance;
    public final String tag = "Launcher.IconStyleImageUtil";
    public boolean changed = false;
    public int cachedWidth = -1;
    public int cachedHeight = -1;
    public int cachedLeft = -1;
    public int cachedTop = -1;
    public int cachedRight = -1;
    public int cachedBottom = -1;
    public int cachedMaskRadius = -1;
    public int cachedIconRadius = -1;
    public int paddingLeft = 0;
    public int paddingTop = 0;
    public final int maxSize = 200;
    public final Rect bounds = new Rect();
    public final Canvas canvas = new Canvas();
    public int cachedRadius = -1 ;
    public final int targetWidth = 100;
    public final int targetHeight = 100;
    public Rect iconRect = new Rect();
    public int cachedMaskWidth = -1;
    public Bitmap cachedBitmap = null;
    public final Rect maskRect = new Rect();
    public boolean cacheValid = false;
    public Drawable cachedDrawable = null;

    public IconStyleImageUtil() {
        // The first flag is cleared and the second is set on every draw, so this canvas draws
        // without dithering but with bitmap filtering when scaling.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * A pixel counts as opaque only when its alpha is strictly greater than this, so an alpha of
     * exactly 100 is treated as transparent.
     */
    public static int alphaThreshold = 100;//透明阈值
    public static boolean variableIconEnabled = false;//可变圆角图标开关
    public static float variableIconRadius = 0;//可变圆角图标半径

    public static boolean variableIconRadiusChanged = false;//指示半径变化

    /**
     * Marker for a min or max radius not yet loaded; setVariableIconRadius calls
     * initMinAndMaxRadius while either bound still holds it.
     */
    public static int unsetRadius = -10000;
    public static int variableIconMinRadius = unsetRadius;
    public static int variableIconMaxRadius = unsetRadius;
    public static int variableIconLimit = -10000;//最大半径按 60/45 放大后的值
    /**
     * A radius equal to this bypasses the min/max clamp in setVariableIconRadius and sets
     * isDefaultRadius in updateRadius.
     */
    public static int defaultRadiusSentinel = -10;

    public static boolean isDefaultRadius = false;

    /**
     * Edge points written by findOpaqueBounds as {x, y}. They are static, so every scan overwrites
     * them for all instances, and callers must read them before the next scan.
     */
    public static int[] topPoint = new int[2];
    public static int[] leftPoint = new int[2];
    public static int[] rightPoint = new int[2];
    public static int[] bottomPoint = new int[2];

    public Bitmap maskBitmap = null;
    public Path clipPath = null;
    public RectF clipRect = new RectF();
    public Context context = LauncherApplication.getInstance();

    /**
     * Checks again inside the class lock before building; a new instance is created whenever none
     * exists or the stored density differs from the display's current density.
     */
    public static IconStyleImageUtil getInstance() {
        if (instance == null || density != LauncherApplication.getInstance().getResources().getDisplayMetrics().density) {
            synchronized (IconStyleImageUtil.class) {
                if (instance == null || density != LauncherApplication.getInstance().getResources().getDisplayMetrics().density) {
                    instance = new IconStyleImageUtil();
                }
            }
        }
        return instance;
    }

    //四个方向扫描到的边缘点与 findOpaqueBounds 记录的边缘点之间坐标差的最大值
    public static int measureDeviation(Bitmap bm) {
        // Requires findOpaqueBounds to have run on the same bitmap, since three of the comparisons
        // below read its static points.
        int[] data = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(data, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        int w = bm.getWidth();
        int h = bm.getHeight();

        int[] top = new int[2];
        int[] left = new int[2];
        int[] right = new int[2];
        int[] bottom = new int[2];
        boolean isSearching = true;
        // Finds the rightmost opaque pixel of the topmost opaque row, the mirror of topPoint,
        // which holds that row's leftmost pixel.
        for (int y = 0; y < h; y++) {
            if (!isSearching) {
                break;
            }
            for (int x = w - 1; x >= 0; x--) {
                if (!isSearching) {
                    break;
                }
                int color = data[w * y + x];
                int alpha = Color.alpha(color);
                if (alpha > alphaThreshold) {
                    top[0] = x;
                    top[1] = y;
                    isSearching = false;
                }
            }
        }
        isSearching = true;
        // Finds the lowest opaque pixel of the leftmost opaque column.
        for (int x = 0; x < w; x++) {
            if (!isSearching) {
                break;
            }
            for (int y = h - 1; y >= 0; y--) {
                if (!isSearching) {
                    break;
                }
                int color = data[w * y + x];
                int alpha = Color.alpha(color);
                if (alpha > alphaThreshold) {
                    left[0] = x;
                    left[1] = y;
                    isSearching = false;
                }
            }
        }
        isSearching = true;
        // Finds the lowest opaque pixel of the rightmost opaque column.
        for (int x = w - 1; x >= 0; x--) {
            if (!isSearching) {
                break;
            }
            for (int y = h - 1; y >= 0; y--) {
                if (!isSearching) {
                    break;
                }
                int color = data[w * y + x];
                int alpha = Color.alpha(color);
                if (alpha > alphaThreshold) {
                    right[0] = x;
                    right[1] = y;
                    isSearching = false;
                }
            }
        }
        isSearching = true;
        // Finds the rightmost opaque pixel of the bottom opaque row; any point not found stays at
        // {0, 0}.
        for (int y = h - 1; y >= 0; y--) {
            if (!isSearching) {
                break;
            }
            for (int x = w - 1; x >= 0; x--) {
                if (!isSearching) {
                    break;
                }
                int color = data[w * y + x];
                int alpha = Color.alpha(color);
                if (alpha > alphaThreshold) {
                    bottom[0] = x;
                    bottom[1] = y;
                    isSearching = false;
                }
            }
        }

        // Each pair straddles one corner, so each difference approximates that corner's radius,
        // and the largest is returned. For a 100x100 rounded square with radius r, topPoint (r,0)
        // against leftPoint (0,r), top (99-r,0) against rightPoint (99,r), left (0,99-r) against
        // bottomPoint (r,99), and right (99,99-r) against bottom (99-r,99) each give r.
        int max = Math.max(Math.max(Math.abs(topPoint[0] - leftPoint[0]), Math.abs(topPoint[1] - leftPoint[1])), Math.max(Math.max(Math.abs(top[0] - rightPoint[0]), Math.abs(top[1] - rightPoint[1])), Math.max(Math.max(Math.abs(left[0] - bottomPoint[0]), Math.abs(left[1] - bottomPoint[1])), Math.max(Math.abs(right[0] - bottom[0]), Math.abs(right[1] - bottom[1])))));
        return max;
    }

    //bitmap切出有效矩形区域 rect
    public static void findOpaqueBounds(Bitmap bm, Rect rect) {
        int[] data = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(data, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        int w = bm.getWidth();
        int h = bm.getHeight();
        // These defaults give the whole bitmap when no pixel passes the threshold; the static
        // point arrays then keep their values from the previous scan.
        int top = 0;
        int left = 0;
        int right = w;
        int bottom = h;
        boolean isSearching = true;
        // Topmost opaque row, with its leftmost opaque pixel recorded as topPoint.
        for (int y = 0; y < h; y++) {
            if (!isSearching) {
                break;
            }
            for (int x = 0; x < w; x++) {
                if (!isSearching) {
                    break;
                }
                int color = data[w * y + x];
                int alpha = Color.alpha(color);
                if (alpha > alphaThreshold) {
                    top = y;
                    topPoint[0] = x;
                    topPoint[1] = y;
                    isSearching = false;
                }
            }
        }
        isSearching = true;
        // Leftmost opaque column, with its topmost opaque pixel recorded.
        for (int x = 0; x < w; x++) {
            if (!isSearching) {
                break;
            }
            for (int y = 0; y < h; y++) {
                if (!isSearching) {
                    break;
                }
                int color = data[w * y + x];
                int alpha = Color.alpha(color);
                if (alpha > alphaThreshold) {
                    left = x;
                    leftPoint[0] = x;
                    leftPoint[1] = y;
                    isSearching = false;
                }
            }
        }
        isSearching = true;
        // Rightmost opaque column, with its topmost opaque pixel recorded; right is that column's
        // own index, not one past it.
        for (int x = w - 1; x >= 0; x--) {
            if (!isSearching) {
                break;
            }
            for (int y = 0; y < h; y++) {
                if (!isSearching) {
                    break;
                }
                int color = data[w * y + x];
                int alpha = Color.alpha(color);
                if (alpha > alphaThreshold) {
                    right = x;
                    rightPoint[0] = x;
                    rightPoint[1] = y;
                    isSearching = false;
                }
            }
        }
        isSearching = true;
        // Bottom opaque row, with its leftmost opaque pixel recorded.
        for (int y = h - 1; y >= 0; y--) {
            if (!isSearching) {
                break;
            }
            for (int x = 0; x <= w - 1; x++) {
                if (!isSearching) {
                    break;
                }
                int color = data[w * y + x];
                int alpha = Color.alpha(color);
                if (alpha > alphaThreshold) {
                    bottom = y;
                    bottomPoint[0] = x;
                    bottomPoint[1] = y;
                    isSearching = false;
                }
            }
        }
        // right and bottom are inclusive indexes, so for opaque pixels spanning columns 10 to 89
        // the rect runs from 10 to 89 and width() returns 79.
        rect.set(left, top, right, bottom);
    }

    public boolean shouldUseVariableRadius(int bitmapWidth, int bitmapHeight, int rr) {
        // Accepts a radius near half the icon size only while variable icons are on and the
        // current variable radius exceeds 40% of the mask's opaque width. For a 100-pixel-wide
        // bitmap, rr must exceed 40. getMaskRect loads and scans the mask file on every call.
        return bitmapWidth != 0 && bitmapHeight != 0 && variableIconEnabled && rr > bitmapWidth / 2 - 10 && rr > bitmapHeight / 2 - 10 && variableIconRadius / getMaskRect().width() > 0.4;
    }

    public void setVariableIconRadius(float radius) {
        AppLogger.debug("Launcher.IconStyleImageUtil", "changeVariableIconRadius radius:" + radius + ",variableIconMinRadius:" + variableIconMinRadius + ",variableIconMaxRadius:" + variableIconMaxRadius);
        // If the mask cannot be used, both bounds stay at unsetRadius, and any radius other than
        // the sentinel ends up as unsetRadius after the clamp.
        if (variableIconMinRadius == unsetRadius || variableIconMaxRadius == unsetRadius) {
            initMinAndMaxRadius();
        }

        // The sentinel is stored unclamped; otherwise, with min 8 and max 30, a radius of 40
        // becomes 30 and 5 becomes 8.
        if (radius != defaultRadiusSentinel) {
            if (radius > variableIconMaxRadius) {
                radius = variableIconMaxRadius;
            }

            if (radius < variableIconMinRadius) {
                radius = variableIconMinRadius;
            }
        }

        variableIconRadius = radius;
        // Set on every call, even when the value is unchanged; nothing in this class clears it.
        variableIconRadiusChanged = true;
        AppLogger.debug("Launcher.IconStyleImageUtil", "variableIconRadius:" + variableIconRadius + ", variableIconRadiusChange: " + variableIconRadiusChanged);
    }

    public final void computeDiagonals(double[] metrics, Rect rect, int[] alphas, Bitmap bm) {
        final int left = rect.left;
        final int right = rect.right;
        final int top = rect.top;
        final int bottom = rect.bottom;
        // search topLeft->bottomRight
        int[] bound1TopPoint = new int[2];
        int[] bound1BottomPoint = new int[2];
        // search topRight->bottomLeft
        int[] bound2TopPoint = new int[2];
        int[] bound2BottomPoint = new int[2];
        int width = bm.getWidth();
        int height = bm.getHeight();
        int[] data = new int[width * height];
        bm.getPixels(data, 0, width, 0, 0, width, height);

        // Walks at 45 degrees from the rect's top-left toward the bottom-right and stops at the
        // first opaque pixel. The loop ends at whichever of the x or y bounds is reached first, so
        // a non-square rect is walked only over its shorter side.
        for (int i = left, j = top; i < right && j < bottom; i++, j++) {
            if (((data[width * j + i] >> 24) & 0xFF) > alphaThreshold) {
                bound1TopPoint[0] = i;
                bound1TopPoint[1] = j;
                break;
            }
        }
        // The same walk from the bottom-right corner back toward the top-left.
        for (int i = right - 1, j = bottom - 1; i >= left && j >= top; i--, j--) {
            if (((data[width * j + i] >> 24) & 0xFF) > alphaThreshold) {
                bound1BottomPoint[0] = i;
                bound1BottomPoint[1] = j;
                break;
            }
        }

        // Walks from the top-right corner toward the bottom-left.
        for (int i = right - 1, j = top; i >= left && j < bottom; i--, j++) {
            if (((data[width * j + i] >> 24) & 0xFF) > alphaThreshold) {
                bound2TopPoint[0] = i;
                bound2TopPoint[1] = j;
                break;
            }
        }

        // Walks from the bottom-left corner toward the top-right.
        for (int i = left, j = bottom - 1; i < right && j >= top; i++, j--) {
            if (((data[width * j + i] >> 24) & 0xFF) > alphaThreshold) {
                bound2BottomPoint[0] = i;
                bound2BottomPoint[1] = j;
                break;
            }
        }
        // Each length is the distance between the two hits on one diagonal, and a walk that finds
        // nothing leaves its point at {0, 0}. A shape symmetric about both diagonals gives close
        // lengths, which calculateRadius tests.
        double lengthBound1 = Math.sqrt((bound1BottomPoint[0] - bound1TopPoint[0]) * (bound1BottomPoint[0] - bound1TopPoint[0]) + (bound1BottomPoint[1] - bound1TopPoint[1]) * (bound1BottomPoint[1] - bound1TopPoint[1]));
        double lengthBound2 = Math.sqrt((bound2BottomPoint[0] - bound2TopPoint[0]) * (bound2BottomPoint[0] - bound2TopPoint[0]) + (bound2BottomPoint[1] - bound2TopPoint[1]) * (bound2BottomPoint[1] - bound2TopPoint[1]));
        metrics[0] = lengthBound1;
        metrics[1] = lengthBound2;
    }

    public final int calculateRadius(int[] alphas, Bitmap bm, Rect rect, boolean isEdge, int threshold) {
        // Sizes come from the rect as passed in, before findOpaqueBounds overwrites it below; an
        // empty rect falls back to the bitmap size.
        int imgWidth = rect.width();
        int imgHeight = rect.height();
        int result = -1;
        if (imgWidth == 0 || imgHeight == 0) {
            imgWidth = bm.getWidth();
            imgHeight = bm.getHeight();
        }
        int diagonalDeviation = 0;
        int deviationX = -1;
        int deviationY = -1;
        double[] diagonals = new double[2];//承接两条对角线长度
        // From here on, rect is an output holding the opaque bounds, and the static edge points
        // are refreshed for the reads that follow.
        findOpaqueBounds(bm, rect);
        computeDiagonals(diagonals, rect, alphas, bm);
        //两条对角线长度差小于10时，使用上边点与左边点的x、y差值中的较大者
        if (Math.abs(diagonals[0] - diagonals[1]) < 10) {
            deviationX = Math.abs(topPoint[0] - leftPoint[0]);
            deviationY = Math.abs(topPoint[1] - leftPoint[1]);
            diagonalDeviation = Math.max(deviationX, deviationY);
        } else {
            // On this branch deviationX and deviationY stay -1, so the final difference test
            // always passes.
            diagonalDeviation = measureDeviation(bm);
        }

        double ratio = 0;
        //有效区域长边与短边之比
        if (rect.width() > rect.height()) {
            ratio = rect.width() * 1.0f / rect.height();
        } else {
            ratio = rect.height() * 1.0f / rect.width();
        }

        //宽高比与圆角计算结果在合理范围内时，返回计算结果
        if (ratio < 1.1f && (diagonalDeviation < imgWidth / 3 && diagonalDeviation < imgHeight / 3
                || shouldUseVariableRadius(imgWidth, imgHeight, diagonalDeviation) || isEdge) && Math.abs(deviationX - deviationY) < 11) {
            // Reached, for example, with a 100x100 area and a deviation of 20, since 20 < 33. A
            // deviation of 40 needs shouldUseVariableRadius or edge mode. The aspect ratio must
            // also stay below 1.1, and the x and y deviations must be within 10 of each other.
            return diagonalDeviation;
        }
        // -1 means no acceptable radius was derived.
        return result;
    }

    public int getDefaultRadiusValue() {
        String radius = VirtualSystemThemeUtils.getDefaultVariableIconRadius();
        int defaultValue = 0;
        // "NULL" is the theme's marker for no value, so the system integer resource is tried
        // instead. If that lookup throws, the fallback is ceil(45 × density / 3), for example 45
        // at density 3.0 and 42 at density 2.75.
        if ("NULL".equals(radius)) {
            Resources res = LauncherApplication.getInstance().getResources();
            try {
                int identify = Resources.getSystem().getIdentifier("variable_icon_radius_default", "integer", "vivo");
                defaultValue = Resources.getSystem().getInteger(identify);
            } catch (Exception e) {
                defaultValue = (int) Math.ceil((45 * res.getDisplayMetrics().density) / 3.0);
            }

        } else {
            try {
                // A non-numeric theme string throws NumberFormatException and takes the same
                // density fallback.
                defaultValue = Integer.valueOf(radius);
            } catch (Exception e) {
                AppLogger.debugWithThrowable(tag, "getDefaultRaduisValue ex", e);
                defaultValue = (int) Math.ceil((45 * LauncherApplication.getInstance().getResources().getDisplayMetrics().density) / 3.0);
            }
        }
        AppLogger.debug(tag, "defaultValue:" + defaultValue);
        return defaultValue;
    }

    public Rect getMaskRect() {
        Bitmap tempMask = BitmapUtils.loadFileIcon(VirtualSystemThemeUtils.getLocalThemeRoot() + "launcher/icon_mask.png", "VSGetMaskRect");
        Rect tempMaskRect = new Rect();
        // A null mask yields an empty rect.
        if (tempMask != null) {
            findOpaqueBounds(tempMask, tempMaskRect);
        }
        return tempMaskRect;
    }

    public int getMaxRadius() {
        return variableIconMaxRadius;
    }

    public int getMinRadius() {
        return variableIconMinRadius;
    }

    public void initMinAndMaxRadius() {
        Bitmap bgIcon = BitmapUtils.loadFileIcon(VirtualSystemThemeUtils.getLocalThemeRoot() + "launcher/icon_mask.png", "VSGetMinAndMaxRadius");
        Resources resources = Resources.getSystem();
        // The mask is scaled to a square of the system icon size dimension, so the radii are
        // measured at that size.
        int dimension = (int) resources.getDimension(resources.getIdentifier("scene_app_icon_size", "dimen", "vivo"));
        // When the mask is null or has zero size, nothing is set and both bounds keep their
        // previous values.
        if (bgIcon != null && bgIcon.getWidth() > 0 && bgIcon.getHeight() > 0) {
            Bitmap temp = Bitmap.createScaledBitmap(bgIcon, dimension, dimension, true);
            Rect mSafeRect = new Rect();
            String minRadius = VirtualSystemThemeUtils.getMinVariableIconRadius();
            String maxRadius = VirtualSystemThemeUtils.getMaxVariableIconRadius();
            try {
                // The min must be computed first, because the max derived from the mask reads
                // mSafeRect, which is filled here when the min did not fill it.
                variableIconMinRadius = "NULL".equals(minRadius) ? getRadiusFromBitmap(temp, mSafeRect, true) : Integer.valueOf(minRadius);
                if (mSafeRect.isEmpty()) {
                    findOpaqueBounds(temp, mSafeRect);
                }
                // Derived from the mask, the max is half the opaque width plus one; for example, a
                // width of 160 gives 81.
                variableIconMaxRadius = "NULL".equals(maxRadius) ? (mSafeRect.width() / 2) + 1 : Integer.valueOf(maxRadius);
            } catch (Exception e) {
                AppLogger.debugWithThrowable(tag, "getMinAndMaxRadius ex ", e);
                variableIconMinRadius = getRadiusFromBitmap(temp, mSafeRect, true);
                variableIconMaxRadius = (mSafeRect.width() / 2) + 1;
            }
            // Integer arithmetic, so a max of 81 gives 81 × 60 / 45 = 108.
            variableIconLimit = variableIconMaxRadius * 60 / 45;
            temp.recycle();
        }
    }

    public final int getOpaqueBounds(Bitmap bm, Rect rect) {
        // Returns the radius from calculateRadius in non-edge mode and leaves rect holding the
        // opaque bounds.
        return getRadiusFromBitmap(bm, rect, false);
    }

    public int getRadiusFromBitmap(Bitmap bm, Rect rect, boolean isEdgeMode) {
        return getRadiusFromPixels(bm, rect, isEdgeMode, alphaThreshold);
    }

    public int getRadiusFromPixels(Bitmap bm, Rect rect, boolean isEdgeMode, int alpha) {
        // The pixel copy is handed on to calculateRadius, with alpha passed as its threshold
        // argument.
        int[] alphas = new int[bm.getWidth() * bm.getHeight()];
        bm.getPixels(alphas, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
        return calculateRadius(alphas, bm, rect, isEdgeMode, alpha);
    }

    public int getSavedRadius(int defaultValue) {
        ContentResolver res = LauncherApplication.getInstance().getContentResolver();
        String themeNum = VirtualSystemThemeUtils.getVariableIconRadiusThemeNum();
        // The key is the base name, suffixed with the theme number unless the theme reports
        // "NULL"; defaultValue is returned when the setting is absent.
        return Settings.System.getInt(res, "variable_icons_raduis" + ("NULL".equals(themeNum) ? "" : themeNum), defaultValue);
    }

    public float getVariableIconRadius() {
        return variableIconRadius;
    }

    public void updateRadius() {
        // Zero means unset, as at start or after resetRadius; a non-zero radius is kept without
        // rereading settings.
        if (getVariableIconRadius() == 0) {
            int radius = getSavedRadius(getDefaultRadiusValue());
            // The sentinel -10 marks the default choice, and setVariableIconRadius stores it
            // without clamping.
            isDefaultRadius = (radius == defaultRadiusSentinel);
            setVariableIconRadius(radius);
        }
    }

    /** Drops the cached icon images, so the next icon is measured again after a style change. */
    public void clearIconCache() {
        cacheValid = false;
        cachedBitmap = null;
        cachedDrawable = null;
    }

    /** Drops the cached mask measurements, so the next mask is measured again. */
    public void clearMaskCache() {
        cachedMaskWidth = -1;
        cachedMaskRadius = -1;
        maskRect.setEmpty();
    }

    public void resetRadius() {
        // Makes the next updateRadius reload the saved value from settings.
        variableIconRadius = 0;
    }
}
