/*
 * Computes scroll positions over time in one of three modes, set by the start call. SCROLL_MODE
 * interpolates from startX/Y toward finalX/Y by elapsed time. FLING_MODE follows a spline table
 * built once when the class loads. SPRING hands currX to a SpringAnimation through
 * SPRING_PROPERTY. Callers start a scroll, then call computeScrollOffset each frame and read
 * getCurrX/getCurrY until it returns false. currX/currY, finalX/finalY and finishedFlag are shared
 * with abortAnimation, forceFinished, setFinalX and the spring end handler.
 */
package app.launcher.layout;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.feature.LauncherEnvironment;
import app.log2.AppLogger;

public class SplineOverScroller {
    public int finalX;
    public int finalY;
    public boolean finishedFlag = true;
    public float flingDeceleration;
    public int velocity;
    public float currVelocity;
    public final float ppi;

    public float scrollFriction;
    public int currX;
    public int currY;
    public int minX;
    public int maxX;
    public int minY;
    public int maxY;
    public int startY;
    public int startX;
    public float deltaX;
    public float deltaY;
    public boolean halfway;
    public int duration;
    public long startTime;
    public float durationReciprocal;

    public int flingMode;

    public Interpolator interpolator;
    public boolean interpolatorEnabled;

    public boolean hasTargetSdkHoneycomb;
    public SpringAnimation springAnimation;

    public float springValue;
    public float springDeceleration;

    /**
     * Lets the spring read and write currX. Each written value is truncated to int, and Y is never
     * touched, so a spring moves only X.
     */
    public static final FloatPropertyCompat<SplineOverScroller> SPRING_PROPERTY =
            new FloatPropertyCompat<SplineOverScroller>("splineOverScrollerSpring") {
                @Override
                public float getValue(SplineOverScroller object) {
                    return getCurrXFor(object);
                }

                @Override
                public void setValue(SplineOverScroller object, float value) {
                    setCurrXFor(object, (int) value);
                }
            };

    /**
     * Runs when the spring ends. It drops the spring reference and snaps currX to finalX, so the
     * final position is always exact. A cancelled spring only drops the reference: whoever cancels
     * it sets the position and state itself, and a new spring may already have set them.
     */
    private void onSpringEnd(
            DynamicAnimation animation,
            boolean canceled,
            float value,
            float velocity) {
        springAnimation = null;
        if (canceled) {
            return;
        }
        finishedFlag = true;
        currX = finalX;
    }

    /**
     * Viscous-fluid interpolation, normalized so that splineValue(1) is 1.
     */
    public static float splineValue(float x) {
        // x is first scaled by splineScale (8). Below 1 the curve is x - (1 - e^-x). From 1 on it
        // rises toward 1 as 1 - e^(1-x), shifted and scaled so that both pieces equal e^-1 at 1
        // and the curve stays continuous.
        x *= splineScale;
        if (x < 1.0f) {
            x -= (1.0f - (float) Math.exp(-x));
        } else {
            x = 1.0f - (float) Math.exp(1.0f - x);
            x = 0.36787945f + x * 0.63212055f;
        }
        return x * splineNormalization;
    }

    /**
     * Stop the scroller and if needed jump to the ultimate bound.
     */
    public void abortAnimation() {
        AppLogger.debug("Launcher.CustomizeScroller", "abortAnimation...");
        // Both axes snap to the target before the spring is cancelled. The cancelled spring's end
        // handler only drops its reference, so currX still ends at finalX.
        currX = finalX;
        currY = finalY;
        if (springAnimation != null && springAnimation.isRunning()) {
            springAnimation.cancel();
        }
        finishedFlag = true;
    }

    /***
     * @param flag
     * true: tell the scroller that it is finished
     * false:tell the scroller that it is not finished
     */
    public final void forceFinished(boolean flag){
        AppLogger.debug("Launcher.CustomizeScroller","forceFinished finished=" + flag);
        // Only the flag changes. Positions stay where they are, and a running spring is not
        // cancelled, so it keeps writing currX.
        finishedFlag = flag;
    }

    public final int getCurrX() {
        return currX;
    }

    public final int getCurrY() {
        return currY;
    }


    public final int getFinalX() {
        return finalX;
    }


    public final int getFinalY() {
        return finalY;
    }

    public boolean usesInterpolator() {
        return interpolatorEnabled;
    }

    public void onFinished() {
    }

    public final boolean isFinished() {
        return finishedFlag;
    }

    public static int getCurrXFor(SplineOverScroller scroller) {
        return scroller.currX;
    }

    public static int setCurrXFor(SplineOverScroller scroller, int currX) {
        scroller.currX = currX;
        return currX;
    }

