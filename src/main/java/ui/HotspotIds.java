package ui;

import com.vivo.privacylauncher.R;

/**
 * The icon view in the hotspot button layout.
 */
public final class HotspotIds {
    public static final int iconId = R.id.vhotspot_icon;
}
