package vgc.config;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The device's customization values (VGC), read from the ro.vivo.vgc.* system properties that
 * VgcActivation's flag belongs to; list values are comma-separated.
 */
public final class VgcConfigStore {
    private static final VgcConfigStore INSTANCE = new VgcConfigStore();

    public static VgcConfigStore getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defaultValue) {
        return SystemProperties.get("ro.vivo.vgc." + key, defaultValue);
    }

    public List<String> getStringList(String key, List<String> defaultValue) {
        String value = getString(key, "");
        return TextUtils.isEmpty(value) ? defaultValue : Arrays.asList(value.split(","));
    }
}
