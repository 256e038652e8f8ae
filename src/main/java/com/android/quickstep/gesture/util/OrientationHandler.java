package com.android.quickstep.gesture.util;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.Surface;

/**
 * Converts rects and touch events between portrait and landscape coordinates. All methods share
 * static scratch objects, so a returned rect or the matrix state only holds until the next call.
 */
public class OrientationHandler {

    /**
     * Each direction has its own scratch rect, so a P2L result survives a following L2P call and
     * the reverse.
     */
    private static RectF sTmpRectFForP2L = new RectF();
    private static RectF sTmpRectFForL2P = new RectF();
    /**
     * Shared by every matrix-based method. Each one resets it first, so a rotation it does not
     * handle leaves the identity.
     */
    private static final Matrix MATRIX = new Matrix();
    /**
     * Maps (x, y) to (-y, x); combined with a translation by the width this gives
     * (width - y, x).
     */
    private static final float[] MATRIX_FOR_ROTATION_90 = {0, -1, 0,
            1, 0, 0,
            0, 0, 1};

    /**
     * Maps (x, y) to (y, -x); combined with a translation by the height this gives
     * (y, height - x).
     */
    private static final float[] MATRIX_FOR_ROTATION_270 = {0, 1, 0,
            -1, 0, 0,
            0, 0, 1};

    /**
     * Maps (x, y) to (y, -x) for rotating from portrait to 90 degrees.
     */
    private static final float[] MATRIX_FOR_ROTATION_0_TO_90 = {0, 1, 0,
            -1, 0, 0,
            0, 0, 1};

    /**
     * Maps (x, y) to (-y, x) for rotating from portrait to 270 degrees.
     */
    private static final float[] MATRIX_FOR_ROTATION_0_TO_270 = {0, -1, 0,
            1, 0, 0,
            0, 0, 1};

    /**
     * Transform RectF in the view bounds from portrait to landscape.
     *
     * @param landscapeRotation The target rotation angle from portrait to landscape.
     * @param outRect           The RectF in portrait.
     * @param viewWidthPx       The view width in portrait.
     * @param viewHeightPx      The view height in portrait.
     */
    public static RectF transformBoundsFromP2L(int landscapeRotation, RectF outRect,
                                               float viewWidthPx, float viewHeightPx) {
        if (outRect == null) {
            return null;
        }
        // Rotations other than 90 and 270 return the input itself, unchanged. For 90 and 270 the
        // result is sTmpRectFForP2L, which the next rotating call overwrites, so callers copy it
        // if they keep it.
        if (Surface.ROTATION_90 == landscapeRotation) {
            RectF dst = sTmpRectFForP2L;
            // (x, y) maps to (y, H - x). Example: H = 2340 turns rect (100, 200, 300, 400) into
            // (200, 2040, 400, 2240).
            dst.left = outRect.top;
            dst.top = viewHeightPx - outRect.right;
            dst.right = outRect.bottom;
            dst.bottom = viewHeightPx - outRect.left;
            return dst;
        }
        if (Surface.ROTATION_270 == landscapeRotation) {
            RectF dst = sTmpRectFForP2L;
            // (x, y) maps to (W - y, x). Example: W = 1080 turns rect (100, 200, 300, 400) into
            // (680, 100, 880, 300).
            dst.left = viewWidthPx - outRect.bottom;
            dst.top = outRect.left;
            dst.right = viewWidthPx - outRect.top;
            dst.bottom = outRect.right;
            return dst;
        }
        return outRect;
    }

    /**
     * Transform RectF in the view bounds from portrait to landscape.
     * Only a portrait rotation of 0 is transformed.
     *
     * @param portraitRotation  The rotation in portrait rotation.
     * @param landscapeRotation The rotation in landscape rotation.
     * @param outRect           The RectF from portrait which would be overwritten.
     * @param viewWidthPx       The portrait view width.
     * @param viewHeightPx      The portrait view height.
     */
    public static void transformBoundsFromP2L(int portraitRotation, int landscapeRotation,
                                              RectF outRect, float viewWidthPx, float viewHeightPx) {
        // With any other rotation pair the matrix stays the identity, and mapRect leaves outRect
        // as it was.
        MATRIX.reset();
        if (Surface.ROTATION_0 == portraitRotation) {
            if (Surface.ROTATION_90 == landscapeRotation) {
                MATRIX.setValues(MATRIX_FOR_ROTATION_0_TO_90);
                // (x, y) becomes (y, W - x). W = 1080 turns (100, 200, 300, 400) into (200, 780,
                // 400, 980). mapRect keeps left <= right and top <= bottom.
                MATRIX.postTranslate(0, viewWidthPx);
            } else if (Surface.ROTATION_270 == landscapeRotation) {
                MATRIX.setValues(MATRIX_FOR_ROTATION_0_TO_270);
                // (x, y) becomes (H - y, x). H = 2340 turns (100, 200, 300, 400) into (1940, 100,
                // 2140, 300).
                MATRIX.postTranslate(viewHeightPx, 0);
            }
        }
        MATRIX.mapRect(outRect);
    }

