/*
 * Fills the spring and timing fields inherited from AnimParamProvider for a window animation,
 * chosen once per instance. The constructor reads the current strategy from
 * BackHomeAnimationHelper and calls exactly one init method. That method then takes the open or
 * close branch for the flag it receives. Each branch assigns an alpha start delay plus a damping
 * ratio and stiffness for alpha, center X, center Y, width, height clip progress and corner
 * radius. Every set passes the same key strings for a given direction, so the sets differ only in
 * the numeric arguments given to getLong and getFloat.
 */
package com.android.quickstep.gesture.animparam;

import com.android.quickstep.BackHomeAnimationHelper;
import com.vivo.privacylauncher.LauncherApplication;

/**
 * Keeps no state of its own beyond the inherited fields, which are written only while the
 * constructor runs.
 */
public class RightSideAnimProvider extends AnimParamProvider {
    /**
     * The open pair runs alpha from 0 to 1. The close pair below runs the reverse, from 1 to 0.
     * These constants are not read anywhere in this class.
     */
    public static final float OPEN_WINDOW_START_ALPHA_RIGHTSIDE = 0.0f;

    public static final float OPEN_WINDOW_END_ALPHA_RIGHTSIDE = 1.0f;

    /**
     * Mirrors the open pair, so a close animation starts fully opaque and ends fully transparent.
     */
    public static final float CLOSE_WINDOW_START_ALPHA_RIGHTSIDE = 1.0f;

    public static final float CLOSE_WINDOW_END_ALPHA_RIGHTSIDE = 0.0f;

    /**
     * The open flag chooses between the two branches of whichever init method runs. True fills the
     * fade-in values and false fills the fade-out values.
     */
    public RightSideAnimProvider(boolean open) {
        // The base constructor must finish before the init methods assign its fields. Otherwise
        // its own setup could overwrite the values chosen here.
        super();
        // The strategy is read once, at construction. A strategy change made later affects only
        // providers created after it, not this instance.
        int currentStrategy = BackHomeAnimationHelper.getInstance(
                LauncherApplication.getInstance()).getStrategy();
        // 3 = comfort, 2 = medium, 1 = fast; anything else falls back to medium
        if (currentStrategy == 3) {
            initComfortParams(open);
        } else if (currentStrategy == 2) {
            initMediumParams(open);
        } else if (currentStrategy == 1) {
            initFastParams(open);
        } else {
            // Any strategy outside 1 to 3, such as 0 or 4, gets the same values as strategy 2.
            initMediumParams(open);
        }
    }

