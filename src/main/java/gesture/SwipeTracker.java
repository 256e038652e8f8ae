/*
 * Watches a stream of touch events for a mainly vertical swipe. Once one is detected, it calls
 * onSwipe on every registered BitmapLoader with the shared GestureState. onTouchEvent drives the
 * state: down records the start, moves update the spans and may start dragging and then trigger
 * the swipe, and up or cancel stop tracking. detectedSwipe survives later gestures, so listeners
 * are told only once until setDetectedSwipe(false) clears it.
 */
package gesture;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.ArrayList;

import app.log2.AppLogger;

public class SwipeTracker {
    public static final boolean debugEnabled = AppLogger.vlogEnabled;
    public final Rect startRect = new Rect();
    public final int[] startLocation = new int[2];
    public final Rect currentRect = new Rect();
    public final int[] currentLocation = new int[2];
    public ArrayList<BitmapLoader> trackedPoints = new ArrayList<>();
    public GestureState pointInfo = new GestureState();
    public boolean dragging = false;
    public boolean flinging = false;
    public boolean detectedSwipe = false;
    public final float friction = 0.57f;
    public int maxFlingVelocity;
    public int minSwipeDistance;
    public float swipeThreshold;
    public float velocityScale = 0.0f ;

    public boolean ignoreTouch = false;
    public boolean suppressed = false;


    public SwipeTracker(){
        // The constructor reads the launcher's resources, so the application and the launcher must
        // already exist. minSwipeDistance is 30 dp in pixels: density 2.75 gives 82.5, which is
        // truncated to 82.
        this.maxFlingVelocity = ViewConfiguration.get(LauncherApplication.getInstance()).getScaledMaximumFlingVelocity();
        this.minSwipeDistance = (int) (VirtualSystemLauncher.getLauncher().getResources().getDisplayMetrics().density * 30.0f);
        swipeThreshold = VirtualSystemLauncher.getLauncher().getResources().getDimension(R.dimen.swipe_detect_max_length);
    }

    public void addListener (BitmapLoader loader){
        // Listeners are kept in the order they are added, with no duplicate check, so a listener
        // added twice is told twice.
        this.trackedPoints.add(loader);
    }

    public void reset(){
        // Clears only dragging and flinging. detectedSwipe is left for the caller to clear, and
        // ignoreTouch is cleared on ACTION_DOWN.
        this.dragging = false;
        this.flinging = false;
    }

    public void setDetectedSwipe (boolean detected) {
        detectedSwipe = detected;
    }

    public boolean isTriggered() {
        return detectedSwipe;
    }

    /** While set, no new swipe starts; a swipe already tracked goes on. */
    public void setDisallowIntercept(boolean disallow) {
        suppressed = disallow;
    }

    /**
     * Follows one gesture. Once the finger is swipeThreshold away from its down point, a mainly
     * vertical move starts tracking (isDragging) unless interception is disallowed; any other move
     * or a second finger is ignored until the next down. While tracking, a vertical span of
     * minSwipeDistance triggers the swipe once and tells the listeners. Always returns false, so
     * the event is never consumed here.
     */
    public boolean onTouchEvent(MotionEvent ev){
        GestureState state = pointInfo;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                ignoreTouch = false;
                // Start and current points coincide, so the spans begin at 0 for this gesture.
                state.startPoint.x = state.curPoint.x = ev.getX();
                state.startPoint.y = state.curPoint.y = ev.getY();
                state.xSpan = state.ySpan = 0f;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger that lands before dragging starts blocks the rest of this
                // gesture. Once dragging has started, a second finger is ignored and tracking goes
                // on.
                ignoreTouch |= !dragging;
                break;
            case MotionEvent.ACTION_MOVE:
                state.curPoint.x = ev.getX();
                state.curPoint.y = ev.getY();
                state.xSpan = state.curPoint.x - state.startPoint.x;
                state.ySpan = state.curPoint.y - state.startPoint.y;
                // Example with swipeThreshold 24: a move to xSpan 10, ySpan 25 gives a distance of
                // about 26.9, which is above 24. Since 25 exceeds 10, dragging starts and the
                // detected point and spans are recorded. A move to xSpan 25, ySpan 10 would
                // instead ignore the rest of the gesture.
                if (!dragging && !ignoreTouch && !suppressed
                        && Math.hypot(state.xSpan, state.ySpan) > swipeThreshold) {
                    if (Math.abs(state.ySpan) > Math.abs(state.xSpan)) {
                        dragging = true;
                        state.detectedPoint.x = state.curPoint.x;
                        state.detectedPoint.y = state.curPoint.y;
                        state.xDetectedSpan = state.xSpan;
                        state.yDetectedSpan = state.ySpan;
                    } else {
                        ignoreTouch = true;
                    }
                }
                // This check runs in the same event that starts dragging, so one large move can
                // both start and trigger the swipe. The absolute ySpan treats upward and downward
                // swipes alike: with minSwipeDistance 82, a ySpan of -90 triggers.
                if (dragging && !detectedSwipe && Math.abs(state.ySpan) >= minSwipeDistance) {
                    detectedSwipe = true;
                    for (BitmapLoader listener : trackedPoints) {
                        listener.onSwipe(state);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            default:
                break;
        }
        return false;
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public boolean isFlinging() {
        return this.flinging;
    }

    public void setFlinging (boolean isFlinging) {
        this.flinging = isFlinging;
    }
}
