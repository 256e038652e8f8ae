/*
 * Records that a user switch or a move to the background has happened by setting a shared flag
 * when either broadcast arrives. register and unregister attach this receiver to a context and
 * detach it. onReceive logs the action together with the current user id, then sets userSwitched.
 */
package app.receivers;

import app.launcher.util.LauncherComponents;

import app.windowmanager.UserHandleReflection;

import app.log2.AppLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class UserSwitchedReceiver extends BroadcastReceiver {
    public static UserSwitchedReceiver instance;
    /**
     * Set to true by every broadcast received; nothing in this class sets it back to false.
     */
    public static Boolean userSwitched = false;

    /**
     * Creates the receiver on the first call, and later calls return that same object.
     */
    public static UserSwitchedReceiver getInstance() {
        if (instance == null) {
            synchronized (UserSwitchedReceiver.class) {
                instance = new UserSwitchedReceiver();
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.warnTagged("Launcher.UserSwitchedReceiver",
                LauncherComponents.USER_KEY,
                "action: " + action + ",currentUser=" + UserHandleReflection.getMyUserId());
        UserSwitchedReceiver.userSwitched = true;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.USER_SWITCHED");
        filter.addAction("android.intent.action.USER_BACKGROUND");
        // Registers this object itself for both actions.
        context.registerReceiver(this, filter, 2);
    }

    public void unregister(Context context) {
        // Exceptions, such as unregistering a receiver that was never registered, are logged and
        // not rethrown.
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            AppLogger.warnWithThrowable("Launcher.UserSwitchedReceiver",
                    "unregister broadcast error e: ", e);
        }
    }
}
