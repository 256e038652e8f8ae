/*
 * Sets one fixed table of animation parameters for this provider. The constructor runs the base
 * constructor first. It then hands each damping ratio, stiffness, start delay, start value and
 * velocity ratio to its setter, as the result of getFloat or getLong called with a key and a
 * literal fallback. There is no branching, so every instance starts from the same fallbacks, and
 * only what the key lookups return can make two instances differ.
 */
package com.android.quickstep.gesture.animparam;

/**
 * Package-private, so only classes in the animparam package can construct it; it adds nothing
 * beyond this constructor.
 */
class ComfortToCenterAnimParamProvider extends AnimParamProvider {
    public ComfortToCenterAnimParamProvider() {
        // Every setter below runs after the base constructor, so the values set here are the ones
        // the instance ends up with for these parameters.
        super();
        setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 0.88f));
        setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 0.88f));
        setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 0.88f));
        // Height clip is the only damping fallback above 1 here (1.2), and its stiffness fallback
        // of 250 is also above the 150 used for centre, width, alpha and corner radius.
        setRectHeightClipProgressDampingRatio(getFloat("persist.rect.heightclipprogress.dampingradio", 1.2f));
        setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 1f));
        setRectCornerRadiusDampingRatio(getFloat("persist.rect.cornerradius.dampingradio", 0.88f));
        setRectLauncherScaleDampingRatio(getFloat("persist.rect.launcherscale.dampingradio", 1f));
        setRectWallpaperScaleDampingRatio(getFloat("persist.rect.wallpaperscale.dampingradio", 1f));
        setRectDynamicBlurClarityDumpingRatio(getFloat("persist.rect.blurclarity.dampingradio", 1f));
        setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 150f));
        setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 150f));
        setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 150f));
        setRectHeightClipProgressStiffness(getFloat("persist.rect.heightclipprogress.stiffness", 250f));
        setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 150f));
        setRectCornerRadiusStiffness(getFloat("persist.rect.cornerradius.stiffness", 150f));
        setRectLauncherScaleStiffness(getFloat("persist.rect.launcherscale.stiffness", 150f));
        setRectWallpaperScaleStiffness(getFloat("persist.rect.wallpaperscale.stiffness", 220f));
        setRectDynamicBlurClarityStiffness(getFloat("persist.rect.blurclarity.stiffness", 200f));
        // The start delays go through getLong; alpha falls back to 200 and height clip to 0, so
        // with no override the alpha change is set to begin later than the clip.
        setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 200L));
        setRectWallpaperStartScale(getFloat("persist.rect.wallpaper.startscale", 1.15F));
        setRectStartBlurClarity(getFloat("persist.rect.blurclarity.start", 0.5f));
        setRectHeightClipProgressStartDelayTime(getLong("persist.rect.heightclipprogress.start.time", 0L));
        setRectScaleMinimum(getFloat("persist.rect.scale.minimum", 0.2f));
        setRectStartVelocityCenterxRatio(getFloat("persist.rect.start.velocity.centerx.ratio", 0.7f));
        setRectStartVelocityCenteryRatio(getFloat("persist.rect.start.velocity.centery.ratio", 0.7f));
        // The width start velocity ratio falls back to 0.0, while both centre ratios fall back to
        // 0.7.
        setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 0.0f));
        // The int literal 300 is passed where the other calls pass float literals; Java widens it
        // to the parameter's floating-point type.
        setFakeGestureBarAlphaStiffness(getFloat("persist.fake.gesturebar.alpha.stiffness", 300));
        setFakeStatusBarAlphaStiffness(getFloat("persist.fake.statusbar.alpha.stiffness", 300));
        // The close-app alpha keys have no persist.rect prefix; their fallbacks give a start ratio
        // of 0.6 below an end ratio of 0.8.
        setCloseappAlphaStartRatio(getFloat("closeapp.alpha.start.ratio", 0.6f));
        setCloseappAlphaEndRatio(getFloat("closeapp.alpha.end.ratio", 0.8f));
    }
}
