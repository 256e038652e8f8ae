// Stand-in for the system UI shared library's Task: one task of the recents list, its key, its
// look, and the device maker's extension flags (ext).
package com.android.systemui.shared.recents.model;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class Task {
    /** What identifies a task: its id, user, display and the intent that started it. */
    public static class TaskKey {
        public int id;
        public int userId;
        public int displayId;
        public Intent baseIntent;
        public ComponentName sourceComponent;
        /** The member tasks when this is a pair (split screen) task. */
        public List<Task> pairTasks = new ArrayList<>();

        public ComponentName getComponent() {
            return baseIntent == null ? null : baseIntent.getComponent();
        }

        public String getPackageName() {
            ComponentName component = getComponent();
            return component != null ? component.getPackageName()
                    : baseIntent == null ? null : baseIntent.getPackage();
        }

        @Override
        public String toString() {
            return "TaskKey{id=" + id + ", userId=" + userId + ", intent=" + baseIntent + "}";
        }
    }

    /** The device maker's flags of a task, set by whoever loads the task. */
    public static class TaskExt {
        public String taskAffinity;
        boolean blurTask;
        boolean hybridTask;
        boolean multiTask;
        boolean multiDisplayTask;
        boolean flipTask;
        boolean flipOnlyTask;

        public boolean isBlurTask() {
            return blurTask;
        }

        public boolean isHybridTask() {
            return hybridTask;
        }

        public boolean isMultiTask() {
            return multiTask;
        }

        public void setIsMultiTask(boolean multiTask) {
            this.multiTask = multiTask;
        }

        public boolean isMultiDisplayTask() {
            return multiDisplayTask;
        }

        public boolean isFlipTask() {
            return flipTask;
        }

        public boolean isFlipOnlyTask() {
            return flipOnlyTask;
        }

        public void copy(TaskExt other) {
            taskAffinity = other.taskAffinity;
            blurTask = other.blurTask;
            hybridTask = other.hybridTask;
            multiTask = other.multiTask;
            multiDisplayTask = other.multiDisplayTask;
            flipTask = other.flipTask;
            flipOnlyTask = other.flipOnlyTask;
        }
    }

    public TaskKey key;
    public final TaskExt ext = new TaskExt();
    public int colorPrimary;
    public int colorBackground;
    public boolean isDockable;
    public boolean isLocked;
    public ActivityManager.TaskDescription taskDescription;
    public ComponentName topActivity;
    public ArrayList<IBinder> launchCookies;
    public ThumbnailData thumbnail;
    public ThumbnailData lastSnapshotData;
    public Rect stagedSplitBounds;

    public Task(TaskKey key, int colorPrimary, int colorBackground, boolean isDockable,
            boolean isLocked, ActivityManager.TaskDescription taskDescription,
            ComponentName topActivity, ArrayList<IBinder> launchCookies) {
        this.key = key;
        this.colorPrimary = colorPrimary;
        this.colorBackground = colorBackground;
        this.isDockable = isDockable;
        this.isLocked = isLocked;
        this.taskDescription = taskDescription;
        this.topActivity = topActivity;
        this.launchCookies = launchCookies;
    }

    /** The first member of a pair task, or null. */
    public Task task1() {
        return key.pairTasks.size() > 0 ? key.pairTasks.get(0) : null;
    }

    /** The second member of a pair task, or null. */
    public Task task2() {
        return key.pairTasks.size() > 1 ? key.pairTasks.get(1) : null;
    }
}
