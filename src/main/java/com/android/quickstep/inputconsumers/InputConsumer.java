package com.android.quickstep.inputconsumers;

import android.view.MotionEvent;

/**
 * Takes the touch events of one gesture from the gesture bar or a screen edge. Each kind reports
 * its type as one bit, so a set of kinds fits in one int.
 */
public interface InputConsumer {

    /** The kind of consumer, one bit. */
    int getType();

    void onMotionEvent(MotionEvent ev);

    /** Which key area of the gesture bar this consumer serves. */
    default int getKeyIndex() {
        return 0;
    }

    /** True while the user has switched this consumer's gesture off. */
    default boolean isDisabled() {
        return false;
    }

    /** Runs the action of the gesture (home, back, ...) when it completes. */
    default void performFunction() {
    }

    /** True when the consumer keeps its state in SwipeSharedState across gestures. */
    default boolean useSharedSwipeState() {
        return false;
    }
}
