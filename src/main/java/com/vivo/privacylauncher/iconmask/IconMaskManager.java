package com.vivo.privacylauncher.iconmask;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import com.vivo.privacylauncher.LauncherApplication;

import app.feature.LauncherEnvironment;
import app.launcher.util.IconMaskCalculator;

/**
 * Holds the icon masks by the keys IconMaskCalculator builds: both grids (type 5 "4x7", type 4
 * "5x9"), both shapes (1 rectangle, else mellow), three sizes (0 small, 1 medium, 2 big) and the
 * spans 1x1, 2x1, 1x2 and 2x2. A mask is a rounded rectangle over the span's cells; the mellow
 * shape rounds its corners more. Phone-pad devices use the inner map, whose masks are smaller.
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
        fillMasks(mOuterMaskMap, 1f, density);
        fillMasks(mInnerMaskMap, INNER_SCALE, density);
    }

    private static void fillMasks(ConcurrentHashMap<String, IconMaskData> map, float scale, float density) {
        map.clear();
        IconMaskCalculator calculator = IconMaskCalculator.getInstance();
        for (int gridType = 4; gridType <= 5; gridType++) {
            // dp: the cell pitch and the 1x1 icon size of each size type.
            float cellWidth = gridType == 5 ? 90 : 72;
            float cellHeight = gridType == 5 ? 100 : 80;
            float[] sizes = gridType == 5 ? new float[]{52, 56, 60} : new float[]{46, 50, 54};
            for (int shape = 1; shape <= 2; shape++) {
                for (int sizeType = 0; sizeType < sizes.length; sizeType++) {
                    float size = sizes[sizeType] * scale;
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
