/*
 * Hosts a scaled widget preview made of a LauncherActivityView child and an icon ImageView, and
 * sizes, scales and clips it to fit a launcher cell or folder slot. onMeasure forces an exact size
 * from a dimension resource times the bound item's span, and onLayout then runs adaptWidgetSize.
 * adaptWidgetSize scales the view, clips the overflowing axis through a rounded outline and shifts
 * it down by a title offset. The geometry it computes is kept in shared public fields, which
 * updateWidgetViewInfoList copies into a WidgetSizeInfo entry keyed by the bound item's id.
 * setWidgetParameter and setWidgetParameterBySizeStyle compute similar geometry without
 * transforming the view, and the bitmap and Bundle methods export the stored values. The bound
 * item must be set with setBindWidgetInfo before the first measure, because onMeasure reads its
 * spans.
 */
package com.vivo.privacylauncher.bubblet;

import app.launcher.util.FolderIconUtilities;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetView;

import app.anim2.FancyDrawableManager;
import app.feature.LauncherEnvironment;
import app.iconstyle2.IconScaleStyleManager;
import app.iconstyle2.IconStyleAnimator;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.WidgetSizeInfo;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.log2.AppLogger;
import launcher.layout.LauncherDimens;
import presenter.RoundedOutlineProvider;

import java.util.ArrayList;

/**
 * The public fields are read and written directly from outside, so any new writer must keep them
 * consistent with what adaptWidgetSize and setWidgetParameter would store.
 */
public class LauncherActivityViewParent extends FrameLayout {
    /**
     * Found by id in onFinishInflate and null before it; most methods check for null, but
     * setActivityViewVisible does not.
     */
    public LauncherActivityView activityView;
    public ImageView iconView;

    /**
     * Returns 1.0 until adaptWidgetSize or setWidgetParameter has stored a computed scale.
     */
    public float getCurrentWidgetScale() {
        return this.currentWidgetScale;
    }

    /**
     * One factor for both axes; adaptWidgetSize applies it as scaleX and scaleY, and
     * getViewAttribute reports it as both xScale and yScale.
     */
    public float currentWidgetScale = 1.0f;
    /**
     * onLayout sets this to true when it skipped adaptWidgetSize because the title animation was
     * running, and to false after it adapted.
     */
    public boolean needAdaptSize;
    /**
     * True when the clip removes columns on the left and right, false when it removes rows on the
     * top and bottom or nothing.
     */
    public boolean isClipX = false;
    /**
     * Pixels removed from each end of the clipped axis, including the extra 2 added for the large
     * icon layout in grid type 4; 0 for an unclipped square widget.
     */
    public int clipSize = 0;
    /**
     * Half of the unscaled minus the scaled length of the clipped axis, so negative when the scale
     * exceeds 1; only adaptWidgetSize writes it, and getViewAttribute adds it to the clip rect.
     */
    public int shortSide = 0;
    /**
     * Reused by every createWidgetBitmap call and reset at the start of each one, so two threads
     * must not render at the same time.
     */
    public Path clipPath = new Path();
    /**
     * Bound to a fresh bitmap for each render and unbound afterwards, so it holds no bitmap
     * between calls.
     */
    public final Canvas clipCanvas = new Canvas();
    /**
     * Copy of the clip axis that updateWidgetViewInfoList stores as the entry's loaded flag.
     */
    public boolean isClipSizeX = false;
    /**
     * viewWidth and viewHeight are the view size at the last adapt; they reach a WidgetSizeInfo
     * only when a new entry is created.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Always set to 0 by both parameter methods before being stored as the entry's max height.
     */
    public int layoutTop = 0;
    /**
     * Integer copy of the title offset, stored as the entry's cell padding and exported as
     * translationY.
     */
    public int translationY = 0;
    /**
     * Padding that getViewAttribute subtracts from every side of the clip rect; defaultPadding
     * unless the grid-type-4 centring formula replaced it.
     */
    public int standardPadding = 0;
    /**
     * Corner radius, replaced by Utilities2.getCellIconSize on each adapt; 48 is used only before
     * the first adapt.
     */
    public float radius = 48.0f;
    /**
     * Entries are matched to the bound item by comparing their timestamp with the item id; the
     * getter returns this same list, so callers see later updates.
     */
    public ArrayList<WidgetSizeInfo> launcherAppWidgetViewInfoList = new ArrayList<>();
    /**
     * Null until startIconStyleAnim runs; while it exists and is unfinished it replaces normal
     * child drawing.
     */
    public IconStyleAnimator iconStyleAnimator;
    /**
     * spanWidth and spanHeight are the exact sizes chosen in onMeasure, later exported by
     * getViewAttribute.
     */
    public int spanWidth = 0;
    public int spanHeight = 0;
    /**
     * Kept apart from launcherAppWidgetViewInfoList and filled only by
     * setWidgetParameterBySizeStyle.
     */
    public ArrayList<WidgetSizeInfo> widgetViewInfoBySizeStyleList = new ArrayList<>();
    /**
     * The entry most recently appended by updateWidgetViewInfoList; it stays in the list after
     * later appends.
     */
    public WidgetSizeInfo tempWidgetViewInfo;
    /**
     * While true, onLayout skips adaptWidgetSize.
     */
    public boolean titleShowAnimating;
    /**
     * Read by onMeasure without a null check, and used as the lookup key for the info lists.
     */
    public ItemInfo bindWidgetInfo;

