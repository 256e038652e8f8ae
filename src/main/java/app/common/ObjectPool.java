package app.common;

/** A pool of reusable instances. */
public interface ObjectPool<T> {
    /** A pooled instance, or null when the pool is empty. */
    T acquire();

    /** Returns whether the pool took the instance. */
    boolean release(T instance);
}
