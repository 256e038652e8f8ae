// Stand-in for the system UI shared library's TaskInfoCompat: reads the hidden fields of a task.
package com.android.systemui.shared.system;

import android.app.ActivityManager;

public final class TaskInfoCompat {
    private TaskInfoCompat() {
    }

    public static int getUserId(ActivityManager.RunningTaskInfo info) {
        return info.userId;
    }

    public static int getActivityType(ActivityManager.RunningTaskInfo info) {
        return info.getActivityType();
    }

    public static int getWindowingMode(ActivityManager.RunningTaskInfo info) {
        return info.getWindowingMode();
    }

    public static boolean supportsSplitScreenMultiWindow(ActivityManager.RunningTaskInfo info) {
        return info.supportsMultiWindow;
    }
}
