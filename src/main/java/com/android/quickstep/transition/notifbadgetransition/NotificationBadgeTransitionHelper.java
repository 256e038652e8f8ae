/*
 * Computes each frame's alpha and bounds for a notification badge during an icon transition.
 * updateNotificationBadgeInfo() stores the geometry, flags and icon space in singleton fields.
 * transit() reads those fields and writes its result into one shared static
 * NotificationBadgeTransitionInfo. Every call returns that same object, so each caller's result is
 * overwritten by the next call. The enable flag lives on that shared object and decides whether
 * transit() returns anything at all.
 */
package com.android.quickstep.transition.notifbadgetransition;

import android.content.Context;
import android.graphics.RectF;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.transition.iconcontroller.IconSpace;

public class NotificationBadgeTransitionHelper {
    private static final String TAG = "NotificationBadgeTransitionHelper";
    private static volatile NotificationBadgeTransitionHelper sInstance;
    private Context mContext;

    private float mBadgeRightMarginItemIconRight;
    private float mBadgeTopMarginItemIconTop;
    private float mIconSourceWidth;
    private float mIconSourceHeight;
    private RectF mTempRect = new RectF();

    /**
     * These progress windows set when the badge fades out on enter (0 to 0.3) and fades back in on
     * exit (0.6 to 0.9).
     */
    private float mBadgeFadeOpeningStart = 0f;
    private float mBadgeFadeOpeningEnd = 0.3f;
    private float mBadgeShowClosingStart = 0.6f;
    private float mBadgeShowClosingEnd = 0.9f;

    private boolean mIsNeedRefreshBadgeAlpha = false;
    private float mOriginIconDrawableScale = 1.0f;

    private IconSpace mIconSpace = IconSpace.WORKSPACE_ICON;

    /**
     * Shared by every call and every caller. Callers must copy any values they need to keep.
     */
    private static final NotificationBadgeTransitionInfo TEMP_NOTIF_BADGE_TRANSITION_INFO = new NotificationBadgeTransitionInfo();

    private NotificationBadgeTransitionHelper(Context context) {
        mContext = context;
    }

    public static NotificationBadgeTransitionHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NotificationBadgeTransitionHelper.class) {
                if (sInstance == null) {
                    sInstance = new NotificationBadgeTransitionHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Enter fades from 255 to 0 across 0–0.3, and exit rises from 0 to 255 across 0.6–0.9. For
     * example, progress 0.15 on enter gives 255 − 0.5 × 255 = 127.5, truncated to 127. Progress
     * 0.75 on exit gives 0.5 × 255, also 127. A NaN progress yields 255 on enter and 0 on exit.
     */
    public int getCurrentBadgeAlpha(boolean isEnter, float progress) {
        float currentBadgeAlpha = 255;
        if (isEnter) {
            if (progress < mBadgeFadeOpeningStart) {
                currentBadgeAlpha = 255;
            } else if (progress >= mBadgeFadeOpeningStart && progress < mBadgeFadeOpeningEnd) {
                currentBadgeAlpha = 255 - (progress - mBadgeFadeOpeningStart) / (mBadgeFadeOpeningEnd - mBadgeFadeOpeningStart) * 255;
            } else if (progress >= mBadgeFadeOpeningEnd) {
                currentBadgeAlpha = 0;
            }
        } else {
            // The negated comparison sends NaN as well as values below 0.6 to 0.
            if (!(progress >= mBadgeShowClosingStart)) {
                currentBadgeAlpha = 0;
            } else if (progress >= mBadgeShowClosingStart && progress < mBadgeShowClosingEnd) {
                currentBadgeAlpha = (progress - mBadgeShowClosingStart) / (mBadgeShowClosingEnd - mBadgeShowClosingStart) * 255;
            } else if (progress >= mBadgeShowClosingEnd) {
                currentBadgeAlpha = 255;
            }
        }

        return (int) currentBadgeAlpha;
    }

    public NotificationBadgeTransitionInfo transit(boolean isEnter, float progress,
                                                   RectF currentModelBounds, RectF iconSourceBounds) {
        // Returns null until updateNotificationBadgeInfo() has turned the badge on.
        if (!TEMP_NOTIF_BADGE_TRANSITION_INFO.notificationBadgeEnable) {
            return null;
        }
        if (currentModelBounds == null || iconSourceBounds == null) {
            LogUtils.i(TAG, "transit: currentModelBounds is null or iconSourceBounds is null");
            // This early return skips the reset, so the shared object still holds the previous
            // frame's values.
            return TEMP_NOTIF_BADGE_TRANSITION_INFO;
        }
        TEMP_NOTIF_BADGE_TRANSITION_INFO.reset();
        //badgeAlpha
        TEMP_NOTIF_BADGE_TRANSITION_INFO.alpha = !mIsNeedRefreshBadgeAlpha ? 0 : getCurrentBadgeAlpha(isEnter, progress);
        //scale
        float currentBadgeScale = 1f *
                (mOriginIconDrawableScale <= 0 ? 1.0f : mOriginIconDrawableScale) * currentModelBounds.width() /
                (iconSourceBounds.width() <= 0 ? currentModelBounds.width() : iconSourceBounds.width());
        // The badge rect is the stored source width × height, scaled. For example, origin scale
        // 0.9, model width 200 and source width 100 give a scale of 1.8. A non-positive origin
        // scale counts as 1. A non-positive source width is replaced by the model width, making
        // that ratio 1.
        mTempRect.set(0, 0, mIconSourceWidth * currentBadgeScale, mIconSourceHeight * currentBadgeScale);
        float badgeTop, badgeLeft;
        // In a hotseat folder, the badge is centred on the model's centre, moved right and up by
        // the scaled margins. Elsewhere, it is anchored to the model's top-right.
        if (mIconSpace == IconSpace.HOTSEAT_FOLDER_ICON) {
            badgeTop = currentModelBounds.centerY() - mBadgeTopMarginItemIconTop * currentBadgeScale - mTempRect.height() / 2;//hotseat
            badgeLeft = currentModelBounds.centerX() + mBadgeRightMarginItemIconRight * currentBadgeScale - mTempRect.width() / 2;//hotseat
        } else {
            badgeTop = currentModelBounds.top + mBadgeTopMarginItemIconTop * currentBadgeScale;//workspace
            // For example, model right 300, right margin 10, source width 40 and scale 1.5 give
            // left = 300 + (10 − 40) × 1.5 = 255. With a badge width of 60, the right edge is 315.
            badgeLeft = currentModelBounds.right + (mBadgeRightMarginItemIconRight - mIconSourceWidth) * currentBadgeScale;//workspace
        }
        float right = badgeLeft + mTempRect.width();
        float bottom = badgeTop + mTempRect.height();
        TEMP_NOTIF_BADGE_TRANSITION_INFO.bounds.set(badgeLeft, badgeTop, right, bottom);
        return TEMP_NOTIF_BADGE_TRANSITION_INFO;
    }


    public void updateNotificationBadgeInfo(float iconSourceWidth, float iconSourceHeight, float badgeRightMarginItemIconRight,
                                            float badgeTopMarginItemIconTop, boolean isNeedRefreshBadgeAlpha, float originIconDrawableScale,
                                            boolean notificationBadgeEnable, IconSpace iconSpace) {
        LogUtils.i(TAG, "updateNotificationBadgeInfo: " + "badgeRightMarginItemIconRight=" + badgeRightMarginItemIconRight +
                " badgeTopMarginItemIconTop=" + badgeTopMarginItemIconTop + " iconSourceWidth=" + iconSourceWidth +
                " isNeedRefreshBadgeAlpha=" + isNeedRefreshBadgeAlpha + " originIconDrawableScale=" + originIconDrawableScale +
                " notificationBadgeEnable=" + notificationBadgeEnable + " iconSpace=" + iconSpace);
        mBadgeRightMarginItemIconRight = badgeRightMarginItemIconRight;
        mBadgeTopMarginItemIconTop = badgeTopMarginItemIconTop;
        mIconSourceWidth = iconSourceWidth;
        mIconSourceHeight = iconSourceHeight;
        mIsNeedRefreshBadgeAlpha = isNeedRefreshBadgeAlpha;
        mOriginIconDrawableScale = originIconDrawableScale;
        mIconSpace = iconSpace;
        // Stored on the shared info object rather than in a field, so the flag travels with the
        // object that transit() hands out.
        TEMP_NOTIF_BADGE_TRANSITION_INFO.notificationBadgeEnable = notificationBadgeEnable;
    }
}
