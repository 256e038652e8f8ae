/*
 * Tracks one touch pointer of a multi-touch gesture over a drag layer or an open folder.
 * initPointInfo stores the pointer id, down position and time, and through setPivot restarts the
 * pivot, zone and step state. Later events are read through the same pointer id to get positions
 * and deltas from the down point. findTargetView hit-tests window coordinates against workspace
 * pages, the hotseat, the slider indicator or folder pages, and the press, open and long-press
 * helpers act on the views it returns. The inner StepRestriction limits how far each move step may
 * scroll, and it is reset whenever the pivot or touch state restarts.
 */
package com.vivo.privacylauncher.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.drag.VirtualSystemDragController;
import app.log2.AppLogger;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

public class ActivePointer {
    private static final String TAG = "Launcher.ActivePointer";
    /**
     * Zone the pointer is in; -1 means none, and both setPivot and reset restore -1.
     */
    public int mZoneIndex;
    public float mLastX;
    public float mPivotX;
    public float mDownMotionX;
    public int mGestureResult;
    public float mDownMotionY;
    public float mCurrentMotionX;
    public float mCurrentMotionY;
    public float mStartX;
    /**
     * -1 means no pointer is tracked. Every lookup goes through findPointerIndex with this id, so
     * an id that is not in an event makes that lookup fail.
     */
    public int mPointerId;
    /**
     * View found under the pointer by updateCurrentView; reset cancels its pending long press
     * before clearing it.
     */
    public View mCurrentView;
    public StepRestriction mStepRestriction;
    public int mTargetIndex;
    public int mTouchCount;
    public int mPendingIndex;
    public float mDragDeltaX;
    public float mPrevMotionX;
    public float mPrevMotionY;
    public float mDragDeltaY;
    public long mDownTime;
    public float mAnchorX;

    /**
     * Starts released, with pointer id -1, and builds a step restriction sized from the display
     * width of the context.
     */
    public ActivePointer(Context context, VirtualSystemLauncher dp) {
        mPointerId = -1;
        mZoneIndex = -1;
        mDownMotionX = 0.0F;
        mDownMotionY = 0.0F;
        mCurrentView = null;
        mGestureResult = -1;
        mStepRestriction = new StepRestriction(context);
    }

