/*
 * Turns a touch gesture that starts over another app into a window-drag gesture that ends in a
 * target such as home, recents, the current app or an adjacent app. A long-press detector sees
 * every event first, and any event it consumes goes nowhere else. On down, the pause, velocity and
 * width detectors are reset and the gesture processor is told the gesture has begun. Once a move
 * passes the touch slop, the swipe direction is fixed. After the home-stack bounds arrive through
 * the listener, each move recomputes a shrinking app rectangle and a gesture area and passes both
 * to the processor. On up or cancel, velocities feed calculateGestureEndTarget. In landscape, if
 * the bounds have not arrived yet, that end is held until they do or for at most 80 ms.
 */
package com.android.quickstep.gesture.otheractivity;

import app.launcher.util.Utilities2;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.util.LogUtils;
import com.android.launcher3.util.LooperExecutor;
import com.android.quickstep.QuickstepConfiguration;
import com.android.quickstep.SysUINavigationMode;
import com.android.quickstep.VivoDisplayHelper;
import com.android.quickstep.VivoUpdateMonitor;
import com.android.quickstep.doublegesture.DoubleGestureFeatureOption;
import com.android.quickstep.doublegesture.DoubleGestureManager;
import com.android.quickstep.doublegesture.bean.DoubleGestureEvent;
import com.android.quickstep.gesture.GestureEndTarget;
import com.android.quickstep.gesture.GestureSwipeDirection;
import com.android.quickstep.inputconsumers.InputConsumer;
import com.android.quickstep.longpress.LongPressAppList;
import com.android.quickstep.longpress.LongPressDetector;
import com.android.quickstep.utils.FeatureUtils;
import com.android.quickstep.utils.MotionPauseDetector;
import com.android.quickstep.utils.TraceUtils;
import com.android.quickstep.utils.VivoMotionVelocityDetector;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.Iterator;
import java.util.List;

public class VivoOtherActivityInputConsumer implements InputConsumer {
    /**
     * Height in dp, scaled by mDensity, of the strip next to the gesture edge where the window
     * still counts as the APP area: 108 px at density 3.
     */
    private static final float APP_AREA_TOP_DP = 36.0f;
    /**
     * Distance in dp from the bottom of the home bounds. While the app rectangle's bottom stays
     * below that line, a vertical-mode horizontal fling still switches apps whatever the area.
     */
    private static final float DISTANCE_CAN_SWITCH_APP = 180.0f;
    private static final float FINAL_POINT_DISTANCE_RATIO_TO_BOTTOM = 0.8f;
    private static final int HOME_KEY_INDEX = 1;
    private static final float RECENTS_AREA_LR_RATIO = 0.25f;
    private static final float RECENTS_AREA_TOP_RATIO = 0.5f;
    /**
     * A move past the slop counts as HORIZONTAL when its cross-axis to main-axis ratio is below
     * this tangent, that is, when it lies within SWITCH_APP_ANGLE of the cross axis.
     */
    private static final float SWIPE_HORIZONTAL_ANGLE_TAN = ((float) Math.tan(Math.toRadians((double) FeatureUtils.SWITCH_APP_ANGLE)));
    private static final float SWIPE_HORIZONTAL_TO_ANOTHER_TASK_DISTANCE_RATIO = 0.25f;
    /**
     * Horizontal drags shrink the window linearly up to 0.3 of the width. Past that point they
     * decelerate so the offset never exceeds 0.4 of the width, which is the gap of 0.1 used in
     * calculateCurrentAppBounds.
     */
    private static final float SWIPE_LR_DISTANCE_RATIO_MAX = 0.4f;
    private static final float SWIPE_LR_DISTANCE_RATIO_TO_DECELERATE = 0.3f;
    /**
     * Vertical drags grow linearly up to half the height and then decelerate toward at most 0.6 of
     * the height; the extra 0.1 is the factor in calculateCurrentAppBounds.
     */
    private static final float SWIPE_UP_DISTANCE_RATIO_MAX = 0.6f;
    private static final float SWIPE_UP_DISTANCE_RATIO_TO_DECELERATE = 0.5f;
    private static final String TAG = "VivoOtherActivityInputConsumer";
    private float mAppAreaTop;
    private Context mContext;
    /**
     * Starts as APP and is rewritten only by updateCurrentGestureArea, once the home bounds are
     * known.
     */
    private GestureArea mCurrentArea = GestureArea.APP;
    private RectF mCurrentAppBounds = new RectF();
    private boolean mDisableQuickSwitch;
    private float mDistanceCanSwitchAppTop;
    private PointF mDownPosition = new PointF();
    private float mDensity;
    private IOtherActivityGestureProcessor mGestureProcessor;
    /**
     * Pending end-of-gesture work, set only while waiting for the home-stack bounds in landscape.
     * Whichever path runs first clears it, so the gesture is ended once.
     */
    private Runnable mGestureEndedAction;
    private Runnable mForceGestureEndedRunnable;
    private RectF mHomeBounds = new RectF();
    private IOtherActivityGestureProcessor.HomeStackBoundsListener mHomeStackBoundsListener;
    private InputMonitorCompat mInputMonitorCompat;
    private int mLastActionMasked;
    private float mLastDisplacementX;
    private float mLastDisplacementY;
    private float mLastVelW;
    private float mLastVelX;
    private float mLastVelY;
    private PointF mLastPosition = new PointF();
    private LongPressDetector mLongPressDetector;
    private IMultiWindowGestureHandler mMultiWindowGestureHandler;
    private final Runnable mMultiWindowShowBlurView = new Runnable() {
        public void run() {
            VivoOtherActivityInputConsumer.this.mMotionPauseDetector.isPaused();
        }
    };
    private MotionPauseDetector mMotionPauseDetector;
    private float mMotionPauseMinDisplacement;
    private float mTouchSlop;
    /**
     * Becomes true only when the listener delivers home-stack bounds. Until then moves record raw
     * displacements, because no app rectangle can be computed.
     */
    private boolean mRecentsAnimationStarted;
    private float mRecentsAreaTop;
    private int mRotation;
    private ActivityManager.RunningTaskInfo mRunningTaskInfo;
    /**
     * Set on the first move past the touch slop and read on up or cancel; UNKNOWN there means the
     * touch was a tap.
     */
    private GestureSwipeDirection mSwipeDirection = GestureSwipeDirection.SWIPE_DIRECTION_UNKNOWN;
    private SysUINavigationMode mSysUINavigationMode;
    private PointF mStartTransformPosition = new PointF();
    /**
     * Scratch rectangle for calculateVelocity's back-fill, so that recomputing old events never
     * overwrites the live mCurrentAppBounds.
     */
    private RectF mTempAppBounds = new RectF();
    private VelocityTracker mVelocityTracker;
    private VivoMotionVelocityDetector mVivoMotionVelocityDetector;
    /**
     * True between a deferred landscape up/cancel and either the bounds arriving or the 80 ms
     * force runnable firing.
     */
    private boolean mWaitingUpdateHomeStackBounds;

