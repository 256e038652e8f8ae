/*
 * Invokes two Context methods by reflection: registering a receiver for a given user, and starting
 * an activity as a given user. Each method is looked up by its exact parameter types on every
 * call. Errors are logged and swallowed rather than thrown.
 */
package app.windowmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.UserHandle;

import app.log2.AppLogger;

public class ContextReflection {
    public static Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user, IntentFilter filter, String permission, Handler scheduler, int flags) {
        try {
            Class<?> cls = Class.forName("android.content.Context");
            // Returns whatever the reflected call returns. Null comes back on failure and also
            // whenever the real call itself yields null, so null alone does not mean the lookup
            // failed.
            return (Intent) cls.getMethod("registerReceiverAsUser", BroadcastReceiver.class, UserHandle.class, IntentFilter.class, String.class, Handler.class, Integer.TYPE).invoke(context, receiver, user, filter, permission, scheduler, Integer.valueOf(flags));
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("VSContextReflection", "registerReceiverAsUser", ex);
            return null;
        }
    }

    public static void startActivityAsUser(Context context, Intent intent, UserHandle user) {
        try {
            AppLogger.debug("VSContextReflection","startActivityAsUser intent: " + intent + " user: " + user);
            Class<?> cls = Class.forName("android.content.Context");
            cls.getMethod("startActivityAsUser", Intent.class, UserHandle.class).invoke(context, intent, user);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("VSContextReflection", "startActivityAsUser exception:", ex);
        }
    }
}
