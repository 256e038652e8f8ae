package com.android.quickstep.utils;

import android.content.Context;

import com.vivo.framework.themeicon.ThemeIconManager;

/** The theme's icon corner level (0 to 3, -1 for none), for the corners of task cards. */
public class ThemeIconManagerWrapper {
    private static ThemeIconManagerWrapper sInstance;

    public static synchronized ThemeIconManagerWrapper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeIconManagerWrapper();
        }
        return sInstance;
    }

    public int getFilletLevel() {
        return ThemeIconManager.getInstance().getSystemFilletLevel();
    }
}
