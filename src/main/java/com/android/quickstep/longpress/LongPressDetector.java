/*
 * Detects a long press by posting a delayed check on the main looper and then swallowing the rest
 * of that gesture. checkForLongPress arms the 150 ms check and removeLongPressCallback cancels it.
 * If the check runs while long press is allowed, the listener is notified and mLongPressed is set,
 * after which handleMotionEvent returns true until UP or CANCEL clears the flag. With
 * setAllowLongPress(false), arming, cancelling and event handling do nothing.
 */
package com.android.quickstep.longpress;

import app.log2.AppLogger;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.android.launcher3.util.LogUtils;

public class LongPressDetector {
    private static final boolean DEBUG = AppLogger.vlogEnabled;
    private static final int LONG_PRESS_TIMEOUT = 150;
    private static final String TAG = "LongPressDetector";

    public interface ConsumerLongPressedListener {
        void onLongPressed();
    }

    /**
     * One instance is created lazily and reused, so removeCallbacks can cancel it by identity.
     */
    public final class CheckForLongPress implements Runnable {
        private CheckForLongPress() {
        }

        @Override
        public void run() {
            if (LongPressDetector.DEBUG) {
                LogUtils.d(LongPressDetector.TAG, "CheckForLongPress - onLongPressed");
            }
            // The flag is read again at run time, so disabling long press after posting stops the
            // listener from firing.
            if (LongPressDetector.this.mAllowLongPress) {
                if (LongPressDetector.this.mLongPressedListener != null) {
                    LongPressDetector.this.mLongPressedListener.onLongPressed();
                }
                LongPressDetector.this.mLongPressed = true;
            }
        }
    }

    private CheckForLongPress mPendingCheckForLongPress;
    private ConsumerLongPressedListener mLongPressedListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mLongPressed;
    private boolean mAllowLongPress = true;

    public void checkForLongPress() {
        if (this.mAllowLongPress) {
            if (this.mPendingCheckForLongPress == null) {
                this.mPendingCheckForLongPress = new CheckForLongPress();
            }
            // Clears any earlier result before arming, so a long press from a previous gesture is
            // not reported.
            this.mLongPressed = false;
            this.mHandler.postDelayed(this.mPendingCheckForLongPress, LONG_PRESS_TIMEOUT);
            if (DEBUG) {
                LogUtils.d(TAG, "checkForLongPress");
            }
        }
    }

    public void setLongPressedListener(ConsumerLongPressedListener listener) {
        this.mLongPressedListener = listener;
    }

    public boolean handleMotionEvent(MotionEvent event) {
        if (!this.mAllowLongPress) {
            return false;
        }
        int action = event.getAction();
        LogUtils.d(TAG, "handleMotionEvent - action:  " + action + ", longPressed: " + this.mLongPressed);
        if (!this.mLongPressed) {
            return false;
        }
        // A DOWN while still marked long-pressed means the previous gesture never ended; the flag
        // is dropped and the event is not consumed.
        if (action == 0) {
            LogUtils.e(TAG, "wrong state for long press");
            this.mLongPressed = false;
            return false;
        }
        // UP (1) and CANCEL (3) are still consumed but end the long-press state; other actions are
        // consumed as they are.
        if (action == 3 || action == 1) {
            this.mLongPressed = false;
        }
        return true;
    }

    /**
     * Only cancels a pending check; a long press that already fired stays flagged until
     * handleMotionEvent sees UP or CANCEL.
     */
    public void removeLongPressCallback() {
        if (this.mAllowLongPress) {
            if (this.mPendingCheckForLongPress != null) {
                this.mHandler.removeCallbacks(this.mPendingCheckForLongPress);
            }
            if (DEBUG) {
                LogUtils.d(TAG, "removeLongPressCallback");
            }
        }
    }

    public void setAllowLongPress(boolean allowLongPress) {
        LogUtils.d(TAG, "setAllowLongPress - allowLongPress: " + allowLongPress);
        this.mAllowLongPress = allowLongPress;
    }
}
