/*
 * Runs a delayed long-click check on a view. schedule posts a LongPressRunnable after timeout
 * milliseconds and cancelLongPress removes it. When the runnable fires, it calls the listener, or
 * the view's own performLongClick if there is no listener. triggered records whether that call was
 * consumed; schedule and cancelLongPress both reset it.
 */
package app.launcher.layout;

import android.view.View;

import app.log2.AppLogger;

import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;

public class LongPressHelper {

    /**
     * Delay in milliseconds. setTimeout affects only later schedule calls.
     */
    public int timeout = 400;
    public View view;
    public View.OnLongClickListener longClickListener;
    public LongPressRunnable pendingCheck;
    public boolean triggered;

    public LongPressHelper(View view) {
        this.view = view;
    }

    public LongPressHelper(View view, View.OnLongClickListener longClickListener) {
        this.view = view;
        this.longClickListener = longClickListener;
    }

    public void cancelLongPress() {
        AppLogger.debug("CheckLongPressHelper","cancelLongPress....");
        triggered = false;
        if(pendingCheck != null) {
            view.removeCallbacks(pendingCheck);
            pendingCheck = null;
        }
    }

    public boolean isTriggered() {
        return triggered;
    }

    public void schedule() {
        triggered = false;
        if(pendingCheck == null) {
            pendingCheck = new LongPressRunnable();
        }
        // Removing the runnable first keeps at most one check pending, so calling schedule again
        // restarts the delay.
        view.removeCallbacks(pendingCheck);
        view.postDelayed(pendingCheck, timeout);
    }

    public void setTimeout(int t) {
        this.timeout = t;
    }

    public class LongPressRunnable implements Runnable {
        @Override
        public void run() {
            // The check acts only while the view is attached and its window has focus. A
            // LauncherActivityViewContainer skips the focus test.
            boolean currentFocus = view.hasWindowFocus();
            if (view instanceof LauncherActivityViewContainer) {
                currentFocus = true;
            }
            if (view.getParent() != null && currentFocus) {
                if (!triggered) {
                    AppLogger.debug("CheckLongPressHelper","isVisibility " + view.getVisibility());
                    boolean result = false;
                    if (longClickListener != null) {
                        result = longClickListener.onLongClick(view);
                    } else {
                        result = view.performLongClick();
                    }
                    // Only a consumed long click clears the pressed state and sets triggered.
                    if (result){
                        view.setPressed(false);
                        triggered = true;
                    }

                }
            }
        }
    }
}
