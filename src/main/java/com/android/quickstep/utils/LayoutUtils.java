package com.android.quickstep.utils;

import android.content.Context;
import android.graphics.Rect;

import com.android.launcher3.DeviceProfile;

/**
 * Where a task card sits in recents.
 */
public class LayoutUtils {
    /** A task card keeps the screen's shape at this fraction of its size. */
    private static final float TASK_SCALE = 0.7f;

    /**
     * Writes into outRect the card of the current task: the screen's shape scaled down and centred
     * in the space between the insets, for a recents with no layout of its own.
     */
    public static void calculateFallbackTaskSize(Context context, DeviceProfile dp, Rect outRect) {
        Rect insets = dp.getInsets();
        int spaceWidth = dp.widthPx - insets.left - insets.right;
        int spaceHeight = dp.heightPx - insets.top - insets.bottom;
        int width = Math.round(dp.widthPx * TASK_SCALE);
        int height = Math.round(dp.heightPx * TASK_SCALE);
        int left = insets.left + (spaceWidth - width) / 2;
        int top = insets.top + (spaceHeight - height) / 2;
        outRect.set(left, top, left + width, top + height);
    }
}
