/*
 * Helpers that mutate Rect or RectF objects in place for thumbnail geometry. They scale a rect
 * about its centre, move the top edge, rotate a rect about a point and keep its integer bounding
 * box, and swap axes into a quarter-turned frame using the root rect's width or height. Each
 * helper has an int Rect and a float RectF overload with the same arithmetic.
 */
package com.android.quickstep.recents.utils;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtils {
    /**
     * Insets each side by half of the removed fraction, truncated to int. For a 100x200 rect and f
     * = 0.5 the factor is 0.25, insets are 25 and 50, and the result is 50x100 about the same
     * centre; f above 1 gives negative insets and grows the rect.
     */
    public static void centerScale(Rect rect, float f) {
        float width = (1.0f - f) * 0.5f;
        rect.inset((int) (((float) rect.width()) * width), (int) (((float) rect.height()) * width));
    }

    /**
     * Rotation 1 applies the same mapping as exchange90 and 3 the same as exchange270; any other
     * value leaves rect unchanged.
     */
    public static void changeCoordinate(Rect rootView, Rect rect, int rotation) {
        Rect root = rootView;
        if (rotation == 1) {
            int left = rect.left;
            rect.left = rect.top;
            rect.top = root.width() - rect.right;
            rect.right = rect.bottom;
            rect.bottom = root.width() - left;
        } else if (rotation == 3) {
            int left = rect.left;
            int right = rect.right;
            rect.left = root.height() - rect.bottom;
            rect.right = root.height() - rect.top;
            rect.top = left;
            rect.bottom = right;
        }
    }

    /**
     * Uses root height: with height 2400 and rect (10,20,110,220), the result is left 2180, top
     * 10, right 2380, bottom 110. The local copies are needed because left and right are
     * overwritten before top and bottom are set.
     */
    public static void exchange270(Rect rootView, Rect rect) {
        int left = rect.left;
        int right = rect.right;
        rect.left = rootView.height() - rect.bottom;
        rect.right = rootView.height() - rect.top;
        rect.top = left;
        rect.bottom = right;
    }

    /**
     * Uses root width: with width 1080 and rect (10,20,110,220), the result is left 20, top 970,
     * right 220, bottom 1070.
     */
    public static void exchange90(Rect rootView, Rect rect) {
        int left = rect.left;
        rect.left = rect.top;
        rect.top = rootView.width() - rect.right;
        rect.right = rect.bottom;
        rect.bottom = rootView.width() - left;
    }

    public static void insetTop(Rect rect, int i) {
        rect.top += i;
    }

    /**
     * Rotates about (px, py), keeps the axis-aligned bounding box of the rotated corners, and
     * truncates each edge toward zero even though a RectF is stored.
     */
    public static void rotateRect(int degrees, float px, float py, RectF rect) {
        RectF mapped = new RectF(rect);
        Matrix matrix = new Matrix();
        matrix.setRotate((float) degrees, px, py);
        matrix.mapRect(mapped);
        rect.set((float) ((int) mapped.left), (float) ((int) mapped.top), (float) ((int) mapped.right), (float) ((int) mapped.bottom));
    }

    public static void centerScale(RectF rect, float f) {
        float width = (1.0f - f) * 0.5f;
        // Same as the Rect version, but insets are truncated to whole numbers even for a float
        // rect.
        rect.inset((float) ((int) (((float) rect.width()) * width)), (float) ((int) (((float) rect.height()) * width)));
    }

    public static void changeCoordinate(Rect rootView, RectF rect, int rotation) {
        Rect root = rootView;
        if (rotation == 1) {
            float left = rect.left;
            rect.left = rect.top;
            rect.top = ((float) root.width()) - rect.right;
            rect.right = rect.bottom;
            rect.bottom = ((float) root.width()) - left;
        } else if (rotation == 3) {
            float left = rect.left;
            float right = rect.right;
            rect.left = ((float) root.height()) - rect.bottom;
            rect.right = ((float) root.height()) - rect.top;
            rect.top = left;
            rect.bottom = right;
        }
    }

    public static void exchange270(Rect rootView, RectF rect) {
        float left = rect.left;
        float right = rect.right;
        rect.left = ((float) rootView.height()) - rect.bottom;
        rect.right = ((float) rootView.height()) - rect.top;
        rect.top = left;
        rect.bottom = right;
    }

    public static void exchange90(Rect rootView, RectF rect) {
        float left = rect.left;
        rect.left = rect.top;
        rect.top = ((float) rootView.width()) - rect.right;
        rect.right = rect.bottom;
        rect.bottom = ((float) rootView.width()) - left;
    }

    public static void insetTop(RectF rect, int i) {
        rect.top += (float) i;
    }

    /**
     * Same as the RectF version, with the truncated bounds written back as ints.
     */
    public static void rotateRect(int degrees, int px, int py, Rect rect) {
        RectF mapped = new RectF(rect);
        Matrix matrix = new Matrix();
        matrix.setRotate((float) degrees, (float) px, (float) py);
        matrix.mapRect(mapped);
        rect.set((int) mapped.left, (int) mapped.top, (int) mapped.right, (int) mapped.bottom);
    }
}
