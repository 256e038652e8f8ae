/*
 * Drives a launcher folder as a drag source, a drop target and a member of a request chain.
 * Requests arrive through canHandle and handleRequest, which dispatch on the request's rank to
 * icon updates, deletions, clone additions, wallpaper changes and launcher-state changes. A drag
 * out of the folder runs onItemRemoved(InfoProvider), then beginDragShared, then onDragStart,
 * which detaches the item from the folder info. Hovering is handled by onDragFinished on entry,
 * onDragExit on each move and onDragStarted on leaving, with IdleTimer delays for reordering, page
 * turns and exits. onDragEnter puts the dragged item into the folder, and onItemDropped either
 * finishes the drag or, on failure, rebuilds the folder and re-adds its views, all sharing the
 * drag flags, the vacated and target ranks and a cached icon-view list.
 */
package app.workspace;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.popup.PopupContainerWithArrow;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.PagedView;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import app.drag.DragOptions;
import app.drag.DragView;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.haptic.VibratorProHelper;
import app.feature.LauncherEnvironment;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.util.Utilities2;
import app.launcher.chain.ResponsibilityItem;
import app.launcher.item.FolderInfo2;
import app.launcher.item.AppShortcutInfo;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.VirtualAppInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.IdleTimer;
import app.launcher.layout.ItemLongClickListener;
import app.launcher.layout.VirtualSystemIconFactory;
import app.launcher.workspace.PageViewHost;
import app.launcher.workspace.WidgetWorkspace;
import app.log2.AppLogger;
import app.resources4.PresenterView;
import app.common.ToastUtil;
import app.dorvador.UserHandleCompat;
import app.autofill.AutoFillForDelete;
import items.AppItem;
import items.FlagItem;
import items.ItemBase;
import items.LayoutItem;
import items.MapItem;
import items.ShortcutItem;
import items.WallpaperStyleItem;
import launcher.collection.VirtualSystemLauncherModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as one link of the responsibility chain and as the page host of the folder's paged view.
 * Most state is held in public fields, so the drag flags below are read and written across several
 * callbacks rather than passed between them.
 */
public class FolderPresenter extends ResponsibilityItem implements PageViewHost {
    private static final String TAG = "Launcher.VirtualSystemFolderPresenter";
    private static final String TAG_DRAG = "Launcher.Drag";
    /**
     * Used as the rescroll delay after a page flip, so the drag-over logic runs again only once
     * the page scroll has had time to finish: the snap duration plus 150 ms.
     */
    public static final int DROP_ANIM_DURATION = PagedView.defaultSnapDuration + 150;
    /**
     * Cubic curves given by two control points each; both are passed to the folder icon's drop
     * animation when a cancelled single-item drag is animated back in onItemDropped.
     */
    public static final PathInterpolator ACCEL_DECEL_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    public static final PathInterpolator EASE_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    public Context mContext;
    /**
     * Set from the request's flag C in handleRequest case 40; while true, a move from WORKSPACE to
     * USER_FOLDER enters title edit mode before the folder opens. clearAnimating resets it.
     */
    public boolean mIsAnimating = false;
    public final Folder mFolder;
    /**
     * Written only by setFolderOpen and read through isOpen; it decides whether an exit, a drag
     * start or an empty folder closes the folder through a launcher state change or directly.
     */
    public boolean mIsOpen;
    /**
     * Raised by completeDragExit and onItemRemoved when an exit cannot finish at once, because the
     * folder is open or a drag has entered it.
     */
    public boolean mPendingExit = false;

    /**
     * True from the start of an internal or external drag until the item lands in onDragEnter, the
     * drag ends in onDragEnd, or onItemDropped resets it; while true, emptying the folder sets
     * mNeedsFolderClose instead of only replacing the icon.
     */
    public boolean mIsDragging = false;

    /**
     * Last LayoutItem seen by canHandle or handleRequest; comparing its getFolder() with mFolder
     * tells handleLauncherStateChanged whether a state change concerns this folder.
     */
    public LayoutItem mCurrentRequest;

    public boolean mExploreTitleShown = false;

    /* Drag states */
    private static final int STATE_NONE = -1;
    /**
     * Only STATE_ENTER is tested in this class, by completeDragExit and onItemRemoved, to defer
     * the exit.
     */
    private static final int STATE_START = 0;
    private static final int STATE_ENTER = 1;
    public int mDragState = STATE_NONE;
    /**
     * Set by beginDragShared to the item being dragged and cleared in onItemDropped.
     */
    public InfoProvider mDragItem = null;
    public int mLastDragState = STATE_START;

    public float[] mDragPoint = new float[2];
    public float[] mDownPoint = new float[2];
    public Matrix mTransformMatrix = new Matrix();

    public int mRankA = -1;
    public int mRankB = -1;
    public int mRankC = -1;
    public int mRankD = -1;
    /**
     * Set by setScrollable when a drag from outside hovers on the folder; onDragEnter then creates
     * a fresh view and saves the item into this folder, and onDragEnd completes the exit while it
     * is still set.
     */
    public boolean mIsExternalDrag;
    /**
     * The icon view that started an internal drag; it is taken out of the cells at drag start and
     * rebound or re-added on drop, so the same view returns instead of a new one.
     */
    public View mPreDragView;
    public boolean mHasDragStarted = false;
    public int mDragCount = 0;
    /* Rank of the empty cell left by the dragged item */
    public int mEmptyCellRank;
    /* drag point relative to current page */
    public final float[] mDragPos = new float[2];
    /* Rank of drag point */
    public int mTargetRank;

    /* Tasks */
    public IdleTimer mRankAnim = new IdleTimer();
    /**
     * Delays completeDragExit by 450 ms after the drag leaves; re-entering before it fires resets
     * it in onDragFinished.
     */
    public final IdleTimer mExitDelayTimer = new IdleTimer();

    /**
     * Fires the page turn 500 ms after the drag reaches a folder edge; see startPageFlip.
     */
    public final IdleTimer mPageTurnTimer = new IdleTimer();

    /**
     * After a page turn, re-runs the drag-over logic once the scroll settles; see PageFlipHandler.
     */
    public final IdleTimer mRescrollTimer = new IdleTimer();

    /* Flip page position */
    public int mCurrentFlipPage = -1;
    /**
     * Edge the pending page turn is aimed at: 0 for the previous page, 1 for the next, -1 for
     * none. mCurrentFlipPage uses the same values for the edge whose scroll preview is shown.
     */
    public int mPendingFlipPage = -1;

    /* Drag position of the target cell. */
    public int[] mTargetCell = new int[2];

    /**
     * Rank computed on the previous drag-over; the reorder timer is re-armed only when the new
     * rank differs from it.
     */
    public int mPrevTargetRank;
    /**
     * Set when the folder emptied while an item was still being dragged; onItemDropped then
     * replaces the folder with its last item on a successful drop elsewhere, and clears it
     * afterwards.
     */
    public boolean mNeedsFolderClose = false;
    /**
     * Set by cancelPendingAnimations during a drag; a set flag keeps onItemDropped from replacing
     * the folder with its final item.
     */
    public boolean mDragExitedDuringDrag = false;

    /* Reuse icon views */
    public boolean mNeedsIconRefresh = false;
    /**
     * Cache returned by getChildViews and rebuilt from the paged view whenever mNeedsIconRefresh
     * is set or the cache is empty. Callers get this list itself, so anything they add to it
     * changes the cache until the next rebuild.
     */
    public final ArrayList<View> mCachedIconViews = new ArrayList<>();

    /* Items of this folder taking part in a multi-item drag */
    public ArrayList<ItemInfo> mDragItems = new ArrayList<>();
    /* Status to control drop item animation. */
    public boolean mRunDropAnimation = true;

    /**
     * Stores the context and folder only; listener registration with the drag controller happens
     * later, in onItemRemoved or onDragItemsChanged.
     */
    public FolderPresenter(Context context, Folder folder) {
        mContext = context;
        mFolder = folder;
    }

    /**
     * Adds a clone app entry to this folder's info next to its source app; nothing happens when
     * the folder or its info is missing.
     */
    public final void addCloneToFolder(VirtualAppInfo itemInfo, VirtualAppInfo virtualSouce) {
        AppLogger.debug(TAG, "Folder addClone app.");
        if (mFolder != null && mFolder.getFolderInfo() != null) {
            mFolder.getFolderInfo().addClone(itemInfo, virtualSouce);
        }
    }

