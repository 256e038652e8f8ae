/*
 * Answers device questions: the brand comes from Build.BRAND, and the flip, foldable and tablet
 * checks each invoke getDeviceType on android.util.FtDeviceInfo through reflection with no
 * receiver and compare the returned string. The first failure in any of the three clears
 * deviceTypeAvailable, after which all three return false without trying again. The remaining
 * helpers read the locale and multi-window state of a context or activity.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class DeviceUtils {
    /**
     * Shared by the three reflection checks; it starts true and, once cleared, stays false for the
     * rest of the process.
     */
    public static boolean deviceTypeAvailable = true;

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isVivoDevice() {
        // Lowercasing makes the brand match case-insensitive, so "VIVO" and "iQOO" both count.
        String brand = getBrand().toLowerCase();
        return "vivo".equals(brand) || "iqoo".equals(brand);
    }

    public static boolean isFlipDevice() {
        boolean isFlip;
        if (!deviceTypeAvailable) {
            return false;
        }
        try {
            Method declaredMethod = Class.forName("android.util.FtDeviceInfo").getDeclaredMethod("getDeviceType");
            declaredMethod.setAccessible(true);
            // Any failure, such as a missing class or method, a denied access or a non-String
            // result, is caught below and makes the answer false.
            String result = (String) declaredMethod.invoke(null);
            isFlip = "flip".equals(result);
        } catch (Exception e) {
            deviceTypeAvailable = false;
            LogUtils2.e(e.getMessage());
            isFlip = false;
        }
        return isFlip;
    }

    public static boolean isFoldableDevice() {
        boolean isFolder;
        if (!deviceTypeAvailable) {
            return false;
        }
        try {
            Method declaredMethod = Class.forName("android.util.FtDeviceInfo").getDeclaredMethod("getDeviceType");
            declaredMethod.setAccessible(true);
            String result = (String) declaredMethod.invoke(null);
            isFolder = "foldable".equals(result);
        } catch (Exception e) {
            deviceTypeAvailable = false;
            LogUtils2.e(e.getMessage());
            isFolder = false;
        }
        return isFolder;
    }

    public static boolean isTabletDevice() {
        boolean isTablet;
        if (!deviceTypeAvailable) {
            return false;
        }
        try {
            Method declaredMethod = Class.forName("android.util.FtDeviceInfo").getDeclaredMethod("getDeviceType");
            declaredMethod.setAccessible(true);
            String result = (String) declaredMethod.invoke(null);
            isTablet = "tablet".equals(result);
        } catch (Exception e) {
            deviceTypeAvailable = false;
            LogUtils2.e(e.getMessage());
            isTablet = false;
        }
        return isTablet;
    }

    /** Languages whose titles are cut at the end; Chinese titles are cut in the middle. */
    public static boolean isEndEllipsizeLanguage(Context context) {
        return !"zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    public static boolean isMultiWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public static boolean isMultiWindowLandscape(Activity activity) {
        // True only when the activity is in multi-window mode and the Configuration's string form
        // contains "multi-landscape".
        if (!isMultiWindow(activity) || !("" + activity.getResources().getConfiguration()).contains("multi-landscape")) {
            return false;
        }
        return true;
    }
}
