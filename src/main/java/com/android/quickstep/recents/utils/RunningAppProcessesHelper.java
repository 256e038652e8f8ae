/*
 * Looks up the activity manager service object once through reflection, along with three of its
 * methods. Those methods map a package name to a process id, a process id to a process name, and a
 * process id to a uid, and this class calls them on demand. A lazily created singleton holds these
 * handles. The constructor runs init once, and each support check runs init again while a handle
 * it needs is still null, so a failed lookup gets retried. The lookup methods never throw: a
 * missing handle or a failed call is logged and becomes 0 or null.
 */
package com.android.quickstep.recents.utils;

import android.app.IActivityManager;

import com.android.launcher3.util.LogUtils;

import java.lang.reflect.Method;

public final class RunningAppProcessesHelper {

    private static final String TAG = "RunningAppProcessesHelper";

    private Method mGetPidByPkgName;
    private Method mGetProcNameByPid;
    private Method mGetUidByPid;
    private Object mActivityManagerService;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * helper to other threads.
     */
    private volatile static RunningAppProcessesHelper sInstance;

    private RunningAppProcessesHelper() {
        init();
    }

    public static RunningAppProcessesHelper getInstance() {
        if (sInstance == null) {
            synchronized (RunningAppProcessesHelper.class) {
                if (sInstance == null) {
                    sInstance = new RunningAppProcessesHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each handle is assigned in turn, so an exception part way through leaves the earlier handles
     * set and the later ones null; the catch only logs.
     */
    private void init() {
        try {
            Class cls = Class.forName("android.app.ActivityManagerNative");
            Method declaredMethod = cls.getDeclaredMethod("getDefault", new Class[0]);
            declaredMethod.setAccessible(true);
            mActivityManagerService = declaredMethod.invoke(null, new Object[0]);
            mGetPidByPkgName = IActivityManager.class.getDeclaredMethod(
                    "getPidByPkgName", String.class);
            mGetProcNameByPid = IActivityManager.class.getDeclaredMethod(
                    "getProcNameByPid", int.class);
            mGetUidByPid = IActivityManager.class.getDeclaredMethod(
                    "getUidByPid", int.class);
            LogUtils.d(TAG, "init");
        } catch (Exception e) {
            LogUtils.e(TAG, "init err :", e);
        }
    }

    public int getPidByPkgName(String packageName) {
        if (mGetPidByPkgName != null) {
            try {
                // If the call returns null, the unboxing throws, and the catch turns that into the
                // 0 fallback.
                return (Integer) mGetPidByPkgName.invoke(mActivityManagerService, packageName);
            } catch (Exception e) {
                LogUtils.e(TAG, "getPidByPkgName", e);
            }
        }
        return 0;
    }

    public String getProcNameByPid(int pid) {
        if (mGetProcNameByPid != null) {
            try {
                return (String) mGetProcNameByPid.invoke(mActivityManagerService, pid);
            } catch (Exception e) {
                LogUtils.e(TAG, "getProcNameByPid", e);
            }
        }
        return null;
    }

    public int getUidByPid(int pid) {
        if (mGetUidByPid != null) {
            try {
                return (Integer) mGetUidByPid.invoke(mActivityManagerService, pid);
            } catch (Exception e) {
                LogUtils.e(TAG, "getUidByPid", e);
            }
        }
        return 0;
    }

    public boolean isGetPidByPkgNameMethodNull() {
        if (mGetPidByPkgName == null || mActivityManagerService == null) {
            init();
            LogUtils.d(TAG, " isGetPidByPkgNameMethodNull : " + mGetPidByPkgName);
        }
        return mGetPidByPkgName == null;
    }

    /**
     * Needs only the package-to-pid and pid-to-name handles; supportReflectRunningAppProcess below
     * also needs the pid-to-uid one.
     */
    public boolean supportReflectBluetoothConnected() {
        if (mGetPidByPkgName == null || mGetProcNameByPid == null
                || mActivityManagerService == null) {
            init();
            LogUtils.d(TAG, "supportReflectBluetoothConnected");
        }
        return mGetPidByPkgName != null && mGetProcNameByPid != null
                && mActivityManagerService != null;
    }

    public boolean supportReflectRunningAppProcess() {
        if (mGetPidByPkgName == null || mGetUidByPid == null || mGetProcNameByPid == null
                || mActivityManagerService == null) {
            init();
            LogUtils.d(TAG, " supportReflectAgentCaptionRunning");
        }
        return mGetPidByPkgName != null && mGetUidByPid != null && mGetProcNameByPid != null
                && mActivityManagerService != null;
    }
}
