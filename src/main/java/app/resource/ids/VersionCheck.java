/*
 * Tests whether a version code is exactly one fixed value, 1260; no other value matches.
 */
package app.resource.ids;

public class VersionCheck {

    public static boolean isSpecialCode(int versionCode) {
        return versionCode == 1260;
    }
}
