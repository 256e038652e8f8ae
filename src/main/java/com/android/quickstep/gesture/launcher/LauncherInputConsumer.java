/*
 * Decides how launcher touches are routed when this consumer is built, then turns a drag into
 * gesture-processor calls. The constructor picks one of three receivers: forwarding to the
 * launcher drag layer, the local proxyTouchEvent tracker, or a receiver that does nothing. It also
 * records the bounds the gesture is measured against. onMotionEvent shifts each event into those
 * bounds' coordinates before the receiver sees it. In the tracker, a down resets state, and moves
 * past touch slop fix a swipe direction once and report scaled bounds through swipeGesture. Up or
 * cancel picks an end target from velocity and swipe ratio in calculateEndTarget.
 */
package com.android.quickstep.gesture.launcher;

import app.launcher.util.Utilities2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.android.launcher3.ResourceUtils;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.OverviewComponentObserver;
import com.android.quickstep.SysUINavigationMode;
import com.android.quickstep.VivoDisplayHelper;
import com.android.quickstep.gesture.GestureEndTarget;
import com.android.quickstep.gesture.GestureSwipeDirection;
import com.android.quickstep.inputconsumers.InputConsumer;
import com.android.quickstep.utils.MotionPauseDetector;
import com.android.systemui.shared.system.InputMonitorCompat;

import java.util.function.Predicate;

public class LauncherInputConsumer implements InputConsumer {
    /**
     * Height in dp, turned into a fraction of the bounds height in the constructor; a release
     * below that fraction counts as a short swipe.
     */
    private static final float APP_AREA_DP = 36.0f;
    private static final int HOME_KEY_INDEX = 1;
    /**
     * Fraction of the bounds width that a short vertical swipe must travel sideways to end on the
     * previous app.
     */
    private static final float MIN_DISTANCE_RATIO_TO_SWITCH_APP_DP = 0.33f;
    /**
     * Multiplied by display density and compared with velocities in pixels per second, because
     * endGesture computes velocity over 1000 ms.
     */
    private static final float MIN_VELOCITY_TO_SWITCH_APP_DP = 800.0f;
    /**
     * The literals 0.65f and 0.099999964f in swipeGesture equal SCALE_TO_DECELERATE, and
     * SCALE_TO_DECELERATE minus SCALE_MIN.
     */
    private static final float SCALE_MIN = 0.55f;
    private static final float SCALE_TO_DECELERATE = 0.65f;
    private static final float SWIPE_UP_DISTANCE_TO_REACH_TARGET = 1.0f;
    /**
     * Horizontal swipes reach full progress after a quarter of the bounds width; swipeGesture uses
     * the literal 0.25f for this.
     */
    private static final float SWIPE_UP_DISTANCE_TO_REACH_TARGET_NON_VERTICAL = 0.25f;
    private static final String TAG = "LauncherInputConsumer";
    /**
     * Replaced in the constructor by 36 dp over the bounds height; e.g. density 3 and height 2400
     * px give 108 / 2400 = 0.045.
     */
    private float mAppAreaSwipeUpRatio = 0.1f;
    /**
     * Progress of the current drag, clamped to 0..1 by swipeGesture, reset to 0 on down and
     * compared with mAppAreaSwipeUpRatio at release.
     */
    private float mCurrentSwipeUpRatio;
    /**
     * Reused output rectangle for updateCurrentAppBounds, in coordinates relative to the top-left
     * corner of mHomeStackBounds.
     */
    private RectF mCurrentBounds = new RectF();
    private boolean mDisableQuickSwitch;
    private float mDownX;
    private float mDownY;
    /**
     * Chosen once in the constructor; onMotionEvent passes every event through it and ignores the
     * returned value.
     */
    private Predicate<MotionEvent> mEventReceiver;
    private Context mContext;
    /**
     * Area the gesture is measured against: the full real display size, or the drag layer's
     * on-screen rectangle in the proxy branch.
     */
    private RectF mHomeStackBounds = new RectF();
    /**
     * Drag layer screen position, filled only in the proxy branch; otherwise it stays 0,0 and
     * onMotionEvent shifts nothing.
     */
    private int[] mLocationOnScreen = new int[2];
    private MotionPauseDetector mMotionPauseDetector;
    private float mMotionPauseMinDisplacement;
    private OverviewShowingTouchProxy mOverviewShowingTouchProxy;
    private int mRotation;
    private boolean mStartingInActivityBounds;
    private SysUINavigationMode mSysUINavigationMode;
    /**
     * Makes performFunction run once per touch sequence, on the first move past slop.
     */
    private boolean mToggledHomeOrRecent;
    private float mTouchSlop;
    /**
     * UNKNOWN until the first move past slop; it stays UNKNOWN for a tap, which is how a release
     * tells a tap from a swipe.
     */
    private GestureSwipeDirection mSwipeDirection = GestureSwipeDirection.SWIPE_DIRECTION_UNKNOWN;
    private ILauncherGestureProcessor mGestureProcessor;
    private InputMonitorCompat mInputMonitorCompat;
    private boolean mSupportFullyGesture;
    private VelocityTracker mVelocityTracker;

