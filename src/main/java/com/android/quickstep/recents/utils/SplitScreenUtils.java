/*
 * Static split-screen helpers: a corner radius read from a framework dimension resource, the
 * running task infos for the split task ids reported by LauncherSplitScreenListener, and a test of
 * whether an id names one of a task's two sub-tasks.
 */
package com.android.quickstep.recents.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.android.quickstep.SwipeSharedState;
import com.android.quickstep.utils.LauncherSplitScreenListener;
import com.android.systemui.shared.recents.model.Task;

/**
 * Define SplitScreen related functions
 */
public class SplitScreenUtils {

    private SplitScreenUtils() {
    }

    /**
     * get splitscreen corner size, 10 if the system dimen is not available
     */
    public static int getSplitScreenRoundCornerSize(Context context) {
        // getIdentifier returns 0 when the resource does not exist, so the 10 pixel default is
        // kept unless a positive id is found.
        final int originSplitScreenWindowCornerId = context.getResources().getIdentifier(
                "vigour_split_screen_window_corner", "dimen", "android");
        int roundCornerSize = 10;
        if (originSplitScreenWindowCornerId > 0) {
            roundCornerSize = context.getResources().
                    getDimensionPixelSize(originSplitScreenWindowCornerId);
        }
        return roundCornerSize;
    }

    /**
     * get all splitscreen taskinfos
     */
    public static ActivityManager.RunningTaskInfo[] getSplitScreenTaskInfos(Context context) {
        int[] splitTaskIds = LauncherSplitScreenListener.INSTANCE.get(context)
                .getRunningSplitTaskIds();
        // The result has one slot per split id, in the same order. A slot stays null when no
        // running task in SwipeSharedState has that id; for example, ids {7, 9} with only task 7
        // running give {info for 7, null}.
        ActivityManager.RunningTaskInfo[] splitTaskInfos
                = new ActivityManager.RunningTaskInfo[splitTaskIds.length];
        for (int i = 0; i < splitTaskIds.length; i++) {
            int splitTaskId = splitTaskIds[i];
            for (ActivityManager.RunningTaskInfo taskInfo :
                    SwipeSharedState.getInstance().getRunningTasks()) {
                if (splitTaskId == taskInfo.taskId) {
                    splitTaskInfos[i] = taskInfo;
                    break;
                }
            }
        }
        return splitTaskInfos;
    }

    /**
     * return whether taskId belongs to one of the splitscreen sub-tasks of task
     */
    public static boolean isSplitScreenTask(Task task, int taskId) {
        if (task == null) {
            return false;
        }
        // Only the two sub-tasks are compared, not the outer task's own id, and either sub-task
        // may be null.
        Task task1 = task.task1();
        if (task1 != null && task1.key.id == taskId) {
            return true;
        }
        Task task2 = task.task2();
        if (task2 != null && task2.key.id == taskId) {
            return true;
        }
        return false;
    }
}
