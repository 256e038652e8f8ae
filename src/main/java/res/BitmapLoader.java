package res;

import com.vivo.privacylauncher.R;

/**
 * Attributes of the help tips layout: its arrow and its content background.
 */
public final class BitmapLoader {
    public static final int[] styleableAttrs = R.styleable.TipsLayout;
    public static final int gravity = R.styleable.TipsLayout_arrowGravity;
    public static final int arrowWidth = R.styleable.TipsLayout_arrowWidth;
    public static final int arrowHeight = R.styleable.TipsLayout_arrowHeight;
    public static final int arrowColor = R.styleable.TipsLayout_arrowColor;
    public static final int contentBackground = R.styleable.TipsLayout_contentBackground;
}
