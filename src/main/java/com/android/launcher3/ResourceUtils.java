package com.android.launcher3;

import android.content.Context;
import android.content.res.Resources;

import com.vivo.privacylauncher.R;

/**
 * Heights of the bottom strips that start a gesture: the navigation bar's (from the framework) and
 * the launcher's own.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static int getFrameworkDimen(Context context, String name, int fallbackRes) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : res.getDimensionPixelSize(fallbackRes);
    }

    /** The gesture strip of the navigation bar: the taller of its gesture height and its height. */
    public static int getVivoNavBarBottomGestureSize(Context context) {
        return Math.max(getFrameworkDimen(context, "navigation_bar_gesture_height",
                R.dimen.launcher_bottom_gesture_size), getVivoPortraitBottomGestureSize(context));
    }

    public static int getVivoPortraitBottomGestureSize(Context context) {
        return getFrameworkDimen(context, "navigation_bar_height", R.dimen.launcher_bottom_gesture_size);
    }

    public static int getVivoLandBottomGestureSize(Context context) {
        return getFrameworkDimen(context, "navigation_bar_height_landscape",
                R.dimen.launcher_bottom_gesture_size);
    }

    /** The strip at the bottom of the launcher's own window that starts the home gesture. */
    public static int getVivoLauncherBottomGestureSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.launcher_bottom_gesture_size);
    }
}