    /**
     * The receiver and mHomeStackBounds depend on whether the launcher activity exists and whether
     * the touch started inside it. mAppAreaSwipeUpRatio is computed last because it divides by the
     * bounds height that every branch sets.
     */
    public LauncherInputConsumer(Context context, boolean disableQuickSwitch, boolean startingInActivityBounds, boolean supportFullyGesture, InputMonitorCompat inputMonitorCompat) {
        LogUtils.i(TAG, "LauncherInputConsumer: disableQuickSwitch=" + disableQuickSwitch + ", startingInActivityBounds=" + startingInActivityBounds);
        this.mContext = context.getApplicationContext();
        this.mDisableQuickSwitch = disableQuickSwitch;
        this.mStartingInActivityBounds = startingInActivityBounds;
        this.mOverviewShowingTouchProxy = new OverviewShowingTouchProxy(context);
        this.mSupportFullyGesture = supportFullyGesture;
        this.mSysUINavigationMode = SysUINavigationMode.INSTANCE.get(context);
        this.mRotation = VivoDisplayHelper.get(context).getDisplayRotaion();
        this.mGestureProcessor = LauncherGestureProcessor.get(context);
        this.mInputMonitorCompat = inputMonitorCompat;
        VirtualSystemLauncher createdActivity = OverviewComponentObserver.get(context).getActivityControlHelper().getCreatedActivity();
        if (createdActivity != null) {
            View rootView = createdActivity.getDragLayer();
            // Touches that began inside the launcher's own bounds go straight to its drag layer
            // instead of to the gesture tracker.
            if (this.mStartingInActivityBounds) {
                LogUtils.i(TAG, "LauncherInputConsumer: launcherRootView::dispatchTouchEvent");
                Point realSize = VivoDisplayHelper.get(context).getRealSize();
                this.mHomeStackBounds.set(0.0f, 0.0f, (float) realSize.x, (float) realSize.y);
                // Forwards touches to the launcher root view unless the gesture started in the gesture bar
                this.mEventReceiver = new Predicate<MotionEvent>() {
                    // Set by a down in the bottom gesture band; no path in this predicate clears
                    // it, so from then on events return false without being forwarded.
                    private boolean mDownInGestureBar;
                    private float mDownX;
                    private float mDownY;
                    private boolean mFirstExceedTouchSlop;

                    @Override
                    public boolean test(MotionEvent event) {
                        if (event.getActionMasked() == 0) {
                            this.mDownX = event.getX();
                            this.mDownY = event.getY();
                            this.mFirstExceedTouchSlop = true;
                            // The band is the bottom strip as tall as the gesture size; e.g. with
                            // a 2400 px display and a 60 px band, a down at raw y 2350 is 50 px
                            // from the bottom and counts.
                            if (((float) ResourceUtils.getVivoNavBarBottomGestureSize(LauncherInputConsumer.this.mContext)) > LauncherInputConsumer.this.mHomeStackBounds.height() - event.getRawY()) {
                                LogUtils.i(LauncherInputConsumer.TAG, "LauncherInputConsumer: Down in gesture bar.");
                                this.mDownInGestureBar = true;
                            }
                        } else if (event.getActionMasked() == 2) {
                            // mTouchSlop is read when an event arrives, after the constructor has
                            // assigned it, even though this object is created first.
                            if (this.mFirstExceedTouchSlop && (Math.abs(this.mDownX - event.getX()) > LauncherInputConsumer.this.mTouchSlop || Math.abs(this.mDownY - event.getY()) > LauncherInputConsumer.this.mTouchSlop)) {
                                this.mFirstExceedTouchSlop = false;
                            }
                        }
                        if (this.mDownInGestureBar) {
                            return false;
                        }
                        // Event coordinates already match the drag layer, since mLocationOnScreen
                        // stays 0,0 in this branch.
                        return rootView.dispatchTouchEvent(event);
                    }
                };
            } else {
                View recentsView = getRecentsView();
                boolean hasRecentsView = recentsView != null;
                boolean resetAnim = this.mGestureProcessor.resetAnim();
                if (recentsView == null || !recentsView.isShown() || hasRecentsView || resetAnim) {
                    LogUtils.i(TAG, "LauncherInputConsumer: this::proxyTouchEvent");
                    Predicate<MotionEvent> eventReceiver = LauncherInputConsumer.this::proxyTouchEvent;
                    this.mEventReceiver = eventReceiver;
                } else {
                    LogUtils.i(TAG, "LauncherInputConsumer: mOverviewShowingTouchProxy::proxyTouchEvent");
                    Predicate<MotionEvent> predicate = LauncherInputConsumer.this.mOverviewShowingTouchProxy::proxyTouchEvent;
                    this.mEventReceiver = predicate;
                }
                // The drag layer's screen rectangle becomes the bounds, and its origin is what
                // onMotionEvent subtracts from each event.
                rootView.getLocationOnScreen(this.mLocationOnScreen);
                int[] location = this.mLocationOnScreen;
                this.mHomeStackBounds.set((float) location[0], (float) location[1], (float) (this.mLocationOnScreen[0] + rootView.getWidth()), (float) (this.mLocationOnScreen[1] + rootView.getHeight()));
                LogUtils.i(TAG, "LauncherInputConsumer: mHomeStackBound=" + this.mHomeStackBounds);
            }
        } else {
            LogUtils.i(TAG, "LauncherInputConsumer: no operation.");
            // With no launcher activity, events are dropped, and the full display still gives a
            // non-zero height for the ratio computed below.
            Predicate<MotionEvent> eventReceiver = input -> false;
            this.mEventReceiver = eventReceiver;
            Point realSize2 = VivoDisplayHelper.get(context).getRealSize();
            this.mHomeStackBounds.set(0.0f, 0.0f, (float) realSize2.x, (float) realSize2.y);
        }
        this.mMotionPauseDetector = new MotionPauseDetector(context);
        this.mTouchSlop = (float) ViewConfiguration.get(context).getScaledTouchSlop();
        this.mMotionPauseMinDisplacement = context.getResources().getDimension(R.dimen.vivo_other_activity_input_consumer_motion_pause_min_displacement);
        this.mAppAreaSwipeUpRatio = (APP_AREA_DP * context.getResources().getDisplayMetrics().density) / this.mHomeStackBounds.height();
    }

