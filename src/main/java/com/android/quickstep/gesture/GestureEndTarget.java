package com.android.quickstep.gesture;

/**
 * Where a swipe from the gesture bar ends: the window goes home, to recents, to the previous or
 * next app, stays on the current app, or becomes a small window or half of a split screen.
 */
public enum GestureEndTarget {
    HOME("home"),
    RECENTS("recents"),
    PREV_APP("prev_app"),
    NEXT_APP("next_app"),
    CURRENT_APP("current_app"),
    SMALL_WINDOW("small_window"),
    SPLIT_SCREEN("split_screen");

    /** The name sent with the gesture-end broadcast. */
    public final String name;

    GestureEndTarget(String name) {
        this.name = name;
    }
}
