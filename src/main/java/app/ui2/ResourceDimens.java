package app.ui2;

import com.vivo.privacylauncher.R;

/**
 * Dialog side margins: the base margin and one per corner level.
 */
public final class ResourceDimens {
    public static final int dimenBase = R.dimen.vdialog_margin_base;
    public static final int dimenLevel0 = R.dimen.vdialog_margin_level_0;
    public static final int dimenLevel1 = R.dimen.vdialog_margin_level_1;
    public static final int dimenLevel2 = R.dimen.vdialog_margin_level_2;
    public static final int dimenLevel3 = R.dimen.vdialog_margin_level_3;
}
