/*
 * Reads a ShortcutInfo's icon and user id through reflection, looking up each method by name on
 * every call. On failure the error is logged, the icon comes back null and the user id comes back
 * 0. Callers therefore cannot tell a failed read apart from a shortcut that really belongs to user
 * 0.
 */
package app.windowmanager;

import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Icon;

import app.log2.AppLogger;

public class ShortcutInfoReflection {
    public static Icon getIcon(ShortcutInfo shortcutInfo) {
        Icon icon = null;
        try {
            Class<?> cls = Class.forName("android.content.pm.ShortcutInfo");
            icon = (Icon) cls.getMethod("getIcon").invoke(shortcutInfo);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("Launcher.VSShortcutInfoReflection", "getIcon exception:", ex);
        }
        return icon;
    }

    public static int getUserId(ShortcutInfo shortcutInfo) {
        int result = 0;
        try {
            Class<?> cls = Class.forName("android.content.pm.ShortcutInfo");
            result = (int)(cls.getMethod("getUserId").invoke(shortcutInfo));
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("Launcher.VSShortcutInfoReflection", "getUserId exception:", ex);
        }
        return result;
    }
}
