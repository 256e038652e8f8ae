package com.android.quickstep.doublegesture.bean;

import com.android.launcher3.util.LogUtils;

/**
 * The touch regions of the gesture bars, one per rotation id (0 to 3).
 */
public class MultiTouchRegions {
    private static final String TAG = "DG.MultiTouchRegions";
    private final TouchRegion[] mRegions = new TouchRegion[4];

    public MultiTouchRegions() {
        for (int i = 0; i < mRegions.length; i++) {
            mRegions[i] = new TouchRegion(i);
        }
    }

    public void setRegion(int regionId, float left, float top, float right, float bottom) {
        mRegions[regionId].set(left, top, right, bottom);
    }

    public void setEmpty() {
        for (TouchRegion region : mRegions) {
            region.setEmpty();
        }
    }

    /** The first region holding the point, or null. */
    public TouchRegion getTouchRegion(float x, float y) {
        for (TouchRegion region : mRegions) {
            if (region.contains(x, y)) {
                return region;
            }
        }
        return null;
    }

    public void dump() {
        for (TouchRegion region : mRegions) {
            LogUtils.d(TAG, region.toString());
        }
    }
}