    /**
     * Wires three callbacks: a forced-end runnable, the home-stack bounds listener that drives the
     * deferred end, and a long-press listener that cancels the gesture. It also builds the
     * detectors and the multi-window handler for this task.
     */
    public VivoOtherActivityInputConsumer(Context context, InputMonitorCompat inputMonitorCompat, ActivityManager.RunningTaskInfo runningTaskInfo, boolean disableQuickSwitch) {
        // Fallback for a deferred gesture end. If the bounds never arrive within 80 ms, it ends
        // the gesture using the last recorded velocities and the app rectangle as it stands.
        Runnable forceGestureEndedRunnable = new Runnable() {
            public void run() {
                if (VivoOtherActivityInputConsumer.this.mGestureEndedAction != null) {
                    LogUtils.i("VivoOtherActivityInputConsumer", "Force gestureEndedAction.");
                    VivoOtherActivityInputConsumer.this.mGestureEndedAction.run();
                    VivoOtherActivityInputConsumer.this.mGestureEndedAction = null;
                    VivoOtherActivityInputConsumer.this.mWaitingUpdateHomeStackBounds = false;
                }
            }
        };
        this.mForceGestureEndedRunnable = forceGestureEndedRunnable;
        // First delivery of bounds marks the animation as started. If an end was deferred, this
        // removes the forced runnable and drops the pending action, so updateEvents ends the
        // gesture exactly once with fresh bounds.
        IOtherActivityGestureProcessor.HomeStackBoundsListener homeStackBoundsListener = new IOtherActivityGestureProcessor.HomeStackBoundsListener() {
            public void setHomeStackBounds(RectF homeStackBounds) {
                LogUtils.i("VivoOtherActivityInputConsumer", "mHomeStackBounds: homeStackBounds=" + homeStackBounds);
                VivoOtherActivityInputConsumer.this.mRecentsAnimationStarted = true;
                VivoOtherActivityInputConsumer.this.updateHomeBounds(homeStackBounds);
                if (VivoOtherActivityInputConsumer.this.mWaitingUpdateHomeStackBounds) {
                    VirtualSystemLauncher.LOOPER_EXECUTOR.getHandler().removeCallbacks(VivoOtherActivityInputConsumer.this.mForceGestureEndedRunnable);
                    VivoOtherActivityInputConsumer.this.mWaitingUpdateHomeStackBounds = false;
                    VivoOtherActivityInputConsumer.this.mGestureEndedAction = null;
                    VivoOtherActivityInputConsumer.this.updateEvents();
                }
            }
        };
        this.mHomeStackBoundsListener = homeStackBoundsListener;
        // A null task is replaced by an empty one with taskId -1, so the long-press check, the
        // multi-window handler and onMotionDown always receive a non-null object.
        if (runningTaskInfo == null) {
            runningTaskInfo = new ActivityManager.RunningTaskInfo();
            runningTaskInfo.taskId = -1;
        }
        this.mContext = context;
        this.mInputMonitorCompat = inputMonitorCompat;
        this.mRunningTaskInfo = runningTaskInfo;
        this.mDisableQuickSwitch = disableQuickSwitch;
        this.mMotionPauseDetector = new MotionPauseDetector(context);
        this.mVelocityTracker = VelocityTracker.obtain();
        this.mMotionPauseMinDisplacement = this.mContext.getResources().getDimension(R.dimen.vivo_other_activity_input_consumer_motion_pause_min_displacement);
        this.mTouchSlop = (float) ViewConfiguration.get(this.mContext).getScaledTouchSlop();
        this.mDensity = this.mContext.getResources().getDisplayMetrics().density;
        this.mSysUINavigationMode = SysUINavigationMode.INSTANCE.get(context);
        this.mRotation = VivoDisplayHelper.get(context).getDisplayRotaion();
        this.mVivoMotionVelocityDetector = VivoMotionVelocityDetector.getInstance();
        this.mWaitingUpdateHomeStackBounds = false;
        this.mLongPressDetector = new LongPressDetector();
        this.mLongPressDetector.setLongPressedListener(new LongPressDetector.ConsumerLongPressedListener() {
            public void onLongPressed() {
                VivoOtherActivityInputConsumer.this.forceCancelGesture();
            }
        });
        // Long-press handling is enabled only for tasks that LongPressAppList reports as
        // supported.
        this.mLongPressDetector.setAllowLongPress(LongPressAppList.isLongPressSupported(runningTaskInfo));
        this.mMultiWindowGestureHandler = new MultiWindowGestureHandler(this.mContext, runningTaskInfo);
        this.mGestureProcessor = OtherActivityGestureProcessor.get(context);
    }

