package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.vivo.privacylauncher.R;

/**
 * The system font size as a level 1-7 and text limited to a level.
 */
public class FontScaleUtils {
    /** The font scale of each level, level 1 first. */
    public static final float[] SCALES = {0.8f, 0.9f, 1.0f, 1.1f, 1.25f, 1.45f, 1.6f};

    /** The level of the configuration's font scale: the highest level whose scale it reaches. */
    public static int getFontScaleLevel(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        int level = 1;
        for (int i = 0; i < SCALES.length; i++) {
            if (scale >= SCALES[i] - 0.001f) {
                level = i + 1;
            }
        }
        return level;
    }

    /**
     * Above maxLevel, shows the text at maxLevel's scale. The view keeps its own size and the size
     * given here, so a later call starts from its own size again (unless the text size was set anew).
     */
    public static void applyFontScaleLevel(Context context, TextView textView, int maxLevel) {
        if (textView == null || maxLevel < 1 || maxLevel > SCALES.length) {
            return;
        }
        Object kept = textView.getTag(R.id.font_scale_text_size);
        float size = textView.getTextSize();
        if (kept instanceof float[] && ((float[]) kept)[1] == size) {
            size = ((float[]) kept)[0];
        }
        float scale = context.getResources().getConfiguration().fontScale;
        float maxScale = SCALES[maxLevel - 1];
        float shown = scale > maxScale ? size * maxScale / scale : size;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, shown);
        textView.setTag(R.id.font_scale_text_size, new float[]{size, textView.getTextSize()});
    }
}
