package xspace;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.UserHandle;

import app.log2.AppLogger;

import com.vivo.privacylauncher.LauncherApplication;

/**
 * Static helpers over the private-space app (package com.vivo.xspace), another program: its data
 * provider answers the space's settings and takes its requests, and its verify activity checks
 * the owner. A missing provider or method answers null, and each helper then keeps its default.
 */
public class XSpaceHelper {
    private static final String TAG = "XSpaceHelper";
    public static final String XSPACE_PACKAGE = "com.vivo.xspace";
    public static final Uri DATA_PROVIDER_URI = Uri.parse("content://com.vivo.xspace.dataprovider");
    public static final String VERIFY_ACTIVITY = "com.vivo.xspace.OwnerVerifyActivity";
    public static final String ACTION_PROCESS_CHECK = "com.vivo.xspace.action.PROCESS_CHECK";
    public static final String ACTION_PERMISSION_DIALOG = "com.vivo.xspace.action.PERMISSION_DIALOG";
    /** The key of every boolean that the provider answers. */
    public static final String KEY_RESULT = "result";

    public static volatile boolean processKillFlag;
    public static volatile String processKillState = "";

    public static Bundle callProvider(Context context, String method, Bundle extras) {
        if (context == null) {
            return null;
        }
        try {
            return context.getContentResolver().call(DATA_PROVIDER_URI, method, null, extras);
        } catch (Exception e) {
            AppLogger.debugWithThrowable(TAG, "call " + method + " failed:", e);
            return null;
        }
    }

    public static boolean callForBoolean(Context context, String method, Bundle extras, boolean defaultValue) {
        Bundle bundle = callProvider(context, method, extras);
        return bundle != null ? bundle.getBoolean(KEY_RESULT, defaultValue) : defaultValue;
    }

    /**
     * A start from the home intent (main action with the home or launcher category) or from the
     * private-space app or this app itself passes; any other start does not.
     */
    public static boolean verifyStartSource(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && (intent.hasCategory(Intent.CATEGORY_HOME) || intent.hasCategory(Intent.CATEGORY_LAUNCHER))) {
            return true;
        }
        String caller = activity.getCallingPackage();
        boolean known = XSPACE_PACKAGE.equals(caller) || activity.getPackageName().equals(caller);
        AppLogger.debug(TAG, "verifyStartSource caller: " + caller + " passes: " + known);
        return known;
    }

    /** Asks the private-space app to verify the owner before the space shows again. */
    public static void enterXspaceVerify(Activity activity, int requestCode) {
        startVerify(activity, null, requestCode);
    }

    /**
     * Starts the owner verification for launching component; its answer comes back to the
     * activity's onActivityResult. Always true, a verification is awaited: when the verify
     * activity can't be started no answer comes and the launch stays refused.
     */
    public static boolean verifyOwnerForResult(ComponentName component, Activity activity, int requestCode) {
        startVerify(activity, component, requestCode);
        return true;
    }

    private static void startVerify(Activity activity, ComponentName component, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent().setClassName(XSPACE_PACKAGE, VERIFY_ACTIVITY);
        if (component != null) {
            intent.putExtra(Intent.EXTRA_COMPONENT_NAME, component);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "start owner verify failed:", e);
        }
    }

    public static boolean getNeedHideXSpaceWhenLock(Context context) {
        return callForBoolean(context, "method_xspace_need_hide_when_lock", null, false);
    }

    public static boolean checkXSpaceAppLaunchNeedOwnerVerify(Context context) {
        return callForBoolean(context, "method_xspace_check_need_verify_for_app_launch", null, false);
    }

    /** Whether icons show their names while the privacy name setting is on; they do by default. */
    public static boolean needShowIconName(Context context) {
        return callForBoolean(context, "method_xspace_need_show_icon_name", null, true);
    }

    public static boolean isSafeBoxUsed(Context context) {
        return callForBoolean(context, "method_xspace_safe_box_used", null, false);
    }

    public static boolean getNeedShowDockGuideExit(Context context) {
        return callForBoolean(context, "method_xspace_need_show_guide_exit", null, false);
    }

    public static boolean getNeedShowDockGuideMini(Context context, boolean defaultValue) {
        return callForBoolean(context, "method_xspace_need_show_guide_mini", null, defaultValue);
    }

    /**
     * Hands a close (exit true) or minimize click to the private-space app, which shows its dock
     * guide instead. Returns whether it took the click.
     */
    public static boolean exitXSpaceWhenClick(Context context, boolean exit) {
        Bundle extras = new Bundle();
        extras.putBoolean("exit", exit);
        return callForBoolean(context, "method_xspace_show_dock_guide", extras, false);
    }

    /** Tells the private-space app whether its launcher is showing. */
    public static void updateLauncherState(Context context, boolean showing) {
        Bundle extras = new Bundle();
        extras.putBoolean("showing", showing);
        callProvider(context, "method_xspace_update_launcher_state", extras);
    }

    public static boolean isProcessKillFlag() {
        return processKillFlag;
    }

    public static void setProcessKillFlag(boolean flag) {
        processKillFlag = flag;
    }

    public static String getProcessKillState() {
        return processKillState;
    }

    public static void setProcessKillState(String state) {
        processKillState = state;
    }

    /** Opens the private-space app's page that lists the processes it is about to end. */
    public static void launchProcessCheck(Context context, String state) {
        Intent intent = new Intent(ACTION_PROCESS_CHECK).setPackage(XSPACE_PACKAGE)
                .putExtra("state", state).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "launchProcessCheck failed:", e);
        }
    }

    /**
     * Outside the overview, opens the private-space app's permission dialog when it asks for one.
     * Returns whether the dialog was opened.
     */
    public static boolean launchPermissionDialog(Activity activity, boolean overview) {
        if (activity == null || overview
                || !callForBoolean(activity, "method_xspace_need_permission_dialog", null, false)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(ACTION_PERMISSION_DIALOG).setPackage(XSPACE_PACKAGE));
            return true;
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "launchPermissionDialog failed:", e);
            return false;
        }
    }

    /** The space's own wallpaper, as the private-space app hands it over; null when it has none. */
    public static Bitmap getXSpaceWallpaperBitmap(Context context) {
        Bundle bundle = callProvider(context, "method_xspace_change_wallpaper", null);
        ParcelFileDescriptor pfd = bundle != null ? (ParcelFileDescriptor) bundle.getParcelable("wallpaper") : null;
        if (pfd == null) {
            return null;
        }
        try (ParcelFileDescriptor file = pfd) {
            return BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "getXSpaceWallpaperBitmap failed:", e);
            return null;
        }
    }

    /** Asks the private-space app to move the app with this uid out of the space. */
    public static boolean handleAppMoveOut(Context context, int uid) {
        Bundle extras = new Bundle();
        extras.putInt("uid", uid);
        return callForBoolean(context, "method_xspace_app_move_out", extras, false);
    }

    /** -1 when the package is not installed for that user. */
    public static int getPkgUid(String packageName, int userId) {
        try {
            return LauncherApplication.getInstance().getPackageManager().getPackageUidAsUser(packageName, userId);
        } catch (Exception e) {
            AppLogger.debug(TAG, "getPkgUid " + packageName + ": " + e);
            return -1;
        }
    }

    public static int getCurrentUserId() {
        return UserHandle.myUserId();
    }
}