    /**
     * Derives the area thresholds from the bottom edge (top + height). For home bounds
     * 0,0,1080,2400 at density 3: app area top = 2400 − 108 = 2292, recents area top = 2400 − 1200
     * = 1200, switch line = 2400 − 540 = 1860.
     */
    private void updateHomeBounds(RectF homeBounds) {
        LogUtils.i("VivoOtherActivityInputConsumer", "updateHomeBounds: homeBounds=" + homeBounds);
        this.mHomeBounds.set(homeBounds);
        this.mAppAreaTop = this.mHomeBounds.top + this.mHomeBounds.height() - (APP_AREA_TOP_DP * this.mDensity);
        this.mRecentsAreaTop = this.mHomeBounds.top + this.mHomeBounds.height() - (this.mHomeBounds.height() * 0.5f);
        this.mDistanceCanSwitchAppTop = this.mHomeBounds.top + this.mHomeBounds.height() - (DISTANCE_CAN_SWITCH_APP * this.mDensity);
    }

    @Override
    public int getKeyIndex() {
        return 1;
    }

    @Override
    public int getType() {
        return 4096;
    }

    @Override
    public boolean useSharedSwipeState() {
        return false;
    }

    public void setBounce(boolean bounce) {
    }

    /**
     * Action codes are the MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel. Every path that
     * is not returned early ends by forwarding the event to the multi-window handler and saving
     * the last position.
     */
    @Override
    public void onMotionEvent(MotionEvent ev) {
        boolean disallowPause = false;
        // When the long-press detector consumes an event, that event never reaches the velocity
        // tracker, the detectors or the processor.
        if (!this.mLongPressDetector.handleMotionEvent(ev)) {
            DoubleGestureManager.getInstance().transformMotionEvent(ev);
            this.mVelocityTracker.addMovement(ev);
            int action = ev.getActionMasked();
            if (action == 0) {
                this.mMotionPauseDetector.clear();
                this.mVelocityTracker.clear();
                this.mMotionPauseDetector.clear();
                this.mMultiWindowGestureHandler.setIsPaused(false);
            }
            if (action == 0) {
                TraceUtils.asyncBegin(TraceUtils.TraceTag.GESTURE_DRAG_WINDOW);
                this.mVivoMotionVelocityDetector.clear();
                this.mDownPosition.x = ev.getX();
                this.mDownPosition.y = ev.getY();
                this.mStartTransformPosition.x = ev.getX();
                this.mStartTransformPosition.y = ev.getY();
                if (DoubleGestureFeatureOption.ENABLED) {
                    DoubleGestureManager.getInstance().onEvent(DoubleGestureEvent.GESTURE_INPUT_START);
                }
                // The processor receives the bounds listener here. Its callback is what later sets
                // mRecentsAnimationStarted and the home bounds.
                this.mGestureProcessor.onMotionDown(true, false, this.mDisableQuickSwitch, this.mRunningTaskInfo, this.mHomeStackBoundsListener, null);
                this.mMotionPauseDetector.setOnMotionPauseListener(isPaused -> onMotionPauseChanged(isPaused));
                // Seeds the width series with a zero-displacement event at down time;
                // calculateVelocity converts it into a width once the bounds exist.
                this.mVivoMotionVelocityDetector.addScaleEvent(new VivoMotionVelocityDetector.ScaleEvent(ev.getEventTime(), 0.0f, 0.0f, VivoMotionVelocityDetector.ScaleEvent.Type.WIDTH));
                this.mLongPressDetector.checkForLongPress();
            } else if (action == 1 || action == 3) {
                TraceUtils.asyncEnd(TraceUtils.TraceTag.GESTURE_DRAG_WINDOW);
                this.mLongPressDetector.removeLongPressCallback();
                if (DoubleGestureFeatureOption.ENABLED) {
                    DoubleGestureManager.getInstance().onEvent(DoubleGestureEvent.GESTURE_INPUT_END, Boolean.valueOf(action == 3));
                }
                if (this.mSwipeDirection != GestureSwipeDirection.SWIPE_DIRECTION_UNKNOWN) {
                    // Units of 1000 give velocities in pixels per second, and
                    // calculateGestureEndTarget compares them against the dimension-based
                    // minimums.
                    this.mVelocityTracker.computeCurrentVelocity(1000);
                    this.mLastActionMasked = action;
                    this.mLastVelX = this.mVelocityTracker.getXVelocity();
                    this.mLastVelY = this.mVelocityTracker.getYVelocity();
                    this.mLastVelW = calculateVelocity(VivoMotionVelocityDetector.ScaleEvent.Type.WIDTH);
                    // Rotations 1 and 3 are the landscape orientations. With no bounds yet, the
                    // area and rectangle would be wrong, so the end waits for the listener or for
                    // the 80 ms force runnable.
                    if (!this.mRecentsAnimationStarted && (this.mRotation == 1 || this.mRotation == 3)) {
                        // In landscape, wait for the home stack bounds before ending the gesture.
                        this.mWaitingUpdateHomeStackBounds = true;
                        this.mGestureEndedAction = new Runnable() {
                            public final void run() {
                                VivoOtherActivityInputConsumer.this.handlePendingGestureEnd();
                            }
                        };
                        VirtualSystemLauncher.LOOPER_EXECUTOR.getHandler().postDelayed(this.mForceGestureEndedRunnable, 80);
                    } else {
                        handleLastMotionEventAction(this.mLastActionMasked, this.mLastVelX, this.mLastVelY, this.mLastVelW, 0.0f);
                    }
                } else {
                    // The finger never left the slop box, so the processor is told about a tap
                    // rather than a gesture end.
                    this.mGestureProcessor.onMotionTap();
                }
                // The detectors are cleared only after the velocities have been read above. A
                // deferred end therefore relies on the saved mLastVel fields, not on the tracker.
                this.mVivoMotionVelocityDetector.clear();
                this.mMotionPauseDetector.clear();
                this.mVelocityTracker.clear();
            } else if (action == 2) {
                // Displacements are measured from the down point and saved, so that updateEvents
                // can rebuild the rectangle after a deferred end.
                float displacementX = ev.getX() - this.mDownPosition.x;
                this.mLastDisplacementX = displacementX;
                float displacementY = ev.getY() - this.mDownPosition.y;
                this.mLastDisplacementY = displacementY;
                if (this.mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_UNKNOWN) {
                    // While still inside the slop on both axes, the event goes only to the
                    // multi-window handler and the method returns early, before any direction is
                    // chosen.
                    if (Math.abs(displacementX) < this.mTouchSlop && Math.abs(displacementY) < this.mTouchSlop) {
                        this.mMultiWindowGestureHandler.handleTouchEvent(ev);
                        this.mLastPosition.set(ev.getX(), ev.getY());
                        return;
                    }
                    this.mLongPressDetector.removeLongPressCallback();
                    float distanceRatio = SWIPE_HORIZONTAL_ANGLE_TAN;
                    // In vertical mode the ratio is |dy|/|dx|; otherwise it is |dx|/|dy|. For
                    // example, dx 100 with dy −20 gives 0.2 in vertical mode, which is HORIZONTAL
                    // whenever the tangent exceeds 0.2. A zero denominator gives infinity and so
                    // VERTICAL.
                    this.mSwipeDirection = (!isVerticalGesture() ? Math.abs(displacementX) / Math.abs(displacementY) < distanceRatio : Math.abs(displacementY) / Math.abs(displacementX) < distanceRatio) ? GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL : GestureSwipeDirection.SWIPE_DIRECTION_VERTICAL;
                    // Pilfering takes the pointer stream away from the app. It is skipped only for
                    // a horizontal swipe when quick switch is disabled, so the app keeps receiving
                    // that swipe.
                    if (!this.mDisableQuickSwitch || this.mSwipeDirection != GestureSwipeDirection.SWIPE_DIRECTION_HORIZONTAL) {
                        this.mInputMonitorCompat.pilferPointers();
                    } else {
                        LogUtils.i("VivoOtherActivityInputConsumer", "ACTION_MOVE: disable quick switch, so dont pilfer points");
                    }
                    this.mGestureProcessor.onGestureStarted(this.mSwipeDirection, this.mMultiWindowGestureHandler);
                }
                // Before the bounds exist, only raw displacements are logged for the width
                // velocity. Afterwards, the rectangle, the area and the pause detector are all
                // updated on each move.
                if (!this.mRecentsAnimationStarted) {
                    LogUtils.i("VivoOtherActivityInputConsumer", "Recents animation is not started.");
                    this.mVivoMotionVelocityDetector.addScaleEvent(new VivoMotionVelocityDetector.ScaleEvent(ev.getEventTime(), displacementX, displacementY, VivoMotionVelocityDetector.ScaleEvent.Type.WIDTH));
                } else {
                    // On SDK U and later, the rectangle and area are recomputed before the pause
                    // detector sees the move; on older SDKs, after. That ordering decides whether
                    // a pause callback fired by this move sees the new area.
                    if (FeatureUtils.SDK_AT_LEAST_U) {
                        calculateCurrentAppBoundsAndGestureArea(displacementX, displacementY, false);
                    }
                    if (isVerticalGesture()) {
                        MotionPauseDetector motionPauseDetector = this.mMotionPauseDetector;
                        // Pauses are ignored until the finger has moved up, toward negative Y, by
                        // at least the minimum displacement.
                        if (-displacementY < this.mMotionPauseMinDisplacement) {
                            disallowPause = true;
                        }
                        motionPauseDetector.setDisallowPause(disallowPause);
                        this.mMotionPauseDetector.addPosition(displacementY, ev.getEventTime());
                    } else {
                        MotionPauseDetector motionPauseDetector = this.mMotionPauseDetector;
                        // The side gesture counts toward negative X for rotation 1 or a right-side
                        // gesture position, and toward positive X otherwise. The same sign rule
                        // governs xOffset and the fling direction.
                        if (this.mRotation == 1 || this.mSysUINavigationMode.isLandscapeGesturePositionRight()) {
                            if (-displacementX < this.mMotionPauseMinDisplacement) {
                                disallowPause = true;
                            }
                        } else if (displacementX < this.mMotionPauseMinDisplacement) {
                            disallowPause = true;
                        }
                        motionPauseDetector.setDisallowPause(disallowPause);
                        this.mMotionPauseDetector.addPosition(displacementX, ev.getEventTime());
                    }
                    if (!FeatureUtils.SDK_AT_LEAST_U) {
                        calculateCurrentAppBoundsAndGestureArea(displacementX, displacementY, false);
                    }
                    // Once the bounds exist, width events carry the live rectangle width directly
                    // instead of a displacement.
                    this.mVivoMotionVelocityDetector.addScaleEvent(new VivoMotionVelocityDetector.ScaleEvent(ev.getEventTime(), this.mCurrentAppBounds.right - this.mCurrentAppBounds.left, VivoMotionVelocityDetector.ScaleEvent.Type.WIDTH));
                }
            }
            this.mMultiWindowGestureHandler.handleTouchEvent(ev);
            this.mLastPosition.set(ev.getX(), ev.getY());
        }
    }

