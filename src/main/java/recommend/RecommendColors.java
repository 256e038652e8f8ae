package recommend;

import com.vivo.privacylauncher.R;

/**
 * Colours of the recommend view.
 */
public final class RecommendColors {
    public static final int background = R.color.vrecommend_background;
    public static final int title = R.color.vrecommend_title;
    public static final int titleLegacy = R.color.vrecommend_title_legacy;
}
