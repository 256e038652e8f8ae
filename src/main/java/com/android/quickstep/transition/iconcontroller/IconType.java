package com.android.quickstep.transition.iconcontroller;

/** The shape of the icon a window flies to: a regular icon by its cell span, a widget, or irregular. */
public enum IconType {
    REGULAR_1_1_ICON,
    REGULAR_1_2_ICON,
    REGULAR_2_1_ICON,
    REGULAR_2_2_ICON,
    WIDGET_ICON,
    IRREGULAR_ICON
}
