/*
 * Switches hardware layers on or off for a view and, optionally, its descendants down to a depth
 * limit, logging each visited view indented by its depth.
 */
package com.android.quickstep.utils;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.util.LogUtils;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private static final Paint sPaint = new Paint();

    private static final boolean PRETTY_PRINT = true;

    /**
     * Children are handled before their parent. A view whose currentLevel equals maxLevel still
     * gets its layer type, but its children are not visited; starting at level 0 with maxLevel 1
     * covers the root and its direct children. currentLevel only drives the depth check and the
     * log indent.
     */
    @SuppressLint("NewApi")
    public static void setHardwareLayersEnabled(View view,
                                                boolean enableHardwareLayers,
                                                boolean recurse,
                                                int currentLevel,
                                                int maxLevel) {
        // Logging happens before the null check, so a null view is still logged at its level.
        if (PRETTY_PRINT) {
            StringBuilder prettyPrintBuilder = new StringBuilder();
            for (int i = 0; i < currentLevel; ++ i) {
                prettyPrintBuilder.append(" ");
            }
            LogUtils.d(TAG, prettyPrintBuilder.toString()
                    + "view: " + view
                    + ", enableHardwareLayers: " + enableHardwareLayers
                    + ", currentLevel: " + currentLevel
                    + ", maxLevel: " + maxLevel
            );
        }

        if (view == null) {
            return;
        }
        final boolean isHardwareEnabled = enableHardwareLayers;
        final int layerType = isHardwareEnabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        if (recurse) {
            if (currentLevel >= maxLevel) {
                // 到达最大层级，则停止递归
            } else if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    setHardwareLayersEnabled(child, enableHardwareLayers, true, currentLevel + 1, maxLevel);
                }
            }
        }
        // The same static Paint is passed for every view and is reset only when layers are being
        // turned off.
        view.setLayerType(layerType, sPaint);
        if (!isHardwareEnabled) {
            // 移除硬件层时，清理资源
            sPaint.reset();
        }
    }

}