    /**
     * Always returns true. A down resets per-touch state, moves drive direction detection and
     * bounds updates, and up or cancel ends the gesture.
     */
    private boolean proxyTouchEvent(MotionEvent motionEvent) {
        // Created on first use and only cleared afterwards, so the same tracker serves every later
        // touch sequence.
        if (this.mVelocityTracker == null) {
            this.mVelocityTracker = VelocityTracker.obtain();
        }
        this.mVelocityTracker.addMovement(motionEvent);
        int maskedAction = motionEvent.getActionMasked();
        if (maskedAction != 0) {
            GestureSwipeDirection gestureSwipeDirection = null;
            // 1 is ACTION_UP and 3 is ACTION_CANCEL; 2 below is ACTION_MOVE and 0 is ACTION_DOWN.
            if (maskedAction == 1 || maskedAction == 3) {
                // A release before any move past slop is reported as a tap rather than as a
                // gesture end.
                if (this.mSwipeDirection != GestureSwipeDirection.SWIPE_DIRECTION_UNKNOWN) {
                    endGesture(motionEvent);
                } else {
                    this.mGestureProcessor.onMotionTap();
                }
                // Velocity and pause history are cleared after endGesture has read them, so the
                // next down starts fresh.
                VelocityTracker velocityTracker = this.mVelocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                this.mMotionPauseDetector.clear();
            } else if (maskedAction == 2) {
                float x = motionEvent.getX() - this.mDownX;
                float y = motionEvent.getY() - this.mDownY;
                // Nothing is reported until the drag leaves the slop square; e.g. with a 24 px
                // slop, a move of (10, -20) is ignored but (10, -30) is not.
                if (Math.abs(x) >= this.mTouchSlop || Math.abs(y) >= this.mTouchSlop) {
                    if (!this.mToggledHomeOrRecent) {
                        this.mToggledHomeOrRecent = true;
                        performFunction();
                    }
                    // The pause detector follows displacement along the gesture axis. Pauses stay
                    // disallowed until the finger has moved mMotionPauseMinDisplacement forward:
                    // up in vertical mode, toward smaller x for rotation 1, toward larger x
                    // otherwise.
                    if (isVerticalGesture()) {
                        MotionPauseDetector motionPauseDetector = this.mMotionPauseDetector;
                        motionPauseDetector.setDisallowPause((-y) < this.mMotionPauseMinDisplacement);
                        this.mMotionPauseDetector.addPosition(y, motionEvent.getEventTime());
                    } else if (this.mRotation == 1) {
                        MotionPauseDetector motionPauseDetector2 = this.mMotionPauseDetector;
                        motionPauseDetector2.setDisallowPause((-x) < this.mMotionPauseMinDisplacement);
                        this.mMotionPauseDetector.addPosition(x, motionEvent.getEventTime());
                    } else {
                        MotionPauseDetector motionPauseDetector3 = this.mMotionPauseDetector;
                        motionPauseDetector3.setDisallowPause(x < this.mMotionPauseMinDisplacement);
                        this.mMotionPauseDetector.addPosition(x, motionEvent.getEventTime());
                    }
                    if (this.mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_UNKNOWN) {
                        // Direction is relative to the gesture axis. In vertical mode a move with
                        // |x| <= |y| is VERTICAL; otherwise the test flips, so |x| > |y| is
                        // VERTICAL. E.g. a move of (40, -10) is HORIZONTAL in vertical mode and
                        // VERTICAL otherwise.
                        this.mSwipeDirection = (isVerticalGesture() ? !(Math.abs(x) > Math.abs(y)) : Math.abs(x) > Math.abs(y)) ? GestureSwipeDirection.SWIPE_DIRECTION_VERTICAL : GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL;
                        // Only VERTICAL swipes get a pause listener, so only they can reach
                        // onMotionPauseChanged.
                        if (this.mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_VERTICAL) {
                            this.mMotionPauseDetector.setOnMotionPauseListener(new MotionPauseDetector.OnMotionPauseListener() {
                                @Override
                                public final void onMotionPauseChanged(boolean isPaused) {
                                    LauncherInputConsumer.this.onMotionPauseChanged(isPaused);
                                }
                            });
                        }
                        // pilferPointers is skipped only for a horizontal swipe while quick switch
                        // is disabled.
                        if (!this.mDisableQuickSwitch || this.mSwipeDirection != GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL) {
                            InputMonitorCompat inputMonitorCompat = this.mInputMonitorCompat;
                            if (inputMonitorCompat != null) {
                                inputMonitorCompat.pilferPointers();
                            }
                        } else {
                            LogUtils.i(TAG, "ACTION_MOVE: disable quick switch, so dont pilfer points");
                        }
                        ILauncherGestureProcessor launcherGestureProcessor = this.mGestureProcessor;
                        if (this.mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_VERTICAL) {
                            gestureSwipeDirection = GestureSwipeDirection.SWIPE_DIRECTION_VERTICAL;
                        } else if (this.mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL) {
                            gestureSwipeDirection = GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL;
                        }
                        launcherGestureProcessor.onGestureStarted(gestureSwipeDirection);
                    }
                    // Runs on every move past slop, including the move that fixed the direction.
                    swipeGesture(x, y);
                }
            }
        } else {
            // The processor is told of the down before per-touch state is reset; the first
            // argument is always false here.
            this.mGestureProcessor.onMotionDown(false, this.mDisableQuickSwitch, this.mHomeStackBounds, this.mSupportFullyGesture);
            this.mDownX = motionEvent.getX();
            this.mDownY = motionEvent.getY();
            this.mSwipeDirection = GestureSwipeDirection.SWIPE_DIRECTION_UNKNOWN;
            this.mCurrentSwipeUpRatio = 0.0f;
            this.mMotionPauseDetector.clear();
            this.mToggledHomeOrRecent = false;
        }
        return true;
    }

