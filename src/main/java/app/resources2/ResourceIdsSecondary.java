package app.resources2;

import com.vivo.privacylauncher.R;

/**
 * Dialog positive button backgrounds: destructive and emphasized.
 */
public final class ResourceIdsSecondary {
    public static final int firstResId = R.drawable.vdialog_destructive_button_bg;
    public static final int secondResId = R.drawable.vdialog_emphasized_button_bg;
}
