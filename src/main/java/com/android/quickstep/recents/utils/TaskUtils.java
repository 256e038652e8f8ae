/*
 * Static predicates and accessors over recents tasks, running task infos, task keys and package
 * names. They pull out package names, ids, user ids, component and activity names and thumbnails.
 * They also classify a task as a pair, split, flip, camera or similar task by comparing packages,
 * component names, intent flags or task affinity against fixed values. The only state is a few
 * constants and two compiled patterns. Most methods return false, null or -1 when the input or its
 * key is null; copy, isBelongToSameApplication and isFlipOutTask dereference their task without a
 * check.
 */
package com.android.quickstep.recents.utils;

import android.app.ActivityManager;
import android.app.TaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.utils.FeatureUtils;
import com.android.quickstep.utils.QuickstepConstants;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

import java.util.Objects;
import java.util.regex.Pattern;

public class TaskUtils {

    private static final String TAG = "TaskUtils";

    public static final String QUICK_APP = "com.quickapp.center";

    public static final String MINIGAME_CENTER = "com.vivo.minigamecenter";

    private static final String GAME_LAUNCHER_ACTIVITY =
            "com.vivo.hybrid.qgame.GameLauncherActivity";

    /**
     * Matches a whole affinity ending in "flip", an optional digit and an optional ":" plus a
     * signed number. For example, "a.b.flip2:-1" matches while "a.b.flip.only" does not, since any
     * text after "flip" must be that digit or colon suffix.
     */
    private static final Pattern PATTERN_FLIP_TASK = Pattern.compile("[\\w+\\.]+flip\\d?(:[-+]?\\d+)?$");
    /**
     * Like the pattern above, but needs "flip", any one character, then "only", so both
     * "a.b.flip.only:3" and "a.b.flip_only" match.
     */
    private static final Pattern PATTERN_FLIP_ONLY_TASK = Pattern.compile("[\\w+\\.]+flip.only\\d?(:[-+]?\\d+)?$");

    private TaskUtils() {
    }

    /**
     * get the topRunning task's packagename
     */
    public static String getPackageName(ActivityManager.RunningTaskInfo taskInfo) {
        // The intent's explicit package wins; the component's package is used only when no package
        // is set, and null comes back when neither exists.
        String packageName = null;
        if (taskInfo != null && taskInfo.baseIntent != null) {
            if (taskInfo.baseIntent.getPackage() != null) {
                packageName = taskInfo.baseIntent.getPackage();
            } else if (taskInfo.baseIntent.getComponent() != null) {
                packageName = taskInfo.baseIntent.getComponent().getPackageName();
            }
        }
        return packageName;
    }

    public static boolean isBelongToTask(Task task, int taskId) {
        if (task == null || task.key == null) {
            return false;
        }
        // -1 is rejected before any comparison, so it never matches, even for a task whose key id
        // is -1.
        if (taskId == -1) {
            return false;
        }
        if (task.key.id == taskId) {
            return true;
        }

        // When the split-screen feature flag is off, only the task's own id counts.
        return FeatureUtils.ENABLE_SPLIT_SCREEN_FOR_T && SplitScreenUtils.isSplitScreenTask(
                task, taskId);
    }

