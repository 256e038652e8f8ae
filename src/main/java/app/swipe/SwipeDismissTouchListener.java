/*
 * Configures a SwipeDismissBehavior for start-to-end swipes. It also pauses the snackbar timeout
 * while a touch that began on the child is in progress, resuming it when the touch ends or is
 * cancelled.
 */
package app.swipe;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar.SnackbarLayout;

public class SwipeDismissTouchListener {
    /**
     * Callback interface to dismiss snackbar.
     */
    public SnackbarManager.Callback listener;

    /**
     * Configures the given swipe-to-dismiss behavior.
     */
    public SwipeDismissTouchListener(SwipeDismissBehavior<?> behavior) {
        // Fading starts after a tenth of the view's width has been swiped and completes at six
        // tenths.
        behavior.setStartAlphaSwipeDistance(0.1f);
        behavior.setEndAlphaSwipeDistance(0.6f);
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }

    /**
     * Returns whether the given view can be swiped to dismiss.
     */
    public boolean canSwipeDismiss(View child) {
        return child instanceof SnackbarLayout;
    }

    public void onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
                    SnackbarManager.getInstance().pauseTimeout(listener);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Resume is sent on every up or cancel, even for touches that began outside the
                // child; SnackbarManager ignores it unless the record is current and paused.
                SnackbarManager.getInstance().resumeTimeout(listener);
                break;
        }
    }
}
