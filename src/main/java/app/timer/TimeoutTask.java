/*
 * Task type, generic over input and output, that exposes only onTimeout.
 */
package app.timer;

public final class TimeoutTask<I, O> {
    public final TaskCallback onTimeout() {
        return null;
    }
}
