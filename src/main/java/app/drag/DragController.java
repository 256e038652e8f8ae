package app.drag;

import app.launcher.workspace.WorkspaceScreen;

import com.vivo.privacylauncher.ui.CellLayout;

/**
 * A workspace's own part of a drag: it follows which page the drag is over and ends the drag
 * session of a page once the drag leaves it.
 */
public class DragController {
    private CellLayout dropTargetLayout;

    public DragController(WorkspaceScreen workspace) {
    }

    public void onDropTargetChanged(CellLayout layout) {
        if (dropTargetLayout != null && dropTargetLayout != layout) {
            dropTargetLayout.revertTempState();
        }
        dropTargetLayout = layout;
    }

    public void endDrag() {
        onDropTargetChanged(null);
    }
}
