package com.torviria.widget.components.progress;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.ProgressBar;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * The kit's progress bar: a ProgressBar tinted in its theme's main colour.
 */
public class VProgressBar extends ProgressBar {

    public VProgressBar(Context context) {
        super(context);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Tints the bar in the main colour of the theme (applied over the context's). */
    public void applyTheme(Context context, int theme) {
        Context themed = theme == 0 ? context : new ContextThemeWrapper(context, theme);
        ColorStateList tint = ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(themed));
        setProgressTintList(tint);
        setIndeterminateTintList(tint);
    }

    public void setProgress(int progress, int max) {
        setMax(max);
        setProgress(progress);
    }
}
