package launcher.collection;

import android.util.LongSparseArray;

/**
 * The model's items keyed by item id, in key order. Like ItemList, changes made with an owner key
 * apply only when the key is the one registered with initOwner.
 */
public class ItemList2<T> {
    private final LongSparseArray<T> items = new LongSparseArray<>();
    private long owner;

    /** Registers newOwner when the current owner is expected; false otherwise. */
    public boolean initOwner(long newOwner, long expected) {
        if (owner != expected) {
            return false;
        }
        owner = newOwner;
        return true;
    }

    public boolean put(long id, T item, long owner) {
        if (owner != this.owner) {
            return false;
        }
        items.put(id, item);
        return true;
    }

    public boolean remove(T item, long owner) {
        int index = items.indexOfValue(item);
        if (owner != this.owner || index < 0) {
            return false;
        }
        items.removeAt(index);
        return true;
    }

    public boolean clear(long owner) {
        if (owner != this.owner) {
            return false;
        }
        items.clear();
        return true;
    }

    public boolean containsKey(long id) {
        return items.indexOfKey(id) >= 0;
    }

    public int size() {
        return items.size();
    }

    /** The item at position index, in key order. */
    public T get(int index) {
        return items.valueAt(index);
    }
}
