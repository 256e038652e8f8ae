/*
 * Item holding a map from item attributes to item infos, plus a loaded flag. Both start unset
 * (null and false) and have no setters here.
 */
package items;

import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;

import java.util.HashMap;

public class MapItem extends ItemBase {
    public HashMap<ItemAttribute, ItemInfo> lookup;
    public boolean loaded;

    protected MapItem() {
        super(0, null);
    }

    public HashMap<ItemAttribute, ItemInfo> getLookup() {
        return this.lookup;
    }

    public boolean isLoaded() {
        return this.loaded;
    }
}
