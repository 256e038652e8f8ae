package com.android.quickstep;

import app.log2.AppLogger;

/**
 * Feature switches of the recents and gesture code.
 */
public final class Constants {
    /** Written by VirtualSystemLauncherConfig.updateDynamicBlur from the preconfig, the blur server and the user switch. */
    public static boolean SUPPORT_DYNAMIC_BLUR = false;
    public static final boolean SUPPORT_BLUR = true;
    public static final boolean ROTATION_WATCHER_SUPPORT = true;
    public static final boolean SUPPORT_QUICK_OPEN_APP = true;
    /** 1 runs the gesture animation steps on the async executor where the caller allows it. */
    public static final int CURRENT_THREAD_SWITCH = 1;
    public static final boolean SUPPORT_FLOATING_ICON_DEBUG = AppLogger.isEngBuild;

    private Constants() {
    }
}
