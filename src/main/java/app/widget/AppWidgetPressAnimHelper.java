/*
 * Drives a press-feedback scale on the widget host's child at index 1. onPressDown shrinks it from
 * 1 to a size-dependent scale, onPressUp grows it back to 1, and onPressCancel snaps it to 1. Each
 * handler is skipped when isPressAnimForbidden says so or when the child is missing. The handlers
 * share animating, savedScale and pressDownAnimator, so an up that arrives mid-press resumes from
 * the current scale instead of jumping.
 */
package app.widget;

import app.anim.listener.AnimatorCallbackListener;
import app.feature.LauncherEnvironment;
import app.log2.AppLogger;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

public class AppWidgetPressAnimHelper {

    /**
     * Set by the down animator's start callback and cleared by its finish callback; onPressUp
     * reads it to decide whether to cancel and resume.
     */
    public boolean animating;

    /**
     * The child's X scale at the moment the press-down animator was cancelled, used as the start
     * of the press-up animation.
     */
    public float savedScale;

    /**
     * Cubic curve with control points (0.25, 0.45) and (0.3, 1.0), shared by both 200 ms
     * animations.
     */
    public PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);

    /**
     * Replaced on every onPressDown that is not forbidden, so onPressUp and onPressCancel reach
     * the latest one; it stays null until then.
     */
    public ValueAnimator pressDownAnimator;

    public LauncherAppWidgetHostView widgetHostView;

    public AppWidgetPressAnimHelper(LauncherAppWidgetHostView hostView) {
        widgetHostView = hostView;
    }

    public void onPressDown() {
        AppLogger.debug("AppWidgetPressAnimHelper", "onPressDown");
        if (isPressAnimForbidden()) {
            return;
        }
        pressDownAnimator = ValueAnimator.ofFloat(0, 1);
        final View pressedView = widgetHostView.getChildAt(1);
        if (pressedView == null) {
            return;
        }

        pressDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator widthRatio) {
                float widthRatio1 = ((Float) widthRatio.getAnimatedValue()).floatValue();
                // Fraction t runs from 0 to 1, and the scale goes from 1 to the press scale p as p
                // + (1 - p)(1 - t): with p 0.9 at t 0.5 the scale is 0.95.
                float value = getPressScale() + ((1.0f - getPressScale()) * (1.0f - widthRatio1));
                pressedView.setScaleX(value);
                pressedView.setScaleY(((1.0f - getPressScale()) * (1.0f - widthRatio1)) + getPressScale());
            }
        });

        final View scaledView = pressedView;
        pressDownAnimator.addListener(new AnimatorCallbackListener() {

            @Override
            public void onStarted(Animator animator) {
                animating = true;
            }

            @Override
            public void onFinished(Animator animator) {
                animating = false;
            }

            @Override
            public void onCancelled(Animator animator) {
                savedScale = scaledView.getScaleX();
            }
        });

        pressDownAnimator.setDuration(200);
        pressDownAnimator.setInterpolator(interpolator);
        pressDownAnimator.start();
    }

    public void onPressUp() {
        AppLogger.debug("AppWidgetPressAnimHelper", "onPressUp");
        if (isPressAnimForbidden()) {
            return;
        }
        if (widgetHostView.getChildAt(1) == null) {
            return;
        }

        AppLogger.debug("AppWidgetPressAnimHelper", "up anim start:  " + widgetHostView.getChildAt(1).getScaleX());
        float startScale = getPressScale();

        // Resume from the scale reached by an unfinished press-down animation
        if (animating) {
            // The cancel must come before savedScale is read, because the down animator's
            // onCancelled callback is what records the current scale.
            pressDownAnimator.cancel();
            startScale = savedScale;
        }

        final float startScale_fin = startScale;
        ValueAnimator pressUpAnimator = ValueAnimator.ofFloat(0, 1);
        pressUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator widthRatio) {
                float widthRatio1 = ((Float) widthRatio.getAnimatedValue()).floatValue();
                // Scale grows from the start s to 1 as s + (1 - s)t: starting from 0.9, at t 0.5
                // the child is at 0.95.
                widgetHostView.getChildAt(1).setScaleX(
                        startScale_fin + ((1.0f - startScale_fin) * widthRatio1));
                widgetHostView.getChildAt(1).setScaleY(
                        startScale_fin + ((1.0f - startScale_fin) * widthRatio1));
            }
        });

        pressUpAnimator.setDuration(200);
        pressUpAnimator.setInterpolator(interpolator);
        pressUpAnimator.start();
    }

    public void onPressCancel() {
        AppLogger.debug("AppWidgetPressAnimHelper", "onPressCancel");
        if (isPressAnimForbidden()) {
            return;
        }
        if (widgetHostView.getChildAt(1) == null) {
            return;
        }
        if (pressDownAnimator != null) {
            // Stops any press-down in progress so a later frame cannot overwrite the reset scale.
            pressDownAnimator.cancel();
        }
        widgetHostView.getChildAt(1).setScaleX(1.0f);
        widgetHostView.getChildAt(1).setScaleY(1.0f);
    }

    public final boolean isPressAnimForbidden() {
        // The animation needs LauncherEnvironment's multi-window support, and without it every
        // handler returns early. A music widget host also blocks it, while no host at all allows
        // it.
        boolean isSupportEnterExitWidgetAnim = LauncherEnvironment.getInstance().isMultiWindowSupported();
        if (!isSupportEnterExitWidgetAnim) {
            AppLogger.info("AppWidgetPressAnimHelper", "isForbidWidgetPressAnim isSupportEnterExitWidgetAnim:" + isSupportEnterExitWidgetAnim);
            return true;
        } else if (widgetHostView != null) {
            return widgetHostView.isMusicWidget();
        } else {
            return false;
        }
    }

    /**
     * How far the press scale has moved the pressed child's left edge right: it shrinks about its
     * centre. 0 without that child.
     */
    public float getOffsetX() {
        View pressedView = widgetHostView.getChildAt(1);
        // Example: width 200 at scale 0.9 gives 200 × 0.1 / 2 = 10 pixels.
        return pressedView == null ? 0f : pressedView.getWidth() * (1f - pressedView.getScaleX()) / 2f;
    }

    // Larger widgets shrink less when pressed
    public float getPressScale() {
        // The product of the two spans, the cell area, picks the scale.
        int spanX = widgetHostView.getPresenter().getInfo().getSpanX();
        int spanY = widgetHostView.getPresenter().getInfo().getSpanY();
        if (spanX * spanY == 1) {
            return 0.85f;
        }
        if (spanX * spanY == 2) {
            return 0.88f;
        }
        if (spanX * spanY == 3) {
            return 0.91f;
        }
        if (spanX * spanY == 4) {
            // For area 4, a square 2x2 gets 0.9 and a 4x1 or 1x4 row gets 0.94.
            if (spanX == spanY) {
                return 0.9f;
            }
            return 0.94f;
        } else if (spanX * spanY == 5 || spanX * spanY == 8) {
            return 0.95f;
        } else {
            if (spanX * spanY == 6) {
                return 0.94f;
            }
            // Areas 7 and 9 to 14 fall through to 0.96; areas 15 to 19 give 0.97, 20 to 27 give
            // 0.98, and 28 and up give 0.99, so a 4x4 widget (area 16) gets 0.97.
            if (spanX * spanY < 9 || spanX * spanY >= 15) {
                if (spanX * spanY >= 15 && spanX * spanY < 20) {
                    return 0.97f;
                }
                if (spanX * spanY >= 20 && spanX * spanY < 28) {
                    return 0.98f;
                }
                if (spanX * spanY >= 28) {
                    return 0.99f;
                }
                return 0.96f;
            }
            return 0.96f;
        }
    }
}
