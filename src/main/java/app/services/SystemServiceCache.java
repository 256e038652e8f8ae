/*
 * Process-wide static holders for Android system service managers. loadManagers fills every field
 * from a given Context, and loadManagersAsync does the same on a background thread through
 * BackgroundExecutor2. Each getter returns the held field when it is set and otherwise asks the
 * application instance for the service directly. Of the getters, only getUserManager stores that
 * fallback result; the others return it without caching. Fields read directly rather than through
 * a getter stay null until loadManagers has run.
 */
package app.services;

import app.resources4.BackgroundExecutor2;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobScheduler;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.os.PowerManager;
import android.os.UserManager;
import android.os.storage.StorageManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import com.vivo.privacylauncher.LauncherApplication;

public class SystemServiceCache {

    /**
     * Filled by loadManagers; where a getter exists, it falls back to an on-demand lookup while
     * the field is null.
     */
    public static ActivityManager activityManager;
    public static WallpaperManager wallpaperManager;
    public static InputMethodManager inputMethodManager;
    public static PackageManager packageManager;
    public static LauncherApps launcherApps;
    public static AppWidgetManager appWidgetManager;
    /**
     * storageManager, layoutInflater, sensorManager, alarmManager, notificationManager,
     * powerManager and jobScheduler have no getter here and are filled only by loadManagers.
     */
    public static StorageManager storageManager;
    public static LayoutInflater layoutInflater;
    public static KeyguardManager keyguardManager;
    public static SensorManager sensorManager;
    public static AlarmManager alarmManager;
    public static NotificationManager notificationManager;
    public static AccessibilityManager accessibilityManager;
    public static UsageStatsManager usageStatsManager;
    public static WindowManager windowManager;
    public static DevicePolicyManager devicePolicyManager;
    public static PowerManager powerManager;
    public static JobScheduler jobScheduler;
    public static InputManager inputManager;
    public static UserManager userManager;



    /**
     * The fallback goes through LauncherApplication.getInstance(), so it needs the application
     * instance to exist. The result is not written back, so every call made before loading repeats
     * the lookup.
     */
    public  static  AccessibilityManager getAccessibilityManager() {
        if(accessibilityManager != null) return  accessibilityManager;

        return (AccessibilityManager) LauncherApplication.getInstance()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public  static  ActivityManager getActivityManager() {
        if(activityManager != null) return  activityManager;

        return (ActivityManager) LauncherApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static AppWidgetManager getAppWidgetManager() {
        if(appWidgetManager != null) return appWidgetManager;

        // AppWidgetManager comes from its static getInstance factory rather than from
        // getSystemService.
        return AppWidgetManager.getInstance(LauncherApplication.getInstance());
    }

    public static DevicePolicyManager getDevicePolicyManager() {
        if(devicePolicyManager != null) return devicePolicyManager;

        return (DevicePolicyManager)LauncherApplication.getInstance()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
    }


    public static InputManager getInputManager() {
        if(inputManager != null) return inputManager;

        return  (InputManager)LauncherApplication.getInstance()
                .getSystemService(Context.INPUT_SERVICE);
    }

    public static InputMethodManager getInputMethodManager() {
        if(inputMethodManager != null) return inputMethodManager;

        return (InputMethodManager) LauncherApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static KeyguardManager getKeyguardManager() {
        if(keyguardManager != null) return keyguardManager;

        return (KeyguardManager)LauncherApplication.getInstance()
                .getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static LauncherApps getLauncherApps() {
        if(launcherApps != null) return launcherApps;

        return (LauncherApps) LauncherApplication.getInstance()
                .getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    /**
     * Reads the application's package manager rather than a system service constant, following the
     * same held-or-fallback pattern.
     */
    public static PackageManager getPackageManager2() {
        if(packageManager != null) return packageManager;

        return LauncherApplication.getInstance().getPackageManager();
    }

    public static UsageStatsManager getUsageStatsManager() {
        if(usageStatsManager != null) return usageStatsManager;

        return (UsageStatsManager) LauncherApplication.getInstance()
                .getSystemService(Context.USAGE_STATS_SERVICE);
    }

    public static UserManager getUserManager() {
        if(userManager != null) return userManager;
        // Unlike the other getters, this one keeps the fallback result, so later calls reuse it;
        // the class-keyed getSystemService overload needs no cast.
        return userManager = LauncherApplication.getInstance()
                .getSystemService(UserManager.class);
    }

    public static WallpaperManager getWallpaperManager() {
        if(wallpaperManager != null) return wallpaperManager;

        // Like AppWidgetManager, WallpaperManager is obtained through its static getInstance
        // factory.
        return WallpaperManager.getInstance(LauncherApplication.getInstance());
    }

    public static WindowManager getWindowManager() {
        if(windowManager != null) return windowManager;

        return (WindowManager)LauncherApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Returns at once while the fields are filled later on the background thread, so calls made
     * right after this still go through the getter fallbacks.
     */
    public  static  void loadManagersAsync(Context context) {

        BackgroundExecutor2.runInBackground(() -> {
            loadManagers(context);
        });
    }

    /**
     * Returns false both when the manager is unavailable and when the current user is still
     * locked, for example before the first unlock after boot.
     */
    public static boolean isUserUnlocked() {
        UserManager userManager = getUserManager();
        if(userManager != null && userManager.isUserUnlocked()) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites every field on each call, so calling it again with another Context replaces all
     * held managers. Context-dependent managers such as WindowManager and LayoutInflater come from
     * the passed Context.
     */
    public static void loadManagers(Context context) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            wallpaperManager = WallpaperManager.getInstance(context);
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            packageManager =  context.getPackageManager();
            launcherApps = (LauncherApps)context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            appWidgetManager = AppWidgetManager.getInstance(context);
            storageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
            layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // This manager is fetched from the application instance, not from the passed context
            // like the neighbouring fields.
            notificationManager = (NotificationManager)LauncherApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            usageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            devicePolicyManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            inputManager = (InputManager)context.getSystemService(Context.INPUT_SERVICE);
            // A fallback value that getUserManager already cached is replaced by this assignment.
            userManager = context.getSystemService(UserManager.class);
    }
}
