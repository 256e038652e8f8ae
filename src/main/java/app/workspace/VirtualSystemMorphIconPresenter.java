/*
 * Animates a launcher icon between cell spans (its "morph") inside an explore cell layout and
 * supplies the icon artwork for each layout mode. doMorph animates the icon at its current cell.
 * morphToCell and its overloads animate toward a new cell, first moving the occupied marks in the
 * cell layout presenter. moveToCell relocates without animation, and moveMorphIcon chooses between
 * the two. Artwork comes from getIconDrawable, which prefers dynamic component drawables, then the
 * wide, tall and large drawables cached by loadIconBitmaps from theme files, reloading them when
 * missing. The morphing flag, sourceCell and pendingTargetCell tie each call to its animation
 * callbacks, which commit the new location only when the animation ends; as a drag listener added
 * in bindView, the presenter also reopens its morph after drags.
 */
package app.workspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ExploreCellLayout;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.FolderIconMorphAnimView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphAnimView;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;

import java.util.HashMap;

import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.layout.CellPosition;
import app.launcher.layout.CellSpan;
import app.launcher.layout.VirtualSystemIconFactory;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.BitmapUtils;
import app.launcher.util.FolderIconUtilities;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.feature.LauncherEnvironment;
import app.iconstyle2.IconScaleStyleManager;
import app.ixvivex.ComponentUtils;
import app.clone.CloneAppManager;
import launcher.MorphController;
import launcher.layout.LauncherDimens;

/**
 * Fields are shared between the public entry points and the anonymous animation listeners those
 * methods create, so a listener sees whatever the fields hold when its callback runs, not when it
 * was created.
 */
public class VirtualSystemMorphIconPresenter extends VirtualSystemIconPresenter implements VirtualSystemDragController.DragListener {
    public static int NO_STYLE = -1;
    public Drawable placeholderDrawable = null;
    /**
     * Artwork for layout mode 4, filled by loadIconBitmaps from a "2x1" theme file and returned by
     * getIconDrawable when the component has no dynamic drawable for that mode.
     */
    public Drawable wideIconDrawable = null;             // 宽
    /**
     * Artwork for layout mode 5, filled by loadIconBitmaps from a "1x2" theme file and used by
     * getIconDrawable as the fallback for that mode.
     */
    public Drawable tallIconDrawable = null;             // 长
    /**
     * Artwork for layout mode 6, filled from a "2x2" theme file; besides serving as that mode's
     * fallback it is set as the background drawable of every morph animation view.
     */
    public Drawable largeIconDrawable = null;            // 大
    /**
     * Copy of the cell and span the icon held when the latest morph began; the listeners read it
     * after the icon's own cell object has been overwritten with the target, so it has to be
     * copied before that overwrite.
     */
    public CellPosition sourceCell = new CellPosition();
    /**
     * Set true at the start of each reload and false when any of the three bitmaps fails, so true
     * means the last reload got all three; it stays false until a reload runs.
     */
    public boolean iconLoaded;
    /**
     * True by default so that any drag end reopens this icon's morph; onDragStart clears it when
     * the dragged item is owned by this presenter, and onDragEnd sets it back afterwards.
     */
    public boolean restoreNeeded = true;
    /**
     * True from the start of a morph until its onAnimEnd or an early abort; moveMorphIcon ignores
     * requests while it is set, and isMorphing exposes it.
     */
    public boolean morphing = false;
    /**
     * Forces loadIconBitmaps to reload even when the icon status is unchanged; starting true makes
     * the first load run, the load clears it, and getIconDrawable or setIconStatusDirty set it
     * again.
     */
    public boolean iconStatusDirty = true;
    /**
     * Status value last used to pick dynamic icon files; -1 also equals the value loadIconBitmaps
     * uses when the status map has no entry for the package, so a missing entry alone does not
     * count as a change.
     */
    public int lastIconStatus = -1;
    /**
     * Target of the running morphToCellWithEdge animation, holding the caller's object itself; it
     * is set just before the listener is installed and cleared first thing in onAnimEnd.
     */
    public CellPosition pendingTargetCell;

    /**
     * Nothing is loaded here; getIconDrawable calls initIcons when a needed drawable is still
     * null.
     */
    public VirtualSystemMorphIconPresenter(Context context, LauncherItemIcon launcherItemIcon) {
        super(context, launcherItemIcon);
    }

    @Override
    public void onDragStart(VirtualSystemDragObject dragObject) {
        // The current drag view hides its morph button on every drag start. When the dragged item
        // belongs to this presenter, onDragEnd must not reopen the morph.
        VirtualSystemDragObject.getInstance().getCurrentDragView().hideMorphButton();
        // The owner is compared by reference, so only an item whose info points at this very
        // presenter stops the reopening in onDragEnd.
        if (dragObject.getCurrentDragItem().getInfo().getOwner() == this) {
            restoreNeeded = false;
            setDragging(false);
        }
    }

    /**
     * Ends this presenter's part in one drag: reopens the morph through MorphController unless
     * onDragStart saw this presenter's own item, then resets state for the next drag.
     */
    @Override
    public void onDragEnd(VirtualSystemDragObject dragObject) {
        if (restoreNeeded) {
            MorphController.getInstance().openMorph(getMorphItemIcon());
            // The title stays hidden while the morph is reopened; the morph methods show it again
            // when their animations end.
            getMorphItemIcon().setTitleVisible(false);
        }
        // Resetting here means an own-item drag suppresses the reopen for that one drag only.
        restoreNeeded = true;
        setDragging(false);
        // Pairs with addDragListener in bindView, so each registration covers a single drag and
        // the presenter hears the next one only after it is bound again.
        VirtualSystemDragController.getInstance().removeDragListener(this);
    }

