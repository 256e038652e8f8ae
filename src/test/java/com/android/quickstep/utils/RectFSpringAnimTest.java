package com.android.quickstep.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.graphics.RectF;
import android.os.Looper;

import com.android.launcher3.anim.AnimationSuccessListener;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The gesture code's springs: the window rect going home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RectFSpringAnimTest {
    static final RectF WINDOW = new RectF(0, 0, 1080, 2400);
    static final RectF ICON = new RectF(100, 300, 260, 460);

    final RectF shown = new RectF();
    final float[] shownAlpha = new float[1];
    final boolean[] events = new boolean[3]; // start, success, cancel

    RectFSpringAnim windowToIcon() {
        RectFSpringAnim anim = new RectFSpringAnim(WINDOW, ICON, 40f, 20f, 1f, 0f);
        for (int spring = RectFSpringAnim.RECT_CENTER_X; spring <= RectFSpringAnim.RECT_CORNER_RADIUS; spring++) {
            anim.setSpringParams(spring, 0.99f, 1500f);
        }
        anim.setSpringStartVelocity(0f, -3000f, -2000f, 0f, 0f, 0f);
        anim.addOnUpdateListener((progress, rect, cornerRadius, alpha) -> {
            shown.set(rect);
            shownAlpha[0] = alpha;
        });
        anim.addAnimatorListener(new AnimationSuccessListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                events[0] = true;
            }

            @Override
            public void onAnimationSuccess(Animator animator) {
                events[1] = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                events[2] = true;
            }
        });
        return anim;
    }

    static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void assertRect(RectF expected, RectF actual) {
        assertEquals(expected.left, actual.left, 1f);
        assertEquals(expected.top, actual.top, 1f);
        assertEquals(expected.right, actual.right, 1f);
        assertEquals(expected.bottom, actual.bottom, 1f);
    }

    @Test
    public void theWindowSpringsSettleOnTheIconRect() {
        RectFSpringAnim anim = windowToIcon();
        anim.start();
        assertTrue(anim.isRunning());
        run(3000);
        assertFalse(anim.isRunning());
        assertRect(ICON, shown);
        assertEquals(0f, shownAlpha[0], 0.01f);
        assertTrue(events[0] && events[1] && !events[2]);
    }

    @Test
    public void aCancelledSpringStaysWhereItIsAndIsNoSuccess() {
        RectFSpringAnim anim = windowToIcon();
        anim.start();
        anim.cancel();
        run(3000);
        assertFalse(anim.isRunning());
        assertTrue(events[2] && !events[1]);
        assertRect(WINDOW, anim.getCurrentRect());
    }

    @Test
    public void aMovedTargetIsWhereTheBreakSpringSettles() {
        RectFSpringAnim anim = windowToIcon();
        anim.setManualDelayAlpha(true);
        anim.start();
        RectF moved = new RectF(500, 900, 660, 1060);
        anim.updateTargetRect(moved);
        run(3000);
        assertRect(moved, shown);
        assertEquals(0f, shownAlpha[0], 0.01f);
        assertTrue(events[1]);
    }
}