    /**
     * The blur runnable is removed and then re-posted, so across a burst of pause changes only the
     * last one's 100 ms delay remains pending.
     */
    private void onMotionPauseChanged(boolean isPaused) {
        this.mGestureProcessor.onMotionPauseChanged(isPaused);
        LooperExecutor executor = VirtualSystemLauncher.LOOPER_EXECUTOR;
        executor.getHandler().removeCallbacks(this.mMultiWindowShowBlurView);
        executor.getHandler().postDelayed(this.mMultiWindowShowBlurView, 100);
        this.mMultiWindowGestureHandler.setIsPaused(isPaused);
    }

    private void handlePendingGestureEnd() {
        handleLastMotionEventAction(this.mLastActionMasked, this.mLastVelX, this.mLastVelY, this.mLastVelW, 0.0f);
    }

    /**
     * Feeds a synthetic cancel at 0,0 through onMotionEvent so the normal end path runs. If no
     * direction was set, this reaches onMotionTap; otherwise the cancel flag forces CURRENT_APP.
     */
    private void forceCancelGesture() {
        LogUtils.i("VivoOtherActivityInputConsumer", "forceCancelGesture");
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
        onMotionEvent(ev);
        ev.recycle();
    }

    /**
     * Rotations 0 and 2 are portrait. Landscape also counts as vertical when the navigation mode
     * puts the gesture on the bottom edge.
     */
    private boolean isVerticalGesture() {
        int rotation = this.mRotation;
        return rotation == 0 || rotation == 2 || this.mSysUINavigationMode.isLandscapeVerticalGesture();
    }

