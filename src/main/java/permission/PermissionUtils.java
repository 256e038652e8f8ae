/*
 * Checks a permission in two stages: the ordinary permission check for a pid and uid, then the
 * matching app op for one package. checkPermission applies both stages to the calling process and
 * its own package.
 */
package permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import app.compat.AppOpsUtil;

public final class PermissionUtils {

    public static int checkAppPermission(Context context, String permission, int pid, int uid,
            String packageName) {
        int mode = context.checkPermission(permission, pid, uid);
        // A denial at this stage ends the check before any app op is consulted.
        if (mode == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        String op = AppOpsUtil.permissionToOpName(permission);
        // A permission with no mapped op is granted on the first check alone.
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        // With no package name given, the first package listed for the uid is used; a uid with no
        // packages is denied.
        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            packageName = packageNames[0];
        }

        mode = AppOpsUtil.noteOp(context, op, packageName);
        // Any mode other than allowed returns -2, which callers can tell apart from
        // PERMISSION_DENIED (-1).
        if (mode != AppOpsManager.MODE_ALLOWED) {
            // denied by the app op
            return -2;
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    public static int checkPermission(Context context, String permission) {
        return checkAppPermission(context, permission,
                Process.myPid(), Process.myUid(), context.getPackageName());
    }

}
