package app.resources4;

import com.vivo.privacylauncher.R;

/**
 * Attributes the cell layout, the paged views, the item icons and the fold indicator read by position.
 */
public final class StyleableIds {
    public static final int[] cellLayoutAttrs = R.styleable.CellLayout;
    public static final int[] PAGED_ITEMS_VIEW = R.styleable.PagedItemsView;
    public static final int[] ITEM_ICON = R.styleable.ItemIcon;
    public static final int[] StyleableIndicator = R.styleable.FoldScreenIndicator;
}
