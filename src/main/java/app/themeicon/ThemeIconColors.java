/*
 * Keeps three icon colors in static fields and reads them from a framework class reached by
 * reflection. fetchIconColors builds a fresh array from one framework instance without touching
 * the static fields. registerColorListener installs a callback that writes the statics on every
 * change and returns the cached values; unregisterColorListener removes that callback from the
 * instance it was registered on. The manager instance and callback statics are set together after
 * a successful register and cleared together after a successful unregister, and a new register
 * first unregisters the old callback. Caught reflection failures are only logged.
 */
package app.themeicon;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import vivo.app.themeicon.IIconColorChangeCallback;
import vivo.util.VLog;

/**
 * vivo主题色API：反射运行时主题色sdk，获得获取的背景，前景，主色，并回调监听
 * **/
public class ThemeIconColors {
    /**
     * Each color starts at -1 and changes only through its setter, which the registered callback
     * calls.
     */
    public static int backColor = -1;
    public static int foreColor = -1;
    public static int mainColor = -1;

    private static Object sIconManagerInstance;
    private static IconColorChangeCallback sColorCallback;

    public static int getBackColor() {
        return backColor;
    }

    /**
     * Each setter returns the value it stored.
     */
    public static int setBackColor(int color) {
        backColor = color;
        return color;
    }

    public static int getForeColor() {
        return foreColor;
    }

    public static int setForeColor(int color) {
        foreColor = color;
        return color;
    }

    public static int getMainColor() {
        return mainColor;
    }

    public static int setMainColor(int color) {
        mainColor = color;
        return color;
    }