    public LauncherActivityViewParent(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LauncherActivityViewParent(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public LauncherActivityViewParent(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Called from onLayout, so getWidth and getHeight already hold the exact size from onMeasure.
     * It exits without any change unless the child, its info and intent, a positive size and the
     * launcher instance are all present. On success it sets scale, outline, clip and translation
     * on this view and records the result in launcherAppWidgetViewInfoList.
     */
    public void adaptWidgetSize() {
        float scale;
        if (this.activityView != null && this.activityView.getInfo() != null && this.activityView.getInfo().getIntent() != null && getWidth() > 0 && getHeight() > 0 && VirtualSystemLauncher.getInstance() != null) {
            int cellWidth;
            // The cast throws ClassCastException if the child's info is not a
            // LauncherActivityViewInfo.
            ItemInfo itemInfo = (LauncherActivityViewInfo) this.activityView.getInfo();
            if (itemInfo != null && getHeight() > 0 && getWidth() > 0) {
                // Being nested in a FolderPagedView anywhere up the parent chain switches every
                // later size lookup to folder values.
                FolderPagedView folderPagedView = (FolderPagedView) Utilities2.findParentOfType(this, FolderPagedView.class);
                boolean inFolder = folderPagedView != null;
                if (inFolder) {
                    // In a folder the horizontal icon gap acts as the cell width, and below the
                    // icon width acts as the cell height.
                    cellWidth = LauncherEnvironment.getInstance().getIconGapX();
                } else {
                    cellWidth = LauncherEnvironment.getInstance().getCellWidth();
                }
                int cellHeight = inFolder ? LauncherEnvironment.getInstance().getIconWidth() : LauncherEnvironment.getInstance().getCellHeight();
                // Both axes read the same dimension resource, so baseWidth and baseHeight differ only by span.
                // Their formula matches the EXACTLY size set in onMeasure, so after layout unscaledWidth and
                // unscaledHeight equal the view's own width and height.
                int baseCellWidth = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_activity_view_parent_dimension_pixel_size);
                int baseCellHeight = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_activity_view_parent_dimension_pixel_size);
                // defaultPadding is removed from both ends of the base size, so baseWidth is the
                // same value that onMeasure assigns to spanWidth.
                int padding = LauncherAppWidgetView.defaultPadding;
                int baseWidth = baseCellWidth * itemInfo.getSpanX() - (padding * 2);
                int baseHeight = baseCellHeight * itemInfo.getSpanY() - (padding * 2);
                float unscaledWidth = (float) baseWidth;
                // 80% of the base width, used only by the grid-type-4 padding formula below.
                float standardWidth = unscaledWidth * 0.8f;
                float unscaledHeight = (float) baseHeight;
                if (!inFolder && LauncherDimens.getGridType() == 4) {
                    // padding is reassigned only after baseWidth and baseHeight have used it as widgetPadding. From
                    // here on it means the padding that centres 80% of the base width in spanX
                    // cells. Example: spanX 2, cellWidth 200, baseWidth 344 gives standardWidth 275.2 and (400 -
                    // 275.2) / 2 = 62.
                    padding = (int) ((((float) (itemInfo.getSpanX() * cellWidth)) - standardWidth) / 2.0f);
                }
                this.standardPadding = padding;
                // A folder always asks for the padding of mode 5, whatever the current grid type.
                float launcherWidgetPadding = Utilities2.getWidgetPaddingForMode(inFolder ? 5 : LauncherDimens.getGridType());
                // Equals spanX * cellWidth - 2 * launcherWidgetPadding, so the inner gaps cancel
                // out. Example: spanX 2, cellWidth 200, padding 10 gives 2 * 180 + 2 * 10 = 380.
                float targetWidth = (((float) (itemInfo.getSpanX() * (cellWidth - (launcherWidgetPadding * 2.0f)))) + (((float) ((itemInfo.getSpanX() - 1) * 2)) * launcherWidgetPadding)) * 1.0f;
                // The same formula on the vertical axis, using the cell height.
                float targetHeight = (((float) (itemInfo.getSpanY() * (cellHeight - (launcherWidgetPadding * 2.0f)))) + (((float) ((itemInfo.getSpanY() - 1) * 2)) * launcherWidgetPadding)) * 1.0f;
                // Wide and square widgets take their scale from the width, tall widgets from the
                // height. The other axis is then too long by some amount, and that excess is
                // clipped below. Example: targetWidth 380 over unscaledWidth 344 gives about 1.105.
                if (itemInfo.getSpanX() >= itemInfo.getSpanY()) {
                    scale = targetWidth / unscaledWidth;
                } else {
                    scale = targetHeight / unscaledHeight;
                }
                // One factor on both axes keeps the aspect ratio; the child gets it too, so both
                // agree on the current scale.
                this.currentWidgetScale = scale;
                setScaleX(scale);
                setScaleY(this.currentWidgetScale);
                this.activityView.setLauncherActivityViewScale(this.currentWidgetScale);
                AppLogger.d("LauncherActivityViewParent", "adaptWidgetSize. scale: " + scale + ", widgetInfo.getSpanX(): " + itemInfo.getSpanX() + ", widgetInfo.getSpanY(): " + itemInfo.getSpanY() + " scale: " + scale + " standardPadding " + padding + " standardWidth59 " + standardWidth + ", " + baseWidth + ", " + baseHeight + ", " + targetHeight + ", " + targetWidth);
                int spanX = itemInfo.getSpanX();
                int spanY = itemInfo.getSpanY();
                // In the 4-column grid with small icons, square widgets are clipped horizontally too.
                boolean clipSquareX = !inFolder && LauncherDimens.getGridType() == 4 && IconScaleStyleManager.getInstance().isSmallIconLayout();
                int clip;
                int shortSideOffset;
                boolean clipX;
                // The clip is half the overflow on each side of the short axis. Example: scale
                // 1.105, unscaledHeight 172, targetHeight 130 gives a scaled height of about 190 and a clip of 30.
                // shortSideOffset is half of unscaled minus scaled, so it is negative whenever the
                // scale is above 1 (here about -9).
                if (spanX > spanY) {
                    float scaledHeight = scale * unscaledHeight;
                    clip = Math.round((scaledHeight - targetHeight) / 2.0f);
                    shortSideOffset = Math.round((unscaledHeight - scaledHeight) / 2.0f);
                    clipX = false;
                } else if (spanX < spanY || clipSquareX) {
                    float scaledWidth = scale * unscaledWidth;
                    clip = Math.round((scaledWidth - targetWidth) / 2.0f);
                    shortSideOffset = Math.round((unscaledWidth - scaledWidth) / 2.0f);
                    clipX = true;
                } else {
                    clip = 0;
                    shortSideOffset = 0;
                    clipX = false;
                }
                // In the large icon layout of grid type 4 outside a folder, 2 more pixels are
                // clipped from each end, even for a square widget whose clip was 0.
                if (!inFolder && LauncherDimens.getGridType() == 4 && IconScaleStyleManager.getInstance().isLargeIconLayout()) {
                    clip += 2;
                }
                this.clipSize = clip;
                this.isClipX = clipX;
                int gridType = LauncherDimens.getGridType();
                if (inFolder) {
                    // A folder uses grid type 5 for the title offset, matching the padding mode
                    // chosen above.
                    gridType = 5;
                }
                int titleOffsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(gridType, VirtualSystemThemeUtils.getThemeVariant());
                this.shortSide = shortSideOffset;
                // The outline is built from the unscaled size, clip, radius, axis and padding, and
                // setClipToOutline then limits drawing to it; any change to the clip fields must
                // be followed by a new provider.
                setOutlineProvider(new RoundedOutlineProvider(getWidth(), getHeight(), this.clipSize, Utilities2.getCellIconSize(), this.isClipX, padding));
                setClipToOutline(true);
                // Moves the scaled preview down by the title offset for the current grid type and
                // theme variant.
                setTranslationY((float) titleOffsetY);
                // Snapshot of the values just applied, read later by updateWidgetViewInfoList,
                // getViewAttribute and the bitmap methods.
                this.isClipSizeX = clipX;
                this.clipSize = clip;
                this.viewWidth = getWidth();
                this.viewHeight = getHeight();
                this.layoutTop = 0;
                this.translationY = titleOffsetY;
                this.radius = Utilities2.getCellIconSize();
                // Runs last so the list entry sees all of the values stored just above.
                updateWidgetViewInfoList();
                return;
            }
            AppLogger.d("LauncherActivityViewParent", "adaptWidgetSize. widgetInfo is null, so return");
        }
    }

    /**
     * Updates every entry whose timestamp equals the bound item id, without stopping at the first
     * match, and appends a new entry only when none matched. Matching entries get clip axis, clip
     * size, title offset, layoutTop, radius, scale and padding, while the view size and spans are
     * written only when an entry is created. With no bound item it does nothing.
     */
    public final void updateWidgetViewInfoList() {
        WidgetSizeInfo widgetSizeInfo;
        boolean found;
        boolean matched;
        boolean anyMatched = false;
        // An empty list or no bound item skips the search and goes straight to the append check.
        if (this.bindWidgetInfo == null || this.launcherAppWidgetViewInfoList.size() <= 0) {
            found = false;
        } else {
            int i = 0;
            while (true) {
                // anyMatched carries a match from earlier iterations, so found ends up true if any
                // entry matched, not only the last one.
                matched = anyMatched;
                if (i >= this.launcherAppWidgetViewInfoList.size()) {
                    break;
                }
                widgetSizeInfo = this.launcherAppWidgetViewInfoList.get(i);
                if (this.bindWidgetInfo == null || this.bindWidgetInfo.getItemId() != widgetSizeInfo.getTimestamp()) {
                    matched = anyMatched;
                } else {
                    this.launcherAppWidgetViewInfoList.get(i).setLoaded(this.isClipSizeX);
                    this.launcherAppWidgetViewInfoList.get(i).setMinWidth(this.clipSize);
                    this.launcherAppWidgetViewInfoList.get(i).setCellPadding(this.translationY);
                    this.launcherAppWidgetViewInfoList.get(i).setMaxHeight(this.layoutTop);
                    this.launcherAppWidgetViewInfoList.get(i).setScale(this.radius);
                    this.launcherAppWidgetViewInfoList.get(i).setAspectRatio(this.currentWidgetScale);
                    this.launcherAppWidgetViewInfoList.get(i).setCellSpan(this.standardPadding);
                    matched = true;
                }
                i++;
                anyMatched = matched;
            }
            found = matched;
        }
        // Needs a bound item, so a null bindWidgetInfo leaves both the list and tempWidgetViewInfo
        // unchanged.
        if (!found && this.bindWidgetInfo != null) {
            this.tempWidgetViewInfo = new WidgetSizeInfo();
            this.tempWidgetViewInfo.setPackageName(this.bindWidgetInfo.getPackageName2());
            // The class name is left unset when the item has no component name.
            if (this.bindWidgetInfo.getComponentName() != null) {
                this.tempWidgetViewInfo.setClassName(this.bindWidgetInfo.getComponentName().getClassName());
            }
            this.tempWidgetViewInfo.setLoaded(this.isClipSizeX);
            this.tempWidgetViewInfo.setMinWidth(this.clipSize);
            // Width and height go into the min height and max width setters; readers of
            // WidgetSizeInfo must use the same mapping.
            this.tempWidgetViewInfo.setMinHeight(this.viewWidth);
            this.tempWidgetViewInfo.setMaxWidth(this.viewHeight);
            this.tempWidgetViewInfo.setMaxHeight(this.layoutTop);
            this.tempWidgetViewInfo.setCellPadding(this.translationY);
            this.tempWidgetViewInfo.setScale(this.radius);
            this.tempWidgetViewInfo.setDefaultWidth(this.bindWidgetInfo.getSpanX());
            this.tempWidgetViewInfo.setDefaultHeight(this.bindWidgetInfo.getSpanY());
            this.tempWidgetViewInfo.setTimestamp(this.bindWidgetInfo.getItemId());
            this.tempWidgetViewInfo.setAspectRatio(this.currentWidgetScale);
            this.tempWidgetViewInfo.setCellSpan(this.standardPadding);
            this.launcherAppWidgetViewInfoList.add(this.tempWidgetViewInfo);
        }
    }


    /**
     * Renders the activity view's bitmap into a new view-sized bitmap, scaled by scale about (drawWidth / 2,
     * drawHeight / 2) with integer halves. The drawing is shifted by (offsetX, offsetY) plus scroll, with one extra
     * pixel on x. It is clipped to a rounded rect inset by clip on the left and right when clipX is
     * true, or on the top and bottom otherwise. Returns null before inflation or before layout.
     */
    public Bitmap createWidgetBitmap(boolean z, boolean clipX, float scale, int clip, int drawWidth, int drawHeight, int offsetX, int offsetY) {
        if (this.activityView == null) {
            AppLogger.d("LauncherActivityViewParent", "createWidgetBitmap. mActivityView is null, so return");
            return null;
        }
        // Wrapped in a TargetDensityDrawable so it can be drawn stretched to any bounds; its
        // original bounds are saved below and put back after drawing.
        Bitmap bitmap = this.activityView.getBitmap();
        TargetDensityDrawable targetDensityDrawable = new TargetDensityDrawable(bitmap);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // A new ARGB_8888 bitmap of the view's current size is made on every call, and the caller
        // owns it.
        Bitmap clippedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.clipCanvas.setBitmap(clippedBitmap);
        this.clipCanvas.save();
        this.clipCanvas.scale(scale, scale, (float) (drawWidth / 2), (float) (drawHeight / 2));
        // The translate comes after the scale, so the offsets are scaled too: offsetY 20 at scale
        // 1.1 moves the drawing 22 pixels.
        this.clipCanvas.translate((float) (offsetX + getScrollX() + 1), (float) (offsetY + getScrollY()));
        Rect bounds = targetDensityDrawable.getBounds();
        float iconSizeItemIconRadius = Utilities2.getCellIconSize();
        // Eight values, an x and y radius for each of the four corners, all equal to the cell icon
        // size.
        float[] radii = {iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius};
        this.clipCanvas.save();
        this.clipCanvas.restore();
        // The shared path is reset here, so the previous call's rectangle does not add to this
        // clip.
        this.clipPath.reset();
        if (clipX) {
            // The rect is given in the scaled and translated space. Example: clip 30, drawWidth
            // 344, drawHeight 172 keeps x 30 to 314 over the full height.
            this.clipPath.addRoundRect(new RectF((float) clip, 0.0f, (float) (drawWidth - clip), (float) drawHeight), radii, Path.Direction.CW);
        } else {
            this.clipPath.addRoundRect(new RectF(0.0f, (float) clip, (float) drawWidth, (float) (drawHeight - clip)), radii, Path.Direction.CW);
        }
        this.clipCanvas.clipPath(this.clipPath);
        // The drawable is drawn at the full drawWidth x drawHeight and its earlier bounds are put back
        // afterwards.
        targetDensityDrawable.setBounds(0, 0, drawWidth, drawHeight);
        targetDensityDrawable.draw(this.clipCanvas);
        targetDensityDrawable.setBounds(bounds);
        // Pops the first save, undoing the scale, translate and clip before the canvas is
        // released.
        this.clipCanvas.restore();
        this.clipCanvas.setBitmap((Bitmap) null);
        return clippedBitmap;
    }

    /**
     * A true ignoreTitleOffset drops the title offset; otherwise the offset comes from the current grid type and
     * theme variant.
     */
    public Bitmap createClippedWidgetBitmap(boolean ignoreTitleOffset) {
        int width = getWidth();
        int height = getHeight();
        // Passes the stored axis, scale and clip with the view's own size as the draw size, so the
        // bitmap matches what adaptWidgetSize applied to the view.
        int titleOffsetY = !ignoreTitleOffset ? IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant()) : 0;
        return createWidgetBitmap(ignoreTitleOffset, this.isClipX, this.currentWidgetScale, this.clipSize, width, height, 0, titleOffsetY);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must succeed before any method that uses activityView or iconView without
        // a null check.
        this.activityView = (LauncherActivityView) findViewById(R.id.widget_holderview);
        this.iconView = (ImageView) findViewById(R.id.icon_holderview);
    }

