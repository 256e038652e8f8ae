/*
 * Bundles the live state of one gesture-driven app window transition: the remote animation targets
 * for apps and wallpapers, the recents animation controller, and the spring animations that move
 * the app window, launcher, wallpaper, blur and real or fake status and gesture bars. canBreak and
 * canQuickOpen gate further steps on every wrapped app target being valid, the static leash flag,
 * a non-null controller and a non-empty apps array. endAllAnim jumps each existing animation to
 * its end. The get*Compat methods wrap the raw platform objects in the shared compat types.
 */
package com.android.quickstep.gesture.otheractivity;

import android.graphics.Rect;
import android.view.IRecentsAnimationController;
import android.view.RemoteAnimationTarget;

import androidx.dynamicanimation.animation.SpringAnimation;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.Constants;
import com.android.quickstep.utils.RectFSpringAnim;
import com.android.quickstep.utils.VivoSpringAnimation;
import com.android.systemui.shared.system.RecentsAnimationControllerCompat;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

import java.util.ArrayList;
import java.util.Arrays;

import app.launcher.item.ItemInfo;

public class AppTransitionAnimInfo {
    private static final String TAG = "AppTransitionAnimInfo";
    /**
     * Static, so one flag is shared by every instance; canBreak and canQuickOpen both return false
     * while it is false.
     */
    public static boolean sLeashIsValid;

    public RemoteAnimationTarget[] wallpapers;

    public ItemInfo itemInfo;

    public String packageName;
    public String activityName;

    public int userId;

    public RectFSpringAnim appWindowAnim;

    public VivoSpringAnimation launcherScaleXAnim;
    public VivoSpringAnimation launcherScaleYAnim;
    public VivoSpringAnimation launcherAlphaAnim;
    public VivoSpringAnimation wallpaperScaleAnim;
    public VivoSpringAnimation dynamicBlurClarityAnim;
    public VivoSpringAnimation realStatusBarAlphaAnim;
    public VivoSpringAnimation realGestureBarAlphaAnim;
    public VivoSpringAnimation fakeStatusBarAlphaAnim;
    public VivoSpringAnimation fakeGestureBarAlphaAnim;

    public IRecentsAnimationController controller;
    public RemoteAnimationTarget[] apps;
    /**
     * Read only by getAppsCompat2, where it is merged with apps through wrap2.
     */
    public ArrayList<RemoteAnimationTarget> extendAppsList;
    public Rect homeContentInsets;
    public Rect minimizedHomeBounds;
    public Runnable onRecentsAnimTakeOverAction;

    /**
     * Null is ignored, and skipToEnd() runs only when canSkipToEnd() returns true.
     */
    private void endSpringAnim(SpringAnimation animation) {
        if (animation != null && animation.canSkipToEnd()) {
            animation.skipToEnd();
        }
    }

    /**
     * Overload for VivoSpringAnimation with the same guard as the SpringAnimation version: null is
     * skipped and skipToEnd only runs when canSkipToEnd allows it.
     */
    private void endSpringAnim(VivoSpringAnimation animation) {
        if (animation != null && animation.canSkipToEnd()) {
            animation.skipToEnd();
        }
    }
    private void endVivoSpringAnim(VivoSpringAnimation animation) {
        if (animation != null && animation.canSkipToEnd()) {
            animation.skipToEnd();
        }
    }

    /**
     * Every change is logged, so the leash state can be followed across instances.
     */
    public static void setLeashIsValid(boolean leashIsValid) {
        LogUtils.i(TAG, "setLeashIsValid leashIsValid: " + leashIsValid);
        sLeashIsValid = leashIsValid;
    }

