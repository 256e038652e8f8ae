package indexbar;

import com.vivo.privacylauncher.R;

/**
 * Attributes of the index bar.
 */
public final class IndexBarAttrs {
    public static final int[] IndexBar = R.styleable.IndexBar;
    public static final int IndexBar_autoSwitchHeight = R.styleable.IndexBar_autoSwitchHeight;
    public static final int IndexBar_textSize = R.styleable.IndexBar_textSize;
    public static final int IndexBar_textColor = R.styleable.IndexBar_textColor;
    public static final int IndexBar_activeHeight = R.styleable.IndexBar_activeHeight;
    public static final int IndexBar_activeWidth = R.styleable.IndexBar_activeWidth;
    public static final int IndexBar_activeRadius = R.styleable.IndexBar_activeRadius;
    public static final int IndexBar_activeColor = R.styleable.IndexBar_activeColor;
    public static final int IndexBar_followColor = R.styleable.IndexBar_followColor;
    public static final int IndexBar_followRadius = R.styleable.IndexBar_followRadius;
}
