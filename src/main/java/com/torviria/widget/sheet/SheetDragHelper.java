package com.torviria.widget.sheet;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * The bottom sheet's drag helper: AndroidX's ViewDragHelper with the sheet's settle calls. The
 * settle speed and duration the sheet passes are left to ViewDragHelper, which derives them from
 * the distance and the release velocity; the settle mode is kept for the sheet to read.
 */
public class SheetDragHelper {
    public abstract static class DragCallback extends ViewDragHelper.Callback {
    }

    public final ViewDragHelper helper;
    public int settleMode;

    public SheetDragHelper(ViewDragHelper helper) {
        this.helper = helper;
    }

    public static SheetDragHelper create(ViewGroup parent, DragCallback callback) {
        return new SheetDragHelper(ViewDragHelper.create(parent, callback));
    }

    public void setSettleMode(int settleMode) {
        this.settleMode = settleMode;
    }

    public int getTouchSlop() {
        return helper.getTouchSlop();
    }

    public void captureChildView(View child, int activePointerId) {
        helper.captureChildView(child, activePointerId);
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return helper.continueSettling(deferCallbacks);
    }

    public void processTouchEvent(MotionEvent event) {
        helper.processTouchEvent(event);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent event) {
        return helper.shouldInterceptTouchEvent(event);
    }

    /** Settles the captured view at the position from its release velocity. */
    public boolean settleCapturedViewAt(int left, int top, int speed) {
        return helper.settleCapturedViewAt(left, top);
    }

    /** Settles the captured view out of sight at the position. */
    public boolean hideCapturedViewAt(int left, int top, boolean animate) {
        return helper.settleCapturedViewAt(left, top);
    }

    public boolean smoothSlideViewTo(View child, int left, int top) {
        return helper.smoothSlideViewTo(child, left, top);
    }

    public boolean slideViewTo(View child, int left, int top, int duration) {
        return helper.smoothSlideViewTo(child, left, top);
    }

    public boolean settleViewAt(View child, int left, int top) {
        return helper.smoothSlideViewTo(child, left, top);
    }
}
