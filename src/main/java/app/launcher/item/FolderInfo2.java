/*
 * Models a launcher folder: the child items in `items`, a count of certain child types, and the
 * FolderListener objects (Folder views) told about each change. Additions run through addItem,
 * then tryAddItem (rejects folders, items already present and duplicates), then span resizing and
 * a move into this folder's container, and finally listener notification and a title refresh.
 * Removal notifies the listeners and, once the folder is empty, deletes its icon and database row.
 * When no listener is registered and the launcher is not ready, the bound `folder` receives the
 * event directly. Child notification counts are added into the folder's own badge number through
 * onNotificationNumChanged.
 */
package app.launcher.item;

import app.workspace.FolderPagedPresenter;
import app.workspace.FolderPresenter;
import app.workspace.VirtualSystemIconPresenter;
import app.workspace.WorkspacePresenter;
import app.feature.LauncherEnvironment;
import app.anim.listener.AnimatorCallbackListener;
import app.folder.anim.NotificationNumListener;
import app.drag.VirtualSystemDragController;
import app.drag.DragSourceListener;
import app.log2.AppLogger;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.util.Utilities2;
import launcher.collection.ItemList;
import items.AppItem;
import items.ItemBase;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.hotseat.HotseatCellLayout;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class FolderInfo2 extends ItemInfo implements NotificationNumListener {
    /**
     * addListener casts each registered listener to Folder, so only Folder instances can be
     * registered.
     */
    public interface FolderListener {
        void onItemAdded(ItemInfo info, VirtualAppInfo cloneInfo, boolean useAnimation, boolean isFromShortcut);

        void onItemRemoved(ItemInfo info, boolean animate, boolean isFromShortcut);
    }

    public boolean opened = false;

    /**
     * Bound folder UI, possibly null. addClone, and addItem on a rejected item, call into it
     * without a null check, so it must be set before those calls.
     */
    public Folder folder = null;

    /**
     * Number of items in the folder whose type is counted by updateSpecialCount.
     */
    public AtomicInteger specialItemCount = new AtomicInteger(0);

    public final ItemList<ItemInfo> items = new ItemList<ItemInfo>();

    /**
     * Folder Listener
     */
    public ArrayList<FolderListener> listeners = new ArrayList<FolderListener>();

    public ItemList<ScreenInfo> attributes2 = new ItemList<ScreenInfo>();

    public FolderInfo2() {
        // Type 10 marks a folder. tryAddItem rejects items of this type, so folders cannot be
        // nested.
        getAttributes().setItemType(10, getUpdateCollectionHashCode());
    }

    /**
     * Delegates to addItem with no animation and with false for isFromShortcut, whatever value the
     * caller passes.
     */
    public void addItemQuietly(ItemInfo item, boolean isFromShortcut) {
        addItem(item, false, false);
    }

    /**
     * Adds a type-31 item directly, without the span resizing or relocation that addItem applies.
     * Listeners receive cloneItem together with it.
     */
    public void addClone(VirtualAppInfo item, VirtualAppInfo cloneItem) {
        if (item == null || cloneItem == null) {
            return;
        }
        if (item.getAttributes().getItemType() != 31) {
            return;
        }

        if (items.contains(item)) {
            AppLogger.d("Launcher.FolderInfo", "FolderInfo add clone item , but exist so return.");
            return;
        }
        if (hasDuplicateItem(item)) {
            AppLogger.d("Launcher.FolderInfo", "FolderInfo add cloneInfo , but checkItemIfNeedWillNotAdd return true so return.");
            return;
        }
        // The special count changes only when the list actually accepted the item.
        boolean b = items.add(item);
        if (b) {
            updateSpecialCount(true, item);
        }

        for (int j = 0; j < listeners.size(); j++) {
            listeners.get(j).onItemAdded(item, cloneItem, false, false);
        }
        // Fallback for the state before the launcher is ready: with no listener registered, the
        // bound folder receives the event itself.
        if (VirtualSystemLauncher.getInstance() != null && !VirtualSystemLauncher.getInstance().isStateReady() && listeners.size() == 0 && folder != null) {
            AppLogger.e("Launcher.FolderInfo", "addClone mListeners size is null, so user mFolder");
            folder.onItemAdded(item, cloneItem, false, false);
        }


        AppLogger.d("Launcher.FolderInfo", "add info: " + item);
        // getFolder() must be non-null at this point.
        if (getFolder().getFolderIcon() != null) {
            getFolder().getFolderIcon().refreshPreviewAndBadge(true);
        }
        item.setNumChangedListener(this);
    }

    /**
     * Returns true only when the item was really appended. Children that are themselves
     * VirtualAppInfo are also hooked up for notification count changes.
     */
    public boolean tryAddItem(ItemInfo item) {
        if (item == null) {
            return false;
        }
        if (item.getAttributes().getItemType() == 10) {
            return false;
        }
        // An item already present is not added again. Its existing view is made visible again
        // instead, and the method returns false.
        if (items.contains(item)) {
            FolderPresenter presenter = (FolderPresenter) getFolder().getPresenter();
            if (null != presenter) {
                View view = presenter.getViewForInfo(item);
                if (null != view) {
                    view.setVisibility(View.VISIBLE);
                    AppLogger.d("Launcher.FolderInfo", "add setVisibility directly." + view);
                }
            }
            AppLogger.d("Launcher.FolderInfo", "FolderInfo add item , but exist so return.");
            return false;
        }
        // In home-drawer mode the duplicate check is skipped, so only the identity check above
        // applies.
        if (!LauncherEnvironment.getInstance().isHomeDrawer()) {
            if (hasDuplicateItem(item)) {
                AppLogger.d("Launcher.FolderInfo", "FolderInfo add item , but checkItemIfNeedWillNotAdd return true so return.");
                return false;
            }
        }
        AppLogger.d("Launcher.FolderInfo", "FolderInfo add item .:currentSize:" + items.size() + ":item:" + item);
        boolean b = items.add(item);
        if (b) {
            updateSpecialCount(true, item);
            if (item instanceof VirtualAppInfo) {
                ((VirtualAppInfo) item).setNumChangedListener(this);
            }
        }
        return b;
    }

    /**
     * Deduplicates by folder model, not by listener identity. For example, if two Folder views are
     * bound to the same FolderInfo2, only the first one registered is kept.
     */
    public void addListener(FolderListener listener) {
        boolean hasAdded = false;
        Folder folderToAdd = ((Folder) listener);
        FolderInfo2 folderInfoToAdd = folderToAdd.getFolderInfo();
        for (int i = 0; i < listeners.size(); i++) {
            Folder listenersFolder = ((Folder) listeners.get(i));
            FolderInfo2 listenerFolderInfo = listenersFolder.getFolderInfo();
            if (listenerFolderInfo == folderInfoToAdd) {
                hasAdded = true;
                break;
            }
        }
        if (!hasAdded) {
            listeners.add(listener);
        }
        AppLogger.d("Launcher.FolderInfo", "addListener---- size is " + listeners.size() + ", title:" + getTitle());
    }

    /**
     * A match needs all of the following: the existing child is a VirtualAppInfo, the types are
     * equal, the existing child has a non-null user equal to the new item's user, and both
     * component names are non-null and equal. For example, the same component under a different
     * user is not a duplicate.
     */
    public final boolean hasDuplicateItem(ItemInfo item) {
        for (int j = 0; j < items.size(); j++) {
            ItemInfo appInfo = items.get(j);
            // Same type, user and component name as an app already in the folder
            if ((appInfo != null) && (appInfo instanceof VirtualAppInfo)) {
                if (appInfo.getType() == item.getType()) {
                    if (appInfo.getAttributes().getUser() != null &&
                            appInfo.getAttributes().getUser().equals(item.getAttributes().getUser())) {
                        if (appInfo.getComponentName() != null && item.getComponentName() != null &&
                                appInfo.getComponentName().equals(item.getComponentName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Registers the given folder only when no listener exists, so a drop still reaches a Folder
     * view.
     */
    public void checkListenersOnDrop(Folder folder) {
        AppLogger.d("Launcher.FolderInfo", "checkListenersWhenDropOnFolderIcon");
        if (listeners.size() == 0) {
            AppLogger.e("Launcher.FolderInfo", "warning!! checkListenersWhenDropOnFolderIcon mListeners size is 0 !!!!");
            addListener(folder);
        }
    }

    /**
     * The increment and decrement themselves are atomic, but the clamp is a separate step. For
     * example, decrementing from 0 gives -1, which is then reset to 0.
     */
    public final void updateSpecialCount(boolean up, ItemInfo item) {
        if ((item.getType() == 20)
                || (item.getType() == 21) || (item.getType() == 50))
        {
            if (up) {
                specialItemCount.incrementAndGet();
            } else {
                specialItemCount.decrementAndGet();
                if (specialItemCount.get() < 0) {
                    specialItemCount.set(0);
                }
            }
        }
    }

    public Folder getFolder() {
        return folder;
    }

    public ItemList<ItemInfo> getItems() {
        return items;
    }

    public ItemList<ScreenInfo> getAttributes2() {
        return attributes2;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Counts the picked children, whereas isPicked only reports whether at least one child is
     * picked.
     */
    public int  countActiveItems() {
        int size = items.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (items.get(i).isPicked()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String getTitle() {
        return Utilities2.getTitleString(getAttributes().getTitle().toString());
    }

    /**
     * Returns true when either icon animation flag is set. With both flags clear, the result
     * depends on the container alone: true only for containers -100 and -101. For example, both
     * flags false and container -101 gives true.
     */
    public boolean isIconAnimating()  {
        if (!(IconManager.getInstance().getIconAnim() || IconManager.getInstance().getHotseatIconAnim())) {
            if (IconManager.getInstance().getHotseatIconAnim()) {
                return false;
            }
            return getContainer() == -100L || getContainer() == -101L;
        }
        return true;
    }

    /**
     * A folder counts as picked when any child is picked. Its own picked field is not consulted
     * here.
     */
    @Override
    public boolean isPicked() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).isPicked()) {
                return true;
            }
        }
        return false;
    }

    public boolean getOpened() {
        return opened;
    }

    /**
     * Fades the view's alpha from 1 to 0 over 300 ms and removes it from the layout only when the
     * animation finishes.
     */
    public final void fadeOutAndRemove(
            final CellLayout layout, final LauncherItemIcon view) {
        ValueAnimator va = ValueAnimator.ofFloat(0, 1);
        final AnimatorCallbackListener fadeOutListener = new AnimatorCallbackListener() {
            @Override
            public void onUpdated(ValueAnimator animation) {
                super.onUpdated(animation);
                float value = (Float) animation.getAnimatedValue();
                view.setAlpha(1f - value);
            }
        };
        va.addUpdateListener(fadeOutListener);
        final AnimatorCallbackListener removeListener = new AnimatorCallbackListener() {
            @Override
            public void onFinished(Animator animation) {
                super.onFinished(animation);
                layout.removeView(view);
            }
        };
        va.addListener(removeListener);
        va.setDuration(300);
        va.start();
    }

    /**
     * Returns false and changes nothing when the item is not a child. Otherwise the steps run in
     * this order: update the special count, notify the listeners (or the fallback folder), handle
     * the empty-folder deletion, then detach the item's notification listener.
     */
    public boolean removeItem(ItemInfo info, boolean animate, boolean isFromShortcut) {
        if (!items.remove(info)) {
            return false;
        }
        updateSpecialCount(false, info);
        AppLogger.d("Launcher.FolderInfo", "remove mListeners size is:" + listeners.size() + ":"
                + (VirtualSystemLauncher.getInstance() != null ? VirtualSystemLauncher.getInstance().isStateReady() : "null"));
        for (int i = 0; i < listeners.size(); i++) {
            FolderListener folderListener = listeners.get(i);
            folderListener.onItemRemoved(info, animate, isFromShortcut);
        }
        if (VirtualSystemLauncher.getInstance() != null && !VirtualSystemLauncher.getInstance().isStateReady()
                && listeners.size() == 0 && folder != null) {
            AppLogger.e("Launcher.FolderInfo", "remove mListeners size is null, so user mFolder");
            folder.onItemRemoved(info, animate, isFromShortcut);
        }

        // Each break leaves the block early. The database row and the drop target then stay in
        // place even though the folder is empty.
        admittedToDelete:
        if (items.size() == 0) {
            // The folder is empty now: remove its icon from the hotseat or the cell layout
            LauncherItemIcon folderView = getLauncherIcon();
            if (folderView == null) {
                break admittedToDelete;
            }
            ViewGroup parentView = (ViewGroup) folderView.getParent();
            if (parentView == null || parentView.getParent() == null) {
                break admittedToDelete;
            }
            boolean canDelete = true;
            // In the hotseat, removal goes through the responsibility chain as a hidden HOTSEAT
            // request that carries this folder as its only child, rather than removing the view
            // directly.
            if (parentView.getParent() instanceof HotseatCellLayout) {
                AppItem hotseat = new AppItem(23, ItemBase.ItemType.HOTSEAT);
                final ArrayList<ItemInfo> infoList = new ArrayList<>();
                infoList.add(this);
                if (infoList.isEmpty() == false) {
                    hotseat.setChildren(infoList);
                }
                hotseat.setVisible(false);
                hotseat.setTitle("FolderRemove-contents-0");
                ResponsibilityChainManager.getInstance().sendRequest(hotseat);
                AppLogger.d("Launcher.FolderInfo", "delete empty folder in hotseat");
            } else if (parentView.getParent() instanceof CellLayout) {
                fadeOutAndRemove((CellLayout) parentView.getParent(), folderView);
                AppLogger.d("Launcher.FolderInfo", "delete folder in CellLayout");

            } else {
                // When the icon's grandparent is neither a hotseat nor a cell layout, the empty
                // folder is not deleted.
                canDelete = false;
            }
            if (!canDelete) {
                break admittedToDelete;
            }
            // Runs only after a hotseat request was sent or a fade-out was started.
            deleteFromDatabase(LauncherApplication.getInstance());
            if (folderView instanceof DragSourceListener) {
                VirtualSystemDragController.getInstance().removeDropTarget((DragSourceListener) folderView);
            }
            if (getFolder() != null && getFolder().getPresenter() instanceof FolderPresenter) {
                ResponsibilityChainManager.getInstance().removeItem((FolderPresenter) getFolder().getPresenter());
            }
        }
        AppLogger.d("Launcher.FolderInfo.NotificationNumChange", "remove info: " + info);
        if (info instanceof VirtualAppInfo) {
            ((VirtualAppInfo) info).setNumChangedListener(null);
        }
        return true;
    }

    public boolean removeItemQuietly(ItemInfo info) {
        return removeItem(info, false, false);
    }

    public void removeListener(FolderListener listener) {
        listeners.remove(listener);
        AppLogger.d("Launcher.FolderInfo", "removeListener---- size is " + listeners.size() + ", title:" + getTitle());
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public void setTitle4(CharSequence title) {
        getAttributes().setTitle(title, getUpdateCollectionHashCode());
    }

    /**
     * Reorders the children in place with the paged presenter's rank comparator.
     */
    public void sortItems() {
        items.sort(FolderPagedPresenter.ITEM_RANK_COMPARATOR);
    }

    /**
     * num is a delta that is added to the folder's current badge number, and the result is clamped
     * at zero. For example, current 3 and num -5 gives -2, stored as 0. The change is applied to a
     * clone of the attributes and written back through updateItem.
     */
    @Override
    public void onNotificationNumChanged(long num) {
        AppLogger.d("Launcher.FolderInfo", "onViewNotificationNumChanged num = " + num);
        if (num == 0) {
            return;
        }
        int current = (int) (getAttributes().getNotificationNum() + num);
        if (current < 0) {
            current = 0;
        }
        ItemAttribute attribute = getAttributes().clone();
        attribute.setNotificationNum(current);
        if (AppLogger.vlogEnabled) {
            AppLogger.d("Launcher.FolderInfo.NotificationNumChange", "onViewNotificationNumChanged , num is " + num);
            AppLogger.d("Launcher.FolderInfo.NotificationNumChange", "onViewNotificationNumChanged , current number is " + current);
        }
        updateItem(LauncherApplication.getInstance(), null, attribute);
        AppLogger.d("Launcher.FolderInfo.NotificationNumChange", "getItemViewAttribute: " + getAttributes());
        if (getOwner() instanceof VirtualSystemIconPresenter) {
            VirtualSystemIconPresenter presenter = (VirtualSystemIconPresenter) getOwner();
            final LauncherItemIcon icon = presenter.getItemIcon();
            AppLogger.d("Launcher.FolderInfo", "onViewNotificationNumChanged num = " + num);
            ItemInfo info = presenter.getInfo();
            if (null != info) {
                // When notifications are enabled, or no launcher instance exists, the badge is
                // only marked pending. Otherwise pending is cleared and a FolderIcon animates the
                // new count right away.
                boolean shouldPendingApply = VirtualSystemLauncher.getInstance()==null?true:VirtualSystemLauncher.getInstance().isNotificationEnabled();
                if (!shouldPendingApply) {
                    info.setPending(false);
                    if (icon instanceof FolderIcon)
                        ((FolderIcon) icon).showNotificationBadgeAlphaAnim(current, false);
                } else {
                    info.setPending(true);
                }
            }
        }
    }

    /**
     * The stored flag is not what isPicked reports, since isPicked checks the children instead.
     * Picking shows the hand badge, and unpicking switches the icon to its selected state.
     */
    @Override
    public void setPicked(boolean isPicked, boolean fromAccount) {
        this.picked = isPicked;
        if(getFolder()!=null && getFolder().getFolderIcon() != null){
            FolderIcon icon = getFolder().getFolderIcon();
            if(isPicked){
                icon.showHandBadge(fromAccount);
            }else{
                icon.setSelectedState(fromAccount);
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Returns the item actually added, or null when it was rejected or its span was too large. A
     * type-50 widget is first converted into an activity view item, so the returned object can
     * differ from the argument.
     */
    public ItemInfo addItem(ItemInfo info, boolean animate, boolean isFromShortcut) {
        AppLogger.d("Launcher.FolderInfo", "addItem changed before  item:" + info);
        if (info instanceof LauncherAppWidgetInfo && info.getType() == 50) {
            info = LauncherActivityViewInfo.create(LauncherApplication.getInstance(), (LauncherAppWidgetInfo) info);
        }
        // On rejection, when a different view occupies the item's cell on the matching folder
        // page, that view is removed and the item's own view is placed into its layout params.
        if (!tryAddItem(info)) {
            long sceneId = info.getScreen();
            VirtualSystemWorkspace folderPagedView = folder.getFolderPagedView();
            if (folderPagedView != null) {
                CellLayout cellLayout = folderPagedView.getCellLayout(sceneId);
                if (cellLayout != null) {
                    View overlappingView = cellLayout.getShortcutAndWidgetContainer().getChildAtCellPosition(info.getCellX(), info.getCellY());
                    View cloneView = CellLayout.getViewForInfo(info);
                    if (cloneView != null && overlappingView != null && cloneView != overlappingView) {
                        if (overlappingView.getLayoutParams() instanceof CellLayout.LayoutParams) {
                            ViewGroup.LayoutParams params = overlappingView.getLayoutParams();
                            ViewGroup parent = (ViewGroup) overlappingView.getParent();
                            parent.removeView(overlappingView);
                            cellLayout.addViewToCell(cloneView, -1, (CellLayout.LayoutParams)params, true);
                        }
                    }
                }
            }
            return null;
        }

        WorkspacePresenter.ResizeWidgetSpan rs = new WorkspacePresenter.ResizeWidgetSpan(info.getMinSpanX(), info.getMinSpanY(),
                info.getSpanX(), info.getSpanY());
        // A false result means the spans cannot fit the folder, so the move into the folder and
        // the listener notification are skipped.
        if (!rs.applyResizeRules(true, false).getResult()) {
            AppLogger.e("Launcher.FolderInfo", "addItem changed before  too Large return:" + info);
            return null;
        }

        AppLogger.d("Launcher.FolderInfo", "addItem changed before  item:invoked:" + rs);
        // reset location
        ItemLocation loc = info.getLocation().clone();
        loc.setMinSpanX(rs.getMinSpanX());
        loc.setMinSpanY(rs.getMinSpanY());
        loc.setSpan(rs.getExpectSpanX(), rs.getExpectSpanY());
        loc.setContainer(getItemId());
        info.updateLocation(VirtualSystemLauncher.getInstance(), loc);

        if (listeners.size() <= 0) {
            AppLogger.e("Launcher.FolderInfo", "add error! mListeners size is 0.");
        }
        for (int i = 0; i < listeners.size(); i++) {
            FolderListener folderListener = listeners.get(i);
            AppLogger.e("Launcher.FolderInfo", "folder added listener :" + folderListener);
            folderListener.onItemAdded(info, null, animate, isFromShortcut);
        }
        // Before the launcher is ready, the bound folder is registered as a listener and notified,
        // so later events reach it through the normal loop.
        if (VirtualSystemLauncher.getInstance() != null && !VirtualSystemLauncher.getInstance().isStateReady()
                && listeners.size() == 0 && folder != null) {
            AppLogger.e("Launcher.FolderInfo", "folder added listener :add mListeners size is null, so user mFolder");
            addListener(folder);
            folder.onItemAdded(info, null, animate, isFromShortcut);
        } else {
            AppLogger.e("Launcher.FolderInfo", "add error!." + ":mFolder != null:" + (folder == null ? false : true) + ":launcher state:" + (VirtualSystemLauncher.getInstance() != null ?
                    VirtualSystemLauncher.getInstance().isStateReady() : "null"));
        }
        AppLogger.d("Launcher.FolderInfo", "add, item info: " + info);
        if (info instanceof VirtualAppInfo) {
            if (info.getLauncherIcon() != null && info.getLauncherIcon().getPresenter() != null) {
                String titleName = "";
                LauncherItemIcon icon = null;
                // Type-32 items are titled with their extra unique key when one exists, and
                // otherwise with their title.
                if (info.getType() == 32) {
                    VirtualAppInfo cloneAppInfo = (VirtualAppInfo) info;
                    titleName = (cloneAppInfo.getExtraUniqueKey() != null ? cloneAppInfo.getExtraUniqueKey() : cloneAppInfo.getTitle());
                    icon = info.getLauncherIcon();
                } else {
                    icon = info.getLauncherIcon();
                    titleName = info.getTitle().toString();
                }
                icon.setTitle(titleName);
                info.getLauncherIcon().getPresenter().clearSelection();

            }
        } else if (info instanceof VirtualSystemShortcutInfo) {
            if (info.getLauncherIcon() != null && info.getLauncherIcon().getPresenter() != null) {
                info.getLauncherIcon().setTitle(info.getTitle().toString());
            }
        }
        return info;
    }
}