    /**
     * 开始变形
     */
    public void doMorph() {

        // Animates the icon at its current cell: after the guards it builds start and end
        // drawables for that same cell, and after a 250 ms delay plays a MorphAnimView whose
        // listener commits the location and restores the icon. Unlike morphToCellWithEdge it does
        // not touch the occupied grid.
        if (!canMorph()) {
            AppLogger.debug("VirtualSystemMorphIconPresenter", "doMorph failed, not support.");
            return;
        }

        // The location is captured before anything changes, so updateLocationWithCell in onAnimEnd
        // receives the old location together with the new cell.
        final ItemLocation location = getItemInfo().getLocation();
        final MorphItemIcon morphIcon = getMorphItemIcon();
        final CellPosition cell = morphIcon.getCellAndSpan();
        // canMorphToCell asks the explore layout's presenter whether the cell has an adjacent
        // empty cell; without a layout or presenter the morph is refused.
        if (!canMorphToCell(cell)) {
            AppLogger.debug("VirtualSystemMorphIconPresenter", "doMorph failed, is not RoundSpace");
            return;
        }

        // Set before the drawables are built; it returns to false on the invalid-drawable path
        // below or in onAnimEnd.
        morphing = true;
        // sourceCell receives a copy, so later writes to cell leave the recorded start intact.
        sourceCell.copyFrom(cell);

        // Non-null when the icon sits inside a FolderPagedView; grid type 5 is then used for
        // scaling instead of LauncherDimens.getGridType().
        FolderPagedView targetFolderPagedView = Utilities2.findParentOfType(morphIcon, FolderPagedView.class);

        Drawable morphDrawable;
        // Folder items get their artwork from getFolderMorphDrawable turned into a themed
        // background bitmap; other items scale the result of getIconDrawable for the cell's layout
        // mode.
        if (getItemInfo().getLauncherIcon() instanceof FolderIcon) {
            Drawable folderDrawable = getFolderMorphDrawable(cell);
            int iconStyle = VirtualSystemThemeUtils.getCurrentStyle();
            // When isScaledFolderIconStyle accepts the layout mode and current style, style 2 is
            // passed to the background builder instead of the current style.
            if (FolderIconUtilities.isScaledFolderIconStyle(cell.getLayoutMode(), iconStyle)) {
                iconStyle = 2;
            }
            Bitmap morphFolderBitmap = FolderIconUtilities.createFolderIconBackground(
                    ((BitmapDrawable) folderDrawable).getBitmap(),
                    cell.getLayoutMode(),
                    VirtualSystemThemeUtils.getThemeVariant(),
                    iconStyle,
                    VirtualSystemThemeUtils.getBaseStyle(),
                    getItemInfo().getContainer());
            morphDrawable = new TargetDensityDrawable(
                    LauncherApplication.getInstance().getResources(),
                    morphFolderBitmap);
        } else {
            Drawable iconDrawable = getIconDrawable(cell);
            morphDrawable = IconScaleStyleManager.getInstance().createScaledDrawable(
                    (BitmapDrawable) iconDrawable,
                    cell.getLayoutMode(),
                    targetFolderPagedView != null ? 5 : LauncherDimens.getGridType());
        }
        final int fromQuadrant = cell.getLayoutMode();
        // getCellIndex gives -1 when the launcher, workspace or layout presenter is missing, and
        // otherwise passes on findEmptyCellIndex; no animation is built unless the value is zero
        // or more.
        final int index = getCellIndex(cell);
        // See getMorphQuadrant: the quadrant places the cell relative to MorphController's tracked
        // cell span.
        final int quadrant = getMorphQuadrant(cell, sourceCell);
        final int toQuadrant = cell.getLayoutMode();

        if (index >= 0) {

            final MorphAnimView animView;
            // Folder icons use a folder-specific animation view that carries their preview, color
            // and title, so the folder content stays visible while the view animates.
            if (morphIcon instanceof FolderIcon) {
                animView = FolderIconUtilities.inflateFolderIconMorphAnimView();
                ((FolderIconMorphAnimView) animView).setPreviewData(
                        ((FolderIcon) morphIcon).getPreviewActualIcon(),
                        ((FolderIcon) morphIcon).getFolderColor(),
                        ((FolderIcon) morphIcon).getTitle());
            } else {
                animView = VirtualSystemIconFactory.createMorphAnimView();
            }

            // Inside a FolderPagedView on a grid type other than 5, the view's insets and radius
            // are set up for grid type 5, matching the grid type used when scaling the drawables.
            if (LauncherDimens.getGridType() != 5 && targetFolderPagedView != null) {
                animView.initInsetsAndRadius(context, 5);
            }
            animView.setSrcDrawable(morphDrawable);
            animView.setSrcMorphCellAndSpan(sourceCell);
            animView.setTargetMorphCellAndSpan(cell);
            // The target drawable is built from the same inputs as the source drawable above, then
            // checked before anything is shown.
            final Drawable morphDrawable1;
            if (getItemInfo().getLauncherIcon() instanceof FolderIcon) {
                Drawable folderDrawable = getFolderMorphDrawable(cell);
                int iconStyle = VirtualSystemThemeUtils.getCurrentStyle();
                if (FolderIconUtilities.isScaledFolderIconStyle(cell.getLayoutMode(), iconStyle)) {
                    iconStyle = 2;
                }
                Bitmap morphFolderBitmap = FolderIconUtilities.createFolderIconBackground(
                        ((BitmapDrawable) folderDrawable).getBitmap(),
                        cell.getLayoutMode(),
                        VirtualSystemThemeUtils.getThemeVariant(),
                        iconStyle,
                        VirtualSystemThemeUtils.getBaseStyle(),
                        getItemInfo().getContainer());
                morphDrawable1 = new TargetDensityDrawable(
                        LauncherApplication.getInstance().getResources(),
                        morphFolderBitmap);
            } else {
                Drawable iconDrawable = getIconDrawable(cell);
                morphDrawable1 = IconScaleStyleManager.getInstance().createScaledDrawable(
                        (BitmapDrawable) iconDrawable,
                        cell.getLayoutMode(),
                        targetFolderPagedView == null ? LauncherDimens.getGridType() : 5);
            }

            // A null target or one with zero or negative intrinsic width or height aborts:
            // morphing is cleared and the icon is left visible and unchanged.
            if (morphDrawable1 == null || morphDrawable1.getIntrinsicWidth() <= 0 || morphDrawable1.getIntrinsicHeight() <= 0) {
                AppLogger.debug("VirtualSystemMorphIconPresenter",
                        "doMorph failed, morphDrawable is null or width height <= 0");
                morphing = false;
            } else {
                animView.setTargetDrawable(morphDrawable1);
                animView.setBackGroundDrawable(largeIconDrawable);
                animView.setMorphQuadrant(quadrant);
                animView.setQuadrants(fromQuadrant, toQuadrant);
                // The real icon is hidden at once, while the animation view joins the layout only
                // in onAnimStart, after the 250 ms delay.
                morphIcon.setVisibility(View.INVISIBLE);

                final MorphAnimView finalAnimView = animView;
                // The listener is set after this post but well before the delay runs out, so it is
                // in place when startAnim runs.
                morphIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalAnimView.startAnim();
                    }
                }, 250);

