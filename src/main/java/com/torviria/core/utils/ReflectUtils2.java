package com.torviria.core.utils;

import android.graphics.Canvas;
import android.os.SystemProperties;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers of the kit. Each lookup or call that fails returns null (or does nothing),
 * so a member the platform lacks is skipped.
 */
public class ReflectUtils2 {

    /** The ROM name from the maker's android.os.FtBuild.getOsName, "" when unavailable. */
    public static String getRomName() {
        Object name = invokeStatic("android.os.FtBuild", "getOsName");
        return name == null ? "" : name.toString();
    }

    /** The ROM version from the maker's android.os.FtBuild.getRomVersion, 0 when unavailable. */
    public static float getRomVersion() {
        Object version = invokeStatic("android.os.FtBuild", "getRomVersion");
        return version instanceof Float ? (Float) version : 0f;
    }

    /** True on an overseas build (ro.vivo.product.overseas is "yes"). */
    public static boolean isOverseas() {
        return "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }

    /** Gives the view the maker's night mode (View.setNightMode(int)) where the platform has it. */
    public static void setNightMode(View view, int mode) {
        invokeMethod(view, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }

    /** Gives the canvas the maker's night mode (Canvas.setNightMode(int)) where the platform has it. */
    public static void setCanvasNightMode(Canvas canvas, int mode) {
        invokeMethod(canvas, "setNightMode", new Class[]{int.class}, new Object[]{mode});
    }

    public static Object invokeStatic(String className, String methodName) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Calls the method named on obj or one of its superclasses; null when it can't. */
    public static Object invokeMethod(Object obj, String methodName, Class<?>[] types, Object[] args) {
        try {
            Method method = getMethod(obj, methodName, types);
            return method == null ? null : method.invoke(obj, args);
        } catch (Throwable e) {
            LogUtils2.d("ReflectUtils2", "invokeMethod " + methodName + " failed: " + e);
            return null;
        }
    }

    /** Creates an instance of the class named through the constructor with these types; null when it can't. */
    public static Object newInstance(String className, Class<?>[] types, Object[] args) {
        try {
            return Class.forName(className).getConstructor(types).newInstance(args);
        } catch (Throwable e) {
            LogUtils2.d("ReflectUtils2", "newInstance " + className + " failed: " + e);
            return null;
        }
    }

    /** The method declared on obj's class or a superclass, made accessible; null when none. */
    public static Method getMethod(Object obj, String methodName, Class<?>... types) {
        for (Class<?> c = obj == null ? null : obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException ignored) {
            }
        }
        return null;
    }

    /** The value of the field declared on obj's class or a superclass; null when none. */
    public static Object getField(Object obj, String fieldName) {
        for (Class<?> c = obj == null ? null : obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException | SecurityException | IllegalAccessException ignored) {
            }
        }
        return null;
    }
}
