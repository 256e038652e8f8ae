package com.vivo.privacylauncher.data.provider.interf;

/**
 * The columns of the virtual_location table (FavoritesTable reads this interface's fields as its
 * column set).
 */
public interface LocationTableColumn {
    String ID = "_id";
    String INTENT = "intent";
    String TITLE = "title";
    String CONTAINER = "container";
    String SCREEN = "screen";
    String CELL_X = "cellX";
    String CELL_Y = "cellY";
    String SPAN_X = "spanX";
    String SPAN_Y = "spanY";
    String ITEM_TYPE = "itemType";
    String RANK = "rank";
    String ICON_PACKAGE = "iconPackage";
    String ICON_RESOURCE = "iconResource";
    String ICON = "icon";
    String APP_WIDGET_ID = "appWidgetId";
    String APP_WIDGET_PROVIDER = "appWidgetProvider";
    String MODIFIED = "modified";
    String COMPONENT_ID = "componentId";
}
