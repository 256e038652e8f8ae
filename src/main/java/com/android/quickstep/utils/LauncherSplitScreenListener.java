package com.android.quickstep.utils;

import android.content.Context;

import com.android.launcher3.util.MainThreadInitializedObject;

import java.util.Arrays;

/**
 * Follows the split screen: the ids of the two tasks it shows while it is on. The system's split
 * screen tells it of each change through onSplitTasksChanged.
 */
public class LauncherSplitScreenListener {
    public static final MainThreadInitializedObject<LauncherSplitScreenListener> INSTANCE =
            new MainThreadInitializedObject<>(LauncherSplitScreenListener::new);

    private int[] mRunningSplitTaskIds = new int[0];

    private LauncherSplitScreenListener(Context context) {
    }

    /** The split screen now shows these tasks (none when it has ended). */
    public synchronized void onSplitTasksChanged(int... taskIds) {
        mRunningSplitTaskIds = taskIds == null ? new int[0] : Arrays.copyOf(taskIds, taskIds.length);
    }

    public synchronized int[] getRunningSplitTaskIds() {
        return Arrays.copyOf(mRunningSplitTaskIds, mRunningSplitTaskIds.length);
    }

    /** True while the split screen shows two tasks. */
    public static boolean isStagedSplit(Context context) {
        return INSTANCE.get(context).getRunningSplitTaskIds().length >= 2;
    }
}
