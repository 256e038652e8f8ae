package com.android.quickstep.recents.model;

import android.util.LruCache;

import com.android.systemui.shared.recents.model.Task;

import java.util.Objects;

/**
 * A cache of values by task, holding at most cacheSize tasks (the least recently used go first).
 * An entry is dropped when its task id comes back for another task (another app's intent).
 */
public class TaskKeyCache<V> {
    private static final class Entry<V> {
        final Task.TaskKey key;
        final V value;

        Entry(Task.TaskKey key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    private final String mName;
    private final LruCache<Integer, Entry<V>> mMap;

    public TaskKeyCache(String name, int cacheSize) {
        mName = name;
        mMap = new LruCache<>(Math.max(1, cacheSize));
    }

    /** The value of the task, or null; an entry left by another task with this id is dropped. */
    public synchronized V getAndInvalidateIfModified(Task.TaskKey key) {
        Entry<V> entry = mMap.get(key.id);
        if (entry == null) {
            return null;
        }
        if (entry.key.userId != key.userId
                || !Objects.equals(entry.key.getComponent(), key.getComponent())) {
            mMap.remove(key.id);
            return null;
        }
        return entry.value;
    }

    public synchronized void put(Task.TaskKey key, V value) {
        if (key == null || value == null) {
            return;
        }
        mMap.put(key.id, new Entry<>(key, value));
    }

    /** Replaces the value of the task only when the task is cached already. */
    public synchronized void updateIfAlreadyInCache(int taskId, V value) {
        Entry<V> entry = mMap.get(taskId);
        if (entry != null && value != null) {
            mMap.put(taskId, new Entry<>(entry.key, value));
        }
    }

    public synchronized void remove(Task.TaskKey key) {
        mMap.remove(key.id);
    }

    public synchronized void evictAll() {
        mMap.evictAll();
    }

    @Override
    public String toString() {
        return mName + " " + mMap;
    }
}
