package app.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.ActivePointer;

/**
 * Tracks primary and secondary touch pointers and their current target views.
 */
public class TouchTracker {
    /**
     * Both trackers are created lazily on first dispatch and kept afterwards; reset() resets them
     * in place but never drops them.
     */
    public ActivePointer primaryTracker;
    public ActivePointer secondaryTracker;
    public View primaryTarget;
    public View secondaryTarget;
    public View previousSecondaryTarget;
    public Context context;

    /**
     * Creates a tracker that lazily creates {@link ActivePointer} helpers.
     */
    public TouchTracker(Context context) {
        this.context = context;
    }

    /** Cancels long-press tracking on the given tracker. */
    public void releaseTracker(ActivePointer tracker) {
        if (tracker != null) {
            tracker.cancelLongPress2();
        }
    }

    /** Returns the tracker responsible for the primary touch pointer. */
    public ActivePointer getPrimaryTracker() {
        return this.primaryTracker;
    }

    /**
     * Returns the tracker responsible for the secondary pointer, if one has been created.
     */
    public ActivePointer getSecondaryTracker() {
        return this.secondaryTracker;
    }

    /** Returns the view currently targeted by the primary touch. */
    public View getPrimaryTarget() {
        return this.primaryTarget;
    }

    /** Returns the secondary target that preceded the current one. */
    public View getPreviousSecondaryTarget() {
        return this.previousSecondaryTarget;
    }

    /** Returns the view currently targeted by the secondary touch, if any. */
    public View getSecondaryTarget() {
        return this.secondaryTarget;
    }

    /** Dispatches primary touch state to the primary pointer tracker. */
    public void dispatchPrimaryTouch(View view, MotionEvent event) {
        if (this.primaryTracker == null) {
            this.primaryTracker = new ActivePointer(this.context, VirtualSystemLauncher.getInstance());
        }
        this.primaryTracker.initPointInfo(event, event.getPointerId(0));
        forwardTouch(this.primaryTracker, view, event);
        this.primaryTarget = this.primaryTracker.getCurrentView();
    }

    /** Dispatches secondary touch state to the secondary pointer tracker. */
    public void dispatchSecondaryTouch(View view, MotionEvent event) {
        if (this.secondaryTracker == null) {
            this.secondaryTracker = new ActivePointer(this.context, VirtualSystemLauncher.getInstance());
        }
        this.secondaryTracker.initPointInfo(event, event.getPointerId(1));
        forwardTouch(this.secondaryTracker, view, event);
        // Only a non-null old target becomes the previous one, so it keeps the last real secondary
        // target across events that leave the target null.
        View view2 = this.secondaryTarget;
        if (view2 != null) {
            this.previousSecondaryTarget = view2;
        }
        this.secondaryTarget = this.secondaryTracker.getCurrentView();
    }

    /** Replaces the primary target view. */
    public void setPrimaryTarget(View view) {
        this.primaryTarget = view;
    }

    /** Forwards touch movements to an {@link ActivePointer} tracker. */
    public void forwardTouch(ActivePointer tracker, View view, MotionEvent event) {
        tracker.updateCurrentView(view, event);
    }

    /** Sets the secondary target and clears the previous target when the new one is null. */
    public void setSecondaryTarget(View view) {
        this.secondaryTarget = view;
        if (this.secondaryTarget == null) {
            this.previousSecondaryTarget = null;
        }
    }

    /** Sets the pressed state of a view through the given tracker. */
    public void setTrackerState(ActivePointer tracker, View view, boolean pressed) {
        if (tracker != null) {
            tracker.setViewPressed(view, pressed);
        }
    }

    /** Resets the primary pointer tracker. */
    public void releasePrimaryTracker() {
        ActivePointer activePointer = this.primaryTracker;
        if (activePointer != null) {
            activePointer.reset();
        }
    }

    /** Clears all target views and resets both trackers. */
    public void reset() {
        this.primaryTarget = null;
        this.secondaryTarget = null;
        this.previousSecondaryTarget = null;
        releasePrimaryTracker();
        releaseSecondaryTracker();
    }

    /** Resets the secondary pointer tracker. */
    public void releaseSecondaryTracker() {
        ActivePointer activePointer = this.secondaryTracker;
        if (activePointer != null) {
            activePointer.reset();
        }
    }
}
