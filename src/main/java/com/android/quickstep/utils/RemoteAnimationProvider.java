package com.android.quickstep.utils;

import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

/** Layers of the windows of a remote animation. */
public final class RemoteAnimationProvider {
    /** Lifts the boosted windows above every other window of the animation. */
    private static final int Z_BOOST_BASE = 800570000;

    private RemoteAnimationProvider() {
    }

    /**
     * The layer of the window: its order among the animation's windows, lifted above the others
     * when its mode (opening or closing) is the boosted one.
     */
    public static int getLayer(RemoteAnimationTargetCompat target, int boostModeTarget) {
        return target.mode == boostModeTarget
                ? Z_BOOST_BASE + target.prefixOrderIndex : target.prefixOrderIndex;
    }
}
