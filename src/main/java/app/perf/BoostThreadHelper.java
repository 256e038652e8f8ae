/*
 * Reads the product solution property once, when the class loads, into two equal flags.
 * boostRunnable logs the id of the thread running it and then sends a fixed argument, joined with
 * that thread id, to a vendor daemon service through runShellCommand. runShellCommand only logs
 * the outcome, whether the call succeeds or fails.
 */
package app.perf;

import android.os.Process;
import android.os.ServiceManager;

import com.android.launcher3.util.LogUtils;
import com.vivo.services.daemon.VivoDmServiceProxy;

import app.services.SystemPropertyReader;

public class BoostThreadHelper {
    private static final String TAG = "BoostThreadHelper";
    /**
     * Starts at the int default 0; getBoostLevel only reads it.
     */
    public static int boostLevel;
    public static final boolean qcomFlag;
    public static final boolean isQcom;

    static {
        // Falls back to "unknown" when the property is missing, which leaves both flags false.
        String type = SystemPropertyReader.getProperty("ro.vivo.product.solution", "unknown");
        qcomFlag = "QCOM".equals(type);
        isQcom = qcomFlag;
    }

    /**
     * Process.myTid() is the id of whichever thread runs this, so the command refers to that
     * thread and not to the one that created the runnable.
     */
    public static Runnable boostRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(BoostThreadHelper.TAG,
                    "boost RSC_SVP:" + Process.myTid());
            runBoostCommand("dQFDoBRdrMhRrWlbZ9jKMzRiW0sSqlQl/yc3xgi0cXhX7reeyQNN752ZHGdTGpEH3estAx/CL2H5XcwjOj66mzQ"
                            + "fF5WrsLRo9bZcXNs53liTzmczQVKvYnciHXxeBVSvdoowHsjG59WsBpJZNbBlFvtD4sPSgRcYzQW7QBLlvmdPezoc"
                            + "feFI261KFOj0JiMU3LWOzuZ4mFKORf6liP5H9hD6+021Y8TVQ0y/tnGO1bApv3QzRYWC4iVyzVf9NwZiXjQ1vak"
                            + "MCXZcUDudol0eBExsMktwZWEocb+Pvig8hl2EuexqGiN/OBT/yCAFP/uuI0/BGFJozA+AqN13QqIJR"
                            + "Q==?" + Process.myTid());
        }

    };

    public static void runBoostCommand(String str) {
        runShellCommand(str);
    }

    public static int getBoostLevel() {
        return BoostThreadHelper.boostLevel;
    }

    public static void runShellCommand(String str) {
        // AIDL asInterface returns null for a null binder, which covers a service that is not
        // registered.
        VivoDmServiceProxy proxy = VivoDmServiceProxy.asInterface(ServiceManager.getService("vivo_daemon.service"));
        if (proxy != null) {
            // Errors from the remote call are logged and swallowed, so callers never see an
            // exception.
            try {
                LogUtils.i(TAG, "run shell sync cmd sucess, result "
                        + proxy.runShell(str));
            } catch (Exception ex) {
                LogUtils.e(TAG, "run shell cmd failed!", ex);
            }
        } else {
            LogUtils.e(TAG, "Cannot connect to the vivo_daemon.service");
        }
    }

}
