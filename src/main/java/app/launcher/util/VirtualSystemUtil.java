/*
 * Moves the default home activity between the privacy launcher and the original launcher, starts
 * either one or the splash activity, and runs a launcher page check off the main thread.
 * switchDefaultLauncher changes the preferred activity, and restoreOriginalLauncher and
 * useVirtualLauncher pair it with an asynchronous status update. The volatile switching flag is
 * held for the whole of runPageCheck and keeps scheduleLauncherCheck from queuing another check
 * while one runs.
 */
package app.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.log2.AppLogger;
import app.resources4.BackgroundExecutor2;
import app.services.SystemServiceCache;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import xspace.XSpaceHelper;

import java.util.List;

public class VirtualSystemUtil {

    public static volatile boolean switching;

    /**
     * True only when the resolved default HOME activity is VirtualSystemLauncher in the privacy
     * launcher package. Any exception, including one from a null resolve result, is logged and
     * gives false.
     */
    public static boolean isDefaultHomeVirtual(Context context) {
        boolean isDefaultHome = false;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = context.getPackageManager()
                    .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

            if ("com.vivo.privacylauncher".equals(resolveInfo.activityInfo.packageName)
                    && VirtualSystemLauncher.class.getName().equals(resolveInfo.activityInfo.name)) {
                isDefaultHome = true;
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("VirtualSystemUtil", "checkDefaultHomeIsVirtualSystemLauncher error:", e);
        }
        return isDefaultHome;
    }

    public static void runPageCheck() {
        switching = true;
        XSpaceHelper.updateLauncherState(VirtualSystemLauncher.getLauncher(), true);
        // A pending process-kill flag takes priority: its stored state goes to the process check
        // page, and flag and state are cleared so this happens once. checkPage is skipped on that
        // path.
        if (XSpaceHelper.isProcessKillFlag()) {
            XSpaceHelper.launchProcessCheck(LauncherApplication.getInstance(), XSpaceHelper.getProcessKillState());
            XSpaceHelper.setProcessKillFlag(false);
            XSpaceHelper.setProcessKillState("");
            AppLogger.d("VirtualSystemUtil", "launcher process check page");
            switching = false;
            return;
        }

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher != null) {
            launcher.checkPage();
        }
        switching = false;
    }

    /**
     * Does nothing while runPageCheck is running; otherwise it runs the check on the background
     * executor.
     */
    public static void scheduleLauncherCheck() {
        if (!switching) {
            BackgroundExecutor2.runInBackground(() -> {
                runPageCheck();
            });
        }
    }

    public static void startOriginalLauncher(Context context) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        mainIntent.setPackage("com.bbk.launcher2");
        // From SDK 35 on, only the package is set and the system picks the HOME activity inside
        // it; earlier versions name the class explicitly.
        if (!Utilities2.SdkSupport.isSdkAtLeast35()) {
            mainIntent.setClassName("com.bbk.launcher2", "com.bbk.launcher2.Launcher");
        }
        context.startActivity(mainIntent);
    }

    /**
     * Returns true once startActivity returns without throwing. NEW_TASK allows starting from a
     * non-activity context.
     */
    public static boolean startSplashActivity(Context context) {
        try {
            Intent splashStartIntent = new Intent(Intent.ACTION_MAIN);
            splashStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            splashStartIntent.setPackage("com.vivo.privacylauncher");
            splashStartIntent.setClassName("com.vivo.privacylauncher",
                    "com.vivo.privacylauncher.VirtualSystemSplashActivity");
            splashStartIntent.putExtra("from_source", "0");
            splashStartIntent.putExtra("animation_action", 1);
            context.startActivity(splashStartIntent);
            return true;
        } catch (Exception e) {
            AppLogger.errorWithThrowable("VirtualSystemUtil", "startSplashActivity", e);
        }
        return false;
    }

    /**
     * Set activity as the new default launcher
     */
    public static void switchDefaultLauncher(ComponentName activity) {
        AppLogger.v("VirtualSystemUtil", "switch default launcher to: " + activity);

        try {
            PackageManager pm = SystemServiceCache.getPackageManager2();

            // Reset default home
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
            homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
            homeFilter.addCategory(Intent.CATEGORY_HOME);

            Intent queryHome = new Intent(Intent.ACTION_MAIN);
            queryHome.addCategory(Intent.CATEGORY_DEFAULT);
            queryHome.addCategory(Intent.CATEGORY_HOME);
            // Every activity that answers the HOME query joins the candidate set, so
            // replacePreferredActivity sets the given activity as the preference over all of them.
            List<ResolveInfo> list = pm.queryIntentActivities(queryHome, PackageManager.GET_RESOLVED_FILTER);
            ComponentName[] homes = new ComponentName[list.size()];
            int i = 0;
            for (ResolveInfo ri : list) {
                ActivityInfo ai = ri.activityInfo;
                homes[i] = new ComponentName(ai.packageName, ai.name);
                i++;
            }

            pm.replacePreferredActivity(homeFilter, IntentFilter.MATCH_CATEGORY_EMPTY, homes, activity);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("VirtualSystemUtil", "switch default launcher error", e);
        }
    }

    /**
     * The default-home change completes before returning, but the status is written
     * asynchronously, so a caller that exits right away, such as the uncaught exception handler,
     * also writes the status itself.
     */
    public static void restoreOriginalLauncher() {
        switchDefaultLauncher(new ComponentName("com.bbk.launcher2", "com.bbk.launcher2.Launcher"));
        Utilities2.setXspaceStatusAsync(false);
    }

    public static void useVirtualLauncher() {
        switchDefaultLauncher(new ComponentName("com.vivo.privacylauncher",
                "com.vivo.privacylauncher.VirtualSystemLauncher"));
        Utilities2.setXspaceStatusAsync(true);
    }

}
