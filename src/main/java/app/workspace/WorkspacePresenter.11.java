package app.workspace;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Handler;
import android.os.Message;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import app.launcher.chain.ResponsibilityItem;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.layout.IdleTimer;
import app.log2.AppLogger;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.thread.HeavyWorkExecutor;
import app.launcher.util.Utilities2;
import app.widget.AppWidgetResizeFrame;
import app.widget.LauncherAppWidgetManager;

import java.util.HashMap;

public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {
    private static final String ITEM_TAG = "PrivacyLauncher.WorkspacePresenter";

    /**
     * The control points (0.33, 0) and (0.67, 1) give a curve that is symmetric about its
     * midpoint.
     */
    public static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);

    public WorkspaceScreen workspace;

    public boolean isDragPending2;
    public boolean isMenuDragging;
    public int currentPageIndex = 0;

    public float dragOffsetY = 0;
    public int currentScreenIndex = 0;
    /**
     * Keyed by screen id. getPageIndexForScreen and getScreenIdForPage translate through it.
     */
    public LongSparseArray<CellLayout> screenLayouts = new LongSparseArray<>();
    public boolean isLocked = false;
    /**
     * Holds x then y of the drag position for page lookups.
     */
    public float[] dragOffset = new float[2];

    public final IdleTimer dragTracker = new IdleTimer();

    public boolean isBindingWidgets;

    public boolean hasWidgetTimer;
    public HashMap<View, AppWidgetProviderInfo> widgetProviderInfos;
    public FolderIcon folderIcon;
    public float dimAlpha;
    public float dropScale;
    public Runnable pendingRunnable;
    public long dragStartTime;
    public Handler handler;

    public int dragCellY;
    public int[] cellCoords;
    public long lastAdvanceTime;
    public long activeScreenId;

    public CellLayout findDropLayout(VirtualSystemDragObject virtualSystemDragObject, float posX, float posY) {
        // Returns null for a missing drag object or drag info, and otherwise when no candidate
        // page qualifies.
        if (virtualSystemDragObject == null) return null;
        if (virtualSystemDragObject.getDragInfo() == null) return null;
        boolean isDual = false;
        VirtualSystemWorkspace workspace2 = (VirtualSystemWorkspace) workspace;
        int nextPageIndex = workspace.getNextPage();
        CellLayout layout = null;
        if (workspace2.isDualPaneEnabled()) {
            if (virtualSystemDragObject.initX >= LauncherEnvironment.getInstance().getScreenWidth() / 2) {
                isDual = true;
            } else {
                isDual = false;
            }
            // In dual pane, the half of the screen where the drag started picks which next-page
            // value anchors the search. A start exactly at the middle counts as the right half.
            nextPageIndex = isDual ? workspace.getNextPageFoldState() : workspace.getNextPage();
        }

        // Try the neighbouring page in the scroll direction first, then the other side
        if (!workspace.isScrollStarted()) {
            // dragOffset is refilled from the drag position before each lookup, so the second
            // lookup does not depend on what the first left in it.
            dragOffset[0] = virtualSystemDragObject.getPosX();
            dragOffset[1]= virtualSystemDragObject.getPosY();
            int pageIndex = nextPageIndex + (workspace.isInitialized() ? 1 : -1);
            layout = getPageAtPoint(pageIndex, dragOffset);
            if (layout != null) {
                if (workspace2.isDualPaneEnabled()) {
                    boolean z4 = virtualSystemDragObject.initX > LauncherEnvironment.getInstance().getScreenWidth() / 2;
                    // The XOR flips the rule under RTL. In LTR, a drag that started right of the
                    // middle moves on to the next child. In RTL, a drag that started on the left
                    // does. The bounds check keeps the found layout when it is already the last
                    // child.
                    if (z4 ^ Utilities2.getRtl()) {
                        int indexOf = workspace2.indexOfChild(layout) + 1;
                        if (indexOf < workspace2.getChildCount()) {
                            layout = (CellLayout) workspace2.getChildAt(indexOf);
                        }
                    }
                }
            }
        }
        if (layout == null && !workspace.isScrollStarted()) {
            dragOffset[0] = virtualSystemDragObject.getPosX();
            dragOffset[1]= virtualSystemDragObject.getPosY();
            int pageIndex2 = nextPageIndex + (workspace.isInitialized() ? -1 : 1);
            layout = getPageAtPoint(pageIndex2, dragOffset);
            if (layout != null) {
                if (workspace2.isDualPaneEnabled()) {
                    boolean z4 = virtualSystemDragObject.initX <= LauncherEnvironment.getInstance().getScreenWidth() / 2;
                    // This mirrors the first lookup. A start at or left of the middle (or right of
                    // it under RTL) steps back one child, and index 0 keeps the found layout.
                    if (z4 ^ Utilities2.getRtl()) {
                        int indexOf = workspace2.indexOfChild(layout) - 1;
                        if (indexOf >= 0) {
                            layout = (CellLayout) workspace2.getChildAt(indexOf);
                        }
                    }
                }
            }
        }

        if (layout == null) {
            // The fallback accepts only indices from getLeftPageOffset() up to childCount - 1.
            // With the preview showing and nextPageIndex 0, this returns null.
            if (!(nextPageIndex < 0 || nextPageIndex < getLeftPageOffset())) {
                int pageIndex3 = nextPageIndex;
                int childCount = workspace.getChildCount();
                if (pageIndex3 < childCount) {
                    layout = (CellLayout) workspace.getChildAt(nextPageIndex);
                }
            }
        }
        return layout;
    }

    public final void animateLeftHint(boolean z) {
        AppLogger.debug(ITEM_TAG, "left hint Show: " + z + ", mLeftLastShow: " + this.isBindingWidgets);
        VirtualSystemLauncher vivoLauncher = VirtualSystemLauncher.getInstance();
        if (vivoLauncher != null && vivoLauncher.getDragLayer() != null) {
            // Split and fold modes take 0.1 and landscape takes 0.16. In any other mode, dimAlpha
            // keeps its previous value.
            if (vivoLauncher.isSplitMode() || vivoLauncher.isFoldMode()) {
                this.dimAlpha = 0.1f;
            } else if (vivoLauncher.isLandscapeMode()) {
                this.dimAlpha = 0.16f;
            }
            // The animation runs only when the requested state differs from isBindingWidgets. The
            // end listener then passes z to setFolderOpening, so repeated calls with the same
            // value start nothing.
            if (this.isBindingWidgets != z) {
                ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedFraction = valueAnimator.getAnimatedFraction();
                        if (z) {
                            WorkspacePresenter.getLeftArrow(WorkspacePresenter.this).setAlpha(WorkspacePresenter.getIndicatorScale(WorkspacePresenter.this) * animatedFraction);
                        } else {
                            // Fading out scales down from the value getLeftArrowOffset returns,
                            // which onAnimationStart sets from the arrow's alpha at that moment. A
                            // hide that interrupts a half-finished show therefore fades from the
                            // current alpha rather than jumping.
                            WorkspacePresenter.getLeftArrow(WorkspacePresenter.this).setAlpha(WorkspacePresenter.getLeftArrowOffset(WorkspacePresenter.this) * (1.0f - animatedFraction));
                        }
                    }
                });
                ofFloat.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!z) {
                            // 8 is View.GONE and 0 is View.VISIBLE. The arrow is made visible
                            // before either direction runs and is removed from layout only after a
                            // hide finishes.
                            WorkspacePresenter.getLeftArrow(WorkspacePresenter.this).setVisibility(8);
                        }
                        WorkspacePresenter.setFolderOpening(WorkspacePresenter.this, z);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        WorkspacePresenter.getLeftArrow(WorkspacePresenter.this).setVisibility(0);
                        WorkspacePresenter.setLeftArrowOffset(WorkspacePresenter.this, WorkspacePresenter.getLeftArrow(WorkspacePresenter.this).getAlpha());
                    }
                });
                ofFloat.setInterpolator(EASE_IN_OUT_INTERPOLATOR);
                ofFloat.setDuration(167L);
                ofFloat.start();
            }
        }
    }

    @Override
    public int getPageIndexForScreen(long screenId) {
        CellLayout layout = screenLayouts.get(screenId);
        // -1 means the screen id is not in screenLayouts.
        return layout == null ? -1 : layout.getScreenRank();
    }

    @Override
    public void removeScreen(long screenId) {
        AppLogger.debug(ITEM_TAG, "removeScreen : " + screenId);
        CellLayout screen = screenLayouts.get(screenId);
        if (screen == null) {
            AppLogger.debug(ITEM_TAG, "removingScreen is null");
            return;
        }

        // In home-drawer mode, the last remaining page is never removed.
        if (workspace.getChildCount() == 1 && LauncherEnvironment.getInstance().isHomeDrawer()) {
            AppLogger.warn(ITEM_TAG, "less than one page\uff0c return");
            return;
        }

        boolean z = false;
        VirtualSystemWorkspace workspace = (VirtualSystemWorkspace) this.workspace;
        int curPage = workspace.getCurrentPage();
        // If the removed page sits before the current page, the current index shifts down by one
        // so the same page stays in view. For example, current page 3 with page 1 removed becomes
        // page 2.
        if (workspace.indexOfChild(screen) < curPage) {
            z = true;
        }
        // The view leaves the workspace only when removeScreen2 reports success. The current page
        // is adjusted either way.
        if (removeScreen2(screen.getScreenId())) {
            workspace.removeView(screen);
        }
        int i = z ? 1 : 0;
        if (i >= 0) {
            workspace.setCurrentPage(curPage - i);
        }
    }

    public final int getLeftPageOffset() {
        // With the preview showing, index 0 is excluded from the fallback in findDropLayout.
        return isPreviewShowing() ? 1 : 0;
    }

    public final void animateRightHint(boolean z) {
        AppLogger.debug(ITEM_TAG, "right hint show: " + z + ", mRightLastShow: " + this.isMenuDragging);
        VirtualSystemLauncher vivoLauncher = VirtualSystemLauncher.getInstance();
        if (vivoLauncher != null && vivoLauncher.getDragLayer() != null) {
            if (vivoLauncher.isSplitMode() || vivoLauncher.isFoldMode()) {
                this.dimAlpha = 0.1f;
            } else if (vivoLauncher.isLandscapeMode()) {
                this.dimAlpha = 0.16f;
            }
            // Same scheme as animateLeftHint, gated on isMenuDragging and recorded through
            // setUserFolderShown.
            if (this.isMenuDragging != z) {
                ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedFraction = valueAnimator.getAnimatedFraction();
                        if (z) {
                            WorkspacePresenter.getRightArrow(WorkspacePresenter.this).setAlpha(WorkspacePresenter.getIndicatorScale(WorkspacePresenter.this) * animatedFraction);
                        } else {
                            WorkspacePresenter.getRightArrow(WorkspacePresenter.this).setAlpha(WorkspacePresenter.getRightArrowOffset(WorkspacePresenter.this) * (1.0f - animatedFraction));
                        }
                    }
                });
                ofFloat.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (!z) {
                            WorkspacePresenter.getRightArrow(WorkspacePresenter.this).setVisibility(8);
                        }
                        WorkspacePresenter.setUserFolderShown(WorkspacePresenter.this, z);
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        WorkspacePresenter.getRightArrow(WorkspacePresenter.this).setVisibility(0);
                        WorkspacePresenter.setRightArrowOffset(WorkspacePresenter.this, WorkspacePresenter.getRightArrow(WorkspacePresenter.this).getAlpha());
                    }
                });
                ofFloat.setInterpolator(EASE_IN_OUT_INTERPOLATOR);
                ofFloat.setDuration(167L);
                ofFloat.start();
            }
        }
    }

    public long getScreenIdOf(CellLayout cellLayoutPage) {
        return cellLayoutPage.getScreenId();
    }

    public final void scheduleTimeout(long delayMillis) {
        // Dropping any queued message 1 first keeps at most one timeout pending, so rescheduling
        // replaces the old deadline instead of adding a second one.
        handler.removeMessages(1);
        Message msg = handler.obtainMessage(1);
        handler.sendMessageDelayed(msg, delayMillis);
        // This is the start stamp in wall-clock milliseconds that clearDragState subtracts from
        // when it computes the time left.
        activeScreenId = System.currentTimeMillis();
    }

    @Override
    public void clearDragState() {
        // The timer should run only while the workspace has a pending scroll and at least one
        // widget is tracked. Nothing happens unless that state differs from hasWidgetTimer, so
        // repeated calls do not restart or re-pause it. widgetProviderInfos and handler must be
        // non-null here.
        boolean z = workspace.hasPendingScroll() && !widgetProviderInfos.isEmpty();
        if (z != hasWidgetTimer) {
            hasWidgetTimer = z;
            if (z) {
                // A saved remainder is reused as the delay. Only -1 falls back to the full 20000
                // ms period.
                if (lastAdvanceTime != -1) {
                    scheduleTimeout(lastAdvanceTime);
                } else {
                    scheduleTimeout(20000);
                }
            } else {
                // Remember how much of the 20 s period is left for the next resume
                if (!widgetProviderInfos.isEmpty()) {
                    // The remainder is 20000 minus the time since scheduleTimeout last stamped
                    // activeScreenId, clamped at 0. For example, pausing 15000 ms after scheduling
                    // leaves 5000 ms for the next resume, and pausing after 25000 ms leaves 0.
                    lastAdvanceTime = Math.max(0, 20000 - (System.currentTimeMillis() - activeScreenId));
                }
                handler.removeMessages(1);
                handler.removeMessages(0);
            }
        }
    }

    @Override
    public long getScreenIdForPage(int i) {
        // This is a linear scan by rank. With duplicate ranks, the entry with the lowest screen id
        // wins because LongSparseArray iterates in key order. Returns -1 when no page has that
        // rank.
        for (int i2 = 0; i2 < screenLayouts.size(); i2++) {
            CellLayout cellLayoutPage = screenLayouts.valueAt(i2);
            if (cellLayoutPage.getScreenRank() == i) {
                return cellLayoutPage.getScreenId();
            }
        }
        return -1;
    }

    public VirtualSystemSliderIndicator getIndicator2() {
        return VirtualSystemLauncher.getInstance().getSliderIndicator();
    }

    public void updateCurrentPage(int distance, boolean immediate, int duration, int delay) {
        // The same value is passed as both the last and the target page.
        int last = distance;
        int target = distance;
        animateToPage(last, target, immediate, duration, delay);
    }

    @Override
    public CellLayout getCellLayoutForScreen(long screen) {
        CellLayout cellLayout;
        // Negative ids never match a page. The scan walks the workspace children rather than
        // screenLayouts, and it expects every child to be a CellLayout.
        if (screen < 0) {
            return null;
        }
        int childCount = workspace.getChildCount();
        int i = 0;
        while (true) {
            if (i >= childCount) {
                cellLayout = null;
                break;
            }
            cellLayout = (CellLayout) workspace.getChildAt(i);
            if (cellLayout.getScreenId() == screen) {
                break;
            }
            i++;
        }
        return cellLayout;
    }

    @Override
    public void restoreAppWidgetView(final AppWidgetManager mAppWidgetManager, final int appWidgetId,
                                                       LauncherAppWidgetInfo launcherAppWidgetInfo, boolean isAddNewWidget) {
        AppLogger.debug(ITEM_TAG, "completeAddAppWidget");
        AppWidgetProviderInfo appWidgetInfo = launcherAppWidgetInfo.getProviderInfo();
        // The provider info stored on the item wins. The AppWidgetManager lookup by id is only a
        // fallback.
        if (appWidgetInfo == null) {
            appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        }
        VirtualSystemLauncher vivoLauncher = VirtualSystemLauncher.getInstance();
        if (vivoLauncher == null) {
            return;
        }
        final LauncherAppWidgetManager installedWidgetManager = vivoLauncher.getAppWidgetManager();
        if (installedWidgetManager == null) {
            AppLogger.debug(ITEM_TAG, "completeAddAppWidget appwidgetmanager is null.");
            return;
        }
        if(appWidgetInfo == null) {
            AppLogger.error(ITEM_TAG, "completeAddAppWidget add widget fail.");
            // With no provider info the widget cannot be shown. The allocated id is released off
            // the UI thread and the pending item is cleared, so the id is not left bound to
            // nothing.
            HeavyWorkExecutor.post2(new Runnable() {
                @Override
                public void run() {
                    installedWidgetManager.getWidgetHost().deleteAppWidgetId(appWidgetId);
                }
            });
            installedWidgetManager.setPendingItem(null);
            return;
        }
        launcherAppWidgetInfo.refreshSize();
        launcherAppWidgetInfo.getAttributes().setAttributeValue(appWidgetId, 0L);
        LauncherAppWidgetHostView createView;
        // An existing host view is reused, and a new one is inflated only when the item has none.
        if (launcherAppWidgetInfo.getHostView() != null) {
            createView = launcherAppWidgetInfo.getHostView();
        } else {
            createView = (LauncherAppWidgetHostView) LayoutInflater.from(vivoLauncher).inflate(R.layout.vlightos_workspace_new_widget_host_view, vivoLauncher.getContentParent(), false);
            VirtualSystemLauncher.getInstance().getAppWidgetManager().setWidgetHostView(createView);
            if (appWidgetId != -1001) {
                installedWidgetManager.getWidgetHost().createView(LauncherApplication.getInstance(), appWidgetId, appWidgetInfo);
            }
        }
        createView.setTitle(appWidgetInfo.label);
        createView.setTag(launcherAppWidgetInfo);
        launcherAppWidgetInfo.setHostView(createView);
        launcherAppWidgetInfo.setOwner(createView.getPresenter());
        launcherAppWidgetInfo.setResizable(Utilities2.checkWidgetUiVersion(launcherAppWidgetInfo.getComponentName2()));
        createView.refreshTitleStyle();
        createView.setTitleAlpha(Utilities2.checkWidgetShowTitle(launcherAppWidgetInfo.getComponentName2()));
        createView.setAnimWidgetActive(true, 0, -1);
        // For a new widget that addToDatabase does not accept, the stored location is written with
        // updateLocation instead.
        if (isAddNewWidget && !launcherAppWidgetInfo.addToDatabase(vivoLauncher)) {
            launcherAppWidgetInfo.updateLocation(vivoLauncher, launcherAppWidgetInfo.getLocation());
        }
        ItemLocation location = launcherAppWidgetInfo.getLocation();
        long container = location.getContainer();
        long screen = location.getScreen();
        int cellX = location.getCellX();
        int cellY = location.getCellY();
        int spanX = location.getSpanX();
        int spanY = location.getSpanY();
        // The view is sized from the item's span before acceptDrop places it at the saved cell.
        AppWidgetResizeFrame.updateWidgetSize(createView.getLauncherAppWidgetView(), VirtualSystemLauncher.getInstance(), spanX, spanY);
        AppLogger.debug(ITEM_TAG, "completeAddAppWidget info:" + launcherAppWidgetInfo + ":widgetHostViewParent:" + createView.getParent());
        workspace.acceptDrop(createView, container, screen, cellX, cellY, spanX, spanY, false);
        if (createView.isWidgetNotInstalled()) {
            createView.showWidgetLocalPreview();
        }
        // Recoloring and badge reset apply only to newly added widgets, not to restored ones.
        if (isAddNewWidget) {
            if (vivoLauncher.getAppWidgetManager() != null) {
                vivoLauncher.getAppWidgetManager().recolorAppWidget();
            }
            if (vivoLauncher.isWidgetEditing()) {
                createView.onBadgeReset();
            }
        }
    }
}
