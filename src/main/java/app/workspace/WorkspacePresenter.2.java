package app.workspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import app.anim.listener.AnimatorCallbackListener;
import app.drag.DragTargetListener;
import app.drag.DragView;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.drag.WorkspaceLayoutParams;
import app.feature.LauncherEnvironment;
import app.launcher.chain.ResponsibilityItem;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.Utilities2;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.log2.AppLogger;
import app.toast.ToastUtil;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetView;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {
    public static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.33f, 0.f, 0.67f, 1.f);

    public ValueAnimator animator;
    public CellLayout currentLayout;
    public CellLayout targetLayout;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public boolean animateMove = true;
    public float dragOffsetX = 0;
    public float dragOffsetY = 0;
    public WorkspaceState state = WorkspaceState.NORMAL;
    public InfoProvider dragItem = null;
    public int[] tempCoords = new int[2];
    public boolean leftArrowEnabled;
    public boolean rightArrowEnabled;
    public float dimAlpha;
    public boolean isBindingWidgets;
    public boolean isDropAnimating;
    public boolean isDragging;
    public boolean cycleScrollEnable;
    public HashMap<View, AppWidgetProviderInfo> widgetProviderInfos;
    public boolean isLayoutSwitching;
    public Rect indicatorRect;
    public final float flingThreshold;
    public int[] cellCoords;
    public long dragStartTime;
    public long lastDropTime;
    public int dragCellX;
    public int dragCellY;
    public Context context;
    public WorkspaceScreen workspace;

    public enum WorkspaceState {
        NORMAL,
        MENU_WORKSPACE,
        LAYOUT_SWITCH
    }

    /**
     * Only acts while interactive, with the overview not locked and the current drag accepted. It
     * then recomputes the drop cell on targetLayout for the dragged item.
     */
    @Override
    public void setInteractive(boolean interactive) {
        VirtualSystemDragObject dragObject = VirtualSystemDragObject.getInstance();
        if (interactive && !isOverviewLocked() && isDropAccepted(dragObject)) {
            ItemInfo item = dragObject.getDragInfo();
            if (item == null) {
                AppLogger.debug("Launcher.Drag", "onPageMovingEnd item is null");
                return;
            }
            ItemLocation location = item.getLocation();
            boolean isResizeSupport = false;
            if (item instanceof LauncherAppWidgetInfo) {
                LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) item;
                if (widgetInfo.getHostView() != null && widgetInfo.getHostView().getLauncherAppWidgetView() != null) {
                    if (widgetInfo.getHostView().getLauncherAppWidgetView().getAppWidgetInfo() != null
                            && widgetInfo.getHostView().getLauncherAppWidgetView().getAppWidgetInfo().resizeMode != 0) {
                        isResizeSupport = true;
                    }
                }
            }
            if (targetLayout != null) {
                int xSpan = location.getSpanX();
                int ySpan = location.getSpanY();
                int minSpanX = location.getSpanX();
                int minSpanY = location.getSpanY();
                // Both minimum spans must be positive; if either is zero, the full span is used on
                // both axes.
                if (location.getMinSpanX() > 0 && location.getMinSpanY() > 0) {
                    minSpanX = location.getMinSpanX();
                    minSpanY = location.getMinSpanY();
                }
                // Widgets whose provider reports a nonzero resizeMode keep their full span;
                // everything else searches with its minimum span. Example: span 4x2, min 2x1
                // searches 2x1 unless resizable.
                if (!isResizeSupport) {
                    ySpan = minSpanY;
                    xSpan = minSpanX;
                }
                findDropCell(dragObject, xSpan, ySpan, true);
            }
        }
    }

    /**
     * The child's layout params must be CellLayout.LayoutParams, and workspace must be a
     * VirtualSystemWorkspace, or the casts throw.
     */
    public void animateViewIntoPosition(DragView view, View child, int duration, Runnable onFinishRunnable) {
        WorkspaceLayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        AppLogger.info("PrivacyLauncher.WorkspacePresenter", "animateViewIntoPosition, target cellX: " + lp.getCellX() + ", target CellY: " + lp.getCellY());
        VirtualSystemLauncher.getInstance().getDragController().animateIntoPosition(view, child, duration, onFinishRunnable, (VirtualSystemWorkspace) workspace);
    }

    /**
     * A null item is unsupported. Only types 50 and 20 are size-checked, with both spans compared
     * against the column count. Example: 4 columns reject 5x1 and 1x5.
     */
    public final boolean isWidgetSupported(ItemInfo dragItem) {
        if (dragItem == null) {
            return false;
        }
        if (dragItem.getType() == 50 || dragItem.getType() == 20) {
            int cellMax = LauncherEnvironment.getInstance().getLayoutCellX();
            if (dragItem.getSpanX() > cellMax || dragItem.getSpanY() > cellMax) {
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", ":filterWidgetUnSupport: true \uff1atitle :" + dragItem.getTitle());
                return false;
            }
        }
        return true;
    }

    public void animateDropTargetAlpha(final View view, final boolean show) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "view: " + view + ", show: " + show);
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        // dimAlpha is 0.1 with the menu open and 0.16 with a folder open; otherwise the previous
        // value is kept.
        if (launcher != null && launcher.getLauncherState() != null) {
            if (launcher.isMenuOpen()) {
                dimAlpha = 0.1f;
            } else if (launcher.isFolderOpen()) {
                dimAlpha = 0.16f;
            }
        }
        // A request made while the previous fade runs is dropped, not queued, so the highlight can
        // lag until the next drag update.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Skips only a view that is not VISIBLE and already holds the target alpha; visible views
        // are always re-animated.
        if (((show && view.getAlpha() == 0.3f) || (!show && view.getAlpha() == dimAlpha))
                && view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Show runs from getIndicatorScale to 0.3. Hide starts at getIndicatorScale at fraction 0
        // and ends at getDimmedAlpha at fraction 1. The fraction already has
        // EASE_IN_OUT_INTERPOLATOR applied.
        animator = ValueAnimator.ofFloat(0.f, 1.f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                float alpha;
                if (show) {
                    alpha = getIndicatorScale(WorkspacePresenter.this)
                            + ((0.3f - getIndicatorScale(WorkspacePresenter.this)) * progress);
                } else {
                    alpha = getDimmedAlpha(WorkspacePresenter.this)
                            + ((getIndicatorScale(WorkspacePresenter.this) - getDimmedAlpha(WorkspacePresenter.this)) * (1.f - progress));
                }
                view.setAlpha(alpha);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    if (view == getLeftArrow(WorkspacePresenter.this)) {
                        setPreviewAnimating(WorkspacePresenter.this, true);
                    } else if (view == getRightArrow(WorkspacePresenter.this)) {
                        setIndicatorHidden(WorkspacePresenter.this, true);
                    }
                } else {
                    setPreviewAnimating(WorkspacePresenter.this, false);
                    setIndicatorHidden(WorkspacePresenter.this, false);
                }
                setArrowScale(WorkspacePresenter.this, view.getAlpha());
            }
        });
        animator.setInterpolator(EASE_IN_OUT_INTERPOLATOR);
        animator.setDuration(167);
        animator.start();
    }

    @Override
    public void onDragStart(VirtualSystemDragObject dragObject) {
        if (dragObject == null) {
            AppLogger.warn("Launcher.Drag", " onDragStart,but dragObject is null");
            return;
        }
        AppLogger.debug("Launcher.Drag", "onDragStart--Workspace--:" + this);
        if (VirtualSystemLauncher.getInstance() == null) {
            return;
        }
        prepareDrag();
        InfoProvider[] dragItems = dragObject.getDragItems();
        DragTargetListener[] dragSources = dragObject.getDragSources();
        ArrayList<CellLayout> layouts = new ArrayList<>();
        if (dragItems.length == 1) {
            ItemInfo itemInfo = dragObject.getDragInfo();
            dragCellX = itemInfo.getCellX();
            dragCellY = itemInfo.getCellY();
            if (workspace.getCurrentScreen() != null) {
                lastDropTime = itemInfo.getScreen();
            }
        }
        int count = dragItems.length;
        // dragSources is indexed in step with dragItems and must be at least as long. Only items
        // whose source is this workspace are hidden and vacated.
        for (int i = 0; i < count; i++) {
            InfoProvider dragItem = dragItems[i];
            DragTargetListener dragTarget = dragSources[i];
            if (dragItem != null && dragItem.getInfo() != null) {
                AppLogger.info("Launcher.Drag", "onDragStart dragItem title=" + dragItem.getInfo().getTitle()
                        + ":dragTarget:" + dragTarget
                        + ":mWorkspace:" + workspace + (this instanceof FolderPagedPresenter));
            }
            if (dragTarget != workspace) {
                continue;
            }
            if (dragItem != null) {
                final View view = dragItem.getView();
                if (view != null) {
                    if (VirtualSystemLauncher.getInstance() != null
                            && (VirtualSystemLauncher.getInstance().getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_DRAG
                            || VirtualSystemLauncher.getInstance().getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG)
                            && view instanceof LauncherItemIcon) {
                        final LauncherItemIcon itemIcon = (LauncherItemIcon) view;
                        if (itemIcon.getIcon() != null) {
                            // The icon is blanked at once and restored to 255 when the title fade
                            // finishes.
                            itemIcon.getIcon().setAlpha(0);
                            ValueAnimator animatorIcon = ValueAnimator.ofFloat(0.f, 1.f);
                            animatorIcon.setInterpolator(LauncherItemIcon.ICON_FADE_INTERPOLATOR);
                            animatorIcon.addUpdateListener(new AnimatorCallbackListener() {
                                @Override
                                public void onUpdated(ValueAnimator animation) {
                                    // Progress runs from 1 down to 0, fading the title out.
                                    // Example: animated value 0.25 gives alpha 191.
                                    final float progress = 1.f - ((Float) animation.getAnimatedValue());
                                    // set text color for LauncherItemIcon
                                    itemIcon.setTextColor(itemIcon.getTextColors().withAlpha((int) (progress * 255)));
                                }
                            });
                            animatorIcon.addListener(new AnimatorCallbackListener() {
                                @Override
                                public void onFinished(Animator animation) {
                                    // If the drag is still live, the source view stays invisible
                                    // with a transparent title. Otherwise the title is shown
                                    // again.
                                    if (VirtualSystemDragController.getInstance().isDragging()) {
                                        view.setVisibility(View.INVISIBLE);
                                        if (dragItem.getInfo() != null && dragItem.getInfo().getLauncherIcon() != null) {
                                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "title is invisible.");
                                            dragItem.getInfo().getLauncherIcon().setTextColor(dragItem.getInfo().getLauncherIcon().getTextColors().withAlpha(0));
                                        }
                                    } else {
                                        if (dragItem.getInfo() != null && dragItem.getInfo().getLauncherIcon() != null) {
                                            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "title is visible.");
                                            dragItem.getInfo().getLauncherIcon().setTextColor(dragItem.getInfo().getLauncherIcon().getTextColors().withAlpha(255));
                                        }
                                    }
                                    view.setAlpha(1.f);
                                    itemIcon.getIcon().setAlpha(255);
                                    if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isInMultiWindowMode() && (itemIcon.getItemContainer() < 0)) {
                                        /*Need hide title in MultiWindow mode*/
                                        itemIcon.setTextColor(itemIcon.getTextColors().withAlpha(0));
                                    } else {
                                        itemIcon.setTextColor(itemIcon.getTextColors().withAlpha(255));
                                    }
                                }
                            });
                            animatorIcon.setDuration(250);
                            animatorIcon.start();
                        }
                    } else if (VirtualSystemLauncher.getInstance() != null
                            && (VirtualSystemLauncher.getInstance().getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_DRAG
                            || VirtualSystemLauncher.getInstance().getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG)
                            && view instanceof LauncherAppWidgetHostView && !dragObject.isMultiItem) {
                        ((LauncherAppWidgetHostView) view).setWidgetContentVisibility(false);
                    } else {
                        AppLogger.debug("Launcher.Drag", "onDragStart item set INVISIBLE:" + view);
                        view.setVisibility(View.INVISIBLE);
                    }
                }
                // The item view sits in a container directly under the CellLayout. Marking its
                // cell vacant lets the drop search reuse the item's own cell.
                if (view != null && view.getParent() != null && view.getParent().getParent() != null && view.getParent().getParent() instanceof CellLayout) {
                    CellLayout cellLayout = (CellLayout) view.getParent().getParent();
                    cellLayout.markCellVacant(view);
                    if (!layouts.contains(cellLayout)) {
                        layouts.add(cellLayout);
                    }
                } else if (view != null && view.getParent() == null) {
                    AppLogger.debug("Launcher.Drag", "onDragStart item parent is null. continue!");
                }
            }
        }

    }

    /**
     * A null drag view does nothing.
     */
    public void morphIconIntoPosition(DragView view, final MorphItemIcon child, int duration, Runnable onFinishRunnable, boolean imageOnly, boolean needScale) {
        if (view == null) {
            return;
        }
        Rect sTmpRect = new Rect();
        VirtualSystemLauncher.getInstance().getDragController().getViewRect(view, sTmpRect);
        int fromX = sTmpRect.left;
        int fromY = sTmpRect.top;
        float fromScaleX = 1;
        float fromScaleY = 1;
        VirtualSystemLauncher.getInstance().getDragController().getViewRect(child, sTmpRect);
        WorkspaceLayoutParams lp = (WorkspaceLayoutParams) child.getLayoutParams();
        final int[] pos = new int[2];

        float scaleXBeforeChild = child.getScaleX();
        // Offsets the layout position by the space left by the child's scale around its centre.
        // Example: width 100, scale 0.8 adds 10.
        int x = lp.getX() + (int) (child.getMeasuredWidth() * (1 - scaleXBeforeChild) / 2);
        int y = lp.getY() + (int) (child.getMeasuredHeight() * (1 - scaleXBeforeChild) / 2);
        pos[0] = x;
        pos[1] = y;

        float scale = scaleXBeforeChild * VirtualSystemLauncher.getInstance().getDragController().getViewScaleInWindow((View) (child.getParent()), pos);

        final int[] center = pos;
        final float iconScale = scale / view.getIntrinsicIconScaleFactor();
        final float childOffsetY = (child.getPaddingTop() * iconScale);

        // Centres the drag view over the scaled child. Example: view 120 wide, child 100 at scale
        // 0.8 gives (120-80)/2 = 20 left of the child's position.
        int toX = center[0] - ((view.getMeasuredWidth() - Math.round(child.getMeasuredWidth() * scale)) / 2);
        int toY = (int) (center[1] + Math.round(childOffsetY) - ((view.getMeasuredHeight() * (1 - iconScale)) / 2f));
        if (view.getDragVisualizeOffset() != null) {
            toY -= Math.round(iconScale * (view.getDragVisualizeOffset().y));
        }

        // Image-only morphs move up by half the height difference between the drag view and the
        // scaled child.
        if (imageOnly) {
            int vPad = view.getMeasuredHeight() - Math.round(child.getMeasuredHeight() * scale);
            toY -= vPad / 2;
        }
        float toScaleX = scale;
        float toScaleY = scale;

        // Target scale maps the drag view, minus its blur outline, onto the child's current size.
        toScaleX = toScaleX * ((float) child.getWidth() / (view.getWidth() - view.getBlurSizeOutline()));
        toScaleY = toScaleY * ((float) child.getHeight() / (view.getHeight() - view.getBlurSizeOutline()));

        if (needScale && imageOnly) {
            toScaleX = 1.f;
            toScaleY = 1.f;
        }
        animateDragView(view, fromX, fromY, toX, toY, fromScaleX, fromScaleX, fromScaleY, toScaleX, toScaleY, onFinishRunnable, 0, duration);
        // The morph target is attached after the move animation has been started.
        if (imageOnly) {
            view.setMorphIconAnim(child);
        }
    }

    /**
     * Page indices are zero-based, so this is true when the index equals the page count minus one.
     */
    public boolean isOnLastPage() {
        int pageIndex = ((VirtualSystemWorkspace) workspace).getCurrentPage();
        return pageIndex == ((VirtualSystemWorkspace) workspace).getPageCount() - 1;
    }

    public void refreshCurrentScreenPresenter() {
        final CellLayout currentScreen = workspace.getCurrentScreen();
        if (currentScreen == null) {
            return;
        }
        // Only a VirtualCellLayoutPresenter plays the tips frame animation; other presenters are
        // left alone.
        if (currentScreen.getPresenter() instanceof VirtualCellLayoutPresenter) {
            ((VirtualCellLayoutPresenter) (currentScreen.getPresenter())).showTipsFrameAnim();
        }

    }

    @Override
    public boolean acceptsDrop(InfoProvider dragItem) {
        if (dragItem == null) {
            AppLogger.warn("Launcher.Drag", "Workspace supportDrag dragItem is null.");
            return false;
        }
        View dragView = dragItem.getView();
        if (dragView instanceof LauncherItemIcon) {
            LauncherItemIcon itemIcon = (LauncherItemIcon) dragView;
            final ItemInfo itemInfo = itemIcon.getPresenter().getInfo();
            if (itemInfo != null && (itemInfo.getLocation().getContainer() == -100L
                    || (itemInfo.getLocation().getContainer() >= 0)) && (itemInfo.getLocation().getContainer() != -999L)) {
                AppLogger.debug("Launcher.Drag", "Workspace supportDrag.");
                return true;
            }
        } else if (dragView instanceof LauncherAppWidgetHostView) {
            return true;
        } else if (dragView instanceof LauncherActivityViewContainer) {
            return true;
        }
        AppLogger.warn("Launcher.Drag", "Workspace unSupportDrag.");
        return false;
    }

    /**
     * Activity views animate over 700 ms, everything else over 500 ms. The start rect is measured
     * relative to the drag controller.
     */
    public final void animateDropIntoCell(ItemInfo dragItem, final CellLayout target, final DragView view, final Runnable onFinishRunnable, int animType, View cell, boolean removeSrcView) {

        final int type = dragItem.getTypeInfo().getValue();

        Rect r = new Rect();

        CellLayoutUtil.getViewRectInAncestor(view, VirtualSystemLauncher.getInstance().getDragController(), r);
        final int[] mapPoint = new int[2];
        final float[] scales = new float[2];
        CellLayoutUtil.computeIconMorphParams(mapPoint, scales, view, target, dragItem, tempCoords, false);

        int animationDuration = dragItem instanceof LauncherActivityViewInfo ? 700 : 500;

        if ((cell instanceof LauncherAppWidgetHostView || cell instanceof LauncherActivityViewContainer) && removeSrcView) {
            final LauncherAppWidgetView appWidgetView = ((LauncherAppWidgetHostView) cell).appWidgetView;
            if (appWidgetView != null) {
                VirtualSystemLauncher.getInstance().getDragController().removeView(appWidgetView);
            }
        }
        // Type 20 items whose source view is removed shrink to zero scale.
        if (type == 20 && removeSrcView) {
            scales[1] = 0.f;
            scales[0] = 0.f;
        }
        // animType 4 uses fixed 0.1 scales, and the cell's visibility is not restored on that
        // path.
        if (animType == 4) {
            VirtualSystemLauncher.getInstance().getDragController().animateDropToCell(view, mapPoint, 0.f, 0.1f, 0.1f, 0, onFinishRunnable, animationDuration);
        } else {
            // animType 1 maps to animation type 2; every other value maps to 0.
            int animationType = animType == 1 ? 2 : 0;
            Runnable customRunnable = new Runnable() {
                @Override
                public void run() {
                    // The cell is made visible before the caller's runnable so the finish callback
                    // sees it on screen.
                    if (cell != null) {
                        cell.setVisibility(View.VISIBLE);
                    }
                    if (onFinishRunnable != null) {
                        onFinishRunnable.run();
                    }
                }
            };
            animateDragView(view, r.left, r.top, mapPoint[0], mapPoint[1], 1, 1, 1, scales[0], scales[1], customRunnable, animationType, animationDuration);

        }

    }

    /**
     * Returns whether at least a tenth of the child's area lies inside the parent.
     */
    public final boolean isMostlyOverlapping(Rect child, Rect parent) {
        if (child.isEmpty()) {
            return false;
        }

        // indicatorRect is shared scratch space and must be non-null before this is called; an
        // empty child returns false without touching it.
        indicatorRect.setEmpty();
        indicatorRect.set(child.left, child.top, child.right, child.bottom);

        float iconSize = indicatorRect.width() * indicatorRect.height();
        boolean intersected = indicatorRect.intersect(parent);
        int overlapSize = indicatorRect.width() * indicatorRect.height();

        // intersect leaves indicatorRect unchanged when the rects do not meet, so overlapSize
        // would equal the full area; the intersected flag prevents a false true. Example: child
        // 100x100 (10000), overlap 40x30 (1200) is at least 1000, so true.
        return intersected && (overlapSize >= (iconSize * 0.1));
    }

    /**
     * Uses the drag's initial x/y, not the current touch point. Arrow references are refreshed
     * each call, and nothing happens if either arrow is missing.
     */
    public void updateDropTargetHighlight(final VirtualSystemDragObject dragObject) {
        View currentDragView = dragObject.getCurrentDragView();
        currentDragView.getTranslationX();
        currentDragView.getTranslationY();

        dragObject.getCurrentDragItem();

        IconMaskCalculator.getInstance().getCurrentWidgetPadding();
        IconMaskCalculator.getInstance().resolveIconMaskWidth();

        float x = dragObject.getInitX();
        float y = dragObject.getInitY();

        if (VirtualSystemLauncher.getInstance() != null) {
            leftArrow = VirtualSystemLauncher.getInstance().getLeftIndicator();
            rightArrow = VirtualSystemLauncher.getInstance().getRightIndicator();
        }
        if (leftArrow == null) {
            return;
        }
        if (rightArrow == null) {
            return;
        }

        final float indicatorStart = leftArrow.getX() + leftArrow.getWidth();
        // One arrow width left of the right arrow's left edge. Example: right arrow at x=1000,
        // width 80 gives 920.
        final float indicatorEnd = rightArrow.getX() - rightArrow.getWidth();
        float startY;
        float endY;
        // The vertical band comes from the left arrow when it is visible, otherwise from the right
        // one.
        if (leftArrow.getVisibility() == View.VISIBLE) {
            startY = leftArrow.getY();
            endY = leftArrow.getY() + leftArrow.getHeight();
        } else {
            startY = rightArrow.getY();
            endY = rightArrow.getY() + rightArrow.getHeight();
        }

        boolean inArrowZone = y <= endY && y >= startY;

        if (inArrowZone) {
            if (x <= indicatorStart) {
                animateDropTargetAlpha(leftArrow, true);
            } else if (x > indicatorStart && x < indicatorEnd) {
                // Between the arrows, only one arrow is dimmed, and the left one wins when both
                // are enabled.
                if (leftArrowEnabled) {
                    animateDropTargetAlpha(leftArrow, false);
                } else if (rightArrowEnabled) {
                    animateDropTargetAlpha(rightArrow, false);
                }
            } else if (x >= indicatorEnd) {
                animateDropTargetAlpha(rightArrow, true);
            }
        } else {
            if (leftArrowEnabled) {
                animateDropTargetAlpha(leftArrow, false);
            } else if (rightArrowEnabled) {
                animateDropTargetAlpha(rightArrow, false);
            }
        }
    }

    /**
     * In NORMAL or MENU_WORKSPACE, a dragged widget is reported removed even when no launcher
     * instance exists. getCurrentDragItem must be non-null past that point.
     */
    @Override
    public void onDragEnd(VirtualSystemDragObject dragObject) {
        AppLogger.debug("Launcher.Drag", "onDragEnd... isFolder:" + (this instanceof FolderPagedPresenter));
        if (state == WorkspaceState.NORMAL || state == WorkspaceState.MENU_WORKSPACE) {
            if (dragObject.getDragInfo() instanceof LauncherAppWidgetInfo) {
                workspace.onWidgetRemoved((LauncherAppWidgetInfo) dragObject.getDragInfo());
            }
        }
        VirtualSystemLauncher supportLauncher = VirtualSystemLauncher.getInstance();
        if (supportLauncher == null) {
            return;
        }
        if (supportLauncher.shouldShowWidgetContent() && dragObject.getCurrentDragItem().getView() instanceof LauncherAppWidgetHostView) {
            ((LauncherAppWidgetHostView) (dragObject.getCurrentDragItem().getView())).setWidgetContentVisibility(true);
        }
        IconManager.getInstance().setExploreIconSwitchStatus(false, false, false);
        hideDragHintView("onDragEnd");
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "mIsNeedInsufficientToast: " + cycleScrollEnable + ",mDropToLayout:" + currentLayout);
        // The no-space warning is raised once per drag, and the flag is cleared so a later drag
        // does not repeat it.
        if (cycleScrollEnable && currentLayout != null) {
            currentLayout.setWarmingNoSpace(true);
            cycleScrollEnable = false;
        }
        isDragging = false;
        ToastUtil.cancelToast();
    }

    /**
     * Moves 1x1 icons from viewList into free cells of cellLayout, one per call, then recurses
     * from the cell just filled. When no cell is vacant, it continues on the next screen from
     * (0,0). A view that is not a LauncherItemIcon, or has no info, ends the whole arrangement,
     * and that view is already removed from the list.
     */
    public final void arrangeItemsFor1x1(final ArrayList<View> viewList, final int[] lastAvailableCell, final CellLayout cellLayout, final int startX, final int startY) {
        if (viewList != null && viewList.size() > 0) {
            // The target position is read from lastAvailableCell right after this check and is
            // then passed on unchanged to the next recursive call.
            boolean firstAvailableCell = cellLayout.isVacantArea(lastAvailableCell, 1, 1, startX, startY);
            int arrangeCellLayoutItems = viewList.size();
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "arrangeItemsFor1_1 arrangeCellLayoutItems: " + arrangeCellLayoutItems + ":firstAvailableCell:" + firstAvailableCell + ":startX:" + startX + ":startY:" + startY + ":mTargetCell:" + lastAvailableCell[0] + ":mTargetCell:" + lastAvailableCell[1] + ":cellLayout:" + cellLayout);
            if (firstAvailableCell) {
                View targetCellView = viewList.remove(0);
                CellLayout targetCellLayout = Utilities2.findParentOfType(targetCellView, CellLayout.class);
                ItemInfo info = null;
                if (targetCellView instanceof LauncherItemIcon) {
                    info = ((LauncherItemIcon) targetCellView).getInfo();
                }
                if (info == null) {
                    return;
                }
                // Skip views that already sit at or before the target cell.
                VirtualSystemWorkspace workspace = (VirtualSystemWorkspace) this.workspace;
                // Views are consumed in list order. A view is skipped when it sits on the same
                // layout at or before the target cell in row-major order, or on an earlier screen.
                // Example: with target (2,1), an item at (1,1) or (2,1) is skipped, and one at
                // (0,2) is moved.
                while ((targetCellLayout == cellLayout &&
                        ((info.getCellY() < lastAvailableCell[1]) || (info.getCellY() == lastAvailableCell[1] && info.getCellX() <= lastAvailableCell[0])))
                        || ((workspace.indexOfChild(targetCellLayout) < workspace.indexOfChild(cellLayout)))) {
                    if (viewList.size() <= 0) {
                        return;
                    }
                    targetCellView = viewList.remove(0);
                    targetCellLayout = Utilities2.findParentOfType(targetCellView, CellLayout.class);
                    info = null;
                    if (targetCellView instanceof LauncherItemIcon) {
                        info = ((LauncherItemIcon) targetCellView).getInfo();
                    }
                    if (info == null) {
                        return;
                    }
                }
                // Vacate the old cell before detaching the view so the source layout's occupancy
                // stays in step with its children.
                if (targetCellLayout != null) {
                    targetCellLayout.markCellVacant(targetCellView);
                }
                if (targetCellView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) targetCellView.getParent();
                    parent.removeView(targetCellView);
                }
                CellLayout.LayoutParams lp;
                if (targetCellView.getLayoutParams() instanceof CellLayout.LayoutParams) {
                    lp = (CellLayout.LayoutParams) targetCellView.getLayoutParams();
                    lp.setCellX(lastAvailableCell[0]);
                    lp.setCellY(lastAvailableCell[1]);
                } else {
                    lp = new CellLayout.LayoutParams(lastAvailableCell[0], lastAvailableCell[1], 1, 1);
                }
                cellLayout.addViewToCell(targetCellView, -1, lp, true);
                // The location is cloned, so the stored screen and cell change only through
                // updateLocation.
                ItemLocation location = info.getLocation().clone();
                location.setScreen(cellLayout.getScreenId());
                location.setCell(lastAvailableCell[0], lastAvailableCell[1]);
                info.updateLocation(context, location);
                arrangeItemsFor1x1(viewList, lastAvailableCell, cellLayout, lastAvailableCell[0], lastAvailableCell[1]);
            } else {
                for (int i = 0; i < workspace.getChildCount(); i++) {
                    View childLayout = workspace.getChildAt(i);
                    if (childLayout == cellLayout) {
                        // Stop when this is the last screen.
                        if (i >= workspace.getChildCount() - 1) {
                            return;
                        }
                        View view = workspace.getChildAt(i + 1);
                        if (view instanceof CellLayout) {
                            arrangeItemsFor1x1(viewList, lastAvailableCell, (CellLayout) view, 0, 0);
                            return;
                        }
                    }
                }
            }
        }
    }
}
