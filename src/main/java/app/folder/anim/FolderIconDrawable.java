/*
 * Builds a folder icon's picture from the items on one page of the folder's paged view. Each child
 * with item info becomes a cached preview entry, and the visible entries are painted into a square
 * ARGB_4444 bitmap that is then composited onto a folder background with a title.
 * buildSnapDrawable compares each child with the entry cached under the same child index and
 * reports whether anything had to be redrawn. The refresh and update methods call it and composite
 * only when it returns true and mIconBitmap is non-null. One shared Canvas is pointed at each new
 * bitmap in turn, so the drawing methods must not run interleaved.
 */
package app.folder.anim;

import app.launcher.layout.CellPosition;

import app.launcher.util.FolderIconUtilities;
import app.launcher.util.GeneralUtils;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.TargetDensityDrawable;

import app.launcher.theme.VirtualSystemThemeUtils;
import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.outoftime2.OutOfTimeAppManager;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemInfo;
import launcher.layout.LauncherDimens;
import app.iconstyle2.IconScaleStyleManager;
import launcher.collection.VirtualSystemMultiPickManager;
import app.ixvivex.ComponentUtils;
import app.graphics.CanvasUtils;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.iconmask.IconMaskData;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Callers set currentRank and whichPage before a build, because getSnapViews reads them. cellWidth
 * and cellHeight must be positive, which the verbose-log assertion in buildSnapDrawable checks.
 */
public class FolderIconDrawable extends Drawable {
    private static final String TAG = "Launcher.FolderIconDrawable";

    /**
     * Wraps mIconBitmap and is drawn only while hidden is true, with alpha and colorFilter applied
     * to it. It is replaced whenever mIconBitmap is rebuilt or composited.
     */
    public Drawable drawable;
    /**
     * An unscaled copy of the snaps canvas from the last drawSnapsToBitmap call. getDisplayBitmap
     * returns it when no clipped entry was drawn, and buildIconBitmap scales it when previewsStill
     * is true.
     */
    public Bitmap previewBitmap;
    /**
     * The bitmap draw() paints. It first holds the scaled snaps bitmap from buildSnapDrawable, and
     * drawFolderIconWithPreviewAndTitle later replaces it with the composited folder icon.
     */
    public Bitmap mIconBitmap;
    /**
     * Alpha in the 0 to 255 range, set to 255 by the constructor. It is kept here for the hidden
     * path, while alphaPaint carries the same value for the bitmap path.
     */
    public int alpha;
    public ColorFilter colorFilter;
    public Context context;
    /**
     * Index of the paged-view page whose children getSnapViews reads. A value at or past the page
     * count yields an empty list and so an empty preview.
     */
    public int currentRank;
    public FolderInfo2 folderInfo;
    /**
     * Switches draw() between painting mIconBitmap directly (false) and painting the wrapped
     * drawable stretched to the bounds (true).
     */
    public boolean hidden;
    public int startIndex;
    /**
     * Passed to getInfoRankByIndex for logging. When currentRank is 0, the values 2 and 3 make
     * getSnapViews return an empty list.
     */
    public int whichPage;
    /**
     * Draws the snaps bitmap onto the folder background. Flags 3 are ANTI_ALIAS_FLAG with
     * FILTER_BITMAP_FLAG.
     */
    public final Paint bitmapPaint;
    /**
     * Holds the alpha and color filter used when draw() paints mIconBitmap directly.
     */
    public final Paint alphaPaint;
    /**
     * A single canvas that every drawing method retargets with setBitmap. It is left pointing at
     * the last bitmap it drew into.
     */
    public final Canvas canvas;

    public float scale;
    public int columns;
    public int rows;
    public int paddingX;
    public int paddingY;
    /**
     * The constructor sets this to columns times rows, for example 9 for a 3 by 3 folder.
     */
    public int cellCount;
    public int gapX;
    public int gapY;
    public int offsetX;
    public int offsetY;
    public int marginX;
    public int marginY;
    /**
     * Copied into every entry as snapWidth and snapHeight and compared in matchesSnapInfo.
     * Changing either one makes every cached entry mismatch on the next build.
     */
    public int cellWidth;
    public int cellHeight;
    /**
     * Keyed by child index; views without item info leave gaps in the keys.
     */
    public LongSparseArray<FolderPreviewItemDrawable> mSnaps;
    public LongSparseArray<FolderPreviewItemDrawable> previewSnaps;

    /**
     * A copy of the snaps drawn with unclipped drawables. drawableToBitmap builds it only when
     * needsClipSnaps is set, and getDisplayBitmap returns it in that case.
     */
    public Bitmap fullBitmap;
    /**
     * Holds the side of the square snaps canvas while drawing, then that side scaled by the folder
     * icon factor. For example, a side size of 40 and padding of 4 give 40*4 - 4*2 = 152, which
     * becomes 76 with a factor of 0.5.
     */
    public int snapTotalWidth;
    public int snapTotalHeight;
    /**
     * Set by drawSnapsToBitmap when at least one drawn entry used its clipped drawable. It decides
     * whether fullBitmap is built and which bitmap getDisplayBitmap returns.
     */
    public boolean needsClipSnaps;


