package com.android.quickstep.inputconsumers;

import android.view.MotionEvent;

import com.android.quickstep.SwipeSharedState;

/**
 * Interceptor which clears the active state in response to a new gesture.
 */
public class ResetGestureInputConsumer implements InputConsumer {

    private final SwipeSharedState mSwipeSharedState;

    public ResetGestureInputConsumer(SwipeSharedState mSwipeSharedState) {
        this.mSwipeSharedState = mSwipeSharedState;
    }

    @Override
    public int getType() {
        return 256;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        // Only a new down acts; every other event is ignored.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a live listener triggers a reset, so a down while idle does nothing.
            if (mSwipeSharedState.getActiveListener() != null) {
                // Reset the state without a forced motion-end
                mSwipeSharedState.clearAllState(false);
            }
        }
    }
}
