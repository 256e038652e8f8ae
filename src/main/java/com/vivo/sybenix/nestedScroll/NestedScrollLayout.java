/*
 * Wraps one scrollable child and adds a springy over-scroll to it: scroll that the child cannot
 * use at an edge is damped and applied as a translation on the child, and that translation is
 * later sprung back by a SpringOverScroller. Nested scrolling callbacks drive the drag part:
 * onNestedPreScroll takes back an existing translation, onNestedScroll turns unconsumed distance
 * into damped translation, and onNestedPreFling starts a tracking fling. computeScroll reads the
 * scroller every frame, starts an over-scroll when a fling reaches an edge the child cannot scroll
 * past, and applies spring positions through translateContent. dispatchTouchEvent records each
 * gesture and decides from the drag direction whether ancestors may intercept. moveDistance, the
 * current translation, and overScrolling, the spring phase flag, are shared by all of these paths,
 * and onFinishInflate or onViewAdded must run before any nested scroll callback because those
 * callbacks use target and overScroller.
 */
package com.vivo.sybenix.nestedScroll;

import androidx.core.view.NestedScrollingParentHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.sybenix.SybeNixLog;

import androidx.recyclerview.widget.SnapHelper;

import app.settings2.SpringOverScroller;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import math.MathUtils;

import res.NestedScrollStyleable;

import nested.NestedScrollListener;
import nested.ScrollBoundaryUtils;

public class NestedScrollLayout extends LinearLayout {
    public final String TAG = "NestedScrollLayout";
    /**
     * When true, a press that lands outside the first child is still tracked (see onTouchEvent),
     * and the drag then moves the content directly.
     */
    public boolean allowedListenOutOfChild;
    /**
     * Over-scroll limits in pixels, where zero disables pulling on that side; they are set by
     * updateOverScrollLimits and by the edge enable setters, and a positive user maximum wins over
     * the default distance.
     */
    public int bottomOverScrollLimit;
    public boolean bottomOverScrollEnable;
    /**
     * Damping inputs for dampedScroll: the divisor is dampCoeffZoom * ratio^dampCoeffPow +
     * dampCoeffFix * (1 + ratio)^dampCoeffFactorPow.
     */
    public float dampCoeffZoom;
    public float dampCoeffPow;
    public float dampCoeffFix;
    public float dampCoeffFactorPow;
    public boolean dynamicDisallowActive;
    /**
     * Screen coordinates of the last ACTION_DOWN; deltaX and deltaY are measured from them on each
     * move.
     */
    public float downX;
    public float downY;
    public int displacementThreshold;
    public float deltaX;
    public float deltaY;
    public boolean disallowIntercept;
    public boolean dynamicDisallowInterceptEnable;
    public boolean enableOverDrag;
    /**
     * Extra ancestors that get the same requestDisallowInterceptTouchEvent calls as the direct
     * parent; null entries are skipped.
     */
    public final List<ViewParent> disallowInterceptParents = new ArrayList<>();
    /**
     * Set through setPageScrollStateChangeEnd; together with isViewPager it lets computeScroll
     * abort the animation while the target can still scroll both ways.
     */
    public boolean pageScrollEnded;
    public boolean isViewPager;

    public int leftOverScrollLimit;
    public int topOverScrollLimit;
    public int rightOverScrollLimit;
    /**
     * Current translation of the target along the layout's axis, with zero meaning at rest; with
     * the default scrollFactor of -1, a pull past the top gives a positive value.
     */
    public float moveDistance;
    public SpringOverScroller overScroller;
    /**
     * True during the spring phase, from startOverScroll or onStopNestedScroll until computeScroll
     * finds the scroller finished.
     */
    public boolean overScrolling;
    /**
     * Armed on ACTION_DOWN so that the first ACTION_MOVE stops a running scroller animation.
     */
    public boolean pendingAbort;

    /**
     * Last scroller position read in computeScroll; fling resets it to 0 so that per-frame deltas
     * start from the fling origin.
     */
    public int scrollOffsetX;
    public int scrollOffsetY;
    /**
     * Multiplier on the damped distance; the default of -1 makes the translation opposite in sign
     * to the unconsumed scroll delta.
     */
    public float scrollFactor;


    public boolean touchOutsideChild;
    /**
     * The child that receives the translation and the only child positioned in onLayout; it is
     * chosen by findScrollTarget.
     */
    public View target;
    /**
     * Index of the target among the children; it is -1 until findScrollTarget first runs and is
     * kept after that.
     */
    public int targetIndex;
    public boolean topOverScrollEnable;
    public boolean leftOverScrollEnable;
    public boolean rightOverScrollEnable;
    /**
     * Counts moves since ACTION_DOWN; at the third move consumeMoveEvent is set, and after that
     * the intercept decision in dispatchTouchEvent no longer changes.
     */
    public int moveCount;
    public boolean consumeMoveEvent;

