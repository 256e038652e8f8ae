package app.launcher.workspace;

public interface TitledItem {
    void setSelectedState(boolean selected);

    void setChecked(boolean checked);

    /**
     * Has the same signature as ItemHost.getTitle, so a class implementing both interfaces
     * satisfies both with one method.
     */
    String getTitle();

    void setTitleColor(int color);

    void setBadgeCount(int count);

    void invalidateView();

    void setClickableState(boolean clickable);

    void setTitleVisible(boolean visible);

    /** Folder animations: shows the badge of this flag (0 unpicked, 1 picked, 2 notification) over 400 ms. */
    void showBadgeIconForFolderAnim(int badgeFlag);

    /** Folder animations: hides the badge of this flag over 400 ms and pins it until invalidateView. */
    void hideBadgeForFolderAnim(int badgeFlag);
}
