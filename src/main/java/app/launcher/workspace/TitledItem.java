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
}
