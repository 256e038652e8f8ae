/*
 * Converts widget span counts to pixel sizes and picks a scale factor for a widget under the
 * current layout settings. lookupScale checks in order: a fixed timer component for grid types 4
 * and 5, per-component tables for grid type 2, a fixed value for one package, then scaleBySize
 * keyed by hashScaleKey. If none of these yields a scale, it falls back to 1.0. getScale and
 * computeSize read the current settings from launcher singletons and delegate to lookupScale and
 * computeSizeWithSettings. The static tables are filled once at class load and shared by every
 * instance.
 */
package app.widget;

import app.feature.LauncherEnvironment;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.AnimationStrategy;
import fold.launcher.FoldStateManager;
import launcher.layout.LauncherDimens;

import android.content.ComponentName;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.LinkedHashSet;

public class WidgetSizeHelper {
    public static WidgetSizeHelper instance;
    public static final LinkedHashSet<ComponentName> specialWidgets = new LinkedHashSet<>();
    public static final LinkedHashSet<String> specialPackages = new LinkedHashSet<>();
    public static final HashMap<ComponentName, Float> verticalScaleWidgets = new HashMap<>(5);
    public static final HashMap<ComponentName, Float> horizontalScaleWidgets = new HashMap<>(5);
    public static final LinkedHashSet<ComponentName> scaleLessWidgets = new LinkedHashSet<>(5);
    public static final LinkedHashSet<ComponentName> scaleWidgets = new LinkedHashSet<>(5);
    public LinkedHashSet<Integer> cellWidths = new LinkedHashSet<>(20);
    public LinkedHashSet<Integer> cellHeights = new LinkedHashSet<>(20);
    /**
     * Keyed by hashScaleKey; lookupScale ignores entries of zero or less.
     */
    public SparseArray<Float> scaleBySize = new SparseArray<>(54);
    public boolean enabled = true;
    public final ComponentName timerWidget = new ComponentName("com.vivo.timerwidget", "com.vivo.timerwidget.timeweatherwidget.TimeWeatherWidgetProvider");

    /**
     * The null check and creation both happen under the class lock, so concurrent first calls get
     * one instance.
     */
    public static WidgetSizeHelper getInstance() {
        synchronized (WidgetSizeHelper.class) {
            if (instance == null) {
                instance = new WidgetSizeHelper();
            }
        }
        return instance;
    }

    // Key into scaleBySize for a combination of layout settings
    public static int hashScaleKey(boolean vertical, int gridType, int themeVariant, boolean isFullScreen) {
        // Folds the four values with multiplier 31. Example: vertical true, gridType 2,
        // themeVariant 0, fullscreen false gives ((32*31+2)*31+0)*31+0 = 955234.
        int result = 31 + (vertical ? 1 : 0);
        return (((((result * 31) + gridType) * 31) + themeVariant) * 31) + (isFullScreen ? 1 : 0);
    }

    public float getScale(boolean vertical, ComponentName widget, boolean placed) {
        // Tablet mode fills lookupScale's first parameter, and the notch flag fills its fullscreen
        // parameter.
        return lookupScale(FoldStateManager.getInstance().isTabletMode(), LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant(), LauncherEnvironment.getInstance().isNotchSupported(), vertical, widget);
    }

    public int[] computeSize(int spanX, int spanY, boolean vertical) {
        // The notch flag is passed as the fullscreen setting.
        return computeSizeWithSettings(spanX, spanY, vertical, LauncherEnvironment.getInstance().isNotchSupported());
    }

    public int[] computeSizeWithSettings(int spanX, int spanY, boolean vertical, boolean fullscreen) {
        int[] result = new int[2];
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        AnimationStrategy strategy = AnimationStrategy.getInstance();
        // In vertical mode the environment getters take swapped roles: icon gap Y is the x gap,
        // column gap is the y gap, and icon gap X and icon width give the cell size.
        int xGap = vertical ? env.getIconGapY() : env.getCellGap();
        int yGap = vertical ? env.getColumnGap() : env.getIconOffsetY();
        int cellWidth = vertical ? env.getIconGapX() : env.getCellWidth();
        int cellHeight = vertical ? env.getIconWidth() : env.getCellHeight();
        int paddingLeft = strategy.getHorizontalPadding();
        int paddingTop = strategy.getTopPadding();
        int paddingBottom = strategy.getBottomPadding();
        // Width is spanX cells plus the spanX-1 gaps between them, minus the horizontal padding on
        // both sides; height uses top and bottom padding instead. Example: cellWidth 100, xGap 10,
        // spanX 3 and padding 8 give 300+20-16 = 304. A span of 0 gives a negative size.
        result[0] = (cellWidth * spanX) + (xGap * (spanX - 1)) - paddingLeft - paddingLeft;
        result[1] = (cellHeight * spanY) + (yGap * (spanY - 1)) - paddingTop - paddingBottom;
        return result;
    }

