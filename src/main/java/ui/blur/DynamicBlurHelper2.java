/*
 * Drives a display color lock obtained by reflection from DisplayManager, held by a lazily created
 * process-wide singleton. The constructor resolves the lock object and its acquire, release and
 * isHeld methods once; acquireColorLock and releaseColorLock then run on a background executor,
 * each checking isHeld first, so acquire is skipped while held and release is skipped while not
 * held. Any reflection failure is logged instead of thrown.
 */
package ui.blur;

import app.log2.AppLogger;

import android.content.Context;
import android.hardware.display.DisplayManager;

import com.android.systemui.shared.system.BackgroundExecutor;

import java.lang.reflect.Method;

public class DynamicBlurHelper2 {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile DynamicBlurHelper2 instance;
    public Context context;
    public DisplayManager displayManager;
    public Method newColorLockMethod;
    public Object colorLock;
    public Method acquireColorLockMethod;
    public Method releaseColorLockMethod;
    public Method isHeldMethod;

    public DynamicBlurHelper2(Context context) {
        // Keeping the application context avoids holding a shorter-lived context for the life of
        // the singleton; only the first getInstance caller's context is used.
        this.context = context.getApplicationContext();
        initReflection(context);
    }

    public static DynamicBlurHelper2 getInstance(Context context) {
        if (instance == null) {
            synchronized (DynamicBlurHelper2.class) {
                if (instance == null) {
                    instance = new DynamicBlurHelper2(context);
                }
            }
        }
        return instance;
    }

    public final void initReflection(Context context) {
        displayManager = (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        // If any step fails, the fields after it stay null; later calls then fail inside their own
        // try blocks, so isColorLocked returns false and acquire or release only log an error.
        try {
            newColorLockMethod = displayManager.getClass().getDeclaredMethod("newColorLock", String.class);
            // One lock object is created here and reused for every later acquire and release.
            colorLock = newColorLockMethod.invoke(displayManager, "QuickStep");
            acquireColorLockMethod = colorLock.getClass().getDeclaredMethod("acquireColorLock");
            releaseColorLockMethod = colorLock.getClass().getDeclaredMethod("releaseColorLock");
            isHeldMethod = colorLock.getClass().getDeclaredMethod("isHeld");
        } catch (Exception e) {
            AppLogger.errorWithThrowable("LauncherDynamicBlurHelper", "init occurs error", e);
        }
    }

    public boolean isColorLocked() {
        // Defaults to false, so an invocation error or a non-Boolean result reads as not held.
        boolean held = false;
        try {
            Object res = this.isHeldMethod.invoke(this.colorLock);
            if (res instanceof Boolean) {
                held = ((Boolean) res).booleanValue();
            }
        } catch (Exception e2) {
            AppLogger.errorWithThrowable("LauncherDynamicBlurHelper", "isHeld occurs error", e2);
        }
        return held;
    }

    public void acquireColorLock() {
        // Runs off the calling thread; the call returns before the lock state changes.
        BackgroundExecutor.get().submit(new Runnable() {
            @Override
            public void run() {
                if (DynamicBlurHelper2.this.isColorLocked()) {
                    AppLogger.debug("LauncherDynamicBlurHelper", "acquireColorLock: is held");
                    return;
                }
                AppLogger.debug("LauncherDynamicBlurHelper", "acquireColorLock");
                try {
                    DynamicBlurHelper2.this.acquireColorLockMethod.invoke(DynamicBlurHelper2.this.colorLock);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable("LauncherDynamicBlurHelper", "acquireColorLock occurs error", e);
                }
            }
        });
    }

    public void releaseColorLock() {
        BackgroundExecutor.get().submit(new Runnable() {
            @Override
            public void run() {
                if (!DynamicBlurHelper2.this.isColorLocked()) {
                    AppLogger.debug("LauncherDynamicBlurHelper", "releaseColorLock: is not held");
                    return;
                }
                AppLogger.debug("LauncherDynamicBlurHelper", "releaseColorLock");
                try {
                    DynamicBlurHelper2.this.releaseColorLockMethod.invoke(DynamicBlurHelper2.this.colorLock);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable("LauncherDynamicBlurHelper", "releaseColorLock occurs error", e);
                }
            }
        });
    }
}
