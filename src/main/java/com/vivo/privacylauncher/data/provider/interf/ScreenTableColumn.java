package com.vivo.privacylauncher.data.provider.interf;

/**
 * The columns of the virtual_screen table.
 */
public interface ScreenTableColumn {
    String ID = "_id";
    String SCREEN_ORDER = "screen_order";
    String SCREEN_CONTAINER = "screen_container";
    String MODIFIED = "modified";
}
