/*
 * Asks a view's ViewRootImpl to report its next draw: it fetches the root through
 * View.getViewRootImpl and then calls ViewRootImpl.setReportNextDraw, both reached by reflection
 * and made accessible first. A separate helper switches on the static DEBUG_TRAVERSAL flag of
 * ViewRootImpl. Errors are logged, not thrown.
 */
package app.windowmanager;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.log2.AppLogger;

public class ViewRootImplReflection {
    public static void reportNextDraw(final View view) {
        if (view == null) {
            return;
        }
        triggerReportNextDraw(view);
    }

    /**
     * 打开调试模式
     */
    public static void enableDebugTraversal() {
        try {
            Class<?> cls = Class.forName("android.view.ViewRootImpl");
            final Field field = cls.getDeclaredField("DEBUG_TRAVERSAL");
            field.setAccessible(true);
            // For a static field the first argument to setBoolean is ignored, so the string passed
            // in place of an object has no effect.
            field.setBoolean("DEBUG_TRAVERSAL", true);
        } catch (Exception e) {
            AppLogger.debugWithThrowable(TAG, "openDebugTraversal e.toString() =", e);
        }
    }

    /**
     * Callers normally go through reportNextDraw, which skips null views before reaching here.
     */
    public static void triggerReportNextDraw(final View view) {
        AppLogger.debug(TAG, "setReportNextDraw");
        try {
            Class<?> viewclz = Class.forName("android.view.View");
            // A detached view has no ViewRootImpl. Nothing is reported for it.
            Method method = viewclz.getDeclaredMethod("getViewRootImpl");
            method.setAccessible(true);
            Object viewRootImpl = method.invoke(view);
            if (viewRootImpl == null) {
                AppLogger.debug(TAG, "setReportNextDraw viewRootImpl is null");
                return;
            }
            Class<?> viewRootImplclz = Class.forName("android.view.ViewRootImpl");
            Method setReportNextDrawMethod = viewRootImplclz.getDeclaredMethod("setReportNextDraw");
            setReportNextDrawMethod.setAccessible(true);
            setReportNextDrawMethod.invoke(viewRootImpl);
        } catch (ClassNotFoundException e) {
            AppLogger.errorWithThrowable(TAG, "ClassNotFoundException", e);
        } catch (IllegalAccessException e) {
            AppLogger.errorWithThrowable(TAG, "IllegalAccessException", e);
        } catch (NoSuchMethodException e) {
            AppLogger.errorWithThrowable(TAG, "NoSuchMethodException", e);
        } catch (InvocationTargetException e) {
            AppLogger.errorWithThrowable(TAG, "InvocationTargetException", e);
        }
    }

    private static final String TAG = "Launcher.ViewRootImplReflection";
}