    /**
     * One cached preview per folder child. It holds the rendered drawables and every input used to
     * render them, so matchesSnapInfo can tell whether the entry can be reused. As a non-static
     * inner class, each instance belongs to one FolderIconDrawable.
     */
    public class FolderPreviewItemDrawable {
        public ComponentName itemComponentName;
        public Bitmap itemBitmap;
        public long screenId;
        public Drawable previewItemDrawable;
        /**
         * Set only for entries flagged needClip. drawSnapsToBitmap draws it in place of
         * previewItemDrawable, with bounds computed from clipSpanX and clipSpanY.
         */
        public Drawable clipPreviewItemDrawable;
        public int snapWidth;
        public int snapHeight;
        /**
         * The span type of the folder icon's cell position at the time of the build. A change of
         * folder icon size therefore invalidates the entry.
         */
        public int layoutX;
        public int cellX;
        public int cellY;
        public int spanX;
        public int spanY;
        /**
         * The launcher grid dimensions from LauncherEnvironment at the time of the build. A grid
         * change makes every entry mismatch.
         */
        public int workspaceCellX;
        public int workspaceCellY;
        public int sizeStyle;
        public int iconStyle;
        public int radiusStyle;
        /**
         * A View visibility value. Only entries equal to 0 (View.VISIBLE) are drawn.
         */
        public int visibility;
        /**
         * True when the item is picked during one of the drag states. Such entries stay in the
         * cache but are skipped when drawing.
         */
        public boolean shouldHide= false;
        /**
         * buildSnapDrawable reads this and the clip spans right after passing the entry to
         * FolderIconUtilities.checkAndSetClip.
         */
        public boolean needClip;
        public int clipSpanX;
        public int clipSpanY;


        /**
         * Visibility 0 is View.VISIBLE, so a fresh entry counts as drawable until setVisibility
         * says otherwise.
         */
        public FolderPreviewItemDrawable() {
            this.visibility = 0;
            this.shouldHide = false;
        }

        public void setScreenId(long screendId) {
            this.screenId = screendId;
        }

        public void setItemComponentName(ComponentName componentName) {
            this.itemComponentName = componentName;
        }

        public void setItemBitmap(Bitmap itemBitmap) {
            this.itemBitmap = itemBitmap;
        }

        public void setPreviewDrawable(Drawable drawable) {
            this.previewItemDrawable = drawable;
        }

        public void setSnapWidth(int snapWidth) {
            this.snapWidth = snapWidth;
        }

        public void setSnapHeight(int snapHeight) {
            this.snapHeight = snapHeight;
        }

        public void setLayoutX(int layoutX) {
            this.layoutX = layoutX;
        }

        public void setCellX(int cellX) {
            this.cellX = cellX;
        }

        public void setCellY(int cellY) {
            this.cellY = cellY;
        }

        public void setSpanX(int spanX) {
            this.spanX = spanX;
        }

        public void setSpanY(int spanY) {
            this.spanY = spanY;
        }

        public void setWorkspaceCellX(int workspaceCellX) {
            this.workspaceCellX = workspaceCellX;
        }

        public void setWorkspaceCellY(int workspaceCellY) {
            this.workspaceCellY = workspaceCellY;
        }

        public void setSizeStyle(int sizeStyle) {
            this.sizeStyle = sizeStyle;
        }

        public void setIconStyle(int iconStyle) {
            this.iconStyle = iconStyle;
        }

        public void setVisibility(int visibility) {
            this.visibility = visibility;
        }

        public void setNeedClip(boolean needClip) {
            this.needClip = needClip;
        }

        public boolean shouldHide() {
            return this.shouldHide;
        }

        public ComponentName getItemComponentName() {
            return this.itemComponentName;
        }

        public Drawable getPreviewDrawable() {
            return this.previewItemDrawable;
        }

        public int getCellX() {
            return this.cellX;
        }

        public int getCellY() {
            return this.cellY;
        }

        public int getSpanX() {
            return this.spanX;
        }

        public int getSpanY() {
            return this.spanY;
        }

        public int getVisibility() {
            return this.visibility;
        }

        public boolean isNeedClip() {
            return this.needClip;
        }

        public void setClipPreviewDrawable(Drawable drawable) {
            this.clipPreviewItemDrawable = drawable;
        }

        public void setClipSpanX(int spanX) {
            this.clipSpanX = spanX;
        }

        public void setClipSpanY(int spanY) {
            this.clipSpanY = spanY;
        }

        public Drawable getClipPreviewDrawable() {
            return this.clipPreviewItemDrawable;
        }

        public int getClipSpanX() {
            return this.clipSpanX;
        }

        public int getClipSpanY() {
            return this.clipSpanY;
        }

        public void setRadiusStyle(int radiusStyle) {
            this.radiusStyle = radiusStyle;
        }

        /**
         * Compares every stored build input with the current values and returns false at the first
         * difference, logging only for component, visibility, shouldHide and bitmap mismatches.
         * Component names are compared null-safely.
         */
        public boolean matchesSnapInfo(long screenId, ComponentName componentName, int snapWidth, int snapHeight, int layoutX, int spanX, int spanY, int cellX, int cellY, int workspaceCellX, int workspaceCellY, int sizeStyle, int iconStyle, int radiusStyle, int visibility, boolean shouldhide, Bitmap bitmap) {
            if (this.screenId != screenId) {
                return false;
            }
            if (!GeneralUtils.equalsNullSafe(componentName, this.itemComponentName)) {
                AppLogger.d(FolderIconDrawable.TAG, "isEqual componentName =" + componentName + ", itemComponentName =" + this.itemComponentName);
                return false;
            } else if (this.snapWidth != snapWidth) {
                return false;
            } else {
                if (this.snapHeight != snapHeight) {
                    return false;
                }
                if (this.layoutX != layoutX) {
                    return false;
                }
                if (this.spanX != spanX || this.spanY != spanY) {
                    return false;
                }
                if (this.workspaceCellX != workspaceCellX || this.workspaceCellY != workspaceCellY) {
                    return false;
                }
                if (this.cellX != cellX || this.cellY != cellY) {
                    return false;
                }
                if (this.sizeStyle != sizeStyle) {
                    return false;
                }
                if (this.iconStyle != iconStyle) {
                    return false;
                }
                if (this.radiusStyle != radiusStyle) {
                    return false;
                }

                if (this.visibility != visibility) {
                    AppLogger.d(FolderIconDrawable.TAG, "isEqual this.visiblity =" + this.visibility + ", visiblity =" + visibility);
                    return false;
                } else if (this.shouldHide != shouldhide) {
                    AppLogger.d(FolderIconDrawable.TAG, "isEqual this.shouldHide =" + this.shouldHide + ", shouldHide =" + shouldhide);
                    return false;
                } else {
                    // A match requires both bitmaps to be non-null and equal under equalsNullSafe.
                    // An item whose icon is null therefore never matches and is rebuilt on every
                    // call.
                    if (GeneralUtils.equalsNullSafe(this.itemBitmap, bitmap)) {
                        if (this.itemBitmap != null && bitmap != null) {
                            return true;
                        }
                    }
                    AppLogger.d(FolderIconDrawable.TAG, "isEqual itemBitmap =" + this.itemBitmap + ", bitmap =" + bitmap);
                    return false;
                }
            }
        }

