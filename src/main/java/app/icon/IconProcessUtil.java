/*
 * Static helpers that turn drawables into bitmaps, dim them, load the calendar background and
 * shortcut icons, and lay a clone badge over an app icon. The badge composers call
 * measureSymmetricRadius, which reads all pixels and runs computeContentBounds before
 * measureCornerDistances. computeContentBounds fills the caller's Rect and the static topPoint and
 * leftPoint arrays, which computeSymmetricRadius then reads, so that order must hold. A radius of
 * -1 together with Utilities2.isCustomLayoutEnabled() makes the composers shift the badge by the
 * gap between the content's right and bottom extents. drawableToBitmap and renderDrawableToBitmap
 * draw through the one static mCanvas, and the alpha scans share the static alphaThreshold, so
 * every call shares this static state.
 */
package app.icon;

import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.launcher.util.BitmapUtils;
import app.launcher.util.TargetDensityDrawable;
import app.windowmanager.IconRedrawReflection;
import app.feature.LauncherEnvironment;
import app.services.SystemServiceCache;
import app.ixvivex.ComponentUtils;
import app.graphics.CanvasUtils;
import app.log2.AppLogger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.vivo.content.ImageUtil;
import com.vivo.privacylauncher.R;

public class IconProcessUtil {

    /**
     * Shared by drawableToBitmap and renderDrawableToBitmap, which rebind it to each new bitmap;
     * after a call it stays bound to the bitmap it last returned.
     */
    public static Canvas mCanvas = new Canvas();
    /**
     * Alpha cutoff for computeContentBounds and measureCornerDistances: a pixel counts as content
     * only when its alpha is above 100, so alpha 100 itself is treated as transparent. isOpaque
     * uses its own sign-bit test instead.
     */
    public static int alphaThreshold = 100;
    private static final String LOG_TAG = "IconProcessUtil";

    /**
     * 最上方与最左侧首个不透明像素的坐标
     */
    public static int[] topPoint = new int[2];
    /**
     * Both arrays are overwritten by each computeContentBounds call that finds content and are
     * read right after by computeSymmetricRadius; a fully transparent bitmap leaves the values
     * from the previous call in place.
     */
    public static int[] leftPoint = new int[2];


    /**
     * 按屏幕密度从主题资源目录加载日历背景，加载失败时使用内置资源
     */
    public static Bitmap loadCalendarBackground(Context context) {

        Bitmap bitmap;

        ComponentName componentName = LauncherComponents.calendarActivity;
        float density = context.getResources().getDisplayMetrics().density;
        StringBuilder sb = new StringBuilder();

        sb.append(ComponentUtils.getResourceRootPath());

        sb.append(componentName.getPackageName()).append("/").append("res/");
        // The density must equal 1.5, 2.0, 3.0 or 4.0 exactly; for any other value, such as 2.625,
        // no folder or file name is appended and the path ends at res/. Example at 3.0: root +
        // package + /res/drawable-sw360dp-xxhdpi/calendar_bg.png.
        if (density == 1.5) {
            sb.append("drawable-sw360dp-hdpi/").append("calendar_bg.png");
        } else if (density == 2.0) {
            sb.append("drawable-sw360dp-xhdpi/").append("calendar_bg.png");
        } else if (density == 3.0) {
            sb.append("drawable-sw360dp-xxhdpi/").append("calendar_bg.png");
        } else if (density == 4.0) {
            sb.append("drawable-sw360dp-xxxhdpi/").append("calendar_bg.png");
        }
        bitmap = BitmapUtils.loadFileIcon(sb.toString(), "VSObtainCalendar_1");
        // Whenever the file load returns null, including on the unmatched-density path, the
        // bundled R.drawable.calendar_bg is used instead.
        if (bitmap == null) {
            bitmap = BitmapUtils.loadResourceIcon(context.getResources(), R.drawable.calendar_bg,
                    "VSObtainCalendar_2");
        }

        return bitmap;
    }

