/*
 * Tells SurfaceFlinger that an app is being frozen or unfrozen, through a raw binder transaction
 * with a fixed code and no reply parcel. Each public method first finds a target: the pid of a
 * task's base activity, the pid of a process named after a package, or a package's uid. It then
 * writes the target into a parcel under the ISurfaceComposer interface token, sends it, and logs
 * any failure. The calling process, a pid of 0 and one hard-coded privacy launcher package are
 * skipped. The uid variant skips uid 1000 instead of pids.
 */
package com.android.quickstep.utils;

import app.services.SystemPropertyReader;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.ServiceManager;
import android.text.TextUtils;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.gesture.util.TaskInfoUtil;
import com.android.quickstep.recents.utils.RunningAppProcessesHelper;

import java.util.List;
import java.util.Locale;

/**
 * Frozen 相关消息通知
 */
public final class FrozenNotifier {

    private static final String TAG = "FrozenNotifier";

    /**
     * Read once at class load and defaults to "true". Only the task-based notifySF checks it.
     */
    private static final boolean ENABLE_FROZEN = "true".equals(SystemPropertyReader.getProperty("persist.enable.frozen", "true"));

    private static final String SURFACEFLINGER_NAME = "SurfaceFlinger";
    private static final String SURFACEFLINGER_DESCRIPTOR = "android.ui.ISurfaceComposer";
    /**
     * Both parcel layouts below are sent with this same transaction code.
     */
    private static final int ON_FROZEN_STATE_CHANGED = 20010;

    @SuppressLint("DefaultLocale")
    public static void notifySF(ActivityManager.RunningTaskInfo info, boolean freeze) {
        if (!ENABLE_FROZEN) {
            return;
        }
        IBinder flinger = ServiceManager.checkService(SURFACEFLINGER_NAME);
        // checkService returns null at once when the service is not registered. In that case, or
        // when the task has no base activity, the call ends without sending.
        if (flinger == null || info.baseActivity == null) {
            return;
        }
        final int myPid = Process.myPid();
        int pid = TaskInfoUtil.getPid(info);
        String pkgName = info.baseActivity.getPackageName();
        String reason = "freeze " + pkgName;
        LogUtils.d(TAG, String.format("freeze >>> notifySF: reason=%s pid=%d pkgName=%s frozen=%s myPid=%d",
                reason, pid, pkgName, String.valueOf(freeze), myPid));
        // A pid of 0 is treated as unknown. The calling process itself and the privacy launcher
        // package are never sent.
        if (pid == 0 || pid == myPid || TextUtils.equals(pkgName, "com.vivo.privacylauncher")) {
            return;
        }
        Parcel data = Parcel.obtain();
        try {
            // Parcel layout: interface token, reason string, an int array holding the one pid,
            // then 1 to freeze or 0 to unfreeze. The finally block recycles the parcel whether or
            // not transact throws.
            data.writeInterfaceToken(SURFACEFLINGER_DESCRIPTOR);
            data.writeString(reason);
            data.writeIntArray(new int[]{pid});
            data.writeInt(freeze ? 1 : 0);
            flinger.transact(ON_FROZEN_STATE_CHANGED, data, null, 0);
        } catch (Exception e) {
            LogUtils.e(TAG, "freeze >>> " + String.format(", notifySF reason=%s pid=%d frozen=%s e=%s",
                    reason, pid, String.valueOf(freeze), e));
        } finally {
            data.recycle();
        }
    }

