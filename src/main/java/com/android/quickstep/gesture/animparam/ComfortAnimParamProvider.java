/*
 * Fills the inherited AnimParamProvider fields with spring damping ratios, stiffnesses, start
 * delays, start values and velocity ratios for the rect, launcher, wallpaper, blur and fake bar
 * animations. The constructor picks one of two preset tables from propertiesTriggered, then within
 * it branches on isLandscape. Every value is read by key through getFloat or getLong with the
 * preset's number passed as the default, so both presets use the same keys and differ only in
 * defaults. All work happens in the constructor, so picking up another preset or orientation needs
 * a new instance.
 */
package com.android.quickstep.gesture.animparam;

/**
 * Package-private, so instances can only be created from within this package.
 */
class ComfortAnimParamProvider extends AnimParamProvider {

    /**
     * propertiesTriggered must not be null, because a switch on a null String throws
     * NullPointerException before any case runs.
     */
    public ComfortAnimParamProvider(boolean isLandscape, String propertiesTriggered) {
        // Every value other than "1" falls back to the first parameter set.
        switch (propertiesTriggered) {
            case "0":
            default:
                setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 0.81f));
                setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 0.81f));
                // In this preset orientation changes only the height clip progress: landscape uses
                // damping 1.0 and stiffness 540, portrait 0.81 and 140, and every other value in
                // the two branches is identical.
                if (isLandscape) {
                    setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 0.81f));
                    setRectHeightClipProgressDampingRatio(getFloat(
                            "persist.rect.heightclipprogress.dampingradio", 1.0f));
                    setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 0.8f));
                    setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 140f));
                    setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 140f));
                    setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 140f));
                    setRectHeightClipProgressStiffness(getFloat("persist.rect.heightclipprogress.stiffness", 540f));
                } else {
                    setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 0.81f));
                    setRectHeightClipProgressDampingRatio(getFloat(
                            "persist.rect.heightclipprogress.dampingradio", 0.81f));
                    setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 0.8f));
                    setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 140f));
                    setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 140f));
                    setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 140f));
                    setRectHeightClipProgressStiffness(getFloat("persist.rect.heightclipprogress.stiffness", 140f));
                }
                // From here on the values are shared by both orientations.
                setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 800f));
                setRectCornerRadiusDampingRatio(getFloat("persist.rect.cornerradius.dampingradio", 1.1f));
                setRectLauncherScaleDampingRatio(getFloat("persist.rect.launcherscale.dampingradio", 1.1f));
                setRectWallpaperScaleDampingRatio(getFloat("persist.rect.wallpaperscale.dampingradio", 1.1f));
                setRectDynamicBlurClarityDumpingRatio(getFloat(
                        "persist.rect.blurclarity.dampingradio", 1.1f));
                setRectCornerRadiusStiffness(getFloat("persist.rect.cornerradius.stiffness", 950f));
                setRectLauncherScaleStiffness(getFloat("persist.rect.launcherscale.stiffness", 320f));
                setRectWallpaperScaleStiffness(getFloat("persist.rect.wallpaperscale.stiffness", 220f));
                setRectDynamicBlurClarityStiffness(getFloat("persist.rect.blurclarity.stiffness", 200f));
                // Preset 0 starts the alpha and height clip animations with a delay of 0, whereas
                // preset 1 uses 120 and 30.
                setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 0));
                setRectWallpaperStartScale(getFloat("persist.rect.wallpaper.startscale", 1.15f));
                setRectStartBlurClarity(getFloat("persist.rect.blurclarity.start", 0.5f));
                setRectHeightClipProgressStartDelayTime(getLong("persist.rect.heightclipprogress.start.time", 0));
                setRectScaleMinimum(getFloat("persist.rect.scale.minimum", 0.5f));
                // Start velocity ratios here are 1 for width and 3 for center X, against 1.2 and
                // 0.9 in preset 1, while center Y stays 8 in both.
                setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 1f));
                setRectStartVelocityCenterxRatio(getFloat("persist.rect.centerx.velocity.radian", 3f));
                setRectStartVelocityCenteryRatio(getFloat("persist.rect.centery.velocity.radian", 8f));
                setFakeGestureBarAlphaStiffness(getFloat("persist.fake.gesturebar.alpha.stiffness", 300f));
                setFakeStatusBarAlphaStiffness(getFloat("persist.fake.statusbar.alpha.stiffness", 300f));
                // This preset sets neither the height clip minimum visible change nor the
                // close-app alpha ratios, so those keep whatever values the base class holds.
                break;
            case "1":
                // In preset 1 orientation affects the position, size and alpha springs. Landscape
                // uses damping 1.1 with stiffness 250 for center and width, 450 for height clip
                // and 1000 for alpha. Portrait uses 1.0 for center and 1.15 for width and height
                // clip, with stiffness 180, 260, 200 and 550.
                if (isLandscape) {
                    setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 1.1f));
                    setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 1.1f));
                    setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 1.1f));
                    setRectHeightClipProgressDampingRatio(getFloat(
                            "persist.rect.heightclipprogress.dampingradio", 1.1f));
                    setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 0.6f));
                    setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 250f));
                    setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 250f));
                    setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 250f));
                    setRectHeightClipProgressStiffness(getFloat("persist.rect.heightclipprogress.stiffness", 450f));
                    setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 1000f));
                    // The height clip minimum visible change is set only in this preset: landscape
                    // takes 0.001, seven times smaller than the portrait 0.007.
                    setHeightClipProgressMinVisibleChange(getFloat(
                            "persist.rect.heightclip.minvisiblechange", 0.001f));
                } else {
                    setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 1.0f));
                    setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 1.0f));
                    setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 1.15f));
                    setRectHeightClipProgressDampingRatio(getFloat(
                            "persist.rect.heightclipprogress.dampingradio", 1.15f));
                    setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 0.6f));
                    setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 180f));
                    setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 180f));
                    setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 260f));
                    setRectHeightClipProgressStiffness(getFloat("persist.rect.heightclipprogress.stiffness", 200f));
                    setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 550f));
                    setHeightClipProgressMinVisibleChange(getFloat(
                            "persist.rect.heightclip.minvisiblechange", 0.007f));
                }
                // Corner radius, launcher scale and wallpaper scale use damping 1.15 here, against
                // 1.1 in preset 0, and much lower stiffness; for example, wallpaper scale drops
                // from 220 to 50.
                setRectCornerRadiusDampingRatio(getFloat("persist.rect.cornerradius.dampingradio", 1.15f));
                setRectLauncherScaleDampingRatio(getFloat("persist.rect.launcherscale.dampingradio", 1.15f));
                setRectWallpaperScaleDampingRatio(getFloat("persist.rect.wallpaperscale.dampingradio", 1.15f));
                setRectDynamicBlurClarityDumpingRatio(getFloat(
                        "persist.rect.blurclarity.dampingradio", 1.0f));
                setRectCornerRadiusStiffness(getFloat("persist.rect.cornerradius.stiffness", 230f));
                setRectLauncherScaleStiffness(getFloat("persist.rect.launcherscale.stiffness", 150f));
                setRectWallpaperScaleStiffness(getFloat("persist.rect.wallpaperscale.stiffness", 50f));
                setRectDynamicBlurClarityStiffness(getFloat("persist.rect.blurclarity.stiffness", 250f));
                setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 120));
                setRectWallpaperStartScale(getFloat("persist.rect.wallpaper.startscale", 1.15f));
                setRectStartBlurClarity(getFloat("persist.rect.blurclarity.start", 0.5f));
                setRectHeightClipProgressStartDelayTime(getLong("persist.rect.heightclipprogress.start.time", 30));
                // The scale minimum drops to 0.2 from preset 0's 0.5, and the center X velocity
                // ratio drops from 3 to 0.9.
                setRectScaleMinimum(getFloat("persist.rect.scale.minimum", 0.2f));
                setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 1.2f));
                setRectStartVelocityCenterxRatio(getFloat("persist.rect.centerx.velocity.radian", 0.9f));
                setRectStartVelocityCenteryRatio(getFloat("persist.rect.centery.velocity.radian", 8f));
                setFakeGestureBarAlphaStiffness(getFloat("persist.fake.gesturebar.alpha.stiffness", 300f));
                setFakeStatusBarAlphaStiffness(getFloat("persist.fake.statusbar.alpha.stiffness", 300f));

                // Only preset 1 sets the close-app alpha ratios. Their keys lack the "persist."
                // prefix used by every other key in this file, so they are looked up under
                // different names.
                setCloseappAlphaStartRatio(getFloat("closeapp.alpha.start.ratio", 0.4f));
                setCloseappAlphaEndRatio(getFloat("closeapp.alpha.end.ratio", 0.8f));
                break;
        }
    }
}