    /**
     * 测量icon对角线长度
     */
    public static void measureCornerDistances(double[] rrLengths, Rect validBound, int[] points, Bitmap bitmap) {
        // 裁切框上下左右端坐标初始化
        int topEnd;
        // Walks four 45-degree diagonals inward from the corners of validBound and keeps the first
        // pixel on each whose alpha exceeds alphaThreshold. rrLengths receives the lengths of A-B
        // (top-left to bottom-right) and C-D (top-right to bottom-left). A corner with no hit
        // stays at (0,0).
        int xEnd;
        int startIndex;

        // 裁切框上下左右端坐标
        int left = validBound.left;
        int right = validBound.right;
        int top = validBound.top;
        int bottom = validBound.bottom;

        int[] pointA = new int[2];
        int[] pointB = new int[2];
        int[] pointC = new int[2];
        int[] pointD = new int[2];

        // 长宽
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int[] imgPixels = new int[width * height]; // 申请空间用来存储位图的像素
        bitmap.getPixels(imgPixels, 0, width, 0, 0, width, height);

        // a图标left-top 角最远端坐标
        startIndex = top;
        // Each step moves one pixel right and one pixel down. The walk stops at whichever of right
        // or bottom comes first, so on a non-square bound it covers only the shorter side's
        // length.
        for (int start = left; start < right && startIndex < bottom; start++) {
            if (((imgPixels[(startIndex * width) + start] >> 24) & 0xFF) > alphaThreshold) {
                pointA[0] = start;
                pointA[1] = startIndex;
                break;
            }
            startIndex++;
        }

        // b图标bottom-right 角最远端坐标
        topEnd = bottom - 1;
        xEnd = right - 1;
        while (xEnd >= left && topEnd >= top) {
            if (((imgPixels[(topEnd * width) + xEnd] >> 24) & 0xFF) > alphaThreshold) {
                pointB[0] = xEnd;
                pointB[1] = topEnd;
                break;
            }
            topEnd--;
            xEnd--;
        }

        // c图标top-right 角最远端坐标
        startIndex = top;
        // C walks left and down from (right, top), and D below walks right and up from (left,
        // bottom - 1).
        xEnd = right;
        while (xEnd >= left && startIndex < bottom) {
            if (((imgPixels[(startIndex * width) + xEnd] >> 24) & 0xFF) > alphaThreshold) {
                pointC[0] = xEnd;
                pointC[1] = startIndex;
                break;
            }
            startIndex++;
            xEnd--;
        }

        // d图标bottom-left 角最远端坐标
        topEnd = bottom - 1;
        startIndex = left;
        while (startIndex < right && topEnd >= top) {
            if (((imgPixels[(topEnd * width) + startIndex] >> 24) & 0xFF) > alphaThreshold) {
                pointD[0] = startIndex;
                pointD[1] = topEnd;
                break;
            }
            startIndex++;
            topEnd--;
        }
        // 计算对角线长度
        double length_ab = Math.sqrt((((pointB[0] - pointA[0]) * (pointB[0] - pointA[0])) + ((pointB[1] - pointA[1]) * (pointB[1] - pointA[1]))));
        // Example: A at (10,10) and B at (89,89) give sqrt(79² + 79²) ≈ 111.7. For an evenly
        // rounded square, C-D comes out about the same, which computeSymmetricRadius tests.
        double length_cd = Math.sqrt((((pointD[0] - pointC[0]) * (pointD[0] - pointC[0])) + ((pointD[1] - pointC[1]) * (pointD[1] - pointC[1]))));

        rrLengths[0] = length_ab;
        rrLengths[1] = length_cd;
    }

    /**
     * 计算位图不透明区域的坐标值
     */
    public static void computeContentBounds(Bitmap boolMapResource, Rect bounds) {
        // A null bitmap leaves bounds, topPoint and leftPoint untouched.
        if (boolMapResource == null) {
            return;
        }
        int[] pixels = new int[boolMapResource.getWidth() * boolMapResource.getHeight()];
        boolMapResource.getPixels(pixels, 0, boolMapResource.getWidth(), 0, 0,
                boolMapResource.getWidth(), boolMapResource.getHeight());

        int tempWidth = boolMapResource.getWidth();
        int tempHeight = boolMapResource.getHeight();
        // These defaults hold when no pixel passes the threshold, giving (0, 0, width, height).
        // When content is found, right and bottom are the indices of the last content column and
        // row, so they are inclusive and bounds.width() is one less than the content's pixel
        // width. Example: content spanning pixels 10..89 of a 100-pixel icon gives (10, 10, 89,
        // 89), width 79.
        int top = 0, left = 0, right = tempWidth, bottom = tempHeight;
        boolean breakFlag = true;
        // Row-major scan from the top; the first hit gives top and, as topPoint, the leftmost
        // content pixel on that row.
        for (int i = 0; i < tempHeight && breakFlag; i++) {
            for (int j = 0; j < tempWidth && breakFlag; j++) {
                int pixelValue = pixels[tempWidth * i + j];
                if (Color.alpha(pixelValue) > alphaThreshold) {
                    top = i;
                    topPoint[0] = j;
                    topPoint[1] = i;
                    breakFlag = false;
                }
            }
        }
        breakFlag = true;
        // Column-major scan from the left; the first hit gives left and, as leftPoint, the highest
        // content pixel in that column.
        for (int i = 0; i < tempWidth && breakFlag; i++) {
            for (int j = 0; j < tempHeight && breakFlag; j++) {
                if (Color.alpha(pixels[tempWidth * j + i]) > alphaThreshold) {
                    left = i;
                    leftPoint[0] = i;
                    leftPoint[1] = j;
                    breakFlag = false;
                }
            }
        }
        breakFlag = true;
        int startIndex = tempWidth - 1;
        for (int i = startIndex; i >= 0 && breakFlag; i--) {
            for (int j = 0; j < tempHeight && breakFlag; j++) {
                if (Color.alpha(pixels[tempWidth * j + i]) > alphaThreshold) {
                    right = i;
                    breakFlag = false;
                }
            }
        }
        breakFlag = true;
        // Bottom-up row scan; the column limit startIndex is width - 1 inclusive, so every column
        // is checked.
        for (int i = tempHeight - 1; i >= 0 && breakFlag; i--) {
            for (int j = 0; j <= startIndex && breakFlag; j++) {
                if (Color.alpha(pixels[tempWidth * i + j]) > alphaThreshold) {
                    bottom = i;
                    breakFlag = false;
                }
            }
        }
        bounds.set(left, top, right, bottom);
    }

