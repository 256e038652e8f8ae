// Stand-in for the device maker's custom device policy factory app.custom.VivoDpmFactory: hands out
// the one policy wrapper of this device, which has no custom policy in force.
package app.custom;

import app.custom.dpm.VivoDpmWrapper;

public final class VivoDpmFactory {
    private static final VivoDpmWrapper sWrapper = new VivoDpmWrapper();

    private VivoDpmFactory() {
    }

    public static VivoDpmWrapper getVivoDpm() {
        return sWrapper;
    }
}