    /**
     * In the comfort set, every geometric property shares one stiffness in each direction: 300
     * when opening and 500 when closing. This is the lowest of the three sets the constructor can
     * select.
     */
    private void initComfortParams(boolean open) {
        if (open) {
            // On open, alpha gets a delay argument of 1 and a stiffness of 10000, far above the
            // geometry's 300. The fade therefore finishes long before the rectangle settles. These
            // same three alpha numbers appear in all three selectable sets.
            rectAlphaStartDelayTime = getLong(
                    "right.side.open.persist.rect.ALPHA.start.time", 1);
            rectAlphaDampingRatio = getFloat(
                    "right.side.open.persist.rect.ALPHA.damping.ratio", 1.0f);
            rectAlphaStiffness = getFloat(
                    "right.side.open.persist.rect.ALPHA.stiffness", 10000);

            // Center X, center Y and width all get the same damping and stiffness. The rectangle
            // therefore moves and resizes in step instead of one axis lagging another.
            rectCenterXDampingRatio = getFloat(
                    "right.side.open.persist.rect.CENTER.X.damping.ratio",
                    1.0f);
            rectCenterXStiffness = getFloat(
                    "right.side.open.persist.rect.CENTER.X.stiffness", 300);

            rectCenterYDampingRatio = getFloat(
                    "right.side.open.persist.rect.CENTER.Y.damping.ratio",
                    1.0f);
            rectCenterYStiffness = getFloat(
                    "right.side.open.persist.rect.CENTER.Y.stiffness", 300);

            rectWidthDampingRatio = getFloat(
                    "right.side.open.persist.rect.WIDTH.damping.ratio", 1.0f);
            rectWidthStiffness = getFloat(
                    "right.side.open.persist.rect.WIDTH.stiffness", 300);

            // Height is driven as a clip progress rather than a size. It still gets the same
            // spring as the other geometry, so its timing matches width.
            rectHeightClipProgressDampingRatio = getFloat(
                    "right.side.open.persist.rect.HEIGHT.CLIP.damping.ratio", 1.0f);
            rectHeightClipProgressStiffness = getFloat(
                    "right.side.open.persist.rect.HEIGHT.CLIP.stiffness", 300);

            rectCornerRadiusDampingRatio = getFloat(
                    "right.side.open.persist.rect.CORNER.RADIUS.damping.ratio", 1.0f);
            rectCornerRadiusStiffness = getFloat(
                    "right.side.open.persist.rect.CORNER.RADIUS.stiffness", 300);

        } else {
            // On close, alpha waits with a delay argument of 500 and uses stiffness 1000 instead
            // of 10000. The fade-out therefore starts late and runs slower than the fade-in. These
            // numbers are the same in the comfort, fast and medium sets.
            rectAlphaStartDelayTime = getLong(
                    "right.side.close.persist.rect.ALPHA.start.time", 500);
            rectAlphaDampingRatio = getFloat(
                    "right.side.close.persist.rect.ALPHA.damping.ratio", 1.0f);
            rectAlphaStiffness = getFloat(
                    "right.side.close.persist.rect.ALPHA.stiffness", 1000);

            rectCenterXDampingRatio = getFloat(
                    "right.side.close.persist.rect.CENTER.X.damping.ratio",
                    1.0f);
            // Closing geometry uses 500 here against 300 for opening. With a spring's natural
            // frequency at sqrt(stiffness), that is about 22.4 against 17.3, so closing settles
            // roughly 1.3 times faster.
            rectCenterXStiffness = getFloat(
                    "right.side.close.persist.rect.CENTER.X.stiffness", 500);

            rectCenterYDampingRatio = getFloat(
                    "right.side.close.persist.rect.CENTER.Y.damping.ratio",
                    1.0f);
            rectCenterYStiffness = getFloat(
                    "right.side.close.persist.rect.CENTER.Y.stiffness", 500);

            rectWidthDampingRatio = getFloat(
                    "right.side.close.persist.rect.WIDTH.damping.ratio", 1.0f);
            rectWidthStiffness = getFloat(
                    "right.side.close.persist.rect.WIDTH.stiffness", 500);

            rectHeightClipProgressDampingRatio = getFloat(
                    "right.side.close.persist.rect.HEIGHT.CLIP.damping.ratio", 1.0f);
            rectHeightClipProgressStiffness = getFloat(
                    "right.side.close.persist.rect.HEIGHT.CLIP.stiffness", 500);

            rectCornerRadiusDampingRatio = getFloat(
                    "right.side.close.persist.rect.CORNER.RADIUS.damping.ratio", 1.0f);
            rectCornerRadiusStiffness = getFloat(
                    "right.side.close.persist.rect.CORNER.RADIUS.stiffness", 500);
        }
    }