    /**
     * Computes the rectangle first, then the area from it, and only then sends both to the
     * processor, so the processor always receives a matching pair.
     */
    private void calculateCurrentAppBoundsAndGestureArea(float displacementX, float displacementY, boolean isScaleEvent) {
        calculateCurrentAppBounds(displacementX, displacementY, isScaleEvent);
        updateCurrentGestureArea();
        this.mGestureProcessor.updateCurrentAppBounds(this.mCurrentAppBounds, this.mCurrentArea);
    }

    /**
     * Maps a displacement to a shrunken app rectangle within the home bounds. isScaleEvent routes
     * the result to mTempAppBounds so that velocity back-fill leaves the live rectangle untouched.
     */
    private void calculateCurrentAppBounds(float displacementX, float displacementY, boolean isScaleEvent) {
        if (isVerticalGesture()) {
            // Downward drags are clamped to zero, so the window never grows beyond the home
            // bounds.
            if (displacementY > 0.0f) {
                displacementY = 0.0f;
            }
            float yDelta = Math.min(-displacementY, this.mHomeBounds.height());
            float yThreshold = this.mHomeBounds.height() * SWIPE_UP_DISTANCE_RATIO_TO_DECELERATE;
            // Example with height 2400 and an upward drag of 1800: threshold 1200, progress 0.5, a
            // decelerate value of 0.75, and 0.75 × 2400 × 0.1 = 180, so yDelta becomes 1380. It
            // never exceeds 1440.
            if (yDelta > yThreshold) {
                yDelta = yThreshold + (Interpolators.DEACCEL.getInterpolation(Utilities.getProgress(yDelta, yThreshold, this.mHomeBounds.height())) * this.mHomeBounds.height() * 0.100000024f);
            }
            float bottom = this.mHomeBounds.bottom - yDelta;
            // Scale reaches zero at 0.8 of the height, but yDelta tops out at 0.6 of the height,
            // so the scale never drops below 0.25. In the 1380 example the scale is 1 − 1380/1920
            // ≈ 0.28.
            float scaleFactor = 1.0f - Math.min(yDelta / (this.mHomeBounds.height() * 0.8f), 1.0f);
            // Sideways drag moves the centre by dx times the square root of the scale, so a
            // smaller window follows the finger less.
            float centerX = this.mHomeBounds.centerX() + (((float) Math.sqrt((double) scaleFactor)) * displacementX);
            float left = centerX - ((this.mHomeBounds.width() * scaleFactor) / 2.0f);
            float top = bottom - (this.mHomeBounds.height() * scaleFactor);
            if (isScaleEvent) {
                this.mTempAppBounds.set(left, top, centerX + ((this.mHomeBounds.width() * scaleFactor) / 2.0f), bottom);
                return;
            } else {
                this.mCurrentAppBounds.set(left, top, centerX + ((this.mHomeBounds.width() * scaleFactor) / 2.0f), bottom);
                return;
            }
        } else {
            float xOffset;
            // This default equals the rotation 1 branch below; rotation 3 reverses the sign, so
            // only motion toward the gesture's inward side counts.
            if (displacementX > 0.0f) {
                xOffset = 0.0f;
            } else {
                xOffset = Math.min(-displacementX, this.mHomeBounds.width());
            }
            if (this.mRotation == 1 || this.mSysUINavigationMode.isLandscapeGesturePositionRight()) {
                xOffset = displacementX > 0.0f ? 0.0f : Math.min(-displacementX, this.mHomeBounds.width());
            } else if (this.mRotation == 3) {
                xOffset = displacementX < 0.0f ? 0.0f : Math.min(displacementX, this.mHomeBounds.width());
            }
            // Example with width 2400 and an inward drag of 1200: threshold 720, progress 480/1680
            // ≈ 0.29, decelerated to ≈ 0.49, and 0.49 × 240 ≈ 118, so xOffset ≈ 838. Its ceiling
            // is 960.
            float xThreshold = this.mHomeBounds.width() * SWIPE_LR_DISTANCE_RATIO_TO_DECELERATE;
            if (xOffset > xThreshold) {
                xOffset = xThreshold + (Interpolators.DEACCEL.getInterpolation(Utilities.getProgress(xOffset, xThreshold, this.mHomeBounds.width())) * this.mHomeBounds.width() * 0.099999994f);
            }
            // The window shrinks evenly on both sides around the home centre, so each edge moves
            // in by exactly xOffset. The smallest scale is 0.2, at xOffset equal to 0.4 of the
            // width.
            float scaleFactor = (this.mHomeBounds.width() - (2.0f * xOffset)) / this.mHomeBounds.width();
            float left = this.mHomeBounds.centerX() - ((this.mHomeBounds.width() * scaleFactor) / 2.0f);
            float right = this.mHomeBounds.centerX() + ((this.mHomeBounds.width() * scaleFactor) / 2.0f);
            float top = this.mHomeBounds.centerY() - ((this.mHomeBounds.height() * scaleFactor) / 2.0f);
            float bottom = this.mHomeBounds.centerY() + ((this.mHomeBounds.height() * scaleFactor) / 2.0f);
            if (isScaleEvent) {
                this.mTempAppBounds.set(left, top, right, bottom);
            } else {
                this.mCurrentAppBounds.set(left, top, right, bottom);
            }
        }
    }

