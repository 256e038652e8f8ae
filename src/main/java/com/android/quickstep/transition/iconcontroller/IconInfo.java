/*
 * Plain data holders for an icon's screen bounds, bitmap, corner radius and drawable scale, plus
 * optional badge geometry in a nested class. There is no logic beyond toString, which prints every
 * field for logging.
 */
package com.android.quickstep.transition.iconcontroller;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class IconInfo {
    public RectF bounds;
    public Bitmap content;
    public float radius;
    /**
     * Stored as given, with no range check here.
     */
    public float originIconDrawableScale;
    public boolean isIxviVexIcon;
    public NotificationBadgeInfo notificationBadgeInfo;

    @Override
    public String toString() {
        return "IconInfo{" +
                "bounds=" + bounds +
                ", content=" + content +
                ", radius=" + radius +
                ", originIconDrawableScale=" + originIconDrawableScale +
                ", isIxviVexIcon=" + isIxviVexIcon +
                ", notificationBadgeInfo=" + notificationBadgeInfo +
                '}';
    }

    /**
     * Badge bitmap with its width, height and two margin values. Like the outer class, all fields
     * are public and mutable, and nothing here checks them.
     */
    public static class NotificationBadgeInfo {
        public Bitmap notificationBadge;
        public float badgeRightMarginItemIconRight;
        public float badgeTopMarginItemIconTop;
        public float badgeWidth;
        public float badgeHeight;

        @Override
        public String toString() {
            return "NotificationBadgeInfo{" +
                    "notificationBadge=" + notificationBadge +
                    ", badgeRightMarginItemIconRight=" + badgeRightMarginItemIconRight +
                    ", badgeTopMarginItemIconTop=" + badgeTopMarginItemIconTop +
                    ", badgeWidth=" + badgeWidth +
                    ", badgeHeight=" + badgeHeight +
                    '}';
        }
    }
}
