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
 * Hosts a live LauncherActivityView (widget_holderview) and a fallback ImageView
 * (icon_holderview). It scales the live view uniformly to fit the launcher cell grid and clips the
 * overflow on the longer axis with a rounded outline. The resulting geometry is recorded in
 * WidgetSizeInfo entries keyed by the bound item id.
 */
public class LauncherActivityViewParent extends FrameLayout {
    public LauncherActivityView activityView;
    public ImageView iconView;

    public float getCurrentWidgetScale() {
        return this.currentWidgetScale;
    }

    /**
     * One uniform factor; it is applied to both scaleX and scaleY and reported as both xScale and
     * yScale.
     */
    public float currentWidgetScale = 1.0f;
    public boolean needAdaptSize;
    public boolean isClipX = false;
    public int clipSize = 0;
    public int shortSide = 0;
    public Path clipPath = new Path();
    public final Canvas clipCanvas = new Canvas();
    public boolean isClipSizeX = false;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int layoutTop = 0;
    public int translationY = 0;
    public int standardPadding = 0;
    public float radius = 48.0f;
    public ArrayList<WidgetSizeInfo> launcherAppWidgetViewInfoList = new ArrayList<>();
    public IconStyleAnimator iconStyleAnimator;
    public int spanWidth = 0;
    public int spanHeight = 0;
    public ArrayList<WidgetSizeInfo> widgetViewInfoBySizeStyleList = new ArrayList<>();
    public WidgetSizeInfo tempWidgetViewInfo;
    public boolean titleShowAnimating;
    public ItemInfo bindWidgetInfo;

