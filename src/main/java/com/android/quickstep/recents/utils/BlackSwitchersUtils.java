package com.android.quickstep.recents.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.launcher3.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list (such as the switches hidden from the control centre) from the phone's unified
 * configuration provider.
 */
public final class BlackSwitchersUtils {
    private static final String TAG = "BlackSwitchersUtils";

    private BlackSwitchersUtils() {
    }

    /**
     * The entries the provider at uriString holds for the module and versions, one a row; null
     * when the provider is missing or answers nothing, so the caller falls back to its own list.
     */
    public static List<String> getConfig(Context context, String uriString, String moduleName,
            String systemVersion, String version) {
        String[] args = {moduleName, systemVersion, version};
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(uriString), null, null,
                args, null)) {
            if (cursor == null) {
                return null;
            }
            List<String> entries = new ArrayList<>();
            while (cursor.moveToNext()) {
                entries.add(cursor.getString(0));
            }
            return entries.isEmpty() ? null : entries;
        } catch (RuntimeException e) {
            LogUtils.w(TAG, "getConfig: " + uriString + " " + e);
            return null;
        }
    }
}
