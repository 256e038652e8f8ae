/*
 * Holds the state of one launcher drag in a single process-wide instance: getInstance creates it
 * lazily and obtainInstance resets it through cleanUp. startDrag (one item) or startDragItems (a
 * picked group) fills the sources, items, info copies and touch handler, then calls initDragView,
 * which renders one DragView per item and fixes the grab offset. While dragging, callers update
 * posX/posY and call layoutDragViews, which fans the stacked views out by index; animateDragViews
 * applies the same spread through animated show calls. currentIndex chooses the entry that the
 * getCurrent accessors return. Once the drop is decided, release frees the preview bitmaps,
 * onDropCompleted can clear picked marks, and cleanUp resets the per-drag fields.
 */
package app.drag;

import app.anim.FolderAnimations;
import app.feature.LauncherEnvironment;
import app.iconstyle2.IconScaleStyleManager;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.workspace.LauncherWorkspace;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.workspace.AppWidgetPresenter;
import app.workspace.FolderPresenter;
import app.workspace.VirtualSystemIconPresenter;
import garvirix.IconPressAnimation;
import launcher.collection.VirtualSystemMultiPickManager;
import presenter.ActivityViewContainerPresenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;

public class VirtualSystemDragObject {

    private static final String TAG = "Launcher.VirtualSystemDragObject";

    /**
     * Touch point where the drag began. getDownX and getDownY read it directly, and cleanUp sets
     * it to null.
     */
    public Point downPoint = null;
    /**
     * Current touch position. The start methods set it from the down point, and -1 means no drag
     * is running.
     */
    public int posX = -1;
    public int posY = -1;
    /**
     * Distance from the dragged bitmap's top-left corner to the grab point, set at the end of
     * initDragView. computeDragCenter subtracts it from posX/posY.
     */
    public int offsetX = -1;
    public int offsetY = -1;
    public boolean isAnimating = false;
    /**
     * Index-aligned with dragItems, dragViews and dragInfos; currentIndex selects the same slot in
     * each of them.
     */
    public DragTargetListener[] dragSources = null;
    public DragView[] dragViews = null;
    public boolean isScaleDown = false;
    public boolean isDropPending = false;
    /**
     * Preview provider built from the first item's view. Its bitmaps are released in release and
     * cleanUp.
     */
    public DragPreviewProvider dragImageHelper = null;
    public DragSourceListener dragListener = null;
    public DragOptions dragOptions = null;
    /**
     * Created only when options and a touch callback are given and the drag is not a folder
     * preview.
     */
    public TouchHandler springLoader = null;
    public InfoProvider[] dragItems = null;
    /**
     * Copies made with the ItemInfo copy constructor at drag start. getCurrentDragInfo reads these
     * copies, while getDragInfo reads the live info from dragItems.
     */
    public ItemInfo[] dragInfos = null;
    public Runnable endRunnable = null;
    public boolean canceled = false;
    public boolean acceptingDrops = true;

    /**
     * One canvas reused for every preview bitmap drawn in initDragView and for the outline drawn
     * in drawDragBitmap.
     */
    public final Canvas canvas = new Canvas();
    /**
     * Touch point at drag start. The setters let callers move it, and cleanUp sets it to -1.
     */
    public int initX;
    public int initY;
    /**
     * Scale handed to the start methods. It is passed to each DragView and added to the view width
     * when centerScale is computed in layoutDragViews and animateDragViews.
     */
    public float dragScale;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile VirtualSystemDragObject sInstance;
    /**
     * Views of the dragged items in order. In a group drag, an item whose owner is not one of the
     * three handled presenter types adds nothing here.
     */
    public ArrayList<View> dragViewList = new ArrayList<>();
    public boolean isMultiItem = false;
    /** The drag started outside the workspace (a folder, the app library, a popup). */
    public boolean fromExternal = false;
    public TouchHandler.TouchCallback dragCallback = null;
    /**
     * Slot used by the getCurrent accessors, getDragInfo and isLastItem. Each start method resets
     * it to 0.
     */
    public int currentIndex = 0;
    /**
     * Views at an index below this get the horizontal fan offset in layoutDragViews. Later views
     * are placed at the touch x.
     */
    public static int MAX_ANIMATED_ITEMS = 5;
    /**
     * Read by onDropCompleted to decide whether the dragged items get unpicked.
     */
    public boolean dropSuccess;
    /**
     * When set, initDragView shifts the registration point by half the bitmap minus
     * overFlowOffsetX/Y, and the layout methods use overFlowWidth in place of the view width.
     * cleanUp clears all four overflow fields.
     */
    public boolean isOverFlowWidget;
    public int overFlowWidth;
    public int overFlowOffsetX;
    public int overFlowOffsetY;
    public int scrollOffset = 0;

