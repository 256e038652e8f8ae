package app.launcher.workspace;

import android.view.View;

import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;

import com.vivo.privacylauncher.LauncherCallback;

import java.util.ArrayList;

public interface WidgetWorkspace extends DesiredSizeLayout, LauncherCallback, DragWorkspace {
    boolean isValidPage(int index);

    /**
     * The destination is an index, not a long screen id.
     */
    void moveViewsToScreen(ArrayList<View> views,
         int destinationCellLayoutIndex, boolean isWidget);

    void moveScreen(int fromIndex,
            int toIndex);

    /**
     * addItemView takes the same parameters as this method.
     */
    View createItemView(ItemInfo info,
            boolean isWidget);

    void refreshItemViews();

    int getWorkspaceScreenCount();

    /**
     * The three boolean flags are positional, so argument order at call sites matters.
     */
    View createVirtualAppView(ItemInfo info,
             VirtualAppInfo virtualAppInfo, boolean checkVirtualInfoForAppClone,
             boolean isAppPair);

    View addItemView(ItemInfo info,
            boolean isWidget);

    void bindItemView(View view, ItemInfo info);
}
