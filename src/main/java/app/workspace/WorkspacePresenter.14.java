package app.workspace;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.LongSparseArray;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import app.launcher.chain.ResponsibilityItem;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;
import app.drag.DragView;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemInfo;
import app.launcher.item.ScreenInfo;
import launcher.layout.LauncherDimens;
import app.log2.AppLogger;
import app.launcher.workspace.DragWorkspace;
import app.launcher.workspace.WorkspaceScreen;
import app.settings.util.SettingsProviderCalls;
import app.talkback.TalkbackStateManager;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.layout.IdleTimer;
import app.launcher.util.FolderIconUtilities;
import app.launcher.util.Utilities2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class WorkspacePresenter extends ResponsibilityItem implements DragWorkspace {

    public Context context;
    public WorkspaceScreen workspace;

    public static final PathInterpolator DRAG_INTERPOLATOR = new PathInterpolator(0.33f, 0.00f, 0.67f, 1.0f);
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1.00f);
    public static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.33f, 0.00f, 0.67f, 1.0f);

    public CellLayout dragTargetLayout;

    public int currentPageIndex = 0;
    public int dragCellX;
    public int dragCellY;

    public boolean animateMove = true;

    public IdleTimer.TimeoutListener dragAlarmListener;

    public final IdleTimer dropAlarm = new IdleTimer();
    public boolean isDragging;
    public Handler handler;

    public Rect dragRect;

    public final int cellWidth;
    public final int cellHeightPx;
    public final float dragScale;

    public final int modeNormalPage;
    public int currentScreenIndex = 0;
    public float dragOffsetX = 0.0f;
    public float dragOffsetY = 0.0f;
    public float[] dragPosition = new float[2];

    public int screenCount = 0;

    public LongSparseArray<CellLayout> screenLayouts = new LongSparseArray<>();
    public LongSparseArray<Integer> pageIndexById;
    public boolean isReordering = false;
    public Matrix dragMatrix = new Matrix();
    public int[] cellCoords;

    @Override
    public long commitExtraEmptyScreen() {
        // The extra empty screen is kept under the id -201 until it is committed.
        boolean isExtraScreen = (workspace.getCurrentScreen().getScreenId() == -201L);
        CellLayout layout = screenLayouts.get(-201L);
        screenLayouts.remove(-201L);
        ContentResolver resolver = context.getContentResolver();
        // The provider supplies the permanent id. The layout is moved to that key, and the
        // ScreenInfo gets the id before it is written to the database.
        Bundle bundle = SettingsProviderCalls.callSettings(resolver, "generate_new_screen_id");
        long result = bundle.getLong("value");
        screenLayouts.put(result, layout);
        final ScreenInfo screenInfo = layout.getPresenter().getScreenInfo();
        screenInfo.setId(result);
        screenInfo.setContainer(getIdAsContainerId());
        screenInfo.addToDatabase(context);
        // The new id is returned on every path. The rest only decides whether a fresh extra screen
        // is appended.
        setPresenterListener(screenInfo);
        if (VirtualSystemLauncher.getInstance() == null || VirtualSystemLauncher.getInstance().getWorkspace() == null
                || VirtualSystemLauncher.getInstance().getWorkspace().getPresenter() == null) {
            return result;
        }
        // The state comes from the launcher's own workspace presenter, not from this instance,
        // which may be a FlyInController.
        WorkspacePresenter.WorkspaceState workspaceCurrentState =
                VirtualSystemLauncher.getInstance().getWorkspace().getPresenter()
                        .getState();
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "commitExtraEmptyScreen: getState：" + workspaceCurrentState
                + ":this:" + this);
        boolean isFlyIn = false;
        // A fly-in presenter appends a new extra screen only while its folder is open.
        if (this instanceof FlyInController) {
            isFlyIn = true;
            FolderInfo2 folderInfo = ((FlyInController) this).getFolderInfo();
            if (folderInfo == null || folderInfo.getFolder() == null ||
                    !folderInfo.getFolder().isOpen()) {
                return result;
            }
        }
        // A new extra screen is appended only in MENU_WORKSPACE, and only while the child count is
        // below the touch-mode limit.
        if (workspaceCurrentState != WorkspacePresenter.WorkspaceState.MENU_WORKSPACE
                || workspace.getChildCount() >=
                LauncherEnvironment.getInstance().getTouchMode(isFlyIn)) {
            return result;
        }
        final CellLayout newLayout = addScreenAtEnd(-201L);
        if (getIdAsContainerId() == -100) {
            float nowScreenWidth = LauncherEnvironment.getInstance().getScreenWidth();
            // This is half the width freed by the preview scale. For example, width 1080 at scale
            // 0.8 gives 108.
            final float finalOffset = nowScreenWidth*(1-getPreviewScale())/2;
            // The slide-in is animated only when the committed screen was the current one.
            // Otherwise the new screen snaps straight to the offset.
            if (newLayout != null && isExtraScreen) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                valueAnimator.setDuration(200);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animFraction = animation.getAnimatedFraction();
                        final float alphaRate = getEmphasizedInterpolator().getInterpolation(
                                animFraction);
                        final float offsetRate = easeInterpolator.getInterpolation(animFraction);
                        newLayout.setAlpha(1.0f * alphaRate);
                        // In RTL the translation goes from 0 to finalOffset. Otherwise it goes
                        // from 2 * finalOffset to finalOffset, for example 216 down to 108. Alpha
                        // rises from 0 to 1 on a separate curve.
                        if (Utilities2.isLayoutRtl()) {
                            newLayout.setTranslationX(finalOffset * offsetRate);
                        } else {
                            newLayout.setTranslationX(finalOffset * 2 - finalOffset * offsetRate);
                        }
                    }
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The end values are set exactly, whatever the last animated frame
                        // produced.
                        newLayout.setAlpha(1.0f);
                        newLayout.setTranslationX(finalOffset);
                        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "commitExtraEmptyScreen: " + finalOffset);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.start();
            } else if (newLayout != null) {
                newLayout.setTranslationX(finalOffset);
            }
        }
        return result;
    }

    public void animateViewIntoPosition(DragView dragView, View view, int duration, float scale,
            Interpolator alphaInterpolator, Interpolator motionInterpolator, Runnable onCompleteRunnable) {
        // The cast fails with ClassCastException if the workspace is not a VirtualSystemWorkspace.
        VirtualSystemLauncher.getInstance().getDragController()
                .animateViewIntoPosition(dragView, view, duration, scale, alphaInterpolator, motionInterpolator,
                        onCompleteRunnable, (VirtualSystemWorkspace) workspace);
    }

    public static class ResizeWidgetSpan {
        public boolean myResult;
        public int minSpanX;
        public int minSpanY;
        public int expectSpanX;
        public int expectSpanY;
        public ResizeWidgetSpan(int minSpanX, int minSpanY, int expectSpanX, int expectSpanY) {
            this.minSpanX = minSpanX;
            this.minSpanY = minSpanY;
            this.expectSpanX = expectSpanX;
            this.expectSpanY = expectSpanY;
        }

        public boolean getResult() {
            return myResult;
        }

        public int getExpectSpanX() {
            return expectSpanX;
        }

        public int getExpectSpanY() {
            return expectSpanY;
        }

        public int getMinSpanX() {
            return minSpanX;
        }

        public int getMinSpanY() {
            return minSpanY;
        }

        /**
         * This returns this for chaining. myResult is false when a span is rejected. A rejection
         * of Y leaves any X changes already made in place.
         */
        public ResizeWidgetSpan applyResizeRules(boolean limitIn7th, boolean limitByIDollR) {
            if (limitIn7th) {
                int maxCellCountX = LauncherEnvironment.getInstance().getLayoutCellX();
                // Under limitIn7th, a minSpanY larger than the grid's column count is always
                // rejected, whatever the grid size.
                if (minSpanY <= maxCellCountX) {
                    // Grids narrower than five cells are not limited.
                    if (maxCellCountX >= 5) {
                        // A span of exactly 5 becomes 4 for both min and expected. Below 5, only
                        // the expected span is capped at 4, so minSpanX 2 with expectSpanX 5
                        // becomes 2 and 4. Above 5 is rejected.
                        if (minSpanX == 5) {
                            minSpanX = 4;
                            expectSpanX = 4;
                        } else if (minSpanX <= 5) {
                            expectSpanX = Math.min(4, expectSpanX);
                        } else {
                            myResult = false;
                            return this;
                        }
                        if (minSpanY == 5) {
                            minSpanY = 4;
                            expectSpanY = 4;
                        } else if (minSpanY <= 5) {
                            expectSpanY = Math.min(4, expectSpanY);
                        } else {
                            myResult = false;
                            return this;
                        }
                    }
                } else {
                    myResult = false;
                    return this;
                }
            } else if (limitByIDollR) {
                int maxCellCountX = LauncherEnvironment.getInstance().getLayoutCellX();
                if (maxCellCountX >= 5) {
                    // Spans of four or more are stretched to the full grid size.
                    if (expectSpanX >= 4) {
                        minSpanX = maxCellCountX;
                        expectSpanX = maxCellCountX;
                    }
                    if (expectSpanY >= 4) {
                        minSpanY = maxCellCountX;
                        expectSpanY = maxCellCountX;
                    }
                }
            }
            myResult = true;
            return this;
        }

        @Override
        public String toString() {
            return "ResizeWidgetSpan{"
                    + "myResult=" + myResult
                    + ", minSpanX=" + minSpanX
                    + ", minSpanY=" + minSpanY
                    + ", expectSpanX=" + expectSpanX
                    + ", expectSpanY=" + expectSpanY
                    + '}';
        }
    }

    /**
     * With no launcher instance the state counts as WORKSPACE, so the drag is never blocked. Only
     * a single-item drag in the DRAG state is blocked.
     */
    public final boolean isDragBlocked(VirtualSystemDragObject d) {
        VirtualSystemLauncher.LauncherState launcherState =
                VirtualSystemLauncher.getInstance() != null ? VirtualSystemLauncher.getInstance().getLauncherState() : VirtualSystemLauncher.LauncherState.WORKSPACE;
        return !d.isMultiItem && launcherState == VirtualSystemLauncher.LauncherState.DRAG;
    }

    public final boolean isExtraScreenPresenter() {
        return (this instanceof FlyInController);
    }

    public class IndicatorAlarmListener implements IdleTimer.TimeoutListener {
        public VirtualSystemDragObject dragInfo = null;
        public IndicatorAlarmListener(VirtualSystemDragObject dragInfo) {
            super();
            this.dragInfo = dragInfo;
        }
        @Override
        public void onTimeout(IdleTimer timer) {
            AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "IndicatorAlarmListener showWorkspaceIndicator");
            // This uses the drag object captured when the listener was created, not the current
            // one.
            showIndicator(WorkspacePresenter.this, dragInfo, true);
        }
    }

    public static class IconScaleAlarmListener implements IdleTimer.TimeoutListener, ValueAnimator.AnimatorUpdateListener {
        public IdleTimer alarm;
        public float initialScale;
        public float pivotX;
        public float pivotY;
        public float pivotOffsetY;
        public float pivotOffsetX;
        public float fullScale;
        public float startScale;
        public float currentTargetScale;
        public View dragView;
        public ValueAnimator scaleUpAnim;
        public ValueAnimator scaleDownAnim;
        public boolean isCancelled;

        public static float getPivotOffsetX(IconScaleAlarmListener listener) {
            return listener.pivotOffsetX;
        }

        public static float getPivotOffsetY(IconScaleAlarmListener listener) {
            return listener.pivotOffsetY;
        }

        @Override
        public void onTimeout(IdleTimer timer) {
            if (dragView == null) {
                return;
            }
            currentTargetScale = fullScale;
            AppLogger.debug("Launcher.Drag", "IconScaleAlarmListener :onAlarm::initScale:" + initialScale + ":to:"
                            + currentTargetScale + ":dragView.getWidth():" + dragView.getWidth() + ":dragView.getHeight():" + dragView.getHeight());
            // Only shrinking is scheduled. If fullScale is not below the starting scale, no
            // runnable is posted.
            if (currentTargetScale >= initialScale) {
                return;
            }
            alarm = timer;
            // Any pending runnable is removed first, so at most one scale-up is queued. The delay
            // is 0 while a scale animation is still running, so the change follows on directly;
            // otherwise it is 150 ms.
            timer.getHandler().removeCallbacks(scaleRunnable);
            timer.getHandler().postDelayed(scaleRunnable,
                    (scaleDownAnim != null && scaleDownAnim.isRunning()
                            || scaleUpAnim != null && scaleUpAnim.isRunning()) ? 0 : 150);
            // This re-arms animateToInitialScale, which does nothing while isCancelled is true.
            isCancelled = false;
        }

        public void initWithView(final View dragView, final float pivotOffsetX,
                                 final float pivotOffsetY, final float maxScale) {
            this.dragView = dragView;
            this.initialScale = dragView.getScaleX();
            this.pivotX = dragView.getPivotX();
            this.pivotY = dragView.getPivotY();
            this.pivotOffsetX = pivotOffsetX;
            this.pivotOffsetY = pivotOffsetY;
            this.fullScale = maxScale;
        }

        public void initWithDragObject(final DragView dragObject, final View imageView,
                                       final float pivotOffsetX,
                                       final float pivotOffsetY) {
            this.dragView = dragObject;
            this.initialScale = dragObject.getEndScale();
            this.pivotX = dragObject.getPivotX();
            this.pivotY = dragObject.getPivotY();
            int theme = VirtualSystemThemeUtils.getThemeVariant();
            float padding = FolderIconUtilities
                    .getLauncherAppWidgetPadding(theme, LauncherDimens.getGridType());
            float cornerRadius = FolderIconUtilities.getFolderIconCornerRadius(theme);
            this.pivotOffsetX = pivotOffsetX;
            this.pivotOffsetY = pivotOffsetY;
            boolean isAddProxy = dragObject.getDragItemContainer() == -107L;
            int imageViewWidth = imageView.getWidth();
            int imageViewHeight = imageView.getHeight();
            // The padding is removed from each side and the corner radius added back. The inner
            // cast truncates first. For example, width 200, padding 10 and radius 8 give (200 -
            // 20) + 16 = 196.
            int itemWidth = (int) ((int) (imageViewWidth - 2f * padding) + 2 * cornerRadius);
            int itemHeight = (int) ((int) (imageViewHeight - 2f * padding) + 2 * cornerRadius);
            int dragObjectWidth;
            int dragObjectHeight;
            // Without usable bitmap bounds, the view's own size minus the padding is used instead.
            if (dragObject.getBitmapBounds() == null || dragObject.getBitmapBounds().width() <= 0) {
                dragObjectWidth = dragObject.getWidth() - (int) (2f * padding);
                dragObjectHeight = dragObject.getHeight() - (int) (2f * padding);
            } else {
                // This converts view-space padding into bitmap space. For example, bounds width
                // 150, view width 160 and blur outline 10 give a diff of 1.0, so dragObjectWidth
                // is 150 - 20 = 130.
                float diff = dragObject.getBitmapBounds().width() /
                        (float) (dragObject.getWidth() - dragObject.getBlurSizeOutline());
                dragObjectWidth = (int) (dragObject.getBitmapBounds().width() - (2f * padding) * diff);
                dragObjectHeight = (int) (dragObject.getBitmapBounds().height() -
                        (2f * padding) * diff);
            }
            // Taking the smaller ratio makes the scaled drag object fit the item in both
            // directions.
            fullScale = Math.min((float) itemWidth / (float) dragObjectWidth,
                    (float) itemHeight / (float) dragObjectHeight);
            // A drag item from container -107 ignores the computed fit and always uses 1.1.
            if (isAddProxy) {
                fullScale = 1.1f;
            }
        }

        /**
         * This returns 1 instead of dividing when there is no view, or when either scale is 0.
         */
        public float getScaleRatio() {
            if (dragView == null || fullScale == 0
                    || dragView.getScaleX() == 0) {
                return 1;
            }
            return fullScale / dragView.getScaleX();
        }

        public void animateToInitialScale() {
            if (dragView == null || isCancelled) {
                return;
            }
            AppLogger.debug("Launcher.Drag", "IconScaleAlarmListener :onAlarmEnd");
            if (alarm != null) {
                alarm.getHandler().removeCallbacks(scaleRunnable);
            }
            // If the view is already at its starting scale, the running animators are left
            // untouched and no new one is started.
            if (dragView.getScaleX() == initialScale) {
                return;
            }
            if (scaleUpAnim != null && scaleUpAnim.isRunning()) {
                scaleUpAnim.cancel();
                scaleUpAnim = null;
            }
            if (scaleDownAnim != null  && scaleDownAnim.isRunning()) {
                scaleDownAnim.cancel();
                scaleDownAnim = null;
            }
            AppLogger.debug("Launcher.Drag", "IconScaleAlarmListener :onAlarmEnd::from:" + dragView.getScaleX() + ":to:"
                            + initialScale);
            startScale = dragView.getScaleX();
            currentTargetScale = initialScale;
            scaleDownAnim = ValueAnimator.ofFloat(dragView.getScaleX(), initialScale);
            scaleDownAnim.setInterpolator(easeInterpolator);
            scaleDownAnim.addUpdateListener(this);
            scaleDownAnim.setDuration(250);
            scaleDownAnim.start();
            // This is set after the scale-down starts, so repeated calls do nothing until the next
            // timeout re-arms the listener.
            isCancelled = true;
        }

        /**
         * Only a running scale-down is cancelled here. A running scale-up keeps going.
         */
        public void stopScaleAnimation() {
            isCancelled = true;
            if (scaleDownAnim != null && scaleDownAnim.isRunning()) {
                scaleDownAnim.cancel();
                scaleDownAnim = null;
            }
        }

        @Override
        public void onAnimationUpdate(final ValueAnimator valueAnimator) {
            Float value = (Float) valueAnimator.getAnimatedValue();
            if (value.isNaN() || value.isInfinite()) {
                return;
            }
            if (currentTargetScale == startScale
                    || currentTargetScale > startScale &&
                    (value < startScale || value > currentTargetScale)
                    || currentTargetScale < startScale &&
                    (value > startScale || value < currentTargetScale)) {
                return;
            }
            // The ratio is the progress from startScale to currentTargetScale, from 0 to 1. The
            // equality check above keeps this from dividing by zero. Values outside that range, or
            // NaN or infinite values, never reach this line.
            float ratio = (value - startScale) / (currentTargetScale - startScale);
            // On scale-up the pivot moves from its original point toward the offset point. On
            // scale-down it moves back, using 1 - ratio. For example, with pivotX 50, pivotOffsetX
            // 80 and ratio 0.25, scale-up gives 57.5 and scale-down gives 72.5.
            if (valueAnimator == scaleUpAnim) {
                dragView.setPivotX(ratio * (pivotOffsetX - pivotX) + pivotX);
                dragView.setPivotY(ratio * (pivotOffsetY - pivotY) + pivotY);
            } else if (valueAnimator == scaleDownAnim) {
                dragView.setPivotX((1 - ratio) * (pivotOffsetX - pivotX) + pivotX);
                dragView.setPivotY((1 - ratio) * (pivotOffsetY - pivotY) + pivotY);
            }
            // The pivot is set before the scale so that this frame scales about the updated pivot.
            dragView.setScaleX(value);
            dragView.setScaleY(value);
        }

        public final Runnable scaleRunnable = new Runnable() {
            @Override
            public void run() {
                if (dragView == null) {
                    return;
                }
                if (scaleUpAnim != null && scaleUpAnim.isRunning()) {
                    scaleUpAnim.cancel();
                }
                if (scaleDownAnim != null && scaleDownAnim.isRunning()) {
                    scaleDownAnim.cancel();
                }
                dragView.setPivotX(getPivotOffsetX(IconScaleAlarmListener.this));
                dragView.setPivotY(getPivotOffsetY(IconScaleAlarmListener.this));
                // startScale is taken from the current scale, so a scale-up that interrupts a
                // scale-down continues from wherever the view is. Both animators are cancelled
                // first, so only one drives the view.
                startScale = dragView.getScaleX();
                scaleUpAnim = ValueAnimator.ofFloat(dragView.getScaleX(), currentTargetScale);
                scaleUpAnim.setInterpolator(easeInterpolator);
                scaleUpAnim.addUpdateListener(IconScaleAlarmListener.this);
                scaleUpAnim.setDuration(250);
                scaleUpAnim.start();
            }
        };
    }

    public class DropAlarmListener implements IdleTimer.TimeoutListener {
        public IdleTimer alarm;
        public final int cellX;
        public final int cellY;
        public final ItemInfo dragInfo;
        public boolean isDragAllowed;
        public final CellLayout layout;
        public final DragView dragObject;
        public Runnable cancelRunnable;

        public DropAlarmListener(final CellLayout layout, final DragView dragObject, final int cellX,
                                 final int cellY, final ItemInfo modelItem, final boolean isDragAllowed) {
            this.layout = layout;
            this.cellX = cellX;
            this.cellY = cellY;
            this.dragInfo = modelItem;
            this.isDragAllowed = isDragAllowed;
            this.dragObject = dragObject;
        }

        @Override
        public void onTimeout(IdleTimer timer) {
            // The timer is kept so that cancelDrop can remove cancelRunnable from its handler.
            // Before the first timeout it stays null, and no removal happens.
            this.alarm = timer;
            View view = layout.getViewAtCell(cellX, cellY);
            // Only these three view types get a highlight. Other views, or an empty cell, get
            // none.
            if (view instanceof LauncherItemIcon) {
                ((LauncherItemIcon) view).showCompositeFolderAnim(true);
            } else if (view instanceof LauncherAppWidgetHostView) {
                ((LauncherAppWidgetHostView) view).createHighlightBadge(true);
            } else if (view instanceof LauncherActivityViewContainer) {
                ((LauncherActivityViewContainer) view).showBackgroundAnim(true);
            }
            layout.clearDragOutline();
            applyMode(WorkspacePresenter.this, 1);
            if (getIndicatorScreen(WorkspacePresenter.this) != null) {
                setHomeDragging(WorkspacePresenter.this, false);
                getIndicatorScreen(WorkspacePresenter.this).setWarmingNoSpace(false);
            }
        }

        public void cancelDrop() {
            View view = layout.getViewAtCell(cellX, cellY);
            if (alarm != null) {
                alarm.getHandler().removeCallbacks(cancelRunnable);
            }
            refreshIndicator(WorkspacePresenter.this);
            // Each highlight started in onTimeout is hidden again for the same view type.
            if (view instanceof LauncherItemIcon) {
                ((LauncherItemIcon) view).hideCompositeFolderAnim(true);
            } else if (view instanceof LauncherAppWidgetHostView) {
                ((LauncherAppWidgetHostView) view).hideBadgeOnFolder(true);
            } else if (view instanceof LauncherActivityViewContainer) {
                ((LauncherActivityViewContainer) view).hideBackgroundAnim(true);
            }
            if (getFolderAlarm(WorkspacePresenter.this) != null) {
                getFolderAlarm(WorkspacePresenter.this).setListener(null);
                getFolderAlarm(WorkspacePresenter.this).reset();
                getFolderAlarm(WorkspacePresenter.this).cancel();
            }
        }
    }

    public class ReorderAlarmListener implements IdleTimer.TimeoutListener {
        public float[] position;
        public int minSpanX;
        public int minSpanY;
        public int spanX;
        public int spanY;
        public VirtualSystemDragObject dragItem;
        public View dragView;
        public ReorderAlarmListener(float[] position, int minSpanX, int minSpanY, int spanX,
                                    int spanY, VirtualSystemDragObject dragItem, View dragView) {
            this.position = position;
            this.minSpanX = minSpanX;
            this.minSpanY = minSpanY;
            this.spanX = spanX;
            this.spanY = spanY;
            this.dragItem = dragItem;
            this.dragView = dragView;
        }
        @Override
        public void onTimeout(IdleTimer timer) {
            final int[] resultSpan = new int[2];
            if (getTargetScreen(WorkspacePresenter.this) == null) {
                return;
            }
            try {
                List<View> ignoreViewList = new ArrayList<>();
                ignoreViewList.add(dragView);
                // performReorder writes the chosen page and cell into the drag offset array and
                // the resulting span into resultSpan. This listener reads the outer dragPosition
                // at timeout time.
                getTargetScreen(WorkspacePresenter.this).performReorder((int) dragPosition[0], (int) dragPosition[1],
                        minSpanX, minSpanY, spanX, spanY, ignoreViewList, getDragOffset(WorkspacePresenter.this),
                        resultSpan, 1);

                setTargetPageIndex(WorkspacePresenter.this, getDragOffset(WorkspacePresenter.this)[0]);
                setTargetCellIndex(WorkspacePresenter.this, getDragOffset(WorkspacePresenter.this)[1]);
                // A negative page or cell means no target cell was found.
                if (getDragOffset(WorkspacePresenter.this)[0] >= 0 && getDragOffset(WorkspacePresenter.this)[1] >= 0) {
                    applyMode(WorkspacePresenter.this, 3);
                    setHomeDragging(WorkspacePresenter.this, false);
                    getTargetScreen(WorkspacePresenter.this).setWarmingNoSpace(false);
                    dispatchDragResult(WorkspacePresenter.this, dragItem, false, "ReorderAlarmListener#mTargetCellValid");
                } else {
                    // Temporary reorder moves are undone first. Home dragging is set only when no
                    // cell fits even the minimum span.
                    getTargetScreen(WorkspacePresenter.this).revertTempState();
                    int[] result = new int[2];
                    if (!getTargetScreen(WorkspacePresenter.this).findCellForSpan(result, minSpanX, minSpanY)) {
                        setHomeDragging(WorkspacePresenter.this, true);
                    } else {
                        setHomeDragging(WorkspacePresenter.this, false);
                        getTargetScreen(WorkspacePresenter.this).setWarmingNoSpace(false);
                        dispatchDragResult(WorkspacePresenter.this, dragItem, false, "ReorderAlarmListener#found");
                    }
                }

                // spanChanged tells the drop preview whether to draw the resized span instead of
                // the requested one.
                boolean spanChanged = resultSpan[0] != spanX || resultSpan[1] != spanY;
                getTargetScreen(WorkspacePresenter.this).visualizeDropLocation(dragView, dragItem.getDragImageHelper(),
                        getDragOffset(WorkspacePresenter.this)[0], getDragOffset(WorkspacePresenter.this)[1],
                        resultSpan[0], resultSpan[1], spanChanged, dragItem);
                final long now = SystemClock.elapsedRealtime();
                // With accessibility active, the start page and cell are updated at most once
                // every 2000 ms, and only to a valid target. The timestamp is refreshed on every
                // such check.
                if (TalkbackStateManager.getInstance().isAccessibilityActive() &&
                        Math.abs(now - getDragStartTime(WorkspacePresenter.this)) > 2000) {
                    if (getDragOffset(WorkspacePresenter.this)[0] != getDragStartPage(WorkspacePresenter.this)
                            || getDragOffset(WorkspacePresenter.this)[1] != getDragStartCell(WorkspacePresenter.this)) {
                        if ((getDragOffset(WorkspacePresenter.this)[0] >= 0)
                                && (getDragOffset(WorkspacePresenter.this)[1] >= 0)) {
                            setDragStartPage(WorkspacePresenter.this, getDragOffset(WorkspacePresenter.this)[0]);
                            setDragStartCell(WorkspacePresenter.this, getDragOffset(WorkspacePresenter.this)[1]);
                        }
                    }
                    setDragStartTime(WorkspacePresenter.this, now);
                }
                AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "ReorderAlarmListener end : "
                        + ",mLastReorderX:" + getTargetPageIndex(WorkspacePresenter.this)
                        + ",mLastReorderY:" + getTargetCellIndex(WorkspacePresenter.this) + ":resultSpan[0]:" + resultSpan[0]
                        + ":resultSpan[1]:" + resultSpan[1] + ":spanX:" + spanX
                        + ":spanY:" + spanY + ":minSpanX:" + minSpanX + ":minSpanY:"
                        + minSpanY);
            } catch (Exception exception) {
                AppLogger.errorWithThrowable("PrivacyLauncher.WorkspacePresenter", "ReorderAlarmListener exception : ", exception);
            }
        }
    }

    public boolean animateEnabled = true;
    public boolean animateDrop = true;
    public boolean dragInProgress = false;

    public final float flingThreshold;
    public boolean screensLoaded;
    public int dragStartScreen;
    public int dragStartCell;
    public long dragStartTime;

    public boolean livePreviewsEnabled;
    public boolean hasOverflow;
    public boolean loadAsync;
    public long lastDropTime;
    public int pageCount = 0;
    public int defaultPageCount = 0;

    public ArrayList<CellLayout> pendingLayouts;
    public HashMap<View, AppWidgetProviderInfo> widgetProviderInfos;
    public boolean dragCanceled = false;
    public HashSet<View> hiddenViews;

    public enum WorkspaceState {
        NORMAL, MENU_WORKSPACE, LAYOUT_SWITCH;

        /**
         * A new array is returned on each call, so callers may change it.
         */
        public static WorkspaceState[] allStates() {
            return new WorkspaceState[] {NORMAL, MENU_WORKSPACE, LAYOUT_SWITCH};
        }
    }

    public void startUpdateIconAnim(long mills, final boolean visible) {
        AppLogger.debug("PrivacyLauncher.WorkspacePresenter", "startUpdateIconAnim mills:" + mills);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // These checks run when the runnable fires, after the delay, because the launcher
                // may be gone or hidden by then.
                if (VirtualSystemLauncher.getInstance() == null
                        || !VirtualSystemLauncher.getInstance().isLauncherVisible()
                        || getWorkspaceView(WorkspacePresenter.this) == null) {
                    return;
                }
                getWorkspaceView(WorkspacePresenter.this).setWorkspaceVisible(visible);
            }
        }, mills);
    }

}
