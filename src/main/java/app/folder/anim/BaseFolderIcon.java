package app.folder.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.launcher.item.FolderInfo2;

import garvirix.BadgeIcon;

import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;

/**
 * The preview of the items drawn on a folder icon. It redraws the icon's FolderIconDrawable when
 * the folder's items change, and draws the left and right side previews over the icon; a plain
 * folder shows none, a resized one (FolderPreviewIcon) shows them while items move between pages.
 */
public class BaseFolderIcon {
    public final Context context;
    public final FolderIcon folderIcon;
    public BadgeIcon leftBadge;
    public BadgeIcon rightBadge;
    public boolean rebindPending;
    public boolean previewDirty;

    public BaseFolderIcon(Context context, FolderIcon folderIcon) {
        this.context = context;
        this.folderIcon = folderIcon;
    }

    public void showLeftPreview(boolean preview) {
    }

    public void showRightPreview(boolean preview) {
    }

    public FolderIconDrawable getFolderIconDrawable() {
        return folderIcon.getPreviewIcon();
    }

    public FolderIconDrawable getPreviewDrawable() {
        return getFolderIconDrawable();
    }

    public FolderIconDrawable getFullDrawable() {
        return getFolderIconDrawable();
    }

    /**
     * The drawable shown over the icon: the left side preview's, or the icon's own preview when
     * no side preview is up.
     */
    public Drawable getOverlayDrawable() {
        if (leftBadge != null && leftBadge.getBadgeDrawable() != null) {
            return leftBadge.getBadgeDrawable();
        }
        return getFolderIconDrawable();
    }

    public void setRebindPending(boolean rebindPending) {
        this.rebindPending = rebindPending;
    }

    public void setPreviewDirty(boolean previewDirty) {
        this.previewDirty = previewDirty;
    }

    /**
     * Redraws the items on the icon from the folder's info.
     */
    public void refreshPreview(boolean animate, FolderInfo2 info) {
        FolderIconDrawable drawable = getFolderIconDrawable();
        if (drawable != null && info != null) {
            drawable.refreshPreview(animate, info);
        }
        previewDirty = false;
        rebindPending = false;
        folderIcon.invalidate();
    }

    /**
     * Redraws the items with the given rank as the current one; needBg and the location are the
     * caller's hints for the item being dropped.
     */
    public void refreshPreviewAt(boolean animate, FolderInfo2 info, boolean needBg, int currentRank, int locX, int locY) {
        FolderIconDrawable drawable = getFolderIconDrawable();
        if (drawable != null) {
            drawable.setCurrentRank(currentRank);
        }
        refreshPreview(animate, info);
    }

    /**
     * Rebuilds the icon's preview and title from scratch.
     */
    public void reloadPreview(boolean animate, FolderInfo2 info) {
        FolderIconDrawable drawable = getFolderIconDrawable();
        if (drawable != null && info != null) {
            drawable.refreshFolderIconDrawable(animate, true, true, info);
        }
        previewDirty = false;
        rebindPending = false;
        folderIcon.invalidate();
    }

    /**
     * Items moved from one place in the folder to another: the icon is redrawn, and when they
     * moved to another page or slot the side previews show where they went.
     */
    public void animatePreview(Folder folder, int fromRank, int fromIndex, int toRank, int toIndex,
            boolean sameScreen, boolean animate, FolderInfo2 info) {
        refreshPreview(animate, info);
        if (!sameScreen || fromIndex != toIndex) {
            showLeftPreview(animate);
            showRightPreview(animate);
        }
    }

    public void drawPreview(Canvas canvas) {
        if (leftBadge != null) {
            leftBadge.drawFrame(canvas);
        }
        if (rightBadge != null) {
            rightBadge.drawFrame(canvas);
        }
    }
}
