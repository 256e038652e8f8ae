package recommend;

import com.vivo.privacylauncher.R;

/**
 * View ids in the recommend view layout.
 */
public final class RecommendIds {
    public static final int root = R.id.vrecommend_root;
    public static final int title = R.id.vrecommend_title;
    public static final int recyclerView = R.id.vrecommend_list;
}
