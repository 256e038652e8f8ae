/*
 * Computes, for each animation frame of an app-window transition, where the window must be drawn
 * so that it fits the animated icon model rectangle. It also computes the insets that crop the
 * window to that rectangle, plus the corner radius and alpha. updateIconType picks the regular or
 * irregular path, and updateSizeInfo or updateWindowFatter supply the sizes it relies on. Both
 * must be called before transit. Every result is written into one shared static WinTransitionInfo,
 * which each call resets and overwrites.
 */
package com.android.quickstep.transition.windowtransition;

import android.content.Context;
import android.graphics.RectF;
import android.view.animation.PathInterpolator;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.transition.iconcontroller.IconType;

public class WinTransitionHelper {
    private static final String TAG = "WinTransitionHelper";
    private static volatile WinTransitionHelper sInstance = null;
    private static final WinTransitionInfo TEMP_WIN_TRANSITION_INFO = new WinTransitionInfo();

    private Context mContext;
    private boolean mIsRegularIcon;
    private boolean mWindowIsFatterThanIcon;
    private RectF mTmpRect = new RectF();
    /**
     * Remaps alpha in the irregular, non-top path so that opacity does not follow the scale
     * linearly.
     */
    private PathInterpolator mAlphaProgressInterpolator = new PathInterpolator(0.48f, 0.05f, 0.83f, 0.82f);

    private float mWindowIconSizeRatio;
    private float mWindowSourceWidth;
    private float mWindowSourceHeight;
    private float mIconSourceWidth;
    private float mIconSourceHeight;

    private WinTransitionHelper(Context context) {
        mContext = context;
    }

