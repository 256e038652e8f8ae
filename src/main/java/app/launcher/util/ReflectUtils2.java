/*
 * Looks up a method by name and by the runtime types of the given arguments, then invokes it
 * reflectively. invokeMethod takes the class from a class name or from the receiver.
 * findPublicMethod searches public methods, inherited ones included, and falls back to
 * findDeclaredMethod, which walks the superclass chain up to Object. matchesMethod judges each
 * candidate, and every failure is logged and turned into a null result.
 */
package app.launcher.util;

import android.text.TextUtils;

import app.log2.AppLogger;

import java.lang.reflect.Method;

public class ReflectUtils2 {

    /**
     * Uses the receiver's runtime class, so only methods reachable from obj are found, and a null
     * obj returns null.
     */
    public static Object callMethod(final Object obj, final String methodName, final Object... args) {
        return invokeMethod(null, obj, methodName, args);
    }

    /**
     * For a static call pass className and a null obj. The result is null when the class or method
     * is not found, when the call throws, or when the method returns null or is void, so callers
     * cannot tell these apart.
     */
    public static Object invokeMethod(final String className, final Object obj, final String methodName, final Object... args) {
        Class<?> castToClazz;
        if (TextUtils.isEmpty(className)) {
            castToClazz = obj != null ? obj.getClass() : null;
        } else {
            try {
                castToClazz = Class.forName(className);
            } catch (Exception e) {
                AppLogger.errorWithThrowable("ReflectUtils", "callMethod: ", e);
                castToClazz = null;
            }
        }
        if (castToClazz == null) {
            return null;
        }
        try {
            Method m = null;
            if (methodName != null) {
                m = findPublicMethod(castToClazz, methodName, args);
            }
            if (m != null) {
                // Needed because the declared-method fallback can return private or
                // package-private methods, which invoke would otherwise reject.
                m.setAccessible(true);
                return m.invoke(obj, args);
            }
        } catch (Exception e2) {
            AppLogger.errorWithThrowable("ReflectUtils", "callMethod: ", e2);
        }
        return null;
    }

    /**
     * Takes the first match in each class before moving to its superclass. When several overloads
     * match the same arguments, which one wins depends on the getDeclaredMethods order, and the
     * JDK does not specify that order.
     */
    public static Method findDeclaredMethod(Class<?> clazz, String methodName, Object... args) {
        Method m = null;
        for (Method method : clazz.getDeclaredMethods()) {
            if (matchesMethod(method, methodName, args)) {
                m = method;
                break;
            }
        }
        if (m != null) {
            return m;
        }
        if (clazz.equals(Object.class)) {
            return null;
        }
        return findDeclaredMethod(clazz.getSuperclass(), methodName, args);
    }

    public static Method findPublicMethod(Class<?> clazz, String methodName, Object... args) {
        Method result = null;
        for (Method method : clazz.getMethods()) {
            if (matchesMethod(method, methodName, args)) {
                result = method;
                break;
            }
        }
        if (result == null) {
            return findDeclaredMethod(clazz, methodName, args);
        }
        return result;
    }

    /**
     * methodName must be non-null; invokeMethod checks this before searching. Example: args ("a",
     * 5) match a (String, int) method, since "a" is a String and the boxed 5 meets a primitive
     * parameter, but they would equally match (String, long).
     */
    public static boolean matchesMethod(Method m, String methodName, Object... args) {
        if (!methodName.equals(m.getName())) {
            return false;
        }
        Class<?>[] parameterTypes = m.getParameterTypes();
        if (args == null || args.length == 0) {
            return parameterTypes == null || parameterTypes.length == 0;
        } else if (parameterTypes.length != args.length) {
            return false;
        } else {
            // null arguments and primitive parameters are accepted without a type check
            for (int i = 0; i < args.length; i++) {
                Object o = args[i];
                Class<?> parameterType = parameterTypes[i];
                if (o != null && !parameterType.isPrimitive() && !parameterType.isInstance(o)) {
                    return false;
                }
            }
            return true;
        }
    }
}