        @Override
        public String toString() {
            return "FolderPreviewItemDrawable{" +
                    "screenId=" + screenId +
                    ", itemComponentName=" + itemComponentName +
                    ", itemBitmap=" + itemBitmap +
                    ", previewItemDrawable=" + previewItemDrawable +
                    ", clipPreviewItemDrawable=" + clipPreviewItemDrawable +
                    ", snapWidth=" + snapWidth +
                    ", snapHeight=" + snapHeight +
                    ", cellX=" + cellX +
                    ", cellY=" + cellY +
                    ", spanX=" + spanX +
                    ", spanY=" + spanY +
                    ", workspaceCellX=" + workspaceCellX +
                    ", workspaceCellY=" + workspaceCellY +
                    ", sizeStyle=" + sizeStyle +
                    ", iconStyle=" + iconStyle +
                    ", radiusStyle=" + radiusStyle +
                    ", visiblity=" + visibility +
                    ", shouldHide=" + shouldHide +
                    ", isNeedClip=" + needClip +
                    ", clipSpanX=" + clipSpanX +
                    ", clipSpanY=" + clipSpanY +
                    '}';
        }

        public void setShouldHide(boolean shouldHide) {
            this.shouldHide = shouldHide;
        }
    }

    public int getSnapTotalWidth() {
        return this.snapTotalWidth;
    }

    /**
     * Mask height for span type 3 under the current theme variant, multiplied by the folder icon
     * scale and truncated to an int. For example, 100 * 0.85 gives 85.0.
     */
    public float getIconHeight() {
        return ((float) ((int) (((float) FolderIconUtilities.getFolderIconMaskBitmap(3, VirtualSystemThemeUtils.getThemeVariant()).getHeight()) * FolderIconUtilities.getFolderIconScale(3, VirtualSystemThemeUtils.getThemeVariant(), LauncherDimens.getGridType()))));
    }

    /**
     * Same computation as getIconHeight, but using the mask width.
     */
    public float getIconWidth() {
        return (float) ((int) (((float) FolderIconUtilities.getFolderIconMaskBitmap(3, VirtualSystemThemeUtils.getThemeVariant()).getWidth()) * FolderIconUtilities.getFolderIconScale(3, VirtualSystemThemeUtils.getThemeVariant(), LauncherDimens.getGridType())));
    }

    /**
     * Field defaults are assigned first and then overridden by the arguments. setFolderInfo also
     * sorts the folder's items. The paints use flags 3, which are anti-aliasing plus bitmap
     * filtering.
     */
    public FolderIconDrawable(Context context, FolderInfo2 folderInfo2, int cols, int rows, int cellWidth, int cellHeight) {
        this.scale = 1.0f;
        this.columns = 4;
        this.rows = 4;
        this.paddingX = 0;
        this.paddingY = 0;
        this.cellCount = 4;
        this.gapX = 0;
        this.gapY = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.marginX = 0;
        this.marginY = 0;
        this.cellWidth = 0;
        this.cellHeight = 0;
        this.snapTotalWidth = 0;
        this.snapTotalHeight = 0;
        this.currentRank = 0;
        this.startIndex = 0;
        this.folderInfo = null;
        this.mSnaps = new LongSparseArray<>();
        this.previewSnaps = new LongSparseArray<>();
        this.canvas = new Canvas();
        this.bitmapPaint = new Paint(3);
        this.alphaPaint = new Paint(3);
        this.needsClipSnaps = false;
        this.hidden = false;
        this.context = context;
        setFolderInfo(folderInfo2);
        this.columns = cols;
        this.rows = rows;
        this.cellCount = cols * rows;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.alpha = 255;
    }

    /**
     * Returns null when there is no folder info or no paged view, and the caller treats null like
     * an empty list. Otherwise it returns every child of the selected page's shortcut container in
     * child order, including views without item info.
     */
    public final ArrayList<View> getSnapViews() {
        FolderInfo2 folderInfo = this.folderInfo;
        if (folderInfo == null) {
            return null;
        }
        Folder folder = folderInfo.getFolder();
        FolderPagedView pagedView = folder.getFolderPagedView();
        if (pagedView == null) {
            return null;
        }
        int currentRankByPage = folder.getFolderIcon().getInfoRankByIndex(this.whichPage);
        int currentRank = getCurrentRank();
        AppLogger.d(TAG, "getSnapInfos mFolderInfo title : " + this.folderInfo.getTitle() + ",currentRankByPage:" + currentRankByPage + ",currentRank:" + currentRank + ",mWhichPage:" + this.whichPage + ",getChildCount:" + pagedView.getChildCount() + ", this =" + this);
        ArrayList<View> songsViewList = new ArrayList();
        // The range check must run before getPageAt, because an index past the last page has no
        // layout to read.
        if (currentRank >= pagedView.getChildCount()) {
            return songsViewList;
        }
        CellLayout cellLayout = pagedView.getPageAt(currentRank);
        int i = 0;
        // With the first page selected, whichPage values 2 and 3 yield no children, so the build
        // clears the cache and draws an empty preview.
        if (currentRank == 0 && (this.whichPage == 3 || this.whichPage == 2)) {
            return songsViewList;
        }
        ViewGroup swc = cellLayout.getShortcutAndWidgetContainer();
        while (i < swc.getChildCount()) {
            songsViewList.add(swc.getChildAt(i));
            i++;
        }
        if (AppLogger.vlogEnabled) {
            AppLogger.d(TAG, "getSnapInfos-->mStartIndex = " + this.currentRank + ";size = " + songsViewList.size());
        }
        return songsViewList;
    }

