/*
 * Sets one unbranched table of animation parameters. After the base constructor, each setter
 * receives getFloat or getLong of a key with a literal fallback. It reads the same keys as
 * ComfortToCenterAnimParamProvider but with different fallbacks, for example centre stiffness 200
 * instead of 150, centre damping 0.83 instead of 0.88, and a wallpaper start scale of 1.1 instead
 * of 1.15.
 */
package com.android.quickstep.gesture.animparam;

/**
 * Package-private, so it can only be constructed from within the animparam package.
 */
class MediumToCenterAnimParamProvider extends AnimParamProvider {
    public MediumToCenterAnimParamProvider() {
        super();
        setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 0.83f));
        setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 0.83f));
        setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 0.83f));
        // Height clip is again the one damping fallback above 1 (1.2), with a stiffness fallback
        // of 400.
        setRectHeightClipProgressDampingRatio(getFloat("persist.rect.heightclipprogress.dampingradio", 1.2f));
        setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 1f));
        setRectCornerRadiusDampingRatio(getFloat("persist.rect.cornerradius.dampingradio", 0.83f));
        setRectLauncherScaleDampingRatio(getFloat("persist.rect.launcherscale.dampingradio", 1f));
        setRectWallpaperScaleDampingRatio(getFloat("persist.rect.wallpaperscale.dampingradio", 1f));
        setRectDynamicBlurClarityDumpingRatio(getFloat("persist.rect.blurclarity.dampingradio", 1f));
        setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 200f));
        setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 200f));
        setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 220f));
        setRectHeightClipProgressStiffness(getFloat("persist.rect.heightclipprogress.stiffness", 400f));
        setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 250f));
        // At 130, corner radius has the lowest stiffness fallback in this table, although its
        // damping of 0.83 matches centre and width.
        setRectCornerRadiusStiffness(getFloat("persist.rect.cornerradius.stiffness", 130f));
        setRectLauncherScaleStiffness(getFloat("persist.rect.launcherscale.stiffness", 220f));
        setRectWallpaperScaleStiffness(getFloat("persist.rect.wallpaperscale.stiffness", 400f));
        setRectDynamicBlurClarityStiffness(getFloat("persist.rect.blurclarity.stiffness", 250f));
        // With no override, the alpha change waits 150 while the height clip delay is 0.
        setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 150L));
        setRectWallpaperStartScale(getFloat("persist.rect.wallpaper.startscale", 1.1F));
        setRectStartBlurClarity(getFloat("persist.rect.blurclarity.start", 0.5f));
        setRectHeightClipProgressStartDelayTime(getLong("persist.rect.heightclipprogress.start.time", 0L));
        setRectScaleMinimum(getFloat("persist.rect.scale.minimum", 0.2f));
        setRectStartVelocityCenterxRatio(getFloat("persist.rect.start.velocity.centerx.ratio", 0.7f));
        setRectStartVelocityCenteryRatio(getFloat("persist.rect.start.velocity.centery.ratio", 0.7f));
        // The width start velocity ratio falls back to 0.0, against 0.7 for both centre ratios.
        setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 0.0f));
        // The int literal 350 is widened to the floating-point fallback type; both fake bar
        // stiffnesses use it.
        setFakeGestureBarAlphaStiffness(getFloat("persist.fake.gesturebar.alpha.stiffness", 350));
        setFakeStatusBarAlphaStiffness(getFloat("persist.fake.statusbar.alpha.stiffness", 350));
        // The close-app alpha ratios fall back to a start of 0.6 and an end of 0.8.
        setCloseappAlphaStartRatio(getFloat("closeapp.alpha.start.ratio", 0.6f));
        setCloseappAlphaEndRatio(getFloat("closeapp.alpha.end.ratio", 0.8f));
    }
}
