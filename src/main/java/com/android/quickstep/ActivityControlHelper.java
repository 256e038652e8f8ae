package com.android.quickstep;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.anim.AnimatorPlaybackController;

import java.util.function.BiPredicate;
import java.util.function.Consumer;

/**
 * What the gesture code asks of the activity that shows home and recents (T).
 */
public interface ActivityControlHelper<T extends Activity> {

    /** Hears when the activity T is created. */
    interface ActivityInitListener {
    }

    /** Builds the recents animation of the activity. */
    interface AnimationFactory {
    }

    /** Builds the animation of the home screen as the app window goes home. */
    interface HomeAnimationFactory {
    }

    ActivityInitListener createActivityInitListener(BiPredicate<T, Boolean> onInitListener);

    boolean deferStartingActivity(Region activeNavBarRegion, MotionEvent ev);

    int getContainerType();

    T getCreatedActivity();

    int getSwipeUpDestinationAndLength(DeviceProfile dp, Context context, Rect outRect);

    boolean isInLiveTileMode();

    void onAssistantVisibilityChanged(float visibility);

    void onGestureStarted(T activity);

    void onLaunchTaskFailed(T activity);

    void onLaunchTaskSuccess(T activity);

    AnimationFactory prepareRecentsUI(T activity, boolean animate, boolean activityVisible,
            Consumer<AnimatorPlaybackController> callback);

    HomeAnimationFactory prepareHomeUI(T activity);

    void onRecentsAnimationCancel();

    void onSwipeUpToRecentsComplete(T activity);

    void onTransitionCancelled(T activity, boolean activityVisible);
}
