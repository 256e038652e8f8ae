package app.launcher.workspace;

/**
 * Has a single abstract method, so it can be implemented with a lambda.
 */
public interface Activatable {
    void onActiveChanged(boolean active);
}
