/*
 * Contract for producing an IconInfo snapshot from a launcher item.
 */
package com.android.quickstep.transition.iconcontroller;

import app.launcher.item.ItemInfo;

public interface IIconInfoHelper {
    IconInfo getIconInfo(ItemInfo mItemInfo);
}
