/*
 * Turns two known launcher components on or off in answer to a custom broadcast. register creates
 * a single static instance and registers it for that one action, with a permission that senders
 * must hold. onReceive reads the package, class and switch extras and builds a ComponentName. If
 * the name matches either known component, RemoveAppManager marks it installed when the switch is
 * 1 and uninstalls it for any other value. Any other component is ignored.
 */
package launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.launcher.util.LauncherComponents;

import app.log2.AppLogger;

import app.resources4.RemoveAppManager;

import com.vivo.privacylauncher.LauncherApplication;

public class InteractSwitchReceiver extends BroadcastReceiver {

    private static final String TAG = "InteractSwitchManager";

    private static final String ACTION = "launcher.action.CHANGE_INTERACT_SWITCH";

    private static final String PACKAGE_NAME = "packageName";

    private static final String CLASS_NAME = "className";

    private static final String SWITCH_VALUE = "switch_value";

    /**
     * This field is also the registration guard: once it is set, register does nothing, so
     * repeated calls never register the receiver twice.
     */
    public static InteractSwitchReceiver instance;

    public static void register(Context context) {
        AppLogger.debug(TAG, "registerReceiver");
        if (instance == null) {
            instance = new InteractSwitchReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION);
            // The receiver is exported so other apps can send the action, but only broadcasts from
            // holders of the named permission are delivered; the null handler makes onReceive run
            // on the main thread.
            context.registerReceiver(instance, filter, "com.vivo.privacylauncher.permission.CHANGE_ICONS", null, Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.debug(TAG, "onReceive");
        String action = intent.getAction();
        if (ACTION.equals(action)) {
            String packageName = "";
            String className = "";
            // The default of 1 means that a missing switch_value extra turns the component on.
            int isOpen = 1;
            try {
                packageName = intent.getStringExtra(PACKAGE_NAME);
                className = intent.getStringExtra(CLASS_NAME);
                isOpen = intent.getIntExtra(SWITCH_VALUE, 1);
            } catch (Exception e) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.errorWithThrowable(TAG, "error", e);
                }
            }
            // getStringExtra returns null for a missing extra, and TextUtils.isEmpty treats null
            // the same as an empty string.
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                // Trimming happens after the emptiness check, so a name of only spaces passes the
                // check and becomes empty here.
                packageName = packageName.trim();
                className = className.trim();
                ComponentName component = new ComponentName(packageName, className);
                AppLogger.debug(TAG, "onReceive component= " + component + "; isOpen= " + isOpen);
                // A new manager is built for each broadcast, from the application context.
                RemoveAppManager removeAppManager = new RemoveAppManager(LauncherApplication.getInstance());
                if (LauncherComponents.upSlideInteractionActivity.equals(component)) {
                    // Only the exact value 1 enables the component; 0 or any other value
                    // uninstalls it.
                    if (isOpen == 1) {
                        removeAppManager.onComponentInstalled(LauncherComponents.upSlideInteractionActivity);
                    } else {
                        removeAppManager.uninstallComponent(LauncherComponents.upSlideInteractionActivity, false);
                    }
                } else if (LauncherComponents.pelsaLiaEmptyActivity.equals(component)) {
                    if (isOpen == 1) {
                        removeAppManager.onComponentInstalled(LauncherComponents.pelsaLiaEmptyActivity);
                    } else {
                        removeAppManager.uninstallComponent(LauncherComponents.pelsaLiaEmptyActivity, false);
                    }
                }
            } else {
                AppLogger.debug(TAG, "packageName or className is null");
            }
        }
    }
}
