/*
 * Gives the launcher access to framework members that are hidden or change between platform
 * releases, by looking each one up by name with reflection and invoking it. Most wrappers catch
 * any exception, log a warning, and return a fallback such as null, -1, 0, 1.0f, true or false, so
 * callers must handle that value instead of an error. Several pairs cover one capability under
 * older and newer framework names (stack versus root task, GraphicBuffer versus HardwareBuffer,
 * two startRecentsActivity shapes), and some pick the signature by SDK level through
 * Utilities2.SdkSupport. The only shared state is a few static Field and Method caches, filled on
 * the first lookup that succeeds and reused afterwards, so no call order is required.
 */
package com.android.systemui.shared.system;

import app.launcher.util.Utilities2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityManager;
import android.app.IActivityTaskManager;
import android.app.IAssistDataReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.GraphicBuffer;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.os.IBinder;
import android.view.AppTransitionAnimationSpec;
import android.view.DisplayInfo;
import android.view.IRecentsAnimationController;
import android.view.IRecentsAnimationRunner;
import android.view.RemoteAnimationTarget;
import android.view.Surface;
import android.view.ViewRootImpl;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.SurfaceControl;

import androidx.dynamicanimation.animation.DynamicAnimation;

import com.android.internal.policy.ScreenDecorationsUtils;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.recents.utils.TaskUtils;
import com.android.quickstep.utils.PackageHelper;
import com.vivo.privacylauncher.LauncherApplication;

