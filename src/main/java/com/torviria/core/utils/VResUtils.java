package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/**
 * Resource values of the kit, read through the context's theme.
 */
public class VResUtils {

    /** Packaged resource ids have a nonzero package byte; 0 and -1 are no resource. */
    public static boolean isValidResourceId(int resId) {
        return resId != -1 && (resId >>> 24) != 0;
    }

    public static int getColor(Context context, int resId) {
        return context.getResources().getColor(resId, context.getTheme());
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getResources().getColorStateList(resId, context.getTheme());
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getInteger(Context context, int resId) {
        return context.getResources().getInteger(resId);
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        return formatArgs.length == 0 ? context.getResources().getString(resId)
                : context.getResources().getString(resId, formatArgs);
    }
}