    @Override
    public void onDragStart(final VirtualSystemDragObject dragObject) {
        AppLogger.debug(TAG_DRAG, "FolderPresenter onDragStart");
        final String String;
        if (dragObject == null || mFolder == null) {
            String = "onDragStart--folder, but dragObject or mFolder is null";
            AppLogger.warn(TAG_DRAG, String);
            return;
        }
        // A picked folder highlights its icon for the length of the drag.
        if (mFolder.getFolderInfo().isPicked()) {
            if (mFolder.getFolderIcon() != null) {
                mFolder.getFolderIcon().setDragHighlight(true);
            }
        }
        if (dragObject.isMultiItem) {
            // Each removed item's view is taken out of the cells here, so the scope keeps the
            // folder from also reacting to the same removals through its info listener.
            try (FolderInfoScope ignored = new FolderInfoScope()) {
                for (ItemInfo dragItem : mDragItems) {
                    mFolder.getFolderPagedView().removeViewFromCells(dragItem.getLauncherIcon());
                    AppLogger.debug(TAG_DRAG, "onDragStart--folder, remove item:" + dragItem.getTitle());
                    mFolder.getFolderInfo().removeItem(dragItem, true, false);
                    mNeedsIconRefresh = true;
                }
            }
            FolderInfo2 info = mFolder.getFolderInfo();
            // With at most one item left, the folder listener is removed again after the scope
            // re-added it, leaving the folder detached from its info.
            if (dragObject.isMultiItem && info != null && info.items.size() <= 1) {
                /* start a transaction if folder has already been emptied. */
                info.removeListener(mFolder);
            }
            // An open folder moves the launcher to MENU_DRAG with this folder; a closed one
            // refreshes its preview and icons and, once no widget is left, is replaced by its
            // final item.
            if (isOpen()) {
                VirtualSystemLauncher.getInstance().setStateWithFolder(LauncherState.MENU_DRAG, mFolder);
            } else {
                if (mFolder.getFolderIcon() != null) {
                    mFolder.getFolderIcon().refreshPreview();
                }
                refreshAllIcons();
                if (mFolder.getFolderPagedView().getPresenter().getWidgetCount() <= 0) {
                    mFolder.replaceWithFinalItemFromEditor(false);
                    // The replacement happened mid-drag, so onItemDropped must still finish
                    // closing the folder.
                    if (mIsDragging) {
                        mNeedsFolderClose = true;
                    }
                }
                resetDragState();
            }
        } else {
            // A single-item drag owned by another source is left alone, so a folder that only
            // hovers never removes anything.
            if (dragObject.getCurrentSource() != this) {
                String = "onDragStart--folder,but dragObject is not correct";
                AppLogger.warn(TAG_DRAG, String);
                return;
            }

            // The vacated rank is where the reorder animation starts moving cells from; e.g.
            // dragging the item at rank 4 leaves mEmptyCellRank 4.
            mEmptyCellRank = dragObject.getCurrentDragItem().getInfo().getAttributes().getRank();
            AppLogger.debug(TAG_DRAG, "Folder preStartDrag, mEmptyCellRank:" + mEmptyCellRank);
            // The view leaves its cell but is kept in mPreDragView, so onDragEnter or
            // onItemDropped can reuse it.
            mFolder.getFolderPagedView().removeViewFromCells(mPreDragView);

            if (dragObject.getDragInfo() instanceof ItemInfo) {
                mNeedsIconRefresh = true;
                try (FolderInfoScope ignored = new FolderInfoScope()) {
                    mFolder.getFolderInfo().removeItem(dragObject.getDragInfo(), true, false);
                }
            }
            // Clears any exit flag left by an earlier drag so this drag starts with a clean state.
            mIsDragging = true;
            mDragExitedDuringDrag = false;
            String = "onDragStart--Folder--success";
            AppLogger.warn(TAG_DRAG, String);
        }
    }

    /**
     * Compacts every page of the folder and then the data. Overlap is turned off while each page
     * is arranged and turned back on afterwards; the item list is sorted after the views move and
     * the preview refreshed last so it shows the new order.
     */
    public void autoAlignFolder() {
        AppLogger.debug(TAG, "autoAlignFolder handle folder auto align,mFolder title:" + (mFolder.getFolderInfo() != null ? mFolder.getFolderInfo().getTitle() : "nu-ll"));
        for (int i = 0; i < mFolder.getFolderPagedView().getChildCount(); i++) {
            // Every child of the folder paged view is treated as a CellLayout.
            CellLayout page = (CellLayout)mFolder.getFolderPagedView().getChildAt(i);
            if (page.getPresenter() instanceof VirtualCellLayoutPresenter) {
                ((VirtualCellLayoutPresenter) page.getPresenter()).setDragOverlapping(false);
                ((VirtualCellLayoutPresenter) page.getPresenter()).arrangeItemsInFolder(false);
                ((VirtualCellLayoutPresenter) page.getPresenter()).setDragOverlapping(true);
            }
        }
        if (mFolder.getFolderInfo() != null) {
            mFolder.getFolderInfo().sortItems();
        }
        if (mFolder.getFolderIcon() != null) {
            mFolder.getFolderIcon().refreshPreview();
        }
    }

    /**
     * Accepts only items shown by a LauncherItemIcon whose container is non-negative. Workspace
     * (-100) and hotseat (-101) items are refused, as are hidden-app (AppShortcutInfo) items.
     */
    @Override
    public boolean acceptsDrop(InfoProvider dragItem) {
        if (dragItem == null) {
            AppLogger.warn(TAG_DRAG, "Folder supportDrag dragItem is null.");
            return false;
        }

        if (dragItem.getInfo() instanceof AppShortcutInfo) {
            AppLogger.warn(TAG_DRAG, "Folder supportDrag dragItem is hideAppInfo.");
            return false;
        }

        // Only a LauncherItemIcon view exposes the item info checked below; any other view type is
        // refused.
        final View dragView = dragItem.getView();
        if (dragView instanceof LauncherItemIcon) {
            final ItemInfo info = ((LauncherItemIcon) dragView).getPresenter().getInfo();
            if (info != null && info.getLocation().getContainer() >= 0) {
                AppLogger.debug(TAG_DRAG, "Folder supportDrag.");
                return true;
            }
        }
        AppLogger.warn(TAG_DRAG, "Folder unSupportDrag.");
        return false;
    }

