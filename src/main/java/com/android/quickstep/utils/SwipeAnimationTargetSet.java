package com.android.quickstep.utils;

import android.graphics.Rect;

import com.android.systemui.shared.system.RecentsAnimationControllerCompat;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

import java.util.function.Consumer;

/**
 * The windows of a recents animation (the closing app, the wallpaper, the fake system bars) with
 * the controller that ends it.
 */
public class SwipeAnimationTargetSet extends RemoteAnimationTargetSet {

    /** Hears the recents animation that a swipe from an app starts. */
    public interface SwipeAnimationListener {
        void onRecentsAnimationStart(SwipeAnimationTargetSet targetSet);

        void onRecentsAnimationCanceled();

        void onTaskAppeared(RemoteAnimationTargetCompat[] appTargets);
    }

    public final RecentsAnimationControllerCompat controller;
    public final RemoteAnimationTargetCompat[] wallpaperTargets;
    public final Rect homeContentInsets;
    public final Rect minimizedHomeBounds;
    public final boolean shouldMinimizeSplitScreen;
    private final Consumer<SwipeAnimationTargetSet> mOnFinishListener;

    public SwipeAnimationTargetSet(RecentsAnimationControllerCompat controller,
            RemoteAnimationTargetCompat[] apps, RemoteAnimationTargetCompat[] wallpaperTargets,
            Rect homeContentInsets, Rect minimizedHomeBounds, boolean shouldMinimizeSplitScreen,
            Consumer<SwipeAnimationTargetSet> onFinishListener) {
        super(apps, RemoteAnimationTargetCompat.MODE_CLOSING);
        this.controller = controller;
        this.wallpaperTargets = wallpaperTargets;
        this.homeContentInsets = homeContentInsets;
        this.minimizedHomeBounds = minimizedHomeBounds;
        this.shouldMinimizeSplitScreen = shouldMinimizeSplitScreen;
        this.mOnFinishListener = onFinishListener;
    }

    @Override
    public boolean isRemoteAnimation() {
        return false;
    }

    public RemoteAnimationTargetCompat getFakeStatusBarTarget() {
        return findTarget(RemoteAnimationTargetCompat.MODE_FAKE_STATUSBAR);
    }

    /** Ends the recents animation where it stands, with the app back in front. */
    public void cancelAnimation() {
        if (mOnFinishListener != null) {
            mOnFinishListener.accept(this);
        }
        controller.finish(false /* toHome */, false /* sendUserLeaveHint */);
    }
}