    /**
     * First classifies the release velocity into an X fling, a Y fling or neither. It then picks a
     * target from the fling, the area and the rectangle position, and applies, in order, the
     * multi-window, right-to-left, animation-level and height-protection overrides.
     */
    private GestureEndTarget calculateGestureEndTarget(boolean cancelled, float xVelocity, float yVelocity) {
        GestureEndTarget endTarget;
        LogUtils.i("VivoOtherActivityInputConsumer", "calculateGestureEndTarget: cancel=" + cancelled + ", velX=" + xVelocity + ", velY=" + yVelocity + ", mCurrentArea=" + this.mCurrentArea + ", centerX=" + this.mCurrentAppBounds.centerX());
        // Any cancel, including forceCancelGesture's, returns the current app before any override
        // is applied.
        if (cancelled) {
            return GestureEndTarget.CURRENT_APP;
        }
        float yMinVelocity = this.mContext.getResources().getDimension(R.dimen.vivo_other_activity_input_consumer_y_min_velocity);
        float xMinVelocity = this.mContext.getResources().getDimension(R.dimen.vivo_other_activity_input_consumer_x_min_velocity);
        boolean isFling = false;
        boolean isXVelocityPass = Math.abs(xVelocity) > xMinVelocity;
        boolean isYVelocityPass = Math.abs(yVelocity) > yMinVelocity;
        // When both axes pass, non-vertical mode always treats the release as an X fling. Vertical
        // mode does so only when |vx| ≥ |vy|; otherwise it keeps the Y fling.
        if (isXVelocityPass && isYVelocityPass) {
            if (!isVerticalGesture()) {
                isFling = true;
                isYVelocityPass = false;
            } else if (!(Math.abs(xVelocity) < Math.abs(yVelocity))) {
                isFling = true;
                isYVelocityPass = false;
            }
        } else {
            isFling = isXVelocityPass;
        }
        LogUtils.i("VivoOtherActivityInputConsumer", "calculateGestureEndTarget: isXFling=" + isFling + ", isYFling=" + isYVelocityPass);
        // With no fling, the area decides the target, and the APP area falls through to the
        // rectangle-position test.
        if (!isFling) {
            if (!isYVelocityPass) {
                GestureArea gestureArea = this.mCurrentArea;
                if (gestureArea == GestureArea.APP) {
                    endTarget = calculateWhichAppGestureEndTarget();
                } else if (gestureArea == GestureArea.RECENTS) {
                    endTarget = GestureEndTarget.RECENTS;
                } else {
                    endTarget = GestureEndTarget.HOME;
                }
            } else if (!isVerticalGesture()) {
                GestureArea gestureArea = this.mCurrentArea;
                if (gestureArea == GestureArea.APP) {
                    endTarget = GestureEndTarget.CURRENT_APP;
                } else if (gestureArea == GestureArea.RECENTS) {
                    endTarget = GestureEndTarget.RECENTS;
                } else {
                    endTarget = GestureEndTarget.HOME;
                }
            } else if (yVelocity < 0.0f) {
                endTarget = GestureEndTarget.HOME;
            } else {
                endTarget = calculateWhichAppGestureEndTarget();
            }
        } else if (isVerticalGesture()) {
            GestureArea gestureArea = this.mCurrentArea;
            // An X fling switches apps while the window is in the APP area or its bottom is still
            // below the switch line. The sign of vx picks previous or next.
            if (gestureArea == GestureArea.APP || this.mCurrentAppBounds.bottom > this.mDistanceCanSwitchAppTop) {
                if (xVelocity < 0.0f) {
                    endTarget = GestureEndTarget.PREV_APP;
                } else {
                    endTarget = GestureEndTarget.NEXT_APP;
                }
            } else if (gestureArea == GestureArea.RECENTS) {
                endTarget = GestureEndTarget.RECENTS;
            } else {
                endTarget = GestureEndTarget.HOME;
            }
        } else {
            // An X fling toward the gesture's inward side goes home; the opposite direction
            // returns to the current app.
            if (this.mRotation == 1 || this.mSysUINavigationMode.isLandscapeGesturePositionRight() ? xVelocity < 0.0f : xVelocity > 0.0f) {
                endTarget = GestureEndTarget.HOME;
            } else {
                endTarget = GestureEndTarget.CURRENT_APP;
            }
        }
        // Only a HOME result reached in the HOME area is offered to the multi-window handler,
        // which may replace it.
        if (endTarget == GestureEndTarget.HOME && this.mCurrentArea == GestureArea.HOME) {
            endTarget = this.mMultiWindowGestureHandler.calculateGestureEndTarget(endTarget);
        }
        // Under right-to-left layout, previous and next are swapped after all the other rules have
        // run.
        if (Utilities2.getRtl()) {
            if (endTarget == GestureEndTarget.PREV_APP) {
                endTarget = GestureEndTarget.NEXT_APP;
            } else if (endTarget == GestureEndTarget.NEXT_APP) {
                endTarget = GestureEndTarget.PREV_APP;
            }
        }
        // Animation levels above 1 send any quick-switch result to recents instead.
        if (QuickstepConfiguration.getAnimationLevel() > 1 && (endTarget == GestureEndTarget.NEXT_APP || endTarget == GestureEndTarget.PREV_APP)) {
            LogUtils.i("VivoOtherActivityInputConsumer", "calculateGestureEndTarget: animation level doesn't support quick-switch app.");
            endTarget = GestureEndTarget.RECENTS;
        }
        // This check runs after the multi-window override, so a small-window or split-screen
        // result from it can still be turned back into HOME.
        if (VivoUpdateMonitor.getInstance(this.mContext).isHeightTempProtect() && (endTarget == GestureEndTarget.SMALL_WINDOW || endTarget == GestureEndTarget.SPLIT_SCREEN)) {
            endTarget = GestureEndTarget.HOME;
        }
        LogUtils.i("VivoOtherActivityInputConsumer", "DG.calculateGestureEndTarget: endTarget=" + endTarget);
        return endTarget;
    }

