// Stand-in for the device maker's policyprovider.VivoPolicyManagerProvider: hands out the one
// custom policy manager of this device.
package policyprovider;

import policymanager.VivoPolicyManager;

public final class VivoPolicyManagerProvider {
    private static final VivoPolicyManager sManager = new VivoPolicyManager();

    private VivoPolicyManagerProvider() {
    }

    public static VivoPolicyManager getInstance() {
        return sManager;
    }
}
