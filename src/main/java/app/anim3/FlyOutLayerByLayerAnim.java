/*
 * Plays an unlock animation in which the icons on the home screen rise into place row by row, and
 * then the hotseat and slider indicator follow. onKeyguardLocked cancels any running set and makes
 * the current page, its neighbour, the hotseat and the indicator transparent. Later,
 * flyOutLayerByLayer builds one shared AnimatorSet that gives each view a scale, a fade and an
 * upward move, and delays each grid row by 15 ms. Each upward move hands off to reboundView, which
 * settles the view. The set's listeners hold off the changed handler while it plays, and when it
 * ends they restore alphas, the hotseat state and the FlyInController flags; resetAnim snaps
 * everything back to rest values.
 */
package app.anim3;

import app.display2.ViewDescriptionManager;

import app.launcher.util.Utilities2;

import app.feature.LauncherEnvironment;

import app.log2.AppLogger;

import app.changed.VirtualSystemChangedManager;

import app.anim2.VivoAnimationUtils;

import xspace.XSpaceHelper;

import launcher.collection.VirtualSystemLauncherModel;

import launcher.collection.ItemList;

import app.launcher.item.VirtualAppInfo;

import app.launcher.item.ItemInfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.HashSet;
import java.util.Set;

public class FlyOutLayerByLayerAnim implements UnlockAnim {
    /**
     * Shared set that every per-view animation is added to. It is null until flyOutLayerByLayer
     * runs, and only cancelAnim sets it back to null.
     */
    public AnimatorSet mFlyOutLayerByLayerAnimatorSet = null;

    /**
     * Cubic curves for the scale, fade, upward travel and rebound steps used by createFlyOutAnim
     * and reboundView.
     */
    public PathInterpolator mScaleInterpolator = new PathInterpolator(0.16f, 0.12f, 0.12f, 1.0f);
    public PathInterpolator mAlphaInterpolator = new PathInterpolator(0.17f, 0.17f, 0.65f, 1.0f);
    public PathInterpolator mTranslationInterpolator = new PathInterpolator(0.17f, 0.17f, 0.36f, 1.0f);
    public PathInterpolator mReboundInterpolator = new PathInterpolator(0.33f, 0.0f, 0.37f, 1.0f);
    /**
     * Becomes true once the slider indicator has finished its rebound, either through reboundView
     * or through the delayed runnable in resetAnim, so that the rebound is not run twice.
     * flyOutLayerByLayer sets it back to false after starting the set.
     */
    public boolean mSliderIndicatorAnimaEnd = false;
    
    @Override
    public void startAnim() {
        flyOutLayerByLayer();
    }

    @Override
    public void onKeyguardLocked() {
        // Presetting needs the drag layer, so without a launcher or a drag layer nothing is
        // touched.
        if (VirtualSystemLauncher.getLauncher() == null || VirtualSystemLauncher.getLauncher().getDragLayer() == null) {
            return;
        }

        // The cancel has to come first: ending a running set fires its end listener, which sets
        // the drag layer and hotseat alpha to 1 and would undo the transparent preset if it ran
        // afterwards.
        cancelAnim();
        presetLayers();
        FlyInController.getInstance().setTransparentDragLayer(true);
    }

    /**
     * Id passed to disableChangedHandler when the set starts.
     */
    public long getTraceId() {
        return 978L;
    }

    /**
     * Acts only on a set that is still running. end() jumps every child to its final value and
     * fires the end listeners before they are removed, so the cleanup in flyOutLayerByLayer still
     * happens. A set that has already finished stays in the field.
     */
    public void cancelAnim() {
        if (mFlyOutLayerByLayerAnimatorSet != null && mFlyOutLayerByLayerAnimatorSet.isRunning()) {
            mFlyOutLayerByLayerAnimatorSet.end();
            mFlyOutLayerByLayerAnimatorSet.removeAllListeners();
            mFlyOutLayerByLayerAnimatorSet = null;
        }
    }