    /**
     * 计算对称半径
     */
    public static int computeSymmetricRadius(int[] pixels, Bitmap bitmap, Rect validBound) {
        // Returns a corner radius when the content looks like a near-square, evenly rounded shape,
        // else -1. validBound is overwritten by computeContentBounds before use, and that call
        // must come first because it also refreshes topPoint and leftPoint.
        boolean symmetrical = true;
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();

        double[] rrLengths = new double[2];

        computeContentBounds(bitmap, validBound);
        measureCornerDistances(rrLengths, validBound, pixels, bitmap);

        // Diagonals that differ by 10 pixels or more mark the shape as asymmetric.
        if (Math.abs(rrLengths[0] - rrLengths[1]) >= 10) {
            symmetrical = false;
        }
        // On a rounded square with corner radius r, the topmost content pixel sits about r right
        // of the left edge and the leftmost sits about r below the top, so both differences
        // approximate r. Example: topPoint (30,10) and leftPoint (10,30) give radiusX = radiusY =
        // 20.
        int radiusX = Math.abs(topPoint[0] - leftPoint[0]);
        int radiusY = Math.abs(topPoint[1] - leftPoint[1]);

        float len;
        int widthOrLength = 0;
        // len is the longer bound side and widthOrLength the shorter; their float ratio must stay
        // below 1.1. A zero shorter side makes the ratio infinite or NaN, both of which fail the
        // test and yield -1.
        if (validBound.width() > validBound.height()) {
            len = validBound.width() * 1.0f;
            widthOrLength = validBound.height();
        } else {
            len = validBound.height() * 1.0f;
            widthOrLength = validBound.width();
        }
        int minRadius = Math.min(radiusX, radiusY);

        AppLogger.info(LOG_TAG, "isSymmetrical : " + symmetrical + ", width is: " + imgWidth + ",height is: "
                + imgHeight + ", radiusX is: " + radiusX + ", radiusY is:" + radiusY);
        // Worked case on a 100x100 bitmap with bounds (10,10,89,89) and corner radius 20: the
        // diagonals match, the ratio is 1.0, 20 is below the quarter-size limit of 25, and the
        // radii agree, so 20 is returned. A circle with the same bounds gives topPoint near
        // (50,10) and leftPoint near (10,50); its radius of 40 is at or above 25, hence -1.
        if (symmetrical && len / widthOrLength < 1.1f && minRadius < imgWidth * 0.25
                && minRadius < imgHeight * 0.25 && Math.abs(radiusX - radiusY) < 11) {
            return minRadius;
        }
        return -1;
    }

    /**
     * Resolves the shortcut's drawable from the owning package's resources and renders it through
     * loadIconBitmap. getIdentifier is called with null type and package, so resourceName must be
     * in the fully qualified package:type/name form. An unknown name yields id 0, getDrawable then
     * throws, and like any other exception here that ends in a null result.
     */
    public static Bitmap loadShortcutIcon(Intent.ShortcutIconResource res,
                                          Context context) {
        if (res == null || context == null) {
            return null;
        }
        Bitmap icon = null;
        PackageManager pm = SystemServiceCache.getPackageManager2();
        try {
            Resources resources = pm
                    .getResourcesForApplication(res.packageName);
            if (resources == null) {
                return icon;
            }
            int id = resources.getIdentifier(res.resourceName, null, null);
            Drawable drawable = resources.getDrawable(id, null);
            if (drawable != null) {
                icon = loadIconBitmap(context, drawable);
            }
        } catch (Exception e) {
        }
        return icon;
    }

