/*
 * Renders the bitmaps shown while a launcher item is dragged: the drag image itself and an outline
 * image, for icons, folder icons, morph icons, app widgets and activity views. Each render method
 * binds a caller-supplied Canvas to a new bitmap, hands the per-type drawing to drawDragContent,
 * and unbinds the canvas before returning. Bitmaps are padded by blurSizeOutline on each axis, and
 * content is shifted by half of it so it sits centered. generateDragOutline stores its results in
 * dragOutline and morphOutlines, and releaseBitmaps recycles them. alignBitmapOffset computes
 * where a preview bitmap should sit in the drag layer.
 */
package app.drag;

import app.feature.LauncherEnvironment;

import app.launcher.util.Utilities2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import app.launcher.util.BitmapUtils;
import app.launcher.util.TargetDensityDrawable;
import app.log2.AppLogger;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.layout.CellPosition;
import app.launcher.layout.CellLayoutUtil;
import launcher.layout.LauncherDimens;
import app.iconstyle2.IconScaleStyleManager;
import app.icon.IconProcessUtil;
import garvirix.IconPressAnimation;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

public class DragPreviewProvider {
    /**
     * One slot per size variant of a MorphItemIcon, filled by generateDragOutline; when a theme is
     * enabled, all slots share one bitmap.
     */
    public Bitmap[] morphOutlines = new Bitmap[4];
    /**
     * Scratch rect reused by createDragBitmap and drawDragContent instead of allocating one per
     * draw.
     */
    public final Rect tempRect = new Rect();
    public Path outlinePath = new Path();
    /**
     * Set by generateDragOutline; null until then and again after releaseBitmaps.
     */
    public Bitmap dragOutline;
    public final View view;
    /**
     * Extra pixels added to both the width and height of rendered bitmaps, with content offset by
     * half of it; zero when the single-argument constructor is used.
     */
    public final int blurSizeOutline;
    /**
     * Read by alignBitmapOffset, which shifts the preview back by half of this value.
     */
    public final int previewPadding;
    /**
     * When true, createOutlineBitmap renders an ALPHA_8 mask and passes it through
     * OutlineRenderer, and drawDragContent draws only the bare icon or widget image.
     */
    public boolean outlineMode;

    public DragPreviewProvider(View view) {
        this.view = view;
        this.blurSizeOutline = 0;
        int i = 0;
        if (view instanceof TextView) {
            // getDrawableBounds always returns a rect placed at the origin, so left and top are 0
            // and previewPadding ends up 0 here.
            Rect bounds = getDrawableBounds(getFirstCompoundDrawable((TextView) view));
            i = -bounds.left;
            i = i - bounds.top;
        }
        this.previewPadding = i;
    }

