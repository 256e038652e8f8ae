package launcher.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The model's item list. Changes made with an owner key (add, remove, clear) apply only when the
 * key is the one registered with initOwner, so one model's lists are never changed by another.
 * Iteration walks a snapshot: callers may remove entries while they iterate.
 */
public class ItemList<T> extends ArrayList<T> {
    private long owner;

    public ItemList() {
    }

    public ItemList(Collection<? extends T> items) {
        super(items);
    }

    /** Registers newOwner when the current owner is expected; false otherwise. */
    public boolean initOwner(long newOwner, long expected) {
        if (owner != expected) {
            return false;
        }
        owner = newOwner;
        return true;
    }

    public boolean add(T item, long owner) {
        return owner == this.owner && add(item);
    }

    public boolean remove(T item, long owner) {
        return owner == this.owner && remove(item);
    }

    public boolean clear(long owner) {
        if (owner != this.owner) {
            return false;
        }
        clear();
        return true;
    }

    /** The item at index, or null when index is out of range. */
    public T getOrNull(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }

    @Override
    public Iterator<T> iterator() {
        final Object[] snapshot = toArray();
        return new Iterator<T>() {
            int next;

            @Override
            public boolean hasNext() {
                return next < snapshot.length;
            }

            @SuppressWarnings("unchecked")
            @Override
            public T next() {
                if (next >= snapshot.length) {
                    throw new NoSuchElementException();
                }
                return (T) snapshot[next++];
            }

            @Override
            public void remove() {
                if (next == 0) {
                    throw new IllegalStateException();
                }
                ItemList.this.remove(snapshot[next - 1]);
            }
        };
    }
}
