package app.launcher.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import app.feature.LauncherEnvironment;
import app.iconstyle2.IconScaleStyleManager;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.log2.AppLogger;
import androidx.core.graphics.PathParser;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.iconmask.IconMaskData;
import com.vivo.privacylauncher.iconmask.IconMaskManager;
import launcher.layout.LauncherDimens;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton holding mask paddings and widths for the 4x7 and 5x9 grids, filled by
 * initMaskResources. Every int field stays 0 until a matching mask is found in the map.
 */
public class IconMaskCalculator {

    public static volatile IconMaskCalculator instance;

    public boolean themeLoaded = false;
    public boolean iconBgThemeResExist = false;
    public Map<String, Bitmap> themeIconBitmaps = new HashMap<>();

    public int innerBig4x7_11Left = 0;
    public int innerBig4x7_21Left = 0;
    public int innerBig4x7_12Left = 0;
    public int innerBig4x7_22Left = 0;
    public int innerBig4x7_11Top = 0;
    public int innerBig4x7_21Top = 0;
    public int innerBig4x7_12Top = 0;
    public int innerBig4x7_22Top = 0;
    public int innerBig4x7_11Right = 0;
    public int innerBig4x7_21Right = 0;
    public int innerBig4x7_12Right = 0;
    public int innerBig4x7_22Right = 0;
    public int innerBig4x7_11Bottom = 0;
    public int innerBig4x7_21Bottom = 0;
    public int innerBig4x7_12Bottom = 0;
    public int innerBig4x7_22Bottom = 0;

    public int innerBig5x9_11Bottom = 0;
    public int innerBig5x9_21Left = 0;
    public int innerBig5x9_12Left = 0;
    public int innerBig5x9_22Left = 0;
    public int reservedPadding3 = 0;

    public int innerBig5x9_21Top = 0;
    public int innerBig5x9_12Top = 0;
    public int innerBig5x9_22Top = 0;
    public int reservedPadding1 = 0;

    public int innerBig5x9_21Right = 0;
    public int innerBig5x9_12Right = 0;
    public int innerBig5x9_22Right = 0;
    public int reservedPadding2 = 0;

    public int innerBig5x9_21Bottom = 0;
    public int innerBig5x9_12Bottom = 0;
    public int innerBig5x9_22Bottom = 0;

    public int small4x7_11Left = 0;
    public int small4x7_11Top = 0;
    public int medium4x7_11Left = 0;
    public int medium4x7_11Top = 0;
    public int big4x7_11Left = 0;
    public int big4x7_11Top = 0;

    public int small5x9_11Left = 0;
    public int small5x9_11Top = 0;
    public int medium5x9_11Left = 0;
    public int medium5x9_11Top = 0;
    public int big5x9_11Left = 0;
    public int big5x9_11Top = 0;

    public int small4x7_11Bottom = 0;
    public int small5x9_11Bottom = 0;

    public int small4x7_11Width = 0;
    public int medium4x7_11Width = 0;
    public int big4x7_11Width = 0;
    public int small5x9_11Width = 0;
    public int medium5x9_11Width = 0;
    public int big5x9_11Width = 0;

    public int dimenOffsetA = 0;
    public int dimenOffsetB = 0;
    public int dimenOffsetC = 0;
    public int dimenOffsetD = 0;

    /**
     * Grid type 5 is the layout whose names use "4x7"; grid type 4 uses "5x9" (see buildIconBgName
     * and buildIconMaskKey).
     */
    public static boolean isStandardLayout() {
        return LauncherDimens.getGridType() == 5;
    }

