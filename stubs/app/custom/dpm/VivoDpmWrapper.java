// Stand-in for the device maker's custom device policy client app.custom.dpm.VivoDpmWrapper. This
// device runs no custom (enterprise) build: no admin, no restriction and no listed package.
package app.custom.dpm;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

public class VivoDpmWrapper {
    /** 0: a standard build, no custom policy type. */
    public int getCustomType() {
        return 0;
    }

    /** The admin that set the custom policies; none here. */
    public ComponentName getPolicyAdmin() {
        return null;
    }

    /** The state of restriction policyId; 0, not restricted, as no policy is in force. */
    public int getRestrictionPolicy(ComponentName admin, int policyId) {
        return 0;
    }

    /** The packages that restriction policyId lists; none as no policy is in force. */
    public List<String> getRestrictionList(ComponentName admin, int policyId) {
        return new ArrayList<>();
    }
}