    /**
     * Must be called before the first measure, and changing it changes which list entries later
     * updates match.
     */
    public void setBindWidgetInfo(ItemInfo itemInfo) {
        this.bindWidgetInfo = itemInfo;
    }

    public void setNeedAdaptSize(boolean needAdaptSize) {
        this.needAdaptSize = needAdaptSize;
    }

    /**
     * Set to true while the title animates, so the next layout defers adapting; the next layout
     * after it is set to false adapts again.
     */
    public void setTitleShowAnimating(boolean titleShowAnimating) {
        this.titleShowAnimating = titleShowAnimating;
    }

    public LauncherActivityView getActivityView() {
        return this.activityView;
    }

    public int getStandardPadding() {
        return this.standardPadding;
    }

    /**
     * The live list, not a copy.
     */
    public ArrayList<WidgetSizeInfo> getLauncherAppWidgetViewInfoList() {
        return this.launcherAppWidgetViewInfoList;
    }

    /**
     * Packs the stored geometry into a Bundle for another component. Both scale keys carry the
     * same value, and spanWidth and spanHeight come from the last measure.
     */
    public Bundle getViewAttribute() {
        Bundle bundle = new Bundle();
        bundle.putFloat("padding", (float) this.standardPadding);
        bundle.putFloat("xScale", this.currentWidgetScale);
        bundle.putFloat("yScale", this.currentWidgetScale);
        bundle.putFloat("translationY", (float) this.translationY);
        bundle.putFloat("radius", this.radius);
        bundle.putInt("shortSide", this.shortSide);
        bundle.putBoolean("isClipX", this.isClipX);
        bundle.putInt("clipSize", this.clipSize);
        bundle.putInt("spanWidth", this.spanWidth);
        bundle.putInt("spanHeight", this.spanHeight);
        int width = getWidth();
        int height = getHeight();
        // Insets the clip axis by clip plus padding plus shortSide and the other axis by padding.
        // Example: clip 30, padding 62, shortSide -9, size 344 x 172 gives Rect(83, 62, 261, 110).
        if (this.isClipX) {
            bundle.putParcelable("clipRect", new Rect(this.clipSize + this.standardPadding + this.shortSide, this.standardPadding, width - this.clipSize - this.standardPadding - this.shortSide, height - this.standardPadding));
        } else {
            bundle.putParcelable("clipRect", new Rect(this.standardPadding, this.clipSize + this.standardPadding + this.shortSide, width - this.standardPadding, height - this.clipSize - this.standardPadding - this.shortSide));
        }
        return bundle;
    }

