/*
 * Tracks one system state through a listener that the framework calls back over Binder, and passes
 * each change on to the launcher. A static block looks up the register, unregister and query
 * methods by reflection, from IActivityTaskManager on SDK 35 and above and from IWindowManager
 * below. Callers get the single instance from getInstance(), then call registerListener() and
 * later unregisterListener(). The static registered flag records whether registration took effect.
 * Each time the state changes, the framework calls onZenteTixStateChanged, which stores the value
 * and forwards it.
 */
package app.zentetix;

import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.view.IVivoZenteTixStateListener;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import app.feature.LauncherEnvironment;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.lang.reflect.Method;

public class ZenteTixReflector extends IVivoZenteTixStateListener.Stub {
    public static final Method registerMethod;
    public static final Method unregisterMethod;
    public static final Method isMinimizedMethod;
    /**
     * Volatile so the double-checked locking in getInstance() never hands out a partly built
     * object.
     */
    public static volatile ZenteTixReflector instance;

    /**
     * Static, so it covers the whole process rather than one instance; it is true only after the
     * framework returned Boolean true from registration.
     */
    public static boolean registered = false;
    /**
     * Latest value from onZenteTixStateChanged; it starts false and nothing here reads it.
     */
    public boolean splitStashed = false;

    static {
        Method registerM = null;
        Method unregisterM = null;
        Method isMinimizedM = null;

        // The hidden split stash methods live on IActivityTaskManager or IWindowManager, depending on the platform.
        try {
            if (Utilities2.SdkSupport.isSdkAtLeast35()) {
                registerM = IActivityTaskManager.class.getDeclaredMethod("registerVivoZenteTixStateListener", IVivoZenteTixStateListener.class);
                unregisterM = IActivityTaskManager.class.getDeclaredMethod("unregisterVivoZenteTixStateListener", IVivoZenteTixStateListener.class);
                isMinimizedM = IActivityTaskManager.class.getDeclaredMethod("isInMinimizedSplitScreen");
            } else {
                registerM = IWindowManager.class.getDeclaredMethod("registerVivoZenteTixStateListener", IVivoZenteTixStateListener.class);
                unregisterM = IWindowManager.class.getDeclaredMethod("unregisterVivoZenteTixStateListener", IVivoZenteTixStateListener.class);
                isMinimizedM = IWindowManager.class.getDeclaredMethod("isInMinimizedSplitScreen");
            }
        } catch (Exception e) {
            AppLogger.warnWithThrowable("IWindowManagerReflection", "IWindowManagerReflection exception, ", e);
            isMinimizedM = null;
            unregisterM = null;
            registerM = null;
        }

        registerMethod = registerM;
        unregisterMethod = unregisterM;
        isMinimizedMethod = isMinimizedM;
    }

    /**
     * Returns false when the method handle or the service is missing, or when the call throws.
     */
    public static boolean queryMinimizedSplitScreen() {
        try {
            if (Utilities2.SdkSupport.isSdkAtLeast35()) {
                IActivityTaskManager atm = ActivityTaskManager.getService();
                if (isMinimizedMethod != null && atm != null) {
                    return (boolean) isMinimizedMethod.invoke(atm);
                }
            } else {
                IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
                if (isMinimizedMethod != null && wm != null) {
                    return (boolean) isMinimizedMethod.invoke(wm);
                }
            }
        } catch (Exception e) {
            AppLogger.warnWithThrowable("IWindowManagerReflection", "isInMinimizedSplitScreen exception, ", e);
        }
        return false;
    }

    public static boolean isRegistered() {
        return registered;
    }

    /**
     * Lazy, thread-safe singleton: the lock is taken only while instance is still null.
     */
    public static ZenteTixReflector getInstance() {
        if (instance == null) {
            synchronized (ZenteTixReflector.class) {
                if (instance == null) {
                    instance = new ZenteTixReflector();
                }
            }
        }
        return instance;
    }

    public void registerListener() {
        AppLogger.debug("IWindowManagerReflection", "registerVivoZenteTixStateListener");
        // Skips a second registration. If a failed attempt leaves the flag false, the next call
        // tries again.
        if (registered) {
            return;
        }

        AppLogger.debug("IWindowManagerReflection", "need registerVivoZenteTixStateListener");
        try {
            Object result = null;
            if (Utilities2.SdkSupport.isSdkAtLeast35()) {
                IActivityTaskManager atm = ActivityTaskManager.getService();
                if (registerMethod != null && atm != null) {
                    result = registerMethod.invoke(atm, this);
                }
            } else {
                IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
                if (registerMethod != null && wm != null) {
                    result = registerMethod.invoke(wm, this);
                }
            }

            // A null result (no handle or no service) or any non-Boolean result leaves the flag
            // unchanged. A false result keeps it false.
            if (result instanceof Boolean) {
                registered = (boolean) result;
                AppLogger.debug("IWindowManagerReflection", "registerVivoZenteTixStateListener success " + registered);
            }
        } catch (Exception e) {
            AppLogger.warnWithThrowable("IWindowManagerReflection", "registerVivoZenteTixStateListener exception, ", e);
        }
    }

    public void unregisterListener() {
        try {
            if (Utilities2.SdkSupport.isSdkAtLeast35()) {
                IActivityTaskManager atm = ActivityTaskManager.getService();
                if (unregisterMethod != null && atm != null) {
                    unregisterMethod.invoke(atm, this);
                }
            } else {
                IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
                if (unregisterMethod != null && wm != null) {
                    unregisterMethod.invoke(wm, this);
                }
            }
            // Runs even when no unregister call was made because a handle or the service was null.
            // If the call throws, the flag stays as it was.
            registered = false;
        } catch (Exception e) {
            AppLogger.warnWithThrowable("IWindowManagerReflection", "unregisterVivoZenteTixStateListener exception, ", e);
        }
    }

    /**
     * Binder callback: updates the locked state in LauncherEnvironment first, then tells the
     * launcher.
     */
    @Override
    public void onZenteTixStateChanged(boolean shown) {
        splitStashed = shown;
        LauncherEnvironment.getInstance().setLockedState(shown);
        AppLogger.debug("IWindowManagerReflection", "onZenteTixStateChanged " + shown);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();

        // The launcher instance may be null, for example before it has been created, so the
        // launcher is told only when it exists.
        if (launcher != null) {
            launcher.onLockedStateChanged(shown);
        }
    }
}
