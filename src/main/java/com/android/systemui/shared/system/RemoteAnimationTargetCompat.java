/*
 * Wraps platform remote-animation targets in objects whose public fields copy the target's
 * geometry, mode and task data. Values the public API lacks (component name, user id, home flag,
 * app uid) are filled through reflection, each with a fallback on failure. Static helpers build
 * raw target arrays from a RemoteTaskTree, wrap raw arrays into these objects, and unwrap them
 * again with flat. Each wrapper holds both the leash and the start leash, so isValid and release
 * act on the two surfaces together.
 */
package com.android.systemui.shared.system;

import app.animation.RemoteAnimationUtils;

import app.log2.AppLogger;

import app.launcher.util.Utilities2;

import android.app.ActivityManager;
import android.app.TaskInfo;
import android.app.WindowConfiguration;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;

import transition.RemoteTaskTree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.Predicate;

public class RemoteAnimationTargetCompat {
    /**
     * getActivityTypeString labels 0 through 5 with these names.
     */
    public static final int ACTIVITY_TYPE_ASSISTANT = 4;
    public static final int ACTIVITY_TYPE_DREAM = 5;
    public static final int ACTIVITY_TYPE_HOME = 2;
    public static final int ACTIVITY_TYPE_RECENTS = 3;
    public static final int ACTIVITY_TYPE_STANDARD = 1;
    public static final int ACTIVITY_TYPE_UNDEFINED = 0;
    /**
     * getModeString names only 2 through 6, so opening, closing and -1 print as the bare number
     * after '|'.
     */
    public static final int MODE_CLOSING = 1;
    public static final int MODE_DFAULT = -1;
    public static final int MODE_FAKE_NAVIGATIONBAR = 6;
    public static final int MODE_FAKE_STATUSBAR = 4;
    public static final int MODE_OPENING = 0;
    public static final int MODE_REAL_NAVIGATIONBAR = 5;
    public static final int MODE_REAL_STATUSBAR = 3;
    public static final int MODE_WALLPAPER = 2;
    private static final String TAG = "RemoteAnimationTargetCompat";
    private final SurfaceControl mStartLeash;
    public int activityType;
    public final RemoteAnimationTarget app;
    /**
     * Stays -1 unless wrapForAppUid fills it on SDK 31 or later.
     */
    public int appUid = -1;
    public final Rect clipRect;
    public final String compentName;
    public final Rect contentInsets;
    public final boolean isNotInRecents;
    public final boolean isOnHome;
    public final boolean isTranslucent;
    public final SurfaceControlCompat leash;
    public final int mode;
    public final Point position;
    public final int prefixOrderIndex;
    public final Rect sourceContainerBounds;
    public ActivityManager.RunningTaskInfo taskInfo;
    public final int taskId;
    public final int userId;
    public final WindowConfiguration windowConfiguration;

    /**
     * Builds a target for each tree node that is not closing and passes the filter, keeping tree
     * order.
     */
    private static RemoteAnimationTarget[] wrap(RemoteTaskTree tree, SurfaceControl.Transaction t,
            ArrayMap<SurfaceControl, SurfaceControl> leashMap, Predicate<RemoteTaskTree.TaskNode> filter) {
        ArrayList<RemoteAnimationTarget> list = new ArrayList<>();
        for (int i = 0; i < tree.getTaskNodes().size(); i++) {
            RemoteTaskTree.TaskNode task = tree.getTaskNodes().get(i);
            if (!RemoteAnimationUtils.isClose(task) && filter.test(task)) {
                // The index argument is the node count minus the position: in a three-node tree
                // the nodes get 3, 2 and 1, and a skipped node leaves a gap in that sequence.
                list.add(RemoteAnimationUtils.createTarget(task, tree.getTaskNodes().size() - i, tree, t, leashMap));
            }
        }
        return (RemoteAnimationTarget[]) list.toArray(new RemoteAnimationTarget[list.size()]);
    }

    public static RemoteAnimationTarget[] wrapApps(RemoteTaskTree tree, SurfaceControl.Transaction t,
            ArrayMap<SurfaceControl, SurfaceControl> leashMap) {
        // Keeps only nodes with a non-null child list that also pass the base target predicate.
        return wrap(tree, t, leashMap, new LauncherLeafTaskFilter());
    }