    /**
     * Caller-set maximum pull distances; a value above zero replaces the ScrollBoundaryUtils
     * default when the limits are recomputed.
     */
    public int userMaxPullDownDistance;
    public int userMaxPullUpDistance;
    public int userMaxPullLeftDistance;
    public int userMaxPullRightDistance;
    public float velocityMultiplier;
    public boolean touchEnable;

    /**
     * Spring settings that are handed to the scroller only when the target is a ViewPager.
     */
    public float springFriction;
    public float springTension;
    /**
     * Passed to the scroller in springBack only when positive; the default of -1 means it is not
     * passed, and the same holds for displacementThreshold.
     */
    public int  velocityThreshold;

    public final NestedScrollingParentHelper nestedScrollHelper;
    public final int[] scrollConsumed = new int[2];


    public NestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets the defaults, enables nested scrolling, then applies the two styleable attributes it
     * knows; any other index returned by the TypedArray is ignored.
     */
    public NestedScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollFactor = -1;
        overScrolling = false;
        dynamicDisallowActive = false;
        topOverScrollEnable = true;
        bottomOverScrollEnable = true;
        leftOverScrollEnable = true;
        rightOverScrollEnable = true;

        downX = 0;
        downY = 0;
        consumeMoveEvent = false;

        moveCount = 0;
        touchEnable = true;
        disallowIntercept = false;
        dynamicDisallowInterceptEnable = true;
        pendingAbort = false;
        velocityMultiplier = 1;
        dampCoeffZoom = 2.5f;
        dampCoeffPow = 1.0f;
        dampCoeffFix = 1.0f;
        dampCoeffFactorPow = 1.2f;
        targetIndex = -1;
        isViewPager = false;
        enableOverDrag = true;

        deltaX = 0;
        deltaY = 0;
        springFriction = 30.0f;
        springTension = 250.0f;
        displacementThreshold = -1;
        velocityThreshold = -1;
        allowedListenOutOfChild = false;
        touchOutsideChild = false;
        pageScrollEnded = false;

        nestedScrollHelper = new NestedScrollingParentHelper(this);
        setNestedScrollingEnabled(true);

