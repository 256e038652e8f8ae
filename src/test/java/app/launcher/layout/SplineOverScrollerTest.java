package app.launcher.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplineOverScrollerTest {

    @Test
    public void springScrollMovesThroughTheSpringAndSettlesOnTheTarget() {
        // Frames come one per 16 ms of the clock, so the spring can be seen part of the way.
        ShadowChoreographer.setPaused(true);
        SplineOverScroller scroller = new SplineOverScroller(RuntimeEnvironment.getApplication());
        scroller.startSpringScrollDx(0, 1080, 300, 2000f);
        assertTrue(scroller.springAnimation.isRunning());

        // A few frames in, the spring has moved currX part of the way and the scroller still runs.
        for (int frame = 0; frame < 3; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        assertTrue(scroller.currX > 0 && scroller.currX < 1080);
        assertTrue(scroller.computeScrollOffset());

        // Once the spring ends, the end listener snaps to the target and finishes the scroller.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1080, scroller.currX);
        assertNull(scroller.springAnimation);
        assertFalse(scroller.computeScrollOffset());
    }

    @Test
    public void newSpringWhileAnOldOneRunsStartsFromItsStartAndRuns() {
        SplineOverScroller scroller = new SplineOverScroller(RuntimeEnvironment.getApplication());
        scroller.startSpringScrollDx(0, 1080, 300, 2000f);

        // The page turns again while the first spring still runs: cancelling that spring must not
        // finish the new scroll or put it at its target before it has moved.
        scroller.startSpringScrollDx(0, 2160, 300, 2000f);
        assertEquals(0, scroller.currX);
        assertTrue(scroller.springAnimation.isRunning());
        assertFalse(scroller.isFinished());
        assertTrue(scroller.computeScrollOffset());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2160, scroller.currX);
        assertFalse(scroller.computeScrollOffset());
    }

    @Test
    public void abortCancelsTheSpringAndSnapsToTheTarget() {
        SplineOverScroller scroller = new SplineOverScroller(RuntimeEnvironment.getApplication());
        scroller.startSpringScrollDx(1080, -1080, 300, -2000f);
        ShadowLooper.idleMainLooper(32, TimeUnit.MILLISECONDS);

        scroller.abortAnimation();
        assertEquals(0, scroller.currX);
        assertFalse(scroller.computeScrollOffset());
        // The cancelled spring writes no further positions.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, scroller.currX);
    }
}
