/*
 * Tells whether a context's configuration lays out right to left, answering false for a null
 * context.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

public class RtlUtils {
    public static boolean isRtlLayout(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
