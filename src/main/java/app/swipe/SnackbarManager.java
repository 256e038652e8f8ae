/*
 * Tracks the current and next snackbar records and times out the current one on the main looper.
 * scheduleTimeout posts a message whose object is the record and whose what is 0, delayed by the
 * record's duration. When it arrives, handleTimeout dismisses the record with event 2 if it is
 * still current or next. pauseTimeout and resumeTimeout cancel and re-post that message for the
 * current record only. Pause, resume and timeout handling all run under lock.
 */
package app.swipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SnackbarManager {

  public static SnackbarManager instance;

  public final Object lock;
  public final Handler handler;

  public SnackbarRecord currentRecord;
  public SnackbarRecord nextRecord;

  public SnackbarManager() {
    lock = new Object();
    handler =
        new Handler(
            Looper.getMainLooper(),
            new Handler.Callback() {
              @Override
              public boolean handleMessage(Message message) {
                switch (message.what) {
                  case 0:
                    handleTimeout((SnackbarRecord) message.obj);
                    return true;
                }
                return false;
              }
            });
  }

  public static SnackbarManager getInstance() {
    if (instance == null) {
      instance = new SnackbarManager();
    }
    return instance;
  }

  public interface Callback {
    void onDismissed(int event);
  }

  public static class SnackbarRecord {
    public int duration;
    public boolean paused;
    /**
     * Held weakly, so once the callback is collected, matches returns false and dispatchDismiss
     * reports nothing was dispatched.
     */
    public WeakReference<Callback> callbackRef;

    public boolean matches(Callback callback) {
      return callback != null && this.callbackRef.get() == callback;
    }
  }


  /**
   * Removes every pending message whose object is this record before notifying, and returns false
   * without touching the queue if the callback is gone.
   */
  public final boolean dispatchDismiss(SnackbarRecord record, int event) {
    final Callback callback = record.callbackRef.get();
    if (callback != null) {
      // Make sure we remove any timeouts for the SnackbarRecord
      handler.removeCallbacksAndMessages(record);
      callback.onDismissed(event);
      return true;
    }
    return false;
  }


  public void handleTimeout(SnackbarRecord record) {
    synchronized (lock) {
      // A record that is neither current nor next is stale, so its timeout is ignored.
      if (currentRecord == record || nextRecord == record) {
        // 2: dismissed by timeout
        dispatchDismiss(record, 2);
      }
    }
  }


  /**
   * Returns whether the callback is the current snackbar.
   */
  public final boolean isCurrent(Callback callback) {
    return currentRecord != null && currentRecord.matches(callback);
  }


  public void pauseTimeout(Callback callback) {
    synchronized (lock) {
      if (isCurrent(callback) && !currentRecord.paused) {
        currentRecord.paused = true;
        // Cancelling drops the remaining time, so a later resume starts a full duration again.
        handler.removeCallbacksAndMessages(currentRecord);
      }
    }
  }


  public void resumeTimeout(Callback callback) {
    synchronized (lock) {
      if (isCurrent(callback) && currentRecord.paused) {
        currentRecord.paused = false;
        scheduleTimeout(currentRecord);
      }
    }
  }

  /**
   * -2 means no timeout at all. Otherwise -1 becomes 1500 ms, every other non-positive value
   * becomes 2750 ms, and a positive value such as 4000 is used as is.
   */
  public final void scheduleTimeout(SnackbarRecord record) {
    int duration = record.duration;
    if (duration == -2) {
      // 单独处理无限时长的情况
      return;
    }
    // Special-case the two predefined durations
    if (duration <= 0) {
      if (duration == -1) {
        duration = 1500;
      } else {
        duration = 2750;
      }
    }
    // Any earlier timeout for this record is removed first so that only one is ever pending.
    handler.removeCallbacksAndMessages(record);
    handler.sendMessageDelayed(Message.obtain(handler, 0, record), duration);
  }
}