import app.log2.AppLogger;
import android.window.TaskSnapshot;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectionsForCompat {

    /**
     * Cached lookup of the topActivity field for getRootTaskTopActivity; it stays null until a
     * lookup succeeds, so a failed lookup is retried on the next call.
     */
    private static Field mRootTaskTopActivity;
    /**
     * Cache for the Surface-based deferTransactionUntil overload; the IBinder overload does not
     * use it and looks its method up on every call.
     */
    private static Method deferTransactionUntilMethod = null;
    private static Map<String, Integer> windowManagerFieldMap = new HashMap<>();

    private static final String TAG = "ReflectionsForCompat";

    /**
     * Same value that getPrivateFlagHomeKeyDispatched returns when its reflective read fails, so
     * callers can compare against this constant.
     */
    public static final int INVALID_FLAG = Integer.MIN_VALUE;


    /**
     * Resolves the method on every call with no caching, then applies the deferral to the given
     * transaction; any failure, including a missing method on the running platform, is only
     * logged.
     */
    public static void deferTransactionUntil(SurfaceControl surfaceControl, IBinder barrierHandle, long frameNumber, SurfaceControl.Transaction transaction) {
        try {
            Method method = SurfaceControl.Transaction.class.getDeclaredMethod("deferTransactionUntil",
                    SurfaceControl.class, IBinder.class, long.class);
            method.invoke(transaction, surfaceControl, barrierHandle, frameNumber);
        } catch (Exception e) {
            LogUtils.w(TAG, "deferTransactionUntil exception, " + e);
        }
    }

    /**
     * Logging overload that resolves the static StatsLog.write taking eleven ints, so the
     * parameter types here must match that exact signature or the lookup throws and is logged.
     */
    public static void statsLogWrite(int atomId, int uid, int enterEffectTime, int exitEffectTime,
            int transitionType, int windowsCount, int windowUpdateTime, int bufferUpdateTime,
            int bufferDuration, int exceptionBufferDuration, int animTimeOut) {
        try {
            Class<?> statsLogClass = Class.forName("android.util.StatsLog");
            Method method = statsLogClass.getDeclaredMethod("write", int.class, int.class, int.class, int.class,
                    int.class, int.class, int.class, int.class, int.class, int.class, int.class);
            // A null receiver works because write is resolved as a static method; the int
            // arguments are boxed and unboxed again by Method.invoke.
            method.invoke(null, atomId, uid, enterEffectTime, exitEffectTime, transitionType, windowsCount,
                    windowUpdateTime, bufferUpdateTime, bufferDuration, exceptionBufferDuration, animTimeOut);
        } catch (Exception e) {
            LogUtils.w(TAG, "statsLogWrite exception2, " + e);
        }
    }

    /**
     * The method object is looked up once and kept in deferTransactionUntilMethod; later calls go
     * straight to invoke on the given transaction.
     */
    public static void deferTransactionUntil(SurfaceControl surfaceControl, Surface surface, long frameNumber, SurfaceControl.Transaction transaction) {
        try {
            if (deferTransactionUntilMethod == null) {
                // If this lookup throws, the cache stays null and the next call tries again.
                deferTransactionUntilMethod = SurfaceControl.Transaction.class.getDeclaredMethod("deferTransactionUntilSurface", SurfaceControl.class, Surface.class,
                        long.class);
            }
            if (deferTransactionUntilMethod != null) {
                deferTransactionUntilMethod.invoke(transaction, surfaceControl, surface, frameNumber);
            } else {
                LogUtils.w(TAG, "deferTransactionUntilMethod is null");
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "deferTransactionUntil exception, " + e);
        }
    }

    /**
     * Second StatsLog.write shape: four ints, a byte array and a boolean. The array is passed
     * through as a single argument, not spread.
     */
    public static void statsLogWrite(int atomId, int uid, int timeAppGo, int timeOut, byte[] installerName, boolean outTime) {
        try {
            Class<?> statsLogClass = Class.forName("android.util.StatsLog");
            Method method = statsLogClass.getDeclaredMethod("write", int.class, int.class, int.class, int.class,
                    byte[].class, boolean.class);
            method.invoke(null, atomId, uid, timeAppGo, timeOut, installerName, outTime);
        } catch (Exception e) {
            LogUtils.w(TAG, "statsLogWrite exception, " + e);
        }
    }

    /**
     * Builds the spec through its GraphicBuffer constructor;
     * createAppTransitionAnimationSpecCompatForS does the same with a HardwareBuffer. Returns null
     * when the constructor is absent or throws.
     */
    public static AppTransitionAnimationSpec createAppTransitionAnimationSpecCompat(int taskId,
                                                                                    GraphicBuffer buffer, Rect tmpRect) {
        AppTransitionAnimationSpec appTransitionAnimationSpec = null;
        try {
            Class<?> specClass = Class.forName("android.view.AppTransitionAnimationSpec");
            // getDeclaredConstructor also finds non-public constructors, but invoking one that is
            // not accessible still throws, and that ends in the null result.
            Constructor<?> constructor = specClass.getDeclaredConstructor(int.class, GraphicBuffer.class, Rect.class);
            appTransitionAnimationSpec = (AppTransitionAnimationSpec) constructor.newInstance(taskId, buffer, tmpRect);
        } catch (Exception e) {
            AppLogger.warn(TAG, "createAppTransitionAnimationSpecCompat exception, " + e);
        }
        return appTransitionAnimationSpec;
    }

    public static AppTransitionAnimationSpec createAppTransitionAnimationSpecCompatForS(int taskId, HardwareBuffer buffer, Rect tmpRect) {
        AppTransitionAnimationSpec appTransitionAnimationSpec = null;
        try {
            Class<?> specClass = Class.forName("android.view.AppTransitionAnimationSpec");
            Constructor<?> constructor = specClass.getDeclaredConstructor(int.class, HardwareBuffer.class, Rect.class);
            appTransitionAnimationSpec = (AppTransitionAnimationSpec) constructor.newInstance(taskId, buffer, tmpRect);
        } catch (Exception e) {
            AppLogger.warn(TAG, "createAppTransitionAnimationSpecCompatForS exception, " + e);
        }
        return appTransitionAnimationSpec;
    }

    /**
     * The thumbnail must be a Bitmap; any other object makes invoke throw
     * IllegalArgumentException, which is caught and gives null.
     */
    public static GraphicBuffer createGraphicBufferHandle(Object thumbnail) {
        GraphicBuffer graphicBuffer = null;
        try {
            Class<?> bitmapClass = Class.forName("android.graphics.Bitmap");
            Method method = bitmapClass.getDeclaredMethod("createGraphicBufferHandle");
            graphicBuffer = (GraphicBuffer) method.invoke(thumbnail);
        } catch (Exception e) {
            AppLogger.warn(TAG, "createGraphicBufferHandle exception, " + e);
        }
        return graphicBuffer;
    }

    /**
     * Returns null on any failure. On SDK 33 and above the framework signature takes long flags,
     * so the lookup switches parameter type while the caller keeps passing an int.
     */
    public static ActivityInfo getActivityInfo(IPackageManager pm, ComponentName componentName, int flags, int userId) {
        ActivityInfo activityInfo = null;
        try {
            Method method = null;
            if (Utilities2.SdkSupport.isSdkAtLeast33()) {
                method = IPackageManager.class.getDeclaredMethod("getActivityInfo", ComponentName.class, long.class, int.class);
            } else {
                method = IPackageManager.class.getDeclaredMethod("getActivityInfo", ComponentName.class, int.class, int.class);
            }
            // Method.invoke unboxes the Integer flags and widens it to long when the SDK 33
            // signature was chosen, so one invoke line serves both lookups.
            activityInfo = (ActivityInfo) method.invoke(pm, componentName, flags, userId);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getActivityInfo exception, " + e);
        }
        return activityInfo;
    }

    /**
     * Newer framework name for listing root tasks; getAllStackInfos below is the older name. The
     * raw List cast is unchecked, so elements stay Object and are read through the getRootTask...
     * helpers.
     */
    public static List<Object> getAllRootTaskInfos(IActivityTaskManager activityTaskManager) {
        List<Object> objects = null;
        try {
            Method method;
            method = IActivityTaskManager.class.getDeclaredMethod("getAllRootTaskInfos");
            objects = (List) method.invoke(activityTaskManager);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getAllRootTaskInfos exception, " + e);
        }
        return objects;
    }

    /**
     * Older counterpart of getAllRootTaskInfos; its elements are read with the getStackInfo...
     * helpers. Null on failure.
     */
    public static List<Object> getAllStackInfos(IActivityTaskManager activityTaskManager) {
        List<Object> objects = null;
        try {
            Method method;
            method = IActivityTaskManager.class.getDeclaredMethod("getAllStackInfos");
            objects = (List) method.invoke(activityTaskManager);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getAllStackInfos exception, " + e);
        }
        return objects;
    }

    /**
     * Reads the public static constant; -1 is returned when the field cannot be read, which
     * callers can treat as "not available".
     */
    public static int getAppearanceLightStatusBars() {
        int result = -1;
        try {
            Field field = WindowInsetsController.class.getField("APPEARANCE_LIGHT_STATUS_BARS");
            field.setAccessible(true);
            // getInt with a null receiver works only because the field is static.
            result = field.getInt(null);
        } catch (Exception e) {
            LogUtils.w(TAG, "getAppearanceLightStatusBars exception, " + e);
        }
        return result;
    }

    /**
     * Invoked on the given IActivityManager instance; returns the root task info as a plain
     * Object, or null on failure.
     */
    public static Object getFocusedRootTaskInfo(IActivityManager activityManager) {
        Object rootTaskInfo = null;
        try {
            Method method;
            method = IActivityManager.class.getDeclaredMethod("getFocusedRootTaskInfo");
            rootTaskInfo = method.invoke(activityManager);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getFocusedRootTaskInfo exception, " + e);
        }
        return rootTaskInfo;
    }

    /**
     * Older counterpart of getFocusedRootTaskInfo, same null-on-failure behaviour.
     */
    public static Object getFocusedStackInfo(IActivityManager activityManager) {
        Object stackInfo = null;
        try {
            Method method;
            method = IActivityManager.class.getDeclaredMethod("getFocusedStackInfo");
            stackInfo = method.invoke(activityManager);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getFocusedStackInfo exception, " + e);
        }
        return stackInfo;
    }

    /**
     * Same pattern as createGraphicBufferHandle, but returns the Bitmap's HardwareBuffer; a
     * non-Bitmap argument or a missing method gives null.
     */
    public static HardwareBuffer getHardwareBuffer(Object thumbnail) {
        HardwareBuffer graphicBuffer = null;
        try {
            Class<?> bitmapClass = Class.forName("android.graphics.Bitmap");
            Method method = bitmapClass.getDeclaredMethod("getHardwareBuffer");
            graphicBuffer = (HardwareBuffer) method.invoke(thumbnail);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getHardwareBuffer exception, " + e);
        }
        return graphicBuffer;
    }

    public static int getPrivateFlagHomeKeyDispatched() {
        // Starts at Integer.MIN_VALUE, equal to INVALID_FLAG, so a failed read is recognisable.
        int result = Integer.MIN_VALUE;
        try {
            Class<?> layoutParamsClass = Class.forName("android.view.WindowManager$LayoutParams");
            Field field = layoutParamsClass.getDeclaredField("PRIVATE_FLAG_HOMEKEY_DISPATCHED");
            // For a static field Field.get ignores its argument, so passing the class object
            // instead of null still reads the constant.
            result = (int) field.get(WindowManager.LayoutParams.class);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getPrivateFlagHomeKeyDispatched exception, " + e);
        }
        return result;
    }

    /**
     * The caller picks which public Rect field to read by name. getField finds only public fields,
     * so a non-public name throws and the method returns null.
     */
    public static Rect getRemoteAnimationTargetRectField(RemoteAnimationTarget target, String name) {
        Rect r = null;
        try {
            Class<?> targetClass = Class.forName("android.view.RemoteAnimationTarget");
            Field field = targetClass.getField(name);
            field.setAccessible(true);
            r = (Rect) field.get(target);
        } catch (Exception e) {
            LogUtils.w(TAG, "setTranslucent exception, " + e);
        }
        return r;
    }

    /**
     * The first argument must be an IActivityTaskManager for invoke to succeed; the two ints are
     * passed through unchanged to the framework method.
     */
    public static Object getRootTaskInfo(Object o, int a1, int a2) {
        Object rootTaskInfo = null;
        try {
            Method method = IActivityTaskManager.class.getDeclaredMethod("getRootTaskInfo", int.class,
                    int.class);
            rootTaskInfo = method.invoke(o, a1, a2);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getRootTaskInfo exception, " + e);
        }
        return rootTaskInfo;
    }

    private static Field mRootTaskInfoDisplayId;

    /**
     * Returns -1 when the class or field is missing, or when o is null or not a RootTaskInfo,
     * since Field.get throws in those cases.
     */
    public static int getRootTaskInfoDisplayId(Object o) {
        try {
            Class<?> taskClass = Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            if (mRootTaskInfoDisplayId == null) {
                mRootTaskInfoDisplayId = taskClass.getField("displayId");
            }
            // The int field comes back boxed from Field.get, hence the Integer cast before
            // auto-unboxing.
            return (Integer) mRootTaskInfoDisplayId.get(o);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getRootTaskInfoDisplayId exception, " + e);
        }

        return -1;
    }

    /**
     * Looks the field up on every call and casts directly, so a value of another type would raise
     * ClassCastException, which is caught and gives null. getRootTaskTopActivity caches the field
     * instead.
     */
    public static ComponentName getRootTaskInfoFieldTopActivity(Object o) {
        ComponentName topActivity = null;
        try {
            Class<?> rootTaskInfoClass = Class
                    .forName("android.app.ActivityTaskManager$RootTaskInfo");
            Field field = rootTaskInfoClass.getField("topActivity");
            topActivity = (ComponentName) field.get(o);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getRootTaskInfoTopActivityField exception, " + e);
        }

        return topActivity;
    }

    private static Field mRootTaskInfoTaskId;

    /**
     * getDeclaredField only sees fields declared on RootTaskInfo itself, unlike the getField
     * lookups above, which also see inherited public fields. Returns null on failure.
     */
    public static int[] getRootTaskInfoTaskId(Object o) {
        try {
            Class<?> taskClass = Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            if (mRootTaskInfoTaskId == null) {
                mRootTaskInfoTaskId = taskClass.getDeclaredField("childTaskIds");
            }
            return (int[]) mRootTaskInfoTaskId.get(o);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getRootTaskInfoTaskId exception, " + e);
        }
        return null;
    }

    /**
     * Caches the field, then uses an instanceof check so a null or non-ComponentName value returns
     * null instead of going through the catch block.
     */
    public static ComponentName getRootTaskTopActivity(Object o) {
        try {
            Class<?> rootTaskInfoClass = Class.forName("android.app.ActivityTaskManager$RootTaskInfo");
            if (mRootTaskTopActivity == null) {
                mRootTaskTopActivity = rootTaskInfoClass.getField("topActivity");
                if (mRootTaskTopActivity != null) {
                    mRootTaskTopActivity.setAccessible(true);
                }
            }
            if (mRootTaskTopActivity != null) {
                if (mRootTaskTopActivity.get(o) instanceof ComponentName) {
                    return (ComponentName) mRootTaskTopActivity.get(o);
                }
            }
        } catch (Exception e) {
            AppLogger.warn(TAG, "getRootTaskTopActivity exception, " + e);
        }
        return null;
    }

    /**
     * Fetches at most 5 tasks, the first argument on every branch, then filters them. Three
     * getTasks signatures are chosen by SDK level: four arguments from 34, three from 31, one
     * before that. Returns null if the call fails or yields null.
     */
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(int activityMode, int windowMode) {
        try {
            PackageHelper
                    .getLocalInterface("android.app.IActivityTaskManager",
                            PackageHelper.getRemoteService("activity_task"));
            List<ActivityManager.RunningTaskInfo> runningTaskList = new ArrayList<>();
            List<ActivityManager.RunningTaskInfo> runningtaskInfo = null;
            if (Utilities2.SdkSupport.isSdkAtLeast34()) {
                Method declaredMethod = IActivityTaskManager.class.getMethod("getTasks", int.class, boolean.class,
                        boolean.class, int.class);
                runningtaskInfo = (List<ActivityManager.RunningTaskInfo>) declaredMethod.invoke(ActivityTaskManager.getService(),
                        5, false, false, 0);
            } else if (Utilities2.SdkSupport.isSdkAtLeast31()) {
                Method declaredMethod = IActivityTaskManager.class.getMethod("getTasks", int.class, boolean.class,
                        boolean.class);
                runningtaskInfo = (List<ActivityManager.RunningTaskInfo>) declaredMethod.invoke(ActivityTaskManager.getService(),
                        5, false, false);
            } else {
                Method declaredMethod = IActivityTaskManager.class.getMethod("getTasks", int.class);
                runningtaskInfo = (List<ActivityManager.RunningTaskInfo>) declaredMethod.invoke(ActivityTaskManager.getService(),
                        5);
            }
            if (runningtaskInfo == null) {
                return null;
            }
            // A non-pair task is dropped when its windowing mode equals windowMode or its activity
            // type equals activityMode. Pair tasks are always kept, so with five results where one
            // non-pair task matches windowMode, four come back.
            for (int i = 0; i < runningtaskInfo.size(); i++) {
                ActivityManager.RunningTaskInfo runningtaskInfo1 = runningtaskInfo.get(i);
                if (!TaskUtils.isPairTask(runningtaskInfo1) && TaskInfoCompat.getWindowingMode(runningtaskInfo1) == windowMode) {
                    continue;
                }
                if (!TaskUtils.isPairTask(runningtaskInfo1) && TaskInfoCompat.getActivityType(runningtaskInfo1) == activityMode) {
                    continue;
                }
                runningTaskList.add(runningtaskInfo1);
            }
            return runningTaskList;
        } catch (Exception e) {
            LogUtils.w(TAG, "getRunningTasksByInflection exception, " + e);
            return null;
        }
    }

    /**
     * Reads the scale from a snapshot object of the older ActivityManager$TaskSnapshot class;
     * returns 1.0f, meaning no scaling, when the class or method is missing.
     */
    public static float getScale(Object o) {
        float scale = 1.0f;
        try {
            Class<?> taskSnapshotClass = Class.forName("android.app.ActivityManager$TaskSnapshot");
            Method method = taskSnapshotClass.getDeclaredMethod("getScale");
            return (Float) method.invoke(o);
        } catch (Exception e) {
            LogUtils.w(TAG, "getScale exception, " + e);
        }
        return scale;
    }

    /**
     * Reads a static constant of ActivityTaskManager; 0 is returned when the field is absent.
     */
    public static int getSplitScreenCreateModeBottomOrRight() {
        try {
            Class<?> ActivityTaskManagerCls = Class.forName("android.app.ActivityTaskManager");
            Field field = ActivityTaskManagerCls.getDeclaredField("SPLIT_SCREEN_CREATE_MODE_BOTTOM_OR_RIGHT");
            return (Integer) field.get(null);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getSplitScreenCreateModeBottomOrRight exception, " + e);
        }
        return 0;
    }

    /**
     * Companion of getSplitScreenCreateModeBottomOrRight, with the same 0 fallback.
     */
    public static int getSplitScreenCreateModeTopOrLeft() {
        try {
            Class<?> ActivityTaskManagerCls = Class.forName("android.app.ActivityTaskManager");
            Field field = ActivityTaskManagerCls.getDeclaredField("SPLIT_SCREEN_CREATE_MODE_TOP_OR_LEFT");
            return (Integer) field.get(null);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getSplitScreenCreateModeTopOrLeft exception, " + e);
        }
        return 0;
    }

    /**
     * Reads the animation's current velocity directly from its field. The inner catch covers
     * reflection exceptions, the outer one any Throwable; both yield 0.
     */
    public static float getSpringAnimaRuntimeVelocity(DynamicAnimation<?> animation) {
        try {
            try {
                Field field = DynamicAnimation.class.getDeclaredField("mVelocity");
                // setAccessible is needed to read the field when it is not public.
                field.setAccessible(true);
                return (float) field.get(animation);
            } catch (Exception e) {
                e.printStackTrace();
                return 0.f;
            }
        } catch (Throwable e) {
            return 0.f;
        }
    }

    /**
     * Older counterpart of getRootTaskInfo; o must be an IActivityTaskManager, and null is
     * returned on failure.
     */
    public static Object getStackInfo(Object o, int a1, int a2) {
        Object stackInfo = null;
        try {
            Method method;
            method = IActivityTaskManager.class.getDeclaredMethod("getStackInfo", int.class, int.class);
            stackInfo = method.invoke(o, a1, a2);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getStackInfo exception, " + e);
        }
        return stackInfo;
    }

    private static Field mStackInfoDisplayId;

    /**
     * Same caching and -1 fallback as getRootTaskInfoDisplayId, but for the older StackInfo class.
     */
    public static int getStackInfoDisplayId(Object o) {
        try {
            Class<?> taskClass = Class.forName("android.app.ActivityManager$StackInfo");
            if (mStackInfoDisplayId == null) {
                mStackInfoDisplayId = taskClass.getDeclaredField("displayId");
            }
            return (Integer) mStackInfoDisplayId.get(o);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getStackInfoDisplayId exception, " + e);
        }

        return -1;
    }

    /**
     * Uncached lookup like getRootTaskInfoFieldTopActivity, for StackInfo; null on failure.
     */
    public static ComponentName getStackInfoFieldTopActivity(Object o) {
        ComponentName topActivity = null;
        try {
            Class<?> stackInfoClass = Class.forName("android.app.ActivityManager$StackInfo");
            Field field = stackInfoClass.getDeclaredField("topActivity");
            topActivity = (ComponentName) field.get(o);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getRootTaskInfoTopActivityField exception, " + e);
        }

        return topActivity;
    }

    private static Field mStackInfoTaskId;

    /**
     * Cached read of StackInfo's taskIds array; null on failure.
     */
    public static int[] getStackInfoTaskId(Object o) {
        try {
            Class<?> taskClass = Class.forName("android.app.ActivityManager$StackInfo");
            if (mStackInfoTaskId == null) {
                mStackInfoTaskId = taskClass.getDeclaredField("taskIds");
            }
            return (int[]) mStackInfoTaskId.get(o);
        } catch (Exception e) {
            AppLogger.warn(TAG, "getStackInfoTaskId exception, " + e);
        }
        return null;
    }

    private static Field mStackTopActivity;
    /**
     * Cached, type-checked variant for StackInfo, mirroring getRootTaskTopActivity.
     */
    public static ComponentName getStackTopActivity(Object o) {
        try {
            Class<?> stackInfoClass = Class.forName("android.app.ActivityManager$StackInfo");
            if (mStackTopActivity == null) {
                mStackTopActivity = stackInfoClass.getDeclaredField("topActivity");
                if (mStackTopActivity != null) {
                    mStackTopActivity.setAccessible(true);
                }
            }
            if (mStackTopActivity != null) {
                if (mStackTopActivity.get(o) instanceof ComponentName) {
                    return (ComponentName) mStackTopActivity.get(o);
                }
            }
        } catch (Exception e) {
            AppLogger.warn(TAG, "getStackTopActivity exception, " + e);
        }
        return null;
    }

    /**
     * Reads the task size from an older TaskSnapshot object; null on failure.
     */
    public static Point getTaskSize(Object o) {
        Point point = null;
        try {
            Class<?> taskSnapshotClass = Class.forName("android.app.ActivityManager$TaskSnapshot");
            Method method = taskSnapshotClass.getDeclaredMethod("getTaskSize");
            point = (Point) method.invoke(o);
        } catch (Exception e) {
            LogUtils.w(TAG, "getScale exception, " + e);
        }
        return point;
    }

    /**
     * From API 31 the method is looked up on android.window.TaskSnapshot, before that on the
     * framework's ActivityManager.TaskSnapshot class, so o must be an instance of the class chosen
     * here. Returns 0 on failure.
     */
    public static int getVivoBarAppearance(Object o) {
        // Defaults to 0 when neither class provides the method or the call fails.
        int appearance = 0;
        try {
            Class<?> taskSnapshotClass;
            if (Utilities2.SdkSupport.isSdkAtLeast31()) {
                taskSnapshotClass = TaskSnapshot.class;
            } else {
                taskSnapshotClass = Class.forName("android.app.ActivityManager$TaskSnapshot");
            }
            Method method = taskSnapshotClass.getDeclaredMethod("getVivoBarAppearance");
            appearance = (int) method.invoke(o);
        } catch (Exception e) {
            LogUtils.w(TAG, "getVivoBarAppearance exception, " + e);
        }
        return appearance;
    }

    /**
     * Returns 0 when the lookup fails, which callers get as a square corner.
     */
    public static float getWindowCornerRadius(Resources resources) {
        LogUtils.d(TAG, "getWindowCornerRadius");
        float windowCornerRadius = 0.0f;
        try {
            // From SDK 31 the framework method takes a Context, so the application instance is
            // passed and the resources argument is not used on that branch.
            if (Utilities2.SdkSupport.isSdkAtLeast31()) {
                Method method = ScreenDecorationsUtils.class.getDeclaredMethod("getWindowCornerRadius", Context.class);
                windowCornerRadius = (Float) method.invoke(null, LauncherApplication.getInstance());
            } else {
                Method method = ScreenDecorationsUtils.class.getDeclaredMethod("getWindowCornerRadius", Resources.class);
                // Unboxing via the float cast works because invoke returns a Float here.
                windowCornerRadius = (float) method.invoke(null, resources);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "getWindowCornerRadius exception, " + e);
            LogUtils.w(TAG, "getWindowCornerRadius return default value");
        }
        return windowCornerRadius;
    }

    /**
     * Defaults to true, so a failed read reports the snapshot as low resolution.
     */
    public static boolean isLowResolution(Object o) {
        boolean isLowResolution = true;
        try {
            Class<?> sdkClass = Class.forName("android.app.ActivityManager$TaskSnapshot");
            Method method = sdkClass.getDeclaredMethod("isLowResolution");
            isLowResolution = (boolean) method.invoke(o);
        } catch (Exception e) {
            LogUtils.w(TAG, "isLowResolution exception, " + e);
        }
        return isLowResolution;
    }

    public static boolean isRecentTaskSupport(Context context) {
        boolean isFeatureSupport = false;
        if (!Utilities2.SdkSupport.isSdkAtLeast31()) {
            try {
                // Only probes that the method exists; the result stays false on this path.
                IActivityManager.class.getDeclaredMethod("isFeatureSupport", String.class);
            } catch (Exception e) {
                LogUtils.e(TAG, "framework isRecentTaskSupport Mirroring error2 : " + e);
            }
        } else {
            try {
                // Returns false at once when the context has no such service, so the reflective
                // probe runs only on devices that provide it.
                Object service = context.getSystemService("vivo_cast_service");
                if (service == null) {
                    return false;
                }
                Method method = service.getClass().getDeclaredMethod("isFeatureSupport", String.class);
                if (method != null) {
                    // Asks the service for the "recent_task" feature; the boolean result is
                    // unboxed from invoke.
                    isFeatureSupport = (boolean) method.invoke(service, "recent_task");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "framework isRecentTaskSupport Mirroring error1 : " + e);
            }
        }
        LogUtils.d(TAG, "framework isRecentTaskSupport Mirroring : " + isFeatureSupport);
        return isFeatureSupport;
    }

    /**
     * Same pattern as isLowResolution, with true as the fallback.
     */
    public static boolean isReducedResolution(Object o) {
        boolean isReducedResolution = true;
        try {
            Class<?> sdkClass = Class.forName("android.app.ActivityManager$TaskSnapshot");
            Method method = sdkClass.getDeclaredMethod("isReducedResolution");
            isReducedResolution = (boolean) method.invoke(o);
        } catch (Exception e) {
            LogUtils.w(TAG, "isReducedResolution exception, " + e);
        }
        return isReducedResolution;
    }

    /**
     * Gets the tracker through its static getInstance(Context) and then calls logAction on that
     * instance; either step failing is only logged.
     */
    public static void logAction(Context context, int action, int delayMs) {
        try {
            Class<?> LatencyTrackerClass = Class.forName("com.android.internal.util.LatencyTracker");
            Method method = LatencyTrackerClass.getDeclaredMethod("getInstance", Context.class);
            Object latencyTracker = method.invoke(null, context);
            method = LatencyTrackerClass.getDeclaredMethod("logAction", int.class, int.class);
            method.invoke(latencyTracker, action, delayMs);
        } catch (Exception e) {
            AppLogger.warn(TAG, "logAction exception, " + e);
        }
    }

    /**
     * Invokes logAction with a null receiver, which reflection accepts only if logAction is
     * static; otherwise the thrown exception is logged and nothing is recorded.
     */
    public static void logActionStatic(int action, int delayMs) {
        try {
            Class<?> LatencyTrackerClass = Class.forName("com.android.internal.util.LatencyTracker");
            Method method = LatencyTrackerClass.getDeclaredMethod("logAction", int.class, int.class);
            method.invoke(null, action, delayMs);
        } catch (Exception e) {
            AppLogger.warn(TAG, "logActionStatic exception, " + e);
        }
    }

    /**
     * o must be a ViewRootImpl; the transaction is handed to its hidden merge method along with
     * the frame value passed as delay.
     */
    public static void mergeWithNextTransaction(Object o, SurfaceControl.Transaction transaction, long delay) {
        try {
            Class<?> vrCls = ViewRootImpl.class;
            Method method = vrCls.getDeclaredMethod("mergeWithNextTransaction",
                    SurfaceControl.Transaction.class, long.class);
            method.invoke(o, transaction, delay);
        } catch (Exception e) {
            AppLogger.warn(TAG, "mergeWithNextTransaction exception, " + e);
        }
    }

    /**
     * Each IPinnedStackListener forwarder below follows one pattern: load the interface, resolve
     * the method by exact parameter types, and invoke it on obj, which must implement that
     * interface. Failures are only logged.
     */
    public static void onActivityHidden(ComponentName componentName, Object obj) {
        try {
            Class<?> listenerClass = Class.forName("android.view.IPinnedStackListener");
            Method method = listenerClass.getDeclaredMethod("onActivityHidden", new Class[]{ComponentName.class});
            method.invoke(obj, new Object[]{componentName});
        } catch (Exception e) {
            LogUtils.w(TAG, "onActivityHidden exception, " + e);
        }

    }

    public static void onAspectRatioChanged(float aspectRatio, Object obj) {
        try {
            Class<?> listenerClass = Class.forName("android.view.IPinnedStackListener");
            Method method = listenerClass.getDeclaredMethod("onAspectRatioChanged", new Class[]{float.class});
            // Float.valueOf boxes the primitive for invoke, which unboxes it again to match the
            // float parameter.
            method.invoke(obj, new Object[]{Float.valueOf(aspectRatio)});
        } catch (Exception e) {
            LogUtils.w(TAG, "onAspectRatioChanged exception, " + e);
        }

    }

    public static void onConfigurationChanged(Object obj) {
        try {
            Class<?> listenerClass = Class.forName("android.view.IPinnedStackListener");
            Method method = listenerClass.getDeclaredMethod("onConfigurationChanged", new Class[0]);
            method.invoke(obj, new Object[0]);
        } catch (Exception e) {
            LogUtils.w(TAG, "onConfigurationChanged exception, " + e);
        }
    }

    public static void onDisplayInfoChanged(DisplayInfo displayInfo, Object obj) {
        try {
            Class<?> listenerClass = Class.forName("android.view.IPinnedStackListener");
            Method method = listenerClass.getDeclaredMethod("onDisplayInfoChanged", new Class[]{DisplayInfo.class});
            method.invoke(obj, new Object[]{displayInfo});
        } catch (Exception e) {
            LogUtils.w(TAG, "onDisplayInfoChanged exception, " + e);
        }
    }

    public static void onMinimizedStateChanged(boolean minimized, Object obj) {
        try {
            Class<?> listenerClass = Class.forName("android.view.IPinnedStackListener");
            Method method = listenerClass.getDeclaredMethod("onMinimizedStateChanged", new Class[]{Boolean.TYPE});
            method.invoke(obj, new Object[]{Boolean.valueOf(minimized)});
        } catch (Exception e) {
            LogUtils.w(TAG, "onMinimizedStateChanged exception, " + e);
        }
    }

    public static void onMovementBoundsChanged(Rect rect, Rect rect2, Rect rect3, boolean z, boolean z2, int i, Object obj) {
        try {
            Class<?> listenerClass = Class.forName("android.view.IPinnedStackListener");
            // The parameter list must match the framework method exactly: three Rects, two
            // booleans and an int, in that order.
            Method method = listenerClass.getDeclaredMethod("onMovementBoundsChanged", new Class[]{Rect.class, Rect.class, Rect.class, Boolean.TYPE, Boolean.TYPE, Integer.TYPE});
            method.invoke(obj, new Object[]{rect, rect2, rect3, Boolean.valueOf(z), Boolean.valueOf(z2), Integer.valueOf(i)});
        } catch (Exception e) {
            LogUtils.w(TAG, "onMovementBoundsChanged exception, " + e);
        }
    }

    public static void onPrepareAnimation(Rect rect, float f, Rect rect2, Object obj) {
        try {
            Class<?> listenerClass = Class.forName("android.view.IPinnedStackListener");
            Method method = listenerClass.getDeclaredMethod("onPrepareAnimation", new Class[]{Rect.class, Float.TYPE, Rect.class});
            method.invoke(obj, new Object[]{rect, Float.valueOf(f), rect2});
        } catch (Exception e) {
            LogUtils.w(TAG, "onPrepareAnimation exception, " + e);
        }

    }

    public static void onShelfVisibilityChanged(boolean z, int i, Object obj) {
        try {
            Class<?> listenerClass = Class.forName("android.view.IPinnedStackListener");
            Method method = listenerClass.getDeclaredMethod("onShelfVisibilityChanged", new Class[]{Boolean.TYPE, Integer.TYPE});
            method.invoke(obj, new Object[]{Boolean.valueOf(z), Integer.valueOf(i)});
        } catch (Exception e) {
            LogUtils.w(TAG, "onShelfVisibilityChanged exception, " + e);
        }
    }

    /**
     * Asks the recents animation controller to remove the task; failures are only logged.
     */
    public static void removeTask(IRecentsAnimationController controller, int taskId) {
        try {
            Method method = IRecentsAnimationController.class.getDeclaredMethod("removeTask", int.class);
            method.invoke(controller, taskId);
        } catch (Exception e) {
            LogUtils.w(TAG, "removeTask exception, " + e);
        }
    }

    /**
     * Returns the snapshot as a plain Object so callers can handle either TaskSnapshot class; null
     * on failure.
     */
    public static Object screenshotTask(Object iRecentsAnimationController, int taskId) {
        Object taskSnapshot = null;
        try {
            Method method;
            method = IRecentsAnimationController.class.getDeclaredMethod("screenshotTask", int.class);
            taskSnapshot = method.invoke(iRecentsAnimationController, taskId);
        } catch (Exception e) {
            AppLogger.warn(TAG, "screenshotTaskForS exception, " + e);
        }
        return taskSnapshot;
    }

    public static void setCancelWithDeferredScreenshot(boolean z, IRecentsAnimationController controller) {
        try {
            Method method = IRecentsAnimationController.class.getDeclaredMethod("setCancelWithDeferredScreenshot", boolean.class);
            method.invoke(controller, z);
        } catch (Exception e) {
            LogUtils.w(TAG, "setCancelWithDeferredScreenshot exception, " + e);
        }
    }

    /**
     * Both booleans are forwarded in order to the controller method.
     */
    public static void setDeferCancelUntilNextTransition(boolean z, boolean z2, IRecentsAnimationController controller) {
        try {
            Method method = IRecentsAnimationController.class.getDeclaredMethod("setDeferCancelUntilNextTransition", boolean.class, boolean.class);
            method.invoke(controller, z, z2);
        } catch (Exception e) {
            LogUtils.w(TAG, "setDeferCancelUntilNextTransition exception, " + e);
        }
    }

    /**
     * Returns whatever the hidden method returns, cast to Transaction, or null when it fails.
     */
    public static SurfaceControl.Transaction setEarlyWakeup(SurfaceControl.Transaction transaction) {
        Object result = null;
        try {
            Method method;
            method = SurfaceControl.Transaction.class.getDeclaredMethod("setEarlyWakeup");
            result = method.invoke(transaction);
        } catch (Exception e) {
            AppLogger.warn(TAG, "setEarlyWakeup exception, " + e);
        }
        return (SurfaceControl.Transaction) result;
    }

    public static void setSplitScreenMinimized(boolean minimized, IRecentsAnimationController controller) {
        try {
            Method method = IRecentsAnimationController.class.getDeclaredMethod("setSplitScreenMinimized", boolean.class);
            method.invoke(controller, minimized);
        } catch (Exception e) {
            LogUtils.w(TAG, "setSplitScreenMinimized exception, " + e);
        }
    }

    /**
     * The framework call receives taskId1 and a fixed true; the result is its boolean, or false on
     * failure.
     */
    public static boolean setTaskWindowingModeSplitScreenPrimary(int taskId1, int createMode, Rect initialBounds) {
        try {
            // The receiver comes from PackageHelper's local interface for the activity_task
            // service rather than ActivityTaskManager.getService().
            Object localAtmInterface = PackageHelper.getLocalInterface("android.app.IActivityTaskManager",
                    PackageHelper.getRemoteService("activity_task"));
            Method method = IActivityTaskManager.class.getMethod("setTaskWindowingModeSplitScreenPrimary",
                    int.class, boolean.class);
            return (boolean) method.invoke(localAtmInterface, taskId1, true);
        } catch (Exception e) {
            LogUtils.w(TAG, "setTaskWindowingModeSplitScreenPrimary exception, " + e);
        }
        return false;
    }

    public static void setTranslucent(Activity activity, boolean translucent) {
        try {
            Method method = Activity.class.getDeclaredMethod("setTranslucent", boolean.class);
            method.invoke(activity, translucent);
        } catch (Exception e) {
            LogUtils.w(TAG, "setTranslucent exception, " + e);
        }
    }

    /**
     * Shape that takes an IAssistDataReceiver; startRecentsActivityForS resolves the shape that
     * takes a long in that position.
     */
    public static void startRecentsActivity(Object o, Intent intent, IAssistDataReceiver assistDataReceiver, IRecentsAnimationRunner recentsAnimationRunner) {
        try {
            Method method = IActivityTaskManager.class.getDeclaredMethod("startRecentsActivity",
                    Intent.class, IAssistDataReceiver.class, IRecentsAnimationRunner.class);
            method.invoke(o, intent, assistDataReceiver, recentsAnimationRunner);
        } catch (Exception e) {
            AppLogger.warn(TAG, "startRecentsActivity exception, " + e);
        }

    }

    public static void startRecentsActivityForS(Object o, Intent intent, long assistDataInput, IRecentsAnimationRunner recentsAnimationRunner) {
        try {
            Method method;
            method = IActivityTaskManager.class.getDeclaredMethod("startRecentsActivity",
                    Intent.class, long.class, IRecentsAnimationRunner.class);
            method.invoke(o, intent, assistDataInput, recentsAnimationRunner);
        } catch (Exception e) {
            AppLogger.warn(TAG, "startRecentsActivityForS exception, " + e);
        }

    }

    public static Bitmap wrapHardwareBuffer(GraphicBuffer buffer, ColorSpace colorSpace) {
        Bitmap bitmap = null;
        String msg = "";
        // Null input is rejected before reflection. The message records which argument was null,
        // e.g. "wrapHardwareBuffer: true, false" when only the buffer is missing.
        if (buffer == null || colorSpace == null) {
            msg = "wrapHardwareBuffer: " + (buffer == null) + ", " + (colorSpace == null);
            AppLogger.warn(TAG, msg);
            return bitmap;
        }
        try {
            Method method;
            method = Bitmap.class.getDeclaredMethod("wrapHardwareBuffer",
                    GraphicBuffer.class, ColorSpace.class);
            // Static method, so the receiver is null; the result is null if the method is missing
            // or throws.
            bitmap = (Bitmap) method.invoke(null, buffer, colorSpace);
        } catch (Exception e) {
            msg = "wrapHardwareBuffer exception, " + e;
            AppLogger.warn(TAG, msg);
        }
        return bitmap;
    }
}
