/*
 * Hosts the launcher's icons, folders, widgets and activity containers on a cell grid and lays
 * each child out from its CellLayout.LayoutParams. setLayoutMetrics stores cell size and gaps,
 * which onMeasure (through apply) and setup pass to the params to compute pixel bounds; onLayout
 * then places each child at those bounds. The remove overrides keep the owning CellLayout's
 * occupancy in step and unbind folder icons before views leave. Other methods walk the children to
 * forward layout, wallpaper, scroll and highlight events to their presenters or views, or to draw
 * them onto an external canvas at a scale.
 */
package com.vivo.privacylauncher.ui;

import items.WallpaperStyleItem;

import app.display2.IconLayoutDescription;
import app.display2.LayoutMargins;
import app.display2.ViewDescriptionManager;

import items.FlagItem;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import app.log2.AppLogger;

import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;

import app.drag.ViewCallback;

import com.vivo.privacylauncher.LauncherCallback;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.hotseat.HotseatCellLayout;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphAnimView;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import app.graphics.CanvasUtils;

public class ShortcutAndWidgetContainer extends ViewGroup implements ViewCallback {
    // Reused buffer for getLocationOnScreen.
    public final int[] mTempLocation = new int[2];
    public boolean mIsHotseat;
    public int mCellWidth;
    public int mCellHeight;
    public int mWidthGap;
    public int mHeightGap;
    public CellLayout mCellLayout;

    public ShortcutAndWidgetContainer(Context context, CellLayout layout, boolean isHotseat) {
        super(context);
        mCellLayout = layout;
        mIsHotseat = isHotseat;
    }

