// Stand-in for the system UI shared library's QuickStepContract: the window corner facts come
// from the framework's resources, the remote transition switch from a system property.
package com.android.systemui.shared.system;

import android.content.res.Resources;
import android.os.SystemProperties;

import com.android.internal.policy.ScreenDecorationsUtils;

public final class QuickStepContract {
    private QuickStepContract() {
    }

    public static boolean supportsRoundedCornersOnWindows(Resources resources) {
        return ScreenDecorationsUtils.supportsRoundedCornersOnWindows(resources);
    }

    /** The corner radius of app windows in pixels, 0 where windows have square corners. */
    public static float getWindowCornerRadius(Resources resources) {
        int id = resources.getIdentifier("rounded_corner_radius", "dimen", "android");
        return supportsRoundedCornersOnWindows(resources) && id != 0
                ? resources.getDimension(id) : 0f;
    }

    public static boolean isRemoteAppTransitionDisabled() {
        return SystemProperties.getBoolean("persist.wm.disable_remote_app_transition", false);
    }
}
