package com.android.quickstep.gesture.otheractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.launcher3.util.Executors;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VivoGestureAnimationControllerTest {
    @Test
    public void asyncFakeGestureBarFadeIsStartedOnTheAnimThreadAndEndsOnMain() {
        VivoGestureAnimationController controller =
                new VivoGestureAnimationController(RuntimeEnvironment.getApplication());
        float[] alpha = {-1f};
        boolean[] endedOnMain = {false};
        controller.startFakeGestureBarAlphaAnim(0f, 1f, true,
                new VivoGestureAnimationController.GestureSinglePropertyAnimationListener() {
                    @Override
                    public void onUpdate(float progress) {
                        alpha[0] = progress;
                    }

                    @Override
                    public void onEnd() {
                        endedOnMain[0] = Looper.myLooper() == Looper.getMainLooper();
                    }
                });

        // The start is handed to ANIM_ASYNC_EXECUTOR, the looper of the async animation thread.
        shadowOf(Executors.ANIM_ASYNC_EXECUTOR.getHandler().getLooper()).idle();
        for (int i = 0; i < 10 && !endedOnMain[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        assertTrue(endedOnMain[0]);
        assertEquals(1f, alpha[0], 0.01f);
    }
}
