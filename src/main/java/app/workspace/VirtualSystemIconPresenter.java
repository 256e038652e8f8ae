/*
 * Presents one launcher icon by holding its bound ItemInfo and LauncherItemIcon view. It hit-tests
 * touches against the icon art, starts single or multi-item drags, and restyles the view on each
 * launcher state change. It also launches the item. A tap goes through fillPosition,
 * requestStartActivity and an XSpaceManager owner check, then onOwnerVerifyResult and
 * startActivity, which picks an intent by package and launches through a hidden-app, shortcut,
 * per-user or recent-task path. Shared state includes the static clickRect, used by every
 * instance, and launcherState, which holds the last state handled so a repeated state is ignored.
 */
package app.workspace;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.UserManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.RecentTaskMonitor;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.icon.ShortcutIcon;

import presenter.ActivityViewContainerPresenter;

import app.anim2.VivoAnimationUtils;
import app.clone.CloneAppManager;
import app.drag.DragOptions;
import app.drag.DragTargetListener;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.haptic.VibratorProHelper;
import app.launcher.LauncherAppsCompat;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.flag.AppActivateFlagManager;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualSystemShortcutInfo;
import app.launcher.layout.IntentFactory;
import app.launcher.util.LauncherComponents;
import app.launcher.util.SpProxy;
import app.launcher.util.Utilities2;
import app.launcher.workspace.ItemTouchHost;
import app.loader.LauncherLoadManager;
import app.log2.AppLogger;
import app.pelsalia.PelsaLiaManager;
import app.report.VCodeDataReporter;
import app.shortcut.request.ShortcutLauncher;
import app.thread.HeavyWorkExecutor;
import app.uninstall.UninstallSystemAppManager;
import app.user.UserHelper;
import app.dorvador.UserHandleCompat;
import app.windowmanager.ContextReflection;
import items.FlagItem;
import items.ItemBase;
import items.WallpaperStyleItem;
import launcher.collection.VirtualSystemMultiPickManager;
import xspace.XSpaceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * Most ItemTouchHost calls read or update the fields below. itemInfo may be null until bindInfo
 * runs, and the getters then return sentinels such as -1 or null.
 */