    /**
     * The fast set keeps the comfort alpha values and raises only the geometry stiffness: 700 when
     * opening and 900 when closing. These are the stiffest values of the three selectable sets.
     */
    private void initFastParams(boolean open) {
        if (open) {
            rectAlphaStartDelayTime = getLong(
                    "right.side.open.persist.rect.ALPHA.start.time", 1);
            rectAlphaDampingRatio = getFloat(
                    "right.side.open.persist.rect.ALPHA.damping.ratio", 1.0f);
            rectAlphaStiffness = getFloat(
                    "right.side.open.persist.rect.ALPHA.stiffness", 10000);

            rectCenterXDampingRatio = getFloat(
                    "right.side.open.persist.rect.CENTER.X.damping.ratio",
                    1.0f);
            // A stiffness of 700 gives a natural frequency near 26.5, against 17.3 for comfort's
            // 300. Open geometry in the fast set therefore settles about 1.5 times sooner.
            rectCenterXStiffness = getFloat(
                    "right.side.open.persist.rect.CENTER.X.stiffness", 700);

            rectCenterYDampingRatio = getFloat(
                    "right.side.open.persist.rect.CENTER.Y.damping.ratio",
                    1.0f);
            rectCenterYStiffness = getFloat(
                    "right.side.open.persist.rect.CENTER.Y.stiffness", 700);

            rectWidthDampingRatio = getFloat(
                    "right.side.open.persist.rect.WIDTH.damping.ratio", 1.0f);
            rectWidthStiffness = getFloat(
                    "right.side.open.persist.rect.WIDTH.stiffness", 700);

            rectHeightClipProgressDampingRatio = getFloat(
                    "right.side.open.persist.rect.HEIGHT.CLIP.damping.ratio", 1.0f);
            rectHeightClipProgressStiffness = getFloat(
                    "right.side.open.persist.rect.HEIGHT.CLIP.stiffness", 700);

            rectCornerRadiusDampingRatio = getFloat(
                    "right.side.open.persist.rect.CORNER.RADIUS.damping.ratio", 1.0f);
            rectCornerRadiusStiffness = getFloat(
                    "right.side.open.persist.rect.CORNER.RADIUS.stiffness", 700);

        } else {
            // The close alpha values are the same as in the other sets, so only the geometry
            // springs distinguish fast from comfort when closing.
            rectAlphaStartDelayTime = getLong(
                    "right.side.close.persist.rect.ALPHA.start.time", 500);
            rectAlphaDampingRatio = getFloat(
                    "right.side.close.persist.rect.ALPHA.damping.ratio", 1.0f);
            rectAlphaStiffness = getFloat(
                    "right.side.close.persist.rect.ALPHA.stiffness", 1000);

            rectCenterXDampingRatio = getFloat(
                    "right.side.close.persist.rect.CENTER.X.damping.ratio",
                    1.0f);
            // The close geometry stiffness of 900 is the highest value in this class. It gives a
            // natural frequency of 30, against about 22.4 for comfort's 500.
            rectCenterXStiffness = getFloat(
                    "right.side.close.persist.rect.CENTER.X.stiffness", 900);

            rectCenterYDampingRatio = getFloat(
                    "right.side.close.persist.rect.CENTER.Y.damping.ratio",
                    1.0f);
            rectCenterYStiffness = getFloat(
                    "right.side.close.persist.rect.CENTER.Y.stiffness", 900);

            rectWidthDampingRatio = getFloat(
                    "right.side.close.persist.rect.WIDTH.damping.ratio", 1.0f);
            rectWidthStiffness = getFloat(
                    "right.side.close.persist.rect.WIDTH.stiffness", 900);

            rectHeightClipProgressDampingRatio = getFloat(
                    "right.side.close.persist.rect.HEIGHT.CLIP.damping.ratio", 1.0f);
            rectHeightClipProgressStiffness = getFloat(
                    "right.side.close.persist.rect.HEIGHT.CLIP.stiffness", 900);

            rectCornerRadiusDampingRatio = getFloat(
                    "right.side.close.persist.rect.CORNER.RADIUS.damping.ratio", 1.0f);
            rectCornerRadiusStiffness = getFloat(
                    "right.side.close.persist.rect.CORNER.RADIUS.stiffness", 900);
        }
    }

