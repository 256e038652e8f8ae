package com.android.quickstep.gesture.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.android.quickstep.gesture.GestureEndTarget;
import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The home gesture over the launcher: from the gesture bar's touches to the launcher's answer. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class LauncherInputConsumerTest {

    private long mDownTime;
    private long mTime;

    /** Sends a down at (x, y), then moves by the given steps (dx, dy, ms each), then an up. */
    private void swipe(LauncherInputConsumer consumer, float x, float y, float[][] steps) {
        mDownTime = mTime = 1000;
        send(consumer, MotionEvent.ACTION_DOWN, x, y);
        for (float[] step : steps) {
            x += step[0];
            y += step[1];
            mTime += (long) step[2];
            send(consumer, MotionEvent.ACTION_MOVE, x, y);
        }
        mTime += 16;
        send(consumer, MotionEvent.ACTION_UP, x, y);
    }

    private void send(LauncherInputConsumer consumer, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(mDownTime, mTime, action, x, y, 0);
        consumer.onMotionEvent(ev);
        ev.recycle();
    }

    /** n equal steps of (dx, dy) every ms milliseconds. */
    private static float[][] steps(int n, float dx, float dy, float ms) {
        float[][] steps = new float[n][];
        for (int i = 0; i < n; i++) {
            steps[i] = new float[] {dx, dy, ms};
        }
        return steps;
    }

    private static float[][] concat(float[][] a, float[][] b) {
        float[][] all = new float[a.length + b.length][];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private static Intent nextStartedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void clearStartedActivities() {
        while (nextStartedActivity() != null) {
            // drain what the start left
        }
    }

    @Test
    public void swipeUpFromTheGestureBarShrinksTheLauncherAndGoesHome() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        View root = launcher.getDragLayer();
        float h = root.getHeight();
        LauncherInputConsumer consumer = new LauncherInputConsumer(launcher, false, false, true, null);
        clearStartedActivities();

        // Half the height up, fast: the launcher shrinks with the finger, to
        // 1 - (1 - (1 - 0.5)^2) * 0.15 = 0.8875 at half way.
        mDownTime = mTime = 1000;
        send(consumer, MotionEvent.ACTION_DOWN, root.getWidth() / 2f, h - 5);
        for (int i = 1; i <= 5; i++) {
            mTime += 16;
            send(consumer, MotionEvent.ACTION_MOVE, root.getWidth() / 2f, h - 5 - h * 0.1f * i);
        }
        assertEquals(0.8875f, root.getScaleX(), 0.002f);
        assertEquals(root.getScaleX(), root.getScaleY(), 0f);

        mTime += 16;
        send(consumer, MotionEvent.ACTION_UP, root.getWidth() / 2f, h - 5 - h * 0.5f);
        shadowOf(Looper.getMainLooper()).idle();

        // No recents task to go back to here, so the gesture ends at home: the home intent opens.
        Intent home = nextStartedActivity();
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(launcher.getPackageName(), home.getPackage());
    }

    @Test
    public void aSidewaysSwipeWithQuickSwitchOffOrATapLeavesTheLauncherAlone() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        View root = launcher.getDragLayer();
        float h = root.getHeight();
        clearStartedActivities();

        LauncherInputConsumer noQuickSwitch =
                new LauncherInputConsumer(launcher, true, false, true, null);
        swipe(noQuickSwitch, 100, h - 5, steps(5, 60, -5, 16));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, root.getScaleX(), 0f);
        assertNull(nextStartedActivity());

        LauncherInputConsumer consumer = new LauncherInputConsumer(launcher, false, false, true, null);
        swipe(consumer, 100, h - 5, new float[0][]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, root.getScaleX(), 0f);
        assertNull(nextStartedActivity());
    }

    /**
     * The end target the consumer last handed to the gesture processor, as the processor logs it.
     * With no recents in this launcher (no task is ever reloaded) the processor then goes home
     * whatever it was handed, so its log is where the consumer's decision shows.
     */
    private static GestureEndTarget lastEndTarget() {
        String prefix = "onGestureEnd: endTarget=";
        GestureEndTarget target = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LauncherGestureProcessor")) {
            int at = item.msg.indexOf(prefix);
            if (at >= 0) {
                target = GestureEndTarget.valueOf(item.msg.substring(at + prefix.length()).trim());
            }
        }
        return target;
    }

    @Test
    public void theEndTargetFollowsTheFlingAndHowFarTheFingerWent() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        View root = launcher.getDragLayer();
        float w = root.getWidth();
        float h = root.getHeight();
        LauncherInputConsumer consumer = new LauncherInputConsumer(launcher, false, false, true, null);
        // The finger rests 300 ms before it lifts: no fling is left.
        float[][] rest = steps(3, 0, 0, 100);

        // A fast fling up goes to recents, a fast fling back down goes home (the fling down
        // lasts over 200 ms, the velocity tracker's window, and ends above the app area).
        swipe(consumer, w / 2, h - 5, steps(5, 0, -h * 0.08f, 16));
        assertEquals(GestureEndTarget.RECENTS, lastEndTarget());
        swipe(consumer, w / 2, h - 5,
                concat(steps(5, 0, -h * 0.08f, 16), steps(13, 0, h * 0.025f, 16)));
        assertEquals(GestureEndTarget.HOME, lastEndTarget());

        // Without a fling: past the app area (36dp up) it is recents.
        swipe(consumer, w / 2, h - 5, concat(steps(5, 0, -h * 0.08f, 16), rest));
        assertEquals(GestureEndTarget.RECENTS, lastEndTarget());
        // Within the app area it is home, unless the finger went more than a third of the
        // width sideways: then the previous app comes back.
        swipe(consumer, w / 2, h - 5, concat(steps(2, w * 0.05f, -5, 16), rest));
        assertEquals(GestureEndTarget.HOME, lastEndTarget());
        swipe(consumer, w * 0.2f, h - 5, concat(steps(4, w * 0.1f, -5, 16), rest));
        assertEquals(GestureEndTarget.PREV_APP, lastEndTarget());
    }
}
