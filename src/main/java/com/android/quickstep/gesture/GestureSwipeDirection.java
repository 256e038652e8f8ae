package com.android.quickstep.gesture;

/** The direction a gesture took once it passed the touch slop. */
public enum GestureSwipeDirection {
    SWIPE_DIRECTION_UNKNOWN,
    SWIPE_DIRECTION_HORIZONTAL,
    SWIPE_DIRECTION_VERTICAL
}
