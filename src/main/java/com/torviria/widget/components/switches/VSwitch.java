package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.Switch;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * The kit's switch: a Switch whose checked track can follow the system colour.
 */
public class VSwitch extends Switch {
    public boolean followSystemColor;

    public VSwitch(Context context) {
        super(context);
    }

    /** With follow on and a system colour set, the switch shows it while checked. */
    public void setFollowSystemColor(boolean follow) {
        followSystemColor = follow;
        int color = follow ? VThemeIconUtils.getSystemPrimaryColor() : -1;
        if (color != -1) {
            ColorStateList tint = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                    new int[]{color, 0x42000000});
            setTrackTintList(tint);
        } else {
            setTrackTintList(null);
        }
    }
}
