package app.workspace;
import android.annotation.SuppressLint;
import android.content.pm.LauncherActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.hotseat.HotseatCellLayout;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import app.launcher.LauncherAppsCompat;
import app.dorvador.UserHandleCompat;
import app.log2.AppLogger;
import app.anim2.AppIconAnimParser;
import app.anim2.VivoAnimationUtils;
import app.anim.listener.TipsFrameAnim;
import app.anim.listener.ReversibleAnimator;
import app.launcher.util.BitmapUtils;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.feature.LauncherEnvironment;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.layout.GridOccupancy;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.ScreenInfo;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.drag.WorkspaceLayoutParams;
import app.launcher.workspace.CellGrid;
import app.launcher.workspace.ScreenLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Layout logic for one cell grid: occupancy, temporary drop marks, reorder solutions and a frame
 * animation over matching app icons. tempMarks and availableMarks are indexed with the bounds of
 * occupied, so both must be at least that size.
 */
public class VirtualCellLayoutPresenter implements ScreenLayout{
    private static final String TAG = "Launcher.VirtualSystemCellLayoutPresenter";

    public CellGrid cellLayout;
    public ScreenInfo screenInfo;
    public GridOccupancy occupied;
    public GridOccupancy tempForMultiOccupied;
    public ShortcutAndWidgetContainer container;

    public boolean dirty = false;
    public boolean blocked;
    public boolean arranged;
    public boolean animating;

    public List<View> pendingViews = new ArrayList<>();
    public int[] tempCell = new int[2];
    public int[] lastCell = new int[2];
    public boolean[][] availableMarks;
    public boolean[][] tempMarks;
    public Rect tempRect = new Rect();
    public Rect[] rects;
    public float[] alphas;
    public Paint paint;
    public ReversibleAnimator[] bitmapSources;

    public final float cellSizeFactor;
    public boolean isLocked = false;

    public ImageView tipsView;
    public final int[] cellScratch;