    /**
     * Runs after the size is fixed, so adaptWidgetSize can rely on getWidth and getHeight; while
     * the title animates, it only marks that an adapt is still needed.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        boolean needAdapt;
        if (this.titleShowAnimating) {
            needAdapt = true;
        } else {
            adaptWidgetSize();
            needAdapt = false;
        }
        this.needAdaptSize = needAdapt;
    }

    /**
     * Ignores the parent's size and forces an exact size of the dimension resource times span
     * minus 2 * defaultPadding. Example: dimension 180, spanX 2, padding 8 gives 344. Without the
     * launcher instance the parent's specs pass through unchanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (VirtualSystemLauncher.getInstance() != null) {
            int spanX = this.bindWidgetInfo.getSpanX();
            int spanY = this.bindWidgetInfo.getSpanY();
            this.spanWidth = (VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_activity_view_parent_dimension_pixel_size) * spanX) - (LauncherAppWidgetView.defaultPadding * 2);
            this.spanHeight = (VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_activity_view_parent_dimension_pixel_size) * spanY) - (LauncherAppWidgetView.defaultPadding * 2);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.spanWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.spanHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The animator takes over all drawing only while it exists and reports unfinished; after
        // that the children draw normally again.
        if (this.iconStyleAnimator == null || this.iconStyleAnimator.isFinished()) {
            super.dispatchDraw(canvas);
        } else {
            this.iconStyleAnimator.draw(canvas);
        }
    }

    /**
     * A null bitmap is only logged and leaves any earlier animator in place; otherwise each call
     * replaces the animator and starts it on this view.
     */
    public void startIconStyleAnim(Bitmap bitmap, boolean animate) {
        if (bitmap == null) {
            AppLogger.d("LauncherActivityViewParent", "setIconStyleAnim bitmap is null");
            return;
        }
        this.iconStyleAnimator = new IconStyleAnimator(false, false, true, animate);
        this.iconStyleAnimator.start(this, bitmap);
    }