    @Override
    public void resetAnim() {
        // Cancelling a running set fires onAnimationCancel, which re-enables the changed handler.
        if (mFlyOutLayerByLayerAnimatorSet != null && mFlyOutLayerByLayerAnimatorSet.isRunning()) {
            mFlyOutLayerByLayerAnimatorSet.cancel();
            AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "resetAnim mFlyOutLayerByLayerAnimatorSet.cancel()");
        }

        if (VirtualSystemLauncher.getLauncher() == null) {
            AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "resetAnim VirtualSystemLauncher.getLauncher() == null");
            return;
        }

        ViewGroup workspace = VirtualSystemLauncher.getLauncher().getWorkspace();
        if (workspace == null) {
            AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "resetAnim workspace == null");
            return;
        }

        if (VirtualSystemLauncher.getLauncher().getDragLayer() != null) {
            VirtualSystemLauncher.getLauncher().getDragLayer().setAlpha(1F);
        }

        // Every workspace page is put back, not only the one shown: full alpha, no offset, and
        // then a starting scale. That scale is 0.6 for widget and activity containers and 0.7 for
        // other items when launcher animations are enabled, and 1 otherwise.
        for (int pageIndex = 0; pageIndex < workspace.getChildCount(); pageIndex++) {
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(pageIndex);
            if (cellLayout == null) {
                continue;
            }

            ShortcutAndWidgetContainer shortcutAndWidgetContainer = cellLayout.getShortcutsAndWidgets();
            if (shortcutAndWidgetContainer == null) {
                continue;
            }

            int cellCountX = cellLayout.getCellCountX();
            int cellCountY = cellLayout.getCellCountY();
            if (cellCountX <= 0 || cellCountY <= 0) {
                continue;
            }

            for (int cellY = 0; cellY < cellCountY; cellY++) {
                for (int cellX = 0; cellX < cellCountX; cellX++) {
                    View view = shortcutAndWidgetContainer.getChildAtCellPosition(cellX, cellY);
                    if (view == null) {
                        continue;
                    }
                    view.setAlpha(1F);
                    view.setScaleX(1F);
                    view.setTranslationY(0F);
                    if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isAnimationEnabled()) {
                        if (view instanceof LauncherActivityViewContainer || view instanceof LauncherAppWidgetHostView) {
                            view.setScaleX(0.6F);
                            view.setScaleY(0.6F);
                        } else {
                            view.setScaleX(0.7F);
                            view.setScaleY(0.7F);
                        }
                    } else {
                        view.setScaleX(1F);
                        view.setScaleY(1F);
                    }
                }
            }
        }

        VirtualSystemHotseat hotseat = VirtualSystemLauncher.getLauncher().getHotseat();
        if (hotseat == null) {
            AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "resetAnim hotseat == null");
            return;
        }

        // Hotseat items get only their alpha and offset reset; their scale is left as it is.
        ShortcutAndWidgetContainer shortcutAndWidgetContainer = hotseat.getContent().getShortcutAndWidgetContainer();
        int cellCountX = hotseat.getContent().getCellCountX();
        int cellCountY = hotseat.getContent().getCellCountY();
        for (int cellY = 0; cellY < cellCountY; cellY++) {
            for (int cellX = 0; cellX < cellCountX; cellX++) {
                View view = shortcutAndWidgetContainer.getChildAtCellPosition(cellX, cellY);
                if (view == null) {
                    continue;
                }
                view.setAlpha(1F);
                view.setTranslationY(0F);
            }
        }

        // When the hotseat is hidden, it keeps its current scale and offset, and the indicator is
        // not touched.
        if (!VirtualSystemLauncher.getLauncher().isHotseatHidden()) {
            hotseat.setScaleX(1F);
            hotseat.setScaleY(1F);
            hotseat.setTranslationY(0F);

            VirtualSystemSliderIndicator sliderIndicator = VirtualSystemLauncher.getLauncher().getSliderIndicator();
            sliderIndicator.setAlpha(1F);
            sliderIndicator.setScaleX(1F);
            sliderIndicator.setScaleY(1F);
            // When the indicator is shown, it rests above the dock, moved up by the dock height;
            // otherwise it rests at 0.
            if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isIndicatorShown()) {
                sliderIndicator.setTranslationY(-ViewDescriptionManager.getInstance().getDockDescription().getHeight());
            } else {
                sliderIndicator.setTranslationY(0F);

                // If no rebound has marked the indicator finished within 300 ms, one is run now
                // from its current offset and the indicator is marked done.
                VirtualSystemLauncher.getLauncher().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mSliderIndicatorAnimaEnd) {
                            AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "mSliderIndicatorAnimaEnd:" + mSliderIndicatorAnimaEnd);
                            reboundView(sliderIndicator);
                            mSliderIndicatorAnimaEnd = true;
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * Relies on presetLayers having made the views transparent; each view is shown again through
     * its own fly-out animation.
     */
    public final void flyOutLayerByLayer() {
        AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "doFlyOutLayerByLayerAnim");

        if (VirtualSystemLauncher.getLauncher() == null) {
            return;
        }

        final VirtualSystemDragLayer dragLayer = VirtualSystemLauncher.getLauncher().getDragLayer();
        if (dragLayer == null) {
            return;
        }
        // The drag layer itself is shown at once; only its children animate.
        dragLayer.setAlpha(1F);

        final VirtualSystemWorkspace workspace = VirtualSystemLauncher.getLauncher().getWorkspace();
        // The animation follows the page that getNextPage returns, which is the page the workspace
        // is on or moving to.
        final CellLayout cellLayout = (CellLayout) workspace.getChildAt(workspace.getNextPage());
        if (cellLayout == null) {
            return;
        }

        final ShortcutAndWidgetContainer cellLayoutShortcutsAndWidgets = cellLayout.getShortcutsAndWidgets();
        if (cellLayoutShortcutsAndWidgets == null) {
            return;
        }

        int cellCountX = cellLayout.getCellCountX();
        int cellCountY = cellLayout.getCellCountY();
        if (cellCountX <= 0 || cellCountY <= 0) {
            return;
        }

        // Rows start 15 ms apart. With 5 rows, row 0 starts at 0 ms and row 4 at 60 ms, and the
        // hotseat and indicator start at 5 × 15 = 75 ms, right after the last row.
        int durationPerLayer = 15;
        float flyDistance = computeFlyDistance();
        mFlyOutLayerByLayerAnimatorSet = new AnimatorSet();
        playLayerByLayer(cellLayoutShortcutsAndWidgets, cellCountX, cellCountY, durationPerLayer, flyDistance);

        // In phone-pad mode a second page is on screen. The neighbouring page (one index lower in
        // RTL, one higher otherwise) then animates too, using the current page's grid size.
        // Otherwise that neighbour is simply made opaque again, because presetLayers had hidden
        // it.
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            CellLayout curShowCellLayout = (CellLayout) workspace.getChildAt(Utilities2.getRtl() ? workspace.getNextPage() - 1 : workspace.getNextPage() + 1);
            if (curShowCellLayout != null && curShowCellLayout.getShortcutsAndWidgets() != null) {
                playLayerByLayer(curShowCellLayout.getShortcutsAndWidgets(), cellCountX, cellCountY, durationPerLayer, flyDistance);
            }
        } else {
            CellLayout curShowCellLayout = (CellLayout) workspace.getChildAt(Utilities2.getRtl() ? workspace.getNextPage() - 1 : workspace.getNextPage() + 1);
            setLayerAnimState(false, curShowCellLayout);
        }

        VirtualSystemHotseat hotseat = VirtualSystemLauncher.getLauncher().getHotseat();
        if (hotseat != null) {
            AnimatorSet animHotSeat = createFlyOutAnim(hotseat, flyDistance);
            animHotSeat.setStartDelay(cellCountY * durationPerLayer);
            mFlyOutLayerByLayerAnimatorSet.play(animHotSeat);
        }

        // The indicator is added in every case, so getSliderIndicator must return a view here.
        AnimatorSet animSliderIndicator = createFlyOutAnim(VirtualSystemLauncher.getLauncher().getSliderIndicator(), flyDistance);
        animSliderIndicator.setStartDelay(cellCountY * durationPerLayer);
        mFlyOutLayerByLayerAnimatorSet.play(animSliderIndicator);

        mFlyOutLayerByLayerAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled set still re-enables the changed handler that onAnimationStart
                // disabled.
                VirtualSystemChangedManager.getInstance(VirtualSystemLauncher.getLauncher()).enableChangedHandler("FlyOutLayer-cancel");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (dragLayer != null) {
                    dragLayer.setAlpha(1F);
                    dragLayer.setScaleX(1F);
                    dragLayer.setScaleY(1F);
                }

                if (VirtualSystemLauncher.getLauncher() != null
                        && VirtualSystemLauncher.getLauncher().getHotseat() != null) {
                    if (VirtualSystemLauncher.getLauncher().isHotseatVisible()) {
                        VirtualSystemLauncher.getLauncher().getHotseat().setAlpha(1F);

                        // The hotseat stops counting as animating only when launchPermissionDialog
                        // returns true.
                        if (XSpaceHelper.launchPermissionDialog(VirtualSystemLauncher.getLauncher(),
                                VirtualSystemLauncher.getLauncher().isOverviewMode())) {
                            VirtualSystemLauncher.getLauncher().setHotseatAnimating(false);
                        }
                    }
                }

                VirtualSystemChangedManager.getInstance(VirtualSystemLauncher.getLauncher()).enableChangedHandler("FlyOutLayer-End");
                FlyInController.getInstance().setUnlockAnimRunning(false);
                FlyInController.getInstance().notifyUnlockAnimChanged();

                FlyInController.getInstance().resetAllIcons();
                // In compat mode, the compat flag is cleared and the stored badges are applied
                // once the animation is over.
                if (LauncherEnvironment.getInstance().isCompatMode()) {
                    LauncherEnvironment.getInstance().setCompatFlag(false);
                    VivoAnimationUtils.getInstance().applyStoredBadges(true);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Change handling is held off while the set plays and is restored in the cancel or
                // end callback.
                VirtualSystemChangedManager.getInstance(VirtualSystemLauncher.getLauncher()).disableChangedHandler(getTraceId(), "doFlyOutLayerByLayerAnim");
            }
        });

        mFlyOutLayerByLayerAnimatorSet.start();

        // Reset after start(), so a rebound that finishes later marks the flag true again.
        mSliderIndicatorAnimaEnd = false;
    }

    /**
     * Queues one fly-out per occupied cell into the shared set, delayed by its row. A view at
     * cellY = 3 starts at 3 × durationPerLayer, and all columns in a row start together. Empty
     * cells are skipped, and mFlyOutLayerByLayerAnimatorSet must already exist.
     */
    public final void playLayerByLayer(ShortcutAndWidgetContainer shortcutAndWidgetContainer,
                                  int cellCountX, int cellCountY,
                                  int durationPerLayer, float flyDistance) {
        for (int cellY = 0; cellY < cellCountY; cellY++) {
            for (int cellX = 0; cellX < cellCountX; cellX++) {
                View view = shortcutAndWidgetContainer.getChildAtCellPosition(cellX, cellY);
                if (view == null) {
                    continue;
                }

                AnimatorSet animatorSet = createFlyOutAnim(view, flyDistance);
                animatorSet.setStartDelay(cellY * durationPerLayer);
                mFlyOutLayerByLayerAnimatorSet.play(animatorSet);
            }
        }
    }

    /**
     * Computes the start offset below the final spot. It comes from the first pinned app's icon,
     * or else from the first hotseat item: the icon view's width minus half the drawable's
     * intrinsic height, halved with integer division. For width 180 and height 121 this gives 180
     * − 60 = 120 px. If there is no item, no icon, or the result is exactly 0, the value falls
     * back to 195.
     */
    public final float computeFlyDistance() {
        float pixelsFromTop;
        ItemList<VirtualAppInfo> allVirtualApps = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance()).getPinnedApps();
        if (allVirtualApps.size() > 0) {
            VirtualAppInfo appInfo = allVirtualApps.get(0);
            if (appInfo != null && appInfo.getLauncherIcon() != null && appInfo.getLauncherIcon().getIconDrawable() != null) {
                pixelsFromTop = appInfo.getLauncherIcon().getWidth() - appInfo.getLauncherIcon().getIconDrawable().getIntrinsicHeight() / 2;
            } else {
                pixelsFromTop = 0F;
            }
        } else {
            ItemList<ItemInfo> allItems = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance()).getHotseatItems();
            if (allItems.size() <= 0) {
                pixelsFromTop = 0F;
            } else {
                ItemInfo itemInfo = allItems.get(0);
                if (itemInfo != null && itemInfo.getLauncherIcon() != null && itemInfo.getLauncherIcon().getIconDrawable() != null) {
                    pixelsFromTop = itemInfo.getLauncherIcon().getWidth() - itemInfo.getLauncherIcon().getIconDrawable().getIntrinsicHeight() / 2;
                } else {
                    pixelsFromTop = 0F;
                }
            }
        }

        return pixelsFromTop == 0 ? 195 : pixelsFromTop;
    }

    /**
     * When defaultState is true, puts every distinct occupied view of a page into the hidden start
     * state: alpha 0, scale 1, and the pivot at the centre so that later scaling grows from the
     * middle. When false, it only sets alpha to 1. Returns true when it could not run (null page,
     * null container or empty grid), and false after processing.
     */
    public final boolean setLayerAnimState(boolean defaultState, CellLayout cellLayout) {
        if (cellLayout == null) {
            AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "cellLayout is null");
            return true;
        }

        ShortcutAndWidgetContainer shortcutAndWidgetContainer = cellLayout.getShortcutsAndWidgets();
        if (shortcutAndWidgetContainer == null) {
            AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "shortcutAndWidgetContainer is null");
            return true;
        }

        shortcutAndWidgetContainer.setLayerType(View.LAYER_TYPE_NONE, null);
        int cellCountX = cellLayout.getCellCountX();
        int cellCountY = cellLayout.getCellCountY();
        if (cellCountX <= 0 || cellCountY <= 0) {
            AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "cellCountX or cellCountY is 0");
            return true;
        }

        // A view returned for several cells, such as one spanning cells, is handled only once.
        Set<View> viewSet = new HashSet<>();
        for (int cellY = 0; cellY < cellCountY; cellY++) {
            for (int cellX = 0; cellX < cellCountX; cellX++) {
                View view = shortcutAndWidgetContainer.getChildAtCellPosition(cellX, cellY);
                if (view != null && !viewSet.contains(view)) {
                    viewSet.add(view);
                    if (defaultState) {
                        view.setAlpha(0F);
                        view.clearAnimation();
                        view.setScaleX(1F);
                        view.setScaleY(1F);
                        view.setPivotX(view.getMeasuredWidth() / 2);
                        view.setPivotY(view.getMeasuredHeight() / 2);
                    } else {
                        view.setAlpha(1F);
                    }
                }
            }
        }
        viewSet.clear();
        return false;
    }

    /**
     * Hides everything the fly-out will reveal. If the current page cannot be processed, the
     * neighbour, hotseat and indicator are left as they are.
     */
    public final void presetLayers() {
        AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "setFlyLayerByLayer");
        if (VirtualSystemLauncher.getLauncher() == null) {
            AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "launcher is null");
            return;
        }

        VirtualSystemWorkspace workspace = VirtualSystemLauncher.getLauncher().getWorkspace();
        if (workspace == null) {
            AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "workspace is null");
            return;
        }

        CellLayout currentCellLayout = (CellLayout) workspace.getChildAt(workspace.getNextPage());
        if (setLayerAnimState(true, currentCellLayout)) {
            return;
        }

        // The neighbour page's result is ignored, so a missing neighbour does not stop the rest.
        CellLayout curShowCellLayout = (CellLayout) workspace.getChildAt(Utilities2.getRtl() ? workspace.getNextPage() - 1 : workspace.getNextPage() + 1);
        setLayerAnimState(true, curShowCellLayout);

        VirtualSystemHotseat hotseat = VirtualSystemLauncher.getLauncher().getHotseat();
        if (hotseat != null) {
            hotseat.clearAnimation();
            hotseat.setAlpha(0F);
            // The offset is cleared here; createFlyOutAnim sets the real start offset when it
            // builds the animation.
            hotseat.setTranslationY(0F);
        }

        FrameLayout sliderIndicator = VirtualSystemLauncher.getLauncher().getSliderIndicator();
        sliderIndicator.clearAnimation();
        sliderIndicator.setAlpha(0F);
        sliderIndicator.setTranslationY(0F);
    }

    /**
     * Builds the fly-out for one view. It scales from a start value to 1 over 553 ms, fades alpha
     * from 0.1 to 1 over 250 ms, and rises from flyDistance to −15 px over 233 ms, all starting
     * together. Each part forces its final value when it ends, and the rise hands over to
     * reboundView.
     */
    public final AnimatorSet createFlyOutAnim(View view, final float flyDistance) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Scale Animation
        float startScale = 0.3f;
        // The start scale is 0.3 by default, 0.85 for the hotseat, and 0.6 for widget,
        // activity-container and icon views; the later check wins.
        if (view instanceof VirtualSystemHotseat) {
            startScale = 0.85f;
        }

        if (view instanceof LauncherActivityViewContainer
                || view instanceof LauncherAppWidgetHostView
                || view instanceof LauncherItemIcon) {
            startScale = 0.6f;
        }
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(startScale, 1F);
        scaleAnim.setInterpolator(mScaleInterpolator);
        scaleAnim.setDuration(553);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        scaleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1F);
                view.setScaleY(1F);
            }
        });

        // Alpha Animation
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.1f, 1F);
        alphaAnim.setInterpolator(mAlphaInterpolator);
        alphaAnim.setDuration(250);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                view.setAlpha(alpha);
            }
        });
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setAlpha(1F);
            }
        });

        // Translation Y Animation
        ValueAnimator translateY = ValueAnimator.ofFloat(0F, 1F);
        // Applied at build time, not at start, so the view already waits at the lowered offset
        // during its row delay.
        view.setTranslationY(flyDistance);
        translateY.setDuration(233);
        translateY.setInterpolator(mTranslationInterpolator);
        translateY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progrss = (float) animation.getAnimatedValue();
                // Moves linearly with progress. With flyDistance 195, progress 0.5 gives 195 − 210
                // × 0.5 = 90, and progress 1 gives −15, slightly past rest so that the rebound can
                // settle it.
                view.setTranslationY(flyDistance + (-15F - flyDistance) * progrss);
            }
        });
        translateY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Any end of the rise, including one forced by end() or cancel() on the set,
                // starts the rebound.
                reboundView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(scaleAnim).with(alphaAnim).with(translateY);

        return animatorSet;
    }

    /**
     * Moves the view's translationY from its current value to 0 over 320 ms. It starts at once and
     * is not added to the shared set, so cancelAnim and resetAnim do not stop it.
     */
    public final void reboundView(final View view) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        final float startY = view.getTranslationY();
        valueAnimator.setInterpolator(mReboundInterpolator);
        valueAnimator.setDuration(320);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                view.setTranslationY(startY + (0 - startY) * progress);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (VirtualSystemLauncher.getLauncher() == null) {
                    return;
                }
                // At the end, a shown slider indicator snaps to its resting spot above the dock
                // (minus the dock height), and every other view snaps to 0.
                if (view instanceof VirtualSystemSliderIndicator
                        && VirtualSystemLauncher.getLauncher().isIndicatorShown()) {
                    int dockHeight = ViewDescriptionManager.getInstance().getDockDescription().getHeight();
                    view.setTranslationY(-dockHeight);
                } else {
                    AppLogger.debug("Launcher.FlyOutLayerByLayerAnim", "doReboundFlyOutLayerByLayer onAnimationEnd");
                    view.setTranslationY(0);
                }

                // Marks the indicator's rebound as done so that the delayed runnable in resetAnim
                // skips it.
                if (view instanceof VirtualSystemSliderIndicator) {
                    mSliderIndicatorAnimaEnd = true;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        valueAnimator.start();
    }
}
