/*
 * Reads a read-only boolean system property once when the class loads, defaulting to false, and
 * exposes it through isVgcActivated.
 */
package vgc.state;

import android.os.SystemProperties;

/**
 * @ClassName VgcActivation
 * @Description: vgc activation state
 */
public final class VgcActivation {

    public static final boolean vgcActivated = SystemProperties.getBoolean("ro.vivo.vgc.activate", false);

    public static boolean isVgcActivated() {
        return vgcActivated;
    }
}
