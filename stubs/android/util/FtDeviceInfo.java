// Stand-in for the device maker's framework device description android.util.FtDeviceInfo: the
// device type is a system property, the sizes come from the display and the framework resources.
package android.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.view.Display;
import android.view.RoundedCorner;

public final class FtDeviceInfo {
    private FtDeviceInfo() {
    }

    /** "phone", "foldable", "flip", "tablet"... from ro.vivo.device.type; a phone when unset. */
    public static String getDeviceType() {
        return SystemProperties.get("ro.vivo.device.type", "phone");
    }

    /** Radius in pixels of the display's top rounded corners, 0 when the display has none. */
    public static float getUpRoundRaidus(Context context) {
        Display display = context.getDisplay();
        RoundedCorner corner = display == null ? null
                : display.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
        return corner == null ? 0f : corner.getRadius();
    }

    /** Height in pixels of the gesture navigation bar, from the framework's dimension. */
    public static int getGestureBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_gesture_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
