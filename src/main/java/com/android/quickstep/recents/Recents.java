package com.android.quickstep.recents;

import com.android.launcher3.util.LogUtils;

/** Debug switches of the recents code. */
public final class Recents {
    public static final boolean LOG_DEBUG = LogUtils.DEBUG;
    /** Logs the windows of each recents animation. */
    public static final boolean LOG_DEBUG_PAIR_TASK = LOG_DEBUG;

    private Recents() {
    }
}