    public boolean computeScrollOffset() {
        // Returns false only once finished. The call that finishes a timed scroll still returns
        // true, so the caller draws the final position once.
        if (finishedFlag) {
            return false;
        }

        // The spring updates currX on its own frames. This branch only reports that the scroll is
        // still running until onSpringEnd sets finishedFlag.
        if (flingMode == SPRING) {
            return true;
        }

        // Uses the animation clock, the same clock the start methods record in startTime.
        int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

        if (timePassed < duration) {
            switch (flingMode) {
                case SCROLL_MODE:
                    final float sc;
                    final float x = timePassed * durationReciprocal;

                    // A non-null interpolator is used whether or not interpolatorEnabled is true;
                    // that flag only changes how startScroll computes the target.
                    if (interpolator == null) {
                        sc = splineValue(x);
                    } else {
                        sc = interpolator.getInterpolation(x);
                    }

                    if (!halfway && timePassed >= duration / 2) {
                        halfway = true;
                    }
                    currX = startX + Math.round(deltaX * sc);
                    currY = startY + Math.round(deltaY * sc);
                    return true;
                case FLING_MODE:
                    // index picks the sample at or below the elapsed fraction. Distance is
                    // interpolated linearly between that sample and the next, and velocityCoef is
                    // the slope between them. Example: fraction 0.257 gives index 25 and distance
                    // splinePosition[25] + 0.7 × (splinePosition[26] - splinePosition[25]).
                    final float timePassedF = (float) timePassed / duration;
                    final int index = (int) (timePassedF * 100.0f);
                    float distanceCoef;
                    float velocityCoef;
                    if (index < 100) {
                        final float t_inf = index / 100.0f;
                        final float t_sup = (index + 1) / 100.0f;
                        final float d_inf = splinePosition[index];
                        final float d_sup = splinePosition[index + 1];
                        velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
                        distanceCoef = d_inf + (timePassedF - t_inf) * velocityCoef;
                    } else {
                        distanceCoef = 1.0f;
                        velocityCoef = 0.0f;
                    }

                    // Scales the start velocity by the curve's slope and converts it from
                    // per-duration to per-second.
                    currVelocity = velocity * velocityCoef / duration * 1000.0f;
                    currX = startX + Math.round((finalX - startX) * distanceCoef);
                    // Positions are clamped to the min/max bounds. The fling ends early only when
                    // both axes reach the target exactly. If a bound holds them short of it, the
                    // else branch snaps them once the duration has passed.
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);

                    currY = startY + Math.round((finalY - startY) * distanceCoef);
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    if (currX != finalX || currY != finalY) {
                        return true;
                    }
                    break;
                default:
                    // Any other mode only reports progress. Its positions change when the duration
                    // ends and the else branch snaps them.
                    return true;
            }
        } else {
            // Past the duration, every timed mode lands exactly on the target.
            currX = finalX;
            currY = finalY;
        }

