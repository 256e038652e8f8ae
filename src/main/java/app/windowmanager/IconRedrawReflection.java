/*
 * Draws launcher icon bitmaps through an icon redraw manager class that is loaded by name and
 * driven by reflection. The class, its getInstance, createIconBitmap and createDoubleAppBitmap
 * methods, and the manager instance are each resolved on first use and kept in public static
 * fields, so later calls skip the lookups. A lookup that fails leaves its field null and is
 * retried on the next call. The two bitmap methods fetch the shared instance and invoke with an
 * update type of 1, returning null on any failure. getRealIconRadius2 instead builds a fresh
 * IconRedrawManager directly from the current theme.
 */
package app.windowmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.example.iconredrawmanager.IconRedrawManager;
import com.vivo.privacylauncher.LauncherApplication;

import java.lang.reflect.Method;

import app.anim2.VivoAnimationUtils;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.log2.AppLogger;

public class IconRedrawReflection {

    /**
     * Cached lookups. Each stays null until its getter resolves it, and nothing in this class
     * resets them.
     */
    public static Method createDoubleAppBitmapMethod ;
    private static final String TAG = "IconRedrawReflection";
    public static Class<?> managerClass = null;
    public static Method getInstanceMethod = null;
    public static Object managerInstance = null;
    public static Method createIconBitmapMethod = null;

    /**
     * 分身图标版
     */
    public static final Bitmap createDoubleAppBitmap(Context context,
                                                     Drawable icon, String title, String packageName,
                                                     boolean isReInstall) {
        Bitmap bm = null;
        try {
            // If the manager or the method could not be resolved, invoke throws
            // NullPointerException, which the catch turns into a null bitmap.
            Object manager = getManagerInstance(context);
            Method method = getCreateDoubleAppBitmapMethod();
            int updateType = 1;
            // Arguments follow the reflected signature order: Context, Drawable, then title and
            // package name as the two Strings, then the reinstall flag and the update type.
            bm = (Bitmap) method.invoke(manager, new Object[]{context, icon ,title, packageName, isReInstall, updateType});
        } catch (Exception ex) {
            AppLogger.debugWithThrowable(TAG , "createIconBitmap" , ex);
        }
        return bm;
    }

    /**
     * 图标版
     */
    public static Bitmap createIconBitmap(Context context, String packageName,
                                                     String iconId, Drawable iconIn, boolean isReInstall) {
        Bitmap bm = null;
        try {
            Object manager = getManagerInstance(context);
            Method method = getCreateIconBitmapMethod();
            int updateType = 1;
            // Here the Drawable comes before packageName and iconId, matching the Context,
            // Drawable, String, String, boolean, int signature resolved in
            // getCreateIconBitmapMethod.
            bm = (Bitmap) method.invoke(manager, new Object[]{context,iconIn,packageName, iconId, isReInstall, updateType});
        } catch (Exception ex) {
            AppLogger.debugWithThrowable(TAG , "createIconBitmap" , ex);
        }
        return bm;
    }

    public static Method getCreateDoubleAppBitmapMethod() {
        if (createDoubleAppBitmapMethod == null) {
            try {
                Class<?> cls = getManagerClass();
                if (cls != null) {
                    createDoubleAppBitmapMethod = cls.getMethod("createDoubleAppBitmap", Context.class,
                            Drawable.class, String.class, String.class, boolean.class, int.class);
                }
            } catch (Exception ex) {
                AppLogger.errorWithThrowable(TAG, "getCreateDoubleAppBitmap6Params", ex);
            }
        }
        return createDoubleAppBitmapMethod;
    }

    public static Method getCreateIconBitmapMethod() {
        if (createIconBitmapMethod == null) {
            try {
                Class<?> cls = getManagerClass();
                if (cls != null) {
                    createIconBitmapMethod = cls.getMethod("createIconBitmap", Context.class,
                            Drawable.class, String.class, String.class, boolean.class, int.class);
                }
            } catch (Exception ex) {
                AppLogger.errorWithThrowable(TAG, "getCreateIconBitmap6Params", ex);
            }
        }
        return createIconBitmapMethod;
    }

    public static Method getGetInstanceMethod() {
        if (getInstanceMethod == null) {
            try {
                Class<?> cls = getManagerClass();
                if (cls != null) {
                    // getDeclaredMethod finds only methods declared on that class itself, not
                    // inherited ones. getManagerInstance invokes this method with a null receiver,
                    // which works only if it is static.
                    getInstanceMethod = cls.getDeclaredMethod("getInstance", Context.class);
                }
            } catch (Exception ex) {
                AppLogger.errorWithThrowable(TAG, "getGetInstance", ex);
            }
        }
        return getInstanceMethod;
    }

    public static Class<?> getManagerClass() {
        if (managerClass == null) {
            try {
                managerClass = Class.forName("com.vivo.content.IconRedrawManger");
            } catch (Exception ex) {
                AppLogger.errorWithThrowable(TAG, "getIconRedrawManagerClass", ex);
            }
        }
        return managerClass;
    }

    /**
     * 调用getInstance方法，并且返回实例对象
     */
    public static Object getManagerInstance(Context context) {
        // The first context passed is the one handed to getInstance. Once an instance is cached,
        // later contexts are ignored.
        if (managerInstance == null) {
            try {
                Method method = getGetInstanceMethod();
                if (method != null) {
                    managerInstance = method.invoke(null, context);
                }
            } catch (Exception ex) {
                AppLogger.errorWithThrowable(TAG, "getIconRedrawManagerObject", ex);
            }
        }
        return managerInstance;
    }

    /**
     * The icon redraw manager's icon scale offset; 0 when the manager or its getScale can't be had.
     */
    public static float getScale() {
        try {
            Object manager = getManagerInstance(LauncherApplication.getInstance());
            if (manager != null) {
                // getScale is looked up on the instance's runtime class on each call, and its
                // result is read through Number, so any numeric return type works.
                return ((Number) manager.getClass().getMethod("getScale").invoke(manager)).floatValue();
            }
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(TAG, "getScale", ex);
        }
        return 0f;
    }

    public static float getRealIconRadius2() {
        // Builds a new manager on every call. The cast below truncates the launcher scale to an
        // int, so 1.8 becomes 1.
        float scale = VivoAnimationUtils.getInstance().getLauncherScale();
        IconRedrawManager manager = new IconRedrawManager(LauncherApplication.getInstance(), VirtualSystemThemeUtils.getThemeBasePath(),
                (int)scale, VirtualSystemThemeUtils.getCurrentStyle(), false);
        return manager.getRealIconRadius();
    }
}
