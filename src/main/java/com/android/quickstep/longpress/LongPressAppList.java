package com.android.quickstep.longpress;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;

import java.util.Arrays;

/**
 * The apps in which a long press on the gesture bar cancels the gesture (listed in
 * R.array.long_press_apps by package name).
 */
public final class LongPressAppList {

    private LongPressAppList() {
    }

    public static boolean isLongPressSupported(ActivityManager.RunningTaskInfo taskInfo) {
        ComponentName top = taskInfo == null ? null : taskInfo.topActivity;
        if (top == null) {
            return false;
        }
        String[] packages = LauncherApplication.getInstance().getResources()
                .getStringArray(R.array.long_press_apps);
        return Arrays.asList(packages).contains(top.getPackageName());
    }
}
