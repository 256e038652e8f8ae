package app.preference;

import com.vivo.privacylauncher.R;

/**
 * Layout of the group summary preference.
 */
public final class LayoutIds {
    public static final int groupSummaryLayout = R.layout.preference_group_summary;
}
