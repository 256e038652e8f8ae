/*
 * Fills an AnimParamProvider with spring settings for a gesture-driven rectangle animation and its
 * launcher, wallpaper, blur and fake-bar effects, all inside the constructor. Each value comes
 * from getFloat or getLong, called with a property-style key and a literal. The result goes
 * straight into the matching inherited setter, so this class keeps no state of its own. Two inputs
 * pick the literals: switchAllApp chooses between the "1" profile and every other value, and
 * isSmallScreen then adjusts a few rect springs within each profile.
 */
package com.android.quickstep.gesture.animparam;

/**
 * Parameters provider for quick gesture.
 */
public class QuickAnimParamProvider extends AnimParamProvider {

    /**
     * switchAllApp goes through Java's string switch, so null throws NullPointerException before
     * any setter runs. Any text other than "1", including an empty string, takes the default
     * branch. Both branches pass the same key to a given setter, so only the literals beside the
     * keys differ between profiles.
     */
    public QuickAnimParamProvider(boolean isSmallScreen, String switchAllApp) {
        switch (switchAllApp) {
            case "1" : {
                // In the "1" profile every rect damping literal is at least 1.0 except alpha
                // (0.6). The default profile passes 0.72 for the centre and width channels.
                setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 1.1f));
                setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 1.1f));
                setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 1.1f));
                // minVisibleChange is picked per screen size and only then passed as the literal
                // for the single heightclip key: 0.001 on small screens, 0.007 otherwise.
                float minVisibleChange;
                // Small screens get faster position and size springs than large ones in this
                // profile. Centre and width stiffness literals are 900 versus 800, and height-clip
                // is 1100 versus 800 with damping 1.2 versus 1.1. Alpha damping 0.6 and alpha
                // stiffness 1000 are the same for both sizes.
                if (isSmallScreen) {
                    setRectHeightClipProgressDampingRatio(getFloat(
                            "persist.rect.heightclipprogress.dampingradio", 1.2f));
                    setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio",
                            0.6f));
                    setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 900f));
                    setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 900f));
                    setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 900f));
                    setRectHeightClipProgressStiffness(getFloat(
                            "persist.rect.heightclipprogress.stiffness", 1100f));
                    setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 1000f));
                    minVisibleChange = 0.001f;
                } else {
                    setRectHeightClipProgressDampingRatio(getFloat(
                            "persist.rect.heightclipprogress.dampingradio", 1.1f));
                    setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio",
                            0.6f));
                    setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 800f));
                    setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 800f));
                    setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 800f));
                    setRectHeightClipProgressStiffness(getFloat(
                            "persist.rect.heightclipprogress.stiffness", 800f));
                    setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 1000f));
                    minVisibleChange = 0.007f;
                }
                // Only the "1" profile calls this setter. The default branch never does, so there
                // the value is whatever AnimParamProvider already holds.
                setHeightClipProgressMinVisibleChange(
                        getFloat("persist.rect.heightclip.minvisiblechange", minVisibleChange));

                // Secondary effects use firmer literals here than in the default profile. Corner
                // radius is 950 versus 550, launcher scale 650 versus 450 and wallpaper scale 500
                // versus 300, all damped at 1.1 versus 1.0. Blur clarity is 300 with 1.0 damping
                // in both.
                setRectCornerRadiusDampingRatio(getFloat("persist.rect.cornerradius.dampingradio", 1.1f));
                setRectLauncherScaleDampingRatio(getFloat("persist.rect.launcherscale.dampingradio", 1.1f));
                setRectWallpaperScaleDampingRatio(getFloat("persist.rect.wallpaperscale.dampingradio", 1.1f));
                setRectDynamicBlurClarityDumpingRatio(getFloat("persist.rect.blurclarity.dampingradio", 1.0f));

                setRectCornerRadiusStiffness(getFloat("persist.rect.cornerradius.stiffness", 950.0f));
                setRectLauncherScaleStiffness(getFloat("persist.rect.launcherscale.stiffness", 650.0f));
                setRectWallpaperScaleStiffness(getFloat("persist.rect.wallpaperscale.stiffness", 500.0f));
                setRectDynamicBlurClarityStiffness(
                        getFloat("persist.rect.blurclarity.stiffness", 300.0f));
                // Delays go through getLong. Alpha starts with a literal of 50 here against 30 in
                // the default branch; height-clip delay is 0 in both.
                setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 50L));
                setRectWallpaperStartScale(getFloat("persist.rect.wallpaper.startscale", 1.15f));
                setRectStartBlurClarity(getFloat("persist.rect.blurclarity.start", 0.5f));
                setRectHeightClipProgressStartDelayTime(getLong("persist.rect.heightclipprogress.start.time", 0L));

                // The scale minimum literal is 0.3 here and 0.2 in the default branch.
                setRectScaleMinimum(getFloat("persist.rect.scale.minimum", 0.3f));

                setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 1.0f));
                // Start-velocity ratios are looked up under keys ending in "velocity.radian".
                // QuickToCenterAnimParamProvider uses "start.velocity...ratio" keys for the same
                // two setters.
                setRectStartVelocityCenterxRatio(getFloat(
                        "persist.rect.centerx.velocity.radian", 1.0f));
                setRectStartVelocityCenteryRatio(getFloat(
                        "persist.rect.centery.velocity.radian", 8.0f));

                setFakeGestureBarAlphaStiffness(getFloat("persist.fake.gesturebar.alpha.stiffness", 500.0f));
                setFakeStatusBarAlphaStiffness(getFloat("persist.fake.statusbar.alpha.stiffness", 500.0f));

                // Only the "1" profile sets the close-app alpha ratios, start 0.4 and end 0.8.
                // Their keys lack the "persist." prefix that every other key here carries.
                setCloseappAlphaStartRatio(getFloat("closeapp.alpha.start.ratio", 0.4f));
                setCloseappAlphaEndRatio(getFloat("closeapp.alpha.end.ratio", 0.8f));
                break;
            }
            // Every switchAllApp value other than "1" lands here. heightClipProgressStiffness
            // starts at 240 and is raised only for small screens, so one setter call below serves
            // both sizes: small screens get 940, large ones keep 240.
            default : {
                float heightClipProgressStiffness = 240.0f;
                setRectCenterXDampingRatio(getFloat("persist.rect.centerx.dampingradio", 0.72f));
                setRectCenterYDampingRatio(getFloat("persist.rect.centery.dampingradio", 0.72f));
                // In this profile the screen sizes differ only in height-clip. Small screens get
                // damping 1.0 with stiffness 940, large ones 0.72 with 240. Width damping 0.72,
                // alpha damping 0.8 and the 240 centre and width stiffness match in both arms.
                if (isSmallScreen) {
                    setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 0.72f));
                    setRectHeightClipProgressDampingRatio(getFloat(
                            "persist.rect.heightclipprogress.dampingradio", 1.0f));
                    setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio",
                            0.8f));
                    setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 240.0f));
                    setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 240.0f));
                    setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 240.0f));
                    heightClipProgressStiffness = 940.0f;
                } else {
                    setRectWidthDampingRatio(getFloat("persist.rect.width.dampingradio", 0.72f));
                    setRectHeightClipProgressDampingRatio(getFloat(
                            "persist.rect.heightclipprogress.dampingradio", 0.72f));
                    setRectAlphaDampingRatio(getFloat("persist.rect.alpha.dampingradio",
                            0.8f));
                    setRectCenterXStiffness(getFloat("persist.rect.centerx.stiffness", 240.0f));
                    setRectCenterYStiffness(getFloat("persist.rect.centery.stiffness", 240.0f));
                    setRectWidthStiffness(getFloat("persist.rect.width.stiffness", 240.0f));
                }
                setRectHeightClipProgressStiffness(getFloat(
                        "persist.rect.heightclipprogress.stiffness", heightClipProgressStiffness));
                // The alpha stiffness literal of 1000 matches the "1" profile for both screen
                // sizes.
                setRectAlphaStiffness(getFloat("persist.rect.alpha.stiffness", 1000f));

                setRectCornerRadiusDampingRatio(getFloat("persist.rect.cornerradius.dampingradio", 1.0f));
                setRectLauncherScaleDampingRatio(getFloat("persist.rect.launcherscale.dampingradio", 1.0f));
                setRectWallpaperScaleDampingRatio(getFloat("persist.rect.wallpaperscale.dampingradio", 1.0f));
                setRectDynamicBlurClarityDumpingRatio(getFloat("persist.rect.blurclarity.dampingradio", 1.0f));

                setRectCornerRadiusStiffness(getFloat("persist.rect.cornerradius.stiffness", 550.0f));
                setRectLauncherScaleStiffness(getFloat("persist.rect.launcherscale.stiffness", 450.0f));
                setRectWallpaperScaleStiffness(getFloat("persist.rect.wallpaperscale.stiffness", 300.0f));
                setRectDynamicBlurClarityStiffness(
                        getFloat("persist.rect.blurclarity.stiffness", 300.0f));

                setRectAlphaStartDelayTime(getLong("persist.rect.alpha.start.time", 30L));
                setRectWallpaperStartScale(getFloat("persist.rect.wallpaper.startscale", 1.15f));
                setRectStartBlurClarity(getFloat("persist.rect.blurclarity.start", 0.5f));
                setRectHeightClipProgressStartDelayTime(getLong(
                        "persist.rect.heightclipprogress.start.time", 0L));

                setRectScaleMinimum(getFloat("persist.rect.scale.minimum", 0.2f));
                setRectStartVelocityWidthRatio(getFloat("persist.rect.start.velocity.width.ratio", 1.0f));
                // The centre-x start-velocity literal is 3.0 here against 1.0 in the "1" profile;
                // centre-y is 8.0 in both.
                setRectStartVelocityCenterxRatio(getFloat(
                        "persist.rect.centerx.velocity.radian", 3.0f));
                setRectStartVelocityCenteryRatio(getFloat(
                        "persist.rect.centery.velocity.radian", 8.0f));

                // The default branch ends after the fake-bar stiffness. It sets neither the
                // close-app alpha ratios nor the height-clip minimum visible change.
                setFakeGestureBarAlphaStiffness(getFloat(
                        "persist.fake.gesturebar.alpha.stiffness", 500.0f));
                setFakeStatusBarAlphaStiffness(getFloat(
                        "persist.fake.statusbar.alpha.stiffness", 500.0f));
            }
        }
    }
}
