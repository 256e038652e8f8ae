/*
 * Contract for the animation step of a gesture: an implementation runs the window animation
 * between two rectangles with start and end scale, alpha, corner radius and a start velocity, and
 * computes the target rectangle and corner radius for the end state. Only updateAnimParamProvider
 * has a default, which returns the provider unchanged.
 */
package com.android.quickstep.gesture.otheractivity;

import android.graphics.RectF;
import android.util.Pair;

import com.android.quickstep.gesture.animparam.AnimParamProvider;

public interface GestureAnimationStrategy {

    /**
     * 默认实现直接返回传入的 AnimParamProvider。
     *
     * @param provider 传入的 AnimParamProvider 实例
     * @return 供后续使用的 AnimParamProvider
     */
    default AnimParamProvider updateAnimParamProvider(AnimParamProvider provider) {
        return provider;
    }

    void startAnimation(
            RectF startRect,
            RectF endRect,
            float startScale,
            float endScale,
            float startAlpha,
            float endAlpha,
            float startRadius,
            float endRadius,
            float startVelocity,
            int currentZ,
            boolean isAppAnchor,
            boolean shouldRemoveAnim,
            RectF nowRectF
    );

    Pair<Boolean, RectF> calculateTargetRectF(RectF homeRectF, RectF appRectF, int deltaWidth, boolean isVideo);

    float calculateTargetRadius(float deviceRadius, boolean isMinimizedHome, boolean ratioSpecialSize, RectF rectF, RectF mMinimizedHomeBounds, float mMinimizedHomeScale);
}
