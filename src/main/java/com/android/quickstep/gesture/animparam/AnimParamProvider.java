package com.android.quickstep.gesture.animparam;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemProperties;

import com.android.quickstep.BackHomeAnimationHelper;

/**
 * The spring parameters of the window animations of a gesture (app to home, to a small window, to
 * a split screen): damping ratio and stiffness of the window rect's centre, width, height clip,
 * alpha and corner radius, and of the launcher, wallpaper, blur and fake system bars. Each
 * subclass fills one set; every value can be overridden by the system property its key names.
 * Values a subclass leaves alone keep a critically damped, medium-stiff spring.
 */
public class AnimParamProvider {
    /** The property that picks the second parameter set of a strategy when it is "1". */
    private static final String PARAM_SET_KEY = "persist.quickstep.animparam.set";

    protected float closeappAlphaEndRatio = 1.0f;
    protected float closeappAlphaStartRatio = 0f;
    protected float fakeGestureBarAlphaStiffness = 1500f;
    protected float fakeStatusBarAlphaStiffness = 1500f;
    protected float heightClipProgressMinVisibleChange = 0.002f;
    protected float rectAlphaDampingRatio = 1.0f;
    protected long rectAlphaStartDelayTime = 0;
    protected float rectAlphaStiffness = 1500f;
    protected float rectCenterXDampingRatio = 1.0f;
    protected float rectCenterXStiffness = 1500f;
    protected float rectCenterYDampingRatio = 1.0f;
    protected float rectCenterYStiffness = 1500f;
    protected float rectCornerRadiusDampingRatio = 1.0f;
    protected float rectCornerRadiusDest = 0f;
    protected float rectCornerRadiusStiffness = 1500f;
    protected float rectDynamicBlurClarityDumpingRatio = 1.0f;
    protected float rectDynamicBlurClarityStiffness = 1500f;
    protected float rectHeightClipProgressDampingRatio = 1.0f;
    protected long rectHeightClipProgressStartDelayTime = 0;
    protected float rectHeightClipProgressStiffness = 1500f;
    protected float rectLauncherScaleDampingRatio = 1.0f;
    protected float rectLauncherScaleStiffness = 1500f;
    protected float rectScaleMinimum = 0f;
    protected float rectStartBlurClarity = 0f;
    protected float rectStartVelocityCenterxRatio = 1.0f;
    protected float rectStartVelocityCenteryRatio = 1.0f;
    protected float rectStartVelocityWidthRatio = 1.0f;
    protected float rectWallpaperScaleDampingRatio = 1.0f;
    protected float rectWallpaperScaleStiffness = 1500f;
    protected float rectWallpaperStartScale = 1.0f;
    protected float rectWidthDampingRatio = 1.0f;
    protected float rectWidthStiffness = 1500f;

    /**
     * The parameter set of the back-home strategy now chosen: 1 quick, 3 comfort, any other
     * medium. Small screens (under 600dp) and landscape get their own values where the set has
     * them.
     */
    public static AnimParamProvider get(Context context) {
        Configuration config = context.getResources().getConfiguration();
        boolean isSmallScreen = config.smallestScreenWidthDp < 600;
        String paramSet = getString(PARAM_SET_KEY, "0");
        switch (BackHomeAnimationHelper.getInstance(context).getStrategy()) {
            case BackHomeAnimationHelper.STRATEGY_QUICK:
                return new QuickAnimParamProvider(isSmallScreen, paramSet);
            case BackHomeAnimationHelper.STRATEGY_COMFORT:
                return new ComfortAnimParamProvider(
                        config.orientation == Configuration.ORIENTATION_LANDSCAPE, paramSet);
            default:
                return new MediumAnimParamProvider(isSmallScreen, paramSet);
        }
    }

