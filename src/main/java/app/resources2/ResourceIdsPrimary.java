package app.resources2;

import com.vivo.privacylauncher.R;

/**
 * Dialog button text colours: the plain buttons, the destructive and the emphasized positive button.
 */
public final class ResourceIdsPrimary {
    public static final int firstResId = R.color.vdialog_button_text;
    public static final int secondResId = R.color.vdialog_destructive_button_text;
    public static final int thirdResId = R.color.vdialog_emphasized_button_text;
}
