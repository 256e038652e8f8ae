package com.android.quickstep.doublegesture.bean;

/** Where an app was started from. */
public enum StartAppSource {
    LAUNCHER_SHORTCUT_CLICK
}
