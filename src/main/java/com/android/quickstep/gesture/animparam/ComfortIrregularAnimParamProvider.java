/*
 * Fills the inherited AnimParamProvider spring fields for the same animations as
 * ComfortAnimParamProvider, choosing between two presets by propertiesTriggered but with one table
 * per preset and no orientation split. It reads the same keys with getFloat and getLong and passes
 * its own numbers as defaults. Unlike the orientation-aware provider, it also sets the rect corner
 * radius destination, 580 in both presets. The constructor is the only member, so all values are
 * fixed when the instance is created.
 */
package com.android.quickstep.gesture.animparam;

class ComfortIrregularAnimParamProvider extends AnimParamProvider {

    /**
     * A null propertiesTriggered throws NullPointerException at the switch.
     */
    public ComfortIrregularAnimParamProvider(String propertiesTriggered) {
        // Every value other than "1" falls back to the first parameter set.
        switch (propertiesTriggered) {
            case "0":
            default:
                // Preset 0 keeps the rect center, width and height clip springs together at
                // damping 0.81 and stiffness 120, below the 140 that ComfortAnimParamProvider uses
                // in portrait.
                setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 0.81f));
                setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 0.81f));
                setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 0.81f));
                setRectHeightClipProgressDampingRatio(getFloat(
                        "persist.rect.heightclipprogress.dampingradio", 0.81f));
                // Alpha here is damped at 1.0 with stiffness 200 and starts after a delay of 200,
                // against 0.8, 800 and 0 in the orientation-aware preset 0.
                setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 1.0f));
                // Corner radius uses damping 0.85 and stiffness 300 in this preset, both lower
                // than the 1.1 and 950 of the orientation-aware version.
                setRectCornerRadiusDampingRatio(getFloat("persist.rect.cornerradius.dampingradio", 0.85f));
                setRectLauncherScaleDampingRatio(getFloat("persist.rect.launcherscale.dampingradio", 1.1f));
                setRectWallpaperScaleDampingRatio(getFloat("persist.rect.wallpaperscale.dampingradio", 1.1f));
                setRectDynamicBlurClarityDumpingRatio(getFloat(
                        "persist.rect.blurclarity.dampingradio", 1.1f));
                setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 120f));
                setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 120f));
                setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 120f));
                setRectHeightClipProgressStiffness(getFloat(
                        "persist.rect.heightclipprogress.stiffness", 120f));
                setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 200f));
                setRectCornerRadiusStiffness(getFloat("persist.rect.cornerradius.stiffness", 300f));
                setRectLauncherScaleStiffness(getFloat("persist.rect.launcherscale.stiffness", 320f));
                setRectWallpaperScaleStiffness(getFloat("persist.rect.wallpaperscale.stiffness", 230f));
                setRectDynamicBlurClarityStiffness(getFloat("persist.rect.blurclarity.stiffness", 200f));
                setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 200));
                setRectWallpaperStartScale(getFloat("persist.rect.wallpaper.startscale", 1.15f));
                setRectStartBlurClarity(getFloat("persist.rect.blurclarity.start", 0.5f));
                setRectHeightClipProgressStartDelayTime(getLong("persist.rect.heightclipprogress.start.time", 0));
                setRectScaleMinimum(getFloat("persist.rect.scale.minimum", 0.2f));
                setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 0.7f));
                setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 1.0f));
                setRectStartVelocityCenterxRatio(getFloat("persist.rect.centerx.velocity.radian", 3f));
                setRectStartVelocityCenteryRatio(getFloat("persist.rect.centery.velocity.radian", 8f));
                setRectCornerRadiusDest(getFloat("persist.rect.cornerradius.dest", 580f));
                setFakeGestureBarAlphaStiffness(getFloat("persist.fake.gesturebar.alpha.stiffness", 300f));
                setFakeStatusBarAlphaStiffness(getFloat("persist.fake.statusbar.alpha.stiffness", 300f));
                // As in the other provider, preset 0 leaves the height clip minimum visible change
                // and the close-app alpha ratios at the base class values.
                break;
            // Preset 1 gives each spring its own values: center damping 1.0 with stiffness 160,
            // width 1.15 with 235, and height clip 1.15 with 500. None of these match either
            // orientation table of the other provider.
            case "1":
                setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 1.0f));
                setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 1.0f));
                setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 1.15f));
                setRectHeightClipProgressDampingRatio(getFloat(
                        "persist.rect.heightclipprogress.dampingradio", 1.15f));
                setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 0.6f));
                setRectCornerRadiusDampingRatio(getFloat("persist.rect.cornerradius.dampingradio", 1.15f));
                setRectLauncherScaleDampingRatio(getFloat("persist.rect.launcherscale.dampingradio", 1.15f));
                setRectWallpaperScaleDampingRatio(getFloat("persist.rect.wallpaperscale.dampingradio", 1.15f));
                setRectDynamicBlurClarityDumpingRatio(getFloat(
                        "persist.rect.blurclarity.dampingradio", 1.0f));
                setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 160f));
                setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 160f));
                setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 235f));
                setRectHeightClipProgressStiffness(getFloat("persist.rect.heightclipprogress.stiffness", 500f));
                // Alpha stiffness falls to 50 here from 200 in preset 0, and alpha damping drops
                // from 1.0 to 0.6.
                setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 50f));
                setRectCornerRadiusStiffness(getFloat("persist.rect.cornerradius.stiffness", 235f));
                setRectLauncherScaleStiffness(getFloat("persist.rect.launcherscale.stiffness", 150f));
                setRectWallpaperScaleStiffness(getFloat("persist.rect.wallpaperscale.stiffness", 50f));
                setRectDynamicBlurClarityStiffness(getFloat("persist.rect.blurclarity.stiffness", 250f));
                // The minimum visible change for height clip is 0.07, ten times the portrait 0.007
                // of the orientation-aware preset 1.
                setHeightClipProgressMinVisibleChange(getFloat(
                        "persist.rect.heightclip.minvisiblechange", 0.07f));
                // Alpha starts after a delay of 120 while height clip starts at once with 0,
                // unlike the delay of 30 in the orientation-aware preset 1.
                setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 120));
                setRectWallpaperStartScale(getFloat("persist.rect.wallpaper.startscale", 1.15f));
                setRectStartBlurClarity(getFloat("persist.rect.blurclarity.start", 0.5f));
                setRectHeightClipProgressStartDelayTime(getLong("persist.rect.heightclipprogress.start.time", 0));
                setRectScaleMinimum(getFloat("persist.rect.scale.minimum", 0.2f));
                // Velocity ratios of 1.2 for width and 0.9 for center X match preset 1 of the
                // other provider, against 1.0 and 3 in preset 0 here.
                setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 1.2f));
                setRectStartVelocityCenterxRatio(getFloat("persist.rect.centerx.velocity.radian", 0.9f));
                setRectStartVelocityCenteryRatio(getFloat("persist.rect.centery.velocity.radian", 8f));
                setRectCornerRadiusDest(getFloat("persist.rect.cornerradius.dest", 580f));
                setFakeGestureBarAlphaStiffness(getFloat("persist.fake.gesturebar.alpha.stiffness", 300f));
                setFakeStatusBarAlphaStiffness(getFloat("persist.fake.statusbar.alpha.stiffness", 300f));

                // The close-app alpha start ratio defaults to 0.2 here against 0.4 in
                // ComfortAnimParamProvider, while the end ratio of 0.8 is the same in both.
                setCloseappAlphaStartRatio(getFloat("closeapp.alpha.start.ratio", 0.2f));
                setCloseappAlphaEndRatio(getFloat("closeapp.alpha.end.ratio", 0.8f));
                break;
        }
    }
}
