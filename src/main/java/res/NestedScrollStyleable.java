package res;

import com.vivo.privacylauncher.R;

/**
 * Attributes of the nested scroll layout.
 */
public final class NestedScrollStyleable {
    public static final int[] attrs = R.styleable.NestedScrollLayout;
    public static final int disallowIntercept = R.styleable.NestedScrollLayout_disallowIntercept;
    public static final int touchEnable = R.styleable.NestedScrollLayout_touchEnable;
}