    /**
     * Velocity is in pixels per second and is passed on unchanged together with the chosen target.
     */
    private void endGesture(MotionEvent motionEvent) {
        this.mVelocityTracker.computeCurrentVelocity(1000);
        float xVelocity = this.mVelocityTracker.getXVelocity();
        float yVelocity = this.mVelocityTracker.getYVelocity();
        GestureEndTarget calculateEndTarget = calculateEndTarget(motionEvent, xVelocity, yVelocity);
        this.mGestureProcessor.onGestureEnd(calculateEndTarget, xVelocity, yVelocity);
    }

    private View getRecentsView() {
        return null;
    }

    /**
     * Turns the finger delta into a progress ratio and a shrunken rectangle centred in the bounds,
     * then hands both to the processor.
     */
    private void swipeGesture(float deltaX, float deltaY) {
        float scale = 0.0f;
        if (isVerticalGesture()) {
            float swipeDistance = -deltaY;
            // Vertical progress is upward travel over the bounds height. E.g. height 2000 and
            // deltaY -300 give 0.15 and a raw scale of (2000 - 600) / 2000 = 0.7, so the rectangle
            // shrinks twice as fast as the finger rises.
            this.mCurrentSwipeUpRatio = Math.min(1.0f, Math.max(0.0f, swipeDistance / (this.mHomeStackBounds.height() * 1.0f)));
            float height = (this.mHomeStackBounds.height() - (swipeDistance * 2.0f)) / this.mHomeStackBounds.height();
            if (height > 1.0f) {
                scale = 1.0f;
            } else {
                scale = height < 0.0f ? 0.0f : height;
            }
            // Below SCALE_TO_DECELERATE the shrinking slows down
            if (scale < 0.65f) {
                // Scales under 0.65 are remapped onto the range 0.65 down to 0.55 with a
                // decelerating curve, so scale nears SCALE_MIN instead of reaching 0. E.g. travel
                // of 0.2 of the height gives a raw 0.6, which lands here.
                float progress = Utilities.getProgress(scale, 0.65f, -1.0f);
                scale = 0.65f - Interpolators.DEACCEL.getInterpolation(progress) * 0.099999964f;
            }
            float width = this.mHomeStackBounds.width() * scale;
            float scaledHeight = this.mHomeStackBounds.height() * scale;
            // The vertical rectangle follows the finger sideways by deltaX; its centre is measured
            // from the bounds' top-left, matching the shifted event coordinates.
            float centerX = (this.mHomeStackBounds.centerX() - this.mHomeStackBounds.left) + deltaX;
            float centerY = this.mHomeStackBounds.centerY() - this.mHomeStackBounds.top;
            this.mCurrentBounds.set(centerX - (width / 2.0f), centerY - (scaledHeight / 2.0f), (width / 2.0f) + centerX, (scaledHeight / 2.0f) + centerY);
        } else {
            // Horizontal progress is forward travel over a quarter of the width, with the sign
            // flipped for rotation 1. E.g. width 1000 and deltaX 125 give 0.5 and a scale of 1 -
            // 0.5 * 0.45 = 0.775. The clamp keeps the scale at or above 0.55.
            this.mCurrentSwipeUpRatio = Math.min(1.0f, Math.max(0.0f, (this.mRotation == 1 ? -deltaX : deltaX) / (0.25f * this.mHomeStackBounds.width())));
            float horizontalScale = 1.0f - this.mCurrentSwipeUpRatio * 0.45f;
            float width = this.mHomeStackBounds.width() * horizontalScale;
            float height2 = this.mHomeStackBounds.height() * horizontalScale;
            float centerX2 = this.mHomeStackBounds.centerX();
            RectF rectF = this.mHomeStackBounds;
            float left = centerX2 - rectF.left;
            float centerY2 = rectF.centerY() - this.mHomeStackBounds.top;
            this.mCurrentBounds.set(left - (width / 2.0f), centerY2 - (height2 / 2.0f), (width / 2.0f) + left, centerY2 + (height2 / 2.0f));
        }
        this.mGestureProcessor.updateCurrentAppBounds(this.mCurrentSwipeUpRatio, this.mCurrentBounds);
    }

