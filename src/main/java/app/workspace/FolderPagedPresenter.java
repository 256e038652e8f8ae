/*
 * Presents the items of an open folder as a row of fixed-size grid pages, and keeps each item's
 * cell, rank and stored location in step with its view. Views reach a page through addViewForRank.
 * It picks the last page that still has room or adds a page, rewrites the item's location to this
 * folder and page, saves it, and may fly a bitmap copy from a main app icon to the new cell.
 * addViewsToPage lays out a whole list again in rank order. movePage shifts neighbours during a
 * drag reorder and tracks their slides in mPendingAnimations until resetWidgetViews or their end
 * actions rebind them. Drag and state callbacks toggle the folder's drag-out area or pass the
 * change on to each page's presenter.
 */
package app.workspace;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.PagedView;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import app.drag.DragSourceListener;
import app.drag.DragTargetListener;
import app.drag.DragView;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.ScreenInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.VirtualSystemIconFactory;
import launcher.collection.ItemList;
import app.launcher.util.Utilities2;
import app.launcher.workspace.PageContainer;
import app.launcher.workspace.WidgetWorkspace;
import app.log2.AppLogger;
import app.settings.util.SettingsProviderCalls;
import items.FlagItem;
import items.WallpaperStyleItem;
import launcher.layout.LauncherDimens;
import presenter.ActivityViewContainerPresenter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FolderPagedPresenter extends WorkspacePresenter implements WidgetWorkspace {
    /**
     * Cubic Bezier easing curve with control points (0.25, 0.1) and (0.25, 1), shared as a public
     * constant.
     */
    public static final PathInterpolator EASE_INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    public static final Comparator<ItemInfo> ITEM_RANK_COMPARATOR = new Comparator<ItemInfo>() {
        // Orders items by rank, then by cell row, then by cell column, ascending, returning the
        // difference of the first field that differs; for example equal ranks of 4 with rows 1 and
        // 2 give -1, so the item on row 1 sorts first.
        @Override
        public int compare(ItemInfo itemInfo1, ItemInfo itemInfo2) {
            int result;
            int other;
            ItemLocation location1 = itemInfo1.getLocation();
            ItemLocation location2 = itemInfo2.getLocation();
            ItemAttribute attr1 = itemInfo1.getAttributes();
            ItemAttribute attr2 = itemInfo2.getAttributes();
            if (attr1.getRank() != attr2.getRank()) {
                result = attr1.getRank();
                other = attr2.getRank();
            } else if (location1.getCellY() != location2.getCellY()) {
                result = location1.getCellY();
                other = location2.getCellY();
            } else {
                result = location1.getCellX();
                other = location2.getCellX();
            }
            return result - other;
        }
    };
    /**
     * Number of slots laid out by the last addViewsToPage call; getPageOffset clamps its result to
     * this count minus one.
     */
    public int mItemCount;
    /**
     * Flips the slide direction of movePage's on-page slide; it starts false and nothing in this
     * class changes it.
     */
    public boolean mReverseLayout;
    /**
     * Views with a running reorder slide, each mapped to the end action that restores its
     * translation and rebinds it; that end action also removes the entry.
     */
    public ArrayMap<View, Runnable> mPendingAnimations;
    public HashMap<LauncherItemIcon, List<Integer>> mIconRanks;
    public AnimatorSet mCloneAnimatorSet;
    public Context mContext;
    public PageContainer mPagedView;
    /**
     * Grid size is read once from the environment at construction. Every index-to-cell conversion
     * in this class divides by mCellsPerPage and takes the column as the remainder modulo
     * mColumnCount, so these values must match the pages' grid, which setItemCount sets on each
     * page.
     */
    public int mColumnCount;
    public int mRowCount;
    public int mCellsPerPage;
    /** The first picked item of a folder made from a multi-item drop. */
    public ItemInfo mPendingItem;

    public void setPendingItem(ItemInfo item) {
        mPendingItem = item;
    }

    /**
     * Calls the parent constructor first, then caches the context and page container and computes
     * mCellsPerPage; a 4-column, 3-row grid gives 12 cells per page.
     */
    public FolderPagedPresenter(Context context, PageContainer pagedView) {
        super(context, pagedView);
        mReverseLayout = false;
        mPendingAnimations = new ArrayMap<>();
        mIconRanks = new HashMap<>();
        mCloneAnimatorSet = new AnimatorSet();
        mContext = context;
        mPagedView = pagedView;
        mColumnCount = LauncherEnvironment.getInstance().getCellMarginX();
        mRowCount = LauncherEnvironment.getInstance().getCellMarginY();
        mCellsPerPage = mColumnCount * mRowCount;
    }

    /**
     * Static accessor used from the anonymous end action in movePage to reach this presenter's
     * pending-animation map.
     */
    public static ArrayMap getPendingAnimations(FolderPagedPresenter presenter) {
        return presenter.mPendingAnimations;
    }

    /**
     * Reuses the live view an item already owns when there is one: a widget's host view is
     * restored, and an activity-view container owned by an ActivityViewContainerPresenter is shown
     * again. Otherwise the icon factory builds a fresh view, and the same restore step is applied
     * to any widget or container view it returns. The result gets cell layout params copied from
     * the item's stored cell and span, so a caller placing it elsewhere must overwrite them, as
     * addViewForRank does.
     */
    @Override
    public View createShortcutView(ItemInfo itemInfo, boolean enableGesture) {
        View v = null;
        if (itemInfo instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetHostView view = ((LauncherAppWidgetInfo) itemInfo).getHostView();
            if (view != null) {
                view.restoreWidgetView();
                v = view;
            }
        } else if (itemInfo instanceof LauncherActivityViewInfo && itemInfo.getOwner() instanceof ActivityViewContainerPresenter) {
            LauncherActivityViewContainer container = ((ActivityViewContainerPresenter) itemInfo.getOwner()).getContainer();
            v = container;
            if (container != null) {
                container.showParentView();
            }
        }
        if (v == null) {
            v = VirtualSystemIconFactory.createIconView(itemInfo, enableGesture);
            if (itemInfo instanceof LauncherActivityViewInfo && (v instanceof LauncherActivityViewContainer)) {
                ((LauncherActivityViewContainer) v).showParentView();
            } else if ((itemInfo instanceof LauncherAppWidgetInfo) && (v instanceof LauncherAppWidgetHostView)) {
                ((LauncherAppWidgetHostView) v).restoreWidgetView();
            }
        }
        if (!(itemInfo == null || v == null)) {
            ItemLocation location = itemInfo.getLocation();
            v.setLayoutParams(new CellLayout.LayoutParams(location.getCellX(), location.getCellY(), location.getSpanX(), location.getSpanY()));
        }
        return v;
    }

    /**
     * After the parent handling, opens the folder's drag-out area when the folder is open and
     * marks the folder icon selected when the folder info is picked. It also clears the icon's
     * pressed look whenever a folder icon exists.
     */
    @Override
    public void onDragStart(VirtualSystemDragObject dragObject) {
        super.onDragStart(dragObject);
        Folder folder = getFolder2();
        String tag = "Launcher.VirtualSystemFolderPagedViewPresenter";
        StringBuilder append = new StringBuilder().append("onDragStart folder open: ");
        Object openState = folder == null ? "nu-ll" : Boolean.valueOf(folder.isOpen());
        AppLogger.debug(tag, append.append(openState).toString());
        if (folder != null) {
            if (folder.isOpen()) {
                folder.toggleDragOutArea(true, true, "folderDragStart");
            }
            if (folder.getFolderIcon() != null) {
                FolderInfo2 folderInfo2 = getFolderInfo2();
                if (folderInfo2 != null && folderInfo2.isPicked()) {
                    folder.getFolderIcon().setSelectedState(true);
                }
                folder.getFolderIcon().resetIconPress();
            }
        }
    }

    /**
     * Unregisters this presenter from the shared drag controller, so it gets no further drag
     * events until it is registered again.
     */
    @Override
    public void onDragEnd(VirtualSystemDragObject dragObject) {
        super.onDragEnd(dragObject);
        VirtualSystemDragController.getInstance().removeDragListener(this);
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    /**
     * Runs on drag enter; isToRemove feeds only the log line.
     */
    @Override
    public void onDragEnter(VirtualSystemDragObject dragObject) {
        boolean isToRemove = true;
        super.onDragEnter(dragObject);
        // A scaled-down drag object counts as a pre-drag, and in that case the drag-out area is
        // left as it is.
        boolean isPreDrag = dragObject != null && dragObject.isScaledDown();
        if (dragObject == null || !dragObject.isDropPending()) {
            isToRemove = false;
        }
        Folder folder = getFolder2();
        String tag = "Launcher.VirtualSystemFolderPagedViewPresenter";
        StringBuilder append = new StringBuilder().append("onDrop folder open: ");
        Object openState = folder == null ? "nu-ll" : Boolean.valueOf(folder.isOpen());
        AppLogger.debug(tag, append.append(openState).append(",isPreDrag:").append(isPreDrag).append(",isToRemove:").append(isToRemove).toString());
        if (folder != null && folder.isOpen() && !isPreDrag) {
            folder.toggleDragOutArea(false, true, "folderDrop");
        }
    }

    /**
     * Passes the launcher state change on to the presenter of every CellLayout page; other
     * children are skipped.
     */
    @Override
    public void onTaskPairChanged(VirtualSystemLauncher.LauncherState taskPair, VirtualSystemLauncher.LauncherState newTaskPair) {
        int count = this.mPagedView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.mPagedView.getChildAt(i);
            if (view instanceof CellLayout) {
                ((CellLayout) view).getPresenter().onTaskPairChanged(taskPair, newTaskPair);
            }
        }
    }

    /**
     * Passes the wallpaper style change on to each CellLayout page's presenter in page order.
     */
    @Override
    public void onItemUpdated(WallpaperStyleItem wallpaperStyleItem) {
        int count = this.mPagedView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.mPagedView.getChildAt(i);
            if (view instanceof CellLayout) {
                ((CellLayout) view).getPresenter().onItemUpdated(wallpaperStyleItem);
            }
        }
    }

    /**
     * Flies a bitmap copy of originalView from the main app's cell on page fromScreen to the
     * item's new cell on page toScreen, while the real view stays hidden. Does nothing when
     * mainAppInfo is null.
     */
    public final void addCloneAnimation(View originalView, ItemInfo itemInfo, VirtualAppInfo mainAppInfo,
        int fromScreen, int toScreen, ItemLocation itemLocation, int duration,
        FolderPagedView folderPagedView) {
        AppLogger.debug("Launcher.VirtualSystemFolderPagedViewPresenter", "addCloneAnimation, "
            + mainAppInfo);
        if (mainAppInfo != null) {
            if (mainAppInfo.getLauncherIcon() != null) {
                // Tilts the main app icon from its own cell toward the target cell across the two
                // pages.
                mainAppInfo.getLauncherIcon().startTiltAnim(
                    fromScreen, toScreen, mainAppInfo.getCellX(),
                    mainAppInfo.getCellY(), itemLocation.getCellX(), itemLocation.getCellY(),
                    this.mColumnCount, this.mColumnCount);
            }
            // The bitmap is taken while originalView is still drawn, before it is hidden. On a
            // null bitmap the view's visibility is left as it was and no animation runs.
            final Bitmap bitmap = Utilities2
                .captureViewBitmap(originalView,
                    LauncherEnvironment.getInstance().getIconGapX(),
                    LauncherEnvironment.getInstance().getIconWidth());
            if (bitmap == null) {
                AppLogger.warn("Launcher.VirtualSystemFolderPagedViewPresenter",
                    "addCloneAnimation final bitmap is null");
                return;
            }
            originalView.setVisibility(View.INVISIBLE);
            final DragView dragView = new DragView(VirtualSystemLauncher.getInstance(),
                bitmap, 0, 0, 1.0f, 0.0f);
            // The flight starts from the main app's view, found on the source page at its stored
            // cell; if that cell is empty the view is made visible again below and nothing flies.
            View mainAppView = folderPagedView.getPageAt(fromScreen)
                .getViewAtCell(mainAppInfo.getCellX(), mainAppInfo.getCellY());
            if (mainAppView != null) {
                Rect mainAppViewRect = new Rect();
                CellLayoutUtil.getViewRectInAncestor(mainAppView,
                    VirtualSystemLauncher.getInstance().getDragLayer(), mainAppViewRect);
                // computeIconMorphParams fills in the scale and translation the drag view needs to
                // land on dropCell of the destination page.
                int[] initialDragViewScale = new int[2];
                float[] initialDragViewTranslate = new float[2];
                int[] dropCell = new int[]{itemLocation.getCellX(), itemLocation.getCellY()};
                CellLayoutUtil
                    .computeIconMorphParams(initialDragViewScale, initialDragViewTranslate, dragView,
                        folderPagedView.getPageAt(toScreen), itemInfo, dropCell, false);
                dragView.show(mainAppViewRect.left, mainAppViewRect.top, null);
                final Runnable restoreMainAppAlpha = new Runnable() {
                    @Override
                    public void run() {
                        if (mainAppInfo.getLauncherIcon() != null) {
                            mainAppInfo.getLauncherIcon().setAlpha(1.0f);
                        }
                    }
                };
                final View view = originalView;
                // Runs when the flight finishes: it shows the real view again, removes the
                // floating copy and restores the main icon's alpha to 1.
                final Runnable endAction = new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                        }
                        dragView.removeFromLayout();
                        if (restoreMainAppAlpha != null) {
                            restoreMainAppAlpha.run();
                        }
                    }
                };
                StringBuilder sb = new StringBuilder();
                AppLogger.warn("Launcher.VirtualSystemFolderPagedViewPresenter",
                    sb.append("addCloneAnimation，from").append(mainAppViewRect)
                        .append(":").append(initialDragViewScale[0]).append(":")
                        .append(initialDragViewScale[1]).append(":").append("fromScreen:")
                        .append(fromScreen).append(":").append("toScreen:").append(toScreen).toString());
                // Animates the floating copy from the main app's position by the computed scale
                // and translation over the given duration, then runs endAction.
                VirtualSystemLauncher.getInstance().getDragLayer().animateViewIntoPositionWithDefaults(dragView, mainAppViewRect.left, mainAppViewRect.top,
                    initialDragViewScale[0], initialDragViewScale[1], 1.0f, 1.0f, 1.0f,
                    initialDragViewTranslate[0], initialDragViewTranslate[1],
                    endAction, 2, duration, folderPagedView);
                return;
            }
            originalView.setVisibility(View.VISIBLE);
            AppLogger.warn("Launcher.VirtualSystemFolderPagedViewPresenter", "mainAppView is null");
        }
    }

    /**
     * Precondition: the view is a LauncherItemIcon, otherwise the cast throws; it rebinds the item
     * and its attributes to the icon.
     */
    public static void applyInfoToView(View view, ItemInfo info) {
        LauncherItemIcon itemView = (LauncherItemIcon) view;
        itemView.updateInfoBinding(info, info.getAttributes());
    }

    /**
     * Places v in the first free cell of the last folder page that holds items, or on another
     * page, then rewrites the item's stored location to this folder and page and saves it. When
     * mainAppInfo is given, the folder is open and the launcher is not transitioning, the
     * placement is animated from the main app's icon. A null view or item is logged and ignored.
     */
    public void addViewForRank(View v, ItemInfo itemInfo, VirtualAppInfo mainAppInfo) {
        if (v == null || itemInfo == null) {
            AppLogger.errorWithCallers("Launcher.VirtualSystemFolderPagedViewPresenter",
                "addViewForRank view or info is null, so return");
            return;
        }
        ViewGroup.LayoutParams genericLayoutParams = v.getLayoutParams();
        // Params of another type are converted to cell params. The view is detached from its old
        // parent first so it can be added to a page again. Null params stay null and end in the
        // error log at the bottom.
        if (!(genericLayoutParams == null || (genericLayoutParams instanceof CellLayout.LayoutParams))) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
            genericLayoutParams = new CellLayout.LayoutParams(genericLayoutParams);
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) genericLayoutParams;
        // With no next screen there is no page to place into, so one is created first.
        CellLayout folderCellLayout = this.mPagedView.getNextScreen();
        if (folderCellLayout == null) {
            addNewScreen();
            AppLogger.debug("Launcher.VirtualSystemFolderPagedViewPresenter",
                "addViewForRank 1:getChildCount:" + this.mPagedView.getChildCount());
        }
        CellLayout cellLayout = this.mPagedView.getLastScreen();
        // An extra empty screen is assumed when the folder view reports it is not full, or when
        // the last page holds no children.
        boolean hasExtraEmptyScreen = (this.mPagedView instanceof FolderPagedView && !((FolderPagedView) this.mPagedView).isFull()) || (cellLayout.getShortcutAndWidgetContainer() != null && cellLayout.getShortcutAndWidgetContainer().getChildCount() <= 0);
        int lastNotEmptyIndex = -1;
        if (hasExtraEmptyScreen) {
            // Walk back from the end to the last screen that has items, skipping the extra empty screen (id -201)
            for (int index = this.mPagedView.getChildCount() - 1; index >= 0; index--) {
                // Each non-extra page becomes the candidate, and the walk stops at the first one
                // with children; if none has children, the candidate ends as the lowest-index
                // non-extra page.
                CellLayout mTempCellLayout = this.mPagedView.getPageAt(index);
                if (mTempCellLayout.getScreenId() != -201L) {
                    folderCellLayout = mTempCellLayout;
                    lastNotEmptyIndex = index;
                    if (mTempCellLayout.getShortcutAndWidgetContainer().getChildCount() > 0) {
                        break;
                    }
                }
            }
        } else {
            folderCellLayout = cellLayout;
        }
        if (folderCellLayout == null) {
            AppLogger.error("Launcher.VirtualSystemFolderPagedViewPresenter",
                "addViewForRank has not screen return");
            return;
        }
        // isVacantSpan reports whether the span fits on the candidate page and writes a free cell
        // into firstAvailableCell.
        int[] firstAvailableCell = new int[2];
        boolean vacant = folderCellLayout.isVacantSpan(firstAvailableCell, itemInfo.getSpanX(),
            itemInfo.getSpanY());
        // No room: when the last page is the extra empty screen, it is committed and used. With no
        // extra screen a new page is appended. Otherwise the last page is used as it is.
        if (!vacant) {
            if (hasExtraEmptyScreen) {
                if (cellLayout.getScreenId() == -201L) {
                    this.mPagedView.getPresenter().commitExtraEmptyScreen();
                }
            } else {
                cellLayout = addNewScreen();
            }
        } else {
            cellLayout = folderCellLayout;
        }
        if (cellLayout == null) {
            return;
        }
        AppLogger.debug("Launcher.VirtualSystemFolderPagedViewPresenter",
            "addViewForRank 2:hasExtraEmptyScreen:" + hasExtraEmptyScreen + ":lastNotEmptyIndex:"
                + lastNotEmptyIndex + ":firstAvailableCell:" + vacant
                + ":folderCellLayout:" + cellLayout.getScreenId() + ":"
                + "getChildCount:" + this.mPagedView.getChildCount() + "::"
                + firstAvailableCell[0]);
        // Page index of the chosen page, used below as the target for the snap and the clone
        // animation.
        int index = this.mPagedView.getPageIndexForScreenId(cellLayout.getScreenId());
        if (lp != null) {
            lp.setCellX(firstAvailableCell[0]);
            lp.setCellY(firstAvailableCell[1]);
            lp.setCellHSpan(itemInfo.getSpanX());
            lp.setCellVSpan(itemInfo.getSpanY());
            lp.setUseTmpCoords(false);
            // The clones keep the item's own location and attributes unchanged until updateItem
            // receives the new values.
            ItemAttribute attr = itemInfo.getAttributes().clone();
            ItemLocation locationMessageClone = itemInfo.getLocation().clone();
            locationMessageClone.setCellX(firstAvailableCell[0]);
            locationMessageClone.setCellY(firstAvailableCell[1]);
            locationMessageClone.setSpanX(itemInfo.getSpanX());
            locationMessageClone.setSpanY(itemInfo.getSpanY());
            // Assumes the page container is a FolderPagedView; the folder's item id becomes the
            // item's container, so the saved row points at this folder.
            FolderPagedView folderPagedView = (FolderPagedView) this.mPagedView;
            FolderInfo2 folderInfo = folderPagedView.getFolder().getFolderInfo();
            locationMessageClone.setContainer(folderInfo.getItemId());
            locationMessageClone.setScreen(cellLayout.getScreenId());
            itemInfo.updateItem(this.mContext, locationMessageClone, attr);
            boolean addResult = itemInfo.addToDatabase(this.mContext);
            StringBuilder sb = new StringBuilder();
            AppLogger.debug("Launcher.VirtualSystemFolderPagedViewPresenter",
                sb.append("addViewForRank:item:")
                    .append(itemInfo)
                    .append(":locationMessageClone:").append(locationMessageClone)
                    .append(":getScreenId:").append(cellLayout.getScreenId())
                    .append(":folderInfo.getId():").append(folderInfo.getItemId())
                    .append(":folderInfo.getTitle():").append(folderInfo.getTitle())
                    .append(":getScreenId:").append(cellLayout.getScreenId())
                    .append(":addSelfToCollection:").append(addResult)
                    .toString());
            // Virtual apps lose their selected flag once they are moved into the folder.
            boolean needUpdateToDesk = itemInfo instanceof VirtualAppInfo;
            if (needUpdateToDesk) {
                VirtualAppInfo newAppInfo = (VirtualAppInfo) itemInfo;
                if (newAppInfo.isSelected()) {
                    newAppInfo.setSelected(false);
                }
            }
            // Adds the view with the cell coordinates and spans just written into lp.
            cellLayout.addViewToCell(v, -1, lp, true);
            AppLogger.debug("Launcher.VirtualSystemFolderPagedViewPresenter",
                "mFolderPagedView.getChildCount():" + this.mPagedView.getChildCount()
                    + ":" + cellLayout.getPresenter().getScreenInfo());
            if (v instanceof LauncherItemIcon) {
                LauncherItemIcon child = (LauncherItemIcon) v;
                // Moves the icon's presenter from the current launcher state into the user-folder
                // state.
                child.getPresenter().onTaskPairChanged(
                    VirtualSystemLauncher.getInstance().getLauncherState(),
                    VirtualSystemLauncher.LauncherState.USER_FOLDER);
                child.applyAttribute(itemInfo.getAttributes());
                if (mainAppInfo != null) {
                    child.getPresenter().clearSelection();
                }
                // Special-folder virtual apps have their info applied to the view again in a
                // posted task, which runs after this placement has finished.
                if (needUpdateToDesk && itemInfo.isSpecialFolder()) {
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            applyInfoToView(v, itemInfo);
                        }
                    });
                }
            }
            if (!(mainAppInfo == null || VirtualSystemLauncher.getInstance() == null ||
                VirtualSystemLauncher.getInstance().isTransitioning()
                || folderPagedView.getFolder() == null ||
                !folderPagedView.getFolder().isOpen())) {
                // The clone starts from the page the folder is heading to. When the item landed on
                // another page, the folder snaps there first and the duration becomes 400 instead
                // of 350.
                int fromScreen = folderPagedView.getNextPage();
                int duration = 350;
                if (fromScreen != index) {
                    duration = 400;
                    folderPagedView.snapToPage(index, 400);
                }
                addCloneAnimation(v, itemInfo, mainAppInfo, fromScreen, index, locationMessageClone, duration, folderPagedView);
            }
            return;
        }
        AppLogger.error("Launcher.VirtualSystemFolderPagedViewPresenter",
            "addViewForRank 4 add View error why?");
    }

    /**
     * True when the index's page equals the folder's next page; with 9 cells per page, index 10
     * falls on page 1.
     */
    @Override
    public boolean isPageVisible(int shortcutViewIndex) {
        return shortcutViewIndex / this.mCellsPerPage == ((FolderPagedView) this.mPagedView).getNextPage();
    }

    /**
     * Realigns the folder only in home drawer mode, and only when the folder and its presenter
     * exist.
     */
    public final void updateFolderPresenter() {
        if (LauncherEnvironment.getInstance().isHomeDrawerMode()) {
            Folder folder = getFolder2();
            if (folder != null) {
                FolderPresenter presenter = (FolderPresenter) folder.getPresenter();
                if (presenter != null) {
                    presenter.autoAlignFolder();
                }
            }
        }
    }

    /**
     * Gets a new screen id from the settings provider and appends a page with it. When that page
     * has screen info that is not locked, the screen is recorded in the folder's screen list and
     * saved. The new page is returned even when nothing is saved.
     */
    public CellLayout addNewScreen() {
        CellLayout cellLayout = addScreenAtEnd(SettingsProviderCalls.callSettings(this.mContext.getContentResolver(), "generate_new_screen_id").getLong("value"));
        ScreenInfo screenInfo = cellLayout.getPresenter().getScreenInfo();
        if (!(screenInfo == null || this.mPagedView.isScreenLocked(screenInfo.getId()))) {
            if (this.mPagedView instanceof FolderPagedView) {
                FolderInfo2 folderInfo = ((FolderPagedView) this.mPagedView).getFolderInfo();
                if (folderInfo != null) {
                    folderInfo.getAttributes2().add(screenInfo);
                }
            }
            screenInfo.addToDatabase(this.mContext);
        }
        return cellLayout;
    }

    /**
     * Casts the page container to FolderPagedView, so it throws for any other container.
     */
    public final Folder getFolder2() {
        return ((FolderPagedView) this.mPagedView).getFolder();
    }

    /**
     * Rebuilds all pages from views in order. Every page is emptied and reused in turn, new pages
     * are added when they run out, and leftover pages are removed at the end. The slider indicator
     * is shown only when count exceeds one page.
     */
    @Override
    public void addViewsToPage(ArrayList<View> views, int count, boolean save) {
        int i;
        Folder folder = getFolder2();
        VirtualSystemSliderIndicator indicator = folder != null ? folder.getIndicator() : null;
        if (indicator == null || count < this.mCellsPerPage || count == this.mCellsPerPage) {
            if (indicator != null) {
                indicator.setVisibility(8);
            }
        } else if (indicator != null) {
            indicator.setVisibility(0);
        }
        ArrayList<CellLayout> oldScreens = new ArrayList<>();
        for (i = 0; i < this.mPagedView.getChildCount(); i++) {
            CellLayout screen = (CellLayout) this.mPagedView.getChildAt(i);
            screen.removeAllViews();
            oldScreens.add(screen);
        }
        setItemCount(count);
        Iterator<CellLayout> screenIterator = oldScreens.iterator();
        CellLayout layout = null;
        int screenLeft = 0;
        int screenIndex = 0;
        int rank = 0;
        // Walks count slots rather than views.size(); a slot with no view still uses up a rank and
        // a cell, so it leaves a gap.
        while (screenIndex < count) {
            View v = views.size() > screenIndex ? views.get(screenIndex) : null;
            // A full page moves on to the next old page, or to a new one, and resets the slot
            // counter.
            if (layout == null || screenLeft >= this.mCellsPerPage) {
                if (screenIterator.hasNext()) {
                    layout = screenIterator.next();
                } else {
                    layout = addNewScreen();
                }
                screenLeft = 0;
            }
            if (v != null) {
                // Slot to cell: with 3 columns and 9 cells per page, slot 10 becomes slot 1 of the
                // second page, so x=1, y=0 and rank=10.
                int x = screenLeft % this.mColumnCount;
                int y = screenLeft / this.mColumnCount;
                ItemInfo info = ((LauncherItemIcon) v).getPresenter().getInfo();
                ItemLocation location = info.getLocation();
                ItemAttribute attribute = info.getAttributes();
                AppLogger.debug("Launcher.VirtualSystemFolderPagedViewPresenter", "arrangeChildren info title : " + info.getTitle());
                // Stored location and rank are rewritten only when they differ from the new slot,
                // and saved only when save is true.
                if (location.getCellX() != x || location.getCellY() != y || attribute.getRank() != rank) {
                    ItemLocation copy = location.clone();
                    copy.setCellX(x);
                    copy.setCellY(y);
                    ItemAttribute attr = attribute.clone();
                    attr.setRank(rank);
                    AppLogger.debug("Launcher.VirtualSystemFolderPagedViewPresenter", "arrangeChildren newX = " + x + ",  newY = " + y + ",  rank = " + rank + ",  saveChanges = " + save + ",  FodlerId = " + folder.getFolderInfo().getItemId() + "， getScreenId = " + layout.getScreenId());
                    if (save) {
                        copy.setScreen(layout.getScreenId());
                        copy.setContainer(folder.getFolderInfo().getItemId());
                        info.updateItem(this.mContext, copy, attr);
                    }
                }
                CellLayout.LayoutParams lp = new CellLayout.LayoutParams(x, y, 1, 1);
                lp.setCellX(x);
                lp.setCellY(y);
                layout.addViewToCell(v, -1, lp, true);
                // Icons owned by a VirtualSystemIconPresenter are enabled again after placement.
                if (info.getOwner() instanceof VirtualSystemIconPresenter) {
                    ((VirtualSystemIconPresenter) info.getOwner()).setEnabledState(true);
                }
            }
            rank++;
            screenLeft++;
            screenIndex++;
        }
        // Pages still left in the iterator got no slot in this layout and are taken out of the
        // folder view.
        while (screenIterator.hasNext()) {
            CellLayout removeCellLayout = screenIterator.next();
            FolderPagedView folderPagedView = (FolderPagedView) this.mPagedView;
            folderPagedView.removeView(removeCellLayout);
            AppLogger.debug("Launcher.VirtualSystemFolderPagedViewPresenter", "removeCellLayout:" + removeCellLayout);
        }
    }

    /**
     * Returns the folder info of the page container, or null when the container is null.
     */
    public FolderInfo2 getFolderInfo2() {
        FolderInfo2 folderInfo = null;
        FolderPagedView folderPagedView = (FolderPagedView) this.mPagedView;
        if (folderPagedView != null) {
            folderInfo = folderPagedView.getFolderInfo();
        }
        return folderInfo;
    }

    /**
     * Adds the screen to the folder's screen list unless an entry with the same id is already
     * there; a null screen or a non-folder container is ignored.
     */
    @Override
    public void setPresenterListener(ScreenInfo screenInfo) {
        if (screenInfo == null) {
            return;
        }
        if (this.mPagedView instanceof FolderPagedView) {
            FolderInfo2 folderInfo = ((FolderPagedView) this.mPagedView).getFolderInfo();
            if (folderInfo != null) {
                ItemList<ScreenInfo> screenInfos = folderInfo.getAttributes2();
                boolean existed = false;
                for (int i = 0; i < screenInfos.size(); i++) {
                    if (screenInfos.get(i).getId() == screenInfo.getId()) {
                        existed = true;
                        break;
                    }
                }
                if (!existed) {
                    screenInfos.add(screenInfo);
                }
            }
        }
    }

    /**
     * Records the count and resets every page to the full grid size; the count itself is not used
     * to size pages.
     */
    public void setItemCount(int count) {
        this.mItemCount = count;
        for (int i = this.mPagedView.getChildCount() - 1; i >= 0; i--) {
            CellLayout page = getPageAt(i);
            page.setCellCount(this.mColumnCount, this.mRowCount);
        }
    }

    /**
     * Shifts the items between initialIndex and finalIndex by one cell toward initialIndex, as
     * during a drag reorder. Items on pages other than the current one move at once, the item at
     * the current page's edge slides out, and the rest of the current page animates cell by cell.
     */
    @Override
    public void movePage(int initialIndex, int finalIndex) {
        // Finishes any slides from an earlier call first, so their views are rebound before the
        // grid is read again.
        resetWidgetViews();
        int currentPage = ((FolderPagedView) this.mPagedView).getNextPage();
        int finalPage = finalIndex / this.mCellsPerPage;
        int finalPageOffset = finalIndex % this.mCellsPerPage;
        if (finalPage != currentPage) {
            AppLogger.error("Launcher.VirtualSystemFolderPagedViewPresenter",
                "Cannot animate when the target cell is invisible");
        }
        int startPos = initialIndex % this.mCellsPerPage;
        int initialPage = initialIndex / this.mCellsPerPage;
        // Returns before any shifting when the item has not moved; a target on another page is
        // only logged.
        if (finalIndex == initialIndex) {
            return;
        }
        int index = initialIndex;
        int rearrangeEnd = -1;
        int delay = 0;
        int rearrangeDir;
        // Items on pages other than the current one are moved first, without animation
        if (finalIndex > initialIndex) {
            if (initialPage < currentPage) {
                rearrangeEnd = currentPage * this.mCellsPerPage;
                startPos = 0;
            } else {
                // Setting index to -1, with the end also -1, makes the off-page loop run zero
                // times.
                index = -1;
            }
            rearrangeDir = 1;
        } else {
            if (initialPage > currentPage) {
                rearrangeEnd = ((currentPage + 1) * this.mCellsPerPage) - 1;
                startPos = this.mCellsPerPage - 1;
            } else {
                index = -1;
                rearrangeEnd = -1;
            }
            rearrangeDir = -1;
        }
        while (index != rearrangeEnd) {
            int tmpIndex = index + rearrangeDir;
            int pageIndex = tmpIndex / this.mCellsPerPage;
            int pageOffset = tmpIndex % this.mCellsPerPage;
            int x = pageOffset % this.mColumnCount;
            int y = pageOffset / this.mColumnCount;
            CellLayout page = getPageAt(pageIndex);
            if (page != null) {
                final View child = page.getViewAtCell(x, y);
                if (child != null && (child instanceof LauncherItemIcon)) {
                    // Off-page items are detached and rebound at once, which places them again
                    // through addViewForRank.
                    if (currentPage != pageIndex) {
                        page.removeView(child);
                        bindItemToView(child, ((LauncherItemIcon) child).getPresenter().getInfo());
                    } else {
                        // On the current page the view slides one width out. Its end action
                        // restores the translation, detaches the view and rebinds it. The pair is
                        // stored so resetWidgetViews can finish it early.
                        final float originalTranslationX = child.getTranslationX();
                        Runnable endAction = new Runnable() {
                            @Override
                            public void run() {
                                getPendingAnimations(FolderPagedPresenter.this).remove(child);
                                child.setTranslationX(originalTranslationX);
                                if (child.getParent() != null && (child.getParent().getParent() instanceof CellLayout)) {
                                    ((CellLayout) child.getParent().getParent()).removeView(child);
                                }
                                bindItemToView(child, ((LauncherItemIcon) child).getPresenter().getInfo());
                            }
                        };
                        // The comparison binds before the XOR: a forward move without reverse
                        // layout slides by minus the width.
                        child.animate().translationXBy(rearrangeDir > 0 ^ this.mReverseLayout ? -child.getWidth() : child.getWidth()).setDuration(230L).setStartDelay(0L).withEndAction(endAction);
                        this.mPendingAnimations.put(child, endAction);
                    }
                }
                index = tmpIndex;
                continue;
            }
            AppLogger.error("Launcher.VirtualSystemFolderPagedViewPresenter", "realTimeReorder page is null.");
        }
        // Stops when the target offset is not beyond startPos in the move direction, leaving
        // nothing on this page to shift.
        if ((finalPageOffset - startPos) * rearrangeDir <= 0) {
            return;
        }
        CellLayout page = getPageAt(currentPage);
        page.setUseTempCords(false);
        AppLogger.debug("Launcher.VirtualSystemFolderPagedViewPresenter", "mCellLayout :setUseTempCords:false:realTimeReorder");
        float delayAmount = 30.0f;
        // Each next cell's view moves into the current cell with duration 230. The start delays
        // grow as 0, 30, 57, 81, because the step shrinks by 10 percent each time.
        while (startPos != finalPageOffset) {
            int nextPos = startPos + rearrangeDir;
            View nextView = page.getViewAtCell(nextPos % this.mColumnCount, nextPos / this.mColumnCount);
            if (nextView != null) {
                page.animateChildToCell(nextView, startPos % this.mColumnCount, startPos / this.mColumnCount, 230, delay, true, true);
            }
            delay = (int) (((float) delay) + delayAmount);
            delayAmount *= 0.9f;
            startPos = nextPos;
        }
    }

    @Override
    public View createItemView(ItemInfo data, boolean enableBadge) {
        return createLauncherItemView(data, null, enableBadge, false);
    }

    /**
     * Iterates a copy because each end action removes its own entry from mPendingAnimations.
     * Cancelling alone would not run a withEndAction action, so each action is run here directly.
     */
    @Override
    public void resetWidgetViews() {
        if (!this.mPendingAnimations.isEmpty()) {
            ArrayMap<View, Runnable> map = new ArrayMap<>(this.mPendingAnimations);
            Iterator<Map.Entry<View, Runnable>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<View, Runnable> entry = it.next();
                entry.getKey().animate().cancel();
                entry.getValue().run();
            }
        }
    }

    /**
     * Maps a touch point to a flat item index on the folder's next page, clamped to the last item.
     * For example, page 1 with 9 cells per page, 3 columns and nearest cell (2,1) gives 14, or 11
     * when there are 12 items. Returns -1 if the page is missing.
     */
    @Override
    public int getPageOffset(int x, int y, int[] cell) {
        int pageIndex = ((PagedView) this.mPagedView).getNextPage();
        CellLayout page = getPageAt(pageIndex);
        if (page == null) {
            AppLogger.error("Launcher.VirtualSystemFolderPagedViewPresenter", "findNearestArea page is null!! pageIndex=" + pageIndex);
            return -1;
        }
        page.findNearestArea(x, y, 1, 1, 1, 1, false, cell, null);
        return Math.min(this.mItemCount - 1, (pageIndex * this.mCellsPerPage) + ((cell[1] * this.mColumnCount) + cell[0]));
    }

    /**
     * First page's desired height plus the top padding, or 0 when there are no pages; the width
     * method below follows the same pattern.
     */
    @Override
    public int getDesiredHeight() {
        return this.mPagedView.getChildCount() > 0 ? getPageAt(0).getDesiredHeight() + this.mPagedView.getPaddingTop() : 0;
    }

    @Override
    public int getDesiredWidth() {
        return this.mPagedView.getChildCount() > 0 ? getPageAt(0).getDesiredWidth() + this.mPagedView.getPaddingLeft() : 0;
    }

    /**
     * Fills outBounds with the folder's rectangle in drag layer coordinates, and leaves it
     * untouched when there is no drag layer.
     */
    @Override
    public void getDragBounds(Rect outBounds) {
        VirtualSystemDragLayer dragLayer = VirtualSystemLauncher.getInstance().getDragLayer();
        if (dragLayer != null) {
            CellLayoutUtil.getViewRectInAncestor(getFolder2(), dragLayer, outBounds);
        }
    }

    /**
     * Besides counting, this turns on the folder presenter's animations; it returns 0 when the
     * folder or its presenter is missing.
     */
    @Override
    public int getWidgetCount() {
        if (getFolder2() == null || getFolder2().getPresenter() == null) {
            AppLogger.debug("Launcher.VirtualSystemFolderPagedViewPresenter", "folder is null or preseneter is null.");
            return 0;
        }
        getFolder2().getPresenter().setAnimationEnabled(true);
        return getFolder2().getPresenter().getChildViews().size();
    }

    @Override
    public boolean isInitialized() {
        return this.mReverseLayout;
    }

    /**
     * The folder's item id, narrowed to int.
     */
    @Override
    public int getIdAsContainerId() {
        return (int) ((FolderPagedView) this.mPagedView).getFolderInfo().getItemId();
    }

    @Override
    public CellLayout getPageAt(int index) {
        return (CellLayout) this.mPagedView.getChildAt(index);
    }

    /**
     * In the home screen with grid type 5, the item's existing icon is reused; otherwise a view is
     * created. A hidden view is made visible before addViewForRank places it.
     */
    @Override
    public View createLauncherItemView(ItemInfo info, VirtualAppInfo mainAppInfo, boolean enableBadge, boolean isInHomeScreen) {
        View addInfo2CellLayout = null;
        if (isInHomeScreen && LauncherDimens.getGridType() == 5) {
            addInfo2CellLayout = info.getLauncherIcon();
        }
        if (addInfo2CellLayout == null) {
            addInfo2CellLayout = createShortcutView(info, enableBadge);
        }
        if (!(addInfo2CellLayout == null || addInfo2CellLayout.getVisibility() == 0)) {
            addInfo2CellLayout.setVisibility(View.VISIBLE);
        }
        addViewForRank(addInfo2CellLayout, info, mainAppInfo);
        return addInfo2CellLayout;
    }

    /**
     * Binding goes through addViewForRank with no main app, so there is no clone animation and no
     * selection clearing.
     */
    @Override
    public void bindItemToView(View view, ItemInfo info) {
        addViewForRank(view, info, null);
    }

    @Override
    public VirtualSystemSliderIndicator getIndicator2() {
        return getFolder2().getIndicator();
    }

    @Override
    public void onDragStarted(VirtualSystemDragObject dragObject) {
        super.onDragStarted(dragObject);
    }

    /**
     * Realigns the folder after a completed drop whose drag listener differs from the current
     * source. It closes the drag-out area when that listener is not a FolderPagedView and the
     * folder is open.
     */
    @Override
    public void onItemDropped(VirtualSystemDragObject dragObject, boolean dragCompleted) {
        super.onItemDropped(dragObject, dragCompleted);
        if (dragObject != null) {
            DragTargetListener dragTarget = dragObject.getCurrentSource();
            DragSourceListener dropTarget = dragObject.getDragListener();
            AppLogger.debug("Launcher.VirtualSystemFolderPagedViewPresenter", "onDropCompleted success:" + dragCompleted + ",dragTarget:" + dragTarget + ",dropTarget:" + dropTarget);
            if (!(dragObject.getDragListener() == dragObject.getCurrentSource() || !dragCompleted)) {
                updateFolderPresenter();
            }
            Folder folder = getFolder2();
            if (!(dropTarget instanceof FolderPagedView) && folder != null && folder.isOpen()) {
                folder.toggleDragOutArea(false, true, "folderDropCompleted");
            }
        }
    }

    /**
     * Passes layout flag changes on to each CellLayout page's presenter.
     */
    @Override
    public void onLayoutChanged(FlagItem flags) {
        int count = this.mPagedView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = this.mPagedView.getChildAt(i);
            if (view instanceof CellLayout) {
                ((CellLayout) view).getPresenter().onLayoutChanged(flags);
            }
        }
    }
}