    /**
     * A negative id is ignored, and an id that is not in the event only logs a warning, so in both
     * cases the previous state is kept.
     */
    public void initPointInfo(MotionEvent event, int pointId) {
        if (pointId < 0) {
            return;
        }
        int pointIndex = event.findPointerIndex(pointId);
        if (pointIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "initPointInfo pointerIndex == -1 -- so return.");
            }
        } else {
            float downMotionX = event.getX(pointIndex);
            float downMotionY = event.getY(pointIndex);
            mDownMotionX = downMotionX;
            mDownMotionY = downMotionY;
            mDownTime = event.getEventTime();
            mPrevMotionX = downMotionX;
            mPrevMotionY = downMotionY;
            // Drag deltas restart at zero, and the anchor and previous positions start at the down
            // point, so the first move is measured from here.
            mDragDeltaX = 0.0F;
            mDragDeltaY = 0.0F;
            mAnchorX = mDownMotionX;
            mPointerId = pointId;
            // setPivot also clears the zone, target, pending index and touch count, and resets the
            // step restriction.
            setPivot(downMotionX, downMotionY);
        }
    }

    /**
     * True when the view is a Folder and the pointer lies inside any CellLayout page of its paged
     * view, edges included, in window coordinates. Any other view gives false. If the tracked
     * pointer is not in the event, the result is true, so a lost pointer counts as inside the
     * folder.
     */
    public boolean isPointInFolder(View folder, MotionEvent event) {
        if (folder instanceof Folder) {
            int pointerIndex = event.findPointerIndex(mPointerId);
            if (pointerIndex == -1) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.warn(TAG, "getPointZone pointerIndex == -1.");
                }

                return true;
            }

            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);
            int[] location = new int[2];
            ViewGroup viewGroup = ((Folder) folder).getFolderPagedView();
            int childCount = viewGroup.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof CellLayout) {
                    ViewGroup layout = (ViewGroup) child;
                    layout.getLocationInWindow(location);
                    float cellLayoutL = (float) location[0];
                    float cellLayoutT = (float) location[1];
                    if (x >= cellLayoutL && x <= cellLayoutL + (float) layout.getWidth() && y >= cellLayoutT && y <= cellLayoutT + (float) layout.getHeight()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reads the tracked pointer's X and also stores it in mCurrentMotionX. If the pointer is not
     * in the event the value is 0, so the deltas built on it become the negated down position: a
     * pointer that went down at 300 gives a signed delta of -300.
     */
    public float getCurrentMotionX(MotionEvent event) {
        float currentMotionX;
        int pointerIndex = event.findPointerIndex(mPointerId);
        if (pointerIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "getCurrentMotionX pointerIndex == -1.");
            }

            currentMotionX = 0.0F;
        } else {
            currentMotionX = event.getX(pointerIndex);
        }

        mCurrentMotionX = currentMotionX;
        return mCurrentMotionX;
    }

    /**
     * Same as the X reader: it stores the value in mCurrentMotionY and gives 0 when the pointer is
     * not in the event.
     */
    public float getCurrentMotionY(MotionEvent event) {
        float currentMotionY;
        int pointerIndex = event.findPointerIndex(mPointerId);
        if (pointerIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "getCurrentMotionY pointerIndex == -1.");
            }

            currentMotionY = 0.0F;
        } else {
            currentMotionY = event.getY(pointerIndex);
        }

        mCurrentMotionY = currentMotionY;
        return mCurrentMotionY;
    }

    public boolean isAtDownX(MotionEvent event) {
        // Uses exact float equality, so it is true only when there has been no horizontal movement
        // at all: 300.0 against 300.5 gives false.
        return Float.compare(Math.abs(getCurrentMotionX(event) - mDownMotionX), 0.0F) == 0;
    }

    public float getSignedDeltaX(MotionEvent event) {
        return getCurrentMotionX(event) - mDownMotionX;
    }

    public float getAbsDeltaX(MotionEvent event) {
        return Math.abs(getCurrentMotionX(event) - mDownMotionX);
    }

    public float getAbsDeltaY(MotionEvent event) {
        return Math.abs(getCurrentMotionY(event) - mDownMotionY);
    }

    /**
     * Unlike setPivot, this keeps the zone index and the pivot, last and start positions.
     */
    public void resetTouchState() {
        mTargetIndex = -1;
        mPendingIndex = -1;
        mTouchCount = 0;
        mStepRestriction.reset();
    }

    // Restarts the tracking state from the given position; y is not used.
    public final void setPivot(float x, float y) {
        mZoneIndex = -1;
        mPivotX = x;
        mLastX = x;
        mStartX = x;
        mTargetIndex = -1;
        mPendingIndex = -1;
        mTouchCount = 0;
        mStepRestriction.reset();
    }

    /**
     * Full release. cancelLongPress2 runs before mCurrentView is cleared because it acts on that
     * view; afterwards isPointerReleased returns true.
     */
    public void reset() {
        mPointerId = -1;
        mZoneIndex = -1;
        mPivotX = 0.0F;
        mLastX = 0.0F;
        mStartX = 0.0F;
        mTargetIndex = -1;
        mPendingIndex = -1;
        mTouchCount = 0;
        mStepRestriction.reset();
        mGestureResult = -1;
        cancelLongPress2();
        mCurrentView = null;
    }

    public boolean isPointerReleased() {
        return mPointerId == -1;
    }

    public int getPointerId() {
        return mPointerId;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    public void updateCurrentView(View parent, MotionEvent event) {
        mCurrentView = findTargetViewAt(parent, event);
    }

    /**
     * Moves the horizontal baseline to the current position: after the pointer moves to 420,
     * getSignedDeltaX measures from 420. If the pointer is not in the event, the baseline becomes
     * 0.
     */
    public void updateDownMotionX(MotionEvent event) {
        mDownMotionX = getCurrentMotionX(event);
    }

    /**
     * While no pointer is tracked, the stored value is forced to 0 before it is returned, so old
     * coordinates are not reported after reset.
     */
    public float getDownMotionX() {
        if (mPointerId == -1) {
            mDownMotionX = 0.0F;
        }

        return mDownMotionX;
    }

    public float getDownMotionY() {
        if (mPointerId == -1) {
            mDownMotionY = 0.0F;
        }

        return mDownMotionY;
    }

    public void setDownMotionX(float downMotionX) {
        mDownMotionX = downMotionX;
    }

    public void setDownMotionY(float downMotionY) {
        mDownMotionY = downMotionY;
    }

    public float getStartX() {
        return mStartX;
    }

    public void setStartX(float startX) {
        mStartX = startX;
    }

    public float getPivotX() {
        return mPivotX;
    }

    public void setPivotX(float pivotX) {
        mPivotX = pivotX;
    }

    public int getTouchCount() {
        return mTouchCount;
    }

    public void setTouchCount(int touchCount) {
        mTouchCount = touchCount;
    }

    public int getPendingIndex() {
        return mPendingIndex;
    }

    public void setPendingIndex(int pendingIndex) {
        mPendingIndex = pendingIndex;
    }

    public float getAnchorX() {
        return mAnchorX;
    }

    public void setAnchorX(float anchorX) {
        mAnchorX = anchorX;
    }

    public float getLastX() {
        return mLastX;
    }

    public void setLastX(float lastX) {
        mLastX = lastX;
    }

    public int getTargetIndex() {
        return mTargetIndex;
    }

    public void setTargetIndex(int targetIndex) {
        mTargetIndex = targetIndex;
    }

    public long getDownTime() {
        return mDownTime;
    }

    public void setDownTime(long downTime) {
        mDownTime = downTime;
    }

    public float getPrevMotionX() {
        return mPrevMotionX;
    }

    public void setPrevMotionX(float prevMotionX) {
        mPrevMotionX = prevMotionX;
    }

    public float getDragDeltaX() {
        return mDragDeltaX;
    }

    public void setDragDeltaX(float dragDeltaX) {
        mDragDeltaX = dragDeltaX;
    }

    public float getDragDeltaY() {
        return mDragDeltaY;
    }

    public void setDragDeltaY(float dragDeltaY) {
        mDragDeltaY = dragDeltaY;
    }

    public int getZoneIndex() {
        return mZoneIndex;
    }

    public void setZoneIndex(int zoneIndex) {
        mZoneIndex = zoneIndex;
    }

    /**
     * The view type decides what is cancelled. A CellLayout drops its pending long press, an icon
     * also goes back to its up and unpressed state, and a widget host cancels its long press. A
     * null view or any other view type does nothing.
     */
    public void cancelLongPress2() {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug(TAG, "cancelLongPress : " + this.mCurrentView);
        }

        if (this.mCurrentView instanceof CellLayout) {
            CellLayout cellLayout = (CellLayout) this.mCurrentView;
            cellLayout.cancelPendingLongPress();
        } else if (this.mCurrentView instanceof LauncherItemIcon) {
            LauncherItemIcon icon = (LauncherItemIcon) this.mCurrentView;
            icon.cancelLongPress();
            icon.setIsUpState(true);
            icon.setIconPressed(false);
        } else if (this.mCurrentView instanceof LauncherAppWidgetHostView) {
            LauncherAppWidgetHostView hostView = (LauncherAppWidgetHostView) this.mCurrentView;
            hostView.cancelLongPress();
        }

    }

    public String toString() {
        return "ActivePointer{mGestureResult=" + this.mGestureResult + ",mDownMotionX=" + this.mDownMotionX + ",mDownMotionY=" + this.mDownMotionY + "}";
    }

    /**
     * Returns the view under the window point (x, y) for a drag-layer or folder parent, or null.
     * Bounds checks include both edges and use getLocationInWindow, so x and y must be window
     * coordinates.
     */
    public View findTargetView(View parent, float x, float y) {
        int[] location = new int[2];
        View v;
        int childCount;
        if (parent instanceof VirtualSystemDragLayer) {
            VirtualSystemDragLayer dragLayer = (VirtualSystemDragLayer) parent;
            // Topmost children are checked first
            for (int index = dragLayer.getChildCount() - 1; index >= 0; --index) {
                v = dragLayer.getChildAt(index);
                if (v instanceof VirtualSystemWorkspace) {
                    VirtualSystemWorkspace workspace = (VirtualSystemWorkspace) v;
                    childCount = workspace.getChildCount();

                    // The first page whose bounds hold the point decides the result, even if the
                    // workspace finds no child at that point.
                    for (int i = 0; i < childCount; ++i) {
                        View child = workspace.getChildAt(i);
                        if (child instanceof CellLayout) {
                            child.getLocationInWindow(location);
                            float cellLayoutL = (float) location[0];
                            float cellLayoutT = (float) location[1];
                            if (x >= cellLayoutL && x <= cellLayoutL + (float) child.getWidth() && y >= cellLayoutT && y <= cellLayoutT + (float) child.getHeight()) {
                                return workspace.getChildViewAtPoint(x, y);
                            }
                        }
                    }
                } else if (v instanceof VirtualSystemHotseat) {
                    VirtualSystemHotseat hotseat = (VirtualSystemHotseat) v;
                    hotseat.getLocationInWindow(location);
                    float cellLayoutL = (float) location[0];
                    float cellLayoutT = (float) location[1];
                    if (x >= cellLayoutL && x <= cellLayoutL + (float) hotseat.getWidth() && y >= cellLayoutT && y <= cellLayoutT + (float) hotseat.getHeight()) {
                        return hotseat.getInRangeChild(x, y);
                    }
                } else if (v instanceof VirtualSystemSliderIndicator && v.isShown()) {
                    VirtualSystemSliderIndicator indicator = (VirtualSystemSliderIndicator) v;
                    indicator.getLocationInWindow(location);
                    float cellLayoutL = (float) location[0];
                    float cellLayoutT = (float) location[1];
                    if (x >= cellLayoutL && x <= cellLayoutL + (float) indicator.getWidth() && y >= cellLayoutT && y <= cellLayoutT + (float) indicator.getHeight()) {
                        return indicator;
                    }
                }
            }
        } else if (parent instanceof Folder) {
            Folder folder = (Folder) parent;
            ViewGroup viewGroup = folder.getFolderPagedView();
            // Folder pages are checked first; the folder's indicator is checked only when no page
            // holds the point.
            childCount = viewGroup.getChildCount();

            for (int i = 0; i < childCount; ++i) {
                v = viewGroup.getChildAt(i);
                if (v instanceof CellLayout) {
                    CellLayout cellLayout = (CellLayout) v;
                    cellLayout.getLocationInWindow(location);
                    float cellLayoutL = (float) location[0];
                    float cellLayoutT = (float) location[1];
                    if (x >= cellLayoutL && x <= cellLayoutL + (float) cellLayout.getWidth() && y >= cellLayoutT && y <= cellLayoutT + (float) cellLayout.getHeight()) {
                        return cellLayout.getInRangeChild(x, y);
                    }
                }
            }

            FrameLayout indicator = folder.getIndicator();
            indicator.getLocationInWindow(location);
            float indicatorL = (float) location[0];
            float indicatorT = (float) location[1];
            if (x >= indicatorL && x <= indicatorL + (float) indicator.getWidth() && y >= indicatorT && y <= indicatorT + (float) indicator.getHeight()) {
                return indicator;
            }
        }

        return null;
    }

    public View findTargetViewAt(View parent, MotionEvent event) {
        // Uses only the tracked pointer and returns null when that pointer is not in the event.
        int pointerIndex = event.findPointerIndex(mPointerId);
        View targetView = null;
        if (pointerIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "getPointZone pointerIndex == -1.");
            }
        } else {
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);
            targetView = findTargetView(parent, x, y);
        }

        return targetView;
    }

    public void setViewStateOnPointerDown(View activeView, MotionEvent event, View targetView) {
        // Masking with 255 gives the action; 5 is ACTION_POINTER_DOWN. On that action the press
        // highlight moves from targetView to the view under the tracked pointer. Any other action
        // does nothing.
        int actionMask = event.getAction() & 255;
        int pointerIndex = event.findPointerIndex(mPointerId);
        if (pointerIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "setViewStateOnPointerDown pointerIndex == -1.");
            }
        } else if (actionMask == 5) {
            View pointerView = findTargetViewAt(activeView, event);
            setViewPressed(targetView, false);
            setViewPressed(pointerView, true);
        }

    }

    /**
     * A tap fires only when the view now under the tracked pointer is the same view as targetView.
     * If touch is blocked or a drag is active, the view is only unpressed, and an icon's tap
     * action also needs the workspace to be unlocked. With no launcher instance, the press state
     * is left unchanged.
     */
    public void openView(View activeView, MotionEvent event, View targetView) {
        int pointerIndex = event.findPointerIndex(mPointerId);
        if (pointerIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "openView pointerIndex == -1.");
            }
        } else {
            View pointerView = this.findTargetViewAt(activeView, event);
            if (VirtualSystemLauncher.getInstance() != null) {
                AppLogger.debug(TAG, "openView...");
                if (pointerView != null && targetView != null && pointerView == targetView) {
                    if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().isTouchBlocked() || VirtualSystemDragController.getInstance().isDragging()) {
                        this.setViewPressed(targetView, false);
                        return;
                    }

                    if (pointerView instanceof LauncherItemIcon) {
                        if (!VirtualSystemLauncher.getInstance().isWorkspaceLocked()) {
                            ((LauncherItemIcon) pointerView).onTapAction();
                        }
                    }

                    this.setViewPressed(pointerView, false);
                } else {
                    this.setViewPressed(targetView, false);
                }
            }
        }

    }

    /**
     * Only LauncherItemIcon views react. Pressed state and click permission change together, so an
     * unpressed icon also stops accepting clicks.
     */
    public void setViewPressed(View target, boolean pressed) {
        if (target != null && target instanceof LauncherItemIcon) {
            LauncherItemIcon launcherIcon = (LauncherItemIcon) target;
            AppLogger.debug(TAG, "setViewPressed isPressed=" + pressed);
            launcherIcon.setAllowClickEvent(pressed);
            launcherIcon.setIconPressed(pressed);
        }

    }

    public void resetLastDownView(MotionEvent event, View lastView) {
        // The icon title is logged when present. Only on ACTION_POINTER_DOWN (5) is the last view
        // set to its up state and unpressed.
        AppLogger.debug(TAG, "resetLastDownViewState: more than 2 finger press, resetting last view" + (lastView instanceof LauncherItemIcon && !TextUtils.isEmpty(((LauncherItemIcon) lastView).getTitle()) ? " = " + ((LauncherItemIcon) lastView).getTitle() : ""));
        int actionMask = event.getAction() & 255;
        int pointerIndex = event.findPointerIndex(mPointerId);
        if (pointerIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "resetLastDownViewState pointerIndex == -1.");
            }
        } else if (actionMask == 5) {
            if (lastView instanceof LauncherItemIcon) {
                ((LauncherItemIcon) lastView).setIsUpState(true);
            }

            setViewPressed(lastView, false);
        }

    }

    public StepRestriction getStepRestriction() {
        return mStepRestriction;
    }

    // Limits how far a single move step may scroll, tightening in stages.
    public class StepRestriction {
        public final int stepRestrictionLow;
        public final int stepRestrictionMid;
        public final int stepRestrictionHigh;
        public final int stepDelta;
        public final int baseSpan;
        public final int stepDecay;
        public final int[] stepRestrictions;
        /**
         * Index into stepRestrictions, running from 0 to 2; advanceStage never goes past 2.
         */
        public int stage;
        /**
         * Event time of the last stage change; reset sets it to 0.
         */
        public int lastTime;
        /**
         * Steps restricted in the current stage; each one lowers the allowed step by stepDecay.
         */
        public int restrictCount;
        /**
         * Sum of clamped steps since the last stage change or reset.
         */
        public int totalScroll;

        /**
         * Every limit comes from the display width, with integer division. For 1080 px: baseSpan
         * 154, low 49, high 108, stepDelta (154-108)/3 = 15, mid (108+49)/2 = 78 and stepDecay
         * (108-49)/8 = 7, so the stages are {108, 78, 49}.
         */
        public StepRestriction(Context context) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            baseSpan = screenWidth / 7;
            stepRestrictionLow = screenWidth / 22;
            stepRestrictionHigh = screenWidth / 10;
            stepDelta = (baseSpan - stepRestrictionHigh) / 3;
            stepRestrictionMid = (stepRestrictionHigh + stepRestrictionLow) / 2;
            stepDecay = (stepRestrictionHigh - stepRestrictionLow) / 8;
            stepRestrictions = new int[]{stepRestrictionHigh, stepRestrictionMid, stepRestrictionLow};
        }

        public void reset() {
            lastTime = 0;
            stage = 0;
            restrictCount = 0;
            totalScroll = 0;
        }

        /**
         * The stage stops at 2; once there, calls leave lastTime and the counters unchanged.
         */
        public void advanceStage(int eventTime) {
            if (stage < 2) {
                ++stage;
                lastTime = eventTime;
                restrictCount = 0;
                totalScroll = 0;
            }

        }

        /**
         * Same clamp as applyStepRestriction, but it changes no state. Stage 0 allows the larger
         * of two values: a span that shrinks by stepDelta per restriction, capped at 4/10 of the
         * width, and the decayed stage limit. Later stages allow only the decayed limit, capped at
         * 7/10 of the width. For 1080 px at stage 0 with restrictCount 2: max(min(432, 154-30),
         * min(108-14, 756)) = 124, so a deltaX of 200 becomes 124. Only an upper bound applies, so
         * a negative deltaX comes back unchanged.
         */
        public int computeStepRestriction(int deltaX, int screenWidth) {
            int base = stepRestrictions[stage];
            int threshold = stepDecay * restrictCount;
            int allowed = base - threshold;
            int safeLimit = screenWidth * 7 / 10;
            return Math.min(deltaX, stage == 0 ? Math.max(Math.min(screenWidth * 4 / 10, baseSpan - stepDelta * restrictCount), Math.min(allowed, safeLimit)) : Math.min(allowed, safeLimit));
        }

        // Clamps the step and moves to a stricter stage after enough restricted steps or a time gap.
        public int applyStepRestriction(int deltaX, int screenWidth, int eventTime) {
            int base = stepRestrictions[stage];
            int threshold = stepDecay * restrictCount;
            int allowed = base - threshold;
            int safeLimit = screenWidth * 7 / 10;
            int clampedDeltaX = Math.min(deltaX, stage == 0 ? Math.max(Math.min(screenWidth * 4 / 10, baseSpan - stepDelta * restrictCount), Math.min(allowed, safeLimit)) : Math.min(allowed, safeLimit));
            // This running total feeds the cumulative check below.
            totalScroll += clampedDeltaX;
            int accumulated = totalScroll;
            if (stage < 3) {
                // A gap of more than 7 since the stored time (0 after reset) moves to the next
                // stage and skips the restriction count for this step.
                if (eventTime - lastTime > 7) {
                    advanceStage(eventTime);
                    return clampedDeltaX;
                }

                int stageThreshold = stepRestrictions[stage];
                // A step counts as restricted when the raw delta exceeds the decayed limit, or
                // when the total passes the stage limit times the restricted count plus one. At
                // stage 1 with a count of 1, any total above 156 counts.
                if (deltaX > allowed || accumulated > stageThreshold * (restrictCount + 1)) {
                    ++restrictCount;
                    // Four restricted steps move to the next stage, which sets the counters back
                    // to zero.
                    if (restrictCount >= 4) {
                        advanceStage(eventTime);
                    }

                    // At the last stage advanceStage does nothing, so the count is held at 2. This
                    // keeps the limit at low - 2 * stepDecay, which is 49 - 14 = 35 for 1080 px.
                    if (stage == 2 && restrictCount > 2) {
                        restrictCount = 2;
                    }
                }
            }

            return clampedDeltaX;
        }

        public String toString() {
            return "StepRestriction: mStepRestrictionLow=" + stepRestrictionLow + " mStepRestrictionHigh=" + stepRestrictionHigh;
        }
    }
}
