/*
 * Fans out the system's recents-animation callbacks to every registered SwipeAnimationListener. On
 * start, the controller and targets are wrapped in a SwipeAnimationTargetSet that is handed to
 * each listener on the launcher handler. Cancel is also posted there, so listeners see it after a
 * start that was already posted. cancelListener sets mCancelled, so a start arriving later cancels
 * its wrapper at once and no listener is told. The last controller is kept so a delayed cancel can
 * clean up its screenshot.
 */
package com.android.quickstep.utils;

import android.graphics.Rect;
import android.os.Looper;
import android.util.ArraySet;

import com.android.launcher3.Utilities;
import com.android.quickstep.QuickStepDebugConfig;
import com.android.quickstep.recents.Recents;
import com.android.quickstep.utils.SwipeAnimationTargetSet.SwipeAnimationListener;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.RecentsAnimationControllerCompat;
import com.android.systemui.shared.system.RecentsAnimationListener;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.Set;
import java.util.function.Consumer;

/**
 * A special {@link RecentsAnimationListener} that contains a set of listeners.
 * All {@link RecentsAnimationListener} callbacks will be forwarding to these listeners.
 */
public class RecentsAnimationListenerSet implements RecentsAnimationListener {

    /**
     * Listeners are unique by equals; the iteration order is that of ArraySet.
     */
    private final Set<SwipeAnimationListener> mListeners = new ArraySet<>();
    /**
     * Passed unchanged into every SwipeAnimationTargetSet created in onAnimationStart.
     */
    private final Consumer<SwipeAnimationTargetSet> mOnFinishListener;
    private final boolean mShouldMinimizeSplitScreen;
    /**
     * Delay in milliseconds before the screenshot cleanup posted by onAnimationCanceled.
     */
    private final int TRANSITION_DELAY = 100;

    /**
     * Set only by cancelListener; it is never cleared, so every later onAnimationStart cancels its
     * animation.
     */
    private boolean mCancelled;
    private RecentsAnimationControllerCompat mController;

    public RecentsAnimationListenerSet(
            boolean shouldMinimizeSplitScreen,
            Consumer<SwipeAnimationTargetSet> onFinishListener) {
        mShouldMinimizeSplitScreen = shouldMinimizeSplitScreen;
        mOnFinishListener = onFinishListener;
    }

    /**
     * Copies the set into an array when the runnable runs, so a listener may add or remove
     * listeners during dispatch without disturbing the loop.
     */
    private SwipeAnimationListener[] getListeners() {
        return mListeners.toArray(new SwipeAnimationListener[mListeners.size()]);
    }

    public void addListener(SwipeAnimationListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(SwipeAnimationListener listener) {
        mListeners.remove(listener);
    }


    /**
     * Passes null, so listeners are notified but no screenshot cleanup is scheduled.
     */
    public void cancelListener() {
        mCancelled = true;
        onAnimationCanceled(null);
    }

    @Override
    public final void onAnimationCanceled(ThumbnailData thumbnailData) {
        Runnable r = () -> {
            for (SwipeAnimationListener listener : getListeners()) {
                listener.onRecentsAnimationCanceled();
            }
        };

        // The callback is always posted to the launcher handler so that it runs after any start
        // already posted. VirtualSystemLauncher.sInstance must be non-null.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Utilities.postAsyncCallback(VirtualSystemLauncher.sInstance.getHandler(), r);
        } else {
            Utilities.postAsyncCallbackNormal(VirtualSystemLauncher.sInstance.getHandler(), r);
        }
        // Only a cancel carrying a thumbnail schedules cleanup, 100 ms later on the launcher
        // handler.
        if (thumbnailData != null) {
            // Clean up the screenshot after a short delay.
            VirtualSystemLauncher.sInstance.getHandler().postDelayed(
                    () -> {
                        // Null if no onAnimationStart has run yet; the most recent controller is
                        // the one cleaned up.
                        if (mController != null) {
                            mController.cleanupScreenshot();
                        }
                    },
                    TRANSITION_DELAY
            );
        }
    }

    /**
     * The recents animation is running.
     */
    @Override
    public final void onAnimationStart(
            RecentsAnimationControllerCompat controller,
            RemoteAnimationTargetCompat[] appTargets,
            RemoteAnimationTargetCompat[] wallpaperTargets,
            Rect homeContentInsets,
            Rect minimizedHomeBounds) {
        TraceUtils.once("IRecentsAnimationRunner#onAnimationStart");
        if (Recents.LOG_DEBUG_PAIR_TASK) {
            if (appTargets != null && appTargets.length > 0) {
                for (RemoteAnimationTargetCompat targetCompat : appTargets) {
                }
            }
            if (wallpaperTargets != null && wallpaperTargets.length > 0) {
                for (RemoteAnimationTargetCompat targetCompat : wallpaperTargets) {
                }
            }
        }

        // Call the existing code path on the main thread
        mController = controller;
        // Built even when cancelled, because cancelling goes through the wrapper's own
        // cancelAnimation.
        final SwipeAnimationTargetSet controllerWrapper = new SwipeAnimationTargetSet(
                controller, appTargets, wallpaperTargets, homeContentInsets, minimizedHomeBounds,
                mShouldMinimizeSplitScreen, mOnFinishListener);

        if (mCancelled) {
            // Cancels straight away without posting anything, so listeners never get
            // onRecentsAnimationStart for this run.
            controllerWrapper.cancelAnimation();
        } else {
            if (QuickStepDebugConfig.DEBUG_REMOTE_ANIM) {
                for (SwipeAnimationListener listener : getListeners()) {
                }
            }
            // The async trace section spans the time from posting until the runnable starts
            // dispatching.
            TraceUtils.asyncBegin(TraceUtils.TraceTag.RECENTS_ANIMTION_START);
            Runnable r = () -> {
                TraceUtils.asyncEnd(TraceUtils.TraceTag.RECENTS_ANIMTION_START);
                for (SwipeAnimationListener listener : getListeners()) {
                    listener.onRecentsAnimationStart(controllerWrapper);
                }
            };
            // Start is always posted, and cancel is posted as well, so a cancel issued after this
            // reaches listeners only after this start. Task-appeared runs inline on the main thread.
            Utilities.postAsyncCallback(VirtualSystemLauncher.sInstance.getHandler(), r);
        }
    }

    @Override
    public void onTaskAppeared(RemoteAnimationTargetCompat[] appTargets) {
        // No ordering with start is enforced here: on the main thread listeners are called inline,
        // possibly before a start that is still queued.
        Runnable r = () -> {
            for (SwipeAnimationListener listener : getListeners()) {
                listener.onTaskAppeared(appTargets);
            }
        };

        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // From other threads the call is posted to the launcher handler with
            // postAsyncCallbackNormal.
            Utilities.postAsyncCallbackNormal(VirtualSystemLauncher.sInstance.getHandler(), r);
        }
    }
}
