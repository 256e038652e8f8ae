/*
 * Returns the status bar height in pixels, looked up through the platform's status_bar_height
 * dimension resource.
 */
package com.torviria.core.utils;

import android.content.Context;

public class StatusBarUtils {
    public static int getStatusBarHeight(Context context) {
        int statusBarHeightId = ResourceUtils2.getIdentifier(context, "status_bar_height", "dimen", "android");
        return VResUtils.getDimensionPixelSize(context, statusBarHeightId);

    }

}
