package app.cts;

import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;

import app.dorvador.UserHandleCompat;

import com.vivo.privacylauncher.LauncherApplication;

/**
 * The profile (e.g. a work profile set up by a test suite) that runs beside the current user.
 */
public class CtsUserManager {
    private static final CtsUserManager INSTANCE = new CtsUserManager();

    public static CtsUserManager getInstance() {
        return INSTANCE;
    }

    /** The first profile other than the current user, or null when there is none. */
    public UserHandleCompat getCtsUser() {
        UserManager userManager = LauncherApplication.getInstance().getSystemService(UserManager.class);
        for (UserHandle user : userManager.getUserProfiles()) {
            if (!user.equals(Process.myUserHandle())) {
                return UserHandleCompat.fromUserHandle(user);
            }
        }
        return null;
    }
}
