/*
 * Detects whether a widget view implements a base interface identified by name, caches that
 * interface's methods per package, and calls them by reflection. registerWidget must run first for
 * a package: it checks the view's class and up to two superclasses and stores a MethodCache built
 * by reflectWidgetMethods. getDeepShortcutsData, dispatchCommandToWidget and dispatchStateChange
 * then look the package up in the shared map and invoke the cached method on the given object.
 * They log instead of throwing when the package is unregistered, the method is absent or the call
 * fails.
 */
package app.widget;

import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.log2.AppLogger;

public class WidgetReflector {
    /**
     * Created lazily by getInstance under the class lock.
     */
    public static WidgetReflector instance;
    public final String widgetBaseClassName = "com.bbk.widget.common.IVivoWidgetBase";
    /**
     * One MethodCache per package name; a later registration with a different interface Class
     * replaces the entry.
     */
    public Map<String, MethodCache> widgetCache = new HashMap<String, MethodCache>();

    public WidgetReflector() {
    }

    public static WidgetReflector getInstance() {
        synchronized (WidgetReflector.class) {
            if (instance == null) {
                instance = new WidgetReflector();
            }
            return instance;
        }
    }

    /**
     * Returns null when the package is unregistered, the widget is null, the method is missing or
     * the call throws, including a ClassCastException when the result is not a String.
     */
    public String getDeepShortcutsData(String widgetPkg, Object widget) {
        String result = null;
        MethodCache methodCache = widgetCache.get(widgetPkg);
        if (methodCache == null) {
            AppLogger.debug("IVivoWidgetBaseReflect", "getWidgetDeepShortcutsData reflect null, pkg " + widgetPkg);
        } else {
            if (widget != null) {
                try {
                    if (methodCache.getDeepShortcutsMethod != null) {
                        result = (String) methodCache.getDeepShortcutsMethod.invoke(widget);
                    } else {
                        AppLogger.debug("IVivoWidgetBaseReflect", "getWidgetDeepShortcutsData method not found, pkg " + widgetPkg);
                    }
                } catch (Exception e) {
                    AppLogger.debugWithThrowable("IVivoWidgetBaseReflect", "getWidgetDeepShortcutsData error pkg " + widgetPkg, e);
                }
            }
        }
        return result;
    }

