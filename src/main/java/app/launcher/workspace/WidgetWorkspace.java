/*
 * Extends the drag workspace with page management and item-view creation. It covers page
 * visibility and reordering, adding a list of views to a page by index, and widget count and
 * reset. It also binds an ItemInfo to an existing view.
 */
package app.launcher.workspace;

import android.view.View;

import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;

import com.vivo.privacylauncher.LauncherCallback;

import java.util.ArrayList;

public interface WidgetWorkspace extends DesiredSizeLayout, LauncherCallback, DragWorkspace {
    boolean isPageVisible(int index);

    void addViewsToPage(ArrayList<View> views,
         int destinationCellLayoutIndex, boolean isWidget);

    void movePage(int fromIndex,
            int toIndex);

    /**
     * createShortcutView takes the same parameters as this method.
     */
    View createItemView(ItemInfo info,
            boolean isWidget);

    void resetWidgetViews();

    int getWidgetCount();

    /**
     * Unlike createItemView, this has no isWidget flag; it takes a VirtualAppInfo plus flags for
     * app-clone checks and app pairs.
     */
    View createLauncherItemView(ItemInfo info,
             VirtualAppInfo virtualAppInfo, boolean checkVirtualInfoForAppClone,
             boolean isAppPair);

    View createShortcutView(ItemInfo info,
            boolean isWidget);

    void bindItemToView(View view, ItemInfo info);
}
