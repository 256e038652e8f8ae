package com.android.quickstep.gesture.otheractivity;

/**
 * Where a paused gesture's finger is against the small-window and split-screen buttons: on one of
 * them (checked), near them (the button's background or its content shows), away from them (no
 * icon), or back home.
 */
public enum MultiWindowGestureArea {
    HOME,
    NO_ICON,
    SHOW_ICON_BACKGROUND,
    SHOW_ICON_CONTENT,
    SMALL_WINDOW_CHECKED,
    SPLIT_SCREEN_CHECKED
}
