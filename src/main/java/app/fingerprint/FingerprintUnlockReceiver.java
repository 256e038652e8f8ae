package app.fingerprint;

import app.log2.AppLogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.feature.LauncherEnvironment;

/**
 * Sets the launcher environment's allow flag when an authorized-fingerprint broadcast reports
 * success with fingerprintType 4, but only while registered.
 */
public class FingerprintUnlockReceiver extends BroadcastReceiver {

    private static final String TAG = "Launcher.VSFingerprintUnlockStateChangedReceiver";

    /**
     * Stops a second registration and skips unregistering when not registered; it is public, so
     * other code can read or change it.
     */
    public boolean registered = false;

    public void registerReceiver(Context context) {
        if (!registered) {
            AppLogger.debug(TAG, "registerReceiver: com.vivo.fingerprint.action_authorized");
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.vivo.fingerprint.action_authorized");
            // Only senders holding MANAGE_FINGERPRINT can deliver this broadcast to the receiver.
            context.registerReceiver(this, filter, "android.permission.MANAGE_FINGERPRINT", null, 2);
        }
    }

    public void unregisterReceiver(Context context) {
        AppLogger.debug(TAG, "unRegisterReceiver: com.vivo.fingerprint.action_authorized");
        if (registered) {
            // The flag is cleared before the call, so a failed unregister still leaves the
            // receiver marked unregistered.
            registered = false;
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.debugWithThrowable(TAG, " unRegisterReceiver ", e);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.vivo.fingerprint.action_authorized".equals(action)) {
            try {
                // Missing extras default to false and -1, which fail the check below and leave the
                // flag unchanged.
                boolean isFingerprintSuccess = intent.getBooleanExtra("isFingerprintSuccess", false);
                int fingerprintType = intent.getIntExtra("fingerprintType", -1);
                AppLogger.debug(TAG, "isFingerprintSuccess " + isFingerprintSuccess + " fingerprintType " + fingerprintType);
                if (isFingerprintSuccess && 4 == fingerprintType) {
                    // This class only ever sets the flag to true and never resets it.
                    LauncherEnvironment.getInstance().setAllowFlag(true);
                }
            } catch (Exception e) {
                AppLogger.error(TAG, e.toString());
            }
        }
    }
}
