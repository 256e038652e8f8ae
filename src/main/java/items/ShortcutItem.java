/*
 * Shortcut entry that points to a target app info and holds an icon handle and a custom title.
 */
package items;

import app.launcher.item.VirtualAppInfo;
import app.dorvador.UserHandleCompat;

public class ShortcutItem extends ItemBase {
    public String customTitle = null;
    public VirtualAppInfo target = null;
    public UserHandleCompat icon;

    public ShortcutItem(int rank, ItemType type) {
        super(rank, type);
    }

    /**
     * The package name comes from customTitle, so setCustomTitle also changes what getPackageName
     * returns, and the inherited packageName field is not consulted.
     */
    @Override
    public String getPackageName() {
        return customTitle;
    }

    public VirtualAppInfo getTarget() {
        return target;
    }

    public UserHandleCompat getIcon() {
        return icon;
    }

    public void setTarget(VirtualAppInfo target) {
        this.target = target;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public void setIcon(UserHandleCompat icon) {
        this.icon = icon;
    }
}
