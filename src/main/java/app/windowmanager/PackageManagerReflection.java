/*
 * Wraps four PackageManager calls in reflection, each looked up by exact name and parameter types
 * every time: deleting a package, deleting it for a user id, listing uninstallable system apps,
 * and installing an existing package for a user id. None of them throws. Failures are logged under
 * one tag and the caller gets a default instead: nothing for the two deletes, an empty list, or 0.
 */
package app.windowmanager;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import android.content.pm.IPackageDeleteObserver;
import app.log2.AppLogger;

public class PackageManagerReflection {
    /**
     * The reflected parameter types must match exactly, including IPackageDeleteObserver. Failures are
     * only logged.
     */
    public static void deletePackage(PackageManager packageManager, String packageName, IPackageDeleteObserver deleteObserver, int deleteFlags) {
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageManager");
            cls.getMethod("deletePackage", String.class, IPackageDeleteObserver.class, Integer.TYPE ).invoke(packageManager, new Object[]{packageName,deleteObserver, deleteFlags});
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("Launcher.VSPackageManagerReflection", "deletePackage exception:", ex);
        }
    }

    public static void deletePackageAsUser(PackageManager packageManager, String packageName, IPackageDeleteObserver deleteObserver, int deleteFlags, int id) {
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageManager");
            // deleteFlags and id travel as the two int parameters in that order. Swapping them
            // would still match the signature but pass the wrong values.
            cls.getMethod("deletePackageAsUser", String.class, IPackageDeleteObserver.class, Integer.TYPE, Integer.TYPE).invoke(packageManager, new Object[]{packageName,deleteObserver, deleteFlags, id});
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("Launcher.VSPackageManagerReflection", "deletePackageAsUser exception:", ex);
        }
    }

    public static List<String> getUninstallSysApps(PackageManager packageManager) {
        List<String> resultList = new ArrayList();
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageManager");
            // The fresh empty list is only the fallback for a failed call. On success it is
            // replaced by the list object the reflected method returns, which may itself be null.
            resultList = (List)(cls.getMethod("getVivoUninstallSysApps").invoke(packageManager, new Object[]{}));
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("Launcher.VSPackageManagerReflection", "getVivoUninstallSysApps exception:", ex);
        }
        return resultList;
    }

    public static int installExistingPackageAsUser(PackageManager packageManager, String packageName, int id) {
        int result = 0;
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageManager");
            // The cast unboxes the returned Integer. A failed call also yields 0, so a 0 result
            // alone does not show success.
            result = (int) cls.getMethod("installExistingPackageAsUser", String.class, Integer.TYPE).invoke(packageManager, new Object[]{packageName, id});
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("Launcher.VSPackageManagerReflection", "installExistingPackageAsUser exception:", ex);
        }
        return result;
    }
}
