/*
 * Generic interface with no methods; TimeoutTask.onTimeout declares it as its return type.
 */
package app.timer;

public interface TaskCallback<T> {
}
