package com.android.quickstep.doublegesture.bean;

/** What the double-gesture manager is told of. */
public enum DoubleGestureEvent {
    /** A gesture's finger went down on a gesture bar. */
    GESTURE_INPUT_START,
    /** The gesture ended; the argument tells whether it was cancelled. */
    GESTURE_INPUT_END,
    /** An app was started; the argument is its StartAppSource. */
    START_APP
}