    /**
     * Picks an app by where the rectangle's centre sits across the home width. For example, with
     * width 1080 from left 0, a centre below 270 means previous, above 810 means next, and
     * anything in between the current app.
     */
    private GestureEndTarget calculateWhichAppGestureEndTarget() {
        GestureEndTarget endTarget;
        if (this.mCurrentAppBounds.centerX() < this.mHomeBounds.left + (this.mHomeBounds.width() * 0.25f)) {
            endTarget = GestureEndTarget.PREV_APP;
        } else if (this.mCurrentAppBounds.centerX() > this.mHomeBounds.left + (this.mHomeBounds.width() * 0.75f)) {
            endTarget = GestureEndTarget.NEXT_APP;
        } else {
            endTarget = GestureEndTarget.CURRENT_APP;
        }
        return endTarget;
    }

    /**
     * Before asking the detector for a velocity, it fills in the width or height of events logged
     * before the bounds were known and drops any event it cannot use. A non-finite result falls
     * back to 1.0.
     */
    private float calculateVelocity(VivoMotionVelocityDetector.ScaleEvent.Type type) {
        List<VivoMotionVelocityDetector.ScaleEvent> list = this.mVivoMotionVelocityDetector.getScaleEventList();
        if (list == null || list.size() == 0) {
            return 0.0f;
        }
        Iterator<VivoMotionVelocityDetector.ScaleEvent> iterator = list.iterator();
        while (iterator.hasNext()) {
            VivoMotionVelocityDetector.ScaleEvent event = iterator.next();
            // Events recorded before the home bounds were known get their size filled in now.
            if (event.getEventPosition() == 0.0f) {
                // Without home bounds these events cannot be sized, so they are removed instead.
                if (this.mHomeBounds.isEmpty()) {
                    iterator.remove();
                } else {
                    calculateCurrentAppBounds(event.getX(), event.getY(), true);
                    if (event.getType() == VivoMotionVelocityDetector.ScaleEvent.Type.WIDTH) {
                        event.setEventPosition(this.mTempAppBounds.right - this.mTempAppBounds.left);
                    } else {
                        event.setEventPosition(this.mTempAppBounds.bottom - this.mTempAppBounds.top);
                    }
                }
            }
            // Removes any event whose stored size is NaN or infinite, including back-filled ones,
            // so it cannot skew the velocity.
            if (!Utilities2.isFiniteFloat(event.getEventPosition())) {
                iterator.remove();
            }
        }
        float velocity = this.mVivoMotionVelocityDetector.getVelocity(type);
        float result = Utilities2.isFiniteFloat(velocity) ? velocity : 1.0f;
        return result;
    }

