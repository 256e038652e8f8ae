/*
 * Creates a platform virtual display that draws onto a given Surface and listens to system task
 * stack changes, passing on only events for one target component to a TaskListener. The
 * constructor creates the display and registers the listener, and release destroys the display and
 * unregisters it. runningTask records the matching task last seen in a description change, and
 * only removal of that task id is reported.
 */
package com.vivo.privacylauncher.bubblet;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.view.Surface;

import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.TaskStackChangeListener;

import app.log2.AppLogger;
import presenter.VirtualDisplayManager;

public class LauncherVirtualDisplay extends TaskStackChangeListener {
    private final static String TAG = "LauncherVirtualDisplay";
    /**
     * Set only by onTaskDescriptionChanged and cleared after a matching removal; isTaskRunning and
     * onTaskRemoved depend on it.
     */
    public ActivityManager.RunningTaskInfo runningTask;
    public ComponentName targetComponent;

    public VirtualDisplay virtualDisplay;
    public boolean active = false;
    public TaskListener listener;

    public LauncherVirtualDisplay(String name, int baseDisplayDensity, Surface surface, int width, int height) {
        DisplayManager displayManager = VirtualDisplayManager.getInstance().getDisplayManager();
        // OWN_CONTENT_ONLY keeps the display from mirroring other displays. The trusted flag comes
        // from VirtualDisplayManager.
        int flags = VirtualDisplayManager.getInstance().getTrustedFlag()
                | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC
                | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY;
        virtualDisplay = displayManager.createVirtualDisplay("Carlife_LauncherVirtualDisplay" + name,
                width, height, baseDisplayDensity, surface, flags);
        // If registration fails, the display still renders but no task callbacks arrive.
        try {
            ActivityManagerWrapper.getInstance().registerTaskStackListener(this);
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "failed to register task stack listener", e);
        }

        AppLogger.debug(TAG, "mVirtualDisplay " + virtualDisplay);
    }
    /**
     * The platform display id, used for launch options and for tagging forwarded touch events.
     */
    public int getDisplayId2() {
        return virtualDisplay.getDisplay().getDisplayId();
    }

    public boolean isTaskRunning() {
        return runningTask != null && runningTask.isRunning;
    }

    public void release() {
        virtualDisplay.release();
        try {
            ActivityManagerWrapper.getInstance().unregisterTaskStackListener(this);
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "Failed to unregister task stack listener", e);
        }
    }

    public void resize(int width, int height, int baseDisplayDensity) {
        virtualDisplay.resize(width, height, baseDisplayDensity);
    }

    public void setTargetComponent(ComponentName targetComponent) {
        this.targetComponent = targetComponent;
    }

    public void setVisible(boolean visible) {
        // Intentionally does nothing.
    }

    public void setSurface(Surface surface) {
        virtualDisplay.setSurface(surface);
    }


    //--------------------------TaskStackListener------------------------

    @Override
    public void onTaskCreated(int taskId, ComponentName componentName) {
        if (virtualDisplay == null || componentName == null) {
            return;
        }
        AppLogger.debug(TAG,"TaskStackListenerImpl:onTaskCreated taskId " + this + ":" + taskId + ";componentName " + componentName);

        if (listener != null) {
            // Only tasks whose component exactly equals the target are forwarded.
            if (targetComponent != null && targetComponent.equals(componentName)) {
                listener.onTaskCreated(taskId, componentName);
            }
        }
    }

    @Override
    public void onTaskDescriptionChanged(ActivityManager.RunningTaskInfo taskInfo) {
        if (virtualDisplay == null) {
            return;
        }
        AppLogger.debug(TAG,"TaskStackListenerImpl:onTaskDescriptionChanged taskInfo " + this + ":" + taskInfo + ":" + taskInfo.topActivity);

        // Tasks are matched on baseActivity, so a task whose root is the target still matches
        // after it opens other activities.
        if (targetComponent != null &&targetComponent.equals(taskInfo.baseActivity)) {
            if (listener!=null) {
                listener.onTaskRunning(taskInfo.taskId,taskInfo);
            }
            // runningTask is recorded only here, so removal is reported only for a task whose
            // description change was seen first.
            runningTask = taskInfo;
        }
    }

    @Override
    public void onTaskMovedToFront(ActivityManager.RunningTaskInfo taskInfo) {
        if (virtualDisplay == null)
            return;

        AppLogger.debug(TAG,"TaskStackListenerImpl:onTaskMovedToFront taskInfo "  + this +":" + taskInfo);
        // A move to front notifies the listener but does not update runningTask.
        if (targetComponent != null && targetComponent.equals(taskInfo.baseActivity)) {
            if (listener!=null) {
                listener.onTaskMovedToFront2(taskInfo.taskId,taskInfo);
            }
        }
    }

    @Override
    public void onTaskRemovalStarted(ActivityManager.RunningTaskInfo taskInfo) {
    }

    @Override
    public void onTaskRemoved(int taskId) {
        if (virtualDisplay == null || runningTask == null)
            return;
        // Removals of other task ids are ignored. runningTask is cleared after notifying, so a
        // repeated removal for the same id is not reported twice.
        if (runningTask.taskId == taskId) {
            AppLogger.debug(TAG, "TaskStackListenerImpl:onTaskRemoved taskId " + taskId + ":" + runningTask +":" + virtualDisplay);
            if (listener != null) {
                listener.onTaskRemoved2(taskId,runningTask);
            }
            runningTask = null;
        }
    }
    public interface TaskListener {
        void onTaskRunning(int taskId, ActivityManager.RunningTaskInfo runningTaskInfo);
        void onTaskMovedToFront2(int taskId,ActivityManager.RunningTaskInfo runningTaskInfo);
        void onTaskRemoved2(int taskId,ActivityManager.RunningTaskInfo runningTaskInfo);
        void onTaskCreated(int taskId, ComponentName componentName);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public String toString() {
        return virtualDisplay.toString();
    }
}
