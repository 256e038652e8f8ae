package com.android.launcher3;

import android.graphics.Point;

import com.android.launcher3.util.MainThreadInitializedObject;

import app.feature.LauncherEnvironment;

/**
 * The launcher's device-wide sizes that don't change with the window. defaultWallpaperSize is the
 * wallpaper size the launcher asks for: two screens wide, one screen high, so the wallpaper can
 * scroll with the pages.
 */
public class InvariantDeviceProfile {
    public static final MainThreadInitializedObject<InvariantDeviceProfile> INSTANCE =
            new MainThreadInitializedObject<>(context -> new InvariantDeviceProfile());

    public final Point defaultWallpaperSize;

    private InvariantDeviceProfile() {
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        defaultWallpaperSize = new Point(env.getScreenWidth() * 2, env.getScreenHeight());
    }
}
