/*
 * Builds closed Paths for rectangles whose four corners can each be rounded or square, and applies
 * them as view outlines. buildSmoothPath draws each rounded corner as a cubic curve, a 40-degree
 * arc and a second cubic, and falls back to buildNormalPath, which uses plain quarter arcs, when
 * the rectangle is too small. applyCornerOutline installs an outline provider that rebuilds the
 * path from the view's size at every outline request.
 */
package com.torviria.core.utils;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

public class SmoothCornerUtils {
    public static Path createSmoothRect(float left, float top, float right, float bottom, float radius) {
        return buildSmoothPath(null, left, top, right, bottom, radius, true, true, true, true);
    }

    /**
     * Reuses the given path after a reset, or creates one when it is null, and returns it; a
     * negative width or height returns it empty.
     */
    public static Path buildSmoothPath(Path path, float left, float top, float right, float bottom, float radius, boolean leftTopRound, boolean rightTopRound, boolean rightBottomRound, boolean leftBottomRound) {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        float width = right - left;
        float height = bottom - top;
        if (width < 0.0f || height < 0.0f) {
            LogUtils2.i("getG2RoundConerPath is  null");
            return path;
        }
        // Each rounded corner takes 1.3 × radius of both its edges, so two corners need 2.6 ×
        // radius per side. Example: radius 20 needs at least 52 on both sides; a 50-wide rectangle
        // gets plain arcs.
        float maxRadius = 2.6f * radius;
        if (maxRadius > width || maxRadius > height) {
            LogUtils2.i("Return to normal rounded corners, g2 corner path radius max is " + radius);
            return buildNormalPath(path, left, top, right, bottom, radius, leftTopRound, rightTopRound, rightBottomRound, leftBottomRound);
        }
        // distances from the corner to the arc point at 25 degrees (0.436 rad)
        double radiusValue = radius;
        // Example with radius 20: cosOffset ≈ 1.87, sinOffset ≈ 11.55, adjust 0.2, control 11,
        // edge 26.
        float cosOffset = (float) (radiusValue - Math.cos(0.4363323129985824) * radiusValue);
        float sinOffset = (float) (radiusValue - Math.sin(0.4363323129985824) * radiusValue);
        float adjust = 0.01f * radius;
        float control = 0.55f * radius;
        float edge = 1.3f * radius;
        float line_0 = top + edge;
        // The outline runs clockwise on screen from the left edge at top + edge, through each
        // corner and edge in turn, back to this point.
        path.moveTo(left, line_0);
        if (leftTopRound) {
            path.cubicTo(left, line_0 - control, left + cosOffset - adjust, top + sinOffset, left + cosOffset, top + sinOffset);
            float rl = radius * 2.0f;
            RectF LtoT = new RectF(left, top, left + rl, rl + top);
            // The arc from 205 to 245 degrees starts at (left + cosOffset, top + sinOffset) and
            // ends at (left + sinOffset, top + cosOffset), the end and start points of the cubics
            // around it, so the three pieces join.
            path.arcTo(LtoT, 205.0f, 40.0f);
            float line_arc_1 = left + edge;
            path.cubicTo(left + sinOffset, top + cosOffset - adjust, line_arc_1 - control, top, line_arc_1, top);
        } else {
            // A square corner goes to the corner point, then to where the rounded version would
            // end, so the next straight line starts in the same place either way.
            path.lineTo(left, top);
            path.lineTo(left + edge, top);
        }
        float line_arc_2 = right - edge;
        path.lineTo(line_arc_2, top);
        if (rightTopRound) {
            path.cubicTo(line_arc_2 + control, top, right - sinOffset, top + cosOffset - adjust, right - sinOffset, top + cosOffset);
            float rl = radius * 2.0f;
            RectF TtoR = new RectF(right - rl, top, right, rl + top);
            // The other corners' arcs start at 295, 25 and 115 degrees, each turned 90 degrees
            // from the previous one, with the same 40-degree sweep.
            path.arcTo(TtoR, 295.0f, 40.0f);
            path.cubicTo(right - cosOffset + adjust, top + sinOffset, right, line_0 - control, right, line_0);
        } else {
            path.lineTo(right, top);
            path.lineTo(right, line_0);
        }
        float line_1 = bottom - edge;
        path.lineTo(right, line_1);
        if (rightBottomRound) {
            path.cubicTo(right, line_1 + control, right - cosOffset + adjust, bottom - sinOffset, right - cosOffset, bottom - sinOffset);
            float rl = radius * 2.0f;
            RectF RtoB = new RectF(right - rl, bottom - rl, right, bottom);
            path.arcTo(RtoB, 25.0f, 40.0f);
            path.cubicTo(right - sinOffset, bottom - cosOffset + adjust, line_arc_2 + control, bottom, line_arc_2, bottom);
        } else {
            path.lineTo(right, bottom);
            path.lineTo(line_arc_2, bottom);
        }
        float line_arc_3 = left + edge;
        path.lineTo(line_arc_3, bottom);
        if (leftBottomRound) {
            path.cubicTo(line_arc_3 - control, bottom, left + sinOffset, bottom - cosOffset + adjust, left + sinOffset, bottom - cosOffset);
            float rl = radius * 2.0f;
            RectF BtoL = new RectF(left, bottom - rl, rl + left, bottom);
            path.arcTo(BtoL, 115.0f, 40.0f);
            path.cubicTo(left + cosOffset - adjust, bottom - sinOffset, left, line_1 + control, left, line_1);
        } else {
            path.lineTo(left, bottom);
            path.lineTo(left, line_1);
        }
        path.lineTo(left, line_0);
        LogUtils2.i("getG2RoundConerPath is  nonull");
        path.close();
        return path;
    }

