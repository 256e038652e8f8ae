/*
 * Cache record pairing a rendered icon with the app version, theme id and density it was built
 * for. equals compares only those three fields, so a freshly built entry with no icon can validate
 * a cached one.
 */
package icon;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class IconCacheEntry {
    public Bitmap icon;
    public int appVersion;
    public long themeId;
    public String density;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IconCacheEntry) {
            IconCacheEntry entry = (IconCacheEntry)obj;

            return entry.appVersion == appVersion &&
                    entry.themeId == themeId &&
                    TextUtils.equals(entry.density, density);

        }
        return false;
    }
    @Override
    public String toString() {
        return ", appVersion: " + appVersion +
                ", themeId: " + themeId + ", desnity: " + density;
    }
}
