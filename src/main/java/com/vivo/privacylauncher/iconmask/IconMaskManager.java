package com.vivo.privacylauncher.iconmask;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import com.vivo.privacylauncher.LauncherApplication;

import app.feature.LauncherEnvironment;
import app.iconstyle2.IconScaleStyleManager;
import app.launcher.util.IconMaskCalculator;

/**
 * Holds the icon masks by the keys IconMaskCalculator builds: both grids (type 5 "4x7", type 4
 * "5x9"), both shapes (1 rectangle, else mellow), three sizes (0 small, 1 medium, 2 big) and the
 * spans 1x1, 2x1, 1x2 and 2x2. A mask is a rounded rectangle over the span's cells; the mellow
 * shape rounds its corners more. The 1x1 mask is the system's launcher icon scaled by the size's
 * ratio (IconScaleStyleManager.getIconScaleRatio), the size the redrawn icon is scaled to, so the
 * icon fills its mask. Phone-pad devices use the inner map, whose masks are smaller.
 */
public class IconMaskManager {
    private static final float INNER_SCALE = 0.9f;
    private static volatile IconMaskManager sInstance;
    private final ConcurrentHashMap<String, IconMaskData> mInnerMaskMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, IconMaskData> mOuterMaskMap = new ConcurrentHashMap<>();

    public static IconMaskManager getInstance() {
        if (sInstance == null) {
            synchronized (IconMaskManager.class) {
                if (sInstance == null) {
                    sInstance = new IconMaskManager();
                }
            }
        }
        return sInstance;
    }

    /** Rebuilds both maps for the current density. */
    public void initIconMask() {
        float density = LauncherApplication.getInstance().getResources().getDisplayMetrics().density;
        float iconSize = ((ActivityManager) LauncherApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconSize() / density;
        fillMasks(mOuterMaskMap, 1f, density, iconSize);
        fillMasks(mInnerMaskMap, INNER_SCALE, density, iconSize);
    }

    private static void fillMasks(ConcurrentHashMap<String, IconMaskData> map, float scale, float density, float iconSize) {
        map.clear();
        IconMaskCalculator calculator = IconMaskCalculator.getInstance();
        for (int gridType = 4; gridType <= 5; gridType++) {
            // dp: the cell pitch.
            float cellWidth = gridType == 5 ? 90 : 72;
            float cellHeight = gridType == 5 ? 100 : 80;
            for (int shape = 1; shape <= 2; shape++) {
                for (int sizeType = 0; sizeType <= 2; sizeType++) {
                    float size = iconSize * IconScaleStyleManager.getInstance().getIconScaleRatio(1, 1, sizeType, gridType) * scale;
                    for (int spanX = 1; spanX <= 2; spanX++) {
                        for (int spanY = 1; spanY <= 2; spanY++) {
                            float width = size + (spanX - 1) * cellWidth * scale;
                            float height = size + (spanY - 1) * cellHeight * scale;
                            float radius = size * (shape == 1 ? 0.25f : 0.4f);
                            String key = calculator.buildIconMaskKey(spanX, spanY, sizeType, gridType, shape, false);
                            map.put(key, new IconMaskData(key, roundRectPath(width, height, radius),
                                    width, height, (int) (size / 12 * density), density));
                        }
                    }
                }
            }
        }
    }

    private static String roundRectPath(float w, float h, float r) {
        return String.format(Locale.US, "M%1$.2f,0 H%2$.2f A%3$.2f,%3$.2f 0 0 1 %4$.2f,%1$.2f V%5$.2f"
                + " A%3$.2f,%3$.2f 0 0 1 %2$.2f,%6$.2f H%1$.2f A%3$.2f,%3$.2f 0 0 1 0,%5$.2f V%1$.2f"
                + " A%3$.2f,%3$.2f 0 0 1 %1$.2f,0 Z", r, w - r, r, w, h - r, h);
    }

    public ConcurrentHashMap<String, IconMaskData> getCurrentMaskMap() {
        return LauncherEnvironment.getInstance().isPhonePad() ? mInnerMaskMap : mOuterMaskMap;
    }

    public ConcurrentHashMap<String, IconMaskData> getInnerMaskMap() {
        return mInnerMaskMap;
    }

    public ConcurrentHashMap<String, IconMaskData> getOuterMaskMap() {
        return mOuterMaskMap;
    }
}