public class VirtualSystemIconPresenter implements ItemTouchHost {
    public Context context;
    public LauncherItemIcon itemIcon;
    /**
     * The last launcher state this presenter handled. The constructor replaces this default with
     * the launcher's current state, and handleLauncherStateChanged updates it after acting on a
     * new one.
     */
    public LauncherState launcherState = LauncherState.WORKSPACE;
    /**
     * Set by refreshIcon and setEnabledState. While true, a visibility gain calls updateIcon and
     * every state callback asks the launcher to update icon states.
     */
    public boolean pendingRefresh = false;
    /**
     * While true, setEnabledState leaves the dynamic icon change type alone, so the values set by
     * onParentMovingStateChanged stay in place.
     */
    public boolean parentMoving = false;
    /**
     * startDrag checks this flag before it starts any drag.
     */
    public boolean canDrag = true;
    /**
     * Computed by updateDraggable from the item type and uninstall rules, and exposed through
     * isCompact.
     */
    public boolean draggable = true;
    public boolean enabled = true;
    public ItemInfo itemInfo;
    public boolean menuVisible = false;
    public boolean pendingClick = false;
    /**
     * This class only ever clears this flag, in updateHotseatFlag for container -101, so once
     * false it stays false for this presenter.
     */
    public boolean hotseatAllowed = true;
    /**
     * Set when startDrag begins a single-item drag. The multi-drag path resets it, and onUnbind
     * clears it; isTouchDown reports it.
     */
    public boolean dragging = false;
    /**
     * Becomes true only on a down event that lands inside the icon rect. It is cleared on every
     * down and by setDragActive(true).
     */
    public boolean allowClickEvent = false;
    /**
     * A scratch rect shared by every instance. handleTouchEvent rewrites it on each call, so its
     * contents mean something only during that call.
     */
    public static Rect clickRect = new Rect();
    /**
     * Holds the content description captured on entering MENU, restored when the state returns to
     * WORKSPACE.
     */
    public CharSequence savedDescription = null;
    /**
     * Set by startDrag when a drag begins and cleared only by onUnbind.
     */
    public boolean dragStarted = false;
    /**
     * Hands back a task that clears the menu flag, so a caller can post it to run later through
     * getResetTask.
     */
    public Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            VirtualSystemIconPresenter.this.setMenuVisible(false);
        }
    };

    public void setMenuVisible(boolean visible) {
        this.menuVisible = visible;
    }

    public Runnable getResetTask() {
        return this.resetTask;
    }

    @Override
    public void setAllowClickEvent(boolean allowClickEvent) {
        this.allowClickEvent = allowClickEvent;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isDragging() {
        return this.dragging;
    }

    @Override
    public boolean isClickAllowed() {
        return this.allowClickEvent;
    }

    /**
     * Decides whether a touch falls on the icon art rather than its padding or title. With padding
     * left 10, top 8 and a scaled icon size of 96, the rect is (10,8,106,104). A touch at (50,50)
     * returns true, and on a down it also allows the click. A touch at (120,50) returns false.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Action 0 is MotionEvent's down event. Resetting here keeps a permission from an earlier
        // gesture from carrying into a new one.
        if (action == 0) {
            this.allowClickEvent = false;
        }
        Rect rect = clickRect;
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        LauncherItemIcon launcherItemIcon = this.itemIcon;
        // A morph icon with a drawable uses the drawable's intrinsic size. Every other icon uses
        // the environment's scaled icon size, measured from the same padding origin.
        if (launcherItemIcon instanceof MorphItemIcon && launcherItemIcon.getIcon() != null) {
            rect.set(this.itemIcon.getPaddingLeft(), this.itemIcon.getPaddingTop(), this.itemIcon.getPaddingLeft() + this.itemIcon.getIcon().getIntrinsicWidth(), this.itemIcon.getPaddingTop() + this.itemIcon.getIcon().getIntrinsicHeight());
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "isInClickArea mItemIcon.getIcon().getIntrinsicWidth() =" + this.itemIcon.getIcon().getIntrinsicWidth() + ",mItemIcon.getIcon().getIntrinsicHeight() =" + this.itemIcon.getIcon().getIntrinsicHeight());
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "isInClickArea mItemIcon.getPaddingLeft() =" + this.itemIcon.getPaddingLeft() + ",mItemIcon.getPaddingTop() =" + this.itemIcon.getPaddingTop());
            StringBuilder sb = new StringBuilder();
            sb.append("isInClickArea mItemIcon.getIcon().getBounds() =");
            sb.append(this.itemIcon.getIcon().getBounds() != null ? this.itemIcon.getIcon().getBounds().toShortString() : "");
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", sb.toString());
        } else {
            rect.set(this.itemIcon.getPaddingLeft(), this.itemIcon.getPaddingTop(), this.itemIcon.getPaddingLeft() + env.getScaledIconSize(), this.itemIcon.getPaddingTop() + env.getScaledIconSize());
        }
        LauncherItemIcon launcherItemIcon2 = getItemIcon();
        // Once a shortcut icon has finished its merge animation, the merge rect is unioned in. The
        // hit area then grows to the smallest rect holding both the icon and the merged art.
        if ((launcherItemIcon2 instanceof ShortcutIcon) && ((ShortcutIcon) launcherItemIcon2).getDoneMergeAnim()) {
            Rect mergeRect = ((ShortcutIcon) getItemIcon()).getMergeIconRect();
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "isInClickArea mergeIconRect =" + mergeRect.toString());
            rect.union(mergeRect);
        }
        // The float coordinates are truncated to int. Rect.contains treats the right and bottom
        // edges as outside.
        if (rect.contains((int) ev.getX(), (int) ev.getY())) {
            // Only the down event grants the click. Move and up events inside the rect return true
            // but leave the flag as the down left it.
            if (action == 0) {
                this.allowClickEvent = true;
            }
            return true;
        }
        return false;
    }

    /**
     * Finds the nearest FolderPagedView above the given view. preStartMultiDrag uses it as the
     * drag source for items held in a nonnegative container.
     */
    public DragTargetListener getDragSource(View child) {
        return Utilities2.findParentOfType(child, FolderPagedView.class);
    }

    /**
     * Acts only when handed this presenter's own icon. It finds the DragTargetListener that holds
     * the icon and calls onItemRemoved on it. startDrag calls this for the single-item drag, after
     * recycleView and before clearSelection.
     */
    @Override
    public void bindView(View view) {
        String str;
        if (view != null && view == this.itemIcon) {
            // Both bail-out reasons share the log call after the if chain; the success path
            // returns before it.
            if (this.itemInfo == null) {
                str = "ops, current item info is null.";
            } else if (!VirtualSystemLauncher.getLauncher().canDragItems()) {
                str = "ops, current can not drag item, the workspace is probably loading or locked";
            } else {
                DragTargetListener presenterBinder;
                ViewParent parent = this.itemIcon.getParent();
                AppLogger.debug("Launcher.VirtualSystemIconPresenter", "IconPresenter parent:" + parent);
                // The DragTargetListener is looked for at a different depth depending on the
                // container. For container -107 the search climbs at most one level. For every
                // other container it climbs two levels from the icon's direct parent.
                if (getItemContainer() == -107) {
                    if (parent != null && !(parent instanceof DragTargetListener)) {
                        parent = parent.getParent();
                    }
                } else if (parent != null && !(parent instanceof DragTargetListener)) {
                    parent = parent.getParent();
                    parent = parent.getParent();
                }
                AppLogger.debug("Launcher.VirtualSystemIconPresenter", "IconPresenter after find parent:" + parent);
                // The climbed parent may be the listener itself. If not, the code checks two more
                // levels up, where the log marks a folder source.
                if (parent instanceof DragTargetListener) {
                    AppLogger.warn("Launcher.Drag", "IconPresenter--worksapce | hotseat | overflow preStarDrag");
                    presenterBinder = (DragTargetListener) parent;
                } else if (parent == null || parent.getParent() == null || !(parent.getParent().getParent() instanceof DragTargetListener)) {
                    presenterBinder = null;
                } else {
                    AppLogger.warn("Launcher.Drag", "IconPresenter-- folder preStarDrag");
                    parent = parent.getParent().getParent();
                    presenterBinder = (DragTargetListener) parent;
                }
                ItemInfo itemInfo = this.itemInfo;
                if (itemInfo != null && itemInfo.getTitle() != null) {
                    AppLogger.debug("Launcher.Drag", "IconPresenter preStarDrag title:" + this.itemInfo.getTitle() + ",container:" + getItemContainer() + ",dragTargetParent:" + presenterBinder);
                }
                // Removal needs the target to accept this presenter and no drag already running in
                // the controller, so a second long press during a drag does not notify the target
                // again.
                if (presenterBinder != null && presenterBinder.acceptsDrop(this) && !VirtualSystemDragController.getInstance().isDragging()) {
                    presenterBinder.onItemRemoved(this);
                }
                return;
            }
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", str);
        }
    }

    /**
     * A null info keeps the earlier binding untouched. Otherwise the info is stored and the
     * draggable and hotseat flags are recomputed from it.
     */
    public void bindInfo(ItemInfo info, boolean recycle) {
        if (info == null) {
            return;
        }
        this.itemInfo = info;
        updateDraggable();
        updateHotseatFlag();
    }

    public boolean isDragStarted() {
        return this.dragStarted;
    }

    /**
     * Types 40, 42, 32, 41 and 31 are always draggable and type 10 never is. Type 30 is draggable
     * unless pinned and UninstallSystemAppManager refuses to uninstall it. For example, a pinned
     * type-30 item whose package canUninstall rejects becomes not draggable. Any other type keeps
     * its previous value.
     */
    public final void updateDraggable() {
        if (getItemType() == 40 || getItemType() == 42 || getItemType() == 32 || getItemType() == 41 || getItemType() == 31) {
            this.draggable = true;
        } else if (getItemType() == 30) {
            // Without a component package the uninstall check cannot run, so the previous
            // draggable value is kept.
            if (getComponentName() == null || getComponentName().getPackageName() == null) {
                return;
            }
            if (this.itemInfo.getAttributes().isPinned()) {
                boolean canUninstall = UninstallSystemAppManager.getInstance().canUninstall(getComponentName().getPackageName(), this.itemInfo);
                if (!canUninstall) {
                    this.draggable = false;
                } else {
                    this.draggable = true;
                }
            } else {
                this.draggable = true;
            }
        } else if (getItemType() == 10) {
            this.draggable = false;
        }
    }

    /**
     * Only container -101 changes the flag. Other containers leave it as it was, so rebinding to
     * another container does not restore it.
     */
    public final void updateHotseatFlag() {
        ItemInfo itemInfo = this.itemInfo;
        if (itemInfo != null && itemInfo.getContainer() == -101) {
            this.hotseatAllowed = false;
        }
    }

    /**
     * Returns the draggable flag computed by updateDraggable.
     */
    @Override
    public boolean isCompact() {
        return this.draggable;
    }

    public VirtualSystemIconPresenter(Context context, LauncherItemIcon itemIcon) {
        this.context = context;
        this.itemIcon = itemIcon;
        // Reads the launcher's state at construction, so the first state callback acts only when
        // it reports a different state. The launcher must already exist here.
        this.launcherState = VirtualSystemLauncher.getLauncher().getState();
    }

    @Override
    public void setEnabledState(boolean isPending) {
        this.pendingRefresh = isPending;
        if (this.itemIcon != null && !this.parentMoving) {
            this.itemIcon.setDynamicIconChangeType(0);
        }
    }

    /**
     * Recycles the launcher icon view of each item in the list, skipping null entries and items
     * without an icon. startDrag runs this on the picked items before a multi-drag.
     */
    public void refreshAllowedItems(ArrayList<ItemInfo> items) {
        if (items == null) {
            return;
        }
        for (ItemInfo info : items) {
            if (info != null && info.getLauncherIcon() != null) {
                info.getLauncherIcon().recycleView();
            }
        }
    }

    @Override
    public void recycleView() {
        this.itemIcon.recycleView();
    }

    /**
     * Change type 1 is set, and the explore title hidden, while the parent moves, and type 2 once
     * it stops. Between the two, setEnabledState does not overwrite the type.
     */
    @Override
    public void onParentMovingStateChanged(boolean parentMoving) {
        AppLogger.debug("Launcher.VirtualSystemIconPresenter", "onParentMovingStateChanged isMoving " + parentMoving);
        this.parentMoving = parentMoving;
        if (this.itemIcon != null) {
            if (parentMoving) {
                this.itemIcon.setExploreTitleShow(false);
                this.itemIcon.setDynamicIconChangeType(1);
                return;
            }
            this.itemIcon.setDynamicIconChangeType(2);
        }
    }

    /**
     * Entry point for a long press. Each guard returns silently when the launcher is missing,
     * paging, switching layout, in menu setting, mid-transition or unable to drag items. A picked
     * item among several starts a multi-drag. Otherwise a single drag goes through recycleView,
     * bindView and clearSelection.
     */
    @Override
    public void startDrag() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (launcher.getWorkspace().isPageMoving()) {
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "handleItemLongClick page is moving, return!");
            return;
        }
        if (launcher.isLayoutSwitchState()) {
            return;
        }
        if (launcher.isMenuSettingState()) {
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "handleItemLongClick launcher.isMenuSettingState return!");
            return;
        }
        ItemInfo itemInfo = this.itemInfo;
        // While a folder is open, only items with a nonnegative container may be dragged. A
        // negative container is refused with an error log.
        if (itemInfo != null && itemInfo.getContainer() < 0 && launcher.isFolderState()) {
            AppLogger.error("Launcher.VirtualSystemIconPresenter", "folder state, can not drag item not in folder!!! " + this.itemInfo.getContainer());
            return;
        }
        if (launcher.isStateTransitioning()) {
            return;
        }
        AppLogger.debug("Launcher.VirtualSystemIconPresenter", "Long click workspace icon. mCanDrag = " + this.canDrag);
        // Focus and the pressed look are cleared before the canDragItems check, so they are
        // cleared even when that check then refuses the drag.
        this.itemIcon.clearFocus();
        this.itemIcon.setIconPressed(false);
        if (!launcher.canDragItems()) {
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "ops, current can not drag item, the workspace is probably loading or locked");
            return;
        }
        boolean forceDrag = false;
        if (this.itemInfo.isDeletable()) {
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "hide app is not support drag.");
        }
        // The drag proceeds only when canDrag is set, a drag layer exists and its screen is not
        // locked; otherwise nothing is marked as dragging.
        if (this.canDrag && launcher.getDragLayer() != null && !launcher.getDragLayer().isScreenLocked()) {
            this.dragging = true;
            this.dragStarted = true;
            LauncherItemIcon launcherItemIcon = this.itemIcon;
            // A folder icon is only marked selected. The multi-pick checks below apply only to
            // other icons.
            if (launcherItemIcon instanceof FolderIcon) {
                launcherItemIcon.setSelectedState(true);
            } else if (VirtualSystemMultiPickManager.getInstance().isPickedItem(this.itemInfo)) {
                if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() > 1) {
                    forceDrag = true;
                    VirtualSystemMultiPickManager.getInstance().movePickedItemToFront(this.itemInfo);
                } else {
                    VirtualSystemMultiPickManager.getInstance().clearPickedItems(false);
                }
            }
            // The multi-drag path resets dragging, since the drag controller runs that drag rather
            // than this icon. The reporting call fires only here.
            if (forceDrag) {
                this.dragging = false;
                VirtualSystemMultiPickManager.getInstance().dumpPickedItems();
                ArrayList<ItemInfo> pickedItems = VirtualSystemMultiPickManager.getInstance().getPickedItems();
                refreshAllowedItems(pickedItems);
                preStartMultiDrag(pickedItems);
                showPendingItems(pickedItems);
                VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onStateChanged("009|004|234|097", false);
                return;
            }
            // The single-item path recycles the view and then calls bindView, which notifies the
            // parent drag target. clearSelection runs last.
            recycleView();
            bindView(this.itemIcon);
            clearSelection();
        }
    }

    /**
     * Toggles this item in the multi-pick list and then asks the responsibility chain for the
     * matching menu, thumbnail or bottom-bar request. Hotseat items (container -101) are refused
     * with an error log.
     */
    @Override
    public void onAccessibilityClick() {
        ItemBase requestQuickAccessBottomBarRequest;
        if (getItemContainer() == -101) {
            AppLogger.error("Launcher.VirtualSystemIconPresenter", "onPicked, hotseat item return! " + getTitle());
            return;
        }
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (launcher.isPickDisabled()) {
            onLauncherAttached(launcher);
            return;
        }
        // While the list has room, the pick state flips either way. When it is full, only
        // unpicking is allowed, and a new pick shows a toast and is reported instead.
        if (!VirtualSystemMultiPickManager.getInstance().isPickedListFull()) {
            ItemInfo itemInfo = this.itemInfo;
            if (itemInfo != null) {
                // The icon is updated from the state before the flip: a picked item gets
                // setSelectedState(true), an unpicked one gets its hand badge shown.
                boolean pick = itemInfo.isPicked();
                if (pick && this.itemIcon != null) {
                    this.itemIcon.setSelectedState(true);
                } else {
                    LauncherItemIcon launcherItemIcon = this.itemIcon;
                    if (launcherItemIcon != null) {
                        launcherItemIcon.showHandBadge(true);
                    }
                }
                // The info flips first, and the manager is then told the new state and notified,
                // so listeners see the updated list.
                this.itemInfo.setPicked(!pick, true);
                VirtualSystemMultiPickManager.getInstance().setItemPicked(this.itemInfo.isPicked(), this.itemInfo);
                VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
            }
        } else {
            ItemInfo itemInfo2 = this.itemInfo;
            if (itemInfo2 != null && itemInfo2.isPicked()) {
                this.itemIcon.setSelectedState(true);
                this.itemInfo.setPicked(!this.itemInfo.isPicked(), true);
                VirtualSystemMultiPickManager.getInstance().setItemPicked(this.itemInfo.isPicked(), this.itemInfo);
                VirtualSystemMultiPickManager.getInstance().onPickedListUpdated();
            } else if (this.itemInfo != null && !this.itemInfo.isPicked() && this.context != null) {
                Toast.makeText(VirtualSystemLauncher.getLauncher(), "", 0).show();
                VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onStateChanged("015|001|02|097", false);
            }
        }
        // The request is chosen by the count after the toggle. A count of 1 sends thumbnail and
        // menu requests with code 31, and 0 sends them with 32. A count above 1 sends only a
        // bottom-bar request with 31, so picking a second item sends just the bottom bar.
        if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() == 1) {
            ItemBase menuThumbnailRequest = new ItemBase(31, ItemBase.ItemType.THUMBNAIL);
            ResponsibilityChainManager.getInstance().sendRequest(menuThumbnailRequest);
            requestQuickAccessBottomBarRequest = new ItemBase(31, ItemBase.ItemType.MENU);
        } else if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() == 0) {
            ItemBase menuThumbnailRequest2 = new ItemBase(32, ItemBase.ItemType.THUMBNAIL);
            ResponsibilityChainManager.getInstance().sendRequest(menuThumbnailRequest2);
            requestQuickAccessBottomBarRequest = new ItemBase(32, ItemBase.ItemType.MENU);
        } else if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() <= 1) {
            return;
        } else {
            requestQuickAccessBottomBarRequest = new ItemBase(31, ItemBase.ItemType.BOTTOMBAR);
        }
        ResponsibilityChainManager.getInstance().sendRequest(requestQuickAccessBottomBarRequest);
    }

    /**
     * Adjusts clickability, checked and selected marks, badges and the content description for the
     * transition from oldState to newState. The pending-refresh update runs on every call, but the
     * rest runs only when newState is non-null and differs from the last state handled.
     */
    public void handleLauncherStateChanged(LauncherState newState, LauncherState oldState) {
        if (this.pendingRefresh) {
            VirtualSystemLauncher.getLauncher().updateIconStates();
        }
        if (newState != null && newState != this.launcherState) {
            switch (newState) {
                case WORKSPACE:
                    // Leaving a menu state, the icon ends up checked only if its grandparent is
                    // the workspace's current screen and the launcher has focus; otherwise it is
                    // unchecked.
                    if (oldState == LauncherState.MENU || oldState == LauncherState.MENU_ALL_APPS) {
                        this.itemIcon.setBadgeDuration(0, 350);
                        if (this.itemIcon.getParent() != null && (this.itemIcon.getParent().getParent() instanceof CellLayout)) {
                            if (((CellLayout) this.itemIcon.getParent().getParent()) == VirtualSystemLauncher.getLauncher().getWorkspace().getCurrentScreen() && VirtualSystemLauncher.getLauncher().hasFocus()) {
                                this.itemIcon.setChecked(true);
                            } else {
                                AppLogger.debug("Launcher.VirtualSystemIconPresenter", "iconPresenter handleLauncherStateChanged: VirtualSystemLauncher.getLauncher().hasFocus()= " + VirtualSystemLauncher.getLauncher().hasFocus());
                                this.itemIcon.setChecked(false);
                            }
                        } else {
                            this.itemIcon.setChecked(false);
                        }
                    } else if (oldState == LauncherState.MENU_HAND) {
                        this.itemIcon.hideUnPickedHandBadge();
                    }
                    // The notification badge is reshown from the info's count unless the icon is
                    // returning from a user folder.
                    if (oldState != LauncherState.USER_FOLDER) {
                        this.itemIcon.showNotificationBadgeAlphaAnim(this.itemIcon.getPresenter().getInfo().getAttributes().getNotificationNum(), false);
                    }
                    this.itemIcon.setClickable(true);
                    // Restores the description saved on entering MENU. Before any MENU entry, the
                    // field is null and the current description stays.
                    CharSequence charSequence = this.savedDescription;
                    if (charSequence != null) {
                        this.itemIcon.setContentDescription(charSequence);
                    }
                    break;
                case USER_FOLDER:
                    this.itemIcon.setClickable(true);
                    if (oldState == LauncherState.MENU_FOLDER) {
                        // Coming from MENU_FOLDER, icons with a nonnegative container are checked
                        // and selected, and the rest are cleared of both.
                        if (this.itemIcon.getItemContainer() >= 0L) {
                            this.itemIcon.setChecked(true);
                            this.itemIcon.setSelectedState(true);
                        } else {
                            this.itemIcon.setChecked(false);
                            this.itemIcon.setSelectedState(false);
                        }
                    }
                    break;
                case MENU:
                    this.itemIcon.setClickable(true);
                    // The badge handling depends on the state being left. From WORKSPACE the badge
                    // duration is set and the unpicked badge shown. From the all-apps states the
                    // badge is shown and the pick list cleared without notification.
                    if (oldState == LauncherState.WORKSPACE) {
                        this.itemIcon.setBadgeDuration(0, 220);
                        this.itemIcon.showUnPickedBadge(true);
                    } else if (oldState == LauncherState.MENU_DRAG) {
                        this.itemIcon.showUnPickedBadge(false);
                    } else if (oldState == LauncherState.MENU_HAND) {
                        this.itemIcon.showUnPickedBadge(false);
                        this.itemIcon.setChecked(false);
                    } else if (oldState == LauncherState.MENU_ALL_APPS || oldState == LauncherState.MENU_ALL_APPS_DRAG) {
                        this.itemIcon.showUnPickedBadge(true);
                        VirtualSystemMultiPickManager.getInstance().clearPickedItems(false);
                    }
                    // Every entry into MENU checks the icon except from MENU_HAND, where the icon
                    // was just unchecked. The description captured next is restored later on
                    // WORKSPACE.
                    if (oldState != LauncherState.MENU_HAND) {
                        this.itemIcon.setChecked(true);
                    }
                    this.savedDescription = this.itemIcon.getContentDescription();
                    break;
                case MENU_SETTING:
                    this.itemIcon.setClickable(false);
                    this.itemIcon.setChecked(true);
                    this.itemIcon.setSelectedState(false);
                    this.itemIcon.setChecked(true);
                    break;
                case MENU_HAND:
                    this.itemIcon.setClickable(false);
                    // Entering MENU_HAND from WORKSPACE unchecks plain icons but leaves folder
                    // icons as they were.
                    if (oldState == LauncherState.WORKSPACE && !(this.itemIcon instanceof FolderIcon)) {
                        this.itemIcon.setChecked(false);
                    }
                    break;
                case MENU_FOLDER:
                    if (oldState == LauncherState.MENU) {
                        this.itemIcon.showUnPickedBadge(false);
                    } else if (oldState == LauncherState.MENU_FOLDER_DRAG) {
                        this.itemIcon.showUnPickedBadge(true);
                    } else if (oldState == LauncherState.USER_FOLDER) {
                        // Coming from USER_FOLDER, the unpicked badge shows only for icons with a
                        // nonnegative container.
                        this.itemIcon.showUnPickedBadge(this.itemIcon.getItemContainer() >= 0L);
                    }
                    this.itemIcon.setChecked(false);
                    break;
                case MENU_DRAG:
                    this.itemIcon.setChecked(false);
                    break;
                case DRAG:
                case USER_FOLDER_DRAG:
                    // Entering either drag state from any other state unpicks this item and tells
                    // the manager. Moving between DRAG and USER_FOLDER_DRAG keeps the pick, since
                    // both are excluded as old states.
                    if (this.itemInfo != null && oldState != LauncherState.DRAG && oldState != LauncherState.USER_FOLDER_DRAG && this.itemInfo.isPicked()) {
                        this.itemInfo.setPicked(false, true);
                        LauncherItemIcon launcherItemIcon2 = this.itemIcon;
                        if (launcherItemIcon2 != null) {
                            launcherItemIcon2.setSelectedState(true);
                        }
                        VirtualSystemMultiPickManager.getInstance().setItemPicked(this.itemInfo.isPicked(), this.itemInfo);
                    }
                    this.itemIcon.setClickable(false);
                    break;
                case ALL_APPS:
                    this.itemIcon.performAccessibilityAction(128, null);
                    break;
                case MENU_ALL_APPS:
                    this.itemIcon.setChecked(true);
                    this.itemIcon.setSelectedState(true);
                    break;
                default:
                    break;
            }
            // Every handled state change ends with change type 3.
            LauncherItemIcon launcherItemIcon3 = this.itemIcon;
            if (launcherItemIcon3 != null) {
                launcherItemIcon3.setDynamicIconChangeType(3);
            }
            // Recorded only after the switch, so a repeated call with the same state is ignored at
            // the check above.
            this.launcherState = newState;
            ItemInfo dragInfo = VirtualSystemDragController.getInstance().getDragInfo();
            // Folder icons get the folder state callback unless the item being dragged is itself a
            // folder.
            if (!(dragInfo instanceof FolderInfo2) && (getView() instanceof FolderIcon)) {
                ((FolderIcon) getView()).onFolderStateChanged(false, oldState, newState, dragInfo);
            }
        }
    }

    public LauncherItemIcon getItemIcon() {
        return this.itemIcon;
    }

    /**
     * Despite its name, this is the click-to-launch path. Nothing is launched in layout-switch,
     * menu or menu-setting state, or without bound info.
     */
    @Override
    public void fillPosition(int[] pos) {
        try {
            if (VirtualSystemLauncher.getLauncher() != null && (VirtualSystemLauncher.getLauncher().isLayoutSwitchState() || VirtualSystemLauncher.getLauncher().isMenuState() || VirtualSystemLauncher.getLauncher().isMenuSettingState())) {
                AppLogger.debug("Launcher.VirtualSystemIconPresenter", "launcher state is layout switch or menu state");
                return;
            }
            if (this.itemInfo == null) {
                return;
            }
            // Whitelisted clone packages get their first-launch flags recorded before the launch
            // request.
            if (CloneAppManager.getInstance().isInWhiteList(this.itemInfo.getPackageName())) {
                CloneAppManager.getInstance();
                CloneAppManager.recordFirstLaunchFlags(LauncherApplication.getInstance(), this.itemInfo);
            }
            // The launch waits for owner verification through a callback. The log and reports
            // below are not inside that callback, so they run whatever the verification result is.
            requestStartActivity(this.itemInfo, pos);
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "Launcher try to start application: " + this.itemInfo.getAttributes().getComponentName());
            VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onItemChanged(this.itemInfo);
            VCodeDataReporter.getInstance(LauncherApplication.getInstance()).reportIconEvent(this.itemInfo);
            if (this.itemInfo.getType() == 31) {
                // Items of type 31 also report a pair change with their launcher icon's title;
                // this assumes the icon is present.
                VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onPairChanged("010|001|01|097", this.itemInfo.getLauncherIcon().getTitle());
            }
        } catch (ActivityNotFoundException e) {
            AppLogger.error("Launcher.VirtualSystemIconPresenter", "error try to start activity");
        }
    }

    /**
     * A failed verification drops the launch silently; only a passed one reaches startActivity.
     */
    private void onOwnerVerifyResult(ItemInfo itemInfo, int[] screenPos, boolean result) {
        if (!result) {
            return;
        }
        startActivity(itemInfo, screenPos);
    }

    public void requestStartActivity(final ItemInfo item, final int[] screenPos) {
        // The lambda captures the item and screen position so the launch after verification uses
        // the values from the tap.
        XSpaceManager.getInstance().requestOwnerVerify(item, result -> onOwnerVerifyResult(item, screenPos, result));
    }

    /**
     * Returns false for a missing info or icon, a null intent or launcher, or a failed hidden-app
     * launch. Other paths return true, even when an inner launch error was caught and shown as a
     * toast. The intent comes from special cases for the Tips and xspace packages, or from the
     * item's stored intent otherwise.
     */
    public boolean startActivity(ItemInfo itemInfo, int[] screenPos) {
        Intent intent;
        if (itemInfo == null || itemInfo.getLauncherIcon() == null) {
            AppLogger.warn("Launcher.VirtualSystemIconPresenter", "startActivity info is null.");
            return false;
        }
        // For these two packages, leaving folder state is posted to the launcher handler, so it
        // runs later rather than before this method goes on. The second package instead turns on
        // PelsaLia and returns true without starting any activity.
        if (LauncherComponents.aiosHideAppsActivity.getPackageName().equals(itemInfo.getPackageName()) || LauncherComponents.heytapTipPathActivity.getPackageName().equals(itemInfo.getPackageName())) {
            final VirtualSystemLauncher l = VirtualSystemLauncher.getLauncher();
            if (l != null && l.getHandler() != null) {
                l.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (l.isFolderState()) {
                            l.changeState(LauncherState.WORKSPACE, null);
                        }
                    }
                });
            }
            if (LauncherComponents.heytapTipPathActivity.getPackageName().equals(itemInfo.getPackageName())) {
                PelsaLiaManager.getInstance().enablePelsaLia();
                return true;
            }
        }
        if ("com.vivo.Tips".equals(itemInfo.getPackageName())) {
            // Prefers the Tips activity resolved inside the xspace package. If it is not found, an
            // intent is built from a fixed URI.
            ComponentName cn = LauncherLoadManager.findActivityComponent(this.context, "com.vivo.xspace", "com.vivo.xspace.action.TIPS_ACTIVITY");
            if (cn != null) {
                intent = new Intent("com.vivo.xspace.action.TIPS_ACTIVITY").addCategory("android.intent.category.DEFAULT");
                intent.setPackage("com.vivo.xspace");
                intent.setComponent(cn);
            } else {
                intent = IntentFactory.fromUri("tipsapp://help.example?jumpType=8&id=12&cFrom=com.vivo.privacylauncher", 807436288);
            }
        } else if ("com.vivo.xspace".equals(itemInfo.getPackageName())) {
            // Only two xspace class names get an action. Any other class name gets an intent with
            // just the default category.
            intent = new Intent().addCategory("android.intent.category.DEFAULT");
            String cn2 = itemInfo.getAttributes().getComponentName().getClassName();
            if (cn2.equals("com.vivo.xspace.ui.settings.TransitSecuritySettingsActivity")) {
                intent.setAction("com.vivo.xspace.action.SECURITY_SETTING_WIDGET_TRANSIT");
            } else if (cn2.equals("com.vivo.xspace.ui.widget.SecurityBoxActivity")) {
                intent.setPackage("com.android.filemanager");
                intent.setAction("com.vivo.filemanager.intent.action.OPEN_XSPACE");
                intent.setFlags(268468224);
                intent.putExtra("jump_dest", "8");
            }
        } else {
            intent = itemInfo.getAttributes().getIntent();
        }
        VirtualSystemLauncher l2 = VirtualSystemLauncher.getLauncher();
        if (intent == null || l2 == null) {
            AppLogger.warn("Launcher.VirtualSystemIconPresenter", "try to start activity, but with a null intent or null Launcher, info: " + itemInfo);
            return false;
        } else if (itemInfo.isDisabled() && !"com.vivo.Tips".equals(itemInfo.getPackageName()) && !"com.vivo.xspace".equals(itemInfo.getPackageName()) && !UserHelper.EXEMPT_PACKAGES.contains(itemInfo.getPackageName())) {
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "startActivity hide app.");
            try {
                if (itemInfo.getAttributes().getUser() == null) {
                    UserHandleCompat userHandle;
                    if (itemInfo.getAttributes().getItemType() != 41 && itemInfo.getAttributes().getItemType() != 31) {
                        userHandle = UserHandleCompat.myUserHandle();
                    } else {
                        userHandle = CloneAppManager.getInstance().getCloneUserInfo();
                    }
                    itemInfo.getAttributes().setUser(userHandle);
                }
                UserHelper.launchHiddenApp(intent, itemInfo.getAttributes().getUser().getUserHandle());
                // Marks the launcher as launching and runs the click animation and transition only
                // after launchHiddenApp returns without throwing.
                l2.setAppLaunching(true);
                VivoAnimationUtils.getInstance().onIconClicked(itemInfo.getLauncherIcon(), itemInfo.getIntent(), itemInfo, screenPos);
                VivoAnimationUtils.getInstance().overrideTransition(itemInfo.getLauncherIcon(), true, itemInfo.getIcon());
                return true;
            } catch (Exception ex) {
                AppLogger.errorWithThrowable("Launcher.VirtualSystemIconPresenter", "e:", ex);
                return false;
            }
        } else {
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "startActivity item type : " + itemInfo.getAttributes().getItemType());
            // A special folder returns true with no launch and no animation.
            if (itemInfo.isSpecialFolder()) {
                return true;
            }
            // For the camera packet component, missing view metadata (a null component or a -1
            // size) is parsed from the item, and then the component is read again. With a
            // component, the method returns true without firing the intent. Without one, the
            // normal launch below runs.
            if (LauncherComponents.cameraPacketActivity.equals(itemInfo.getComponentName())) {
                ItemAttribute menuItemAttr = itemInfo.getAttributes();
                ComponentName componentName = menuItemAttr.getShortcutComponent();
                int maxHeight = menuItemAttr.getMaxHeight();
                int maxWidth = menuItemAttr.getMaxWidth();
                AppLogger.debug("Launcher.VirtualSystemIconPresenter", "startActivity " + maxHeight + ";" + maxWidth + ";" + componentName);
                if (componentName == null || maxHeight == -1 || maxWidth == -1) {
                    Utilities2.parseActivityViewMetadata(itemInfo);
                    componentName = menuItemAttr.getShortcutComponent();
                    menuItemAttr.getMaxHeight();
                    menuItemAttr.getMaxWidth();
                }
                if (componentName != null) {
                    AppLogger.debug("Launcher.VirtualSystemIconPresenter", "startActivity: open activity view");
                    this.itemIcon.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    return true;
                }
            }
            if (LauncherComponents.notesActivity.equals(intent.getComponent())) {
                intent.putExtra("come_from", "launcher");
            }
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "startActivity info = " + itemInfo);
            intent.addFlags(268435456);
            // Type 40 works on a copy whose component is cleared, so the stored intent keeps its
            // component and the copy is resolved by its other fields.
            if (itemInfo.getAttributes().getItemType() == 40) {
                intent = new Intent(intent);
                intent.setComponent(null);
            }
            // Source bounds run from the screen position to the icon's size. A position of
            // (100,200) with a 120x140 icon gives Rect(100,200,220,340). screenPos needs at least
            // two entries.
            Rect bounds = new Rect(screenPos[0], screenPos[1], screenPos[0] + itemInfo.getLauncherIcon().getWidth(), screenPos[1] + itemInfo.getLauncherIcon().getHeight());
            intent.setSourceBounds(bounds);
            AppLogger.debug("Launcher.VirtualSystemIconPresenter", "startActivity intent :" + intent + ",mContext:" + this.context + ",user" + itemInfo.getItemKind());
            // On Oreo and later, system-type items launch as shortcuts. The cast needs the info to
            // be a VirtualSystemShortcutInfo.
            if (Utilities2.isAtLeastOreo() && itemInfo.isSystemType()) {
                startShortcutIntentSafely(l2, intent, null, (VirtualSystemShortcutInfo) itemInfo);
            } else {
                AppActivateFlagManager.getInstance().updateAppActivateFlag(itemInfo);
                // Type 31, or type 30 whose item kind matches the main user, launches as a
                // specific user. The user is the item kind if present, otherwise the clone user
                // for type 31, otherwise this process's user.
                if (itemInfo.getType() == 31 || (itemInfo.getType() == 30 && Objects.equals(itemInfo.getItemKind().getUserHandle(), UserHelper.getMainUser().getUserHandle()))) {
                    UserHandleCompat cloneInfo = itemInfo.getItemKind() != null ? itemInfo.getItemKind() : itemInfo.getType() == 31 ? CloneAppManager.getInstance().getCloneUserInfo() : UserHandleCompat.myUserHandle();
                    try {
                        ContextReflection.startActivityAsUser(this.context, intent, cloneInfo.getUserHandle());
                    } catch (ActivityNotFoundException e2) {
                        boolean inTransmissionState = SpProxy.isEasyShareTransferring(false);
                        boolean isNewPhone = SpProxy.isNewPhone(false);
                        // The toast text depends on transfer and phone state. Transferring on a
                        // new phone gives the newphone text, and transferring otherwise gives the
                        // oldphone text. Not transferring gives the plain not-found text. For
                        // example, transferring with isNewPhone false gives
                        // activity_not_found_oldphone.
                        int tostMessage = (!inTransmissionState || !isNewPhone) ? (!inTransmissionState || isNewPhone) ? R.string.activity_not_found : R.string.activity_not_found_oldphone : R.string.activity_not_found_newphone;
                        Toast.makeText(l2, tostMessage, 0).show();
                        if (AppLogger.vlogEnabled) {
                            AppLogger.warnWithThrowable("Launcher.VirtualSystemIconPresenter", "Unable to launch. intent=" + intent, e2);
                        }
                    } catch (Exception e3) {
                        AppLogger.errorWithThrowable("Launcher.VirtualSystemIconPresenter", "start clone activity exception! intent is " + intent, e3);
                    }
                } else {
                    UserHandleCompat cloneInfo2 = itemInfo.getAttributes().getUser();
                    // A missing user or handle, or one equal to this process's user, launches
                    // through the launcher itself. Any other user goes through LauncherAppsCompat.
                    if (cloneInfo2 == null || cloneInfo2.getUserHandle() == null || (cloneInfo2.getUserHandle() != null && cloneInfo2.getUserHandle().equals(UserHandleCompat.myUserHandle().getUserHandle()))) {
                        try {
                            // If RecentTaskMonitor finds the item among recent tasks, nothing is
                            // started here, but the animation below still runs.
                            if (RecentTaskMonitor.getInstance().findInRecentTasks(itemInfo) == null) {
                                l2.startActivity(intent, null);
                            }
                        } catch (ActivityNotFoundException e22) {
                            AppLogger.warnWithThrowable("Launcher.VirtualSystemIconPresenter", "start activity is not found.", e22);
                            // Not-found and security errors show a toast in every case. A
                            // NullPointerException shows one only while the user is still locked.
                            showUserLockedToast(l2, false);
                        } catch (SecurityException e222) {
                            AppLogger.warnWithThrowable("Launcher.VirtualSystemIconPresenter", "start activity SecurityException", e222);
                            showUserLockedToast(l2, false);
                        } catch (NullPointerException e2222) {
                            AppLogger.warnWithThrowable("Launcher.VirtualSystemIconPresenter", "start activity NullPointerException", e2222);
                            showUserLockedToast(l2, true);
                        } catch (Exception e3222) {
                            AppLogger.warnWithThrowable("Launcher.VirtualSystemIconPresenter", "start activity excepiton : ", e3222);
                        }
                    } else {
                        try {
                            // This call receives only the component, user and source bounds, so
                            // extras and flags put on the intent above do not reach it.
                            LauncherAppsCompat.getInstance(l2).startActivityWithBounds(itemInfo.getComponentName(), cloneInfo2, intent.getSourceBounds(), null);
                        } catch (ActivityNotFoundException e22222) {
                            AppLogger.warnWithThrowable("Launcher.VirtualSystemIconPresenter", "start activity is not found.", e22222);
                            showUserLockedToast(l2, false);
                        } catch (SecurityException e222222) {
                            AppLogger.warnWithThrowable("Launcher.VirtualSystemIconPresenter", "start activity SecurityException", e222222);
                            showUserLockedToast(l2, false);
                        } catch (NullPointerException e2222222) {
                            AppLogger.warnWithThrowable("Launcher.VirtualSystemIconPresenter", "start activity NullPointerException", e2222222);
                            showUserLockedToast(l2, true);
                        } catch (Exception e32222) {
                            AppLogger.warnWithThrowable("Launcher.VirtualSystemIconPresenter", "start activity excepiton : ", e32222);
                        }
                    }
                }
            }
            // Every path through this branch ends here, even after a caught launch error, so the
            // launch animation runs and true is returned.
            l2.setAppLaunching(true);
            VivoAnimationUtils.getInstance().onIconClicked(itemInfo.getLauncherIcon(), itemInfo.getIntent(), itemInfo, screenPos);
            VivoAnimationUtils.getInstance().overrideTransition(itemInfo.getLauncherIcon(), true, itemInfo.getIcon());
            return true;
        }
    }

    /**
     * The component comes from this presenter's bound info, but the user comes from the info
     * argument. A null component or context does nothing, and security or not-found errors show a
     * toast.
     */
    public void startAppSettings(ItemInfo info) {
        ComponentName componentName = getComponentName();
        if (componentName != null) {
            Context context = this.context;
            if (context != null) {
                try {
                    LauncherAppsCompat.getInstance(context).startAppDetails(componentName, info.getAttributes().getUser());
                } catch (SecurityException | ActivityNotFoundException e) {
                    Toast.makeText(this.context, R.string.activity_not_found, 0).show();
                    AppLogger.warnWithThrowable("Launcher.VirtualSystemIconPresenter", "Unable to launch settings", e);
                }
            }
        }
    }

    /**
     * Launches a shortcut under a temporary StrictMode VM policy that detects everything and only
     * logs. The finally block restores the earlier policy even when the launch throws. Only
     * SecurityException is caught, and it is caught after that restore.
     */
    public void startShortcutIntentSafely(Context context, Intent intent, Bundle options, VirtualSystemShortcutInfo shortcutInfo) {
        try {
            StrictMode.VmPolicy oldPolicy = StrictMode.getVmPolicy();
            try {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
                // A system-type shortcut with a user goes through ShortcutLauncher, using the
                // intent's package, the shortcut id, the source bounds and the user's handle.
                // Without a shortcut id, the intent is started directly and the options are
                // dropped.
                if (shortcutInfo.isSystemType() && shortcutInfo.getAttributes().getUser() != null) {
                    AppLogger.debug("Launcher.VirtualSystemIconPresenter", "startShortcutIntent...");
                    String shortcutId = shortcutInfo.getShortcutId();
                    if (shortcutId == null) {
                        context.startActivity(intent);
                        return;
                    }
                    String packageName = intent.getPackage();
                    AppLogger.debug("Launcher.VirtualSystemIconPresenter", "packageName..." + packageName);
                    AppLogger.debug("Launcher.VirtualSystemIconPresenter", "id..." + shortcutId);
                    ShortcutLauncher.getInstance(context).startShortcut(packageName, shortcutId, intent.getSourceBounds(), options, shortcutInfo.getAttributes().getUser().getUserHandle());
                } else {
                    // Other shortcuts update the app-activate flag and start the intent with the
                    // given options.
                    AppActivateFlagManager.getInstance().updateAppActivateFlag(shortcutInfo);
                    context.startActivity(intent, options);
                }
            } finally {
                StrictMode.setVmPolicy(oldPolicy);
            }
        } catch (SecurityException e) {
            AppLogger.warnWithThrowable("Launcher.VirtualSystemIconPresenter", "startShortcutIntentSafely e = ", e);
        }
    }

    @Override
    public void onTaskPairChanged(LauncherState newState, LauncherState oldState) {
        AppLogger.debug("Launcher.VirtualSystemIconPresenter", "onStateChanged state: " + newState);
        // The state handler runs first, so the hook sees launcherState already updated when the
        // state changed.
        handleLauncherStateChanged(newState, oldState);
        onStateChangedHook(newState, oldState);
    }

    /**
     * Empty here; subclasses may override it to react after the standard state handling.
     */
    public void onStateChangedHook(LauncherState newState, LauncherState oldState) {
    }

    /**
     * The title background is 1 on a white wallpaper and 0 otherwise. The dynamic change type is
     * -1 for a non-pure-color wallpaper, and for a pure color it is 1 on white or 0 otherwise. A
     * pure black wallpaper therefore gives title style 0 and change type 0.
     */
    @Override
    public void onItemUpdated(WallpaperStyleItem theme) {
        if (theme.isWallpaperWhite()) {
            getItemIcon().setTitleBgStyle(1);
        } else {
            getItemIcon().setTitleBgStyle(0);
        }
        int dynamicIconChangeType = -1;
        if (theme.isPureColor()) {
            dynamicIconChangeType = theme.isWallpaperWhite() ? 1 : 0;
        }
        getItemIcon().setDynamicIconChangeType(dynamicIconChangeType);
    }

    /**
     * A positive count that is not hidden shows the badge. Otherwise the badge is hidden and the
     * content description goes back to the plain title.
     */
    @Override
    public void applyAttribute(ItemAttribute attribute) {
        int notificationNum = attribute.getNotificationNum();
        AppLogger.debugTagged("Launcher.VirtualSystemIconPresenter", LauncherComponents.ENALBLE_BADGENUM_KEY, "updateNotificationNum itemAttr: " + attribute);
        ItemInfo itemInfo = this.itemInfo;
        // The location is logged only for items with an id above -1.
        if (itemInfo != null && itemInfo.getId() > -1L) {
            AppLogger.debugTagged("Launcher.VirtualSystemIconPresenter", LauncherComponents.ENALBLE_BADGENUM_KEY, "updateNotificationNum loc : " + this.itemInfo.getLocation());
        }
        if (!attribute.isHideNotification() && notificationNum > 0) {
            this.itemIcon.showNotificationBadgeAlphaAnim(notificationNum, false);
            if (this.itemInfo.getType() != 30) {
                this.itemInfo.getType();
            }
        } else {
            this.itemIcon.hideNotificationBadge(false, "updateNotificationNum");
            this.itemIcon.setContentDescription(this.itemIcon.getTitle());
        }
    }

    /**
     * Redraws the icon view from the bound item.
     */
    @Override
    public void updateIcon() {
        // pendingRefresh is not cleared here, so while it stays set, each visibility gain repeats
        // the update.
        if (this.itemIcon != null && this.itemInfo != null) {
            this.itemIcon.updateInfoBinding(this.itemInfo, this.itemInfo.getAttributes());
            this.itemIcon.invalidate();
        }
    }

    /**
     * While a drag runs on the page, a tap that began before it no longer counts as a click.
     */
    @Override
    public void setDragActive(boolean active) {
        // Only activation clears the flag. Deactivation leaves it, and the next down event
        // recomputes it.
        if (active) {
            this.allowClickEvent = false;
        }
    }

    @Override
    public void onBind() {
        // Recomputes the same flags as bindInfo without changing the bound info.
        updateDraggable();
        updateHotseatFlag();
    }

    @Override
    public void onUnbind() {
        // Clearing both drag flags means a later binding starts with isTouchDown false.
        this.dragging = false;
        this.dragStarted = false;
    }

    /**
     * True while a long press has started dragging this item; the icon then keeps the touch.
     */
    @Override
    public boolean isTouchDown() {
        return this.dragging;
    }

    /**
     * Runs the deferred redraw only when the icon becomes visible while a refresh is pending.
     */
    @Override
    public void onVisibleCenterStateChanged(boolean visible) {
        if (visible && this.pendingRefresh) {
            updateIcon();
        }
    }

    /**
     * Defers the redraw: only the flag is set, and onVisibleCenterStateChanged redraws once the
     * icon becomes visible.
     */
    @Override
    public void refreshIcon() {
        this.pendingRefresh = true;
    }

    /**
     * Updates the app-activate flag for the bound item; startDrag calls this after the single-item
     * path.
     */
    @Override
    public void clearSelection() {
        AppActivateFlagManager.getInstance().updateAppActivateFlag(this.itemInfo);
    }

    private void onLauncherAttached(VirtualSystemLauncher launcher) {
    }

    /**
     * Returns -1 when no info is bound.
     */
    @Override
    public int getCellX() {
        ItemInfo itemInfo = this.itemInfo;
        if (itemInfo != null) {
            return itemInfo.getCellX();
        }
        return -1;
    }

    @Override
    public int getCellY() {
        ItemInfo itemInfo = this.itemInfo;
        if (itemInfo != null) {
            return itemInfo.getCellY();
        }
        return -1;
    }

    @Override
    public ComponentName getComponentName() {
        ItemInfo itemInfo = this.itemInfo;
        if (itemInfo != null) {
            return itemInfo.getAttributes().getComponentName();
        }
        return null;
    }

    @Override
    public ItemInfo getInfo() {
        return this.itemInfo;
    }

    @Override
    public long getItemContainer() {
        // Returns -1 when no info is bound, which startDrag's negative-container check treats like
        // any other negative container.
        ItemInfo itemInfo = this.itemInfo;
        if (itemInfo != null) {
            return itemInfo.getContainer();
        }
        return -1L;
    }

    @Override
    public int getItemType() {
        ItemInfo itemInfo = this.itemInfo;
        if (itemInfo != null) {
            return itemInfo.getAttributes().getItemType();
        }
        return -1;
    }

    /**
     * Without bound info this returns a single space rather than null.
     */
    @Override
    public String getTitle() {
        ItemInfo itemInfo = this.itemInfo;
        if (itemInfo != null) {
            return itemInfo.getAttributes().getTitle().toString();
        }
        return " ";
    }

    @Override
    public void updateInfo(ItemInfo info) {
    }

    @Override
    public View getView() {
        return this.itemIcon;
    }

    public boolean isHotseatAllowed() {
        return this.hotseatAllowed;
    }

    /**
     * When the flag is set the icon is unchecked. Otherwise, in multi-pick state, the unpicked
     * badge is hidden.
     */
    @Override
    public void onLayoutChanged(FlagItem flagItem) {
        if (flagItem.isFlag()) {
            this.itemIcon.setChecked(false);
        } else if (VirtualSystemLauncher.getLauncher().isMultiPickState()) {
            this.itemIcon.showUnPickedBadge(false);
        }
    }

    /**
     * If the clone user is not ready, only the creating dialog is shown: nothing is queued, and
     * the callback is not run. Otherwise the add or remove runs on the heavy-work handler. Only
     * the add receives the callback.
     */
    public void addCloneApp(final ItemInfo info, final boolean isCheck, final Runnable callback) {
        if (!CloneAppManager.getInstance().isCloneUserReady(LauncherApplication.getInstance())) {
            CloneAppManager.getInstance().showCreatingDialog(VirtualSystemLauncher.getLauncher());
        } else {
            HeavyWorkExecutor.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isCheck) {
                        AppLogger.debug("Launcher.VirtualSystemIconPresenter", "add clone app: " + CloneAppManager.getInstance().addCloneApp(VirtualSystemIconPresenter.this.context, info, callback));
                    } else {
                        CloneAppManager.getInstance().removeCloneApp(info);
                    }
                }
            });
        }
    }

    /**
     * Shows the activate flag on each item that has an icon, a status code of 1 and the flag
     * manager's approval; null entries are skipped.
     */
    public void showPendingItems(ArrayList<ItemInfo> items) {
        if (items == null) {
            return;
        }
        for (ItemInfo itemInfo : items) {
            if (itemInfo != null && itemInfo.getLauncherIcon() != null && itemInfo.getStatusCode() == 1
                    && AppActivateFlagManager.getInstance().shouldShowAppFlag(itemInfo)) {
                itemInfo.getLauncherIcon().showActivateFlag();
            }
        }
    }

    /**
     * A locked user always gets the user-locked text. An unlocked user gets the not-found text
     * unless lockedOnly is set, in which case nothing is shown. A missing UserManager counts as
     * unlocked.
     */
    public void showUserLockedToast(Context context, boolean lockedOnly) {
        if (context == null) {
            return;
        }
        int messageId;
        if (LauncherApplication.getInstance().getSystemService(UserManager.class) != null
                && !LauncherApplication.getInstance().getSystemService(UserManager.class).isUserUnlocked()) {
            messageId = R.string.user_locked_tips;
        } else {
            if (lockedOnly) {
                return;
            }
            messageId = R.string.activity_not_found;
        }
        Toast.makeText(context, messageId, 0).show();
    }

    /**
     * Maps each picked item to its drag source: the workspace for container -100, or the folder
     * page above the owner's view for nonnegative containers. Items with no source are skipped.
     * Each distinct source gets onDragItemsChanged with the full list once. For A on the workspace
     * and B and C in one folder, the sources notified are the workspace and the folder page, with
     * arrays [A,B,C] and [ws,page,page].
     */
    public void preStartMultiDrag(ArrayList<ItemInfo> items) {
        ArrayList<DragTargetListener> dragSources = new ArrayList<>();
        // Insertion order keeps the key and value arrays aligned index by index, with the front
        // item first. A repeated item keeps its first position and takes the last source found for
        // it.
        LinkedHashMap<ItemInfo, DragTargetListener> dragSourceMap = new LinkedHashMap<>();
        DragOptions dragOptions = new DragOptions();
        boolean hasDraggedOut = false;
        Iterator<ItemInfo> it = items.iterator();
        while (it.hasNext()) {
            DragTargetListener presenter = null;
            ItemInfo info = it.next();
            if (info.getLocation().getContainer() == -100L) {
                VirtualSystemLauncher l = VirtualSystemLauncher.getLauncher();
                if (l != null) {
                    presenter = l.getWorkspace();
                }
            } else if (info.getLocation().getContainer() >= 0L) {
                if (!hasDraggedOut && items.indexOf(info) == 0) {
                    hasDraggedOut = true;
                }
                // The view used to find the folder page depends on the owner's kind: a widget host
                // view, an activity view container, or this kind of presenter's launcher icon.
                if (info.getOwner() instanceof AppWidgetPresenter) {
                    View view = ((AppWidgetPresenter) info.getOwner()).getHostView();
                    if (view != null) {
                        presenter = getDragSource(view);
                    }
                } else if (info.getOwner() instanceof ActivityViewContainerPresenter) {
                    View view2 = ((ActivityViewContainerPresenter) info.getOwner()).getContainer();
                    if (view2 != null) {
                        presenter = getDragSource(view2);
                    }
                } else if (info.getOwner() instanceof VirtualSystemIconPresenter) {
                    View view3 = info.getLauncherIcon();
                    if (view3 != null) {
                        presenter = getDragSource(view3);
                    }
                }
            }
            AppLogger.error("Launcher.VirtualSystemIconPresenter", "preStartMultiDrag, put item title=" + info.getTitle() + ", dragSource=" + presenter);
            if (presenter == null) {
                continue;
            }
            // List membership uses equals, so a source shared by several items is notified only
            // once.
            if (!dragSources.contains(presenter)) {
                presenter.onDragItemsChanged(items);
                dragSources.add(presenter);
            }
            dragSourceMap.put(info, presenter);
        }
        // With no source found, no drag starts at all.
        if (dragSourceMap.size() > 0) {
            ItemInfo[] draggedItems = new ItemInfo[dragSourceMap.size()];
            DragTargetListener[] sourceArray = new DragTargetListener[dragSourceMap.size()];
            dragSourceMap.keySet().toArray(draggedItems);
            dragSourceMap.values().toArray(sourceArray);
            VirtualSystemDragObject dragObject = VirtualSystemDragController.getInstance().startMultiDrag(sourceArray, draggedItems, dragOptions);
            // The controller may return no drag object, and then neither the drag nor the
            // vibration happens.
            if (dragObject != null) {
                VirtualSystemDragController.getInstance().startDrag(dragObject, null);
                VibratorProHelper.getInstance().performDragVibration();
            }
        }
    }
}
