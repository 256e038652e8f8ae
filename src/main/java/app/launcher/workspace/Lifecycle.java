package app.launcher.workspace;

/**
 * A view's presenter: it hears the view's clicks, goes back to its first state on reset, and lets
 * go of what it holds on release.
 */
public interface Lifecycle {
    void onViewClicked();

    void reset();

    void release();
}
