/*
 * Reaches into a remote animation target for data its public API does not expose, reading the
 * private taskInfo field by reflection.
 */
package com.android.systemui.shared.system;

import app.log2.AppLogger;

import android.app.TaskInfo;
import android.content.ComponentName;
import android.view.RemoteAnimationTarget;

import java.lang.reflect.Field;

public class LauncherUtils {
    public static final String TAG = LauncherUtils.class.getSimpleName();

    /**
     * Any reflection failure is logged and returns null, because taskInfo is still unset when the
     * read throws.
     */
    public static TaskInfo getTaskInfo(RemoteAnimationTarget app) {
        TaskInfo taskInfo = null;
        try {
            Field mFirstAppField = RemoteAnimationTarget.class.getDeclaredField("taskInfo");
            mFirstAppField.setAccessible(true);
            taskInfo = (TaskInfo) mFirstAppField.get(app);
            AppLogger.debug(TAG, "getTaskInfo Success: " + taskInfo);
            return taskInfo;
        } catch (Exception e) {
            AppLogger.error(TAG, "getTaskInfo error : " + e);
            return taskInfo;
        }
    }

    /**
     * Always returns null, whatever the target.
     */
    public static ComponentName getRealActivity(RemoteAnimationTarget app) {
        return null;
    }
}
