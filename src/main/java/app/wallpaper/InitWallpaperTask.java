/*
 * Applies wallpaper-derived styling to the launcher on its UI thread after the wallpaper manager
 * has refreshed its state. It takes the manager's blurred drawable and applies it to the
 * launcher's blur view twice, first without and then with the overlay-filter request. It then
 * recolors the navigation bar and the status bar from the white-style flags the manager has
 * already cached.
 */
package app.wallpaper;

import app.log2.AppLogger;

import android.graphics.drawable.Drawable;

import com.vivo.privacylauncher.VirtualSystemLauncher;

public class InitWallpaperTask implements Runnable {
    private final VirtualSystemWallpaperManager manager;
    private final VirtualSystemLauncher launcher;

    public InitWallpaperTask(VirtualSystemWallpaperManager manager, VirtualSystemLauncher launcher) {
        this.manager = manager;
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // getWallpaperDrawable returns the blurred drawable only while the blur view is configured
        // visible, and null otherwise. setViewBackground returns at once on a null drawable, so
        // both calls below do nothing in that case.
        Drawable drawable = manager.getWallpaperDrawable();
        // setViewBackground
        if (launcher.getBlurView() != null) {
            AppLogger.debug(VirtualSystemWallpaperManager.TAG, "blur setbackground.");
            manager.setViewBackground(launcher.getBlurView(), drawable, false);
        }
        if (launcher.getBlurView() != null) {
            AppLogger.debug(VirtualSystemWallpaperManager.TAG, "blur setbackground.");
            manager.setViewBackground(launcher.getBlurView(), drawable, true);
        }

        // changeNavBarColorIfAvailable
        VirtualSystemWallpaperManager.changeNavBarColorIfAvailable(launcher, manager.isNavBarWhiteStyle(), "initWallpaper");

        // changeStatusBarColorIfAvailable
        VirtualSystemWallpaperManager.changeStatusBarColorIfAvailable(launcher, manager.isStatusBarWhiteStyle(), "initWallpaper");
    }
}
