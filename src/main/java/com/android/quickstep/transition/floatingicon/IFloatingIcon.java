package com.android.quickstep.transition.floatingicon;

import android.graphics.Bitmap;

import com.android.quickstep.transition.icontransition.FloatingIconTransitionInfo;
import com.android.quickstep.transition.notifbadgetransition.NotificationBadgeTransitionInfo;

/** The icon drawn over a window while the window flies to it or from it. */
public interface IFloatingIcon {
    void show(Bitmap content, Bitmap notificationBadge);

    void update(FloatingIconTransitionInfo transitionInfo,
            NotificationBadgeTransitionInfo badgeTransitionInfo);

    void hide();
}
