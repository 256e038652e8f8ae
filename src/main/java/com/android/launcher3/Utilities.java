package com.android.launcher3;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.android.launcher3.util.LogUtils;
import com.vivo.privacylauncher.LauncherApplication;

import java.util.List;

/**
 * Small helpers the gesture and recents code share.
 */
public final class Utilities {
    private static final String TAG = "Utilities";

    private Utilities() {
    }

    /** Where current lies between min (0) and max (1); not clamped. */
    public static float getProgress(float current, float min, float max) {
        return Math.abs(current - min) / Math.abs(max - min);
    }

    public static float squaredHypot(float x, float y) {
        return x * x + y * y;
    }

    /** Posts r as an asynchronous message, so a sync barrier (a pending frame) does not hold it. */
    public static void postAsyncCallback(Handler handler, Runnable r) {
        Message msg = Message.obtain(handler, r);
        msg.setAsynchronous(true);
        handler.sendMessage(msg);
    }

    /** Posts r as an ordinary message, behind any sync barrier. */
    public static void postAsyncCallbackNormal(Handler handler, Runnable r) {
        handler.post(r);
    }

    /** Opens the home screen with the HOME intent; noAnimation skips the window animation. */
    public static void goHomeWithoutVibrate(boolean noAnimation) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(LauncherApplication.getInstance().getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (noAnimation) {
            home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        LauncherApplication.getInstance().startActivity(home);
    }

    /** A short tick on the vibrator, as a button gives when it is checked. */
    public static void performHapticFeedback(Context context) {
        Vibrator vibrator = context.getSystemService(Vibrator.class);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
        }
    }

    /** The activity on top of the foreground task, or null when there is none. */
    public static ComponentName getTopActivityComponent() {
        ActivityManager am = LauncherApplication.getInstance().getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtils.w(TAG, "receiver was not registered: " + receiver);
        }
    }
}