    /**
     * Classifies the live rectangle into APP, RECENTS or HOME by how far it has moved from the
     * gesture edge. The field is reassigned only when the area changes.
     */
    private void updateCurrentGestureArea() {
        int rotation = this.mRotation;
        GestureArea newGestureArea;
        if (rotation == 0 || rotation == 2 || this.mSysUINavigationMode.isLandscapeVerticalGesture()) {
            // With the 1080 × 2400 example, the area is APP while the bottom is above 2292,
            // RECENTS while above 1200, and HOME once yDelta passes 1200. That is reachable, since
            // yDelta can reach 1440.
            if (this.mCurrentAppBounds.bottom > this.mAppAreaTop) {
                newGestureArea = GestureArea.APP;
            } else {
                newGestureArea = this.mCurrentAppBounds.bottom > this.mRecentsAreaTop ? GestureArea.RECENTS : GestureArea.HOME;
            }
        } else {
            // Because the rectangle is centred, this offset equals xOffset. Rotation 3 measures
            // from the left edge to match its reversed sign.
            float offset = this.mHomeBounds.right - this.mCurrentAppBounds.right;
            if (this.mRotation == 1 || this.mSysUINavigationMode.isLandscapeGesturePositionRight()) {
                offset = this.mHomeBounds.right - this.mCurrentAppBounds.right;
            } else if (this.mRotation == 3) {
                offset = this.mCurrentAppBounds.left - this.mHomeBounds.left;
            }
            // Below 36 dp of offset the area is APP, below a quarter of the width RECENTS, and
            // HOME beyond that, up to the 0.4 ceiling.
            if (offset < this.mDensity * APP_AREA_TOP_DP) {
                newGestureArea = GestureArea.APP;
            } else {
                newGestureArea = offset < this.mHomeBounds.width() * 0.25f ? GestureArea.RECENTS : GestureArea.HOME;
            }
        }
        if (newGestureArea != this.mCurrentArea) {
            LogUtils.i("VivoOtherActivityInputConsumer", "updateCurrentGestureArea: " + this.mCurrentArea + " -> " + newGestureArea);
            this.mCurrentArea = newGestureArea;
        }
    }

    /**
     * Used after a deferred end. The moves were processed without bounds, so the rectangle and
     * area are rebuilt from the last displacement before the saved velocities are applied.
     */
    private void updateEvents() {
        LogUtils.i("VivoOtherActivityInputConsumer", "updateEvents:");
        calculateCurrentAppBounds(this.mLastDisplacementX, this.mLastDisplacementY, false);
        updateCurrentGestureArea();
        handleLastMotionEventAction(this.mLastActionMasked, this.mLastVelX, this.mLastVelY, this.mLastVelW, 0.0f);
    }

    /**
     * Action 3 (cancel) becomes the cancelled flag; every caller shown passes zero for velZ.
     */
    private void handleLastMotionEventAction(int actionMasked, float velX, float velY, float velW, float velZ) {
        this.mGestureProcessor.onGestureEnded(calculateGestureEndTarget(actionMasked == 3, velX, velY), velX, velY, velW, velZ);
    }
}
