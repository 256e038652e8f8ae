/*
 * Single-user fallback: every query answers for the current user alone, with serial 0, no
 * suspended packages and quiet mode off.
 */
package app.dorvador;

import java.util.ArrayList;
import java.util.List;

public class UserManagerCompatBase extends UserManagerCompat {
    public UserManagerCompatBase() {
    }

    @Override
    public UserHandleCompat getUserForSerialNumber(long serialNumber) {
        // The serial is ignored, so any number maps to the current user.
        return UserHandleCompat.myUserHandle();
    }

    @Override
    public long getUserSerialNumber(UserHandleCompat user) {
        return 0;
    }

    @Override
    public List<UserHandleCompat> getUsers() {
        List<UserHandleCompat> users = new ArrayList<UserHandleCompat>(1);
        users.add(UserHandleCompat.myUserHandle());
        return users;
    }

    @Override
    public boolean isPackageSuspended(String packageName) {
        return false;
    }

    @Override
    public boolean isQuietModeEnabled(UserHandleCompat userHandle) {
        return false;
    }
}
