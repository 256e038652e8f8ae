/*
 * Fixed-capacity stack of reusable instances: release pushes onto the end of the array and acquire
 * pops the most recently released one, with size counting the slots filled from index 0. No method
 * here takes a lock.
 */
package app.common;

public class SimpleObjectPool<T> implements ObjectPool<T> {
    public final Object[] pool;
    public int size;

    public SimpleObjectPool(int maxSize) {

        if (maxSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxSize];
    }

    @Override
    public boolean release(T instance) {
        // Instances are compared by identity (==) in a linear scan over the filled slots.
        if (isInPool(instance)) {
            throw new IllegalStateException("Already in the pool!");
        }

        // A full pool stores nothing and reports false: with maxSize 2 and two instances pooled, a
        // third release returns false.
        if (size < pool.length) {
            pool[size] = instance;
            size++;
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T acquire() {

        if (size > 0) {
            final int lastPooledIndex = size - 1;
            T instance = (T) pool[lastPooledIndex];
            // Nulling the slot stops the pool from holding a reference it has already handed out.
            pool[lastPooledIndex] = null;
            size--;
            return instance;
        }
        return null;
    }

    /**
     * Checks whether the instance is already pooled.
     *
     * @param instance object
     * @return true if exist
     */
    public final boolean isInPool(T instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                return true;
            }
        }
        return false;
    }
}