    public boolean canBreak() {
        // Target validity is checked before the null and length checks below, so apps is handed to
        // wrap even when it is null; one invalid target is enough to return false.
        for (RemoteAnimationTargetCompat app : getAppsCompat()) {
            if (!app.isValid()) {
                LogUtils.w(TAG, "app is not valid, may be released. 1");
                return false;
            }
        }
        LogUtils.i(TAG, "canBreak sLeashIsValid: " + sLeashIsValid
                + ", controller: " + controller
                + ", apps: " + Arrays.deepToString(apps));
        // All four conditions must hold; for example a valid leash and a set controller with an
        // empty apps array still returns false.
        return sLeashIsValid
                && controller != null
                && apps != null
                && apps.length > 0;
    }

    public boolean canQuickOpen() {
        for (RemoteAnimationTargetCompat app : getAppsCompat()) {
            if (!app.isValid()) {
                LogUtils.w(TAG, "app is not valid, may be released. 2");
                return false;
            }
        }

        // Read into a local so the value that is logged is the same one used in the result; apart
        // from this switch the checks match canBreak.
        final boolean supportQuickOpenApp = Constants.SUPPORT_QUICK_OPEN_APP;
        LogUtils.i(TAG, "canQuickOpen sLeashIsValid: " + sLeashIsValid
                + ", controller: " + controller
                + ", apps: " + Arrays.deepToString(apps)
                + ", supportQuickOpenApp: " + supportQuickOpenApp);
        return supportQuickOpenApp
                && sLeashIsValid
                && controller != null
                && apps != null
                && apps.length > 0;
    }

    public void endAllAnim() {
        LogUtils.i(TAG, "endAllAnim");
        // The window animation is finished with its own end() rather than skipToEnd, and only if
        // one was created.
        if (appWindowAnim != null) {
            appWindowAnim.end();
        }
        // Each spring is jumped to its final value only when canSkipToEnd allows it; springs that
        // were never created stay null and are skipped.
        endSpringAnim(launcherScaleXAnim);
        endSpringAnim(launcherScaleYAnim);
        endSpringAnim(launcherAlphaAnim);
        endVivoSpringAnim(wallpaperScaleAnim);
        endVivoSpringAnim(dynamicBlurClarityAnim);
        endVivoSpringAnim(realStatusBarAlphaAnim);
        endVivoSpringAnim(fakeStatusBarAlphaAnim);
        endVivoSpringAnim(realGestureBarAlphaAnim);
        endVivoSpringAnim(fakeGestureBarAlphaAnim);
    }

    public RemoteAnimationTargetCompat[] getAppsCompat() {
        return RemoteAnimationTargetCompat.wrap(apps);
    }

    public RemoteAnimationTargetCompat[] getAppsCompat2() {
        // Unlike getAppsCompat, this variant also folds in extendAppsList.
        return RemoteAnimationTargetCompat.wrap2(apps, extendAppsList);
    }

    public RecentsAnimationControllerCompat getControllerCompat() {
        // A new wrapper is built on each call around whatever controller currently holds.
        return new RecentsAnimationControllerCompat(controller);
    }

    public RemoteAnimationTargetCompat[] getWallpapersCompat() {
        // Returns null when no wallpapers are set, whereas getAppsCompat passes apps to wrap
        // unchecked.
        if (wallpapers == null) {
            return null;
        }
        return RemoteAnimationTargetCompat.wrap(wallpapers);
    }

    public boolean isWallpaperAnimRunning() {
        // False when no wallpaper animation has been created.
        return wallpaperScaleAnim != null && wallpaperScaleAnim.isRunning();
    }

    @Override
    public String toString() {
        // The arrays are concatenated as objects, so their default toString is printed rather than
        // their contents, unlike the deepToString used in canBreak's log.
        return "packageName=" + packageName
                + ", activityName=" + activityName
                + ", userId=" + userId
                + ", appWindowAnim=" + appWindowAnim
                + ", controller=" + controller
                + ", apps=" + apps
                + ", wallpapers=" + wallpapers
                + ", homeContentInsets=" + homeContentInsets
                + ", minimizedHomeBounds=" + minimizedHomeBounds;
    }
}
