/*
 * Callbacks for moving between launcher states, for updates to a wallpaper style item, and for
 * layout changes tied to a flag item.
 */
package com.vivo.privacylauncher;

import items.FlagItem;
import items.WallpaperStyleItem;

public interface LauncherCallback {
    void onTaskPairChanged(VirtualSystemLauncher.LauncherState oldState, VirtualSystemLauncher.LauncherState newState);

    void onItemUpdated(WallpaperStyleItem item);

    void onLayoutChanged(FlagItem flagItem);

}
