package app.ui2;

import com.vivo.privacylauncher.R;

/**
 * Text colour of the highlighted dialog button.
 */
public final class DialogColors {
    public static final int BUTTON_TEXT_HIGHLIGHT = R.color.vdialog_emphasized_button_text;
}
