package com.android.quickstep;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.function.BiPredicate;

/**
 * Tracks the launcher activity for the gesture code.
 */
public class VivoLauncherTracker implements ActivityControlHelper.ActivityInitListener {
    private final BiPredicate<VirtualSystemLauncher, Boolean> mOnInitListener;

    public VivoLauncherTracker(BiPredicate<VirtualSystemLauncher, Boolean> onInitListener) {
        mOnInitListener = onInitListener;
    }

    /** The launcher activity now created, or null. */
    public static VirtualSystemLauncher getCurrentActivity() {
        return VirtualSystemLauncher.getLauncher();
    }
}
