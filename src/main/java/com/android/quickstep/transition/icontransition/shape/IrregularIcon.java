package com.android.quickstep.transition.icontransition.shape;

import com.android.quickstep.transition.icontransition.FloatingIconTransitionInfo;

/**
 * An irregular icon (its own outline): placed as a regular one, but drawn whole, with no rounded
 * clip, since its transparent parts already give its shape.
 */
public class IrregularIcon extends RegularIcon {
    @Override
    protected float clipRadius(FloatingIconTransitionInfo info) {
        info.insets.setEmpty();
        return 0f;
    }
}
