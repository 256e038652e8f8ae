/*
 * Reads a styled attribute at one index and, if that is unset, falls back to a second index and
 * then to a default. For example, index 3 unset and fallbackIndex 5 holding true gives true; both
 * unset gives defaultValue.
 */
package app.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class TypedArrayHelper {
    public static boolean getBooleanOrDefault(TypedArray typedArray, int index, int fallbackIndex, boolean defaultValue) {
        // The fallback is read eagerly as the default argument, even when index is set.
        return typedArray.getBoolean(index, typedArray.getBoolean(fallbackIndex, defaultValue));
    }

    public static int getIntOrDefault(TypedArray typedArray, int index, int fallbackIndex, int defaultValue) {
        return typedArray.getInt(index, typedArray.getInt(fallbackIndex, defaultValue));
    }

    public static int getResourceIdOrDefault(TypedArray typedArray, int index, int fallbackIndex, int defaultValue) {
        return typedArray.getResourceId(index, typedArray.getResourceId(fallbackIndex, defaultValue));
    }

    public static String getStringOrDefault(TypedArray typedArray, int index, int fallbackIndex) {
        // The string and text variants take no default and return null when neither index is set.
        String string = typedArray.getString(index);
        return string == null ? typedArray.getString(fallbackIndex) : string;
    }

    public static CharSequence getTextOrDefault(TypedArray typedArray, int index, int fallbackIndex) {
        CharSequence charSequence = typedArray.getText(index);
        return charSequence == null ? typedArray.getText(fallbackIndex) : charSequence;
    }

    /** Returns the attribute if the theme resolves it to a resource, else the fallback attribute. */
    public static int resolveAttrOrDefault(Context context, int attr, int fallbackAttr) {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, a reference chain is followed. resourceId stays 0 when the theme
        // lacks the attribute or it resolves to a literal value, such as an inline color, and in
        // either case fallbackAttr is returned.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        if (typedValue.resourceId != 0) {
            // Returns the attribute ID itself, not the resource it resolves to.
            return attr;
        }
        return fallbackAttr;
    }
}
