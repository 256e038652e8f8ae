/*
 * A singleton content observer, bound to the main looper, that mirrors several system settings
 * into fields and forwards them to animation, multi-window and reporting components. `init()`
 * posts `initSettingsAsync()` to the heavy-work executor. That method registers this observer on
 * each setting URI, then reads the initial values. `onChange` picks a branch by matching a
 * substring of the changed URI and runs it on the executor. Power-save and reduced-effect modes
 * set skip flags, so the next observed change to an animation setting updates the current value
 * but leaves the remembered "last" value alone. Leaving those modes clears the flags where current
 * and last differ.
 */
package app.settings;

import app.launcher.util.SpProxy;

import app.services.SystemPropertyReader;

import app.log2.AppLogger;

import app.anim3.FlyInController;

import app.report.VCodeDataReporter;

import launcher.multiwindow.LauncherSession;

import app.thread.HeavyWorkExecutor;

import app.feature.LauncherEnvironment;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.privacylauncher.LauncherApplication;

public class SettingsObserver extends ContentObserver {
    private static volatile SettingsObserver instance = null;
    /**
     * Matched in `onChange` by its prefix string, and also queried with `getType` to fill
     * `appstoreType`.
     */
    public static final Uri appstoreActiveUri = Uri.parse("content://com.bbk.appstore.systemwlan/active?package=com.vivo.privacylauncher");
    private LauncherApplication application;
    /**
     * Holds the MIME type string the provider reports for `appstoreActiveUri`. It stays null until
     * `initAppstoreType()` runs, or if the provider returns none.
     */
    private String appstoreType = null;
    private ContentResolver contentResolver = null;
    /**
     * Initial value 2 matches the default used when the setting is read.
     */
    private int enterExitAnimType = 2;
    /**
     * Keeps the enter/exit type from before a mode-driven change while `skipEnterExitUpdate` is
     * set.
     */
    private int lastEnterExitAnimType = 2;
    private int pendingAnimType = 0;
    private int unlockAnimType = 0;
    private int lastUnlockAnimType = 3;
    /**
     * Only set by `onChange`. `initSettingsAsync()` reads into a local variable of the same name,
     * so this field stays 0 until the first change arrives.
     */
    private int powerSaveType;
    /**
     * While set, the next enter/exit change leaves `lastEnterExitAnimType` untouched and clears
     * the flag. `skipUnlockUpdate` does the same for the unlock type.
     */
    private boolean skipEnterExitUpdate = false;
    private boolean skipUnlockUpdate = false;
    private boolean favoriteEnable;

    public static SettingsObserver getInstance() {
        if (instance == null) {
            synchronized (SettingsObserver.class) {
                if (instance == null) {
                    // The main-looper handler means `onChange` callbacks are delivered on the main
                    // thread, which then hands the work to `HeavyWorkExecutor`.
                    instance = new SettingsObserver(new Handler(Looper.getMainLooper()));
                }
            }
        }
        return instance;
    }

    public SettingsObserver(Handler handler) {
        super(handler);
        application = LauncherApplication.getInstance();
        contentResolver = LauncherApplication.getInstance().getContentResolver();
    }

    public void init() {
        initSettingsAsync();
    }

    /**
     * Each registration has its own try block, so a `SecurityException` on one URI does not stop
     * the others. The app-store URI is skipped in overseas environments. Every registration uses
     * the singleton `instance` as the observer.
     */
    private void registerSettingsObservers() {
        if (!LauncherEnvironment.getInstance().isOverseas()) {
            try {
                contentResolver.registerContentObserver(appstoreActiveUri, true, instance);
            } catch (SecurityException e) {
                AppLogger.errorWithThrowable("Launcher.LauncherSettingsObserver", "error", e);
            }
        }
        try {
            contentResolver.registerContentObserver(Settings.System.getUriFor("enter_exit_app_animation"), true, instance);
        } catch (SecurityException e) {
            AppLogger.errorWithThrowable("Launcher.LauncherSettingsObserver", "error", e);
        }
        try {
            contentResolver.registerContentObserver(Settings.System.getUriFor("unlock_enter_launcher_animation"), true, instance);
        } catch (SecurityException e) {
            AppLogger.errorWithThrowable("Launcher.LauncherSettingsObserver", "error", e);
        }

        try {
            contentResolver.registerContentObserver(Settings.System.getUriFor("in_multi_window"), true, instance);
        } catch (SecurityException e) {
            AppLogger.errorWithThrowable("Launcher.LauncherSettingsObserver", "error", e);
        }

        try {
            contentResolver.registerContentObserver(Settings.System.getUriFor("power_save_type"), true, instance);
        } catch (SecurityException e) {
            AppLogger.errorWithThrowable("Launcher.LauncherSettingsObserver", "error", e);
        }

        try {
            contentResolver.registerContentObserver(Settings.System.getUriFor("reduced_dynamic_effects"), true, instance);
        } catch (SecurityException e) {
            AppLogger.errorWithThrowable("Launcher.LauncherSettingsObserver", "error", e);
        }

        try {
            contentResolver.registerContentObserver(Settings.System.getUriFor("user_experience_improve_plan"), true, instance);
        } catch (SecurityException e) {
            AppLogger.errorWithThrowable("Launcher.LauncherSettingsObserver", "error", e);
        }
    }

