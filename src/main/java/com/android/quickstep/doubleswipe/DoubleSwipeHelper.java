/*
 * Decides whether an edge gesture in a full-screen landscape app must be swiped twice, and tracks
 * the tip shown after the first swipe. needDoubleSwipe combines the FullScreenConfigManager
 * verdict with the description of the tip already showing and with a temporary one-swipe state.
 * The one-swipe state is set when the gesture bar turns thick, or when the display rotates while
 * it is thick, and a main-thread timer clears it. showDoubleSwipeTip and hideDoubleSwipeTip post
 * and cancel tasks on the same main-thread handler, and one shared instance is built on the
 * application context.
 */
package com.android.quickstep.doubleswipe;

import app.services.SystemPropertyReader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.doublegesture.DoubleGestureFeatureOption;
import com.android.quickstep.doublegesture.DoubleGestureManager;

import java.util.List;

public class DoubleSwipeHelper {

    public static final String FLOW = "[double_swipe]";
    public static final int ARROW_POSITION_CENTER = 1;
    public static final int ARROW_POSITION_END = 2;
    public static final int ARROW_POSITION_START = 0;
    public static final int ARROW_POSITION_UNKNOWN = -1;
    /**
     * Milliseconds the one-swipe state lasts once set, unless a later call restarts the timer or
     * clears the state early.
     */
    private static final int ONE_SWIPE_TIMEOUT = 3000;
    public static final long ARROW_SHOWING_DURATION = 3000L;

    /**
     * For these 50 ms after showDoubleSwipeTip, mDescription keeps its old value, so
     * needDoubleSwipe does not yet match the new edge.
     */
    public static final long ARROW_SHOWING_STATE_UPDATE_DELAY = 50L;

    /**
     * True only when global debug logging is on and the property reads "yes"; if the property is
     * unset the lookup falls back to "no".
     */
    public static final boolean DEBUG = LogUtils.sDebug &&
            "yes".equals(SystemPropertyReader.getProperty("test.double_swipe", "no"));
    private static final String TAG = "DoubleSwipeHelper";
    private static volatile DoubleSwipeHelper sInstance;
    private Context mContext;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private DoubleSwipeDescription mDescription;
    /**
     * Edge and arrow slot of a swipe; only screenEdge and position are compared, and the int
     * overload of needDoubleSwipe fills x and y with 0.
     */
    public static class DoubleSwipeDescription {
        public int screenEdge;
        public int position;
        public float x;
        public float y;
        public DoubleSwipeDescription(int screenEdge, int position, float x, float y) {
            this.screenEdge = screenEdge;
            this.position = position;
            this.x = x;
            this.y = y;
        }
    }
    /**
     * Holds the description from showDoubleSwipeTip until mDoubleSwipeShowingTask copies it into
     * mDescription.
     */
    private DoubleSwipeDescription mTempDescription;
    private int mDisplayRotation;

