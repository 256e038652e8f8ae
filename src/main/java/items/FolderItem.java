/*
 * Folder item that holds a member list. Its title and rank overrides simply call the base class.
 */
package items;

import app.launcher.item.ItemInfo;

import java.util.ArrayList;

public class FolderItem extends ItemBase {
    public ArrayList<ItemInfo> folderMembers;

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    public int getRank() {
        return super.getRank();
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public ArrayList<ItemInfo> getFolderMembers() {
        return this.folderMembers;
    }

    /**
     * Starts with rank 0, a null type and a null member list.
     */
    protected FolderItem() {
        super(0, null);
    }

}
