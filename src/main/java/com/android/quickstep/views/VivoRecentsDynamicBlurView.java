/*
 * Gives recents a variant of the dynamic blur view whose scrim color and alpha multiplier come
 * from BlurParamProvider once at class load, replacing the black color and the day/night ceilings.
 */
package com.android.quickstep.views;

import android.content.Context;

import com.android.quickstep.gesture.animparam.BlurParamProvider;

public class VivoRecentsDynamicBlurView extends VivoDynamicBlurView {
    private static final int SCRIM_COLOR = BlurParamProvider.INSTANCE.getBlurForegroundColor();
    private static final float SCRIM_ALPHA = BlurParamProvider.INSTANCE.getBlurForegroundColorAlpha();

    public VivoRecentsDynamicBlurView(Context context) {
        super(context);
        mScrim.setColor(SCRIM_COLOR);
    }

    @Override
    public void setVivoBlurRadius(float vivoBlurRadius) {
        final float multiplier = SCRIM_ALPHA;
        // Example: a multiplier of 0.5 with radius 1 gives (int)127.5 = 127.
        mScrim.setAlpha((int) (multiplier * vivoBlurRadius * 255));
        mVivoBlurRadius = vivoBlurRadius;
        super.setBlurRadius(mVivoBlurRadius);
    }
}
