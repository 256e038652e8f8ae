package com.android.quickstep;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the recents activity while it exists.
 */
public class RecentsActivityTracker {
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    public static void onActivityCreated(Activity activity) {
        sCurrentActivity = new WeakReference<>(activity);
    }

    /** The recents activity, or null when it is not open. */
    public static Activity getCurrentActivity() {
        Activity activity = sCurrentActivity.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
