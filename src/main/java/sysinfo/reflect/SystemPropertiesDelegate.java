/*
 * Reads system properties through the platform class android.os.SystemProperties, using
 * reflection. The shared instance resolves the class once and caches the two-string get method on
 * first use.
 */
package sysinfo.reflect;

import app.log.SuperProcessLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesDelegate {
    public static volatile SystemPropertiesDelegate instance;
    public Method getMethod;
    public Class<?> systemPropertiesClass;

    public SystemPropertiesDelegate() {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static SystemPropertiesDelegate getInstance() {
        if (instance == null) {
            synchronized (SystemPropertiesDelegate.class) {
                if (instance == null) {
                    instance = new SystemPropertiesDelegate();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the result of SystemProperties.get(name, def). If the class is unavailable, the
     * method cannot be found, or the invocation fails, it returns def itself.
     */
    public String getProperty(String name, String def) {
        try {
            if (systemPropertiesClass != null) {
                if (getMethod == null) {
                    getMethod = systemPropertiesClass.getMethod("get", new Class[]{String.class, String.class});
                    getMethod.setAccessible(true);
                }
                return (String) getMethod.invoke(null, new Object[]{name, def});
            }
            SuperProcessLog.logErrorWithTag("SystemPropertiesDelegate", "get but SystemProperties class is null");
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return def;
    }
}