    public static boolean isPairTask(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return false;
        }
        // Any one of the three sources naming the literal pair package is enough; they are checked
        // in the order base intent, base activity, top activity.
        if (taskInfo.baseIntent != null
                && TextUtils.equals(taskInfo.baseIntent.getPackage(), "PairTaskPkg")) {
            return true;
        }
        if (taskInfo.baseActivity != null
                && TextUtils.equals(taskInfo.baseActivity.getPackageName(),
                "PairTaskPkg")) {
            return true;
        }
        if (taskInfo.topActivity != null
                && TextUtils.equals(taskInfo.topActivity.getPackageName(),
                "PairTaskPkg")) {
            return true;
        }
        return false;
    }

    public static boolean isSmartWindow(Task.TaskKey taskKey) {
        return taskKey != null
                && TextUtils.equals(taskKey.getPackageName(), "com.vivo.smartmultiwindow");
    }

    public static String getPackageName(Task task) {
        if (task != null) {
            // Hybrid tasks report their app ID instead of a package; an empty or null ID is logged
            // but still returned to the caller.
            if (task.ext.isHybridTask()) {
                String appID = MiniProgrammerUtils.getAppID(task);
                if (TextUtils.isEmpty(appID)) {
                    LogUtils.e(TAG, "hybrid get appId failed, appId is null");
                }
                return appID;
            } else if (task.key != null) {
                return task.key.getPackageName();
            }
        }
        return null;
    }

    public static boolean isBelongToTask(Task task, Task recentsTaskInfo) {
        if (recentsTaskInfo == null || recentsTaskInfo.key == null) {
            return false;
        }
        return isBelongToTask(task, recentsTaskInfo.key.id);
    }

    public static boolean isPairTask(Task task) {
        return task != null && task.key != null
                && TextUtils.equals(task.key.getPackageName(), "PairTaskPkg");
    }

    public static boolean isSmartWindow(String packageName) {
        return TextUtils.equals(packageName, "com.vivo.smartmultiwindow");
    }

    public static boolean isPairTask(String packageName) {
        return TextUtils.equals(packageName, "PairTaskPkg");
    }

    public static boolean checkCurrentOrManagedUserId(int userId, Context context) {
        return false;
    }

    public static boolean contains(ActivityManager.RunningTaskInfo[] runningTasks, int taskId) {
        if (runningTasks == null || runningTasks.length == 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo runningTask : runningTasks) {
            if (runningTask.taskId == taskId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a non-null task. The constructor gets the source's key and other fields, and ext
     * takes its values through ext.copy. The split bounds and last snapshot are assigned directly,
     * so both tasks refer to the same objects for those two.
     */
    public static Task copy(Task task) {
        Task dst = new Task(task.key, task.colorPrimary, task.colorBackground, task.isDockable,
                task.isLocked, task.taskDescription, task.topActivity, task.launchCookies);
        dst.ext.copy(task.ext);
        dst.stagedSplitBounds = task.stagedSplitBounds;
        dst.lastSnapshotData = task.lastSnapshotData;
        return dst;
    }

    public static String getTaskSourceComponentName(Task.TaskKey taskKey) {
        if (taskKey != null && taskKey.sourceComponent != null) {
            return taskKey.sourceComponent.getClassName();
        }
        return null;
    }

    public static Bitmap getTaskThumbnailBitmap(Task task, ThumbnailData thumbnailData) {
        if (task == null || thumbnailData == null) {
            return null;
        }
        if (task.ext.isBlurTask()) {
            // Blur tasks prefer the blurred bitmap and fall back to the plain thumbnail when no
            // blurred one exists.
            return thumbnailData.blurredThumbnail != null ? thumbnailData.blurredThumbnail : thumbnailData.thumbnail;
        }
        return thumbnailData.thumbnail;
    }

    public static String getTopActivityName(ActivityManager.RunningTaskInfo runningTaskInfo) {
        if (runningTaskInfo != null && runningTaskInfo.topActivity != null) {
            return runningTaskInfo.topActivity.getClassName();
        }
        return null;
    }

    public static int getUserId(Task task) {
        if (task == null) {
            return -1;
        }
        // A hybrid task yields the fixed value 6 even when its key is null, so this check comes
        // before the key lookup.
        if (task.ext.isHybridTask()) {
            return 6;
        }
        return (task.key != null) ? task.key.userId : -1;
    }

    public static boolean isBelongToSameApplication(Task task, Task task1) {
        // Not null-safe, and not symmetric: only the second task is checked for being a mini
        // program, so swapping the arguments can change the result.
        return task.key.getPackageName().equals(task1.key.getPackageName())
                && task.key.userId == task1.key.userId
                && !MiniProgrammerUtils.isMiniProgrammer(task1);
    }

    public static boolean isCameraTask(ActivityManager.RunningTaskInfo runningTaskInfo) {
        if (runningTaskInfo == null) {
            return false;
        }
        if (QuickstepConstants.Components.CAMERA_ACTIVITY.equals(runningTaskInfo.topActivity)) {
            return true;
        }
        // This package check uses only the intent's explicit package, so an intent that names just
        // a component does not match here.
        return runningTaskInfo.baseIntent != null && "com.android.camera".equals(runningTaskInfo.baseIntent.getPackage());
    }

    public static boolean isEarlyHideHiboardTask(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return QuickstepConstants.EarlyHideHiboardAppList.contains(getPackageName(runningTaskInfo));
    }

    public static boolean isExcludeFromRecents(Task task) {
        // True only when the exclude-from-recents bit is set in the key's base intent flags; a
        // null task, key or intent gives false.
        return task != null && task.key != null && task.key.baseIntent != null && (task.key.baseIntent.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) == Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
    }

    public static boolean isFlipOutTask(Task task) {
        // Always false on other devices; on flip devices the task itself must be non-null, since
        // only its key is checked.
        if (!FeatureUtils.IS_XFLIP_DEVICE) {
            return false;
        }
        if (task.key == null) {
            return false;
        }
        return task.ext.isMultiDisplayTask()
                && (task.key.displayId == 1 || task.ext.isFlipTask());
    }

    public static boolean isFlipOutThumbnail(ThumbnailData thumbnailData) {
        if (!FeatureUtils.IS_XFLIP_DEVICE) {
            return false;
        }
        if (thumbnailData == null || thumbnailData.thumbnail == null) {
            return false;
        }
        int maxSideNun = Math.max(thumbnailData.thumbnail.getWidth(), thumbnailData.thumbnail.getHeight());
        // Uses the longer side: a 720x960 thumbnail gives 960 and counts as flip-out, while a
        // 1080x2400 one gives 2400 and does not.
        return maxSideNun < 1000;
    }

    public static boolean isFlipTask(Task task) {
        return task != null && task.ext != null && task.ext.isFlipTask();
    }

    public static boolean isGlobalWidgets(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return runningTaskInfo != null && QuickstepConstants.Components.GLOBAL_WIDGETS.equals(runningTaskInfo.topActivity);
    }

    public static boolean isLaunchExitAppAnimSettingsTask(Task task) {
        return task != null && task.topActivity != null && Objects.equals(
                QuickstepConstants.Components.LAUNCH_EXIT_APP_ANIM_SETTINGS, task.topActivity);
    }

    public static boolean isMiniLauncher(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return runningTaskInfo != null && runningTaskInfo.baseActivity != null && "com.vivo.smartmultiwindow.minilauncher2.Launcher".equals(runningTaskInfo.baseActivity.getClassName());
    }

    public static boolean isUpnpSearchActivity(ActivityManager.RunningTaskInfo runningTaskInfo) {
        if (runningTaskInfo != null && runningTaskInfo.topActivity != null) {
            return QuickstepConstants.Components.UPNPSERVER_SEARCH_ACTIVITY.equals(
                    runningTaskInfo.topActivity);
        }
        return false;
    }

    public static boolean isVirtualSystemTask(Task task) {
        return task != null && task.key != null && task.key.getComponent() != null && TextUtils.equals("com.vivo.privacylauncher.VirtualSystemLauncher", task.key.getComponent().getClassName());
    }

    public static boolean isVivoOfficeTask(Task task) {
        return (task == null || task.key == null || !"com.yozo.vivo.office".equals(task.key.getPackageName())) ? false : true;
    }

    public static boolean parseFlipOnlyTask(Task task) {
        if (task == null || task.key == null) {
            return false;
        }
        // The null checks cover only the task and its key; the affinity comes from ext and is
        // matched as a whole string.
        return PATTERN_FLIP_ONLY_TASK.matcher(task.ext.taskAffinity).matches();
    }

    public static boolean parseFlipTask(Task task) {
        if (task == null || task.key == null) {
            return false;
        }
        return PATTERN_FLIP_TASK.matcher(task.ext.taskAffinity).matches();
    }

    public static String parseTaskAffinity(String taskAffinity) {
        if (TextUtils.isEmpty(taskAffinity)) {
            return "";
        }
        // Returns what follows the first colon: "a.b.flip:12" gives "12", while "a.b", "a.b:" and
        // an empty or null input give "".
        int index = taskAffinity.indexOf(":");
        return (index == -1 || index >= taskAffinity.length() - 1) ? "" : taskAffinity.substring(index + 1);
    }

    public static boolean startVivoOfficeActivity(Context context) {
        try {
            // NEW_TASK is added so the office component from QuickstepConstants can be started
            // from a non-activity context; any failure is logged and reported as false.
            Intent intent = new Intent();
            intent.setComponent(QuickstepConstants.Components.VIVO_OFFICE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.e(TAG, "startVivoOfficeActivity exception: " + e);
            return false;
        }
    }

    public static int taskId(Task task) {
        return task != null && task.key != null ? task.key.id : -1;
    }

    public static boolean taskIsATargetWithMode(RemoteAnimationTargetCompat[] appTargets, int taskId, int mode) {
        if (appTargets != null) {
            for (RemoteAnimationTargetCompat target : appTargets) {
                // A target counts only when both its mode and its task id match; a null array
                // gives false.
                if (target.mode == mode && target.taskId == taskId) {
                    return true;
                }
            }
        }
        return false;
    }

}
