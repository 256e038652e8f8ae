// Stand-in for the device maker's custom policy manager policymanager.VivoPolicyManager. This
// device runs no custom build (version 0): no policy and no persistent app.
package policymanager;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

public class VivoPolicyManager {
    /** The custom policy version; 0, a standard build. */
    public int getVersion() {
        return 0;
    }

    /** The state of policyId for userId; 0, not forbidden, as no policy is in force. */
    public int getPolicy(ComponentName admin, int policyId, int userId) {
        return 0;
    }

    /** The packages that policyId keeps running for userId; none as no policy is in force. */
    public List<String> getPersistAppList(ComponentName admin, int policyId, int userId) {
        return new ArrayList<>();
    }
}
