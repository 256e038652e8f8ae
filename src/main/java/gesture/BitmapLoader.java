package gesture;

/**
 * Listener of a {@link SwipeTracker}: told once per gesture when a vertical swipe is triggered.
 */
public interface BitmapLoader {
    void onSwipe(GestureState state);
}
