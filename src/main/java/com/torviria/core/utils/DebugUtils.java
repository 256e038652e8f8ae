/*
 * Draws a debug badge over a view when the system property persist.sys.torviria.debug is "1":
 * showDebugBadge posts a task that adds a TextBadgeDrawable to the view's overlay, and the badge
 * takes its text and color from getVersionTag and getDebugColor.
 */
package com.torviria.core.utils;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

public class DebugUtils {
    /**
     * Read once when the class initializes; later changes to the property are not seen by this
     * process.
     */
    public static final boolean debugEnabled = SystemPropertiesUtils.getStringProperty("persist.sys.torviria.debug", "0").equals("1");

    /**
     * Examples while debugging is on: "4.2" gives "V4", "5.0.1" gives "V5", "5.1" gives "V".
     */
    public static String getVersionTag(String version) {
        if (!debugEnabled) {
            return "";
        }
        if (version == null || TextUtils.isEmpty(version)) {
            return "V";
        }
        if (version.startsWith("5.0")) {
            return "V5";
        }
        if (version.startsWith("4.")) {
            return "V4";
        }
        return "V";
    }

    /**
     * Not gated by debugEnabled: one color for versions starting with "5.0", another for
     * everything else, null and empty included.
     */
    public static int getDebugColor(String version) {
        if (version == null || TextUtils.isEmpty(version)) {
            return -65536;
        }
        if (version.startsWith("5.0")) {
            return -16776961;
        }
        return -65536;
    }

    public static void showDebugBadge(final View view, final String version) {
        if (view == null) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        // After 33 ms the drawing rect is read; if it is empty the measured size is used, and if
        // that is zero only an error is logged while the badge is still added with empty bounds.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    GradientDrawable badge = new TextBadgeDrawable(version);
                    Rect badgeBounds = new Rect();
                    view.getDrawingRect(badgeBounds);
                    if (badgeBounds.width() == 0 && badgeBounds.height() == 0) {
                        if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                            LogUtils2.d("TorviRiaDebugUtils", "setTorviRiaDebugUtils ERROR !!! , badgeBounds : " + badgeBounds.toString() + " , view : " + view);
                        } else {
                            badgeBounds.set(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                        }
                    }
                    badge.setBounds(badgeBounds);
                    view.getOverlay().add(badge);
                }
            }
        }, 33);
    }
}
