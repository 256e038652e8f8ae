/*
 * Draws a launcher folder's icon and handles what happens to it. It reacts to drags over the icon
 * and drops onto it, to taps, and to changes of launcher state. bindDataWithFlags attaches a
 * FolderInfo2 to the Folder already given by setFolder. It then picks the icon bitmap and builds
 * the two preview helpers, folderPreview and previewIcon, which later refresh calls keep up to
 * date. A drag runs handleDragEnter and acceptDrop to test whether the items fit. onItemDropped
 * then adds the item through addItemToFolder, flies the drag view into the icon with
 * animateDropToFolder, and redraws the icon and its notification badge. A tap reaches
 * handleFolderIconClick, which purges stray items, dissolves an empty folder, or switches the
 * launcher into a folder state.
 */
package com.vivo.privacylauncher.ui.folder;

import app.workspace.DragLayerPresenter;
import app.workspace.VirtualSystemIconPresenter;
import app.workspace.WorkspacePresenter.ResizeWidgetSpan;
import app.workspace.WorkspacePresenter;
import app.workspace.VirtualCellLayoutPresenter;

import app.launcher.layout.BadgeUtil;
import app.launcher.layout.CellPosition;
import app.launcher.layout.CellSpan;
import app.launcher.layout.GridOccupancy;
import app.launcher.layout.IdleTimer;
import app.launcher.layout.VirtualSystemIconFactory;

import app.anim2.VivoAnimationUtils;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.Iterator;

import app.folder.anim.BaseFolderIcon;
import app.folder.anim.FolderIconDrawable;
import app.folder.anim.FolderPreviewIcon;
import app.folder.anim.SimpleFolderPreviewIcon;

import app.drag.DragView;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragObject;

import app.launcher.item.FolderInfo;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.VirtualSystemShortcutInfo;

import app.launcher.util.FolderIconUtilities;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;

import app.launcher.theme.VirtualSystemThemeUtils;
import app.feature.LauncherEnvironment;
import app.pelsalia.PelsaLiaManager;
import app.anim.listener.AnimatorCallbackListener;
import animation3.Animator2;
import app.report.VCodeDataReporter;
import app.log2.AppLogger;
import app.badge2.BadgeSwitchManager;
import launcher.multiwindow.MultiWindowManager;
import app.talkback.TalkbackStateManager;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon.BadgeIcon;
import launcher.MorphController;
import launcher.layout.LauncherDimens;
import launcher.collection.ItemList;

/**
 * A MorphItemIcon that shares folderInfo and folder with its Folder and keeps two preview helpers
 * in sync with them. Most methods dereference folder directly, so setFolder has to run before
 * bindDataWithFlags or before any drag or touch reaches the icon.
 */
public class FolderIcon extends MorphItemIcon {

    private static final String TAG = "Launcher.FolderIcon";

    /**
     * Separate log tag used by onItemDropped when it logs the folder attributes that carry the
     * notification count.
     */
    private static final String SMARTFOLDER_NOTIFICATION_NUM_CHANGE_TAG = "Launcher.FolderInfo.NotificationNumChange";

    /**
     * Column and row counts passed to every FolderIconDrawable and SimpleFolderPreviewIcon built
     * here, so previews lay out a 4 by 4 grid.
     */
    public static final int PREVIEW_COLUMNS = 4;
    public static final int PREVIEW_ROWS = 4;

    /**
     * Kept from the constructor and passed to the preview helpers and to updateItem when the
     * folder color is saved.
     */
    public Context context;

    /**
     * Set by bindDataWithFlags and null until then. Some methods return early on null; others,
     * such as notifyPreviewChanged and showHandBadge, read it without a check.
     */
    public FolderInfo2 folderInfo;

    /** Managed to preview items(canvas draw). */
    public BaseFolderIcon folderPreview;

    /** Designed to preview items, rendered by FolderIconDrawable. */
    public FolderIconDrawable previewIcon;

