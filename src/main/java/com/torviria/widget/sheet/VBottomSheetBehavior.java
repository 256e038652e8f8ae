/*
 * Drives a bottom sheet that is a child of a CoordinatorLayout. It measures the sheet against a
 * width cap and a height cap of three quarters of the screen, and on each layout places it at the
 * offset for its current state. It moves the sheet in response to touch drags, nested scrolls from
 * an inner scrolling view, and programmatic state requests. Each layout recomputes minOffset,
 * halfExpandedOffset and collapsedOffset from the parent and child heights, and every settle
 * decision pairs one of these offsets with a target state. Drag releases and nested-scroll stops
 * call startSettling. It either posts a SettleRunnable that steps the SheetDragHelper frame by
 * frame and then commits the state through setStateInternal, or it commits at once. onMeasureChild
 * runs before onLayoutChild in each pass and sets shapeExpanded, shapeMarginOffset and
 * minTopOffset, which the offset math then reads.
 */
package com.torviria.widget.sheet;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.VThemeIconUtils;
import app.responsive.ResponsiveState;

import ui.DimenIds;
import ui.StringIds;

import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.customview.view.AbsSavedState;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Outline;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.RomVersionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One instance holds all drag, settle and layout state for a single sheet child, which it reaches
 * through viewRef once the first layout has run.
 */