    public void updateIconStyleAnim(Bitmap bitmap, LauncherActivityViewContainer launcherActivityViewContainer, int index) {
        // Updates are dropped when no animator exists or it has finished, so they cannot restart a
        // finished animation.
        if (this.iconStyleAnimator != null && !this.iconStyleAnimator.isFinished()) {
            this.iconStyleAnimator.update(bitmap, launcherActivityViewContainer, index);
        }
    }

    public void cancelIconStyleAnim() {
        if (this.iconStyleAnimator != null) {
            this.iconStyleAnimator.cancel();
        }
    }

    /**
     * Computes the same kind of geometry as adaptWidgetSize but never changes this view's scale,
     * outline or translation; it passes the scale to the child and records the result through
     * updateWidgetViewInfoList. Width and height come from two different dimension resources, and
     * shortSide is left as it was.
     */
    public void setWidgetParameter() {
        float scale;
        boolean clipX;
        int clip;
        int padding;
        if (this.activityView != null && this.activityView.getInfo() != null && this.activityView.getInfo().getIntent() != null && getWidth() > 0 && getHeight() > 0 && VirtualSystemLauncher.getInstance() != null) {
            ItemInfo itemInfo = (LauncherActivityViewInfo) this.activityView.getInfo();
            if (itemInfo != null && getHeight() > 0 && getWidth() > 0) {
                FolderPagedView folderPagedView = (FolderPagedView) Utilities2.findParentOfType(this, FolderPagedView.class);
                boolean inFolder = folderPagedView != null;
                int iconGapX = inFolder ? LauncherEnvironment.getInstance().getIconGapX() : LauncherEnvironment.getInstance().getCellWidth();
                int cellHeight = inFolder ? LauncherEnvironment.getInstance().getIconWidth() : LauncherEnvironment.getInstance().getCellHeight();
                int baseCellWidth = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_width);
                int baseCellHeight = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_height_8);
                int baseWidth = (baseCellWidth * itemInfo.getSpanX()) - (LauncherAppWidgetView.defaultPadding * 2);
                int baseHeight = (baseCellHeight * itemInfo.getSpanY()) - (LauncherAppWidgetView.defaultPadding * 2);
                float standardWidth = ((float) baseWidth) * 0.8f;
                // Here the grid-type-4 padding applies even inside a folder, and every other grid
                // type uses defaultPadding.
                if (LauncherDimens.getGridType() == 4) {
                    padding = (int) ((((float) (itemInfo.getSpanX() * iconGapX)) - standardWidth) / 2.0f);
                } else {
                    padding = LauncherAppWidgetView.defaultPadding;
                }
                this.standardPadding = padding;
                // The side padding depends only on whether the widget is in a folder.
                float launcherWidgetPadding = Utilities2.getLauncherWidgetPadding(inFolder);
                float targetWidth = (((float) itemInfo.getSpanX()) * (iconGapX - (launcherWidgetPadding * 2.0f))) + (((float) ((itemInfo.getSpanX() - 1) * 2)) * launcherWidgetPadding);
                float targetHeight = (((float) itemInfo.getSpanY()) * (cellHeight - (launcherWidgetPadding * 2.0f))) + (((float) ((itemInfo.getSpanY() - 1) * 2)) * launcherWidgetPadding);
                if (itemInfo.getSpanX() >= itemInfo.getSpanY()) {
                    scale = targetWidth / ((float) baseWidth);
                } else {
                    scale = targetHeight / ((float) baseHeight);
                }
                this.currentWidgetScale = scale;
                this.activityView.setLauncherActivityViewScale(scale);
                AppLogger.d("LauncherActivityViewParent", "setWidgetParameter. scale: " + scale + ", widgetInfo.getSpanX(): " + itemInfo.getSpanX() + ", widgetInfo.getSpanY(): " + itemInfo.getSpanY() + " scale: " + scale + " standardPadding " + padding + " standardWidth59 " + standardWidth);
                int spanX = itemInfo.getSpanX();
                int spanY = itemInfo.getSpanY();
                // While the icon size style changes to style 1 in the 4-column grid, square widgets are clipped horizontally.
                boolean clipSquareX = !inFolder && LauncherDimens.getGridType() == 4 && FancyDrawableManager.getInstance().isStyleChanging() && FancyDrawableManager.getInstance().getIconSizeStyle() == 1;
                // The clip is half the overflow of the scaled base size beyond the target size on
                // the short axis.
                if (spanX > spanY) {
                    clip = Math.round((scale * ((float) baseHeight) - targetHeight) / 2.0f);
                    clipX = false;
                } else if (spanX < spanY || clipSquareX) {
                    clip = Math.round((scale * ((float) baseWidth) - targetWidth) / 2.0f);
                    clipX = true;
                } else {
                    clip = 0;
                    clipX = false;
                }
                if (!inFolder && LauncherDimens.getGridType() == 4 && IconScaleStyleManager.getInstance().isLargeIconLayout()) {
                    clip += 2;
                }
                this.clipSize = clip;
                this.isClipX = clipX;
                int gridType = LauncherDimens.getGridType();
                if (inFolder) {
                    gridType = 5;
                }
                // Zero unless an icon size style change is running; during one the offset comes
                // from the grid type and that icon size style instead of the theme variant.
                int titleOffsetY = (VirtualSystemLauncher.getInstance() == null || !FancyDrawableManager.getInstance().isStyleChanging()) ? 0 : IconScaleStyleManager.getInstance().getTitleOffsetY(gridType, FancyDrawableManager.getInstance().getIconSizeStyle());
                AppLogger.d("LauncherActivityViewParent", "setWidgetParameter. isClipSizeX:" + clipX + ", clipSize:" + clip + ", getWidth():" + getWidth() + ", getHeight():" + getHeight() + ", top:" + titleOffsetY + ", Utilities.getIconSizeItemIconRadius():" + Utilities2.getCellIconSize());
                this.isClipSizeX = clipX;
                this.clipSize = clip;
                this.viewWidth = getWidth();
                this.viewHeight = getHeight();
                this.layoutTop = 0;
                this.translationY = titleOffsetY;
                this.radius = Utilities2.getCellIconSize();
                // Records the values stored above, so this and adaptWidgetSize write to the same
                // entry for the bound item.
                updateWidgetViewInfoList();
                return;
            }
            AppLogger.d("LauncherActivityViewParent", "setWidgetParameter. widgetInfo is null, so return");
        }
    }

    /**
     * Computes the geometry for size style sizeStyle without changing this view's fields and records it
     * only in widgetViewInfoBySizeStyleList. Unlike the other two methods it also runs before
     * layout. In that case beforeLayout is true and is stored as resizable, and the width and height recorded
     * are 0.
     */
    public void setWidgetParameterBySizeStyle(int sizeStyle) {
        float scale;
        boolean beforeLayout;
        boolean clipX;
        int clip;
        if (this.activityView != null && this.activityView.getInfo() != null && this.activityView.getInfo().getIntent() != null && VirtualSystemLauncher.getInstance() != null) {
            ItemInfo itemInfo = (LauncherActivityViewInfo) this.activityView.getInfo();
            if (itemInfo == null) {
                AppLogger.d("LauncherActivityViewParent", "setWidgetParameter. widgetInfo is null, so return");
                return;
            }
            // Before layout the size is 0, and the computation still goes ahead; only the recorded
            // view size and the resizable flag reflect that.
            if (getHeight() <= 0 || getWidth() <= 0) {
                beforeLayout = true;
            } else {
                beforeLayout = false;
            }
            FolderPagedView folderPagedView = (FolderPagedView) Utilities2.findParentOfType(this, FolderPagedView.class);
            boolean inFolder = folderPagedView != null;
            int iconGapX = inFolder ? LauncherEnvironment.getInstance().getIconGapX() : LauncherEnvironment.getInstance().getCellWidth();
            int cellHeight = inFolder ? LauncherEnvironment.getInstance().getIconWidth() : LauncherEnvironment.getInstance().getCellHeight();
            int padding = LauncherAppWidgetView.defaultPadding;
            int baseCellWidth = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_width);
            int baseCellHeight = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_height_8);
            int baseWidth = (baseCellWidth * itemInfo.getSpanX()) - (padding * 2);
            int baseHeight = (baseCellHeight * itemInfo.getSpanY()) - (padding * 2);
            float standardWidth = ((float) baseWidth) * 0.8f;
            // The grid-type-4 padding applies even inside a folder, and it is not stored in
            // standardPadding.
            if (LauncherDimens.getGridType() == 4) {
                padding = (int) ((((float) (itemInfo.getSpanX() * iconGapX)) - standardWidth) / 2.0f);
            }
            // Padding depends on style sizeStyle and the grid type, even inside a folder.
            float launcherWidgetPadding = FolderIconUtilities.getLauncherAppWidgetPadding(sizeStyle, LauncherDimens.getGridType());
            float targetWidth = (((float) itemInfo.getSpanX()) * (iconGapX - (launcherWidgetPadding * 2.0f))) + (((float) ((itemInfo.getSpanX() - 1) * 2)) * launcherWidgetPadding);
            float targetHeight = (((float) itemInfo.getSpanY()) * (cellHeight - (launcherWidgetPadding * 2.0f))) + (((float) ((itemInfo.getSpanY() - 1) * 2)) * launcherWidgetPadding);
            if (itemInfo.getSpanX() >= itemInfo.getSpanY()) {
                scale = targetWidth / ((float) baseWidth);
            } else {
                scale = targetHeight / ((float) baseHeight);
            }
            int spanX = itemInfo.getSpanX();
            int spanY = itemInfo.getSpanY();
            // With size style 1 in the 4-column grid, square widgets are clipped horizontally.
            boolean clipSquareX = !inFolder && LauncherDimens.getGridType() == 4 && sizeStyle == 1;
            if (spanX > spanY) {
                clip = Math.round((((float) baseHeight) * scale - targetHeight) / 2.0f);
                clipX = false;
            } else if (spanX < spanY || clipSquareX) {
                clip = Math.round((((float) baseWidth) * scale - targetWidth) / 2.0f);
                clipX = true;
            } else {
                clip = 0;
                clipX = false;
            }
            if (!inFolder && LauncherDimens.getGridType() == 4 && IconScaleStyleManager.getInstance().isLargeIconLayout()) {
                clip += 2;
            }
            // The offset uses the current grid type with no folder substitution, and the requested
            // size style.
            int titleOffsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), sizeStyle);
            AppLogger.d("LauncherActivityViewParent", "setWidgetParameterBySizeStyle. isClipSizeX:" + clipX + ", clipSize:" + clip + ", getWidth():" + getWidth() + ", getHeight():" + getHeight() + ", top:" + titleOffsetY + ", FolderIconUtilities.getIconSizeItemIconRadius(sizeStyle):" + Utilities2.getCellIconSize());
            boolean found = false;
            // All entries with a timestamp equal to the bound item id are updated; the view size
            // and spans are written only when a new entry is created.
            if (this.bindWidgetInfo != null && this.widgetViewInfoBySizeStyleList.size() > 0) {
                for (int i = 0; i < this.widgetViewInfoBySizeStyleList.size(); i++) {
                    WidgetSizeInfo widgetSizeInfo = this.widgetViewInfoBySizeStyleList.get(i);
                    if (this.bindWidgetInfo != null && this.bindWidgetInfo.getItemId() == widgetSizeInfo.getTimestamp()) {
                        this.widgetViewInfoBySizeStyleList.get(i).setLoaded(clipX);
                        this.widgetViewInfoBySizeStyleList.get(i).setMinWidth(clip);
                        this.widgetViewInfoBySizeStyleList.get(i).setCellPadding(titleOffsetY);
                        this.widgetViewInfoBySizeStyleList.get(i).setMaxHeight(0);
                        // Radius and scale are read from the current values, not from the fields
                        // that adaptWidgetSize stores.
                        this.widgetViewInfoBySizeStyleList.get(i).setScale(Utilities2.getCellIconSize());
                        this.widgetViewInfoBySizeStyleList.get(i).setAspectRatio(scale);
                        this.widgetViewInfoBySizeStyleList.get(i).setResizable(beforeLayout);
                        this.widgetViewInfoBySizeStyleList.get(i).setCellSpan(padding);
                        found = true;
                    }
                }
            }
            if (!found && this.bindWidgetInfo != null) {
                WidgetSizeInfo newWidgetSizeInfo = new WidgetSizeInfo();
                newWidgetSizeInfo.setPackageName(this.bindWidgetInfo.getPackageName2());
                if (this.bindWidgetInfo.getComponentName() != null) {
                    newWidgetSizeInfo.setClassName(this.bindWidgetInfo.getComponentName().getClassName());
                }
                newWidgetSizeInfo.setLoaded(clipX);
                newWidgetSizeInfo.setMinWidth(clip);
                // Before layout both of these record 0.
                newWidgetSizeInfo.setMinHeight(getWidth());
                newWidgetSizeInfo.setMaxWidth(getHeight());
                newWidgetSizeInfo.setMaxHeight(0);
                newWidgetSizeInfo.setCellPadding(titleOffsetY);
                newWidgetSizeInfo.setScale(Utilities2.getCellIconSize());
                newWidgetSizeInfo.setDefaultWidth(this.bindWidgetInfo.getSpanX());
                newWidgetSizeInfo.setDefaultHeight(this.bindWidgetInfo.getSpanY());
                newWidgetSizeInfo.setTimestamp(this.bindWidgetInfo.getItemId());
                newWidgetSizeInfo.setAspectRatio(scale);
                newWidgetSizeInfo.setCellSpan(padding);
                newWidgetSizeInfo.setResizable(beforeLayout);
                this.widgetViewInfoBySizeStyleList.add(newWidgetSizeInfo);
            }
        }
    }

    public ArrayList<WidgetSizeInfo> getWidgetViewInfoBySizeStyleList() {
        return this.widgetViewInfoBySizeStyleList;
    }

    /**
     * Visibility 0 is VISIBLE and 4 is INVISIBLE, so the hidden child keeps its layout space. Only
     * the child being shown has its alpha reset to 1, and both children must already be inflated.
     */
    public void setActivityViewVisible(boolean visible) {
        if (visible) {
            this.activityView.setVisibility(0);
            this.activityView.setAlpha(1.0f);
            this.iconView.setVisibility(4);
            return;
        }
        this.activityView.setVisibility(4);
        this.iconView.setVisibility(0);
        this.iconView.setAlpha(1.0f);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Logs when alpha is 0 or below; Float.compare also counts -0.0 as below 0 and NaN as
        // above, so NaN is not logged.
        if (Float.compare(alpha, 0.0f) <= 0) {
            AppLogger.i("LauncherActivityViewParent", "activityView setAlpha " + alpha);
        }
    }
}