    /**
     * Double-checked locking. The unlocked test skips the monitor once the instance exists, and
     * the test inside the lock stops two threads from each constructing one.
     */
    public static VirtualSystemDragObject getInstance() {
        if (sInstance == null) {
            synchronized (VirtualSystemDragObject.class) {
                if (sInstance == null) {
                    sInstance = new VirtualSystemDragObject();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the shared instance in a reset state. An existing instance goes through cleanUp
     * first, and a new one needs no reset.
     */
    public static VirtualSystemDragObject obtainInstance() {
        if (sInstance != null) {
            sInstance.cleanUp("getInstanceAndCleanup");
        } else {
            return getInstance();
        }
        return sInstance;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }


    /**
     * posX minus offsetX gives the left edge of the dragged bitmap, and half the first view's drag
     * region is added to reach its centre. Example: posX 300, offsetX 40 and a region width of 120
     * give 260 + 60 = 320. The width is halved with integer division, so odd widths round down. A
     * passed array is filled and returned, and null allocates a new one. dragViews[0] must already
     * exist.
     */
    public final float[] computeDragCenter(float[] center) {
        if (center == null) center = new float[2];

        int dragX = posX - offsetX;
        int dragY = posY - offsetY;
        center[0] = dragX + dragViews[0].getDragRegion().width() / 2;
        center[1] = dragY + dragViews[0].getDragRegion().height() / 2;
        return center;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * Starts a single-item drag. Counters are reset and views left by an earlier drag are detached
     * before the arrays are replaced. The current and initial positions both start at the down
     * point. initDragView runs last because it reads dragItems, downPoint, dragOptions and
     * dragScale, which are set above it.
     */
    public void startDrag(DragTargetListener originSource, InfoProvider initialItem,
                          DragOptions options, TouchHandler.TouchCallback dragCallback, Point downPoint, float scale) {
        this.isMultiItem = false;
        currentIndex = 0;
        scrollOffset = 0;
        dragViewList.clear();
        // Detaches views from an earlier drag that was never cleaned up before the array is
        // replaced.
        if (dragViews != null && dragViews.length != 0) {
            clearDragViews();
        }

        isDropPending = false;
        dragViews = new DragView[1];
        this.downPoint = downPoint;
        initX = posX = downPoint.x;
        initY = posY = downPoint.y;
        dragSources = new DragTargetListener[]{originSource};
        dragItems = new InfoProvider[]{initialItem};
        // Any source other than the LauncherWorkspace counts as an external start.
        fromExternal = !(originSource instanceof LauncherWorkspace);
        dragViewList.add(initialItem.getView());
        this.dragOptions = options;
        this.dragCallback = dragCallback;
        this.dragScale = scale;
        dragInfos = new ItemInfo[]{new ItemInfo(initialItem.getInfo())};

        // When this condition fails, springLoader and isScaleDown keep the values they already
        // had.
        if (options != null && dragCallback != null && !options.isFolderPreview) {
            springLoader = TouchHandler.create(
                    LauncherApplication.getInstance().getApplicationContext(),
                    dragCallback, this, options);
            // The drag counts as scaled down only when a listener exists and refuses a scale of 0.
            isScaleDown = options.listener != null && !options.listener.acceptScale(0);
        }

        initDragView();
    }

    /**
     * Starts a drag of several picked items. isMultiItem becomes true only for more than one item.
     * Each item's owner becomes its InfoProvider when it is an icon, activity-container or widget
     * presenter. dragInfos copies every item, so dragInfos and dragViews stay the length of items.
     */
    public void startDragItems(DragTargetListener[] originSources, ItemInfo[] items,
                               DragOptions options, TouchHandler.TouchCallback dragCallback, Point downPoint, float scale) {
        dragViewList.clear();
        isMultiItem = items.length > 1;

        currentIndex = 0;
        scrollOffset = 0;

        if (dragViews != null && dragViews.length != 0) {
            clearDragViews();
        }

        isDropPending = false;
        dragViews = new DragView[items.length];
        this.downPoint = downPoint;
        initX = posX = downPoint.x;
        initY = posY = downPoint.y;
        dragSources = originSources;
        // An empty source array also counts as external, so the index 0 access is made only when
        // an element exists.
        fromExternal = originSources.length == 0 || !(originSources[0] instanceof LauncherWorkspace);

        InfoProvider[] initialItems = new InfoProvider[items.length];
        for (int i = 0; i < items.length; i++) {
            ItemInfo itemInfo = items[i];
            InfoProvider iconPresenter;
            // The owner presenter serves both as the drag item and as the source of the view added
            // to dragViewList.
            if (itemInfo.getOwner() instanceof VirtualSystemIconPresenter) {
                VirtualSystemIconPresenter iconPresenterVo = (VirtualSystemIconPresenter) itemInfo.getOwner();
                initialItems[i] = iconPresenterVo;
                iconPresenter = iconPresenterVo;

            } else if (itemInfo.getOwner() instanceof ActivityViewContainerPresenter) {
                ActivityViewContainerPresenter activityViewContainerPresenterVo = (ActivityViewContainerPresenter) itemInfo.getOwner();
                initialItems[i] = activityViewContainerPresenterVo;
                iconPresenter = activityViewContainerPresenterVo;

            } else if (itemInfo.getOwner() instanceof AppWidgetPresenter) {
                AppWidgetPresenter appWidgetInfoPresenterVo = (AppWidgetPresenter) itemInfo.getOwner();
                initialItems[i] = appWidgetInfoPresenterVo;
                iconPresenter = appWidgetInfoPresenterVo;
            } else {
                // An unmatched owner leaves its dragItems slot null and adds no view to the list.
                continue;
            }

            dragViewList.add(iconPresenter.getView());
        }

        this.dragItems = initialItems;
        this.dragOptions = options;
        this.dragCallback = dragCallback;
        this.dragScale = scale;
        dragInfos = new ItemInfo[items.length];
        for (int i = 0; i < items.length; i++) {
            ItemInfo itemInfo = items[i];
            dragInfos[i] = new ItemInfo(itemInfo);
        }

        if (options != null && dragCallback != null && !options.isFolderPreview) {
            springLoader = TouchHandler.create(
                    LauncherApplication.getInstance().getApplicationContext(),
                    dragCallback, this, options);
            // Unlike startDrag, this always overwrites isScaleDown once the touch handler is
            // created.
            updateScaleDown();
        }

        initDragView();
    }

    /**
     * Builds the drag views. The first item's view is rendered as the group bitmap, and the
     * provider reports its offset and scale. A LauncherItemIcon gets a drag region iconSize*spanX
     * wide, centred horizontally in the bitmap and iconSize*spanY tall below the top padding. Each
     * item then gets its own preview bitmap and DragView, placed at its location in the drag
     * layer. offsetX/offsetY are set at the end.
     */
    public final void initDragView() {
        Bitmap bitmap;
        View view = dragItems[0].getView();

        dragImageHelper = new DragPreviewProvider(view, isMultiItem);
        bitmap = dragImageHelper.createDragBitmapWithState(canvas, isMultiItem);

        // Half the preview padding. Icons use it as the drag visualize offset (-inset, +inset).
        int bitmapInset = dragImageHelper.previewPadding / 2;
        int[] dragBitmapGroupOffset = new int[2];
        // Fills dragBitmapGroupOffset with the bitmap's offset. Its X and Y are copied just below,
        // and those copies anchor the registration point and the final grab offset.
        float dragBitmapGroupScale = dragImageHelper.alignBitmapOffset(bitmap, dragBitmapGroupOffset);

        int dragBitmapGroupOffsetX = dragBitmapGroupOffset[0];
        int dragBitmapGroupOffsetY = dragBitmapGroupOffset[1];

        AppLogger.debug(TAG, "initDragView mIsOverFlowWidget:" + isOverFlowWidget + ",tempXY[0] = "
                + dragBitmapGroupOffset[0] + ", tempXY[1] = " + dragBitmapGroupOffset[1]
                + ",bitmap size:" + bitmap.getWidth() + "," + bitmap.getHeight() + ",scale:" + dragBitmapGroupScale
                + ",downPoint:" + downPoint.x + "," + downPoint.y);

        Rect itemDrawingTBBounds = null;
        Point dragIconOffset = null;
        if (view instanceof LauncherItemIcon) {
            LauncherItemIcon tb = (LauncherItemIcon) view;
            Drawable drawable = dragImageHelper.getFirstCompoundDrawable(tb);
            if (drawable != null) {
                // The icon size here is the workspace cell width.
                int iconSize = LauncherEnvironment.getInstance().getCellWidth();
                int spanX = tb.getPresenter().getInfo().getSpanX();
                int spanY = tb.getPresenter().getInfo().getSpanY();
                int topOffset = view.getPaddingTop();
                int maxHeight = iconSize * spanY;
                // Centres the span area horizontally. Example: bitmap width 200, cell 80 and spanX
                // 1 give left 60 and right 140; top padding 10 and spanY 1 give top 10 and bottom
                // 90.
                int left = (bitmap.getWidth() - iconSize * spanX) / 2;
                int right = left + iconSize * spanX;
                int bottom = topOffset + maxHeight;
                itemDrawingTBBounds = new Rect(left, topOffset, right, bottom);
                if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, "initDragView spanX = " + spanX + " spanY = " + spanY + " iconSize = " + iconSize + " b.getWidth() = "
                            + bitmap.getWidth() + " b.getHeight() = " + bitmap.getHeight() + " width = "
                            + view.getWidth() + " height = " + view.getHeight() + " drawableWidth = "
                            + drawable.getIntrinsicWidth() + " drawableHeight = " + drawable.getIntrinsicHeight()
                            + " dragRegion = " + itemDrawingTBBounds);
                }
            }
            // Set for every LauncherItemIcon, even when it has no compound drawable and so no drag
            // region.
            dragIconOffset = new Point(-bitmapInset, bitmapInset);
            tb.isCompact();
        }

        for (int i = 0; i < dragItems.length; i++) {
            // Every item starts from the same registration point. Widget and overflow cases adjust
            // it below.
            int dragRegistrationX = downPoint.x - dragBitmapGroupOffsetX;
            int dragRegistrationY = downPoint.y - dragBitmapGroupOffsetY;
            AppLogger.debug(TAG, "initDragView registrationX = " + dragRegistrationX
                    + ", registrationY = " + dragRegistrationY);

            // hide the icon background while dragging
            if (dragItems[i].getView() instanceof LauncherItemIcon && !(dragItems[i].getView() instanceof FolderIcon)) {
                LauncherItemIcon iconV = (LauncherItemIcon) dragItems[i].getView();
                Drawable iconD = iconV!= null ? iconV.getIcon() : null;

                if(iconD != null) {
                    float bgAlpha = 0f;
                    int color = IconPressAnimation.withAlpha(bgAlpha, IconPressAnimation.tintColor);
                    PorterDuffColorFilter bgColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    iconD.setColorFilter(bgColorFilter);
                }
            }

            //not use origin bmp
            DragPreviewProvider previewProvider = new DragPreviewProvider(dragItems[i].getView(), isMultiItem);
            View itemView = dragItems[i].getView();
            // Per-item preview, drawn in its picked state when the item's info says it is picked.
            Bitmap iconBitmap = previewProvider.createDragBitmapWithState(canvas, dragItems[i].getInfo() != null && dragItems[i].getInfo().isPicked());
            int[] loc = new int[2];
            // loc1 is the same array as loc, so the adjustments made to loc below also reach the
            // DragView constructor and setShowPosition.
            int[] loc1 = loc;
            // The per-item provider aligns against the group bitmap and writes into
            // dragBitmapGroupOffset again. The registration and the final offset use the X/Y
            // copies taken before the loop, so they stay fixed.
            float scale = previewProvider.alignBitmapOffset(bitmap, dragBitmapGroupOffset);
            // Writes the item view's position in the drag layer into loc1 and returns the scale it
            // found there.
            float initialScale = VirtualSystemLauncher.getInstance().getDragLayer().getLocationInDragLayer(dragItems[i].getView(), loc1);

            ItemInfo itemInfo = dragItems[i].getInfo();
            if (itemInfo != null) {
                itemInfo.getContainer();
            }

            if (itemView instanceof LauncherAppWidgetHostView) {
                // Widgets shift the registration left by their press-animation offset.
                dragRegistrationX -= ((LauncherAppWidgetHostView)itemView).mPressAnimHelper.getOffsetX();
            }

            if (itemView instanceof TextView) {
                // Moves the top up by half the height lost to scaling. Example: bitmap height 100
                // and initialScale 0.8 give 10. The compound assignment converts the float result
                // back to int.
                loc[1] -= iconBitmap.getHeight() * (1.0f - initialScale) / 2.0f;
                if (dragIconOffset != null) {
                    loc[1] -= Math.round(initialScale * dragIconOffset.y);
                }

                //get text center in text area
                loc[0] -= (iconBitmap.getWidth() - Math.round(itemView.getMeasuredWidth() * scale)) / 2;
                AppLogger.debug(TAG, "initDragView loc[0] = " + loc[0] + ", loc[1] = " + loc[1] + ", isFolderPreview = false");
            }

            if(isOverFlowWidget){
                // Example: bitmap width 400 and overFlowOffsetX 50 add 150 to the registration x.
                dragRegistrationX += iconBitmap.getWidth() / 2 - overFlowOffsetX;
                dragRegistrationY += iconBitmap.getHeight() / 2 - overFlowOffsetY;
                AppLogger.debug(TAG, "initDragView overFlowWidget loc[0] = " + loc[0] + ", loc[1] = " + loc[1] + ",registrationX:" + dragRegistrationX + ",registrationY:" + dragRegistrationY);
            }

            // In a group drag, each source view loses its selected and checked marks as its
            // DragView is built.
            if(isMultiItem && dragItems[i].getView()instanceof LauncherItemIcon){
                ((LauncherItemIcon)dragItems[i].getView()).setSelectedState(false);
                ((LauncherItemIcon)dragItems[i].getView()).setChecked(false);
            }

            if(isMultiItem && dragItems[i].getView() instanceof LauncherActivityViewContainer){
                ((LauncherActivityViewContainer)dragItems[i].getView()).setSelectedState(false);
                ((LauncherActivityViewContainer)dragItems[i].getView()).setChecked(false);
            }

            if(isMultiItem && dragItems[i].getView() instanceof LauncherAppWidgetHostView){
                ((LauncherAppWidgetHostView)dragItems[i].getView()).setSelectedState(false);
                ((LauncherAppWidgetHostView)dragItems[i].getView()).setChecked(false);
            }

            AppLogger.debug(TAG, "initDragView scale = " + scale
                    + ", iconBitmap:" + iconBitmap.getWidth() + "," + iconBitmap.getHeight()+",finalScaleDps:"+dragScale);
            // Each DragView gets its own index and source, the current touch position and the
            // adjusted layer location.
            dragViews[i] = new DragView(VirtualSystemLauncher.getInstance(), iconBitmap,
                    dragRegistrationX, dragRegistrationY, scale, dragScale, i,
                    dragSources[i], new int[]{posX, posY}, loc1, isMultiItem, false, dragItems[i].getView());
            if (dragItems[i].getInfo() != null) {
                dragViews[i].setDragItemContainer(dragItems[i].getInfo().getContainer());
            }
            dragViews[i].setShowPosition(loc1[0],loc1[1]);
            // Only a single-item drag of a plain icon, activity container or widget touches the
            // shortcut display. It is applied to dragViews[0], the only view in such a drag.
            if (!isMultiItem && ((dragItems[i].getView() instanceof LauncherItemIcon && !(dragItems[i].getView() instanceof FolderIcon))
                    || dragItems[i].getView() instanceof LauncherActivityViewContainer || dragItems[i].getView() instanceof LauncherAppWidgetHostView)) {
                dragViews[0].showShortcut(false, 400);
                dragViews[0].hideShortcut(true);
            }
            if (dragIconOffset != null) {
                // Each view gets its own copy of the Point and Rect, so a change made by one view
                // does not reach another.
                dragViews[i].setDragVisualizeOffset(new Point(dragIconOffset));
            }
            if (itemDrawingTBBounds != null) {
                dragViews[i].setDragRegion(new Rect(itemDrawingTBBounds));
            }
        }

        // Top-left corner of the icon's drag region inside the bitmap, or 0 when no region was
        // computed.
        int added_offset_x = itemDrawingTBBounds == null ? 0 : itemDrawingTBBounds.left;
        int added_offset_y = itemDrawingTBBounds == null ? 0 : itemDrawingTBBounds.top;
        if (isFolderDrag()) {
            // A folder preview is held by its bitmap centre.
            offsetX = bitmap.getWidth() / 2;
            offsetY = bitmap.getHeight() / 2;
        } else {
            // Otherwise the grab offset is the down point relative to the region's corner.
            // Example: down x 500, group offset 440 and region left 60 give an offsetX of 0.
            offsetX = downPoint.x - (dragBitmapGroupOffsetX + added_offset_x);
            offsetY = downPoint.y - (dragBitmapGroupOffsetY + added_offset_y);
        }
    }

    public boolean isFolderDrag(){
        // Returns false when no options were given.
        return dragOptions!=null && dragOptions.isFolderPreview;
    }
    public boolean isCanceled() {
        return canceled;
    }

    public boolean isAcceptingDrops() {
        return acceptingDrops;
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public boolean isDropPending() {
        return isDropPending;
    }

    public boolean isScaledDown() {
        return isScaleDown;
    }


    public boolean isLastItem() {
        // With no items getItemCount is 0, so this compares against -1 and index 0 is not reported
        // as last.
        return currentIndex == getItemCount() - 1;
    }


    /**
     * Moves every view so the group follows the touch at (x, y). Items without info, or with no
     * launcher or resources, are skipped. The horizontal fan is (-i²/2 + 11i/2) times the offset
     * dimension, so indices 0 to 4 give 0, 5, 9, 12 and 14 units. Each view is also pulled by a
     * per-index correction scaled by centerScale * i * 0.1.
     */
    public void layoutDragViews(int x, int y) {
        int animated = Math.min(dragViews.length, MAX_ANIMATED_ITEMS);
        for (int i = 0; i < dragViews.length; i++) {
            if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getResources() == null || dragItems[i].getInfo() == null) {
                continue;
            }
            float offsetGroupY = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.virtual_system_drag_view_offset_y);
            // stacked items fan out horizontally along a parabola of the item index
            float offsetGroupX = -1 * 1 / 2f * i * i + 11 / 2f * i;
            offsetGroupX *= offsetGroupY;
            int viewWidth = dragItems[i].getView().getWidth();
            if (isOverFlowWidget) {
                viewWidth = overFlowWidth;
            }
            // Example: view width 100 and dragScale 20 give 1.2.
            float centerScale = (viewWidth + dragScale) / viewWidth;
            int[] itemSpans = Utilities2.getItemSpans(dragItems[i].getInfo());
            float iconWidth = IconMaskCalculator.getInstance().resolveIconMaskWidth();
            // Half the view width minus the icon size for the item's spans. Example: width 200 and
            // icon size 80 give 20, and with centerScale 1.2 at index 2 this becomes 4.8.
            float overFlowOffsetX = viewWidth * 0.5f - IconScaleStyleManager.getInstance().getIconSize(itemSpans[0], itemSpans[1]);
            overFlowOffsetX = overFlowOffsetX * centerScale * i * 0.1f;
            float overFlowOffsetY = dragItems[i].getView().getHeight() * 0.5f - iconWidth;
            overFlowOffsetY = overFlowOffsetY * centerScale * i * 0.1f;
            // Views past MAX_ANIMATED_ITEMS keep the touch x and get only the vertical correction.
            if (i < animated) {
                dragViews[i].moveTo((int) (x - offsetGroupX - overFlowOffsetX), (int) (y - overFlowOffsetY));
            } else {
                dragViews[i].moveTo(x, (int) (y - overFlowOffsetY));
            }
        }
    }

    /**
     * Returns at once when the launcher is gone. It acts only when the launcher state is none of
     * the six listed. After a successful drop, each non-folder item with info is unpicked, its
     * host view's selected state is cleared, and the multi-pick manager is told the item's picked
     * flag. If any picked item remains afterwards, an error is logged.
     */
    public void onDropCompleted() {
        if (VirtualSystemLauncher.getInstance() == null) {
            return;
        }
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher.getState() != VirtualSystemLauncher.LauncherState.WORKSPACE
                && launcher.getState() != VirtualSystemLauncher.LauncherState.USER_FOLDER
                && launcher.getState() != VirtualSystemLauncher.LauncherState.DRAG
                && launcher.getState() != VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG
                && launcher.getState() != VirtualSystemLauncher.LauncherState.LAYOUT_SWITCH
                && launcher.getState() != VirtualSystemLauncher.LauncherState.ALL_APPS) {
            AppLogger.debug(TAG, "onDropCompleted mDropSuccess:" + dropSuccess);
            if (dropSuccess) {
                for (InfoProvider dragItem : dragItems) {
                    ItemInfo itemInfo = dragItem.getInfo();
                    if (itemInfo instanceof FolderInfo2) {
                        // for folder
                        continue;
                    }
                    if (itemInfo == null) {
                        continue;
                    }
                    // Clears the item's picked flag.
                    itemInfo.setPicked(false, false);

                    // Each presenter type keeps its selectable view in a different place: the
                    // widget host view, the activity container or the launcher icon.
                    if (itemInfo.getOwner() instanceof AppWidgetPresenter) {
                        LauncherAppWidgetHostView appWidgetHostView = ((AppWidgetPresenter) itemInfo.getOwner()).getHostView();
                        if(appWidgetHostView!=null) {
                            appWidgetHostView.setSelectedState(false);
                        }

                    } else if (itemInfo.getOwner() instanceof ActivityViewContainerPresenter) {
                        LauncherActivityViewContainer container = ((ActivityViewContainerPresenter) itemInfo.getOwner()).getContainer();
                        if(container!=null) {
                            container.setSelectedState(false);
                        }

                    } else if (itemInfo.getOwner() instanceof VirtualSystemIconPresenter) {
                        LauncherItemIcon icon = itemInfo.getLauncherIcon();
                        if(icon!=null){
                            icon.setSelectedState(false);
                        }
                    }

                    // Passes the item's current flag so the manager's record matches the item.
                    VirtualSystemMultiPickManager.getInstance().setItemPicked(itemInfo.isPicked(), itemInfo);
                }
                if (VirtualSystemMultiPickManager.getInstance().getPickedItemCount() > 0) {
                    //should not happen
                    AppLogger.error(TAG, "onDropCompleted error! picked list not empty.");
                }
            } else {
                ArrayList<ItemInfo> pickedItems = new ArrayList<>();
            }
        }
    }

    /**
     * Callers check that dragViews is non-null first. Null slots are skipped.
     */
    public void clearDragViews() {
        for (DragView dragView : dragViews) {
            if (dragView != null) {
                dragView.removeFromLayout();
            }
        }
    }

    /**
     * Does nothing while the launcher is missing or being destroyed. Otherwise each view goes to
     * FolderAnimations for recycling.
     */
    public void recycleDragViews() {
        if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().isDestroying()) {
            return;
        }
        if (dragViews != null && dragViews.length > 0) {
            for (DragView dragView : dragViews) {
                if (dragView != null) {
                    FolderAnimations.recycleDragView(dragView);
                }
            }
        }
    }

