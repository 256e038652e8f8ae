package com.android.quickstep.gesture.otheractivity.multiwindow;

import android.animation.ValueAnimator;
import android.view.animation.OvershootInterpolator;

import com.android.quickstep.multiwindow.MultiWindowBaseBtnViewController;
import com.android.quickstep.multiwindow.MultiWindowRectangleView;

/**
 * The animation of a multi-window button that the gesture checks: its icon shows at once and the
 * whole button swells a little and settles back, so the user sees the window will go there.
 */
public final class MultiWindowButtonAnimationStrategy {
    private static final long CHECKED_DURATION = 300;
    /** How much larger the button grows at the peak of the animation. */
    private static final float CHECKED_SCALE = 1.15f;

    private MultiWindowButtonAnimationStrategy() {
    }

    public static ValueAnimator startAnimationSmallWindow(MultiWindowBaseBtnViewController controller) {
        MultiWindowRectangleView view = controller.getMultiWindowRectangleView();
        if (view == null) {
            return null;
        }
        controller.showBtnContent();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f, 0f);
        animator.setDuration(CHECKED_DURATION);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(animation -> {
            float scale = 1f + (CHECKED_SCALE - 1f) * (float) animation.getAnimatedValue();
            view.setScaleX(scale);
            view.setScaleY(scale);
        });
        animator.start();
        return animator;
    }
}
