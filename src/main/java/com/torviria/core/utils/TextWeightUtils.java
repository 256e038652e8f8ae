/*
 * Chooses typefaces by weight and applies them to TextViews. When the installed system font is one
 * of two recognized fonts, it builds variable-font Typefaces with 'wght', 'wdth' and 'opsz'
 * settings; the font is detected through the symlink at vivoFontPath. Otherwise it falls back to
 * Typeface.DEFAULT or DEFAULT_BOLD. Two scales are used: a weight, such as 55 or 75, and a level
 * from 10 to 80, converted by getFontSizeLevel and toWeightLevel. On ROM 14 and later with the
 * font that isBbkFallbackFont detects, the level scale is used; otherwise the weight scale is
 * used. Built typefaces are cached in typefaceCache.
 */
package com.torviria.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.system.Os;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("SoonBlockedPrivateApi")
/**
 * 这是一个TextView字重工具类，用于适配VivoFont字体。
 */
public class TextWeightUtils {

    /**
     * Keys are the path followed by fontVariationSettings, for example the font path plus "'wght'
     * 650". Only successful builds are stored.
     */
    public static final ConcurrentHashMap<String, Typeface> typefaceCache = new ConcurrentHashMap<>();
    public static final String vivoFontPath = "/data/vfonts/VivoFont.ttf";
    /**
     * Read once when the class loads. It is the denominator of the font-size scale ratio in
     * getScaledVariableTypeface.
     */
    public static final int defaultFontSize = SystemPropertiesUtils.getIntProperty("persist.vivo.defaultsize", 550);

    public static Typeface getDefaultTypeface(Context context) {
        Typeface typeface;
        // Tablets get the fixed font file with no variation settings; other devices go through the
        // weight-75 path.
        if (DeviceUtils.isTabletDevice()) {
            typeface = loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        } else {
            typeface = getDefaultBoldTypeface();
        }
        return typeface;
    }