    /**
     * Every bail-out path calls refreshTipsIcons instead of animating. Checks run cheapest-first
     * before any view is created.
     */
    @SuppressLint("PerformanceDetector")
    public void showTipsFrameAnim() {
        int count = container.getChildCount();
        List<LauncherActivityInfo> activityInfos = LauncherAppsCompat.getInstance(LauncherApplication.getInstance())
                .getActivityList("com.vivo.Tips", UserHandleCompat.myUserHandle());

        if (activityInfos == null || activityInfos.isEmpty()) {
            AppLogger.debug(TAG, "activityInfos is null");
            refreshTipsIcons(count);
            return;
        }

        int tipsFrameCount;
        // One null or non-matching entry cancels the whole animation, not just that entry.
        for (LauncherActivityInfo info : activityInfos) {
            if (info != null && info.getComponentName() != null && "com.vivo.Tips".equals(info.getComponentName().getPackageName())) {
                IconManager.getInstance().updateIconDrawable(info);
            } else {
                AppLogger.debug(TAG, "tipsFrameAnim.info or ComponentName is null.");
                refreshTipsIcons(count);
                return;
            }
        }

        try {
            // A missing entry yields null, and Integer.parseInt(null) throws
            // NumberFormatException, so it takes the same exit as a malformed count.
            String s = AppIconAnimParser.getInstance().getParsedEntries().get("com.vivo.Tips");
            AppLogger.debug(TAG, "tipsFrameAnim.whiteBackground is null. s: " + s);
            tipsFrameCount = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            AppLogger.errorWithThrowable(TAG,"tipsFrameAnim:", e);
            refreshTipsIcons(count);
            return;
        }

        Bitmap whiteIcon = TipsFrameAnim.getWhiteIcon();
        if (whiteIcon == null) {
            refreshTipsIcons(count);
            return;
        }
        if (TipsFrameAnim.getBeforeUpdateIcon() == null) {
            AppLogger.debug(TAG, "tipsFrameAnim.whiteBackground is null.");
            refreshTipsIcons(count);
            return;
        }
        // The theme directory is preferred. The fixed path is used only when that directory does
        // not exist.
        String path = VirtualSystemThemeUtils.getIconAnimDirectory() + "com.vivo.Tips";
        if (!new File(path).exists()) {
            path = "/oem/etc/theme/icons/anim/com.vivo.Tips";
        }
        // Frame 0 is loaded here only to size the overlay and to check that the frames are
        // present.
        Bitmap target = BitmapUtils.loadFileIcon(path + "/0.png", "VS_CpTipsFrame_1");
        AppLogger.debug(TAG, "tipsFrameAnim.tipsBitmapPath: " + path + ", tipsBitmap: " + target);
        if (target == null) {
            AppLogger.debug(TAG, "tipsFrameAnim.tipsBitmap is null.");
            refreshTipsIcons(count);
            return;
        }
        // One view is shared by all matching icons. It is re-added for each icon, so it ends up
        // where the last matching icon put it.
        tipsView = new ImageView(LauncherApplication.getInstance());
        float[] scaleArray = TipsFrameAnim.getExploreFolderScale();
        if (scaleArray == null) {
            refreshTipsIcons(count);
            return;
        }

        int[] location = new int[2];

        Resources resource = VirtualSystemLauncher.getInstance().getResources();
        Bitmap oldTipsBitmap = TipsFrameAnim.getBeforeUpdateIcon();
        AppLogger.debug(TAG, "tipsFrameAnim.oldTipsBitmap: " + oldTipsBitmap);
        Drawable oldDrawable = new TargetDensityDrawable(VirtualSystemLauncher.getInstance().getResources(), oldTipsBitmap);
        for (int j = 0; j < count; j++) {
            View child = container.getChildAt(j);
            if (child instanceof LauncherItemIcon) {
                LauncherItemIcon icon = (LauncherItemIcon) child;
                if (icon.getComponentName() != null && "com.vivo.Tips".equals(icon.getComponentName().getPackageName())) {
                    dirty = true;
                    icon.setIcon(whiteIcon);
                    icon.getLocationInWindow(location);
                    // The overlay is centred on the icon. With location (100,400), cell width 200
                    // and old icon height 150, the centre is (200,475).
                    int startX2d = location[0] + LauncherEnvironment.getInstance().getCellWidth() / 2;
                    int startY2d = location[1] + oldDrawable.getIntrinsicHeight() / 2;

                    // A 300x300 frame at scale 0.5 gives a 150x150 view, so left is 125 and top is
                    // 400.
                    int tempWidth = (int) (target.getWidth() * scaleArray[0]);
                    int tempHeight = (int) (target.getHeight() * scaleArray[1]);

                    // calculate the start position of the view
                    int leftMargin = (int) (startX2d - target.getWidth() * scaleArray[0] / 2.0f);
                    int topMargin = (int) (startY2d - target.getHeight() * scaleArray[1] / 2.0f);

                    // These are edge coordinates, left plus scaled size: 125 + 150 = 275.
                    int rightMargin = (int) (startX2d - target.getWidth() * scaleArray[0] / 2.0f + target.getWidth() * scaleArray[0]);
                    int bottomMargin = (int) (startY2d - target.getHeight() * scaleArray[1] / 2.0f + target.getHeight() * scaleArray[1]);

                    VivoAnimationUtils.getInstance().overlayImages.add(tipsView);

                    tipsView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    final ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(tempWidth, tempHeight);
                    params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                    final FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(params);

                    final AnimationDrawable animationDrawable = new AnimationDrawable();
                    tipsView.setBackground(null);
                    float translation = icon.getTranslationX();
                    tipsView.setTranslationX(translation);

                    // Frames that fail to load are skipped. Each frame shows for 33 ms.
                    for (int i = 0; i < tipsFrameCount; i++) {
                        String bgName = "/" + i + ".png";
                        Bitmap bitmap = BitmapUtils.loadFileIcon(path + bgName, "VS_CpTipsFrame_2");
                        if (bitmap != null) {
                            final TargetDensityDrawable origD = new TargetDensityDrawable(resource, bitmap);
                            animationDrawable.addFrame(origD, 33);
                        }
                    }

                    // With one-shot, the last frame stays on screen until the delayed restore
                    // runs.
                    animationDrawable.setOneShot(true);
                    tipsView.setImageDrawable(animationDrawable);
                    animationDrawable.start();
                    tipsView.setAlpha(1.0F);
                    tipsView.setVisibility(View.VISIBLE);
                    if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getDragLayer() != null) {
                        // A view cannot have two parents, so it is removed before being added
                        // again.
                        if (VirtualSystemLauncher.getInstance().getDragLayer().indexOfChild(tipsView) >= 0) {
                            VirtualSystemLauncher.getInstance().getDragLayer().removeView(tipsView);
                        }
                        VirtualSystemLauncher.getInstance().getDragLayer().addView(tipsView, fParams);
                    }
                }
            }
        }
        // The child count is captured now. ViewGroup.getChildAt returns null past the end, and
        // null fails the instanceof check, so removed children are skipped.
        final int childEnd = count;
        // The delay uses the parsed count, not the number of frames loaded: 30 frames give 990 ms
        // even if some were skipped.
        int delayMillis = tipsFrameCount * 33;
        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemLauncher.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VirtualCellLayoutPresenter.setDirty(VirtualCellLayoutPresenter.this, false);
                    for (int j = 0; j < childEnd; j++) {
                        View child = container.getChildAt(j);
                        if (!(child instanceof LauncherItemIcon)) {
                            continue;
                        }
                        LauncherItemIcon icon = (LauncherItemIcon) child;
                        if (icon.getComponentName() != null && icon.getPresenter() != null && "com.vivo.Tips".equals(icon.getComponentName().getPackageName())) {
                            icon.setIcon(LauncherApplication.getInstance().getDrawable(R.drawable.icon_bg));
                            Drawable newT = IconManager.getInstance().getDrawable(icon.getPresenter().getInfo());
                            VivoAnimationUtils.getInstance().hideOverlayAndApplyIcons(container, oldDrawable, newT, VivoAnimationUtils.getInstance().overlayImages);
                            // Only the first matching icon is restored, then the loop stops.
                            return;
                        }
                    }

                }
            },delayMillis);
        }
    }

    @Override
    public void setDropTarget(int cellX, int cellY, int spanX, int spanY, boolean occupied) {
        if (cellX >= 0 && cellY >= 0) {
            for (int x = cellX; x < cellX + spanX && x < this.occupied.cellCountX; x++) {
                for (int y = cellY; y < cellY + spanY && y < this.occupied.cellCountY; y++) {
                    tempMarks[x][y] = occupied;
                }
            }
        } else {
            AppLogger.error(TAG, "clearCellTempMark, error cellXY: " + cellX + "," + cellY);
        }
    }

    /**
     * The first true cell found scanning up from the last row, right to left, is taken as the
     * span's bottom-right corner. A hit at (3,2) with a 2x2 span gives (2,1). The result is not
     * clamped, so a span wider than the hit column gives a negative origin.
     */
    public boolean findLastTrueCell(int[] vacant, boolean[][] avic, int spanX, int spanY) {
        for (int j = occupied.cellCountY - 1; j >= 0; j--) {
            for (int i = occupied.cellCountX - 1; i >= 0; i--) {
                if (avic[i][j]) {
                    vacant[0] = i - (spanX - 1);
                    vacant[1] = j - (spanY - 1);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void resetScreen() {
        // Only items whose layout-param cell differs from the view's own cell are written back.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if ((child instanceof LauncherItemIcon)) {
                LauncherItemIcon launcherItemView = (LauncherItemIcon) child;
                WorkspaceLayoutParams lp = (CellLayout.LayoutParams) launcherItemView.getLayoutParams();
                ItemInfo info = launcherItemView.getPresenter().getInfo();
                if ((lp.getCellX() != launcherItemView.getCellX() || lp.getCellY() != launcherItemView.getCellY()) && info != null) {
                    AppLogger.debug(TAG, "synchroCellInformation " + "title=" + info.getTitle() + ", cellXY=" + "(" + lp.getCellX() + ", " + lp.getCellY() + ")");
                    ItemLocation location = info.getLocation().clone();
                    location.setCellX(lp.getCellX());
                    location.setCellY(lp.getCellY());
                    info.updateLocation(LauncherApplication.getInstance().getApplicationContext(), location);
                }
            }
        }
    }

    @Override
    public void markDirtyRegion(int cellX, int cellY, int spanX, int spanY, boolean cellEmpty) {
        if (cellX >= 0 && cellY >= 0) {
            for (int x = cellX; (x < cellX + spanX) && (x < this.occupied.cellCountX); x++) {
                for (int y = cellY; (y < cellY + spanY) && (y < this.occupied.cellCountY); y++) {
                    this.availableMarks[x][y] = cellEmpty;
                }
            }
        } else {
            AppLogger.error(TAG, "clearCellTempMarkForward, error cellXY: " + cellX + "," + cellY);
        }
    }

    @Override
    public void setPreviewPosition(int cats, int rows) {
        if (cellLayout.getCellLayoutType() == 1) {
            this.occupied = new GridOccupancy(cats, rows);
            this.tempForMultiOccupied = new GridOccupancy(cats, rows);
        }
    }

    /**
     * Row-major scan starting at append, inclusive. A cell qualifies only if it is free in the
     * given grid and unset in both mark arrays.
     */
    public boolean findNextVacantCell(int[] append, int[] vacant, GridOccupancy occupied) {

        int startX = append[0];
        int startY = append[1];
        for (int y = 0; y < this.occupied.cellCountY; y++) {
            for (int x = 0; x < this.occupied.cellCountX; x++) {

                // Rows above startY are skipped, and within startY only columns at or after startX
                // count.
                if ((y != startY || x >= startX) && y >= startY && !occupied.isOccupied(x, y) && !tempMarks[x][y] && !availableMarks[x][y]) {
                    vacant[0] = x;
                    vacant[1] = y;
                    return true;
                }
            }
        }

        return false;

    }

    @Override
    public int[] computeMoveOffsets(int pixelX, int pixelY, int minSpanX, int minSpanY,
                                    int spanX, int spanY, List<View> dragViews, int[] cellResult, int[] spanXY, int mode) {
        final int[] cell = findCellForSpan(pixelX, pixelY, spanX, spanY, cellResult);

        if (spanXY == null) {
            spanXY = new int[2];
        }

        List<View> views = dragViews;

        // Drag views are collected only while animating is false, and this method sets it true.
        // Only views whose grandparent is this grid are kept, and the caller's list is used when
        // none are.
        if (VirtualSystemDragObject.getInstance().isMultiItem) {
            if (!animating) {
                animating = true;
                pendingViews.clear();

                ArrayList<View> dragViews2 = VirtualSystemDragObject.getInstance().getDragViewList();

                if (dragViews2 != null) {
                    for (View view : dragViews2) {
                        if (view.getParent() == null || view.getParent().getParent() == null) {
                            continue;
                        }
                        View currentItemView = (View)view.getParent().getParent();
                        if (currentItemView instanceof CellLayout) {
                            CellLayout preLayout = (CellLayout) currentItemView;
                            if (cellLayout == preLayout) {
                                pendingViews.add(view);
                            }
                        }
                    }
                }
            }

            if (pendingViews.size() > 0) {
                views = pendingViews;
            }
        }

        // -100 in lastCell means no cached target cell
        if ((mode == 2 || mode == 3 || mode == 4) && lastCell[0] != -100) {
            tempCell[0] = lastCell[0];
            tempCell[1] = lastCell[1];

            if (mode == 2 || mode == 3) {
                lastCell[0] = -100;
                lastCell[1] = -100;
            }
        } else {
            computeShiftToVacant(pixelX, pixelY, spanX, spanY, views, tempCell);
            lastCell[0] = tempCell[0];
            lastCell[1] = tempCell[1];
        }

        ArrangeSolution swap2;
        ArrangeSolution compactRCJump;
        // Only the first view takes part in the reorder search.
        View onlyItem = views != null ? views.get(0) : null;

        arranged = false;
        blocked = false;
        // The same search runs twice, once with the flag true and once false. The second result
        // replaces the first only when it found a solution with a strictly larger area.
        compactRCJump = findReorderSolution(pixelX, pixelY, minSpanX, minSpanY,
                spanX, spanY, tempCell, onlyItem, true, new ArrangeSolution());

        blocked = false;
        swap2 = findReorderSolution(pixelX, pixelY, minSpanX, minSpanY,
                spanX, spanY, tempCell, onlyItem, false, new ArrangeSolution());

        if (swap2.changed && swap2.getArea() > compactRCJump.getArea()) {
            compactRCJump = swap2;
        }

        // We attempt the approach which doesn't shuffle widgets left and right.
        if (VirtualSystemDragObject.getInstance() != null && VirtualSystemDragObject.getInstance().getDragInfo() != null
                && VirtualSystemDragObject.getInstance().getDragInfo().getScreenId() != getScreenId()) {
            AppLogger.debugWithKey(TAG, LauncherComponents.draggingKey, "performReorder: changing pixel");
            pixelX = 0;
            pixelY = 0;
        }

        final ArrangeSolution disallowSolution = findVacantSolution(pixelX, pixelY, minSpanX, minSpanY,
                spanX, spanY, new ArrangeSolution());
        AppLogger.debugWithKey(TAG, LauncherComponents.draggingKey, "performReorder: noShuffleSolution=" +
                disallowSolution + ", isSolution=" + disallowSolution.changed);

        AppLogger.debug(TAG, "swapSolution.isSolution = " + compactRCJump.changed);
        AppLogger.debug(TAG, "noShuffleSolution.isSolution = " + disallowSolution.changed);
        AppLogger.debug(TAG, "swapSolution.area() = " + compactRCJump.getArea());
        AppLogger.debug(TAG, "noShuffleSolution.area() = " + disallowSolution.getArea());

        ArrangeSolution finalSolution = null;

        // On equal area the reorder result wins over the vacant-cell result.
        if (compactRCJump.changed && (compactRCJump.getArea() >= disallowSolution.getArea())) {
            finalSolution = compactRCJump;
        } else if (disallowSolution.changed) {
            finalSolution = disallowSolution;
        }

        cellLayout.setUseTempCords(true);

        if (finalSolution != null) {
            if (AppLogger.vlogEnabled) {
                finalSolution.dumpPositions();
            }

            cell[0] = finalSolution.cellX;
            cell[1] = finalSolution.cellY;
            spanXY[0] = finalSolution.spanX;
            spanXY[1] = finalSolution.spanY;

            // Mode 1 only applies and animates the preview positions. Modes 2 and 3 also commit
            // them and clear the dirty placement flag.
            if (mode == 1 || mode == 2 || mode == 3) {
                applyCellPositions(finalSolution, views);
                cellLayout.setItemPlacementDirty(true);

                animateItemsToSolution(finalSolution, views, mode == 2);

                if ((mode == 2 || mode == 3)) {
                    commitTempPlacement();
                    release2();
                    cellLayout.setItemPlacementDirty(false);
                }
            }

            cellLayout.setGridSize(finalSolution.cellX, finalSolution.cellY);
        } else {
            // -1 in every output slot means no placement was found.
            spanXY[1] = -1;
            spanXY[0] = -1;
            cell[1] = -1;
            cell[0] = -1;
        }

        // Temporary coordinates stay on after modes 1, 3 and 4, so the caller sees the preview
        // layout until a later mode 2 call or a failed search.
        if (mode == 2 || finalSolution == null) {
            cellLayout.setUseTempCords(false);
        }

        cellLayout.requestLayout();

        return cell;
    }

    /**
     * Mirror of findNextVacantCell: it scans backwards from append, inclusive, toward the
     * top-left.
     */
    public boolean findPreviousVacantCell(int[] append, int[] vacant, GridOccupancy occupied) {

        int startX = append[0];
        int startY = append[1];

        for (int y = this.occupied.cellCountY - 1; y >= 0; y--) {
            for (int x = this.occupied.cellCountX - 1; x >= 0; x--) {

                if ((y <= startY && (y != startY || x <= startX)) && !occupied.isOccupied(x, y) && !tempMarks[x][y] && !availableMarks[x][y]) {
                    vacant[0] = x;
                    vacant[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True once a matching icon has received the overlay.
     */
    public boolean hasTipsIcon() {
        return this.dirty;
    }

    @Override
    public void drawBackground(Canvas canvas) {
        // Highlights draw only in edit mode during a drag, and never on the hotseat.
        if (canvas == null) {
            return;
        }
        if(cellLayout instanceof HotseatCellLayout){
            return;
        }
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isInEditMode()
                && VirtualSystemDragController.getInstance().isDragging()) {
            final Paint paint = this.paint ;
            float padding = Utilities2.getCurrentPadding();
            for (int i = 0; i < rects.length; i++) {
                float maxAlpha = this.alphas[i];
                // Alphas at or below 0.01 are skipped. alphas and bitmapSources must be at least
                // as long as rects.
                if (maxAlpha > 0.01f) {
                    Rect rect = this.rects[i];
                    // The tag bitmap only gates drawing and is itself never drawn. Missing or
                    // recycled bitmaps skip the highlight.
                    Bitmap bitmap = (Bitmap)this.bitmapSources[i].getTag();
                    if (bitmap != null && !bitmap.isRecycled() && rect != null) {
                        // Adding 0.5 before the cast rounds to nearest: 127.6 becomes 128.
                        paint.setAlpha((int)(maxAlpha + 0.5f));
                        canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, padding, padding, paint);
                    }
                }
            }
        }
    }

    @Override
    public void invalidateLayout() {
        // Fresh empty grids are sized to the current counts. The mark arrays are not resized here.
        occupied = new GridOccupancy(cellLayout.getCellCountX(), cellLayout.getCellCountY());
        tempForMultiOccupied = new GridOccupancy(cellLayout.getCellCountX(), cellLayout.getCellCountY());
    }

    /**
     * Returns the workspace's current screen, which need not be this presenter's grid. Returns
     * null when the launcher or workspace is absent.
     */
    public final CellLayout getCurrentCellLayout() {
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getWorkspace() != null) {
            return VirtualSystemLauncher.getInstance().getWorkspace().getCurrentScreen();
        }

        return null;
    }

    @Override
    public boolean isRegionEmpty(int x, int y, int spanX, int spanY) {
        GridOccupancy grid = occupied;
        // With no grid the region is reported as not empty, so nothing is placed.
        if (grid == null) {
            AppLogger.error(TAG, "isRegionVacant mOccupied is null.");
            return false;
        }
        return grid.isRegionVacant(x, y, spanX, spanY);
    }
}