    @SuppressLint("DefaultLocale")
    public static void notifySF(Context mContext , String pkgName , boolean freeze ) {
        IBinder flinger = ServiceManager.checkService(SURFACEFLINGER_NAME);
        final int myPid = Process.myPid();
        int targetPid = 0;

        // Uses the helper's pid lookup when it is available, otherwise scans the running processes
        // with getPid below.
        if (RunningAppProcessesHelper.getInstance().isGetPidByPkgNameMethodNull()) {
            targetPid = getPid(mContext, pkgName);
        } else {
            targetPid = RunningAppProcessesHelper.getInstance().getPidByPkgName(pkgName);
        }

        LogUtils.d(TAG, "pkgName = " + pkgName + ", targetPid = " + targetPid + ", myPid = " + myPid);

        // Applies the same skips as the task overload but does not check ENABLE_FROZEN. The parcel
        // is obtained only after the skips pass.
        if (flinger != null && targetPid != 0 && myPid != targetPid && !TextUtils.equals("com.vivo.privacylauncher", pkgName)) {
            final Parcel data = Parcel.obtain();
            String reason = "freeze " + pkgName;

            LogUtils.d(TAG, String.format("freeze >>> notifySF: reason=%s pid=%d frozen=%s myPid=%d",
                    reason, targetPid, String.valueOf(freeze), myPid));

            try {
                data.writeInterfaceToken(SURFACEFLINGER_DESCRIPTOR);
                data.writeString(reason);
                data.writeIntArray(new int[]{targetPid});
                data.writeInt(freeze ? 1 : 0);
                flinger.transact(ON_FROZEN_STATE_CHANGED, data, null, 0);
            } catch (Exception e) {
                LogUtils.e(TAG, "freeze >>> " + String.format(", notifySF reason=%s pid=%d frozen=%s e=%s",
                        reason, targetPid, String.valueOf(freeze), e));
            } finally {
                data.recycle();
            }
        }
    }


    /**
     * Matches only a process whose name equals the package name exactly and returns the first such
     * pid. It returns 0 when none matches or when the service is missing.
     */
    private static int getPid(Context c, String packageName) {
        ActivityManager systemService = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (systemService == null) {
            return 0;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = systemService.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (TextUtils.equals(packageName, runningAppProcess.processName)) {
                LogUtils.d(TAG, "return " + runningAppProcess.processName + ", pid = " + runningAppProcess.pid);
                return runningAppProcess.pid;
            }
        }
        return 0;
    }

    /**
     * Returns 0 when getApplicationInfo throws, for example for a package that is not installed.
     */
    private static int getUid(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        int uid = 0;
        try {
            uid = pm.getApplicationInfo(pkgName, 0).uid;
            LogUtils.d(TAG, "freeze >>> uid = " + uid + ", pkgName = " + pkgName);
        } catch (Exception e) {
            LogUtils.d(TAG, "getUid exception: " + e);
        }
        return uid;
    }

    /**
     * Sends a different layout from notifySF under the same code: interface token, uid, package
     * name, then the freeze flag.
     */
    @Deprecated
    public static void notifySFByUid(Context mContext , String pkgName , boolean freeze ) {
        IBinder flinger = ServiceManager.checkService(SURFACEFLINGER_NAME);
        if (flinger == null) {
            return;
        }
        final Parcel data = Parcel.obtain();
        int uid = getUid(mContext ,pkgName);
        // Uid 1000 is the system uid. The package test matches any name that contains the privacy
        // launcher package, not only an exact match.
        if (uid == 1000 || pkgName.contains("com.vivo.privacylauncher")) {
            LogUtils.d(TAG, "freeze >>> notifySF return : uid == 1000, or launcher2");
            return;
        }
        try {
            data.writeInterfaceToken(SURFACEFLINGER_DESCRIPTOR);
            data.writeInt(uid);
            data.writeString(pkgName);
            data.writeInt(freeze ? 1 : 0);
            flinger.transact(ON_FROZEN_STATE_CHANGED, data, null, 0);
            LogUtils.d(TAG, "freeze >>> notifySF: freeze = " + freeze + ", uid = " + uid + ", pkgName = " + pkgName);
        } catch (Exception e) {
            LogUtils.e(TAG, "freeze >>> uid = " + uid + String.format(Locale.getDefault(),
                    ", notifySF pkgName=%s uid=%d frozen=%s e=%s", pkgName, uid, String.valueOf(freeze), e));
        } finally {
            data.recycle();
        }
    }
}
