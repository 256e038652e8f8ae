/*
 * Base for the item classes: it holds rank, type, title, an enabled flag and a package name, and
 * subclasses may override the getters.
 */
package items;

public class ItemBase {
    public String title = null;
    public boolean enabled = true;
    /**
     * The constructor assigns type directly, so a subclass that passes null leaves it null rather
     * than NONE.
     */
    public ItemType type = ItemType.NONE;
    /**
     * The -1 default is always overwritten, because the constructor sets rank from its argument.
     */
    public int rank = -1;
    public String packageName;

    public ItemBase(int rank, ItemType type) {
        this.rank = rank;
        this.type = type;
    }

    public enum ItemType {
        NONE(),
        ALL(),
        WORKSPACE(),
        FOLDER(),
        HOTSEAT(),
        MENU(),
        WORKSPACEPREVIEW(),
        SLIDERINDICATOR(),
        CUSTOMLAYOUTCONTAINER(),
        ALLAPPS(),
        THUMBNAIL(),
        BOTTOMBAR(),
        ALL_WIDGETS(),
        OVERFLOW();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return this.title;
    }
    public boolean isEnabled() {
        return this.enabled;
    }
    public int getRank() {
        return this.rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
