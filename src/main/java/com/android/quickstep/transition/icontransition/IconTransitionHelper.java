/*
 * A process-wide singleton holds the current icon-shape strategy and passes all geometry work to
 * it. The strategy starts as RegularIcon. updateIconType() replaces it with a new instance chosen
 * by icon type. updateSizeInfo() logs the sizes and forwards them to the current strategy.
 * transit() asks that strategy for each frame's FloatingIconTransitionInfo. Because a type change
 * builds a fresh strategy object, size information must be sent after the type is set, or the new
 * strategy will not have it.
 */
package com.android.quickstep.transition.icontransition;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.transition.iconcontroller.IconType;
import com.android.quickstep.transition.icontransition.shape.IIconShape;
import com.android.quickstep.transition.icontransition.shape.IrregularIcon;
import com.android.quickstep.transition.icontransition.shape.RegularIcon;

public class IconTransitionHelper {
    private static final String TAG = "IconTransitionHelper";
    private static volatile IconTransitionHelper sInstance;

    /**
     * Replaced on every updateIconType call, even when the type is unchanged.
     */
    private IIconShape mIconShape;
    private Context mContext;

    private IconTransitionHelper(Context context) {
        mIconShape = new RegularIcon();
        mContext = context;
    }

    /**
     * Double-checked locking on a volatile field creates the instance once. Only the first
     * caller's context is used, and it is stored as the application context. Contexts passed by
     * later callers are ignored.
     */
    public static IconTransitionHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (IconTransitionHelper.class) {
                if (sInstance == null) {
                    sInstance = new IconTransitionHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public FloatingIconTransitionInfo transit(boolean isEnter, float progress, float startTransedProgress,
                                              RectF currentModelBounds, float currentDrawableScale) {
        return mIconShape.transit(isEnter, progress, startTransedProgress, currentModelBounds, currentDrawableScale);
    }

    /**
     * A switch on a null enum throws NullPointerException. Any constant not listed here leaves the
     * current shape in place.
     */
    public void updateIconType(IconType iconType) {
        switch (iconType) {
            case REGULAR_1_1_ICON:
            case REGULAR_1_2_ICON:
            case REGULAR_2_1_ICON:
            case REGULAR_2_2_ICON:
            case WIDGET_ICON:
                mIconShape = new RegularIcon();
                break;
            case IRREGULAR_ICON:
                mIconShape = new IrregularIcon();
                break;
        }
    }

    public void updateSizeInfo(float windowSourceWidth, float windowSourceHeight, float iconSourceWidth,
                               float iconSourceHeight, Rect originIconRealBound) {
        LogUtils.i(TAG, "updateSizeInfo: " + "windowSourceWidth=" + windowSourceWidth + " windowSourceHeight=" + windowSourceHeight +
                " iconSourceWidth=" + iconSourceWidth + " iconSourceHeight=" + iconSourceHeight + " originIconRealBound=" + originIconRealBound
        );
        mIconShape.updateSizeInfo(windowSourceWidth, windowSourceHeight, iconSourceWidth,
                iconSourceHeight, originIconRealBound);
    }
}
