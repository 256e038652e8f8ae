package com.android.quickstep.gesture.otheractivity;

/** Where the app window of a gesture now stands: still over the app, over recents, or home. */
public enum GestureArea {
    APP,
    RECENTS,
    HOME
}
