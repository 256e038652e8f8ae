/*
 * Holds a container's widget list and app list, plus two flags.
 */
package items;

import launcher.collection.ItemList;
import app.launcher.item.ItemInfo;
import app.launcher.item.ScreenInfo;

public class ContainerItem extends ItemBase {
    public boolean flagA = false;
    public boolean flagB = false;
    public ItemList<ScreenInfo> widgets;
    public ItemList<ItemInfo> apps;

    public ContainerItem(int rank, ItemType type) {
        super(rank, type);
    }

    public ItemList<ScreenInfo> getWidgets() {
        return widgets;
    }

    public ItemList<ItemInfo> getApps() {
        return apps;
    }

    public boolean isFlagB() {
        return flagB;
    }

    public boolean isFlagA() {
        return flagA;
    }

    /**
     * Replaces both lists together and clears flagA, leaving flagB as it was. flagA has no setter
     * here, so it becomes true only when the public field is written directly.
     */
    public void setContents(ItemList<ScreenInfo> widgets, ItemList<ItemInfo> apps) {
        this.widgets = widgets;
        this.apps = apps;
        this.flagA = false;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }
}
