/*
 * Gets the SIM operator name for one phone slot by reflecting
 * TelephonyManager.getSimOperatorNameForPhone(int), and logs the name at debug level. A failed
 * call is logged and leaves the initial empty string as the result. A null returned by the call
 * itself passes straight through.
 */
package app.windowmanager;

import android.telephony.TelephonyManager;

import app.log2.AppLogger;

public class TelephonyManagerReflection {
    public static String getSimOperatorNameForPhone(TelephonyManager telMgr, int phoneId) {
        String pro = "";
        try {
            Class<?> cls = Class.forName("android.telephony.TelephonyManager");
            pro = (String)cls.getMethod("getSimOperatorNameForPhone", new Class[] { Integer.TYPE }).invoke(telMgr, phoneId);
            AppLogger.debug("Launcher.TelephonyManager", "getSimOperatorNameForPhone pro: " + pro);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.TelephonyManager", "getSimOperatorNameForPhone", e);
        }
        return pro;
    }
}
