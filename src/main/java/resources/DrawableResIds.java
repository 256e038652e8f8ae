package resources;

import com.vivo.privacylauncher.R;

/**
 * Check box frames and their animations. All seven check box types share the same plain art.
 */
public final class DrawableResIds {
    public static final int checkBoxType0Checked = R.drawable.vcheckbox_checked;
    public static final int checkBoxType0Unchecked = R.drawable.vcheckbox_unchecked;
    public static final int checkBoxType0CheckAnim = R.drawable.vcheckbox_check_anim;
    public static final int checkBoxType0UncheckAnim = R.drawable.vcheckbox_uncheck_anim;
    public static final int checkBoxType1Checked = R.drawable.vcheckbox_checked;
    public static final int checkBoxType1Unchecked = R.drawable.vcheckbox_unchecked;
    public static final int checkBoxType1CheckAnim = R.drawable.vcheckbox_check_anim;
    public static final int checkBoxType1UncheckAnim = R.drawable.vcheckbox_uncheck_anim;
    public static final int checkBoxType2Checked = R.drawable.vcheckbox_checked;
    public static final int checkBoxType2Unchecked = R.drawable.vcheckbox_unchecked;
    public static final int checkBoxType2CheckAnim = R.drawable.vcheckbox_check_anim;
    public static final int checkBoxType2UncheckAnim = R.drawable.vcheckbox_uncheck_anim;
    public static final int checkBoxType3Checked = R.drawable.vcheckbox_checked;
    public static final int checkBoxType3Unchecked = R.drawable.vcheckbox_unchecked;
    public static final int checkBoxType3CheckAnim = R.drawable.vcheckbox_check_anim;
    public static final int checkBoxType3UncheckAnim = R.drawable.vcheckbox_uncheck_anim;
    public static final int checkBoxType4Checked = R.drawable.vcheckbox_checked;
    public static final int checkBoxType4Unchecked = R.drawable.vcheckbox_unchecked;
    public static final int checkBoxType4CheckAnim = R.drawable.vcheckbox_check_anim;
    public static final int checkBoxType4UncheckAnim = R.drawable.vcheckbox_uncheck_anim;
    public static final int checkBoxType5Checked = R.drawable.vcheckbox_checked;
    public static final int checkBoxType5Unchecked = R.drawable.vcheckbox_unchecked;
    public static final int checkBoxType5CheckAnim = R.drawable.vcheckbox_check_anim;
    public static final int checkBoxType5UncheckAnim = R.drawable.vcheckbox_uncheck_anim;
    public static final int checkBoxType6Checked = R.drawable.vcheckbox_checked;
    public static final int checkBoxType6Unchecked = R.drawable.vcheckbox_unchecked;
    public static final int checkBoxType6CheckAnim = R.drawable.vcheckbox_check_anim;
    public static final int checkBoxType6UncheckAnim = R.drawable.vcheckbox_uncheck_anim;
}
