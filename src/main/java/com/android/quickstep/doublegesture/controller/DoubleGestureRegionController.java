/*
 * Builds strip-shaped touch regions along chosen screen edges and hit-tests points against them.
 * The screen size is given in its ROTATION_0 orientation and is swapped for 90 and 270 degrees.
 * setupTouchableRegions clears every region, then for each requested side stores a strip
 * mTouchSize thick along that edge. Each strip uses rotated coordinates and goes under an index
 * computed from the side and the rotation. getTouchRegionId and reset pass straight through to the
 * shared MultiTouchRegions.
 */
package com.android.quickstep.doublegesture.controller;

import android.graphics.Point;
import android.view.Surface;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.doublegesture.bean.MultiTouchRegions;
import com.android.quickstep.doublegesture.bean.TouchRegion;
import com.android.quickstep.doublegesture.bean.TouchableSide;

import java.util.Arrays;

public class DoubleGestureRegionController {
    private static final String TAG = "DG.DoubleGestureRegionController";

    private int mTouchSize;
    private Point mScreenSize;
    private MultiTouchRegions mMultiTouchRegions;

    public DoubleGestureRegionController(int touchSize, Point screenSize) {
        mTouchSize = touchSize;
        mScreenSize = screenSize;
        mMultiTouchRegions = new MultiTouchRegions();
    }

    /**
     * Width and height swap for ROTATION_90 and ROTATION_270. Example: a 1080x2400 screen at
     * ROTATION_90 has width 2400 and height 1080.
     */
    private int screenHeight(int rotation) {
        return (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                ? mScreenSize.y : mScreenSize.x;
    }

    private int screenWidth(int rotation) {
        return (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
                ? mScreenSize.x : mScreenSize.y;
    }

    /**
     * The Surface rotation constants run from 0 to 3, so this adds the side's declaration index
     * and wraps. Example: ordinal 1 with ROTATION_90 (1) gives index 2, and ordinal 3 with
     * ROTATION_180 (2) gives index 1.
     */
    private static int sideToRotation(TouchableSide side, int rotation) {
        return (side.ordinal() + rotation) % 4;
    }

    public TouchRegion getTouchRegionId(float x, float y) {
        return mMultiTouchRegions.getTouchRegion(x, y);
    }

    public void reset() {
        mMultiTouchRegions.setEmpty();
    }

    /**
     * With no sides given, every region stays empty; a side listed twice writes the same index
     * twice.
     */
    public void setupTouchableRegions(int rotation, TouchableSide... touchSide) {
        mMultiTouchRegions.setEmpty();
        int screenWidth = screenWidth(rotation);
        int screenHeight = screenHeight(rotation);
        for (TouchableSide side : touchSide) {
            int sideRotation = sideToRotation(side, rotation);
            switch (side) {
                case LEFT:
                    mMultiTouchRegions.setRegion(sideRotation,
                            0, 0,
                            mTouchSize, screenHeight);
                    break;
                case RIGHT:
                    // Example: width 1080 and touch size 48 give a strip from x 1032 to 1080
                    // covering the full height.
                    mMultiTouchRegions.setRegion(sideRotation,
                            screenWidth - mTouchSize, 0,
                            screenWidth, screenHeight);
                    break;
                case TOP:
                    mMultiTouchRegions.setRegion(sideRotation,
                            0, 0,
                            screenWidth, mTouchSize);
                    break;
                case BOTTOM:
                    mMultiTouchRegions.setRegion(sideRotation,
                            0, screenHeight - mTouchSize,
                            screenWidth, screenHeight);
                    break;
            }
        }
        LogUtils.d(TAG, "setupTouchableRegions: " + rotation +
                ", sides: " + Arrays.toString(touchSide));
        mMultiTouchRegions.dump();
    }
}
