package com.torviria.core.utils;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Tints, colours and the press style of the kit's views.
 */
public class DrawableUtils {

    /** A tinted copy of the drawable (null stays null). */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setTintList(tint);
        tinted.setTintMode(mode);
        return tinted;
    }

    /** One colour for every state. */
    public static ColorStateList getColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /** The colour with its alpha multiplied by alpha (0-1). */
    public static int getColorWithAlpha(int color, float alpha) {
        return Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The activity a (wrapped) context belongs to, null when none. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The kit's press style: the view dims to 30% while pressed. */
    public static void applyViewStyle(View view) {
        StateListAnimator animator = new StateListAnimator();
        animator.addState(new int[]{android.R.attr.state_pressed},
                ObjectAnimator.ofFloat(view, View.ALPHA, 0.3f).setDuration(100));
        animator.addState(new int[0], ObjectAnimator.ofFloat(view, View.ALPHA, 1f).setDuration(100));
        view.setStateListAnimator(animator);
    }
}
