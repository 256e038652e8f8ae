// Stand-in for the system UI shared library's ActivityManagerWrapper: the launcher's calls into the
// framework's activity task manager, and the task stack events that it hands on to the registered
// TaskStackChangeListeners on the main thread.
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.app.TaskStackListener;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.window.TaskSnapshot;

import com.android.systemui.shared.recents.model.ThumbnailData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ActivityManagerWrapper {
    private static final String TAG = "ActivityManagerWrapper";
    private static final ActivityManagerWrapper sInstance = new ActivityManagerWrapper();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<TaskStackChangeListener> mListeners = new ArrayList<>();
    /** Registered with the activity task manager while any listener is registered here. */
    private final TaskStackListener mTaskStackListener = new TaskStackListener() {
        @Override
        public void onTaskCreated(int taskId, ComponentName componentName) {
            dispatch(l -> l.onTaskCreated(taskId, componentName));
        }

        @Override
        public void onTaskRemoved(int taskId) {
            dispatch(l -> l.onTaskRemoved(taskId));
        }

        @Override
        public void onTaskMovedToFront(ActivityManager.RunningTaskInfo taskInfo) {
            dispatch(l -> l.onTaskMovedToFront(taskInfo));
        }

        @Override
        public void onTaskRemovalStarted(ActivityManager.RunningTaskInfo taskInfo) {
            dispatch(l -> l.onTaskRemovalStarted(taskInfo));
        }

        @Override
        public void onTaskDescriptionChanged(ActivityManager.RunningTaskInfo taskInfo) {
            dispatch(l -> l.onTaskDescriptionChanged(taskInfo));
        }
    };

    private ActivityManagerWrapper() {
    }

    public static ActivityManagerWrapper getInstance() {
        return sInstance;
    }

    private static IActivityTaskManager service() {
        return ActivityTaskManager.getService();
    }

    public int getCurrentUserId() {
        return ActivityManager.getCurrentUser();
    }

    public void registerTaskStackListener(TaskStackChangeListener listener) {
        synchronized (mListeners) {
            if (mListeners.contains(listener)) {
                return;
            }
            mListeners.add(listener);
            if (mListeners.size() == 1) {
                try {
                    service().registerTaskStackListener(mTaskStackListener);
                } catch (RemoteException e) {
                    Log.w(TAG, "Failed to register task stack listener", e);
                }
            }
        }
    }

    public void unregisterTaskStackListener(TaskStackChangeListener listener) {
        synchronized (mListeners) {
            if (mListeners.remove(listener) && mListeners.isEmpty()) {
                try {
                    service().unregisterTaskStackListener(mTaskStackListener);
                } catch (RemoteException e) {
                    Log.w(TAG, "Failed to unregister task stack listener", e);
                }
            }
        }
    }

    /** Hands a system event to a snapshot of the listeners, on the main thread. */
    private void dispatch(Consumer<TaskStackChangeListener> event) {
        mMainHandler.post(() -> {
            List<TaskStackChangeListener> listeners;
            synchronized (mListeners) {
                listeners = new ArrayList<>(mListeners);
            }
            for (TaskStackChangeListener listener : listeners) {
                event.accept(listener);
            }
        });
    }

    /** The task's last snapshot; a ThumbnailData without a bitmap when there is none. */
    public ThumbnailData getTaskThumbnail(int taskId, boolean isLowResolution) {
        TaskSnapshot snapshot = null;
        try {
            snapshot = service().getTaskSnapshot(taskId, isLowResolution);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to get task snapshot", e);
        }
        return snapshot == null ? new ThumbnailData() : new ThumbnailData(snapshot);
    }

    /** The package of the top activity of the root task in that mode and type, or null. */
    public String getStackPackageName(int windowingMode, int activityType) {
        try {
            ActivityTaskManager.RootTaskInfo info =
                    service().getRootTaskInfo(windowingMode, activityType);
            return info == null || info.topActivity == null
                    ? null : info.topActivity.getPackageName();
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to get root task info", e);
            return null;
        }
    }

    public boolean removeTask(int taskId) {
        try {
            return service().removeTask(taskId);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to remove task " + taskId, e);
            return false;
        }
    }

    /** Ends screen pinning. */
    public void stopLockTask() {
        try {
            service().stopSystemLockTaskMode();
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to stop lock task mode", e);
        }
    }
}
