/*
 * Sets a press alpha on touch down and restores the normal alpha on release or cancel, but only
 * while the launcher singleton exists; otherwise touches pass through unchanged. performClick
 * keeps the time of the last accepted click, and resetClickTime clears it so the next click always
 * passes.
 */
package launcher.preview;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.vivo.privacylauncher.VirtualSystemLauncher;

/**
 * Frame layout that changes its alpha while pressed and ignores clicks
 * that follow the previous one within CLICK_INTERVAL.
 */
public class PressableIconLayout extends FrameLayout {
    public float alphaPressed;
    public float alphaNormal;

    /**
     * Zero lets the first click through, because any current time is more than the interval past
     * it.
     */
    public long lastClickTime = 0;
    private final static long CLICK_INTERVAL = 500; //500 毫秒

    public void resetClickTime(){
        lastClickTime = 0;
    }
    protected PressableIconLayout(Context context) {
        super(context);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return handled;
        }
        switch(action) {
            // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL, so an aborted
            // gesture also restores the normal alpha.
            case 0:
                this.setIconPressed(true);
                break;
            case 1:
            case 3:
                this.setIconPressed(false);
                break;
        }

        return handled;
    }

    public void setIconPressed(boolean iconPressed) {
        this.setAlpha(iconPressed? this.alphaPressed : this.alphaNormal);
    }

    public boolean performClick() {
        long nowTime = System.currentTimeMillis();
        // For example, a last click at 1000 ms and a new one at 1400 ms differ by 400, which is
        // not above 500, so the click is dropped and 1000 is kept; a click at 1501 ms passes.
        if (nowTime - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = nowTime;
            return super.performClick();
        }

        return false;
    }
}
