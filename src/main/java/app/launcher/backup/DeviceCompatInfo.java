/*
 * Describes the device a launcher backup comes from or is restored onto: its form-factor code,
 * Android release and API level, ROM version, a fixed launcher version, product model and a
 * classic-style flag. The no-argument constructor fills the fields from the running device. The
 * string constructor does the same, then overwrites the fields with values from JSON in the shape
 * that toJson writes. getDeviceTypeName turns the stored form-factor code back into a name.
 */
package app.launcher.backup;

import app.services.SystemPropertyReader;

import app.log2.AppLogger;

import android.os.Build;

import com.android.quickstep.vivo.VersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCompatInfo {

    /**
     * Form-factor code set by detectDeviceType: 0 phone, 1 foldable, 10 flip, 11 tablet.
     */
    public int deviceType;
    public String androidVersion;
    public String romVersion;
    public int launcherVersion;
    public String productName;
    public int systemVersion;
    /**
     * Starts at -1. The no-argument constructor finishes with 0, while the JSON constructor keeps
     * -1 unless the JSON carries this key.
     */
    public int hasClassicsStyle;

    public DeviceCompatInfo() {
        deviceType = 0;
        androidVersion = "";
        romVersion = "";
        launcherVersion = 0;
        productName = "";
        systemVersion = 0;
        hasClassicsStyle = -1;
        loadDeviceInfo();
        hasClassicsStyle = 0;
    }

    public DeviceCompatInfo(String json) {
        deviceType = 0;
        androidVersion = "";
        romVersion = "";
        launcherVersion = 0;
        productName = "";
        systemVersion = 0;
        hasClassicsStyle = -1;
        // Live device values are loaded first, so each key read before a failure replaces them and
        // the later fields keep the local device's values. A missing required key throws
        // JSONException, which is only printed and leaves that mix in place.
        loadDeviceInfo();
        try {
            JSONObject root = new JSONObject(json);
            deviceType = root.getInt("deviceType");
            systemVersion = root.getInt("systemVersion");
            androidVersion = root.getString("androidVersion");
            romVersion = root.getString("romVersion");
            launcherVersion = root.getInt("launcherVersion");
            productName = root.getString("productName");
            if (root.has("hasClassicsStyle")) {
                hasClassicsStyle = root.getInt("hasClassicsStyle");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls a static getDeviceType method through reflection. If the class or method is absent or
     * the call fails, the type falls back to "phone". For example, "tablet" maps to 11 and any
     * unrecognised string maps to 0.
     */
    public int detectDeviceType() {
        String deviceTypeStr;
        try {
            deviceTypeStr = (String) Class.forName("android.util.FtDeviceInfo")
                    .getMethod("getDeviceType").invoke(null);
        } catch (Exception e) {
            AppLogger.debug("DeviceCompatInfo", "getDeviceType Exception: " + e);
            deviceTypeStr = "phone";
        }
        AppLogger.debug("DeviceCompatInfo", "getDeviceType: type = " + deviceTypeStr);
        if ("foldable".equals(deviceTypeStr)) {
            return 1;
        }
        if ("tablet".equals(deviceTypeStr)) {
            return 11;
        }
        return "flip".equals(deviceTypeStr) ? 10 : 0;
    }

    /**
     * Any code outside the four known values is reported as "phone", the same as 0.
     */
    public String getDeviceTypeName() {
        switch (deviceType) {
            case 0:
                return "phone";
            case 10:
                return "flip";
            case 11:
                return "tablet";
            case 1:
                return "foldable";
            default:
                return "phone";
        }
    }

    /**
     * Final, so a subclass cannot override a method that both constructors call before the object
     * is fully built.
     */
    public final void loadDeviceInfo() {
        deviceType = detectDeviceType();
        androidVersion = Build.VERSION.RELEASE;
        romVersion = String.valueOf(VersionUtils.getRomVersion());
        launcherVersion = 20001130;
        productName = SystemPropertyReader.getProperty("ro.vivo.product.model", "");
        systemVersion = Build.VERSION.SDK_INT;
    }

    public String toJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("deviceType", deviceType);
            root.put("systemVersion", systemVersion);
            root.put("androidVersion", androidVersion);
            root.put("romVersion", romVersion);
            root.put("launcherVersion", launcherVersion);
            root.put("productName", productName);
            root.put("hasClassicsStyle", hasClassicsStyle);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return root.toString();
    }
}
