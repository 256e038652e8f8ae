package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.MainThreadInitializedObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Which key areas of the gesture bar (by index) are switched off; a gesture started in one of
 * them does nothing.
 */
public class GestureBarStateManager {
    public static final MainThreadInitializedObject<GestureBarStateManager> INSTANCE =
            new MainThreadInitializedObject<>(GestureBarStateManager::new);

    private final Set<Integer> mDisabledAreas = new HashSet<>();

    private GestureBarStateManager(Context context) {
    }

    public synchronized void setGestureDisabled(int keyAreaIndex, boolean disabled) {
        if (disabled) {
            mDisabledAreas.add(keyAreaIndex);
        } else {
            mDisabledAreas.remove(keyAreaIndex);
        }
    }

    public synchronized boolean isGestureDisabled(int keyAreaIndex) {
        return mDisabledAreas.contains(keyAreaIndex);
    }
}
