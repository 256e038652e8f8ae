/*
 * Stores a corner radius in pixels, picked from dimension resources. It uses a default radius,
 * unless the layout follows the system and the merged ROM version is at least 14; then it picks a
 * level-specific radius from the system fillet level, capped at maxFilletLevel. The constructor,
 * configuration changes and both setters each recompute the radius, and getSystemRadius returns
 * the stored result.
 */
package com.torviria.widget.sheet;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.VThemeIconUtils;
import ui.ClockWidget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torviria.core.utils.RomVersionUtils;

public class VCustomRoundRectLayout extends LinearLayout {

    /**
     * When false, updateRadius keeps the default radius whatever the ROM version or system level.
     */
    public boolean followSystemRadius = true;

    public int systemRadius;
    /** The highest system corner level this layout takes (a dialog caps it). */
    public int maxFilletLevel = 3;
    /**
     * Converted from 150 dp when the view is built and applied as the view's minimum height.
     */
    public int minHeight = DimenUtils.dp2Px(150);

    public VCustomRoundRectLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public VCustomRoundRectLayout(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        // Field initializers run before this body, so the first computation uses
        // followSystemRadius true and a cap of 3.
        updateRadius();
        setMinimumHeight(minHeight);
        // Pads only the bottom, by 35 raw pixels that are not converted from dp.
        setPadding(0, 0, 0, 35);
    }

    public final void updateRadius() {
        Resources resources = getResources();
        int borderId = ClockWidget.defaultRadius;
        int defSystemRadius = resources.getDimensionPixelOffset(borderId);
        if (followSystemRadius && (RomVersionUtils.getMergedRomVersion(getContext()) >= 14.0f)) {
            // Capping bounds the level: a system level 5 with cap 3 selects level 3, while a cap
            // of 2 turns system level 3 into 2 and so into the default radius.
            int iconType = Math.min(VThemeIconUtils.getSystemFilletLevel(), maxFilletLevel);
            switch (iconType) {
                case 0:
                    defSystemRadius = getResources().getDimensionPixelOffset(ClockWidget.radiusLevel0);
                    break;
                case 2:
                    defSystemRadius = getResources().getDimensionPixelOffset(ClockWidget.radiusLevel2);
                    break;
                case 3:
                    defSystemRadius = getResources().getDimensionPixelOffset(ClockWidget.radiusLevel3);
                    break;
                // Level 1, level 2 reached through a cap of 2 or more, and negative levels all
                // land here and use the default radius.
                default:
                    defSystemRadius = getResources().getDimensionPixelOffset(borderId);
                    break;
            }
        }
        if (this.systemRadius == defSystemRadius) {
            return;
        }
        this.systemRadius = defSystemRadius;
    }

    public int getSystemRadius() {
        return systemRadius;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateRadius();
    }

    public void setMaxFilletLevel(int maxFilletLevel) {
        this.maxFilletLevel = maxFilletLevel;
        updateRadius();
    }

    /**
     * 设置自身bg radius是否跟随系统
     */
    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        updateRadius();
    }

}
