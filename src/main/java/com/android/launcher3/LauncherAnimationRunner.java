package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

import com.android.systemui.shared.system.RemoteAnimationRunnerCompat;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

/**
 * A remote animation runner that builds the launcher's part of a window transition on the given
 * handler. Subclasses create the animation in onCreateAnimation and hand it to the result, which
 * tells the system once it has ended.
 */
public abstract class LauncherAnimationRunner implements RemoteAnimationRunnerCompat {

    private final Handler mHandler;
    private final boolean mStartAtFrontOfQueue;
    private AnimationResult mAnimationResult;

    public LauncherAnimationRunner(Handler handler, boolean startAtFrontOfQueue) {
        mHandler = handler;
        mStartAtFrontOfQueue = startAtFrontOfQueue;
    }

    @Override
    public void onAnimationStart(int transit, RemoteAnimationTargetCompat[] apps,
            RemoteAnimationTargetCompat[] wallpapers, RemoteAnimationTargetCompat[] nonApps,
            Runnable finishedCallback) {
        Runnable r = () -> {
            finishExistingAnimation();
            mAnimationResult = new AnimationResult(finishedCallback);
            onCreateAnimation(transit, apps, wallpapers, nonApps, mAnimationResult);
        };
        if (mStartAtFrontOfQueue) {
            mHandler.postAtFrontOfQueue(r);
        } else {
            mHandler.post(r);
        }
    }

    @Override
    public void onAnimationCancelled() {
        mHandler.post(this::finishExistingAnimation);
    }

    private void finishExistingAnimation() {
        if (mAnimationResult != null) {
            mAnimationResult.finish();
            mAnimationResult = null;
        }
    }

    public abstract void onCreateAnimation(int transit, RemoteAnimationTargetCompat[] appTargets,
            RemoteAnimationTargetCompat[] wallpaperTargets,
            RemoteAnimationTargetCompat[] nonAppTargets, AnimationResult result);

    /** The launcher's answer to one transition: it runs the animation and then reports the end. */
    public static final class AnimationResult {
        private final Runnable mFinishedCallback;
        private boolean mFinished;
        private Animator mAnimator;

        private AnimationResult(Runnable finishedCallback) {
            mFinishedCallback = finishedCallback;
        }

        /** Ends the transition at once (with no animation, or when it is cancelled). */
        public void finish() {
            if (mAnimator != null && mAnimator.isRunning()) {
                mAnimator.end();
            }
            if (!mFinished) {
                mFinished = true;
                if (mFinishedCallback != null) {
                    mFinishedCallback.run();
                }
            }
        }

        /** Starts the animation; the transition ends when it does. */
        public void setAnimation(Animator animator) {
            mAnimator = animator;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finish();
                }
            });
            animator.start();
        }
    }
}
