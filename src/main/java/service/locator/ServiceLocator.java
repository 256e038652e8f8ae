/*
 * Looks up services by key and type in one static, shared DataManager.
 */
package service.locator;

import json.DataManager;

public class ServiceLocator {
    public static final DataManager registry = new DataManager();

    public static <T> T lookup(String key, Class<T> serviceType) {
        return registry.get(key, serviceType);
    }
}
