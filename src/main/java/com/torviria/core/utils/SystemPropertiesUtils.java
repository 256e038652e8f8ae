/*
 * Reads Android system properties through reflection on android.os.SystemProperties. It returns
 * the caller's default when the property is unset or when any reflective step fails.
 */
package com.torviria.core.utils;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

public class SystemPropertiesUtils {
    private static final String SYSTEM_PROPERTIES = "android.os.SystemProperties";
    public static Class<?> systemPropertiesClass;
    public static Method getStringMethod;
    public static Method getIntMethod;

    @SuppressLint("PrivateApi")
    public static int getIntProperty(String key, int def) {
        int value = def;
        try {
            // The class and method are looked up once and kept in public static fields. The int
            // and string getters share systemPropertiesClass but each caches its own Method.
            if (getIntMethod == null) {
                systemPropertiesClass = Class.forName(SYSTEM_PROPERTIES);
                getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", String.class, int.class);
            }
            // getInt is static, so the receiver argument is ignored; the platform returns def when
            // the key is unset.
            value = (int) getIntMethod.invoke(systemPropertiesClass, key, def);
        } catch (Exception e) {
            LogUtils2.d("SystemProperties", "get(<int>), e = " + e);
        }
        return value;
    }

    @SuppressLint("PrivateApi")
    public static String getStringProperty(String key, String def) {
        String value = def;
        try {
            if (getStringMethod == null) {
                systemPropertiesClass = Class.forName(SYSTEM_PROPERTIES);
                getStringMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            }
            value = (String) getStringMethod.invoke(systemPropertiesClass, key, def);
        } catch (Exception e) {
            LogUtils2.d("SystemProperties", "get(<String>), e = " + e);
        }
        return value;
    }
}
