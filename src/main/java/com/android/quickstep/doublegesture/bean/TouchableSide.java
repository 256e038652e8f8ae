package com.android.quickstep.doublegesture.bean;

/**
 * An edge of the screen that can hold a gesture bar, in the order of the rotation (0 to 3) whose
 * bottom edge it is; the region ids rest on this order.
 */
public enum TouchableSide {
    BOTTOM,
    RIGHT,
    TOP,
    LEFT
}
