package ui;

import com.vivo.privacylauncher.R;

/**
 * Accessibility action label of the bottom sheet behaviour.
 */
public final class StringIds {
    public static final int action_expand_halfway = R.string.vbottomsheet_action_half_expand;
}
