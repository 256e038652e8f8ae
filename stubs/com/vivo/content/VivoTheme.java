// Stand-in for the device maker's theme class com.vivo.content.VivoTheme: an icon counts as a
// system icon when its resource belongs to the framework package.
package com.vivo.content;

import android.content.res.Resources;

public final class VivoTheme {
    private VivoTheme() {
    }

    /** @throws Resources.NotFoundException when resId is not a resource of res */
    public static boolean isSystemIcon(Resources res, int resId) {
        return "android".equals(res.getResourcePackageName(resId));
    }
}