    /**
     * The medium set sits between comfort and fast: 500 for open geometry and 700 for close
     * geometry. It is also what unknown strategies receive.
     */
    private void initMediumParams(boolean open) {
        if (open) {
            rectAlphaStartDelayTime = getLong(
                    "right.side.open.persist.rect.ALPHA.start.time", 1);
            rectAlphaDampingRatio = getFloat(
                    "right.side.open.persist.rect.ALPHA.damping.ratio", 1.0f);
            rectAlphaStiffness = getFloat(
                    "right.side.open.persist.rect.ALPHA.stiffness", 10000);

            rectCenterXDampingRatio = getFloat(
                    "right.side.open.persist.rect.CENTER.X.damping.ratio",
                    1.0f);
            // Medium opening uses the same 500 that comfort uses for closing. The closing value
            // below, 700, is the same one fast uses for opening.
            rectCenterXStiffness = getFloat(
                    "right.side.open.persist.rect.CENTER.X.stiffness", 500);

            rectCenterYDampingRatio = getFloat(
                    "right.side.open.persist.rect.CENTER.Y.damping.ratio",
                    1.0f);
            rectCenterYStiffness = getFloat(
                    "right.side.open.persist.rect.CENTER.Y.stiffness", 500);

            rectWidthDampingRatio = getFloat(
                    "right.side.open.persist.rect.WIDTH.damping.ratio", 1.0f);
            rectWidthStiffness = getFloat(
                    "right.side.open.persist.rect.WIDTH.stiffness", 500);

            rectHeightClipProgressDampingRatio = getFloat(
                    "right.side.open.persist.rect.HEIGHT.CLIP.damping.ratio", 1.0f);
            rectHeightClipProgressStiffness = getFloat(
                    "right.side.open.persist.rect.HEIGHT.CLIP.stiffness", 500);

            rectCornerRadiusDampingRatio = getFloat(
                    "right.side.open.persist.rect.CORNER.RADIUS.damping.ratio", 1.0f);
            rectCornerRadiusStiffness = getFloat(
                    "right.side.open.persist.rect.CORNER.RADIUS.stiffness", 500);

        } else {
            // The close alpha values match those of the other two selectable sets, so a strategy
            // change leaves the fade-out timing unchanged.
            rectAlphaStartDelayTime = getLong(
                    "right.side.close.persist.rect.ALPHA.start.time", 500);
            rectAlphaDampingRatio = getFloat(
                    "right.side.close.persist.rect.ALPHA.damping.ratio", 1.0f);
            rectAlphaStiffness = getFloat(
                    "right.side.close.persist.rect.ALPHA.stiffness", 1000);

            rectCenterXDampingRatio = getFloat(
                    "right.side.close.persist.rect.CENTER.X.damping.ratio",
                    1.0f);
            rectCenterXStiffness = getFloat(
                    "right.side.close.persist.rect.CENTER.X.stiffness", 700);

            rectCenterYDampingRatio = getFloat(
                    "right.side.close.persist.rect.CENTER.Y.damping.ratio",
                    1.0f);
            rectCenterYStiffness = getFloat(
                    "right.side.close.persist.rect.CENTER.Y.stiffness", 700);

            rectWidthDampingRatio = getFloat(
                    "right.side.close.persist.rect.WIDTH.damping.ratio", 1.0f);
            rectWidthStiffness = getFloat(
                    "right.side.close.persist.rect.WIDTH.stiffness", 700);

            rectHeightClipProgressDampingRatio = getFloat(
                    "right.side.close.persist.rect.HEIGHT.CLIP.damping.ratio", 1.0f);
            rectHeightClipProgressStiffness = getFloat(
                    "right.side.close.persist.rect.HEIGHT.CLIP.stiffness", 700);

            rectCornerRadiusDampingRatio = getFloat(
                    "right.side.close.persist.rect.CORNER.RADIUS.damping.ratio", 1.0f);
            rectCornerRadiusStiffness = getFloat(
                    "right.side.close.persist.rect.CORNER.RADIUS.stiffness", 700);
        }
    }

