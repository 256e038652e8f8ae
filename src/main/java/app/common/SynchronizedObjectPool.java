/*
 * Makes the inherited release and acquire mutually exclusive by running each under one shared lock
 * object; isInPool, called directly, does not take that lock.
 */
package app.common;

public class SynchronizedObjectPool<T> extends SimpleObjectPool<T> {

    public final Object lock = new Object();

    public SynchronizedObjectPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public boolean release(T instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}
