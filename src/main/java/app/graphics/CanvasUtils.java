package app.graphics;

import android.graphics.Canvas;
import android.view.View;

import java.lang.reflect.Method;

import app.feature.LauncherEnvironment;

/**
 * Night-mode helpers for canvases and views. The device maker's framework adds
 * Canvas.setNightMode(int) and View.setNightMode(int), which let the system darken what is drawn;
 * they are reached by reflection, so where they do not exist the calls do nothing. Icons and
 * launcher surfaces are drawn with night mode off (0), so they keep their own colours.
 */
public final class CanvasUtils {
    private static final int NIGHT_MODE_NEVER = 0;

    private CanvasUtils() {
    }

    /** True when the system's night mode is in use (read by LauncherEnvironment.updateNightMode). */
    public static boolean isNightMode() {
        return LauncherEnvironment.getInstance().mNightModeUsed;
    }

    public static void prepareCanvas(Canvas canvas) {
        setNightMode(Canvas.class, canvas);
    }

    public static void prepareSharedCanvas(Canvas canvas) {
        setNightMode(Canvas.class, canvas);
    }

    public static void setupCanvas(Canvas canvas) {
        setNightMode(Canvas.class, canvas);
    }

    public static void resetCanvas(Canvas canvas) {
        setNightMode(Canvas.class, canvas);
    }

    public static void init(View view) {
        setNightMode(View.class, view);
    }

    public static void applyTo(View view) {
        setNightMode(View.class, view);
    }

    private static void setNightMode(Class<?> type, Object target) {
        try {
            Method method = type.getMethod("setNightMode", int.class);
            method.invoke(target, NIGHT_MODE_NEVER);
        } catch (Exception e) {
            // Not this device maker's framework: nothing to switch off.
        }
    }
}