    /**
     * Starts a drag from an icon view. When no popup can be shown, it either reports the locked
     * layout or starts a plain drag. Otherwise it shows the icon's popup and hands the drag
     * controller a runnable that shows the popup unless it is already dragging.
     */
    public final void beginDragShared(VirtualSystemDragObject dragObject, InfoProvider dragItem, DragOptions options) {
        if (dragObject == null || dragItem == null) {
            AppLogger.warn(TAG_DRAG, " beginDragShared,but dragObject or dragLayout is null");
            return;
        }
        AppLogger.debug(TAG_DRAG, "Folder beginDragShared.");
        // Recorded before any early return, so onItemDropped clears it whichever path runs.
        mDragItem = dragItem;
        final View dragView = dragItem.getView();
        // No popup is shown when the launcher is missing or changing state, when the view is not a
        // PresenterView, or when it is a folder icon.
        if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().isStateTransitioning()
                || !(dragView instanceof PresenterView) || dragView instanceof FolderIcon) {
            if (LauncherEnvironment.getInstance().isLockDrag()) {
                if (VirtualSystemLauncher.getInstance() != null) {
                    final DragLayerPresenter dragLayerPresenter = (DragLayerPresenter) VirtualSystemLauncher.getInstance().getDragLayer().getPresenter();
                    // The toast appears once per locked long press: the flag set right after
                    // suppresses repeats until it is cleared elsewhere.
                    if (!dragLayerPresenter.isLongpressOnLocked()) {
                        ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.launcher_desktop_close_sort), true);
                    }
                    dragLayerPresenter.setLongpressOnLocked(true);
                }
            } else {
                VirtualSystemDragController.getInstance().startDrag(dragObject, null);
            }
            return;
        }
        // The popup's pre-drag condition is placed on the options, so the drag controller receives
        // it together with the drag.
        final PopupContainerWithArrow popup = PopupContainerWithArrow.showForIcon((PresenterView) dragView, dragItem.getInfo());
        if (popup != null) {
            options.listener = popup.createPreDragCondition();
        }
        final Runnable startDragRunnable = new Runnable() {
            @Override
            public void run() {
                if (popup != null && !popup.isDragging()) {
                    popup.show(0);
                }
            }
        };
        // With drag locked no drag starts: the toast is shown, with a drag vibration in the
        // WORKSPACE or USER_FOLDER state, and the popup is shown at once.
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            if (VirtualSystemLauncher.getInstance() != null) {
                final DragLayerPresenter presenter = (DragLayerPresenter) VirtualSystemLauncher.getInstance().getDragLayer().getPresenter();
                if (!presenter.isLongpressOnLocked()) {
                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.launcher_desktop_close_sort), true);
                    if (VirtualSystemLauncher.getInstance().getState() == LauncherState.WORKSPACE
                            || VirtualSystemLauncher.getInstance().getState() == LauncherState.USER_FOLDER) {
                        VibratorProHelper.getInstance().performDragVibration();
                    }
                }
                presenter.setLongpressOnLocked(true);
            }
            startDragRunnable.run();
        } else {
            // Without the lock the controller starts the drag and receives the popup runnable.
            VirtualSystemDragController.getInstance().startDrag(dragObject, startDragRunnable);
        }
    }
    @Override
    public void onDragEnd(VirtualSystemDragObject dragObject) {
        AppLogger.debug(TAG_DRAG, "FolderPresenter onDragEnd");
        // The exit is skipped when a folder close is already pending, because onItemDropped
        // handles that close.
        if (mIsExternalDrag && mIsDragging && !mNeedsFolderClose) {
            /* Exiting now */
            completeDragExit();
        }
        mIsDragging = false;
        VirtualSystemDragController.getInstance().removeDragListener(this);
        IconManager.getInstance().setExploreIconSwitchStatus(false, false, false);
        IconManager.getInstance().setExploreIconSwitchStatus(false, false, false);
    }

    /**
     * Collects every duplicate item of the package for the user from the model and deletes those
     * in this folder, with no auto-fill and no delete animation; the result is deleteIcons'.
     */
    public final boolean removeIconsOfPackage(String packageName, UserHandleCompat user) {
        final ArrayList<ItemInfo> iconInfos = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance()).getDuplicateItems(packageName, user);
        return deleteIcons(iconInfos, null, false);
    }

    /**
     * Clears the pre-drag view and the external drag flag.
     */
    public final void resetDragState() {
        mPreDragView = null;
        mIsExternalDrag = false;
    }

    /**
     * Finishes a drag leaving the folder in one of three ways. An open folder marks the exit
     * pending and, in USER_FOLDER_DRAG, moves the launcher to DRAG. An entered drag only marks it
     * pending. A closed folder with no widgets left is replaced by its final item, and the drag
     * state is reset.
     */
    public void completeDragExit() {
        AppLogger.debug(TAG, "completeDragExit :" + mIsOpen + ":state:" + mDragState);
        if (mIsOpen) {
            mPendingExit = true;
            if (VirtualSystemLauncher.getInstance() != null) {
                if (VirtualSystemLauncher.getInstance().getState() == LauncherState.USER_FOLDER_DRAG) {
                    VirtualSystemLauncher.getInstance().setStateWithFolder(LauncherState.DRAG, mFolder);
                }
            }
        } else if (mDragState == STATE_ENTER) {
            mPendingExit = true;
        } else {
            final int itemCount = mFolder.getFolderPagedView().getPresenter().getWidgetCount();
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "completeDragExit :itemCount::" + itemCount + ":itemCount:" + mFolder.getFolderInfo().getItemCount());
            }
            // An empty folder while still dragging flags the close, so onItemDropped can finish it
            // after the drop.
            if (itemCount <= 0) {
                mFolder.replaceWithFinalItemFromEditor(false);
                if (mIsDragging) {
                    mNeedsFolderClose = true;
                }
            }
            resetDragState();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onDragEnter(VirtualSystemDragObject dragObject) {
        if (dragObject == null || dragObject.getCurrentDragItem() == null) {
            return;
        }

        AppLogger.debug(TAG, "Folder onDrop is predrag : " + dragObject.isScaledDown());
        // No item is added in this branch: the original view becomes visible again, the flags are
        // reset and the drag object stops accepting drops.
        if (dragObject.isScaledDown()) {
            if (mPreDragView != null) {
                mPreDragView.setVisibility(View.VISIBLE);
            }
            mNeedsIconRefresh = true;
            mIsDragging = false;
            mRunDropAnimation = true;
            dragObject.setScaleDown(false);
            dragObject.setAcceptingDrops(false);
            return;
        }
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        final FolderPagedView target = mFolder.getFolderPagedView();
        // When the vacated cell's page is off screen, the target rank is recomputed from the drop
        // and the reorder runs at once, so the cells are shifted before the item lands; pending
        // turn and rescroll timers are cancelled.
        if (!target.getPresenter().isPageVisible(mEmptyCellRank)) {
            mTargetRank = getDragTargetRank(dragObject, null);
            mRankAnimListener.onTimeout(mRankAnim);
            mPageTurnTimer.reset();
            mRescrollTimer.reset();
        }
        target.getPresenter().resetWidgetViews();
        final ItemInfo item = dragObject.getDragInfo();
        if (item == null) {
            return;
        }
        View currentDragView;
        AppLogger.debug(TAG, "mIsExternalDrag: " + mIsExternalDrag);
        // An external item gets a new view. A copyable VirtualAppInfo is marked selected and gets
        // a launcher item view; any other item gets a plain item view.
        if (mIsExternalDrag) {
            IconManager.getInstance().setExploreIconSwitchStatus(false, false, true);
            if (dragObject.getDragOptions() != null && dragObject.getDragOptions().allowCopy && item instanceof VirtualAppInfo) {
                final VirtualAppInfo dragInfo = (VirtualAppInfo) item;
                dragInfo.setSelected(true);
                currentDragView = target.getPresenter().createLauncherItemView(dragInfo, null, true, false);
            } else {
                currentDragView = target.getPresenter().createItemView(item, true);
            }
            // The drag item's own view is detached from its old parent so it is no longer shown in
            // its previous layout.
            final View cachedView = dragObject.getCurrentDragItem().getView();
            final ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }
            final FolderInfo2 info = mFolder.getFolderInfo();
            // Copied before saving, so the lookups below use the folder's location as it was
            // before addToDatabase.
            ItemLocation originLoc = info.getLocation().clone();
            // -1 means the folder has not been saved yet
            if (info.getLocation().getId() == -1L) {
                info.addToDatabase(mContext);
                // A newly saved folder with a single item: that item is moved into the folder's
                // container, and on the workspace or hotseat the view at the folder's cell is
                // swapped for the folder icon unless it already is the folder icon.
                if (info.items.size() == 1) {
                    final ItemInfo onlyItem = info.items.get(0);
                    ItemLocation loc = onlyItem.getLocation().clone();
                    loc.setContainer(info.getItemId());
                    onlyItem.updateItem(mContext, loc, null);
                    // -100: workspace container, -101: hotseat container
                    if (info.getContainer() == -100L) {
                        final CellLayout cellLayout = VirtualSystemLauncher.getInstance().getWorkspace().getCellLayoutForScreen(originLoc.getScreen());
                        if (cellLayout == null) {
                            AppLogger.error(TAG, "cellLayout is null!");
                            // Returning here leaves the dragged item neither added to the folder
                            // info nor refreshed.
                            return;
                        }
                        final View itemView = cellLayout.getChildAtCell(originLoc.getCellX(), originLoc.getCellY());
                        if (itemView != mFolder.getFolderIcon()) {
                            cellLayout.removeView(itemView);
                            VirtualSystemLauncher.getInstance().getWorkspace()
                                            .addToScreen(mFolder.getFolderIcon(), originLoc.getContainer(), originLoc.getScreen(), originLoc.getCellX(),
                                                            originLoc.getCellY(), 1, 1, true);
                        }
                    } else if (info.getContainer() == -101L) {
                        final CellLayout cellLayout = VirtualSystemLauncher.getInstance().getHotseat().getContent();
                        final View itemView = cellLayout.getChildAtCell(originLoc.getCellX(), originLoc.getCellY());
                        if (itemView != mFolder.getFolderIcon()) {
                            cellLayout.removeView(itemView);
                            VirtualSystemLauncher.getInstance().getHotseat().insertItemIcon(mFolder.getFolderIcon(), info, false);
                        }
                    }
                    if (info.getOwner() instanceof VirtualSystemIconPresenter) {
                        ((VirtualSystemIconPresenter)info.getOwner()).setEnabledState(true);
                    }
                }
            }
            // The item moves to screen 0 of this folder's container; location and attributes are
            // cloned so updateItem gets new objects rather than the item's own ones.
            final ItemLocation originLocation = item.getLocation();
            final ItemAttribute originAttr = item.getAttributes();
            final ItemLocation location = originLocation.clone();
            final ItemAttribute attributes = originAttr.clone();
            location.setScreen(0L);
            location.setContainer(info.getItemId());
            item.updateItem(mContext, location, attributes);
            // Cleared so onDragEnd does not run the external-drag exit for an item that has
            // already landed.
            mIsExternalDrag = false;
        } else {
            IconManager.getInstance().setExploreIconSwitchStatus(false, false, false);
            // An internal drag reuses the view taken from the cells in onDragStart, rebound to the
            // item.
            currentDragView = mPreDragView;
            target.getPresenter().bindItemToView(currentDragView, item);
        }
        AppLogger.debug(TAG, "onDrop mRunDropItemAnimation = " + mRunDropAnimation);
        // The drop is shown at once when the drag view was never drawn, when the drop animation is
        // off, or when the next page is empty; otherwise the drag view is animated back onto the
        // new icon.
        if (!dragObject.getCurrentDragView().isDrawn() || !mRunDropAnimation || isNextPageEmpty(target)) {
            /* Insert immediately! */
            dragObject.setAcceptingDrops(false);
            if (currentDragView != null) {
                currentDragView.setVisibility(View.VISIBLE);
            }
        } else {
            // The folder is at scale 1 only during animateChildBack, so the call sees it at its
            // unscaled size; its scale is then restored.
            final float scaleX = mFolder.getFolder().getScaleX();
            final float scaleY = mFolder.getFolder().getScaleY();
            mFolder.getFolder().setScaleX(1.0f);
            mFolder.getFolder().setScaleY(1.0f);
            launcher.getDragLayer().animateChildBack(dragObject.getCurrentDragView(), currentDragView, -1, null, null);
            mFolder.getFolder().setScaleX(scaleX);
            mFolder.getFolder().setScaleY(scaleY);
        }
        AppLogger.debug(TAG_DRAG, "currentDragView: " + currentDragView);
        if (currentDragView != null) {
            // The view is treated as a LauncherItemIcon; its selection is cleared and its title
            // reset from the item.
            final LauncherItemIcon icon = (LauncherItemIcon) currentDragView;
            icon.getPresenter().clearSelection();
            icon.setTitle(item.getTitle().toString());
            // For a special folder the progress and its extra key as title are applied in a posted
            // runnable, after the view's pending work; the item is treated as a VirtualAppInfo
            // there.
            if (item.isSpecialFolder()) {
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        icon.onProgressUpdate((VirtualAppInfo) item, item.getAttributes());
                        icon.setTitle(((VirtualAppInfo) item).getExtraUniqueKey());
                    }
                });
            }
        }
        // The icons are laid out from the current views before the item joins the info inside the
        // scope, so the folder does not react to the addition a second time.
        mNeedsIconRefresh = true;
        refreshAllIcons();
        try (FolderInfoScope ignored = new FolderInfoScope()) {
            mFolder.getFolderInfo().addItemQuietly(item, false);
        }
        mIsDragging = false;
        mRunDropAnimation = true;
    }
    public final boolean isNextPageEmpty(FolderPagedView target) {
        CellLayout nextPage = (CellLayout)target.getChildAt(target.getNextPage());
        if (nextPage != null && nextPage.getShortcutAndWidgetContainer() != null && nextPage.getShortcutAndWidgetContainer().getChildCount() == 1) {
            nextPage.getShortcutAndWidgetContainer().getChildAt(0);
        }
        return false;
    }

    /**
     * Deletes the given icons from this folder.
     */
    public boolean deleteIcons(ArrayList<ItemInfo> iconInfo, AutoFillForDelete autoFill, boolean scaleDeleteAnimation) {
        AppLogger.debug(TAG, "deleteIcons... ");
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null)
            return true;
        if (iconInfo == null || iconInfo.isEmpty()) {
            AppLogger.error(TAG, "delete icons with an empty data");
            return true;
        }
        AppLogger.debug(TAG, "deleteIcons size:" + iconInfo.size());
        boolean hasRemoved = false;
        for (int index = iconInfo.size() - 1; index >= 0; index--) {
            final ItemInfo item = iconInfo.get(index);

            ItemLocation itemLoc = item.getLocation();
            AppLogger.debug(TAG, "index: " + index + ", itemLoc: " + itemLoc);
            final long container = itemLoc.getContainer();
            if (container != mFolder.getFolderInfo().getItemId()) {
                AppLogger.debug(TAG, "deleteIcons continue, container " + container + ", id = " + mFolder.getFolderInfo().getItemId());
                continue;
            }
            AppLogger.debug(TAG, "deleteIcons: " + item);
            // The folder info drops the item only when it holds it, yet the item still counts as
            // removed from the list.
            if (mFolder.getFolderInfo().items != null && mFolder.getFolderInfo().items.contains(item)) {
                mFolder.getFolderInfo().removeItem(item, true, true);
            }
            // For the delete animation a copy of the item is recorded on the page of the folder's
            // screen, keyed by title, so two items with the same title share one entry.
            if (scaleDeleteAnimation && launcher.getWorkspace() != null) {
                final CellLayout layout = launcher.getWorkspace().getCellLayoutForScreen(mFolder.getFolderInfo().getScreen());
                if (layout != null) {
                    layout.getRemoveWidgetInfos().put(item.getTitle().toString(), new ItemInfo(item));
                }
            }
            iconInfo.remove(index);
            hasRemoved = true;
        }
        if (mFolder.getFolderIcon() != null) {
            mFolder.getFolderIcon().refreshReloadPreviewAndBadge(true);
        }
        // Auto-fill runs for this folder only when one of the two environment modes is on, at
        // least one item was removed and an auto-fill helper was passed.
        final boolean isInstalling = LauncherEnvironment.getInstance().isUninstallIconAutoFill() || LauncherEnvironment.getInstance().isHomeDrawerMode();
        AppLogger.debug(TAG, "deleteIcons hasRemoved: " + hasRemoved);
        if (isInstalling && hasRemoved && autoFill != null) {
            AppLogger.debug(TAG, "deleteIcons...FolderPresenter, complete!");
            autoFill.autoFill(mFolder.getFolderInfo().getItemId());
        }
        return iconInfo.isEmpty();
    }

    @Override
    public void onTaskPairChanged(LauncherState toState, LauncherState fromState){
        AppLogger.debug(TAG, "onLauncherStateChanged state:  " + toState + " oldState:" + fromState);
        if (toState != fromState) {
            handleLauncherStateChanged(toState, fromState);
            dispatchLauncherStateChanged(toState, fromState);
        }
    }

    /**
     * Turns the drag center into a folder rank and fills mTargetCell with its cell. The center is
     * shifted by the folder's left and top padding and by half the folder's vertical offset. E.g.
     * center (300, 500), padding left 20 and top 40, offset 60: the paged view is asked for (280,
     * 430).
     */
    public final int getDragTargetRank(VirtualSystemDragObject dragObject, float[] drop) {
        float[] draggedCenter = dragObject.computeDragCenter(drop);
        int dropTopLeftX = (int) draggedCenter[0];
        int dropTopLeftY = (int) draggedCenter[1];
        int folderOffsetY = LauncherEnvironment.getInstance().getFolderOffsetY();
        // Subtract padding from top area
        dropTopLeftX -= mFolder.getPaddingLeft();
        dropTopLeftY -= mFolder.getPaddingTop();
        dropTopLeftY -= folderOffsetY / 2;
        return mFolder.getFolderPagedView().getPageOffset(dropTopLeftX, dropTopLeftY, mTargetCell);
    }

    @Override
    public void onItemUpdated(WallpaperStyleItem request) {
        mFolder.getFolderPagedView().getPresenter().onItemUpdated(request);
        final boolean whiteFont = request.isWallpaperWhite();
        mFolder.updateTitleTextColor(whiteFont);
    }
    /**
     * Finds the first folder view whose item matches the given info. Outside the id-only type, a
     * match needs both component names and intent packages present, equal item types, the same
     * component package, the same intent package and the same item id.
     */
    public View getViewForInfo(ItemInfo info) {
        return mFolder.getFolderPagedView().findChildView(new ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(ItemInfo item, View v) {
                // 36: item type matched by id only
                if (info.getType() == 36 && item.getType() == 36
                        && info.getItemId() == item.getItemId()) {
                    return true;
                }
                final ComponentName cn = item.getAttributes().getComponentName();
                final ComponentName otherCn = info.getAttributes().getComponentName();
                if (cn == null || otherCn == null) {
                    AppLogger.debug(TAG, "getViewForInfo evaluate: info is null");
                    return false;
                }
                return item.getAttributes() != null && item.getAttributes().getComponentName() != null
                                && item.getAttributes().getIntentPackage() != null && info.getAttributes() != null
                                && info.getAttributes().getComponentName() != null && info.getAttributes().getIntentPackage() != null
                                && item.getAttributes().getItemType() == info.getAttributes().getItemType() && cn.getPackageName().equals(otherCn.getPackageName())
                                && item.getAttributes().getIntentPackage().equals(info.getAttributes().getIntentPackage()) && item.getItemId() == info.getItemId();
            }
        });
    }

    @Override
    public void onDragItemsChanged(ArrayList<ItemInfo> dragItems) {
        AppLogger.debug(TAG_DRAG, "preStartMultiDrag--folder:" + mFolder.getFolderInfo().getTitle());
        mDragItems.clear();
        if (dragItems != null) {
            VirtualSystemDragController.getInstance().addDragListener(this);
            final long folderId = mFolder.getFolderInfo().getItemId();
            for (ItemInfo item : dragItems) {
                if (item.getLocation().getContainer() == folderId) {
                    AppLogger.debug(TAG_DRAG, "preStartMultiDrag--folder, dragItem:" + item.getTitle());
                    mDragItems.add(item);
                }
            }
        }
    }

    @Override
    public void onItemAdded(final ItemInfo item, final VirtualAppInfo virtualSouce, boolean reOrder, boolean forceOperation) {
        AppLogger.debug(TAG, "onAdd ----item = " + item + ", fromDrag = " + reOrder);
        if (!(item instanceof VirtualAppInfo && ((VirtualAppInfo) item).isSelected())) {
            final TextView icon = item.getLauncherIcon();
            if (icon != null && icon.getParent() != null && icon.getParent() instanceof ShortcutAndWidgetContainer) {
                if (icon.getParent().getParent() instanceof CellLayout) {
                    ((CellLayout) icon.getParent().getParent()).removeView(icon);
                }
            }
        }
        AppLogger.debug(TAG, "isHideFolder " + mFolder.getFolderInfo().getOpened());
        // In a folder that is not opened, the icon manager's third switch is set before the new
        // view is built.
        if (!mFolder.getFolderInfo().getOpened()) {
            IconManager.getInstance().setExploreIconSwitchStatus(false, false, true);
        }
        final View currentDragView = mFolder.getFolderPagedView().getPresenter().createLauncherItemView(item, virtualSouce, reOrder, forceOperation);
        final ArrayList<View> views = new ArrayList<>(getChildViews());
        views.add(currentDragView);
        mNeedsIconRefresh = true;
    }

    /**
     * Acts on the launcher's currently open folder, which need not be this one: only its current
     * page animates the explore title.
     */
    public final void handleCurrentScreenExploreTitle(boolean show) {
        if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getOpenFolder() == null
                || VirtualSystemLauncher.getInstance().getOpenFolder().getFolderPagedView() == null) {
            return;
        }
        final FolderPagedView pagedView = VirtualSystemLauncher.getInstance().getOpenFolder().getFolderPagedView();
        final CellLayout cellLayout  = pagedView.getCurrentScreen();
        AppLogger.debug(TAG, "handleCurrentScreenExploreTitleShowOrHideChanged page:" + cellLayout.getScreenRank() + ",show:" + show);
        if (cellLayout.getPresenter() instanceof VirtualCellLayoutPresenter) {
            VirtualCellLayoutPresenter body = (VirtualCellLayoutPresenter) cellLayout.getPresenter();
            body.onLayoutAnimationChange(show, true);
        }
    }
    /**
     * The current page animates the title with the second argument true, every other page with
     * false.
     */
    public final void setExploreTitleShown(boolean show) {
        mExploreTitleShown = show;
        handleCurrentScreenExploreTitle(show);
        handleOtherScreenExploreTitle(show);
    }

    /**
     * Moves this folder between open, closed, menu and drag modes as the launcher changes state.
     * "equals" holds when the last request names this folder. Cases that break (WORKSPACE or
     * ALL_APPS from DRAG or MENU_DRAG, MENU_DRAG from a menu folder state, MENU from MENU_FOLDER,
     * USER_FOLDER from a folder drag state) end with onDropCompleted on the pages; the rest return
     * early.
     */
    public final void handleLauncherStateChanged(LauncherState state, LauncherState oldState){
        final boolean equals = mCurrentRequest != null && mCurrentRequest.getFolder() == mFolder;
        AppLogger.debug(TAG, "handleLauncherStateChanged state:" + state + ",oldState:" + oldState + ",equals:" + (equals
                ? "YES"
                : "NO"));
        switch(state){
            case WORKSPACE:
            case ALL_APPS:
                // Leaving a user folder state closes an open folder, passing the request's flag B
                // to closeFolder.
                if (oldState == LauncherState.USER_FOLDER || oldState == LauncherState.USER_FOLDER_DRAG) {
                    AppLogger.debug(TAG, "isAnim: isOpen =" + isOpen());
                    if (mCurrentRequest != null && isOpen()) {
                        AppLogger.debug(TAG, "isAnim: " + ((mCurrentRequest.getFolder() == mFolder)) + ",mCurrentRequest.isAnimCloseFolder():" + mCurrentRequest.isFlagB());
                        mFolder.closeFolder(mCurrentRequest.isFlagB());
                    }
                }
                // Back from a layout switch only the preview is refreshed; no drop completion
                // follows.
                if(oldState == LauncherState.LAYOUT_SWITCH){
                    if (mFolder.getFolderIcon() != null) {
                        mFolder.getFolderIcon().refreshPreview();
                    }
                    return;
                }
                if (oldState != LauncherState.DRAG && oldState != LauncherState.MENU_DRAG) {
                    return;
                }
                break;
            case MENU_DRAG:
                if (oldState != LauncherState.MENU_FOLDER_DRAG && oldState != LauncherState.MENU_FOLDER) {
                    return;
                }
                if (mCurrentRequest == null) {
                    return;
                }
                // The folder is closed in every case here; the argument is true only when the
                // request names this folder.
                mFolder.closeFolder(mCurrentRequest.getFolder() == mFolder);
                break;
            case DRAG:
                if ((oldState != LauncherState.USER_FOLDER && oldState != LauncherState.USER_FOLDER_DRAG) || mCurrentRequest == null) {
                    return;
                }
                AppLogger.debug(TAG, "isAnim: " + ((mCurrentRequest.getFolder() == mFolder)));
                mFolder.closeFolder(mCurrentRequest.getFolder() == mFolder);
                return;
            case LAYOUT_SWITCH:
                // Entering a layout switch from the workspace restores the icon alpha of the
                // requested folder only.
                if(oldState == LauncherState.WORKSPACE && equals){
                    mFolder.resetIconAlpha();
                }
                return;
            case MENU:
                if (oldState == LauncherState.MENU_FOLDER && equals) {
                    mFolder.closeFolder(true);
                    break;
                }
                return;
            case USER_FOLDER:
                // From MENU_FOLDER the open requested folder leaves menu mode and completes its
                // drop; from WORKSPACE the requested folder opens, entering title edit mode first
                // while mIsAnimating is set.
                if (oldState == LauncherState.MENU_FOLDER) {
                    if (equals && mFolder.isOpen()) {
                        mFolder.resetFolderView();
                        mFolder.getFolderPagedView().getPresenter().onDropCompleted();
                        mFolder.onMenuChanged(false, true);
                    }
                    return;
                } else if (oldState == LauncherState.WORKSPACE) {
                    if (equals) {
                        if (mIsAnimating) {
                            mFolder.enterTitleEditMode();
                        }
                        mFolder.openFolder(true);
                    }
                    return;
                } else if (oldState != LauncherState.USER_FOLDER_DRAG && oldState != LauncherState.MENU_FOLDER_DRAG) {
                    return;
                }
                break;
            case USER_FOLDER_DRAG:
                // Coming from DRAG the requested folder opens; in every case the requested
                // folder's page layout is reset.
                if (oldState == LauncherState.DRAG && equals) {
                    AppLogger.debug(TAG, "handleLauncherStateChanged state:" + state + " open Folder");
                    mFolder.openFolder(true);
                }
                if (equals) {
                    mFolder.getFolderPagedView().getPresenter().resetLayout();
                }
                return;
            case MENU_FOLDER_DRAG:
                if(oldState == LauncherState.MENU_DRAG && equals){
                    mFolder.openFolder(true);
                }
                if (equals) {
                    mFolder.getFolderPagedView().getPresenter().resetLayout();
                }
                return;
            case MENU_FOLDER:
                // From MENU the requested folder opens in title edit mode; from USER_FOLDER an
                // open requested folder switches into menu mode without reopening.
                if (oldState == LauncherState.MENU) {
                    if (equals) {
                        mFolder.enterTitleEditMode();
                        mFolder.openFolder(true);
                        mFolder.getFolderPagedView().getPresenter().resetLayout();
                    }
                } else if (oldState == LauncherState.USER_FOLDER) {
                    if (equals && mFolder.isOpen()) {
                        mFolder.enterTitleEditMode();
                        mFolder.getFolderPagedView().getPresenter().resetLayout();
                        mFolder.onMenuChanged(true, true);
                    }
                }
                return;
            default:
                return;
        }
        mFolder.getFolderPagedView().getPresenter().onDropCompleted();
    }

    /**
     * Tells every page of the open folder except the current one, found by screen id, to animate
     * the explore title with the second argument false; each page's presenter is treated as a
     * VirtualCellLayoutPresenter.
     */
    public final void handleOtherScreenExploreTitle(boolean show){
        if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getOpenFolder() == null) {
            return;
        }
        final FolderPagedView pagedView = VirtualSystemLauncher.getInstance().getOpenFolder().getFolderPagedView();
        if(pagedView != null){
            final long currentScreenId = pagedView.getCurrentScreen().getScreenId();
            for (int index = 0; index < pagedView.getChildCount(); index ++){
                final CellLayout child = (CellLayout) pagedView.getChildAt(index);
                if (child == null || child.getShortcutAndWidgetContainer() == null) {
                    continue;
                }
                if(child.getScreenId() == currentScreenId){
                    AppLogger.debug(TAG, "handleOtherScreenExploreTitleShowOrHideChanged skip current page:" + child.getScreenRank());
                } else {
                    VirtualCellLayoutPresenter body = (VirtualCellLayoutPresenter) child.getPresenter();
                    body.onLayoutAnimationChange(show, false);
                }
            }
        }
    }
    @Override
    public boolean canDrop(VirtualSystemDragObject dragObject) {
        if (dragObject == null)
            return false;
        final ItemInfo item = dragObject.getDragInfo();
        if (item == null)
            return false;
        if (item.getSpanX() * item.getSpanY() > 1) {
            return false;
        }
        int type = item.getAttributes().getItemType();
        return type == 30 || type == 31 || type == 40 || type == 32
                || type == 41;
    }

    public boolean isAnimating(){
        return mIsAnimating;
    }

    @Override
    public void onDragExit(VirtualSystemDragObject dragObject) {
        AppLogger.verbose(TAG_DRAG, "folder onDragOver");
        if (dragObject == null) {
            AppLogger.error(TAG_DRAG, "DragObject is null");
            return;
        }

        mTargetRank = getDragTargetRank(dragObject, mDragPos);
        AppLogger.debug(TAG_DRAG, "onDragOver targetCell postion : " + mTargetCell[0] + ", mTargetCell[1] : " + mTargetCell[1]);
        FolderPagedView pageView = mFolder.getFolderPagedView();
        int currentPage = pageView.getNextPage();
        CellLayout nextPage = pageView.getPageAt(currentPage);
        nextPage.getChildAtCell(mTargetCell[0], mTargetCell[1]);
        AppLogger.verbose(TAG_DRAG, "folder onDragOver mTargetRank：" + mTargetRank + ",mPrevTargetRank:" + mPrevTargetRank);
        // A changing rank re-arms the timer, so cells shift only after the pointer has stayed on
        // one rank for 250 ms.
        if (mTargetRank != mPrevTargetRank) {
            mRankAnim.reset();
            mRankAnim.setListener(mRankAnimListener);
            mRankAnim.postAfter(250);
            mPrevTargetRank = mTargetRank;
        }

        boolean isFlipLeft = false;
        boolean isFlipRight = false;
        float x = mDragPos[0];
        pageView = mFolder.getFolderPagedView();
        currentPage = pageView.getNextPage();
        // Each edge zone is 45% of a cell wide. E.g. cell width 200 gives 90: x = 50 turns left,
        // and with a folder 1000 wide x = 950 turns right.
        final float flipRegoin = pageView.getCurrentFolderCellLayout().getCellWidth() * 0.45f;
        if (x < flipRegoin) {
            isFlipLeft = true;
        }
        if (x > mFolder.getFolder().getWidth() - flipRegoin) {
            isFlipRight = true;
        }

        // In right-to-left layouts the edges swap. A turn back needs a page before the current
        // one, a turn forward a page after it; otherwise the turn timer stops and any scroll
        // preview is undone.
        if (currentPage <= 0 || !(Utilities2.isRtl() ? isFlipRight : isFlipLeft)) {
            if (currentPage >= pageView.getChildCount() - 1 || !(Utilities2.isRtl() ? isFlipLeft : isFlipRight)) {
                mPageTurnTimer.reset();
                if (mCurrentFlipPage != -1) {
                    pageView.scrollToNextPageIfNeeded();
                    mCurrentFlipPage = -1;
                }
            } else {
                startPageFlip(1, dragObject);
            }
        } else {
            startPageFlip(0, dragObject);
        }
    }

    /**
     * Arranges the current page of this folder when the last request names it and the page allows
     * it, then posts a new preview request to the chain. It returns true whenever the request
     * names this folder, even if nothing was arranged.
     */
    public final boolean notifyArrangeItems(){
        if(mCurrentRequest != null && mCurrentRequest.getFolder() == mFolder){
            final CellLayout currentScreen = mFolder.getFolderPagedView().getCurrentScreen();
            if(currentScreen != null){
                AppLogger.debug(TAG, "getCurrentScreen: " + currentScreen.getScreenId() + ",parent:" + currentScreen.getPresenter());
            }
            if(currentScreen != null && currentScreen.getPresenter() instanceof VirtualCellLayoutPresenter){
                boolean canArrange = ((VirtualCellLayoutPresenter) currentScreen.getPresenter()).canReArrangeItems();
                AppLogger.debug(TAG, "notifyArrangeItem canArrange: " + canArrange);
                if (canArrange) {
                    ((VirtualCellLayoutPresenter) currentScreen.getPresenter()).arrangeItems();
                    ItemBase modifyEnd = new ItemBase(26, ItemBase.ItemType.WORKSPACEPREVIEW);
                    ResponsibilityChainManager.getInstance().sendRequest(modifyEnd);
                }
            }
            return true;
        }
        return false;
    }
    public final void dispatchLauncherStateChanged(LauncherState toState, LauncherState fromState) {
        // Forwards the transition to the folder pages.
        mFolder.getFolderPagedView().getPresenter().onTaskPairChanged(toState, fromState);
    }

    public void refreshAllIcons() {
        // With -1 the rank passed on is the number of icon views.
        layoutIcons(-1);
    }

    @Override
    public void setFolderOpen(boolean isOpen) {
        mIsOpen = isOpen;
    }

    /**
     * Layout the icons in this paged view.
     */
    public void layoutIcons(int validRank) {
        final ArrayList<View> views = getChildViews();
        // The page gets at least as many ranks as there are views. E.g. validRank -1 with 5 views
        // gives 5; validRank 8 gives 8.
        final int rank = Math.max(validRank, views.size());
        mFolder.getFolderPagedView().getPresenter().addViewsToPage(views, rank, true);
        mNeedsIconRefresh = true;
    }

    /**
     * Makes every item visible and, when no widget is left, replaces the folder with its final
     * item. An open folder then sends the launcher to the non-folder state of the same kind:
     * USER_FOLDER_DRAG to DRAG, USER_FOLDER to WORKSPACE, MENU_FOLDER_DRAG to MENU_DRAG,
     * MENU_FOLDER to MENU; any other state is set again unchanged.
     */
    public final void updateFolderStatus() {
        WidgetWorkspace presenter = mFolder.getFolderPagedView().getPresenter();
        if (presenter == null) {
            return;
        }
        presenter.setAllItemsVisible(true);
        int items = presenter.getWidgetCount();
        if (items <= 0) {
            /* Replace folder icon w/ single shortcut, but folder is open - close it */
            mFolder.replaceWithFinalItem(true);
            if (mIsOpen) {
                final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                if (launcher != null) {
                    LauncherState currentState = launcher.getState();
                    if (currentState == LauncherState.USER_FOLDER_DRAG) {
                        currentState = LauncherState.DRAG;
                    } else if (currentState == LauncherState.USER_FOLDER) {
                        currentState = LauncherState.WORKSPACE;
                    } else if (currentState == LauncherState.MENU_FOLDER_DRAG) {
                        currentState = LauncherState.MENU_DRAG;
                    } else if (currentState == LauncherState.MENU_FOLDER) {
                        currentState = LauncherState.MENU;
                    }
                    launcher.setStateWithFolder(currentState, mFolder);
                }
            }
        }

    }
    @Override
    public void onRequestOffset(ViewParent parent, int[] point) {
        CellLayoutUtil.mapPointFromAncestor(mFolder.getFolder(), parent, point);
    }

    public void clearAnimating(){
        mIsAnimating = false;
    }

    @Override
    public boolean handleRequest(ItemBase request) {
        final int operation = request.getRank();
        switch (operation) {
            case 29: { // ADD_CLONE_ICON
                if (!(request instanceof ShortcutItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is ADD_CLONE_ICON, while request is: " + request);
                    return false;
                }
                ShortcutItem item = (ShortcutItem) request;
                final String packageName = item.getPackageName();
                final UserHandleCompat user = item.getIcon();
                // A clone already present ends the request as handled without creating another.
                if (VirtualSystemLauncherModel.getInstance(mContext).findCloneApp(packageName) != null) {
                    AppLogger.warn(TAG, "handleCloneAppAdd package name is " + packageName + ", already exists.So return.");
                    return true;
                }
                final VirtualAppInfo appInfo = VirtualSystemLauncherModel.getInstance(mContext).findMainApp(packageName);
                if (appInfo == null) {
                    AppLogger.error(TAG, "handleCloneAppAdd package name is " + packageName + ", can not find main appInfo.So return.");
                    return true;
                }
                int cellX;
                // The clone is created with the main app icon's cell x, or with NO_STYLE when that
                // icon or its cell is missing.
                if (appInfo.getLauncherIcon() != null && appInfo.getLauncherIcon().getCellAndSpan() != null) {
                    cellX = appInfo.getLauncherIcon().getCellAndSpan().cellX;
                } else {
                    cellX = VirtualSystemMorphIconPresenter.NO_STYLE;
                }
                VirtualAppInfo cloneAppInfo = appInfo.createDuplicate(mContext, user, cellX);
                if (cloneAppInfo == null) {
                    AppLogger.error(TAG, "handleCloneAppAdd package name is " + packageName + ", make clone app failed.So return.");
                    return true;
                } else if (appInfo.getContainer() == mFolder.getFolderInfo().getItemId()) {
                    addCloneToFolder(cloneAppInfo, appInfo);
                    return true;
                }
                return false;
            }
            case 22: { // UPDATE_ICON
                if (!(request instanceof MapItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is UPDATE_ICON, while request is: " + request);
                    return false;
                }
                final MapItem item = (MapItem) request;
                final HashMap<ItemAttribute, ItemInfo> lookup = item.getLookup();
                AppLogger.debug(TAG, "Request update icon caller : " + item.getTitle());
                // Only the title "updatePackageSuspendFlag" selects the suspend refresh of the
                // folder icon in updateIcons.
                final boolean flag = item.getTitle() != null && item.getTitle().equals("updatePackageSuspendFlag");
                return updateIcons(lookup, item.isLoaded(), item.isEnabled(), flag);
            }
            case 28: { // update download progress
                if (!(request instanceof MapItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is UPDATE_ICON, while request is: " + request);
                    return false;
                }
                final MapItem item = (MapItem) request;
                // Download progress is not forced, so a closed folder leaves it undone and returns
                // false.
                return updateDownloadProgress(item.getLookup(), false);
            }
            case 30: { // delete the icons of a package
                if (!(request instanceof AppItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is DELETE_ICON, while request is: " + request);
                    return false;
                }
                final AppItem item = (AppItem) request;
                return removeIconsOfPackage(item.getPackageName(), item.getIconInfo());
            }
            case 23: { // DELETE_ICON
                if (!(request instanceof AppItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is DELETE_ICON, while request is: " + request);
                    return false;
                }
                final AppItem item = (AppItem) request;
                return deleteIcons(item.getChildren(), item.getBadge(), item.isLocked());
            }
            case 51: {
                if (!(request instanceof FlagItem)) {
                    return false;
                }
                onLayoutChanged((FlagItem) request);
                return false;
            }
            case 49: {
                autoAlignFolder();
                return false;
            }
            case 40: { // folder animation state changed
                if (!(request instanceof LayoutItem)) {
                    return false;
                }
                final LayoutItem item = (LayoutItem) request;
                // The request becomes the current one before the transition runs, so
                // handleLauncherStateChanged checks its folder against this one.
                mCurrentRequest = item;
                final LauncherState fromScreen = item.getFromScreen();
                final LauncherState toScreen = item.getToScreen();
                mIsAnimating = item.isFlagC();
                onTaskPairChanged(toScreen, fromScreen);
                return false;
            }
            case 43: {
                return notifyArrangeItems();
            }
            case 42: { // WALLPAPER_CHANGED
                if (!(request instanceof WallpaperStyleItem)) {
                    AppLogger.error(TAG, "operation type disMatch request type, operation is WALLPAPER_CHANGED, while request is: " + request);
                    return false;
                }
                onItemUpdated((WallpaperStyleItem) request);
                return false;
            }
            case 55: {
                setExploreTitleShown(true);
                return true;
            }
            case 56:{
                setExploreTitleShown(false);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Shows the turn preview once per edge and arms the 500 ms turn timer. Hovering on the same
     * edge leaves a running timer untouched, so the turn is not pushed back. The reorder is
     * cancelled and the target rank reset to the empty cell, so no shift happens during the turn.
     */
    public final void startPageFlip(int pageIndex, VirtualSystemDragObject dragObject) {
        if (mCurrentFlipPage != pageIndex) {
            mFolder.getFolderPagedView().animateScrollAdjust(pageIndex);
            mCurrentFlipPage = pageIndex;
        }

        if (!mPageTurnTimer.isActive() || mPendingFlipPage != pageIndex) {
            mPendingFlipPage = pageIndex;
            mPageTurnTimer.reset();
            mPageTurnTimer.setListener(new PageFlipHandler(dragObject));
            mPageTurnTimer.postAfter(500);
            mRankAnim.reset();
            mTargetRank = mEmptyCellRank;
        }
    }

    /**
     * Performs the pending page turn when the 500 ms timer fires: 0 scrolls back, 1 forward,
     * anything else does nothing. Both flip fields are then cleared and the drag-over logic is
     * scheduled after DROP_ANIM_DURATION, so the rank is recomputed on the new page and a drag
     * still at the edge can turn again.
     */
    public class PageFlipHandler implements IdleTimer.TimeoutListener {
        public final VirtualSystemDragObject dragObject;

        public PageFlipHandler(VirtualSystemDragObject dragObject) {
            this.dragObject = dragObject;
        }

        @Override
        public void onTimeout(IdleTimer timer) {
            if (mPendingFlipPage == 0) {
                mFolder.getFolderPagedView().scrollToPreviousPage();
            } else if (mPendingFlipPage == 1) {
                mFolder.getFolderPagedView().scrollToNextPage();
            } else {
                return;
            }

            mCurrentFlipPage = -1;
            mPendingFlipPage = -1;

            mRescrollTimer.setListener(new DragOverHandler(dragObject));
            mRescrollTimer.postAfter(DROP_ANIM_DURATION);
        }
    }

    /**
     * Re-runs onDragExit, the drag-over handler, with the same drag object once the turn has
     * settled.
     */
    public class DragOverHandler implements IdleTimer.TimeoutListener {
        public final VirtualSystemDragObject dragObject;

        public DragOverHandler(VirtualSystemDragObject dragObject) {
            this.dragObject = dragObject;
        }

        @Override
        public void onTimeout(IdleTimer timer) {
            onDragExit(dragObject);
        }
    }

    /**
     * Shifts the cells so the empty slot moves from the vacated rank to the target rank and then
     * records the target as the new empty rank. E.g. empty 2, target 5: movePage(2, 5), then
     * mEmptyCellRank becomes 5.
     */
    public IdleTimer.TimeoutListener mRankAnimListener = new IdleTimer.TimeoutListener() {
        @Override
        public void onTimeout(IdleTimer caller) {
            WidgetWorkspace presenter = mFolder.getFolderPagedView().getPresenter();
            presenter.movePage(mEmptyCellRank, mTargetRank);
            mEmptyCellRank = mTargetRank;
        }
    };
    /**
     * Applies download progress to each item's icon from a copy of the map, so the caller's map is
     * left as it was. Every entry of the copy is removed once visited, so any call that reaches
     * the loop returns true; only a closed folder without forceUpdate returns false. Each value is
     * treated as a VirtualAppInfo.
     */
    public boolean updateDownloadProgress(HashMap<ItemAttribute, ItemInfo> lookup, boolean forceUpdate) {
        AppLogger.debug(TAG, "updateDownloadProgress: " + lookup + ", forceUpdate = " + forceUpdate);
        if (lookup == null || lookup.size() == 0) {
            AppLogger.warn(TAG, "update download progress icons with an empty data");
            return true;
        }
        if (!isOpen() && !forceUpdate) {
            AppLogger.debug(TAG, "updateDownloadProgress folder is close, return.");
            return false;
        }
        final HashMap<ItemAttribute, ItemInfo> temp = new HashMap<>();
        temp.putAll(lookup);
        for (Iterator<Map.Entry<ItemAttribute, ItemInfo>> iter = temp.entrySet().iterator(); iter.hasNext();) {
            final Map.Entry<ItemAttribute, ItemInfo> entry = iter.next();
            final ItemAttribute itemAttr = entry.getKey();
            final ItemInfo item = entry.getValue();
            final LauncherItemIcon icon = item.getLauncherIcon();
            if (icon != null) {
                icon.onProgressUpdate((VirtualAppInfo) item, itemAttr);
            }
            iter.remove();
        }
        AppLogger.debug(TAG, "updateDownloadProgress end: " + temp.isEmpty());
        return temp.isEmpty();
    }
    @Override
    public ArrayList<View> getChildViews() {
        if (mNeedsIconRefresh || mCachedIconViews.size() == 0) {
            mCachedIconViews.clear();
            mFolder.getFolderPagedView().findChildView(new ItemLongClickListener() {

                @Override
                public boolean onItemLongClick(ItemInfo item, View v) {
                    mCachedIconViews.add(v);
                    return false;
                }
            });
            mNeedsIconRefresh = false;
        }
        return mCachedIconViews;
    }


    /**
     * Rebinds the icons of this folder's items to new attributes from a copy of the map. A running
     * open animation returns false with nothing done. Each item's page is rank / 9, e.g. rank 13
     * is on page 1. Entries are removed once their page exists, so the result is true only when
     * every entry was handled. A nonempty result refreshes the folder icon, choosing the suspend
     * variant when isSuspend is set.
     */
    public boolean updateIcons(HashMap<ItemAttribute, ItemInfo> lookup, boolean forceUpdate, boolean reloadPreview, boolean isSuspend) {
        AppLogger.debug(TAG, "updateIcons: " + lookup);
        if (lookup == null || lookup.size() == 0) {
            AppLogger.warn(TAG, "update icons with an empty data");
            return true;
        }
        if (mFolder != null && (mFolder.isOpenFolderAnimRunning() || mFolder.isOpenAnimRunning())) {
            AppLogger.debug(TAG, "updateIcons folder anim is running");
            return false;
        }
        boolean hasDone = false;
        final HashMap<ItemAttribute, ItemInfo> temp = new HashMap<>();
        temp.putAll(lookup);
        for (Iterator<Map.Entry<ItemAttribute, ItemInfo>> iter = temp.entrySet().iterator(); iter.hasNext();) {
            final Map.Entry<ItemAttribute, ItemInfo> entry = iter.next();
            final ItemAttribute itemAttr = entry.getKey();
            final ItemInfo item = entry.getValue();
            final long container = item.getLocation().getContainer();
            AppLogger.debug(TAG, "container: " + container + ", folderId: " + mFolder.getFolderInfo().getItemId());
            if (container != mFolder.getFolderInfo().getItemId()) {
                continue;
            }
            final int rank = itemAttr.getRank();
            // nine items per folder page
            final View page = mFolder.getFolderPagedView().getChildAt(rank / 9);
            if (page instanceof CellLayout) {
                final CellLayout cellLayout = (CellLayout) page;
                AppLogger.debug(TAG, "itemAttr: " + itemAttr + ", isDownloadReplace : " + forceUpdate);
                final LauncherItemIcon icon = cellLayout.getItemIcon(item);
                if (icon != null) {
                    cellLayout.bindIconInfo(item, icon, itemAttr);
                    item.updateAttribute(mContext, itemAttr);
                }
                iter.remove();
                hasDone = true;
                forceUpdate = false;
            }
        }
        if (hasDone && mFolder != null && mFolder.getFolderIcon() != null) {
            final FolderIcon icon = mFolder.getFolderIcon();
            if (isSuspend) {
                icon.refreshPreviewAndBadge(reloadPreview);
            } else {
                icon.refreshReloadPreviewAndBadge(reloadPreview);
            }
        }
        AppLogger.debug(TAG, "updateIcons end: " + temp.isEmpty());
        return temp.isEmpty();
    }

    @Override
    public boolean canHandle(ItemBase request) {
        final String targetModules = String.valueOf(request.type);
        final boolean flag = request instanceof LayoutItem;
        AppLogger.debug(TAG, "shouldHandleRequest request.mTargetModules =" + targetModules + ",request:" + flag);
        if (flag) {
            mCurrentRequest = (LayoutItem) request;
            if (request.type == ItemBase.ItemType.ALL
                    || request.type == ItemBase.ItemType.WORKSPACE) {
                return true;
            }
        }
        if (request.type == ItemBase.ItemType.ALL
                || request.type == ItemBase.ItemType.FOLDER) {
            if (request.getRank() == 43) {
                if (VirtualSystemLauncher.getInstance() != null
                        && VirtualSystemLauncher.getInstance().getState() == LauncherState.MENU) {
                    AppLogger.debug(TAG, "shouldHandleRequest do nothing on MENU state");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Writes each item's rank as its position in the cached view order. A view that is not a
     * LauncherItemIcon still uses up a position. E.g. [icon A, other view, icon B] gives A rank 0
     * and B rank 2.
     */
    public final void syncIconRanks() {
        final ArrayList<View> views = getChildViews();
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            if (view instanceof LauncherItemIcon) {
                final ItemInfo info = ((LauncherItemIcon) view).getPresenter().getInfo();
                final ItemAttribute attribute = info.getAttributes().clone();
                attribute.setRank(i);
                info.updateAttribute(mContext, attribute);
            }
        }

    }

    @Override
    public void cancelPendingAnimations() {
        if (mIsDragging) {
            mDragExitedDuringDrag = true;
        }
    }

    @Override
    public void getDragBounds(Rect bounds) {
        final VirtualSystemDragLayer dragLayer = VirtualSystemLauncher.getInstance().getDragLayer();
        if (dragLayer != null) {
            CellLayoutUtil.getViewRectInAncestor(mFolder, dragLayer, bounds);
        }
    }

    /**
     * The exit completes only after 450 ms, and onDragFinished (the enter) resets that timer. Leaving and
     * re-entering within 450 ms therefore keeps the drag in the folder. No exit is scheduled while
     * the drag object animates. The rank, turn and rescroll timers are stopped in every case.
     */
    @Override
    public void onDragStarted(VirtualSystemDragObject dragObject) {
        AppLogger.debug(TAG_DRAG, "onDragExit--Folder-- dragObject.isDragComplete():" + dragObject.isAnimating());
        if (!dragObject.isAnimating()) {
            mExitDelayTimer.setListener(mExitAnimListener);
            mExitDelayTimer.postAfter(450);
        }

        mRankAnim.reset();
        mPageTurnTimer.reset();
        mRescrollTimer.reset();
        // A scroll preview left by an unfinished turn is undone.
        if (mCurrentFlipPage != -1) {
            mFolder.getFolderPagedView().scrollToNextPageIfNeeded();
            mCurrentFlipPage = -1;
        }
    }
    /**
     * Completes the exit once the 450 ms exit delay ends without a re-entry.
     */
    public IdleTimer.TimeoutListener mExitAnimListener = new IdleTimer.TimeoutListener() {

        @Override
        public void onTimeout(IdleTimer idleTimer) {
            completeDragExit();
        }
    };

    @Override
    public void onItemDropped(VirtualSystemDragObject dragObject, boolean success) {
        AppLogger.debug(TAG_DRAG, "onDropCompleted--Folder--success:" + success);
        if (dragObject == null) {
            AppLogger.warn(TAG_DRAG, "onDropCompleted--Folder-- DragObject is null");
            return;
        }
        final InfoProvider dragItem = dragObject.getCurrentDragItem();
        if (dragItem != null) {
            // The page index comes from the item's screen, cast from long to int.
            CellLayout cl = mFolder.getFolderPagedView().getPageAt((int) dragItem.getInfo().getLocation().getScreen());
            if (cl != null) {
                cl.markCellOccupied(dragItem.getView());
            }
            if (dragObject.isCanceled() && dragItem.getView() != null) {
                dragItem.getView().setVisibility(View.VISIBLE);
            }
        }
        mDragItem = null;
        if (success) {
            // The pending close runs only when the drop landed elsewhere and the drag was not
            // cancelled out by cancelPendingAnimations.
            if (mNeedsFolderClose && !mDragExitedDuringDrag && dragObject.getCurrentSource() != this) {
                mFolder.replaceWithFinalItemFromEditor(false);
            }
        } else {
            final ItemInfo info = dragObject.getDragInfo();
            final FolderInfo2 folderInfo = mFolder.getFolderPagedView().getFolderInfo();
            AppLogger.debug(TAG_DRAG, "folderInfo size:" + folderInfo.items.size() + ",folderInfo:" + folderInfo);
            // All items left during the drag and the folder was replaced by its final item, so the
            // folder is saved again and rebuilt at its old cell. The view in that cell becomes the
            // folder's first item at cell 0,0, and the dragged items are added back before a new
            // folder icon is placed there.
            if (folderInfo.items.size() == 0) {
                folderInfo.addToDatabase(mContext);
                final ItemLocation loc = folderInfo.getLocation();
                FolderIcon icon;
                // -100: workspace container, -101: hotseat container
                if (loc.getContainer() == -100L) {
                    final VirtualSystemWorkspace workspace = VirtualSystemLauncher.getInstance().getWorkspace();
                    final CellLayout layout = workspace.getCellLayoutForScreen(loc.getScreen());
                    LauncherItemIcon itemView = (LauncherItemIcon) layout.getChildAtCell(loc.getCellX(), loc.getCellY());
                    if (itemView != null) {
                        layout.removeView(itemView);
                        ItemInfo iconInfo = itemView.getPresenter().getInfo();
                        final ItemLocation newLoc = iconInfo.getLocation().clone();
                        newLoc.setCellX(0);
                        newLoc.setCellY(0);
                        newLoc.setScreen(loc.getScreen());
                        newLoc.setContainer(loc.getId());
                        iconInfo.updateItem(mContext, newLoc, null);
                        folderInfo.addItemQuietly(iconInfo, true);
                    }
                    if (dragObject.isMultiItem) {
                        for (ItemInfo dragItem1 : mDragItems) {
                            dragObject.scrollOffset++;
                            folderInfo.addItem(dragItem1, false, true);
                        }
                    } else {
                        if (info != null) {
                            folderInfo.addItemQuietly(info, true);
                        }
                    }
                    icon = (FolderIcon) VirtualSystemIconFactory.createFolderIcon(folderInfo);
                    if (icon != null) {
                        workspace.addToScreen(icon, loc.getContainer(), loc.getScreen(), loc.getCellX(), loc.getCellY(), 1, 1, true);
                    }
                    mNeedsIconRefresh = true;
                    if (icon != null) {
                        icon.refreshPreview();
                    }
                } else if (loc.getContainer() == -101L) {
                    final CellLayout layout = VirtualSystemLauncher.getInstance().getHotseat().getContent();
                    LauncherItemIcon itemView = (LauncherItemIcon) layout.getChildAtCell(loc.getCellX(), loc.getCellY());
                    if (itemView != null) {
                        layout.removeView(itemView);
                        final ItemInfo iconInfo = itemView.getPresenter().getInfo();
                        final ItemLocation newLoc = iconInfo.getLocation().clone();
                        newLoc.setCellX(0);
                        newLoc.setCellY(0);
                        newLoc.setScreen(loc.getScreen());
                        newLoc.setContainer(loc.getId());
                        iconInfo.updateItem(mContext, newLoc, null);
                        folderInfo.addItemQuietly(iconInfo, true);
                        VirtualSystemIconFactory.updateIconLabel(iconInfo);
                    }
                    if (dragObject.isMultiItem) {
                        /*
                         * For multiple selected items in the hotseat, the
                         * operation is different from the ones in the workspace.
                         */
                        for (ItemInfo dragItem1 : mDragItems) {
                            folderInfo.addItemQuietly(dragItem1, true);
                        }
                    } else if (info != null) {
                        folderInfo.addItemQuietly(info, true);
                    }
                    icon = (FolderIcon) VirtualSystemIconFactory.createFolderIcon(folderInfo);
                    VirtualSystemLauncher.getInstance().getHotseat().insertItemIcon(icon, folderInfo, false);
                    /* Update the newly dragged item icons of an new folder */
                    mNeedsIconRefresh = true;
                    icon.refreshPreview();
                }
                // The drag object's currentIndex is used as a cursor: for each dragged item the
                // matching drag view is found and removed from the drag layer.
                if (dragObject.isMultiItem) {
                    for (ItemInfo dragItem1 : mDragItems) {
                        dragObject.currentIndex = 0;
                        while (dragObject.currentIndex < dragObject.getItemCount()) {
                            if (dragObject.getDragInfo() == dragItem1) {
                                final DragView currentDragView = dragObject.getCurrentDragView();
                                VirtualSystemLauncher.getInstance().getDragLayer().removeView(currentDragView);
                                break;
                            }
                            dragObject.currentIndex++;
                        }
                    }
                } else {
                    final DragView currentDragView = dragObject.getCurrentDragView();
                    VirtualSystemLauncher.getInstance().getDragLayer().removeView(currentDragView);
                }
                if (folderInfo.getOwner() instanceof VirtualSystemIconPresenter) {
                    ((VirtualSystemIconPresenter)folderInfo.getOwner()).setEnabledState(true);
                }
            } else {
                // The folder still has items, so the dragged views are re-added to the cached view
                // list, which is then laid out again.
                final ArrayList<View> views = getChildViews();
                /* We re-add the item icons when dragging is canceled. */
                if (dragObject.isMultiItem) {
                    // Multi-item views are sorted by their ranks and appended after the remaining
                    // views.
                    ArrayList<ItemInfo> dragInfos = new ArrayList<>(mDragItems);
                    if (dragInfos.size() > 1) {
                        Collections.sort(dragInfos, FolderPagedPresenter.ITEM_RANK_COMPARATOR);
                    }
                    for (ItemInfo dragItem1 : dragInfos) {
                        final View view = dragItem1.getLauncherIcon();
                        views.add(view);
                    }
                } else {
                    View view = null;
                    // The original view is reused when its tag is the dropped item; otherwise a
                    // new shortcut view is made.
                    if (mPreDragView != null && mPreDragView.getTag() == info) {
                        view = mPreDragView;
                    } else {
                        final WidgetWorkspace presenter = mFolder.getFolderPagedView().getPresenter();
                        view = presenter.createShortcutView(info, true);
                    }

                    // The item goes back at the end, limited by the view count. E.g. 4 items but 3
                    // views put it at index 3.
                    int insertRank = folderInfo.items.size();
                    if (insertRank > views.size()) {
                        insertRank = views.size();
                    }
                    views.add(insertRank, view);
                }
                mFolder.getFolderPagedView().getPresenter().addViewsToPage(views, views.size(), true);
                mNeedsIconRefresh = true;
                try (FolderInfoScope ignored = new FolderInfoScope()) {
                    // Each dragged item that still belongs to this folder is dropped into the
                    // folder icon, and the cursor is reset to 0 afterwards.
                    if (dragObject.isMultiItem) {
                        dragObject.currentIndex = 0;
                        while (dragObject.currentIndex < dragObject.getItemCount()) {
                            if ((dragObject.getDragInfo() != null) && (mFolder.getFolderInfo().getItemId() == dragObject.getDragInfo().getLocation().getContainer())) {
                                dragObject.scrollOffset++;
                                mFolder.getFolderIcon().dropItem(dragObject);
                            }
                            dragObject.currentIndex++;
                        }
                        dragObject.currentIndex = 0;
                    } else {
                        // A hidden drag view is shown again and animated into the folder icon over
                        // 350 ms; a visible one is dropped directly.
                        if (dragObject.getCurrentDragView() != null && dragObject.getCurrentDragView().getVisibility() != View.VISIBLE) {
                            dragObject.getCurrentDragView().setVisibility(View.VISIBLE);
                            mFolder.getFolderIcon().onItemDropped(dragObject, EASE_INTERPOLATOR, ACCEL_DECEL_INTERPOLATOR, 350, true);
                        } else {
                            mFolder.getFolderIcon().dropItem(dragObject);
                        }
                    }
                }
            }
        }
        // A drop that ended elsewhere while the exit delay was still waiting completes the exit
        // now rather than after the timer.
        if (dragObject.getCurrentSource() != this && mExitDelayTimer.isActive()) {
            mExitDelayTimer.reset();
            mRescrollTimer.reset();
            completeDragExit();
        }
        mDragItems.clear();
        mNeedsFolderClose = false;
        mIsDragging = false;
        mDragExitedDuringDrag = false;
        mPreDragView = null;
        // Ranks are written last, after the views have been re-added.
        syncIconRanks();
    }

    @Override
    public boolean getRunDropItemAnimation() {
        return mRunDropAnimation;
    }
    /**
     * Seeds the previous rank with the entry rank, so the first hover (onDragExit) does not count as a
     * rank change. Also cancels an exit still waiting on its 450 ms delay.
     */
    @Override
    public void onDragFinished(VirtualSystemDragObject dragObject) {
        AppLogger.debug(TAG_DRAG, "onDragEnter--Folder--");
        mPrevTargetRank = getDragTargetRank(dragObject, mDragPos);
        mExitDelayTimer.reset();
    }

    @Override
    public boolean isOpen() {
        return mIsOpen;
    }

    @Override
    public void setScrollable(boolean scrollable) {
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            AppLogger.debug(TAG, "beginExternalDrag state=" + launcher.getState());
            if (launcher.getState() == LauncherState.DRAG) {
                launcher.setStateWithFolder(LauncherState.USER_FOLDER_DRAG, mFolder);
            } else if (launcher.getState() == LauncherState.MENU_DRAG) {
                launcher.setStateWithFolder(LauncherState.MENU_FOLDER_DRAG, mFolder);
            }
        }
        mIsExternalDrag = true;
        mIsDragging = true;
        if (scrollable) {
            mRunDropAnimation = false;
        } else {
            mRunDropAnimation = true;
        }
        mFolder.setOpenFolderFromHover(true);
    }

    @Override
    public boolean isDragAllowed(VirtualSystemDragObject dragObject) {
        return true;
    }

    @Override
    public void onItemRemoved(InfoProvider dragItem) {
        if (dragItem == null) {
            AppLogger.error(TAG_DRAG, "startDrag with DragItem is null.");
            return;
        }
        VirtualSystemDragController.getInstance().addDragListener(this);
        final View v = dragItem.getView();
        mPreDragView = v;
        final ViewParent parentLayout = v != null ? v.getParent().getParent() : null;
        final boolean canDrag = parentLayout instanceof CellLayout && ((CellLayout) parentLayout).getParent().getParent().getParent() == mFolder;
        if (canDrag) {
            final DragOptions options = new DragOptions();
            final VirtualSystemDragObject obj = VirtualSystemDragController.getInstance().startDragFromView(this, dragItem, options);
            if (obj != null) {
                beginDragShared(obj, dragItem, options);
            }
        } else {
            AppLogger.debug(TAG_DRAG, "Folder preStartDrag but can not drag.");
        }
    }

    @Override
    public void setRunDropItemAnimation(boolean runDropItemAnimation) {
        mRunDropAnimation = runDropItemAnimation;
    }
    @Override
    public void onLayoutChanged(FlagItem request) {
        mFolder.getFolderPagedView().getPresenter().onLayoutChanged(request);
    }

    @Override
    public void setAnimationEnabled(boolean enabled) {
        mNeedsIconRefresh = enabled;
    }
    /**
     * Brackets a batch of folder-info edits that the caller mirrors in the views itself: the
     * folder stops listening to its info until close. Used with try-with-resources, so it listens
     * again even when the body throws.
     */
    public class FolderInfoScope implements AutoCloseable {
        /**
         * The listener is removed as soon as the scope is built, so the scope must be opened right
         * before the edits it covers.
         */
        public FolderInfoScope() {
            mFolder.getFolderInfo().removeListener(mFolder);
        }

        @Override
        public void close() {
            mFolder.getFolderInfo().addListener(mFolder);
        }
    }

    @Override
    public void onItemRemoved(ItemInfo item, boolean removeView, boolean removeItemData) {
        mNeedsIconRefresh = true;
        AppLogger.debug(TAG, "FolderPresenter :: onRemove item = 1:" + item);
        final FolderPagedView cellLayout = mFolder.getFolderPagedView();
        if (removeItemData) {
            final View child = getViewForInfo(item);
            AppLogger.debug(TAG, "FolderPresenter :: onRemove item = removeView from cellLayout." + item + " , removeItemData =  " + removeView + ":v:" + child);
            if (child != null && child.getParent() != null) {
                cellLayout.removeViewFromCells(child);
            }
        }

        if (removeView) {
            item.deleteFromDatabase(mContext);
        }
        if (mDragState == STATE_ENTER) {
            mPendingExit = true;
        }
        final FolderPresenter presenter = this;
        mFolder.getFolderIcon().post(() -> {
            presenter.updateFolderStatus();
        });
    }

}
