/*
 * Keeps a process-wide list that maps a hybrid-app activity class name to the app id running in
 * it, and answers recents-screen questions about tasks from the hybrid package. The list is filled
 * from a content provider in two ways. The constructor registers a HybridObserver for id changes,
 * and it posts a background job that fetches the current activity-to-id map when such a task is
 * running. Static lookups search the list by the task's component class name.
 * replayceTaskIconAndName then fills each entry's name and icon from the same provider. The list
 * is shared across threads and every access locks on the list itself.
 */
package com.android.quickstep.recents.utils;

import app.launcher.util.TargetDensityDrawable;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.internal.os.BackgroundThread;
import com.android.launcher3.util.LogUtils;
import com.android.systemui.shared.recents.model.Task;

import java.util.ArrayList;
import java.util.List;

public class MiniProgrammerUtils {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static MiniProgrammerUtils miniProgrammerUtils;
    private static final String AUTHORITIES = "com.vivo.hybrid.hybridData";

    private Context mContext;
    private ActivityManager mAm;
    private static final String CONTENT = "content://";
    private static String MINI_PACKAGE_NAME = "com.vivo.hybrid";
    /**
     * Static so the static lookups can read it without an instance; it is only filled once
     * getInstance has built one.
     */
    private static List<Hybrid> hybrids = new ArrayList<>();
    private static String TAG = "MiniProgrammerUtils";
    /**
     * Upper bound passed to getRunningTasks in existHybridTask.
     */
    private static final int RUNNING_ITEM_MAX_NUM = 100;
    /**
     * One entry per activity class name. appName and appIcon start empty, are filled by
     * replayceTaskIconAndName, and are cleared again when the observer reports a new id for the
     * activity.
     */
    public class Hybrid {
        public Drawable appIcon;
        public String appName;
        public String appID;
        private String activityName;

        public Hybrid(String activityName, String appID) {
            this.activityName = activityName;
            this.appID = appID;
        }

        public String getActivityName() {
            return activityName;
        }
    }

    public class HybridObserver extends ContentObserver {
        public HybridObserver() {
            super(BackgroundThread.getHandler());
        }

