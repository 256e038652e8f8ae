package com.android.launcher3.util;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * The phone's default display: its rotation, orientation and refresh rate.
 */
public class DefaultDisplay {
    public static final MainThreadInitializedObject<DefaultDisplay> INSTANCE =
            new MainThreadInitializedObject<>(DefaultDisplay::new);

    private final Display mDisplay;

    private DefaultDisplay(Context context) {
        mDisplay = getDisplay(context);
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
    }

    public int getDisplayRotaion() {
        return mDisplay.getRotation();
    }

    /** Portrait when the display is upright or upside down. */
    public boolean isPortarit() {
        int rotation = getDisplayRotaion();
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
    }

    /** Frames a second of the default display; 60 where the display reports none. */
    public static float getRefreshRate(Context context) {
        float rate = getDisplay(context).getRefreshRate();
        return rate > 0 ? rate : 60f;
    }

    /** The length of one frame in whole milliseconds, at least 1. */
    public static int getSingleFrameMs(Context context) {
        return Math.max(1, Math.round(1000f / getRefreshRate(context)));
    }
}
