/*
 * Adds to the folder listener a flag for the drop-item animation and an open-state query.
 */
package app.launcher.workspace;

import app.launcher.item.FolderInfo2;

public interface DropAnimatable extends FolderInfo2.FolderListener {
    boolean getRunDropItemAnimation();

    boolean isOpen();

    void setRunDropItemAnimation(boolean run);
}
