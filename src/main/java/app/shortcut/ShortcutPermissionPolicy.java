/*
 * Decides the shortcut-install permission value for a package. An integer given in the
 * "shortcutPermissionWhiteList" white list wins first. Next, 0 is returned for listed-map cases
 * with data-app shortcuts enabled. Then 0 goes to one hybrid package in any region, or to packages
 * hasGooglePackage matches on overseas builds. Anything else gets defaultPermission. Static nibble
 * helpers split stored values for callers.
 */
package app.shortcut;

import app.feature.LauncherEnvironment;
import app.launcher.util.LauncherComponents;
import app.launcher2.VirtualSystemLauncherConfig;

import launcher.whitelist.WhiteListMap;

public class ShortcutPermissionPolicy {
    public static volatile ShortcutPermissionPolicy INSTANCE = null;

    /**
     * Fallback permission used for unparsable white-list entries and unmatched packages.
     */
    public int defaultPermission = 1;

    public static ShortcutPermissionPolicy getInstance() {
        if (INSTANCE == null) {
            synchronized (ShortcutPermissionPolicy.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShortcutPermissionPolicy();
                }
            }
        }
        return INSTANCE;
    }

    public static boolean isHighNibbleOne(int value) {
        // For non-negative input, this is true only for 16 to 31: 0x1F >> 4 is 1 (true), while
        // 0x20 >> 4 is 2 (false).
        return ((value >> 4) == 1);
    }

    public static int getLowNibble(int value) {
        return value & 0XF;
    }

    public int getPermission(String packageName) {
        WhiteListMap map = LauncherEnvironment.getInstance().getSpanHelper().findWhiteList("shortcutPermissionWhiteList");
        if (map != null) {
            if (packageName != null && map.hasKey(packageName)) {
                String value = map.getValue(packageName);
                try {
                    // A listed value that is not an integer, such as "x" or null, throws here and
                    // falls through to defaultPermission.
                    return Integer.valueOf(value);
                } catch (Exception e) {
                    // use default
                }
                return defaultPermission;
            } else if (packageName != null && VirtualSystemLauncherConfig.isDataAppShortcutEnabled(packageName)) {
                // This check runs only when the white list exists; without the map, the data-app
                // test is skipped.
                return 0;
            }
        }

        if (LauncherEnvironment.getInstance().isOverseas() && LauncherComponents.hasGooglePackage(packageName) || "com.vivo.hybrid".equals(packageName)) {
            return 0;
        }
        return defaultPermission;
    }

}
