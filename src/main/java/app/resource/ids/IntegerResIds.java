package app.resource.ids;

import com.vivo.privacylauncher.R;

/**
 * Integers the icon redraw manager reads.
 */
public final class IntegerResIds {
    public static final int defaultVariableIconRadius = R.integer.redraw_default_variable_icon_radius;
}