    /**
     * Transform RectF in the view bounds from landscape to portrait.
     *
     * @param landscapeRotation The current rotation.
     * @param outRect           The RectF in landscape.
     * @param viewWidthPx       The view landscape width
     * @param viewHeightPx      The view landscape height.
     */
    public static RectF transformBoundsFromL2P(int landscapeRotation, RectF outRect,
                                               float viewWidthPx, float viewHeightPx) {
        if (outRect == null) {
            return null;
        }
        if (Surface.ROTATION_90 == landscapeRotation) {
            RectF dst = sTmpRectFForL2P;
            // When the landscape width equals the portrait height, this undoes the ROTATION_90
            // branch of the P2L overload. W = 2340 turns (200, 2040, 400, 2240) back into (100,
            // 200, 300, 400).
            dst.left = viewWidthPx - outRect.bottom;
            dst.top = outRect.left;
            dst.right = viewWidthPx - outRect.top;
            dst.bottom = outRect.right;
            return dst;
        }
        if (Surface.ROTATION_270 == landscapeRotation) {
            RectF dst = sTmpRectFForL2P;
            // (x, y) maps to (y, H - x). This is the inverse of the P2L ROTATION_270 branch when H
            // equals the portrait width.
            dst.left = outRect.top;
            dst.top = viewHeightPx - outRect.right;
            dst.right = outRect.bottom;
            dst.bottom = viewHeightPx - outRect.left;
            return dst;
        }
        return outRect;
    }

    /**
     * Transform Motion event from landscape to portrait.
     *
     * @param event             The MotionEvent in landscape. This event would be overwritten.
     * @param landscapeRotation The current rotation.
     * @param viewWidthPx       The view landscape width
     * @param viewHeightPx      The view landscape height.
     */
    public static void transformMotionEventFromL2P(MotionEvent event, int landscapeRotation,
                                                   int viewWidthPx, int viewHeightPx) {
        MATRIX.reset();
        // Every rotation other than 270, including 0, gets the 90 mapping, so the event is always
        // rotated. Example at 90 with W = 2340: (2000, 300) becomes (2040, 2000).
        if (Surface.ROTATION_270 == landscapeRotation) {
            MATRIX.setValues(MATRIX_FOR_ROTATION_270);
            MATRIX.postTranslate(0, viewHeightPx);
        } else {
            MATRIX.setValues(MATRIX_FOR_ROTATION_90);
            MATRIX.postTranslate(viewWidthPx, 0);
        }
        event.transform(MATRIX);
    }

    /**
     * Transform Motion event from portrait to landscape rotated by 270 degrees.
     * Only a rotation of 0 is transformed.
     *
     * @param event             The MotionEvent in portrait. This event would be
     *                          overwritten.
     * @param landscapeRotation The current rotation.
     * @param viewWidthPx       The portrait view width.
     * @param viewHeightPx      The portrait view height.
     */
    public static void transformMotionEventFromP2L270(MotionEvent event, int landscapeRotation,
                                                      int viewWidthPx, int viewHeightPx) {
        MATRIX.reset();
        // Only rotation 0 is rotated, and other values leave the event unchanged. (x, y) becomes
        // (H - y, x), so H = 2340 moves (100, 200) to (2140, 100).
        if (Surface.ROTATION_0 == landscapeRotation) {
            MATRIX.setValues(MATRIX_FOR_ROTATION_0_TO_270);
            MATRIX.postTranslate(viewHeightPx, 0);
        }
        event.transform(MATRIX);
    }

    /**
     * Transform Motion event from portrait to landscape rotated by 90 degrees.
     * Only a rotation of 0 is transformed.
     *
     * @param event             The MotionEvent in portrait. This event would be
     *                          overwritten.
     * @param landscapeRotation The current rotation.
     * @param viewWidthPx       The portrait view width.
     * @param viewHeightPx      The portrait view height.
     */
    public static void transformMotionEventFromP2L90(MotionEvent event, int landscapeRotation,
                                                     int viewWidthPx, int viewHeightPx) {
        MATRIX.reset();
        // (x, y) becomes (y, W - x), so W = 1080 moves (100, 200) to (200, 980). Other rotations
        // leave the event unchanged.
        if (Surface.ROTATION_0 == landscapeRotation) {
            MATRIX.setValues(MATRIX_FOR_ROTATION_0_TO_90);
            MATRIX.postTranslate(0, viewWidthPx);
        }
        event.transform(MATRIX);
    }
}