    /**
     * True for rotation 0 or 2, or when the navigation mode asks for vertical gestures in
     * landscape. It picks both the tracked axis and what counts as forward.
     */
    private boolean isVerticalGesture() {
        return this.mRotation == 0 || this.mRotation == 2 || this.mSysUINavigationMode.isLandscapeVerticalGesture();
    }

    /**
     * Checks in order: cancel goes HOME, then a velocity of at least 800 dp/s along the axis, then
     * a short swipe may become PREV_APP, and anything else ends in RECENTS. E.g. at density 3, a
     * yVelocity of -3000 px/s is below -2400 and gives RECENTS.
     */
    private GestureEndTarget calculateEndTarget(MotionEvent event, float xVelocity, float yVelocity) {
        if (event.getActionMasked() == 3) {
            return GestureEndTarget.HOME;
        }
        float density = this.mContext.getResources().getDisplayMetrics().density;
        // The velocity sign is set so that negative means forward: y as is, x as is for rotation
        // 1, and x negated otherwise.
        float velocity = isVerticalGesture() ? yVelocity : this.mRotation == 1 ? xVelocity : -xVelocity;
        if (velocity < MIN_VELOCITY_TO_SWITCH_APP_DP * (-density)) {
            return GestureEndTarget.RECENTS;
        }
        if (velocity > MIN_VELOCITY_TO_SWITCH_APP_DP * density) {
            return GestureEndTarget.HOME;
        }
        // For a swipe shorter than the app area in vertical mode, a sideways drag over 0.33 of the
        // width or a sideways flick over 800 dp/s, to the right (left when RTL), gives PREV_APP.
        // E.g. width 1080 and a drag of 400 px exceed 356.4.
        if (this.mCurrentSwipeUpRatio < this.mAppAreaSwipeUpRatio) {
            if (isVerticalGesture()) {
                float x = event.getX() - this.mDownX;
                boolean isRtl = Utilities2.getRtl();
                if (isRtl) {
                    if (x < (-this.mHomeStackBounds.width()) * MIN_DISTANCE_RATIO_TO_SWITCH_APP_DP) {
                        return GestureEndTarget.PREV_APP;
                    }
                }
                if (!isRtl) {
                    if (x > this.mHomeStackBounds.width() * MIN_DISTANCE_RATIO_TO_SWITCH_APP_DP) {
                        return GestureEndTarget.PREV_APP;
                    }
                }
                if (isRtl) {
                    if (xVelocity < (-MIN_VELOCITY_TO_SWITCH_APP_DP) * density) {
                        return GestureEndTarget.PREV_APP;
                    }
                }
                if (!isRtl) {
                    if (xVelocity > MIN_VELOCITY_TO_SWITCH_APP_DP * density) {
                        return GestureEndTarget.PREV_APP;
                    }
                }
            }
            return GestureEndTarget.HOME;
        }
        return GestureEndTarget.RECENTS;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        int edgeFlags = ev.getEdgeFlags();
        if (!this.mStartingInActivityBounds) {
            // 0x100 is added to the edge flags only for touches that began outside the launcher's
            // bounds.
            ev.setEdgeFlags(edgeFlags | 0x100);
        }
        ev.offsetLocation((float) (-this.mLocationOnScreen[0]), (float) (-this.mLocationOnScreen[1]));
        this.mEventReceiver.test(ev);
        ev.offsetLocation((float) this.mLocationOnScreen[0], (float) this.mLocationOnScreen[1]);
        ev.setEdgeFlags(edgeFlags);
    }

    @Override
    public void performFunction() {
    }

    /**
     * Works only when the processor is a LauncherGestureProcessor; any other implementation makes
     * the cast throw ClassCastException.
     */
    public void setBounce(boolean bounce) {
        ((LauncherGestureProcessor) this.mGestureProcessor).setBounce(bounce);
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Without full-gesture support, a pause ends the gesture at once at RECENTS with zero
     * velocity; with it, only the pause state is forwarded.
     */
    private void onMotionPauseChanged(boolean isPaused) {
        this.mGestureProcessor.onMotionPauseChanged(isPaused);
        if (!this.mSupportFullyGesture) {
            this.mGestureProcessor.onGestureEnd(GestureEndTarget.RECENTS, 0.0f, 0.0f);
        }
    }
}
