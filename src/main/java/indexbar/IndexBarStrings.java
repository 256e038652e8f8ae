package indexbar;

import com.vivo.privacylauncher.R;

/**
 * Accessibility texts of the index bar.
 */
public final class IndexBarStrings {
    public static final int announceFormat = R.string.indexbar_announce_format;
    public static final int roleDescription = R.string.indexbar_role_description;
}
