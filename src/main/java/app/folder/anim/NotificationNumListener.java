package app.folder.anim;

/**
 * Hears how an item's notification count changes, as a delta: a folder adds up its apps' counts.
 */
public interface NotificationNumListener {
    void onNotificationNumChanged(long num);
}
