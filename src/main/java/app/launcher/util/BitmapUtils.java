/*
 * Decodes, scales, crops, greys and composes launcher icon bitmaps. Most transforms wrap the
 * source in TargetDensityDrawable and draw it into a fresh ARGB_8888 bitmap through a canvas set
 * up by CanvasUtils.prepareCanvas. They put the drawable's bounds back afterwards.
 * shouldScaleIcons both decides whether file icons shrink and writes the shared iconScale field,
 * which loadFileIcon reads right after calling it. loadIconBitmap walks a chain of theme
 * directories through loadFileIcon.
 */
package app.launcher.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.example.iconredrawmanager.IconRedrawManager;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;

import app.feature.LauncherEnvironment;
import app.display.DisplayHelper;
import app.graphics.CanvasUtils;
import app.iconstyle2.IconScaleStyleManager;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.log2.AppLogger;
import app.services.SystemPropertyReader;
import launcher.layout.LauncherDimens;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = "Launcher.VSBitmapUtils";
    /**
     * Created on the first themed call for style 5 or 6 and reused afterwards, keeping the base
     * path and style of that first call.
     */
    public static IconRedrawManager redrawManager = null;
    /**
     * Written by each branch of shouldScaleIcons that returns true; a false result leaves the last
     * value in place.
     */
    public static float iconScale = 0.75f;
    /**
     * Shared by all toGrayscale callers, who hold its monitor while it points at a target bitmap.
     */
    public static final Canvas scratchCanvas = new Canvas();

    public static Bitmap loadResourceIcon(Resources res, int id, String path) {
        return BitmapFactory.decodeResource(res, id);
    }

    public static Bitmap decodeBytesRange(byte[] data, int offset, int len, String lable) {
        return BitmapFactory.decodeByteArray(data, offset, len, null);
    }

    public static Bitmap decodeBytes(byte[] data, String label){
        // Null and empty arrays return null before BitmapFactory is reached.
        if (data == null) return null;
        if (data.length == 0) return null;

        return decodeBytesRange(data, 0, data.length, label);
    }


    public static Bitmap loadFileIcon(String path, String label) {
        Bitmap result = BitmapFactory.decodeFile(path);
        if (result != null) {
            // shouldScaleIcons must run first, because it sets the iconScale value read on the
            // next line.
            if (shouldScaleIcons()) {
                result = scaleIfNeeded(result, iconScale);
            }
        }
        return result;
    }

    public static Drawable toGrayscale(Drawable drawable) {
        Drawable toGrayscale;
        // The source is always a fresh bitmap drawn from the drawable, so recycling it below
        // leaves the caller's drawable intact.
        Bitmap src = drawableToBitmap(drawable);
        if (src == null) {
            return null;
        }
        synchronized (scratchCanvas) {
            Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            scratchCanvas.setBitmap(dst);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ColorMatrix saturation = new ColorMatrix();
            saturation.reset();
            // Saturation 0 turns every color into gray while keeping alpha.
            saturation.setSaturation(0.0f);
            paint.setColorFilter(new ColorMatrixColorFilter(saturation));
            paint.setAlpha(255);
            scratchCanvas.drawBitmap(src, 0.0f, 0.0f, paint);
            // Detaching the target before leaving the lock keeps the shared canvas from drawing
            // into this result later.
            scratchCanvas.setBitmap(null);
            src.recycle();
            toGrayscale = new TargetDensityDrawable(dst);
        }
        return toGrayscale;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        byte[] buffer = null;
        if (bitmap == null) return null;
        // The initial capacity is the uncompressed ARGB size, e.g. 4 × 48 × 48 = 9216 bytes; the
        // stream grows past it if needed.
        int count = 4 * bitmap.getWidth() * bitmap.getHeight();
        ByteArrayOutputStream dst = new ByteArrayOutputStream(count);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, dst);
            dst.flush();
            // On IOException the buffer stays null and null is returned; the stream is closed
            // either way.
            buffer = dst.toByteArray();
        } catch (IOException e) {

        } finally {
            Utilities2.closeQuietly(dst);
        }

        return  buffer;
    }

    public static Bitmap composeWithStyle(Bitmap bitmap, int style){
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return composeIconLayout(bitmap, width, height,style);
    }

    /**
     * Cuts the symbol area out of a pre-rendered shortcut image and redraws it, offset and
     * stretched, onto a new bitmap sized from dstWidth and dstHeight. A null bitmap or a
     * non-positive size returns null.
     */
    public static Bitmap composeIconLayout(Bitmap bitmap, int dstWidth, int dstHeight, int style) {
        int cellSpanX = 1;
        if (bitmap == null || dstWidth <= 0 || dstHeight <= 0) return null;
        int cellSpanY = 1;
        // Style picks the cell span: 3 gives 1×1, 4 gives 2×1, 5 gives 1×2, 6 gives 2×2, and any
        // other value keeps 1×1.
        switch (style) {
            case 3:
                cellSpanX = 1;
                cellSpanY = 1;
                break;
            case 4:
                cellSpanX = 2;
                cellSpanY = 1;
                break;
            case 5:
                cellSpanX = 1;
                cellSpanY = 2;
                break;
            case 6:
                cellSpanX = 2;
                cellSpanY = 2;
                break;
        }
        // Grid type 4 keeps the 0.8 output scale and every other grid uses 1.0. pixelSize, chosen
        // per icon layout and grid, becomes the vertical drawing offset.
        float iconscale = 0.8f;
        int pixelSize = 0;
        if (IconScaleStyleManager.getInstance().isSmallIconLayout()) {
            if (LauncherDimens.getGridType() == 4) {
                pixelSize = IconMaskCalculator.getInstance().getMedium5x9_11Top2();
            } else {
                pixelSize = IconMaskCalculator.getInstance().getMedium4x7_11Top();
                iconscale = 1.0f;
            }
        } else if (IconScaleStyleManager.getInstance().isLargeIconLayout()) {
            if (LauncherDimens.getGridType() == 4) {
                pixelSize = IconMaskCalculator.getInstance().getSmall5x9_11TopValue();
            } else {
                pixelSize = IconMaskCalculator.getInstance().getSmall4x7_11TopValue();
                iconscale = 1.0f;
            }
        } else if (LauncherDimens.getGridType() == 4) {
            pixelSize = IconMaskCalculator.getInstance().getBig5x9_11TopValue();
        } else {
            pixelSize = IconMaskCalculator.getInstance().getBig4x7_11TopValue();
            iconscale = 1.0f;
        }
        int iconWidth = IconScaleStyleManager.getInstance().getIconSize(cellSpanX,cellSpanY);
        // The drawing area is the spanned cells minus iconWidth on each side: cell width 120, span
        // 2 and iconWidth 16 give 240 − 32 = 208.
        int scaleCellWidth = LauncherEnvironment.getInstance().getCellWidth()*cellSpanX - iconWidth*2;
        int scaleCellHeight = LauncherEnvironment.getInstance().getCellHeight()*cellSpanY - iconWidth*2;
        int rawSymbolWidth = LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.vs_shortcut_symbol_width);
        int rawSymbolHeight = LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.vs_shortcut_symbol_height);
        int symbolMargin = LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.vs_shortcut_symbol_margin);
        int maskWidth = rawSymbolWidth*cellSpanX;
        int maskHeight = rawSymbolHeight*cellSpanY;

        // The crop runs from symbolMargin to maskWidth − symbolMargin (and likewise vertically),
        // so the source must reach that far or createBitmap throws.
        Bitmap originBitmap = Bitmap.createBitmap(bitmap, symbolMargin, symbolMargin, maskWidth - symbolMargin*2, maskHeight-symbolMargin*2);
        BitmapDrawable tmp = new TargetDensityDrawable(originBitmap);
        Canvas canvas = new Canvas();
        CanvasUtils.prepareCanvas(canvas);

        // Output size truncates after scaling: a 200 × 200 target at 0.8 gives 160 × 160.
        Bitmap resultBitmap = Bitmap.createBitmap((int)(dstWidth*iconscale), (int)(dstHeight*iconscale), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(resultBitmap);
        Rect bounds = tmp.getBounds();
        // The drawing is shifted right by iconWidth and down by pixelSize, so the bounds below
        // start at that shifted origin.
        canvas.translate(iconWidth,pixelSize);
        tmp.setBounds(0,0,scaleCellWidth,scaleCellHeight);
        tmp.draw(canvas);
        tmp.setBounds(bounds);
        originBitmap.recycle();
        return resultBitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // Drawables without an intrinsic size, such as a plain color reporting −1, yield null
        // rather than a zero-sized bitmap.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
          bitmap = drawToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return bitmap;
    }

    public static Bitmap scaleTo(Bitmap bitmap, int dstWidth, int dstHeight) {
        Canvas canvas;
        // Invalid targets and an already matching size return the input instance itself, so
        // recycling the input would also destroy the result.
        if (bitmap == null || dstWidth <= 0 || dstHeight <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth()== dstWidth && bitmap.getHeight() == dstHeight) return bitmap;

        BitmapDrawable drawable = new TargetDensityDrawable(bitmap);
        canvas = new Canvas();
        CanvasUtils.prepareCanvas(canvas);
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        Rect bounds = drawable.getBounds();
        drawable.setBounds(0,0,dstWidth, dstHeight);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        return result;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) return null;
        BitmapDrawable dr = new TargetDensityDrawable(bitmap);
        Canvas canvas = new Canvas();
        CanvasUtils.prepareCanvas(canvas);
        // Sizes truncate toward zero: 45 × 45 at 0.5 gives 22 × 22. A scale that leaves either
        // side at 0 makes createBitmap throw.
        int dstWidth = (int)(width*scale);
        int dstHeight = (int)(height*scale);
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        Rect bounds = dr.getBounds();
        dr.setBounds(0,0,dstWidth, dstHeight);
        dr.draw(canvas);
        dr.setBounds(bounds);
        return result;
    }

    /**
     * Always returns a new bitmap and never the input; a null input or a non-positive side gives
     * null.
     */
    public static Bitmap scaleBitmapCopy(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) return null;
        BitmapDrawable dr = new TargetDensityDrawable(bitmap);
        Canvas canvas = new Canvas();
        CanvasUtils.prepareCanvas(canvas);
        int dstWidth = (int)(width*scale);
        int dstHeight = (int)(height*scale);
        Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(result);
        Rect bounds = dr.getBounds();
        dr.setBounds(0,0,dstWidth, dstHeight);
        dr.draw(canvas);
        dr.setBounds(bounds);
        return result;
    }

    /**
     * A null drawable yields a blank transparent bitmap of the requested size.
     */
    public static Bitmap drawToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        CanvasUtils.prepareCanvas(canvas);
        if (drawable != null) {
            // The bounds snapshot is restored after drawing, so the drawable keeps the bounds it
            // had before this call.
            Rect bounds = drawable.copyBounds();
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            drawable.setBounds(bounds);
        }
        return bitmap;
    }


    /**
     * Crops to the smallest box holding every non-zero pixel; a fully transparent bitmap returns
     * null. On a 10 × 10 bitmap whose non-zero pixels lie in columns 2–5 and rows 3–7, the scans
     * find left 2, right 5, top 3, bottom 7 and return 4 × 5. Because the test below is strict, a
     * visible area one pixel wide or tall also returns null.
     */
    public static final Bitmap trimTransparent(Bitmap bitmap){
        int left = -1, top = -1, right = -1, bottom = -1;

        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Each scan stops at the first column or row holding a non-zero pixel; the -1 check in the
        // outer loop ends it.
        for (int x = 0; x < w && left == -1; x++)
            for (int y = 0; y < h; y++)
                if (pixels[bitmap.getWidth() * y + x] != 0) {
                    left = x; break;
                }

        for (int y = 0; y < h && top == -1; y++)
            for (int x = 0; x < w; x++)
                if (pixels[bitmap.getWidth() * y + x] != 0) {
                    top = y; break;
                }

        for (int x = w - 1; x >= 0 && right == -1; x--)
            for (int y = 0; y < h; y++)
                if (pixels[bitmap.getWidth() * y + x] != 0) {
                    right = x; break;
                }

        for (int y = h - 1; y >= 0 && bottom == -1; y--)
            for (int x = w - 1; x >= 0; x--)
                if (pixels[bitmap.getWidth() * y + x] != 0) {
                    bottom = y; break;
                }

        AppLogger.debug("VSBitmapUtils", "filterBitmapAlpha left " + left + " top " + top + " right " + right + " bottom " + Integer.valueOf(bottom));

        if (right > left && bottom > top) {
            w = right - left + 1;
            h = bottom - top + 1;
            int[] cropPixel = new int[w * h];
            int index = 0;
            for (int y = top; y <= bottom; y++)
                for (int x = left; x <= right; x++) {
                    cropPixel[index] = pixels[bitmap.getWidth() * y + x];
                    index++;
                }
            return Bitmap.createBitmap(cropPixel, w, h, Bitmap.Config.ARGB_8888);
        }

        return null;
    }

    /**
     * Nothing scales unless the theme style is reported missing. The first matching device check
     * then wins in the order shown. The last branch scales only on large screens that fail the
     * 1440 height check.
     */
    public static boolean shouldScaleIcons() {
        if (!VirtualSystemThemeUtils.isStyleMissing()) {
            return false;
        }
        // For these two product names, an enabled theme turns scaling off and leaves iconScale
        // unchanged.
        if (((String) SystemPropertyReader.getProperty("ro.product.name", "")).equals("PD2171") || ((String) SystemPropertyReader.getProperty("ro.product.name", "")).equals("PD2217")) {
            if (VirtualSystemThemeUtils.isThemeEnabled()) {
                return false;
            }
            iconScale = 0.75f;
            return true;
        } else if (DisplayHelper.getInstance().isDevice520()) {
            iconScale = 0.8125f;
            return true;
        } else if (DisplayHelper.getInstance().isHeight1260()) {
            iconScale = 0.85714287f;
            return true;
        } else if (DisplayHelper.getInstance().isHeight1216()) {
            iconScale = 0.875f;
            return true;
        } else if (isPd2354Scaled()) {
            iconScale = 0.6666667f;
            return true;
        } else {
            boolean shouldScale = LauncherEnvironment.getInstance().isLargeScreen() && !DisplayHelper.getInstance().isHeight1440();
            if (shouldScale) {
                iconScale = 0.75f;
            }
            return shouldScale;
        }
    }

    /**
     * Only an exact 1.0 returns the input; other factors go through scaleTo with truncated sizes,
     * so 144 × 144 at 0.75 becomes 108 × 108. icon must not be null.
     */
    public static Bitmap scaleIfNeeded(Bitmap icon, float scale) {
        if (scale == 1.0f) {
            return icon;
        }
        int width = icon.getWidth();
        int height = icon.getHeight();
        return scaleTo(icon, (int) (width * scale), (int) (height * scale));
    }

    public static boolean isPd2354Scaled() {
        String model = LauncherEnvironment.getInstance().getDesktopConfigHelper().getModel();
        // A null model counts as no match; otherwise the model must contain the token and the
        // display must pass the 720 height check.
        if (model != null && model.contains("PD2354") && DisplayHelper.getInstance().isHeight720()) {
            AppLogger.debug(TAG, "createDynamicIcon: isPD2354 720p scaled..");
            return true;
        }
        return false;
    }

    /**
     * Removes iconInset from the left and, in the large icon layout, iconInset2 from the top
     * (iconInset otherwise). Width and height always shrink by 2 × iconInset. For example, 100 ×
     * 100 with insets 8 and 12 in the large layout gives 84 × 84 starting at (8, 12).
     */
    public static Bitmap cropInset(Bitmap bmp, int iconInset, int iconInset2) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        return Bitmap.createBitmap(bmp, iconInset, IconScaleStyleManager.getInstance().isLargeIconLayout() ? iconInset2 : iconInset, width - (iconInset * 2), height - (iconInset * 2), null, false);
    }

    /**
     * Tries directories in a fixed order and returns the first file that decodes; each attempt
     * goes through loadFileIcon, so a found icon is scaled by shouldScaleIcons' rules.
     */
    public static Bitmap loadIconBitmap(String prefix, String styleFile, int style, String packageName, int dstWidth, int dstHeight, String from) {
        Bitmap result = null;

        String orignPath = "/system/etc/custom/localtheme/style/" + style + "/icons/";
        String downloadPath = VirtualSystemThemeUtils.getDownloadPath() + style + "/icons/";

        if (VirtualSystemThemeUtils.isOriginOsTheme() && (dstWidth != 1 || dstHeight != 1)) {
            // Styles 5 and 6 come from the redraw manager rather than files, and its result is
            // returned directly.
            if(style == 5 || style == 6) {
                if(redrawManager == null) {
                    redrawManager = new IconRedrawManager(LauncherApplication.getInstance(), VirtualSystemThemeUtils.getThemeBasePath(), 10, style, true);
                }
                boolean isWeatherPkg = false;
                int weatherIconId = -1;
                if ("com.vivo.weather".contains(packageName)) {
                    isWeatherPkg = true;
                    weatherIconId = 1;
                }
                return redrawManager.createIconBitmap(LauncherApplication.getInstance(), packageName, null, false, dstWidth, dstHeight, isWeatherPkg, weatherIconId, style);
            }
            // Themed order: downloaded style folder, then the caller's prefix; the system style
            // folder is skipped here.
            result = loadFileIcon(downloadPath + styleFile, from);
            if(result != null) return result;
            result = loadFileIcon(prefix + styleFile, from);
            return result;
        } else {
            // Plain order: downloaded style folder, system style folder, caller's prefix, and,
            // when prefix contains the theme data path below, the system theme folder for the
            // current style directory.
            result = loadFileIcon(downloadPath + styleFile, from);
            if(result != null) return result;
            result = loadFileIcon(orignPath + styleFile, from);
            if (result != null) return result;
            result = loadFileIcon(prefix + styleFile, from);
            if (result != null) return result;
            if (prefix != null && prefix.contains("/data/bbkcore/theme/")) {
                String absolutePath = "/system/etc/theme/" + VirtualSystemThemeUtils.getStyleDirectory() + style + "/icons/" + styleFile;
                return loadFileIcon(absolutePath, from);
            }
            return result;
        }
    }
}
