package com.android.quickstep.transition.notifbadgetransition;

import android.graphics.RectF;

/** One frame of the icon's notification badge: where it is drawn and its alpha (0 to 255). */
public class NotificationBadgeTransitionInfo {
    public RectF bounds = new RectF();
    public int alpha;
    /** Whether the icon shows a badge at all; kept across frames. */
    public boolean notificationBadgeEnable;

    public NotificationBadgeTransitionInfo reset() {
        bounds.setEmpty();
        alpha = 0;
        return this;
    }
}
