// Stand-in for the device maker's framework feature table android.util.FtFeature: a feature is the
// system feature of that name in the package manager; its attributes are system properties.
package android.util;

import android.app.ActivityThread;
import android.app.Application;
import android.os.SystemProperties;

public final class FtFeature {
    private FtFeature() {
    }

    public static boolean isFeatureSupport(String feature) {
        Application app = ActivityThread.currentApplication();
        return app != null && app.getPackageManager().hasSystemFeature(feature);
    }

    /** Reads the property "feature.attribute", or def when it is not set. */
    public static String getFeatureAttribute(String feature, String attribute, String def) {
        return SystemProperties.get(feature + "." + attribute, def);
    }
}
