/*
 * Decides whether remote app transitions may be used, and supplies activity launch options, of
 * which it gives none. The constructor looks up the VirtualSystemLauncher singleton and, if it
 * exists, passes it to registerRemoteAnimations, which writes a debug log line.
 * supportsAdaptiveIconAnimation relies on hasControlRemoteAppTransitionPermission, which checks a
 * platform switch and then the launcher activity's permission grant. The two-argument
 * launch-options overload forwards to the three-argument one.
 */
package com.android.launcher3;

import app.log2.AppLogger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.android.systemui.shared.system.QuickStepContract;
import com.vivo.privacylauncher.VirtualSystemLauncher;

/**
 * Extension of {@link LauncherAppTransitionManager} with remote app transitions.
 */
@TargetApi(Build.VERSION_CODES.O)
public abstract class QuickstepAppTransitionManagerImpl extends LauncherAppTransitionManager {

    public static final float ALL_APPS_PROGRESS_OFF_SCREEN = 1.3059858f;

    private static final String TAG = "QuickstepTransition";

    private static final long APP_LAUNCH_DURATION = 450;
    private static final long APP_LAUNCH_CURVED_DURATION = 250;
    private static final long APP_LAUNCH_ALPHA_DURATION = 50;
    private static final long APP_LAUNCH_ALPHA_START_DELAY = 25;
    private static final long APP_LAUNCH_ALPHA_DOWN_DURATION = 40;
    private static final long APP_LAUNCH_DOWN_DURATION = 360;
    private static final long APP_LAUNCH_DOWN_CURVED_DURATION = 200;
    private static final float APP_LAUNCH_DOWN_DUR_SCALE_FACTOR = 0.8f;
    public static final int RECENTS_LAUNCH_DURATION = 336;

    protected static final int CONTENT_ALPHA_DURATION = 217;
    protected static final int CONTENT_TRANSLATION_DURATION = 350;

    public static final int STATUS_BAR_TRANSITION_PRE_DELAY = 96;
    public static final int STATUS_BAR_TRANSITION_DURATION = 120;

    /**
     * Platform permission name that hasControlRemoteAppTransitionPermission checks against the
     * launcher activity's own grants.
     */
    private static final String CONTROL_REMOTE_APP_TRANSITION_PERMISSION =
            "android.permission.CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS";

    private static final int LAUNCHER_RESUME_START_DELAY = 100;

    private static final int CLOSING_TRANSITION_DURATION_MS = 250;
    private static final long RADIUS_DURATION = 375;
    private static final long CROP_DURATION = 375;

    public QuickstepAppTransitionManagerImpl(Context context) {
        // The null check keeps registration from running when the launcher singleton does not
        // exist yet.
        if (VirtualSystemLauncher.getInstance() != null) {
            registerRemoteAnimations(VirtualSystemLauncher.getInstance());
        }
    }

    private void registerRemoteAnimations(VirtualSystemLauncher launcher) {
        AppLogger.debug(TAG, "registerRemoteAnimations");
    }


    @Override
    public boolean supportsAdaptiveIconAnimation() {
        // Passing true lets the platform's remote-transition-disabled switch force false, so
        // adaptive icon animation depends on both that switch and the permission.
        return hasControlRemoteAppTransitionPermission(true);
    }

    @Override
    public ActivityOptions getActivityLaunchOptions(View v, boolean freezeRecentsTaskList) {
        // Forwards with allowMinimizeSplitScreen set to true, so both overloads give the same
        // result.
        return getActivityLaunchOptions(v, true, freezeRecentsTaskList);
    }

    /**
     * Provides no custom launch options.
     */
    @Override
    public ActivityOptions getActivityLaunchOptions(View v, boolean allowMinimizeSplitScreen, boolean freezeRecentsTaskList) {
        return null;
    }

    /**
     * Returns whether the launcher holds the permission to control remote app transitions.
     */
    public boolean hasControlRemoteAppTransitionPermission(boolean shouldDisableOn10) {
        // The switch only decides when the caller asks for it: with the switch on and
        // shouldDisableOn10 false, control falls through to the permission check.
        if (QuickStepContract.isRemoteAppTransitionDisabled() && shouldDisableOn10) {
            return false;
        }

        // A null singleton short-circuits to false before checkSelfPermission is called, so no
        // launcher activity means no permission.
        Activity launcher = VirtualSystemLauncher.getInstance();
        return launcher != null && launcher.checkSelfPermission(
                CONTROL_REMOTE_APP_TRANSITION_PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }
}
