/*
 * Resolves and caches Typeface objects for the launcher from integer style codes or from weight
 * and width values. Style codes map to a file or asset path through getFontPath and loadTypeface,
 * or to platform sans-serif families through getBuiltinTypeface. resolveTypeface chooses between
 * the reflective getVivoTypeface lookup, platform defaults and a variable font built by
 * getWeightWidthTypeface and buildTypeface, depending on the ROM version and where the font
 * symlink points. Four static maps cache results, and several settings are read only once, at
 * class load.
 */
package app.launcher.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.FtBuild;
import app.services.SystemPropertyReader;
import android.provider.Settings;
import android.system.ErrnoException;
import android.system.Os;
import android.util.SparseArray;

import app.log2.AppLogger;
import com.vivo.privacylauncher.LauncherApplication;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceHelper {
    /**
     * Maps a style code to a font path. Entries under /system are read from the file system by
     * loadTypeface, and the "fonts/" entries from app assets. SparseArray sorts its keys, so the
     * insertion order below does not matter.
     */
    public static SparseArray<String> fontPaths = new SparseArray<String>();
    /**
     * Asset that loadTypeface falls back to when a font cannot be created; it is also the cache
     * key for that fallback.
     */
    public static String defaultFontPath = "fonts/HYQiHei-35.ttf";
    /**
     * Keyed by path, not by style, so styles 45 and 330 share one Typeface; guarded by
     * synchronizing on the map itself.
     */
    public static final Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
    /**
     * Keyed by style code and guarded by its own lock; null results are never stored.
     */
    public static final Map<Integer, Typeface> styleTypefaces = new HashMap<>();
    public static final ConcurrentHashMap<String, Typeface> fontVariationCache = new ConcurrentHashMap<>();

    public static String mainFontName = "DroidSansFallbackBBK";
    public static String systemFontName = "Roboto-Regular";
    public static String mainLinkPath = "/data/vfonts/VivoFont.ttf";
    public static final boolean isOverseas = "yes".equals(SystemPropertyReader.getProperty("ro.vivo.product.overseas", "no"));
    public static final int defaultFontSize = SystemPropertyReader.getProperty("persist.vivo.defaultsize", 550);
    /**
     * Read once at class initialization, which needs LauncherApplication.getInstance() to return a
     * live instance for its content resolver.
     */
    public static final int fontTypeSetting = Settings.Global.getInt(LauncherApplication.getInstance().getContentResolver(), "cur_old_def_font_type", 0);
    /**
     * Last ratio stored by resolveTypeface when scaleFontSize is set; it stays 0 until then.
     */
    public static float fontScale = 0f;
    /**
     * Keyed by fontName followed by style, e.g. "default" and 60 give "default60".
     */
    public static HashMap<String, Typeface> mVivoTypefaces = new HashMap<>();

    static {
        fontPaths.put(45, "/system/fonts/Roboto-Light.ttf");
        fontPaths.put(50, "/system/fonts/DroidSansFallbackBBK.ttf");
        fontPaths.put(55, "/system/fonts/DroidSansMediumBBK.ttf");
        fontPaths.put(60, "/system/fonts/DroidSansBoldBBK.ttf");
        fontPaths.put(100, "/system/fonts/Gyh-B60N.ttf");
        fontPaths.put(200 , "/system/fonts/Gyh-Normal.ttf");
        fontPaths.put(210 , "fonts/vivoHYM02narrowB-Normal.otf");
        fontPaths.put(220 , "/system/fonts/Glow1821-regular.ttf");
        fontPaths.put(230 , "/system/fonts/Glow1821-bold.ttf");
        fontPaths.put(240 , "/system/fonts/Rom9-Medium.ttf");
        fontPaths.put(250 , "/system/fonts/X-Light.ttf");
        fontPaths.put(260 , "/system/fonts/X-Medium.ttf");
        fontPaths.put(270 , "/system/fonts/X-Regular.ttf");
        fontPaths.put(290 , "/system/fonts/X-Thin.ttf");
        fontPaths.put(280 , "fonts/9.1-launcher-Bold-final.ttf");
        fontPaths.put(300 , "/system/fonts/Roboto-Medium.ttf");
        fontPaths.put(310 , "/system/fonts/AWChinatownGrotesque-Bold.ttf");
        fontPaths.put(320 , "/system/fonts/AWChinatownGrotesque-Regular.ttf");
        fontPaths.put(330 , "/system/fonts/Roboto-Light.ttf");
        fontPaths.put(340 , "/system/fonts/AWCustomized-Calendar.ttf");
        fontPaths.put(350 , "/system/fonts/AWCustomized-Weather.ttf");
        fontPaths.put(750 , "/system/fonts/DroidSansFallbackMonster.ttf");
        fontPaths.put(760 , "fonts/BarlowCondensed-Bold.ttf");
        fontPaths.put(770 , "fonts/BarlowCondensed-SemiBold.ttf");
    }

    /**
     * Only styles 45, 50, 60 and 65 yield a Typeface; any other style returns null, which is not
     * cached, so it is evaluated again on every call.
     */
    public static Typeface getBuiltinTypeface(int style) {
        synchronized (styleTypefaces) {
            Typeface typeface;
            if (!styleTypefaces.containsKey(style)) {
                switch (style) {
                    case 45:
                        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
                        break;
                    case 50:
                        typeface = Typeface.create("sans-serif", Typeface.NORMAL);
                        break;
                    case 65:
                        typeface = Typeface.DEFAULT_BOLD;
                        break;
                    case 60:
                        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
                        break;
                    default:
                        typeface = null;
                        break;
                }
                if (typeface != null) {
                    styleTypefaces.put(style, typeface);
                }
            } else {
                typeface = styleTypefaces.get(style);
            }
            return typeface;
        }
    }

    /**
     * Creates each path's Typeface once. If creation throws, the default asset is stored under
     * defaultFontPath instead, so the failing path is retried on the next call while the default
     * entry is returned.
     */
    public static Typeface loadTypeface(Context context, int style) {
        String path = getFontPath(style);
        Typeface typeface;
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(path)) {
                try {
                    if (path.contains("system")) {
                        typeface = Typeface.createFromFile(path);
                    } else {
                        typeface = Typeface.createFromAsset(context.getAssets(), path);
                    }
                } catch (Exception e) {
                    AppLogger.errorWithThrowable("TypefaceHelper", "can not get " + style + " font from system, so use launcher internal 35s font", e);
                    path = defaultFontPath;
                    typeface = Typeface.createFromAsset(context.getAssets(), path);
                }
                if (typeface != null) {
                    typefaceCache.put(path, typeface);
                }
            }
            typeface = typefaceCache.get(path);
        }
        return typeface;
    }

    /**
     * Styles missing from fontPaths get a name built from the number, e.g. 65 gives
     * /system/fonts/HYQiHei-65.ttf, so the result is never null.
     */
    public static String getFontPath(int style) {
        String path = fontPaths.get(style);
        if (path == null) {
            path = "/system/fonts/HYQiHei-" + style + ".ttf";
        }
        AppLogger.d("TypefaceHelper", "FontPath:" + path);
        return path;
    }

    /**
     * Calls the hidden Typeface.getVivoTypeface(int) through reflection. fontName only separates
     * cache entries and is not passed on. Failures return an uncached Typeface.DEFAULT, so the
     * reflection is retried on each call.
     */
    public static Typeface getVivoTypeface(int style, String fontName) {
        String key = fontName + style;
        if (mVivoTypefaces.containsKey(key)) {
            AppLogger.v("TypefaceHelper", "mVivoTypefaces containsKey key:" + key + ", mVivoTypefaces size:" + mVivoTypefaces.size());
            return mVivoTypefaces.get(key);
        }
        Typeface vivoTypeface = null;
        try {
            Class vivoTypefaceClz = Class.forName("android.graphics.Typeface");
            Method vivoTypefaceGetMethod = vivoTypefaceClz.getDeclaredMethod("getVivoTypeface", int.class);
            if (vivoTypefaceGetMethod != null) {
                vivoTypefaceGetMethod.setAccessible(true);
                Object obj = vivoTypefaceGetMethod.invoke(vivoTypefaceClz, style);
                if (obj instanceof Typeface) {
                    vivoTypeface = (Typeface) obj;
                    mVivoTypefaces.put(key, vivoTypeface);
                    return vivoTypeface;
                }
            }
        } catch (Exception e) {
            AppLogger.e("TypefaceHelper", "getVivoTypeface error :" + e.getMessage());
        }
        return Typeface.DEFAULT;
    }

    public static Typeface getTypefaceWithDefaults(int weight, int width) {
        return resolveTypeface(weight, width, true, false);
    }

    /**
     * From ROM version 14 on, only weight is used: the key is "default" when the font link is
     * active, otherwise "vivoqihei" when the stored setting is 1, else DEFAULT_BOLD is returned.
     * Below 14 with allowDefault, the variable font is built only while the link is active;
     * without allowDefault it is always built.
     */
    public static Typeface resolveTypeface(int weight, int width, boolean allowDefault, boolean scaleFontSize) {
        if (FtBuild.getRomVersion() >= 14) {
            if (isCustomFontLinked()) {
                return getVivoTypeface(weight, "default");
            }
            return fontTypeSetting == 1 ? getVivoTypeface(weight, "vivoqihei") : Typeface.DEFAULT_BOLD;
        }
        if (allowDefault) {
            if (isCustomFontLinked()) {
                if (scaleFontSize) {
                    // E.g. size property 660 with default 550 gives 1.2, so weight 50 becomes 60
                    // after truncation to int.
                    fontScale = 1.0f * SystemPropertyReader.getProperty("persist.system.vivo.fontsize", defaultFontSize) / defaultFontSize;
                    weight = (int) (weight * fontScale);
                }
                return getWeightWidthTypeface(weight, width);
            }
            return Typeface.DEFAULT;
        }
        return getWeightWidthTypeface(weight, width);
    }

    /**
     * An empty variation string selects the HYLiLiangHeiJ file, and any non-empty string selects
     * DroidSansFallbackMonster.
     */
    public static Typeface getFontByVariation(String font) {
        String fontPath;
        if (font.isEmpty()) {
            fontPath = "system/fonts/HYLiLiangHeiJ.ttf";
        } else {
            fontPath = "system/fonts/DroidSansFallbackMonster.ttf";
        }
        return buildTypeface(fontPath, font);
    }

    /**
     * Weight becomes a 'wght' axis value times 10 and width a 'wdth' value times 100, and an axis
     * whose input is 0 is omitted. E.g. weight 50 and width 1 give "'wght' 500,'wdth' 100", while
     * 0 and 0 give an empty string.
     */
    public static Typeface getWeightWidthTypeface(int weight, int width) {
        String str = "";
        if (weight == 0 && width == 0) {
            str = "";
        } else if (width == 0) {
            str = "'wght' " + weight * 10;
        } else if (weight == 0) {
            str = "'wdth' " + width * 100;
        } else {
            str = "'wght' " + weight * 10 + ",'wdth' " + width * 100;
        }
        return getFontByVariation(str);
    }

    /**
     * Cached by path plus variation. A failed build is logged and returns null without being
     * cached, so callers of resolveTypeface can receive null.
     */
    public static Typeface buildTypeface(String path, String variation) {
        String key = path + variation;
        if (fontVariationCache.containsKey(key)) {
            return fontVariationCache.get(key);
        }
        try {
            Typeface tf;
            if (!variation.isEmpty()) {
                tf = new Typeface.Builder(path).setFontVariationSettings(variation).build();
            } else {
                tf = new Typeface.Builder(path).build();
            }
            fontVariationCache.put(key, tf);
            return tf;
        } catch (Exception e) {
            AppLogger.d("TypefaceHelper", "getTypeface exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads the symlink on every call instead of caching it. Overseas builds answer false, and a
     * failed readlink leaves the result empty, which also gives false.
     */
    public static boolean isCustomFontLinked() {
        if (isOverseas) {
            return false;
        }
        String result = "";
        try {
            result = Os.readlink(mainLinkPath);
            AppLogger.d("TypefaceHelper", "Font Path: " + result);
        } catch (ErrnoException e) {
            e.printStackTrace();
        }
        return result.contains(mainFontName);
    }
}
