package app.launcher.item;

/**
 * Item holding an index and a screen id for a workspace preview.
 */

public class WorkspacePreviewInfo extends ItemInfo {

    /**
     * The index of WorkspacePreviewInfo.
     */
    public int index;

    /**
     * The screen id of the Workspace.
     */
    public long screenId;

    /**
     * screenId is -1 until setScreenId runs; index starts at 0.
     */
    public WorkspacePreviewInfo() {
        screenId = -1L;
    }

    /**
     * Set index for Preview item.
     *
     * @param index the index of the WorkspacePreviewInfo.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Set screenId for Preview item.
     *
     * @param screenId the screen id of the Workspace
     */
    public void setScreenId(long screenId) {
        this.screenId = screenId;
    }

    /**
     * Get index for Preview item.
     *
     * @return the index of the WorkspacePreviewInfo.
     */
    public int getIndex() {
        return index;
    }

    /**
     * {@link #screenId}
     */
    @Override
    public long getScreen() {
        return screenId;
    }

    /**
     * For logging only. The labels read mIndex and mScreenId, while the fields are index and
     * screenId.
     */
    public String toDebugString() {
        return "WorkspacePreviewInfo{"
                + "mIndex=" + index
                + ", mScreenId=" + screenId
                + '}';
    }
}