        TypedArray a = context.obtainStyledAttributes(attrs,
                NestedScrollStyleable.attrs, defStyle, 0);
        try {
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);
                if (attr == NestedScrollStyleable.disallowIntercept) {
                    setDisallowIntercept(a.getBoolean(attr, false));
                } else if (attr == NestedScrollStyleable.touchEnable) {
                    setTouchEnable(a.getBoolean(attr, true));

                }
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            a.recycle();
        }
    }

    private NestedScrollLayout getSelf() {
        return this;
    }

    public final void initListeners() {

    }

    /**
     * Stops the scroller only when one exists and is still running, so a call made before
     * onFinishInflate does nothing.
     */
    public final void abortAnimation() {
        if (null != overScroller && !overScroller.isFinished()) {
            SybeNixLog.logVerbose(TAG, "abortAnimation");
            overScroller.abortAnimation();
        }
    }

    /**
     * Hit test against the first child only, in this layout's coordinates: the vertical bounds are
     * shifted by scrollY and the horizontal bounds are not. With no children it returns false.
     */
    public final boolean isPointInChild(int x, int y) {

        final int scrollY = getScrollY();
        final int childCount = getChildCount();
        boolean handled = false;
        if (childCount > 0) {
            final View child = getChildAt(0);
            if (y >= child.getTop() - scrollY
                    && y < child.getBottom() - scrollY && x >= child.getLeft()
                    && x < child.getRight()) {
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Runs each frame while invalidate keeps being called. It turns the scroller's new position
     * into a per-frame delta against scrollOffsetX or scrollOffsetY. It then either starts an
     * over-scroll when a fling reaches an edge the target cannot pass, or, in the spring phase,
     * moves the content to the scroller position.
     */
    @Override
    public void computeScroll() {

        // Counts as finished when there is no scroller, when it reports finished, or when
        // computeScrollOffset has no more steps; the null check short-circuits before any scroller
        // call.
        boolean isFinish = ((overScroller == null || overScroller.isFinished()) || !overScroller.computeScrollOffset());
        if (isFinish) {
            SybeNixLog.logVerbose(TAG, "isFinish=" + isFinish);
        }
        if (!isFinish) {
            int y;
            // Orientation 1 is LinearLayout.VERTICAL; any other value is handled as horizontal.
            if (getOrientation() != 1) {
                y = overScroller.getCurrX();
                int dy = y - scrollOffsetX;
                scrollOffsetX = y;
                // Example: a horizontal fling whose position goes from 0 to -40 gives dy = -40;
                // with no translation and a target that cannot scroll left, the over-scroll starts
                // with direction code 2.
                if (!overScrolling && dy < 0 && moveDistance >= 0
                        && !ScrollBoundaryUtils.canScrollLeft(target)) {

                    SybeNixLog.logVerbose(TAG, "ORIENTATION_RIGHT overScroll");
                    startOverScroll(2, dy);
                } else if (!overScrolling && dy > 0 && moveDistance <= 0
                        && !ScrollBoundaryUtils.canScrollRight(target)) {
                    SybeNixLog.logVerbose(TAG, "ORIENTATION_LEFT overScroll");
                    startOverScroll(3, dy);
                } else {
                    // In the spring phase the scroller position is the translation itself, not a
                    // delta.
                    if (overScrolling) {
                        onSpringScroll(y);
                    }
                }
            } else {
                y = overScroller.getCurrY();
                int dy = y - scrollOffsetY;
                scrollOffsetY = y;
                if (!overScrolling && dy < 0 && moveDistance >= 0
                        && !ScrollBoundaryUtils.canScrollUp(target)) {
                    SybeNixLog.logVerbose(TAG, "ORIENTATION_DOWN overScroll");
                    startOverScroll(0, dy);
                } else if (!overScrolling && dy > 0 && moveDistance <= 0
                        && !ScrollBoundaryUtils.canScrollDown(target)) {
                    SybeNixLog.logVerbose(TAG, "ORIENTATION_UP overScroll");
                    startOverScroll(1, dy);
                } else {
                    if (overScrolling) {
                        onSpringScroll(y);
                    }
                }
            }
            // For a ViewPager whose page scroll has ended, the animation is aborted rather than
            // continued while the target can still scroll both ways along the axis.
            boolean invalidate = true;
            if (isViewPager && pageScrollEnded) {
                if (getOrientation() == 0) {
                    if (ScrollBoundaryUtils.canScrollLeft(
                            target) && ScrollBoundaryUtils.canScrollRight(
                            target)) {
                        invalidate = false;
                        SybeNixLog.logVerbose(TAG, "HORIZONTAL - invalidate false");
                    }
                } else if (ScrollBoundaryUtils.canScrollUp(
                        target) && ScrollBoundaryUtils.canScrollDown(
                        target)) {
                    invalidate = false;
                    SybeNixLog.logVerbose(TAG, "VERTICAL - invalidate false");
                }
            }
            if (invalidate) {
                invalidate();
            } else {
                abortAnimation();
            }
        } else {
            // The scroller is done, so leaving the spring phase lets the next fling start a new
            // over-scroll.
            boolean wasOverScrolled = overScrolling;
            overScrolling = false;
            SybeNixLog.logVerbose(TAG, "OnFlingOverScrollEnd");
        }
    }

    /**
     * Picks the first RecyclerView, NestedScrollView or ViewPager child and falls back to index 0
     * if none matches. With no children the index stays -1, getChildAt returns null and the method
     * throws.
     */
    public final void findScrollTarget() {
        if (targetIndex == -1) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                SybeNixLog.logVerbose(TAG, i + " = " + String.valueOf(child.getClass()));

                if (child instanceof RecyclerView || child instanceof NestedScrollView) {
                    targetIndex = i;
                    break;
                }
                // Any exception from the ViewPager check is swallowed so the search moves on to
                // the next child.
                try {
                    if (ViewPager.class.isInstance(child)) {
                        isViewPager = true;
                        targetIndex = i;
                        break;
                    }
                } catch (Exception e) {
                    // ignore
                }
                // Set after each child that does not match, so the index stays 0 when the loop
                // finds nothing.
                targetIndex = 0;
            }
        }
        SybeNixLog.logVerbose(TAG, "Is ViewPager?= " + isViewPager);
        target = getChildAt(targetIndex);
        if (target == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
    }

    /**
     * Sees every event before the children do. It records the down point, aborts a running
     * animation on the first move, and during the first three moves decides from the dominant drag
     * direction whether ancestors may intercept. With touch disabled, every event is swallowed
     * here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (!touchEnable) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:

                deltaX = ev.getRawX() - downX;
                deltaY = ev.getRawY() - downY;
                // In the spring phase, moves mostly across the layout's axis are consumed here and
                // never reach the children; for example, in a vertical layout deltaX 20 and deltaY
                // 5 return true.
                if (overScrolling) {
                    if (getOrientation() == 1) {
                        if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                            SybeNixLog.logVerbose(TAG, "VERTICAL consume");
                            return true;
                        }
                    } else if (getOrientation() == 0) {
                        if (Math.abs(deltaX) <= Math.abs(deltaY)) {
                            SybeNixLog.logVerbose(TAG, "HORIZONTAL consume");
                            return true;
                        }
                    }
                }
                if (pendingAbort) {
                    cancelPendingAbort();
                }
                // A press that began outside the child moves the content directly by the vertical
                // drag, with no damping.
                if (touchOutsideChild) {
                    translateContent(deltaY);
                }

                // Horizontal layouts keep the gesture when the drag is mostly horizontal, and
                // vertical layouts keep it when the drag is mostly vertical; a tie counts as
                // horizontal.
                if (!consumeMoveEvent) {
                    if (disallowIntercept) {
                        ViewParent parent = getParent();
                        if (getOrientation() == 0) {
                            if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                                parent.requestDisallowInterceptTouchEvent(true);
                                setParentsDisallowIntercept(true);
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false);
                                setParentsDisallowIntercept(false);
                            }
                        } else {
                            if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                                SybeNixLog.logVerbose(TAG, "request X");
                                parent.requestDisallowInterceptTouchEvent(false);
                                setParentsDisallowIntercept(false);
                            } else {
                                parent.requestDisallowInterceptTouchEvent(true);
                                setParentsDisallowIntercept(true);
                            }
                        }
                    }
                }

                moveCount++;
                if (!consumeMoveEvent && moveCount > 2) {
                    consumeMoveEvent = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                SybeNixLog.logVerbose(TAG, "MotionEvent.ACTION_UP/ACTION_CANCEL");


                // Releases the ancestors at the end of every gesture so that interception is not
                // left blocked.
                if (disallowIntercept) {

                    (getParent()).requestDisallowInterceptTouchEvent(false);

                    setParentsDisallowIntercept(false);
                }
                // Drags that began outside the child never went through nested scrolling, so the
                // spring back is started here by calling onStopNestedScroll directly.
                if (touchOutsideChild) {
                    onStopNestedScroll(target);
                }

                touchOutsideChild = false;
                break;
            case MotionEvent.ACTION_DOWN:
                SybeNixLog.logVerbose(TAG, "MotionEvent.ACTION_DOWN");

                pendingAbort = true;
                moveCount = 0;
                consumeMoveEvent = false;
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Creates the scroller once; later calls, such as those from repeated onViewAdded, return
     * early and keep any running animation.
     */
    public final void initOverScroller() {

        if (overScroller != null) {
            return;
        }

        overScroller = new SpringOverScroller(getContext());

        overScroller.setInitialFlag(false);
    }

    /**
     * Runs an unbounded fling from 0 on the layout's axis only, and resets scrollOffset to match
     * that origin because computeScroll works in deltas. initOverScroller must have run first.
     */
    public void fling(float velocityX, float velocityY) {

        if (getOrientation() == 1) {
            scrollOffsetY = 0;
            overScroller.fling(0, 0, 0, (int) velocityY, 0, 0,
                    Integer.MIN_VALUE, Integer.MAX_VALUE);
        } else {
            scrollOffsetX = 0;
            overScroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, 0, 0);
        }
        invalidate();
    }


    public boolean getAllowedListenOutOfChild() {
        return allowedListenOutOfChild;
    }


    public SpringOverScroller getOverScroller() {
        return overScroller;
    }

    public float getScrollFactor() {
        return scrollFactor;
    }

    public float getSpringFriction() {
        return springFriction;
    }

    public float getSpringTension() {
        return springTension;
    }

    public int getUserMaxPullDownDistance() {
        return userMaxPullDownDistance;
    }

    public int getUserMaxPullLeftDistance() {
        return userMaxPullLeftDistance;
    }

    public int getUserMaxPullRightDistance() {
        return userMaxPullRightDistance;
    }

    public int getUserMaxPullUpDistance() {
        return userMaxPullUpDistance;
    }

    public float getVelocityMultiplier() {
        return velocityMultiplier;
    }

    /**
     * Stops the scroller and disarms the flag, so only the first move after a down aborts the
     * animation.
     */
    public final void cancelPendingAbort() {
        abortAnimation();
        pendingAbort = false;
    }

    /**
     * Before the child scrolls, a scroll toward rest takes back the current translation. When the
     * delta is larger than the translation, the translation amount is consumed and the content
     * snaps to 0; otherwise the whole delta is consumed and the translation shrinks by that much.
     * Deltas away from rest, or any delta with no translation, are left for the child.
     */
    public void preScrollConsume(int dx, int dy, int[] consumed) {
        if (getOrientation() == 1) {

            if (dy > 0 && moveDistance > 0) {

                if ((float) dy > moveDistance) {
                    consumed[1] += moveDistance;
                } else {
                    consumed[1] += dy;
                    translateContent(-dy + moveDistance);
                    return;
                }
            } else if (dy < 0 && moveDistance < 0) {
                // Example: with moveDistance -30, dy -10 consumes -10 and translates to -20, while
                // dy -50 consumes -30 (truncated to int) and reaches translateContent(0).
                if ((float) dy < moveDistance) {
                    consumed[1] += moveDistance;
                } else {
                    consumed[1] += dy;
                    translateContent(-dy + moveDistance);
                    return;
                }
            } else {

                return;
            }
        } else {

            if (dx > 0 && moveDistance > 0) {
                if ((float) dx > moveDistance) {
                    consumed[0] += moveDistance;
                } else {
                    consumed[0] += dx;
                    translateContent(-dx + moveDistance);
                    return;
                }
            } else if (dx < 0 && moveDistance < 0) {
                if ((float) dx < moveDistance) {
                    consumed[0] += moveDistance;
                } else {
                    consumed[0] += dx;
                    translateContent(-dx + moveDistance);
                    return;
                }
            } else {

                return;
            }
        }
        translateContent(0);
    }

    /**
     * Turns leftover scroll into translation, with resistance that grows as the current
     * translation nears that side's limit. The side is picked from the sign of distance, and a
     * zero limit stops the method.
     */
    public void dampedScroll(float distance) {
        if (distance == 0) {
            return;
        }

        // Ancestors are told not to intercept while the content is pulled; onStopNestedScroll
        // releases them.
        if (dynamicDisallowInterceptEnable) {
            dynamicDisallowActive = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            setParentsDisallowIntercept(true);
        }

        float maxMoveDistance;
        if (getOrientation() == 1) {
            maxMoveDistance = distance > 0 ? bottomOverScrollLimit : topOverScrollLimit;
        } else {
            maxMoveDistance = distance > 0 ? leftOverScrollLimit : rightOverScrollLimit;
        }
        if (maxMoveDistance == 0) {
            return;
        }
        // Example with the defaults, a limit of 300, moveDistance -150 and distance 30: ratio 0.5,
        // pullCoeff 1.5^1.2 ≈ 1.63, dampingCoeff 2.5 * 0.5 = 1.25, and 30 / 2.88 ≈ 10.4, truncated
        // to 10, gives a new translation of -150 + (-1) * 10 = -160. At rest the ratio is 0 and
        // the distance passes through undamped.
        float ratioToTopBoundary = Math.abs(moveDistance) / maxMoveDistance;
        float pullCoeff = (float) Math.pow(1.0f + ratioToTopBoundary, dampCoeffFactorPow);
        float dampingCoeff = dampCoeffZoom * (float) Math.pow(ratioToTopBoundary, dampCoeffPow);
        // The int cast drops fractions, so a small delta near the limit can round down to no
        // movement.
        distance = (int) (distance / (dampingCoeff + dampCoeffFix * pullCoeff));
        distance = moveDistance + scrollFactor * distance;
        translateContent(distance);
    }

    public final void onSpringScroll(float s) {
        SybeNixLog.logVerbose(TAG, "onSpringScroll:" + s);
        translateContent(s);
    }

    /**
     * Forwards the request to each registered ancestor and skips null entries.
     */
    public final void setParentsDisallowIntercept(boolean disallow) {
        for (ViewParent parent : disallowInterceptParents) {
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(disallow);
            }
        }
    }

    public void setAllowedListenOutOfChild(boolean allowed) {
        allowedListenOutOfChild = allowed;
    }

    /**
     * Recomputes only the bottom limit, and only when the flag actually changes; a positive user
     * pull-up maximum wins over the default vertical distance.
     */
    public void setBottomOverScrollEnable(boolean enable) {
        if (enable != bottomOverScrollEnable) {
            bottomOverScrollLimit = (userMaxPullUpDistance > 0) ? (enable ? userMaxPullUpDistance : 0)
                    : (enable ? ScrollBoundaryUtils.getDefaultVerticalDistance(getContext()) : 0);
            bottomOverScrollEnable = enable;
        }
    }

    public void setDampCoeffFactorPow(float dampCoeffFactorPow) {
        this.dampCoeffFactorPow = dampCoeffFactorPow;
    }

    public void setDampCoeffFix(float dampCoeffFix) {
        this.dampCoeffFix = dampCoeffFix;
    }

    public void setDampCoeffPow(float dampCoeffPow) {
        this.dampCoeffPow = dampCoeffPow;
    }

    public void setDampCoeffZoom(float dampCoeffZoom) {
        this.dampCoeffZoom = dampCoeffZoom;
    }

    /**
     * When true, dispatchTouchEvent asks ancestors to stop or resume intercepting based on the
     * drag direction.
     */
    public void setDisallowIntercept(boolean disallow) {
        SybeNixLog.logVerbose(TAG, "setDisallowIntercept, disallow = " + disallow);
        disallowIntercept = disallow;

    }

    public void setDisallowInterceptEnable(boolean enable) {
        SybeNixLog.logVerbose(TAG, "setDisalowInterceptEnable, enable = " + enable);
        disallowIntercept = enable;
    }

    public void setDisplacementThreshold(int threshold) {
        displacementThreshold = threshold;
    }

    /**
     * Controls whether dampedScroll and onStopNestedScroll claim and release the ancestors.
     */
    public void setDynamicDisallowInterceptEnable(boolean enable) {
        SybeNixLog.logVerbose(TAG, "setDynamicDisallowInterceptEnable, enable = " + enable);
        dynamicDisallowInterceptEnable = enable;
    }

    public void setEnableOverDrag(boolean enable) {
        this.enableOverDrag = enable;
    }

    public void setFlingSnapHelper(SnapHelper helper) {
    }

    /**
     * Marks the spring phase before springBack, so computeScroll treats later scroller positions
     * as translations.
     */
    public final void startOverScroll(int direction, int dy) {

        SybeNixLog.logVerbose(TAG, "OnFlingOverScrollStart, orientation = " + direction + ", offset = " + dy);
        overScrolling = true;
        springBack(direction, dy);
    }

    /**
     * Also set by findScrollTarget when it finds a ViewPager child.
     */
    public void setIsViewPager(boolean isViewPager) {
        this.isViewPager = isViewPager;
    }

    /**
     * Only ViewPager targets send tension and friction to the scroller; for other targets the
     * values are only stored.
     */
    public final void applySpringConfig() {
        if (isViewPager) {
            if (overScroller != null) {
                overScroller.setSpringConfig(springTension, springFriction);
            }
        }
    }

    /**
     * The left flag controls rightOverScrollLimit and the right setter controls
     * leftOverScrollLimit, the same pairing updateOverScrollLimits uses.
     */
    public void setLeftOverScrollEnable(boolean enable) {
        if (enable != leftOverScrollEnable) {
            rightOverScrollLimit = (userMaxPullRightDistance > 0) ?
                    (enable ? userMaxPullRightDistance : 0)
                    : (enable ? ScrollBoundaryUtils.getDefaultHorizontalDistance(getContext()) : 0);
            leftOverScrollEnable = enable;
        }
    }

    public void setNestedListener(NestedScrollListener listener) {

        initListeners();
    }

    public void setPageScrollStateChangeEnd(boolean change) {
        pageScrollEnded = change;
    }

    public void setRightOverScrollEnable(boolean enable) {
        if (enable != rightOverScrollEnable) {
            leftOverScrollLimit = (userMaxPullLeftDistance > 0) ?
                    (enable ? userMaxPullLeftDistance : 0)
                    : (enable ? ScrollBoundaryUtils.getDefaultHorizontalDistance(getContext()) : 0);
            rightOverScrollEnable = enable;
        }
    }

    public void setScrollFactor(float scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    /**
     * Friction is derived from the tension at the time of the call, so calling setSpringStiffness
     * later leaves the friction based on the old tension.
     */
    public void setSpringDampingRatio(float ratio) {
        springFriction = (float) MathUtils.scaleBySqrt(ratio, springTension);
        applySpringConfig();
    }

    public void setSpringFriction(float springFriction) {
        this.springFriction = springFriction;
        applySpringConfig();

    }

    public void setSpringStiffness(float stiffness) {
        springTension = (float) MathUtils.identity(stiffness);
        applySpringConfig();
    }

    public void setSpringTension(float springTension) {
        this.springTension = springTension;
        applySpringConfig();
    }

    public void setTopOverScrollEnable(boolean enable) {
        if (enable != topOverScrollEnable) {
            topOverScrollLimit = (userMaxPullDownDistance > 0) ?
                    (enable ? userMaxPullDownDistance : 0)
                    : (enable ? ScrollBoundaryUtils.getDefaultVerticalDistance(getContext()) : 0);
            topOverScrollEnable = enable;
        }
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    /**
     * Each user maximum setter recomputes all four limits from the current enable flags.
     */
    public void setUserMaxPullDownDistance(int userMaxPullDownDistance) {
        this.userMaxPullDownDistance = userMaxPullDownDistance;
        updateOverScrollLimits();
    }

    public void setUserMaxPullLeftDistance(int userMaxPullLeftDistance) {
        this.userMaxPullLeftDistance = userMaxPullLeftDistance;
        updateOverScrollLimits();
    }

    public void setUserMaxPullRightDistance(int userMaxPullRightDistance) {
        this.userMaxPullRightDistance = userMaxPullRightDistance;
        updateOverScrollLimits();
    }

    public void setUserMaxPullUpDistance(int userMaxPullUpDistance) {
        this.userMaxPullUpDistance = userMaxPullUpDistance;
        updateOverScrollLimits();
    }

    public void setVelocityMultiplier(float multiple) {
        velocityMultiplier = multiple;
    }

    public void setVelocityThreshold(int threshold) {
        velocityThreshold = threshold;
    }

    public void setVivoHelper(LinearSnapHelper helper) {
    }

    public void setVivoPagerSnapHelper(PagerSnapHelper helper) {
    }


    /**
     * Reads the scroller's current velocity along the layout's axis, scales it by
     * velocityMultiplier, and restarts the scroller as a spring from 0 with the velocity reversed.
     * For targets that are not ViewPagers, only direction codes on the layout's axis start the
     * spring (0 or 1 for vertical, 2 or 3 for horizontal). Invalidation is posted in every case so
     * computeScroll keeps running.
     */
    public final void springBack(int orientation, float dy) {
        SybeNixLog.logVerbose(TAG, "doSpringBack orientation=" + orientation + " , offset = " + dy);
        if (getOrientation() == 1) {
            // The velocity is truncated to int both before and after the multiplier.
            int velocityY = (int) ((int) overScroller.getCurrVelocityY() * velocityMultiplier);
            SybeNixLog.logVerbose(TAG, "doSpringBack velocityY=" + velocityY);
            if (isViewPager) {

                overScroller.flingSpringY(0, 0, -velocityY);
                if (displacementThreshold > 0) {
                    overScroller.setDisplacementThreshold(displacementThreshold);
                }
                if (velocityThreshold > 0) {
                    overScroller.setVelocityThreshold(velocityThreshold);
                }
            } else {
                if (orientation == 0 || orientation == 1) {
                    overScroller.flingSpringY(0, 0, -velocityY);
                }
            }
        } else if (getOrientation() == 0) {
            int velocityX = (int) ((int) overScroller.getCurrVelocityX() * velocityMultiplier);
            SybeNixLog.logVerbose(TAG, "doSpringBack velocityX=" + velocityX);
            if (isViewPager) {

                overScroller.flingSpringX(0, 0, -velocityX);
            } else {
                if (orientation == 2 || orientation == 3) {
                    overScroller.flingSpringX(0, 0, -velocityX);
                }
            }
        }

        postInvalidateOnAnimation();
    }

    /**
     * The only method that moves the target. A positive value is refused if the left or top flag
     * is off, and a negative one if the right or bottom flag is off. A value beyond the larger
     * limit on the axis is dropped rather than clamped; for example, with limits 300 and 0, 320 is
     * ignored. In every refused case moveDistance keeps its old value.
     */
    public final void translateContent(float moveDistance) {
        SybeNixLog.logVerbose(TAG, "transContent : distance = " + moveDistance);

        if (!leftOverScrollEnable || !topOverScrollEnable) {
            if (moveDistance > 0) {
                return;
            }
        }
        if (!rightOverScrollEnable || !bottomOverScrollEnable) {
            if (moveDistance < 0) {
                return;
            }
        }
        boolean isVertical = getOrientation() == LinearLayout.VERTICAL;
        if (isVertical) {
            if (Math.abs(moveDistance) > Math.max(topOverScrollLimit, bottomOverScrollLimit)) {
                return;
            }
        } else {
            if (Math.abs(moveDistance) > Math.max(leftOverScrollLimit, rightOverScrollLimit)) {
                return;
            }
        }
        this.moveDistance = moveDistance;
        if (null != target) {
            if (getOrientation() == 1) {
                target.setTranslationY(this.moveDistance);
            } else {
                target.setTranslationX(this.moveDistance);
            }
        }
    }

    /**
     * Recomputes all four limits: each side uses its positive user maximum or else the default
     * distance, and 0 when disabled. Horizontal limits are paired across sides, with
     * leftOverScrollLimit following rightOverScrollEnable and rightOverScrollLimit following
     * leftOverScrollEnable.
     */
    public final void updateOverScrollLimits() {
        int verticalDistance = ScrollBoundaryUtils.getDefaultVerticalDistance(getContext());
        int horizontalDistance = ScrollBoundaryUtils.getDefaultHorizontalDistance(getContext());
        topOverScrollLimit = userMaxPullDownDistance > 0 ? (topOverScrollEnable ? userMaxPullDownDistance : 0) : (topOverScrollEnable ? verticalDistance : 0);
        bottomOverScrollLimit = userMaxPullUpDistance > 0 ? (bottomOverScrollEnable ? userMaxPullUpDistance : 0) : (bottomOverScrollEnable ? verticalDistance : 0);
        leftOverScrollLimit = userMaxPullLeftDistance > 0 ? (rightOverScrollEnable ? userMaxPullLeftDistance : 0) : (rightOverScrollEnable ? horizontalDistance : 0);
        rightOverScrollLimit = userMaxPullRightDistance > 0 ? (leftOverScrollEnable ? userMaxPullRightDistance : 0) : (leftOverScrollEnable ? horizontalDistance : 0);
    }

    /**
     * Stops any running spring so it does not keep animating after the view leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        abortAnimation();
    }

    /**
     * The target and scroller must exist before the limits and spring settings are applied, and
     * the nested scroll callbacks rely on both. onViewAdded also runs this method.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        SybeNixLog.logVerbose(TAG, "onFinishInflate");
        findScrollTarget();
        initOverScroller();
        if (isViewPager) {
            overScroller.setSpringConfig(springTension, springFriction);
        }
        updateOverScrollLimits();
        initListeners();
    }

    /**
     * Only the target is positioned, at the top-left padding plus its margins, with its measured
     * size; other children are not laid out here. The cast throws if the target's params are not
     * MarginLayoutParams.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        MarginLayoutParams childLayoutParams = (MarginLayoutParams) target.getLayoutParams();
        target.layout(
                getPaddingLeft() + childLayoutParams.leftMargin,
                getPaddingTop() + childLayoutParams.topMargin,
                getPaddingLeft() + childLayoutParams.leftMargin
                        + target.getMeasuredWidth(),
                getPaddingTop() + childLayoutParams.topMargin
                        + target.getMeasuredHeight());
    }

    /**
     * After LinearLayout's own pass, each child is measured again with margins against the full
     * specs, with no space charged to siblings.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            measureChildWithMargins(
                    child,
                    widthMeasureSpec,
                    0,
                    heightMeasureSpec,
                    0);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    /**
     * Decides whether the child's fling goes ahead. At rest, a fling toward a disabled edge
     * returns false without starting the layout's fling. In the spring phase, or when the fling
     * has the same sign as the translation, the fling is consumed. Otherwise the layout starts its
     * own tracking fling and returns false so the child flings as well, while computeScroll
     * watches for the edge.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        SybeNixLog.logVerbose(TAG, "onNestedPreFling, velocityX = " + velocityX + ", velocityY = " + velocityY + ", moveDistance = " + moveDistance);
        if (moveDistance == 0) {
            if (getOrientation() == 1) {
                if (!topOverScrollEnable) {
                    if (velocityY < 0) {
                        return false;
                    }
                }
                if (!bottomOverScrollEnable) {
                    if (velocityY > 0) {
                        return false;
                    }
                }
            } else {
                if (!rightOverScrollEnable) {
                    if (velocityX < 0) {
                        return false;
                    }
                }
                if (!leftOverScrollEnable) {
                    if (velocityX > 0) {
                        return false;
                    }
                }
            }
        }
        if (overScrolling) {
            SybeNixLog.logVerbose(TAG, "PreFling forbidden, Is over scrolling!");
            return true;
        }

        // Example: in a vertical layout with moveDistance 40 and velocityY 1200, the signs match,
        // so true is returned and the child does not fling.
        if (getOrientation() == 1) {
            if (velocityY > 0 && moveDistance > 0 || velocityY < 0 && moveDistance < 0) {
                SybeNixLog.logVerbose(TAG, "PreFling forbidden!");
                return true;
            }
        } else {
            if (velocityX > 0 && moveDistance > 0 || velocityX < 0 && moveDistance < 0) {
                SybeNixLog.logVerbose(TAG, "PreFling forbidden!");
                return true;
            }
        }
        fling(velocityX, velocityY);
        return false;
    }

    /**
     * Delegates so that a scroll toward rest first undoes the current translation.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        preScrollConsume(dx, dy, consumed);
    }

    /**
     * Only movement the child left unconsumed at its edge becomes over-scroll; a delta of 0 is
     * ignored by dampedScroll.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {

        if (enableOverDrag) {
            SybeNixLog.logVerbose(TAG, "onNestedScroll, dyConsumed = " + dyConsumed + ", dyUnconsumed = " + dyUnconsumed + " , target.getY=" + target.getY() + " , target.getX=" + target.getX() + " , mConsumeMoveEvent=" + consumeMoveEvent);
            float delta = getOrientation() == 1 ? dyUnconsumed : dxUnconsumed;
            dampedScroll(delta);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        SybeNixLog.logVerbose(TAG, "onNestedScrollAccepted");
        (nestedScrollHelper).onNestedScrollAccepted(child, target, axes);
    }

    /**
     * Resets the thresholds that springBack may have set on the scroller, then accepts only nested
     * scrolls on the layout's own axis. It needs overScroller, which is created in
     * onFinishInflate.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {

        SybeNixLog.logVerbose(TAG, "onStartNestedScroll and reset Displacement+Velocity threshold");
        overScroller.resetDisplacementThreshold();
        overScroller.resetVelocityThreshold();
        if (getOrientation() == 1) {
            return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (axes & View.SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    /**
     * Ends a drag: releases the ancestors and, if the content is displaced, starts the scroller's
     * spring back from the current translation (truncated to int). computeScroll then applies each
     * position through onSpringScroll.
     */
    @Override
    public void onStopNestedScroll(View target) {
        SybeNixLog.logVerbose(TAG, "onStopNestedScroll, mMoveDistance = " + moveDistance);
        (nestedScrollHelper).onStopNestedScroll(target);

        if (dynamicDisallowInterceptEnable) {
            dynamicDisallowActive = false;
            getParent().requestDisallowInterceptTouchEvent(false);
            setParentsDisallowIntercept(false);
        }
        if (moveDistance != 0) {
            overScrolling = true;
            if (getOrientation() == 1) {
                overScroller.springBackY((int) moveDistance, 0, 0);
            } else {
                overScroller.springBackX((int) moveDistance, 0, 0);
            }
            postInvalidateOnAnimation();
        }
    }

    /**
     * When enabled, a down outside the first child sets touchOutsideChild and makes this view
     * claim the gesture by returning true, so later moves are delivered and translate the content
     * in dispatchTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (allowedListenOutOfChild) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                final int y = (int) event.getY();
                if (!isPointInChild((int) event.getX(), y)) {
                    touchOutsideChild = true;
                }
            }
        }
        if (!super.onTouchEvent(event) && !touchOutsideChild) {
            return false;
        }
        return true;
    }

    /**
     * Runs the full setup again for each added child; the target index and scroller created on the
     * first call are kept.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        SybeNixLog.logVerbose(TAG, "onViewAdded");
        onFinishInflate();
    }
}
