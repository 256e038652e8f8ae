/*
 * Thin wrappers over the platform latency tracker: enablement is asked of the tracker directly,
 * while recents-toggle timings go through reflection helpers.
 */
package com.android.systemui.shared.system;

import app.launcher.util.Utilities2;

import android.content.Context;

import com.android.internal.util.LatencyTracker;

public class LatencyTrackerCompat {
    public static boolean isEnabled(Context context) {
        return LatencyTracker.isEnabled(context);
    }

    public static void logToggleRecents(Context context, int duration) {
        // Below SDK 29 the static path logs action 1; from 29 on the context-taking path logs the
        // same action.
        if (!Utilities2.SdkSupport.isSdkAtLeast29()) {
            ReflectionsForCompat.logActionStatic(1, duration);
        } else {
            ReflectionsForCompat.logAction(context, 1, duration);
        }
    }
}
