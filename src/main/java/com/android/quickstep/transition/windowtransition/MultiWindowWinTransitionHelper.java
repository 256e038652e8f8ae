/*
 * Maps the animated model rectangle of a multi-window transition to the window's bounds, insets
 * and corner radius. updateSizeInfo stores the window source size. transit uses that size to
 * stretch the rectangle to the window's aspect ratio, then reports the added height as insets in
 * window units and in screen units. Every result goes into one shared static WinTransitionInfo, so
 * a caller must read or copy it before the next transit call.
 */
package com.android.quickstep.transition.windowtransition;

import android.graphics.RectF;

import com.android.launcher3.util.LogUtils;

public class MultiWindowWinTransitionHelper {
    private static final String TAG = "WinTransitionHelper";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile MultiWindowWinTransitionHelper sInstance = null;
    private static final WinTransitionInfo TEMP_WIN_TRANSITION_INFO = new WinTransitionInfo();

    private RectF mTmpRect = new RectF();

    private float mWindowSourceWidth;
    private float mWindowSourceHeight;

    private MultiWindowWinTransitionHelper() {
    }

    public static MultiWindowWinTransitionHelper getInstance(){
        if (sInstance == null) {
            synchronized (MultiWindowWinTransitionHelper.class) {
                if (sInstance == null) {
                    sInstance = new MultiWindowWinTransitionHelper();
                }
            }
        }
        return sInstance;
    }

    public WinTransitionInfo transit(RectF currentModelBounds, float currentRadius, float alpha,
            boolean isTopTask){

        // On null the shared info is returned without reset, so it still holds the previous call's
        // result.
        if (currentModelBounds == null) {
            LogUtils.i(TAG, "transit: currentModelBounds is null");
            return TEMP_WIN_TRANSITION_INFO;
        }

        final WinTransitionInfo info = TEMP_WIN_TRANSITION_INFO;
        info.reset();

        mTmpRect.set(currentModelBounds);

        info.bounds.left = mTmpRect.left;
        info.bounds.top = mTmpRect.top;
        info.bounds.right = mTmpRect.right;
        // Keeps the width and extends the height to the window's aspect ratio. Example: window
        // 1080x2400 and model 540 wide at top 0 give bottom 0 + 2400/1080*540 = 1200. Until
        // updateSizeInfo runs, both sizes are 0 and the float math yields NaN.
        info.bounds.bottom = mTmpRect.top + mWindowSourceHeight / mWindowSourceWidth * mTmpRect.width();

        final float deltaHeight = info.bounds.height() - mTmpRect.height();

        info.insets.left = 0;
        info.insets.right = 0;
        // With a 600-tall model, deltaHeight is 600 and the inset is 2400/1200*600 = 1200 window
        // pixels. The top task instead puts that inset on top and shifts the bounds up by 600, so
        // their bottom edge stays on the model's bottom edge.
        if (!isTopTask) {
            info.insets.top = 0;
            info.insets.bottom = mWindowSourceHeight / info.bounds.height() * deltaHeight;
        } else {
            info.insets.bottom = 0;
            info.insets.top = mWindowSourceHeight / info.bounds.height() * deltaHeight;
            info.bounds.top -= deltaHeight;
            info.bounds.bottom -= deltaHeight;
        }

        info.realInsets.left = 0;
        info.realInsets.top = 0;
        info.realInsets.right = 0;
        info.realInsets.bottom = deltaHeight;

        // Converts the on-screen radius to window scale, for example 20 * (1080/540) = 40, capped
        // at half the window width.
        info.radius = Math.min(currentRadius * (mWindowSourceWidth / info.bounds.width()),
                mWindowSourceWidth / 2);
        info.alpha = (alpha);

        return info;
    }

    public void updateSizeInfo(float windowSourceWidth, float windowSourceHeight,
            float iconSourceWidth, float iconSourceHeight) {
        LogUtils.i(TAG, "updateSizeInfo: " + "windowSourceWidth=" + windowSourceWidth
                + " windowSourceHeight=" + windowSourceHeight + " iconSourceWidth=" + iconSourceWidth
                + " iconSourceHeight=" + iconSourceHeight);

        mWindowSourceWidth = windowSourceWidth;
        mWindowSourceHeight = windowSourceHeight;
    }

}
