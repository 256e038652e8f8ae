package com.android.launcher3;

import android.app.ActivityOptions;
import android.view.View;

/**
 * How the launcher opens an app from a view: the options of the launch (its window animation).
 */
public abstract class LauncherAppTransitionManager {

    /** Whether the launch may animate the app's adaptive icon into its window. */
    public abstract boolean supportsAdaptiveIconAnimation();

    public abstract ActivityOptions getActivityLaunchOptions(View v, boolean freezeRecentsTaskList);

    public abstract ActivityOptions getActivityLaunchOptions(View v,
            boolean allowMinimizeSplitScreen, boolean freezeRecentsTaskList);
}
