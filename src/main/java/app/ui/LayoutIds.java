package app.ui;

import com.vivo.privacylauncher.R;

/**
 * Layouts of the bottom sheet: its container and its three headers.
 */
public final class LayoutIds {
    public static final int sheetContainer = R.layout.vbottomsheet_container;
    public static final int header = R.layout.vbottomsheet_header;
    public static final int headerStart = R.layout.vbottomsheet_header_start;
    public static final int headerWithDescription = R.layout.vbottomsheet_header_description;
}
