package com.android.quickstep.transition.icontransition;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One frame of the floating icon: the part of the icon bitmap to draw (sourceBounds), where
 * (bounds), the margins inside bounds that the rounded clip (radius) leaves out, and its alpha.
 */
public class FloatingIconTransitionInfo {
    public Rect sourceBounds = new Rect();
    public RectF bounds = new RectF();
    public RectF insets = new RectF();
    public float radius;
    public float alpha;

    public FloatingIconTransitionInfo reset() {
        sourceBounds.setEmpty();
        bounds.setEmpty();
        insets.setEmpty();
        radius = 0f;
        alpha = 0f;
        return this;
    }
}
