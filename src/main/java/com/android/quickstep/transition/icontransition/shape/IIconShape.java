package com.android.quickstep.transition.icontransition.shape;

import android.graphics.Rect;
import android.graphics.RectF;

import com.android.quickstep.transition.icontransition.FloatingIconTransitionInfo;

/** How the floating icon of one icon shape follows the window. */
public interface IIconShape {
    /**
     * The frame of the icon when the window stands at currentModelBounds. progress runs from 0 to
     * 1 over the animation; the icon shows from startTransedProgress on. isEnter is true when the
     * window flies into the icon (going home), false when it opens from it.
     */
    FloatingIconTransitionInfo transit(boolean isEnter, float progress, float startTransedProgress,
            RectF currentModelBounds, float currentDrawableScale);

    void updateSizeInfo(float windowSourceWidth, float windowSourceHeight, float iconSourceWidth,
            float iconSourceHeight, Rect originIconRealBound);
}