        // The changed uri ends with ".../<activity>/<appId>".
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            String id = "";
            String activity = "";
            try {
                // The id is read before the size check. With fewer than two segments there is no
                // activity segment, so nothing is stored; for segments [appIdChange, Foo, 42] the
                // activity is "Foo" and the id is "42".
                id = uri.getLastPathSegment();
                if (uri.getPathSegments().size() < 2) {
                    return;
                }
                activity = uri.getPathSegments().get(uri.getPathSegments().size() - 2);
                // An existing entry is reused with the new id, and its name and icon are cleared
                // so the previous app's label and icon are not kept. An unknown activity gets a
                // new entry instead.
                Hybrid hybrid = getTargetNode(activity);
                if (hybrid != null) {
                    hybrid.appID = id;
                    hybrid.appName = "";
                    hybrid.appIcon = null;
                } else {
                    synchronized (hybrids) {
                        hybrids.add(new Hybrid(activity, id));
                    }
                }
                LogUtils.i(TAG, "uriOrigin:   ID:" + id + " activity:" + activity + " ");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i(TAG, "replayceTaskIconAndName  uri e :" + e);
            }
        }
    }

    /**
     * Uses the task's component class name as the lookup key and returns "" when no entry matches.
     */
    public static String getAppID(Task task) {
        return getAppID(task.key.getComponent().getClassName());
    }

    public static boolean isMiniProgrammer(Intent intent) {
        if (intent != null && intent.getComponent() != null) {
            return isMiniProgrammer(intent.getComponent().getPackageName());
        }
        return false;
    }

    public static String getAppID(String activity) {
        Hybrid hybrid = getTargetNode(activity);
        if (hybrid == null) {
            LogUtils.e(TAG, "getAppID null");
            return "";
        }
        return hybrid.appID;
    }

    public static boolean isMiniProgrammer(Task task) {
        if (task == null) {
            return false;
        }
        return isMiniProgrammer(task.key.baseIntent);
    }

    /**
     * Exact package match; a null argument gives false.
     */
    public static boolean isMiniProgrammer(String currentProgrammer) {
        return MINI_PACKAGE_NAME.equals(currentProgrammer);
    }

    /**
     * True only for a hybrid-package task whose base intent has no "EXTRA_APP" value.
     * TextUtils.isEmpty covers both the "" returned when extras are missing and a null string when
     * the key is absent; task and task.key must not be null.
     */
    public static boolean isMiniProgrammerMainPro(Task task) {
        Intent intent = task.key.baseIntent;
        return (intent == null || intent.getComponent() == null || !isMiniProgrammer(intent.getComponent().getPackageName()) || !TextUtils.isEmpty(getAppIdFromExtra(intent))) ? false : true;
    }

    /**
     * Needs the instance's ActivityManager; returns on the first of at most RUNNING_ITEM_MAX_NUM
     * tasks whose base activity is in the hybrid package.
     */
    public boolean existHybridTask() {
        for (ActivityManager.RunningTaskInfo runingTaskInfo : mAm.getRunningTasks(RUNNING_ITEM_MAX_NUM)) {
            if (isMiniProgrammer(runingTaskInfo.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" when getExtras() is null, because the resulting exception is caught, and returns
     * null when the extras exist but lack the key.
     */
    private static String getAppIdFromExtra(Intent intent) {
        String appID = "";
        try {
            appID = intent.getExtras().getString("EXTRA_APP");
        } catch (Exception e) {
            LogUtils.e(TAG, "getAppIdFromExtra e:" + e);
        }

        return appID;
    }

    private MiniProgrammerUtils(Context context) {
        // Holds the application context so the singleton does not keep the caller's context alive.
        mContext = context.getApplicationContext();
        mAm = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        try {
            // With notifyForDescendants set to true, child uris under appIdChange (activity and id
            // segments appended) reach onChange; a registration failure is only logged.
            context.getContentResolver().registerContentObserver(Uri.parse(CONTENT + AUTHORITIES + "/appIdChange"), true, new HybridObserver());
        } catch (Exception e) {
            LogUtils.i(TAG, "MiniProgrammerUtils, e = " + e);
        }
        // The initial fill runs on the background thread and only if a hybrid task is running.
        // Reply keys are activity names and values are ids, added without checking for existing
        // entries, so getTargetNode returns whichever came first.
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (existHybridTask()) {
                    try {
                        Uri uri = Uri.parse(CONTENT + AUTHORITIES);
                        Bundle replyBundle = mContext.getContentResolver().call(uri, "get_hybrid_running_app", null, null);
                        if (replyBundle != null) {
                            synchronized (hybrids) {
                                for (String activity : replyBundle.keySet()) {
                                    String id = replyBundle.getString(activity);
                                    hybrids.add(new Hybrid(activity, id));
                                    LogUtils.e(TAG, "MiniProgrammerUtils tasks:" + activity + "  " + id);
                                }
                            }
                        }
                        LogUtils.e(TAG, "MiniProgrammerUtils hydrids:" + hybrids.size());
                    } catch (Exception e) {
                        LogUtils.i(TAG, "MiniProgrammerUtils, e = " + e);
                    }
                }
            }
        });
    }

    /**
     * Checks every link from task to component for null, and returns null if any is missing or no
     * entry matches.
     */
    public static Hybrid getHybrid(Task task) {
        if (task != null && task.key != null && task.key.baseIntent != null && task.key.baseIntent.getComponent() != null) {
            return getTargetNode(task.key.baseIntent.getComponent().getClassName());
        }
        return null;
    }

    /**
     * A null context never creates the instance, so this returns null until a first call with a
     * non-null context.
     */
    public static synchronized MiniProgrammerUtils getInstance(Context context) {
        synchronized (MiniProgrammerUtils.class) {
            if (context != null) {
                if (miniProgrammerUtils == null) {
                    miniProgrammerUtils = new MiniProgrammerUtils(context);
                }
            }
        }
        return miniProgrammerUtils;
    }

    /**
     * Linear search by exact activity name; the first match wins and null means no entry.
     */
    private static Hybrid getTargetNode(String activity) {
        synchronized (hybrids) {
            for (Hybrid hybrid : hybrids) {
                if (hybrid.getActivityName().equals(activity)) {
                    return hybrid;
                }
            }
        }
        return null;
    }

    /**
     * Clears only icons; ids and names stay, so callers must fetch icons again through
     * replayceTaskIconAndName.
     */
    public void redrawAllHybridIcon() {
        if (hybrids != null) {
            synchronized (hybrids) {
                for (Hybrid hybridNode : hybrids) {
                    hybridNode.appIcon = null;
                }
            }
        }
    }

    /**
     * Makes two provider calls keyed by appID, reading the bitmap under "icon_" plus the id and
     * the label under "name_" plus the id; for id "42" the keys are "icon_42" and "name_42". The
     * icon is stored before the name call, so a null name bundle leaves the new icon in place yet
     * returns false. A null label is still stored and returns true.
     */
    public boolean replayceTaskIconAndName(Hybrid hybridNode) {
        Bitmap icon;
        try {
            Uri uri = Uri.parse(CONTENT + AUTHORITIES);
            Bundle bundleResult = mContext.getContentResolver().call(uri, "get_hybrid_icon", hybridNode.appID, null);
            if (bundleResult == null) {
                LogUtils.i(TAG, "icon, bundleResult is null. hybridNode.appID = " + hybridNode.appID);
                return false;
            }
            icon = (Bitmap)bundleResult.getParcelable("icon_" + hybridNode.appID);
            if (icon == null) {
                LogUtils.i(TAG, "icon, icon is null. hybridNode.appID = " + hybridNode.appID);
                return false;
            }
            hybridNode.appIcon = new TargetDensityDrawable(this.mContext.getResources(), icon);
            uri = Uri.parse(CONTENT + AUTHORITIES);
            bundleResult = mContext.getContentResolver().call(uri, "get_hybrid_name", hybridNode.appID, null);
            if (bundleResult == null) {
                LogUtils.i(TAG, "title, bundleResult is null hybridNode.appID = " + hybridNode.appID);
                return false;
            }
            String label = null;
            label = bundleResult.getString("name_" + hybridNode.appID);
            if (label == null) {
                LogUtils.i(TAG, "title, title is null. hybridNode.appID = " + hybridNode.appID);
            }
            hybridNode.appName = label;
            LogUtils.d(TAG, "replayceTaskIconAndName - hybridNode.appIcon: " + hybridNode.appIcon);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "replayceTaskIconAndName  uri e :" + e);
            return false;
        }
    }
}
