/*
 * Declares one hook that takes a MotionEvent and answers with a boolean.
 */
package com.vivo.privacylauncher.popup;

import android.view.MotionEvent;

public interface ControllerTouchInterceptor {
    boolean onControllerInterceptTouchEvent(MotionEvent ev);
}