    public static RemoteAnimationTarget[] wrapNonApps(RemoteTaskTree tree, final boolean isLauncherOpen,
            SurfaceControl.Transaction t, ArrayMap<SurfaceControl, SurfaceControl> leashMap) {
        // When the launcher is opening, the nodes whose bounds change are taken; otherwise the
        // opening nodes are taken.
        return wrap(tree, t, leashMap,
                task -> isLauncherOpen ? RemoteAnimationUtils.isChangeBounds(task) : RemoteAnimationUtils.isOpen(task));
    }

    /**
     * Primitive fields are copied once, while clipRect, position and the other objects are the
     * target's own references; app and its windowConfiguration must be non-null, since both are
     * dereferenced.
     */
    public RemoteAnimationTargetCompat(RemoteAnimationTarget app) {
        this.app = app;
        this.taskId = app.taskId;
        this.mode = app.mode;
        this.leash = new SurfaceControlCompat(app.leash);
        this.isTranslucent = app.isTranslucent;
        this.clipRect = app.clipRect;
        this.position = app.position;
        this.sourceContainerBounds = app.sourceContainerBounds;
        this.prefixOrderIndex = app.prefixOrderIndex;
        this.isNotInRecents = app.isNotInRecents;
        this.contentInsets = app.contentInsets;
        this.activityType = app.windowConfiguration.getActivityType();
        this.windowConfiguration = app.windowConfiguration;
        this.taskInfo = app.taskInfo;
        this.mStartLeash = app.startLeash;
        // The reflective reads fall back on failure: the component name to null, the user id to -1
        // and the home flag to true.
        this.compentName = getComponentName(app);
        this.userId = getUserId(app);
        this.isOnHome = getIsOnHomeByReflect(app);
    }

    /**
     * Appends wrapped snapshots after the wrapped targets: two targets and one snapshot give three
     * entries, with the snapshot at index 2. A null snapshot list behaves like wrap, and a null
     * target array returns an empty array even if snapshots exist.
     */
    public static RemoteAnimationTargetCompat[] wrap2(RemoteAnimationTarget[] app, ArrayList<RemoteAnimationTarget> terminalAppSnapshots) {
        RemoteAnimationTargetCompat[] wrappedApps;
        if (app == null) {
            return new RemoteAnimationTargetCompat[0];
        }
        if (terminalAppSnapshots != null) {
            wrappedApps = new RemoteAnimationTargetCompat[app.length + terminalAppSnapshots.size()];
            for (int i = 0; i < app.length; i++) {
                wrappedApps[i] = new RemoteAnimationTargetCompat(app[i]);
            }
            for (int i2 = 0; i2 < terminalAppSnapshots.size(); i2++) {
                wrappedApps[app.length + i2] = new RemoteAnimationTargetCompat(terminalAppSnapshots.get(i2));
            }
        } else {
            wrappedApps = new RemoteAnimationTargetCompat[app.length];
            for (int i3 = 0; i3 < app.length; i3++) {
                wrappedApps[i3] = new RemoteAnimationTargetCompat(app[i3]);
            }
        }
        return wrappedApps;
    }

    public static RemoteAnimationTargetCompat[] wrap(RemoteAnimationTarget[] app) {
        // Null input yields an empty array rather than null; each element must be non-null.
        if (app == null) {
            return new RemoteAnimationTargetCompat[0];
        }
        RemoteAnimationTargetCompat[] wrappedApps = new RemoteAnimationTargetCompat[app.length];
        for (int i = 0; i < app.length; i++) {
            wrappedApps[i] = new RemoteAnimationTargetCompat(app[i]);
        }
        return wrappedApps;
    }

    public static RemoteAnimationTargetCompat[] wrapForAppUid(RemoteAnimationTarget[] app) {
        if (app == null) {
            return new RemoteAnimationTargetCompat[0];
        }
        RemoteAnimationTargetCompat[] wrappedApps = new RemoteAnimationTargetCompat[app.length];
        for (int i = 0; i < app.length; i++) {
            wrappedApps[i] = new RemoteAnimationTargetCompat(app[i]);
            // Below SDK 31 every entry keeps appUid at -1.
            if (Utilities2.SdkSupport.isSdkAtLeast31()) {
                wrappedApps[i].appUid = getAppUidByReflect(app[i]);
            }
        }
        return wrappedApps;
    }

