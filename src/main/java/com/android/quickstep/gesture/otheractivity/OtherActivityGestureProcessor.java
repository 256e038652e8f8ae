package com.android.quickstep.gesture.otheractivity;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.Surface;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.VivoDisplayHelper;
import com.android.quickstep.gesture.GestureEndTarget;
import com.android.quickstep.gesture.GestureSwipeDirection;
import com.android.quickstep.gesture.animparam.AnimParamProvider;
import com.android.quickstep.recents.landscape.RecentsLandscapeHelper;
import com.android.quickstep.utils.NavigationEventInjectHelper;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.List;
import java.util.function.Consumer;

/**
 * Singleton that takes a gesture over another app to its end target: the app window follows the
 * finger, then springs home (the launcher comes to front), back into place, or into place while
 * the neighbouring task comes to front, or the app goes into a small window or split screen.
 * onMotionDown resets the per-gesture state, so it must arrive before the other callbacks.
 */
public class OtherActivityGestureProcessor implements IOtherActivityGestureProcessor {
    private static final String TAG = "OtherActivityGestureProcessor";
    private static OtherActivityGestureProcessor sInstance;
    private final Context mContext;
    private final VivoGestureAnimationController mAnimController;
    private final RectF mHomeStackBounds = new RectF();
    private final RectF mCurrentAppBounds = new RectF();
    private ActivityManager.RunningTaskInfo mRunningTaskInfo;
    private GestureSwipeDirection mSwipeDirection;
    private IMultiWindowGestureHandler mMultiWindowGestureHandler;
    private boolean mDuringGesture;

    private OtherActivityGestureProcessor(Context context) {
        mContext = context.getApplicationContext();
        mAnimController = new VivoGestureAnimationController(mContext);
    }

    public static synchronized OtherActivityGestureProcessor get(Context context) {
        if (sInstance == null) {
            sInstance = new OtherActivityGestureProcessor(context);
        }
        return sInstance;
    }

    @Override
    public void onMotionDown(boolean fromOtherActivity, boolean isFromRecentsSlice,
            boolean disableQuickSwitch, ActivityManager.RunningTaskInfo runningTaskInfo,
            HomeStackBoundsListener homeStackBoundsListener, Consumer<Integer> recentsPreparedAction) {
        LogUtils.i(TAG, "onMotionDown: task=" + runningTaskInfo.taskId);
        mRunningTaskInfo = runningTaskInfo;
        mDuringGesture = true;
        mAnimController.updateAnimParamProvider(AnimParamProvider.get(mContext));
        // The home stack fills the display, so its bounds are known as the gesture starts.
        Point size = VivoDisplayHelper.get(mContext).getRealSize();
        mHomeStackBounds.set(0, 0, size.x, size.y);
        mCurrentAppBounds.set(mHomeStackBounds);
        // In landscape the no-display activity holds the rotation while the home stack comes up.
        int rotation = VivoDisplayHelper.get(mContext).getDisplayRotaion();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            RecentsLandscapeHelper.getInstance(mContext).showRecentsNoDisplayActivity(rotation);
        }
        homeStackBoundsListener.setHomeStackBounds(new RectF(mHomeStackBounds));
    }

    @Override
    public void onGestureStarted(GestureSwipeDirection swipeDirection,
            IMultiWindowGestureHandler multiWindowGestureHandler) {
        LogUtils.i(TAG, "onGestureStarted: swipeDirection=" + swipeDirection);
        mSwipeDirection = swipeDirection;
        mMultiWindowGestureHandler = multiWindowGestureHandler;
        multiWindowGestureHandler.onGestureStarted();
    }

    @Override
    public void onMotionPauseChanged(boolean isPaused) {
        LogUtils.i(TAG, "onMotionPauseChanged: isPaused=" + isPaused);
    }

    @Override
    public void updateCurrentAppBounds(RectF currentAppBounds, GestureArea currentArea) {
        mCurrentAppBounds.set(currentAppBounds);
    }

    /** The finger never left the slop: the app stays as it is. */
    @Override
    public void onMotionTap() {
        LogUtils.i(TAG, "onMotionTap");
        mDuringGesture = false;
        RecentsLandscapeHelper.getInstance(mContext).finishRecentsNoDisplayActivity();
    }

    @Override
    public void onGestureEnded(GestureEndTarget endTarget, float velX, float velY, float velW, float velZ) {
        LogUtils.i(TAG, "onGestureEnded: endTarget=" + endTarget);
        if (!mDuringGesture) {
            return;
        }
        mDuringGesture = false;
        RecentsLandscapeHelper.getInstance(mContext).finishRecentsNoDisplayActivity();
        // This gesture's handler: the next gesture may replace the field before the spring ends.
        IMultiWindowGestureHandler handler = mMultiWindowGestureHandler;
        VivoGestureAnimationController.GestureAnimationListener onEnd =
                new VivoGestureAnimationController.GestureAnimationListener() {
                    @Override
                    public void onEnd() {
                        handler.onAnimationEnd();
                    }
                };
        switch (endTarget) {
            case HOME:
            case RECENTS:
                // This launcher holds no recents view: recents ends on the home screen too. The
                // window shrinks into the middle of the home screen as the launcher comes up.
                mMultiWindowGestureHandler.onAppToHomeStart();
                RectF target = new RectF(mHomeStackBounds);
                target.inset(mHomeStackBounds.width() * 0.4f, mHomeStackBounds.height() * 0.4f);
                mAnimController.startAppToHomeAnim(false, mHomeStackBounds, true,
                        new RectF(mCurrentAppBounds), target, 0f, 0f, 1f, 1f, velX, velY, velW, 0f, onEnd);
                mAnimController.getAppToHomeAnim().start();
                NavigationEventInjectHelper.getInstance(mContext).goHome();
                break;
            case SMALL_WINDOW:
                MultiWindowGestureUtil.startSmallWindow(mContext, mRunningTaskInfo);
                break;
            case SPLIT_SCREEN:
                MultiWindowGestureUtil.startSplitScreen(mContext, mRunningTaskInfo,
                        VirtualSystemLauncher.LOOPER_EXECUTOR.getHandler());
                break;
            default:
                // Back into place; on a switch the neighbouring task comes to front behind it.
                mMultiWindowGestureHandler.isAppToAppAnimationRunning(true);
                mAnimController.startAppToAppAnim(false,
                        mSwipeDirection == GestureSwipeDirection.SWIPE_DIRECTION_VERTICAL,
                        new RectF(mCurrentAppBounds), new RectF(mHomeStackBounds), velX, velY, true, onEnd);
                if (endTarget != GestureEndTarget.CURRENT_APP) {
                    switchToNeighbourTask(endTarget == GestureEndTarget.PREV_APP);
                }
                break;
        }
    }

    /** The tasks run most recent first: the previous app is the next in line, the next the last. */
    private void switchToNeighbourTask(boolean previous) {
        ActivityManager am = mContext.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null || tasks.size() < 2) {
            LogUtils.i(TAG, "switchToNeighbourTask: no other task");
            return;
        }
        am.moveTaskToFront(tasks.get(previous ? 1 : tasks.size() - 1).taskId, 0);
    }
}
