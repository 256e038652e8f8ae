/*
 * Process-wide singleton that starts the RecentsNoDisplayActivity component from the application
 * context and tracks its live instances through activity lifecycle callbacks, so they can all be
 * finished later in one sweep. A start request sets mHasStarting; onActivityCreated adds each
 * instance of the component to a set and, if no start is pending, finishes it at once;
 * onActivityDestroyed removes it and clears the flag. The callbacks only fire after register has
 * been called with a VirtualSystemLauncher activity, and unregister detaches them again.
 */
package com.android.quickstep.recents.landscape;

import app.feature.LauncherEnvironment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.recents.RecentsNoDisplayActivity;
import com.android.quickstep.utils.FeatureUtils;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.HashSet;

public class RecentsLandscapeHelper implements Application.ActivityLifecycleCallbacks {
    private static final int ACTIVITY_TYPE_HOME = 2;

    private static final String LAUNCHER_PACKAGE_NAME = "com.vivo.privacylauncher";

    public static final boolean RECENTS_NO_DISPLAY_ENABLED = true;
    private static final String TAG = "RecentsLandscapeHelper";
    private static volatile RecentsLandscapeHelper sInstance;
    private Context mAppContext;
    /**
     * Compared with each lifecycle activity's component name to pick out instances of the
     * no-display activity.
     */
    private final ComponentName NO_DISPLAY_ACTIVITY = new ComponentName(
            "com.vivo.privacylauncher",
            RecentsNoDisplayActivity.class.getName());
    /**
     * True from a start request until a matching activity is destroyed or the instances are
     * finished; while false, a newly created instance is finished straight away.
     */
    private boolean mHasStarting;
    /**
     * Instances created but not yet destroyed; a non-empty set is what isRecentsNoDisplayShowing
     * reports.
     */
    private HashSet<Activity> mNoDisplayActivities = new HashSet<>();

    /**
     * Launches with basic options; any exception is only logged, and mHasStarting, set first, then
     * stays true.
     */
    public void showRecentsNoDisplayActivity() {
        LogUtils.d(TAG, "showRecentsNoDisplayActivity");
        try {
            mHasStarting = true;
            Intent intent = new Intent();
            intent.setComponent(NO_DISPLAY_ACTIVITY);
            ActivityOptions options = ActivityOptions.makeBasic();
            intent.addFlags(0x00010000);
            // NEW_TASK is required because the start comes from the application context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAppContext.startActivity(intent, options.toBundle());
        } catch (Exception e) {
            LogUtils.e(TAG, "showRecentsNoDisplayActivity: " + e);
        }
    }

    /**
     * Same start, but passes the rotation as an extra and uses launch-behind options; unlike the
     * overload above, failures are not caught.
     */
    public void showRecentsNoDisplayActivity(int rotation) {
        LogUtils.d(TAG, "showRecentsNoDisplayActivity - rotation: " + rotation);
        mHasStarting = true;
        Intent intent = new Intent();
        intent.putExtra("rotation", rotation);
        intent.setComponent(NO_DISPLAY_ACTIVITY);
        ActivityOptions options = ActivityOptions.makeTaskLaunchBehind();
        intent.addFlags(0x00010000);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mAppContext.startActivity(intent, options.toBundle());
    }

    private RecentsLandscapeHelper(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's context is used,
     * reduced to its application context.
     */
    public static RecentsLandscapeHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RecentsLandscapeHelper.class) {
                if (sInstance == null) {
                    sInstance = new RecentsLandscapeHelper(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * finish() does not empty the set; entries leave it only in onActivityDestroyed, so
     * isRecentsNoDisplayShowing can stay true until then.
     */
    Runnable finishRunnable = () -> {
        LogUtils.d(TAG, "finishRecentsNoDisplayActivity - mActivities: " + mNoDisplayActivities.size());
        mNoDisplayActivities.forEach(a -> a.finish());
        mHasStarting = false;
    };

    public void finishRecentsNoDisplayActivity() {
        // On U and later with the recents animation enabled, finishing is skipped here and the
        // instances stay alive.
        if (FeatureUtils.SDK_AT_LEAST_U && LauncherEnvironment.getInstance().getDesktopConfigHelper().isRecentsAnimEnabled()) {
            return;
        }
        finishRunnable.run();
    }

    public boolean isRecentsNoDisplayShowing() {
        return mNoDisplayActivities.size() > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (NO_DISPLAY_ACTIVITY.equals(activity.getComponentName())) {
            LogUtils.d(TAG, "onActivityCreated - NO_DISPLAY");
            mNoDisplayActivities.add(activity);
            if (mHasStarting == false) {
                finishRecentsNoDisplayActivity();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (NO_DISPLAY_ACTIVITY.equals(activity.getComponentName())) {
            LogUtils.d(TAG, "onActivityDestroyed - NO_DISPLAY");
            mNoDisplayActivities.remove(activity);
            mHasStarting = false;
        }
    }

    public void register(Activity activity) {
        if (activity instanceof VirtualSystemLauncher) {
            Application app = activity.getApplication();
            app.registerActivityLifecycleCallbacks(this);
        }
    }
    public void unregister(Activity activity) {
        if (activity instanceof VirtualSystemLauncher) {
            Application app = activity.getApplication();
            app.unregisterActivityLifecycleCallbacks(this);
        }
    }
}
