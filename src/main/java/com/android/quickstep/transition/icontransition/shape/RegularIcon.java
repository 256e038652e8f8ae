package com.android.quickstep.transition.icontransition.shape;

import android.graphics.Rect;
import android.graphics.RectF;

import com.android.quickstep.transition.icontransition.FloatingIconTransitionInfo;

/**
 * A regular (square) icon: the icon bitmap covers the window's width, centred on it, clipped to
 * the round rect of the real icon inside the bitmap, and fades in over the window as the window
 * nears the icon (out again when the window opens from it).
 */
public class RegularIcon implements IIconShape {
    protected final FloatingIconTransitionInfo mInfo = new FloatingIconTransitionInfo();
    protected float mIconSourceWidth;
    protected float mIconSourceHeight;
    protected final Rect mOriginIconRealBound = new Rect();

    @Override
    public void updateSizeInfo(float windowSourceWidth, float windowSourceHeight,
            float iconSourceWidth, float iconSourceHeight, Rect originIconRealBound) {
        mIconSourceWidth = iconSourceWidth;
        mIconSourceHeight = iconSourceHeight;
        if (originIconRealBound != null) {
            mOriginIconRealBound.set(originIconRealBound);
        } else {
            mOriginIconRealBound.set(0, 0, (int) iconSourceWidth, (int) iconSourceHeight);
        }
    }

    /** 0 before startTransedProgress, rising to 1 at the end (falling, when opening). */
    protected static float iconAlpha(boolean isEnter, float progress, float startTransedProgress) {
        float t = startTransedProgress >= 1f ? 1f
                : (progress - startTransedProgress) / (1f - startTransedProgress);
        t = Math.max(0f, Math.min(1f, t));
        return isEnter ? t : 1f - t;
    }

    @Override
    public FloatingIconTransitionInfo transit(boolean isEnter, float progress,
            float startTransedProgress, RectF currentModelBounds, float currentDrawableScale) {
        FloatingIconTransitionInfo info = mInfo.reset();
        if (currentModelBounds == null || mIconSourceWidth <= 0 || mIconSourceHeight <= 0) {
            return info;
        }
        float width = currentModelBounds.width() * currentDrawableScale;
        float height = width * mIconSourceHeight / mIconSourceWidth;
        float cx = currentModelBounds.centerX();
        float cy = currentModelBounds.centerY();
        info.bounds.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        info.sourceBounds.set(0, 0, (int) mIconSourceWidth, (int) mIconSourceHeight);
        float scale = width / mIconSourceWidth;
        info.insets.set(mOriginIconRealBound.left * scale, mOriginIconRealBound.top * scale,
                (mIconSourceWidth - mOriginIconRealBound.right) * scale,
                (mIconSourceHeight - mOriginIconRealBound.bottom) * scale);
        info.radius = clipRadius(info);
        info.alpha = iconAlpha(isEnter, progress, startTransedProgress);
        return info;
    }

    /** The corner of the clip: a quarter of the real icon's side. */
    protected float clipRadius(FloatingIconTransitionInfo info) {
        float side = Math.min(info.bounds.width() - info.insets.left - info.insets.right,
                info.bounds.height() - info.insets.top - info.insets.bottom);
        return Math.max(0f, side) / 4f;
    }
}
