/*
 * Pairs a fixed integer id with a mutable rectangle used for hit-testing touch points. The
 * rectangle starts empty and is changed through set or setEmpty; passing a null rect to set
 * empties it.
 */
package com.android.quickstep.doublegesture.bean;

import android.graphics.RectF;

public class TouchRegion {
    public final int regionId;
    public final RectF region;

    public TouchRegion(int regionId) {
        this.regionId = regionId;
        this.region = new RectF();
    }

    /**
     * RectF.contains treats left and top as inside and right and bottom as outside, and an empty
     * rectangle contains no point.
     */
    public boolean contains(float x, float y) {
        return region.contains(x, y);
    }

    public void set(float left, float top, float right, float bottom) {
        region.set(left, top, right, bottom);
    }

    public void set(RectF rect) {
        if (rect == null) {
            region.setEmpty();
            return;
        }
        region.set(rect);
    }

    public void setEmpty() {
        region.setEmpty();
    }

    @Override
    public String toString() {
        return "TouchRegion{" +
                "regionId=" + regionId +
                ", region=" + region +
                '}';
    }
}
