/*
 * Shows a paged strip of page indicators, one LauncherIndicator child per workspace page, placed
 * from the dock's bottom padding, and animates it in and out. Drag, drop and activity lifecycle
 * callbacks go straight to an IndicatorHost presenter, while this view keeps the layout and
 * animation work. A show call to createShowHideAnimator rebuilds the children, records
 * previousChildCount and fills startTranslations and endTranslations; the matching hide reads
 * those fields, with menuOffset and previewShown, to decide each slide and whether one or two
 * ghost ImageViews animate out. setIndicatorText must be called before showing, and setWorkspace
 * before updateCurrentPage or scrollWorkspaceBy, since these use the fields unchecked.
 */
package com.vivo.privacylauncher.ui;

import app.anim.BezierCurves;

import app.display2.ViewDescriptionManager;

import app.drag.DragSourceListener;
import app.drag.DragTargetListener;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;

import app.feature.LauncherEnvironment;

import app.launcher.item.ItemInfo;
import app.launcher.item.WorkspacePreviewInfo;

import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;

import app.launcher.workspace.IndicatorHost;

import app.log2.AppLogger;

import app.report.VCodeDataReporter;

import app.resources4.PresenterView;

import app.workspace.CellPreviewPresenter;
import app.workspace.WorkspacePresenter.WorkspaceState;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.indicator.LauncherIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;

import launcher.animation.MotionInterpolators;

/**
 * Acts as the view side of the indicator strip, as a drop target, drag source, drag listener and
 * activity listener, and it also takes clicks and page-switch events. Any drag or lifecycle event
 * that needs a decision is forwarded to the presenter; only layout, scrolling and the show, hide
 * and push animations are handled here.
 */
