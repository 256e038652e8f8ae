package app.resources;

import com.vivo.privacylauncher.R;

/**
 * Radio button box and frame, and their animations.
 */
public final class DrawableResIds {
    public static final int radioBoxBackground = R.drawable.vradio_box_background;
    public static final int radioBoxFrame = R.drawable.vradio_box_frame;
    public static final int radioBackgroundAnim = R.drawable.vradio_background_anim;
    public static final int radioFrameAnim = R.drawable.vradio_frame_anim;
}
