/*
 * Collects package names of system apps that may be uninstalled. It first calls a PackageManager
 * method, found by reflection, that returns a map keyed by package name. If that method does not
 * exist, it instead walks two system custom app folders and reads each APK's package name. Other
 * reflection failures are logged and yield an empty list.
 */
package app.uninstall;

import app.log2.AppLogger;
import app.services.SystemServiceCache;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class UninstallSystemAppHelper {

    private static final String TAG = "UninstallSystemAppHelper";

    public static ArrayList<String> loadUninstallableApps() {
        ArrayList<String> uninstallList = new ArrayList<>();
        String exceptionInfo = "";
        ReflectiveOperationException exception;
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageManager");
            Method getMapMethod = clazz.getMethod("getUninstallSysAppMap");
            // Invoked on the cached PackageManager; a null or empty map means no uninstallable
            // system apps, and an empty list is returned.
            Map<String, ?> uninstallAppMap = (Map<String, ?>) getMapMethod.invoke(SystemServiceCache.getPackageManager2());
            if (uninstallAppMap != null && uninstallAppMap.size() > 0) {
                uninstallList.addAll(uninstallAppMap.keySet());
            } else {
                AppLogger.debug(TAG, "not support uninstall sys app or uninstallable app is none!");
            }
            return uninstallList;
        } catch (ClassNotFoundException e) {
            exception = e;
            exceptionInfo = "loadSysCustomApks ClassNotFoundException : ";
        } catch (NoSuchMethodException e) {
            AppLogger.debugWithThrowable(TAG, "loadSysCustomApks NoSuchMethodException : ", e);
            // Cleared before scanning so the fallback result holds only packages found on disk.
            uninstallList.clear();
            // Without the system API, scan the custom app folders for packages instead
            File file1 = new File("/system/custom/app");
            File file2 = new File("/system/custom/priv-app");
            scanApkFiles(file1, uninstallList);
            scanApkFiles(file2, uninstallList);
            return uninstallList;
        } catch (IllegalAccessException e) {
            exception = e;
            exceptionInfo = "loadSysCustomApks IllegalAccessException : ";
        } catch (InvocationTargetException e) {
            exception = e;
            exceptionInfo = "loadSysCustomApks InvocationTargetException : ";
        }
        // Shared logging for the remaining failures; the returned list is empty because each of
        // these happens before anything is added.
        AppLogger.debugWithThrowable(TAG, exceptionInfo, exception);
        return uninstallList;
    }

    /**
     * Recursive depth-first walk: a file ending in .apk, in any letter case, adds its package
     * name, and a directory that is not hidden is descended into; an APK that cannot be parsed, or
     * a missing PackageManager, is logged and skipped.
     */
    public static void scanApkFiles(File file, ArrayList<String> packageNames) {
        if (file.isFile()) {
            String fileName = file.getName();
            if (fileName.toLowerCase().endsWith(".apk")) {
                String path = file.getAbsolutePath();
                PackageInfo packageInfo = null;
                PackageManager pm = SystemServiceCache.getPackageManager2();
                if (pm != null) {
                    try {
                        // Flags 0 request only basic package info, which is enough to read the
                        // name.
                        packageInfo = pm.getPackageArchiveInfo(path, 0);
                    } catch (Exception e) {
                        AppLogger.errorWithThrowable(TAG, "scanApkFiles path:" + path, e);
                    }
                }
                if (packageInfo != null) {
                    packageNames.add(packageInfo.packageName);
                } else {
                    AppLogger.debug(TAG, "scanApkFiles-->packageInfo is null. " + fileName);
                }
            }
        } else {
            // listFiles returns null for a path that is not a directory or cannot be read, which
            // ends the recursion at that path.
            File[] files = file.listFiles();
            if (!file.isHidden() && files != null && files.length > 0) {
                for (File child : files) {
                    scanApkFiles(child, packageNames);
                }
            }
        }
    }

}
