/*
 * Reads device policy state through reflection on DevicePolicyManager: the active admin
 * components, the device owner, the profile owner, and whether the device is managed. Each reader
 * looks up its method by name on every call and returns null or false when reflection or the call
 * fails. isActiveAdminPackage builds on getActiveAdmins, using the DevicePolicyManager from
 * SystemServiceCache.
 */
package app.windowmanager;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

import app.log2.AppLogger;
import app.services.SystemServiceCache;

/**
 * Reflection for DevicePolicyManager methods.
 */
public class DevicePolicyManagerReflection {

    public static List<ComponentName> getActiveAdmins(final DevicePolicyManager dpm) {
        try {
            Class<?> cls = Class.forName("android.app.admin.DevicePolicyManager");
            Method m = cls.getMethod("getActiveAdmins");
            // Unchecked cast: the list is returned as the method gave it. Failures here are logged
            // only at debug level, unlike the other readers in this class.
            return (List<ComponentName>)(m.invoke(dpm));
        } catch (Exception ex) {
            AppLogger.debugWithThrowable(TAG, "getActiveAdmins ex=", ex);
        }
        return null;
    }

    public static ComponentName getDeviceOwnerComponent(final DevicePolicyManager dpm) {
        ComponentName ret = null;
        try {
            Class<?> cls = Class.forName("android.app.admin.DevicePolicyManager");
            ret = (ComponentName) cls.getMethod("getDeviceOwnerComponentOnAnyUser").invoke(dpm);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(TAG, "getDeviceOwnerComponentOnAnyUser exception:", ex);
        }
        return ret;
    }

    public static ComponentName getProfileOwner(final DevicePolicyManager dpm) {
        ComponentName ret = null;
        try {
            Class<?> cls = Class.forName("android.app.admin.DevicePolicyManager");
            ret = (ComponentName) cls.getMethod("getProfileOwner").invoke(dpm);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(TAG, "getProfileOwner exception:", ex);
        }
        return ret;
    }

    /**
     * True when any active admin component belongs to pkg. Only the package name is compared, so
     * one admin component in the package is enough. A null or empty pkg, or an admin list that
     * cannot be read, gives false.
     */
    public static boolean isActiveAdminPackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        final DevicePolicyManager dpm = SystemServiceCache.getDevicePolicyManager();
        List<ComponentName> activeAdmins = getActiveAdmins(dpm);
        if (activeAdmins == null) {
            return false;
        }

        for (ComponentName c : activeAdmins) {
            if (pkg.equals(c.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceManaged(DevicePolicyManager dpm) {
        boolean ret = false;
        try {
            Class<?> cls = Class.forName("android.app.admin.DevicePolicyManager");
            // The cast unboxes the returned Boolean. A failed call or a null result lands in the
            // catch and leaves ret false.
            ret = (boolean) cls.getMethod("isDeviceManaged").invoke(dpm);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(TAG, "isDeviceManaged exception:", ex);
        }
        return ret;
    }

    private static final String TAG = "DevicePolicyManagerReflection";

}
