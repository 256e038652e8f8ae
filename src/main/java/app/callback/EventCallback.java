/*
 * Declares a callback that receives an event as a number and a name.
 */
package app.callback;

public interface EventCallback {
    void handleEvent(int number, String name);
}