    /**
     * Unwraps to the raw targets in the same order; unlike wrap, null input returns null.
     */
    public static RemoteAnimationTarget[] flat(RemoteAnimationTargetCompat[] wrappers) {
        if (wrappers == null) {
            return null;
        }
        RemoteAnimationTarget[] res = new RemoteAnimationTarget[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            res[i] = wrappers[i].app;
        }
        return res;
    }

    public boolean isValid() {
        // Valid only while the leash's surface is valid and the start leash is either absent or
        // valid.
        return this.leash.getSurfaceControl().isValid() && (this.mStartLeash == null || this.mStartLeash.isValid());
    }

    /**
     * Releases the leash through its wrapper, which also sets its released flag, then the start
     * leash if there is one.
     */
    public void release() {
        this.leash.release();
        if (this.mStartLeash != null) {
            this.mStartLeash.release();
        }
    }

    @Override
    public String toString() {
        String extra;
        if (this.windowConfiguration != null) {
            extra = ", windowConfiguration.getBounds:" + this.windowConfiguration.getBounds() + ", rotation:" + this.windowConfiguration.getRotation();
        } else {
            extra = "";
        }
        // A null taskInfo prints as taskInfoIsNull in all three places, but position must be
        // non-null.
        return "taskId:" + this.taskId + ", mode:" + getModeString(this.mode) + ",appUid:" + this.appUid + ",baseActivity:" + (this.taskInfo != null ? this.taskInfo.baseActivity : "taskInfoIsNull") + ",topActivity:" + (this.taskInfo != null ? this.taskInfo.topActivity : "taskInfoIsNull") + ", activityType:" + getActivityTypeString(this.activityType) + ", sourceContainerBounds:" + this.sourceContainerBounds + ", position.x:" + this.position.x + ", position.y:" + this.position.y + extra + ", isTranslucent:" + this.isTranslucent + ", clipRect:" + this.clipRect + ", prefixOrderIndex:" + this.prefixOrderIndex + ", isNotInRecents:" + this.isNotInRecents + ", contentInsets:" + this.contentInsets + ", leash:" + this.leash + ", mStartLeash:" + this.mStartLeash + ", isOnHome:" + this.isOnHome + ",compentName:" + this.compentName + ",userId:" + this.userId + ", taskInfo:" + (this.taskInfo != null ? this.taskInfo.toString() : "taskInfoIsNull");
    }

    /**
     * Prefixes a name for known codes and always appends '|' and the number: mode 2 gives
     * wallpaper|2, and mode 0 gives |0.
     */
    public static String getModeString(int mode) {
        StringBuffer sb = new StringBuffer();
        switch (mode) {
            case 2:
                sb.append("wallpaper");
                break;
            case 3:
                sb.append("real_statusbar");
                break;
            case 4:
                sb.append("fake_statusbar");
                break;
            case 5:
                sb.append("real_navigationbar");
                break;
            case 6:
                sb.append("fake_navigationbar");
                break;
        }
        sb.append("|" + mode);
        return sb.toString();
    }

    /**
     * Follows the same scheme as getModeString: 2 gives Home/Launcher|2, and an unknown 7 gives
     * |7.
     */
    public static String getActivityTypeString(int activityType) {
        StringBuffer sb = new StringBuffer();
        switch (activityType) {
            case 0:
                sb.append("not defined");
                break;
            case 1:
                sb.append("Standard");
                break;
            case 2:
                sb.append("Home/Launcher");
                break;
            case 3:
                sb.append("Recents/Overview");
                break;
            case 4:
                sb.append("Assistant");
                break;
            case 5:
                sb.append("Dream");
                break;
        }
        sb.append("|" + activityType);
        return sb.toString();
    }

