package com.android.quickstep.utils;

import android.content.Context;

/**
 * Tells when the finger of a gesture slows to a pause, and when it moves on. Positions come along
 * one axis with their event times; the speed between them is smoothed, and the pause state turns
 * on below a slow speed and off above a faster one, so a hesitant finger does not flicker it.
 */
public class MotionPauseDetector {

    /** Hears the pause state change. */
    public interface OnMotionPauseListener {
        void onMotionPauseChanged(boolean isPaused);
    }

    /** Below this speed (dp per ms) the motion pauses. */
    private static final float PAUSE_SPEED_DP_PER_MS = 0.15f;
    /** Above this speed (dp per ms) a paused motion moves again. */
    private static final float RESUME_SPEED_DP_PER_MS = 0.3f;
    /** Weight of the newest sample in the smoothed speed. */
    private static final float SMOOTHING = 0.5f;

    private final float mPauseSpeed;
    private final float mResumeSpeed;
    private OnMotionPauseListener mListener;
    private boolean mDisallowPause;
    private boolean mIsPaused;
    private boolean mHasPosition;
    private float mLastPosition;
    private long mLastTime;
    private Float mSpeed;

    public MotionPauseDetector(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mPauseSpeed = PAUSE_SPEED_DP_PER_MS * density;
        mResumeSpeed = RESUME_SPEED_DP_PER_MS * density;
    }

    public void setOnMotionPauseListener(OnMotionPauseListener listener) {
        mListener = listener;
    }

    /** While true the motion never counts as paused (e.g. before it has gone far enough). */
    public void setDisallowPause(boolean disallowPause) {
        mDisallowPause = disallowPause;
        updatePaused(mIsPaused);
    }

    /** Adds where the finger is along the axis (px) at the event time (ms). */
    public void addPosition(float position, long time) {
        if (mHasPosition && time > mLastTime) {
            float speed = Math.abs(position - mLastPosition) / (time - mLastTime);
            mSpeed = mSpeed == null ? speed : SMOOTHING * speed + (1 - SMOOTHING) * mSpeed;
            if (mSpeed < mPauseSpeed) {
                updatePaused(true);
            } else if (mSpeed > mResumeSpeed) {
                updatePaused(false);
            }
        }
        mHasPosition = true;
        mLastPosition = position;
        mLastTime = time;
    }

    private void updatePaused(boolean isPaused) {
        isPaused = isPaused && !mDisallowPause;
        if (isPaused != mIsPaused) {
            mIsPaused = isPaused;
            if (mListener != null) {
                mListener.onMotionPauseChanged(isPaused);
            }
        }
    }

    public boolean isPaused() {
        return mIsPaused;
    }

    /** Forgets the gesture: no positions, not paused, no listener. */
    public void clear() {
        mHasPosition = false;
        mSpeed = null;
        mIsPaused = false;
        mDisallowPause = false;
        mListener = null;
    }
}
