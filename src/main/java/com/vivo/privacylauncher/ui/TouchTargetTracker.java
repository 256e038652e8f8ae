/*
 * Keeps one process-wide record of which layer owns the current touch, set per event from whether
 * the drag controller consumed it. The instance is created lazily with double-checked locking on a
 * volatile field.
 */
package com.vivo.privacylauncher.ui;

import android.view.MotionEvent;

import app.drag.VirtualSystemDragController;

public class TouchTargetTracker {
    public static volatile TouchTargetTracker sInstance;
    public TouchTarget mTouchTarget = TouchTarget.NONE; // see {@link TouchTarget}
    public boolean mTouchActive = false;
    public VirtualSystemDragController mDeviceInfo = VirtualSystemDragController.getInstance();

    public static TouchTargetTracker getInstance() {
        if (sInstance == null) {
            synchronized (TouchTargetTracker.class) {
                if (sInstance == null) {
                    sInstance = new TouchTargetTracker();
                }
            }
        }
        return sInstance;
    }

    public void updateTouchTarget(MotionEvent ev) {
        // Only DRAGLAYER or WORKSPACE are set here; the other targets stay unset.
        mTouchTarget = mDeviceInfo.dispatchTouchEvent(ev) ?
                TouchTarget.DRAGLAYER : TouchTarget.WORKSPACE;
    }

    /**
     * The event is not read; the answer is the target stored by the last updateTouchTarget.
     */
    public boolean isTouchTarget(MotionEvent ev, TouchTarget touchTarget) {
        return mTouchTarget == touchTarget;
    }

    public enum TouchTarget {
        NONE,
        DRAGLAYER,
        WORKSPACE,
        HOTSEAT,
        FOLDERLAYER,
        ALLAPPS
    }
}
