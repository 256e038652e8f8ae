// Stand-in for the device maker's framework build information android.os.FtBuild: reads the
// system properties that describe the ROM, the OS and the product.
package android.os;

public final class FtBuild {
    private FtBuild() {
    }

    /** The number in ro.vivo.rom.version ("rom_14.0" gives 14), 0 when unset or unreadable. */
    public static float getRomVersion() {
        String rom = SystemProperties.get("ro.vivo.rom.version", "");
        try {
            return Float.parseFloat(rom.substring(rom.indexOf('_') + 1));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static String getProductName() {
        return SystemProperties.get("ro.vivo.product.model", Build.MODEL);
    }

    public static String getOsName() {
        return SystemProperties.get("ro.vivo.os.name", "");
    }

    /** The OS version ("13.0"), null when unset. */
    public static String getOsVersion() {
        String version = SystemProperties.get("ro.vivo.os.version", "");
        return version.isEmpty() ? null : version;
    }

    /** The OS version the device first shipped with, empty when unset. */
    public static String getFirstOsVersion() {
        return SystemProperties.get("ro.vivo.os.version.first", "");
    }
}