    public static class LauncherLeafTaskFilter extends RemoteAnimationUtils.TargetPredicate {
        @Override
        public boolean test(RemoteTaskTree.TaskNode task) {
            // Rejects nodes whose child list is null before delegating to the base predicate.
            return task.getChildren() != null && super.test(task);
        }
    }

    /**
     * Reads the private componentName field; any failure, a missing field included, is logged and
     * yields null.
     */
    public static String getComponentName(RemoteAnimationTarget target) {
        try {
            Field component = RemoteAnimationTarget.class.getDeclaredField("componentName");
            component.setAccessible(true);
            String compentName = (String) component.get(target);
            return compentName;
        } catch (Exception e) {
            AppLogger.error(TAG, "getComponentName error : " + e);
            return null;
        }
    }

    /**
     * Any failure to read the private userId field is logged and yields -1.
     */
    public static int getUserId(RemoteAnimationTarget target) {
        try {
            Field userId = RemoteAnimationTarget.class.getDeclaredField("userId");
            userId.setAccessible(true);
            int id = userId.getInt(target);
            return id;
        } catch (Exception e) {
            AppLogger.error(TAG, "getUserId error : " + e);
            return -1;
        }
    }

    public static boolean getIsOnHomeByReflect(RemoteAnimationTarget target) {
        try {
            Field mIsOnHome = RemoteAnimationTarget.class.getDeclaredField("isOnHome");
            mIsOnHome.setAccessible(true);
            boolean isOnHome = mIsOnHome.getBoolean(target);
            return isOnHome;
        } catch (Exception e) {
            AppLogger.error(TAG, "getAppUidByReflectOnRAndQ error--->:" + e);
            // A failed read answers true, so a target whose home flag cannot be read counts as on
            // home.
            return true;
        }
    }

    /**
     * Chooses the lookup by SDK: 31 and up go through taskInfo, 29 and 30 read appInfoUid, and
     * older levels return -1.
     */
    public static int getAppUidByReflect(RemoteAnimationTarget target) {
        if (Utilities2.SdkSupport.isSdkAtLeast31()) {
            return getAppUidByReflectOnS(target);
        }
        if (Utilities2.SdkSupport.isSdkAtLeast29()) {
            return getAppUidByReflectOnRAndQ(target);
        }
        return -1;
    }

    /**
     * Returns -1 when the appInfoUid field is missing or unreadable.
     */
    public static int getAppUidByReflectOnRAndQ(RemoteAnimationTarget target) {
        try {
            Field mFirstAppField = RemoteAnimationTarget.class.getDeclaredField("appInfoUid");
            mFirstAppField.setAccessible(true);
            int appUid = mFirstAppField.getInt(target);
            return appUid;
        } catch (Exception e) {
            AppLogger.error(TAG, "getAppUidByReflectOnRAndQ error--->:" + e);
            return -1;
        }
    }

    // Reads the uid from taskInfo.topActivityInfo.applicationInfo; -1 when unavailable.
    public static int getAppUidByReflectOnS(RemoteAnimationTarget target) {
        int appUid = -1;
        try {
            Field taskInfoField = RemoteAnimationTarget.class.getDeclaredField("taskInfo");
            taskInfoField.setAccessible(true);
            // If taskInfo is null, the next read throws; the exception is caught and the result
            // stays -1.
            TaskInfo taskInfo = (TaskInfo) taskInfoField.get(target);
            Field topActivityInfoField = TaskInfo.class.getDeclaredField("topActivityInfo");
            topActivityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) topActivityInfoField.get(taskInfo);
            if (activityInfo != null) {
                ApplicationInfo applicationInfo = activityInfo.applicationInfo;
                if (applicationInfo != null) {
                    appUid = applicationInfo.uid;
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "getAppUidByReflectOnS error--->: " + e);
        }
        return appUid;
    }

    /**
     * Overwrites the target's mode in place; the boxed value is unboxed into the int field. Only
     * the two listed reflection exceptions are caught and printed.
     */
    public static void setTargetMode(RemoteAnimationTarget t, int m) {
        try {
            Field mode = RemoteAnimationTarget.class.getDeclaredField("mode");
            mode.setAccessible(true);
            mode.set(t, Integer.valueOf(m));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
