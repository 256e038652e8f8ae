package recommend;

import com.vivo.privacylauncher.R;

/**
 * The recommend view and its item.
 */
public final class RecommendLayouts {
    public static final int view = R.layout.vrecommend_view;
    public static final int item = R.layout.vrecommend_item;
}
