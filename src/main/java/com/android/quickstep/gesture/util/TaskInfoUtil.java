package com.android.quickstep.gesture.util;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.vivo.privacylauncher.LauncherApplication;

import java.util.List;

/** Facts about a running task. */
public final class TaskInfoUtil {
    private TaskInfoUtil() {
    }

    /** The id of the process that runs the task's base activity, or -1 when none runs. */
    public static int getPid(ActivityManager.RunningTaskInfo info) {
        ComponentName base = info == null ? null : info.baseActivity;
        ActivityManager am = LauncherApplication.getInstance().getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes =
                base == null || am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null) {
                    for (String pkg : process.pkgList) {
                        if (pkg.equals(base.getPackageName())) {
                            return process.pid;
                        }
                    }
                }
            }
        }
        return -1;
    }
}