    public LauncherActivityViewParent(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LauncherActivityViewParent(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public LauncherActivityViewParent(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Recomputes scale, clip and title offset from the current cell metrics, applies them to this
     * view and then records them. Nothing happens until the view has a non-zero size and the
     * activity view has info with an intent.
     */
    public void adaptWidgetSize() {
        float f;
        if (this.activityView != null && this.activityView.getInfo() != null && this.activityView.getInfo().getIntent() != null && getWidth() > 0 && getHeight() > 0 && VirtualSystemLauncher.getInstance() != null) {
            int cellWidth;
            ItemInfo itemInfo = (LauncherActivityViewInfo) this.activityView.getInfo();
            if (itemInfo != null && getHeight() > 0 && getWidth() > 0) {
                FolderPagedView findParentOfType = (FolderPagedView) Utilities2.findParentOfType(this, FolderPagedView.class);
                boolean z = findParentOfType != null;
                if (z) {
                    cellWidth = LauncherEnvironment.getInstance().getIconGapX();
                } else {
                    cellWidth = LauncherEnvironment.getInstance().getCellWidth();
                }
                int cellHeight = z ? LauncherEnvironment.getInstance().getIconWidth() : LauncherEnvironment.getInstance().getCellHeight();
                // Both axes read the same dimension resource, so i3 and i4 differ only by span.
                // Their formula matches the EXACTLY size set in onMeasure, so after layout f1 and
                // f3 equal the view's own width and height.
                int dimensionPixelSize = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_activity_view_parent_dimension_pixel_size);
                int dimensionPixelSize1 = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_activity_view_parent_dimension_pixel_size);
                int i = LauncherAppWidgetView.defaultPadding;
                int i3 = dimensionPixelSize * itemInfo.getSpanX() - (i * 2);
                int i4 = dimensionPixelSize1 * itemInfo.getSpanY() - (i * 2);
                float f1 = (float) i3;
                float f4 = f1 * 0.8f;
                float f3 = (float) i4;
                if (!z && LauncherDimens.getGridType() == 4) {
                    // i is reassigned only after i3 and i4 have used it as widgetPadding. From
                    // here on it means the padding that centres 80% of the base width in spanX
                    // cells. Example: spanX 2, cellWidth 200, i3 344 gives f4 275.2 and (400 -
                    // 275.2) / 2 = 62.
                    i = (int) ((((float) (itemInfo.getSpanX() * cellWidth)) - f4) / 2.0f);
                }
                this.standardPadding = i;
                float launcherWidgetPadding = Utilities2.getWidgetPaddingForMode(z ? 5 : LauncherDimens.getGridType());
                // This simplifies to spanX * cellWidth - 2 * padding, since the inner gaps add
                // back all but the two outer paddings. Example: spanX 2, cellWidth 200, padding 10
                // gives 2 * 180 + 2 * 10 = 380.
                float w = (((float) (itemInfo.getSpanX() * (cellWidth - (launcherWidgetPadding * 2.0f)))) + (((float) ((itemInfo.getSpanX() - 1) * 2)) * launcherWidgetPadding)) * 1.0f;
                float x = (((float) (itemInfo.getSpanY() * (cellHeight - (launcherWidgetPadding * 2.0f)))) + (((float) ((itemInfo.getSpanY() - 1) * 2)) * launcherWidgetPadding)) * 1.0f;
                // Wide and square widgets take their scale from the width, tall widgets from the
                // height. The other axis is then too long by some amount, and that excess is
                // clipped below. Example: w 380 over f1 344 gives about 1.105.
                if (itemInfo.getSpanX() >= itemInfo.getSpanY()) {
                    f = w / f1;
                } else {
                    f = x / f3;
                }
                this.currentWidgetScale = f;
                setScaleX(f);
                setScaleY(this.currentWidgetScale);
                this.activityView.setLauncherActivityViewScale(this.currentWidgetScale);
                AppLogger.d("LauncherActivityViewParent", "adaptWidgetSize. scale: " + f + ", widgetInfo.getSpanX(): " + itemInfo.getSpanX() + ", widgetInfo.getSpanY(): " + itemInfo.getSpanY() + " scale: " + f + " standardPadding " + i + " standardWidth59 " + f4 + ", " + i3 + ", " + i4 + ", " + x + ", " + w);
                int w2 = itemInfo.getSpanX();
                int x2 = itemInfo.getSpanY();
                // In the 4-column grid with small icons, square widgets are clipped horizontally too.
                boolean clipSquareX = !z && LauncherDimens.getGridType() == 4 && IconScaleStyleManager.getInstance().isSmallIconLayout();
                int round;
                int shortSideOffset;
                boolean z2;
                // The clip is half the overflow on each side of the short axis. Example: scale
                // 1.105, f3 172, x 130 gives a scaled height of about 190 and a clip of 30.
                // shortSideOffset is half of unscaled minus scaled, so it is negative whenever the
                // scale is above 1 (here about -9).
                if (w2 > x2) {
                    float scaledHeight = f * f3;
                    round = Math.round((scaledHeight - x) / 2.0f);
                    shortSideOffset = Math.round((f3 - scaledHeight) / 2.0f);
                    z2 = false;
                } else if (w2 < x2 || clipSquareX) {
                    float scaledWidth = f * f1;
                    round = Math.round((scaledWidth - w) / 2.0f);
                    shortSideOffset = Math.round((f1 - scaledWidth) / 2.0f);
                    z2 = true;
                } else {
                    round = 0;
                    shortSideOffset = 0;
                    z2 = false;
                }
                // These 2 px are added after the branch, so square widgets get them too.
                if (!z && LauncherDimens.getGridType() == 4 && IconScaleStyleManager.getInstance().isLargeIconLayout()) {
                    round += 2;
                }
                this.clipSize = round;
                this.isClipX = z2;
                int gridType = LauncherDimens.getGridType();
                if (z) {
                    gridType = 5;
                }
                int titleOffsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(gridType, VirtualSystemThemeUtils.getThemeVariant());
                this.shortSide = shortSideOffset;
                // The outline is built from the unscaled view size. The view's scale transform
                // then shrinks it together with the content.
                setOutlineProvider(new RoundedOutlineProvider(getWidth(), getHeight(), this.clipSize, Utilities2.getCellIconSize(), this.isClipX, i));
                setClipToOutline(true);
                // Inside a folder the title offset is looked up as grid type 5.
                setTranslationY((float) titleOffsetY);
                this.isClipSizeX = z2;
                this.clipSize = round;
                this.viewWidth = getWidth();
                this.viewHeight = getHeight();
                this.layoutTop = 0;
                this.translationY = titleOffsetY;
                this.radius = Utilities2.getCellIconSize();
                // This must run after all fields above are set, because the list entries copy
                // them.
                updateWidgetViewInfoList();
                return;
            }
            AppLogger.d("LauncherActivityViewParent", "adaptWidgetSize. widgetInfo is null, so return");
        }
    }

    /**
     * Copies the current geometry into every entry whose timestamp equals the bound item id. A new
     * entry is appended only when none matches and an item is bound. The new entry stores the item
     * id as its timestamp, so later calls update it instead of adding another. Matching entries
     * keep the view size and spans recorded when they were added.
     */
    public final void updateWidgetViewInfoList() {
        WidgetSizeInfo widgetSizeInfo;
        boolean z;
        boolean z2;
        boolean z3 = false;
        if (this.bindWidgetInfo == null || this.launcherAppWidgetViewInfoList.size() <= 0) {
            z = false;
        } else {
            int i = 0;
            while (true) {
                z2 = z3;
                if (i >= this.launcherAppWidgetViewInfoList.size()) {
                    break;
                }
                widgetSizeInfo = this.launcherAppWidgetViewInfoList.get(i);
                if (this.bindWidgetInfo == null || this.bindWidgetInfo.getItemId() != widgetSizeInfo.getTimestamp()) {
                    z2 = z3;
                } else {
                    this.launcherAppWidgetViewInfoList.get(i).setLoaded(this.isClipSizeX);
                    this.launcherAppWidgetViewInfoList.get(i).setMinWidth(this.clipSize);
                    this.launcherAppWidgetViewInfoList.get(i).setCellPadding(this.translationY);
                    this.launcherAppWidgetViewInfoList.get(i).setMaxHeight(this.layoutTop);
                    this.launcherAppWidgetViewInfoList.get(i).setScale(this.radius);
                    this.launcherAppWidgetViewInfoList.get(i).setAspectRatio(this.currentWidgetScale);
                    this.launcherAppWidgetViewInfoList.get(i).setCellSpan(this.standardPadding);
                    z2 = true;
                }
                i++;
                z3 = z2;
            }
            z = z2;
        }
        if (!z && this.bindWidgetInfo != null) {
            this.tempWidgetViewInfo = new WidgetSizeInfo();
            this.tempWidgetViewInfo.setPackageName(this.bindWidgetInfo.getPackageName2());
            if (this.bindWidgetInfo.getComponentName() != null) {
                this.tempWidgetViewInfo.setClassName(this.bindWidgetInfo.getComponentName().getClassName());
            }
            this.tempWidgetViewInfo.setLoaded(this.isClipSizeX);
            this.tempWidgetViewInfo.setMinWidth(this.clipSize);
            // The view width is stored as min height and the view height as max width.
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
     * Renders the activity view's bitmap into a new view-sized bitmap, scaled by f about (i2 / 2,
     * i3 / 2) with integer halves. The drawing is shifted by (i4, i5) plus scroll, with one extra
     * pixel on x. It is clipped to a rounded rect inset by i on the left and right when z2 is
     * true, or on the top and bottom otherwise. Returns null before inflation or before layout.
     */
    public Bitmap createWidgetBitmap(boolean z, boolean z2, float f, int i, int i2, int i3, int i4, int i5) {
        if (this.activityView == null) {
            AppLogger.d("LauncherActivityViewParent", "createWidgetBitmap. mActivityView is null, so return");
            return null;
        }
        Bitmap bitmap = this.activityView.getBitmap();
        TargetDensityDrawable targetDensityDrawable = new TargetDensityDrawable(bitmap);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.clipCanvas.setBitmap(createBitmap);
        this.clipCanvas.save();
        this.clipCanvas.scale(f, f, (float) (i2 / 2), (float) (i3 / 2));
        this.clipCanvas.translate((float) (i4 + getScrollX() + 1), (float) (i5 + getScrollY()));
        Rect bounds = targetDensityDrawable.getBounds();
        float iconSizeItemIconRadius = Utilities2.getCellIconSize();
        float[] fArr = {iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius, iconSizeItemIconRadius};
        this.clipCanvas.save();
        this.clipCanvas.restore();
        // clipPath and clipCanvas are shared fields and are rebuilt on every call.
        this.clipPath.reset();
        if (z2) {
            this.clipPath.addRoundRect(new RectF((float) i, 0.0f, (float) (i2 - i), (float) i3), fArr, Path.Direction.CW);
        } else {
            this.clipPath.addRoundRect(new RectF(0.0f, (float) i, (float) i2, (float) (i3 - i)), fArr, Path.Direction.CW);
        }
        this.clipCanvas.clipPath(this.clipPath);
        // The drawable is drawn at the full i2 x i3 and its earlier bounds are put back
        // afterwards.
        targetDensityDrawable.setBounds(0, 0, i2, i3);
        targetDensityDrawable.draw(this.clipCanvas);
        targetDensityDrawable.setBounds(bounds);
        this.clipCanvas.restore();
        // Detaches the returned bitmap from the shared canvas.
        this.clipCanvas.setBitmap((Bitmap) null);
        return createBitmap;
    }

    /**
     * A true z drops the title offset; otherwise the offset comes from the current grid type and
     * theme variant.
     */
    public Bitmap createClippedWidgetBitmap(boolean z) {
        int width = getWidth();
        int height = getHeight();
        int titleOffsetY = !z ? IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant()) : 0;
        return createWidgetBitmap(z, this.isClipX, this.currentWidgetScale, this.clipSize, width, height, 0, titleOffsetY);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.activityView = (LauncherActivityView) findViewById(R.id.widget_holderview);
        this.iconView = (ImageView) findViewById(R.id.icon_holderview);
    }

    public void setBindWidgetInfo(ItemInfo itemInfo) {
        this.bindWidgetInfo = itemInfo;
    }

    public void setNeedAdaptSize(boolean z) {
        this.needAdaptSize = z;
    }

    public void setTitleShowAnimating(boolean z) {
        this.titleShowAnimating = z;
    }

    public LauncherActivityView getActivityView() {
        return this.activityView;
    }

    public int getStandardPadding() {
        return this.standardPadding;
    }

    public ArrayList<WidgetSizeInfo> getLauncherAppWidgetViewInfoList() {
        return this.launcherAppWidgetViewInfoList;
    }

    /**
     * clipRect is the visible area in unscaled view coordinates. On the clip axis each side is
     * inset by clipSize + standardPadding + shortSide, and on the other axis by standardPadding.
     * Example: width 344, clipSize 30, padding 8, shortSide -9, isClipX true gives left 29 and
     * right 315.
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
        if (this.isClipX) {
            bundle.putParcelable("clipRect", new Rect(this.clipSize + this.standardPadding + this.shortSide, this.standardPadding, width - this.clipSize - this.standardPadding - this.shortSide, height - this.standardPadding));
        } else {
            bundle.putParcelable("clipRect", new Rect(this.standardPadding, this.clipSize + this.standardPadding + this.shortSide, width - this.standardPadding, height - this.clipSize - this.standardPadding - this.shortSide));
        }
        return bundle;
    }

    @Override
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        boolean z1;
        if (this.titleShowAnimating) {
            z1 = true;
        } else {
            adaptWidgetSize();
            z1 = false;
        }
        this.needAdaptSize = z1;
    }

    @Override
    public void onMeasure(int i, int i2) {
        // bindWidgetInfo must be set before the first measure whenever the launcher instance
        // exists, because its spans are read here.
        if (VirtualSystemLauncher.getInstance() != null) {
            int w = this.bindWidgetInfo.getSpanX();
            int x = this.bindWidgetInfo.getSpanY();
            this.spanWidth = (VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_activity_view_parent_dimension_pixel_size) * w) - (LauncherAppWidgetView.defaultPadding * 2);
            this.spanHeight = (VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_activity_view_parent_dimension_pixel_size) * x) - (LauncherAppWidgetView.defaultPadding * 2);
            i = View.MeasureSpec.makeMeasureSpec(this.spanWidth, MeasureSpec.EXACTLY);
            i2 = View.MeasureSpec.makeMeasureSpec(this.spanHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(i, i2);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (this.iconStyleAnimator == null || this.iconStyleAnimator.isFinished()) {
            super.dispatchDraw(canvas);
        } else {
            this.iconStyleAnimator.draw(canvas);
        }
    }

    /**
     * A null bitmap leaves any earlier animator untouched.
     */
    public void startIconStyleAnim(Bitmap bitmap, boolean z) {
        if (bitmap == null) {
            AppLogger.d("LauncherActivityViewParent", "setIconStyleAnim bitmap is null");
            return;
        }
        this.iconStyleAnimator = new IconStyleAnimator(false, false, true, z);
        this.iconStyleAnimator.start(this, bitmap);
    }

    public void updateIconStyleAnim(Bitmap bitmap, LauncherActivityViewContainer launcherActivityViewContainer, int i) {
        // Updates are ignored unless an animation is running.
        if (this.iconStyleAnimator != null && !this.iconStyleAnimator.isFinished()) {
            this.iconStyleAnimator.update(bitmap, launcherActivityViewContainer, i);
        }
    }

    public void cancelIconStyleAnim() {
        if (this.iconStyleAnimator != null) {
            this.iconStyleAnimator.cancel();
        }
    }

    /**
     * Same calculation as adaptWidgetSize, but it only records state. It does not touch this
     * view's scale, outline or translation. The two axes read different dimension resources, the
     * 4-column padding also applies inside folders, and the radius comes from getCellIconSize.
     */
    public void setWidgetParameter() {
        float f7;
        boolean z;
        int i;
        int launcherWidgetPadding;
        if (this.activityView != null && this.activityView.getInfo() != null && this.activityView.getInfo().getIntent() != null && getWidth() > 0 && getHeight() > 0 && VirtualSystemLauncher.getInstance() != null) {
            ItemInfo itemInfo = (LauncherActivityViewInfo) this.activityView.getInfo();
            if (itemInfo != null && getHeight() > 0 && getWidth() > 0) {
                FolderPagedView findParentOfType = (FolderPagedView) Utilities2.findParentOfType(this, FolderPagedView.class);
                boolean z2 = findParentOfType != null;
                int iconGapX = z2 ? LauncherEnvironment.getInstance().getIconGapX() : LauncherEnvironment.getInstance().getCellWidth();
                int cellHeight = z2 ? LauncherEnvironment.getInstance().getIconWidth() : LauncherEnvironment.getInstance().getCellHeight();
                int dimensionPixelSize = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_width);
                int dimensionPixelSize1 = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_height_8);
                int w = (dimensionPixelSize * itemInfo.getSpanX()) - (LauncherAppWidgetView.defaultPadding * 2);
                int i3 = (dimensionPixelSize1 * itemInfo.getSpanY()) - (LauncherAppWidgetView.defaultPadding * 2);
                float f2 = ((float) w) * 0.8f;
                if (LauncherDimens.getGridType() == 4) {
                    launcherWidgetPadding = (int) ((((float) (itemInfo.getSpanX() * iconGapX)) - f2) / 2.0f);
                } else {
                    launcherWidgetPadding = LauncherAppWidgetView.defaultPadding;
                }
                this.standardPadding = launcherWidgetPadding;
                float launcherWidgetPadding2 = Utilities2.getLauncherWidgetPadding(z2);
                float w2 = (((float) itemInfo.getSpanX()) * (iconGapX - (launcherWidgetPadding2 * 2.0f))) + (((float) ((itemInfo.getSpanX() - 1) * 2)) * launcherWidgetPadding2);
                float x = (((float) itemInfo.getSpanY()) * (cellHeight - (launcherWidgetPadding2 * 2.0f))) + (((float) ((itemInfo.getSpanY() - 1) * 2)) * launcherWidgetPadding2);
                if (itemInfo.getSpanX() >= itemInfo.getSpanY()) {
                    f7 = w2 / ((float) w);
                } else {
                    f7 = x / ((float) i3);
                }
                this.currentWidgetScale = f7;
                this.activityView.setLauncherActivityViewScale(f7);
                AppLogger.d("LauncherActivityViewParent", "setWidgetParameter. scale: " + f7 + ", widgetInfo.getSpanX(): " + itemInfo.getSpanX() + ", widgetInfo.getSpanY(): " + itemInfo.getSpanY() + " scale: " + f7 + " standardPadding " + launcherWidgetPadding + " standardWidth59 " + f2);
                int w3 = itemInfo.getSpanX();
                int x2 = itemInfo.getSpanY();
                // While the icon size style changes to style 1 in the 4-column grid, square widgets are clipped horizontally.
                boolean clipSquareX = !z2 && LauncherDimens.getGridType() == 4 && FancyDrawableManager.getInstance().isStyleChanging() && FancyDrawableManager.getInstance().getIconSizeStyle() == 1;
                if (w3 > x2) {
                    i = Math.round((f7 * ((float) i3) - x) / 2.0f);
                    z = false;
                } else if (w3 < x2 || clipSquareX) {
                    i = Math.round((f7 * ((float) w) - w2) / 2.0f);
                    z = true;
                } else {
                    i = 0;
                    z = false;
                }
                if (!z2 && LauncherDimens.getGridType() == 4 && IconScaleStyleManager.getInstance().isLargeIconLayout()) {
                    i += 2;
                }
                this.clipSize = i;
                this.isClipX = z;
                int gridType = LauncherDimens.getGridType();
                if (z2) {
                    gridType = 5;
                }
                // The title offset is non-zero only while the icon style is changing, and it is
                // looked up for the new size style.
                int i5 = (VirtualSystemLauncher.getInstance() == null || !FancyDrawableManager.getInstance().isStyleChanging()) ? 0 : IconScaleStyleManager.getInstance().getTitleOffsetY(gridType, FancyDrawableManager.getInstance().getIconSizeStyle());
                AppLogger.d("LauncherActivityViewParent", "setWidgetParameter. isClipSizeX:" + z + ", clipSize:" + i + ", getWidth():" + getWidth() + ", getHeight():" + getHeight() + ", top:" + i5 + ", Utilities.getIconSizeItemIconRadius():" + Utilities2.getCellIconSize());
                this.isClipSizeX = z;
                this.clipSize = i;
                this.viewWidth = getWidth();
                this.viewHeight = getHeight();
                this.layoutTop = 0;
                this.translationY = i5;
                this.radius = Utilities2.getCellIconSize();
                updateWidgetViewInfoList();
                return;
            }
            AppLogger.d("LauncherActivityViewParent", "setWidgetParameter. widgetInfo is null, so return");
        }
    }

    /**
     * Computes the geometry for size style i without changing this view's fields and records it
     * only in widgetViewInfoBySizeStyleList. Unlike the other two methods it also runs before
     * layout. In that case z is true and is stored as resizable, and the width and height recorded
     * are 0.
     */
    public void setWidgetParameterBySizeStyle(int i) {
        float f12;
        boolean z;
        boolean clipX;
        int clip;
        if (this.activityView != null && this.activityView.getInfo() != null && this.activityView.getInfo().getIntent() != null && VirtualSystemLauncher.getInstance() != null) {
            ItemInfo itemInfo = (LauncherActivityViewInfo) this.activityView.getInfo();
            if (itemInfo == null) {
                AppLogger.d("LauncherActivityViewParent", "setWidgetParameter. widgetInfo is null, so return");
                return;
            }
            if (getHeight() <= 0 || getWidth() <= 0) {
                z = true;
            } else {
                z = false;
            }
            FolderPagedView findParentOfType = (FolderPagedView) Utilities2.findParentOfType(this, FolderPagedView.class);
            boolean z5 = findParentOfType != null;
            int iconGapX = z5 ? LauncherEnvironment.getInstance().getIconGapX() : LauncherEnvironment.getInstance().getCellWidth();
            int cellHeight = z5 ? LauncherEnvironment.getInstance().getIconWidth() : LauncherEnvironment.getInstance().getCellHeight();
            int padding = LauncherAppWidgetView.defaultPadding;
            int dimensionPixelSize = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_width);
            int dimensionPixelSize1 = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_height_8);
            int w2 = (dimensionPixelSize * itemInfo.getSpanX()) - (padding * 2);
            int i2 = (dimensionPixelSize1 * itemInfo.getSpanY()) - (padding * 2);
            float f5 = ((float) w2) * 0.8f;
            if (LauncherDimens.getGridType() == 4) {
                padding = (int) ((((float) (itemInfo.getSpanX() * iconGapX)) - f5) / 2.0f);
            }
            // Padding depends on style i and the grid type, even inside a folder.
            float launcherWidgetPadding = FolderIconUtilities.getLauncherAppWidgetPadding(i, LauncherDimens.getGridType());
            float w3 = (((float) itemInfo.getSpanX()) * (iconGapX - (launcherWidgetPadding * 2.0f))) + (((float) ((itemInfo.getSpanX() - 1) * 2)) * launcherWidgetPadding);
            float x2 = (((float) itemInfo.getSpanY()) * (cellHeight - (launcherWidgetPadding * 2.0f))) + (((float) ((itemInfo.getSpanY() - 1) * 2)) * launcherWidgetPadding);
            if (itemInfo.getSpanX() >= itemInfo.getSpanY()) {
                f12 = w3 / ((float) w2);
            } else {
                f12 = x2 / ((float) i2);
            }
            int w4 = itemInfo.getSpanX();
            int x3 = itemInfo.getSpanY();
            // With size style 1 in the 4-column grid, square widgets are clipped horizontally.
            boolean clipSquareX = !z5 && LauncherDimens.getGridType() == 4 && i == 1;
            if (w4 > x3) {
                clip = Math.round((((float) i2) * f12 - x2) / 2.0f);
                clipX = false;
            } else if (w4 < x3 || clipSquareX) {
                clip = Math.round((((float) w2) * f12 - w3) / 2.0f);
                clipX = true;
            } else {
                clip = 0;
                clipX = false;
            }
            if (!z5 && LauncherDimens.getGridType() == 4 && IconScaleStyleManager.getInstance().isLargeIconLayout()) {
                clip += 2;
            }
            // Unlike adaptWidgetSize, the grid type is not replaced by 5 inside a folder.
            int titleOffsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), i);
            AppLogger.d("LauncherActivityViewParent", "setWidgetParameterBySizeStyle. isClipSizeX:" + clipX + ", clipSize:" + clip + ", getWidth():" + getWidth() + ", getHeight():" + getHeight() + ", top:" + titleOffsetY + ", FolderIconUtilities.getIconSizeItemIconRadius(sizeStyle):" + Utilities2.getCellIconSize());
            boolean found = false;
            if (this.bindWidgetInfo != null && this.widgetViewInfoBySizeStyleList.size() > 0) {
                // Every entry with a matching timestamp is updated, not just the first.
                for (int i3 = 0; i3 < this.widgetViewInfoBySizeStyleList.size(); i3++) {
                    WidgetSizeInfo widgetSizeInfo = this.widgetViewInfoBySizeStyleList.get(i3);
                    if (this.bindWidgetInfo != null && this.bindWidgetInfo.getItemId() == widgetSizeInfo.getTimestamp()) {
                        this.widgetViewInfoBySizeStyleList.get(i3).setLoaded(clipX);
                        this.widgetViewInfoBySizeStyleList.get(i3).setMinWidth(clip);
                        this.widgetViewInfoBySizeStyleList.get(i3).setCellPadding(titleOffsetY);
                        this.widgetViewInfoBySizeStyleList.get(i3).setMaxHeight(0);
                        this.widgetViewInfoBySizeStyleList.get(i3).setScale(Utilities2.getCellIconSize());
                        this.widgetViewInfoBySizeStyleList.get(i3).setAspectRatio(f12);
                        this.widgetViewInfoBySizeStyleList.get(i3).setResizable(z);
                        this.widgetViewInfoBySizeStyleList.get(i3).setCellSpan(padding);
                        found = true;
                    }
                }
            }
            if (!found && this.bindWidgetInfo != null) {
                WidgetSizeInfo widgetSizeInfo2 = new WidgetSizeInfo();
                widgetSizeInfo2.setPackageName(this.bindWidgetInfo.getPackageName2());
                if (this.bindWidgetInfo.getComponentName() != null) {
                    widgetSizeInfo2.setClassName(this.bindWidgetInfo.getComponentName().getClassName());
                }
                widgetSizeInfo2.setLoaded(clipX);
                widgetSizeInfo2.setMinWidth(clip);
                widgetSizeInfo2.setMinHeight(getWidth());
                widgetSizeInfo2.setMaxWidth(getHeight());
                widgetSizeInfo2.setMaxHeight(0);
                widgetSizeInfo2.setCellPadding(titleOffsetY);
                widgetSizeInfo2.setScale(Utilities2.getCellIconSize());
                widgetSizeInfo2.setDefaultWidth(this.bindWidgetInfo.getSpanX());
                widgetSizeInfo2.setDefaultHeight(this.bindWidgetInfo.getSpanY());
                widgetSizeInfo2.setTimestamp(this.bindWidgetInfo.getItemId());
                widgetSizeInfo2.setAspectRatio(f12);
                widgetSizeInfo2.setCellSpan(padding);
                widgetSizeInfo2.setResizable(z);
                this.widgetViewInfoBySizeStyleList.add(widgetSizeInfo2);
            }
        }
    }

    public ArrayList<WidgetSizeInfo> getWidgetViewInfoBySizeStyleList() {
        return this.widgetViewInfoBySizeStyleList;
    }

    /**
     * Shows either the live view or the icon. The one shown gets alpha 1, so it appears even if it
     * was faded out earlier. Both views must already be inflated.
     */
    public void setActivityViewVisible(boolean z) {
        if (z) {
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
    public void setAlpha(float f) {
        super.setAlpha(f);
        // Logs only at zero or below, including -0.0f. A NaN alpha compares as greater and is not
        // logged.
        if (Float.compare(f, 0.0f) <= 0) {
            AppLogger.i("LauncherActivityViewParent", "activityView setAlpha " + f);
        }
    }
}
