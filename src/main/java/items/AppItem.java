/*
 * Holds the state of one app entry: display strings, an icon handle, lock, visibility and pin
 * flags, an optional badge and child items.
 */
package items;

import app.autofill.AutoFillForDelete;
import app.launcher.item.ItemInfo;
import app.dorvador.UserHandleCompat;

import java.util.ArrayList;

public class AppItem extends ItemBase {
    public boolean hidden = false;
    public String label = null;
    public String subtitle = null;
    public UserHandleCompat iconInfo = null;
    public boolean locked = false;
    public boolean visible = true;
    public boolean pinned = false;
    public AutoFillForDelete badge = null;
    /**
     * Null until setChildren is called; the getter returns the same list reference, not a copy.
     */
    public ArrayList<ItemInfo> children = null;

    public AppItem(int rank, ItemType type) {
        super(rank, type);
    }

    /**
     * getTitle and setTitle both go through subtitle, so the inherited title field is neither read
     * nor written here.
     */
    @Override
    public String getTitle() {
        return subtitle;
    }

    /**
     * The package name is served from label, so the inherited packageName field is not consulted.
     */
    @Override
    public String getPackageName() {
        return label;
    }

    @Override
    public void setTitle(String title) {
        subtitle = title;
    }

    public AutoFillForDelete getBadge() {
        return this.badge;
    }

    public ArrayList<ItemInfo> getChildren() {
        return this.children;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public UserHandleCompat getIconInfo() {
        return this.iconInfo;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public void setBadge(AutoFillForDelete badge) {
        this.badge = badge;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setChildren(ArrayList<ItemInfo> children) {
        this.children = children;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}
