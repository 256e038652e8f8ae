/*
 * Reaches hidden activity task manager calls through reflection and caches what it finds. The
 * static block resolves the getTaskSnapshot overload for the running SDK once at class load, and
 * getTaskSnapshot invokes it, returning null if it was not found or the call fails.
 * hasSetPauseAdvanceMethod probes the service for setPauseAdvance on first use and caches the
 * answer in a volatile three-state field.
 */
package com.android.quickstep.compat;

import app.log2.AppLogger;

import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.recents.utils.MethodKey;
import com.android.quickstep.utils.FeatureUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

public class ActivityTaskManagerCompat {
    private static final String TAG = "ActivityTaskManagerCompat";
    /**
     * Three-argument overload, resolved only on SDK U and later; sGetTaskSnapshotMethod holds the
     * two-argument one otherwise, so at most one of the two is non-null.
     */
    private static Method sGetTaskSnapshotMethodApi14;
    private static Method sGetTaskSnapshotMethod;
    private static MethodKey METHOD_SET_PAUSE_ADVANCE =
            new MethodKey("setPauseAdvance", new Class[] {int[].class});
    private static MethodKey METHOD_UNSET_PAUSE_ADVANCE = new MethodKey("unSetPauseAdvance");

    private static final int INVALID_VALUE = 0;
    private static final int HAS_METHOD = 1;
    private static final int NOT_HAS_METHOD = 2;

    /**
     * 0 means not yet probed; volatile, so a result cached by one thread is seen by others. Two
     * threads may both probe at first, which only repeats the same lookup.
     */
    private static volatile int sHasSetPauseAdvanceMethod = INVALID_VALUE;

    /**
     * @param iActivityTaskManager android.app.IActivityTaskManager
     * @return the task snapshot, or null if unavailable
     */
    public static Object getTaskSnapshot(
            Object iActivityTaskManager, int taskId, boolean reducedResolution) {
        try {
            if (FeatureUtils.SDK_AT_LEAST_U) {
                if (sGetTaskSnapshotMethodApi14 != null) {
                    sGetTaskSnapshotMethodApi14.setAccessible(true);
                    // The newer overload takes a third boolean, passed here as false.
                    return sGetTaskSnapshotMethodApi14.invoke(iActivityTaskManager, taskId, reducedResolution, Boolean.FALSE);
                }
            } else {
                if (sGetTaskSnapshotMethod != null) {
                    sGetTaskSnapshotMethod.setAccessible(true);
                    return sGetTaskSnapshotMethod.invoke(iActivityTaskManager, taskId, reducedResolution);
                }
            }
        } catch (Exception e) {
            AppLogger.warn(TAG, "getTaskSnapshot exception, " + e);
        }
        return null;
    }

    /**
     * Checks once whether the service provides setPauseAdvance; the result is cached.
     */
    public static boolean hasSetPauseAdvanceMethod() {
        // An absent method makes getMethod throw, and the catch caches that as NOT_HAS_METHOD, so
        // any lookup failure is cached and never retried.
        if (sHasSetPauseAdvanceMethod == INVALID_VALUE) {
            try {
                // getMethod searches the public methods of the service's runtime class, including
                // inherited ones.
                Method method = ActivityTaskManager.getService().getClass().getMethod("setPauseAdvance", int[].class);
                if (method != null) {
                    sHasSetPauseAdvanceMethod = HAS_METHOD;
                } else {
                    sHasSetPauseAdvanceMethod = NOT_HAS_METHOD;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "hasSetPauseAdvanceMethod: " + e);
                sHasSetPauseAdvanceMethod = NOT_HAS_METHOD;
            }
        }

        return sHasSetPauseAdvanceMethod == HAS_METHOD;
    }

    public static void setPauseAdvance(int[] config) {
        LogUtils.i(TAG, "setPauseAdvance: " + Arrays.toString(config));
    }

    public static void unSetPauseAdvance() {
        LogUtils.i(TAG, "unSetPauseAdvance");
    }

    static {
        // A failed lookup leaves the field for this SDK null, so getTaskSnapshot then returns null
        // on every call.
        try {
            if (FeatureUtils.SDK_AT_LEAST_U) {
                sGetTaskSnapshotMethodApi14 =
                        IActivityTaskManager.class.getDeclaredMethod("getTaskSnapshot", int.class, boolean.class, boolean.class);
            } else {
                sGetTaskSnapshotMethod =
                        IActivityTaskManager.class.getDeclaredMethod("getTaskSnapshot", int.class, boolean.class);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getTaskSnapshot method: " + e);
        }
    }
}