    public static String getFontPath() {
        // API level 35 and above use a different variable font file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return "system/fonts/vivoSansSCVF.ttf";
        }
        return "system/fonts/DroidSansFallbackMonster.ttf";
    }

    /**
     * 根据字重获取 Typeface
     *
     * @param weight 字重
     */
    public static Typeface getTypefaceByWeight(int weight) {
        // On ROM 14 and later with the BBK font, the weight is first turned into a level (75
        // becomes 60), and getTypefaceForLevel sends that level to getScaledVariableTypeface.
        // Otherwise the weight is passed on directly, with width and optical size 0.
        if (isRom14AndVivoFont()) {
            return getTypefaceForLevel(getFontSizeLevel(weight), 0);
        }
        int defaultLevel = 0;
        return getScaledVariableTypeface(weight, 0, defaultLevel, useCustomFont, forceFontScale);

    }

    /**
     * 可变字体，自定义width、weight、optical size
     *
     * @param weight      字体weight，乘以10后作为 'wght' 值
     * @param width       字体width，乘以100后作为 'wdth' 值
     * @param opticalSize 字体 optical size，限制在[10,22]
     */
    public static Typeface createVariableTypeface(int weight, int width, int opticalSize) {
        // Example: weight 65, width 0 and opticalSize 30 give "'wght' 650,'opsz' 22". A comma is
        // added only when a setting is already present.
        String fontVariationSettings = "";
        if (weight > 0) {
            fontVariationSettings = "'wght' " + (weight * 10);
        }
        if (width > 0) {
            fontVariationSettings = fontVariationSettings + ((fontVariationSettings.isEmpty() ? "'wdth' " : ",'wdth' ") + (width * 100));
        }
        if (opticalSize > 0) {
            if (opticalSize < 10) opticalSize = 10;
            if (opticalSize > 22) opticalSize = 22;
            fontVariationSettings = fontVariationSettings + ((fontVariationSettings.isEmpty() ? "'opsz' " : ",'opsz' ") + opticalSize);
        }
        if (LogUtils2.debugEnabled) {
            LogUtils2.d("TextWeightUtilsDemestic", "fontVariationSettings = " + fontVariationSettings);
        }
        // When all three inputs are 0 or negative the string stays empty, and the fixed font file
        // is loaded instead of the variable font.
        if (fontVariationSettings.isEmpty()) {
            return loadTypeface("system/fonts/HYLiLiangHeiJ.ttf", "");
        }
        return loadTypeface(TextWeightUtils.getFontPath(), fontVariationSettings);
    }

    /**
     * 可变字体，字重按系统字体大小比例换算
     *
     * @param weight         字重
     * @param width          字体width
     * @param opticalSize    字体opticalSize
     * @param forceFontScale 不论是rom14以下还是以上，都强制字重换算
     * @return Typeface
     */
    public static Typeface getScaledVariableTypeface(int weight, int width, int opticalSize, boolean useCustomFont, boolean forceFontScale) {
        if (useCustomFont) {
            // If neither recognized font is installed, the plain default is returned and no
            // variable typeface is built.
            if (!isBbkFallbackFont() && !isVivoQiHeiFont()) {
                return Typeface.DEFAULT;
            }
            if (forceFontScale || RomVersionUtils.getRomVersion() >= 14) {
                // Example: a font size property of 660 against a default of 550 gives ratio 1.2,
                // so weight 65 becomes 78. An unset property returns the default, giving ratio
                // 1.0.
                float scaleRatio = SystemPropertiesUtils.getIntProperty("persist.system.vivo.fontsize", defaultFontSize) * 1.0f / defaultFontSize;
                int scaledWeight = (int) (weight * scaleRatio);
                return createVariableTypeface(scaledWeight, width, opticalSize);
            }
            return createVariableTypeface(weight, width, opticalSize);
        }
        return createVariableTypeface(weight, width, opticalSize);
    }

    /**
     * 获取指定字重等级的 Typeface
     *
     * @param fontSizeLevel 字重等级
     * @param opticalSize   字体 optical size
     * @return 返回对应的 Typeface
     */
    public static Typeface getTypefaceForLevel(int fontSizeLevel, int opticalSize) {
        // This method and getTypefaceByWeight call each other, but each takes the opposite branch
        // for the same isRom14AndVivoFont result, so the chain ends at getScaledVariableTypeface
        // as long as the font check answers the same both times. In the ROM 14 branch the level
        // itself is used as the weight: level 60 gives 'wght' 600 before scaling.
        if (isRom14AndVivoFont()) {
            return getScaledVariableTypeface(fontSizeLevel, 0, opticalSize, useCustomFont, forceFontScale);
        } else {
            return getTypefaceByWeight(toWeightLevel(fontSizeLevel));
        }
    }

    /**
     * 将字重等级转为字重
     *
     * @param level 字重等级
     * @return 字重[35,95]
     */
    public static int toWeightLevel(int level) {
        // Each band of ten levels maps to one weight. For example, 45 falls in (40,50] and gives
        // 65; levels of 20 and below give 35, and levels above 70 give 95.
        if (level <= 20) {
            return 35;
        } else if (level <= 30) {
            return 45;
        } else if (level <= 40) {
            return 55;
        } else if (level <= 50) {
            return 65;
        } else if (level <= 60) {
            return 75;
        } else if (level <= 70) {
            return 85;
        } else {
            return 95;
        }
    }

    /**
     * 将字重转为等级
     *
     * @param fontsize 字重
     * @return 等级[10,80]
     */
    public static int getFontSizeLevel(int fontsize) {
        if (fontsize <= 25) {
            return 10;
        } else if (fontsize > 85) {
            return 80;
        } else {
            // Integer division drops the last digit before scaling: 65 gives (6-1)*10 = 50, 75
            // gives 60, and 69 also gives 50.
            return (fontsize / 10 - 1) * 10;
        }
    }

    /**
     * 获取 TextView 的文字大小(dp)
     *
     * @return 返回文字大小
     */
    public static int getTextSizeLevel(TextView textView) {
        if (textView == null) {
            return 0;
        }
        float textSize = textView.getTextSize();
        DisplayMetrics displayMetrics = textView.getResources().getDisplayMetrics();
        // applyDimension with COMPLEX_UNIT_PX returns the pixel size unchanged, so this step only
        // rounds it before DimenUtils.pxToDp.
        int pxValue = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));
        return DimenUtils.pxToDp(pxValue);
    }
    /**
     * 获取VivoFont，默认粗体Bold字重，我们恒为75
     *
     * @return Typeface
     */
    @Deprecated
    public static Typeface getDefaultBoldTypeface() {
        if (!isBbkFallbackFont() && !isVivoQiHeiFont())
            return Typeface.DEFAULT_BOLD;
        Typeface typeface = getTypefaceByWeight(75);
        // loadTypeface returns null when building fails, so bold default is the fallback.
        return typeface != null ? typeface : Typeface.DEFAULT_BOLD;
    }

    public static Typeface cachedTypeface = null;
    public static boolean useCustomFont = true;
    public static boolean forceFontScale = true;

    @Nullable
    public static Typeface loadTypeface(String path, String fontVariationSettings) {
        String key = path + fontVariationSettings;
        // Failed builds are not cached, so a bad path is retried on every call.
        if (typefaceCache.containsKey(key)) {
            return typefaceCache.get(key);
        } else try {
            LogUtils2.d("TextWeightUtilsDemestic", "getTypeface build and cache , key :  " + key);
            Typeface build;
            if (!fontVariationSettings.isEmpty()) {
                build = new Typeface.Builder(path).setFontVariationSettings(fontVariationSettings).build();
            } else {
                build = new Typeface.Builder(path).build();
            }
            typefaceCache.put(key, build);
            return build;
        } catch (Exception e) {
            LogUtils2.d("TextWeightUtilsDemestic", "getTypeface exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * 判断是否 rom14 及以上 && 当前bbk字体
     *
     * @return boolean
     */
    public static boolean isRom14AndVivoFont() {
        return RomVersionUtils.getRomVersion() >= 14f && isBbkFallbackFont();
    }

    /**
     * 判断是否vivoQiHeiFont
     *
     * @return boolean
     */
    public static boolean isVivoQiHeiFont() {
        try {
            // readlink throws when the path is missing or is not a symlink, and that case counts
            // as not this font.
            String linkPath = Os.readlink(vivoFontPath);
            return linkPath.contains("vivo旗黑");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断是否bbk字体
     *
     * @return boolean
     */
    public static boolean isBbkFallbackFont() {
        try {
            String link = Os.readlink(vivoFontPath);
            return link.contains("DroidSansFallbackBBK");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 以字重 55 设置
     * @param textView
     */
    public static void setTextWeightLight(TextView textView) {
        applyTypefaceWeight(textView, 55);
    }

    /**
     * 以字重 60 设置
     * @param textView
     */
    public static void setTextWeightMediumLight(TextView textView) {
        applyTypefaceWeight(textView, 60);
    }

    /**
     * 以字重 65 设置
     * @param textView
     */
    public static void setTextWeightMedium(TextView textView) {
        applyTypefaceWeight(textView, 65);
    }

    /**
     * 以字重 70 设置
     * @param textView
     */
    public static void setTextWeightMediumBold(TextView textView) {
        applyTypefaceWeight(textView, 70);
    }

    /**
     * 以字重 75 设置
     * @param textView
     */
    public static void setTextWeightBold(TextView textView) {
        applyTypefaceWeight(textView, 75);
    }

    /**
     * 设置TextView的typeface 字体
     *
     * @param textView      TextView
     * @param fontSizeLevel 字重
     */
    public static void applyTypefaceWeight(TextView textView, int fontSizeLevel) {
        // The weight is turned into a level, and the text size in dp is passed as the optical
        // size. For weight 65 and 16dp text this gives level 50 and 'opsz' 16.
        if (isRom14AndVivoFont()) {
            int textSizeLevel = getTextSizeLevel(textView);
            applyTypefaceWeightRom14(textView, getFontSizeLevel(fontSizeLevel), textSizeLevel);
            return;
        }
        if (textView == null) {
            return;
        }
        if (!isBbkFallbackFont() && !isVivoQiHeiFont()) {
            // Without a recognized font only bold or regular is possible, and weights of 65 and up
            // count as bold.
            textView.setTypeface(fontSizeLevel >= 65 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        } else {
            Typeface typeface = getTypefaceByWeight(fontSizeLevel);
            if (typeface == null) {
                typeface = fontSizeLevel >= 65 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            }
            textView.setTypeface(typeface);
        }
    }

    /**
     * rom14上设置textview字重
     *
     * @param textView     textview
     * @param newFontLevel 字重等级,值越大则字重越大
     */
    public static void setTextWeightRom14(TextView textView, int newFontLevel) {
        if (LogUtils2.debugEnabled) {
            // Only read when debug logging is on; it feeds the log line and nothing else.
            @SuppressLint("SoonBlockedPrivateApi") int font_type = Settings.Global.getInt(textView.getContext().getContentResolver(), "cur_old_def_font_type", 0);
            LogUtils2.d("TextWeightUtilsDemestic", "setTextWeightRom14 = " + isRom14AndVivoFont() + " , textView : " + textView + " , newWeight:" + newFontLevel + " , isVivoQiHeiFont:" + isVivoQiHeiFont() + " , type:" + font_type);
        }
        if (isRom14AndVivoFont()) {
            int fontSizeLevelType = getTextSizeLevel(textView);
            applyTypefaceWeightRom14(textView, newFontLevel, fontSizeLevelType);
        } else {
            // Below ROM 14 the level is converted back to a weight, so 50 becomes 65.
            applyTypefaceWeight(textView, toWeightLevel(newFontLevel));
        }

    }

    public static void applyTypefaceWeightRom14(TextView textView, int fontSizeLevel, int textSizeLevel) {
        if (!isRom14AndVivoFont()) {
            applyTypefaceWeight(textView, toWeightLevel(fontSizeLevel));
            return;
        }
        if (textView == null) {
            return;
        }
        if (!isBbkFallbackFont() && !isVivoQiHeiFont()) {
            // Level 50 is the threshold here, which matches weight 65 in applyTypefaceWeight
            // because getFontSizeLevel(65) is 50.
            textView.setTypeface(fontSizeLevel >= 50 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        } else {
            Typeface typeface = getTypefaceForLevel(fontSizeLevel, textSizeLevel);
            if (typeface == null) {
                typeface = fontSizeLevel >= 50 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
            }
            textView.setTypeface(typeface);
        }
    }
}
