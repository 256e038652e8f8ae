package com.torviria.widget.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The kit's button: a Button whose outlined style (draw type 2) draws a stroke in the stroke
 * colour, with an optional icon before its text.
 */
public class VButton extends Button {
    public static final int DRAW_TYPE_FILL = 1;
    public static final int DRAW_TYPE_STROKE = 2;

    public int drawType = DRAW_TYPE_FILL;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDrawType() {
        return drawType;
    }

    /** The stroke of an outlined button's shape background. */
    public void setStrokeColor(int color) {
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground().mutate()).setStroke(Math.round(getResources().getDisplayMetrics().density), color);
        }
    }

    /** Shows the icon (with its bounds set) before the text. */
    public void setIcon(Drawable icon) {
        setCompoundDrawablesRelative(icon, null, null, null);
    }
}
