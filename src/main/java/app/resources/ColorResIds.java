package app.resources;

import com.vivo.privacylauncher.R;

/**
 * Radio button colours.
 */
public final class ColorResIds {
    public static final int radioFrameColor = R.color.vradio_frame;
    public static final int radioTextColor = R.color.vradio_text;
}