    /**
     * Truncates the size to int, returns null rather than an empty path when it is negative, and
     * clamps the radius to half the shorter side when a full diameter does not fit: 50x30 with
     * radius 20 uses radius 15.
     */
    public static Path buildNormalPath(Path path, float left, float top, float right, float bottom, float radius, boolean leftTopRound,boolean rightTopRound, boolean rightBottomRound, boolean leftBottomRound) {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        int widthInt = (int) (right - left);
        int heightInt = (int) (bottom - top);
        if (widthInt < 0 || heightInt < 0) {
            LogUtils2.i("getNormalCornerPath is  null");
            return null;
        }
        if (2.0f * radius > widthInt || 2.0f * radius > heightInt) {
            radius = Math.min(widthInt, heightInt) / 2.0f;
            LogUtils2.i("normal corner path radius max is " + radius);
        }
        // Each 90-degree arc begins where the preceding straight line ended: 180 top-left, 270
        // top-right, 0 bottom-right, 90 bottom-left.
        path.moveTo(left, top + radius);
        if (leftTopRound) {
            RectF LtoT = new RectF(left, top, (2.0f * radius) + left, (2.0f * radius) + top);
            path.arcTo(LtoT, 180.0f, 90.0f);
        } else {
            path.lineTo(left, top);
            path.lineTo(left + radius, top);
        }
        path.lineTo(right - radius, top);
        if (rightTopRound) {
            RectF TtoR = new RectF(right - (2.0f * radius), top, right, (2.0f * radius) + top);
            path.arcTo(TtoR, 270.0f, 90.0f);
        } else {
            path.lineTo(right, top);
            path.lineTo(right, top + radius);
        }
        path.lineTo(right, bottom - radius);
        if (rightBottomRound) {
            RectF RtoB = new RectF(right - (2.0f * radius), bottom - (2.0f * radius), right, bottom);
            path.arcTo(RtoB, 0.0f, 90.0f);
        } else {
            path.lineTo(right, bottom);
            path.lineTo(right - radius, bottom);
        }
        path.lineTo(left + radius, bottom);
        if (leftBottomRound) {
            RectF BtoL = new RectF(left, bottom - (2.0f * radius), (2.0f * radius) + left, bottom);
            path.arcTo(BtoL, 90.0f, 90.0f);
        } else {
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - radius);
        }
        path.lineTo(left, top + radius);
        path.close();
        return path;
    }

    public static boolean applyCornerRadius(View view, float radius) {
        // Zero width and height tell applyCornerOutline to follow the view's own size.
        return applyCornerOutline(view, 0.0f, 0.0f, radius, true, true, true, true);
    }

    /**
     * Returns false only for a null view; an outline width or height of zero or less is replaced
     * by the view's size at each getOutline call.
     */
    public static boolean applyCornerOutline(View view, float outlineWidth, float outlineHeight, final float radius, boolean leftTopRound, boolean rightTopRound, boolean rightBottomRound, boolean leftBottomRound) {
        if (view == null) {
            return false;
        }
        final float finalOutlineWidth = outlineWidth;
        final float finalOutlineHeight = outlineHeight;
        final boolean finalLeftTopRound = leftTopRound;
        final boolean finalRightTopRound = rightTopRound;
        final boolean finalRightBottomRound = rightBottomRound;
        final boolean finalLeftBottomRound = leftBottomRound;
        view.setOutlineProvider(new ViewOutlineProvider() {
            public Path outlinePath = new Path();

            @Override
            public void getOutline(View view, Outline outline) {
                float outlineW;
                float outlineH;

                if (finalOutlineWidth <= 0.0f) {
                    outlineW = view.getWidth();
                } else {
                    outlineW = finalOutlineWidth;
                }
                if (finalOutlineHeight <= 0.0f) {
                    outlineH = view.getHeight();
                } else {
                    outlineH = finalOutlineHeight;
                }
                // The return value is not needed: buildSmoothPath resets and fills outlinePath
                // itself, also when it falls back to plain arcs.
                buildSmoothPath(this.outlinePath, 0.0f, 0.0f, outlineW, outlineH, radius, finalLeftTopRound, finalRightTopRound, finalRightBottomRound, finalLeftBottomRound);
                // An empty path, as left by a negative size, falls back to the platform's
                // round-rect outline.
                if (this.outlinePath.isEmpty()) {
                    outline.setRoundRect(0, 0, (int) outlineW, (int) outlineH, radius);
                } else {
                    outline.setPath(this.outlinePath);
                    outline.setAlpha(0.99f);
                }
            }
        });
        // With a radius of zero the outline is still set but the view is not clipped to it.
        view.setClipToOutline(radius > 0.0f);
        return true;
    }
}
