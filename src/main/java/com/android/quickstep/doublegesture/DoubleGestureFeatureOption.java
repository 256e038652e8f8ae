package com.android.quickstep.doublegesture;

/**
 * Whether the phone has a second gesture bar on another edge. This launcher runs on phones with
 * one gesture bar, so the option is off.
 */
public final class DoubleGestureFeatureOption {
    public static final boolean ENABLED = false;

    private DoubleGestureFeatureOption() {
    }
}
