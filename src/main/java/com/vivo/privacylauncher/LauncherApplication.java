/*
 * Sets up the application process. During attach it wraps the base context in an override
 * configuration and records which process roles this process plays. In onCreate it starts shared
 * services, hands icon-mask setup to a background executor, and runs setup that depends on those
 * roles. Static fields hold the instance and the raw base context so other code can reach them
 * without a Context. When a configuration change reports a new display density, the process is
 * killed instead of adapting in place.
 */
package com.vivo.privacylauncher;

import app.badge2.BadgeSwitchManager;
import base.BaseApplication;
import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.log2.LoadTimer;
import app.resources4.BackgroundExecutor2;
import app.services.SystemServiceCache;
import app.zentetix.ZenteTixReflector;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.LanguageUtils;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.launcher.util.VirtualSystemExceptionHandler;

import android.content.Context;
import android.content.res.Configuration;

import com.vivo.privacylauncher.iconmask.IconMaskManager;

public class LauncherApplication extends BaseApplication {

    public static String TAG = "Launcher.LauncherApplication";
    public static boolean debugConfig = true;
    public static LauncherApplication sInstance;
    public static Context sBaseContext;
    public static boolean sGlobalDrawerProcess;
    public static boolean sVirtualSystemProcess;
    public static boolean sMainLauncherProcess;

    public static LauncherApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sBaseContext;
    }

    public static void setInstance(LauncherApplication application) {
        AppLogger.debug(TAG, "setLauncherApplication application :" + application);
        sInstance = application;
    }


    /**
     * The app's main process runs the private space's launcher and its app drawer (the app
     * library); it is not the phone's main launcher.
     */
    public final void initAttachState() {
        // A process whose name equals the package name takes both the virtual-system role and the
        // drawer role; any other process takes neither. The main-launcher role is always false
        // here.
        boolean mainProcess = getPackageName().equals(android.app.Application.getProcessName());
        sVirtualSystemProcess = mainProcess;
        sGlobalDrawerProcess = mainProcess;
        sMainLauncherProcess = false;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The unwrapped base context is saved before wrapping. getAppContext returns this one, not
        // the configuration context handed to super.
        sBaseContext = base;
        Configuration configuration = Utilities2.createOverrideConfiguration();
        Context context = base.createConfigurationContext(configuration);
        super.attachBaseContext(context);
        AppLogger.debug(TAG, "attachBaseContext, configuration density dpi: " +configuration.densityDpi);

        // The roles must be set here, because onCreate runs later and branches on them.
        initAttachState();
        AppLogger.debug(TAG, "attachBaseContext--->sGlobalDrawerProcess:" + sGlobalDrawerProcess
        + ",sVirtualSystemProcess:" + sVirtualSystemProcess
        +",sMainLauncherProcess:" + sMainLauncherProcess);
        // sInstance is set both here and in onCreate, so getInstance is non-null from attach
        // onward.
        sInstance = this;
    }

    public final void logConfiguration(){
        if (debugConfig) {
            Configuration configuration = getResources().getConfiguration();
            AppLogger.debug(TAG, "configuration :: " + configuration);
        }
    }

    public final void releaseResources() {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // If the stored dpi differs from the new one, the process is killed. The new value is then
        // stored, so the next change is compared against it.
        if (LauncherEnvironment.getInstance().getDisplayDpi() != newConfig.densityDpi) {
            AppLogger.debug(TAG, "densityDpi has changed, restart process. old: " + LauncherEnvironment.getInstance().getDisplayDpi());
            Utilities2.killLauncherProcess(android.os.Process.myPid(), "display size changed");
        }
        LauncherEnvironment.getInstance().setDisplayDpi(newConfig.densityDpi);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.debugAlways(TAG, "LauncherApplication onCreate");
        LoadTimer.markStart();
        sInstance = this;
        SystemServiceCache.loadManagersAsync(this);
        VirtualSystemThemeUtils.getThemeBasePath();
        VirtualSystemThemeUtils.getStyleDirectory();
        logConfiguration();

        LauncherEnvironment.setContext(getApplicationContext());
        LauncherEnvironment.getInstance().initApplication();

        // Icon-mask and mask-resource setup go to the background executor instead of running
        // inline in onCreate.
        BackgroundExecutor2.runInBackground(new Runnable() {
           @Override
           public void run() {
               IconMaskManager.getInstance().initIconMask();
               IconMaskCalculator.getInstance().initMaskResources();
           }
        });

        if(sGlobalDrawerProcess) {
            BadgeSwitchManager.getInstance().initShowAllBadge();
            LanguageUtils.getInstance().refresh();
        }
        // Both role flags come from the same test in initAttachState, so the drawer branch and
        // this branch run together or not at all. In this branch initApplication runs a second
        // time, after the default uncaught-exception handler is replaced.
        if (sVirtualSystemProcess) {
            Thread.setDefaultUncaughtExceptionHandler(new VirtualSystemExceptionHandler());
            LauncherEnvironment.getInstance().initApplication();
        }

        LauncherComponents.getFolderTitleResources();
        ZenteTixReflector.getInstance().registerListener();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // releaseResources has an empty body, so termination in effect only unregisters the
        // listener.
        releaseResources();
        ZenteTixReflector.getInstance().unregisterListener();
    }

}
