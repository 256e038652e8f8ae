package com.android.quickstep.utils;

import android.content.Context;
import android.view.View;

import com.android.launcher3.util.MainThreadInitializedObject;
import com.vivo.privacylauncher.VirtualSystemLauncher;

/**
 * Keeps the launcher's root view on a hardware layer while a gesture scales it, so each frame only
 * transforms the layer.
 */
public class RecentsPerformanceManager {
    public static final MainThreadInitializedObject<RecentsPerformanceManager> INSTANCE =
            new MainThreadInitializedObject<>(RecentsPerformanceManager::new);

    private RecentsPerformanceManager(Context context) {
    }

    /**
     * enabled puts the drag layer on a hardware layer. When the scaling ends (enabled false) the
     * layer is dropped only if disableHardwareLayer says so; otherwise it stays for what follows
     * (the launcher stays scaled under recents).
     */
    public void setDragLayerHardwareLayerEnabled(boolean enabled, boolean disableHardwareLayer) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        View dragLayer = launcher == null ? null : launcher.getDragLayer();
        if (dragLayer == null) {
            return;
        }
        if (enabled) {
            dragLayer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (disableHardwareLayer) {
            dragLayer.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
