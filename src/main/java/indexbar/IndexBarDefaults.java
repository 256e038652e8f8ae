package indexbar;

import com.vivo.privacylauncher.R;

/**
 * Colours of the index bar when its layout names none; the Rom ones are for newer systems.
 */
public final class IndexBarDefaults {
    public static final int textColorDefault = R.color.indexbar_text;
    public static final int textColorRom = R.color.indexbar_text_rom;
    public static final int activeColorDefault = R.color.indexbar_active;
    public static final int activeColorRom = R.color.indexbar_active_rom;
    public static final int hoverColor = R.color.indexbar_hover;
}
