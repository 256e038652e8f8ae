/*
 * Blur surface view that switches the window manager's wallpaper client off whenever this view is
 * visible and back on otherwise. It makes a reflective call through the "window" system service
 * and passes a Binder token that lasts as long as the view. The presenter is only stored and
 * returned.
 */
package com.vivo.privacylauncher.ui;

import app.blur.BlurSurfaceView;
import app.workspace.BlurSurfacePresenter;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.AttributeSet;
import android.view.IWindowManager;
import android.view.View;

import com.android.launcher3.util.LogUtils;

public class LauncherBlurSurfaceView extends BlurSurfaceView {
    public BlurSurfacePresenter presenter;
    /**
     * The same Binder is passed on every call, so the window manager sees one identity for both
     * the hide and the show requests.
     */
    public Binder windowToken = new Binder();

    public LauncherBlurSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setWallpaperClientVisible(boolean visible) {
        LogUtils.i("Launcher.LauncherBlurSurfaceView",
                "updateWallpaperClientVisibility: visible=" + visible);
        IBinder binder = ServiceManager.getService("window");
        IWindowManager wm = IWindowManager.Stub.asInterface(binder);
        try {
            // The method is looked up by name on the runtime class of the service proxy. Any
            // lookup or call failure is logged, and the view's own visibility change still stands.
            wm.getClass().getDeclaredMethod(
                    "updateWallpaperClientVisibility", IBinder.class, boolean.class)
                    .invoke(wm, windowToken, visible);
        } catch (Exception e) {
            LogUtils.e("Launcher.LauncherBlurSurfaceView",
                    "updateWallpaperClientVisibility error", e);
        }
    }

    public BlurSurfacePresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(BlurSurfacePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Inverted on purpose: a visible blur surface asks for the wallpaper client to be hidden,
        // and any other state asks for it to be shown.
        setWallpaperClientVisible(visibility != View.VISIBLE);
    }
}