    /**
     * A null mask yields an empty path rather than an exception. The path data is scaled by screen
     * density only, with no per-model override, unlike createMaskBitmap.
     */
    public static Path createScaledMaskPath(IconMaskData iconMaskData) {
        Path path;
        path = new Path();
        float scaleRatio = LauncherApplication.getInstance().getResources().getDisplayMetrics().density;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleRatio, scaleRatio);
        if (iconMaskData != null) {
            path.addPath(PathParser.createPathFromPathData(iconMaskData.mPath), matrix);
        }
        return path;
    }

    /**
     * The bitmap takes the mask's width and height as given, while the path is scaled by density.
     * With density 2.75, a path point at 20 lands at 55 px. A span with no mask (a widget's, wider
     * than 2x2) gives null, and callers size the bitmap from the cells instead.
     */
    public static Bitmap createMaskBitmap(IconMaskData maskData) {
        if (maskData == null) {
            return null;
        }
        Bitmap maskBitmap = Bitmap.createBitmap(maskData.getWidth(), maskData.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        Paint maskPaint = new Paint();
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAntiAlias(true);

        Path maskPath = new Path();

        float scaleRatio = LauncherApplication.getInstance().getResources().getDisplayMetrics().density;
        // On the model matched by isPd1924Model, the scale is fixed at 3.0 whatever the real
        // density is.
        if (LauncherEnvironment.getInstance().isPd1924Model()) {
            scaleRatio = 3.0f;
        }

        Matrix matrix = new Matrix();
        matrix.setScale(scaleRatio, scaleRatio);
        maskPath.addPath(PathParser.createPathFromPathData(maskData.mPath), matrix);

        maskCanvas.drawPath(maskPath, maskPaint);
        return maskBitmap;
    }

    /**
     * Created lazily on first call. The lock guards creation only, not the fields filled in later.
     */
    public static IconMaskCalculator getInstance() {
        if (instance == null) {
            synchronized (IconMaskCalculator.class) {
                if (instance == null) {
                    instance = new IconMaskCalculator();
                }
            }
        }
        return instance;
    }

    public int getMedium5x9_11Top() {
        return medium5x9_11Top;
    }

    /**
     * Rebuilds themeIconBitmaps from the theme's launcher folder and turns the virtual-system
     * theme on or off depending on whether the probe file is present.
     */
    public void loadGlobalThemeIconBg() {
        // Cleared first, so bitmaps from an earlier theme are dropped even when the new theme has
        // no backgrounds.
        themeIconBitmaps.clear();
        String themeBasePath = "/data/bbkcore/theme/" + "launcher/";
        try {
            // Only one file, "icon_bg_4x7_2x2.png", decides whether the theme resources exist. If
            // exists() throws, the flag keeps its previous value.
            iconBgThemeResExist = new File(themeBasePath + buildIconBgName(2, 2, 5)).exists();
        } catch (Exception e) {
            AppLogger.error("Launcher.VSIconMaskCalculateUtils", "initGlobalThemeIconBg icon mask res not in theme");
        }
        AppLogger.debug("Launcher.VSIconMaskCalculateUtils", "initGlobalThemeIconBg mask path " + themeBasePath + ", iconBgThemeResExist =" + iconBgThemeResExist);
        if (iconBgThemeResExist) {
            VirtualSystemThemeUtils.setEnabled(true);
            // Visits rows and columns 1..2 for both grids, giving eight names such as
            // icon_bg_5x9_1x2.png (type 4) and icon_bg_4x7_1x2.png (type 5).
            int[] sizeTypes = {5, 4};
            for (int row = 1; row <= 2; row++) {
                for (int col = 1; col <= 2; col++) {
                    for (int i = 0; i < 2; i++) {
                        int type = sizeTypes[i];
                        String iconName;
                        String fullPath;
                        Bitmap maskBitmap;
                        if (type == 4) {
                            iconName = buildIconBgName(row, col, type);
                            BitmapUtils.loadFileIcon(themeBasePath + buildIconBgName(row, col, 5), "VSInitGlobalTheme_1");
                            fullPath = themeBasePath + iconName;
                            maskBitmap = BitmapUtils.loadFileIcon(fullPath, "VSInitGlobalTheme_2");
                        } else {
                            iconName = buildIconBgName(row, col, type);
                            fullPath = themeBasePath + iconName;
                            maskBitmap = BitmapUtils.loadFileIcon(fullPath, "VSInitGlobalTheme_3");
                        }
                        // A bitmap that fails to load is left out of the map, so lookups by that
                        // name return null.
                        if (maskBitmap == null) {
                            AppLogger.error("Launcher.VSIconMaskCalculateUtils", "initGlobalThemeIconBg maskName =" + iconName + ",maskBitmap == null");
                        } else {
                            AppLogger.error("Launcher.VSIconMaskCalculateUtils", "initGlobalThemeIconBg maskName =" + iconName);
                            themeIconBitmaps.put(iconName, maskBitmap);
                        }
                    }
                }
            }
        } else {
            VirtualSystemThemeUtils.setEnabled(false);
        }
    }

    public int getSmall4x7_11Bottom() {
        return small4x7_11Bottom;
    }

    public int getSmall5x9_11Bottom() {
        return small5x9_11Bottom;
    }

    public int getSmall4x7_11Left() {
        return small4x7_11Left;
    }

    public int getSmall5x9_11Left() {
        return small5x9_11Left;
    }

    public int getSmall5x9_11Top() {
        return small5x9_11Top;
    }

    public int getSmall4x7_11Top() {
        return small4x7_11Top;
    }

    /**
     * Example: (1, 2, 4) gives "icon_bg_5x9_1x2.png". Any gridType other than 4 produces "4x7_".
     */
    public String buildIconBgName(int row, int col, int gridType) {
        StringBuffer nameBuilder = new StringBuffer();
        nameBuilder.append("icon_bg_");
        nameBuilder.append(gridType == 4 ? "5x9_" : "4x7_");
        nameBuilder.append(row);
        nameBuilder.append("x");
        nameBuilder.append(col);
        nameBuilder.append(".png");
        return nameBuilder.toString();
    }

    public int getInnerBig4x7_11Bottom() {
        return innerBig4x7_11Bottom;
    }

    public int getInnerBig4x7_12Bottom() {
        return innerBig4x7_12Bottom;
    }

    public int getInnerBig4x7_21Bottom() {
        return innerBig4x7_21Bottom;
    }

    public int getInnerBig4x7_22Bottom() {
        return innerBig4x7_22Bottom;
    }

    public int getReservedPadding2() {
        return reservedPadding2;
    }

    public int getInnerBig5x9_12Bottom() {
        return innerBig5x9_12Bottom;
    }

    public int getInnerBig5x9_21Bottom() {
        return innerBig5x9_21Bottom;
    }

    public int getInnerBig5x9_22Bottom() {
        return innerBig5x9_22Bottom;
    }

    public int getInnerBig4x7_11Left() {
        return innerBig4x7_11Left;
    }

    public int getInnerBig4x7_12Left() {
        return innerBig4x7_12Left;
    }

    public int getInnerBig4x7_21Left() {
        return innerBig4x7_21Left;
    }

    public int getInnerBig4x7_22Left() {
        return innerBig4x7_22Left;
    }

    public int getInnerBig5x9_11Bottom() {
        return innerBig5x9_11Bottom;
    }

    public int getInnerBig5x9_12Left() {
        return innerBig5x9_12Left;
    }

    public int getInnerBig5x9_21Left() {
        return innerBig5x9_21Left;
    }

    public int getInnerBig5x9_22Left() {
        return innerBig5x9_22Left;
    }

    public int getInnerBig4x7_11Right() {
        return innerBig4x7_11Right;
    }

    public int getInnerBig4x7_12Right() {
        return innerBig4x7_12Right;
    }

    public Map<String, Bitmap> getThemeIconBitmaps() {
        return themeIconBitmaps;
    }

    public int getInnerBig4x7_21Right() {
        return innerBig4x7_21Right;
    }

    public int getBig4x7_11TopValue() {
        return big4x7_11Top;
    }

    public int getInnerBig4x7_22Right() {
        return innerBig4x7_22Right;
    }

    public int getBig5x9_11TopValue() {
        return big5x9_11Top;
    }

    public int getReservedPadding1() {
        return reservedPadding1;
    }

    /**
     * Grid 5, and tablets, use the 4x7 values. Grid 4 uses the 5x9 values. Any other grid returns
     * 0. A large-icon layout reads the small* fields and a small-icon layout reads the medium*
     * ones.
     */
    public int resolveIconPaddingDp() {
        int gridType = LauncherDimens.getGridType();
        if (gridType != 5 && !VirtualSystemLauncher.getInstance().isTablet()) {
            if (gridType != 4) return 0;
            if (IconScaleStyleManager.getInstance().isLargeIconLayout()) return getSmall5x9_11Bottom();
            if (IconScaleStyleManager.getInstance().isSmallIconLayout()) return getMedium5x9_11Top2();
            return getBig5x9_11TopValue();
        }
        if (IconScaleStyleManager.getInstance().isLargeIconLayout()) return getSmall4x7_11Bottom();
        if (IconScaleStyleManager.getInstance().isSmallIconLayout()) return getMedium4x7_11Top();
        return getBig4x7_11TopValue();
    }

    public int getInnerBig5x9_12Right() {
        return innerBig5x9_12Right;
    }

    /**
     * Looks the key up in the current mask map. It returns null when no mask has that key.
     */
    public IconMaskData findMaskByParams(int iconWidth, int iconHeight, int iconSizeType, int iconStyle, int gridType, int maskShape) {
        // Styles 3, 4 and 6 force maskShape 1, so they always build a "rectangle_" key whatever
        // maskShape was passed.
        boolean mellowType = iconStyle == 3 || iconStyle == 4 || iconStyle == 6;
        String maskKey = buildIconMaskKey(iconWidth, iconHeight, iconSizeType, gridType, mellowType ? 1 : maskShape, false);
        return (IconMaskData) IconMaskManager.getInstance().getCurrentMaskMap().get(maskKey);
    }

    public int getInnerBig5x9_21Right() {
        return innerBig5x9_21Right;
    }

    public int getBig4x7_11LeftValue() {
        return big4x7_11Left;
    }

    public int getInnerBig5x9_22Right() {
        return innerBig5x9_22Right;
    }

    public int getBig5x9_11LeftValue() {
        return big5x9_11Left;
    }

    public int getInnerBig4x7_11Top() {
        return innerBig4x7_11Top;
    }

    public int getBig4x7_11Width() {
        return big4x7_11Width;
    }

    public int getInnerBig4x7_12Top() {
        return innerBig4x7_12Top;
    }

    public int getBig5x9_11Width() {
        return big5x9_11Width;
    }

    public int getInnerBig4x7_21Top() {
        return innerBig4x7_21Top;
    }

    public int getMedium4x7_11LeftAlt() {
        return medium4x7_11Left;
    }

    public int getInnerBig4x7_22Top() {
        return innerBig4x7_22Top;
    }

    public int getMedium5x9_11LeftValue() {
        return medium5x9_11Left;
    }

    public int getReservedPadding3() {
        return reservedPadding3;
    }

    public int getMedium4x7_11Width() {
        return medium4x7_11Width;
    }

    public int getInnerBig5x9_12Top() {
        return innerBig5x9_12Top;
    }

    public int getMedium5x9_11Width() {
        return medium5x9_11Width;
    }

    public int getInnerBig5x9_21Top() {
        return innerBig5x9_21Top;
    }

    public int getInnerBig5x9_22Top() {
        return innerBig5x9_22Top;
    }

    public int getSmall4x7_11LeftValue() {
        return small4x7_11Left;
    }

    public int getSmall5x9_11LeftValue() {
        return small5x9_11Left;
    }

    public int getSmall4x7_11Width() {
        return small4x7_11Width;
    }

    /**
     * Unlike resolveIconPaddingDp, every non-5 grid off a tablet takes the 5x9 left padding here;
     * there is no 0 fallback. The large/small mapping matches resolveIconPaddingDp.
     */
    public int getCurrentWidgetPadding() {
        if (LauncherDimens.getGridType() != 5 && !VirtualSystemLauncher.getInstance().isTablet()) {
            if (IconScaleStyleManager.getInstance().isLargeIconLayout()) return IconMaskCalculator.getInstance().getSmall5x9_11LeftValue();
            if (IconScaleStyleManager.getInstance().isSmallIconLayout()) return IconMaskCalculator.getInstance().getMedium5x9_11LeftValue();
            return IconMaskCalculator.getInstance().getBig5x9_11LeftValue();
        }
        if (IconScaleStyleManager.getInstance().isLargeIconLayout()) return IconMaskCalculator.getInstance().getSmall4x7_11LeftValue();
        if (IconScaleStyleManager.getInstance().isSmallIconLayout()) return IconMaskCalculator.getInstance().getMedium4x7_11LeftAlt();
        return IconMaskCalculator.getInstance().getBig4x7_11LeftValue();
    }

    public int getSmall5x9_11Width() {
        return small5x9_11Width;
    }

    /**
     * Example: (2, 1, 0, 4, 2, x) gives "icon_mask_5x9_mellow_small_vs_2x1". Shape 1 means
     * rectangle and any other shape means mellow. Size 0 is small, 1 is medium, and anything else
     * is big. The last argument does not change the key.
     */
    public String buildIconMaskKey(int iconWidth, int iconHeight, int iconSizeType, int gridType, int maskShape, boolean themeEnabled) {
        StringBuffer keyBuilder = new StringBuffer();
        keyBuilder.append("icon_mask_");
        keyBuilder.append(gridType == 4 ? "5x9_" : "4x7_");
        keyBuilder.append(maskShape == 1 ? "rectangle_" : "mellow_");
        keyBuilder.append(iconSizeType == 0 ? "small_" : iconSizeType == 1 ? "medium_" : "big_");
        keyBuilder.append("vs_");
        keyBuilder.append(iconWidth);
        keyBuilder.append("x");
        keyBuilder.append(iconHeight);
        return keyBuilder.toString();
    }

    public int getSmall5x9_11TopValue() {
        return small5x9_11Top;
    }

    public int getDimenOffsetB() {
        return dimenOffsetB;
    }

    public int getSmall4x7_11TopValue() {
        return small4x7_11Top;
    }

    public int getDimenOffsetD() {
        return dimenOffsetD;
    }

    public int getBig4x7_11Left() {
        return big4x7_11Left;
    }

    public int getDimenOffsetA() {
        return dimenOffsetA;
    }

    public int getBig5x9_11Left() {
        return big5x9_11Left;
    }

    public int getDimenOffsetC() {
        return dimenOffsetC;
    }

    public int getBig4x7_11TopValue2() {
        return big4x7_11Top;
    }

    public int getMedium4x7_11Top() {
        return medium4x7_11Top;
    }

    public int getBig5x9_11Top() {
        return big5x9_11Top;
    }

    public int getMedium5x9_11Top2() {
        return medium5x9_11Top;
    }

    public int getMedium4x7_11Left() {
        return medium4x7_11Left;
    }

    /**
     * Returns the 1x1 top padding for the active layout. On a non-standard phone layout, only a
     * 5x9 cell count gets a value; any other count returns 0.
     */
    public int resolveIconMaskWidth() {
        LauncherEnvironment environment = LauncherEnvironment.getInstance();
        int cellCountX = environment.getLayoutCellX();
        int cellCountY = environment.getLayoutCellY();
        if (!isStandardLayout() && !VirtualSystemLauncher.getInstance().isTablet()) {
            if (cellCountX != 5 || cellCountY != 9) return 0;
            if (IconScaleStyleManager.getInstance().isLargeIconLayout()) return getSmall5x9_11TopValue();
            if (IconScaleStyleManager.getInstance().isSmallIconLayout()) return getMedium5x9_11Top2();
            return getBig5x9_11TopValue();
        }
        if (IconScaleStyleManager.getInstance().isLargeIconLayout()) return getSmall4x7_11TopValue();
        if (IconScaleStyleManager.getInstance().isSmallIconLayout()) return getMedium4x7_11Top();
        return getBig4x7_11TopValue();
    }

    public int getMedium5x9_11Left() {
        return medium5x9_11Left;
    }

    /**
     * Order matters here. loadGlobalThemeIconBg calls VirtualSystemThemeUtils.setEnabled, and
     * loadIconMaskPaddings branches on isThemeEnabled, so the background scan must run first.
     */
    public void initMaskResources() {
        String themeBasePath = VirtualSystemThemeUtils.getLocalThemeRoot();
        String themePath = themeBasePath + "launcher/";

        loadGlobalThemeIconBg();
        loadIconMaskPaddings(themeBasePath, themePath);
        loadIconMaskSizes();

        // If neither instance exists, the dimen offsets keep their previous values.
        Context context = VirtualSystemLauncher.getInstance() == null ? LauncherApplication.getInstance() : VirtualSystemLauncher.getInstance();
        if (context == null) {
            return;
        }

        // Resources always come from the application, even when the launcher instance was chosen
        // as the context.
        Resources resources = LauncherApplication.getInstance().getResources();
        dimenOffsetA = resources.getDimensionPixelOffset(R.dimen.edit_grid_item_img_A);
        dimenOffsetB = resources.getDimensionPixelOffset(R.dimen.edit_grid_item_img_B);
        dimenOffsetC = resources.getDimensionPixelOffset(R.dimen.edit_grid_item_img_C);
        dimenOffsetD = resources.getDimensionPixelOffset(R.dimen.edit_grid_item_img_D);
    }

    public int getMedium4x7_11TopValue() {
        return medium4x7_11Top;
    }

    /**
     * Reads inner paddings of the big, rectangle masks for the 1x1, 2x1, 1x2 and 2x2 cells of both
     * grids.
     */
    public void loadIconMaskPaddings(String themeBasePath, String themePath) {
        // Everything is reset to 0 first, so a missing mask or a skipped branch leaves 0 rather
        // than a value from an earlier theme.
        innerBig4x7_11Left = 0;
        innerBig4x7_21Left = 0;
        innerBig4x7_12Left = 0;
        innerBig4x7_22Left = 0;
        innerBig4x7_11Top = 0;
        innerBig4x7_21Top = 0;
        innerBig4x7_12Top = 0;
        innerBig4x7_22Top = 0;
        innerBig4x7_11Right = 0;
        innerBig4x7_21Right = 0;
        innerBig4x7_12Right = 0;
        innerBig4x7_22Right = 0;
        innerBig4x7_11Bottom = 0;
        innerBig4x7_21Bottom = 0;
        innerBig4x7_12Bottom = 0;
        innerBig4x7_22Bottom = 0;
        innerBig5x9_11Bottom = 0;
        innerBig5x9_21Left = 0;
        innerBig5x9_12Left = 0;
        innerBig5x9_22Left = 0;
        reservedPadding3 = 0;
        innerBig5x9_21Top = 0;
        innerBig5x9_12Top = 0;
        innerBig5x9_22Top = 0;
        reservedPadding1 = 0;
        innerBig5x9_21Right = 0;
        innerBig5x9_12Right = 0;
        innerBig5x9_22Right = 0;
        reservedPadding2 = 0;
        innerBig5x9_21Bottom = 0;
        innerBig5x9_12Bottom = 0;
        innerBig5x9_22Bottom = 0;

        ConcurrentHashMap<String, IconMaskData> maskMap;
        // Phone-pad devices read the inner mask map; all others read the outer one.
        // loadIconMaskSizes makes the same choice.
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            maskMap = IconMaskManager.getInstance().getInnerMaskMap();
        } else {
            maskMap = IconMaskManager.getInstance().getOuterMaskMap();
        }

        // With the theme enabled, the 4x7 1x1 paddings and all 5x9 paddings stay at 0.
        if (!VirtualSystemThemeUtils.isThemeEnabled()) {
            IconMaskData mask4x7_11 = maskMap.get(buildIconMaskKey(1, 1, 2, 5, 1, true));
            if (mask4x7_11 != null) {
                innerBig4x7_11Left = (int) mask4x7_11.mPaddingLeft;
                innerBig4x7_11Top = (int) mask4x7_11.mPaddingTop;
                innerBig4x7_11Right = (int) mask4x7_11.mPaddingRight;
                innerBig4x7_11Bottom = (int) mask4x7_11.mPaddingBottom;
            }
        }

        IconMaskData mask4x7_21 = maskMap.get(buildIconMaskKey(2, 1, 2, 5, 1, true));
        if (mask4x7_21 != null) {
            innerBig4x7_21Left = (int) mask4x7_21.mPaddingLeft;
            innerBig4x7_21Top = (int) mask4x7_21.mPaddingTop;
            innerBig4x7_21Right = (int) mask4x7_21.mPaddingRight;
            innerBig4x7_21Bottom = (int) mask4x7_21.mPaddingBottom;
        }

        IconMaskData mask4x7_12 = maskMap.get(buildIconMaskKey(1, 2, 2, 5, 1, true));
        if (mask4x7_12 != null) {
            innerBig4x7_12Left = (int) mask4x7_12.mPaddingLeft;
            innerBig4x7_12Top = (int) mask4x7_12.mPaddingTop;
            innerBig4x7_12Right = (int) mask4x7_12.mPaddingRight;
            innerBig4x7_12Bottom = (int) mask4x7_12.mPaddingBottom;
        }

        IconMaskData mask4x7_22 = maskMap.get(buildIconMaskKey(2, 2, 2, 5, 1, true));
        if (mask4x7_22 != null) {
            innerBig4x7_22Left = (int) mask4x7_22.mPaddingLeft;
            innerBig4x7_22Top = (int) mask4x7_22.mPaddingTop;
            innerBig4x7_22Right = (int) mask4x7_22.mPaddingRight;
            innerBig4x7_22Bottom = (int) mask4x7_22.mPaddingBottom;
        }

        if (!VirtualSystemThemeUtils.isThemeEnabled()) {
            IconMaskData mask5x9_11 = maskMap.get(buildIconMaskKey(1, 1, 2, 4, 1, true));
            if (mask5x9_11 != null) {
                innerBig5x9_11Bottom = (int) mask5x9_11.mPaddingBottom;
            }

            IconMaskData mask5x9_21 = maskMap.get(buildIconMaskKey(2, 1, 2, 4, 1, true));
            if (mask5x9_21 != null) {
                innerBig5x9_21Left = (int) mask5x9_21.mPaddingLeft;
                innerBig5x9_21Top = (int) mask5x9_21.mPaddingTop;
                innerBig5x9_21Right = (int) mask5x9_21.mPaddingRight;
                innerBig5x9_21Bottom = (int) mask5x9_21.mPaddingBottom;
            }

            IconMaskData mask5x9_12 = maskMap.get(buildIconMaskKey(1, 2, 2, 4, 1, true));
            if (mask5x9_12 != null) {
                innerBig5x9_12Left = (int) mask5x9_12.mPaddingLeft;
                innerBig5x9_12Top = (int) mask5x9_12.mPaddingTop;
                innerBig5x9_12Right = (int) mask5x9_12.mPaddingRight;
                innerBig5x9_12Bottom = (int) mask5x9_12.mPaddingBottom;
            }

            IconMaskData mask5x9_22 = maskMap.get(buildIconMaskKey(2, 2, 2, 4, 1, true));
            if (mask5x9_22 != null) {
                innerBig5x9_22Left = (int) mask5x9_22.mPaddingLeft;
                innerBig5x9_22Top = (int) mask5x9_22.mPaddingTop;
                innerBig5x9_22Right = (int) mask5x9_22.mPaddingRight;
                innerBig5x9_22Bottom = (int) mask5x9_22.mPaddingBottom;
            }
        }
    }

    /**
     * Fills the 1x1 width and paddings for small, medium and big masks on both grids. Unlike
     * loadIconMaskPaddings, fields are not reset, so a missing mask keeps the old value.
     */
    public final void loadIconMaskSizes() {
        ConcurrentHashMap<String, IconMaskData> maskMap;
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            maskMap = IconMaskManager.getInstance().getInnerMaskMap();
        } else {
            maskMap = IconMaskManager.getInstance().getOuterMaskMap();
        }

        float density = LauncherApplication.getInstance().getResources().getDisplayMetrics().density;

        IconMaskData maskBig4x7 = maskMap.get(buildIconMaskKey(1, 1, 2, 5, 1, false));
        if (maskBig4x7 != null) {
            // Only the width is scaled by density, with truncation: mWidth 55 at density 2.75
            // gives 151.25, stored as 151. Paddings are stored unscaled.
            big4x7_11Width = (int) (maskBig4x7.mWidth * density);
            big4x7_11Left = (int) maskBig4x7.mPaddingLeft;
            big4x7_11Top = (int) maskBig4x7.mPaddingTop;
        }

        IconMaskData maskMedium4x7 = maskMap.get(buildIconMaskKey(1, 1, 1, 5, 1, false));
        if (maskMedium4x7 != null) {
            medium4x7_11Width = (int) (maskMedium4x7.mWidth * density);
            medium4x7_11Left = (int) maskMedium4x7.mPaddingLeft;
            medium4x7_11Top = (int) maskMedium4x7.mPaddingTop;
        }

        IconMaskData maskSmall4x7 = maskMap.get(buildIconMaskKey(1, 1, 0, 5, 1, false));
        if (maskSmall4x7 != null) {
            small4x7_11Width = (int) (maskSmall4x7.mWidth * density);
            small4x7_11Left = (int) maskSmall4x7.mPaddingLeft;
            small4x7_11Top = (int) maskSmall4x7.mPaddingTop;
            small4x7_11Bottom = (int) maskSmall4x7.mPaddingBottom;
        }

        IconMaskData maskBig5x9 = maskMap.get(buildIconMaskKey(1, 1, 2, 4, 1, false));
        if (maskBig5x9 != null) {
            big5x9_11Width = (int) (maskBig5x9.mWidth * density);
            big5x9_11Left = (int) maskBig5x9.mPaddingLeft;
            big5x9_11Top = (int) maskBig5x9.mPaddingTop;
        }

        IconMaskData maskMedium5x9 = maskMap.get(buildIconMaskKey(1, 1, 1, 4, 1, false));
        if (maskMedium5x9 != null) {
            medium5x9_11Width = (int) (maskMedium5x9.mWidth * density);
            medium5x9_11Left = (int) maskMedium5x9.mPaddingLeft;
            medium5x9_11Top = (int) maskMedium5x9.mPaddingTop;
        }

        IconMaskData maskSmall5x9 = maskMap.get(buildIconMaskKey(1, 1, 0, 4, 1, false));
        if (maskSmall5x9 != null) {
            small5x9_11Width = (int) (maskSmall5x9.mWidth * density);
            small5x9_11Left = (int) maskSmall5x9.mPaddingLeft;
            small5x9_11Top = (int) maskSmall5x9.mPaddingTop;
            small5x9_11Bottom = (int) maskSmall5x9.mPaddingBottom;
        }

        // Runs only after all widths and paddings above have been stored.
        IconScaleStyleManager.getInstance().updateScaleFactors();
        AppLogger.debug("Launcher.VSIconMaskCalculateUtils", "initAllIconMaskMap mFolderAndWidget end");
    }
}