    /**
     * The last three ints are the size, icon and radius styles. forceRefresh forces every snap to be
     * regenerated. Returns true only when mIconBitmap was re-rendered, and false when the cache
     * still matches.
     */
    public final boolean buildSnapDrawable(boolean z, boolean forceRefresh, int sizeStyle, int iconStyle, int radiusStyle) {
        if (AppLogger.vlogEnabled) {
            AppLogger.assertOrKill(this.folderInfo != null);
            AppLogger.assertOrKill(this.cellWidth > 0 && this.cellHeight > 0);
        }
        // Collects this call's entries under their child index. They replace mSnaps only when
        // something changed, so a no-change call leaves the cache untouched.
        LongSparseArray<FolderPreviewItemDrawable> tmpSnaps = new LongSparseArray();
        ArrayList<View> children = getSnapViews();
        // With no children, it returns false only if the cache is already empty and a bitmap
        // exists. Otherwise it clears the cache and continues, drawing an empty canvas and
        // returning true.
        if (children == null || children.isEmpty()) {
            AppLogger.e(TAG, hashCode() + ":buildSnapDrawable children == null && children.isEmpty()");
            if (this.mSnaps.size() == 0 && tmpSnaps.size() == 0 && this.mIconBitmap != null) {
                return false;
            }
            this.mSnaps.clear();
        } else {
            boolean needsNewBitmap = false;
            LauncherEnvironment launcherEnv = LauncherEnvironment.getInstance();
            // The grid dimensions are read once per build and stored in every entry, so that a
            // later grid change forces re-rendering.
            int workspaceCellX = launcherEnv.getLayoutCellX();
            int workspaceCellY = launcherEnv.getLayoutCellY();
            int size = children.size();

            // Used to pass a per-item flag to the preview renderer, telling it whether the item's
            // package is in this list.
            List<String> offLimitsPackages = OutOfTimeAppManager.getInstance().getOutOfTimePackages();
            CellPosition mCellPosition = this.folderInfo.getFolder().getFolderIcon().getCellAndSpan();
            for (int i = 0; i < size; i++) {
                FolderPreviewItemDrawable folderPreviewItemDrawable;
                View view = children.get(i);
                ItemInfo info = CellLayout.getItemInfo(view);
                // Views without item info get no entry, so they count toward neither tmpSnaps nor
                // the size comparison below.
                if (info != null) {
                    // The lookup is by child index only. An item that moved to another index is
                    // compared against whatever entry was cached there, and any mismatch rebuilds
                    // it.
                    folderPreviewItemDrawable = (FolderPreviewItemDrawable) this.mSnaps.get((long) i);
                    int visibility = view.getVisibility();
                    boolean shouldHide = false;
                    if (VirtualSystemLauncher.getLauncher() != null) {
                        VirtualSystemLauncher.LauncherState launcherState = VirtualSystemLauncher.getLauncher().getState();
                        // An item is hidden from the preview only while the launcher is in one of
                        // these four drag states and the item is among the picked items.
                        if ((launcherState == VirtualSystemLauncher.LauncherState.DRAG || launcherState == VirtualSystemLauncher.LauncherState.MENU_DRAG || launcherState == VirtualSystemLauncher.LauncherState.USER_FOLDER_DRAG || launcherState == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG) && VirtualSystemMultiPickManager.getInstance().isPickedItem(info)) {
                            shouldHide = true;
                        }
                    }
                    AppLogger.d(TAG, hashCode() + ":buildSnapDrawable-->mSnaps = visibility：" + visibility + ":shouldHide:" + shouldHide + ":info:" + info);
                    // Reuse the cached snap when nothing about the item has changed
                    if (!(folderPreviewItemDrawable == null || !folderPreviewItemDrawable.matchesSnapInfo(info.getLocation().getScreenId(), info.getComponentName(), this.cellWidth, this.cellHeight, mCellPosition.getSpanType(), info.getSpanX(), info.getSpanY(), info.getCellX(), info.getCellY(), workspaceCellX, workspaceCellY, sizeStyle, iconStyle, radiusStyle, visibility, shouldHide, info.getIcon()))) {
                        // Even a matching entry is rebuilt when forceRefresh is set or the item is
                        // the dynamic clock component. A folder holding that clock therefore
                        // redraws on every build.
                        if (!(forceRefresh || ComponentUtils.DYNAMIC_CLOCK_COMPONENT.equals(info.getComponentName()))) {
                            tmpSnaps.append((long) i, folderPreviewItemDrawable);
                            continue;
                        }
                    }
                    // Any rebuilt entry forces the composite bitmap to be redrawn.
                    needsNewBitmap = true;
                    Bitmap banner = FolderIconUtilities.getFolderIconPreviewByItemInfo(info, sizeStyle, iconStyle, radiusStyle, offLimitsPackages.contains(info.getPackageName2()), TAG);
                    folderPreviewItemDrawable = new FolderPreviewItemDrawable();
                    folderPreviewItemDrawable.setScreenId(info.getLocation().getScreenId());
                    folderPreviewItemDrawable.setSnapWidth(this.cellWidth);
                    folderPreviewItemDrawable.setSnapHeight(this.cellHeight);
                    folderPreviewItemDrawable.setLayoutX(mCellPosition.getSpanType());
                    folderPreviewItemDrawable.setCellX(info.getCellX());
                    folderPreviewItemDrawable.setCellY(info.getCellY());
                    folderPreviewItemDrawable.setSpanX(info.getSpanX());
                    folderPreviewItemDrawable.setSpanY(info.getSpanY());
                    // checkAndSetClip receives the entry before isNeedClip is read below, so the
                    // clip decision must come first.
                    FolderIconUtilities.checkAndSetClip(this.folderInfo.getFolder().getFolderIcon().getCellAndSpan().getSpanType(), folderPreviewItemDrawable, sizeStyle);
                    Drawable previewDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), banner);
                    // Bounds are placed from the item's own cell and span inside the snaps canvas,
                    // using the same styles that are stored for matching.
                    previewDrawable.setBounds(computeBounds(new CellPosition(info.getCellX(), info.getCellY(), info.getSpanX(), info.getSpanY()), sizeStyle, iconStyle, LauncherDimens.getGridType(), radiusStyle));
                    if (folderPreviewItemDrawable.isNeedClip()) {
                        folderPreviewItemDrawable.setClipPreviewDrawable(FolderIconUtilities.getClipFolderIconDrawable(banner, folderPreviewItemDrawable.getClipSpanX(), folderPreviewItemDrawable.getClipSpanY(), sizeStyle, iconStyle, LauncherDimens.getGridType(), radiusStyle));
                        // The clipped drawable gets its own bounds from the clip spans instead of
                        // the item's spans, while keeping the same cell origin.
                        Rect clipBounds = computeBounds(new CellPosition(info.getCellX(), info.getCellY(), folderPreviewItemDrawable.getClipSpanX(), folderPreviewItemDrawable.getClipSpanY()), sizeStyle, iconStyle, LauncherDimens.getGridType(), radiusStyle);
                        folderPreviewItemDrawable.getClipPreviewDrawable().setBounds(clipBounds);
                    }
                    folderPreviewItemDrawable.setItemComponentName(info.getComponentName());
                    folderPreviewItemDrawable.setWorkspaceCellX(workspaceCellX);
                    folderPreviewItemDrawable.setWorkspaceCellY(workspaceCellY);
                    // The raw item icon is stored for matching, not the rendered banner, so a
                    // changed icon triggers a rebuild.
                    folderPreviewItemDrawable.setItemBitmap(info.getIcon());
                    folderPreviewItemDrawable.setPreviewDrawable(previewDrawable);
                    folderPreviewItemDrawable.setSizeStyle(sizeStyle);
                    folderPreviewItemDrawable.setIconStyle(iconStyle);
                    folderPreviewItemDrawable.setRadiusStyle(radiusStyle);
                    folderPreviewItemDrawable.setVisibility(visibility);
                    folderPreviewItemDrawable.setShouldHide(shouldHide);
                    tmpSnaps.append((long) i, folderPreviewItemDrawable);
                }
            }
            // Fewer entries than before means an item left the page. For example, 5 cached entries
            // against 4 matching ones still forces a redraw.
            if (this.mSnaps.size() > tmpSnaps.size()) {
                needsNewBitmap = true;
            }
            AppLogger.d(TAG, hashCode() + ":buildSnapDrawable, needReload:" + needsNewBitmap + ", mSnaps.size() =" + this.mSnaps.size());
            if (!needsNewBitmap) {
                return false;
            }

