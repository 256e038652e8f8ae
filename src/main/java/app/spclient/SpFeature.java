/*
 * Initialization step that returns a status code; subclasses set the volatile initialized flag so
 * other threads see it.
 */
package app.spclient;

import android.app.Application;

public abstract class SpFeature {
    public volatile boolean initialized = false;

    public abstract int init(boolean isSpsProcess, Application application);

    public abstract boolean isAsync();

    public boolean isInitialized() {
        return initialized;
    }
}
