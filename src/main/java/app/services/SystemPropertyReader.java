/*
 * Typed lookup of system properties, where the runtime type of the default value picks which
 * SystemProperties getter is called reflectively.
 */
package app.services;

import app.launcher.util.Utilities2;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    // Reads android.os.SystemProperties via reflection; returns defaultValue on a blank name or any failure.
    public static <E> E getProperty(String name, E defaultValue) {
        if(Utilities2.isBlank(name)) return defaultValue;
        Method getter = null;

        E result = defaultValue;

        try {
            Class utilClass = Class.forName("android.os.SystemProperties");
            // Boolean, Integer, String or null defaults select getBoolean, getInt or get. Any
            // other type, such as a Long, leaves getter null, so the default comes back unchanged.
            if (defaultValue instanceof Boolean) {
                getter = utilClass.getMethod(
                        "getBoolean", String.class, boolean.class);
            } else if (defaultValue instanceof Integer) {
                getter = utilClass.getMethod(
                        "getInt", String.class, int.class);
            } else if (defaultValue instanceof String ||
                    defaultValue == null) {
                getter = utilClass.getMethod(
                        "get", String.class, String.class);
            }
            if (getter != null) {
                // The getters are static, so the receiver argument is ignored, and invoke unboxes
                // a Boolean or Integer default into the primitive parameter.
                result = (E) getter.invoke(utilClass, name, defaultValue);
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