    /**
     * Checks that every drag source fits the drag mode: folders for a
     * multi-item drag, folder presenters otherwise.
     */
    public boolean isValidDropTarget() {
        // An empty source array passes the check.
        for (DragTargetListener ds : dragSources) {
            if (isMultiItem) {
                if (!(ds instanceof Folder)) {
                    return false;
                }
            } else {
                if (!(ds instanceof FolderPresenter)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void clearDragViewsPlaceholder() {
    }

    public void setCanceled(boolean isCanceled) {
        this.canceled = isCanceled;
    }

    public void setAcceptingDrops(boolean isAcceptingDrops) {
        this.acceptingDrops = isAcceptingDrops;
    }

    public void setAnimating(boolean isAnimating) {
        this.isAnimating = isAnimating;
    }

    public void setDropSuccess(boolean dropSuccess) {
        this.dropSuccess = dropSuccess;
    }

    /**
     * True only when options and a listener exist and the listener refuses a scale of 0; in every
     * other case it is false.
     */
    public void updateScaleDown() {
        isScaleDown = dragOptions != null
                && dragOptions.listener != null
                && !dragOptions.listener.acceptScale(0);
    }

    public void clearSpringLoader() {
        this.springLoader = null;
    }

    public void setDropPending(boolean isDropPending) {
        this.isDropPending = isDropPending;
    }

    /**
     * Detaches views, releases the preview bitmaps and resets the per-drag fields. isMultiItem,
     * fromExternal, dragScale, dragCallback and isDropPending are left alone, but each start
     * method sets them again. dropSuccess changes only through setDropSuccess.
     */
    public void cleanUp(String caller) {
        AppLogger.debug(TAG, "cleanUp caller : " + caller);

        if (dragViews != null && dragViews.length != 0) {
            clearDragViews();
        }

        downPoint = null;
        posX = -1;
        posY = -1;
        initX = -1;
        initY = -1;
        offsetX = -1;
        offsetY = -1;
        isAnimating = false;
        dragSources = null;
        dragViews = null;
        dragViewList.clear();
        if (dragImageHelper != null) {
            dragImageHelper.releaseBitmaps();
            dragImageHelper = null;
        }
        dragListener = null;
        dragOptions = null;
        springLoader = null;
        dragItems = null;
        dragInfos = null;
        endRunnable = null;
        canceled = false;
        acceptingDrops = true;
        currentIndex = 0;
        scrollOffset = 0;
        isOverFlowWidget = false;
        overFlowWidth = 0;
        overFlowOffsetX = 0;
        overFlowOffsetY = 0;
    }

    public void setScaleDown(boolean isScaledDown) {
        this.isScaleDown = isScaledDown;
    }

    public void releaseDragItems() {
        // Drops the references without detaching the views, unlike cleanUp.
        this.dragItems = null;
        this.dragViews = null;
    }

    /**
     * Called once the drop or cancel is decided: the outline drawn for the drag is no longer
     * needed. The items, views and infos stay for the drag-end listeners.
     */
    public void release() {
        // Unlike cleanUp, the helper reference is kept, so drawDragBitmap can still reach it.
        if (dragImageHelper != null) {
            dragImageHelper.releaseBitmaps();
        }
    }

    public void setDragListener(DragSourceListener listener) {
        this.dragListener = listener;
    }

    public void drawDragBitmap() {
        if (dragImageHelper != null) {
            // Draws the outline into the shared canvas. It does nothing when no helper exists.
            dragImageHelper.generateDragOutline(canvas);
        }
    }

    public void setEndRunnable(Runnable runnable) {
        this.endRunnable = runnable;
    }

    public int getDownX() {
        // downPoint is null after cleanUp, so this must be called only while a drag is set up. The
        // same holds for getDownY.
        return downPoint.x;
    }

    public void setInitX(int initX) {
        this.initX = initX;
    }

    public int getDownY() {
        return downPoint.y;
    }

    public void setInitY(int initY) {
        this.initY = initY;
    }

    public TouchHandler getSpringLoader() {
        return springLoader;
    }

    public void setPosX(int x) {
        this.posX = x;
    }

    /**
     * Reads the live info of the current item and returns null, with a caller-stack warning, when
     * there are no items or the slot is empty. With allowCopy it returns a new VirtualAppInfo
     * built from the item's info, and the cast requires that info to be a VirtualAppInfo.
     */
    public ItemInfo getDragInfo() {
        if (dragItems == null) {
            AppLogger.warnWithCallers(TAG, "getDragInfo dragItems null");
            return null;
        }
        InfoProvider dragItem = dragItems[currentIndex];
        if (dragItem == null) {
            AppLogger.debug(TAG, "getDragInfo mCurrentIndex : " + currentIndex);
            AppLogger.warnWithCallers(TAG, "getDragInfo dragItem null");
            return null;
        }
        if (dragOptions != null && dragOptions.allowCopy) {
            return new VirtualAppInfo((VirtualAppInfo) dragItem.getInfo());
        } else {
            return dragItem.getInfo();
        }
    }

    public void setPosY(int y) {
        this.posY = y;
    }

    public InfoProvider getCurrentDragItem() {
        if (dragItems != null) {
            return dragItems[currentIndex];
        }
        return null;
    }

    /**
     * Animates the views to (end_x, end_y) from the last index down to the first, using the same
     * fan and per-index corrections as layoutDragViews. Every index here gets the horizontal fan
     * offset. The same endRun is handed to each view's show call.
     */
    public void animateDragViews(int end_x, int end_y, Runnable endRun) {
        int animated = Math.min(dragViews.length, MAX_ANIMATED_ITEMS);
        for (int index = dragViews.length - 1; index >= 0; index--) {
            DragView view = dragViews[index];
            if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getResources() == null || dragItems[index].getInfo() == null) {
                continue;
            }
            float offsetGroupY = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.virtual_system_drag_view_offset_y);
            // stacked items fan out horizontally along a parabola of the item index
            float offsetGroupX = -1 * 1 / 2f * index * index + 11 / 2f * index;
            offsetGroupX *= offsetGroupY;
            int viewWidth = dragItems[index].getView().getWidth();
            if (isOverFlowWidget) {
                viewWidth = overFlowWidth;
            }
            float centerScale = (viewWidth + dragScale) / viewWidth;
            int[] itemSpans = Utilities2.getItemSpans(dragItems[index].getInfo());
            float iconWidth = IconMaskCalculator.getInstance().resolveIconMaskWidth();
            float overFlowOffsetX = viewWidth * 0.5f - IconScaleStyleManager.getInstance().getIconSize(itemSpans[0], itemSpans[1]);
            overFlowOffsetX = overFlowOffsetX * centerScale * index * 0.1f;
            float overFlowOffsetY = dragItems[index].getView().getHeight() * 0.5f - iconWidth;
            overFlowOffsetY = overFlowOffsetY * centerScale * index * 0.1f;
            view.show((int) (end_x - offsetGroupX - overFlowOffsetX), (int) (end_y - overFlowOffsetY), endRun);
        }
    }

    public int getItemCount() {
        // Reports 0 once cleanUp or releaseDragItems has cleared the items.
        return dragItems != null ? dragItems.length : 0;
    }

    public InfoProvider[] getDragItems() {
        return dragItems;
    }

    public DragOptions getDragOptions() {
        return dragOptions;
    }

    public DragPreviewProvider getDragImageHelper() {
        return dragImageHelper;
    }

    public DragTargetListener getCurrentSource() {
        // Unlike getCurrentDragItem, this has no null check, so dragSources must be set.
        return dragSources[currentIndex];
    }

    /**
     * Counts by identity how many dragged entries came from the given source.
     */
    public int countSource(DragTargetListener source) {
        int count = 0;
        for (DragTargetListener s : dragSources) {
            if (s == source) count++;
        }
        return count;
    }

    public DragTargetListener[] getDragSources() {
        return dragSources;
    }

    public DragView getCurrentDragView() {
        // Bounds-checked, so it returns null outside the range or when there are no views.
        return dragViews != null && currentIndex < dragViews.length && currentIndex >= 0 ? dragViews[currentIndex] : null;
    }

    public DragView[] getDragViews() {
        return dragViews;
    }

    public DragSourceListener getDragListener() {
        return this.dragListener;
    }

    public ItemInfo getCurrentDragInfo() {
        // Returns the copy taken at drag start, not the live info that getDragInfo reads.
        return dragInfos[currentIndex];
    }

    public ArrayList<View> getDragViewList() {
        return dragViewList;
    }

    public Runnable getEndRunnable() {
        return this.endRunnable;
    }

    public int getInitX() {
        return initX;
    }

    public int getInitY() {
        return initY;
    }
}
