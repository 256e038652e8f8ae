/*
 * Watches one touch stream and decides whether it is a diagonal corner slide. On DOWN it records
 * the start point. On the first MOVE beyond touch slop it checks the direction and whether
 * ScreenSplitHelper has corner slide enabled, becoming ACTIVE if both hold and DELEGATE_ACTIVE
 * otherwise. An ACTIVE gesture that travels past the distance threshold turns delegated and asks
 * ScreenSplitHelper to show the corner slide tip. A second pointer also delegates, and UP or
 * CANCEL returns to INACTIVE.
 */
package com.android.quickstep.inputconsumers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.android.launcher3.R;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.multiwindow.ScreenSplitHelper;

public class SmartWindowConsumer implements InputConsumer {
    private static final String TAG = "SmartWindowConsumer";
    protected static final int STATE_ACTIVE = 1;
    protected static final int STATE_DELEGATE_ACTIVE = 2;
    protected static final int STATE_INACTIVE = 0;
    private final int mAngleThreshold;
    private final Context mContext;
    private final PointF mDownPos = new PointF();
    private final float mDistThreshold;
    private final PointF mLastPos = new PointF();
    private boolean mPassedSlop;
    protected int mState = STATE_INACTIVE;
    private final float mSquaredSlop;

    /**
     * Accepts only vectors whose atan2 angle in screen coordinates lies strictly between
     * threshold+90 and 180-threshold degrees. Callers pass start minus current, so this means the
     * finger moved right and up. For example, with a threshold of 30, moving 10 px right and 10 px
     * up gives dx=-10 and dy=10, an angle of 135, which is inside (120, 150).
     */
    private boolean isValidGestureAngle(float dx, float dy) {
        float slideAngle = (float) Math.toDegrees(Math.atan2((double) dy, (double) dx));
        LogUtils.d(TAG, "slide angle:" + slideAngle);
        return slideAngle > ((float) (this.mAngleThreshold + 90)) && slideAngle < ((float) (180 - this.mAngleThreshold));
    }

    public SmartWindowConsumer(Context context) {
        Resources res = context.getResources();
        this.mContext = context;
        this.mDistThreshold = res.getDimension(R.dimen.smart_window_dist_threshold);
        this.mAngleThreshold = res.getInteger(R.integer.smart_window_angle_threshold);
        float scaledTouchSlop = (float) ViewConfiguration.get(context).getScaledTouchSlop();
        // Slop is kept squared so it can be compared with squaredHypot without a square root.
        this.mSquaredSlop = scaledTouchSlop * scaledTouchSlop;
    }

    @Override
    public int getType() {
        return 2097152;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case 0:
                this.mDownPos.set(ev.getX(), ev.getY());
                this.mLastPos.set(this.mDownPos);
                return;
            case 1:
            case 3:
                this.mPassedSlop = false;
                this.mState = STATE_INACTIVE;
                return;
            case 2:
                // Once delegated, further moves are ignored until UP or CANCEL resets the state.
                if (this.mState == STATE_DELEGATE_ACTIVE) {
                    return;
                }
                this.mLastPos.set(ev.getX(), ev.getY());
                if (!this.mPassedSlop) {
                    if (Utilities.squaredHypot(this.mLastPos.x - this.mDownPos.x, this.mLastPos.y - this.mDownPos.y) > this.mSquaredSlop) {
                        this.mPassedSlop = true;
                        // Direction is judged only once, at the moment slop is first passed; later
                        // moves never re-check it.
                        if (isValidGestureAngle(this.mDownPos.x - this.mLastPos.x, this.mDownPos.y - this.mLastPos.y) && ScreenSplitHelper.get(this.mContext).isCornerSlideEnabled()) {
                            this.mState = STATE_ACTIVE;
                            return;
                        } else {
                            this.mState = STATE_DELEGATE_ACTIVE;
                            return;
                        }
                    }
                    return;
                } else if (this.mState == STATE_ACTIVE && Utilities.squaredHypot(this.mLastPos.x - this.mDownPos.x, this.mLastPos.y - this.mDownPos.y) > this.mDistThreshold * this.mDistThreshold) {
                    this.mState = STATE_DELEGATE_ACTIVE;
                    ScreenSplitHelper.get(this.mContext).showCornerSlideTip();
                    return;
                } else {
                    return;
                }
            // A second finger hands the gesture off unless the corner slide is already ACTIVE.
            case 5:
                if (this.mState != STATE_ACTIVE) {
                    this.mState = STATE_DELEGATE_ACTIVE;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
