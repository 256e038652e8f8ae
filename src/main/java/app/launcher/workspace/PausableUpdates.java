/*
 * Declares a pair of calls that pause and resume updates.
 */
package app.launcher.workspace;

public interface PausableUpdates {
    void pauseUpdates();

    void resumeUpdates();
}
