package app.launcher.workspace;

/**
 * The view a presenter draws into; it redraws when the presenter's state changes.
 */
public interface PresenterListener {
    void invalidate();
}