    /**
     * Slots are 0 back, 1 fore, 2 main; they stay 0 when the class is missing.
     */
    public static int[] fetchIconColors() {
        int[] colors = new int[3];
        try {
            Class<?> ThemeIconManagerclass = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
            Constructor<?>[] declaredConstructors = ThemeIconManagerclass.getDeclaredConstructors();
            // 暴力反射(获取私有构造方法)
            AccessibleObject.setAccessible(declaredConstructors, true);
            // 私有 方法(反射)实例化对象
            for (Constructor<?> declaredConstructor : declaredConstructors) {
                // setAccessible marked every constructor, so the first one is used and called with
                // no arguments.
                if (declaredConstructor.isAccessible()) {
                    Object obj = declaredConstructor.newInstance();
                    Method getBackColorMethod = ThemeIconManagerclass.getMethod("getIconBackColor");
                    colors[0] = (int) getBackColorMethod.invoke(obj);
                    Method getForeColorMethod = ThemeIconManagerclass.getMethod("getIconForeColor");
                    colors[1] = (int) getForeColorMethod.invoke(obj);
                    Method getMainColorMethod = ThemeIconManagerclass.getMethod("getIconMainColor");
                    colors[2] = (int) getMainColorMethod.invoke(obj);
                    // 背景色是否明亮
                    Method getisDarkIconMethod = ThemeIconManagerclass.getMethod("getIconIsBackColorBright");
                    boolean isDarkIcon = (boolean) getisDarkIconMethod.invoke(obj);
                    // 是否为单色风格
                    Method getisFontColorBlackMethod = ThemeIconManagerclass.getMethod("getIconIsMonoStyle");
                    boolean isFontColorBlack = (boolean) getisFontColorBlackMethod.invoke(obj);

                    // The loop stops after the first instance is queried.
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            VLog.e("SvgThemeIconManager_aar", "ClassNotFoundException " + e);
        } catch (IllegalAccessException e) {
            VLog.e("SvgThemeIconManager_aar", "IllegalAccessException " + e);
        } catch (InstantiationException e) {
            VLog.e("SvgThemeIconManager_aar", "InstantiationException " + e);
        } catch (NoSuchMethodException e) {
            VLog.e("SvgThemeIconManager_aar", "NoSuchMethodException " + e);
        } catch (InvocationTargetException e) {
            VLog.e("SvgThemeIconManager_aar", "InvocationTargetException " + e);
        }

        return colors;
    }

    public static int[] registerColorListener() {
        // A second register removes the previous callback first, so at most one stays stored.
        if (sColorCallback != null) {
            unregisterColorListener();
        }
        try {
            Class<?> ThemeIconManagerclass = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
            // Class.newInstance needs an accessible no-argument constructor; if it is private, the
            // IllegalAccessException is logged and nothing is registered.
            Object iconManagerInstance = ThemeIconManagerclass.newInstance();
            // 解锁私有的 方法(反射)
            Method method = ThemeIconManagerclass.getMethod("registerIconColorChangeListener", IIconColorChangeCallback.class);
            method.setAccessible(true);
            //监听颜色配置对象
            IconColorChangeCallback callback = new IconColorChangeCallback() {
                @Override
                public void onIconColorChanged(int item, int backColor, int foreColor, int mainColor, boolean isDarkIcon, boolean iconMonoStyle) {
                    setBackColor(backColor);
                    setForeColor(foreColor);
                    setMainColor(mainColor);
                    Log.d("markjones", "aaa===1 mBackColor " + getBackColor() + ", foreColor = " + getForeColor() + ", mainColor = " + getMainColor());
                }
            };
            // The statics are assigned only after invoke returns, so a failed call does not record
            // the new callback.
            method.invoke(iconManagerInstance, callback);
            sIconManagerInstance = iconManagerInstance;
            sColorCallback = callback;
        } catch (ClassNotFoundException e) {
            VLog.e("SvgThemeIconManager_aar", "ClassNotFoundException " + e);
        } catch (IllegalAccessException e) {
            VLog.e("SvgThemeIconManager_aar", "IllegalAccessException " + e);
        } catch (InstantiationException e) {
            VLog.e("SvgThemeIconManager_aar", "InstantiationException " + e);
        } catch (NoSuchMethodException e) {
            VLog.e("SvgThemeIconManager_aar", "NoSuchMethodException " + e);
        } catch (InvocationTargetException e) {
            VLog.e("SvgThemeIconManager_aar", "InvocationTargetException " + e);
        }

        // Returns the cached statics, not fresh framework values: before any callback they hold -1
        // unless a setter ran.
        int[] colors = new int[3];
        colors[0] = backColor;
        colors[1] = foreColor;
        colors[2] = mainColor;
        return colors;
    }

    public static void unregisterColorListener() {
        // Nothing to remove when no callback is stored.
        if (sColorCallback == null) {
            return;
        }
        try {
            Class<?> ThemeIconManagerclass = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
            // Uses the instance the listener was registered on.
            Object iconManagerInstance = sIconManagerInstance != null ? sIconManagerInstance : ThemeIconManagerclass.newInstance();
            // 解锁私有的 方法(反射)
            Method method = ThemeIconManagerclass.getMethod("unregisterIconColorChangeListener", IIconColorChangeCallback.class);
            method.setAccessible(true);
            method.invoke(iconManagerInstance, sColorCallback);
            // The statics are cleared only on success; after a failure they stay, so the next
            // register tries removing the old callback again.
            sColorCallback = null;
            sIconManagerInstance = null;
        } catch (ClassNotFoundException e) {
            VLog.e("SvgThemeIconManager_aar", "ClassNotFoundException " + e);
        } catch (IllegalAccessException e) {
            VLog.e("SvgThemeIconManager_aar", "IllegalAccessException " + e);
        } catch (InstantiationException e) {
            VLog.e("SvgThemeIconManager_aar", "InstantiationException " + e);
        } catch (NoSuchMethodException e) {
            VLog.e("SvgThemeIconManager_aar", "NoSuchMethodException " + e);
        } catch (InvocationTargetException e) {
            VLog.e("SvgThemeIconManager_aar", "InvocationTargetException " + e);
        }
    }
}