                animView.setAnimListener(new MorphAnimView.AnimListener() {
                    @Override
                    public void onAnimStart() {

                        // The view is placed at the smaller x and y of target and source with a
                        // fixed 2x2 span; here both come from the same cell, so a cell at (3,1)
                        // places the view at (3,1).
                        getExploreLayout().addViewToCell(
                                animView, -1,
                                new CellLayout.LayoutParams(
                                        Math.min(cell.cellX, sourceCell.cellX),
                                        Math.min(cell.cellY, sourceCell.cellY),
                                        2,
                                        2
                                ), false
                        );

                        morphIcon.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onAnimEnd() {

                        // The new cell is written into the item info first, then the icon is
                        // rebound with the artwork for that cell.
                        getItemInfo().updateLocationWithCell(context, cell, location);
                        morphIcon.setIconAndCellSpan(getIconDrawable(cell), cell);

                        if (morphIcon instanceof FolderIcon) {
                            ((FolderIcon) morphIcon).refreshPreviewForMorphAnim();
                        }

                        // 显示通知数量
                        morphIcon.showNotificationBadgeAlphaAnim(getItemInfo().getAttributes().getNotificationNum(), true);
                        morphIcon.setVisibility(View.VISIBLE);
                        morphIcon.setTitleVisible(true);

                        // Cleared only after the icon is visible again, so moveMorphIcon keeps
                        // ignoring requests for the whole animation.
                        morphing = false;

                        // In home drawer mode a 1x1 result re-arranges the whole layout through
                        // arrangeItemsDefault; a presenter of another type is left alone.
                        if (LauncherEnvironment.getInstance().isHomeDrawerMode() && cell.spanX == 1 && cell.spanY == 1) {
                            ExploreCellLayout mCellLayout = getExploreLayout();
                            if (mCellLayout != null && mCellLayout.getPresenter() instanceof VirtualCellLayoutPresenter) {
                                ((VirtualCellLayoutPresenter) mCellLayout.getPresenter()).arrangeItemsDefault();
                            }
                        }

                        // The active flag is reset last, after location, artwork, badge and
                        // visibility are restored.
                        morphIcon.resetActiveFlag();
                    }
                });
                // The morph button is shown as soon as the animation is scheduled, not when it
                // ends.
                morphIcon.showMorphButton(true);

            }
        }
    }

    /**
     * 变形到目标位置
     */
    public boolean morphToCell(CellPosition targetCell) {
        // Uses a 350 ms animation and no edge spread, and returns whatever morphToCellWithEdge
        // returns.
        return morphToCellWithDuration(targetCell, 350); // 默认变形动画执行时间
    }

    /**
     * 开始变形，设置变形执行时间
     */
    public boolean morphToCellWithDuration(CellPosition targetCell, final int duration) {
        // A spread of 0 also keeps setAlphaTitle off, because that flag is set only for a spread
        // above zero.
        return morphToCellWithEdge(targetCell, duration, 0f);
    }

    /**
     * 开始变形，设置变形外扩边距
     */
    public boolean morphToCellWithEdge(final CellPosition targetCell, final int duration, float edgeSpread) {

        // Animates from the icon's current cell to targetCell and returns true once the animation
        // has started. The canMorph, canMorphToCell and presenter checks return false before any
        // state changes; past them the occupied marks have already moved, and a bad target
        // drawable re-marks the source span before returning false.
        if (!canMorph()) {
            AppLogger.debug("VirtualSystemMorphIconPresenter", "doMorph failed, not support.");
            return false;
        }

        final ItemLocation location = getItemInfo().getLocation();
        MorphItemIcon morphIcon = getMorphItemIcon();
        final CellPosition cell = morphIcon.getCellAndSpan();
        if (!canMorphToCell(cell)) {
            AppLogger.debug("VirtualSystemMorphIconPresenter", "doMorph failed, is not RoundSpace");
            return false;
        }
        // The occupied grid is taken from the nearest CellLayout ancestor of itemIcon, while the
        // animation view is added to getExploreLayout().
        CellLayout currentCellLayout = Utilities2.findParentOfType(itemIcon, CellLayout.class);
        VirtualCellLayoutPresenter presenter = (CellLayoutPresenter) currentCellLayout.getPresenter();
        if (presenter == null) {
            AppLogger.debug("VirtualSystemMorphIconPresenter", "doMorph failed, exploreCellLayoutPresenter == null :");
            return false;
        }
        Drawable dragDrawable = null;

        // Spans above 2 in either direction get a source image drawn from scratch. Example: cell
        // width 200, spanX 3 and margin 10 give fw 600, a folder image 580 wide drawn from x 10 to
        // 590, later shifted down by the title offset.
        if (cell.spanX > 2 || cell.spanY > 2) {
            int w = LauncherEnvironment.getInstance().getCellWidth();
            int h = LauncherEnvironment.getInstance().getCellHeight();
            int margin = (int) FolderIconUtilities.getLauncherAppWidgetPadding(
                    VirtualSystemThemeUtils.getCurrentStyle(),
                    LauncherDimens.getGridType());
            int fw = w * cell.spanX;
            int fh = h * cell.spanY;
            Bitmap exploreFolderBitmap = FolderIconUtilities.createExploreFolderIcon(0, fw - margin * 2, fh - margin * 2);
            dragDrawable = new TargetDensityDrawable(exploreFolderBitmap);
            // RGB_565 has no alpha channel, so the margin around the folder image is opaque rather
            // than transparent.
            Bitmap b = Bitmap.createBitmap(fw, fh, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(b);
            dragDrawable.setBounds(margin, margin, fw - margin, fh - margin);
            // 文件夹图标需要按标题做纵向偏移
            int offsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(
                    LauncherDimens.getGridType(),
                    VirtualSystemThemeUtils.getThemeVariant());
            // Shifting the Rect from getBounds moves the drawable's own bounds, so the following
            // draw uses the title offset.
            dragDrawable.getBounds().offset(0, offsetY);
            dragDrawable.draw(c);

            dragDrawable = new TargetDensityDrawable(context.getResources(), b);
        }

        // The marks move before the animation: the source span is freed and the target span taken,
        // so placements made during the animation already see the target as occupied.
        presenter.occupied.markSpan(cell, false);
        presenter.occupied.markSpan(targetCell, true);

        FolderPagedView targetFolderPagedView = Utilities2.findParentOfType(morphIcon, FolderPagedView.class);
        // morphing and sourceCell change only after all early returns, so a rejected call leaves
        // both as they were.
        morphing = true;
        sourceCell.copyFrom(cell);
        final Drawable morphDrawable;
        if (dragDrawable == null) {
            Drawable iconDrawable = getIconDrawable(cell);
            morphDrawable = IconScaleStyleManager.getInstance().createScaledDrawable(
                    (BitmapDrawable) iconDrawable,
                    cell.getLayoutMode(),
                    targetFolderPagedView != null ? 5 : LauncherDimens.getGridType());
        } else {
            morphDrawable = dragDrawable;
        }
        // Read before cell is overwritten with targetCell below; after that, sourceCell is the
        // only record of the start and toQuadrant reads the target's mode.
        final int fromQuadrant = cell.getLayoutMode();

        final int quadrant = getMorphQuadrant(targetCell, sourceCell);
        AppLogger.debug("VirtualSystemMorphIconPresenter", "quadrant:" + quadrant);
        // Overwrites the CellPosition returned by getCellAndSpan; the listeners use it as the
        // target cell.
        cell.copyFrom(targetCell);
        final int toQuadrant = cell.getLayoutMode();

        final MorphAnimView animView;
        if (morphIcon instanceof FolderIcon) {
            animView = FolderIconUtilities.inflateFolderIconMorphAnimView();
            AppLogger.debug("VirtualSystemMorphIconPresenter", "getMorphItemIcon() instanceof FolderIcon");
            ((FolderIconMorphAnimView) animView).setPreviewData(
                    ((FolderIcon) morphIcon).getPreviewActualIcon(),
                    ((FolderIcon) morphIcon).getFolderColor(),
                    ((FolderIcon) morphIcon).getTitle());
        } else {
            AppLogger.debug("VirtualSystemMorphIconPresenter", "getMorphItemIcon() instanceof FolderIcon else");
            animView = VirtualSystemIconFactory.createMorphAnimView();
        }

        if (LauncherDimens.getGridType() != 5 && targetFolderPagedView != null) {
            animView.initInsetsAndRadius(context, 5);
        }
        // A spread above zero also turns on title alpha; 0 turns both off.
        animView.setEdgeSpreadSize(edgeSpread);
        animView.setAlphaTitle(edgeSpread > 0);
        animView.setSrcDrawable(morphDrawable);
        animView.setSrcMorphCellAndSpan(sourceCell);
        animView.setTargetMorphCellAndSpan(cell);
        // Target artwork for the new cell: folders wrap it with createFolderIconDrawable, other
        // items scale it for the grid type as the source was.
        final Drawable dynamicMorphDrawable = getIconDrawable(cell);
        final Drawable morphDrawable1;
        if (getItemInfo().getLauncherIcon() instanceof FolderIcon) {
            morphDrawable1 = FolderIconUtilities.createFolderIconDrawable(dynamicMorphDrawable, cell.getLayoutMode());
        } else {
            morphDrawable1 = IconScaleStyleManager.getInstance().createScaledDrawable(
                    (BitmapDrawable) dynamicMorphDrawable,
                    cell.getLayoutMode(),
                    targetFolderPagedView != null ? 5 : LauncherDimens.getGridType());
        }

        // On a bad target drawable the source span is marked again and false is returned; the icon
        // stays visible at its old cell.
        if (morphDrawable1 == null || morphDrawable1.getIntrinsicWidth() <= 0 || morphDrawable1.getIntrinsicHeight() <= 0) {
            AppLogger.debug("VirtualSystemMorphIconPresenter",
                    "doMorph failed, morphDrawable is null or width height <= 0");
            morphing = false;
            presenter.occupied.markSpan(sourceCell, true);
            return false;
        } else {
            animView.setTargetDrawable(morphDrawable1);
            animView.setBackGroundDrawable(largeIconDrawable);
            animView.setMorphQuadrant(quadrant);
            animView.setQuadrants(fromQuadrant, toQuadrant);
            animView.setAnimDuration(duration);
            // Stores the caller's object, not a copy, so changes the caller makes to it show
            // through getPendingTargetCell.
            pendingTargetCell = targetCell;

            animView.setAnimListener(new MorphAnimView.AnimListener() {
                @Override
                public void onAnimStart() {
                    // Placed at the smaller x and y of target and start, with a span of at least
                    // 2. Example: start (3,1) spanning 1x1 and target (2,1) give position (2,1)
                    // with span 2x2; a 3x3 start keeps span 3x3.
                    getExploreLayout().addViewToCell(
                            animView, -1,
                            new CellLayout.LayoutParams(
                                    Math.min(cell.cellX, sourceCell.cellX),
                                    Math.min(cell.cellY, sourceCell.cellY),
                                    Math.max(sourceCell.spanX, 2),
                                    Math.max(sourceCell.spanY, 2)
                            ), false
                    );
                    morphIcon.setVisibility(View.INVISIBLE);

                    // Posted so it runs on a later pass of the UI thread, after the view has been
                    // added, giving the view the same pivot and scale as the current icon.
                    animView.post(() -> centerOnItemIcon(animView));

                    AppLogger.debug("VirtualSystemMorphIconPresenter", "doMorph started, onAnimStart");
                }

                @Override
                public void onAnimEnd() {

                    // Cleared before the commit below, so getPendingTargetCell already returns
                    // null while the location is being updated.
                    pendingTargetCell = null;
                    getItemInfo().updateLocationWithCell(context, cell, location);
                    morphIcon.setIconAndCellSpan(getIconDrawable(cell), cell);
                    if (morphIcon instanceof FolderIcon) {
                        ((FolderIcon) morphIcon).refreshPreviewForMorphAnim();
                    }
                    morphIcon.showNotificationBadgeAlphaAnim(getItemInfo().getAttributes().getNotificationNum(), true);
                    morphIcon.setVisibility(View.VISIBLE);
                    morphing = false;
                    // The title stays hidden while VirtualSystemLauncher reports a transition.
                    if (!VirtualSystemLauncher.getInstance().isTransitioning()) {
                        morphIcon.setTitleVisible(true);
                    }
                    morphIcon.resetActiveFlag();

                    AppLogger.debug("VirtualSystemMorphIconPresenter", "doMorph started, onAnimEnd :" + cell);

                }

                // The pivot is the centre of itemIcon's measured size; an icon measured 180 by 200
                // gives pivot (90, 100).
                private void centerOnItemIcon(MorphAnimView animView) {
                    animView.setPivotX(itemIcon.getMeasuredWidth() / 2.0f);
                    animView.setPivotY(itemIcon.getMeasuredHeight() / 2.0f);
                    animView.setScaleX(itemIcon.getScaleX());
                    animView.setScaleY(itemIcon.getScaleY());
                }
            });

            // Starts at once, unlike doMorph's 250 ms delay; the true returned below means
            // started, not finished.
            animView.startAnim();
            morphIcon.showMorphButton(true);
            AppLogger.debug("VirtualSystemMorphIconPresenter", "doMorph start:");
            return true;
        }
    }

    /**
     * Relocates the icon to targetCell without animation, behind the same canMorph and
     * canMorphToCell guards as the morph methods. The occupied grid is not touched here;
     * moveMorphIcon marks the target after calling this.
     */
    public void moveToCell(CellPosition targetCell) {
        if (!canMorph()) {
            AppLogger.debug("VirtualSystemMorphIconPresenter", "doMorph failed, not support.");
            return;
        }
        final ItemLocation location = getItemInfo().getLocation();
        CellPosition cell = getMorphItemIcon().getCellAndSpan();
        if (!canMorphToCell(cell)) {
            AppLogger.debug("VirtualSystemMorphIconPresenter", "doMorph failed, is not RoundSpace");
            return;
        }
        // Overwrites the CellPosition returned by getCellAndSpan with the target, then commits it
        // to the item info along with the location captured above.
        cell.copyFrom(targetCell);
        getItemInfo().updateLocationWithCell(context, cell, location);
        getMorphItemIcon().setIconAndCellSpan(getIconDrawable(cell), cell);
        getMorphItemIcon().showNotificationBadgeAlphaAnim(getItemInfo().getAttributes().getNotificationNum(), true);
        getMorphItemIcon().setVisibility(View.VISIBLE);
        // As in morphToCellWithEdge, the title stays hidden during a launcher transition.
        if (!VirtualSystemLauncher.getInstance().isTransitioning()) {
            getMorphItemIcon().setTitleVisible(true);
        }
        getMorphItemIcon().showMorphButton(true);
    }

    /**
     * Returns -1 when VirtualSystemLauncher or its workspace is absent or the explore layout has
     * no presenter; otherwise it returns the presenter's findEmptyCellIndex result for cell.
     */
    public final int getCellIndex(CellPosition cell) {
        if (VirtualSystemLauncher.getInstance() == null
                || VirtualSystemLauncher.getInstance().getWorkspace() == null) {
            return -1;
        }
        ExploreCellLayout mCurrentCellLayout = getExploreLayout();
        CellLayoutPresenter presenter = mCurrentCellLayout.getPresenter();
        if (presenter == null) {
            return -1;
        }
        return presenter.findEmptyCellIndex(cell);
    }

    /**
     * Unless the icon is missing or its container is -101, the layout for the item's screen is
     * looked up through the workspace and used if it is an ExploreCellLayout; every other case
     * walks up from itemIcon to the nearest ExploreCellLayout ancestor.
     */
    public ExploreCellLayout getExploreLayout() {
        if (itemIcon == null || itemIcon.getItemContainer() != -101L) {
            long screenId = getItemInfo().getScreen();
            CellLayout cellLayout = VirtualSystemLauncher.getInstance().getWorkspace().getCellLayoutForScreen(screenId);
            if (cellLayout instanceof ExploreCellLayout) {
                return (ExploreCellLayout) cellLayout;
            }
        }
        return Utilities2.findParentOfType(itemIcon, ExploreCellLayout.class);
    }

    /**
     * Tries the local theme root's "icons" folder with packageName, then the same root followed by
     * "0/icons/" with packageName2, and returns null when both fail. Both names are complete file
     * names built by the caller, such as the package name plus "_2x1.png".
     */
    public final Bitmap loadFallbackBitmap(int iconStyle, String packageName, String packageName2) {
        String iconPath = VirtualSystemThemeUtils.getLocalThemeRoot() + "/icons/";
        Bitmap tmpBitmap = BitmapUtils.loadFileIcon(
                iconPath + packageName,
                "VSMorphDefault_1");

        if (tmpBitmap == null) {
            iconPath = VirtualSystemThemeUtils.getLocalThemeRoot() + "0/icons/";
            tmpBitmap = BitmapUtils.loadFileIcon(
                    iconPath + packageName2,
                    "VSMorphDefault_2");
        }
        return tmpBitmap;
    }

    /**
     * Like getIconDrawable for non-folder items, but asks the component for a drawable for the
     * given style and never reloads or clone-wraps. Mode 3 returns the dynamic drawable or the
     * IconManager icon; modes 4, 5 and 6 fall back to the wide, tall and large fields; other modes
     * and any remaining null end at the icon's current drawable.
     */
    public Drawable getDynamicMorphDrawable(CellPosition status, int iconStyle) {
        ComponentUtils cUtils = null;
        // The ComponentUtils helper exists only for components reported to have dynamic icons;
        // without it every case uses the cached or IconManager drawable.
        if (ComponentUtils.hasDynamicIcon(getComponentName())) {
            AppLogger.debug("VirtualSystemMorphIconPresenter", "getMorphDrawable, component " + getComponentName());
            cUtils = ComponentUtils.forComponent(getComponentName(), LauncherApplication.getInstance());
        }
        Drawable drawable = null;
        switch (status.getLayoutMode()) {
            case 3 : {
                if(cUtils != null){
                    Drawable tempDrawable =  cUtils.loadDynamicDrawableForStyle(3, LauncherApplication.getInstance(),iconStyle);
                    if(tempDrawable != null){
                        return tempDrawable;
                    }
                }
                drawable = IconManager.getInstance().getDrawable(this.getInfo(), true);
                break;
            }
            case 4:
                if (cUtils != null) {
                    drawable = cUtils.loadDynamicDrawableForStyle(4, LauncherApplication.getInstance(),iconStyle);
                    if (drawable == null) {
                        drawable = wideIconDrawable;
                    }
                } else {
                    drawable = wideIconDrawable;
                }
                break;
            case 5:
                if (cUtils != null) {
                    drawable = cUtils.loadDynamicDrawableForStyle(5, LauncherApplication.getInstance(),iconStyle);
                    if (drawable == null) {
                        drawable = tallIconDrawable;
                    }
                } else {
                    drawable = tallIconDrawable;
                }
                break;
            case 6: {

                if (cUtils != null) {
                    drawable = cUtils.loadDynamicDrawableForStyle(6, LauncherApplication.getInstance(),iconStyle);
                    if (drawable == null) {
                        drawable = largeIconDrawable;
                    }
                } else {
                    drawable = largeIconDrawable;
                }
                break;
            }
            default:
                break;
        }
        AppLogger.debug("VirtualSystemMorphIconPresenter", "getDynamicMorphDrawable. drawable is null " + (drawable == null)
                + "; component " + getComponentName() + ";morph status " + status.getLayoutMode());
        if (drawable == null) {
            return getMorphItemIcon().getIcon();
        }
        return drawable;
    }

    /**
     * Returns a titled folder image for status, or null when item info is missing or the icon is
     * not a FolderIcon. The folder color comes from the item info's launcher icon, the title from
     * the bound icon.
     */
    public Drawable getFolderMorphDrawable(CellPosition status) {
        Drawable morphDrawable = null;
        if (getItemInfo() != null && getMorphItemIcon() instanceof FolderIcon) {
            Bitmap folderBitmap = FolderIconUtilities.createExploreFolderIconWithTitle(
                    status,
                    ((FolderIcon) getItemInfo().getLauncherIcon()).getFolderColor(),
                    VirtualSystemThemeUtils.getThemeVariant(),
                    VirtualSystemThemeUtils.getCurrentStyle(),
                    LauncherDimens.getGridType(),
                    VirtualSystemThemeUtils.getBaseStyle(),
                    ((FolderIcon) getMorphItemIcon()).getTitle(),
                    getItemInfo().getContainer()
            );
            morphDrawable = new TargetDensityDrawable(
                    LauncherApplication.getInstance().getResources(),
                    folderBitmap);
        }
        return morphDrawable;
    }

    /**
     * Reloads the wide, tall and large drawables from theme files, only when iconStatusDirty is
     * set or the package's entry in the environment status map differs from lastIconStatus.
     * Example: lastIconStatus 2 and entry 3 load 2x1_3.png, 1x2_3.png and 2x2_3.png from the
     * theme's dynamic_icon folder for the package.
     */
    public final void loadIconBitmaps(int iconStyle) {

        // Styles 3 and 4 become 1 and 2 here, so the checks against 5 and 6 below see the mapped
        // value.
        switch (iconStyle) {
            case 3:
                iconStyle = 1;
                break;
            case 4:
                iconStyle = 2;
                break;
            default:
                break;
        }


        boolean iconStatusChanged = false;
        String packageName = getComponentName().getPackageName();
        // The key uses the real package name, before the possible swap to the class name further
        // down.
        String iconStatusKey = packageName + ".icon.status";
        int currentIconStatus = -1;
        HashMap<String, Integer> iconStatusMap = LauncherEnvironment.getInstance().getIconStatusMap();
        if (iconStatusMap != null && iconStatusMap.containsKey(iconStatusKey)) {
            currentIconStatus = iconStatusMap.get(iconStatusKey);
        }
        if (lastIconStatus != currentIconStatus) {
            iconStatusChanged = true;
        }

        AppLogger.debug("VirtualSystemMorphIconPresenter", "packageName:" + packageName
                + ",iconStatusChanged:" + iconStatusChanged + ",iconStyle:" + iconStyle);

        if (!(iconStatusDirty || iconStatusChanged)) {
            return;
        }

        // Cleared before loading, so a failed load is not retried until something sets the flag
        // again or the status changes.
        iconStatusDirty = false;

        // Any miss below sets this false; a field whose load fails keeps its previous drawable,
        // since fields are assigned only on success.
        iconLoaded = true;
        String className = getComponentName().getClassName();
        String calculatorComponent = LauncherComponents.cameraPacketActivity.getClassName();

        // When the component's class equals that of LauncherComponents.cameraPacketActivity, the
        // class name replaces the package name in every file name and path below.
        if (calculatorComponent.equals(className)) {
            packageName = className;
        }

        // Only this branch records lastIconStatus; when an entry exists but the mapped style is 5
        // or 6 the recorded value never catches up, so each later call reloads.
        if (iconStatusMap != null && iconStatusMap.containsKey(iconStatusKey)
                && iconStyle != 5 && iconStyle != 6) {

            lastIconStatus = currentIconStatus;
            String dynamicIconPath = VirtualSystemThemeUtils.getCurrentThemePath()
                    + "icons/dynamic_icon/" + packageName + "/";

            // For each shape the status-specific file is tried first, then loadFallbackBitmap with
            // the package name plus "_2x1.png" and the package name plus "_b_s0_2x1.png".
            String widthFileName = "2x1_" + currentIconStatus + ".png";
            Bitmap tmpBitmap = BitmapUtils.loadFileIcon(
                    dynamicIconPath + widthFileName,
                    "VSMorphBitmap_1_" + packageName);
            if (tmpBitmap != null) {
                wideIconDrawable = new TargetDensityDrawable(context.getResources(), tmpBitmap);
            } else {
                String packageName2 = packageName + "_2x1.png";
                String packageName3 = packageName + "_b_s0_2x1.png";
                tmpBitmap = loadFallbackBitmap(iconStyle, packageName2, packageName3);
                if (tmpBitmap == null) {
                    iconLoaded = false;
                } else {
                    wideIconDrawable = new TargetDensityDrawable(context.getResources(), tmpBitmap);
                }
            }

            String tallFileName = "1x2_" + currentIconStatus + ".png";
            tmpBitmap = BitmapUtils.loadFileIcon(
                    dynamicIconPath + tallFileName,
                    "VSMorphBitmap_2_" + packageName);
            if (tmpBitmap != null) {
                tallIconDrawable = new TargetDensityDrawable(context.getResources(), tmpBitmap);
            } else {
                String packageName2 = packageName + "_1x2.png";
                String packageName3 = packageName + "_b_s0_1x2.png";
                tmpBitmap = loadFallbackBitmap(iconStyle, packageName2, packageName3);
                if (tmpBitmap == null) {
                    iconLoaded = false;
                } else {
                    tallIconDrawable = new TargetDensityDrawable(context.getResources(), tmpBitmap);
                }

            }

            String largeFileName = "2x2_" + currentIconStatus + ".png";
            tmpBitmap = BitmapUtils.loadFileIcon(
                    dynamicIconPath + largeFileName,
                    "VSMorphBitmap_3_" + packageName);
            if (tmpBitmap != null) {
                largeIconDrawable = new TargetDensityDrawable(context.getResources(), tmpBitmap);
            } else {
                String packageName2 = packageName + "_2x2.png";
                String packageName3 = packageName + "_b_s0_2x2.png";
                tmpBitmap = loadFallbackBitmap(iconStyle, packageName2, packageName3);
                if (tmpBitmap != null) {
                    largeIconDrawable = new TargetDensityDrawable(context.getResources(), tmpBitmap);
                } else {
                    iconLoaded = false;
                }
            }
        } else {
            // Without a usable status entry, loadIconBitmap gets the theme icons folder, the file
            // name, the style, the package and the span of each shape: 2x1, 1x2 and 2x2.
            String currentThemeSourcePackagePath = VirtualSystemThemeUtils.getCurrentThemePath()
                    + "icons/";

            Bitmap tmpBitmap = BitmapUtils.loadIconBitmap(currentThemeSourcePackagePath,
                    packageName + "_2x1.png",
                    iconStyle,
                    packageName,
                    2,
                    1,
                    "VSMorphBitmap_1_" + packageName);
            if (tmpBitmap != null) {
                wideIconDrawable = new TargetDensityDrawable(context.getResources(), tmpBitmap);
            } else {
                iconLoaded = false;
            }

            tmpBitmap = BitmapUtils.loadIconBitmap(currentThemeSourcePackagePath,
                    packageName + "_1x2.png",
                    iconStyle,
                    packageName,
                    1,
                    2,
                    "VSMorphBitmap_2_" + packageName);
            if (tmpBitmap != null) {
                tallIconDrawable = new TargetDensityDrawable(context.getResources(), tmpBitmap);
            } else {
                iconLoaded = false;
            }

            tmpBitmap = BitmapUtils.loadIconBitmap(currentThemeSourcePackagePath,
                    packageName + "_2x2.png",
                    iconStyle,
                    packageName,
                    2,
                    2,
                    "VSMorphBitmap_3_" + packageName);
            if (tmpBitmap != null) {
                largeIconDrawable = new TargetDensityDrawable(context.getResources(), tmpBitmap);
            } else {
                iconLoaded = false;
            }

        }

    }

    /**
     * Artwork for the layout mode of status. Folders get a freshly built folder bitmap. Otherwise
     * mode 3 uses a dynamic 1x1 drawable or IconManager; modes 4, 5 and 6 try a dynamic drawable,
     * then the cached field, then force a reload through initIcons and read the field again, and
     * item types 31 and 41 are wrapped by CloneAppManager. A remaining null, including unknown
     * modes, yields the icon's current drawable.
     */
    public Drawable getIconDrawable(CellPosition status) {
        Drawable tmpDrawable = null;
        if (getItemInfo() != null && getMorphItemIcon() instanceof FolderIcon) {
            Bitmap bitmap = FolderIconUtilities.createExploreFolderIconBitmap(
                    status,
                    ((FolderIcon) getItemInfo().getLauncherIcon()).getFolderColor(),
                    VirtualSystemThemeUtils.getThemeVariant(),
                    VirtualSystemThemeUtils.getCurrentStyle(),
                    LauncherDimens.getGridType(),
                    VirtualSystemThemeUtils.getBaseStyle(),
                    ((FolderIcon) getMorphItemIcon()).getTitle(),
                    getItemContainer()
            );
            // The folder result is returned directly and never reaches the null fallback at the
            // end.
            return new TargetDensityDrawable(
                    LauncherApplication.getInstance().getResources(),
                    bitmap);
        }
        ComponentUtils cUtils = null;
        if (ComponentUtils.hasDynamicIcon(getComponentName())) {
            AppLogger.debug("VirtualSystemMorphIconPresenter", "getMorphDrawable, component " + getComponentName());
            cUtils = ComponentUtils.forComponent(getComponentName(), LauncherApplication.getInstance());
        }
        switch (status.getLayoutMode()) {
            case 3: {
                if (cUtils != null) {
                    Drawable dynamicDrawable1x1 = cUtils.loadDynamicDrawable(3, LauncherApplication.getInstance());
                    if (dynamicDrawable1x1 != null) {
                        return dynamicDrawable1x1;
                    }
                }
                // Mode 3 never reads the cached fields, so it never triggers a reload.
                tmpDrawable = IconManager.getInstance().getDrawable(getInfo(), true);
                break;
            }
            case 4: {
                if (cUtils != null) {
                    tmpDrawable = cUtils.loadDynamicDrawable(4, LauncherApplication.getInstance());
                    if (tmpDrawable == null) {
                        tmpDrawable = wideIconDrawable;
                    }
                } else {
                    tmpDrawable = wideIconDrawable;
                }
                if (tmpDrawable == null) {
                    // Setting the flag first makes loadIconBitmaps run even when the status is
                    // unchanged; initIcons uses the current theme style, not one chosen by the
                    // caller.
                    iconStatusDirty = true;
                    initIcons();
                    tmpDrawable = wideIconDrawable;
                }
                if (getItemInfo() != null) {
                    // Clone wrapping is applied after every fallback, with the layout mode passed
                    // along.
                    if (getItemInfo().getType() == 31 || getItemInfo().getType() == 41) {
                        tmpDrawable = CloneAppManager.getInstance().getCloneDrawable(tmpDrawable, 4);
                    }
                }
                break;
            }
            case 5: {
                if (cUtils != null) {
                    tmpDrawable = cUtils.loadDynamicDrawable(5, LauncherApplication.getInstance());
                    if (tmpDrawable == null) {
                        tmpDrawable = tallIconDrawable;
                    }
                } else {
                    tmpDrawable = tallIconDrawable;
                }
                if (tmpDrawable == null) {
                    iconStatusDirty = true;
                    initIcons();
                    tmpDrawable = tallIconDrawable;
                }
                if (getItemInfo() != null) {
                    if (getItemInfo().getType() == 31 || getItemInfo().getType() == 41) {
                        tmpDrawable = CloneAppManager.getInstance().getCloneDrawable(tmpDrawable, 5);
                    }
                }
                break;
            }
            case 6: {
                if (cUtils != null) {
                    tmpDrawable = cUtils.loadDynamicDrawable(6, LauncherApplication.getInstance());
                    if (tmpDrawable == null) {
                        tmpDrawable = largeIconDrawable;
                    }
                } else {
                    tmpDrawable = largeIconDrawable;
                }
                if (tmpDrawable == null) {
                    iconStatusDirty = true;
                    initIcons();
                    tmpDrawable = largeIconDrawable;
                }
                if (getItemInfo() != null) {
                    if (getItemInfo().getType() == 31 || getItemInfo().getType() == 41) {
                        tmpDrawable = CloneAppManager.getInstance().getCloneDrawable(tmpDrawable, 6);
                    }
                }
                break;
            }
            default:
                break;
        }

        AppLogger.debug("VirtualSystemMorphIconPresenter", "drawable is null " + (tmpDrawable == null)
                + "; component " + getComponentName() + ";morph status " + status.getLayoutMode());

        if (tmpDrawable == null) {
            // Reached for unknown modes or when every source above gave null.
            return getMorphItemIcon().getIcon();
        }
        return tmpDrawable;
    }

    /**
     * Casts itemIcon, so a bound view that is not a MorphItemIcon throws ClassCastException.
     */
    public MorphItemIcon getMorphItemIcon() {
        return (MorphItemIcon) itemIcon;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    /**
     * Places two cells relative to MorphController's tracked span; either cell can satisfy each
     * test. With the tracker at (2,2): start (0,0) and end (1,1) give 1; start (2,0) and end (2,1)
     * give 2 (same column, above); start (0,2) and end (1,2) give 3 (same row, left); cells at
     * (3,3) fall through to 4.
     */
    public final int getMorphQuadrant(CellPosition startCell, CellPosition endCell) {
        CellSpan trackerCell = MorphController.getInstance().getCellSpanTracker();
        if ((endCell.cellX < trackerCell.cellX || startCell.cellX < trackerCell.cellX) &&
                (endCell.cellY < trackerCell.cellY || startCell.cellY < trackerCell.cellY)) {
            return 1;
        }
        if (endCell.cellX == trackerCell.cellX && endCell.cellY < trackerCell.cellY ||
                startCell.cellX == trackerCell.cellX && startCell.cellY < trackerCell.cellY) {
            return 2;
        }
        if (endCell.cellX < trackerCell.cellX && endCell.cellY == trackerCell.cellY ||
                startCell.cellX < trackerCell.cellX && startCell.cellY == trackerCell.cellY) {
            return 3;
        }
        return 4;
    }

    /**
     * Set when a morphToCellWithEdge animation starts and cleared in its onAnimEnd.
     */
    public CellPosition getPendingTargetCell() {
        return pendingTargetCell;
    }

    /**
     * Reloads artwork with the current theme style, returning early when the item has no component
     * name; whether files are read still depends on the checks in loadIconBitmaps.
     */
    public void initIcons() {

        if (getComponentName() == null) {
            AppLogger.error("VirtualSystemMorphIconPresenter", "init failed, comp is null.");
            return;
        }

        int iconStyle = VirtualSystemThemeUtils.getCurrentStyle();
        loadIconBitmaps(iconStyle);
    }

    /**
     * Same as initIcons but with a style chosen by the caller, which loadIconBitmaps may still
     * remap.
     */
    public void initIconsForStyle(int iconStyle) {

        if (getComponentName() == null) {
            AppLogger.error("VirtualSystemMorphIconPresenter", "init failed, comp is null.");
            return;
        }

        loadIconBitmaps(iconStyle);
    }

    public boolean isMorphing() {
        return morphing;
    }

    /**
     * False when there is no explore layout or it has no presenter; otherwise the presenter
     * decides whether cell has an adjacent empty cell.
     */
    public boolean canMorphToCell(CellPosition cell) {
        ExploreCellLayout exploreCellLayout = getExploreLayout();
        if (exploreCellLayout == null) {
            AppLogger.error("VirtualSystemMorphIconPresenter", "isRoundSpaceCanMorph celllayout is null.");
            return false;
        }
        CellLayoutPresenter cellLayoutPresenter = exploreCellLayout.getPresenter();
        if (cellLayoutPresenter != null) {
            return cellLayoutPresenter.hasAdjacentEmptyCell(cell);
        }
        return false;
    }

    /**
     * True only with item info present, a container other than -101 and -107, an item type other
     * than 32, and a bound icon that is a FolderIcon.
     */
    public boolean canMorph() {
        if (getItemInfo() == null) {
            return false;
        }
        long containerId = getItemInfo().getContainer();
        return containerId != -101L
                && getItemInfo().getType() != 32
                && getMorphItemIcon() instanceof FolderIcon
                && containerId != -107L;
    }

    /**
     * Handles a request to place the icon at cell: ignored during a morph; otherwise the layout
     * presenter must accept the placement, then a different layout mode is animated and the same
     * mode at a new position is moved at once.
     */
    public void moveMorphIcon(CellPosition cell) {
        if (morphing) {
            return;
        }
        CellLayout currentCellLayout = Utilities2.findParentOfType(itemIcon, CellLayout.class);
        CellLayoutPresenter cellLayoutPresenter = (CellLayoutPresenter) currentCellLayout.getPresenter();
        if (cellLayoutPresenter == null) {
            return;
        }

        // 首先在原来的位置上进行挪位置，看看能否容纳
        if (!cellLayoutPresenter.tryPlaceIcon(getMorphItemIcon(), cell)) {
            // When tryPlaceIcon refuses, this method changes nothing else.
            return;
        }

        // 如果和原来的状态不一样
        if (getMorphItemIcon().getCellAndSpan().getLayoutMode() != cell.getLayoutMode()) {
            // The boolean from morphToCell is not checked; the occupied mark below is set either
            // way.
            morphToCell(cell);
        }

        // 和原来的状态一样
        if (getMorphItemIcon().getCellAndSpan().getLayoutMode() == cell.getLayoutMode()) {
            // 位置不一样
            if ((getMorphItemIcon().getCellAndSpan().cellX != cell.cellX
                    || getMorphItemIcon().getCellAndSpan().cellY != cell.cellY)) {
                // Same layout mode but a different cell: relocated without animation.
                moveToCell(cell);
            }
        }
        // The target span is marked occupied on every path past tryPlaceIcon, including when
        // neither branch above ran.
        cellLayoutPresenter.occupied.markSpan(cell, true);
    }

    /**
     * Setting true makes the next loadIconBitmaps reload even when the icon status is unchanged.
     */
    public void setIconStatusDirty(boolean iconStatusDirty) {
        this.iconStatusDirty = iconStatusDirty;
    }

    /**
     * Registers for drag events unless LauncherEnvironment reports lock drag; onDragEnd
     * unregisters again, so each bind covers one drag.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (LauncherEnvironment.getInstance().isLockDrag()) {
            return;
        }
        VirtualSystemDragController.getInstance().addDragListener(this);
    }
}
