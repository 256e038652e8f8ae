package attrs;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Reads colours and flags from the current theme by attribute.
 */
public final class ColorPrefs {
    private ColorPrefs() {}

    /** The theme's value for the attribute, or null when the theme does not set it. */
    public static TypedValue getTypedValue(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static boolean getBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = getTypedValue(context, attr);
        return value != null && value.type == TypedValue.TYPE_INT_BOOLEAN ? value.data != 0 : defaultValue;
    }

    /** The colour the theme gives the attribute; a theme without it is an error naming the caller. */
    public static int getColorByName(Context context, int attr, String name) {
        TypedValue value = getTypedValue(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(name + " requires a value for the "
                    + context.getResources().getResourceName(attr) + " attribute in the theme");
        }
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }

    public static int getViewColor(View view, int attr) {
        return getColorByName(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
