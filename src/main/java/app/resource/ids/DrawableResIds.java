/*
 * Holds drawable resource IDs: two fixed integers set at class load, and one from the generated R
 * class.
 */
package app.resource.ids;

import com.vivo.privacylauncher.R;

public final class DrawableResIds {

    public static final int iconRes;
    public static final int iconSelectedRes;
    public static final int cloneFlag = R.drawable.icons_clone_flag_normal;

    static {
        iconRes = 2131232045;
        iconSelectedRes = 2131232057;
    }
}