    /**
     * Returns true only when the view's class or one of its first two superclasses directly
     * declares the named interface; only then is a cache built or refreshed.
     */
    public boolean registerWidget(String widgetPkg, View widget) {
        boolean result = false;
        Class<?> widgetClass = null;
        if (widget != null) {
            Class<?> _widgetClass = widget.getClass();
            Class<?>[] interfaces = _widgetClass.getInterfaces();
            boolean isBaseReflect = false;
            // getInterfaces lists only directly declared interfaces, so one inherited through
            // another interface is not found.
            for (Class<?> class1 : interfaces) {
                if (widgetBaseClassName.equals(class1.getName())) {
                    isBaseReflect = true;
                    widgetClass = class1;
                }
            }
            if (!isBaseReflect) {
                // Only two superclass levels are checked: an interface declared on the grandparent
                // class is found, one declared on the great-grandparent is not.
                for (int i = 1; i < 3; i++) {
                    _widgetClass = _widgetClass.getSuperclass();
                    if (_widgetClass == null) {
                        break;
                    }
                    for (Class<?> class1 : _widgetClass.getInterfaces()) {
                        if (widgetBaseClassName.equals(class1.getName())) {
                            isBaseReflect = true;
                            widgetClass = class1;
                            break;
                        }
                    }
                }
            }
            if (isBaseReflect) {
                MethodCache methodCache = widgetCache.get(widgetPkg);
                // Class objects are compared by identity, so a same-named interface from another
                // class loader also forces a rebuild.
                if (methodCache == null || methodCache.widgetClass != widgetClass) {
                    widgetCache.remove(widgetPkg);
                    methodCache = reflectWidgetMethods(widgetClass);
                    widgetCache.put(widgetPkg, methodCache);
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Sends cmd and args to the cached command method; the int is boxed for Method.invoke.
     */
    public void dispatchCommandToWidget(String widgetPkg, Object widget, int cmd, Bundle args) {
        MethodCache methodCache = widgetCache.get(widgetPkg);
        if (methodCache == null) {
            AppLogger.debug("IVivoWidgetBaseReflect", "onCommandToWidgetExtra reflect null, pkg " + widgetPkg);
        } else {
            if (widget != null) {
                try {
                    if (methodCache.commandMethod != null) {
                        methodCache.commandMethod.invoke(widget, cmd, args);
                    } else {
                        AppLogger.debug("IVivoWidgetBaseReflect", "onCommandToWidgetExtra method not found, pkg " + widgetPkg);
                    }
                } catch (Exception e) {
                    AppLogger.debugWithThrowable("IVivoWidgetBaseReflect", "onCommandToWidgetExtra error pkg " + widgetPkg, e);
                }
            }
        }
    }

    /**
     * Same lookup and error handling as dispatchCommandToWidget, calling the state change method
     * with type and params.
     */
    public void dispatchStateChange(String widgetPkg, Object widget, int type, Bundle params) {
        MethodCache methodCache = widgetCache.get(widgetPkg);
        if (methodCache == null) {
            AppLogger.debug("IVivoWidgetBaseReflect", "onWidgetStateChange reflect null, pkg " + widgetPkg);
        } else {
            if (widget != null) {
                try {
                    if (methodCache.stateChangeMethod != null) {
                        methodCache.stateChangeMethod.invoke(widget, type, params);
                    } else {
                        AppLogger.debug("IVivoWidgetBaseReflect", "onWidgetStateChange method not found, pkg " + widgetPkg);
                    }
                } catch (Exception e) {
                    AppLogger.debugWithThrowable("IVivoWidgetBaseReflect", "onWidgetStateChange error pkg " + widgetPkg, e);
                }
            }
        }
    }

    /**
     * Builds a cache only when the class name matches the configured interface name, otherwise
     * returns null; each method not found leaves its field null, so callers check each one before
     * use.
     */
    public final MethodCache reflectWidgetMethods(Class<?> widgetBaseClass) {
        MethodCache result = null;
        try {
            String _widgetBaseClassName = widgetBaseClassName;
            if (_widgetBaseClassName.equals(widgetBaseClass.getName())) {
                result = new MethodCache();
                result.widgetClass = widgetBaseClass;
                Method changeMethod = findMethod(widgetBaseClass, "onWidgetStateChange", new Class[] {int.class, Bundle.class});
                Method colorMethod = findMethod(widgetBaseClass, "onWidgetColorChange", new Class[] {String.class, Bundle.class});
                Method getDeepShortcutsMethod = findMethod(widgetBaseClass, "getWidgetDeepShortcutsData", new Class[] {});
                Method updateIdMethod = findMethod(widgetBaseClass, "updateWidgetId", new Class[] {int.class});
                Method commandMethod = findMethod(widgetBaseClass, "onCommandToWidgetExtra", new Class[] {int.class, Bundle.class});
                result.stateChangeMethod = changeMethod;
                result.colorChangeMethod = colorMethod;
                result.getDeepShortcutsMethod = getDeepShortcutsMethod;
                result.updateIdMethod = updateIdMethod;
                result.commandMethod = commandMethod;
                AppLogger.debug("IVivoWidgetBaseReflect", "reflect cls " + widgetBaseClass.hashCode());
            }
        } catch (Exception e) {
            AppLogger.debugWithThrowable("IVivoWidgetBaseReflect", "reflect error", e);
        }
        return result;
    }

    /**
     * getMethod finds public methods, inherited ones included; any lookup failure yields null
     * instead of an exception.
     */
    public final Method findMethod(Class<?> cls, String str, Class<?>... clsArr) {
        Method method = null;
        try {
            method = cls.getMethod(str, clsArr);
        } catch (Exception ignored) {
        }
        return method;
    }

    /**
     * Holds one interface Class and its resolved methods; the outer class reads and writes the
     * private fields directly, as nested-class access allows.
     */
    public static class MethodCache {
        private Class<?> widgetClass;
        private Method stateChangeMethod;
        private Method colorChangeMethod;
        private Method getDeepShortcutsMethod;
        private Method updateIdMethod;
        private Method commandMethod;
    }
}
