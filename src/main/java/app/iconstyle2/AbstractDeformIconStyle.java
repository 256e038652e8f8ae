/*
 * Precomputes per-frame eased progress tables that every icon deform animation shares, and holds
 * static lists of widget host views and activity view containers. initAnimProgress converts
 * millisecond durations into frame counts using the display's frame time, then fills four arrays
 * by sampling one cubic-bezier interpolator. Subclasses read these arrays through their own
 * frameIndex and stopAnim. All tables and counts are static, so one call configures every
 * instance, and it must run before any subclass reads the arrays.
 */
package app.iconstyle2;

import android.view.animation.PathInterpolator;

import com.android.launcher3.util.DefaultDisplay;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import app.log2.AppLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDeformIconStyle {
    private static final String TAG = "Launcher.AbstractDeformIonStyle";
    /**
     * Cubic-bezier easing with control points (0.35, 0) and (0.1, 1), mapping 0 to 0 and 1 to 1;
     * every table below is sampled from it.
     */
    public static PathInterpolator interpolator = new PathInterpolator(0.35f, 0f, 0.1f, 1f);

    public static int totalFrames = 43; //总共需要多少帧
    public static float[] scaleFrames;
    public static float[] alphaFrames;
    public static float[] fadeInFrames;
    public static float[] fadeOutFrames;
    public static int splitFrame = 15; //缩放动画和渐显-渐隐的分割点在多少帧
    public static List<LauncherAppWidgetHostView> widgetHostViews = new ArrayList<LauncherAppWidgetHostView>();
    public static List<LauncherActivityViewContainer> activityViewContainers = new ArrayList<LauncherActivityViewContainer>();

    public int frameIndex = 0;
    public boolean stopAnim = true;

    public static void initAnimProgress(int scaleDuration, int alphaDuration, int fadeInDuration,
                                        int fadeOutDuration, int totalDuration, int splitDuration) {
        //计算有多少帧
        float frameTime = DefaultDisplay.getSingleFrameMs(LauncherApplication.getInstance());
        // Durations are rounded to whole frames: at a 16.67 ms frame, 700 ms gives 42 frames and
        // 250 ms gives 15.
        totalFrames = Math.round(totalDuration * 1.0f / frameTime);
        splitFrame = Math.round(splitDuration * 1.0f / frameTime);

        //缩放动画的进度数组
        int frames = Math.round(scaleDuration * 1.0f / frameTime);
        scaleFrames = new float[frames];
        for (int i = 0; i < scaleFrames.length; i++) {
            // Sampling at i/length makes the first entry 0, and the last sample falls at (n-1)/n,
            // below 1; with 10 frames the last sample is at 0.9.
            float current = i * 1.0f / scaleFrames.length;
            float progress = interpolator.getInterpolation(current);
            scaleFrames[i] = progress;
        }

        //alpha动画的进度数组
        frames = Math.round(alphaDuration * 1.0f / frameTime);
        alphaFrames = new float[frames];
        for (int i = 0; i < alphaFrames.length; i++) {
            float current = i * 1.0f / alphaFrames.length;
            float progress = interpolator.getInterpolation(current);
            alphaFrames[i] = progress;
        }
        //新图标fade in的动画数组，单位是百分比
        frames = Math.round(fadeInDuration * 1.0f / frameTime);
        fadeInFrames = new float[frames];
        for (int i = 0; i < fadeInFrames.length; i++) {
            float current = i * 1.0f / fadeInFrames.length;
            float progress = interpolator.getInterpolation(current);
            fadeInFrames[i] = progress;
        }
        //fade out的动画数组，单位是百分比
        frames = Math.round(fadeOutDuration * 1.0f / frameTime);
        fadeOutFrames = new float[frames];
        for (int i = 0; i < fadeOutFrames.length; i++) {
            float current = i * 1.0f / fadeOutFrames.length;
            float progress = interpolator.getInterpolation(current);
            fadeOutFrames[i] = progress;
        }
        // Only the fade tables have their last entry forced to 1, so a fade that reaches its end
        // hits full value even though sampling stops short of 1.
        fadeInFrames[fadeInFrames.length - 1] = 1f;
        fadeOutFrames[fadeOutFrames.length -1] = 1f;
        AppLogger.debug(TAG, "initAnimProgress " + totalFrames + "; " + splitFrame + "; "
                + scaleFrames.length + "; " + alphaFrames.length + "; "
                + fadeInFrames.length + "; " + fadeOutFrames.length);

    }

    public static void setWidgetHostViews(List<LauncherAppWidgetHostView> viewList) {
        // Replaces the shared list's contents with the caller's entries, so later changes to the
        // caller's list do not reach it.
        widgetHostViews.clear();
        widgetHostViews.addAll(viewList);
    }

    public static void setActivityViewContainers(List<LauncherActivityViewContainer> viewList) {
        activityViewContainers.clear();
        activityViewContainers.addAll(viewList);
    }

}
