/*
 * Wraps a SurfaceControl so its release can be tracked. release sets a volatile flag and releases
 * the surface while holding the surface's own monitor, and isReleased reports that flag to any
 * thread. A static helper captures the screen into a Bitmap through a hidden SurfaceControl method
 * found by reflection.
 */
package com.android.systemui.shared.system;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceControl;

import app.log2.AppLogger;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.QuickStepDebugConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SurfaceControlCompat {
    private static final String TAG = "SurfaceControlCompat";
    final SurfaceControl mSurfaceControl;
    private volatile boolean mReleased;

    public SurfaceControlCompat(SurfaceControl sc) {
        this.mSurfaceControl = sc;
        this.mReleased = false;
    }

    @SuppressLint({"BlockedPrivateApi", "DiscouragedPrivateApi"})
    public static Bitmap screenshot(int width, int height) {
        Bitmap bitmap = null;
        try {
            Method m = SurfaceControl.class.getDeclaredMethod("screenshot", Rect.class, Integer.TYPE, Integer.TYPE, Integer.TYPE);
            m.setAccessible(true);
            // Invoked statically on null with an empty Rect and the given size; each caught
            // failure is logged and leaves the result null.
            bitmap = (Bitmap) m.invoke(null, new Rect(), Integer.valueOf(width), Integer.valueOf(height), 0);
        } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            AppLogger.debug(TAG, e.toString());
            e.printStackTrace();
        }
        return bitmap;
    }

    public SurfaceControl getSurfaceControl() {
        return this.mSurfaceControl;
    }

    public boolean isReleased() {
        return this.mReleased;
    }

    public void release() {
        // A null surface makes release do nothing and leaves the flag false; otherwise the flag is
        // set before the surface is released.
        if (this.mSurfaceControl != null) {
            synchronized (this.mSurfaceControl) {
                this.mReleased = true;
                if (QuickStepDebugConfig.DEBUG_REMOTE_ANIM) {
                    LogUtils.d("RemoteAnimationTargetSet", "Really release: " + this.mSurfaceControl);
                }
                this.mSurfaceControl.release();
            }
        }
    }

    @Override
    public String toString() {
        return "SC: " + this.mSurfaceControl;
    }
}
