package com.vivo.privacylauncher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import gesture.SwipeTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The swipe rule the launcher's root view rests on: which moves its SwipeTracker takes. */
@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class VirtualSystemDragLayerTouchTest {
    private static final float X = 300f;
    private static final float Y = 1200f;

    private static MotionEvent event(int action, float x, float y) {
        return MotionEvent.obtain(0, 16, action, x, y, 0);
    }

    private static SwipeTracker trackerOf(VirtualSystemDragLayer dragLayer) {
        SwipeTracker tracker = dragLayer.getGestureDetector();
        assertNotNull("the launcher gives its drag layer a swipe tracker", tracker);
        return tracker;
    }

    @Test
    public void aVerticalSwipeIsTrackedInterceptedAndTriggeredOnce() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
        SwipeTracker tracker = trackerOf(dragLayer);
        List<Float> swipes = new ArrayList<>();
        tracker.addListener(state -> swipes.add(state.ySpan));
        float start = tracker.swipeThreshold + 2;

        tracker.onTouchEvent(event(MotionEvent.ACTION_DOWN, X, Y));
        tracker.onTouchEvent(event(MotionEvent.ACTION_MOVE, X, Y - tracker.swipeThreshold / 2));
        assertFalse(tracker.isDragging());

        MotionEvent move = event(MotionEvent.ACTION_MOVE, X + 5, Y - start);
        tracker.onTouchEvent(move);
        assertTrue(tracker.isDragging());
        assertTrue("the drag layer takes a tracked swipe from its children", dragLayer.onInterceptTouchEvent(move));
        assertFalse("24 dp starts tracking, 30 dp triggers", tracker.isTriggered());

        tracker.onTouchEvent(event(MotionEvent.ACTION_MOVE, X, Y - tracker.minSwipeDistance - 1));
        tracker.onTouchEvent(event(MotionEvent.ACTION_MOVE, X, Y - 3 * tracker.minSwipeDistance));
        assertTrue(tracker.isTriggered());
        assertEquals(1, swipes.size());
        assertEquals(-tracker.minSwipeDistance - 1, swipes.get(0), 0.01f);

        tracker.onTouchEvent(event(MotionEvent.ACTION_UP, X, Y - 3 * tracker.minSwipeDistance));
        assertFalse(tracker.isDragging());
    }

    @Test
    public void sidewaysMovesAndChildrenThatDisallowInterceptStartNoSwipe() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
        SwipeTracker tracker = trackerOf(dragLayer);
        float far = 3 * tracker.minSwipeDistance;

        tracker.onTouchEvent(event(MotionEvent.ACTION_DOWN, X, Y));
        tracker.onTouchEvent(event(MotionEvent.ACTION_MOVE, X + tracker.swipeThreshold + 2, Y));
        tracker.onTouchEvent(event(MotionEvent.ACTION_MOVE, X, Y - far));
        assertFalse("a gesture that went sideways first stays a page scroll", tracker.isDragging());
        assertFalse(tracker.isTriggered());
        tracker.onTouchEvent(event(MotionEvent.ACTION_UP, X, Y - far));

        tracker.onTouchEvent(event(MotionEvent.ACTION_DOWN, X, Y));
        dragLayer.requestDisallowInterceptTouchEvent(true);
        tracker.onTouchEvent(event(MotionEvent.ACTION_MOVE, X, Y - far));
        assertFalse("a child that keeps the touch keeps it from the tracker", tracker.isDragging());
        assertFalse(tracker.isTriggered());
    }
}
