/*
 * Forwards visibility and action events to a platform metrics logger that each instance creates
 * for itself. The category and subtype values pass through unchanged.
 */
package com.android.systemui.shared.system;

import com.android.internal.logging.MetricsLogger;

public class MetricsLoggerCompat {
    public static final int OVERVIEW_ACTIVITY = 224;
    private final MetricsLogger mMetricsLogger = new MetricsLogger();

    public void visible(int category) {
        this.mMetricsLogger.visible(category);
    }

    public void hidden(int category) {
        this.mMetricsLogger.hidden(category);
    }

    public void visibility(int category, boolean visible) {
        this.mMetricsLogger.visibility(category, visible);
    }

    public void action(int category) {
        this.mMetricsLogger.action(category);
    }

    public void action(int category, int subtype) {
        this.mMetricsLogger.action(category, subtype);
    }
}
