/*
 * Null-tolerant helpers that answer with an empty, default or null result instead of throwing when
 * a collection, array or map is missing.
 */
package com.torviria.core.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {
    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        return collection == null || collection.size() <= 0;
    }

    public static int getIntOrDefault(int[] array, int which, int defaultValue) {
        // An index outside 0..length-1 also falls back: {4, 7} with which 2 returns defaultValue.
        return (array == null || which < 0 || which >= array.length) ? defaultValue : array[which];
    }

    public static <K, V> V getValueOrNull(Map<K, V> map, K key) {
        // A null result can mean a null map, a missing key or a stored null value.
        return map == null ? null : map.get(key);
    }

    public static <T> int sizeOf(T[] array) {
        if (array == null) {
            return 0;
        }
        return array.length;
    }

    public static <T> void addAllIfNonNull(Collection<T> dest, Collection<T> toUnload) {
        if (dest != null && toUnload != null) {
            dest.addAll(toUnload);
        }
    }
}
