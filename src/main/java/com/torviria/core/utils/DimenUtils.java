package com.torviria.core.utils;

import android.content.res.Resources;

/**
 * dp and px by the system display density.
 */
public class DimenUtils {

    public static int dp2Px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int pxToDp(float px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
