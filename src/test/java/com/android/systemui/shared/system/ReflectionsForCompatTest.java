package com.android.systemui.shared.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reads through reflection that the gesture code relies on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReflectionsForCompatTest {

    @Test
    public void springVelocityIsReadFromTheRunningAnimation() {
        SpringAnimation spring = new SpringAnimation(new FloatValueHolder(0f))
                .setSpring(new SpringForce(100f))
                .setStartVelocity(1500f);
        spring.start();

        assertEquals(1500f, ReflectionsForCompat.getSpringAnimaRuntimeVelocity(spring), 0f);
        // The spring runs out, so the thread's animation handler is free for the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
