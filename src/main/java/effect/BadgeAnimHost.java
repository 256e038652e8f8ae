package effect;

/** A view that shows badges over its icon and animates them while its folder opens or closes. */
public interface BadgeAnimHost {
    void showActivateFlag();

    void hideActivateFlag();

    void hideNotificationBadge(boolean animated);

    void hideHandBadge(boolean animated);

    void hideUnPickedBadge(boolean animated);

    void showBadgeIconForFolderAnim(int badgeFlag);

    void hideBadgeForFolderAnim(int badgeFlag);

    void onBadgeInfoChanged(int badgeFlag);

    void dismissPinnedBadges();
}
