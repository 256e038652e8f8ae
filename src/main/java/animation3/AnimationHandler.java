/*
 * Drives per-frame animation callbacks on a single thread. Each thread gets its own handler from
 * getInstance, and callbacks are registered with an optional start delay. While any callback is
 * registered, the handler asks a frame scheduler, by default the Choreographer, for the next
 * frame. On each frame, FrameCallbackRunner records the time, calls every due callback through
 * doAnimationFrame2, and schedules another frame if the list is not empty. Removal only nulls a
 * slot and sets a flag, so the list is compacted after the callback loop rather than during it.
 */
package animation3;

import android.os.SystemClock;
import android.view.Choreographer;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

public class AnimationHandler {

    /**
     * Holds one handler per thread; getInstance creates it lazily the first time that thread asks.
     */
    public static final ThreadLocal<AnimationHandler> threadLocalInstance = new ThreadLocal<>();

    /**
     * Absolute start times in uptime millis for callbacks added with a positive delay; an entry is
     * dropped once its callback becomes due or is removed.
     */
    public final SimpleArrayMap<AnimationFrameCallback, Long> animationStartTimes =
            new SimpleArrayMap<>();
    // Registered callbacks; removed ones are set to null until the list is cleaned up
    public final ArrayList<AnimationFrameCallback> animationCallbacks = new ArrayList<>();


    // Frame-related info
    public FrameScheduler frameScheduler;
    // Animation time keeping
    public long lastFrameTime = 0;
    /**
     * Set when a callback slot was nulled, telling cleanUpCallbackList that compaction is needed.
     */
    public boolean hasPendingRemoval = false;

    public final FrameCallbackRunner frameCallbackRunner = new FrameCallbackRunner();

    public static AnimationHandler getInstance() {
        if (threadLocalInstance.get() == null) {
            threadLocalInstance.set(new AnimationHandler());
        }
        return threadLocalInstance.get();
    }

    /**
     * Abstraction over how the next frame is requested; a subclass calls the runner passed in here
     * when the frame arrives.
     */
    public abstract static class FrameScheduler {
        public final FrameCallbackRunner callbackRunner;

        public FrameScheduler(FrameCallbackRunner callbackRunner) {
            this.callbackRunner = callbackRunner;
        }

        public abstract void scheduleFrame();
    }

    // Scheduler that posts frames through the Choreographer.
    public static class ChoreographerFrameScheduler extends FrameScheduler {
        public final Choreographer choreographer = Choreographer.getInstance();
        /**
         * Posted once per scheduleFrame call; a Choreographer frame callback fires only once, so
         * runFrame re-posts it while callbacks remain.
         */
        public final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {

            @Override
            public void doFrame(long frameTimeNanos) {
                callbackRunner.runFrame();
            }
        };

        public ChoreographerFrameScheduler(FrameCallbackRunner callbackRunner) {
            super(callbackRunner);
        }

        @Override
        public void scheduleFrame() {
            choreographer.postFrameCallback(frameCallback);
        }
    }

    public class FrameCallbackRunner {
        public void runFrame() {
            // The frame start time is recorded before the callbacks run and passed to them as the
            // frame time.
            lastFrameTime = SystemClock.uptimeMillis();
            doAnimationFrame2(lastFrameTime);
            // Cleanup already ran inside doAnimationFrame2, so size counts only live callbacks; an
            // empty list stops the frame loop until a callback is added again.
            if (animationCallbacks.size() > 0) {
                getScheduler().scheduleFrame();
            }
        }
    }

    public interface AnimationFrameCallback {
        /**
         * Run animation based on the frame time.
         * @param frameTime The frame start time, in the {@link SystemClock#uptimeMillis()} time base.
         */
        boolean doAnimationFrame(long frameTime);
    }

    /**
     *
     * @param delay <=0时callback会立即回调，delay>0时，第一次回调会有delay时延。
     */
    public void addAnimationFrameCallback(final AnimationFrameCallback callback, long delay) {
        // Only the first registration into an empty list starts the frame loop; later ones use the
        // frames already being scheduled.
        if (animationCallbacks.size() == 0) {
            getScheduler().scheduleFrame();
        }
        // Re-adding a callback that is already present keeps a single list entry but still
        // refreshes its start time when delay > 0.
        if (!animationCallbacks.contains(callback)) {
            animationCallbacks.add(callback);
        }

        if (delay > 0) {
            // Example: delay 100 at uptime 5000 stores 5100, and isCallbackDue skips the callback
            // until a check sees an uptime above 5100.
            animationStartTimes.put(callback, SystemClock.uptimeMillis() + delay);
        }
    }


    public final void cleanUpCallbackList() {
        if (hasPendingRemoval) {
            // Iterates backward so removing index i does not shift the indices still to be
            // checked.
            for (int i = animationCallbacks.size() - 1; i >= 0; i--) {
                if (animationCallbacks.get(i) == null) {
                    animationCallbacks.remove(i);
                }
            }
            hasPendingRemoval = false;
        }
    }

    public void doAnimationFrame2(long frameTime) {
        // Due checks use the time at this point, while callbacks receive the frame time recorded
        // by runFrame.
        long currentTime = SystemClock.uptimeMillis();
        // Reads size() on each pass, so callbacks appended during the loop run in this same frame;
        // removed ones show as null and are skipped.
        for (int i = 0; i < animationCallbacks.size(); i++) {
            AnimationFrameCallback callback = animationCallbacks.get(i);
            if (callback == null) {
                continue;
            }
            if (isCallbackDue(callback, currentTime)) {
                callback.doAnimationFrame(frameTime);
            }
        }
        cleanUpCallbackList();
    }

    public FrameScheduler getScheduler() {
        if (frameScheduler == null) {
            frameScheduler = new ChoreographerFrameScheduler(frameCallbackRunner);
        }
        return frameScheduler;
    }

    /**
     * A callback with no stored start time is due at once; one with a start time is due only when
     * that time is strictly earlier than currentTime, and its entry is then removed so later
     * frames need no lookup.
     */
    public final boolean isCallbackDue(AnimationFrameCallback callback, long currentTime) {
        Long startTime = animationStartTimes.get(callback);
        if (startTime == null) {
            return true;
        }
        if (startTime < currentTime) {
            animationStartTimes.remove(callback);
            return true;
        }
        return false;
    }


    /**
     * Nulls the slot instead of removing it so an iteration in progress in doAnimationFrame2 keeps
     * valid indices; the list is compacted at the end of the frame.
     */
    public void removeAnimationFrameCallback(AnimationFrameCallback callback) {
        animationStartTimes.remove(callback);
        int id = animationCallbacks.indexOf(callback);
        if (id >= 0) {
            animationCallbacks.set(id, null);
            hasPendingRemoval = true;
        }
    }

}
