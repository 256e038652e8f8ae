package com.android.launcher3.util;

import android.view.MotionEvent;

import com.vivo.privacylauncher.popup.ControllerTouchInterceptor;

/**
 * A touch handler that first decides whether to take a gesture and then receives its events.
 */
public interface TouchController extends ControllerTouchInterceptor {
    boolean onControllerTouchEvent(MotionEvent ev);
}