    /**
     * Drawable 转 Bitmap
     *
     * @param drawable
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns null for null. A BitmapDrawable hands back its own backing bitmap rather than a
        // copy, so callers get the bitmap that the drawable still draws.
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        CanvasUtils.prepareSharedCanvas(mCanvas);
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int mAdaptiveIconMaxRepresentedSize = env.getScaledIconSize();
        int mMaskSize = env.getScaledIconSize();

        // Drawables without an intrinsic size, such as a plain color fill, report -1; each missing
        // side takes the scaled icon size from LauncherEnvironment.
        if (width < 0 || height < 0) {
            // 尺寸未知时使用默认图标尺寸
            if (width < 0) {
                width = mAdaptiveIconMaxRepresentedSize;
            }
            if (height < 0) {
                height = mMaskSize;
            }
        }
        // 超出默认图标面积时限制为默认尺寸
        if (mAdaptiveIconMaxRepresentedSize != -1 && mMaskSize != -1) {

            // The cap compares areas, not sides, and when it triggers both sides become the icon
            // size, so the aspect ratio is lost. Example with icon size 144 (area 20736): 200x100
            // (20000) is kept, while 300x100 (30000) becomes 144x144.
            if (width * height > mAdaptiveIconMaxRepresentedSize * mMaskSize) {
                width = mAdaptiveIconMaxRepresentedSize;
                height = mMaskSize;
            }
        }

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The shared canvas is pointed at the new bitmap and stays bound there after return until
        // the next call rebinds it.
        mCanvas.setBitmap(b);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(mCanvas);
        return b;
    }

    /**
     * 将图标缩放至默认大小
     */
    public static Bitmap resizeIconToDefault(Context context, Drawable drawable) {
        // Passes the icon_normal_size dimension, in pixels, as both width and height to
        // BitmapUtils.drawToBitmap, so the target is square whatever the drawable's own shape.
        Bitmap bitmap = null;
        int size = context.getResources().getDimensionPixelSize(R.dimen.icon_normal_size);
        bitmap = BitmapUtils.drawToBitmap(drawable, size, size);
        return bitmap;
    }

    /**
     * 按原始图标与角标的边缘内间距缩放角标，并合成到原始图标上
     *
     * @param BaseBitmap 原始icon
     * @param iconFlag   角标
     */
    public static Bitmap composeCloneIcon(Bitmap BaseBitmap, Bitmap iconFlag) {

        // Builds a new bitmap of the base's size, draws the base first and then the scaled badge
        // over it from the top-left, so any part of the badge past the base edges is clipped.
        // Either input being null yields null.
        if (BaseBitmap == null || iconFlag == null){
            return null;
        }

        int flag_width = iconFlag.getWidth();
        int flag_height = iconFlag.getHeight();

        int base_width = BaseBitmap.getWidth();
        int base_height = BaseBitmap.getHeight();

        // 计算原始图标上下左右边边界尺寸
        float baseIconInsets = getEdgeInset(BaseBitmap);
        // Also fills bounds with the base content box, which is used below both for the inset and
        // for the badge offset.
        Rect bounds = new Rect();
        int symmetricRadius = measureSymmetricRadius(BaseBitmap, bounds);

        // For an icon not judged symmetric under the custom layout, the inset becomes the smaller
        // of the content's last column and last row indices instead of getEdgeInset's result.
        if (symmetricRadius < 0 && Utilities2.isCustomLayoutEnabled()) {
            baseIconInsets = Math.min(bounds.right, bounds.bottom);
        }

        // These are the transparent margins past the content's far corner, plus one pixel; for
        // example, a base 100 wide with inset 89 leaves 11.
        float baseAreaWidth = base_width - baseIconInsets;
        float baseAreaHeight = base_height - baseIconInsets;

        // 获取app需要缩放倍数
        float baseWidthScaleX = (float) base_width / (float) flag_width;
        float baseWidthScaleY = (float) base_height / (float) flag_height;

        int flagIconInsets = getEdgeInset(iconFlag);
        float flagRealWidth = (flag_width - flagIconInsets);
        // The badge's full-size ratio is nudged by how far the scaled badge content outruns the
        // base margin, normalised by the base size. Example: base 100x100 with inset 89 and badge
        // 50x50 with inset 44 give ratio 2, flagRealWidth 6 and digit (2 × 6 − 11) / 100 = 0.01,
        // so scaleX is 2.01.
        float scaleX_digit = (baseWidthScaleX * flagRealWidth - baseAreaWidth) / base_width;

        float flagRealHeight = (flag_height - flagIconInsets);
        float scaleY_digit = (baseWidthScaleY * flagRealHeight - baseAreaHeight) / base_height;

        // app需要进行缩放的最终倍数
        float scaleX = baseWidthScaleX + scaleX_digit;
        float scaleY = baseWidthScaleY + scaleY_digit;

        // A larger base adds another 0.01 on both axes, turning 2.01 into 2.02 in the example. The
        // scaled badge is then about 101 pixels wide, and the canvas clips the extra.
        if(base_width > flag_width){
            scaleX = (float) (scaleX + 0.01);
            scaleY = (float) (scaleY + 0.01);
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap scaledFlagicon = Bitmap.createBitmap(iconFlag, 0, 0, flag_width, flag_height, matrix, true);

        //创建一个画板
        Bitmap resultBitmap = Bitmap.createBitmap(base_width,base_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();

        canvas.drawBitmap(BaseBitmap, 0, 0, paint);
        // Shifts the badge along the longer content extent by the difference between bounds.right
        // and bounds.bottom; for example, right 89 and bottom 79 draw it 10 pixels to the right.
        if (symmetricRadius < 0 && Utilities2.isCustomLayoutEnabled()) {
            if (bounds.right > bounds.bottom) {
                canvas.drawBitmap(scaledFlagicon, bounds.right - bounds.bottom, 0, paint);
            } else {
                canvas.drawBitmap(scaledFlagicon, 0, bounds.bottom - bounds.right, paint);
            }
        } else {
            canvas.drawBitmap(scaledFlagicon, 0, 0, paint);
        }
        canvas.save();
        canvas.restore();
        // The scaled badge is only needed for this draw and is recycled; the result holds its own
        // pixels.
        scaledFlagicon.recycle();
        return resultBitmap;
    }

    /**
     * Renders the drawable at 45% of its red, green and blue with alpha unchanged; for example, a
     * pixel of (200, 100, 40) becomes (90, 45, 18). The color filter is set on the caller's
     * drawable itself and removed only after drawing, so on the null-bitmap return or with a
     * non-positive size it stays attached.
     */
    public static Bitmap dimDrawableToBitmap(Drawable drawable) {

        if (null == drawable) {
            return null;
        }

        ColorMatrix colorMatrix = new ColorMatrix();   //颜色矩阵

        colorMatrix.setScale(0.45f, 0.45f, 0.45f, 1);  //透明通道保持不变
        drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        Bitmap bitmap = null;
        if ((drawable instanceof BitmapDrawable ) &&
                null == ((BitmapDrawable) drawable).getBitmap()) {
            return null;
        }
        // A BitmapDrawable is sized by its bitmap's pixel dimensions rather than its
        // density-scaled intrinsic size, so no resampling happens. Non-positive sizes give a null
        // result.
        int width = (drawable instanceof BitmapDrawable) ? ((BitmapDrawable) drawable).getBitmap().getWidth()
                : drawable.getIntrinsicWidth();
        int height = (drawable instanceof BitmapDrawable)
                ? ((BitmapDrawable) drawable).getBitmap().getHeight()
                : drawable.getIntrinsicHeight();

        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);                    //定义画板
            CanvasUtils.prepareCanvas(canvas);

            drawable.setBounds(0, 0,
                    canvas.getWidth(), canvas.getHeight());

            drawable.draw(canvas);
            drawable.clearColorFilter();
        }

        return bitmap;
    }

