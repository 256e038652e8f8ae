/*
 * Answers package suspension from the package's ApplicationInfo flags and quiet mode from
 * UserManager, on top of the V23 user queries.
 */
package app.dorvador;

import app.log2.AppLogger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class UserManagerCompatVN extends UserManagerCompatV23 {
    public final String TAG;
    public final PackageManager packageManagerRef;

    public UserManagerCompatVN(Context context) {
        super(context);
        TAG = "UserManagerCompatVN";
        packageManagerRef = context.getPackageManager();
    }

    // 0x40000000 is ApplicationInfo.FLAG_SUSPENDED
    public static boolean isSuspended(ApplicationInfo ai) {
        if ((ai.flags & 0x40000000) != 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPackageSuspended(String packageName) {
        try {
            // Flags 0 asks for no extra data, since only the flags field is read. An uninstalled
            // package throws NameNotFoundException and counts as not suspended.
            ApplicationInfo ai = packageManagerRef.getApplicationInfo(packageName, 0);
            if (ai == null || !isSuspended(ai)) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isQuietModeEnabled(UserHandleCompat user) {
        // Treated as quiet when the state cannot be read
        boolean quietMode = true;
        try {
            // Any exception, including one from a null user, leaves the value at its default true;
            // the failure is only logged.
            quietMode = userManager.isQuietModeEnabled(user.getUserHandle());
            AppLogger.debug("UserManagerCompatVN", "isQuietModeEnabled " + quietMode + "user" + user.getUserHandle());
        } catch (Exception e) {
            AppLogger.debug("UserManagerCompatVN", e.toString());
        }
        return quietMode;
    }
}