    /**
     * This set differs from the other three in both directions. Alpha uses stiffness 700 rather
     * than 10000, and the open branch uses damping ratios below 1.0.
     */
    private void initMonsterFastParams(boolean open) {
        if (open) {
            // A delay argument of 0 is used here, where the other sets pass 1 for the open alpha.
            rectAlphaStartDelayTime = getLong(
                    "right.side.open.persist.rect.ALPHA.start.time", 0);
            rectAlphaDampingRatio = getFloat(
                    "right.side.open.persist.rect.ALPHA.damping.ratio", 0.9f);
            rectAlphaStiffness = getFloat(
                    "right.side.open.persist.rect.ALPHA.stiffness", 700);

            // Open geometry damping of 0.8 together with stiffness 400 allows a visible overshoot
            // of the rectangle's center, width, clip and corner radius. The three selectable sets
            // pass 1.0 instead, which settles without overshoot.
            rectCenterXDampingRatio = getFloat(
                    "right.side.open.persist.rect.CENTER.X.damping.ratio",
                    0.8f);
            rectCenterXStiffness = getFloat(
                    "right.side.open.persist.rect.CENTER.X.stiffness", 400);

            rectCenterYDampingRatio = getFloat(
                    "right.side.open.persist.rect.CENTER.Y.damping.ratio",
                    0.8f);
            rectCenterYStiffness = getFloat(
                    "right.side.open.persist.rect.CENTER.Y.stiffness", 400);

            rectWidthDampingRatio = getFloat(
                    "right.side.open.persist.rect.WIDTH.damping.ratio", 0.8f);
            rectWidthStiffness = getFloat(
                    "right.side.open.persist.rect.WIDTH.stiffness", 400);

            rectHeightClipProgressDampingRatio = getFloat(
                    "right.side.open.persist.rect.HEIGHT.CLIP.damping.ratio", 0.8f);
            rectHeightClipProgressStiffness = getFloat(
                    "right.side.open.persist.rect.HEIGHT.CLIP.stiffness", 400);

            rectCornerRadiusDampingRatio = getFloat(
                    "right.side.open.persist.rect.CORNER.RADIUS.damping.ratio", 0.8f);
            rectCornerRadiusStiffness = getFloat(
                    "right.side.open.persist.rect.CORNER.RADIUS.stiffness", 400);

        } else {
            // Close alpha waits with a delay argument of 100 rather than 500, and uses stiffness
            // 150. That is the softest alpha spring in the class, so the fade-out runs long.
            rectAlphaStartDelayTime = getLong(
                    "right.side.close.persist.rect.ALPHA.start.time", 100);
            rectAlphaDampingRatio = getFloat(
                    "right.side.close.persist.rect.ALPHA.damping.ratio", 0.9f);
            rectAlphaStiffness = getFloat(
                    "right.side.close.persist.rect.ALPHA.stiffness", 150);

            // Close geometry returns to a damping ratio of 1.0 with stiffness 350. Only the open
            // geometry in this set can overshoot.
            rectCenterXDampingRatio = getFloat(
                    "right.side.close.persist.rect.CENTER.X.damping.ratio",
                    1.0f);
            rectCenterXStiffness = getFloat(
                    "right.side.close.persist.rect.CENTER.X.stiffness", 350);

            rectCenterYDampingRatio = getFloat(
                    "right.side.close.persist.rect.CENTER.Y.damping.ratio",
                    1.0f);
            rectCenterYStiffness = getFloat(
                    "right.side.close.persist.rect.CENTER.Y.stiffness", 350);

            rectWidthDampingRatio = getFloat(
                    "right.side.close.persist.rect.WIDTH.damping.ratio", 1.0f);
            rectWidthStiffness = getFloat(
                    "right.side.close.persist.rect.WIDTH.stiffness", 350);

            rectHeightClipProgressDampingRatio = getFloat(
                    "right.side.close.persist.rect.HEIGHT.CLIP.damping.ratio", 1.0f);
            rectHeightClipProgressStiffness = getFloat(
                    "right.side.close.persist.rect.HEIGHT.CLIP.stiffness", 350);

            rectCornerRadiusDampingRatio = getFloat(
                    "right.side.close.persist.rect.CORNER.RADIUS.damping.ratio", 1.0f);
            // The corner radius shares the 350 close stiffness with the other geometry, so the
            // rounding stays in step with the shrinking rectangle.
            rectCornerRadiusStiffness = getFloat(
                    "right.side.close.persist.rect.CORNER.RADIUS.stiffness", 350);
        }
    }
}
