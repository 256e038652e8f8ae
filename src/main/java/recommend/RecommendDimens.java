package recommend;

import com.vivo.privacylauncher.R;

/**
 * Sizes of the recommend view.
 */
public final class RecommendDimens {
    public static final int cornerRadius = R.dimen.vrecommend_corner_radius;
    public static final int itemSize = R.dimen.vrecommend_item_size;
}