public class WorkspaceIndicatorContainer extends PagedItemsView implements VirtualSystemLauncher.LauncherActivityListener,
        DragTargetListener, DragSourceListener, VirtualSystemDragController.DragListener, PresenterView,
        View.OnClickListener, LauncherIndicator.DragListener, PagedView.PageSwitchListener {

    private static final String TAG = "Launcher.WorkspaceIndicatorContainer";
    /**
     * Only stored and returned through setIndicatorType and getIndicatorType; no other code in
     * this class reads it.
     */
    public int indicatorType = 0;
    public ImageView animHiboardIndicator;
    public ImageView animIndicatorFst;
    public ImageView animIndicatorSec;
    public Context context;
    /**
     * Per-child X translation on the far side of the show/hide motion: children start here when
     * shown and end here when hidden. setUniformTranslations and computeSpreadTranslations replace
     * the array with one sized to the current child count, so the initial length of 10 is only
     * used before the first show or hide.
     */
    public float[] endTranslations = new float[10];
    public float finalScaleDps;
    public IndicatorHost presenter;
    /**
     * Set at the end of createShowHideAnimator to the direction last requested. A second request
     * in the same direction returns null at once, and onPageSwitch and onScreenAdded only act
     * while it is true.
     */
    public boolean previewShown = false;
    /**
     * Remembered so that onScreenAdded can give indicators created later the same container layer
     * type that setPreviewsLayerType gave the existing ones.
     */
    public int previewsLayerType;
    /**
     * Left and right edge strips of width edgeWidth, filled in by onMeasure and exposed through
     * getLeftRect and getRightRect.
     */
    public Rect leftRect = new Rect();
    public Rect rightRect = new Rect();
    /**
     * A single animator running 0 to 1, reused by every animatePreviewPush call; its listeners are
     * stripped and replaced on each call.
     */
    public ValueAnimator pushAnimator;
    /**
     * Per-child X translation on the near side of the motion: the resting slot of each indicator
     * while the strip is shown. The show path recomputes it from mItemSpacing, and the hide path
     * reads it and extends it when children were added while shown.
     */
    public float[] startTranslations = new float[10];
    /**
     * Child count captured when the strip was last shown. The hide path compares it with the
     * current count to tell whether pages were added or removed, and by how many.
     */
    public int previousChildCount = 0;
    /**
     * Uniform offset chosen during show and carried over to the matching hide, where it is
     * adjusted for removed indicators and clamped at zero in the normal state.
     */
    public float menuOffset = 0.0f;
    public TextView indicatorText;
    /** How far the page counter moves vertically while the strip shows or hides. */
    public int indicatorTextOffset;
    public VirtualSystemWorkspace workspace;

    public static Path curvePath = BezierCurves.buildInterpolatorPath(new PointF(0.16f, 0.17f), new PointF(0.13f, 1.0f));
    public Drawable dragActiveBg;
    public Drawable dragUnavailableBg;

    /**
     * Width in pixels of the left and right edge rectangles, read from resources in
     * onFinishInflate before the first measure.
     */
    public int edgeWidth;
    public Drawable normalPreviewBg;

    /**
     * Inflation constructor; delegates with a default style of 0, so the shared setup lives in the
     * three-argument constructor.
     */
    public WorkspaceIndicatorContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Entry point from the generic PresenterView interface; the cast means any presenter that is
     * not an IndicatorHost fails with a ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        setPresenter((IndicatorHost) presenter);
    }

    /**
     * Hands the presenter to Utilities2.checkNotNull before storing it. Drag callbacks below test
     * this field for null, but the activity lifecycle callbacks dereference it directly, so it
     * must be set before the activity listener is registered.
     */
    public void setPresenter(IndicatorHost presenter) {
        Utilities2.checkNotNull(presenter, "presenter in WorkspacePreview");
        this.presenter = presenter;
    }

    /**
     * The push animator is created once here and then reused by animatePreviewPush for every
     * drag-over animation instead of allocating a new one per call.
     */
    public WorkspaceIndicatorContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pushAnimator = ValueAnimator.ofFloat((float) 0, (float) 1);
        this.context = context;
    }

    @Override
    public IndicatorHost getPresenter() {
        return this.presenter;
    }

    /**
     * The drag callbacks below share one pattern: forward when a presenter is set, do nothing
     * otherwise, and answer false for the boolean queries so that without a presenter nothing can
     * be dropped or dragged.
     */
    @Override
    public void onDragStart(VirtualSystemDragObject d) {
        if (this.presenter != null) {
            this.presenter.onDragStart(d);
        }
    }

    @Override
    public boolean acceptsDrop(InfoProvider dragInfo) {
        if (this.presenter != null) {
            return this.presenter.acceptsDrop(dragInfo);
        }
        return false;
    }

    @Override
    public void onDragEnd(VirtualSystemDragObject d) {
        if (this.presenter != null) {
            this.presenter.onDragEnd(d);
        }
    }

    @Override
    public void onDragEnter(VirtualSystemDragObject d) {
        if (this.presenter != null) {
            this.presenter.onDragEnter(d);
        }
    }

    /**
     * Changes to the dragged item list are ignored here and not passed on to the presenter.
     */
    @Override
    public void onDragItemsChanged(ArrayList<ItemInfo> arrayList) {
    }

    @Override
    public boolean canDrop(VirtualSystemDragObject d) {
        if (this.presenter != null) {
            return this.presenter.canDrop(d);
        }
        return false;
    }

    @Override
    public void onDragExit(VirtualSystemDragObject d) {
        if (this.presenter != null) {
            this.presenter.onDragExit(d);
        }
    }

    @Override
    public void onRequestOffset(ViewParent requestingParent, int[] offset) {
        if (this.presenter != null) {
            this.presenter.onRequestOffset(requestingParent, offset);
        }
    }

    /**
     * Ignored when there is no launcher, when the strip is not shown, or while the workspace
     * presenter is switching state; the checks run in that order, so the workspace is only touched
     * once the strip is shown. The reorder flag becomes the animate flag, so a reorder switch
     * scrolls the strip and other switches make it jump.
     */
    @Override
    public void onPageSwitch(View newPage, int newPageIndex, boolean reorder) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null || !this.previewShown || getWorkspace().getPresenter().isSwitchingState()) {
            AppLogger.debug(TAG, "page switch return.");
            return;
        }
        updateCurrentPage(reorder);
    }

    @Override
    public void onItemRemoved(InfoProvider itemInfo) {
        if (this.presenter != null) {
            this.presenter.onItemRemoved(itemInfo);
        }
    }

    @Override
    public void getDragBounds(Rect bounds) {
        if (this.presenter != null) {
            this.presenter.getDragBounds(bounds);
        }
    }

    @Override
    public void onDragFinished(VirtualSystemDragObject dragObject) {
        if (this.presenter != null) {
            this.presenter.onDragFinished(dragObject);
        }
    }

    @Override
    public void onDragStarted(VirtualSystemDragObject dragObject) {
        if (this.presenter != null) {
            this.presenter.onDragStarted(dragObject);
        }
    }

    @Override
    public void onItemDropped(VirtualSystemDragObject dragObject, boolean success) {
        if (this.presenter != null) {
            this.presenter.onItemDropped(dragObject, success);
        }
    }

    /**
     * Indicator drag starts arrive through LauncherIndicator.DragListener and are reported as
     * onIndicatorEvent, a different presenter method from the drop-target onDragStart above.
     */
    @Override
    public void onDragStart(LauncherIndicator indicator) {
        if (this.presenter != null) {
            this.presenter.onIndicatorEvent(indicator);
        }
    }

    /**
     * Not marked as an override, but forwards drag-over events to the presenter under the same
     * null rule as the other drag callbacks.
     */
    public void onDragOver(VirtualSystemDragObject dragObject) {
        if (this.presenter != null) {
            this.presenter.onDragOver(dragObject);
        }
    }

    /**
     * The lifecycle callbacks call the presenter without a null check, so they require
     * setPresenter to have run first.
     */
    @Override
    public void onActivityPaused() {
        this.presenter.onActivityPaused();
    }

    @Override
    public void onActivityStarted() {
        this.presenter.onActivityStarted();
    }

    @Override
    public void onActivityStopped() {
        this.presenter.onActivityStopped();
    }

    @Override
    public void onActivityResumed() {
        this.presenter.onActivityResumed();
    }

    @Override
    public void onActivityDetachedFromWindow() {
        this.presenter.onActivityDetachedFromWindow();
    }

    @Override
    public void onActivityAttachedToWindow() {
        this.presenter.onActivityAttachedToWindow();
    }

    @Override
    public void onActivityDestroy() {
        this.presenter.onActivityDestroy();
    }

    /**
     * Every child is cast to LauncherIndicator, so any other child type throws. clearContainer
     * runs on each indicator before removeAllViews, so each one is released while it is still
     * attached.
     */
    public void removeIndicators() {
        int N = getChildCount();
        for (int i = 0; i < N; i++) {
            ((LauncherIndicator) getChildAt(i)).clearContainer();
        }
        removeAllViews();
    }

    /**
     * Rebuilds one indicator per workspace page, in page order, each tagged with its index and
     * screen id and given its own CellPreviewPresenter. With no workspace it stops after clearing,
     * leaving the strip empty. It ends with updateCurrentPage(false) so the current page is marked
     * and the strip jumps to it without animating.
     */
    public void rebuildIndicators() {
        removeIndicators();
        VirtualSystemWorkspace workspace = getWorkspace();
        if (workspace == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(VirtualSystemLauncher.getInstance());
        int pageCount = workspace.getChildCount();
        for (int i = 0; i < pageCount; i++) {
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(i);
            // Inflated with attachToRoot false, so the layout supplies its params; they are
            // wrapped into PagedLayoutParams that carry the total page count before the view is
            // added.
            LauncherIndicator preview = (LauncherIndicator) inflater.inflate(R.layout.cell_preview, this, false);
            preview.setCellLayout(cellLayout);
            preview.setOnClickListener(this);
            preview.setHapticFeedbackEnabled(false);
            WorkspacePreviewInfo info = new WorkspacePreviewInfo();
            info.setIndex(i);
            info.setScreenId(cellLayout.getScreenId());
            preview.setTag(info);
            preview.setPresenter(new CellPreviewPresenter(info, preview));

            PagedLayoutParams lp = new PagedLayoutParams(preview.getLayoutParams());
            lp.setItemCount(pageCount);
            addView(preview, lp);
            preview.setLongClickable(true);
        }
        updateCurrentPage(false);
    }

    /**
     * Cross-fades the two indicators on either side of a scroll position. It returns early when
     * the strip is hidden, when offset is zero or less, when m is zero or less, or when m is at or
     * past the start of the last page. For example, with five children the limit is 4 * offset.
     */
    public void updateScrollIndicators(int m, int offset) {
        if (getVisibility() != VISIBLE || offset <= 0 || m <= 0 || m >= (getChildCount() - 1) * offset) {
            return;
        }
        // With m 250 and offset 100: page 2, remainder 50. A remainder of 0 means the scroll sits
        // exactly on a page, so nothing is blended.
        int page = m / offset;
        int remainder = m % offset;
        if (remainder == 0) {
            return;
        }
        // The remainder is scaled to a blend value from 0 up to 98: remainder 50 of 100 gives
        // (int) 49.5 = 49. Each indicator outside the blended pair is set to alpha 0.3, but only
        // when it is not already at 0.3.
        int blend = (int) (remainder * 1.0f / offset * 99.0f);
        int count;
        int i;
        if (Utilities2.getRtl()) {
            // In RTL the pair is mirrored: with five children and page 2 the pair is indicators 1
            // and 2, with the isFirst flags swapped compared with LTR. The clamp to 0 keeps the
            // pair in range when page is the last one.
            count = getChildCount() - 1 - page - 1;
            if (count < 0) {
                count = 0;
            }
            for (i = 0; i < getChildCount(); i++) {
                if (i != count && i != count + 1) {
                    LauncherIndicator preview = getIndicatorAt(i);
                    if (preview == null) {
                        continue;
                    } else if (preview.getIndicator().getAlpha() != 0.3f)
                        preview.getIndicator().setAlpha(0.3f);
                }
            }
            setIndicatorAlphaForOffset(count, blend, false);
            setIndicatorAlphaForOffset(count + 1, blend, true);
        } else {
            count = page;
            for (i = 0; i < getChildCount(); i++) {
                if (i != count && i != count + 1) {
                    LauncherIndicator preview = getIndicatorAt(i);
                    if (preview == null) {
                        continue;
                    } else if (preview.getIndicator().getAlpha() != 0.3f)
                        preview.getIndicator().setAlpha(0.3f);
                }
            }
            setIndicatorAlphaForOffset(count, blend, true);
            setIndicatorAlphaForOffset(count + 1, blend, false);
        }
    }

    /**
     * The offset parameter is the 0 to 98 blend value from updateScrollIndicators;
     * Utilities2.getBlendRatio turns it into an alpha. An index without an indicator child is
     * skipped.
     */
    public final void setIndicatorAlphaForOffset(int index, int offset, boolean isFirst) {
        LauncherIndicator preview = getIndicatorAt(index);
        if (preview != null) {
            preview.getIndicator().setAlpha(Utilities2.getBlendRatio(offset, isFirst));
        }
    }

    /**
     * Returns null both for an index outside the child range, where getChildAt gives null, and for
     * a child that is not a LauncherIndicator, so callers need only one null check.
     */
    public final LauncherIndicator getIndicatorAt(int index) {
        View view = getChildAt(index);
        return view instanceof LauncherIndicator ? (LauncherIndicator) view : null;
    }

    public Drawable getDragActiveBg() {
        return this.dragActiveBg;
    }

    public Drawable getDragUnavailbleBg() {
        return this.dragUnavailableBg;
    }

    public float getFinalScaleDps() {
        return this.finalScaleDps;
    }

    public int getIndicatorType() {
        return this.indicatorType;
    }

    public void setIndicatorType(int type) {
        this.indicatorType = type;
    }

    public Rect getLeftRect() {
        return this.leftRect;
    }

    @Override
    public int getMaxScreenCount() {
        // The limit comes from LauncherEnvironment.getTouchMode, which is told whether the
        // attached workspace is a FolderPagedView; createShowHideAnimator compares the child count
        // with the same value when it picks the counter total.
        return LauncherEnvironment.getInstance().getTouchMode(getWorkspace() instanceof FolderPagedView);
    }

    public Drawable getNomalPreviewBg() {
        return this.normalPreviewBg;
    }

    public Rect getRightRect() {
        return this.rightRect;
    }

    public VirtualSystemWorkspace getWorkspace() {
        return this.workspace;
    }

    /**
     * The listener is cleared before cancel so the cancelled view animation does not notify it;
     * the strip then becomes GONE whether or not an animation was running.
     */
    public void finishHide() {
        Animation animation = getAnimation();
        if (animation != null) {
            animation.setAnimationListener(null);
            animation.cancel();
            clearAnimation();
        }
        setVisibility(GONE);
    }

    /**
     * Here zoom is passed as the animate flag, not the direction; the direction is fixed to hide.
     * A null animator means there was nothing to animate or the final state was already applied,
     * so finishHide runs at once.
     */
    public void hidePreviewAnimated(final boolean zoom, boolean navMode) {
        if (!isAttachedToWindow()) return;

        AppLogger.debug(TAG, "hideWorkspacePreviewAnimation animated:" + zoom + ",menu:" + navMode
                + ",getVisibility:" + getVisibility());

        // Hiding an already hidden strip does nothing, so repeated hide requests do not restart
        // the animation.
        if (getVisibility() != VISIBLE) {
            return;
        }

        clearAnimation();

        final AnimatorSet animatorSet = new AnimatorSet();
        Animator anim = createShowHideAnimator(false,
                zoom,
                navMode,
                0,
                MotionInterpolators.emphasizedCurve,
                MotionInterpolators.easeInOutCurve);
        if (anim == null) {
            finishHide();
            return;
        }

        animatorSet.play(anim);
        // The 300 ms set on the AnimatorSet applies to the inner animator, replacing its own
        // duration.
        animatorSet.setDuration(300L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishHide();
            }
        });
        animatorSet.start();
    }

    /**
     * Mirror of hidePreviewAnimated for showing. It returns early when the strip is already
     * VISIBLE, so the strip has to be hidden or gone before a show takes effect.
     */
    public void showPreviewAnimated(boolean animated, boolean navMode) {
        if (!isAttachedToWindow()) return;

        AppLogger.debug(TAG, "showWorkspacePreviewAnimation animated:" + animated + ",menu:" + navMode
                + ",getVisibility:" + getVisibility());

        if (getVisibility() == VISIBLE) {
            return;
        }

        clearAnimation();

        final AnimatorSet animatorSet = new AnimatorSet();
        Animator anim = createShowHideAnimator(true,
                animated,
                navMode,
                0,
                MotionInterpolators.standardCurve,
                MotionInterpolators.standardCurve);
        // A null animator means createShowHideAnimator either had nothing to do or already applied
        // the final state, so the view is just made visible.
        if (anim == null) {
            setVisibility(VISIBLE);
            return;
        }

        animatorSet.play(anim);
        animatorSet.setDuration(300L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Every slot gets the same offset multiplied by the layout direction sign, and the array is
     * resized to childCount, dropping earlier values.
     */
    public final void setUniformTranslations(int childCount, float offset) {
        endTranslations = new float[childCount];
        for (int i = 0; i < childCount; i++) {
            endTranslations[i] = Utilities2.getDirectionSign() * offset;
        }
    }

    // Lays out the indicators of each page centered on the screen, starting from a common base offset.
    public final void computeSpreadTranslations(int numChildren, boolean isRemoving, boolean isMenu) {
        // The array is replaced, so its length always matches numChildren after this call.
        endTranslations = new float[numChildren];
        float topaddingoffset;

        // Base offset from the screen centre. With width 1080, mCellContentGap 20 and
        // mPagedItemWidth 40, isRemoving gives 510 and otherwise 490, times the sign. Every call
        // in this class passes false.
        if (isRemoving) {
            topaddingoffset = Utilities2.getDirectionSign()
                    * (LauncherEnvironment.getInstance().getScreenWidth() - mCellContentGap - mPagedItemWidth) / 2f;
        } else {
            topaddingoffset = Utilities2.getDirectionSign()
                    * ((LauncherEnvironment.getInstance().getScreenWidth() - mCellContentGap) / 2f - mPagedItemWidth);
        }

        for (int i = 0; i < numChildren; i++) {
            // Only a partly filled last page gets a shorter row. In menu mode it holds the
            // remainder; otherwise it also counts removed indicators, capped at a full page. With
            // 5 per page, 12 children and previousChildCount 13: min(1 + 2, 5) = 3.
            int numItemsInRow = mPageItemCount;
            int pageNum = i / mPageItemCount;

            if (pageNum == getPageCount() - 1) {
                if (numChildren % mPageItemCount != 0) {
                    if (isMenu) {
                        numItemsInRow = numChildren % mPageItemCount;
                    } else {
                        numItemsInRow = Math.min(
                                (previousChildCount - numChildren) + numChildren % mPageItemCount,
                                mPageItemCount);
                    }
                }
            }

            // rowWidth is the screen width left over after the row's items, so startX is the left
            // margin that centres that row; each slot then steps right by one item width.
            float rowWidth = LauncherEnvironment.getInstance().getScreenWidth() - mPagedItemWidth * numItemsInRow;
            float startX = rowWidth / 2f;
            // Per-slot position within a row that is centred on the screen. With width 1080,
            // mPagedItemWidth 40, mCellContentGap 20 and two items on the last row: 490 - 500 = -10, times the
            // sign.
            endTranslations[i] =
                    topaddingoffset -
                            Utilities2.getDirectionSign() * (startX + mPagedItemWidth * (i % mPageItemCount));
        }
    }

    public Animator createShowHideAnimator(final boolean zoom,
            final boolean isButton,
            final boolean isMenu,
            int duration,
            final TimeInterpolator startInterpolator,
            final TimeInterpolator endInterpolator) {

        // Asking for the state already in place returns null with no side effects, which is how
        // repeated show or hide calls are absorbed.
        if (previewShown == zoom)
            return null;
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        // Without a launcher or a workspace nothing changes, including previewShown, so a later
        // call can still toggle.
        if (launcher == null || launcher.getWorkspace() == null || getWorkspace() == null) {
            return null;
        }
        // An animator exists only when isButton is true. Otherwise the final state is applied
        // directly further down and null is returned, which the callers treat as finished.
        final ValueAnimator showHideAnimator = isButton ? ValueAnimator.ofFloat(0f, 1f) : null;
        Resources res = getResources();
        int previewOffset = ViewDescriptionManager.getInstance().getDockDescription().getDockPaddingBottom();
        AppLogger.debug(TAG, "getShowHideAnim previewBottomMargin:" + previewOffset);
        // Bottom margin that centres the preview row against the container height. For example
        // dock padding 60, preview height 48 and container dimension 24 give 60 - (48 - 24) / 2 =
        // 48.
        final int previewBottomMargin = previewOffset -
                (res.getDimensionPixelSize(R.dimen.workspace_indicator_preview_height) -
                        res.getDimensionPixelOffset(R.dimen.workspace_indicator_container_dimen)) / 2;

        if (zoom) {
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            // Only the strip attached to the launcher's own workspace has its margin moved, and
            // requestLayout runs only when the margin really changes.
            if (lp.bottomMargin != previewBottomMargin && workspace == launcher.getWorkspace()) {
                lp.bottomMargin = previewBottomMargin;
                requestLayout();
            }
            // Showing always rebuilds, so previewCount below equals the current page count; when
            // hiding the existing children are kept, so previewCount can differ from
            // previousChildCount if children were added or removed while shown.
            rebuildIndicators();
        }
        final int previewCount = getChildCount();
        // A show starts a fresh startTranslations sized to the new children and records
        // previousChildCount, which the next hide compares against.
        if (zoom) {
            startTranslations = new float[previewCount];
            previousChildCount = previewCount;
        } else if (startTranslations.length < previewCount) {
            float[] values = new float[previewCount];
            for (int i = 0; i < previewCount; i++) {
                if (i < startTranslations.length) {
                    values[i] = startTranslations[i];
                } else {
                    float startOffset = values[i - 1];
                    float endOffset = i >= 2 ? values[i - 1] - values[i - 2]
                            : Utilities2.getDirectionSign() * mItemSpacing;
                    values[i] = startOffset + endOffset;
                }
            }
            startTranslations = values;
        }

        // Chooses endTranslations, the side the children slide in from. The menu state uses offset
        // 0; the normal state uses half an item width for up to one page, 0 for exactly one page
        // plus one, and a spread layout beyond that.
        if (zoom) {
            if (launcher.getWorkspace().getState() == WorkspaceState.MENU_WORKSPACE) {
                menuOffset = 0;
                if (previewCount <= mPageItemCount) {
                    setUniformTranslations(previewCount, menuOffset);
                } else {
                    computeSpreadTranslations(previewCount, false, true);
                }
            } else {
                if (previewCount <= mPageItemCount) {
                    menuOffset = mPagedItemWidth / 2f;
                    setUniformTranslations(previewCount, menuOffset);
                } else if (previewCount == mPageItemCount + 1) {
                    menuOffset = 0;
                    setUniformTranslations(previewCount, menuOffset);
                } else {
                    menuOffset = 0;
                    computeSpreadTranslations(previewCount, false, true);
                }
            }
        } else {
            // Hide in the normal state: up to one page uses the adjusted uniform offset, more uses
            // the spread layout. Any negative result is clamped back to zero and the uniform
            // targets are recomputed.
            if (launcher.getWorkspace().getState() != WorkspaceState.MENU_WORKSPACE) {
                if (previewCount <= mPageItemCount) {
                    // Hide in normal state: the half-item offset from show is adjusted by how many
                    // indicators went away. With mPagedItemWidth 40: previous 4 and now 4 gives -20 (20
                    // becomes 0); previous 5 and now 3 gives +20 (20 becomes 40).
                    if (menuOffset != 0 && previewCount <= previousChildCount) {
                        menuOffset += ((previousChildCount - previewCount - 1) * mPagedItemWidth) / 2f;
                    }
                    setUniformTranslations(previewCount, menuOffset);
                } else {
                    computeSpreadTranslations(previewCount, false, false);
                }
                if (menuOffset < 0) {
                    menuOffset = 0;
                    setUniformTranslations(previewCount, menuOffset);
                }
            } else if (previewCount <= mPageItemCount) {
                menuOffset = (previewCount > previousChildCount && previewCount <= mPageItemCount) ?
                        -mPagedItemWidth / 2f : 0;
                setUniformTranslations(previewCount, menuOffset);
            } else {
                computeSpreadTranslations(previewCount, false, true);
            }
        }
        // When isMenu is set the counter sits one dock height higher: a dock 120 high gives a base
        // Y translation of -120, the same lift setPreviewVerticalOffset applies.
        final float dockSlideDistance = (float) ViewDescriptionManager.getInstance().getDockDescription().getHeight();
        final float initialDockTranslation = isMenu ? -dockSlideDistance : 0;
        // The counter is refreshed and measured when showing more than one page, or when hiding in
        // the menu state after the count crossed from one page to more. UNSPECIFIED specs give its
        // natural height for the margin below.
        if ((zoom && previewCount > mPageItemCount) ||
                (launcher.getWorkspace().getState() == WorkspaceState.MENU_WORKSPACE &&
                        previewCount > mPageItemCount && previousChildCount <= mPageItemCount && !zoom)) {
            indicatorText.setText(formatIndicatorText(getWorkspace().getNextPage(), previewCount));
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            indicatorText.measure(widthSpec, heightSpec);
            if (workspace == launcher.getWorkspace()) {
                MarginLayoutParams lp = (MarginLayoutParams) indicatorText.getLayoutParams();
                // Centres the counter on the preview row and lifts it by half the ellipsis height.
                // With margin 48, preview height 48, text height 30 and ellipsis height 6: 48 + 9
                // - 3 = 54.
                int textBottomMargin = (int) (previewBottomMargin
                        + (res.getDimensionPixelSize(R.dimen.workspace_indicator_preview_height)
                        - indicatorText.getMeasuredHeight()) / 2.0f
                        - res.getDimension(R.dimen.workspace_indicator_ellipsis_height) / 2.0f);
                if (lp.bottomMargin != textBottomMargin) {
                    lp.bottomMargin = textBottomMargin;
                    indicatorText.requestLayout();
                }
            }
        }
        // On hide with at least a full page, the total shown is previewCount + 1 only when
        // previewCount differs from the getTouchMode limit and either the launcher is in WORKSPACE
        // state with this strip on its workspace, or in USER_FOLDER state with this strip on
        // another workspace.
        if (!zoom &&
                launcher != null &&
                previewCount >= mPageItemCount) {

            if ((previewCount == LauncherEnvironment.getInstance().getTouchMode(
                    workspace instanceof FolderPagedView)) ||
                    (((launcher.getLauncherState() != VirtualSystemLauncher.LauncherState.WORKSPACE) ||
                            (getWorkspace() != launcher.getWorkspace())) &&
                            ((launcher.getLauncherState() != VirtualSystemLauncher.LauncherState.USER_FOLDER) ||
                                    (getWorkspace() == launcher.getWorkspace())))) {
                indicatorText.setText(formatIndicatorText(getWorkspace().getNextPage(),
                        previewCount));
            } else {
                indicatorText.setText(formatIndicatorText(getWorkspace().getNextPage(),
                        previewCount + 1));
            }
            indicatorText.requestLayout();
        }

        // Show targets are centred per page around the middle item, mItemSpacing apart. With
        // mItemSpacing 30, four items give -45, -15, 15, 45 and three items give -30, 0, 30. The
        // last page uses only its remaining items.
        if (zoom) {
            for (int i = 0; i < previewCount; i++) {
                int pageIndex = i / mPageItemCount;
                int pageItems;
                if (pageIndex == getPageCount() - 1) {
                    pageItems = previewCount - mPageItemCount * pageIndex;
                } else {
                    pageItems = mPageItemCount;
                }
                // The middle slot is counted from the page start. With 5 per page and 7 children,
                // if page 1 is the last page it has 2 items, medium is 6, and with mItemSpacing 30
                // items 5 and 6 get -15 and 15.
                int medium = pageItems / 2 + mPageItemCount * pageIndex;
                AppLogger.debug(TAG, "child index\uff1a" + i + " page index\uff1a" + pageIndex
                        + " page items\uff1a" + pageItems + " middle\uff1a" + medium);
                if (pageItems % 2 == 0) {
                    if (i < medium) {
                        if (i == medium - 1) {
                            startTranslations[i] = Utilities2.getDirectionSign() * mItemSpacing * -1 / 2f;
                        } else {
                            startTranslations[i] = Utilities2.getDirectionSign()
                                    * ((medium - i - 1) * mItemSpacing * -1 - mItemSpacing / 2f);
                        }
                    } else {
                        if (i == medium) {
                            startTranslations[i] = Utilities2.getDirectionSign() * mItemSpacing / 2f;
                        } else {
                            startTranslations[i] = Utilities2.getDirectionSign()
                                    * ((i - medium) * mItemSpacing + mItemSpacing / 2f);
                        }
                    }
                } else {
                    if (i < medium) {
                        startTranslations[i] = Utilities2.getDirectionSign() * (mItemSpacing * (medium - i) * -1);
                    } else if (i == medium) {
                        startTranslations[i] = 0;
                    } else {
                        startTranslations[i] = Utilities2.getDirectionSign() * (mItemSpacing * (i - medium));
                    }
                }
            }
        }

        // Ghost ImageViews are used only when hiding in the non-menu state, when the shown count
        // fit on one page and exactly one or two indicators are gone.
        final boolean oneItemRemoved =
                (!zoom) && (previousChildCount - previewCount == 1) &&
                        previousChildCount <= mPageItemCount &&
                        launcher.getWorkspace().getState() != WorkspaceState.MENU_WORKSPACE;

        final boolean twoItemRemoved =
                (!zoom) && (previousChildCount - previewCount == 2) &&
                        previousChildCount <= mPageItemCount &&
                        launcher.getWorkspace().getState() != WorkspaceState.MENU_WORKSPACE;

        float fstStartX = 0;
        float fstEndX = 0;
        float secStartX = 0;
        float secEndX = 0;

        if (oneItemRemoved) {
            if (null != animIndicatorFst) {
                // Centres the ghost on the preview row: margin 48, preview height 48 and
                // current-indicator height 16 give 48 + 16 = 64.
                int dimension = res.getDimensionPixelSize(R.dimen.workspace_indicator_preview_height);
                int dimension2 = res.getDimensionPixelSize(R.dimen.workspace_current_indicator_height);
                MarginLayoutParams lpFst = (MarginLayoutParams) animIndicatorFst.getLayoutParams();
                int bottomMargin = (int) (previewBottomMargin + (dimension - dimension2) / 2.0f);
                if (lpFst.bottomMargin != bottomMargin) {
                    lpFst.bottomMargin = bottomMargin;
                    animIndicatorFst.requestLayout();
                }
            }

            // The ghost ends just past the right end of the remaining row and starts at the last
            // slot of the old row. With width 1080, mPagedItemWidth 40, padding 30, and four pages
            // becoming three: start = (1080 + 160 + 90) / 2 - 40 = 625, end = (1080 + 120) / 2 =
            // 600.
            fstEndX = Utilities2.getDirectionSign()
                    * (LauncherEnvironment.getInstance().getScreenWidth() + (mPagedItemWidth * previewCount)) / 2.0f;
            fstStartX = ((LauncherEnvironment.getInstance().getScreenWidth() + (previousChildCount * mPagedItemWidth) + (previousChildCount - 1) * mItemSpacing)
                    / 2f - mPagedItemWidth) * Utilities2.getDirectionSign();
        } else if (twoItemRemoved) {
            if (null != animIndicatorFst && null != animIndicatorSec) {
                int dimension = res.getDimensionPixelSize(R.dimen.workspace_indicator_preview_height);
                int dimension2 = res.getDimensionPixelSize(R.dimen.workspace_current_indicator_height);
                MarginLayoutParams lpFst = (MarginLayoutParams) animIndicatorFst.getLayoutParams();
                MarginLayoutParams lpSec = (MarginLayoutParams) animIndicatorSec.getLayoutParams();
                int bottomMargin = (int) (previewBottomMargin + (dimension - dimension2) / 2.0f);
                if (lpFst.bottomMargin != bottomMargin) {
                    lpFst.bottomMargin = bottomMargin;
                    animIndicatorFst.requestLayout();
                }
                if (lpSec.bottomMargin != bottomMargin) {
                    lpSec.bottomMargin = bottomMargin;
                    animIndicatorSec.requestLayout();
                }
            }

            // The second ghost ends one item width past the first, and starts one item width plus
            // spacing past it. With width 1080, mPagedItemWidth 40, mItemSpacing 30 and five
            // becoming three: ends 600 and 640, starts 590 and 660.
            fstEndX = Utilities2.getDirectionSign()
                    * (LauncherEnvironment.getInstance().getScreenWidth() + (mPagedItemWidth * previewCount)) / 2.0f;
            secEndX = Utilities2.getDirectionSign() * mPagedItemWidth + fstEndX;
            fstStartX = ((LauncherEnvironment.getInstance().getScreenWidth() + (previousChildCount * mPagedItemWidth) + (previousChildCount - 1) * mItemSpacing)
                    / 2f - mPagedItemWidth * 2.0f - mItemSpacing) * Utilities2.getDirectionSign();
            secStartX = Utilities2.getDirectionSign() * (mPagedItemWidth + mItemSpacing) + fstStartX;
        }

        // Hardware layers are used during the animation and released in onAnimationEnd unless it
        // was cancelled. The counter gets a layer only in the cases where it is shown or
        // refreshed.
        if (isButton) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
            buildLayer();
            if (launcher != null && ((previewCount > mPageItemCount && zoom) || previewCount >= mPageItemCount && !zoom)) {
                indicatorText.setLayerType(LAYER_TYPE_HARDWARE, null);
                indicatorText.buildLayer();
            }
            final float finalFstStartX = fstStartX;
            final float finalFstEndX = fstEndX;
            final float finalSecStartX = secStartX;
            final float finalSecEndX = secEndX;
            // Each frame uses two curves on the same 0 to 1 value: startInterpolator drives
            // positions and endInterpolator drives alphas, so motion and fade can run at different
            // speeds.
            showHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float startAlpha =
                            startInterpolator.getInterpolation((Float) animation.getAnimatedValue());
                    float alpha =
                            endInterpolator.getInterpolation((Float) animation.getAnimatedValue());
                    int c = getChildCount();
                    if (c > 0) {
                        for (int i = 0; i < c; i++) {
                            // Children beyond the stored translations are skipped, so a child
                            // added during the animation is left where it is.
                            if (i >= startTranslations.length) {
                                break;
                            }
                            // On show, children move from endTranslations to startTranslations. In
                            // the normal state with at most one page, the last indicator's alpha
                            // rises to 0.3 as the fade progresses.
                            if (zoom) {
                                getChildAt(i).setTranslationX(
                                        endTranslations[i] * (1 - startAlpha) +
                                                startTranslations[i] * startAlpha);
                                if (i == c - 1 && c <= mPageItemCount) {
                                    if (VirtualSystemLauncher.getInstance() != null
                                            && VirtualSystemLauncher.getInstance().getWorkspace() != null
                                            && VirtualSystemLauncher.getInstance().getWorkspace().getState() == WorkspaceState.NORMAL) {
                                        ((LauncherIndicator) getChildAt(i)).getIndicator().setAlpha(0.3f * alpha);
                                    }
                                }
                            } else {
                                if (getWorkspace() != null) {
                                    LauncherIndicator polka = (LauncherIndicator) getChildAt(i);
                                    if (getWorkspace().getNextPage() == i &&
                                            polka.getIndicator().getAlpha() != 1.0f) {
                                        polka.getIndicator().setAlpha(1.0f);
                                    } else if (getWorkspace().getNextPage() != i &&
                                            polka.getIndicator().getAlpha() != 0.3f) {
                                        polka.getIndicator().setAlpha(0.3f);
                                    }
                                }
                                // Children the show never had collapse from their extrapolated
                                // slot to zero; the others move from their resting slot to
                                // endTranslations. The ghosts are updated once per frame, at the
                                // last child, fading from 0.3 to 0.
                                if (i >= previousChildCount) {
                                    getChildAt(i).setTranslationX(startTranslations[i] * (1 - startAlpha));
                                } else {
                                    getChildAt(i).setTranslationX(
                                            startTranslations[i] * (1 - startAlpha) +
                                                    endTranslations[i] * startAlpha);

                                    if (i == c - 1 && VirtualSystemLauncher.getInstance() != null
                                            && animIndicatorFst != null) {
                                        if (oneItemRemoved) {
                                            animIndicatorFst.setTranslationX(finalFstStartX * (1 - startAlpha) + finalFstEndX * startAlpha);
                                            animIndicatorFst.setAlpha(0.3f * (1 - alpha));
                                        } else if (twoItemRemoved && null != animIndicatorSec) {
                                            animIndicatorFst.setTranslationX(finalFstStartX * (1 - startAlpha) + finalFstEndX * startAlpha);
                                            animIndicatorSec.setTranslationX(finalSecStartX * (1 - startAlpha) + finalSecEndX * startAlpha);
                                            animIndicatorFst.setAlpha(0.3f * (1 - alpha));
                                            animIndicatorSec.setAlpha(0.3f * (1 - alpha));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // On show, exactly one page plus one in the normal state fades in only the
                    // counter, one page or less stops here, and larger strips fade in the whole
                    // view. The counter then moves from the base Y to indicatorTextOffset below
                    // it.
                    if (zoom) {
                        if (VirtualSystemLauncher.getInstance() == null
                                || VirtualSystemLauncher.getInstance().getWorkspace() == null) {
                            return;
                        }

                        if (VirtualSystemLauncher.getInstance().getWorkspace().getState() != WorkspaceState.MENU_WORKSPACE &&
                                c == mPageItemCount + 1) {
                            indicatorText.setAlpha(alpha * 1.0f);
                        } else if (c <= mPageItemCount) {
                            return;
                        } else {
                            setAlpha(alpha * 1.0f);
                        }

                        indicatorText.setTranslationX(0 * (1 - startAlpha) * Utilities2.getDirectionSign());
                        indicatorText.setTranslationY(indicatorTextOffset * startAlpha + initialDockTranslation);
                    } else {
                        if (VirtualSystemLauncher.getInstance() == null) return;

                        // Hide when both counts exceed one page: the first half writes (1 - alpha)
                        // * 2, falling from 2 to 1; after the midpoint the text becomes the new
                        // count and alpha rises from 0 to 1. Other crossings fade only the counter
                        // or only the strip.
                        if (previousChildCount > mPageItemCount &&
                                c > mPageItemCount) {
                            if (alpha <= 0.5f) {
                                setAlpha((1 - alpha) * 2);
                                indicatorText.setAlpha((1 - alpha) * 2);
                            } else {
                                indicatorText.setText(formatIndicatorText(getWorkspace().getNextPage(),
                                        c));
                                setAlpha((alpha - 0.5f) * 2);
                                indicatorText.setAlpha((alpha - 0.5f) * 2);
                            }
                        } else if (previousChildCount > mPageItemCount &&
                                c <= mPageItemCount) {
                            indicatorText.setAlpha((1 - alpha) * 1.0f);
                        } else if (previousChildCount <= mPageItemCount &&
                                c > mPageItemCount) {
                            setAlpha((1 - alpha) * 1.0f);
                        } else {
                            return;
                        }
                        indicatorText.setTranslationX(0 * startAlpha * Utilities2.getDirectionSign());
                        indicatorText.setTranslationY(indicatorTextOffset * (1 - startAlpha) + initialDockTranslation);
                    }
                }
            });
            // Android also calls onAnimationEnd after a cancel; the flag keeps a cancelled run
            // from releasing layers, removing children or hiding views when a newer animation may
            // own them.
            showHideAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        setLayerType(LAYER_TYPE_NONE, null);
                        if (VirtualSystemLauncher.getInstance() != null && indicatorText != null) {
                            indicatorText.setLayerType(LAYER_TYPE_NONE, null);
                            indicatorText.setAlpha(1.0f);

                            if (animHiboardIndicator != null) {
                                animHiboardIndicator.setLayerType(LAYER_TYPE_NONE, null);
                                animHiboardIndicator.setVisibility(View.GONE);
                            }
                        }
                        // A finished hide drops all indicators and clears mMeasuredOnce, so the
                        // next show starts from a freshly rebuilt set of children.
                        if (!zoom) {
                            mMeasuredOnce = false;
                            removeIndicators();
                            setVisibility(GONE);

                            if (VirtualSystemLauncher.getInstance() != null && indicatorText != null) {
                                indicatorText.setVisibility(View.GONE);

                                if (animIndicatorFst != null && animIndicatorSec != null) {
                                    animIndicatorFst.setVisibility(View.GONE);
                                    animIndicatorSec.setVisibility(View.GONE);
                                }
                            }
                        }
                        setAlpha(1.0f);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The strip becomes visible at the start in both directions, so a hide stays
                    // on screen while it animates and is hidden in onAnimationEnd.
                    setVisibility(VISIBLE);

                    if (VirtualSystemLauncher.getInstance() != null) {
                        if (zoom) {
                            if (previewCount <= mPageItemCount) {
                                indicatorText.setVisibility(View.GONE);
                            } else {
                                indicatorText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (previewCount <= mPageItemCount &&
                                    previousChildCount <= mPageItemCount) {
                                indicatorText.setVisibility(View.GONE);
                            } else if (previewCount > mPageItemCount &&
                                    previousChildCount > mPageItemCount) {
                                indicatorText.setVisibility(View.VISIBLE);
                            } else if (previousChildCount <= mPageItemCount && previewCount > mPageItemCount) {
                                indicatorText.setVisibility(View.VISIBLE);
                            } else if (previousChildCount > mPageItemCount && previewCount <= mPageItemCount) {
                                indicatorText.setVisibility(View.VISIBLE);
                            } else {
                                indicatorText.setVisibility(View.GONE);
                            }
                        }

                        // When the launcher has a workspace, this block overrides the counter
                        // visibility picked just above: the normal state goes by
                        // previousChildCount, the menu state by previewCount.
                        if (VirtualSystemLauncher.getInstance().getWorkspace() != null) {
                            if (VirtualSystemLauncher.getInstance().getWorkspace().getState() != WorkspaceState.MENU_WORKSPACE) {
                                if (previousChildCount > mPageItemCount) {
                                    indicatorText.setVisibility(View.VISIBLE);
                                } else {
                                    indicatorText.setVisibility(View.GONE);
                                }
                            } else {
                                if (previewCount > mPageItemCount) {
                                    indicatorText.setVisibility(View.VISIBLE);
                                } else {
                                    indicatorText.setVisibility(View.GONE);
                                }
                            }
                        }

                        if (animHiboardIndicator != null) {
                            animHiboardIndicator.setVisibility(View.GONE);
                        }

                        // Ghosts are shown only for the matching removal case and hidden
                        // otherwise, and both must be set for any of them to change.
                        if (animIndicatorFst != null && animIndicatorSec != null) {
                            if (twoItemRemoved) {
                                animIndicatorFst.setVisibility(View.VISIBLE);
                                animIndicatorSec.setVisibility(View.VISIBLE);
                            } else if (oneItemRemoved) {
                                animIndicatorFst.setVisibility(View.VISIBLE);
                                animIndicatorSec.setVisibility(View.GONE);
                            } else {
                                animIndicatorFst.setVisibility(View.GONE);
                                animIndicatorSec.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        } else {
            // Without animation the final state is applied at once: shown children jump to their
            // resting slots, hidden ones return to zero, and the strip alpha is reset to full.
            for (int i = 0; i < previewCount; i++) {
                if (i >= startTranslations.length) {
                    break;
                }
                getChildAt(i).setTranslationX(zoom ? startTranslations[i] : 0);
            }
            setAlpha(1.0f);
            setVisibility(zoom ? VISIBLE : GONE);
            if (previewCount >= mPageItemCount && VirtualSystemLauncher.getInstance() != null) {
                indicatorText.setVisibility(zoom ? VISIBLE : GONE);
                indicatorText.setTranslationX(0f);
                indicatorText.setTranslationY(initialDockTranslation);
            }
        }
        // Updated for both paths before the animator is even started, so a second request during
        // the animation is treated as a repeat.
        previewShown = zoom;
        return showHideAnimator;
    }

    /**
     * Only children inside the visible range are drawn; the others are set INVISIBLE. In RTL,
     * mForceDrawAllChildren is set on every pass, so all children are drawn.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The range holds item indices. If either end is -1 no children are drawn at all, though
        // the edge drawables below are still handled.
        getVisiblePages(mTempVisiblePagesRange);
        int leftChild = mTempVisiblePagesRange[0];
        int rightChild = mTempVisiblePagesRange[1];
        if (!(leftChild == -1 || rightChild == -1)) {
            long drawingTime = getDrawingTime();
            canvas.save();
            canvas.clipRect(getScrollX(), getScrollY(), getScrollX() +
                            (getRight() - getLeft()),
                    getScrollY() + (getBottom() - getTop()));
            int i = 0;
            while (i < childCount) {
                View child = getChildForItemIndex(i);
                boolean isrtl = Utilities2.getRtl();
                if (isrtl) {
                    mForceDrawAllChildren = true;
                }
                // Children are walked in item order through getChildForItemIndex. Hiding the ones
                // out of range keeps them from being drawn by other paths.
                if (mForceDrawAllChildren ||
                        (leftChild <= i && i <= rightChild && shouldDrawChild(child))) {
                    child.setVisibility(VISIBLE);
                    drawChild(canvas, child, drawingTime);
                } else {
                    child.setVisibility(INVISIBLE);
                }
                i++;
            }
            // Reset after every pass, so a forced full draw holds only for the pass that set it.
            mForceDrawAllChildren = false;
            canvas.restore();
        }
        // Edge drawables are only considered with more than one page: the left one once scrolled
        // past zero, the right one until the maximum scroll is reached.
        if (getPageCount() > 1) {
            int top;
            int bottom;
            View v = getChildAt(0);
            int scrollX = getScrollX();
            if (!(mLeftEdgeDrawable == null || scrollX <= 0)) {
                // Vertically centred on the first child: a child top of 10, height 40 and drawable
                // height 20 give top 20 and bottom 40.
                top = (v.getTop() + (v.getMeasuredHeight() / 2)) -
                        (mLeftEdgeDrawable.getIntrinsicHeight() / 2);
                bottom = top + mLeftEdgeDrawable.getIntrinsicHeight();
                mLeftEdgeDrawable.setBounds(scrollX, top,
                        mLeftEdgeDrawable.getIntrinsicWidth() + scrollX, bottom);
                mLeftEdgeDrawable.setAlpha(0);
                mLeftEdgeDrawable.draw(canvas);
            }
            if (mRightEdgeDrawable != null && scrollX < mMaxScrollX) {
                int measuredWidth = getMeasuredWidth();
                top = (v.getTop() + (v.getMeasuredHeight() / 2)) -
                        (mRightEdgeDrawable.getIntrinsicHeight() / 2);
                bottom = top + mRightEdgeDrawable.getIntrinsicHeight();
                mRightEdgeDrawable.setBounds(
                        ((measuredWidth - mRightEdgeDrawable.getIntrinsicWidth()) + scrollX),
                        top,
                        getMeasuredWidth() + scrollX, bottom);
                mRightEdgeDrawable.setAlpha(0);
                mRightEdgeDrawable.draw(canvas);
            }
        }
    }

    /**
     * Applied to each indicator's container, not to the indicator itself; the value is also kept
     * so indicators added later by onScreenAdded match.
     */
    public void setPreviewsLayerType(int previewsLayerType) {
        this.previewsLayerType = previewsLayerType;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((LauncherIndicator) getChildAt(i)).getContainer().setLayerType(previewsLayerType, null);
        }
    }

    /**
     * Dimensions are read here, before the first measure, so onMeasure and the show animation see
     * final values.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setFadeInAdjacentScreens(false);
        setFirstPageLayoutCenter(true);
        Resources resources = getResources();
        this.edgeWidth = resources.getDimensionPixelSize(R.dimen.workspace_left_right_padding);
        this.finalScaleDps = (float) resources.getDimensionPixelSize(R.dimen.workspace_indicator_container_final_scale_dps);
        this.indicatorTextOffset = resources.getDimensionPixelSize(R.dimen.workspace_indicator_text_offset);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The edge rectangles are computed once and then kept while both are non-empty. A measured
        // width of 1080 with edgeWidth 30 gives left 0 to 30 and right 1050 to 1080; later size
        // changes do not update them.
        if (this.leftRect.width() > 0 && this.leftRect.height() > 0 && this.rightRect.width() > 0 && this.rightRect.height() > 0) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        this.leftRect.set(0, 0, this.edgeWidth, measuredHeight);
        this.rightRect.set((measuredWidth - this.edgeWidth), 0, measuredWidth, measuredHeight);
    }

    /**
     * Clicks are ignored with no launcher or workspace, while the workspace is switching state, or
     * when the source is not an indicator.
     */
    @Override
    public void onClick(View v) {
        VirtualSystemWorkspace workspace = getWorkspace();
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (!(launcher == null || workspace == null || workspace.getPresenter().isSwitchingState() || !(v instanceof LauncherIndicator))) {
            CellLayout cl = ((LauncherIndicator) v).getCellLayout();
            if (cl != null) {
                // The page is found from the screen id instead of the child position, so the right
                // page is used even if the indicator order shifted after the strip was built. The
                // count report then gets that page index.
                int screenIndex = workspace.getPageIndexForScreenId(cl.getScreenId());
                workspace.scrollToPageAnimated(screenIndex);
                VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onCountChanged("010|003|01|097", screenIndex);
            }
        }
    }

    /**
     * Only acts while the strip is shown and visible. The indicator goes in at the new page's
     * position in the workspace, and an unknown page is logged and skipped.
     */
    public void onScreenAdded(CellLayout cl) {
        if (this.previewShown && this.getVisibility() == View.VISIBLE) {
            int index = this.getWorkspace().indexOfChild(cl);
            if (index < 0) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.error(TAG, "on screen added, but cant't get screen index. " +
                            cl.getScreenId());
                }
                return;
            }
            LauncherIndicator preview = (LauncherIndicator) LayoutInflater.from(VirtualSystemLauncher.getInstance()).inflate(
                    R.layout.cell_preview, this, false);
            preview.setCellLayout(cl);
            preview.setOnClickListener(this);
            preview.getContainer().setLayerType(previewsLayerType, null);

            preview.setHapticFeedbackEnabled(false);

            WorkspacePreviewInfo info = new WorkspacePreviewInfo();
            info.setIndex(index);
            info.setScreenId(cl.getScreenId());
            preview.setTag(info);
            preview.setPresenter(new CellPreviewPresenter(info, preview));

            // New indicators start fully transparent; later scroll blending or page updates set
            // their alpha.
            preview.getIndicator().setAlpha(0);
            LayoutParams lp = new PagedLayoutParams(preview.getLayoutParams());
            addView(preview, index, lp);

            // In RTL, when the new child opens a new strip page (6 children with 5 per page gives
            // remainder 1), the current page is moved up by one and mPageRemoved is set to keep
            // the same indicators in view.
            if (Utilities2.getRtl()) {
                if (getChildCount() % getPageItemCount() == 1) {
                    mCurrentPage++;
                    mPageRemoved = true;
                }
            }
        }
    }

    /**
     * Requires a workspace; it is dereferenced without a check. In RTL the matching indicator is
     * marked current and the page is mirrored: with 3 pages, index page 0 maps to page 2.
     */
    public void updateCurrentPage(boolean animated) {
        VirtualSystemWorkspace workspace = getWorkspace();
        CellLayout currentPageLayout = (CellLayout) workspace.getChildAt(workspace.getNextPage());
        int childCount = getChildCount();
        int newPage = 0;

        // Indicators are matched to the workspace's next page by CellLayout identity; the match is
        // marked current and every other one is cleared. With 5 per page and the match at item 7,
        // LTR gives page 1.
        for (int i = 0; i < childCount; i++) {
            LauncherIndicator preview = (LauncherIndicator) getChildForItemIndex(i);
            if (Utilities2.getRtl()) {
                if (preview.getCellLayout() == currentPageLayout) {
                    preview.setCurrently(true);
                    newPage = getPageCount() - 1 - getPageForItemIndex(i);
                    continue;
                }
            } else {
                if (preview.getCellLayout() == currentPageLayout) {
                    preview.setCurrently(true);
                    newPage = getPageForItemIndex(i);
                    continue;
                }
            }

            preview.setCurrently(false);
        }

        // The counter is updated only when the strip holds at least one full page, the same
        // threshold the show and hide paths use for it.
        if (childCount >= mPageItemCount) {
            indicatorText.setText(formatIndicatorText(getWorkspace().getNextPage(), childCount));
        }

        // The strip moves only when its page really changes: scrollToPage when animated,
        // setCurrentPage otherwise.
        if (newPage != getNextPage()) {
            if (animated) {
                scrollToPage(newPage);
            } else {
                setCurrentPage(newPage);
            }
        }
    }

    /**
     * The current value is zero-based and displayed one-based: current 2 and total 7 give "3/7",
     * or "7/3" in RTL.
     */
    public final String formatIndicatorText(int current, int total) {
        String region = context.getResources().getConfiguration().locale.getCountry();
        String cur_number;
        NumberFormat number_formatter = NumberFormat.getInstance();
        // In restricted regions both numbers go through the default-locale NumberFormat, so digits
        // and grouping follow the locale; elsewhere plain Java string conversion is used.
        if (LauncherComponents.isRestrictedRegion(region)) {
            if (Utilities2.getRtl())
                cur_number = number_formatter.format(total) + "/" + number_formatter.format(current + 1);
            else
                cur_number = number_formatter.format(current + 1) + "/" + number_formatter.format(total);
        } else {
            if (Utilities2.getRtl())
                cur_number = (total) + "/" + (current + 1);
            else
                cur_number = (current + 1) + "/" + String.valueOf(total);
        }
        return cur_number;
    }

    /**
     * Targets are computed only for the page holding dragoverIndex, using the same centred layout
     * as the show animation. An index outside the child range is ignored.
     */
    public void animatePreviewPush(boolean push, final int dragoverIndex) {
        AppLogger.debug(TAG, "previewAnimationPushing push:" + push + " dragoverIndex:" + dragoverIndex);
        final int childCount = getChildCount();

        if (dragoverIndex < 0 || dragoverIndex >= childCount)
            return;
        final float[] targets = new float[childCount];
        final float[] currents = new float[childCount];
        int dragPageIndex = dragoverIndex / mPageItemCount;
        int pageItems;
        if (dragPageIndex == getPageCount() - 1) {
            pageItems = childCount - mPageItemCount * dragPageIndex;
        } else {
            pageItems = mPageItemCount;
        }
        // With 5 per page, 8 children and dragoverIndex 6: page 1, which if it is the last page
        // has 3 items, medium is 6, and with mItemSpacing 30 items 5, 6 and 7 target -30, 0 and
        // 30.
        int medium = pageItems / 2 + dragPageIndex * mPageItemCount;
        for (int i = dragPageIndex * mPageItemCount; i < (dragPageIndex * mPageItemCount + pageItems); i++) {
            currents[i] = getChildAt(i).getTranslationX();
            if (pageItems % 2 == 0) {
                if (i < medium) {
                    if (i == medium - 1) {
                        targets[i] = Utilities2.getDirectionSign() * mItemSpacing * -1 / 2f;
                    } else {
                        targets[i] =
                                Utilities2.getDirectionSign() * ((medium - i - 1) * mItemSpacing * -1 - mItemSpacing / 2f);
                    }
                } else {
                    if (i == medium) {
                        targets[i] = Utilities2.getDirectionSign() * mItemSpacing / 2f;
                    } else {
                        targets[i] = Utilities2.getDirectionSign() * ((i - medium) * mItemSpacing
                                + mItemSpacing / 2f);
                    }
                }
            } else {
                if (i < medium) {
                    targets[i] = Utilities2.getDirectionSign() * mItemSpacing * (medium - i) * -1;
                } else if (i == medium) {
                    targets[i] = 0;
                } else {
                    targets[i] = Utilities2.getDirectionSign() * mItemSpacing * (i - medium);
                }
            }
        }

        // When pushing, items before and after the drag index are pulled toward it. The distances
        // are split by the columnCounts weights; every slot of a page weighs the same.
        if (push) {
            int[] columnCounts = new int[mPageItemCount];
            Arrays.fill(columnCounts, 1);
            int index_from_page = dragoverIndex - dragPageIndex * mPageItemCount;
            if (index_from_page > 1) {
                int distance_to_push = index_from_page * (mItemSpacing + mPagedItemWidth);
                int spacing_count = 0;
                for (int i = 1; i <= dragoverIndex - dragPageIndex * mPageItemCount; i++) {
                    spacing_count += columnCounts[i];
                }
                // spacing is the push distance divided by the summed weights. Each slot's target
                // is then shifted by its nominal offset (mItemSpacing + mPagedItemWidth) times its
                // slot position, minus the running sum of weighted spacing.
                float spacing = (float) distance_to_push / spacing_count;

                int spacingSum = 0;
                for (int i = mPageItemCount * dragPageIndex + 1; i < dragoverIndex; i++) {
                    spacingSum = (int) (spacingSum + columnCounts[i % mPageItemCount] * spacing);
                    targets[i] -= (float) (Utilities2.getDirectionSign() * ((mItemSpacing + mPagedItemWidth) *
                            (i % mPageItemCount) -
                            spacingSum));
                }
            }

            int lastIndex = dragPageIndex * mPageItemCount + pageItems - 1;
            index_from_page = lastIndex - dragoverIndex;

            if (index_from_page > 1) {
                int distance_to_push = index_from_page * (mItemSpacing + mPagedItemWidth);
                int spacing_count = 0;
                for (int i = 1; i <= index_from_page; i++) {
                    spacing_count += columnCounts[i];
                }

                if (spacing_count == 0)
                    return;

                float spacing = (float) distance_to_push / spacing_count;

                int spacingSum = 0;
                for (int i = lastIndex - 1; i > dragoverIndex; i--) {
                    spacingSum = (int) (spacingSum + columnCounts[lastIndex - i] * spacing);
                    targets[i] += (float) (Utilities2.getDirectionSign() * ((mItemSpacing + mPagedItemWidth) *
                            (lastIndex - i) - spacingSum));
                }
            }
        }
        // Cancelling a run triggers its end listener, which snaps its page to the old targets; the
        // new run still starts from the translations captured above.
        if (pushAnimator.isRunning()) {
            pushAnimator.cancel();
        }
        // Clearing the old listeners keeps earlier closures, with their own targets and page
        // bounds, from writing to the views during the new run.
        pushAnimator.removeAllUpdateListeners();
        pushAnimator.removeAllListeners();
        // Pushing uses standardCurve and releasing uses emphasizedCurve, over a fixed 150 ms.
        if (push) {
            pushAnimator.setInterpolator(MotionInterpolators.standardCurve);
        } else {
            pushAnimator.setInterpolator(MotionInterpolators.emphasizedCurve);
        }
        final int fPageItems = pageItems;
        final int fDragPageIndex = dragPageIndex;
        pushAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                int start = fDragPageIndex * mPageItemCount;
                for (int i = start; i < fDragPageIndex * mPageItemCount + fPageItems; i++) {
                    View view = getChildAt(i);
                    if (view == null) {
                        continue;
                    }
                    view.setTranslationX(currents[i] * (1 - progress) + targets[i] * progress);
                }

            }

        });

        pushAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                int start = fDragPageIndex * mPageItemCount;
                for (int i = start; i < fDragPageIndex * mPageItemCount + fPageItems; i++) {
                    View view = getChildAt(i);
                    if (view == null) {
                        continue;
                    }
                    view.setTranslationX(targets[i]);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        pushAnimator.setDuration(150);
        pushAnimator.start();
    }

    /**
     * Moves the workspace to the screen with this id through setCurrentScreenById; a workspace
     * must be set.
     */
    public void scrollWorkspaceBy(long screenId) {
        getWorkspace().setCurrentScreenById(screenId);
    }

    @Override
    public boolean isDragAllowed(VirtualSystemDragObject dragObject) {
        if (this.presenter != null) {
            return presenter.isDragAllowed(dragObject);
        }
        return false;
    }

    public void setWorkspace(VirtualSystemWorkspace workspace) {
        this.workspace = workspace;
    }

    /**
     * Required before showing: the show and hide paths and updateCurrentPage use this view without
     * a null check.
     */
    public void setIndicatorText(TextView text) {
        indicatorText = text;
    }

    public void setAnimIndicatorFst(ImageView indicatorFst) {
        animIndicatorFst = indicatorFst;
    }

    public void setAnimIndicatorSec(ImageView indicatorSec) {
        animIndicatorSec = indicatorSec;
    }

    public void setAnimHiboardIndicator(ImageView hiboardIndicator) {
        animHiboardIndicator = hiboardIndicator;
    }

    /**
     * In nav mode the strip is lifted by the dock height, the same base offset
     * createShowHideAnimator gives the counter; the counter follows only when a launcher instance
     * exists.
     */
    public void setPreviewVerticalOffset(boolean navMode) {
        int dockHeight = ViewDescriptionManager.getInstance().getDockDescription().getHeight();
        final float previewOffset = navMode ? -dockHeight : 0;
        setTranslationY(previewOffset);

        if (VirtualSystemLauncher.getInstance() != null) {
            indicatorText.setTranslationY(previewOffset);
        }
    }
}