    public DragPreviewProvider(View view, Context context) {
        this.view = view;
        // getDimensionPixelSize converts the resource to whole pixels, so the padding follows
        // screen density.
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.drag_view_blur_size_outline);
        this.blurSizeOutline = dimensionPixelSize;
        int i = dimensionPixelSize;
        if (view instanceof TextView) {
            // As in the other constructor, the bounds sit at the origin, so previewPadding equals
            // blurSizeOutline.
            Rect bounds = getDrawableBounds(getFirstCompoundDrawable((TextView) view));
            i = this.blurSizeOutline;
            i = i - bounds.left;
            i = i - bounds.top;
        }
        this.previewPadding = i;
    }

    public DragPreviewProvider(View view, boolean outlineMode) {
        // Chains to the Context constructor with the view's own context, then sets outlineMode
        // after the padding is already computed.
        this(view, view.getContext());
        this.outlineMode = outlineMode;
    }

    /**
     * Returns a new Rect at the origin, sized like the drawable: its current bounds if they have
     * area, otherwise its intrinsic size. Example: bounds (10,20,58,68) become (0,0,48,48), and
     * empty bounds with a 96x96 intrinsic size become (0,0,96,96). A null drawable gives an empty
     * rect instead of throwing.
     */
    public static Rect getDrawableBounds(Drawable drawable) {
        Rect rect = new Rect();
        if (drawable == null) {
            AppLogger.debug("Launcher.DragPreviewProvider", "drawable is null");
            return rect;
        }
        drawable.copyBounds(rect);
        if (rect.width() == 0 || rect.height() == 0) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else {
            rect.offsetTo(0, 0);
        }
        return rect;
    }

    public final void generateDragOutline(Canvas canvas) {
        Bitmap bitmap;
        // A second call first recycles the previous outline and morph bitmaps so they are not
        // leaked.
        if (this.dragOutline != null) {
            AppLogger.warn("Launcher.DragPreviewProvider", "Drag outline generated twice");
            releaseBitmaps();
        }
        if (this.view instanceof LauncherAppWidgetHostView) {
            // Widgets that are resizable and not adapting, or that use the new plan, supply their
            // own widget bitmap; the same condition selects drawAppWidgetHostViewBitmap in
            // drawDragContent.
            if (((LauncherAppWidgetHostView) this.view).getLauncherAppWidgetView().isCanResizeComponents() && !((LauncherAppWidgetHostView) this.view).getLauncherAppWidgetView().isNeedAdaptSize() || ((LauncherAppWidgetHostView) this.view).getLauncherAppWidgetView().isNeedUseNewPlan()) {
                bitmap = ((LauncherAppWidgetHostView) this.view).createWidgetBitmap(false);
            } else {
                bitmap = createOutlineBitmap(canvas);
            }
        } else if (this.view instanceof LauncherActivityViewContainer) {
            // Activity view containers provide their bitmap directly, without using the canvas.
            bitmap = ((LauncherActivityViewContainer) this.view).getWidgetBitmap();
        } else {
            bitmap = createOutlineBitmap(canvas);
        }
        this.dragOutline = bitmap;
        if (this.view instanceof MorphItemIcon) {
            MorphItemIcon morphItemIcon = (MorphItemIcon) this.view;
            if (VirtualSystemThemeUtils.isThemeEnabled()) {
                // All four slots reference the same mutable ARGB_4444 copy of the current icon, so
                // a change through one slot shows in all of them.
                Bitmap copy = IconProcessUtil.drawableToBitmap(morphItemIcon.getIcon()).copy(Bitmap.Config.ARGB_4444, true);
                Bitmap[] outlines = this.morphOutlines;
                outlines[0] = copy;
                outlines[1] = copy;
                outlines[2] = copy;
                outlines[3] = copy;
            } else {
                // Each slot draws the presenter's icon for a different CellPosition, whose last
                // two arguments are (1,1), (2,1), (1,2) and (2,2). Each bitmap is the view size
                // plus blurSizeOutline.
                this.morphOutlines[0] = BitmapUtils.drawToBitmap(morphItemIcon.getPresenter().getIconDrawable(new CellPosition(0, 0, 1, 1)), this.view.getWidth() + this.blurSizeOutline, this.view.getHeight() + this.blurSizeOutline);
                this.morphOutlines[1] = BitmapUtils.drawToBitmap(morphItemIcon.getPresenter().getIconDrawable(new CellPosition(0, 0, 2, 1)), this.view.getWidth() + this.blurSizeOutline, this.view.getHeight() + this.blurSizeOutline);
                this.morphOutlines[2] = BitmapUtils.drawToBitmap(morphItemIcon.getPresenter().getIconDrawable(new CellPosition(0, 0, 1, 2)), this.view.getWidth() + this.blurSizeOutline, this.view.getHeight() + this.blurSizeOutline);
                this.morphOutlines[3] = BitmapUtils.drawToBitmap(morphItemIcon.getPresenter().getIconDrawable(new CellPosition(0, 0, 2, 2)), this.view.getWidth() + this.blurSizeOutline, this.view.getHeight() + this.blurSizeOutline);
            }
        }
    }

    /**
     * Recycles and nulls every held bitmap so the memory is freed and generateDragOutline starts
     * clean; with nothing generated, it does nothing.
     */
    public final void releaseBitmaps() {
        if (this.dragOutline != null) {
            AppLogger.warn("Launcher.DragPreviewProvider", "Drag outline generated twice");
            this.dragOutline.recycle();
            this.dragOutline = null;
        }
        if (this.morphOutlines != null) {
            for (int i = 0; i < this.morphOutlines.length; i++) {
                if (this.morphOutlines[i] != null) {
                    this.morphOutlines[i].recycle();
                    this.morphOutlines[i] = null;
                }
            }
        }
    }

    /**
     * Overwrites offset: it is reset to the origin, rewritten by
     * CellLayoutUtil.mapPointToAncestor, then pulled back by half the size change implied by the
     * returned scale and by half of previewPadding. The returned value is that same scale.
     */
    public float alignBitmapOffset(Bitmap bitmap, int[] offset) {
        offset[0] = 0;
        offset[1] = 0;
        float mapPointToAncestor = CellLayoutUtil.mapPointToAncestor(this.view, VirtualSystemLauncher.getInstance().getDragLayer(), offset);
        float scaleDelta = 1.0f - mapPointToAncestor;
        // Example: mapped x 100, scale 0.9, bitmap width 200, padding 10 gives round(100 -
        // 200*0.1/2 - 5) = 85. A scale above 1 makes the size term push right instead.
        offset[0] = Math.round(offset[0] - bitmap.getWidth() * scaleDelta / 2.0f - this.previewPadding * 0.5f);
        offset[1] = Math.round(offset[1] - bitmap.getHeight() * scaleDelta / 2.0f - this.previewPadding * 0.5f);
        return mapPointToAncestor;
    }

    /**
     * Draws the view as it appears on screen into a fresh ARGB_8888 bitmap of its own size, with
     * no blur padding.
     */
    public Bitmap createDragBitmap(Canvas canvas) {
        View view = this.view;
        int width = view.getWidth();
        int height = view.getHeight();
        float scaleX = view.getScaleX();
        // A view that has not been laid out reports a size of 0, and Bitmap.createBitmap throws on
        // non-positive sizes, so the cell size from LauncherEnvironment is used instead.
        if (width <= 0 || height <= 0) {
            AppLogger.debug("Launcher.DragPreviewProvider", "createDragBitmap: width= " + width + ", height= " + height);
            width = LauncherEnvironment.getInstance().getCellWidth();
            height = LauncherEnvironment.getInstance().getCellHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        canvas.save();
        // Both axes use scaleX, so the capture is scaled uniformly by the horizontal factor.
        canvas.scale(scaleX, scaleX);
        Rect rect = this.tempRect;
        view.getDrawingRect(rect);
        // Shifting by the scroll offset and clipping to the drawing rect places only the visible,
        // scrolled content at the bitmap's origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        canvas.clipRect(rect);
        view.draw(canvas);
        canvas.restore();
        // Unbinding the shared canvas stops later drawing from reaching the returned bitmap.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Renders the view into a padded ARGB_8888 bitmap after temporarily changing its visual state
     * (transparent title, cleared selection, hidden delete button), then restores part of that
     * state. hideBadges makes it hide the unpicked and hand badges once drawing is done.
     */
    public Bitmap createDragBitmapWithState(Canvas canvas, boolean hideBadges) {
        int width;
        int height;
        ColorStateList colorStateList = null;
        View view = this.view;
        if (view instanceof MorphItemIcon) {
            width = view.getWidth();
            height = this.view.getHeight();
        } else if (view instanceof LauncherItemIcon) {
            // Plain launcher icons get a full-cell bitmap, and drawDragContent centers the view
            // horizontally inside it.
            width = LauncherEnvironment.getInstance().getCellWidth();
            height = LauncherEnvironment.getInstance().getCellHeight();
            AppLogger.info("Launcher.DragPreviewProvider", "width = " + width + ",height = " + height);
        } else {
            width = view.getWidth();
            height = this.view.getHeight();
            // Only outside outline mode may special widgets or activity views take their size from
            // an available overflow bitmap.
            if (!this.outlineMode && (isWidgetSpecial() || isActivityViewSpecial())) {
                Bitmap overflowBitmap = getOverflowBitmap();
                if (overflowBitmap != null) {
                    width = overflowBitmap.getWidth();
                    height = overflowBitmap.getHeight();
                }
            }
        }
        AppLogger.debug("Launcher.DragPreviewProvider", "createDragBitmap width:" + width + ",height:" + height + ",blurSizeOutline:" + this.blurSizeOutline);
        if (this.view instanceof LauncherItemIcon) {
            LauncherItemIcon launcherItemIcon = (LauncherItemIcon) this.view;
            launcherItemIcon.setUseRealTitleColor(true);
            colorStateList = launcherItemIcon.getTextColors();
            // The original colors are saved first, then the title is drawn with alpha 0 so the
            // preview shows no label; the colors are put back after drawing.
            launcherItemIcon.setTextColor(((LauncherItemIcon) this.view).getTextColors().withAlpha(0));
            launcherItemIcon.setSelectedState(false);
            launcherItemIcon.setChecked(false);
        }
        boolean isMorphIcon;
        // FolderIcon is tested first, so a folder never counts as a morph icon even if it is also
        // a MorphItemIcon.
        if (this.view instanceof FolderIcon) {
            isMorphIcon = false;
        } else {
            isMorphIcon = this.view instanceof MorphItemIcon;
        }
        if (isMorphIcon) {
            ((LauncherItemIcon) this.view).hideNotificationBadge(false);
        }
        // The widget is restored and its delete button hidden before capture so the button does
        // not appear in the preview; in edit mode a second hide call with (true, 400L) is also
        // made.
        if (this.view instanceof LauncherAppWidgetHostView) {
            ((LauncherAppWidgetHostView) this.view).restoreWidgetView();
            ((LauncherAppWidgetHostView) this.view).hideDeleteBtn();
            if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isEditModeActive()) {
                ((LauncherAppWidgetHostView) this.view).hideDeleteBtn();
                ((LauncherAppWidgetHostView) this.view).hideDeleteBtn(true, 400L);
            }
            ((LauncherAppWidgetHostView) this.view).invalidate();
        }
        // The bitmap is blurSizeOutline larger on each axis, and drawDragContent offsets content
        // by half of it. Example: a 120x140 cell with padding 8 gives a 128x148 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width + this.blurSizeOutline, height + this.blurSizeOutline, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        canvas.save();
        canvas.scale(1.0f, 1.0f);
        drawDragContent(canvas, false);
        canvas.restore();
        if (this.view instanceof LauncherAppWidgetHostView) {
            if (VirtualSystemLauncher.getInstance().isEditModeActive()) {
                ((LauncherAppWidgetHostView) this.view).hideDeleteBtn();
                ((LauncherAppWidgetHostView) this.view).hideDeleteBtn(true, 400L);
            }
        }
        canvas.setBitmap(null);
        if (this.view instanceof LauncherItemIcon) {
            LauncherItemIcon launcherItemIcon2 = (LauncherItemIcon) this.view;
            // colorStateList is set only for LauncherItemIcon views, so this puts back exactly
            // what was saved above.
            if (colorStateList != null) {
                launcherItemIcon2.setUseRealTitleColor(false);
                launcherItemIcon2.setTextColor(colorStateList);
            }
            // hideBadges only hides badges here; it never shows them.
            if (hideBadges) {
                launcherItemIcon2.showUnPickedBadge(false);
                launcherItemIcon2.showHandBadge(false);
            }
        }
        // Morph icons get their notification badge shown again, using the current notification
        // count from the presenter's info.
        if (isMorphIcon) {
            ((LauncherItemIcon) this.view).showNotificationBadgeAlphaAnim(((LauncherItemIcon) this.view).getPresenter().getInfo().getAttributes().getNotificationNum(), false);
        }
        if (this.view instanceof LauncherAppWidgetHostView) {
            ((LauncherAppWidgetHostView) this.view).invalidate();
        }
        return bitmap;
    }

    /**
     * Renders the view for outline use into a padded bitmap; in outlineMode the result is an
     * ALPHA_8 mask that OutlineRenderer turns into the outline in place.
     */
    public Bitmap createOutlineBitmap(Canvas canvas) {
        Bitmap.Config config;
        int width = this.view.getWidth();
        int height = this.view.getHeight();
        boolean contentVisibility;
        if (this.view instanceof LauncherAppWidgetHostView) {
            // Hidden widget content is made visible for the capture, and the earlier visibility is
            // put back afterwards; for other views this value is not used.
            contentVisibility = ((LauncherAppWidgetHostView) this.view).getContentVisibility();
            if (!contentVisibility) {
                ((LauncherAppWidgetHostView) this.view).setWidgetContentVisibility(true);
                ((LauncherAppWidgetHostView) this.view).restoreWidgetView();
            }
        } else {
            contentVisibility = false;
        }
        if (this.outlineMode) {
            // OutlineRenderer.createOutline throws unless the bitmap is ALPHA_8, so outline mode
            // has to allocate this config.
            config = Bitmap.Config.ALPHA_8;
        } else {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap bitmap = Bitmap.createBitmap(width + this.blurSizeOutline, height + this.blurSizeOutline, config);
        canvas.setBitmap(bitmap);
        canvas.save();
        canvas.scale(1.0f, 1.0f);
        // Passing true lets drawDragContent draw only the bare icon or widget image when
        // outlineMode is set.
        drawDragContent(canvas, true);
        canvas.restore();
        if (this.outlineMode) {
            OutlineRenderer.getInstance(this.view.getContext()).createOutline(bitmap, canvas);
        }
        if (this.view instanceof LauncherAppWidgetHostView) {
            ((LauncherAppWidgetHostView) this.view).setWidgetContentVisibility(contentVisibility);
        }
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Draws the view onto a canvas already bound to a padded bitmap, choosing a path by view type;
     * the outer save/restore undoes every translate and clip made here. forOutline has an effect
     * only together with outlineMode.
     */
    public final void drawDragContent(Canvas canvas, boolean forOutline) {
        canvas.save();
        if (this.outlineMode && forOutline) {
            if (this.view instanceof LauncherItemIcon) {
                Drawable icon = ((LauncherItemIcon) this.view).getIcon();
                Rect bounds = getDrawableBounds(icon);
                // Centers the icon horizontally in the padded bitmap and places its top at half
                // the padding. Example: view width 100, icon width 60, padding 8 gives x =
                // (100-60+8)/2 = 24 and y = 4.
                canvas.translate(((this.view.getWidth() - bounds.width()) + this.blurSizeOutline) / 2.0f, (this.blurSizeOutline / 2.0f) - bounds.top);
                icon.draw(canvas);
            } else if (this.view instanceof LauncherActivityViewContainer) {
                drawLauncherActivityViewBitmap(canvas);
            } else if (this.view instanceof LauncherAppWidgetHostView && ((LauncherAppWidgetHostView) this.view).getLauncherAppWidgetView() != null && ((((LauncherAppWidgetHostView) this.view).getLauncherAppWidgetView().isCanResizeComponents() && !((LauncherAppWidgetHostView) this.view).getLauncherAppWidgetView().isNeedAdaptSize()) || ((LauncherAppWidgetHostView) this.view).getLauncherAppWidgetView().isNeedUseNewPlan())) {
                drawAppWidgetHostViewBitmap(canvas);
            }
        } else {
            // Tracks whether a special drawing path already painted the view
            boolean drawn = true;
            if (this.view instanceof LauncherItemIcon) {
                // Icons with a press-animation drawable are drawn from that drawable, offset by
                // half the padding; folders and icons without one fall through to drawing the
                // whole view below.
                IconPressAnimation iconPressAnim = ((LauncherItemIcon) this.view).getIconPressAnim();
                if (iconPressAnim != null) {
                    Drawable drawable = iconPressAnim.getDrawable();
                    if (drawable != null && !(this.view instanceof FolderIcon)) {
                        AppLogger.debug("Launcher.DragPreviewProvider", "drawDragView = ,bounds = " + drawable.getBounds() + ",getWidth = " + this.view.getWidth() + ",drawable = " + drawable.getIntrinsicWidth());
                        canvas.translate(this.blurSizeOutline / 2.0f, this.blurSizeOutline / 2.0f);
                        drawable.draw(canvas);
                    } else {
                        drawn = false;
                    }
                } else {
                    drawn = false;
                }
            } else if (this.view instanceof LauncherAppWidgetHostView) {
                if (((LauncherAppWidgetHostView) this.view).getLauncherAppWidgetView() != null && ((((LauncherAppWidgetHostView) this.view).getLauncherAppWidgetView().isCanResizeComponents() && !((LauncherAppWidgetHostView) this.view).getLauncherAppWidgetView().isNeedAdaptSize()) || ((LauncherAppWidgetHostView) this.view).getLauncherAppWidgetView().isNeedUseNewPlan())) {
                    drawAppWidgetHostViewBitmap(canvas);
                } else {
                    drawn = false;
                }
            } else if (this.view instanceof LauncherActivityViewContainer) {
                drawLauncherActivityViewBitmap(canvas);
            } else {
                drawn = false;
            }
            // For special widgets or activity views, the plain view is drawn only when no overflow
            // bitmap could be drawn. For all other views, it is drawn only when no type-specific
            // path above set drawn.
            if (isWidgetSpecial() || isActivityViewSpecial() ? !drawWidgetHostViewInOverFlow(canvas) : !drawn) {
                Rect rect = this.tempRect;
                this.view.getDrawingRect(rect);
                int offsetX = 0;
                if (!(this.view instanceof MorphItemIcon) && (this.view instanceof LauncherItemIcon)) {
                    // Non-morph icons were given a cell-wide bitmap, so the view is shifted right
                    // by half the spare width. Example: cell 120, view 100 gives offsetX 10.
                    offsetX = (LauncherEnvironment.getInstance().getCellWidth() - this.view.getWidth()) / 2;
                }
                canvas.translate((-this.view.getScrollX()) + (this.blurSizeOutline / 2.0f) + offsetX, (-this.view.getScrollY()) + (this.blurSizeOutline / 2.0f));
                // Android P and later reject Region.Op.REPLACE in clipRect, so on those versions
                // the clip intersects with the drawing rect instead.
                if (Utilities2.isAtLeastPie()) {
                    canvas.clipRect(rect);
                } else {
                    canvas.clipRect(rect, Region.Op.REPLACE);
                }
                this.view.draw(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * Returns the first non-null compound drawable in left, top, right, bottom order, or null when
     * the view is null or has none.
     */
    public Drawable getFirstCompoundDrawable(TextView textView) {
        if (textView == null) {
            return null;
        }
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        for (int i = 0; i < compoundDrawables.length; i++) {
            if (compoundDrawables[i] != null) {
                return compoundDrawables[i];
            }
        }
        return null;
    }

    public final Bitmap getOverflowBitmap() {
        return null;
    }

    public final boolean isActivityViewSpecial() {
        // True only for an activity view container whose info is non-null and whose container
        // equals -107; isWidgetSpecial applies the same test to widget host views.
        return (this.view instanceof LauncherActivityViewContainer) && ((LauncherActivityViewContainer) this.view).getInfo() != null && ((LauncherActivityViewContainer) this.view).getInfo().getContainer() == -107L;
    }

    public final boolean isWidgetSpecial() {
        return (this.view instanceof LauncherAppWidgetHostView) && ((LauncherAppWidgetHostView) this.view).getInfo() != null && ((LauncherAppWidgetHostView) this.view).getInfo().getContainer() == -107L;
    }

    /**
     * Draws the overflow bitmap at the canvas origin, without the half-padding offset, and reports
     * whether it drew; a false result lets drawDragContent draw the plain view.
     */
    public final boolean drawWidgetHostViewInOverFlow(Canvas canvas) {
        Bitmap overflowBitmap = getOverflowBitmap();
        if (overflowBitmap == null) {
            return false;
        }
        AppLogger.debug("Launcher.DragPreviewProvider", "drawWidgetHostViewInOverFlow widgetViewBitmap:" + overflowBitmap.getWidth() + "," + overflowBitmap.getHeight());
        Drawable drawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), overflowBitmap);
        drawable.setBounds(0, 0, overflowBitmap.getWidth(), overflowBitmap.getHeight());
        drawable.draw(canvas);
        return true;
    }

    /**
     * Draws the widget's own bitmap centered in the padded bitmap, moved down by the title offset
     * when the large-icon layout is active.
     */
    public final void drawAppWidgetHostViewBitmap(Canvas canvas) {
        Bitmap hostViewBitmap = ((LauncherAppWidgetHostView) this.view).createWidgetBitmap(false);
        Drawable targetDensityDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), hostViewBitmap);
        Rect bounds = getDrawableBounds(targetDensityDrawable);
        int offsetY = 0;
        if (VirtualSystemLauncher.getInstance() != null && IconScaleStyleManager.getInstance().isLargeIconLayout()) {
            offsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant());
        }
        // Integer division truncates here: view width 300, bitmap width 281, padding 8 gives
        // (300-281+8)/2 = 13.
        canvas.translate(((this.view.getWidth() - bounds.width()) + this.blurSizeOutline) / 2, ((this.view.getHeight() - bounds.height()) + this.blurSizeOutline) / 2 + offsetY);
        if (hostViewBitmap != null) {
            // Bounds are set only when a bitmap exists; a null bitmap is just logged, and the draw
            // call still runs.
            targetDensityDrawable.setBounds(0, 0, hostViewBitmap.getWidth(), hostViewBitmap.getHeight());
        } else {
            AppLogger.debug("Launcher.DragPreviewProvider", "appWidgetHostViewBitmap is null");
        }
        targetDensityDrawable.draw(canvas);
    }

    public final void drawLauncherActivityViewBitmap(Canvas canvas) {
        Bitmap activityViewBitmap = ((LauncherActivityViewContainer) this.view).createACtivityBitmap(false);
        // Without a bitmap, nothing is drawn, yet drawDragContent still treats this path as drawn,
        // so the plain view is not drawn either unless the overflow test applies.
        if (activityViewBitmap == null) {
            AppLogger.debug("Launcher.DragPreviewProvider", "drawLauncherActivityViewBitmap. activityViewBitmap is null");
            return;
        }
        Drawable targetDensityDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), activityViewBitmap);
        Rect bounds = getDrawableBounds(targetDensityDrawable);
        int offsetY = 0;
        if (VirtualSystemLauncher.getInstance() != null && IconScaleStyleManager.getInstance().isLargeIconLayout()) {
            offsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant());
        }
        // Uses the same centering and title offset as drawAppWidgetHostViewBitmap.
        canvas.translate(((this.view.getWidth() - bounds.width()) + this.blurSizeOutline) / 2, ((this.view.getHeight() - bounds.height()) + this.blurSizeOutline) / 2 + offsetY);
        targetDensityDrawable.setBounds(0, 0, activityViewBitmap.getWidth(), activityViewBitmap.getHeight());
        targetDensityDrawable.draw(canvas);
    }
}
