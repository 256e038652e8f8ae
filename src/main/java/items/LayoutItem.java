/*
 * Describes a move between two launcher states, optionally tied to a folder, along with three
 * flags. The constructor always fixes rank at 40 and type at ALL.
 */
package items;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.folder.Folder;

public class LayoutItem extends ItemBase {
    /**
     * Both state defaults are replaced by the constructor arguments, which may be null.
     */
    public VirtualSystemLauncher.LauncherState fromScreen = VirtualSystemLauncher.LauncherState.WORKSPACE;
    public VirtualSystemLauncher.LauncherState toScreen = VirtualSystemLauncher.LauncherState.WORKSPACE;
    /**
     * May be null; getFolder returns whatever reference was passed in.
     */
    public Folder folder = null;
    public boolean flagA = false;
    /**
     * flagB starts true and has no setter, while flagA and flagC start false and have setters.
     */
    public boolean flagB = true;
    public boolean flagC = false;

    public LayoutItem(VirtualSystemLauncher.LauncherState fromScreen, VirtualSystemLauncher.LauncherState toScreen,
            Folder folder) {
        super(40, ItemType.ALL);
        this.fromScreen = fromScreen;
        this.toScreen = toScreen;
        this.folder = folder;
    }

    public Folder getFolder() {
        return this.folder;
    }

    public VirtualSystemLauncher.LauncherState getFromScreen() {
        return fromScreen;
    }

    public boolean isFlagC() {
        return this.flagC;
    }

    public VirtualSystemLauncher.LauncherState getToScreen() {
        return toScreen;
    }

    public boolean isFlagB() {
        return this.flagB;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    public void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }
}