            // Entries keep their child-index keys, and the draw loops walk them by position.
            this.mSnaps.clear();
            // Copying into the existing array, instead of assigning tmpSnaps, keeps mSnaps the
            // same object for anyone holding a reference to it.
            for (int i = 0; i < tmpSnaps.size(); i++) {
                this.mSnaps.append(tmpSnaps.keyAt(i), tmpSnaps.valueAt(i));
            }
        }

        AppLogger.d(TAG, hashCode() + ":buildSnapDrawable-->mSnaps = " + this.mSnaps.toString());
        // drawSnapsToBitmap sets needsClipSnaps, so the check that follows sees the value from
        // this build. The order of these two steps matters.
        this.mIconBitmap = drawSnapsToBitmap(this.mSnaps, sizeStyle, iconStyle, radiusStyle, "buildSnapDrawable");
        if (this.needsClipSnaps) {
            drawableToBitmap(this.mSnaps, sizeStyle);
        }
        // If drawing failed, drawable keeps its previous value while the method still returns
        // true. For this reason callers also check mIconBitmap for null.
        if (this.mIconBitmap != null) {
            this.drawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), this.mIconBitmap);
        }
        return true;
    }

    /**
     * Requires a non-null mIconBitmap, which is read for the padding and the preview point. It
     * composites the snaps onto the folder background and title, replacing both mIconBitmap and
     * drawable. When showPreview is false, the background is skipped but the snaps are still
     * drawn.
     */
    public void drawFolderIconWithPreviewAndTitle(FolderInfo2 info, int sizeStyle, int iconStyle, boolean showPreview) {
        int effectiveIconStyle = iconStyle;
        // Folders in container -101 use the mapped icon style
        if (info.getContainer() == -101) {
            effectiveIconStyle = VirtualSystemThemeUtils.mapIconStyle(iconStyle);
        }
        int folderColor = info.getFolder().getFolderIcon().getFolderColor();
        CellPosition mCellPosition = info.getFolder().getFolderIcon().getCellAndSpan();
        AppLogger.d(TAG, "drawFolderIconWihtPreviewAndTitle morphCellAndSpan =" + mCellPosition);
        Bitmap bitmap = FolderIconUtilities.createExploreFolderIconWithTitle(mCellPosition, folderColor, sizeStyle, effectiveIconStyle, LauncherDimens.getGridType(), VirtualSystemThemeUtils.getBaseStyle(), info.getFolder().getFolderIcon().getTitle(), info.getContainer());
        Drawable folderIconDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), bitmap);
        CanvasUtils.resetCanvas(this.canvas);
        // A new ARGB_8888 target sized to the background's intrinsic size, so the composite has
        // the background's dimensions whether or not the background is drawn.
        Bitmap processedBitmap = Bitmap.createBitmap(folderIconDrawable.getIntrinsicWidth(), folderIconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(processedBitmap);
        folderIconDrawable.setBounds(0, 0, folderIconDrawable.getIntrinsicWidth(), folderIconDrawable.getIntrinsicHeight());
        if (showPreview) {
            folderIconDrawable.draw(this.canvas);
        }
        // The larger intrinsic side and the snaps width together determine where the snaps sit and
        // how far they are inset.
        float maxIntrinsic = (float) Math.max(folderIconDrawable.getIntrinsicWidth(), folderIconDrawable.getIntrinsicHeight());
        Rect clipDrawable = FolderIconUtilities.getFolderIconInternalPadding(maxIntrinsic,
                this.mIconBitmap.getWidth(),mCellPosition, sizeStyle);
        // The helper's right and bottom values are insets, so they are turned into edges. For
        // example, a width of 200 with an inset of 20 gives a right edge of 180, and the rectangle
        // is then widened by defaultPadding on every side.
        clipDrawable.right = folderIconDrawable.getIntrinsicWidth() - clipDrawable.right;
        clipDrawable.bottom = folderIconDrawable.getIntrinsicHeight() - clipDrawable.bottom;

        clipDrawable.left -= IconScaleStyleManager.getInstance().defaultPadding;
        clipDrawable.top -= IconScaleStyleManager.getInstance().defaultPadding;
        clipDrawable.right += IconScaleStyleManager.getInstance().defaultPadding;
        clipDrawable.bottom += IconScaleStyleManager.getInstance().defaultPadding;

        // The clip confines the snaps to the background's inner area. Anything past the padded
        // rectangle is cut off.
        this.canvas.clipRect(clipDrawable);
        Point previewPoint = FolderIconUtilities.getFolderIconPreviewPoint(maxIntrinsic,
                this.mIconBitmap.getWidth(), mCellPosition, sizeStyle);
        this.canvas.drawBitmap(this.mIconBitmap, previewPoint.x, previewPoint.y, this.bitmapPaint);
        this.mIconBitmap = processedBitmap;
        // The composite is scaled by a factor that depends on the folder's span type, size style
        // and effective icon style.
        this.mIconBitmap = FolderIconUtilities.scaleBitmap(processedBitmap,
                FolderIconUtilities.getFolderIconFactor(mCellPosition.getSpanType(), sizeStyle, effectiveIconStyle));
        this.drawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), this.mIconBitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (this.mIconBitmap != null && !this.hidden) {
            canvas.drawBitmap(this.mIconBitmap, (float) bounds.left, (float) bounds.top, this.alphaPaint);
        }
        if (this.drawable != null && this.hidden) {
            this.drawable.setBounds(bounds);
            this.drawable.setAlpha(this.alpha);
            this.drawable.setColorFilter(this.colorFilter);
            this.drawable.draw(canvas);
        }
    }

    /**
     * A sizeStyle of 0 is treated as 1. The origin is the cell index times the widget size, minus
     * the widget padding. For example, a size of 50, a padding of 6 and cellX 2 give left = 94.
     * The size is square unless a mask exists for the span, in which case the mask's width and
     * height are used.
     */
    public Rect computeBounds(CellPosition mCellPosition, int sizeStyle, int iconStyle, int gridType, int radiusStyle) {
        Rect rect = new Rect();
        int scaleStyle = sizeStyle == 0 ? 1 : sizeStyle;
        float padding = (float) (-FolderIconUtilities.getLauncherAppWidgetPadding(scaleStyle, gridType));
        int left = (int) ((((float) mCellPosition.cellX) * FolderIconUtilities.getLauncherAppWidgetSize(scaleStyle)) + padding);
        int top = (int) (padding + (((float) mCellPosition.cellY) * FolderIconUtilities.getLauncherAppWidgetSize(scaleStyle)));
        float width = FolderIconUtilities.getLauncherAppWidgetSize(scaleStyle);
        float height = width;
        IconMaskData iconMaskData = IconMaskCalculator.getInstance().findMaskByParams(mCellPosition.spanX, mCellPosition.spanY, scaleStyle, iconStyle, gridType, radiusStyle);
        if (iconMaskData != null) {
            width = iconMaskData.getWidth();
            height = iconMaskData.getHeight();
        }
        rect.set(left, top, (int) (((float) left) + width), (int) (((float) top) + height));
        return rect;
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, because the icon has transparent areas.
        return -3;
    }

    @Override
    public void setAlpha(int alpha) {
        // The value is kept for the hidden drawable path and set on alphaPaint for the direct
        // bitmap path, and a redraw is then requested.
        this.alpha = alpha;
        this.alphaPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter goes on alphaPaint for the bitmap path and is stored for the drawable path,
        // mirroring setAlpha.
        this.alphaPaint.setColorFilter(colorFilter);
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public String toString() {
        return "FolderIconDrawable{}:alpha:" + this.alpha + ":hash:" + hashCode() + ":itemSize:" + this.mSnaps;
    }

    /**
     * Sorts the folder's items in place whenever a non-null info is set, before any preview reads
     * them.
     */
    public void setFolderInfo(FolderInfo2 info) {
        this.folderInfo = info;
        if (this.folderInfo != null) {
            this.folderInfo.sortItems();
        }
    }

    public void refreshSnap(boolean z, ItemInfo itemInfo) {
        AppLogger.d(TAG, "refresh folderIcon drawable 1");
        refreshPreview(z, itemInfo);
        invalidateSelf();
    }

    /**
     * Uses the theme variant as sizeStyle, the current style as iconStyle and the base style as
     * radiusStyle, without forcing a refresh. The background is always drawn.
     */
    public final void refreshPreview(boolean z, ItemInfo itemInfo) {
        int themeVariant = VirtualSystemThemeUtils.getThemeVariant();
        int currentStyle = VirtualSystemThemeUtils.getCurrentStyle();
        int baseStyle = VirtualSystemThemeUtils.getBaseStyle();
        if (buildSnapDrawable(z, false, themeVariant, currentStyle, baseStyle) && this.mIconBitmap != null) {
            drawFolderIconWithPreviewAndTitle((FolderInfo2) itemInfo, themeVariant, currentStyle, true);
        }
    }

    public final void updatePreview(boolean drawFolderIcon, boolean z2, ItemInfo itemInfo) {
        updatePreviewAndTitle(drawFolderIcon, z2, false, itemInfo);
    }

    /**
     * Same style source as refreshPreview, but forceRefresh and drawFolderIcon are forwarded, so a
     * caller can force re-rendering or skip the background.
     */
    public final void updatePreviewAndTitle(boolean drawFolderIcon, boolean z, boolean forceRefresh, ItemInfo itemInfo) {
        int themeVariant = VirtualSystemThemeUtils.getThemeVariant();
        int currentStyle = VirtualSystemThemeUtils.getCurrentStyle();
        int baseStyle = VirtualSystemThemeUtils.getBaseStyle();
        if (buildSnapDrawable(z, forceRefresh, themeVariant, currentStyle, baseStyle) && this.mIconBitmap != null) {
            drawFolderIconWithPreviewAndTitle((FolderInfo2) itemInfo, themeVariant, currentStyle, drawFolderIcon);
        }
    }

    /**
     * Uses styles passed in by the caller instead of the current theme, so a preview can be built
     * for a size that is not yet applied.
     */
    public final void updatePreviewWithSize(boolean drawFolderIcon, boolean z, boolean forceRefresh, ItemInfo itemInfo, boolean z3, int sizeStyle, int iconStyle, int radiusStyle) {
        if (buildSnapDrawable(z, forceRefresh, sizeStyle, iconStyle, radiusStyle) && this.mIconBitmap != null) {
            drawFolderIconWithPreviewAndTitle((FolderInfo2) itemInfo, sizeStyle, iconStyle, drawFolderIcon);
        }
    }

    /**
     * Repeats the snaps drawing from drawSnapsToBitmap but always uses the unclipped drawables,
     * storing a copy in fullBitmap. The final size is truncated here, whereas drawSnapsToBitmap
     * rounds: 152 * 0.55 = 83.6 becomes 83 here but 84 there. Because this runs after
     * drawSnapsToBitmap, its value is the one left in snapTotalWidth.
     */
    public final void drawableToBitmap(LongSparseArray<FolderPreviewItemDrawable> drawableList, int sizeStyle) {
        if (drawableList.size() <= 0) {
            AppLogger.d(TAG, "drawableToBitmap drawableList size is 0");
            return;
        }
        float factor = FolderIconUtilities.getFolderIconScale(this.folderInfo.getFolder().getFolderIcon().getCellAndSpan().getSpanType(), sizeStyle, LauncherDimens.getGridType());
        snapTotalHeight = snapTotalWidth = (int) ((((float) FolderIconUtilities.getLauncherAppWidgetSideSize(sizeStyle)) * 4.0f) - (((float) FolderIconUtilities.getLauncherAppWidgetSidePadding(sizeStyle)) * 2.0f));
        Bitmap.Config config = Bitmap.Config.ARGB_4444;
        AppLogger.e(TAG, "drawableToBitmap mSnapTotalWidth =" + snapTotalWidth + ",mSnapTotalHeight =" + snapTotalHeight + ",factor:" + factor + ", drawableList.size() =" + drawableList.size());
        if (this.snapTotalWidth == 0) {
            AppLogger.e(TAG, "drawableToBitmap mSnapTotalWidth == 0");
            return;
        }
        Bitmap scaleBitmap = Bitmap.createBitmap(this.snapTotalWidth, this.snapTotalHeight, config);
        this.canvas.setBitmap(scaleBitmap);
        for (int i = 0; i < drawableList.size(); i++) {
            FolderPreviewItemDrawable folderPreviewItemDrawable = drawableList.valueAt(i);
            if (folderPreviewItemDrawable != null && folderPreviewItemDrawable.getVisibility() == 0 && !folderPreviewItemDrawable.shouldHide()) {
                Drawable drawable = folderPreviewItemDrawable.getPreviewDrawable();
                if (drawable != null) {
                    drawable.draw(this.canvas);
                } else {
                    AppLogger.d(TAG, "drawableToBitmap drawable == null folderPreviewItemDrawable.getItemComponentName() =" + folderPreviewItemDrawable.getItemComponentName());
                }
            }
        }
        snapTotalHeight = snapTotalWidth = (int) (((float) this.snapTotalWidth) * factor);
        this.fullBitmap = Bitmap.createBitmap(scaleBitmap);
    }

    /**
     * Returns null when the folder icon is null or the computed side is zero. Otherwise it draws
     * every visible, non-hidden entry in key order, preferring the clipped drawable, keeps an
     * unscaled copy in previewBitmap, and returns the canvas scaled to a width from
     * getFolderIconPaddingValue.
     */
    public final Bitmap drawSnapsToBitmap(LongSparseArray<FolderPreviewItemDrawable> drawableList, int sizeStyle, int iconStyle, int radiusStyle, String caller) {
        MorphItemIcon morphItemIcon = this.folderInfo.getFolder().getFolderIcon();
        if (morphItemIcon == null) {
            return null;
        }
        CellPosition morphCellAndSpan = morphItemIcon.getCellAndSpan();
        float factor = FolderIconUtilities.getFolderIconScale(morphCellAndSpan.getSpanType(), sizeStyle, LauncherDimens.getGridType());
        snapTotalHeight = snapTotalWidth = (int) ((((float) FolderIconUtilities.getLauncherAppWidgetSideSize(sizeStyle)) * 4.0f) - (((float) FolderIconUtilities.getLauncherAppWidgetSidePadding(sizeStyle)) * 2.0f));
        Bitmap.Config config = Bitmap.Config.ARGB_4444;
        AppLogger.d(TAG, "drawableToBitmap mSnapTotalWidth =" + snapTotalWidth + ",mSnapTotalHeight =" + snapTotalHeight + caller + ",factor:" + factor + ", drawableList.size() =" + drawableList.size());
        if (this.snapTotalWidth == 0) {
            AppLogger.e(TAG, "drawableToBitmap mSnapTotalWidth == 0");
            return null;
        }
        Bitmap scaleBitmap = Bitmap.createBitmap(this.snapTotalWidth, this.snapTotalHeight, config);
        this.canvas.setBitmap(scaleBitmap);
        // Reset before the loop so that the flag reflects only the entries drawn in this pass.
        this.needsClipSnaps = false;
        for (int i = 0; i < drawableList.size(); i++) {
            FolderPreviewItemDrawable folderPreviewItemDrawable = drawableList.valueAt(i);
            if (folderPreviewItemDrawable != null && folderPreviewItemDrawable.getVisibility() == 0 && !folderPreviewItemDrawable.shouldHide()) {
                Drawable drawable = null;
                if (folderPreviewItemDrawable.isNeedClip()) {
                    drawable = folderPreviewItemDrawable.getClipPreviewDrawable();
                    this.needsClipSnaps = true;
                }
                if (drawable == null) {
                    drawable = folderPreviewItemDrawable.getPreviewDrawable();
                }
                if (drawable != null) {
                    drawable.draw(this.canvas);
                } else {
                    AppLogger.d(TAG, "drawableToBitmap drawable == null folderPreviewItemDrawable.getItemComponentName() =" + folderPreviewItemDrawable.getItemComponentName());
                }
            }
        }
        snapTotalHeight = snapTotalWidth = Math.round(((float) this.snapTotalWidth) * factor);
        this.previewBitmap = Bitmap.createBitmap(scaleBitmap);
        return FolderIconUtilities.scaleBitmapToWidth(scaleBitmap, FolderIconUtilities.getFolderIconPaddingValue(morphCellAndSpan.getSpanType(), sizeStyle, LauncherDimens.getGridType()));
    }


    /**
     * With previewsStill, it scales the cached previewBitmap without rebuilding. Otherwise it
     * rebuilds with the icon style mapped for container -101, matching
     * drawFolderIconWithPreviewAndTitle. When the build returns false, mIconBitmap is left as it
     * was, so the result may be the earlier composite rather than the plain snaps.
     */
    public Bitmap buildIconBitmap(HashMap<ItemInfo, Drawable> icons, int sizeStyle, int iconStyle, int radiusStyle, boolean previewsStill) {
        FolderIcon mFolderIcon = this.folderInfo.getFolder().getFolderIcon();
        int morphLayoutX = mFolderIcon.getCellAndSpan().getSpanType();
        if (previewsStill) {
            return FolderIconUtilities.scaleBitmap(this.previewBitmap, FolderIconUtilities.getFolderIconScale(morphLayoutX, sizeStyle, LauncherDimens.getGridType()));
        }
        buildSnapDrawable(true, false, sizeStyle, (mFolderIcon.getInfo() == null || mFolderIcon.getInfo().getContainer() != -101) ? iconStyle : VirtualSystemThemeUtils.mapIconStyle(iconStyle), radiusStyle);
        return this.mIconBitmap;
    }

    /**
     * Rebuilds with the current theme styles, then requests a redraw even if nothing changed.
     */
    public void refreshPreviewWithInvalidate(boolean drawFolderIcon, boolean z2, ItemInfo itemInfo) {
        updatePreview(drawFolderIcon, z2, itemInfo);
        invalidateSelf();
    }

    public void updatePreviewWithLayout(boolean drawFolderIcon, boolean z2, ItemInfo itemInfo, boolean z3, int sizeStyle, int iconStyle, int radiusStyle) {
        updatePreviewWithSize(drawFolderIcon, z2, false, itemInfo, z3, sizeStyle, iconStyle, radiusStyle);
        invalidateSelf();
    }

    /**
     * Like refreshPreviewWithInvalidate, but forwards forceRefresh so that cached entries can be
     * re-rendered.
     */
    public void refreshFolderIconDrawable(boolean drawFolderIcon, boolean z2, boolean forceRefresh, ItemInfo itemInfo) {
        AppLogger.d(TAG, "refresh folderIcon drawable 3");
        updatePreviewAndTitle(drawFolderIcon, z2, forceRefresh, itemInfo);
        invalidateSelf();
    }


    /**
     * Must be set before a build, because getSnapViews picks the page by this value.
     */
    public void setCurrentRank(int i) {
        this.currentRank = i;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setWhichPage(int i) {
        this.whichPage = i;
    }

    public int getCurrentRank() {
        return this.currentRank;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getWhichPage() {
        return this.whichPage;
    }

    public Bitmap getPreviewBitmap() {
        return this.previewBitmap;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Returns whichever bitmap was produced last: the scaled snaps after a build, or the composite
     * after drawFolderIconWithPreviewAndTitle.
     */
    public Bitmap getBitmap() {
        return this.mIconBitmap;
    }

    /**
     * Returns the unclipped fullBitmap when the last draw used clipped entries, and the plain
     * previewBitmap otherwise.
     */
    public Bitmap getDisplayBitmap() {
        if (this.needsClipSnaps) {
            return this.fullBitmap;
        }
        return this.previewBitmap;
    }
}
