package com.android.quickstep.recents.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.quickstep.recents.layoutalg.TaskLayoutState;

/**
 * The user's choices for recents, kept in the app's preferences: the layout of the task cards
 * (TaskLayoutState.LAYOUT_MODE_PAGE or LAYOUT_MODE_GRID).
 */
public class RecentsPreferences {
    private static final String PREFS_NAME = "recents_preferences";
    private static final String KEY_LAYOUT_MODE = "layout_mode";
    private static RecentsPreferences sInstance;

    private final SharedPreferences mPrefs;

    private RecentsPreferences(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized RecentsPreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RecentsPreferences(context.getApplicationContext());
        }
        return sInstance;
    }

    public int getLayoutMode() {
        return mPrefs.getInt(KEY_LAYOUT_MODE, TaskLayoutState.LAYOUT_MODE_PAGE);
    }

    public void setLayoutMode(int layoutMode) {
        mPrefs.edit().putInt(KEY_LAYOUT_MODE, layoutMode).apply();
    }
}
