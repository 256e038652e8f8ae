package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Resource lookups by name and the global-theme switch. An app turns the global theme on with the
 * meta-data entry torviria.global.theme = true; the kit then takes the theme's named resources
 * (and its own system-styled widgets) instead of its defaults.
 */
public class ResourceUtils2 {

    public static int getIdentifier(Context context, String name, String type, String packageName) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static boolean isGlobalTheme(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.getBoolean("torviria.global.theme", false);
        } catch (Exception e) {
            LogUtils2.e("ResourceUtils2", "isGlobalTheme error = ", e);
            return false;
        }
    }

    /**
     * Under the global theme, the named resource when it exists; else resId.
     */
    public static int getGlobalIdentifier(Context context, int resId, boolean globalTheme, String name, String type, String packageName) {
        if (globalTheme) {
            int id = getIdentifier(context, name, type, packageName);
            if (id != 0) {
                return id;
            }
        }
        return resId;
    }
}
