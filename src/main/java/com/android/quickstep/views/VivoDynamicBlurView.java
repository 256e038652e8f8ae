/*
 * Provides a live blur backdrop built on BlurTarget, darkened by a black foreground scrim whose
 * alpha follows the blur radius, with a higher ceiling in night mode. show and dismiss toggle
 * visibility, tell DynamicIconUpdateManager to refresh, and report to the window manager whether
 * the wallpaper client should be visible. dismiss also sends a wallpaper command and calls
 * releaseColorLock. Several calls go through reflection, and any exception is logged and
 * swallowed, so a missing method only drops that effect.
 */
package com.android.quickstep.views;

import app.feature.LauncherEnvironment;

import blur.BlurTarget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Binder;
import android.os.IBinder;
import android.os.ServiceManager;
import android.view.IWindowManager;
import android.view.View;

import com.android.launcher3.util.LogUtils;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.ixvivex.DynamicIconUpdateManager;

import app.graphics.CanvasUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.wallpaper.VirtualSystemWallpaperManager;

public class VivoDynamicBlurView extends BlurTarget implements IVivoBlurView {
    private static final String TAG = "VivoDynamicBlurView";
    private static final int FOREGROUND_COLOR = Color.parseColor("#000000");
    public static final float MAX_SCRIM_ALPHA = 0.45f;
    public static final float MAX_SCRIM_ALPHA_NIGHT = 0.7f;
    private static final String COMMAND_FOLDER = "folderBlurClosed";
    /**
     * Scales the scrim alpha. At 1 the scrim reaches its ceiling: (int)(0.45*1*255) = 114 by day,
     * or (int)(0.7*255) = 178 at night.
     */
    protected float mVivoBlurRadius = 0.0f;
    protected ColorDrawable mScrim = new ColorDrawable(FOREGROUND_COLOR);
    /**
     * One static token shared by every instance and passed with each wallpaper-visibility report.
     */
    public static final Binder mBinderDeadToken = new Binder();
    public static final int BLUR_TYPE_WINDOW = 1;
    public static final int BLUR_TYPE_VIEW = 2;


    public VivoDynamicBlurView(Context context) {
        super(context);
        // init runs before the scrim is configured. Alpha 0 keeps the foreground fully transparent
        // until a blur radius is set.
        init();
        mScrim.setAlpha(0);
        setForeground(mScrim);
    }

    public void init() {
        // The sum 1 + 2 = 3 equals the bitwise OR of both types, so window and view blur are
        // requested together.
        setBlurType(BLUR_TYPE_WINDOW + BLUR_TYPE_VIEW);
    }

    public void setRadius(float radiusPx, float sampleFactor) {

    }

    @Override
    public void show(boolean animate) {
        // Makes show idempotent, so repeated calls don't refresh icons again or re-send the
        // wallpaper report.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        DynamicIconUpdateManager.getInstance().refresh(true);
        // While the blur is showing, the wallpaper client is reported as not visible.
        updateWallpaperClientVisibility(false);
    }

    @Override
    public void dismiss(boolean animate, Runnable endAction) {
        if (getVisibility() == View.GONE) {
            return;
        }
        // The wallpaper command needs a window token, so a detached view skips it and still hides.
        if (getWindowToken() != null) {
            VirtualSystemWallpaperManager.getInstance().sendWallpaperCommand(getWindowToken(), COMMAND_FOLDER, 0, 0, 0, null);
        }
        setVisibility(View.GONE);
        DynamicIconUpdateManager.getInstance().refresh(false);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        // A null launcher counts as not visible. The wallpaper client stays hidden only when the
        // launcher is visible and dynamic blur is active; otherwise it is shown again.
        boolean isLauncherVisible = (launcher != null) ? launcher.isLauncherVisible() : false;
        boolean isDesktopEnabled = LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicBlurActive();
        if (isLauncherVisible && isDesktopEnabled) {
            updateWallpaperClientVisibility(false);
        } else {
            updateWallpaperClientVisibility(true);
        }
        DynamicBlurHelper.get(getContext()).releaseColorLock();
        // endAction runs synchronously, because this path has no animation.
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public boolean isHidden() {
        // True for both INVISIBLE and GONE.
        return getVisibility() != View.VISIBLE;
    }

    /**
     * 获取当前 View 实例
     * @return 返回当前 DynamicBlurView 实例
     */
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * 设置模糊半径（VivoBlur专用方法）
     * @param vivoBlurRadius 模糊半径
     */
    public void setVivoBlurRadius(float vivoBlurRadius) {
        // Example: radius 0.5 by day gives (int)(0.45*0.5*255) = 57. The alpha is set before the
        // radius is stored and passed to BlurTarget.
        mScrim.setAlpha((int) ((CanvasUtils.isNightMode()?MAX_SCRIM_ALPHA_NIGHT:MAX_SCRIM_ALPHA) * vivoBlurRadius * 255));
        mVivoBlurRadius = vivoBlurRadius;
        super.setBlurRadius(mVivoBlurRadius);
    }

    public float getVivoBlurRadius() {
        return mVivoBlurRadius;
    }

    public void updateDynamicBlurViewColor() {
        // Recomputes the alpha from the stored radius, so a day/night switch updates the scrim
        // without touching the blur radius.
        mScrim.setAlpha((int) (mVivoBlurRadius * (CanvasUtils.isNightMode()?MAX_SCRIM_ALPHA_NIGHT:MAX_SCRIM_ALPHA) * 255));
    }

    @Override
    public void setReleasableWhenInvisible(boolean releasable) {
        invokeSetReleaseWhenInvisible(releasable);
    }

    @Override
    public void setEnableOptimizedBlurAlgorithm(boolean enable) {
        invokeEnableOptimizedBlurAlgorithm(enable);
    }

    private void invokeSetReleaseWhenInvisible(boolean releasable) {
        try {
            // getMethod finds only public methods, inherited ones included. Any failure is logged
            // and the call becomes a no-op.
            Method method = BlurTarget.class.getMethod("setReleaseWhenInvisible", boolean.class);
            method.setAccessible(true);
            method.invoke(this, releasable);
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeSetReleaseWhenInvisible exception: " + e);
        }
    }

    private void invokeEnableOptimizedBlurAlgorithm(boolean enable) {
        try {
            Method method = BlurTarget.class.getMethod("enableOptimizedBlurAlgorithm", boolean.class);
            method.setAccessible(true);
            method.invoke(this, enable);
        } catch (Exception e) {
            LogUtils.e(TAG, "invokeEnableOptimizedBlurAlgorithm exception: " + e);
        }
    }

    public void updateWallpaperClientVisibility(boolean isVisible) {
        LogUtils.i(TAG, "updateWallpaperClientVisibility: visible=" + isVisible);
        // Looks up the window service binder and wraps it as IWindowManager.
        IWindowManager windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
        try {
            Class<?> wmClazz = windowManager.getClass();
            // getDeclaredMethod searches only the runtime class of that object, not its
            // superclasses.
            Method method = wmClazz.getDeclaredMethod("updateWallpaperClientVisibility", IBinder.class, Boolean.TYPE);
            method.invoke(windowManager,mBinderDeadToken,isVisible);
        } catch (Exception e) {
            LogUtils.e(TAG, "updateWallpaperClientVisibility error", e);
        }
    }


    public void setWallpaperScale(float scale) {
        try {
            // The method must be declared on BlurTarget itself. Without setAccessible, a
            // non-public one throws IllegalAccessException, which is printed and ignored.
            Method method = BlurTarget.class.getDeclaredMethod("setWindowScale", float.class);
            method.invoke(this, scale);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