public class VBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /** Drag state. */
    public static final int STATE_DRAGGING = 1;

    /** Settling state. */
    public static final int STATE_SETTLING = 2;

    /**
     * Values 3 to 6 are the resting states. Only these are stored into lastStableState, and
     * STATE_HIDDEN counts only while hideable is true.
     */
    public static final int STATE_EXPANDED = 3;

    public static final int STATE_COLLAPSED = 4;

    /**
     * Reachable only while hideable is set. Otherwise settleToState logs a warning and leaves the
     * sheet where it is.
     */
    public static final int STATE_HIDDEN = 5;

    public static final int STATE_HALF_EXPANDED = 6;

    /**
     * When true, drags and nested scrolls may carry the sheet down to parentHeight and settle it
     * in STATE_HIDDEN. Clearing it while hidden lifts the sheet back to collapsed.
     */
    public boolean hideable;

    /**
     * When true, shouldHide returns true before any position test. A hideable sheet released
     * downward is then judged for hiding without first checking whether it sits above the
     * collapsed offset.
     */
    public boolean skipCollapsed;

    /**
     * Created lazily in onLayoutChild and dropped on attach and detach, so every touch and settle
     * path checks it for null before use.
     */
    public SheetDragHelper dragHelper;

    /**
     * Set on ACTION_DOWN when the touch misses both the sheet and its scrolling child. While set,
     * onTouchEvent returns false and no explicit capture happens.
     */
    public boolean ignoreEvents;

    /**
     * dy from the last onNestedPreScroll step. Positive means the sheet was pushed up;
     * onStopNestedScroll uses the sign to choose a target.
     */
    public int lastNestedScrollDy;

    /**
     * Set once onNestedPreScroll handles a step, and cleared after a settle. onStopNestedScroll
     * ignores a stop when it is false.
     */
    public boolean nestedScrolled;

    /**
     * Sheet height after the parent lays it out. onLayoutChild raises it when the gap above the
     * sheet would be smaller than minHeight.
     */
    public int childHeight;

    public int parentWidth;

    /**
     * Parent height. It is the hidden offset and the base from which every other offset is
     * derived.
     */
    public int parentHeight;

    /**
     * Null until the first onLayoutChild. Many methods treat a null reference as "not laid out
     * yet" and only store state or skip recalculation.
     */
    public WeakReference<V> viewRef;

    /**
     * First descendant of the sheet, depth-first, with nested scrolling enabled. It is looked up
     * again on each layout, and scrollChangedListener follows it.
     */
    public WeakReference<View> nestedScrollingChildRef;

    /**
     * Obtained on first use and recycled in resetTracking at each ACTION_DOWN, so velocity covers
     * only the current gesture.
     */
    public VelocityTracker velocityTracker;

    /**
     * Pointer that went down on the scrolling child, or INVALID_POINTER_ID. tryCaptureView
     * compares it with the capturing pointer, and getYVelocity reads its velocity.
     */
    public int activePointerId;

    /**
     * Y of the last ACTION_DOWN. Both touch paths compare it with the drag helper's touch slop
     * before a drag starts.
     */
    public int initialY;

    /**
     * While true, tryCaptureView refuses capture so the inner scroller receives the gesture. It is
     * cleared on ACTION_UP and ACTION_CANCEL.
     */
    public boolean touchingScrollingChild;

    /**
     * Saved importantForAccessibility values of the sheet's siblings, recorded on the first
     * expand. It is null whenever the sheet is not expanded.
     */
    public Map<View, Integer> importantForAccessibilityMap;

    /**
     * Read on every measure, by calculateMaxHeight to choose the screen-height source and by
     * shouldExpandShape. Null means real display metrics are used and the expanded shape is off.
     */
    public ResponsiveState windowInfo;

    /**
     * Value given to setPeekHeight, clamped to at least 0. getPeekHeightWithInsets and
     * calculateCollapsedOffset read it, and it is saved and restored as SavedState.peekHeight.
     */
    public int expandedOffset;

    /**
     * Set by setPeekHeight(-1). While set, the peek height is childHeight plus extraBottomInset.
     */
    public boolean expandedOffsetAuto;

    public int gestureBottomInset;

    /**
     * Counts only when positive and neither peekHeightAuto nor hasCustomOffset is set. The peek is
     * then max(expandedOffset, peekHeight + gestureInsetBuffer).
     */
    public int peekHeight;

    public boolean peekHeightAuto;

    public int extraBottomInset;

    /**
     * Minimum gap kept above the sheet in onLayoutChild. When fillParent is false it also bounds
     * the expanded offset.
     */
    public int minHeight;

    /**
     * Lower bound, together with minTopOffset, for the expanded offset when fitToContents is
     * false. The setter rejects negative values.
     */
    public int fitToContentsOffset;

    /**
     * Highest position the sheet top may settle at: parentHeight - childHeight - shapeMarginOffset
     * + 35, floored at minTopOffset. With fitToContents it is the expanded offset.
     */
    public int minOffset;

    public int halfExpandedOffset;

    /**
     * Sheet top when collapsed, equal to parentHeight minus the peek height and never above
     * minOffset. See calculateCollapsedOffset.
     */
    public int collapsedOffset;

    /**
     * Bit mask that restoreOptionalState reads. 0 restores nothing optional and -1 restores
     * everything.
     */
    public int restoreFlags = 0;

    /**
     * When true, the expanded top is minOffset and a half-expanded request at or above minOffset
     * becomes expanded.
     */
    public boolean fitToContents = true;

    /**
     * Off by default. While false, updateImportantForAccessibility only records sibling values: it
     * neither hides nor restores them and sends no focus event.
     */
    public boolean sendAccessibilityEvents = false;

    /**
     * Width cap passed to getChildMeasureSpec. -1 means the width spec is used unchanged.
     */
    public int maxWidth = -1;

    /**
     * Recomputed on every measure as three quarters of the screen height, limited by
     * customMaxHeight.
     */
    public int maxHeight = -1;

    /**
     * Set by setMaxHeight. -1 leaves only the screen-based limit in force.
     */
    public int customMaxHeight = -1;

    /**
     * When not -1, the sheet is measured at exactly min(fixedMaxHeight, parent size), before any
     * other height rule applies.
     */
    public int fixedMaxHeight = -1;

    /**
     * Created on the first settle and reused after that. Its settleScheduled flag stops a second
     * post while one is pending.
     */
    public SettleRunnable settleRunnable = null;

    public float halfExpandedRatio = 0.5F;

    /**
     * Gates interception and touch handling. A drag already in progress keeps going because
     * shouldHandleTouch also accepts STATE_DRAGGING.
     */
    public boolean draggable = true;

    /**
     * Whether the scrolling child could still scroll up at the last check. An expanded sheet
     * resting at its offset leaves downward scrolls to the content while this is true.
     */
    public boolean nestedScrollingChildTop = false;

    /**
     * The value most recently passed to setStateInternal, recorded even when unchanged.
     * startSettling checks it for STATE_DRAGGING to choose how a hide animates.
     */
    public int previousState = STATE_HIDDEN;

    public int state = STATE_COLLAPSED;

    /**
     * Last resting state reached. Nested-scroll releases return to it, and
     * clampViewPositionVertical anchors on it during nested scrolling.
     */
    public int lastStableState = STATE_HIDDEN;

    /**
     * Listeners notified in insertion order. Both add methods reject a callback that is already
     * registered.
     */
    public final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();

    /**
     * Same as addCallback: adds the callback once and ignores duplicates.
     */
    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Id of the custom half-expand accessibility action, kept so updateAccessibilityActions can
     * remove it before re-adding. -1 means none is installed.
     */
    public int accessibilityActionId = -1;

    /**
     * Gap kept below the sheet in the expanded shape: 30dp on tablets and 12dp otherwise. It is
     * subtracted from outline heights and from several offsets.
     */
    public int shapeMargin = DimenUtils.dp2Px(DeviceUtils.isTabletDevice() ? 30 : 12);

    /**
     * Height band used three ways: halfExpandedOffset is parentHeight minus this value, it picks
     * the slide value for hiding, and it is the limit when maxHeightMode is 1.
     */
    public int settleThreshold = DimenUtils.dp2Px(DeviceUtils.isTabletDevice() ? 370 : 340);

    /**
     * Value 2 selects 4000 instead of 6500 for a released settle. Any non-zero value also lifts
     * collapsedOffset by shapeMargin while shapeExpanded is set.
     */
    public int settleSpeedMode = 0;

    public boolean roundedCornerEnabled = true;

    /**
     * Turns the expanded shape off in shouldExpandShape unless setForceShapeExpanded has taken
     * over the decision.
     */
    public boolean skipExpanded = false;

    /**
     * Equals shapeMargin while shapeExpanded is set and 0 otherwise. It is set in onMeasureChild
     * and feeds the measured height, minOffset and the expanded offset.
     */
    public int shapeMarginOffset = 0;
    /** Whether the sheet now shows its expanded shape (set on each layout). */
    public boolean shapeExpanded;

    /**
     * Extra space kept above the sheet so it does not reach the top edge. onMeasureChild computes
     * it and every offset is floored by it.
     */
    public int minTopOffset = 0;

    /**
     * Top system window inset from the root insets. Zero selects a 30dp gap above the sheet; any
     * other value selects 8dp.
     */
    public int systemWindowInsetTop = 0;

    /**
     * Set by setStateSkipAnimation and cleared by startSettling when a non-hidden target differs
     * from lastStableState.
     */
    public boolean skipNextAnimation = false;

    /**
     * While true, drags clamp around lastStableState and releases return to it. While the state is
     * STATE_SETTLING, touches and new nested scrolls are refused.
     */
    public boolean nestedScrollingActive = false;

    /**
     * Value that shouldExpandShape returns once overrideShapeExpanded is set.
     */
    public boolean forceShapeExpanded = false;

    /**
     * Set by setForceShapeExpanded. From then on shouldExpandShape ignores skipExpanded,
     * multi-window and window info.
     */
    public boolean overrideShapeExpanded = false;

    // Allows dragging slightly above the expanded offset.
    public boolean overScrollEnabled = true;

    // -1: default measuring; 0, 1 or other: fixed height from getMaxHeightLimit().
    public int maxHeightMode = -1;

    /**
     * True while a hide animation runs. It blocks touches and new nested scrolls, and any
     * setStateInternal call with a non-settling state clears it.
     */
    public boolean settling = false;

    /**
     * Runs whenever the scrolling child's view tree scrolls and tells every callback whether that
     * child can still scroll up. onLayoutChild moves it to the current scroller and detach removes
     * it.
     */
    public final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View nestedScrollView = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
            if (nestedScrollView != null) {
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onScrollingChildTopChanged(nestedScrollView.canScrollVertically(-1));
                }
            }
        }
    };

    /**
     * Turns SheetDragHelper events into sheet motion. It clamps positions, marks the drag state,
     * reports slides, reshapes the outline and picks a settle target on release.
     */
    public final SheetDragHelper.DragCallback dragCallback =
            new SheetDragHelper.DragCallback() {

                // Wall-clock time of the last capture attempt. onViewReleased passes the elapsed
                // time to shouldSkipSmoothAnimation.
                public long captureTime;

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    // Keeps the sheet's left edge fixed so drags are purely vertical.
                    return child.getLeft();
                }

                @Override
                public int clampViewPositionVertical(View child, int top, int dy) {
                    // During nested scrolling the anchor is collapsedOffset when the last resting
                    // state was collapsed, and the expanded offset otherwise. Past the anchor each
                    // step is damped, and the top may go at most 35px above it. The lower bound is
                    // parentHeight when hideable and collapsedOffset when not.
                    if (nestedScrollingActive) {
                        if (lastStableState == STATE_COLLAPSED) {
                            if (child.getTop() <= collapsedOffset) {
                                // The damping divides the step by distance/4 + 5 using integer
                                // division. For example, with the anchor at 1400, child top 1400
                                // and dy -20, top is 1380: 20/4 + 5 = 10 and -20/10 = -2, so the
                                // target is 1398. The sheet moves 2px instead of 20.
                                int targetTop = top - dy + dy / ((Math.abs(collapsedOffset - top)) / 4 + 5);
                                return MathUtils.clamp(targetTop, collapsedOffset - 35, hideable ? parentHeight : collapsedOffset);
                            } else {
                                return MathUtils.clamp(top, collapsedOffset - 35, hideable ? parentHeight : collapsedOffset);
                            }
                        } else {
                            if (child.getTop() <= getExpandedOffset()) {
                                int targetTop = top - dy + dy / ((Math.abs(getExpandedOffset() - top)) / 4 + 5);
                                return MathUtils.clamp(targetTop, getExpandedOffset() - (overScrollEnabled ? 35 : 0), hideable ? parentHeight : collapsedOffset);
                            } else {
                                return MathUtils.clamp(top, getExpandedOffset() - (overScrollEnabled ? 35 : 0), hideable ? parentHeight : collapsedOffset);
                            }
                        }
                    } else {
                        // At or above the expanded offset the same damping applies. With expanded
                        // 200, top 180 and dy -20, the target is 198, clamped to no higher than
                        // 165 while overScrollEnabled is set.
                        if (child.getTop() <= getExpandedOffset()) {
                            int targetTop = top - dy + dy / ((Math.abs(getExpandedOffset() - top)) / 4 + 5);
                            return MathUtils.clamp(targetTop, getExpandedOffset() - (overScrollEnabled ? 35 : 0), hideable ? parentHeight : collapsedOffset);
                        } else if (!hideable && child.getTop() < collapsedOffset) {
                            // Between the expanded and collapsed offsets a non-hideable sheet
                            // follows the finger freely and may sink up to 35px below collapsed.
                            return MathUtils.clamp(top, getExpandedOffset() - (overScrollEnabled ? 35 : 0), collapsedOffset + 35);
                        } else if (!hideable && child.getTop() >= collapsedOffset) {
                            // Below the collapsed offset the drag is damped.
                            int targetTop = top - dy + getVelocityOffset(dy, child.getTop() - collapsedOffset);
                            // Below collapsed, the step shrinks with the distance already
                            // travelled. With dy 10, a distance of 0 gives 3px, 175 gives 1px and
                            // 350 or more gives 0, so the sheet stops about 350px past collapsed.
                            return MathUtils.clamp(targetTop, getExpandedOffset() - (overScrollEnabled ? 350 : 0), collapsedOffset + 350);
                        } else {
                            // A hideable sheet below the expanded offset moves freely down to
                            // parentHeight, from which it can be hidden.
                            return MathUtils.clamp(top, getExpandedOffset() - (overScrollEnabled ? 35 : 0), parentHeight);
                        }
                    }
                }

                @Override
                public int getViewVerticalDragRange(View child) {
                    // Full travel the helper may use: down to parentHeight when hideable,
                    // otherwise down to collapsedOffset.
                    return hideable ? parentHeight : collapsedOffset;
                }

                @Override
                public void onViewDragStateChanged(int state) {
                    // Only the start of a drag is forwarded. The settled state is committed later
                    // by startSettling or SettleRunnable, not by helper state changes.
                    if (state == STATE_DRAGGING) {
                        if (draggable) {
                            setStateInternal(STATE_DRAGGING);
                        }
                    }
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                    // Slides are reported for every move. Above the expanded offset the outline
                    // stays pinned at that offset, and during a hide animation the outline is left
                    // unchanged.
                    dispatchOnSlide(top);
                    if (top < getExpandedOffset()) {
                        if (shapeExpanded) {
                            updateShapeOutline(getExpandedOffset(), changedView);
                        }
                    } else if (!settling) {
                        updateShapeOutline(top, changedView);
                    }
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                    // Picks the target on release. Without nested scrolling, a downward or still
                    // release chooses between half-expanded, collapsed and, when hideable, hidden;
                    // an upward release expands or half-expands. With nested scrolling the sheet
                    // returns to lastStableState unless it should hide.
                    int top;
                    int targetState;
                    if (!nestedScrollingActive) {
                        if (!(yvel < 0)) {
                            if (!hideable || !shouldHide(releasedChild, yvel)) {
                                // Downward fling that is mostly vertical: half-expanded when the
                                // sheet is closer to halfExpandedOffset than to collapsedOffset
                                // and fitToContents is off, otherwise collapsed.
                                if (yvel != 0.f && !(Math.abs(xvel) > Math.abs(yvel))) {
                                    int currentTop = releasedChild.getTop();
                                    if (!fitToContents && Math.abs(currentTop - halfExpandedOffset) < Math.abs(currentTop - collapsedOffset) && !shouldSkipHalfExpanded()) {
                                        top = halfExpandedOffset;
                                        targetState = STATE_HALF_EXPANDED;
                                    } else {
                                        top = collapsedOffset;
                                        targetState = STATE_COLLAPSED;
                                    }
                                } else {
                                    // The Y velocity is 0 or the swipe was mostly horizontal: settle to the nearest height.
                                    int currentTop = releasedChild.getTop();
                                    // With fitToContents there are only two stops, and the nearer
                                    // of minOffset and collapsedOffset wins. Ties go to collapsed.
                                    if (fitToContents) {
                                        if (Math.abs(currentTop - minOffset) < Math.abs(currentTop - collapsedOffset)) {
                                            top = minOffset;
                                            targetState = STATE_EXPANDED;
                                        } else {
                                            top = collapsedOffset;
                                            targetState = STATE_COLLAPSED;
                                        }
                                    } else {
                                        if (currentTop < halfExpandedOffset) {
                                            // The current top is compared with its distance to
                                            // collapsed. With collapsed 1500 and half 1000, a top
                                            // of 300 expands because 300 < 1200, while a top of
                                            // 900 goes half-expanded because 900 is not below 600.
                                            if (currentTop < Math.abs(currentTop - collapsedOffset)) {
                                                top = getExpandedOffset();
                                                targetState = STATE_EXPANDED;
                                            } else if (!shouldSkipHalfExpanded()) {
                                                top = halfExpandedOffset;
                                                targetState = STATE_HALF_EXPANDED;
                                            } else {
                                                top = collapsedOffset;
                                                targetState = STATE_COLLAPSED;
                                            }
                                        } else if (Math.abs(currentTop - halfExpandedOffset) < Math.abs(currentTop - collapsedOffset) && !shouldSkipHalfExpanded()) {
                                            top = halfExpandedOffset;
                                            targetState = STATE_HALF_EXPANDED;
                                        } else {
                                            top = collapsedOffset;
                                            targetState = STATE_COLLAPSED;
                                        }
                                    }
                                }
                            } else if (Math.abs(xvel) < Math.abs(yvel) && yvel > 500 || isPastHalfway(releasedChild)) {
                                top = parentHeight;
                                targetState = STATE_HIDDEN;
                            } else if (fitToContents) {
                                top = minOffset;
                                targetState = STATE_EXPANDED;
                            } else if (Math.abs(releasedChild.getTop() - getExpandedOffset()) >= Math.abs(releasedChild.getTop() - halfExpandedOffset)) {
                                top = halfExpandedOffset;
                                targetState = STATE_HALF_EXPANDED;
                            } else {
                                top = getExpandedOffset();
                                targetState = STATE_EXPANDED;
                            }
                        } else if (!fitToContents) { // 上拉
                            int currentTop = releasedChild.getTop();
                            long duration = System.currentTimeMillis() - captureTime;
                            if (shouldSkipHalfExpanded()) {
                                // The position is passed as a percentage of the parent height. For
                                // example, top 1000 in a 2000px parent gives 50.
                                if (shouldSkipSmoothAnimation(duration, currentTop * 100.0F / parentHeight)) {
                                    top = fitToContentsOffset;
                                    targetState = STATE_EXPANDED;
                                } else {
                                    top = collapsedOffset;
                                    targetState = STATE_COLLAPSED;
                                }
                            } else {
                                top = halfExpandedOffset;
                                if (currentTop > halfExpandedOffset) {
                                    targetState = STATE_HALF_EXPANDED;
                                } else {
                                    top = getExpandedOffset();
                                    targetState = STATE_EXPANDED;
                                }
                            }
                        } else {
                            // With fitToContents an upward release always expands to minOffset.
                            top = minOffset;
                            targetState = STATE_EXPANDED;
                        }
                    } else if (!hideable || !shouldHide(releasedChild, yvel)) {
                        if (lastStableState == STATE_COLLAPSED) {
                            top = collapsedOffset;
                            targetState = STATE_COLLAPSED;
                        } else if (lastStableState == STATE_HALF_EXPANDED) {
                            top = halfExpandedOffset;
                            targetState = STATE_HALF_EXPANDED;
                        } else {
                            top = getExpandedOffset();
                            targetState = STATE_EXPANDED;
                        }
                    } else {
                        top = parentHeight;
                        targetState = STATE_HIDDEN;
                    }
                    // canInterceptFling returns true here, so startSettling takes its
                    // released-view branch, which settles with speed values.
                    startSettling(releasedChild, targetState, top, canInterceptFling());
                }

                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // Capture is refused while a drag is already running, or while the gesture
                    // began on the scrolling child.
                    if (state == STATE_DRAGGING) {
                        return false;
                    }
                    if (touchingScrollingChild) {
                        return false;
                    }
                    // An expanded sheet is not captured by the pointer that started on the
                    // scroller while the content can still scroll up.
                    if (state == STATE_EXPANDED && activePointerId == pointerId) {
                        View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
                        if (scroll != null && scroll.canScrollVertically(-1)) {
                            // Let the content scroll up
                            return false;
                        }
                    }
                    // The time is recorded before the view test, so it reflects the latest attempt
                    // even if capture fails.
                    captureTime = System.currentTimeMillis();
                    return viewRef != null && viewRef.get() == child;
                }

                public final boolean isPastHalfway(View releasedChild) {
                    // Midpoint between the expanded offset and the bottom. With parentHeight 2000
                    // and expanded 400 the threshold is 1200.
                    return releasedChild.getTop() > (parentHeight + getExpandedOffset()) / 2;
                }
            };

    public Context context;

    public int gestureInsetBuffer;

    public WindowManager windowManager;

    public int systemRadius;

    public boolean hasCustomOffset;

    public boolean paddingLeftSystemWindowInsets;

    public boolean paddingRightSystemWindowInsets;

    public boolean fillParent;

    public float maxFlingVelocity;

    public VBottomSheetBehavior() {}

    /**
     * Reads dimensions and the window manager, then applies the defaults through the setters.
     * Because viewRef is still null, none of them recalculates offsets or posts a settle. The
     * "window" string is the standard window service name.
     */
    public VBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureInsetBuffer = context.getResources().getDimensionPixelSize(DimenIds.gesture_inset_buffer);
        windowManager = (WindowManager) context.getSystemService("window");
        Resources resources;
        int maxWidthId;
        if (DeviceUtils.isTabletDevice()) {
            resources = context.getResources();
            maxWidthId = DimenIds.max_width_large_screen;
        } else {
            resources = context.getResources();
            maxWidthId = DimenIds.max_width;
        }
        setMaxWidth(resources.getDimensionPixelOffset(maxWidthId));
        setMaxHeight(-1);
        // setPeekHeight(-1) turns on expandedOffsetAuto. expandedOffset stays 0, so with
        // fitToContents the collapsed offset equals minOffset until a peek height is set.
        setPeekHeight(-1);
        setHideable(false);
        setPeekHeightAuto(false);
        setFitToContents(true);
        setSkipCollapsed(false);
        setDraggable(true);
        setRestoreFlags(0);
        setHalfExpandedRatio(0.5F);
        setFitToContentsOffset(0);
        // Corner radius from the theme. onMeasureChild may replace it with the radius reported by
        // a VCustomRoundRectLayout child.
        systemRadius = resolveShapeMargin();
        hasCustomOffset = false;
        paddingLeftSystemWindowInsets = false;
        paddingRightSystemWindowInsets = false;
        fillParent = true;
        // Caps the velocity that getYVelocity reports.
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }

    /**
     * Looks up the behavior attached to a CoordinatorLayout child. It throws
     * IllegalArgumentException if the view has other layout params or another behavior.
     */
    public static <V extends View> VBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof VBottomSheetBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with VBottomSheetBehavior behavior=" + behavior);
        }
        return (VBottomSheetBehavior<V>) behavior;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                     View target, int axes, int type) {
        lastNestedScrollDy = 0;
        nestedScrolled = false;
        // Resets the per-gesture trackers and accepts only vertical nested scrolls. It declines
        // during a hide animation and while a nested-scrolling settle is running.
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0 && !settling && !(state == STATE_SETTLING && nestedScrollingActive);
    }

    /**
     * 自定义阴影宽度
     */
    public void setShapeMargin(int shapeMargin) {
        // Takes effect at the next measure through shapeMarginOffset and at the next outline
        // update.
        this.shapeMargin = shapeMargin;
    }

    public void setRoundedCornerEnabled(boolean roundedCornerEnabled) {
        // Read only by resolveShapeMargin, which the constructor calls once.
        this.roundedCornerEnabled = roundedCornerEnabled;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
        // Reports whether the scroller can still scroll up, then settles the sheet based on where
        // the nested scroll left it.
        nestedScrollingChildTop = target.canScrollVertically(-1);
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onScrollingChildTopChanged(nestedScrollingChildTop);
        }

        int top = child.getTop();
        // A sheet resting exactly at the expanded offset is committed as expanded without any
        // animation.
        if (top == getExpandedOffset()) {
            setStateInternal(STATE_EXPANDED);
            return;
        }

        // A stop from a view other than the tracked scroller, or one after no handled step, leaves
        // the sheet where it is.
        if (isNestedScrollable()
                && (nestedScrollingChildRef == null
                || target != nestedScrollingChildRef.get()
                || !nestedScrolled)) {
            // The scrolling child is not the view we are nested scrolling.
            return;
        }

        int top1;
        int targetState;

        // With nested scrolling active the sheet returns to its last resting state unless it
        // should hide. The velocity comes from the tracker of the last touch sequence.
        if (nestedScrollingActive) {
            if (hideable && shouldHide(child, getYVelocity())) {
                top1 = parentHeight;
                targetState = STATE_HIDDEN;
            } else {
                if (lastStableState == STATE_COLLAPSED) {
                    top1 = collapsedOffset;
                    targetState = STATE_COLLAPSED;
                } else if (lastStableState == STATE_HALF_EXPANDED) {
                    top1 = halfExpandedOffset;
                    targetState = STATE_HALF_EXPANDED;
                } else {
                    top1 = getExpandedOffset();
                    targetState = STATE_EXPANDED;
                }
            }
        } else if (lastNestedScrollDy > 0) {
            if (fitToContents) {
                top1 = minOffset;
                targetState = STATE_EXPANDED;
            } else {
                int currentTop = child.getTop();
                if (currentTop > halfExpandedOffset) {
                    top1 = halfExpandedOffset;
                    targetState = STATE_HALF_EXPANDED;
                } else {
                    top1 = getExpandedOffset();
                    targetState = STATE_EXPANDED;
                }
            }
        } else if (hideable && shouldHide(child, getYVelocity())) {
            top1 = parentHeight;
            targetState = STATE_HIDDEN;
        } else if (lastNestedScrollDy == 0) {
            int currentTop = child.getTop();
            if (fitToContents) {
                if (Math.abs(currentTop - minOffset) < Math.abs(currentTop - collapsedOffset)) {
                    top1 = minOffset;
                    targetState = STATE_EXPANDED;
                } else {
                    top1 = collapsedOffset;
                    targetState = STATE_COLLAPSED;
                }
            } else {
                if (currentTop < halfExpandedOffset) {
                    if (currentTop < Math.abs(currentTop - collapsedOffset)) {
                        top1 = getExpandedOffset();
                        targetState = STATE_EXPANDED;
                    } else {
                        if (shouldSkipHalfExpanded()) {
                            top1 = collapsedOffset;
                            targetState = STATE_COLLAPSED;
                        } else {
                            top1 = halfExpandedOffset;
                            targetState = STATE_HALF_EXPANDED;
                        }
                    }
                } else {
                    if (Math.abs(currentTop - halfExpandedOffset)
                            < Math.abs(currentTop - collapsedOffset)) {
                        top1 = halfExpandedOffset;
                        targetState = STATE_HALF_EXPANDED;
                    } else {
                        top1 = collapsedOffset;
                        targetState = STATE_COLLAPSED;
                    }
                }
            }
        } else {
            // The sheet was last pulled down and should not hide: it collapses, or with
            // fitToContents off it goes to the nearer of half-expanded and collapsed.
            if (fitToContents) {
                top1 = collapsedOffset;
                targetState = STATE_COLLAPSED;
            } else {
                int currentTop = child.getTop();
                if (Math.abs(currentTop - halfExpandedOffset) < Math.abs(currentTop - collapsedOffset)) {
                    top1 = halfExpandedOffset;
                    targetState = STATE_HALF_EXPANDED;
                } else {
                    top1 = collapsedOffset;
                    targetState = STATE_COLLAPSED;
                }
            }
        }
        // Passing false sends startSettling down its non-released branch, which uses settleViewAt
        // or a timed slide for hiding.
        startSettling(child, targetState, top1, false);
        nestedScrolled = false;
    }

    public void setPeekHeightAuto(boolean peekHeightAuto) {
        this.peekHeightAuto = peekHeightAuto;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Touches are refused during a hide animation and during a nested-scrolling settle.
        if (!child.isShown() || settling || (state == STATE_SETTLING && nestedScrollingActive)) {
            return false;
        }
        int action = event.getActionMasked();
        // A new pointer going down mid-drag is consumed so the drag continues.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true;
        }

        if (shouldHandleTouch()) {
            // The helper sees the event before the tracker is reset, so it receives ACTION_DOWN
            // too.
            dragHelper.processTouchEvent(event);
        }

        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            resetTracking();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        // Capture the sheet explicitly once the touch slop is passed.
        if (shouldHandleTouch() && action == MotionEvent.ACTION_MOVE && !ignoreEvents) {
            if (Math.abs(initialY - event.getY()) > dragHelper.getTouchSlop()) {
                dragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
            }
        }
        // Returning true keeps the touch stream coming to this behavior unless the gesture began
        // outside the sheet.
        return !ignoreEvents;
    }

    /**
     * Sets the ratio for the half-expanded height relative to the parent.
     *
     * @param ratio A float between 0 and 1.
     */
    public void setHalfExpandedRatio(float ratio) {
        // Both ends are excluded, so 0 and 1 throw.
        if ((ratio <= 0) || (ratio >= 1)) {
            throw new IllegalArgumentException("ratio must be a float value between 0 and 1");
        }
        halfExpandedRatio = ratio;
        // If sheet is already laid out, recalculate the half expanded offset.
        if (viewRef != null) {
            calculateHalfExpandedOffset();
        }
    }

    /**
     * Sets whether this bottom sheet can hide when it is swiped down.
     *
     * @param hideable {@code true} to make this bottom sheet hideable.
     */
    public void setHideable(boolean hideable) {
        if (this.hideable != hideable) {
            this.hideable = hideable;
            // Uses setState, so after layout the lift to collapsed is animated.
            if (!hideable && state == STATE_HIDDEN) {
                // Lift up to collapsed state
                setState(STATE_COLLAPSED);
            }
            // Rebuilds the accessibility actions so dismiss is added or removed to match hideable.
            updateAccessibilityActions();
        }
    }

    public void setMaxHeight(int maxHeight) {
        // Stored as customMaxHeight. maxHeight itself is recomputed on each measure as min(three
        // quarters of the screen, this value).
        this.customMaxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        // Applied at the next measure through getChildMeasureSpec.
        this.maxWidth = maxWidth;
    }

    /**
     * Sets the height of the bottom sheet when it is collapsed.
     *
     * @param peekHeight The height of the collapsed bottom sheet in pixels, or -1 to use the
     *                   height of the sheet itself.
     */
    public void setPeekHeight(int peekHeight) {
        setPeekHeightInternal(peekHeight, false);
    }

    /**
     * -1 switches to auto mode. Any other value is clamped at 0 and stored in expandedOffset, so
     * setPeekHeight(-5) stores 0 and turns auto off. Offsets are recalculated only when something
     * changed.
     */
    public final void setPeekHeightInternal(int peekHeight, boolean animate) {
        boolean layout = false;
        if (peekHeight == -1) {
            if (!expandedOffsetAuto) {
                expandedOffsetAuto = true;
                layout = true;
            }
        } else if (expandedOffsetAuto || this.expandedOffset != peekHeight) {
            expandedOffsetAuto = false;
            this.expandedOffset = Math.max(0, peekHeight);
            layout = true;
        }
        // If sheet is already laid out, recalculate the collapsed offset based on new setting.
        if (layout) {
            // Recalculates collapsedOffset only after layout. A collapsed sheet then moves,
            // animated or through a new layout.
            updatePeekHeight(animate);
        }
    }

    public void setWindowInfo(ResponsiveState windowInfo) {
        // Read on the next measure by calculateMaxHeight and shouldExpandShape.
        this.windowInfo = windowInfo;
    }

    /**
     * Sets the flags that decide which values are restored from a saved state.
     *
     * @param flags The restore flags.
     */
    public void setRestoreFlags(int flags) {
        this.restoreFlags = flags;
    }

    /**
     * Sets whether this bottom sheet should skip the collapsed state when it is being hidden.
     *
     * @param skipCollapsed {@code true} to skip the collapsed state when hiding.
     */
    public void setSkipCollapsed(boolean skipCollapsed) {
        // Read by shouldHide at the next release or nested-scroll stop.
        this.skipCollapsed = skipCollapsed;
    }

    public void setState(final int state) {
        // A hide request is dropped while a settle is running.
        if (this.state == STATE_SETTLING && state == STATE_HIDDEN) {
            return;
        }
        // Before the first layout only resting states are stored, and onLayoutChild places the
        // sheet for them. STATE_HIDDEN counts only when hideable, and other values are ignored.
        if (viewRef == null) {
            // The view is not laid out yet; modify state and let onLayoutChild handle it later
            if (state == STATE_COLLAPSED
                    || state == STATE_EXPANDED
                    || state == STATE_HALF_EXPANDED
                    || (hideable && state == STATE_HIDDEN)) {
                this.state = state;
                lastStableState = state;
            }
            return;
        }
        // After layout the move goes through postSettleToState, which may wait for a pending
        // layout.
        postSettleToState(state);
    }

    public void setStateSkipAnimation(final int state) {
        // The flag is set even when the state already matches. In that case it stays set until
        // startSettling clears it.
        skipNextAnimation = true;
        if (state == this.state) {
            return;
        }
        // Same pre-layout handling as setState.
        if (viewRef == null) {
            // The view is not laid out yet; modify state and let onLayoutChild handle it later
            if (state == STATE_COLLAPSED
                    || state == STATE_EXPANDED
                    || state == STATE_HALF_EXPANDED
                    || (hideable && state == STATE_HIDDEN)) {
                this.state = state;
                lastStableState = state;
            }
            return;
        }
        postSettleToState(state);
    }

    /**
     * Central state commit. Any non-settling value clears settling, and previousState is recorded
     * even when unchanged. Callbacks and accessibility updates run only for a real change after
     * layout. Expanding hides siblings from accessibility; half-expanded, hidden and collapsed
     * restore them.
     */
    public void setStateInternal(int state) {
        if (state != STATE_SETTLING) {
            settling = false;
        }
        previousState = state;
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (state == STATE_COLLAPSED
                || state == STATE_EXPANDED
                || state == STATE_HALF_EXPANDED
                || (hideable && state == STATE_HIDDEN)) {
            lastStableState = state;
        }
        if (viewRef == null) {
            return;
        }
        V child = viewRef.get();
        if (child == null) {
            return;
        }
        if (state == STATE_EXPANDED) {
            updateImportantForAccessibility(true);
        } else if (state == STATE_HALF_EXPANDED || state == STATE_HIDDEN || state == STATE_COLLAPSED) {
            updateImportantForAccessibility(false);
        }

        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onStateChanged(child, state);
        }
        updateAccessibilityActions();
    }

    public final void notifyLayout(View child) {
        isPeekHeightAuto();
    }

    /**
     * Returns the id that ViewCompat assigns to the new custom action, which
     * updateAccessibilityActions keeps for later removal.
     */
    public final int addAccessibilityAction(V child, int stringResId, int state) {
        return ViewCompat.addAccessibilityAction(child, child.getResources().getString(stringResId),
                createAccessibilityCallback(state));
    }

    /**
     * Maps a requested state to its top offset and moves the sheet there. With fitToContents,
     * half-expanded turns into expanded when halfExpandedOffset is at or above minOffset.
     * Dragging, settling, or hidden while not hideable only log a warning.
     */
    public void settleToState(View child, int state) {
        int top;
        if (state == STATE_COLLAPSED) {
            top = collapsedOffset;
        } else if (state == STATE_HALF_EXPANDED) {
            top = halfExpandedOffset;
            if (fitToContents && top <= minOffset) {
                // Skip to the expanded state if we would scroll past the max offset.
                state = STATE_EXPANDED;
                top = minOffset;
            }
        } else if (state == STATE_EXPANDED) {
            top = getExpandedOffset();
        } else if (hideable && state == STATE_HIDDEN) {
            top = parentHeight;
        } else {
            LogUtils2.w("BottomSheetBehavior", "The bottom sheet may be in an invalid state. "
                    + "Ensure `hideable` is true when using `STATE_HIDDEN`.");
            return;
        }

        // With the system animator scale at 0, the sheet jumps: its top is offset by the
        // difference, the outline is updated, and state is assigned directly with callbacks
        // notified here. Otherwise startSettling animates the move.
        boolean disabled = isAnimationDisabled();
        if (disabled) {
            ViewCompat.offsetTopAndBottom(child, top - child.getTop());
            updateShapeOutline(top, child);
            this.state = state;
            for (int i = 0; i < callbacks.size(); i++) {
                V view = viewRef.get();
                if (view == null) {
                    return;
                }
                callbacks.get(i).onStateChanged(view, state);
            }
        } else {
            startSettling(child, state, top, false);
        }
    }

    /**
     * Adds a callback to be notified of bottom sheet events.
     *
     * @param callback The callback to notify when bottom sheet events occur.
     */
    public void addCallback(BottomSheetCallback callback) {
        // A callback already present is not added again, so it is never notified twice per event.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Requires viewRef to be set; callers check this first. While the parent has a layout pending
     * and the sheet is attached, the settle is posted to run after layout, so it uses recomputed
     * offsets.
     */
    public final void postSettleToState(final int state) {
        final V child = viewRef.get();
        if (child == null) {
            return;
        }
        // 如果当前处于布局状态，延迟处理
        ViewParent parent = child.getParent();
        if (parent != null && parent.isLayoutRequested() && ViewCompat.isAttachedToWindow(child)) {
            child.post(new Runnable() {
                @Override
                public void run() {
                    settleToState(child, state);
                }
            });
        } else {
            settleToState(child, state);
        }
    }

    /**
     * For example, parentHeight 2000, peek 600 and minOffset 500 give 1400. With shapeExpanded and
     * a non-zero settleSpeedMode, a 36px shapeMargin gives 1364. With fitToContents and no
     * positive expandedOffset, collapsed equals minOffset.
     */
    public void calculateCollapsedOffset() {
        int peekHeight = getPeekHeightWithInsets();
        if (fitToContents && expandedOffset <= 0) {
            collapsedOffset = minOffset;
        } else {
            collapsedOffset = Math.max(parentHeight - peekHeight, minOffset);
        }
        if (shapeExpanded && settleSpeedMode != 0) {
            collapsedOffset = Math.max(parentHeight - peekHeight - shapeMargin, minOffset);
        }
    }

    /**
     * Returning false sends an upward release that skips the half stop to collapsedOffset. The
     * method is public and not final, so it can be overridden.
     */
    public boolean shouldSkipSmoothAnimation(long timeDelta, float velocityPercent) {
        return false;
    }

    /**
     * Half-expanded sits settleThreshold above the bottom, floored at minTopOffset. For example,
     * parentHeight 2000 and settleThreshold 1020 give 980, reduced by shapeMargin while
     * shapeExpanded. If that value is not below minOffset, the half stop equals minOffset.
     */
    public final void calculateHalfExpandedOffset() {
        halfExpandedOffset = Math.max(Math.max(minTopOffset, parentHeight - settleThreshold), minOffset);
        int expandedHeight = Math.max(minTopOffset, parentHeight - settleThreshold);
        if (expandedHeight > minOffset) {
            halfExpandedOffset = Math.max(minTopOffset, parentHeight - settleThreshold);
            if (shapeExpanded) {
                halfExpandedOffset = halfExpandedOffset - shapeMargin;
            }
        } else {
            halfExpandedOffset = minOffset;
        }
    }

    public final boolean shouldHandleTouch() {
        // Once a drag is running, touches still reach the helper even if draggable was turned off
        // mid-gesture.
        return dragHelper != null && (draggable || state == STATE_DRAGGING);
    }

    /**
     * Chooses the screen height the cap is based on. One window mode uses the app-area display
     * metrics. When window info is missing, or neither of two modes is supported, the larger real
     * dimension is used, so the cap is the same in both orientations. Otherwise the real height is
     * used.
     */
    public final void calculateMaxHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        int height;
        if (windowInfo != null) {
            if (windowInfo.getWindowMode() == 256) {
                windowManager.getDefaultDisplay().getMetrics(metrics);
                height = metrics.heightPixels;
            } else if (!windowInfo.supportsWindowMode(8) && !windowInfo.supportsWindowMode(2)) {
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
                height = Math.max(metrics.heightPixels, metrics.widthPixels);
            } else {
                windowManager.getDefaultDisplay().getRealMetrics(metrics);
                height = metrics.heightPixels;
            }
        } else {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            height = Math.max(metrics.heightPixels, metrics.widthPixels);
        }
        // The sheet takes at most three quarters of the screen height.
        int limit = (int) (height * 0.75F);
        // For example, a 1080x2400 real display gives 1800. A customMaxHeight of 1500 lowers that
        // to 1500.
        maxHeight = customMaxHeight != -1 ? Math.min(limit, customMaxHeight) : limit;
    }

    /**
     * Projects the top 0.1s ahead at the release velocity and hides when that point lies more than
     * half a peek height from collapsed. With peek 600, collapsed 1400, top 1500 and yvel 2000, it
     * projects 1700: 300/600 is 0.5, so no hide. With yvel 3000 it projects 1800 and hides.
     */
    public boolean shouldHide(View child, float yvel) {
        if (skipCollapsed) {
            return true;
        }
        if (child.getTop() < collapsedOffset) {
            // It should not hide, but collapse.
            return false;
        }
        final int peekHeight = getPeekHeightWithInsets();
        final float newTop = child.getTop() + yvel * 0.1F;
        return Math.abs(newTop - collapsedOffset) / peekHeight > 0.5F;
    }

    /**
     * Damping for drags below collapsed. A distance of 0 keeps 30% of the step, and the share
     * falls linearly to nothing at 350px. For example, offset 10 at distance 175 gives 1.5, and
     * the int cast truncates it to 1.
     */
    public final int computeFlingDistance(float offset, float distance) {
        float result = 0.0F;
        if (distance == 0.0F) {
            result = offset * 0.3F;
        } else {
            float absDistance = Math.abs(distance);
            float limit = 350;
            if (absDistance < limit) {
                result = (1.0F - Math.abs(distance) / limit) * offset * 0.3F;
            }
        }
        return (int) result;
    }

    /**
     * Returning false keeps the half-expanded stop in every release and stop decision.
     */
    public boolean shouldSkipHalfExpanded() {
        return false;
    }

    /**
     * Auto mode uses the child height. A peekHeightAuto flag, a custom offset or a non-positive
     * peekHeight use expandedOffset plus extraBottomInset. Otherwise the larger of expandedOffset
     * and peekHeight plus the gesture buffer is used: expandedOffset 300, peekHeight 200 and
     * buffer 48 give 300.
     */
    public final int getPeekHeightWithInsets() {
        if (expandedOffsetAuto) {
            return childHeight + extraBottomInset;
        }
        if (peekHeightAuto || hasCustomOffset || this.peekHeight <= 0) {
            return expandedOffset + extraBottomInset;
        }
        return Math.max(expandedOffset, this.peekHeight + gestureInsetBuffer);
    }

    /**
     * Returning true makes onViewReleased settle through the helper's released-view calls.
     */
    public boolean canInterceptFling() {
        return true;
    }

    /**
     * Without the expanded shape, the rounded rect extends systemRadius below the view, so only
     * the top corners show rounded; a zero-size view gets a plain rect. With the expanded shape,
     * the outline height is parentHeight minus the top, limited to collapsedOffset, minus
     * shapeMargin. For example, 2000 - 1400 - 36 gives 564.
     */
    public void updateOutline(int top, View child) {
        if (child == null) {
            return;
        }
        if (!shapeExpanded) {
            child.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    if (width > 0 && height > 0) {
                        outline.setRoundRect(0, 0, width, height + systemRadius, systemRadius);
                    } else {
                        outline.setRect(0, 0, width, height);
                    }
                }
            });
        } else {
            int shadowTop = 0;
            if (top > collapsedOffset) {
                shadowTop = collapsedOffset;
            } else {
                shadowTop = top;
            }
            final int clipTop = shadowTop;
            final int radius = systemRadius;
            child.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int width = view.getWidth();
                    outline.setRoundRect(0, 0, width, parentHeight - clipTop - shapeMargin, radius);
                }
            });
        }
    }

    /**
     * Starts the move toward top for state. A released drag hides with hideCapturedViewAt; to a
     * new resting state it uses a smooth slide from above the expanded offset, or settle speeds
     * 4000 or 6500 below it; to the same state it passes 0. Programmatic moves hide with a smooth
     * slide right after a drag, otherwise with a timed slide, and settle other states with
     * settleViewAt.
     */
    public void startSettling(View child, int state, int top, boolean isReleasingView) {
        boolean isSettling = false;
        if (dragHelper != null) {
            if (isReleasingView) {
                if (state == STATE_HIDDEN) {
                    isSettling = dragHelper.hideCapturedViewAt(child.getLeft(), top, true);
                    // The settling flag blocks touches and new nested scrolls until
                    // setStateInternal commits a non-settling state.
                    settling = true;
                    if (viewRef != null && viewRef.get() != null && !callbacks.isEmpty()) {
                        for (int i = 0; i < callbacks.size(); i++) {
                            callbacks.get(i).onHideStarted();
                        }
                    }
                } else if (state != lastStableState) {
                    if (child.getTop() < getExpandedOffset()) {
                        dragHelper.setSettleMode(1);
                        isSettling = dragHelper.smoothSlideViewTo(child, child.getLeft(), top);
                    } else {
                        if (settleSpeedMode == 2) {
                            isSettling = dragHelper.settleCapturedViewAt(child.getLeft(), top, 4000);
                        } else {
                            isSettling = dragHelper.settleCapturedViewAt(child.getLeft(), top, 6500);
                        }
                    }

                } else {
                    isSettling = dragHelper.settleCapturedViewAt(child.getLeft(), top, 0);
                }
            } else {
                if (state == STATE_HIDDEN) {
                    if (previousState == STATE_DRAGGING) {
                        isSettling = dragHelper.smoothSlideViewTo(child, child.getLeft(), top);
                        settling = true;
                        if (viewRef != null && viewRef.get() != null && !callbacks.isEmpty()) {
                            for (int i = 0; i < callbacks.size(); i++) {
                                callbacks.get(i).onHideStarted();
                            }
                        }
                    } else {
                        dragHelper.setSettleMode(5);
                        // A hide distance larger than settleThreshold passes 300 instead of 250.
                        if (Math.abs(top - child.getTop()) > settleThreshold) {
                            isSettling = dragHelper.slideViewTo(child, child.getLeft(), top, 300);
                        } else {
                            isSettling = dragHelper.slideViewTo(child, child.getLeft(), top, 250);
                        }
                        settling = true;
                        if (viewRef != null && viewRef.get() != null && !callbacks.isEmpty()) {
                            for (int i = 0; i < callbacks.size(); i++) {
                                callbacks.get(i).onHideStarted();
                            }
                        }
                    }

                } else {
                    if (state != lastStableState && skipNextAnimation) {
                        isSettling = dragHelper.settleViewAt(child, child.getLeft(), top);
                        skipNextAnimation = false;
                    } else {
                        isSettling = dragHelper.settleViewAt(child, child.getLeft(), top);
                    }
                }
            }
        }
        // When the helper has motion to run, the state becomes STATE_SETTLING and the runnable is
        // posted once. A settle that starts while one is pending only retargets it, so the running
        // loop ends in the new state. With no motion, the state is committed at once.
        if (isSettling) {
            setStateInternal(STATE_SETTLING);
            if (settleRunnable == null) {
                settleRunnable = new SettleRunnable(child, state);
            }
            if (!settleRunnable.settleScheduled) {
                settleRunnable.targetState = state;
                ViewCompat.postOnAnimation(child, settleRunnable);
                settleRunnable.settleScheduled = true;
            } else {
                settleRunnable.targetState = state;
            }

        } else {
            setStateInternal(state);
        }
    }

    /**
     * Does nothing unless the expanded shape is on. It builds the same outline as the expanded
     * branch of updateOutline, with the top limited to collapsedOffset.
     */
    public void updateShapeOutline(int top, View child) {
        if (child == null || !shapeExpanded) {
            return;
        }
        int shadowTop = 0;
        if (top > collapsedOffset) {
            shadowTop = collapsedOffset;
        } else {
            shadowTop = top;
        }
        final int clipTop = shadowTop;
        child.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int width = view.getWidth();
                outline.setRoundRect(0, 0, width, parentHeight - clipTop - shapeMargin, systemRadius);
            }
        });
    }

    /**
     * Rebuilds the actions from the current state, so the offered actions always match it. Actions
     * that were offered earlier are removed first.
     */
    public final void updateAccessibilityActions() {
        if (viewRef == null) {
            return;
        }
        V child = viewRef.get();
        if (child == null) {
            return;
        }
        // We first remove the existing actions before adding or removing them back again based on
        // the new state.
        ViewCompat.removeAccessibilityAction(child, AccessibilityNodeInfo.ACTION_COLLAPSE);
        ViewCompat.removeAccessibilityAction(child, AccessibilityNodeInfo.ACTION_EXPAND);
        ViewCompat.removeAccessibilityAction(child, AccessibilityNodeInfo.ACTION_DISMISS);
        if (accessibilityActionId != -1) {
            ViewCompat.removeAccessibilityAction(child, accessibilityActionId);
        }

        // The custom half-expand action exists only when fitToContents is off and the sheet is not
        // already half-expanded.
        if (!fitToContents && state != STATE_HALF_EXPANDED) {
            accessibilityActionId =
                    addAccessibilityAction(child, StringIds.action_expand_halfway, STATE_HALF_EXPANDED);
        }

        if (hideable && state != STATE_HIDDEN) {
            replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_DISMISS, STATE_HIDDEN);
        }

        switch (state) {
            case STATE_EXPANDED:
            {
                // Collapsing from expanded goes straight to collapsed with fitToContents, and to
                // half-expanded without it.
                int nextState = fitToContents ? STATE_COLLAPSED : STATE_HALF_EXPANDED;
                replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_COLLAPSE, nextState);
                break;
            }
            case STATE_HALF_EXPANDED:
                replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_COLLAPSE, STATE_COLLAPSED);
                replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_EXPAND, STATE_EXPANDED);
                break;
            case STATE_COLLAPSED:
            {
                // Expanding from collapsed goes straight to expanded with fitToContents, and to
                // half-expanded without it.
                int nextState = fitToContents ? STATE_EXPANDED : STATE_HALF_EXPANDED;
                replaceAccessibilityAction(child, AccessibilityActionCompat.ACTION_EXPAND, nextState);
                break;
            }
            default: // fall out
        }
    }

    public final AccessibilityViewCommand createAccessibilityCallback(final int state) {
        return new AccessibilityViewCommand() {
            @Override
            public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
                // Each accessibility action runs setState, so it animates like a programmatic
                // request and always reports itself handled.
                setState(state);
                return true;
            }
        };
    }

    /**
     * On expand it saves each sibling's value once; a second expand returns early so the saved
     * values are kept. With sendAccessibilityEvents on, it also hides the siblings and sends a
     * focus event. On leaving expanded it restores saved values when events are on, then always
     * drops the map.
     */
    public final void updateImportantForAccessibility(boolean expanded) {
        if (viewRef == null) {
            return;
        }

        ViewParent viewParent = viewRef.get().getParent();
        if (!(viewParent instanceof CoordinatorLayout)) {
            return;
        }

        CoordinatorLayout parent = (CoordinatorLayout) viewParent;
        final int childCount = parent.getChildCount();
        if (expanded) {
            if (importantForAccessibilityMap != null) {
                return;
            } else {
                importantForAccessibilityMap = new HashMap<>(childCount);
            }
        }

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child == viewRef.get()) {
                continue;
            }
            if (!expanded) {
                if (!sendAccessibilityEvents) {
                    continue;
                }
                if (importantForAccessibilityMap != null && importantForAccessibilityMap.containsKey(child)) {
                    // Restores the previous important for accessibility value.
                    ViewCompat.setImportantForAccessibility(child, importantForAccessibilityMap.get(child));
                }
            } else {
                // Saves the important for accessibility value of the child view.
                importantForAccessibilityMap.put(child, child.getImportantForAccessibility());
                // Hides views from accessibility service except the bottom sheet when it is expanded.
                if (sendAccessibilityEvents) {
                    ViewCompat.setImportantForAccessibility(child, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                }
            }
        }

        if (!expanded) {
            importantForAccessibilityMap = null;
        } else if (sendAccessibilityEvents) {
            viewRef.get().sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

    }

    public void dispatchOnSlide(int top) {
        if (viewRef == null) {
            return;
        }
        View child = viewRef.get();
        if (child == null || callbacks.isEmpty()) {
            return;
        }
        // Above collapsed the offset runs from 0 at collapsed to 1 at expanded. For example,
        // collapsed 1400, expanded 400 and top 900 give 0.5. Below collapsed it runs toward -1 at
        // parentHeight: top 1700 in a 2000px parent gives -0.5. The call also passes the top and
        // the visible height.
        float slideOffset = (top > collapsedOffset || collapsedOffset == getExpandedOffset())
                ? (float) (collapsedOffset - top) / (parentHeight - collapsedOffset)
                : (float) (collapsedOffset - top) / (collapsedOffset - getExpandedOffset());
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onSlide(child, slideOffset, top, parentHeight - top);
        }
    }

    /**
     * Only after layout. A collapsed sheet either animates to the new offset or requests a layout,
     * where onLayoutChild applies it. Other states just keep the new collapsedOffset.
     */
    public final void updatePeekHeight(boolean animate) {
        if (viewRef != null) {
            calculateCollapsedOffset();
            if (state == STATE_COLLAPSED) {
                View view = viewRef.get();
                if (view != null) {
                    if (animate) {
                        postSettleToState(state);
                    } else {
                        view.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * Depth-first search that returns the view itself if nested scrolling is enabled on it, or the
     * first such descendant, or null.
     */
    public View findScrollingChild(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                View scrollingChild = findScrollingChild(group.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    /**
     * Priority: a fixedMaxHeight gives an exact size, maxHeightMode -1 caps the normal child spec
     * at maxSize, and other modes give an exact min(getMaxHeightLimit(), parent size).
     */
    public final int getMaxHeightMeasureSpec(int parentMeasureSpec, int padding, int maxSize, int childDimension) {
        int parentSize = View.MeasureSpec.getSize(parentMeasureSpec);
        if (fixedMaxHeight != -1) {
            return View.MeasureSpec.makeMeasureSpec(Math.min(fixedMaxHeight, parentSize),
                    View.MeasureSpec.EXACTLY);
        }
        if (maxHeightMode == -1) {
            int spec = ViewGroup.getChildMeasureSpec(parentMeasureSpec, padding, childDimension);
            if (maxSize == -1) {
                return spec;
            }
            int mode = View.MeasureSpec.getMode(spec);
            int size = View.MeasureSpec.getSize(spec);
            if (mode != View.MeasureSpec.EXACTLY) {
                // A non-exact spec becomes AT_MOST. An AT_MOST 2000 spec with maxSize 1800 becomes
                // AT_MOST 1800, and an unspecified size of 0 becomes AT_MOST maxSize.
                return View.MeasureSpec.makeMeasureSpec((size != 0) ? Math.min(size, maxSize) : maxSize,
                        View.MeasureSpec.AT_MOST);
            } else {
                return View.MeasureSpec.makeMeasureSpec(Math.min(size, maxSize), View.MeasureSpec.EXACTLY);
            }
        } else {
            return View.MeasureSpec.makeMeasureSpec(Math.min(getMaxHeightLimit(), parentSize),
                    View.MeasureSpec.EXACTLY);
        }
    }

    /**
     * Standard child spec capped at maxSize: an exact size stays exact but no larger than the cap,
     * and any other mode becomes AT_MOST the cap. -1 returns the spec unchanged.
     */
    public final int getChildMeasureSpec(int parentMeasureSpec, int padding, int maxSize, int childDimension) {
        int spec = ViewGroup.getChildMeasureSpec(parentMeasureSpec, padding, childDimension);
        if (maxSize == -1) {
            return spec;
        }
        int mode = View.MeasureSpec.getMode(spec);
        int size = View.MeasureSpec.getSize(spec);
        if (mode != View.MeasureSpec.EXACTLY) {
            return View.MeasureSpec.makeMeasureSpec((size != 0) ? Math.min(size, maxSize) : maxSize,
                    View.MeasureSpec.AT_MOST);
        } else {
            return View.MeasureSpec.makeMeasureSpec(Math.min(size, maxSize), View.MeasureSpec.EXACTLY);
        }
    }

    /**
     * Returns the top offset of the sheet in the expanded state.
     */
    public int getExpandedOffset() {
        int offset;
        if (fitToContents) {
            offset = minOffset;
        } else {
            // The largest of fitToContentsOffset + minTopOffset, the capped-height top (or
            // minHeight when fillParent is false), and minOffset. For example, parent 2000,
            // maxHeight 1800, no margins and minOffset 235 give max(0, 200, 235) = 235.
            offset = Math.max(Math.max(fitToContentsOffset + minTopOffset, fillParent ? (parentHeight - maxHeight - shapeMarginOffset + minTopOffset) : minHeight), minOffset);
        }
        return offset;
    }

    @Override
    public void onAttachedToLayoutParams(CoordinatorLayout.LayoutParams params) {
        super.onAttachedToLayoutParams(params);
        // Clearing both makes the next onLayoutChild run its first-layout setup again for the new
        // params.
        viewRef = null;
        dragHelper = null;
    }

    /**
     * Height used when maxHeightMode is not -1: 150dp for mode 0, settleThreshold for mode 1, and
     * maxHeight otherwise.
     */
    public final int getMaxHeightLimit() {
        switch (maxHeightMode) {
            case 0:
                return DimenUtils.dp2Px(150);
            case 1:
                return settleThreshold;
            default:
                return maxHeight;
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Returns a corner radius in pixels. With rounded corners on and a merged ROM version of at
     * least 14, the system fillet level selects a dimension, and levels other than 0, 2 and 3 use
     * the base dimension. Otherwise the base dimension is returned.
     */
    public final int resolveShapeMargin() {
        int defaultSize = context.getResources().getDimensionPixelOffset(DimenIds.corner_radius);
        if (roundedCornerEnabled && RomVersionUtils.getMergedRomVersion(context) >= 14.0F) {
            int themeStyle = VThemeIconUtils.getSystemFilletLevel();
            switch (themeStyle) {
                case 0:
                    return context.getResources().getDimensionPixelOffset(DimenIds.corner_radius_level_0);
                case 2:
                    return context.getResources().getDimensionPixelOffset(DimenIds.corner_radius_level_2);
                case 3:
                    return context.getResources().getDimensionPixelOffset(DimenIds.corner_radius_level_3);
                default:
                    return context.getResources().getDimensionPixelOffset(DimenIds.corner_radius);
            }
        }
        return defaultSize;
    }

    @Override
    public void onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams();
        // Release references so we don't run unnecessary codepaths while not used.
        View scrollView = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        if (scrollView != null) {
            // The listener is removed before the references are cleared, so scroll changes stop
            // reaching the callbacks.
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        viewRef = null;
        dragHelper = null;
    }

    public final float getYVelocity() {
        if (velocityTracker == null) {
            return 0.0F;
        }
        // Pixels per second, since the units are 1000, capped at maxFlingVelocity and read for
        // activePointerId. Returns 0 when no tracker exists.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        return velocityTracker.getYVelocity(activePointerId);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (!child.isShown() || !draggable || settling || (state == STATE_SETTLING && nestedScrollingActive)) {
            // Setting ignoreEvents here also makes onTouchEvent decline the rest of the gesture.
            ignoreEvents = true;
            return false;
        }
        int action = event.getActionMasked();
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            resetTracking();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchingScrollingChild = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // The end of an ignored gesture clears the flag so the next gesture starts fresh.
                if (ignoreEvents) {
                    ignoreEvents = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                final int initialX = (int) event.getX();
                initialY = (int) event.getY();

                // A down on the scrolling child records its pointer, but not while settling.
                // ignoreEvents is then set only when no pointer was recorded and the touch is also
                // outside the sheet.
                if (state != STATE_SETTLING) {
                    View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
                    if (scroll != null && parent.isPointInChildBounds(scroll, initialX, initialY)) {
                        activePointerId = event.getPointerId(event.getActionIndex());
                        touchingScrollingChild = true;
                    }
                }
                ignoreEvents =
                        activePointerId == MotionEvent.INVALID_POINTER_ID
                                && !parent.isPointInChildBounds(child, initialX, initialY);
                break;
            default: // fall out
                break;
        }

        // The helper gets the first chance to intercept, once the touch slop is passed on the
        // sheet.
        if (!ignoreEvents && dragHelper != null && dragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        // The drag helper may not capture the sheet when it is not the top most view of its parent.
        View scroll = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        // Intercepts a vertical move past the slop that lies outside the scroller, when a scroller
        // exists and no drag is running.
        return action == MotionEvent.ACTION_MOVE
                && scroll != null
                && !ignoreEvents
                && state != STATE_DRAGGING
                && !parent.isPointInChildBounds(scroll, (int) event.getX(), (int) event.getY())
                && dragHelper != null
                && Math.abs(initialY - event.getY()) > dragHelper.getTouchSlop();
    }

    public final boolean isAnimationDisabled() {
        // Reads the global animator duration scale. A missing or unparsable value counts as
        // animations on, and only an exact 0 turns them off.
        String scaleSetting = Settings.Global.getString(
                context.getContentResolver(), "animator_duration_scale"
        );

        try {
            float scale = Float.parseFloat(scaleSetting);
            return scale == 0.0f;

        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Copies the parent's fitsSystemWindows to the sheet so insets are applied to the sheet as
        // well.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.setFitsSystemWindows(true);
        }
        // First layout after attach: stores the view reference, installs the accessibility
        // actions, and makes the sheet important for accessibility if it was left on auto.
        if (viewRef == null) {
            gestureBottomInset = parent.getResources().getDimensionPixelSize(DimenIds.gesture_bottom_inset);
            notifyLayout(child);
            viewRef = new WeakReference<>(child);
            updateAccessibilityActions();
            if (ViewCompat.getImportantForAccessibility(child) == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
                ViewCompat.setImportantForAccessibility(child, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }
        if (dragHelper == null) {
            dragHelper = SheetDragHelper.create(parent, dragCallback);
        }
        // The top before the parent lays out the child. A sheet that is dragging or settling is
        // put back there afterwards.
        int top = child.getTop();
        // First let the parent lay out the child
        parent.onLayoutChild(child, layoutDirection);
        parentWidth = parent.getWidth();
        parentHeight = parent.getHeight();
        childHeight = child.getHeight();

        // Keeps at least minHeight above the sheet. With fillParent the sheet counts as parent
        // height; otherwise it counts as parentHeight minus minHeight.
        if (parentHeight - childHeight < minHeight) {
            if (fillParent) {
                childHeight = parentHeight;
            } else {
                childHeight = parentHeight - minHeight;
            }
        }
        // For example, parent 2000, child 1800 and no margin give 235. The overscroll limit of
        // expanded minus 35 then puts the sheet bottom at parentHeight - shapeMarginOffset.
        minOffset = Math.max(minTopOffset, parentHeight - childHeight - shapeMarginOffset + 35);
        calculateHalfExpandedOffset();
        calculateCollapsedOffset();
        // Reports whether the sheet has travel between expanded and collapsed and can be dragged.
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onShouldHideChanged(viewRef.get(), draggable && minOffset < collapsedOffset);
        }
        // Each resting state adds its offset to the position the parent just gave the sheet, and
        // then updates the outline for it.
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, getExpandedOffset());
            updateOutline(getExpandedOffset(), child);
        } else if (state == STATE_HALF_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, halfExpandedOffset);
            updateOutline(halfExpandedOffset, child);
        } else if (hideable && state == STATE_HIDDEN) {
            ViewCompat.offsetTopAndBottom(child, parentHeight);
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, collapsedOffset);
            lastStableState = STATE_COLLAPSED;
            updateOutline(collapsedOffset, child);
        } else if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, top - child.getTop());
            // While overscrolled above the expanded offset without the expanded shape, the sheet's
            // bottom is stretched to the parent's bottom.
            if (child.getTop() < getExpandedOffset() && !shapeExpanded) {
                child.layout(child.getLeft(), child.getTop(), child.getRight(), parentHeight);
            }
        }
        if (child.getVisibility() == View.VISIBLE) {
            // The slide report includes translationY, so a translated sheet reports where it
            // actually appears.
            int distance = child.getTop() + (int) child.getTranslationY();
            dispatchOnSlide(distance);
        }
        // The scroll listener moves from the old scroller to the newly found one, so only one
        // scroller is observed.
        View oldScrollView = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        if (oldScrollView != null) {
            oldScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        nestedScrollingChildRef = new WeakReference<>(findScrollingChild(child));
        View nestedScrollView = nestedScrollingChildRef.get();
        if (nestedScrollView != null) {
            nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        }
        return true;
    }

    public boolean isPeekHeightAuto() {
        return peekHeightAuto;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthSpec, int widthUsed, int parentHeightSpec, int heightUsed) {
        // Measure order matters. The inset and shape flags come first, because maxHeight,
        // minTopOffset and the final spec all depend on them.
        if (child.getRootWindowInsets() != null) {
            systemWindowInsetTop = child.getRootWindowInsets().getSystemWindowInsetTop();
        }
        shapeExpanded = shouldExpandShape();
        if (shapeExpanded) {
            shapeMarginOffset = shapeMargin;
        } else {
            shapeMarginOffset = 0;
        }
        if (child instanceof VCustomRoundRectLayout) {
            systemRadius = ((VCustomRoundRectLayout) child).getSystemRadius();
        }
        calculateMaxHeight();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight() +
                        marginLayoutParams.leftMargin +
                        marginLayoutParams.rightMargin + widthUsed,
                maxWidth, marginLayoutParams.width);
        int childHeightMeasureSpec = getMaxHeightMeasureSpec(parentHeightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom() +
                            marginLayoutParams.topMargin + marginLayoutParams.bottomMargin + heightUsed, maxHeight, marginLayoutParams.height);

        int childWithMaxMinHeight = View.MeasureSpec.getSize(childHeightMeasureSpec);
        int height = View.MeasureSpec.getSize(parentHeightSpec);
        // Keep a minimum gap above the sheet: 30dp without a top inset, 8dp with one.
        if (systemWindowInsetTop == 0) {
            if (childWithMaxMinHeight + DimenUtils.dp2Px(30) >= height) {
                minTopOffset = DimenUtils.dp2Px(30) - (height - childWithMaxMinHeight);
            } else {
                minTopOffset = 0;
            }
        } else {
            if (childWithMaxMinHeight + DimenUtils.dp2Px(8) >= height) {
                minTopOffset = DimenUtils.dp2Px(8) - (height - childWithMaxMinHeight);
            } else {
                minTopOffset = 0;
            }
        }
        // The adjustments change the packed spec value, which changes only its size while the size
        // stays in range. For example, EXACTLY 1800 with minTopOffset 40 and no margin becomes
        // EXACTLY 1795.
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec - minTopOffset - shapeMarginOffset + 35);
        return true;
    }

    public boolean isSettling() {
        return settling;
    }

    /**
     * True only on foldable devices, when the configuration's text form contains the marker
     * checked here and the width-to-height ratio is below 0.7. A null context gives false.
     */
    public final boolean isMultiWindowLandscape(Context context) {
        if (!DeviceUtils.isFoldableDevice()) {
            return false;
        }
        if (context == null) {
            return false;
        }
        Configuration configuration = context.getResources().getConfiguration();
        String stringConfig = configuration.toString();
        float widthHeightRatio = configuration.screenWidthDp * 1.0f / configuration.screenHeightDp;
        if (stringConfig.contains("multi-landscape") && widthHeightRatio < 0.7f) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedPreFling(
            CoordinatorLayout coordinatorLayout,
            V child,
            View target,
            float velocityX,
            float velocityY) {
        // Pre-flings from the tracked scroller are consumed while the sheet is not expanded. When
        // expanded, the base behavior decides, and by default it lets the content fling.
        return isNestedScrollable()
                && nestedScrollingChildRef != null
                && target == nestedScrollingChildRef.get()
                && (state != STATE_EXPANDED || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY));
    }

    /**
     * Returning true makes the nested-scroll callbacks ignore any scroller other than the tracked
     * one.
     */
    public boolean isNestedScrollable() {
        return true;
    }

    /**
     * The checks run in order: the forced value, then skipExpanded, then multi-window landscape,
     * then a set of window modes that depends on which of two modes the window info supports. Null
     * window info gives false.
     */
    public boolean shouldExpandShape() {
        if (overrideShapeExpanded) {
            return forceShapeExpanded;
        }
        if (skipExpanded) {
            return false;
        }
        if (isMultiWindowLandscape(context)) {
            return false;
        }

        return windowInfo != null && ((windowInfo.supportsWindowMode(2) && (windowInfo.getWindowMode() == 1 ||
                windowInfo.getWindowMode() == 2 || windowInfo.getWindowMode() == 16 || windowInfo.getWindowMode() == 32 || windowInfo.getWindowMode() == 64))
                || (windowInfo.supportsWindowMode(8) && (windowInfo.getWindowMode() == 1 || windowInfo.getWindowMode() == 16)));
    }

    @Override
    public void onNestedPreScroll(
            CoordinatorLayout coordinatorLayout,
            V child,
            View target,
            int dx,
            int dy,
            int[] consumed,
            int type) {
        // Reported for every pre-scroll, including non-touch ones, before any filtering.
        for (int i = 0; i < callbacks.size(); i++) {
            callbacks.get(i).onScrollingChildTopChanged(target.canScrollVertically(-1));
        }

        // Non-touch (fling) scrolls are ignored.
        if (type == 1) {
            return;
        }

        View scrollingChild = nestedScrollingChildRef != null ? nestedScrollingChildRef.get() : null;
        if (isNestedScrollable() && target != scrollingChild) {
            return;
        }

        int currentTop = child.getTop();
        int newTop = currentTop - dy;
        // Pushing up past the expanded offset consumes only the distance to it and pins the sheet
        // there. For example, top 450, expanded 400 and dy 80 consume 50 and leave 30 for the
        // content.
        if (dy > 0) {
            if (nestedScrollingActive) {
                return;
            }
            if (newTop < getExpandedOffset()) {
                consumed[1] = currentTop - getExpandedOffset();
                // 特殊：先滑到expandedOffset
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_EXPANDED);
                nestedScrollingChildTop = target.canScrollVertically(-1);
            } else {
                if (!draggable) {
                    return;
                }
                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            if (newTop > collapsedOffset && !hideable) {
                if (nestedScrollingActive) {
                    return;
                }
                consumed[1] = currentTop - collapsedOffset;
                ViewCompat.offsetTopAndBottom(child, -consumed[1]);
                setStateInternal(STATE_COLLAPSED);
            } else {
                if (!draggable) {
                    // Scrolling is not allowed when dragging is not allowed.
                    return;
                }
                // An expanded sheet resting at its offset leaves the scroll to the content while
                // the content can still scroll up.
                if (currentTop == getExpandedOffset()) {
                    if (state == STATE_EXPANDED && nestedScrollingChildTop) {
                        return;
                    }
                }

                consumed[1] = dy;
                ViewCompat.offsetTopAndBottom(child, -dy);
                setStateInternal(STATE_DRAGGING);
            }
        }
        // Slide and outline are refreshed even when nothing was consumed, and the step is recorded
        // for onStopNestedScroll.
        int top = child.getTop();
        dispatchOnSlide(top);
        updateShapeOutline(top, child);
        lastNestedScrollDy = dy;
        nestedScrolled = true;
    }

    public final int getVelocityOffset(int dy, int overDistance) {
        // Damps a drag below collapsed by the distance already travelled; see
        // computeFlingDistance.
        return computeFlingDistance(dy, overDistance);
    }

    /**
     * Changes only the recorded state: no move, no callbacks and no accessibility update. Values
     * other than resting states are ignored.
     */
    public void setStateSilently(int state) {
        if (state == STATE_COLLAPSED
                || state == STATE_EXPANDED
                || state == STATE_HALF_EXPANDED
                || (hideable && state == STATE_HIDDEN)) {
            this.state = state;
            lastStableState = state;
        }
    }

    public final void replaceAccessibilityAction(V child, AccessibilityActionCompat action, int state) {
        // A null label keeps the action's default label, and performing the action calls setState.
        ViewCompat.replaceAccessibilityAction(child, action, null,
                createAccessibilityCallback(state));
    }

    /**
     * Scroll left unconsumed by the child never moves the sheet.
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                  int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // Overridden so that we don't have to call this method through the super class.
    }

    public final void resetTracking() {
        // Clears the active pointer and releases the tracker, so the next gesture measures
        // velocity from scratch.
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public final void restoreOptionalState(SavedState savedState) {
        // Values are written straight into the fields, without recalculating offsets or clearing
        // expandedOffsetAuto.
        if (restoreFlags == 0) {
            return;
        }
        // Flags: 1 peek height, 2 fit to contents, 4 hideable, 8 skip collapsed; -1 restores all.
        if (restoreFlags == -1 || (restoreFlags & 1) == 1) {
            expandedOffset = savedState.peekHeight;
        }
        if (restoreFlags == -1 || (restoreFlags & 2) == 2) {
            fitToContents = savedState.fitToContents;
        }
        if (restoreFlags == -1 || (restoreFlags & 4) == 4) {
            hideable = savedState.hideable;
        }
        if (restoreFlags == -1 || (restoreFlags & 8) == 8) {
            skipCollapsed = savedState.skipCollapsed;
        }
    }

    public void setSettleSpeedMode(int settleSpeedMode) {
        // Read at the next released settle and in calculateCollapsedOffset.
        this.settleSpeedMode = settleSpeedMode;
    }

    /**
     * Sets whether this bottom sheet should intercept a drag.
     *
     * @param draggable {@code false} to disable drag.
     */
    public void setDraggable(boolean draggable) {
        // Read at each intercept and touch. A drag already in progress continues, because
        // shouldHandleTouch also accepts STATE_DRAGGING.
        this.draggable = draggable;
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable parcelable) {
        // Only fields are restored here; onLayoutChild places the sheet for the restored state.
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(parent, child, savedState.getSuperState());
        restoreOptionalState(savedState);
        int restoredState = savedState.state;
        // Dragging and settling are not restored.
        if (restoredState == STATE_DRAGGING || restoredState == STATE_SETTLING) {
            restoredState = STATE_COLLAPSED;
        }
        state = restoredState;
        lastStableState = restoredState;
    }

    public void setFitToContentsOffset(int fitToContentsOffset) {
        // Takes effect at the next call to getExpandedOffset.
        if (fitToContentsOffset < 0) {
            throw new IllegalArgumentException("offset must be greater than or equal to 0");
        }
        this.fitToContentsOffset = fitToContentsOffset;
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
        // Saves state, expandedOffset as the peek height, and the three flags.
        return new SavedState(super.onSaveInstanceState(parent, child), this);
    }

    /**
     * Sets whether this bottom sheet should adjust it's height to make the whole content fit.
     *
     * @param fitToContents Whether the bottom sheet height should be adjusted to its content.
     */
    public void setFitToContents(boolean fitToContents) {
        // Recomputes collapsedOffset after layout and calls setStateInternal even when the state
        // is unchanged. That call still clears settling for a non-settling state and records
        // previousState.
        if (this.fitToContents == fitToContents) {
            return;
        }
        this.fitToContents = fitToContents;
        if (viewRef != null) {
            calculateCollapsedOffset();
        }
        // The half-expanded state becomes expanded when the sheet fits to its contents.
        setStateInternal((this.fitToContents && state == STATE_HALF_EXPANDED)
                ? STATE_EXPANDED
                : state);
        updateAccessibilityActions();
    }

    /**
     * From this call on, shouldExpandShape returns the given value regardless of window or
     * skipExpanded, starting at the next measure.
     */
    public void setForceShapeExpanded(boolean forceShapeExpanded) {
        this.forceShapeExpanded = forceShapeExpanded;
        overrideShapeExpanded = true;
    }

    /**
     * Settle loop that runs once per animation frame. It is shared across settles and retargeted
     * through targetState.
     */
    public class SettleRunnable implements Runnable {

        public boolean settleScheduled;

        public final View view;

        /**
         * May be replaced while the loop runs, so the final commit uses the newest target.
         */
        public int targetState;

        public SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        /**
         * Steps the helper and reposts itself while the helper reports more motion. When the
         * motion ends, it commits targetState through setStateInternal, which also clears
         * settling.
         */
        @Override
        public void run() {
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                setStateInternal(targetState);
            }
            settleScheduled = false;
        }
    }

    /**
     * Parcelable snapshot of the state and the optional settings. Fields are read back in the
     * order they are written, and booleans are stored as 1 or 0.
     */
    public static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel, null);
            }

            @Override
            public SavedState createFromParcel(Parcel parcel, ClassLoader loader) {
                return new SavedState(parcel, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public final int state;

        public int peekHeight;

        public boolean fitToContents;

        public boolean hideable;

        public boolean skipCollapsed;

        public SavedState(Parcel parcel, ClassLoader loader) {
            super(parcel, loader);
            state = parcel.readInt();
            peekHeight = parcel.readInt();
            fitToContents = parcel.readInt() == 1;
            hideable = parcel.readInt() == 1;
            skipCollapsed = parcel.readInt() == 1;
        }

        /**
         * Captures the behavior's current values; peekHeight comes from expandedOffset.
         */
        public SavedState(Parcelable superState, VBottomSheetBehavior<?> behavior) {
            super(superState);
            state = behavior.state;
            peekHeight = behavior.expandedOffset;
            fitToContents = behavior.fitToContents;
            hideable = behavior.hideable;
            skipCollapsed = behavior.skipCollapsed;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeInt(state);
            parcel.writeInt(peekHeight);
            parcel.writeInt(fitToContents ? 1 : 0);
            parcel.writeInt(hideable ? 1 : 0);
            parcel.writeInt(skipCollapsed ? 1 : 0);
        }
    }

    /**
     * Receives sheet events. onStateChanged comes from state commits, onShouldHideChanged from
     * each layout, and onSlide from moves with offset, top and visible height. onHideStarted fires
     * when a hide animation starts, and onScrollingChildTopChanged reports whether the content can
     * still scroll up.
     */
    public static abstract class BottomSheetCallback {

        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onShouldHideChanged(View bottomSheet, boolean shouldHide);

        public abstract void onSlide(View bottomSheet, float slideOffset, int slideTop, int slideBottom);

        public abstract void onHideStarted();

        public abstract void onScrollingChildTopChanged(boolean isTop);
    }
}
