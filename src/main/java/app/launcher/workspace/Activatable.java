package app.launcher.workspace;

/**
 * Has a single abstract method, so it can be implemented with a lambda. A view that implements it
 * gets it from View.setActivated.
 */
public interface Activatable {
    void setActivated(boolean active);
}
