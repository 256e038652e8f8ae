/*
 * Derives screen spacing and three height-based values from LayoutMetrics ratios and the screen
 * height.
 */
package app.display2;

import android.content.Context;

import app.feature.LauncherEnvironment;
import layout.LayoutMetrics;

public class ScreenDescription extends LayoutMargins {

    public float screenWidthRatio;
    public float screenHeightRatio;
    public float screenPaddingRatio;


    public ScreenDescription(Context context) {
        loadParams(context);
    }

    public void loadParams(Context context) {
        if (context == null) {
            return;
        }
        // Only spacing is truncated to int.
        spacing = (int) (LauncherEnvironment.getInstance().getScreenHeight() * LayoutMetrics.getPaddingRatio());
        // Despite the names, these floats hold screen height times a ratio, in pixels: height 2000
        // and ratio 0.1 give 200.0.
        screenWidthRatio = LauncherEnvironment.getInstance().getScreenHeight() * LayoutMetrics.getLabelRatio();
        screenHeightRatio = LauncherEnvironment.getInstance().getScreenHeight() * LayoutMetrics.getCellRatio();
        screenPaddingRatio = LauncherEnvironment.getInstance().getScreenHeight() * LayoutMetrics.getIndicatorRatio();
    }
}
