/*
 * Builds one of two parameter tables, chosen by paddingCount, with isRtep selecting a variant
 * inside each. After the base constructor, the switch sends "1" to one table, while "0" and every
 * other string share the second table. In both tables isRtep changes only height clip entries, and
 * every other call gets the same fallback whichever way isRtep is set. Each value reaches its
 * setter through getFloat or getLong, called with a key and a literal fallback.
 */
package com.android.quickstep.gesture.animparam;

public class MediumAnimParamProvider extends AnimParamProvider {
    /**
     * paddingCount must not be null, because a switch on a null String throws
     * NullPointerException. Matching is by String equality, so a value such as "01" or " 1" takes
     * the default table.
     */
    public MediumAnimParamProvider(boolean isRtep, String paddingCount) {
        super();
        switch (paddingCount) {
            case "1":
                setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 1.1f));
                setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 1.1f));
                setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 1.1f));
                setRectHeightClipProgressDampingRatio(getFloat("persist.rect.heightclipprogress.dampingradio", 1.1f));
                setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 0.6f));
                setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 500f));
                setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 500f));
                setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 500f));
                // In this branch isRtep affects only height clip. With isRtep the fallbacks are
                // stiffness 700 and a minimum visible change of 0.001; without it they are 500 and
                // 0.007. The alpha stiffness fallback is 1000 either way.
                if (isRtep) {
                    setRectHeightClipProgressStiffness(getFloat("persist.rect.heightclipprogress.stiffness", 700f));
                    setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 1000f));
                    // The minimum visible change for height clip is set only in the "1" branch;
                    // the "0"/default branch never calls this setter.
                    setHeightClipProgressMinVisibleChange(getFloat("persist.rect.heightclip.minvisiblechange", 0.001f));
                } else {
                    setRectHeightClipProgressStiffness(getFloat("persist.rect.heightclipprogress.stiffness", 500f));
                    setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 1000f));
                    setHeightClipProgressMinVisibleChange(getFloat("persist.rect.heightclip.minvisiblechange", 0.007f));
                }
                setRectCornerRadiusDampingRatio(getFloat("persist.rect.cornerradius.dampingradio", 1.1f));
                setRectLauncherScaleDampingRatio(getFloat("persist.rect.launcherscale.dampingradio", 1.1f));
                setRectWallpaperScaleDampingRatio(getFloat("persist.rect.wallpaperscale.dampingradio", 1.1f));
                setRectDynamicBlurClarityDumpingRatio(getFloat("persist.rect.blurclarity.dampingradio", 1f));
                setRectCornerRadiusStiffness(getFloat("persist.rect.cornerradius.stiffness", 950f));
                setRectLauncherScaleStiffness(getFloat("persist.rect.launcherscale.stiffness", 400f));
                setRectWallpaperScaleStiffness(getFloat("persist.rect.wallpaperscale.stiffness", 300f));
                setRectDynamicBlurClarityStiffness(getFloat("persist.rect.blurclarity.stiffness", 250f));
                // The alpha start delay falls back to 80 here, against 30 in the other branch, and
                // the height clip delay falls back to 0 in both branches.
                setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 80L));
                setRectWallpaperStartScale(getFloat("persist.rect.wallpaper.startscale", 1.15F));
                setRectStartBlurClarity(getFloat("persist.rect.blurclarity.start", 0.5f));
                setRectHeightClipProgressStartDelayTime(getLong("persist.rect.heightclipprogress.start.time", 0L));
                // The scale minimum falls back to 0.3 here, against 0.2 in the other branch.
                setRectScaleMinimum(getFloat("persist.rect.scale.minimum", 0.3f));
                setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 1.0f));
                // Both centre velocity ratios are read under the velocity.radian keys rather than
                // the start.velocity key used for width. With no override, centre Y gets 8.0 and
                // centre X gets 1.0.
                setRectStartVelocityCenterxRatio(getFloat("persist.rect.centerx.velocity.radian", 1.0f));
                setRectStartVelocityCenteryRatio(getFloat("persist.rect.centery.velocity.radian", 8.0f));
                setFakeGestureBarAlphaStiffness(getFloat("persist.fake.gesturebar.alpha.stiffness", 300));
                setFakeStatusBarAlphaStiffness(getFloat("persist.fake.statusbar.alpha.stiffness", 300));
                // Only this branch sets the close-app alpha ratios, with fallbacks of 0.4 for the
                // start and 0.8 for the end.
                setCloseappAlphaStartRatio(getFloat("closeapp.alpha.start.ratio", 0.4f));
                setCloseappAlphaEndRatio(getFloat("closeapp.alpha.end.ratio", 0.8f));
                // This break keeps case "1" from falling through into the default table, which
                // would otherwise overwrite every value just set.
                break;
            // "0" shares its label with default, so any string other than "1" gets this table.
            case "0":
            default:
                setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 0.76f));
                setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 0.76f));
                // Here isRtep again changes only height clip. With isRtep the fallbacks are
                // damping 1 and stiffness 740; without it they are damping 0.76 and stiffness 200.
                // The width, centre and alpha fallbacks are the same in both arms.
                if (isRtep) {
                    setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 0.76f));
                    setRectHeightClipProgressDampingRatio(getFloat("persist.rect.heightclipprogress.dampingradio", 1f));
                    setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 0.8f));
                    setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 200f));
                    setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 200f));
                    setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 200f));
                    setRectHeightClipProgressStiffness(getFloat("persist.rect.heightclipprogress.stiffness", 740f));
                    setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 900f));
                } else {
                    setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 0.76f));
                    setRectHeightClipProgressDampingRatio(getFloat("persist.rect.heightclipprogress.dampingradio", 0.76f));
                    setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio", 0.8f));
                    setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 200f));
                    setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 200f));
                    setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 200f));
                    setRectHeightClipProgressStiffness(getFloat("persist.rect.heightclipprogress.stiffness", 200f));
                    setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 900f));
                }
                setRectCornerRadiusDampingRatio(getFloat("persist.rect.cornerradius.dampingradio", 1f));
                setRectLauncherScaleDampingRatio(getFloat("persist.rect.launcherscale.dampingradio", 1f));
                setRectWallpaperScaleDampingRatio(getFloat("persist.rect.wallpaperscale.dampingradio", 1f));
                setRectDynamicBlurClarityDumpingRatio(getFloat("persist.rect.blurclarity.dampingradio", 1f));
                // Corner radius stiffness falls back to 750 here, against 950 in the "1" branch;
                // the corner radius damping fallback is 1 here and 1.1 there.
                setRectCornerRadiusStiffness(getFloat("persist.rect.cornerradius.stiffness", 750f));
                setRectLauncherScaleStiffness(getFloat("persist.rect.launcherscale.stiffness", 350f));
                setRectWallpaperScaleStiffness(getFloat("persist.rect.wallpaperscale.stiffness", 400f));
                setRectDynamicBlurClarityStiffness(getFloat("persist.rect.blurclarity.stiffness", 250f));
                setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 30L));
                setRectWallpaperStartScale(getFloat("persist.rect.wallpaper.startscale", 1.15F));
                setRectStartBlurClarity(getFloat("persist.rect.blurclarity.start", 0.5f));
                setRectHeightClipProgressStartDelayTime(getLong("persist.rect.heightclipprogress.start.time", 0L));
                setRectScaleMinimum(getFloat("persist.rect.scale.minimum", 0.2f));
                setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 1.0f));
                // Centre X velocity falls back to 3.0 here, against 1.0 in the "1" branch, while
                // centre Y uses 8.0 in both branches.
                setRectStartVelocityCenterxRatio(getFloat("persist.rect.centerx.velocity.radian", 3.0f));
                setRectStartVelocityCenteryRatio(getFloat("persist.rect.centery.velocity.radian", 8.0f));
                setFakeGestureBarAlphaStiffness(getFloat("persist.fake.gesturebar.alpha.stiffness", 300));
                setFakeStatusBarAlphaStiffness(getFloat("persist.fake.statusbar.alpha.stiffness", 300));
                break;
        }
    }
}
