/*
 * Reads and writes a per-package hidden state through package manager methods found by reflection
 * when the class loads. The per-user variants are used when present, and the single-user ones
 * otherwise. The state values are NORMAL_PACKAGES 1, VHIDDEN_PACKAGES 2 and
 * STARTING_VHIDDEN_PACKAGES 4; the setters pass one of them and isHiddenApplication tests for 2.
 * When the feature is marked unsupported, reads report 1 and writes report false, so callers see
 * the package as normal.
 */
package com.android.quickstep.recents.utils;

import app.log2.AppLogger;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.launcher3.util.LogUtils;

import java.lang.reflect.Method;

public class VHiddenAppHelper {
    public static final int NORMAL_PACKAGES = 1;
    public static final int VHIDDEN_PACKAGES = 2;
    public static final int STARTING_VHIDDEN_PACKAGES = 4;
    private static Method mUserMethodSetVHiddenApp;
    private static Method mMethodSetVHiddenApp;
    private static Method mUserMethodGetVHiddenApp;
    private static Method mMethodGetVHiddenApp;
    private static final String TAG = "VHiddenAppHelper";
    /**
     * Cleared only by a ClassNotFoundException or NoSuchMethodException in the fallback lookup; an
     * error in the per-user lookup alone leaves it true.
     */
    private static boolean mIsSupportVHiddenApp = true;

    // Prefer the per-user methods; the single-user ones are only looked up as a fallback.
    static {
        try {
            Class<?> cls = Class.forName("android.app.ApplicationPackageManager");
            mUserMethodSetVHiddenApp = cls.getDeclaredMethod("setVHiddenApplicaiton",
                    new Class[]{String.class, Integer.TYPE, Integer.TYPE});
            mUserMethodGetVHiddenApp = cls.getDeclaredMethod("getVHiddenApplicaiton",
                    new Class[]{String.class, Integer.TYPE});
        } catch (Exception e) {
            LogUtils.e(TAG, "UserMethod  static error, e = " + e);
        }
        // This lookup also runs when both per-user methods were found, in which case it only loads
        // the class. If one per-user method is missing and its single-user fallback is also
        // missing, the feature is marked unsupported as a whole.
        try {
            Class<?> cls2 = Class.forName("android.app.ApplicationPackageManager");
            if (mUserMethodGetVHiddenApp == null) {
                mMethodGetVHiddenApp = cls2.getDeclaredMethod("getVHiddenApplicaiton",
                        new Class[]{String.class});
            }
            if (mUserMethodSetVHiddenApp == null) {
                mMethodSetVHiddenApp = cls2.getDeclaredMethod("setVHiddenApplicaiton",
                        new Class[]{String.class, Integer.TYPE});
            }
        } catch (ClassNotFoundException e2) {
            LogUtils.e(TAG, "static error, e = ClassNotFoundException");
            mIsSupportVHiddenApp = false;
        } catch (NoSuchMethodException e3) {
            LogUtils.e(TAG, "static error, e = NoSuchMethodException");
            mIsSupportVHiddenApp = false;
        } catch (Exception e4) {
            LogUtils.e(TAG, "static error, e = " + e4);
        }
        LogUtils.d(TAG, "mIsSupportVHiddenApp = " + mIsSupportVHiddenApp);
    }

    public static int getHiddenAppState(Context context, String packageName, int userId) {
        int state;
        if (!mIsSupportVHiddenApp) {
            AppLogger.error(TAG, "getHiddenAppState not support VHiddenApp!");
            return 1;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // The per-user getter passes userId and the fallback getter ignores it; when neither
            // getter exists the result is 1, the same as NORMAL_PACKAGES.
            if (mUserMethodGetVHiddenApp != null) {
                state = (Integer) mUserMethodGetVHiddenApp.invoke(packageManager, 
                        new Object[]{packageName, userId});
            } else if (mMethodGetVHiddenApp == null) {
                return 1;
            } else {
                state = (Integer) mMethodGetVHiddenApp.invoke(packageManager,
                        new Object[]{packageName});
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getHiddenAppState error, e = " + e);
            // Any failure, including a null result that fails unboxing, reads as 1.
            return 1;
        }
        return state;
    }

    public static boolean isHiddenApplication(Context context, String pkgName, int user) {
        // Only state 2 counts, so a package in state 4 or a failed read gives false.
        return getHiddenAppState(context, pkgName, user) == 2;
    }


    public static boolean setHiddenAppHidden(Context context, String pkgName, int user) {
        return setHiddenAppState(context, pkgName, VHIDDEN_PACKAGES, user);
    }

    public static boolean setHiddenAppState(Context context, String pkgName, int hiddenState,
            int user) {
        boolean bRes = false;
        if (!mIsSupportVHiddenApp) {
            AppLogger.error(TAG, "setHiddenAppState not support VHiddenApp!");
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (mUserMethodSetVHiddenApp != null) {
                bRes = (Boolean) mUserMethodSetVHiddenApp.invoke(packageManager, 
                        new Object[]{pkgName, hiddenState, user});
            } else if (mMethodSetVHiddenApp != null) {
                bRes = (Boolean) mMethodSetVHiddenApp.invoke(packageManager, 
                        new Object[]{pkgName, hiddenState});
            }
            AppLogger.debug(TAG, "setHiddenAppState pkgName: " + pkgName + " state: " + hiddenState
                            + " userId: " + user + " ret: " + bRes);
            return bRes;
        } catch (Exception e) {
            LogUtils.e(TAG, "setHiddenAppState error, e = " + e);
            return bRes;
        }
    }

    public static boolean setNormalPackage(Context context, String pkgName, int user) {
        return setHiddenAppState(context, pkgName, 1, user);
    }

    public static boolean setStartingVHiddenPackage(Context context, String pkgName, int user) {
        return setHiddenAppState(context, pkgName, STARTING_VHIDDEN_PACKAGES, user);
    }
}
