// Stand-in for the system UI shared library's TaskStackChangeListener: the task stack events that
// ActivityManagerWrapper hands on, on the main thread. Each does nothing unless overridden.
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.content.ComponentName;

public abstract class TaskStackChangeListener {
    public void onTaskCreated(int taskId, ComponentName componentName) {
    }

    public void onTaskRemoved(int taskId) {
    }

    public void onTaskMovedToFront(ActivityManager.RunningTaskInfo taskInfo) {
    }

    public void onTaskRemovalStarted(ActivityManager.RunningTaskInfo taskInfo) {
    }

    public void onTaskDescriptionChanged(ActivityManager.RunningTaskInfo taskInfo) {
    }
}
