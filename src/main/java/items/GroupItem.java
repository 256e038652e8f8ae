/*
 * Item holding one list of member items; the list is stored and returned as the same reference,
 * without copying.
 */
package items;

import launcher.collection.ItemList;
import app.launcher.item.ItemInfo;

public class GroupItem extends ItemBase {
    public ItemList<ItemInfo> members;

    public GroupItem(int rank, ItemType type) {
        super(rank, type);
    }

    public ItemList<ItemInfo> getMembers() {
        return members;
    }

    public void setMembers(ItemList<ItemInfo> members) {
        this.members = members;
    }
}
