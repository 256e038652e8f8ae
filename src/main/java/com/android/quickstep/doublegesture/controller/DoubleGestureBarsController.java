/*
 * Records whether the left and right gesture bars are enabled, in two state fields that start as
 * null. disableGestureBar sets both from its flags, and enableGestureBars sets both to ENABLED.
 * Each returns early when the stored states already match. Neither method does more than log and
 * update these fields.
 */
package com.android.quickstep.doublegesture.controller;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.doublegesture.bean.DoubleGestureBarState;

public class DoubleGestureBarsController {
    private static final String TAG = "DG.BarsController";

    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;

    private static final int ENABLE = 0;
    private static final int DISABLE = 1;

    private DoubleGestureBarState mLeftBarState;
    private DoubleGestureBarState mRightBarState;

    public void disableGestureBar(boolean leftDisable, boolean rightDisable) {
        LogUtils.d(TAG, "disableGestureBar - leftDisable: " + leftDisable +
                ", rightDisable: " + rightDisable
        );
        // Parsed as (state == DISABLED) == flag for each side, so the method returns when each
        // bar's disabled status already equals the requested one.
        if (mLeftBarState == DoubleGestureBarState.DISABLED == leftDisable
                && mRightBarState == DoubleGestureBarState.DISABLED == rightDisable) {
            return;
        }
        mLeftBarState = leftDisable ? DoubleGestureBarState.DISABLED : DoubleGestureBarState.ENABLED;
        mRightBarState = rightDisable ? DoubleGestureBarState.DISABLED : DoubleGestureBarState.ENABLED;
    }

    public void enableGestureBars() {
        if (mLeftBarState == DoubleGestureBarState.ENABLED
                && mRightBarState == DoubleGestureBarState.ENABLED) {
            return;
        }
        mLeftBarState = DoubleGestureBarState.ENABLED;
        mRightBarState = DoubleGestureBarState.ENABLED;
    }

    private static int state(boolean leftDisable, boolean rightDisable) {
        return (leftDisable ? DISABLE : ENABLE) << EDGE_LEFT |
                (rightDisable ? DISABLE : ENABLE) << EDGE_RIGHT;
    }
}
