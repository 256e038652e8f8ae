/*
 * Adapts ActivityControlHelper to VirtualSystemLauncher with little behavior of its own. Activity
 * init tracking goes to VivoLauncherTracker, and the swipe-up length comes from the fallback task
 * size. Every recents and gesture hook is empty or returns null or false.
 */
package com.android.quickstep;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.anim.AnimatorPlaybackController;
import com.android.quickstep.utils.LayoutUtils;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.function.BiPredicate;
import java.util.function.Consumer;

public class VivoLauncherActivityControlHelper implements
        ActivityControlHelper<VirtualSystemLauncher> {
    public static final String TAG = "VivoLauncherActivityControlHelper";

    @Override
    public ActivityInitListener createActivityInitListener(
            BiPredicate<VirtualSystemLauncher, Boolean> onInitListener) {
        return new VivoLauncherTracker(onInitListener);
    }

    /**
     * Defers only when the touch point, truncated to integers, lies inside the active nav-bar
     * region.
     */
    @Override
    public boolean deferStartingActivity(Region activeNavBarRegion, MotionEvent ev) {
        return activeNavBarRegion.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * Always returns 0; the hasWindowFocus result is not used.
     */
    @Override
    public int getContainerType() {
        VirtualSystemLauncher launcher = getCreatedActivity();
        if (launcher != null && launcher.isStarted()) {
            launcher.hasWindowFocus();
        }
        return 0;
    }

    @Override
    public VirtualSystemLauncher getCreatedActivity() {
        VirtualSystemLauncher launcher = VivoLauncherTracker.getCurrentActivity();
        if (launcher != null) {
            return launcher;
        }
        return null;
    }

    /**
     * outRect is filled with the fallback task size. Outside vertical bar layout, or in
     * NO_BUTTON_ONE_SLICES mode, the length is the gap below the task: heightPx 2400 with bottom
     * 1900 gives 500. Otherwise it is the side inset plus the hotseat bar size, using the left
     * inset in seascape and the right otherwise.
     */
    @Override
    public int getSwipeUpDestinationAndLength(DeviceProfile dp, Context context, Rect outRect) {
        LayoutUtils.calculateFallbackTaskSize(context, dp, outRect);
        if (!dp.isVerticalBarLayout() || SysUINavigationMode.INSTANCE.get(context).getMode()
                == SysUINavigationMode.Mode.NO_BUTTON_ONE_SLICES) {
            return dp.heightPx - outRect.bottom;
        }

        Rect insets = dp.getInsets();
        if (dp.isSeascape()) {
            return insets.left + dp.hotseatBarSizePx;
        } else {
            return insets.right + dp.hotseatBarSizePx;
        }
    }

    @Override
    public boolean isInLiveTileMode() {
        return false;
    }

    @Override
    public void onAssistantVisibilityChanged(float visibility) {

    }

    @Override
    public void onGestureStarted(VirtualSystemLauncher activity) {
    }

    @Override
    public void onLaunchTaskFailed(VirtualSystemLauncher activity) {
    }

    @Override
    public void onLaunchTaskSuccess(VirtualSystemLauncher activity) {
    }

    /**
     * Returns null, so callers get no recents animation factory from this helper.
     */
    @Override
    public AnimationFactory prepareRecentsUI(VirtualSystemLauncher activity, boolean animate,
                                             boolean activityVisible,
                                             Consumer<AnimatorPlaybackController> callback) {
        return null;
    }

    @Override
    public HomeAnimationFactory prepareHomeUI(VirtualSystemLauncher activity) {
        return null;
    }


    @Override
    public void onRecentsAnimationCancel() {
    }

    @Override
    public void onSwipeUpToRecentsComplete(VirtualSystemLauncher activity) {
    }

    @Override
    public void onTransitionCancelled(VirtualSystemLauncher activity, boolean activityVisible) {}
}
