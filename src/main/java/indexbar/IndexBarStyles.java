package indexbar;

import com.vivo.privacylauncher.R;

/**
 * Default style of the index bar.
 */
public final class IndexBarStyles {
    public static final int defaultStyle = R.style.IndexBar;
}
