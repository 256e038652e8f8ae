/*
 * Detects a foldable device once and caches the answer in deviceType, then uses the long bits of
 * the screen layout to tell whether a foldable is showing its inner screen.
 */
package app.launcher.util;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.FtDeviceInfo;

import app.log2.AppLogger;

public class ScreenUtils {
    /**
     * Empty means not yet queried. A failure stores "-1", which is non-empty, so the lookup is not
     * retried after it fails.
     */
    public static String deviceType = "";

    public static boolean isFoldable() {
        AppLogger.debug("ScreenUtils", "isFoldableDevice: " + deviceType);
        if (TextUtils.isEmpty(deviceType)) {
            try {
                deviceType = FtDeviceInfo.getDeviceType();
            } catch (Exception e) {
                AppLogger.debug("ScreenUtils", "isFoldableDevice: e = " + e);
                deviceType = "-1";
            } catch (Error error) {
                AppLogger.debug("ScreenUtils", "isFoldableDevice: error = " + error);
                deviceType = "-1";
            }
        }
        // Only the exact string "foldable" counts; "-1" or any other type gives false.
        return TextUtils.equals(deviceType, "foldable");
    }

    /**
     * Non-foldables always give false. On a foldable, any long-bits value other than the long-yes
     * value counts as the inner screen, and a null configuration throws inside the try and also
     * gives false.
     */
    public static boolean isInnerScreenByFoldable(Configuration configuration) {
        boolean isInnerScreen = false;
        try {
            if (isFoldable()) {
                // SCREENLAYOUT_LONG_MASK; 32 is SCREENLAYOUT_LONG_YES
                int screenLayoutLongMask = configuration.screenLayout & 48;
                AppLogger.debug("ScreenUtils", "isInnerScreenByFoldable: screenLayoutLongMask = " + screenLayoutLongMask);
                if (screenLayoutLongMask != 32) {
                    isInnerScreen = true;
                }
            }
        } catch (Exception e) {
            AppLogger.debug("ScreenUtils", "isInnerScreenByFoldable: e = " + e);
        }
        return isInnerScreen;
    }
}