    /**
     * Wraps the dimmed bitmap of shadowDrawable in a TargetDensityDrawable bound to the context's
     * resources. Returns null when either argument is null or dimming produced no bitmap.
     */
    public static Drawable toResourceDrawable(Context context, Drawable shadowDrawable) {
        Drawable drawable = null;
        Bitmap baseBitmap = null;
        if (shadowDrawable != null && context != null) {
            baseBitmap = dimDrawableToBitmap(shadowDrawable);
            if (baseBitmap == null) {
                return null;
            }
            drawable = new TargetDensityDrawable(context.getResources(), baseBitmap);
        }
        return drawable;
    }

    /**
     * 合成工作区分身应用icon
     *
     * @param baseBitmap      原始icon
     * @param cloneFlagBitmap 分身图标
     * @return 返回合并后的icon
     */
    public static Bitmap composeWorkspaceCloneIcon(Bitmap baseBitmap, Bitmap cloneFlagBitmap, int appType) {

        // Uses the same layering and custom-layout offset as composeCloneIcon, but the badge keeps
        // its own size because both scale factors are 1.
        if (baseBitmap == null || cloneFlagBitmap == null) {
            AppLogger.debug(LOG_TAG, "getExploreWorkspaceCloneAppIcon sourceBitmap=" + baseBitmap
                    + ";cloneFlagBitmap=" + cloneFlagBitmap);
            return null;
        }

        float scaleX = 1.0f;
        float scaleY = 1.0f;
        int flagWidth = cloneFlagBitmap.getWidth();
        int flagHeight = cloneFlagBitmap.getHeight();

        int baseWidth = baseBitmap.getWidth();
        int baseHeight = baseBitmap.getHeight();

        Rect bounds = new Rect();
        // The result is used only for bounds and for the radius sign, which chooses between the
        // offset and plain top-left placement.
        int symmetricRadius = measureSymmetricRadius(baseBitmap, bounds);

        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap scaledFlagicon = Bitmap.createBitmap(cloneFlagBitmap, 0, 0, flagWidth, flagHeight, matrix, true);

        //创建一个画板
        Bitmap resultBitmap = Bitmap.createBitmap(baseWidth, baseHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(baseBitmap, 0, 0, paint);
        //非对称图标按长短边之差偏移分身图标
        if (symmetricRadius < 0 && Utilities2.isCustomLayoutEnabled()) {
            if (bounds.right > bounds.bottom) {
                canvas.drawBitmap(scaledFlagicon, bounds.right - bounds.bottom, 0, paint);
            } else {
                canvas.drawBitmap(scaledFlagicon, 0, bounds.bottom - bounds.right, paint);
            }
        } else {
            canvas.drawBitmap(scaledFlagicon, 0, 0, paint);
        }
        canvas.save();
        canvas.restore();
        // With an identity matrix over the whole source, Bitmap.createBitmap may return the source
        // object itself, so recycling is skipped in that case to keep the caller's badge bitmap
        // usable.
        if (scaledFlagicon != cloneFlagBitmap) {
            scaledFlagicon.recycle();
        }
        return resultBitmap;
    }

    /**
     * 扫描起止角标识，决定各方向的扫描顺序
     */
    private static final int CORNER_LEFT_TOP = 1001;
    /**
     * The four values only label corners. findEdgeOpaquePixel compares them for equality and
     * handles three from/to pairs explicitly.
     */
    private static final int CORNER_RIGHT_TOP = 1002;
    private static final int CORNER_LEFT_BOTTOM = 1003;
    private static final int CORNER_RIGHT_BOTTOM = 1004;

    /**
     * 查找边缘第一个不透明像素，返回坐标点
     *
     * @param someStartPoint 起始x
     * @param someEndPoint   起始y
     * @param fromCorner     开始坐标象限
     * @param toCorner       结束坐标象限
     * @param isSearchByX    遍历方向。是否按x方向遍历
     * @param mPixs          像素数组
     * @param width          图宽
     * @param height         图高
     */
    public static int[] findEdgeOpaquePixel(int someStartPoint, int someEndPoint, int fromCorner, int toCorner, boolean isSearchByX,
                                             int[] mPixs, int width, int height) {

        // Scans a grid from (someStartPoint, someEndPoint) and returns the first pixel isOpaque
        // accepts, as {x, y}. The corner pair sets each axis: a step of 1 means increasing up to
        // width or height exclusive, and 0 means decreasing down to 0 inclusive. Left-top to
        // left-bottom walks right and down, left-top to right-bottom walks right and up, and
        // right-top to left-bottom walks left and down. Every other pair, including the one used
        // by getEdgeInset, walks left and up.
        int offsetPixelY = 0;
        int offsetPixelX = 0;
        int cornerBottomY = 0;
        int cornerBottomX = 0;

        // 按不同角来定义
        if (fromCorner == CORNER_LEFT_TOP && toCorner == CORNER_LEFT_BOTTOM) {
            // 边缘往右方向扫描
            offsetPixelX = 1;
            offsetPixelY = 1; // 边缘往下
            cornerBottomX = width;
            cornerBottomY = height;
        }
        else if (fromCorner == CORNER_LEFT_TOP && toCorner == CORNER_RIGHT_BOTTOM) {
            // x 方向正序扫描，y 方向倒序扫描
            offsetPixelX = 1;
            offsetPixelY = 0; // 边缘往上
            cornerBottomX = width;
            cornerBottomY = 0;
        }
        else if (fromCorner == CORNER_RIGHT_TOP && toCorner == CORNER_LEFT_BOTTOM) {
            // y 方向正序扫描，x倒序扫描
            offsetPixelX = 0;
            offsetPixelY = 1; // 边缘往下
            cornerBottomX = 0;
            cornerBottomY = height;
        }

        // true x 扫描
        int[] points = new int[2];
        int currPixelPoint = 0;
        boolean isFindPoint = false;
        int centerPoint = 0;
        // Searching by x, the outer loop moves across columns and the inner loop through the rows
        // of each column. Otherwise, the outer loop moves across rows and the inner loop along
        // each row. The inner loop always restarts from the start coordinate.
        if (isSearchByX) {
            centerPoint = someStartPoint;
            if (offsetPixelX == 1) {

                // x 边缘扫描
                while (centerPoint < cornerBottomX && !isFindPoint) {

                    // y 移动
                    currPixelPoint = someEndPoint;
                    if (offsetPixelY == 1) {

                        while (currPixelPoint < cornerBottomY) {
                            // 找到一个非零值的像素
                            if (isOpaque(mPixs[currPixelPoint * width + centerPoint])) {
                                points[0] = centerPoint;
                                points[1] = currPixelPoint;
                                isFindPoint = true;
                                break;
                            }
                            currPixelPoint++;
                        }

                    } else {

                        while (currPixelPoint >= cornerBottomY) {
                            // 找到一个非零值的像素
                            if (isOpaque(mPixs[currPixelPoint * width + centerPoint])) {
                                points[0] = centerPoint;
                                points[1] = currPixelPoint;
                                isFindPoint = true;
                                break;
                            }
                            currPixelPoint--;
                        }
                    }
                    centerPoint++;
                }
            }

            else {

                // x 边缘扫描
                while (centerPoint >= cornerBottomX && !isFindPoint) {

                    // y 移动
                    currPixelPoint = someEndPoint;
                    if (offsetPixelY == 1) {

                        while (currPixelPoint < cornerBottomY) {
                            // 找到一个非零值的像素
                            if (isOpaque(mPixs[currPixelPoint * width + centerPoint])) {
                                points[0] = centerPoint;
                                points[1] = currPixelPoint;
                                isFindPoint = true;
                                break;
                            }
                            currPixelPoint++;
                        }

                    }
                    else {
                        while (currPixelPoint >= cornerBottomY) {
                            // 找到一个非零值的像素
                            if (isOpaque(mPixs[currPixelPoint * width + centerPoint])) {
                                points[0] = centerPoint;
                                points[1] = currPixelPoint;
                                isFindPoint = true;
                                break;
                            }
                            currPixelPoint--;
                        }
                    }
                    centerPoint--;
                }
            }
        }

        // false y 扫描
        else {

            centerPoint = someEndPoint;
            if (offsetPixelY == 1) {

                // y 边缘下移扫描
                while (centerPoint < cornerBottomY && !isFindPoint) {

                    // x 移动
                    currPixelPoint = someStartPoint;
                    if (offsetPixelX == 1) {

                        while (currPixelPoint < cornerBottomX) {

                            // 找到一个非零值的像素
                            if (isOpaque(mPixs[centerPoint * width + currPixelPoint])) {
                                points[0] = currPixelPoint;
                                points[1] = centerPoint;
                                isFindPoint = true;
                                break;
                            }
                            currPixelPoint++;
                        }

                    }
                    else {

                        while (currPixelPoint >= cornerBottomX) {
                            // 找到一个非零值的像素
                            if (isOpaque(mPixs[centerPoint * width + currPixelPoint])) {
                                points[0] = currPixelPoint;
                                points[1] = centerPoint;
                                isFindPoint = true;
                                break;
                            }
                            currPixelPoint--;
                        }
                    }
                    centerPoint++;
                }
            }

            else {

                // y 边缘上移扫描
                while (centerPoint >= cornerBottomY && !isFindPoint) {

                    // x 移动
                    currPixelPoint = someStartPoint;
                    if (offsetPixelX == 1) {

                        while (currPixelPoint < cornerBottomX) {
                            // 找到一个非零值的像素
                            if (isOpaque(mPixs[centerPoint * width + currPixelPoint])) {
                                points[0] = currPixelPoint;
                                points[1] = centerPoint;
                                isFindPoint = true;
                                break;
                            }
                            currPixelPoint++;
                        }

                    } else {
                        while (currPixelPoint >= cornerBottomX) {
                            // 找到一个非零值的像素
                            if (isOpaque(mPixs[centerPoint * width + currPixelPoint])) {
                                points[0] = currPixelPoint;
                                points[1] = centerPoint;
                                isFindPoint = true;
                                break;
                            }
                            currPixelPoint--;
                        }
                    }
                    centerPoint--;
                }
            }
        }

        // When nothing is opaque the array keeps {0, 0}, which cannot be told apart from a real
        // hit at the top-left pixel.
        return points;

    }

    // 计算对称半径
    public static int measureSymmetricRadius(Bitmap basBitmap, Rect bounds) {
        // As side effects, fills bounds with the content box and refreshes topPoint and leftPoint
        // before returning the radius or -1.
        int pixelLength = basBitmap.getWidth() * basBitmap.getHeight();
        int[] pixels = new int[pixelLength];
        basBitmap.getPixels(pixels, 0, basBitmap.getWidth(), 0, 0,
                basBitmap.getWidth(), basBitmap.getHeight());

        int symmetricRadius = computeSymmetricRadius(pixels, basBitmap, bounds);
        return symmetricRadius;
    }

    //计算图标边缘内间距
    public static int getEdgeInset(Bitmap mIcon) {
        int width = mIcon.getWidth();
        int height = mIcon.getHeight();
        int pixelLength = width * height;
        int[] mPixs = new int[pixelLength];
        // 申请空间用来存储位图的像素
        // 获取bitmap所有的像素信息到pixs
        mIcon.getPixels(mPixs, 0, width, 0, 0, width, height);

        // 从右下角逐行倒序扫描，找到最后一个不透明像素
        int someEndPoint = height - 1;
        // Rows are scanned from the bottom up, each from right to left, so p1 is the rightmost
        // pixel with alpha 128 or more on the lowest row that has one.
        int startPoint = width - 1;
        int[] p1 = findEdgeOpaquePixel(startPoint, someEndPoint, CORNER_RIGHT_TOP, CORNER_RIGHT_BOTTOM, false, mPixs, width, height);
        // The larger coordinate of that pixel is returned. On a 100x100 icon whose last content
        // row is 89, with its rightmost pixel at x 80, the result is 89; a bitmap with no such
        // pixel gives 0.
        int sudokuInset = Math.max(p1[0], p1[1]);
        return sudokuInset;
    }

    /**
     * 判断像素是否不透明（alpha 不低于 128）
     */
    public static boolean isOpaque(int pix) {
        // A negative ARGB int has the top alpha bit set, meaning alpha 128 to 255: 0x80000000
        // passes, while 0x7FFFFFFF (alpha 127) does not.
        return pix < 0;
    }

    /**
     * 图标是否已经被破坏的基本判断方式
     */
    public static boolean isBitmapValid(Bitmap icon) {
        // Null, recycled, empty, or ten-pixel-or-smaller bitmaps fail. The size check also keeps
        // step above zero, because below ten pixels the integer division would give 0 and the
        // sampling loop would never advance.
        if (icon != null && !icon.isRecycled()) {
            int width = icon.getWidth();
            int height = icon.getHeight();
            if (width <= 0 || height <= 0) {
                return false;
            }
            int totalPixels = width * height;
            if (totalPixels <= 10) {
                return false;
            }
            int sampleCount = 10;
            int step = totalPixels / sampleCount;
            int opaqueThreshold = 5;
            int[] mPixs = new int[totalPixels];
            // 申请空间用来存储位图的像素
            // 获取bitmap所有的像素信息到pixs
            icon.getPixels(mPixs, 0, width, 0, 0, width, height);
            // 记录非零像素数量
            int nPixCnt = 0;
            // Samples every step-th pixel in row-major order, taking at least ten samples; 105
            // pixels give step 10 and eleven samples. Any nonzero int counts, including a fully
            // transparent pixel that carries color bits.
            for (int i = 0; i < totalPixels; i += step) {
                if (mPixs[i] == 0) {
                    continue;
                }
                nPixCnt++;
            }
            // More than five nonzero samples, that is at least six, mark the bitmap as intact.
            if (nPixCnt > opaqueThreshold) {
                return true;
            }
        }
        return false;
    }


    /**
     * 加载图标，不指定包名和类名
     */
    @Deprecated
    public static Bitmap loadIconBitmap(Context context, Drawable his) {
        // A null drawable gives null here before reaching the redraw path. Others are redrawn with
        // empty package and class names and with mutable set to false.
        if (his == null) {
            return null;
        }
        return loadIconBitmapForPackage(context, "", "", his);

    }

    /**
     * 加载图标，利用系统的方式进行绘制
     */
    public static Bitmap loadIconBitmapForPackage(Context context, String packageName, String className, Drawable his) {
        return processIconBitmap(context, packageName, className, his, false);
    }

    /**
     * 加载图标，利用系统的方式进行绘制
     *
     * @param context
     * @param packageName
     * @param className
     * @param his
     * @param mutable     传给重绘接口的标志
     * @return
     */
    public static Bitmap processIconBitmap(Context context, String packageName, String className, Drawable his, boolean mutable) {

        // 通过反射的方式进行重绘
        Bitmap b = IconRedrawReflection.createIconBitmap(context, packageName, className, his, mutable);
        // The reflective redraw runs first. Only when it yields null does ImageUtil's redraw run,
        // and an exception there is logged and leaves the result null.
        AppLogger.debug(LOG_TAG, "pkgName: " + packageName + ", " + className + ", processedBitmap: " + b);
        if (b == null) {
            // 失败时通过系统的绘制方法处理
            ImageUtil bu = ImageUtil.getInstance(context);
            try {
                b = bu.createRedrawIconBitmap(his);
            } catch (Exception e) {
                AppLogger.errorWithThrowable(LOG_TAG, "createRedrawIconBitmap e : ", e);
            }
        }
        // The validity check only reports: the bitmap is returned whether or not it passes, so
        // callers may still receive null.
        if (!isBitmapValid(b)) {
            AppLogger.errorAndPost(LOG_TAG, "reDrawIconBySystem, error!!! return bitmap is invalid.", true);
        }


        return b;
    }

    /**
     * Uses the same sizing and shared-canvas drawing as drawableToBitmap but without the
     * BitmapDrawable shortcut, so it always draws into a newly created bitmap, including for
     * bitmap drawables.
     */
    public static Bitmap renderDrawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        CanvasUtils.prepareSharedCanvas(mCanvas);
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int mAdaptiveIconMaxRepresentedSize = env.getScaledIconSize();
        int mMaskSize = env.getScaledIconSize();

        if (width < 0 || height < 0) {
            // 尺寸未知时使用默认图标尺寸
            if (width < 0) {
                width = mAdaptiveIconMaxRepresentedSize;
            }
            if (height < 0) {
                height = mMaskSize;
            }
        }
        // 超出默认图标面积时限制为默认尺寸
        if (mAdaptiveIconMaxRepresentedSize != -1 && mMaskSize != -1) {

            if (width * height > mAdaptiveIconMaxRepresentedSize * mMaskSize) {
                width = mAdaptiveIconMaxRepresentedSize;
                height = mMaskSize;
            }
        }

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(b);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(mCanvas);
        return b;
    }
}
