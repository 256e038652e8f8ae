/*
 * A frame layout that holds one dynamic blur child, with both hidden from construction on.
 * setClarity clamps its input to 0..1 and hands the blur child the complement as its radius, so
 * higher clarity means less blur. hide() hides both views and resets clarity to 1. Before that, it
 * calls updateWallpaperVisibility(true) only if setNeedStopLiveWallPaper(true) was called first,
 * which asks the window manager to show the wallpaper again.
 */
package com.vivo.privacylauncher.ui.blur;

import app.feature.LauncherEnvironment;

import blur.BlurTarget;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.AttributeSet;
import android.view.IWindowManager;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

import app.log2.AppLogger;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.views.VivoDynamicBlurView;

public class TranslateBlurView extends FrameLayout {

    public BlurTarget blurView;
    public float clarity;
    public boolean stopLiveWallPaper = false;
    /**
     * One Binder made per view and passed on every wallpaper visibility call, so all calls from
     * this view carry the same token.
     */
    public Binder wallpaperToken = new Binder();

    public TranslateBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
        blurView = new VivoDynamicBlurView(context);
        addView(blurView);
        blurView.setVisibility(View.GONE);
    }

    public void hide() {
        if (stopLiveWallPaper) {
            // Runs before the views are hidden, and only when a caller has set the stop flag.
            updateWallpaperVisibility(true);
        }
        AppLogger.debugWithCallers("TranslateBlurView", "hide");
        setVisibility(View.GONE);
        if (blurView != null) {
            blurView.setVisibility(View.GONE);
        }
        // Full clarity gives the blur child a radius of 0; this has no effect when blur is
        // unsupported.
        setClarity(1.0f);
    }

    // Calls the hidden window manager method by reflection.
    public final void updateWallpaperVisibility(boolean visible) {
        LogUtils.i("TranslateBlurView", "updateWallpaperClientVisibility: visible=" + visible);
        IWindowManager wmService = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
        try {
            Method method = wmService.getClass().getDeclaredMethod("updateWallpaperClientVisibility", IBinder.class,
                    boolean.class);
            method.invoke(wmService, wallpaperToken, visible);
        } catch (Exception e) {
            // Any failure is logged and swallowed, including a missing method or a null service,
            // so hide() still goes on.
            LogUtils.e("TranslateBlurView", "updateWallpaperClientVisibility error", e);
        }
    }

    public void setRadius(float radius) {
    }


    public float getClarity() {
        return clarity;
    }

    public void setClarity(float clarity) {
        if (!LauncherEnvironment.getInstance().getDesktopConfigHelper().isBlurSupported()) {
            return;
        }
        if (blurView == null) {
            return;
        }
        // Clamp first, so 1.4 becomes 1 and the radius is 0, while 0.3 gives a radius of 0.7.
        if (clarity < 0) {
            clarity = 0;
        } else if (clarity > 1) {
            clarity = 1;
        }
        // 效果相反，背景清晰值传给模糊展示需要反着传递
        blurView.setBlurRadius(1 - clarity);
        // Stored only after the blur child is updated; an early return leaves the old value.
        this.clarity = clarity;
    }

    public void setCornerRadius(int radius) {
    }

    public void setNeedStopLiveWallPaper(boolean needStopLiveWallPaper) {
        this.stopLiveWallPaper = needStopLiveWallPaper;
    }
}
