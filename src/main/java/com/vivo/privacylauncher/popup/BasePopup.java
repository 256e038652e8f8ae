package com.vivo.privacylauncher.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

import com.vivo.privacylauncher.VirtualSystemLauncher;

/**
 * A view that floats over the launcher in its drag layer, such as an icon's popup. It is open
 * between its opening and its close; the drag layer asks the top open one first about each touch.
 * Each kind answers isOfType for its own type bit.
 */
public abstract class BasePopup extends LinearLayout implements ControllerTouchInterceptor {
    /** Every type bit. */
    public static final int TYPE_ALL = ~0;

    public boolean mIsOpen;

    public BasePopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * Closes an open popup, with its close animation when animate is true.
     */
    public final void close(boolean animate) {
        if (!mIsOpen) {
            return;
        }
        handleClose(animate);
        mIsOpen = false;
    }

    public abstract void handleClose(boolean animate);

    public abstract boolean isOfType(int type);

    public void logActionCommand(int command) {
    }

    /**
     * Called once the launcher has bound its widgets.
     */
    public void onWidgetsBound() {
    }

    /**
     * The view and text that accessibility announces when this popup opens or closes; null
     * announces nothing.
     */
    public Pair<View, String> getAccessibilityTarget() {
        return null;
    }

    public void announceAccessibilityChanges() {
        Pair<View, String> target = getAccessibilityTarget();
        AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (target == null || manager == null || !manager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.getText().add(target.second);
        target.first.onInitializeAccessibilityEvent(event);
        manager.sendAccessibilityEvent(event);
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * The top-most open popup in the launcher's drag layer of one of the given types, or null.
     */
    public static BasePopup getOpenView(int type) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || launcher.getDragLayer() == null) {
            return null;
        }
        ViewGroup dragLayer = launcher.getDragLayer();
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof BasePopup) {
                BasePopup popup = (BasePopup) child;
                if (popup.isOfType(type) && popup.isOpen()) {
                    return popup;
                }
            }
        }
        return null;
    }

    public static BasePopup getTopOpenView() {
        return getOpenView(TYPE_ALL);
    }

    public static void closeOpenContainer(int type) {
        BasePopup popup = getOpenView(type);
        if (popup != null) {
            popup.close(true);
        }
    }
}
