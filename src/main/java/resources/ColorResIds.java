package resources;

import com.vivo.privacylauncher.R;

/**
 * Default check box colours.
 */
public final class ColorResIds {
    public static final int defaultFrameColor = R.color.vcheckbox_frame;
    public static final int defaultTickColor = R.color.vcheckbox_tick;
    public static final int alternateTickColor = R.color.vcheckbox_tick_alternate;
    public static final int defaultTextColor = R.color.vcheckbox_text;
}