    private boolean mDoubleSwipeTipShowing;
    private boolean mIsGestureBarThickState;
    private boolean mIsOneSwipeState;
    private Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            hideDoubleSwipeTip();
        }
    };
    private Runnable mDoubleSwipeShowingTask = new Runnable() {
        @Override
        public void run() {
            // Flag and description are set together, so needDoubleSwipe sees a non-null
            // mDescription only while the tip counts as showing.
            mDoubleSwipeTipShowing = true;
            mDescription = mTempDescription;
        }
    };

    private FullScreenFlagObserver mFullScreenFlagObserver;
    private FullScreenConfigManager mFullScreenConfigManager;

    private Runnable mResetOneSwipeStateTask = new Runnable() {
        public void run() {
            LogUtils.d(TAG, "reset gesture-bar one swipe state");
            setOneSwipeState(false);
        }
    };

    /**
     * An UNKNOWN position returns false without consulting the configuration; otherwise the edge
     * and position are wrapped with zero coordinates and checked by the description overload.
     */
    public boolean needDoubleSwipe(int screenEdge, int position) {
        return (position != ARROW_POSITION_UNKNOWN) && getInstance(mContext).needDoubleSwipe(new DoubleSwipeDescription(screenEdge, position, 0, 0));
    }

    public boolean needDoubleSwipe(DoubleSwipeDescription description) {
        boolean config = mFullScreenConfigManager.shouldDoubleSwipe();
        // A match means this is the second swipe on the tipped edge. With one-slice navigation
        // only the edge must match: tip on edge 2 at START, swipe on edge 2 at END gives a match,
        // so the result is false and the swipe goes through. With other navigation types the
        // position must match too, so END still needs a double swipe.
        boolean sameDescription = mDescription != null && (isUsingOneSliceGestureNav() ?   mDescription.screenEdge == description.screenEdge : (mDescription.screenEdge == description.screenEdge) && (mDescription.position == description.position));

        boolean r = config && !sameDescription;
        boolean isOneSwipe = mIsOneSwipeState;
        // While the one-swipe state is set, or the double-gesture manager asks for one swipe, a
        // single swipe is always let through.
        if (r && (isOneSwipe || (DoubleGestureFeatureOption.ENABLED && DoubleGestureManager.getInstance().shouldOneSwipe()))) {
            r = false;
        }

        LogUtils.i(TAG, FLOW + "needDoubleSwipe=" + config + ", isSameDescription=" + sameDescription + ", isOneSwipe: " + isOneSwipe + ", newNeedDoubleSwipe: " +  r);

        return r;
    }

    /**
     * The flag observer gets one forced onChange so it starts with the current state instead of
     * waiting for the first settings change.
     */
    private DoubleSwipeHelper(Context context) {
        mContext = context;
        mFullScreenFlagObserver = new FullScreenFlagObserver(mMainHandler, mContext);
        mFullScreenFlagObserver.startObserving();
        mFullScreenFlagObserver.onChange(false);
        mFullScreenConfigManager = new FullScreenConfigManager(mContext);
    }

    /**
     * Double-checked locking on the volatile sInstance; the context passed by later callers is
     * ignored once the instance exists.
     */
    public static DoubleSwipeHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DoubleSwipeHelper.class) {
                if (sInstance == null) {
                    sInstance = new DoubleSwipeHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private void setOneSwipeState(boolean isOnswipe) {
        LogUtils.d(TAG, "setOneSwipeState - isOneSwipeState: " + isOnswipe);
        this.mIsOneSwipeState = isOnswipe;
    }

    /**
     * Returns without any change while the showing flag is false; otherwise it clears both
     * descriptions and cancels the pending show and hide tasks.
     */
    public void hideDoubleSwipeTip() {
        LogUtils.i(TAG, FLOW + "hideDoubleSwipeTip, mDoubleSwipeTipShowing=" + mDoubleSwipeTipShowing);

        if (!mDoubleSwipeTipShowing) {
            return;
        }
        mDoubleSwipeTipShowing = false;
        mDescription = null;
        mTempDescription = null;
        mFullScreenConfigManager.onDoubleSwipeTipShowingChanged(false);
        mMainHandler.removeCallbacks(mDoubleSwipeShowingTask);
        mMainHandler.removeCallbacks(mHideTask);
    }


    public boolean isCurrentInGame() {
        FullScreenConfigManager fullScreenConfigManager = mFullScreenConfigManager;
        return fullScreenConfigManager != null && fullScreenConfigManager.isCurrentInGame();
    }

    public boolean isDoubleSwipeTipShowing() {
        return mDoubleSwipeTipShowing;
    }

    public boolean isUsingOneSliceGestureNav() {
        return  mFullScreenConfigManager.isUsingOneSliceGestureNav();
    }

    /**
     * Thick bar: the one-swipe state is set and its 3000 ms reset is restarted. Thin bar: any
     * pending reset is cancelled and the state is cleared at once.
     */
    public void notifyGestureBarThickState(boolean isThickState) {
        LogUtils.d(TAG, "notifyGestureBarThickState - showing: " + isThickState);
        this.mIsGestureBarThickState = isThickState;

        if (isThickState) {
            setOneSwipeState(true);
            mMainHandler.removeCallbacks(mResetOneSwipeStateTask);
            mMainHandler.postDelayed(mResetOneSwipeStateTask, ONE_SWIPE_TIMEOUT);
        } else {
            mMainHandler.removeCallbacks(mResetOneSwipeStateTask);
            setOneSwipeState(false);
        }
    }

    /**
     * Acts only on a real change. Example: from ROTATION_0 to ROTATION_90 with a thick bar, the
     * one-swipe state is set for 3000 ms; from ROTATION_180 to ROTATION_270 it is not.
     * mDisplayRotation starts at 0, which is ROTATION_0.
     */
    public void onDisplayChanged(int rotation) {
        if (mDisplayRotation != rotation) {
            LogUtils.d(TAG, "onDisplay rotation changed to " + rotation);
            int previousRotation = mDisplayRotation;
            mDisplayRotation = rotation;
            if (((previousRotation == Surface.ROTATION_0) || previousRotation == Surface.ROTATION_90)
                    && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                    && mIsGestureBarThickState) {

                setOneSwipeState(true);
                mMainHandler.removeCallbacks(mResetOneSwipeStateTask);
                mMainHandler.postDelayed(mResetOneSwipeStateTask, ONE_SWIPE_TIMEOUT);
            }
        }
    }

    public void onDockedStackExistsChanged(boolean exists) {
        mFullScreenConfigManager.onDockedStackExistsChanged(exists);
    }

    public void onDoubleSwipeAppListChanged(List<String> appList) {
        mFullScreenConfigManager.onDoubleSwipeAppListChanged(appList);
    }

    /**
     * Returns false while the config manager is null, instead of failing.
     */
    public boolean shouldDoubleSwipe() {
        FullScreenConfigManager fullScreenConfigManager = mFullScreenConfigManager;
        return fullScreenConfigManager != null && fullScreenConfigManager.shouldDoubleSwipe();
    }

    /**
     * Ignored while a tip is showing. The config manager is told right away, but this helper's
     * showing flag flips only after 50 ms, and the tip hides itself 3000 ms after this call.
     */
    public void showDoubleSwipeTip(DoubleSwipeDescription description) {
        LogUtils.i(TAG, FLOW + "showDoubleSwipeTip, mDoubleSwipeTipShowing=" + mDoubleSwipeTipShowing);
        if (mDoubleSwipeTipShowing) {
            return;
        }
        mTempDescription = description;
        mMainHandler.postDelayed(mDoubleSwipeShowingTask,  ARROW_SHOWING_STATE_UPDATE_DELAY);
        mFullScreenConfigManager.onDoubleSwipeTipShowingChanged(true);
        mMainHandler.postDelayed(mHideTask, ARROW_SHOWING_DURATION);
    }
}
