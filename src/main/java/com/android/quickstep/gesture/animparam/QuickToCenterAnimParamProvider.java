/*
 * Fills an AnimParamProvider with one fixed set of spring settings for a quick gesture that ends
 * at the centre, with no screen-size or profile input. As in QuickAnimParamProvider, each value
 * comes from getFloat or getLong with a key and a literal. It goes straight into an inherited
 * setter inside the no-argument constructor.
 */
package com.android.quickstep.gesture.animparam;

/**
 * Parameters provider for quick gesture.
 */
class QuickToCenterAnimParamProvider extends AnimParamProvider {

    public QuickToCenterAnimParamProvider() {

        // Centre springs run slower than width: stiffness 250 versus 450, both damped at 0.8.
        // Height-clip gets damping 1.2 with stiffness 550, and alpha gets 1.0 with 350.
        setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 0.8f));
        setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 0.8f));
        setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 0.8f));
        setRectHeightClipProgressDampingRatio(getFloat(
                "persist.rect.heightclipprogress.dampingradio", 1.2f));
        setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 1.0f));
        setRectCornerRadiusDampingRatio(getFloat("persist.rect.cornerradius.dampingradio", 0.8f));
        setRectLauncherScaleDampingRatio(getFloat("persist.rect.launcherscale.dampingradio", 1.0f));
        setRectWallpaperScaleDampingRatio(getFloat("persist.rect.wallpaperscale.dampingradio", 1.0f));
        setRectDynamicBlurClarityDumpingRatio(getFloat("persist.rect.blurclarity.dampingradio", 1.0f));

        setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 250f));
        setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 250f));
        setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 450f));
        setRectHeightClipProgressStiffness(getFloat(
                "persist.rect.heightclipprogress.stiffness", 550f));
        setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 350f));
        setRectCornerRadiusStiffness(getFloat("persist.rect.cornerradius.stiffness", 400.0f));
        setRectLauncherScaleStiffness(getFloat("persist.rect.launcherscale.stiffness", 350.0f));
        setRectWallpaperScaleStiffness(getFloat("persist.rect.wallpaperscale.stiffness", 330.0f));
        setRectDynamicBlurClarityStiffness(
                getFloat("persist.rect.blurclarity.stiffness", 300.0f));

        setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 100));
        setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 135));
        // The wallpaper start-scale literal is 1.1, below the 1.15 of both QuickAnimParamProvider
        // profiles.
        setRectWallpaperStartScale(getFloat("persist.rect.wallpaper.startscale", 1.1f));
        setRectStartBlurClarity(getFloat("persist.rect.blurclarity.start", 0.5f));
        // Height-clip starts with a literal delay of 40, unlike the 0 used by both
        // QuickAnimParamProvider profiles.
        setRectHeightClipProgressStartDelayTime(getLong(
                "persist.rect.heightclipprogress.start.time", 40L));

        setRectScaleMinimum(getFloat("persist.rect.scale.minimum", 0.2f));

        // These setters read "start.velocity.centerx/centery.ratio" keys, not the
        // "velocity.radian" keys QuickAnimParamProvider uses. The width ratio literal is 0.0 here
        // against 1.0 there.
        setRectStartVelocityCenterxRatio(getFloat(
                "persist.rect.start.velocity.centerx.ratio", 0.7f));
        setRectStartVelocityCenteryRatio(getFloat(
                "persist.rect.start.velocity.centery.ratio", 0.7f));
        setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 0.0f));
        setFakeGestureBarAlphaStiffness(getFloat("persist.fake.gesturebar.alpha.stiffness", 500.0f));
        setFakeStatusBarAlphaStiffness(getFloat("persist.fake.statusbar.alpha.stiffness", 500.0f));
        // The close-app ratios use the same unprefixed keys as the "1" profile, with a start
        // literal of 0.6 instead of 0.4 and the same end of 0.8.
        setCloseappAlphaStartRatio(getFloat("closeapp.alpha.start.ratio", 0.6f));
        setCloseappAlphaEndRatio(getFloat("closeapp.alpha.end.ratio", 0.8f));

    }
}
