package json;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A registry of shared objects by key. */
public class DataManager {
    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    /** The entry under key when it is a serviceType, else null. */
    public <T> T get(String key, Class<T> serviceType) {
        Object entry = entries.get(key);
        return serviceType.isInstance(entry) ? serviceType.cast(entry) : null;
    }
}