    public static WinTransitionHelper getInstance(Context context){
        if (sInstance == null) {
            synchronized (WinTransitionHelper.class) {
                if (sInstance == null) {
                    // Only the first caller's context is kept, as its application context. Later
                    // context arguments are ignored.
                    sInstance = new WinTransitionHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private void transitWithIrregularIcon(boolean fromTop, RectF currentModelBounds, float currentRadius, float alpha) {
        mTmpRect.set(currentModelBounds);

        if (!fromTop) {
            // Scales the model rectangle about its centre by alpha. At alpha 0.5 a 200x100
            // rectangle becomes 100x50 with the same centre.
            mTmpRect.left = currentModelBounds.centerX() - currentModelBounds.width() / 2 * (alpha);
            mTmpRect.right = currentModelBounds.centerX() + currentModelBounds.width() / 2 * (alpha);
            mTmpRect.top = currentModelBounds.centerY() - currentModelBounds.height() / 2 * (alpha);
            mTmpRect.bottom = currentModelBounds.centerY() + currentModelBounds.height() / 2 * (alpha);

            // Alpha is interpolated only strictly inside (0.005, 1). Values below 0.005 snap to 0
            // and values above 1 clamp to 1.
            if (alpha > 0.005f && alpha < 1f) {
                alpha = mAlphaProgressInterpolator.getInterpolation(alpha);
            }
            if (alpha < 0.005f) {
                alpha = 0f;
            }
            if (alpha > 1f) {
                alpha = 1f;
            }
        } else {
            // Each side moves inward by a quarter of the size times (1 - alpha). At alpha 0 the
            // rectangle is half size about the centre, and at alpha 1 it is the full model
            // rectangle.
            mTmpRect.right = currentModelBounds.right - 0.25f * currentModelBounds.width() * (1 - (alpha));
            mTmpRect.left = currentModelBounds.left + 0.25f * currentModelBounds.width() * (1 - (alpha));
            mTmpRect.bottom = currentModelBounds.bottom - 0.25f * currentModelBounds.height() * (1 - (alpha));
            mTmpRect.top = currentModelBounds.top + 0.25f * currentModelBounds.height() * (1 - (alpha));
        }

        final WinTransitionInfo info = TEMP_WIN_TRANSITION_INFO;
        info.bounds.left = mTmpRect.left;
        info.bounds.top = mTmpRect.top;
        info.bounds.right = mTmpRect.right;
        // Widths match, and the height is stretched to the window aspect ratio. The excess below
        // the model becomes the bottom inset, in window pixels in insets and in screen pixels in
        // realInsets.
        info.bounds.bottom = mTmpRect.top + mWindowSourceHeight / mWindowSourceWidth * mTmpRect.width();

        final float deltaHeight = info.bounds.height() - mTmpRect.height();
        info.insets.left = 0;
        info.insets.top = 0;
        info.insets.right = 0;
        info.insets.bottom = mWindowSourceHeight / info.bounds.height() * deltaHeight;

        info.realInsets.left = 0;
        info.realInsets.top = 0;
        info.realInsets.right = 0;
        info.realInsets.bottom = deltaHeight;

        // Unlike the regular path, this radius is scaled by window width over drawn width, then
        // capped at half the window width.
        info.radius = Math.min(currentRadius * (mWindowSourceWidth / info.bounds.width()),
                mWindowSourceWidth / 2);
        info.alpha = (alpha);
    }

    private void transitWithRegularIcon(RectF currentModelBounds, float currentRadius, float alpha){
        // A window wider in aspect than the icon is fitted by height and centred, and the overflow
        // is cropped equally from left and right. Otherwise it is fitted by width and cropped at
        // the bottom.
        if (mWindowIsFatterThanIcon) {
            TEMP_WIN_TRANSITION_INFO.bounds.left = currentModelBounds.centerX()
                    - mWindowSourceWidth / mWindowSourceHeight * currentModelBounds.height() / 2;
            TEMP_WIN_TRANSITION_INFO.bounds.top = currentModelBounds.top;
            TEMP_WIN_TRANSITION_INFO.bounds.right = currentModelBounds.centerX()
                    + mWindowSourceWidth / mWindowSourceHeight * currentModelBounds.height() / 2;
            TEMP_WIN_TRANSITION_INFO.bounds.bottom = currentModelBounds.bottom;

            // Example: a 2400x1080 window on a 100x100 model gives a width of 222.2, so each side
            // overflows by 61.1. In window pixels that is 2400/222.2*61.1, which is about 660.
            float deltaWidth = (TEMP_WIN_TRANSITION_INFO.bounds.width()
                    - currentModelBounds.width()) / 2;

            TEMP_WIN_TRANSITION_INFO.insets.left = mWindowSourceWidth / TEMP_WIN_TRANSITION_INFO.bounds.width() * deltaWidth;
            TEMP_WIN_TRANSITION_INFO.insets.top = 0;
            TEMP_WIN_TRANSITION_INFO.insets.right = mWindowSourceWidth / TEMP_WIN_TRANSITION_INFO.bounds.width() * deltaWidth;
            TEMP_WIN_TRANSITION_INFO.insets.bottom = 0;

            TEMP_WIN_TRANSITION_INFO.realInsets.left = deltaWidth;
            TEMP_WIN_TRANSITION_INFO.realInsets.top = 0;
            TEMP_WIN_TRANSITION_INFO.realInsets.right = deltaWidth;
            TEMP_WIN_TRANSITION_INFO.realInsets.bottom = 0;
        } else {
            final WinTransitionInfo info = TEMP_WIN_TRANSITION_INFO;
            info.bounds.left = currentModelBounds.left;
            info.bounds.top = currentModelBounds.top;
            info.bounds.right = currentModelBounds.right;
            info.bounds.bottom = currentModelBounds.top + mWindowSourceHeight / mWindowSourceWidth * currentModelBounds.width();

            final float deltaHeight = info.bounds.height() - currentModelBounds.height();
            info.insets.left = 0;
            info.insets.top = 0;
            info.insets.right = 0;
            info.insets.bottom = mWindowSourceHeight / info.bounds.height() * deltaHeight;

            info.realInsets.left = 0;
            info.realInsets.top = 0;
            info.realInsets.right = 0;
            info.realInsets.bottom = deltaHeight;
        }
        final WinTransitionInfo info = TEMP_WIN_TRANSITION_INFO;
        // Here the radius is not rescaled, only capped at half the window width.
        info.radius = Math.min(currentRadius, mWindowSourceWidth / 2);
        info.alpha = (alpha);
    }

    public WinTransitionInfo transit(boolean fromTop, RectF currentModelBounds, float currentRadius,
            float alpha){

        if (currentModelBounds == null) {
            LogUtils.i(TAG, "transit: currentModelBounds is null");
            return TEMP_WIN_TRANSITION_INFO;
        }

        // Cleared first, because each path writes only its own fields.
        TEMP_WIN_TRANSITION_INFO.reset();

        // mIsRegularIcon starts false, so the irregular path runs until updateIconType sets a
        // regular type.
        if (mIsRegularIcon)
            transitWithRegularIcon(currentModelBounds, currentRadius, alpha);
        else
            transitWithIrregularIcon(fromTop, currentModelBounds, currentRadius, alpha);

        return TEMP_WIN_TRANSITION_INFO;
    }

    public void updateIconType(IconType targetIconType) {
        // Any type not listed leaves the previous choice in place, and a null type throws when
        // switched on.
        switch(targetIconType) {
            case REGULAR_1_1_ICON:
            case REGULAR_1_2_ICON:
            case REGULAR_2_1_ICON:
            case REGULAR_2_2_ICON:
            case WIDGET_ICON:
                mIsRegularIcon = true;
                break;
            case IRREGULAR_ICON:
                mIsRegularIcon = false;
                break;
            default:
        }
    }

    public void updateSizeInfo(float windowSourceWidth, float windowSourceHeight,
            float iconSourceWidth, float iconSourceHeight) {
        LogUtils.i(TAG, "updateSizeInfo: " + "windowSourceWidth=" + windowSourceWidth
            + " windowSourceHeight=" + windowSourceHeight + " iconSourceWidth=" + iconSourceWidth
            + " iconSourceHeight=" + iconSourceHeight);

        mWindowIconSizeRatio = windowSourceWidth / iconSourceWidth;
        // Compares width-to-height ratios. For example, 1080/2400 = 0.45 is not fatter than a
        // square icon's 1.0.
        mWindowIsFatterThanIcon = windowSourceWidth / windowSourceHeight
                > iconSourceWidth / iconSourceHeight;

        mWindowSourceWidth = windowSourceWidth;
        mWindowSourceHeight = windowSourceHeight;
        mIconSourceWidth = iconSourceWidth;
        mIconSourceHeight = iconSourceHeight;
    }

    /**
     * Recomputes only the fit direction and leaves the stored sizes unchanged.
     */
    public void updateWindowFatter(float windowSourceWidth, float windowSourceHeight,
        float iconSourceWidth, float iconSourceHeight) {
        mWindowIsFatterThanIcon = windowSourceWidth / windowSourceHeight
        > iconSourceWidth / iconSourceHeight;
    }
}
