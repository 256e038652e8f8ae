/*
 * Converts a label to an upper-case spelling through a method looked up by reflection and cached
 * on first use, and falls back to the unchanged label when the lookup or call fails or returns
 * nothing.
 */
package app.launcher.util;

import android.text.TextUtils;

import app.log2.AppLogger;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class StrProcessUtils {
    private static final String TAG = "Launcher.StrProcessUtils";
    /**
     * Stays null until a lookup succeeds, so after a failed lookup the next call tries again.
     */
    public static Method spellMethod = null;

    public static String getPinYin(String label) {
        String pinyin = "";
        try {
            if (spellMethod == null) {
                spellMethod = Class.forName("com.vivo.alphaindex.BBKCnToSpell").getMethod("getFullSpell", String.class);
            }
            pinyin = (String) spellMethod.invoke(null, removeWhitespace(label));
        } catch (Exception e) {
            Throwable th = e;
            AppLogger.debugWithThrowable(TAG, "getPinYinByLabel exception,label = " + label, th);
        }
        if (TextUtils.isEmpty(pinyin)) {
            return label;
        }
        // toUpperCase() uses the default locale.
        return pinyin.toUpperCase();
    }

    /**
     * Returns "" for null; "\s" already covers tab, carriage return and newline, so " a\tb "
     * becomes "ab".
     */
    public static String removeWhitespace(String str) {
        return str != null ? Pattern.compile("\\s*|\t|\r|\n").matcher(str).replaceAll("") : "";
    }
}
