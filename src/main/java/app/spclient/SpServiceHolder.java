/*
 * Lazily creates one cleaner under the class lock by reflectively instantiating the process proxy
 * class. If construction throws, the error is printed, null is returned, and the next call tries
 * again.
 */
package app.spclient;

import app.process.SuperProcessProxy;

/**
 * singleton instance holder class
 */
public class SpServiceHolder {

    public static SpCleanerBase instance = null;

    public static SpCleanerBase getInstance() {
        synchronized (SpServiceHolder.class) {
            if (instance == null) {
                try {
                    instance = (SpCleanerBase) SuperProcessProxy.class.newInstance();
                } catch (IllegalAccessException | InstantiationException e) {
                    e.printStackTrace();
                }
            }
            return instance;
        }
    }
}
