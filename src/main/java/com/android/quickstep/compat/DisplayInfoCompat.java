package com.android.quickstep.compat;

import android.view.DisplayInfo;

/** Reads a display's info across framework versions. */
public final class DisplayInfoCompat {
    private DisplayInfoCompat() {
    }

    /** The refresh rate of the display's current mode. */
    public static float getRefreshRate(DisplayInfo info) {
        return info.getRefreshRate();
    }
}
