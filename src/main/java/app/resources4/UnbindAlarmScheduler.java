/*
 * Schedules and cancels a one-shot broadcast alarm that fires 1800000 ms, or 30 minutes, after
 * scheduling. The AlarmManager is cached in a static field the first time an alarm is scheduled,
 * so cancelling before any alarm has been scheduled does nothing.
 */
package app.resources4;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.log2.AppLogger;

public class UnbindAlarmScheduler {
    public static AlarmManager alarmManager = null;

    public static void cancelUnbindAlarm(Context context) {
        if (alarmManager != null) {
            AppLogger.debug("VSUnBindXspaceServiceAlarmManager", "cancel unbind alarm");
            // Cancelling works because createUnbindIntent rebuilds a PendingIntent with the same
            // action, package, request code and flags as the scheduled one, so the two match.
            PendingIntent intent = createUnbindIntent(context);
            alarmManager.cancel(intent);
        }
    }

    public static void scheduleUnbindAlarm(Context context) {
        AppLogger.debug("VSUnBindXspaceServiceAlarmManager", "start unbind alarm");
        PendingIntent intent = createUnbindIntent(context);
        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService("alarm");
        }
        // Scheduling again with the matching PendingIntent replaces the pending alarm instead of
        // adding a second one.
        alarmManager.set(1, System.currentTimeMillis() + 1800000, intent);
    }

    public static PendingIntent createUnbindIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction("launcher.action.ALARM_UNBIND_XSPACE_SERVICE_ACTION");
        intent.setPackage("com.bbk.launcher2");
        return PendingIntent.getBroadcast(context, 1000, intent, 201326592);
    }
}