        finishedFlag = true;
        return true;
    }

    public void startScroll(int startX, int startY, int deltaX, int deltaY, int duration) {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("PagedView", "startScroll : startX = " + startX + "; dx = " + deltaX);
        }
        flingMode = SCROLL_MODE;
        finishedFlag = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + deltaX;
        finalY = startY + deltaY;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        halfway = false;
        // A zero or negative duration gets reciprocal 1, which avoids dividing by zero. Since
        // elapsed time is never below such a duration, the next computeScrollOffset jumps straight
        // to the target.
        if (this.duration > 0) {
            durationReciprocal = 1.0f / this.duration;
        } else {
            durationReciprocal = 1.0f;
        }
        currX = startX;
        currY = startY;
        // With an enabled interpolator, the target is the point where the curve ends, truncated to
        // int. Example: an interpolator that ends at 1.1, with startX 0 and deltaX 100, gives
        // finalX 110.
        if (interpolator != null && interpolatorEnabled) {
            finalX = (int) (startX + deltaX * interpolator.getInterpolation(1.0f));
            finalY = (int) (startY + deltaY * interpolator.getInterpolation(1.0f));
        }
    }

    public void startSpringScroll(
            int startX, int startY, int deltaX, int deltaY, int duration, float flingVelocityX) {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("PagedView", "startScroll : startX = " + startX + "; dx = " + deltaX);
        }
        flingMode = SPRING;
        finishedFlag = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + deltaX;
        finalY = startY + deltaY;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        halfway = false;
        if (this.duration > 0) {
            durationReciprocal = 1.0f / this.duration;
        } else {
            durationReciprocal = 1.0f;
        }
        currX = startX;
        currY = startY;
        // Any previous spring is cancelled first. Its end handler sees canceled and only drops the
        // reference, so it cannot mark this new scroll finished.
        if (springAnimation != null) {
            springAnimation.cancel();
        }
        springAnimation = new SpringAnimation(this, SPRING_PROPERTY);
        // The value in stiffness is 250, or 200 on phone-pad devices; it is passed to setStiffness()
        // with 0.9 passed to setDampingRatio().
        float stiffness = 250.0f;
        if(LauncherEnvironment.getInstance().isPhonePad()) {
            stiffness = 200.0f;
        }
        // The spring targets finalX and starts at the fling velocity. Y is not animated, so currY
        // stays at startY throughout.
        springAnimation.setSpring(new SpringForce(finalX).setStiffness(stiffness).setDampingRatio(0.9f));
        springAnimation.setStartVelocity(flingVelocityX);
        springAnimation.animateToFinalPosition(finalX);
        springAnimation.addEndListener((animation, canceled, value, velocity) ->
                onSpringEnd(animation, canceled, value, velocity));

        springValue = 0f;
    }

    public void startSpringScrollDx(
            int startX, int deltaX, int duration, float flingVelocityX) {
        // Horizontal-only shortcut that passes 0 for the Y start and Y delta.
        startSpringScroll(startX, 0, deltaX, 0, duration, flingVelocityX);
    }

    public void setFinalX(int newX) {
        // Moves the target mid-scroll and re-derives deltaX from the original startX. SCROLL_MODE
        // keeps its start and duration but ends at newX. Clearing finishedFlag lets a finished
        // scroller resume.
        finalX = newX;
        deltaX = finalX - startX;
        finishedFlag = false;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        // Only Interpolator instances work here; any other TimeInterpolator fails the cast with
        // ClassCastException.
        this.interpolator = (Interpolator)interpolator;
    }

    private static final int NB_SAMPLES = 100;
    /**
     * Both tables hold 101 entries, so index + 1 stays valid for index 0 to 99. Entry 100 is fixed
     * at 1.
     */
    public static final float[] splinePosition = new float[NB_SAMPLES + 1];
    public static final float[] splineVelocity = new float[NB_SAMPLES + 1];
    public static float splineScale, splineNormalization;

    static {
        // Bisection per sample; the lower search bounds carry over between samples
        float xMin = 0.0f;
        float yMin = 0.0f;

        // Each entry samples a cubic Bezier curve. Bisection finds the curve parameter whose first
        // polynomial is within 1e-5 of alpha = i/100, and the entry is the other polynomial at
        // that parameter. The two tables swap which polynomial is searched and which one is
        // stored.
        for (int i = 0; i < NB_SAMPLES; i++) {
            final float alpha = (float) i / NB_SAMPLES;

            float xMax = 1.0f;
            float x, coef, dx;
            while (true) {
                x = xMin + (xMax - xMin) / 2.0f;
                coef = 3.0f * x * (1.0f - x);
                dx = coef * ((1.0f - x) * 0.175f + x * 0.35000002f) + x * x * x;
                final float d = dx - alpha;
                if (Math.abs(d) < 1e-5) break;
                if (d > 0) xMax = x;
                else xMin = x;
            }
            splinePosition[i] = coef * ((1.0f - x) * 0.5f + x) + x * x * x;

            float yMax = 1.0f;
            float y, dy;
            while (true) {
                y = yMin + (yMax - yMin) / 2.0f;
                coef = 3.0f * y * (1.0f - y);
                dy = coef * ((1.0f - y) * 0.5f + y) + y * y * y;
                final float d = dy - alpha;
                if (Math.abs(d) < 1e-5) break;
                if (d > 0) yMax = y;
                else yMin = y;
            }
            splineVelocity[i] = coef * ((1.0f - y) * 0.175f + y * 0.35000002f) + y * y * y;
        }
        splineVelocity[NB_SAMPLES] = splinePosition[NB_SAMPLES] = 1.0f;

        splineScale = 8.0f;
        // Normalization is set to 1 first, so that splineValue(1) returns the raw value. Its
        // reciprocal then scales every later result so the curve ends at 1.
        splineNormalization = 1.0f;
        splineNormalization = 1.0f / splineValue(1.0f);
    }

    public static float decelRatio = (float) (Math.log(0.78) / Math.log(0.9));

    public final float computeDecel(float friction) {
        // Pixels per inch (density × 160) times a fixed factor times friction. The constructor
        // uses it for both the fling and the spring deceleration.
        return ppi * 386.0878f * friction;
    }

    public SplineOverScroller(Context context) {
        this(context, null);
    }

    public SplineOverScroller(Context context, Interpolator interpolator) {
        // flywheel is true when the app targets SDK 11 or later.
        this(context, interpolator, context.getApplicationInfo().targetSdkVersion >= 11);

    }

    public SplineOverScroller(Context context, Interpolator interpolator, boolean flywheel) {
        this.interpolator = interpolator;
        scrollFriction = ViewConfiguration.getScrollFriction();
        final float density = context.getResources().getDisplayMetrics().density;
        ppi = density * 160.0f;
        flingDeceleration = computeDecel(ViewConfiguration.getScrollFriction());
        hasTargetSdkHoneycomb = flywheel;
        springDeceleration = computeDecel(0.84f);
    }

    private static final int SCROLL_MODE = 0;

    private static final int FLING_MODE = 1;

    private static final int SPRING = 3;
}
