/*
 * Lists the device's user profiles from UserManager.getUserProfiles, wrapping each one, and keeps
 * the V17 serial mapping unchanged.
 */
package app.dorvador;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(21)
public class UserManagerCompatV21 extends UserManagerCompatV17 {
    public final PackageManager packageManager;

    public UserManagerCompatV21(Context context) {
        super(context);
        packageManager = context.getPackageManager();
    }

    @Override
    public List<UserHandleCompat> getUsers() {
        synchronized (this) {
            // While the cache is set, the list is a fresh copy of the keys of userSerialNumbers,
            // so callers may change it.
            if (userCache != null) {
                List<UserHandleCompat> runningProfiles = new ArrayList<UserHandleCompat>();
                runningProfiles.addAll(userSerialNumbers.keySet());
                return runningProfiles;
            }
        }
        List<UserHandle> users = userManager.getUserProfiles();
        // A null profile list becomes an empty, immutable list instead of null.
        if (users == null) {
            return Collections.emptyList();
        }
        ArrayList<UserHandleCompat> result = new ArrayList<UserHandleCompat>(users.size());
        for (UserHandle user : users) {
            result.add(UserHandleCompat.fromUserHandle(user));
        }
        return result;
    }
}
