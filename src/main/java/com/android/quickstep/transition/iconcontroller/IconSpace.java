package com.android.quickstep.transition.iconcontroller;

/** Where the icon sits, which places its notification badge differently. */
public enum IconSpace {
    WORKSPACE_ICON,
    HOTSEAT_FOLDER_ICON
}
