package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.SystemProperties;

/**
 * The system theme as the kit's widgets follow it: the system colour palette, the system corner
 * (fillet) level and night mode. The system's choices are read from its settings properties
 * persist.sys.torviria.color_mode (0 = no system colour), persist.sys.torviria.fillet_level
 * (0-3, -1 = none) and persist.sys.torviria.fillet_margin (px, -1 = none); the palette is the
 * platform's system accent colours.
 */
public class VThemeIconUtils {

    /** What a widget does for each state of the system colour. */
    public interface ISystemColorRom14 {
        void setSystemColorByDayModeRom14(int[] systemColor);

        void setSystemColorNightModeRom14(int[] systemColor);

        void setSystemColorRom13AndLess(float romVersion);

        void setViewDefaultColor();
    }

    /** The shades of the palette, light to dark (system_accent1_0 ... system_accent1_1000). */
    private static final String[] SHADES = {"0", "10", "50", "100", "200", "300", "400", "500", "600", "700", "800", "900", "1000"};

    /**
     * Hands the widget the system colours: its defaults when it doesn't follow them or the system
     * has none; from ROM 14 the palette by day or night; below that the ROM version.
     */
    public static void applySystemColor(Context context, boolean followSystemColor, ISystemColorRom14 callback) {
        if (!followSystemColor || getSystemColorMode() < 1) {
            callback.setViewDefaultColor();
            return;
        }
        float romVersion = RomVersionUtils.getMergedRomVersion(context);
        if (romVersion < 14.0f) {
            callback.setSystemColorRom13AndLess(romVersion);
            return;
        }
        int[] colors = getSystemColors();
        if (colors == null) {
            callback.setViewDefaultColor();
        } else if (isNightMode(context)) {
            callback.setSystemColorNightModeRom14(colors);
        } else {
            callback.setSystemColorByDayModeRom14(colors);
        }
    }

    /** The system palette, null when the platform has none. */
    public static int[] getSystemColors() {
        Resources res = Resources.getSystem();
        int[] colors = new int[SHADES.length];
        for (int i = 0; i < SHADES.length; i++) {
            int id = res.getIdentifier("system_accent1_" + SHADES[i], "color", "android");
            if (id == 0) {
                return null;
            }
            colors[i] = res.getColor(id, null);
        }
        return colors;
    }

    /** 0 when the system colour is off. */
    public static int getSystemColorMode() {
        return SystemProperties.getInt("persist.sys.torviria.color_mode", 0);
    }

    /** The system's main colour, -1 when the system colour is off. */
    public static int getSystemPrimaryColor() {
        int[] colors = getSystemColorMode() < 1 ? null : getSystemColors();
        return colors == null ? -1 : colors[8];
    }

    /** Whether widgets follow the system colour unless their layout says otherwise. */
    public static boolean isFollowSystemColor() {
        return true;
    }

    /** Whether widgets follow the system corner level unless their layout says otherwise. */
    public static boolean isFollowSystemFillet() {
        return true;
    }

    /** The system corner level 0-3, -1 when the system sets none. */
    public static int getSystemFilletLevel() {
        return SystemProperties.getInt("persist.sys.torviria.fillet_level", -1);
    }

    /** The system dialog margin in px for the ROM 13 corner style, -1 when none. */
    public static int getSystemFilletMargin() {
        return SystemProperties.getInt("persist.sys.torviria.fillet_margin", -1);
    }

    /** The resource of the system corner level; level 1 (and none) take the second. */
    public static int getSystemFilletResId(int level0, int level1, int level2, int level3) {
        switch (getSystemFilletLevel()) {
            case 0:
                return level0;
            case 2:
                return level2;
            case 3:
                return level3;
            default:
                return level1;
        }
    }

    /** A palette whose light shades are too bright for light text (a pale accent). */
    public static boolean isAlternateColorScheme(int[] colors) {
        return colors != null && colors.length > 8 && Color.luminance(colors[8]) > 0.5f;
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The colour an app gives the key (dots read as underscores) in its colours, else defaultColor. */
    public static int getThemeColor(Context context, String key, int defaultColor) {
        int id = context.getResources().getIdentifier(key.replace('.', '_'), "color", context.getPackageName());
        return id == 0 ? defaultColor : context.getResources().getColor(id, context.getTheme());
    }

    /** Whether the context's theme sets an accent colour. */
    public static boolean hasThemeMainColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        boolean has = a.hasValue(0);
        a.recycle();
        return has;
    }

    /** The accent colour of the context's theme, the kit's blue when the theme sets none. */
    public static int getThemeMainColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, 0xFF456FFF);
        a.recycle();
        return color;
    }

    /** The colour as it shows on a dark background: its lightness inverted, hue kept. */
    public static int getNightModeColor(int color) {
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        hsl[2] = 1f - hsl[2];
        return (Color.alpha(color) << 24) | (androidx.core.graphics.ColorUtils.HSLToColor(hsl) & 0xFFFFFF);
    }
}
