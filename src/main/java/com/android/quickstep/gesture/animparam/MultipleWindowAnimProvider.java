/*
 * Fills animation parameters for multi-window transitions, choosing between an open key set and a
 * close key set with isTaskOpened. Unlike the other providers here, it assigns inherited fields
 * directly instead of calling setters. Only the thirteen fields named in each branch are assigned;
 * every other parameter keeps what the base constructor gave it. Both branches read the same
 * parameters, under keys prefixed multiple.open or multiple.close.
 */
package com.android.quickstep.gesture.animparam;

public class MultipleWindowAnimProvider extends AnimParamProvider {
    /**
     * isTaskOpened picks the key prefix. Apart from corner radius stiffness (224 for open, 244 for
     * close), the fallbacks in the two branches are identical, so with no overrides the two paths
     * differ only there.
     */
    public MultipleWindowAnimProvider(boolean isTaskOpened) {
        super();
        if (isTaskOpened) {
            // The int fallback 0 is widened to long for getLong; the alpha start delay is
            // therefore 0 unless a value is found under the key.
            rectAlphaStartDelayTime = getLong("multiple.open.persist.rect.ALPHA.start.time", 0);
            rectAlphaDampingRatio = getFloat("multiple.open.persist.rect.ALPHA.damping.ratio", 1f);
            rectAlphaStiffness = getFloat("multiple.open.persist.rect.ALPHA.stiffness", 300f);
            rectCenterXDampingRatio = getFloat("multiple.open.persist.rect.CENTER.X.damping.ratio", 0.95f);
            rectCenterXStiffness = getFloat("multiple.open.persist.rect.CENTER.X.stiffness", 224f);
            rectCenterYDampingRatio = getFloat("multiple.open.persist.rect.CENTER.Y.damping.ratio", 0.95f);
            rectCenterYStiffness = getFloat("multiple.open.persist.rect.CENTER.Y.stiffness", 224f);
            rectWidthDampingRatio = getFloat("multiple.open.persist.rect.WIDTH.damping.ratio", 1f);
            rectWidthStiffness = getFloat("multiple.open.persist.rect.WIDTH.stiffness", 195f);
            rectHeightClipProgressDampingRatio = getFloat("multiple.open.persist.rect.HEIGHT.CLIP.damping.ratio", 1f);
            // Height clip stiffness falls back to 987, well above the 224 for centre and 195 for
            // width, while its damping fallback of 1 matches width and alpha.
            rectHeightClipProgressStiffness = getFloat("multiple.open.persist.rect.HEIGHT.CLIP.stiffness", 987f);
            rectCornerRadiusDampingRatio = getFloat("multiple.open.persist.rect.CORNER.RADIUS.damping.ratio", 0.95f);
            rectCornerRadiusStiffness = getFloat("multiple.open.persist.rect.CORNER.RADIUS.stiffness", 224f);
        } else {
            rectAlphaStartDelayTime = getLong("multiple.close.persist.rect.ALPHA.start.time", 0);
            rectAlphaDampingRatio = getFloat("multiple.close.persist.rect.ALPHA.damping.ratio", 1f);
            rectAlphaStiffness = getFloat("multiple.close.persist.rect.ALPHA.stiffness", 300f);
            rectCenterXDampingRatio = getFloat("multiple.close.persist.rect.CENTER.X.damping.ratio", 0.95f);
            rectCenterXStiffness = getFloat("multiple.close.persist.rect.CENTER.X.stiffness", 224f);
            rectCenterYDampingRatio = getFloat("multiple.close.persist.rect.CENTER.Y.damping.ratio", 0.95f);
            rectCenterYStiffness = getFloat("multiple.close.persist.rect.CENTER.Y.stiffness", 224f);
            rectWidthDampingRatio = getFloat("multiple.close.persist.rect.WIDTH.damping.ratio", 1f);
            rectWidthStiffness = getFloat("multiple.close.persist.rect.WIDTH.stiffness", 195f);
            rectHeightClipProgressDampingRatio = getFloat("multiple.close.persist.rect.HEIGHT.CLIP.damping.ratio", 1f);
            rectHeightClipProgressStiffness = getFloat("multiple.close.persist.rect.HEIGHT.CLIP.stiffness", 987f);
            rectCornerRadiusDampingRatio = getFloat("multiple.close.persist.rect.CORNER.RADIUS.damping.ratio", 0.95f);
            // Close uses 244 here, where the open branch uses 224; the corner radius damping
            // fallback of 0.95 is the same in both branches.
            rectCornerRadiusStiffness = getFloat("multiple.close.persist.rect.CORNER.RADIUS.stiffness", 244f);
        }
    }
}
