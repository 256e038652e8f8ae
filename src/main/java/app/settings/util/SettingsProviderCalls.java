/*
 * Builds the content URI for the settings path under the launcher provider's authority, and
 * forwards named method calls to it through ContentResolver.call.
 */
package app.settings.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.privacylauncher.data.provider.VirtualSystemLauncherProvider;

/**
 * Shared methods and constants for calling the settings path of the launcher provider.
 */
public final class SettingsProviderCalls {

    public static final Uri SETTINGS_URI = Uri.parse(
            "content://" + VirtualSystemLauncherProvider.AUTHORITY + "/settings");

    public static Bundle callSettings(ContentResolver resolver, String method) {
        // Sends no string argument and no extras.
        return callSettingsWithArgs(resolver, method, null, null);
    }

    public static Bundle callSettingsWithArgs(ContentResolver resolver, String method,
                                              String arg, Bundle extras) {
        // Returns whatever Bundle the provider sends back, which may be null.
        return resolver.call(SETTINGS_URI, method, arg, extras);
    }
}
