/*
 * Shrinks TextView text when the system font scale is above a chosen level, using a fixed
 * seven-entry scale table that getSysLevel builds once and caches. getCurFontLevel maps the
 * configuration fontScale to a 1-based level in that table. Each resize method compares that level
 * with the limit level. When the current level is higher, it divides the size by the current
 * scale, multiplies by the limit's scale and applies the result in pixels. Errors are logged, and
 * the methods return true only when they resized.
 */
package com.android.quickstep.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.android.launcher3.util.LogUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 根据系统字体大小等级限制字体大小
 */
public class FontSizeLimitUtils {

    private static final String TAG = "FontSizeUtils";

    /**
     * Added to each table entry in getCurFontLevel so a fontScale with float rounding, such as
     * 1.1199999, still maps to the level of 1.12.
     */
    private static final float FONT_SCALE_THRESHLOD = 0.001f;

    // the font level set on system
    private static float[] sSysFontLevel;

    /**
     * A null view returns false without reading the font level; otherwise the view is wrapped in
     * an array and passed on.
     */
    public static boolean resetFontsizeIfneeded(Context context, TextView text,
            int limitedFontLevel) {
        if (text != null) {
            return resetFontsizeIfneeded(context, new TextView[]{text}, limitedFontLevel);
        }
        return false;
    }

    //根据系统字体大小等级限制字体大小
    public static boolean resetFontsizeIfneeded(Context context, List<TextView> listText,
            int limitedFontLevel) {
        try {
            int currentSysFontLevel = getCurFontLevel(context);

            float[] sysLevel = getSysLevel();
            // These lookups run before the range check, so a level of zero or less, or one above
            // the table length, throws and the catch returns false.
            float currentScale = sysLevel[currentSysFontLevel - 1];
            float limitedScale = sysLevel[limitedFontLevel - 1];

            if (limitedFontLevel > 0 && currentSysFontLevel > limitedFontLevel
                    && currentSysFontLevel > 0 && currentSysFontLevel <= sysLevel.length
                    && listText != null
                    && currentScale > 0.0f && limitedScale > 0.0f) {
                for (TextView text : listText) {
                    // Divides out the table scale for the current level, not the raw fontScale.
                    // Since it starts from the view's current size, a second call on the same view
                    // shrinks it again. Example: level 7 (1.88), limit 5 (1.25): 37.6px / 1.88 *
                    // 1.25 = 25px.
                    float limitedFontSize = text.getTextSize() / currentScale * limitedScale;

                    LogUtils.d(TAG,
                            "need limt font size, current sys level=" + currentSysFontLevel
                                    + ", limit level="
                                    + limitedFontLevel + ", current size=" + text.getTextSize()
                                    + ", limit size=" + limitedFontSize);
                    // The value is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from
                    // applying the font scale again.
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitedFontSize);

                }
                return true;
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "resetFontsizeIfneeded error=" + ex.getMessage());
        }
        return false;
    }

    /**
     * With limit level 5 (scale 1.25), only levels 6 and 7 shrink text. A null element throws
     * mid-loop and yields false, and views before it stay resized.
     */
    public static boolean resetFontsizeIfneeded(Context context, TextView... textViews) {
        return resetFontsizeIfneeded(context, textViews, 5);
    }

    //根据系统字体大小等级限制字体大小
    public static boolean resetFontsizeIfneeded(Context context, TextView[] listText,
            int limitedFontLevel) {
        try {
            int currentSysFontLevel = getCurFontLevel(context);

            float[] sysLevel = getSysLevel();
            if (limitedFontLevel > 0 && currentSysFontLevel > limitedFontLevel
                    && currentSysFontLevel > 0 && currentSysFontLevel <= sysLevel.length
                    && listText != null) {
                for (TextView text : listText) {
                    // Divides by the raw configuration fontScale instead of the table entry.
                    // Example: fontScale 1.54 (level 6), limit 5: 30.8px / 1.54 * 1.25 = 25px.
                    float limitedFontSize = text.getTextSize()
                            / context.getResources().getConfiguration().fontScale
                            * sysLevel[limitedFontLevel - 1];

                    LogUtils.d(TAG,
                            "need limt font size, current sys level=" + currentSysFontLevel
                                    + ", limit level="
                                    + limitedFontLevel
                                    + ", current size=" + text.getTextSize() + ", limit size="
                                    + limitedFontSize);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitedFontSize);

                }
                return true;
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "resetFontsizeIfneeded error=" + ex);
        }
        return false;
    }


    /**
     * get the current system font level
     */
    public static int getCurFontLevel(Context context) {
        // Without a context the scale is taken as 1.0, which maps to level 3.
        float currentScale = 1.0f;
        if (context != null) {
            currentScale = context.getResources().getConfiguration().fontScale;
        }

        int level = 3;
        float[] sysFontLevel = getSysLevel();
        for (int i = 0; i < sysFontLevel.length; i++) {
            // Takes the first entry the scale does not exceed beyond the tolerance, which relies
            // on the table being ascending. Example: 1.25 fails against 0.80 through 1.12 and
            // passes at index 4, giving level 5. A scale above 1.881 matches no entry and keeps
            // the default 3.
            if (currentScale < sysFontLevel[i] + FONT_SCALE_THRESHLOD) {
                level = i + 1;
                return level;
            }
        }
        return level;
    }

    /**
     * init the font size levels
     */
    public static float[] getSysLevel() {
        if (sSysFontLevel != null) {
            // the font level set on system
            return sSysFontLevel;
        }
        float[] fonts = new float[7];

        fonts[0] = 0.80f;
        fonts[1] = 0.90f;
        fonts[2] = 1.00f;
        fonts[3] = 1.12f;
        fonts[4] = 1.25f;
        fonts[5] = 1.54f;
        fonts[6] = 1.88f;

        sSysFontLevel = fonts;
        return sSysFontLevel;
    }

    public static String getVSSystemProperties(String key) {
        String value = null;
        try {
            // Calls android.os.SystemProperties.get(String) by reflection. Any failure is logged
            // and leaves the result null.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            value = (String) method.invoke(null, key);
        } catch (Exception e) {
            LogUtils.e(TAG, "getVSSystemProperties exception, e = " + e);
        }
        return value;
    }

    /**
     * Works from a pixel base given by the caller instead of the view's current size, so repeated
     * calls give the same size. When no limit applies, the view is set to the base and the method
     * returns false. A null view or a base of zero or less changes nothing.
     */
    public static boolean setFontSizeIfNeeded(Context context, TextView txtView, int defaultFontSize,
            int limitedFontLevel) {
        try {
            int currentSysFontLevel = getCurFontLevel(context);

            float[] sysLevel = getSysLevel();
            if (txtView != null && defaultFontSize > 0) {
                if (limitedFontLevel > 0 && currentSysFontLevel > limitedFontLevel
                        && currentSysFontLevel <= sysLevel.length) {
                    // Example: fontScale 1.88 (level 7), limit 5, base 40: 40 / 1.88 * 1.25 is
                    // about 26.6px.
                    float limitedFontSize = defaultFontSize
                            / context.getResources().getConfiguration().fontScale
                            * sysLevel[limitedFontLevel - 1];

                    LogUtils.d(TAG,
                            "need limIt font size, current sys level="
                                    + currentSysFontLevel
                                    + ", limit level=" + limitedFontLevel
                                    + ", current size=" + txtView.getTextSize()
                                    + ", limit size=" + limitedFontSize);
                    txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, limitedFontSize);
                    return true;
                } else {
                    txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize);
                }
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "setFontSizeIfNeeded error=" + ex);
        }
        return false;
    }
}