    public float lookupScale(boolean w500dpMode, int gridType, int themeVariant, boolean fullscreen, boolean vertical, ComponentName widget) {
        // Fixed scales apply to this component only for grid types 4 and 5; any other grid type
        // falls through to the general rules.
        if (this.timerWidget.equals(widget)) {
            if (5 == gridType) {
                return vertical ? 0.77f : 0.89f;
            } else if (4 == gridType) {
                return vertical ? 0.62f : 0.71f;
            }
        }
        // On grid type 2 a vertical layout reads horizontalScaleWidgets and a horizontal one reads
        // verticalScaleWidgets; a missing or non-positive entry falls through.
        if (widget != null && gridType == 2) {
            if (vertical && horizontalScaleWidgets.containsKey(widget)) {
                Float scale = horizontalScaleWidgets.get(widget);
                if (scale != null && scale.floatValue() > 0.0d) {
                    return scale.floatValue();
                }
            } else if (!vertical && verticalScaleWidgets.containsKey(widget)) {
                Float scale2 = verticalScaleWidgets.get(widget);
                if (scale2 != null && scale2.floatValue() > 0.0d) {
                    return scale2.floatValue();
                }
            }
        }
        Float scale3 = null;
        // Every component of this one package gets 0.6 without consulting scaleBySize, whatever
        // the layout settings.
        if (widget != null && widget.getPackageName().equals("com.teslamotors.tesla")) {
            scale3 = Float.valueOf(0.6f);
        } else {
            int sizeHash = hashScaleKey(vertical, gridType, themeVariant, fullscreen);
            scale3 = this.scaleBySize.get(sizeHash);
        }
        // If no step finds a positive scale, the widget stays at 1.0.
        if (scale3 != null && scale3.floatValue() > 0.0d) {
            return scale3.floatValue();
        }
        return 1.0f;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    static {
        // Each table is filled once here. Every scale stored is 1.0 except one at 1.05, and the
        // same three providers appear in both scale tables and in both component sets.
        specialWidgets.add(new ComponentName("com.teslamotors.tesla", "com.tesla.widget.VehicleStatusSquareWidget"));
        specialWidgets.add(new ComponentName("com.teslamotors.tesla", "com.tesla.widget.VehicleStatusWidget"));
        specialWidgets.add(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToFourWidgetProvider"));
        specialWidgets.add(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToThreeWidgetProvider"));
        specialWidgets.add(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToTwoWidgetProvider"));
        specialWidgets.add(new ComponentName("com.byd.aeri.caranywhere", "com.byd.aeri.module_widget.WidgetProvider"));
        specialWidgets.add(new ComponentName("com.byd.aeri.caranywhere", "com.byd.aeri.module_widget.WidgetProviderSmall"));
        specialPackages.add("com.sina.news.vivo.widget");
        specialPackages.add("com.tongcheng.vivo");
        specialPackages.add("com.bilibili.atomicwidget");
        specialPackages.add("com.sina.weibo.vivocard");
        specialPackages.add("com.chaozh.iReader.widget");
        specialPackages.add("com.gtgj.widget");
        specialPackages.add("cn.com.omronhealthcare.omronplus.vivo");
        specialPackages.add("com.alipay.android.phone.vendor");
        specialPackages.add("com.taobao.widgetvivo");
        specialPackages.add("com.youku.widget.vivo");
        specialPackages.add("com.tencent.qqlive.widget");
        specialPackages.add("com.youdao.dict.widget.vivo");
        specialPackages.add("com.tme.vivowidget");
        specialPackages.add("cn.wps.widget_vivo");
        specialPackages.add("com.baidu.BaiduMap.widget.commute");
        specialPackages.add("com.baidu.BaiduMap.widget.yongche");
        specialPackages.add("com.baidu.BaiduMap.widget.bus");
        // This timer component differs from timerWidget, so it gets its 1.05 only through the grid
        // type 2 path when vertical is false.
        verticalScaleWidgets.put(new ComponentName("com.vivo.timerwidget", "com.vivo.timerwidget.timewidget.TimeWidgetProvider"), Float.valueOf(1.05f));
        verticalScaleWidgets.put(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToFourWidgetProvider"), Float.valueOf(1.0f));
        verticalScaleWidgets.put(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToThreeWidgetProvider"), Float.valueOf(1.0f));
        verticalScaleWidgets.put(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToTwoWidgetProvider"), Float.valueOf(1.0f));
        horizontalScaleWidgets.put(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToFourWidgetProvider"), Float.valueOf(1.0f));
        horizontalScaleWidgets.put(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToThreeWidgetProvider"), Float.valueOf(1.0f));
        horizontalScaleWidgets.put(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToTwoWidgetProvider"), Float.valueOf(1.0f));
        scaleWidgets.add(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToFourWidgetProvider"));
        scaleWidgets.add(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToThreeWidgetProvider"));
        scaleWidgets.add(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToTwoWidgetProvider"));
        scaleLessWidgets.add(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToFourWidgetProvider"));
        scaleLessWidgets.add(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToThreeWidgetProvider"));
        scaleLessWidgets.add(new ComponentName("com.vivo.puresearch", "com.vivo.puresearch.originos.provider.PureSearchStyleOneToTwoWidgetProvider"));
    }
}
