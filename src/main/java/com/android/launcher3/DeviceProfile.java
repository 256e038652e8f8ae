package com.android.launcher3;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import app.feature.LauncherEnvironment;

import com.vivo.privacylauncher.LauncherApplication;

/**
 * The size of the device's display and the launcher's window on it: the window covers the display
 * but for the status bar along its top.
 */
public class DeviceProfile {
    private static DeviceProfile sInstance;

    public int widthPx;
    public int heightPx;
    public int hotseatBarSizePx;
    public int rotation;
    public final Rect insets = new Rect();

    public static synchronized DeviceProfile getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceProfile();
            sInstance.refresh();
        }
        return sInstance;
    }

    /**
     * Reads the display's real size and rotation again.
     */
    public void refresh() {
        Context context = LauncherApplication.getInstance();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        widthPx = size.x;
        heightPx = size.y;
        rotation = display.getRotation();
        insets.set(0, LauncherEnvironment.getInstance().getStatusBarHeight(), 0, 0);
        hotseatBarSizePx = LauncherEnvironment.getInstance().getCellHeight();
    }

    public int getDisplayHeight() {
        return heightPx;
    }

    public int toActivityHeight(int displayHeight) {
        return displayHeight - insets.top - insets.bottom;
    }

    public int getMaxHeight() {
        return heightPx;
    }

    public int getMinHeight() {
        return heightPx - insets.top;
    }

    public Rect getInsets() {
        return insets;
    }

    /** A landscape phone puts its hotseat in a bar along the side. */
    public boolean isVerticalBarLayout() {
        return widthPx > heightPx;
    }

    /** Landscape turned so that the bar is on the left. */
    public boolean isSeascape() {
        return rotation == Surface.ROTATION_270;
    }
}
