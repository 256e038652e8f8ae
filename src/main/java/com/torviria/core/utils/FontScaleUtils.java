package com.torviria.core.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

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

    /** Above maxLevel, shrinks the text so that it shows at maxLevel's scale. */
    public static void applyFontScaleLevel(Context context, TextView textView, int maxLevel) {
        if (textView == null || maxLevel < 1 || maxLevel > SCALES.length) {
            return;
        }
        float scale = context.getResources().getConfiguration().fontScale;
        float maxScale = SCALES[maxLevel - 1];
        if (scale > maxScale) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * maxScale / scale);
        }
    }
}
