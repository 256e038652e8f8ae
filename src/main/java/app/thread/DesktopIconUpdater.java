package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.anim2.FancyDrawableManager;
import app.log2.AppLogger;
import com.vivo.privacylauncher.LauncherApplication;

/**
 * <DESC>
 *     the work thread that handles desktop icon update requests.
 *
 */
public class DesktopIconUpdater {
    // internal log tag
    private static final String logTag = "UpdateDesktopIconThread";
    // update desktop icon handler and thread
    public static Handler updateHandler;

    public static HandlerThread updateThread;

    /**
     * Counts created threads so each new one gets a fresh name suffix, e.g.
     * UpdateDesktopIconThread0, then UpdateDesktopIconThread1 after a reset.
     */
    public static int threadCount = 0;

    /**
     * Get the update desktop Handler to post Runnable:
     * work thread init(nonnull)
     * @return the handler of the update desktop icon thread
     */
    public static Handler getHandler() {
        if (AppLogger.vlogEnabled) {
            AppLogger.debug(logTag, logTag + "-->getHandler-->");
        }
        // work thread init(nonnull)
        if (updateThread == null) {
            // A thread is created on first use and again after each reset.
            String handlerName = logTag + threadCount;
            updateThread = new HandlerThread(handlerName);
            AppLogger.debug(logTag, "create " + logTag + " = " + handlerName);

            // start the work thread
            updateThread.setPriority(Thread.MAX_PRIORITY);
            updateThread.start();
            threadCount++;
            // A new thread must not meet a leftover handler, which would still be bound to the old
            // looper.
            AppLogger.assertOrKill(updateHandler == null);
        }
        if (updateHandler == null) {
            // assign work thread handler
            updateHandler = new Handler(updateThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // While no application instance exists, messages are only logged and dropped.
                    if (LauncherApplication.getInstance() != null) {
                        // what selects the update path. arg1 == 1 and arg2 == 2 are the two flags,
                        // so a message with arg2 = 1 passes false.
                        if (msg.what == FancyDrawableManager.TYPE_SHAPE) {
                            FancyDrawableManager.getInstance().updateOtherDesktopIcon(LauncherApplication.getInstance(),
                                    msg.what, msg.arg1 == 1, msg.arg2 == 2);
                        } else {
                            FancyDrawableManager.getInstance().updateDesktopIconInternal(LauncherApplication.getInstance(),
                                    msg.what, msg.arg1 == 1, msg.arg2 == 2);
                        }

                    } else {
                        AppLogger.debug(logTag, "updateDesktopIconInternal failed:LauncherApplication.getApplication()==null");
                    }
                }
            };
            AppLogger.debug(logTag, logTag + "-->getHandler-->sHandler = " + updateHandler.hashCode());
        }
        return updateHandler;
    }

    /**
     * <DESC>
     *     quit the work thread and drop its handler
     * <DESC>
     */
    public static void reset() {
        // Does nothing unless both the handler and the thread exist.
        if (updateHandler != null && updateThread != null) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(logTag, logTag + "-->reset-->sHandler = " + updateHandler.hashCode());
            }
            // quit discards messages still queued, so pending icon updates are lost. Clearing both
            // fields lets the next getHandler start a new thread.
            updateThread.quit();
            updateHandler.removeCallbacksAndMessages(null);
            updateThread = null;
            updateHandler = null;
        }
    }
}
