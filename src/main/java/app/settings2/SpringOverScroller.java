package app.settings2;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.OverScroller;

import spring.SpringAnimator;
import spring.SpringConfig;

/**
 * The nested scroll layout's scroller: flings through the platform's OverScroller, and springs
 * (back into range, or on from a fling's velocity) one axis at a time on a damped spring.
 */
public class SpringOverScroller {
    public static final double DEFAULT_TENSION = 300.0;
    public static final double DEFAULT_FRICTION = 30.0;

    public final OverScroller scroller;
    public final SpringAnimator spring = new SpringAnimator();
    public SpringConfig springConfig = new SpringConfig(DEFAULT_TENSION, DEFAULT_FRICTION);
    /** 0: fling, 1: spring on x, 2: spring on y. */
    public int mode;
    public long springStartTime;
    public int currX, currY;
    public float flingVelocityX, flingVelocityY;
    public boolean initialFlag = true;

    public SpringOverScroller(Context context) {
        scroller = new OverScroller(context);
    }

    /** Whether the first frame of a new run is still to come (kept for the host). */
    public void setInitialFlag(boolean initialFlag) {
        this.initialFlag = initialFlag;
    }

    public void setSpringConfig(double tension, double friction) {
        springConfig = new SpringConfig(tension, friction);
    }

    public void setDisplacementThreshold(float threshold) {
        spring.restDistance = threshold;
    }

    public void resetDisplacementThreshold() {
        spring.restDistance = SpringAnimator.REST_DISTANCE;
    }

    public void setVelocityThreshold(float threshold) {
        spring.restVelocity = threshold;
    }

    public void resetVelocityThreshold() {
        spring.restVelocity = SpringAnimator.REST_VELOCITY;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        mode = 0;
        flingVelocityX = Math.signum(velocityX);
        flingVelocityY = Math.signum(velocityY);
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    /** Springs x from start to end, setting off at the velocity. */
    public void flingSpringX(int start, int end, float velocity) {
        startSpring(1, start, end, velocity);
    }

    public void flingSpringY(int start, int end, float velocity) {
        startSpring(2, start, end, velocity);
    }

    /** Springs x from start back into [min, max]. */
    public void springBackX(int start, int min, int max) {
        startSpring(1, start, Math.max(min, Math.min(max, start)), 0);
    }

    public void springBackY(int start, int min, int max) {
        startSpring(2, start, Math.max(min, Math.min(max, start)), 0);
    }

    public final void startSpring(int axis, int start, int end, float velocity) {
        scroller.forceFinished(true);
        mode = axis;
        spring.cancelled = false;
        spring.setConfig(springConfig);
        spring.setStartValue(start);
        spring.setEndValue(end);
        spring.setVelocity(velocity);
        springStartTime = AnimationUtils.currentAnimationTimeMillis();
        if (axis == 1) {
            currX = start;
        } else {
            currY = start;
        }
    }

    /** Moves on to this frame; false once nothing moves any more. */
    public boolean computeScrollOffset() {
        if (mode == 0) {
            return scroller.computeScrollOffset();
        }
        if (spring.isFinished()) {
            return false;
        }
        spring.update((AnimationUtils.currentAnimationTimeMillis() - springStartTime) / 1000f);
        int value = (int) Math.round(spring.getValue());
        if (mode == 1) {
            currX = value;
        } else {
            currY = value;
        }
        return true;
    }

    public boolean isFinished() {
        return mode == 0 ? scroller.isFinished() : spring.isFinished();
    }

    public void abortAnimation() {
        scroller.abortAnimation();
        spring.cancel();
    }

    public int getCurrX() {
        return mode == 0 ? scroller.getCurrX() : currX;
    }

    public int getCurrY() {
        return mode == 0 ? scroller.getCurrY() : currY;
    }

    public float getCurrVelocityX() {
        return mode == 0 ? scroller.getCurrVelocity() * flingVelocityX : (mode == 1 ? (float) spring.velocity : 0);
    }

    public float getCurrVelocityY() {
        return mode == 0 ? scroller.getCurrVelocity() * flingVelocityY : (mode == 2 ? (float) spring.velocity : 0);
    }
}