    /**
     * Returns the first child, in child order, whose span covers the cell, or null if none does;
     * e.g. a child at cellX 1 with hspan 2 covers x 1 and 2 but not 3.
     */
    public View getChildAtCellPosition(int cellx, int celly) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            // Span ends are exclusive, so a cell equal to cellX + hspan belongs to the next
            // column.
            if (lp.getCellX() <= cellx && cellx < lp.getCellX() + lp.getCellHSpan() &&
                    lp.getCellY() <= celly && celly < lp.getCellY() + lp.getCellVSpan()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Children whose params are not CellLayout.LayoutParams are left unmeasured, and onLayout
     * would fail casting them.
     */
    @Override
    public void apply(View v) {
        int cellWidth = mCellWidth;
        int cellHeight = mCellHeight;
        final ViewGroup.LayoutParams genericLp = v.getLayoutParams();
        if (genericLp instanceof CellLayout.LayoutParams) {
            final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) genericLp;
            // Phone layout passes the height gap; the compact layout has no height gap argument
            // and uses only the width gap. A missing launcher instance falls to the compact
            // branch.
            if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isPhoneLayout()) {
                lp.computeLayout(cellWidth, cellHeight, mWidthGap, mHeightGap, getPaddingTop(), getPaddingLeft(), mIsHotseat);
            } else {
                lp.computeCompactLayout(cellWidth, cellHeight, mWidthGap, getPaddingTop(), getPaddingLeft(), mIsHotseat);
            }
            // EXACTLY makes each child take the pixel size just computed into lp.width and
            // lp.height.
            final int childWidthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            final int childheightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            v.measure(childWidthMeasureSpec, childheightMeasureSpec);
        }
    }

    /**
     * Only icons whose item type is 32 react; others and non-icon children are left untouched.
     */
    public void setIconsHighlighted(boolean highlight) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view == null) {
                continue;
            }
            if (view instanceof LauncherItemIcon) {
                LauncherItemIcon icon = (LauncherItemIcon) view;
                if (icon.getItemType() == 32) {
                    if (highlight) {
                        icon.startProgressAnim();
                    } else {
                        icon.stopProgressAnim();
                    }
                }
            }
        }
    }

    public boolean isHotseat() {
        return mIsHotseat;
    }

    /**
     * Icons and widget host views with a presenter receive the flag item; activity view containers
     * are not reached here, unlike dispatchToPresenters.
     */
    public void applyToPresenters(FlagItem item) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            LauncherCallback callback = null;
            final View v = getChildAt(i);
            if (v instanceof LauncherItemIcon) {
                if (((LauncherItemIcon) v).getPresenter() == null) {
                    continue;
                }
                callback = ((LauncherItemIcon) v).getPresenter();
            } else if (v instanceof LauncherAppWidgetHostView) {
                if (((LauncherAppWidgetHostView) v).getPresenter() == null) {
                    continue;
                }
                callback = ((LauncherAppWidgetHostView) v).getPresenter();
            }
            if (callback == null) {
                continue;
            }
            callback.onLayoutChanged(item);
        }
    }

    /**
     * Icons, activity view containers and widget host views each forward the wallpaper style to
     * their presenter; any child with no presenter is skipped.
     */
    public void dispatchToPresenters(WallpaperStyleItem item) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            LauncherCallback callback = null;
            final View v = getChildAt(i);
            if (v instanceof LauncherItemIcon) {
                if (((LauncherItemIcon) v).getPresenter() == null) {
                    continue;
                }
                callback = ((LauncherItemIcon) v).getPresenter();
            } else if (v instanceof LauncherActivityViewContainer) {
                callback = ((LauncherActivityViewContainer) v).getPresenter();
            } else if (v instanceof LauncherAppWidgetHostView) {
                callback = ((LauncherAppWidgetHostView) v).getPresenter();
            } else {
                continue;
            }
            if (callback == null) {
                continue;
            }
            callback.onItemUpdated(item);
        }
    }

    public void drawChildren(Canvas canvas, float scale) {
        final int childCount = getChildCount();
        // An empty container draws color 0 and returns before the canvas is prepared.
        if (childCount <= 0) {
            canvas.drawColor(0);
            return;
        }
        CanvasUtils.prepareCanvas(canvas);
        for (int i = 0; i < childCount; i++) {
            drawChildWithTransform(canvas, getChildAt(i), scale);
        }
    }

    /**
     * Icons, widget host views and activity view containers are positioned from their cell
     * coordinates and the shared IconLayoutDescription margins, divided by scale. Other children
     * keep their laid-out left and top.
     */
    public final void drawChildWithTransform(Canvas canvas, View child, float scale) {
        // Centre of the child in parent coordinates, including its translation, used to undo its
        // rotation.
        final float degree = child.getRotation();
        final float x = child.getX() + child.getWidth() / 2f;
        final float y = child.getY() + child.getHeight() / 2f;
        int left = child.getLeft();
        int top = child.getTop();
        IconLayoutDescription drawItemDescription = ViewDescriptionManager.getInstance().iconDescription;
        float top_margin = drawItemDescription.getIconTopMargin();
        float bottom_margin = drawItemDescription.getIconBottomMargin();
        float left_margin = drawItemDescription.getIconLeftMargin();
        float right_margin = drawItemDescription.getIconRightMargin();
        final boolean isIcon = child instanceof LauncherItemIcon;
        if (isIcon) {
            LauncherItemIcon icon = (LauncherItemIcon) child;
            left = (int) ((icon.getCellX() * top_margin + left_margin) / scale);
            top = (int) ((icon.getCellY() * bottom_margin + right_margin) / scale);
        }
        final boolean isWidgetHostView = child instanceof LauncherAppWidgetHostView;
        if (isWidgetHostView) {
            LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) child.getTag();
            left = (int) ((widgetInfo.getCellX() * top_margin + left_margin) / scale);
            top = (int) ((widgetInfo.getCellY() * bottom_margin + right_margin) / scale);
        }
        final boolean isWidgetView = child instanceof LauncherActivityViewContainer;
        if (isWidgetView) {
            ItemInfo info = ((LauncherActivityViewContainer) child).getInfo();
            left = (int) ((info.getCellX() * top_margin + left_margin) / scale);
            top = (int) ((info.getCellY() * bottom_margin + right_margin) / scale);
        }
        // The pressed state is cleared so the drawing is done without it, then restored after the
        // canvas is restored.
        final boolean isPressed = child.isPressed();
        child.setPressed(false);
        canvas.save();
        // Translate to the centre's negative, rotate by the negated view rotation, then translate
        // back plus the computed left and top offset.
        canvas.translate(-x, -y);
        canvas.rotate(-degree);
        canvas.translate(x + left, y + top);
        // Each known child type draws its own scaled decoration; only other children draw their
        // whole view.
        if (isIcon) {
            ((LauncherItemIcon) child).drawCellBackground(canvas, scale);
        } else if (isWidgetHostView) {
            ((LauncherAppWidgetHostView) child).drawSelectionFrame(canvas, scale);
        } else if (isWidgetView) {
            ((LauncherActivityViewContainer) child).drawWidgetBorder(canvas,scale);
        } else {
            child.draw(canvas);
        }
        canvas.restore();
        child.setPressed(isPressed);
    }

    /**
     * Builds, without starting, a linear one second animation that sets every widget host view's
     * alpha from 0 to 1. Children are read on each frame, so views added mid-run pick up the
     * current alpha.
     */
    public Animator getWidgetHostViewAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float p = (float) animation.getAnimatedValue();
                final int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    final View v = getChildAt(i);
                    if (v != null && v instanceof LauncherAppWidgetHostView) {
                        LauncherAppWidgetHostView view = (LauncherAppWidgetHostView) v;
                        view.setAlpha(p);
                    }
                }
            }
        });
        animator.setDuration(1000);
        return animator;
    }

    /**
     * Only folder icons hold a binding that needs releasing; other views pass through.
     */
    public final void releaseChildResources(View v) {
        if (v instanceof FolderIcon) {
             ((FolderIcon) v).unbindFolderInfo();
        }
    }

    /**
     * Calls the ViewGroup removal directly, skipping this class's removeView, so no cell is marked
     * vacant and nothing is released or animated.
     */
    public void removeMorphView(MorphAnimView v) {
        super.removeView(v);
    }

    /** Hands a new display config on to each icon's presenter, as the cell layout does. */
    public void updateDisplayConfig(LayoutMargins config) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LauncherItemIcon) {
                ((LauncherItemIcon) child).getPresenter().updateIcon();
            }
        }
    }

    /**
     * Forwards scroll state with its start and current values to widget host views and activity
     * view containers only.
     */
    public void notifyScrollChanged(boolean isScroll, int begin, int current) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = getChildAt(i);
            if (v == null) {
                continue;
            }
            if (v instanceof LauncherAppWidgetHostView) {
                LauncherAppWidgetHostView view = (LauncherAppWidgetHostView) v;
                view.setAnimWidgetActive(isScroll, begin, current);
            } else if (v instanceof LauncherActivityViewContainer) {
                LauncherActivityViewContainer container = (LauncherActivityViewContainer) v;
                container.setAnimWidgetActive(isScroll, begin, current);
            }
        }
    }

    /**
     * Must run before measuring or setup, since apply and setup read these fields and all start at
     * zero.
     */
    public void setLayoutMetrics(int cellWidth, int cellHeight, int widthGap, int heightGap) {
        mCellWidth = cellWidth;
        mCellHeight = cellHeight;
        mWidthGap = widthGap;
        mHeightGap = heightGap;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Gone children keep their old bounds and are not laid out.
            if (child.getVisibility() != GONE) {
                final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                // Pixel positions come from the params computed during measure, so layout depends
                // on onMeasure having run apply first.
                final int x = lp.getX();
                final int y = lp.getY();
                child.layout(x, y, x + lp.width, y + lp.height);
                AppLogger.debug("ShortcutAndWidgetContainer", "addViewToCellLayout child :onLayout:" + child + ":params:" + lp);
                // The dropped flag is cleared here so the screen location is fetched only on the
                // first layout after a drop.
                if (lp.dropped) {
                    lp.dropped = false;
                    getLocationOnScreen(mTempLocation);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A failing child is logged and skipped so the remaining children still get measured.
            try {
                apply(child);
            } catch (Exception e) {
                AppLogger.errorWithThrowable("ShortcutAndWidgetContainer", "add view error ", e);
            }
        }
        // The container takes the full sizes from both specs whatever their mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Folder icons are unbound and the cell layout's presenter is released before the views leave.
     * A null CellLayout or presenter skips the release.
     */
    @Override
    public void removeAllViews() {
        int count = getChildCount();
        for (int ind = 0; ind < count; ind++) {
            releaseChildResources(getChildAt(ind));
        }
        if (mCellLayout != null && mCellLayout.getPresenter() != null) {
            mCellLayout.getPresenter().release();
        }
        super.removeAllViews();
    }

    /**
     * Same release steps as removeAllViews, ending in the ViewGroup variant that removes without
     * requesting a new layout.
     */
    @Override
    public void removeAllViewsInLayout() {
        int count = getChildCount();
        for (int ind = 0; ind < count; ind++) {
            releaseChildResources(getChildAt(ind));
        }
        if (mCellLayout != null && mCellLayout.getPresenter() != null) {
            mCellLayout.getPresenter().release();
        }
        super.removeAllViewsInLayout();
    }

    @Override
    public void removeView(View view) {
        if (view instanceof LauncherItemIcon) {
            AppLogger.debug(
                    "ShortcutAndWidgetContainer",
                    "removeView view = " + ((LauncherItemIcon) view).getTitle());
        } else if (view instanceof LauncherAppWidgetHostView) {
            AppLogger.debug(
                    "ShortcutAndWidgetContainer",
                    "removeView view is widget. ");
        }
        // The cell is marked vacant before the view is detached, while it is still in the grid.
        if (mCellLayout != null) {
            mCellLayout.notifyLauncherLayoutChanged(0);
            mCellLayout.markCellVacant(view);
        }
        // The folder is unbound before removal, and the hotseat animation runs only after the view
        // is gone.
        releaseChildResources(view);
        super.removeView(view);
        // Layout type 1 is the hotseat
        if (mCellLayout != null && mCellLayout.getCellLayoutType() == 1) {
            ((HotseatCellLayout) mCellLayout).doScaleAnimWhenEnterOrExit(false, true);
        }
    }

    @Override
    public void removeViewAt(int index) {
        // The view is fetched before removal so its cell can be vacated; unlike removeView, no
        // logging or hotseat animation follows.
        View view = getChildAt(index);
        if (mCellLayout != null) {
            mCellLayout.notifyLauncherLayoutChanged(0);
            mCellLayout.markCellVacant(view);
        }
        releaseChildResources(view);
        super.removeViewAt(index);
    }

    @Override
    public void setChildrenDrawingCacheEnabled(boolean enabled) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            view.setDrawingCacheEnabled(enabled);
            // The cache is built up front only for software rendered views, and only when
            // enabling.
            if (!view.isHardwareAccelerated() && enabled) {
                view.buildDrawingCache(true);
            }
        }
    }

    @Override
    public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }


    /**
     * Computes bounds for params before they are attached, with zero padding, unlike apply which
     * adds this container's top and left padding. Null params are ignored.
     */
    public void setup(CellLayout.LayoutParams lp) {
        if (lp != null) {
            if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isPhoneLayout()) {
                lp.computeLayout(mCellWidth, mCellHeight, mWidthGap, mHeightGap, 0, 0, mIsHotseat);
            } else {
                lp.computeCompactLayout(mCellWidth, mCellHeight, mWidthGap, 0, 0, mIsHotseat);
            }
        }
    }
}
