package app.ui2;

import com.vivo.privacylauncher.R;

/**
 * Dialog styles: the default one that names its layouts, the checked item style and the window animations.
 */
public final class AnimRes {
    public static final int DEFAULT_STYLE_RES = R.style.VDialog;
    public static final int defStyleRes = R.style.VDialog_CheckedTextView;
    public static final int ANIM_FADE_CENTER = R.style.VDialog_Animation_FadeCenter;
    public static final int ANIM_SLIDE_UP = R.style.VDialog_Animation_SlideUp;
    public static final int fullScreenWindow = R.style.VDialog_Animation_FullScreen;
}
