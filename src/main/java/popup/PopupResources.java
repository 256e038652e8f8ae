package popup;

import com.vivo.privacylauncher.R;

/**
 * The content view of a popup list item.
 */
public final class PopupResources {
    public static final int contentViewId = R.id.vpopup_content;
}