    /**
     * Records how opaque the center pixel of the new background is before handing the bitmap on. A
     * null or zero-sized bitmap is only logged, so both the icon and mFolderBgPixelAlpha keep
     * their previous values.
     */
    @Override
    public void setIcon(Bitmap bitmap) {
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            int width = bitmap.getWidth() / 2;
            int height = bitmap.getHeight() / 2;
            // The mask keeps the alpha byte of the ARGB center pixel, and the shift plus 0xFF mask
            // bring it down to 0..255. For example, alpha 128 gives 128 / 255f ≈ 0.502, and a
            // fully opaque pixel gives 1.0.
            mFolderBgPixelAlpha = ((-16777216 & bitmap.getPixel(width, height)) >> 24 & 0xFF) / 255f;
            super.setIcon(bitmap);
        } else {
            AppLogger.debug(TAG, "setIcon return null.");
        }
    }

    /**
     * Preview cell sizes read from dimension resources in the constructor. The plain pair sizes
     * FolderIconDrawable previews and the explore pair sizes SimpleFolderPreviewIcon previews
     * whenever the resized or animating path is chosen.
     */
    public int previewIconWidth;
    public int previewIconHeight;
    public int explorePreviewIconWidth;
    public int explorePreviewIconHeight;

    /**
     * The Folder this icon opens and fills. It is assigned only through setFolder.
     */
    public Folder folder;

    /**
     * Value from 0 to 1 written by setIcon(Bitmap) and read through getFolderBgPixelAlpha; it
     * stays 0 until a valid bitmap arrives.
     */
    public float mFolderBgPixelAlpha = 0;

    /**
     * Caches the drawable so that getIconDrawable returns exactly this object, even if the
     * superclass wraps or replaces it.
     */
    @Override
    public void setIcon(Drawable drawable) {
        this.iconDrawable = drawable;
        super.setIcon(drawable);
    }

    /**
     * Last drawable set through setIcon(Drawable) or setIconAndCellSpan. It takes precedence in
     * getIconDrawable and is null until one of those runs.
     */
    public Drawable iconDrawable = null;

    /**
     * At most one color animation is kept. animateFolderColor cancels and drops the previous one
     * before starting a new 150 ms run.
     */
    public ValueAnimator colorAnimator = null;

    // Delayed trigger started when an item is dragged over the icon.
    public IdleTimer openAlarm = new IdleTimer();
    /**
     * One-shot listener set by setOnOpenCallbackListener. closeFolderAndNotify fires it with a
     * null alarm and then clears it, so it runs at most once per registration.
     */
    public IdleTimer.TimeoutListener openCallback;
    /**
     * Set to true by acceptDrop when the dropped items would need a page beyond the allowed count.
     */
    public boolean warmingNoFolderSpace;
    /**
     * Time of the last ACTION_DOWN in milliseconds, or -1 when no press is being tracked.
     * onTouchEvent uses it to tell a tap from a long hold.
     */
    public long lastTouchTime = -1L;

    /**
     * Runs when openAlarm times out, 800 ms after setOpenAlarm posts it. It closes the folder
     * without animation, fires any pending openCallback, and ends the composite hover animation.
     */
    public IdleTimer.TimeoutListener openAlarmCallback = new IdleTimer.TimeoutListener() {
        @Override
        public void onTimeout(IdleTimer alarm) {
            closeFolderAndNotify(false);
            hideCompositeFolderAnim(true);
        }
    };

    /**
     * Returns null before bindDataWithFlags creates folderPreview. The cast assumes the preview
     * helper hands out a FolderIconDrawable.
     */
    public FolderIconDrawable getLeftFolderIconDrawable() {
        if (folderPreview != null) {
            return (FolderIconDrawable) folderPreview.getFolderIconDrawable();
        }
        return null;
    }

    /**
     * Bitmap currently shown by the folderPreview drawable, or null when the helper or its
     * drawable is not there yet.
     */
    public Bitmap getPreviewActualIcon() {
        if (folderPreview != null && folderPreview.getFolderIconDrawable() != null) {
            return ((FolderIconDrawable) (folderPreview.getFolderIconDrawable())).getDisplayBitmap();
        }
        return null;
    }

    /**
     * Both size getters read previewIcon, which exists only after bindDataWithFlags or
     * getFolderCurrentPreview has built it.
     */
    public float getPreviewCenterHeightBetweenTwoItem() {
        return previewIcon.getIconHeight();
    }

    public float getPreviewCenterWidthBetweenTwoItem() {
        return previewIcon.getIconWidth();
    }

    public Drawable getPreviewDrawable() {
        if (folderPreview != null) {
            return folderPreview.getOverlayDrawable();
        }
        return null;
    }

    public FolderIconDrawable getPreviewIcon() {
        return previewIcon;
    }

    public int getPreviewIconHeight() {
        return previewIconHeight;
    }

    public int getPreviewIconWidth() {
        return previewIconWidth;
    }

    /**
     * Title from the presenter's bound info, which is cast to FolderInfo2. A single space is
     * returned when there is no presenter or no info.
     */
    @Override
    public String getTitle() {
        String title = " ";
        if (getPresenter() != null && getPresenter().getInfo() != null) {
            title = ((FolderInfo2) getPresenter().getInfo()).getTitle();
        }
        return title;
    }

    /**
     * Caches the drawable here as well, so that getIconDrawable agrees with what the span change
     * displayed.
     */
    @Override
    public void setIconAndCellSpan(Drawable drawable, CellSpan size) {
        this.iconDrawable = drawable;
        super.setIconAndCellSpan(drawable, size);
    }

    /**
     * Reads the preview cell sizes once from resources. setWillNotDraw(false) makes Android run
     * this view's own drawing, which drawExtraOverlay relies on to paint the preview.
     */
    public FolderIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        setWillNotDraw(false);

        Resources resources = context.getResources();
        previewIconWidth = (int) resources.getDimension(R.dimen.folder_icon_item_width);
        previewIconHeight = (int) resources.getDimension(R.dimen.folder_icon_item_height);

        explorePreviewIconWidth = (int) resources.getDimension(R.dimen.folder_page_item_width);
        explorePreviewIconHeight = (int) resources.getDimension(R.dimen.folder_page_item_height);
    }

    private Rect getToAddIconPreviewRect() {
        return null;
    }

    /**
     * Prefers the drawable cached by the setIcon overrides and falls back to the superclass only
     * when nothing was cached.
     */
    @Override
    public Drawable getIconDrawable() {
        if (iconDrawable != null) {
            return iconDrawable;
        }
        return super.getIconDrawable();
    }

    /** Get the displayed folder icon drawable according to style and size */
    public Drawable getFolderIconDrawable() {
        // Returns null when no preview drawable exists yet or the current icon has no positive
        // intrinsic size. Otherwise it composites the preview onto the current icon through
        // getOldFolderIconDrawable, then turns the result into a styled background for the layout
        // mode, the size and style options, and the container.
        FolderIconDrawable previewIcon = getLeftFolderIconDrawable();
        if (previewIcon == null) {
            return null;
        }

        Drawable curFolderIcon = getIconDrawable();
        if (curFolderIcon != null && (curFolderIcon.getIntrinsicWidth() > 0) && (curFolderIcon.getIntrinsicHeight() > 0)) {
            // The layout mode comes from the icon that folderInfo points back to, which is
            // normally this view, so folderInfo must be bound and its launcher icon must be a
            // FolderIcon.
            Bitmap bgBitmap = ((BitmapDrawable) getOldFolderIconDrawable(folderInfo, curFolderIcon)).getBitmap();
            bgBitmap = FolderIconUtilities.createFolderIconBackground(bgBitmap, ((FolderIcon) folderInfo.getLauncherIcon()).getCellAndSpan().getLayoutMode(),
                    PelsaLiaManager.getInstance().getDefaultSizeOption(),
                    PelsaLiaManager.getInstance().getStyleTwo(),
                    PelsaLiaManager.getInstance().getStyleOne(), (int) folderInfo.getContainer());
            return new TargetDensityDrawable(getResources(), bgBitmap);
        }

        return null;
    }

    public BaseFolderIcon getFolderPreviewIcon() {
        return folderPreview;
    }

    /**
     * Stored folder color from the bound item's attributes. animateFolderColor treats these values
     * as color resource ids and resolves them with getColor.
     */
    public int getFolderColor() {
        return this.getPresenter().getItemInfo().getAttributes().getFolderColor();
    }

    public float getFolderBgPixelAlpha() {
        return mFolderBgPixelAlpha;
    }

    /**
     * Builds a new drawable from the factory's default folder bitmap on every call, using the
     * launcher's resources rather than this view's.
     */
    public Drawable getExploreNoWorkspaceFolderBackground() {
        return new TargetDensityDrawable(VirtualSystemLauncher.getInstance().getResources(), VirtualSystemIconFactory.createDefaultFolderBitmap());
    }

    public int getExplorePreviewIconWidth() {
        return explorePreviewIconWidth;
    }

    /** Whether the dragged items fit into the folder. */
    public boolean acceptDrop(InfoProvider[] iconInfos) {
        // Simulates placing each dragged item on the folder's last non-empty page and on following
        // pages. Example: if that page's 4 by 4 grid has 14 cells used, two 1x1 items fit; a third
        // starts a new simulated page, or fails if the page limit is reached.
        final int count = iconInfos.length;

        // One item of a disallowed type rejects the whole drop.
        for (int i = 0; i < count; i++) {
            if (!isFolderItemType(iconInfos[i].getInfo())) {
                return false;
            }
        }

        Folder folder = getFolder();
        if (folder == null) {
            return false;
        }

        // Find the last non-empty page to look for empty cells.
        FolderPagedView fpv = folder.getFolderPagedView();
        // Scans pages from the end back to the first page that holds something. A folder whose
        // pages are all empty, or that has no pages, is rejected.
        int lastPageNotEmptyIndex = fpv.getChildCount() - 1;
        CellLayout lastPageNotEmpty = null;
        for (; lastPageNotEmptyIndex >= 0; --lastPageNotEmptyIndex) {
            lastPageNotEmpty = fpv.getPageAt(lastPageNotEmptyIndex);
            if (!lastPageNotEmpty.isEmpty()) {
                break;
            }
        }
        if (lastPageNotEmptyIndex < 0) {
            lastPageNotEmptyIndex = 0;
            lastPageNotEmpty = null;
        }
        if (null == lastPageNotEmpty) {
            return false;
        }

        int[] out = new int[2];
        GridOccupancy grid = null;
        for (int i = 0; i < count; i++) {
            final ItemInfo item = iconInfos[i].getInfo();

            // Each item's span goes through the workspace resize rules first. If the rules fail,
            // the drop is refused; if they pass, the expected span is what gets fitted.
            ResizeWidgetSpan rwh = new ResizeWidgetSpan(
                    item.getMinSpanX(), item.getMinSpanY(), item.getSpanX(), item.getSpanY());
            boolean ret = rwh.applyResizeRules(true, false).getResult();
            if (!ret) {
                return false;
            }

            // The occupancy grid is created once, from the last non-empty page's layout state, and
            // reused for all items, so cells marked for earlier items count against later ones.
            if (grid == null) {
                grid = new GridOccupancy(4, 4);
                lastPageNotEmpty.getPresenter().getLayoutState().copyTo(grid);
            }
            boolean cellFound;
            cellFound = grid.findFirstVacantCell(out, rwh.getExpectSpanX(), rwh.getExpectSpanY());
            AppLogger.debug(TAG, "folderIcon acceptDrop : " + cellFound + ", lastPageNotEmptyIndex: " + lastPageNotEmptyIndex);
            // if no empty space is found, continue on the next page; if there is none, return false.
            int minCellX, minCellY;
            if (cellFound) {
                minCellX = out[0];
                minCellY = out[1];
            } else {
                // The value from getTouchMode(true) serves as the page limit here. Once the
                // simulated page index reaches that value minus one, the drop is refused and the
                // no-space flag is set.
                if (lastPageNotEmptyIndex >= LauncherEnvironment.getInstance().getTouchMode(true) - 1) {
                    setWarmingNoFolderSpace(true);
                    return false;
                } else {
                    ++lastPageNotEmptyIndex;
                    // Moving to a fresh page clears the simulated grid and puts the item at its
                    // origin, 0,0.
                    grid.clear();
                    minCellX = 0;
                    minCellY = 0;
                }
            }
            // Marks the chosen cells so the next item in the loop sees them as taken.
            grid.markCells(minCellX, minCellY, rwh.getExpectSpanX(), rwh.getExpectSpanY(), true);
        }
        return true;
    }

    /**
     * Adds the given item to the folder.
     * 
     * @return the ItemInfo absorbed by the folder.
     */
    public ItemInfo addItemToFolder(ItemInfo item, boolean animate, boolean needAnimation, boolean isMultiDrag) {

        // A null item returns null and changes nothing. Otherwise folderInfo.addItem does the
        // insert, and its return value, which may differ from the item passed in, is what callers
        // receive.
        if (item == null) {
            AppLogger.debug(TAG, "item is null return null");
            return null;
        }

        ItemInfo newItem = null;
        newItem = folderInfo.addItem(item, needAnimation, isMultiDrag);

        // After the add, the item's own launcher icon is updated in the multi-window state with
        // the flag set to true.
        MultiWindowManager.getInstance().updateIconState(item.getLauncherIcon(), true, "FolderIcon-addItem");

        return newItem;
    }

    public void addItemToFolder(ItemInfo item, boolean animate) {
        // Shortcut with needAnimation and isMultiDrag both false.
        addItemToFolder(item, animate, false, false);
    }

    /**
     * Adds an item dropped on the icon. Items dragged within the workspace animate into the
     * folder; items from elsewhere are added at once. False when the folder took nothing.
     */
    public boolean addItemFromDrag(ItemInfo item, boolean fromExternal) {
        return addItemToFolder(item, true, !fromExternal, false) != null;
    }

    /**
     * An item is about to be dropped on the icon: it shows that it takes the item, or stops
     * showing it.
     */
    public void setDropActive(boolean active) {
        if (active) {
            showCompositeFolderAnim(true);
        } else {
            hideCompositeFolderAnim(true);
        }
    }

    /** A picked folder is highlighted while its items are dragged. */
    public void setDragHighlight(boolean highlight) {
        setSelectedState(highlight);
    }

    /** An item was dropped into the folder: the hover ends and the icon shows the new content. */
    public void onDropSuccess() {
        // The alarm is cleared before the preview is rebuilt, so a pending hover timeout cannot
        // close the folder after the drop. The preview and badge are then refreshed with a new
        // image.
        clearAlarmEvent();
        refreshPreviewAndBadge(true);
    }

    /** Clear all the open alarm event. */
    public void clearAlarmEvent() {
        // Ends the composite hover animation and resets openAlarm.
        hideCompositeFolderAnim(true);
        openAlarm.reset();
    }

    /** Called when an Icon is Dropped to FolderIcon. */
    public void dropItem(final VirtualSystemDragObject dragObject) {
        // Uses the default 350 ms timing with no interpolators and asks for the move to be
        // animated.
        onItemDroppedAnimated(dragObject, true);
    }

    /**
     * Handles a finished drop. It cancels the folder's pending animations, lets folder listeners
     * react, adds and animates the item, rebuilds the icon bitmap and badge, and finally forces
     * the icon to be visible and opaque. animationTime and the interpolators reach only the
     * non-copy path.
     */
    public void onItemDropped(final VirtualSystemDragObject dragObject, final Interpolator motionInterpolator, final Interpolator alphaInterpolator, int animationTime, boolean animateMove) {

        final ItemInfo droppedItem = dragObject.getDragInfo();
        folder.getPresenter().cancelPendingAnimations();

        // If we are multi-drag we only animate the last item
        boolean isLastItem = false;
        if ((isLastItem = dragObject.isMultiItem) && animateMove) {
            isLastItem = dragObject.isLastItem();
            animateMove = isLastItem;
        }

        FolderInfo2 currentFolderInfo = folder.getFolderInfo();
        if (null != currentFolderInfo) {
            AppLogger.debug(TAG, "current folder info : " + currentFolderInfo);
            currentFolderInfo.checkListenersOnDrop(folder);
        }

        // A copy drag of a VirtualAppInfo marks the item selected and uses the simple path, with
        // default 350 ms timing and no interpolators. A null dragged item skips both animation
        // paths.
        if (dragObject.getDragOptions() != null && dragObject.getDragOptions().allowCopy && droppedItem instanceof VirtualAppInfo) {
            final VirtualAppInfo vaInfo = (VirtualAppInfo) droppedItem;
            vaInfo.setSelected(true);
            // The current item count, read before the add, is passed as the index in the folder.
            animateItemToFolderSimple(vaInfo, dragObject.getCurrentDragView(), null, 1f, folderInfo.items.size(), dragObject.getEndRunnable(),
                    animateMove, dragObject.isMultiItem);
        } else if (droppedItem != null) {
            // Make sure the drag was successful (null->canceled)
            animateItemToFolder(droppedItem, dragObject.getCurrentDragView(), null, 1f, folderInfo.items.size(),
                    motionInterpolator, alphaInterpolator, animationTime, dragObject.getEndRunnable(), animateMove, dragObject.isMultiItem);
        }

        ItemAttribute itemViewAttributeMessage = folderInfo.getAttributes();
        AppLogger.debug(SMARTFOLDER_NOTIFICATION_NUM_CHANGE_TAG, new StringBuilder().append("onDrop itemViewAttributeMessage: ").append(itemViewAttributeMessage).toString());

        if (droppedItem != null) {
            final LauncherItemIcon itemIcon = droppedItem.getLauncherIcon();
            if (itemIcon != null) {
                // Restores the dropped item's own title on its icon right away.
                itemIcon.setTitle(droppedItem.getTitle().toString());
            }
            if (droppedItem.isSpecialFolder() && itemIcon != null) {
                // For special folder items, the progress update and the title change to the extra
                // unique key are posted to the icon's message queue, so they run after the current
                // drop handling finishes.
                itemIcon.post(new Runnable() {

                    @Override
                    public void run() {
                        if (droppedItem.isSpecialFolder() && itemIcon != null) {
                            AppLogger.debug(TAG, "onDrop setTitle" + ((VirtualAppInfo) droppedItem).getExtraUniqueKey());
                            itemIcon.onProgressUpdate(((VirtualAppInfo) droppedItem), droppedItem.getAttributes());
                            itemIcon.setTitle(((VirtualAppInfo) droppedItem).getExtraUniqueKey());
                        }
                    }
                });
            }
        }

        // The icon is rebuilt from folderInfo through the factory bitmap, so it reflects the item
        // just added.
        Drawable drawable = createFolderPreviewDrawable(itemViewAttributeMessage);
        setIcon(drawable);

        AppLogger.debug(TAG, "onDrop notification num : " + itemViewAttributeMessage.getNotificationNum());
        showNotificationBadge();
        AppLogger.debug(TAG,"FolderIcon contents size : " + folderInfo.items.size());
        // Every ninth item, for example at counts 9 or 18, the preview animates from the rank of
        // the next page to the rank of the last page; a count of 10 does not trigger it.
        if (folderInfo.items.size() % 9 == 0) {
            folderPreview.animatePreview(folder, this.getInfoRankByIndex(2), 2, this.getInfoRankByIndex(3), 3,
                    true, false, folderInfo);

        }
        checkFolderIconVisible();
    }

    public void onItemDroppedAnimated(final VirtualSystemDragObject dragObject, boolean animateMove) {
        // Default 350 ms with null interpolators, which makes the drop animation move linearly and
        // leave alpha unchanged.
        onItemDropped(dragObject, null, null, 350, animateMove);
    }

    public void animateItemToFolder(final ItemInfo item, final View view, final Rect positionInfo, final float finalScaleRatio, final int indexInFolder,
            final Interpolator moveInterpolator, final Interpolator alphaInterpolator, final int animDuration, final Runnable onFinishRunnable, final boolean animateMove,
            final boolean isMultiDrag) {
        // Adds the item with needAnimation set. When the folder returns no item, the original is
        // animated instead.
        ItemInfo dropItem = addItemToFolder(item, true, true, isMultiDrag);
        if (dropItem == null) {
            dropItem = item;
        }
        // When the item came from an icon presenter that supports multi-selection, that selection
        // is cleared so the other picked icons do not stay highlighted.
        if (dropItem != null && dropItem.getOwner() instanceof VirtualSystemIconPresenter) {
            // Clear multi-selected items
            ((VirtualSystemIconPresenter) dropItem.getOwner()).clearSelection();
        }
        animateDropToFolder(dropItem, view, positionInfo, finalScaleRatio, moveInterpolator, alphaInterpolator, animDuration, onFinishRunnable, animateMove);
    }

    public void animateItemToFolderSimple(final ItemInfo item, final View view, final Rect positionInfo, final float finalScaleRatio, final int indexInFolder,
            final Runnable onFinishRunnable, boolean animateMove, boolean isMultiDrag) {
        // Same as animateItemToFolder with no interpolators and a 350 ms duration.
        animateItemToFolder(item, view, positionInfo, finalScaleRatio, indexInFolder, null, null, 350, onFinishRunnable,
                animateMove, isMultiDrag);
    }

    @Override
    public boolean handleTouchEvent(MotionEvent ev) {
        // onTouchEvent calls this to decide whether a down shows the pressed state and whether an
        // up counts as a tap.
        return super.handleTouchEvent(ev);
    }

    public void closeFolderAndNotify(boolean animate) {
        // Does nothing unless the folder and its presenter exist. In that case the folder closes
        // and any pending openCallback fires exactly once, then is cleared.
        if (folder != null && folder.getPresenter() != null) {
            folder.closeFolder(animate);
            if (openCallback != null) {
                openCallback.onTimeout(null);
                openCallback = null;
            }
        }
    }

    public void performCreateAnimation(Bitmap bitmap, View currentDragView, ItemInfo droppedItem, VirtualSystemDragObject dragObject, ItemInfo[] indoArray,
            DragView[] dragViewArray, Rect finalPos, float scaleRelativeToDragLayer, Runnable onFinishRunnable) {

        // Animates the items of a newly created folder into the icon. When both a dropped item and
        // a bitmap are given, a new DragView placed at finalPos flies in; otherwise the current
        // drag view is used.
        View objectToAnimate;
        if (droppedItem != null && null != bitmap) {
            DragView dragView = new DragView(VirtualSystemLauncher.getInstance(), bitmap, currentDragView.getScaleX(), 0f, 0f);
            dragView.placeAt(finalPos.left, finalPos.top);
            objectToAnimate = dragView;
        } else {
            objectToAnimate = currentDragView;
        }
        // The first dropped item goes in at index 0 with animateMove false, so it does not trigger
        // the completion refresh.
        animateItemToFolderSimple(droppedItem, objectToAnimate, finalPos, scaleRelativeToDragLayer, 0, onFinishRunnable, false, dragObject.isMultiItem);
        // indoArray and dragViewArray are read with the same index and must be the same length.
        // Only the last extra item animates its move, and in a multi-item drag scrollOffset goes
        // up once per extra item.
        for (int i = 0; i < indoArray.length; i++) {
            boolean isMultiDrag = dragObject.isMultiItem;
            if (isMultiDrag) {
                dragObject.scrollOffset++;
            }
            animateItemToFolderSimple(indoArray[i], dragViewArray[i], finalPos, scaleRelativeToDragLayer, 1, onFinishRunnable,
                    i == indoArray.length - 1, isMultiDrag);
        }
        // After all the adds, the icon bitmap and badge are rebuilt once from the folder's final
        // contents.
        ItemAttribute itemViewAttributeMessage = folderInfo.getAttributes();
        Drawable drawable = createFolderPreviewDrawable(itemViewAttributeMessage);
        setIcon(drawable);

        // update the notification num.
        AppLogger.debug(TAG, "performCreateAnimation folder notification : " + itemViewAttributeMessage.getNotificationNum());
        showNotificationBadge();
    }

    /** Update the folder icon title displayed. */
    public void refreshFolderIconTitle(boolean withTitle) {
        // A no-op until a folder is bound. When withTitle is false, the bitmap is built with a
        // null title instead of the folder name.
        if (folderInfo == null) {
            return;
        }
        String title = getTitle();
        AppLogger.debug(TAG, "refresh folderIcon refreshFolderIconTitle:" + title);
        TargetDensityDrawable finalDrawable = new TargetDensityDrawable(getResources(), FolderIconUtilities.createExploreFolderIconBitmap(
                getCellAndSpan(),
                getFolderColor(),
                VirtualSystemThemeUtils.getThemeVariant(),
                VirtualSystemThemeUtils.getCurrentStyle(),
                LauncherDimens.getGridType(),
                VirtualSystemThemeUtils.getBaseStyle(), withTitle ? title : null,
                getItemContainer()));
        setIcon(finalDrawable);
    }

    public void refreshPreview() {
        // Redraws the existing preview with its first flag false; refreshPreviewForMorphAnim is
        // the same call with that flag true.
        if (folderPreview != null) {
            AppLogger.debug(TAG, "refresh folderIcon refreshPreview 1");
            folderPreview.refreshPreview(false, folderInfo);
        }
    }

    public void refreshPreviewWithPosition(boolean needBg, int currentRank, int locx, int locy) {
        // Redraws the preview at a given page rank and location. needBg decides whether the
        // background is drawn. It does nothing before bind.
        if (folderPreview != null) {
            AppLogger.debug(TAG, "refresh folderIcon refreshPreview 2");
            folderPreview.refreshPreviewAt(false, folderInfo, needBg, currentRank, locx, locy);
        }
    }

    public void refreshPreviewAndBadge(boolean reNewImage) {
        // The preview is refreshed only when reNewImage is true; the badge is recomputed either
        // way.
        if (reNewImage) {
            refreshPreview();
        }
        showNotificationBadge();
    }

    public void refreshPreviewForMorphAnim() {
        if (folderPreview != null) {
            AppLogger.debug(TAG, "refreshPreviewForMorphAnim");
            folderPreview.refreshPreview(true, folderInfo);
        }
    }

    public void refreshReloadPreview() {
        // Uses reloadPreview rather than refreshPreview, and does nothing before bind.
        if (null != folderPreview) {
            AppLogger.debug(TAG, "refresh folderIcon refreshReloadPreview 1");
            folderPreview.reloadPreview(false, folderInfo);
        }
    }

    public void refreshReloadPreviewAndBadge(boolean fullRefresh) {
        // Reloads the preview only when fullRefresh is true, but always recomputes the badge.
        if (fullRefresh) {
            refreshReloadPreview();
        }
        showNotificationBadge();
    }

    public void unbindFolderInfo() {
        // Detaches the Folder from folderInfo's listeners; the folderInfo field itself is kept.
        if (folderInfo != null) {
            folderInfo.removeListener(folder);
        }
    }

    /** Updates the notification badge from the folder contents. */
    public void showNotificationBadge() {
        // Non-animated form of showNotificationBadgeByInfo.
        showNotificationBadgeByInfo(false);
    }

    /**
     * Show the notification badge by info
     * @param animate Whether to start the animation
     */
    public void showNotificationBadgeByInfo(boolean animate) {
        // Adds up the notification counts of the VirtualAppInfo children whose badge switch is on
        // and whose notifications are not hidden. Other item types are skipped. Example: app
        // counts of 3 (shown) and 2 (hidden) plus one shortcut give a total of 3. A null
        // folderInfo leaves the badge as it was.
        AppLogger.debug(TAG, "showNotificationBadgeByInfoContent");
        if (folderInfo == null) {
            return;
        }
        ItemList<ItemInfo> infos = folderInfo.items;
        int notificationTotal = 0;
        for (int i = 0; i < infos.size(); i++) {
            ItemInfo childItem = infos.get(i);
            if (!(childItem instanceof VirtualAppInfo)) {
                continue;
            }
            // Type 31 is treated as a clone app when the badge switch is looked up.
            boolean isCloneApp = childItem.getType() == 31;
            boolean isShowBadge = BadgeSwitchManager.getInstance().isShowBadge(childItem.getPackageName2(), isCloneApp);
            boolean isHideNotif = childItem.getAttributes().isHideNotification();
            AppLogger.debug(TAG, "showNotificationBadgeByInfoContent isCloneApp :" + isCloneApp + ", isShowBadge:" + isShowBadge + ", isHideNotif:" + isHideNotif);
            if (!isHideNotif && isShowBadge) {
                notificationTotal += childItem.getAttributes().getNotificationNum();
            }
        }
        showNotificationBadgeAlphaAnim(notificationTotal, animate);
        AppLogger.debug(TAG, "showNotificationBadgeByInfoContent num : " + notificationTotal);
    }

    /** Update the FolderIcon text and background color with an animation. */
    public void animateFolderColor(final int originFolderColor, final int newFolderColor) {
        // Saves the new color at once by cloning the attributes and updating the item, so the
        // stored color is final even if the animation is cancelled. It then plays a 150 ms fade
        // that rebuilds the icon bitmap on every frame.
        AppLogger.debug(TAG, "updateFolderColor oldColor =" + originFolderColor + ",newColor =" + newFolderColor);
        // update FolderInfo
        ItemAttribute itemViewAttributeMessage = getPresenter().getItemInfo().getAttributes().clone();
        itemViewAttributeMessage.setFolderColor(newFolderColor);
        getPresenter().getItemInfo().updateItem(context, null, itemViewAttributeMessage);
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
        boolean isNeedTitleRefresh = true;
        int originFolderIconTitleColor = R.color.black_87;
        int newFolderIconTitleColor = R.color.black_87;

        // The title color changes only when one side is white_dreamland. Going from
        // white_dreamland fades the title from white_90 to black_87, and going to white_dreamland
        // does the reverse. Any other pair keeps black_87 on both ends, and the flag is used only
        // for logging.
        if (originFolderColor == R.color.white_dreamland) {
            originFolderIconTitleColor = R.color.white_90;
            newFolderIconTitleColor = R.color.black_87;
        } else if (newFolderColor == R.color.white_dreamland) {
            newFolderIconTitleColor = R.color.white_90;
            originFolderIconTitleColor = R.color.black_87;
        } else {
            isNeedTitleRefresh = false;
        }

        AppLogger.debug(TAG, "updateFolderColor isNeedTitleRefresh =" + isNeedTitleRefresh);

        final ArgbEvaluator bgEvaluator = new ArgbEvaluator();
        final ArgbEvaluator textEvaluator = new ArgbEvaluator();
        final int finalOriginFolderIconTitleColor = originFolderIconTitleColor;
        final int finalNewFolderIconTitleColor = newFolderIconTitleColor;
        colorAnimator = ValueAnimator.ofFloat(0f, 1f);
        AnimatorCallbackListener valueAnimator = new AnimatorCallbackListener() {

            // Holds the last bitmap built by any callback; each callback replaces it.
            private Bitmap bitmap;

            {
                bitmap = null;
            }

            @Override
            public void onCancelled(Animator animation) {
                super.onCancelled(animation);
            }

            @Override
            public void onUpdated(ValueAnimator arg0) {
                // The animated value from 0 to 1 mixes the two resolved colors channel by channel.
                // For example, 0.5 gives the midpoint of each ARGB channel for both the background
                // and the title.
                float fraction = ((Float) (arg0.getAnimatedValue())).floatValue();
                int newColor = (Integer) bgEvaluator.evaluate(fraction, LauncherApplication.getInstance().getColor(originFolderColor), LauncherApplication.getInstance().getColor(newFolderColor));

                int newFolderIconTitleColor = (Integer) textEvaluator.evaluate(fraction, LauncherApplication.getInstance().getColor(finalOriginFolderIconTitleColor), LauncherApplication.getInstance().getColor(finalNewFolderIconTitleColor));

                bitmap = FolderIconUtilities.createExploreFolderIconForActual(
                        FolderIcon.this.getCellAndSpan(),
                        newColor,
                        VirtualSystemThemeUtils.getThemeVariant(),
                        VirtualSystemThemeUtils.getCurrentStyle(),
                        newFolderIconTitleColor,
                        FolderIcon.this.getTitle(), LauncherDimens.getGridType(),
                        VirtualSystemThemeUtils.getBaseStyle(),
                        FolderIcon.this.getItemContainer());
                FolderIcon.this.setIcon(new TargetDensityDrawable(FolderIcon.this.getResources(), bitmap));
            }

            @Override
            public void onFinished(Animator arg0) {
                super.onFinished(arg0);
                // The final frame is drawn with the target color through the builder that takes no
                // separate title color.
                bitmap = FolderIconUtilities.createExploreFolderIconBitmap(
                        FolderIcon.this.getCellAndSpan(),
                        newFolderColor,
                        VirtualSystemThemeUtils.getThemeVariant(),
                        VirtualSystemThemeUtils.getCurrentStyle(),
                        LauncherDimens.getGridType(),
                        VirtualSystemThemeUtils.getBaseStyle(),
                        FolderIcon.this.getTitle(),
                        FolderIcon.this.getItemContainer());
                AppLogger.debug(TAG, "onLauncherAnimationEnd bitmap =" + bitmap.getWidth() + ", bitmap.getHeight()" + bitmap.getHeight());
                FolderIcon.this.setIcon(new TargetDensityDrawable(FolderIcon.this.getResources(), bitmap));
            }

            @Override
            public void onStarted(Animator arg0) {
                super.onStarted(arg0);
                // The first frame shows the original color so the fade starts from the current
                // look.
                bitmap = FolderIconUtilities.createExploreFolderIconBitmap(
                        FolderIcon.this.getCellAndSpan(),
                        originFolderColor,
                        VirtualSystemThemeUtils.getThemeVariant(),
                        VirtualSystemThemeUtils.getCurrentStyle(),
                        LauncherDimens.getGridType(),
                        VirtualSystemThemeUtils.getBaseStyle(),
                        FolderIcon.this.getTitle(),
                        FolderIcon.this.getItemContainer());
                FolderIcon.this.setIcon(new TargetDensityDrawable(FolderIcon.this.getResources(), bitmap));
            }
        };
        // One listener object serves both the per-frame updates and the start and finish
        // callbacks.
        colorAnimator.addUpdateListener(valueAnimator);
        colorAnimator.addListener(valueAnimator);
        colorAnimator.setDuration(150L);
        colorAnimator.start();
    }

    /** Item types that can be put into a folder. */
    public final boolean isFolderItemType(ItemInfo someItem) {
        // Allow-list of the nine item type codes accepted into a folder, used by acceptDrop and
        // handleDragEnter. Any other type is refused.
        final int itemType = someItem.getType();
        return itemType == 30
                || itemType == 31
                || itemType == 32
                || itemType == 20
                || itemType == 50
                || itemType == 36
                || itemType == 41
                || itemType == 40
                || itemType == 42;
    }

    /** Handles a drag entering the icon. */
    public boolean handleDragEnter(final ItemInfo dragItem, final boolean isLaunchGuide) {

        // Returns true only for an allowed item type while the folder page is not settled. In that
        // case it starts the composite hover animation and, outside the launch guide, arms the
        // delayed alarm.
        boolean ret = false;
        if (isFolderItemType(dragItem) && !folder.isPageSettled()) {
            showCompositeFolderAnim(true);
            if (!isLaunchGuide) {
                setOpenAlarm(dragItem);
            }
            ret = true;
        }
        return ret;
    }

    private void setOpenAlarm(final ItemInfo draggedInfo) {
        // The listener is installed on every call, but the 800 ms alarm is posted only for the
        // five listed item classes.
        openAlarm.setListener(openAlarmCallback);
        // Only these item types start the delayed alarm.
        if ((draggedInfo instanceof VirtualAppInfo)
                || (draggedInfo instanceof VirtualSystemShortcutInfo)
                || (draggedInfo instanceof LauncherAppWidgetInfo)
                || (draggedInfo instanceof LauncherActivityViewInfo)
                || (draggedInfo instanceof FolderInfo)) {
            openAlarm.postAfter(800L);
        }
    }

    /** Updates the stored click location of the icon. */
    public void updateClickLocation() {
        // Stores the icon position in drag-layer coordinates, or in screen coordinates when no
        // launcher or drag layer exists. An opened folder replaces it with the screen center, for
        // example 540,1200 on a 1080 by 2400 screen.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getDragLayer() != null) {
            VirtualSystemLauncher.getInstance().getDragLayer().getLocationInDragLayer(this, clickLocation);
        } else {
            getLocationOnScreen(clickLocation);
        }

        // An opened folder uses the screen center.
        if (getFolder().getFolderInfo().getOpened()) {
            clickLocation[0] = LauncherEnvironment.getInstance().getScreenWidth() / 2;
            clickLocation[1] = LauncherEnvironment.getInstance().getScreenHeight() / 2;
        }
    }

    /**
     * Animates the folder preview between page ranks when the launcher moves between drag states
     * and resting states. The item's screen id defaults to -1 when there is no drag item, which
     * makes sameScreen false unless the folder's screen id is also -1.
     */
    public void notifyPreviewChanged(boolean animate, LauncherState oldState, LauncherState newState, ItemInfo dragItemInfo) {
        long dragItemScreenId;
        if (dragItemInfo != null) {
            dragItemScreenId = dragItemInfo.getScreenId();
        } else {
            dragItemScreenId = -1L;
        }
        // This log line already reads folderInfo and folder, so both must be bound before the
        // method is called.
        AppLogger.debug(TAG,
                new StringBuilder().append("notifyPreviewChanged, oldState: ").append(oldState).append(", newState = ")
                .append(newState).append(",mInfo:").append(folderInfo.getTitle()).append(",mFolderInfo screenId:").append(folderInfo.getScreenId())
                .append(",dragItemScreenId:").append(dragItemScreenId).append(",dragItemInfo:")
                .append(dragItemInfo != null ? (Object) dragItemInfo.getTitle() : "nu-ll").append(",dragItemInfo container:")
                .append(dragItemInfo != null ? (Object) Long.valueOf(dragItemInfo.getContainer()) : "nu-ll").append(",mFolder.isOpen():")
                .append(folder.isOpen()).toString());
        boolean sameScreen = folderInfo.getScreenId() == dragItemScreenId;
        switch (newState) {
        case DRAG:
        case MENU_DRAG:
        case USER_FOLDER_DRAG:
        case MENU_FOLDER_DRAG: {
            // Entering a drag state from anything other than a resting state returns early. The
            // only exception is an open folder coming from a folder drag state: its preview is
            // re-animated on the current page.
            if (oldState != LauncherState.WORKSPACE && oldState != LauncherState.MENU
                    && oldState != LauncherState.MENU_FOLDER
                    && oldState != LauncherState.USER_FOLDER && oldState != LauncherState.ALL_APPS) {
                if (folder.isOpen() && (oldState == LauncherState.USER_FOLDER_DRAG
                        || oldState == LauncherState.MENU_FOLDER_DRAG)) {
                    folderPreview.animatePreview(folder, getInfoRankByIndex(1), 1, getInfoRankByIndex(1), 1, true, animate, folderInfo);
                }
                return;
            }
            FolderPagedView folderPagedView = getFolder().getFolderPagedView();
            CellLayout lastScreenExcludeEmpty = folderPagedView.getLastScreenExcludeEmpty();
            CellLayout lastScreen = folderPagedView.getLastScreen();
            // Keeps a trailing empty page only when needed. It is removed if the drag item still
            // fits on the last non-empty page, and added if the item does not fit and the page
            // count is below the touch-mode limit.
            if (lastScreenExcludeEmpty != null && lastScreen != null && dragItemInfo != null) {
                boolean findCell = lastScreenExcludeEmpty.findCellForSpan(new int[2], dragItemInfo.getSpanX(), dragItemInfo.getSpanY());
                long screenId = lastScreen.getScreenId();
                // -201 marks the trailing empty screen.
                if (findCell) {
                    if (screenId == -201L) {
                        folderPagedView.removeEmptyScreen();
                    }
                } else if (screenId != -201L && folderPagedView.getChildCount() < LauncherEnvironment.getInstance().getTouchMode(true)) {
                    folderPagedView.addEmptyScreen();
                }
                AppLogger.debug(TAG,
                        "notifyPreviewChanged animTo : , findCell: " + findCell + ", title: " + getTitle()
                        + ", getScreenId: " + lastScreen.getScreenId() + ", getChildCount: "
                        + folderPagedView.getChildCount());
            }
            // The preview then animates from rank 0 to the last page's rank. sameScreen is passed
            // so the animation knows whether the drag started on the folder's screen.
            int lastRank = getInfoRankByIndex(3);
            folderPreview.animatePreview(folder, 0, 0, lastRank, 3, sameScreen, animate, folderInfo);
            return;
        }
        case WORKSPACE:
        case MENU:
        case ALL_APPS:
        case USER_FOLDER:
        case MENU_FOLDER:
            // A resting state reached from a non-drag state animates only when it comes from a
            // folder state, from the current page to rank 0. A resting state reached from a drag
            // animates from the last page back to rank 0.
            if (oldState != LauncherState.DRAG && oldState != LauncherState.MENU_DRAG
                    && oldState != LauncherState.MENU_FOLDER_DRAG
                    && oldState != LauncherState.USER_FOLDER_DRAG) {
                if (oldState == LauncherState.USER_FOLDER || oldState == LauncherState.MENU_FOLDER) {
                    folderPreview.animatePreview(folder, getInfoRankByIndex(1), 1, getInfoRankByIndex(0), 0, true, animate, folderInfo);
                }
                return;
            }
            folderPreview.animatePreview(folder, getInfoRankByIndex(3), 3, 0, 0, true, animate, folderInfo);
            return;
        default:
            return;
        }
    }

    public int[] getClickLocation() {
        // Returns the live array itself, so callers see later updates from updateClickLocation.
        return clickLocation;
    }

    public Folder getFolder() {
        return folder;
    }

    @Override
    public void onClick(View v) {
        // A click counts as a tap only while accessibility is active; in the normal case
        // onTouchEvent recognizes taps itself.
        if(TalkbackStateManager.getInstance().isAccessibilityActive()) {
            onTapAction();
        }
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    /**
     * Two-element x,y array written by updateClickLocation.
     */
    public int clickLocation[] = new int[2];

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result is returned unchanged. The code below only tracks the pressed
        // state and taps, and it skips both when no launcher instance exists.
        boolean result = super.onTouchEvent(event);
        final int action = event.getActionMasked();
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (null == launcher) {
            return result;
        }
        final DragLayerPresenter dragLayerPresenter = (DragLayerPresenter) launcher.getDragLayer().getPresenter();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastTouchTime = System.currentTimeMillis();
            if (handleTouchEvent(event)) {
                setIconPressed(true);
            }
            break;
        case MotionEvent.ACTION_UP:
            final long thisTouchTime = System.currentTimeMillis();
            // An up counts as a tap only if a down was recorded and the press lasted at most 840
            // ms. For example, a down at t and an up at t+900 is ignored.
            if (lastTouchTime == -1 || thisTouchTime - lastTouchTime > 840L) {
                // Not a tap.
            } else if (handleTouchEvent(event) && isClickAllowed()) {
                // In locked-drag mode, a tap that ends a long press on a locked item is consumed
                // by clearing the flag instead of opening the folder.
                if ((LauncherEnvironment.getInstance().isLockDrag() && dragLayerPresenter.isLongpressOnLocked())) {
                    dragLayerPresenter.setLongpressOnLocked(false);
                } else {
                    onTapAction();
                }
            }
            setIconPressed(false);
            lastTouchTime = -1;

            // The long-press flag is cleared on every up, whether or not the release counted as a
            // tap.
            if (dragLayerPresenter.isLongpressOnLocked()) {
                dragLayerPresenter.setLongpressOnLocked(false);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            lastTouchTime = -1;
            setIconPressed(false);
            break;
        default:
            break;
        }

        return result;

    }

    public final void animateDropToFolder(final ItemInfo item, final View view, Rect positionInfo, float finalScaleRatio,
            final Interpolator moveInterpolator, final Interpolator alphaInterpolator, int animDuration, Runnable onFinishRunnable,
            boolean animateMove) {
        // Flies the dragged view into the folder icon through the drag layer. A null view skips
        // the animation and also skips the grid-type handling at the end. The item's cell and the
        // icon's span, pending if present, feed the morph step.
        if (view != null) {
            final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
            Rect from = new Rect();
            CellPosition itemCell = new CellPosition(item.getCellX(), item.getCellY(), item.getSpanX(), item.getSpanY());
            ItemInfo iconInfo = getPresenter().getInfo();
            CellSpan resizeSpan = getPresenter().getPendingTargetCell();
            CellPosition folderCell = new CellPosition(getCellX(), getCellY(),
                    resizeSpan != null ? resizeSpan.spanX : iconInfo.getSpanX(),
                    resizeSpan != null ? resizeSpan.spanY : iconInfo.getSpanY());
            FolderInfo2 targetInfo = getFolder().getFolderInfo();
            // Creation case: the item is the folder's first entry and a position is given. The
            // view is scaled by the drag-layer scale around its top-left corner, and the animation
            // starts from positionInfo.
            if (targetInfo != null && targetInfo.getItems().size() > 0 && targetInfo.getItems().get(0) == item && positionInfo != null) {
                float scale = dragLayer.getLocationInDragLayer(this, new int[2]);
                view.setPivotX(0f);
                view.setPivotY(0f);
                view.setScaleX(view.getScaleX() * scale);
                view.setScaleY(view.getScaleY() * scale);
                from.set(positionInfo);
                AppLogger.debug(TAG, "onDrop: animate: folder cellAndSpanFolder: " + folderCell);
                // Unless the item's layout mode is 3, the icon morphs back to a single cell. If
                // the morph reports false and the folder spans more than 2 cells on either axis, a
                // 1x1 location is saved directly.
                if (itemCell.getLayoutMode() != 3) {
                    folderCell.spanX = 1;
                    folderCell.spanY = 1;
                    float iconScale = FolderIconUtilities.getFolderIconScale(3, VirtualSystemThemeUtils.getThemeVariant(), LauncherDimens.getGridType());
                    MorphController.getInstance().getCellSpanTracker().copyFrom(getCellAndSpan());
                    if (!getPresenter().morphToCellWithEdge(folderCell, animDuration, iconScale)
                            && (targetInfo.getSpanX() > 2 || targetInfo.getSpanY() > 2)) {
                        ItemLocation location = targetInfo.getLocation().clone();
                        location.setSpan(1, 1);
                        targetInfo.updateLocation(context, location);
                    }
                }
            } else {
                // For a normal drop, the view's rect is measured with the pivot at its top-left
                // corner, and the pivot is put back afterwards so the view's look does not change.
                float savedPivotX = view.getPivotX();
                float savedPivotY = view.getPivotY();
                view.setPivotX(0f);
                view.setPivotY(0f);
                dragLayer.getViewRectAndScale(view, from);
                view.setPivotX(savedPivotX);
                view.setPivotY(savedPivotY);
            }
            Rect to;
            // The target is the icon's measured bounds in drag-layer coordinates, or a copy of
            // positionInfo when one is given.
            if (positionInfo == null) {
                to = new Rect();
                int[] location = new int[2];
                float scale = dragLayer.getLocationInDragLayer(this, location);
                int x = location[0];
                to.set(x, location[1], (int) (x + getMeasuredWidth() * scale), (int) (location[1] + scale * getMeasuredHeight()));
            } else {
                to = new Rect(positionInfo);
            }
            // Shrink the target to one cell, then to its center point.
            int left = to.left;
            // Shrinks the target to the first cell and then to that cell's center. Example:
            // (100,200,500,400) with span 2x1 becomes (100,200,300,400) and then the point
            // (200,300), so toScale works out to 0.
            int top = to.top;
            int right = (to.right - left) / iconInfo.getSpanX() + left;
            int cellTop = to.top;
            to.set(left, top, right, cellTop + (to.bottom - cellTop) / iconInfo.getSpanY());
            int cellLeft = to.left;
            int centerX = cellLeft + (to.right - cellLeft) / 2;
            int centerTop = to.top;
            int centerY = centerTop + (to.bottom - centerTop) / 2;
            to.set(centerX, centerY, centerX, centerY);
            final float fromScale = view.getScaleX();
            final float toScale = (float) (to.right - to.left) / (from.right - from.left);
            final int startX = (int) (view.getTranslationX() + 0.5f);
            final int startY = (int) (view.getTranslationY() + 0.5f);
            // Travel is measured between pivot points. With a from rect of (0,0,200,200), a pivot
            // fraction of 0.5 and a target center x of 200, distanceX is 200 - 100 = 100.
            float pivotXFraction = view.getPivotX() / view.getMeasuredWidth();
            float pivotYFraction = view.getPivotY() / view.getMeasuredHeight();
            final float pivotX = view.getPivotX();
            final float pivotY = view.getPivotY();
            int toLeft = to.left;
            float toPivotX = toLeft + (to.right - toLeft) * pivotXFraction;
            int fromLeft = from.left;
            final int distanceX = (int) (toPivotX - (fromLeft + (from.right - fromLeft) * pivotXFraction));
            int toTop = to.top;
            float toPivotY = toTop + (to.bottom - toTop) * pivotYFraction;
            int fromTop = from.top;
            final int distanceY = (int) (toPivotY - (fromTop + (from.bottom - fromTop) * pivotYFraction));
            Animator2.OnEndListener updateListener = new Animator2.OnEndListener() {
                @Override
                public void onAnimationUpdate(Animator2 animator, float value, float fraction) {
                    // Progress is how far the scale has gone from fromScale toward toScale, capped
                    // at 1. With fromScale 1 and toScale 0, a value of 0.5 gives 0.5. Alpha uses
                    // the raw progress and is applied only when an alpha interpolator exists.
                    float progress = Math.min(1.0f, (value - fromScale) / (toScale - fromScale));
                    float alpha = alphaInterpolator == null ? progress : alphaInterpolator.getInterpolation(progress);
                    if (moveInterpolator != null) {
                        progress = moveInterpolator.getInterpolation(progress);
                    }
                    view.setPivotX(pivotX);
                    view.setPivotY(pivotY);
                    view.setTranslationX(startX + distanceX * progress);
                    view.setTranslationY(startY + distanceY * progress);
                    if (alphaInterpolator != null) {
                        view.setAlpha(alpha * 1.0f);
                    }
                }
            };
            // Only a drop that animates its move refreshes the preview on completion. In
            // home-drawer mode it also re-arranges every workspace page whose presenter is a
            // VirtualCellLayoutPresenter.
            Runnable onCompleteRunnable = animateMove ? new Runnable() {
                @Override
                public void run() {
                    folderPreview.refreshPreview(false, folderInfo);
                    if (LauncherEnvironment.getInstance().isHomeDrawerMode()) {
                        if (launcher != null && launcher.getWorkspace() != null) {
                            int pageCount = launcher.getWorkspace().getPageCount();
                            for (int i = 0; i < pageCount; i++) {
                                CellLayout childAt = (CellLayout) launcher.getWorkspace().getChildAt(i);
                                if (childAt != null && childAt.getPresenter() instanceof VirtualCellLayoutPresenter) {
                                    ((VirtualCellLayoutPresenter) childAt.getPresenter()).arrangeItemsDefault();
                                }
                            }
                        }
                    }
                }
            } : null;
            // The drag layer runs the animation only when the start rect has a positive width.
            if (from.width() > 0) {
                dragLayer.animateViewDrop(view, fromScale, toScale, updateListener, onFinishRunnable, onCompleteRunnable, 0, folder);
            }
            // Under grid type 4, activity-view items are re-added to the launcher view, and widget
            // host views are tagged with their item.
            if (LauncherDimens.getGridType() == 4) {
                if (item instanceof LauncherActivityViewInfo) {
                    ((LauncherActivityViewInfo) item).addToLauncherView(item);
                }
                if (item instanceof LauncherAppWidgetInfo) {
                    LauncherAppWidgetHostView hostView = ((LauncherAppWidgetInfo) item).getHostView();
                    if (hostView != null) {
                        hostView.setTag(item);
                    }
                }
            }
        }
    }

    @Override
    public void onTapAction() {
        // A tap on the icon itself, not from the hotseat.
        handleFolderIconClick(false);
    }

    public void handleFolderIconClick(boolean fromHotseat) {
        AppLogger.debug(TAG, "handFolderIconClickEvent");
        // Opening is refused while the workspace animates, the icon morphs, pages move, a folder
        // animation runs, the launcher transitions, or the menu settings state is shown.
        if (VivoAnimationUtils.getInstance().isWorkspaceAnimating() || getPresenter().isMorphing()) {
            AppLogger.debug(TAG, "handFolderIconClickEvent: return" + getPresenter().isMorphing());
            return;
        }

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        if (launcher.getWorkspace() != null && launcher.getWorkspace().isPageMoving()) {
            AppLogger.debug(TAG, "handFolderIconClickEvent workspace is moving, return");
            return;
        }

        if (launcher.getOpenFolder() != null && launcher.getOpenFolder().isOpenFolderAnimRunning()) {
            AppLogger.debug(TAG, "folder anim is running");
            return;
        }
        if (launcher.isTransitioning()) {
            return;
        }

        if (launcher.isMenuSettingState()) {
            AppLogger.debug(TAG, "handFolderIconClickEvent launcher.isMenuSettingState");
            return;
        }

        if (folderInfo != null) {
            ItemList<ItemInfo> errorItems = null;
            // Items whose container is not this folder's id are removed from the folder. If any
            // are found, the click only cleans up and does not open the folder.
            Iterator<ItemInfo> iterator = folderInfo.items.iterator();
            while (iterator.hasNext()) {
                ItemInfo item = iterator.next();
                if (item != null && item.getContainer() != folderInfo.getItemId()) {
                    if (errorItems == null) {
                        errorItems = new ItemList<ItemInfo>();
                    }
                    folderInfo.removeItem(item, true, true);
                    errorItems.add(item);
                }
            }
            if (errorItems != null && errorItems.size() > 0) {
                AppLogger.debug(TAG, "error item in folder, dismiss." + errorItems.get(0));
                return;
            }
        }

        // When the paged view reports no items, every child is deleted from the database, the list
        // is cleared, and the folder is replaced by its final item instead of opening.
        if (folder.getFolderPagedView().getPresenter().getWidgetCount() <= 0) {
            AppLogger.debug(TAG, "Only one item in folder, dismiss.");
            if (folderInfo != null) {
                ItemList<ItemInfo> items = folderInfo.items;
                for (int i = 0; i < items.size(); i++) {
                    ItemInfo item = items.get(i);
                    item.deleteFromDatabase(getContext());
                    AppLogger.debug(TAG, "Only one item in folder,  forceRemove = " + item);
                }
                folderInfo.items.clear();
            }
            folder.replaceWithFinalItem(true);
            return;
        }

        // Opening another folder while a different one is closing cancels that folder's running
        // animation first.
        if (launcher.getOpenFolder() != null && folder != launcher.getOpenFolder()) {
            if (launcher.isFolderClosing()) {
                AppLogger.debug(TAG, "handFolderIconClickEvent cancelFolderCloseAnim");
                launcher.getOpenFolder().cancelOpenAnimIfRunning();
            }
        }

        // Maps the launcher state to a folder state. DRAG becomes USER_FOLDER_DRAG, MENU_DRAG
        // becomes MENU_FOLDER_DRAG, MENU and MENU_ALL_APPS become MENU_FOLDER, and WORKSPACE
        // becomes USER_FOLDER. Any other state opens the folder with WORKSPACE as the target.
        LauncherState targetState = LauncherState.WORKSPACE;
        switch (launcher.getLauncherState()) {
        case DRAG:
            targetState = LauncherState.USER_FOLDER_DRAG;
            break;
        case MENU_DRAG:
            targetState = LauncherState.MENU_FOLDER_DRAG;
            break;
        case MENU_ALL_APPS:
            // From MENU_ALL_APPS the launcher first switches to MENU, so this path performs two
            // state switches.
            launcher.switchState(LauncherState.MENU, null, false,
                fromHotseat, 0, false);
            // fall through
        case MENU:
            targetState = LauncherState.MENU_FOLDER;
            break;
        case WORKSPACE:
            targetState = LauncherState.USER_FOLDER;
            break;
        default:
            break;
        }
        launcher.switchState(targetState, folder, false,
                fromHotseat, 0,
                false);

        // The open is reported only after the state switch has been requested.
        VCodeDataReporter.getInstance(LauncherApplication.getInstance()).reportIconEvent(folder.getFolderInfo());

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setOnOpenCallbackListener(IdleTimer.TimeoutListener timeoutListener) {
        // Replaces any earlier listener; closeFolderAndNotify fires it once and then clears it.
        openCallback = timeoutListener;
    }

    public void setWarmingNoFolderSpace(boolean warmingNoFolderSpace) {
        if (this.warmingNoFolderSpace != warmingNoFolderSpace) {
            this.warmingNoFolderSpace = warmingNoFolderSpace;
        }
    }

    public void setFolder(Folder folder) {
        // Must run before bindDataWithFlags, which calls folder.setFolderIcon and folder.bindInfo.
        this.folder = folder;
    }

    /** Bind IconView data with given info. */
    public void bindData(FolderInfo2 info, boolean forceUpdate) {
        // Binds without forcing a preview reload.
        bindDataWithFlags(info, forceUpdate, false);
    }

    public void bindDataWithFlags(FolderInfo2 info, boolean forceUpdate, boolean needReloadPreview) {
        // Attaches the info to this view and to the Folder, picks the icon bitmap, rebuilds both
        // preview helpers, and recomputes the badge. forceUpdate is not read in the body.
        AppLogger.debug(TAG, "bindData info title: " + info.getTitle() + ",info:" + info);
        folderInfo = info;

        setTitle(info.getTitle());

        setTag(info);

        folder.setFolderIcon(this);
        folder.bindInfo(folderInfo);

        CellPosition cellAndSpan = getCellAndSpan();
        TargetDensityDrawable finalDrawable;
        // While either icon animation is on, the explore bitmap with the title is used. Containers
        // other than the three listed use the factory preview drawable, and the listed containers
        // fall back to the explore bitmap.
        if (IconManager.getInstance().getIconAnim() || IconManager.getInstance().getHotseatIconAnim()) {
            AppLogger.debug(TAG, "bindData mIconAnim is true. ");
            Bitmap displayIcon = FolderIconUtilities.createExploreFolderIconBitmap(
                    cellAndSpan,
                    getFolderColor(),
                    VirtualSystemThemeUtils.getThemeVariant(),
                    VirtualSystemThemeUtils.getCurrentStyle(),
                    LauncherDimens.getGridType(),
                    VirtualSystemThemeUtils.getBaseStyle(), getTitle(),
                    info.getContainer());
            finalDrawable = new TargetDensityDrawable(getResources(), displayIcon);
            setIcon(finalDrawable);
        } else if (info.getContainer() != -100L && info.getContainer() != -101L && info.getContainer() != -107L) {
            setIcon(createFolderPreviewDrawable(info.getAttributes()));
        } else {
            Bitmap displayIcon = FolderIconUtilities.createExploreFolderIconBitmap(cellAndSpan,
                    getFolderColor(),
                    VirtualSystemThemeUtils.getThemeVariant(),
                    VirtualSystemThemeUtils.getCurrentStyle(),
                    LauncherDimens.getGridType(), VirtualSystemThemeUtils.getBaseStyle(),
                    getTitle(), info.getContainer());

            finalDrawable = new TargetDensityDrawable(getResources(), displayIcon);
            AppLogger.debug(TAG, "bindData info.getContainer():. " + info.getContainer() + ":width:" + (displayIcon != null ? displayIcon.getWidth() : 0));
            setIcon(finalDrawable);
        }

        boolean isResized;
        // The resized helpers are chosen when either icon animation flag is on or the container is
        // -107. Otherwise the choice follows folderInfo.isIconAnimating().
        if (!IconManager.getInstance().getIconAnim() && !IconManager.getInstance().getHotseatIconAnim()) {
            if (IconManager.getInstance().getHotseatIconAnim()) {
                isResized = false;
            } else {
                isResized = folderInfo != null && folderInfo.isIconAnimating();
            }
        } else {
            isResized = true;
        }
        if (info.getContainer() == -107L) {
            isResized = true;
        }
        // A new helper is built in both branches. On a rebind it is also marked rebind-pending and
        // dirty so its first draw starts over.
        if (null == folderPreview) {
            folderPreview = isResized ? new FolderPreviewIcon(context, this) : new BaseFolderIcon(context, this);
        } else {
            folderPreview = isResized ? new FolderPreviewIcon(context, this) : new BaseFolderIcon(context, this);
            folderPreview.setRebindPending(true);
            folderPreview.setPreviewDirty(true);
        }

        // The preview drawable matches the helper: explore sizes for resized icons, plain sizes
        // otherwise. Only on a rebind is it refreshed right away, passing needReloadPreview.
        if (previewIcon == null) {
            previewIcon = isResized ? new SimpleFolderPreviewIcon(LauncherApplication.getInstance(), folderInfo,
                PREVIEW_COLUMNS, PREVIEW_ROWS,
                    explorePreviewIconWidth, explorePreviewIconHeight) : new FolderIconDrawable(LauncherApplication.getInstance(),
                    folderInfo, PREVIEW_COLUMNS, PREVIEW_ROWS, previewIconWidth, previewIconHeight);
        } else {
            previewIcon = isResized ? new SimpleFolderPreviewIcon(LauncherApplication.getInstance(), folderInfo,
                PREVIEW_COLUMNS, PREVIEW_ROWS,
                    explorePreviewIconWidth, explorePreviewIconHeight) : new FolderIconDrawable(LauncherApplication.getInstance(),
                    folderInfo, PREVIEW_COLUMNS, PREVIEW_ROWS, previewIconWidth, previewIconHeight);
            previewIcon.refreshFolderIconDrawable(false, true, needReloadPreview, folderInfo);
        }

        AppLogger.debug(TAG, "bind data info num is : " + folderInfo.getAttributes().getNotificationNum());
        showNotificationBadge();
    }

    /**
     * The launcher changed state while this icon shows. When a drag ends, items may have moved in
     * or out of the folder, so its preview and badge are drawn again.
     */
    public void onFolderStateChanged(boolean animate, LauncherState oldState, LauncherState newState, ItemInfo dragInfo) {
        // Only a move from a drag state to a non-drag state rebuilds the preview and badge; other
        // transitions are ignored.
        if (isDragState(oldState) && !isDragState(newState)) {
            refreshPreviewAndBadge(true);
        }
    }

    public static boolean isDragState(LauncherState state) {
        // The five drag states, including ALL_APPS_DRAG, which notifyPreviewChanged does not
        // handle.
        return state == LauncherState.DRAG || state == LauncherState.MENU_DRAG
                || state == LauncherState.USER_FOLDER_DRAG || state == LauncherState.MENU_FOLDER_DRAG
                || state == LauncherState.ALL_APPS_DRAG;
    }

    public Drawable createFolderPreview(int which, boolean drawBg, boolean reload) {
        // Builds a new preview drawable on each call for the page chosen by which, as mapped in
        // getInfoRankByIndex. The explore-sized class is used while an icon animation runs or for
        // containers -100 and -101; otherwise the plain class is used.
        int rank = getInfoRankByIndex(which);
        AppLogger.debug(TAG, "refresh folderIcon createFolderPreview 1 whichPage:" + which + ",needBg:" + drawBg + ",forceReload:" + reload + ",index:" + rank + ",getIconAnim():" + IconManager.getInstance().getIconAnim() + ",getHotseatIconAnim():" + IconManager.getInstance().getHotseatIconAnim()+",folder title:"+(folderInfo != null ? folderInfo.getTitle() : "nu-ll"));
        FolderIconDrawable folderIcon;
        if ((IconManager.getInstance().getIconAnim() || IconManager.getInstance().getHotseatIconAnim())) {
            folderIcon = new SimpleFolderPreviewIcon(LauncherApplication.getInstance(), folderInfo, PREVIEW_COLUMNS,
                    PREVIEW_ROWS, explorePreviewIconWidth, explorePreviewIconHeight);
        } else if (IconManager.getInstance().getHotseatIconAnim()) {
            folderIcon = new FolderIconDrawable(LauncherApplication.getInstance(), folderInfo,
                    PREVIEW_COLUMNS, PREVIEW_ROWS,previewIconWidth, previewIconHeight);
        } else {
            if (folderInfo != null && (folderInfo.getContainer() == -100L || folderInfo.getContainer() == -101L)) {
                folderIcon = new SimpleFolderPreviewIcon(LauncherApplication.getInstance(), folderInfo,
                        PREVIEW_COLUMNS, PREVIEW_ROWS, explorePreviewIconWidth, explorePreviewIconHeight);
            } else {
                folderIcon = new FolderIconDrawable(LauncherApplication.getInstance(), folderInfo,
                        PREVIEW_COLUMNS, PREVIEW_ROWS,previewIconWidth, previewIconHeight);
            }
        }
        folderIcon.setFolderInfo(folderInfo);
        folderIcon.setCurrentRank(rank);
        folderIcon.setWhichPage(which);
        // Without a bound folder, the drawable is returned configured but not yet filled.
        if (folderInfo != null) {
            folderIcon.refreshPreviewWithInvalidate(drawBg, reload, folderInfo);
        }
        return folderIcon;
    }

    public final Drawable drawFolderBackground(Drawable bgDrawable, Bitmap bg, FolderInfo2 folderInfoCopy, int previewCount) {

        // Paints the background drawable onto a new ARGB_8888 bitmap of its intrinsic size, then
        // draws bg inside a clipped inner rectangle. Both intrinsic sizes must be positive for the
        // bitmap to be created.
        Bitmap previewWithFolderBg = Bitmap.createBitmap(bgDrawable.getIntrinsicWidth(),
                bgDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(previewWithFolderBg);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        bgDrawable.setBounds(0, 0, previewWithFolderBg.getWidth(), previewWithFolderBg.getHeight());
        bgDrawable.draw(canvas);

        float folderIconSize = Math.max(bgDrawable.getIntrinsicWidth(), bgDrawable.getIntrinsicHeight());
        // The width of bg is passed as the padding argument to both layout helpers.
        int padding = bg.getWidth();

        // folderInfoCopy must reach a Folder with a FolderIcon, because its cell and span drive
        // the preview layout.
        CellPosition cellAndSpan = folderInfoCopy.getFolder().getFolderIcon().getCellAndSpan();
        // draw the bitmap according the layout position index based on intrinsic width and height of default background drawable;
        Rect paddingRect = FolderIconUtilities.getFolderIconInternalPadding(folderIconSize, padding, cellAndSpan, previewCount);
        // The helper's right and bottom insets become edges. With a 200x200 background and insets
        // of 20, the clip is (20,20,180,180).
        paddingRect.right = bgDrawable.getIntrinsicWidth() - paddingRect.right;
        paddingRect.bottom = bgDrawable.getIntrinsicHeight() - paddingRect.bottom;
        canvas.clipRect(paddingRect);

        Point previewPoint = FolderIconUtilities.getFolderIconPreviewPoint(folderIconSize, padding, cellAndSpan, previewCount);
        canvas.drawBitmap(bg, previewPoint.x, previewPoint.y, paint);

        return new TargetDensityDrawable(folderInfoCopy.getLauncherIcon().getResources(), previewWithFolderBg);
    }

    public Drawable createFolderPreviewDrawable(ItemAttribute itemViewAttributeMessage) {
        // Builds a new drawable from folderInfo and the current theme variant each time, using the
        // launcher's resources; the attribute argument does not reach the factory.
        return new TargetDensityDrawable(VirtualSystemLauncher.getInstance().getResources(), VirtualSystemIconFactory.createFolderBitmap(folderInfo, VirtualSystemThemeUtils.getThemeVariant()));
    }

    /**
     * Get the page rank for the given index.
     * 
     * @param which
     *            0 yields rank 0, 1 the current page, 2 the next page (at most the last), 3 the last page.
     * @return current folderPagedView rank info;
     */
    public int getInfoRankByIndex(int which) {
        // Ranks are renumbered before they are read. With no last screen, 0 is returned. Example:
        // current rank 2 and last rank 3 give 3 for which 2; when the current rank is already 3,
        // it stays at 3.
        FolderPagedView folderPagedView = getFolder().getFolderPagedView();
        CellLayout currentCellLayout = folderPagedView.getCurrentFolderCellLayout();
        CellLayout lastCellLayout = folderPagedView.getLastScreen();
        int rank = 0;

        if (lastCellLayout != null) {

            folderPagedView.updateScreenRanks();

            int lastRank = folderPagedView.getLastScreen().getScreenRank();
            switch (which) {
            case 2:
                rank = currentCellLayout != null ? currentCellLayout.getScreenRank() : 0;
                rank++;
                if (rank > lastRank) {
                    rank = lastRank;
                }
                break;
            case 1:
                rank = currentCellLayout != null ? currentCellLayout.getScreenRank() : 0;
                break;
            case 3:
                rank = lastRank;
                break;
            default:
                rank = 0;
            }
            AppLogger.debug(TAG, "getInfoRankByIndex current =" + (currentCellLayout != null ? currentCellLayout.getScreenRank() : -1) + ",last =" + lastRank + ",whichPage:"
                    + which + ",final rank:" + rank);
        }
        return rank;
    }

    public final Drawable getOldFolderIconDrawable(final ItemInfo info, Drawable curFolderIcon) {
        // Takes the preview bitmap of the info's icon and scales it twice: once by the factor for
        // this icon's layout mode, then by a factor for layout mode, variant and style. The style
        // is remapped for container -101. The result is composited onto curFolderIcon, or null is
        // returned after a log line.
        if (info != null && info.getLauncherIcon() instanceof FolderIcon) {
            FolderIcon folderIcon = (FolderIcon) info.getLauncherIcon();
            FolderIconDrawable previewIcon = folderIcon.getLeftFolderIconDrawable();
            int layoutMode = getCellAndSpan().getLayoutMode();
            float scaleRatio = FolderIconUtilities.getFolderIconScale(layoutMode, VirtualSystemThemeUtils.getThemeVariant(), LauncherDimens.getGridType());
            Bitmap previewBg = FolderIconUtilities.scaleBitmap(previewIcon.getPreviewBitmap(), scaleRatio);
            int currentStyle = VirtualSystemThemeUtils.getCurrentStyle();
            int style = info.getContainer() == -101L ? VirtualSystemThemeUtils.mapIconStyle(currentStyle) : currentStyle;
            Bitmap scaledBg = FolderIconUtilities.scaleBitmap(previewBg, FolderIconUtilities.getFolderIconFactor(layoutMode, VirtualSystemThemeUtils.getThemeVariant(), style));
            if (scaledBg != null && curFolderIcon != null && curFolderIcon.getIntrinsicWidth() > 0
                    && curFolderIcon.getIntrinsicHeight() > 0) {
                return drawFolderBackground(curFolderIcon, scaledBg, (FolderInfo2) info, VirtualSystemThemeUtils.getThemeVariant());
            }
            AppLogger.debugTagged(TAG, LauncherComponents.CARD_KEY, "getOldFolderIconDrawable folder previw icon is null " + folderIcon.getTitle());
        }
        return null;
    }

    @Override
    public void drawExtraOverlay(Canvas canvas) {
        // The folder preview is painted over the icon on each draw once folderPreview exists.
        if (folderPreview != null) {
            folderPreview.drawPreview(canvas);
        }
    }

    @Override
    public void showHandBadge(boolean needAnim) {
        // Shows the count of active items as a picked badge, unless drag is locked or the picked
        // badge is disabled. The badge object is created once and reused, but its drawable is
        // rebuilt on every call. countX and countY are only logged.
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            return;
        }
        //If disabled, we won't show the picked badge
        if(!VirtualSystemLauncher.getInstance().isPickedBadgeEnabled()) {
            return;
        }

        final LauncherEnvironment env = LauncherEnvironment.getInstance();
        int countX = env.getLayoutCellX();
        int countY = env.getLayoutCellY();
        int pickedCount = folderInfo.countActiveItems();
        AppLogger.debug(TAG, "showPickedBadge title:" + getTitle() + ",countX:" + countX + ",countY:" + countY + ",animated:" + needAnim + ",pickedCount:" + pickedCount);
        if (mHandBadge == null) {
            mHandBadge = new OffsetBadgeIcon(this, false);
            mHandBadge.setDurationAndInterpolator(BadgeIcon.defaultDuration, BadgeIcon.easeInterpolator);
        }

        Drawable handDrawable = BadgeUtil.createDefaultBadgeDrawable(pickedCount, getContext(), false, true);

        mHandBadge.setDrawables(handDrawable, null);
        mHandBadge.setVisible(true, needAnim);
    }

    public final void checkFolderIconVisible() {
        // Restores full visibility and opacity after a drop, in case a drag left the icon hidden
        // or faded.
        AppLogger.debug(TAG, "checkFolderIconVisible visible : " + getVisibility() + ", alpha: " + getAlpha());
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        if (getAlpha() != 1f) {
            setAlpha(1f);
        }
    }

    @Override
    public void showNotificationBadgeAlphaAnim(int notificationTotal, boolean animate) {
        super.showNotificationBadgeAlphaAnim(notificationTotal, animate);
    }

    @Override
    public boolean updateInfoBinding(ItemInfo info, ItemAttribute itemViewAttributeMessage) {
        // An equal FolderInfo2 returns false and changes nothing. A different one rebinds this
        // view. A change to one of the folder's children rebuilds the icon. In every case except
        // the equal one, the preview is refreshed and true is returned.
        AppLogger.debug(TAG, "updateIcon info : " + info);
        if (info instanceof FolderInfo2) {
            if (info.equals(folderInfo)) {
                return false;
            }
            bindData((FolderInfo2) info, false);
        } else if (folderInfo.getItems().contains(info)) {
            setIcon(createFolderPreviewDrawable(itemViewAttributeMessage));
        }
        folderPreview.refreshPreview(false, folderInfo);
        return true;
    }

    public Drawable getFolderCurrentPreview() {
        // Refreshes the preview, replaces previewIcon with a new drawable at the next page's rank
        // (which 2), snapshots it, and returns the composite built by getFolderIconDrawable from
        // the folderPreview drawable.
        refreshPreview();
        // create a iconDrawable corresponding with the previewIcon size.

        boolean isResized = folderInfo != null && folderInfo.isIconAnimating();
        previewIcon = isResized ? new SimpleFolderPreviewIcon(LauncherApplication.getInstance(), folderInfo,
            PREVIEW_COLUMNS, PREVIEW_ROWS,
                explorePreviewIconWidth, explorePreviewIconHeight) : new FolderIconDrawable(LauncherApplication.getInstance(),
                folderInfo, PREVIEW_COLUMNS, PREVIEW_ROWS, previewIconWidth, previewIconHeight);

        previewIcon.setFolderInfo(folderInfo);
        previewIcon.setCurrentRank(getInfoRankByIndex(2));
        previewIcon.setWhichPage(2);
        if (folderInfo != null) {
            previewIcon.refreshSnap(true, folderInfo);
        }
        return getFolderIconDrawable();
    }

}