    /** The float in the property key, or def when it is unset or no number. */
    public static float getFloat(String key, float def) {
        try {
            String value = SystemProperties.get(key);
            return value == null || value.isEmpty() ? def : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The whole number in the property key, or def when it is unset or no number. */
    public static long getLong(String key, long def) {
        return SystemProperties.getLong(key, def);
    }

    public static String getString(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public void setCloseappAlphaEndRatio(float closeappAlphaEndRatio) {
        this.closeappAlphaEndRatio = closeappAlphaEndRatio;
    }

    public float getCloseappAlphaStartRatio() {
        return closeappAlphaStartRatio;
    }

    public void setCloseappAlphaStartRatio(float closeappAlphaStartRatio) {
        this.closeappAlphaStartRatio = closeappAlphaStartRatio;
    }

    public float getFakeGestureBarAlphaStiffness() {
        return fakeGestureBarAlphaStiffness;
    }

    public void setFakeGestureBarAlphaStiffness(float fakeGestureBarAlphaStiffness) {
        this.fakeGestureBarAlphaStiffness = fakeGestureBarAlphaStiffness;
    }

    public float getFakeStatusBarAlphaStiffness() {
        return fakeStatusBarAlphaStiffness;
    }

    public void setFakeStatusBarAlphaStiffness(float fakeStatusBarAlphaStiffness) {
        this.fakeStatusBarAlphaStiffness = fakeStatusBarAlphaStiffness;
    }

    public float getHeightClipProgressMinVisibleChange() {
        return heightClipProgressMinVisibleChange;
    }

    public void setHeightClipProgressMinVisibleChange(float heightClipProgressMinVisibleChange) {
        this.heightClipProgressMinVisibleChange = heightClipProgressMinVisibleChange;
    }

    public float getRectAlphaDampingRatio() {
        return rectAlphaDampingRatio;
    }

    public void setRectAlphaDampingRatio(float rectAlphaDampingRatio) {
        this.rectAlphaDampingRatio = rectAlphaDampingRatio;
    }

    public void setRectAlphaStartDelayTime(long rectAlphaStartDelayTime) {
        this.rectAlphaStartDelayTime = rectAlphaStartDelayTime;
    }

    public float getRectAlphaStiffness() {
        return rectAlphaStiffness;
    }

    public void setRectAlphaStiffness(float rectAlphaStiffness) {
        this.rectAlphaStiffness = rectAlphaStiffness;
    }

    public float getRectCenterXDampingRatio() {
        return rectCenterXDampingRatio;
    }

    public void setRectCenterXDampingRatio(float rectCenterXDampingRatio) {
        this.rectCenterXDampingRatio = rectCenterXDampingRatio;
    }

    public float getRectCenterXStiffness() {
        return rectCenterXStiffness;
    }

    public void setRectCenterXStiffness(float rectCenterXStiffness) {
        this.rectCenterXStiffness = rectCenterXStiffness;
    }

    public float getRectCenterYDampingRatio() {
        return rectCenterYDampingRatio;
    }

    public void setRectCenterYDampingRatio(float rectCenterYDampingRatio) {
        this.rectCenterYDampingRatio = rectCenterYDampingRatio;
    }

    public float getRectCenterYStiffness() {
        return rectCenterYStiffness;
    }

    public void setRectCenterYStiffness(float rectCenterYStiffness) {
        this.rectCenterYStiffness = rectCenterYStiffness;
    }

    public float getRectCornerRadiusDampingRatio() {
        return rectCornerRadiusDampingRatio;
    }

    public void setRectCornerRadiusDampingRatio(float rectCornerRadiusDampingRatio) {
        this.rectCornerRadiusDampingRatio = rectCornerRadiusDampingRatio;
    }

    public void setRectCornerRadiusDest(float rectCornerRadiusDest) {
        this.rectCornerRadiusDest = rectCornerRadiusDest;
    }

    public float getRectCornerRadiusStiffness() {
        return rectCornerRadiusStiffness;
    }

    public void setRectCornerRadiusStiffness(float rectCornerRadiusStiffness) {
        this.rectCornerRadiusStiffness = rectCornerRadiusStiffness;
    }

    public float getRectDynamicBlurClarityDumpingRatio() {
        return rectDynamicBlurClarityDumpingRatio;
    }

    public void setRectDynamicBlurClarityDumpingRatio(float rectDynamicBlurClarityDumpingRatio) {
        this.rectDynamicBlurClarityDumpingRatio = rectDynamicBlurClarityDumpingRatio;
    }

    public float getRectDynamicBlurClarityStiffness() {
        return rectDynamicBlurClarityStiffness;
    }

    public void setRectDynamicBlurClarityStiffness(float rectDynamicBlurClarityStiffness) {
        this.rectDynamicBlurClarityStiffness = rectDynamicBlurClarityStiffness;
    }

    public float getRectHeightClipProgressDampingRatio() {
        return rectHeightClipProgressDampingRatio;
    }

    public void setRectHeightClipProgressDampingRatio(float rectHeightClipProgressDampingRatio) {
        this.rectHeightClipProgressDampingRatio = rectHeightClipProgressDampingRatio;
    }

    public long getRectHeightClipProgressStartDelayTime() {
        return rectHeightClipProgressStartDelayTime;
    }

    public void setRectHeightClipProgressStartDelayTime(long rectHeightClipProgressStartDelayTime) {
        this.rectHeightClipProgressStartDelayTime = rectHeightClipProgressStartDelayTime;
    }

    public float getRectHeightClipProgressStiffness() {
        return rectHeightClipProgressStiffness;
    }

    public void setRectHeightClipProgressStiffness(float rectHeightClipProgressStiffness) {
        this.rectHeightClipProgressStiffness = rectHeightClipProgressStiffness;
    }

    public float getRectLauncherScaleDampingRatio() {
        return rectLauncherScaleDampingRatio;
    }

    public void setRectLauncherScaleDampingRatio(float rectLauncherScaleDampingRatio) {
        this.rectLauncherScaleDampingRatio = rectLauncherScaleDampingRatio;
    }

    public float getRectLauncherScaleStiffness() {
        return rectLauncherScaleStiffness;
    }

    public void setRectLauncherScaleStiffness(float rectLauncherScaleStiffness) {
        this.rectLauncherScaleStiffness = rectLauncherScaleStiffness;
    }

    public void setRectScaleMinimum(float rectScaleMinimum) {
        this.rectScaleMinimum = rectScaleMinimum;
    }

    public float getRectStartBlurClarity() {
        return rectStartBlurClarity;
    }

    public void setRectStartBlurClarity(float rectStartBlurClarity) {
        this.rectStartBlurClarity = rectStartBlurClarity;
    }

    public float getRectStartVelocityCenterxRatio() {
        return rectStartVelocityCenterxRatio;
    }

    public void setRectStartVelocityCenterxRatio(float rectStartVelocityCenterxRatio) {
        this.rectStartVelocityCenterxRatio = rectStartVelocityCenterxRatio;
    }

    public float getRectStartVelocityCenteryRatio() {
        return rectStartVelocityCenteryRatio;
    }

    public void setRectStartVelocityCenteryRatio(float rectStartVelocityCenteryRatio) {
        this.rectStartVelocityCenteryRatio = rectStartVelocityCenteryRatio;
    }

    public float getRectStartVelocityWidthRatio() {
        return rectStartVelocityWidthRatio;
    }

    public void setRectStartVelocityWidthRatio(float rectStartVelocityWidthRatio) {
        this.rectStartVelocityWidthRatio = rectStartVelocityWidthRatio;
    }

    public float getRectWallpaperScaleDampingRatio() {
        return rectWallpaperScaleDampingRatio;
    }

    public void setRectWallpaperScaleDampingRatio(float rectWallpaperScaleDampingRatio) {
        this.rectWallpaperScaleDampingRatio = rectWallpaperScaleDampingRatio;
    }

    public float getRectWallpaperScaleStiffness() {
        return rectWallpaperScaleStiffness;
    }

    public void setRectWallpaperScaleStiffness(float rectWallpaperScaleStiffness) {
        this.rectWallpaperScaleStiffness = rectWallpaperScaleStiffness;
    }

    public void setRectWallpaperStartScale(float rectWallpaperStartScale) {
        this.rectWallpaperStartScale = rectWallpaperStartScale;
    }

    public float getRectWidthDampingRatio() {
        return rectWidthDampingRatio;
    }

    public void setRectWidthDampingRatio(float rectWidthDampingRatio) {
        this.rectWidthDampingRatio = rectWidthDampingRatio;
    }

    public float getRectWidthStiffness() {
        return rectWidthStiffness;
    }

    public void setRectWidthStiffness(float rectWidthStiffness) {
        this.rectWidthStiffness = rectWidthStiffness;
    }
}
