package com.torviria.widget.sheet;

import com.vivo.privacylauncher.R;

/**
 * The layout the hotspot button inflates.
 */
public final class DataManager {
    public static final int hotspotLayout = R.layout.vhotspot_button;
}
