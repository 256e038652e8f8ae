package app.scroll;

/**
 * Tests an event, such as a {@link android.view.MotionEvent}.
 *
 * @param <T> the event type
 */
@FunctionalInterface
public interface EventPredicate<T> {
    /**
     * Tests the given event.
     *
     * @param t the event to be tested
     * @return the result of the test
     */
    boolean test(T t);
}
