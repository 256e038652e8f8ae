/*
 * Small static helpers. Two of them ask the system accessibility service about its state, one
 * writes a debug log only when LogUtils2.debugEnabled is set, and one calls setNightMode(int) on a
 * given object by reflection.
 */
package compat;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils2;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;


import java.lang.reflect.Method;

public class AccessibilityCompat {

    public static boolean isAccessibilityOn(Context context) {
        // If the service is missing, accessibility counts as off rather than causing an exception.
        AccessibilityManager manager = (AccessibilityManager)context.getSystemService("accessibility");
        return manager != null && manager.isEnabled();
    }

    public static void logDebug(String tag, String message) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.d(tag, message);
        }
    }

    public static boolean isTouchExplorationEnabled(Context context) {
        boolean enabled = false;
        AccessibilityManager manager = (AccessibilityManager)context.getSystemService("accessibility");
        // True only when the service exists, accessibility is enabled and touch exploration is on.
        // Any missing piece gives false.
        if (manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled()) {
            enabled = true;
        }

        return enabled;
    }

    public static void applyNightMode(String className, Object object, int isNight) {
        Method method = null;
        // Failures to load the class or to find a public setNightMode(int) are swallowed, as are
        // failures while invoking it, so the call then does nothing.
        try {
            Class clz = Class.forName(className);
            method = clz.getMethod("setNightMode", int.class);
        } catch (Exception e) {
            //Cannot find method
        }
        if (method != null) {
            try {
                method.invoke(object, isNight);
            } catch (Exception e) {
                //Invoke method failed
            }
        }
    }
}