    /**
     * Clears a skip flag only when its remembered type differs from the current one. For example,
     * last=2 and current=0 clears `skipEnterExitUpdate`, while last=2 and current=2 leaves it as
     * it was.
     */
    private void resetAnimStateIfChanged() {
        if (lastEnterExitAnimType != enterExitAnimType) {
            setSkipEnterExitUpdate(false);
        }
        if (lastUnlockAnimType != unlockAnimType) {
            skipUnlockUpdate = false;
        }
    }

    public void setSkipEnterExitUpdate(boolean skipEnterExitUpdate) {
        this.skipEnterExitUpdate = skipEnterExitUpdate;
    }

    public void unregisterObservers() {
        try {
            // One observer object is registered on every URI, so this single call removes all of
            // them.
            contentResolver.unregisterContentObserver(instance);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.LauncherSettingsObserver", "unregister exception", e);
        }
    }

    /**
     * Has no effect while `reduced_dynamic_effects` is 1. Modes 5 and 6 set only the enter/exit
     * skip. Mode 2 sets the unlock skip, and also the enter/exit skip unless the product-series
     * property equals the compared value. Any other mode, such as 0, resets the flags through
     * `resetAnimStateIfChanged()`.
     */
    private void updatePowerSaveModeAnim(final int mode) {
        HeavyWorkExecutor.runOrPost(new Runnable() {
            @Override
            public void run() {
                boolean enable = Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(), "reduced_dynamic_effects", 0) == 1;
                if (!enable) {
                    if ((mode != 6) && (mode != 5)) {
                        if (mode == 2) {
                            if(!SystemPropertyReader.getProperty("ro.vivo.product.series", "VIVO").equals("IQOO")){
                                setSkipEnterExitUpdate(true);
                            }
                            skipUnlockUpdate = true;
                        } else {
                            AppLogger.debug("Launcher.LauncherSettingsObserver", "updatPowerSaveModeAnim exit : mLastEnterExitAnimType = " + lastEnterExitAnimType + ", mEnterExitAnimType :" + enterExitAnimType);
                            AppLogger.debug("Launcher.LauncherSettingsObserver", "updatPowerSaveModeAnim exit : mLastUnlockAnim = " + lastUnlockAnimType + ", mUnlockAnim :" + unlockAnimType);
                            resetAnimStateIfChanged();
                        }
                    } else {
                        setSkipEnterExitUpdate(true);
                    }
                }
                AppLogger.debug("Launcher.LauncherSettingsObserver", "newMode: " + mode);
            }
        });
    }

    /**
     * Turning reduced effects on sets both skip flags. Turning them off resets the flags wherever
     * the current types have moved away from the remembered ones.
     */
    private void updateReducedDynamicEffectAnim(final boolean enable) {
        HeavyWorkExecutor.runOrPost(new Runnable() {
            @Override
            public void run() {
                if (enable) {
                    setSkipEnterExitUpdate(true);
                    skipUnlockUpdate = true;
                } else {
                    AppLogger.debug("Launcher.LauncherSettingsObserver", "updateReducedDynamicEffectAnim exit : mLastEnterExitAnimType = " + lastEnterExitAnimType + ", mEnterExitAnimType :" + enterExitAnimType);
                    AppLogger.debug("Launcher.LauncherSettingsObserver", "updateReducedDynamicEffectAnim exit : mLastUnlockAnim = " + lastUnlockAnimType + ", mUnlockAnim :" + unlockAnimType);
                    resetAnimStateIfChanged();
                }
            }
        });
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        AppLogger.debug("Launcher.LauncherSettingsObserver", "onChange, uri=" + uri);
        // A change that arrives without a URI carries nothing to match against, so it is ignored.
        if (null == uri) {
            return;
        }
        final String uriString = uri.toString();
        HeavyWorkExecutor.runOrPost(new Runnable() {
            @Override
            public void run() {
                // The first matching branch wins. Each branch re-reads its setting rather than
                // trusting the notification.
                if (uriString.contains("content://com.bbk.appstore.systemwlan/active?")) {
                    appstoreType = contentResolver.getType(appstoreActiveUri);
                } else {
                    boolean resetAnim;
                    // Trace: last=2, current=2, and power save sets the skip flag. The system then
                    // writes 0, so current becomes 0, last stays 2 and the flag clears. On exit
                    // from power save, 2≠0, so the flag is reset.
                    if (uriString.contains("enter_exit_app_animation")) {
                        int enterExitAnimTypeTemp = Settings.System.getInt(contentResolver, "enter_exit_app_animation", 2);
                        if (!skipEnterExitUpdate) {
                            lastEnterExitAnimType = enterExitAnimTypeTemp;
                        } else {
                            skipEnterExitUpdate = false;
                        }
                        enterExitAnimType = enterExitAnimTypeTemp;
                    } else if (uriString.contains("unlock_enter_launcher_animation")) {
                        // The new unlock type is stored and forwarded to `FlyInController` whether
                        // or not the skip flag was set. Only the remembered last value depends on
                        // the flag.
                        unlockAnimType = Settings.System.getInt(contentResolver, "unlock_enter_launcher_animation", 0);
                        if (!skipUnlockUpdate) {
                            lastUnlockAnimType = unlockAnimType;
                        } else {
                            skipUnlockUpdate = false;
                        }
                        FlyInController.getInstance().setCurrentUnLockAnim(unlockAnimType, "onChange");
                        AppLogger.debug("Launcher.LauncherSettingsObserver", "onChange, currentUnlockAnim:" + unlockAnimType);
                    } else if (uriString.contains("in_multi_window")) {
                        // Any positive value counts as multi-window.
                        boolean inMultiWindow = Settings.System.getInt(contentResolver, "in_multi_window", 0) > 0;
                        LauncherSession.getInstance(LauncherApplication.getInstance()).setEnabled(inMultiWindow);
                    } else if (uriString.contains("power_save_type")) {
                        // Only `power_save_type` 2 counts as power-save mode for
                        // `FlyInController`. The full value is still passed on to
                        // `updatePowerSaveModeAnim`.
                        powerSaveType = Settings.System.getInt(contentResolver, "power_save_type", 0);
                        boolean powerSaveMode = powerSaveType == 2;
                        FlyInController.getInstance().setPowerSaveMode(powerSaveMode);
                        updatePowerSaveModeAnim(powerSaveType);
                    } else if (uriString.contains("reduced_dynamic_effects")) {
                        // `resetAnim` is reused as a plain boolean here and in the next branch. A
                        // setting of 1 means enabled, and a missing setting means disabled.
                        resetAnim = Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(), "reduced_dynamic_effects", 0) == 1;
                        updateReducedDynamicEffectAnim(resetAnim);
                    } else if (uriString.contains("user_experience_improve_plan")) {
                        resetAnim = Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(), "user_experience_improve_plan", 0) == 1;
                        VCodeDataReporter.getInstance(LauncherApplication.getInstance()).setUserExperience(resetAnim);
                    }
                }
            }
        });
    }

    public String getAppstoreType() {
        return appstoreType;
    }

    public int getEnterExitAnimType() {
        return enterExitAnimType;
    }

    public int getCurrentUnlockAnimType() {
        return unlockAnimType;
    }

    /**
     * The observers are registered before the initial values are read, so a change during the
     * reads still produces a callback. Each "last" type starts equal to its current value, and the
     * skip flags are not touched here.
     */
    public void initSettingsAsync() {
        HeavyWorkExecutor.runOrPost(new Runnable() {
            @Override
            public void run() {
                registerSettingsObservers();
                initAppstoreType();
                favoriteEnable = SpProxy.isFavouriteEnabled();
                AppLogger.debug("Launcher.LauncherSettingsObserver", "initFavoriteEnable mFavoriteEnable=" + favoriteEnable);
                enterExitAnimType = Settings.System.getInt(contentResolver, "enter_exit_app_animation", 2);
                lastEnterExitAnimType = enterExitAnimType;
                int powerSaveType = Settings.System.getInt(contentResolver, "power_save_type", 0);
                boolean powerSaveMode = powerSaveType == 2;
                FlyInController.getInstance().setPowerSaveMode(powerSaveMode);
                AppLogger.debug("Launcher.LauncherSettingsObserver", "init powerSaveMode=" + powerSaveType);
                unlockAnimType = Settings.System.getInt(contentResolver, "unlock_enter_launcher_animation", 0);
                lastUnlockAnimType = unlockAnimType;
                FlyInController.getInstance().setCurrentUnLockAnim(unlockAnimType, "init");
            }
        });
    }

    /**
     * Queries the provider synchronously. `initSettingsAsync()` calls it on the executor, but as a
     * public method it runs on whatever thread calls it.
     */
    public void initAppstoreType() {
        appstoreType = contentResolver.getType(appstoreActiveUri);
        AppLogger.debug("Launcher.LauncherSettingsObserver", "initAppstoreActive mAppstoreActive=" + appstoreType);
    }
}
