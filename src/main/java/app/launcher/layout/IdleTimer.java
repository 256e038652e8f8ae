package app.launcher.layout;

import android.os.Handler;

public class IdleTimer implements Runnable {
    public Handler handler = new Handler();
    public boolean active;
    public boolean scheduled;
    public long endTime;
    public TimeoutListener listener;
    public interface TimeoutListener {
        void onTimeout(IdleTimer timer);
    }
    public boolean isActive(){
        return active;
    }

    public void reset() {
        this.active = false;
        this.endTime = 0;
    }

    public Handler getHandler() {
        return handler;
    }

    public void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        scheduled = false;
    }

    /**
     * Only one callback is ever posted. A later call that moves endTime later leaves it, and run()
     * reposts for the rest. Example: postAfter(500), then postAfter(500) 200 ms later: the callback
     * fires at 500, sees 200 ms left, and reposts. A call that moves endTime earlier replaces it.
     */
    public void postAfter(long delay) {
        final long now = System.currentTimeMillis();
        final long oldEndTime = endTime;
        endTime = now + delay;
        active = true;
        if (scheduled && oldEndTime > endTime) {
            handler.removeCallbacks(this);
            scheduled = false;
        }
        if (!scheduled) {
            handler.postDelayed(this, endTime - now);
            scheduled = true;
        }
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        scheduled = false;
        // After reset(), endTime is 0, so a pending callback ends without calling the listener.
        if (endTime != 0L) {
            final long now = System.currentTimeMillis();
            if (endTime > now) {
                handler.postDelayed(this, Math.max(0, endTime - now));
                scheduled = true;
            } else {
                active = false;
                if (listener != null) {
                    listener.onTimeout(this);
                }
            }
        }
    }
}
