/*
 * Holds one frame of a window transition: the rectangle to draw the window in, its insets in
 * window pixels (insets) and screen pixels (realInsets), the corner radius and the alpha.
 * transformToDisplayRotation converts these values in place from the orientation they were
 * computed in to the current display rotation, using the display's real size.
 */
package com.android.quickstep.transition.windowtransition;

import android.content.Context;
import android.graphics.RectF;

import com.android.quickstep.VivoDisplayHelper;
import com.android.quickstep.gesture.util.OrientationHandler;

public class WinTransitionInfo {

    // Rotation values: 0 and 2 are portrait, 1 and 3 are landscape.
    private int rotation = 0;
    public RectF bounds = new RectF();
    public RectF insets = new RectF();
    public RectF realInsets = new RectF();
    public float radius;
    public float alpha;

    /**
     * Clears every field and returns this for chaining, so helpers can reuse one instance per
     * frame.
     */
    public WinTransitionInfo reset() {
        rotation = 0;
        bounds.setEmpty();
        insets.setEmpty();
        realInsets.setEmpty();
        radius = 0f;
        alpha = 0f;
        return this;
    }

    @Override
    public String toString() {
        return "WinTransitionInfo{" +
                "rotation=" + rotation +
                ", bounds=" + bounds +
                ", insets=" + insets +
                ", realInsets=" + realInsets +
                ", radius=" + radius +
                ", alpha=" + alpha +
                '}';
    }

    /**
     * Bounds move between landscape and portrait only when the stored and display orientations
     * differ. Landscape-to-portrait uses the stored rotation, and portrait-to-landscape uses the
     * display rotation.
     */
    public WinTransitionInfo transformToDisplayRotation(Context context) {
        final int displayRotation = VivoDisplayHelper.get(context).getDisplayRotaion();
        final int width = VivoDisplayHelper.get(context).getRealSize().x;
        final int height = VivoDisplayHelper.get(context).getRealSize().y;

        if (rotation != 0 && rotation != 2) {
            if (displayRotation == 0 || displayRotation == 2) {
                bounds.set(OrientationHandler.transformBoundsFromL2P(rotation, bounds, width, height));
            }
        } else {
            if (displayRotation == 1 || displayRotation == 3) {
                bounds.set(OrientationHandler.transformBoundsFromP2L(displayRotation, bounds, width, height));
            }
        }

        // The copies are needed because each side is overwritten in place while the other sides
        // are still read from the old values.
        RectF insetsClone = new RectF(insets);
        RectF realInsetsClone = new RectF(realInsets);
        if (rotation == 0 || rotation == 2) {
            // Rotates the sides one step. For example, a bottom inset of 600 becomes a right inset
            // of 600 at display rotation 1 and a left inset at rotation 3.
            if (displayRotation == 1) {
                insets.left = insetsClone.top;
                insets.top = insetsClone.right;
                insets.right = insetsClone.bottom;
                insets.bottom = insetsClone.left;
                realInsets.left = realInsetsClone.top;
                realInsets.top = realInsetsClone.right;
                realInsets.right = realInsetsClone.bottom;
                realInsets.bottom = realInsetsClone.left;
            } else if (displayRotation == 3) {
                insets.left = insetsClone.bottom;
                insets.top = insetsClone.left;
                insets.right = insetsClone.top;
                insets.bottom = insetsClone.right;
                realInsets.left = realInsetsClone.bottom;
                realInsets.top = realInsetsClone.left;
                realInsets.right = realInsetsClone.top;
                realInsets.bottom = realInsetsClone.right;
            }
        }
        return this;
    }
}
