/*
 * Looks up and uses members by reflection, caching what it finds. invokeMethod finds a public
 * method by class name and MethodKey, caches it per class name, and invokes it on obj, which is
 * null for static methods. reflectGetField reads a public field by name, caching Field objects per
 * runtime class. Both return null instead of throwing when lookup or access fails, and only log
 * when asked.
 */
package com.android.quickstep.recents.utils;

import com.android.launcher3.util.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {
    private static final boolean DEBUG = false;
    private static final String TAG = "ReflectUtils";

    /**
     * Only successful lookups are stored, so a missing field is looked up again on every call.
     */
    private static Map<Class<?>, Map<String, Field>> sCachedFields = new HashMap();
    /**
     * The outer key is a class name and the inner key is a MethodKey, so cache hits depend on
     * MethodKey's equals and hashCode.
     */
    private static Map<String, Map<MethodKey, Method>> sCachedMethods = new HashMap();

    /**
     * Varargs helpers that just return their argument array, for building call arguments inline.
     */
    public static Object[] args(Object... objects) {
        return objects;
    }

    public static Class[] argTypes(Class<?>... classes) {
        return classes;
    }

    public static String[] argTypes(String... strArr) {
        return strArr;
    }

    /**
     * A null cls falls back to obj's runtime class; errors are logged.
     */
    public static <T> T invokeMethod(Object obj, Class cls, MethodKey methodKey, Object[] objArr) {
        return invokeMethod(obj, (String)(cls != null ? cls.getName() : null), methodKey, objArr, true);
    }

    public static <T> T invokeMethod(Object obj, String str, MethodKey methodKey, Object[] objArr) {
        return invokeMethod(obj, str, methodKey, objArr, true);
    }

    /**
     * z switches error logging. When str is null the runtime class of obj is used, and when both
     * are null an IllegalArgumentException is thrown before the try block, so it reaches the
     * caller.
     */
    public static <T> T invokeMethod(Object obj, String str, MethodKey methodKey, Object[] objArr, boolean z) {
        Map map;
        if (str == null && obj == null) {
            throw new IllegalArgumentException("obj or className can't both null");
        }
        if (str == null) {
            str = obj.getClass().getName();
        }
        synchronized (sCachedMethods) {
            map = (Map) sCachedMethods.get(str);
            if (map == null) {
                map = new HashMap();
                sCachedMethods.put(str, map);
            }
        }
        try {
            Method method;
            synchronized (map) {
                method = (Method) map.get(methodKey);
                if (method == null) {
                    // getMethod finds only public methods, including inherited ones; a lookup that
                    // throws stores nothing in the cache.
                    method = Class.forName(str).getMethod(methodKey.getName(), methodKey.getParameterTypes());
                    map.put(methodKey, method);
                }
            }
            if (method != null) {
                method.setAccessible(true);
                // The unchecked cast means a wrong T only fails at the caller; a void method
                // yields null, as does any failure below.
                return (T) method.invoke(obj, objArr);
            }
        } catch (Exception e) {
            if (z) {
                LogUtils.e(TAG, "invokeMethod exception: " + e);
            }
        }
        return null;
    }

    /**
     * Logging is off by default.
     */
    public static <T> T reflectGetField(Object obj, String fieldName) {
        return reflectGetField(obj, fieldName, false);
    }

    public static <T> T reflectGetField(Object container, String fieldName, boolean log) {
        if (container == null) {
            return null;
        }
        Map<String, Field> fields = sCachedFields.get(container.getClass());
        if (fields == null) {
            fields = new HashMap();
            sCachedFields.put(container.getClass(), fields);
        }
        Field field = fields.get(fieldName);
        if (field == null) {
            try {
                // getField sees only public fields of the class or its supertypes.
                field = container.getClass().getField(fieldName);
                field.setAccessible(true);
                fields.put(fieldName, field);
            } catch (Exception e) {
                if (log) {
                    LogUtils.e(TAG, "reflectGetObjectField exception: " + e);
                }
            }
        }
        if (field != null) {
            try {
                return (T) field.get(container);
            } catch (Exception e) {
                if (log) {
                    LogUtils.e(TAG, "reflectGetObjectField exception: " + e);
                }
                return null;
            }
        }
        return null;
    }

    private ReflectUtils() {
    }
}
