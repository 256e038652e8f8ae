package com.android.quickstep.doublegesture.bean;

/** Whether one of the two gesture bars takes gestures. */
public enum DoubleGestureBarState {
    ENABLED,
    DISABLED
}
