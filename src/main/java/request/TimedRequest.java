package request;

/**
 * A request that may carry a timeout timer; TimerTaskManager cancels the timer by its id.
 */
public interface TimedRequest {
    boolean isTimerEnabled();

    Timer getTimer();

    interface Timer {
        int getId();
    }
}
