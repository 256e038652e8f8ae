/*
 * Keeps a shared list of frame listeners and drives them from Android's Choreographer. Adding a
 * listener starts the driver, which posts a one-shot frame callback. On each frame, onFrame sends
 * the current uptime in milliseconds to every listener of the global instance, then reposts itself
 * while any listener remains or stops otherwise. Removing the last listener also stops the driver.
 * One lazily created static driver serves every manager, and onFrame always dispatches to
 * getInstance(), never to localInstance.
 */
package app.animation2;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;
import android.view.Choreographer;

import app.animation4.VAnimationLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class ChoreographerManager {

    public static final ThreadLocal<ChoreographerManager>
            localInstance = new ThreadLocal<>();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built manager to
     * other threads.
     */
    public static volatile ChoreographerManager instance;

    public final CopyOnWriteArrayList<FrameListener> callbacks =
            new CopyOnWriteArrayList<>();
    /**
     * Created without locking on first use, and bound to the Choreographer of whichever thread
     * first calls getDriver, which must have a Looper.
     */
    public static FrameDriver driver;

    public static FrameDriver getDriver() {
        if (driver == null) {
            driver = ChoreographerDriver.create();

        }
        return driver;
    }

    public static ChoreographerManager getInstance() {
        if (instance == null) {
            synchronized (ChoreographerManager.class) {
                if (instance == null) {
                    instance = new ChoreographerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the listener was newly added; a duplicate returns false but still
     * restarts a stopped driver.
     */
    public boolean addFrameCallback(FrameListener frameListener) {
        boolean flag = !callbacks.contains(frameListener)
                ? callbacks.add(frameListener)
                : false;
        if (!getDriver().started) {
            VAnimationLog.logDebug("ChoreographerManager", "addFrameCallback");
            getDriver().start();
        }
        return flag;
    }

    public void dispatchFrame(long dispatchTimeMs) {
        // The size is re-read on every pass, and the copy-on-write list lets listeners be added or
        // removed from other threads while frames are dispatched.
        for (int i = 0; i < callbacks.size(); i++) {
            FrameListener frameListener = callbacks.get(i);
            if (frameListener != null) {
                frameListener.doAnimationFrame(dispatchTimeMs);
            }
        }
    }

    /**
     * The driver stops whenever the list is empty, even if the listener was never registered.
     */
    public boolean removeFrameCallback(FrameListener frameListener) {
        boolean flag = callbacks.remove(frameListener);
        if (callbacks.size() <= 0) {
            getDriver().stop();
        }
        return flag;
    }


    public interface FrameListener {
        void doAnimationFrame(long dispatchTimeMs);
    }

    public abstract static class FrameDriver {

        public boolean started;

        public FrameDriver() {
            started = false;
        }

        /**
         * Start the driver
         */
        public abstract void start();

        /**
         * Stop the driver
         */
        public abstract void stop();
    }

    public static class ChoreographerDriver extends FrameDriver {

        public final Choreographer choreographer;
        public final Choreographer.FrameCallback frameCallback;

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public ChoreographerDriver(Choreographer choreographer) {
            this.choreographer = choreographer;
            // The lambda forwards to the static onFrame, so frames always reach the global manager
            // rather than a particular instance.
            this.frameCallback = frameTimeNanos -> onFrame(frameTimeNanos);
        }

        public static FrameDriver create() {
            return new ChoreographerDriver(Choreographer.getInstance());
        }

        /**
         * frame callback; keeps posting while listeners remain
         */
        public static void onFrame(long frameTimeNanos) {
            // Listeners get uptime milliseconds, not the Choreographer's nanosecond frame
            // timestamp.
            long dispatchTimeMs = SystemClock.uptimeMillis();
            ChoreographerManager.getInstance().dispatchFrame(dispatchTimeMs);
            // Choreographer callbacks fire once, so calling start here posts the next frame; an
            // empty list ends the loop.
            if (ChoreographerManager.getInstance().callbacks.size() > 0) {
                ChoreographerManager.getDriver().start();
            } else {
                ChoreographerManager.getDriver().stop();
            }
        }

        @Override
        public void start() {
            started = true;
            choreographer.postFrameCallback(frameCallback);
        }

        @Override
        public void stop() {
            started = false;
            choreographer.removeFrameCallback(frameCallback);
        }
    }
}
