/*
 * Runs a two-phase unlock entrance for the home screen. The current page's cell views, the top
 * action menu, the hotseat and the slider indicator start hidden or enlarged and then settle into
 * place. onKeyguardLocked ends any running sets and calls prepareLayerStart to hide the views.
 * startAnim then builds mainAnimSet, in which each view shrinks toward one screen point, from a
 * large factor to a level-dependent scale just under 1, while fading in; each level's scale starts
 * 56 ms after the previous one. When that set finishes, its listener builds p2AnimSet, which
 * scales every view from its level scale to 1 and slides the hotseat and indicator back to zero
 * translation. Levels come from fixed grid regions on ordinary devices and from Manhattan distance
 * to per-level origin cells on phone pads.
 */
package app.anim3;

import app.anim.listener.AnimatorCallbackListener;
import app.anim2.VivoAnimationUtils;
import app.changed.VirtualSystemChangedManager;
import app.display2.ViewDescriptionManager;
import app.feature.LauncherEnvironment;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.util.AnimInterpolators;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.perf.PerfBoostManager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.ShortcutAndWidgetContainer;
import com.vivo.privacylauncher.ui.TopActionMenuLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 逐层飞入的入场动画：桌面图标、小部件按层级依次由大缩小并淡入。
 */
public class FlyInLayerByLayerAnim implements UnlockAnim {
    
    private static final String ANIM_TAG = "Launcher.FlyInLayerByLayerAnim";
    // 记录视图所属动画层级的 tag id
    private static final int ANIM_LEVEL_TAG_ID = 2131296597;
    /**
     * Static and overwritten on every startFlyInAnim run: 6 when the current page has at least 7
     * rows, otherwise 5.
     */
    private static int indicatorLevel = 6;
    /**
     * Origin cells {column, row} for levels 1 to 4, from which tryAssignLevel measures a view's
     * Manhattan distance. They are static, and levelPositions holds these same arrays. So when
     * startFlyInAnim on a phone pad rewrites posLevel2[0] and posLevel3[0] to the last column, the
     * lookups see the change, and it persists into later runs and instances. posLevel3[1] and
     * posLevel4[1] (both 2) also serve assignFlyLevels as the row where a page switches from one
     * origin level to the other.
     */
    private static int[] posLevel1;
    private static int[] posLevel2;
    private static int[] posLevel3;
    private static int[] posLevel4;
    /**
     * Keyed by level. A level with no entry makes tryAssignLevel return false, so the view gets no
     * phase-one animator.
     */
    private static SparseArray<int[]> levelPositions = new SparseArray<>();
    static {
        posLevel1 = new int[]{0, 1};
        posLevel2 = new int[]{0, 1};
        posLevel3 = new int[]{0, 2};
        posLevel4 = new int[]{0, 2};
        levelPositions.put(1, posLevel1);
        levelPositions.put(2, posLevel2);
        levelPositions.put(3, posLevel3);
        levelPositions.put(4, posLevel4);
    }

    /**
     * Clip-children flags of the workspace and hotseat, captured by setWorkspaceClip(true) and
     * written back by setWorkspaceClip(false); before any capture both hold false.
     */
    private boolean savedWorkspaceClip;
    private boolean savedHotseatClip;
    
    /**
     * Phase-one set, rebuilt on every startFlyInAnim run. stopAnims ends it and nulls it when it
     * is running, and resetAnim cancels it when it is running.
     */
    public AnimatorSet mainAnimSet;

    /**
     * Shared by every alpha animator that createAlphaAnim builds.
     */
    private PathInterpolator interpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Phase-two set. It is created only inside mainAnimSet's finish listener, so it exists only
     * after phase one has ended.
     */
    private AnimatorSet p2AnimSet = null;
    
    private int viewWidth;
    private int viewHeight;
    
    /**
     * Row count of the current page, taken in startFlyInAnim. getScaleFor divides by it, and
     * assignFlyAnims and the sizing of the level array branch on whether it is at least 7.
     */
    private int currentRow = 1;
    
    /**
     * Maps each view to whether it received a phase-one animator. getChildAtCellPosition returns a
     * multi-cell view once for every cell it covers, so a true entry makes the later cells of that
     * view skip it. startAnim clears the map before a run, and assignFlyLevels clears it after
     * each page so the adjacent page starts empty; assignFlyAnims leaves it filled.
     */
    private final Map<View, Boolean> animatedViews = new HashMap<>();

    /**
     * Holds every timing, scale and offset value the animations read; initConfig replaces the
     * constructor's 450 ms duration with its own values.
     */
    private static class AnimConfig {
        private long duration;
        /**
         * Phase one: each level's scale animator starts levelTiming.delay × (level − 1) late and
         * runs for the rest of levelTiming.duration, through getStartDelay and getDuration.
         */
        private final TimingConfig levelTiming = new TimingConfig();
        /**
         * Phase two: createMainAnim applies this duration to its whole set, and createScaleAnim
         * uses this interpolator. Added to levelTiming.duration, it also sizes the performance
         * boost and the changed-handler window.
         */
        private final TimingConfig scaleTiming = new TimingConfig();
        
        /**
         * getScaleFor spreads phase-one end scales over the range minScale to midScale, so the
         * inner levels end closer to full size.
         */
        private float minScale;
        private float midScale;
        /**
         * Drives createIndicatorAnim: its duration, start delay and interpolator, with offset as
         * the starting translationY of the hotseat and indicator.
         */
        private final StageConfig alphaParams = new StageConfig();
        /**
         * Its offset is how far above its earlier position createIndicatorAnim leaves the hotseat;
         * its interpolator drives createHotseatAnim.
         */
        private final StageConfig scaleParams = new StageConfig();
        /**
         * Fraction of levelTiming.duration that mainAnimSet's start listener subtracts from the
         * window during which the changed handler stays disabled.
         */
        private float startRatio;
        /**
         * Starting scale of item views in createWidgetAnim; endScale is the starting scale of the
         * top action menu in createScaleInAnim.
         */
        private float maxScale;
        private float endScale;

        public AnimConfig() {
            duration = 450;
        }
        
        public static class TimingConfig {
            private long duration;
            private long delay;
            private PathInterpolator interpolator;
            public TimingConfig() {
            }
        }
        
        public static class StageConfig {
            private long duration;
            private long delay;
            private PathInterpolator interpolator;
            private float offset;
            public StageConfig() {
            }
        }
    }

    private final AnimConfig config = new AnimConfig();
    
    public FlyInLayerByLayerAnim() {
        initConfig();
    }
    
    /**
     * Called once from the constructor, so these values are fixed for the instance. With them,
     * every phase-one level whose delay stays under 550 ms finishes at 550 ms, and phase two adds
     * 400 ms.
     */
    private void initConfig() {
        config.startRatio = 0.1f;
        config.midScale = 0.99f;
        config.minScale = 0.975f;
        config.maxScale = 6f;
        config.endScale = 6f;
        config.duration = 150L;
        
        config.levelTiming.duration = 550L;
        config.levelTiming.delay = 56L;
        config.levelTiming.interpolator = AnimInterpolators.getInstance().getEaseOutInterpolator();
        
        config.scaleTiming.duration = 400L;
        config.scaleTiming.interpolator = AnimInterpolators.getInstance().getEaseInOutSoftInterpolator();
        
        config.alphaParams.duration = 400L;
        config.alphaParams.offset = 900.0f;
        config.alphaParams.interpolator = AnimInterpolators.getInstance().getEaseOutInterpolator();
        config.alphaParams.delay = 200L;

        config.scaleParams.duration = 450L;
        config.scaleParams.offset = 15.0f;
        config.scaleParams.interpolator = AnimInterpolators.getInstance().getEaseInOutSoftInterpolator();
    }    

    /**
     * With true, it records the clip-children flags of the workspace and hotseat and turns
     * clipping off, so children scaled up to 6x about a distant pivot can draw past their parents'
     * bounds. With false, it writes the recorded flags back. It is called with true when
     * mainAnimSet starts and with false after p2AnimSet has been started. A missing launcher does
     * nothing, and a missing workspace or hotseat skips only its own part.
     */
    private void setWorkspaceClip(boolean isPreDoAnim) {
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            return;
        }
        if (isPreDoAnim) {
            if (null != launcher.getWorkspace()) {
                savedWorkspaceClip = launcher.getWorkspace().getClipChildren();
                launcher.getWorkspace().setClipChildren(false);
            }
            if (null != launcher.getHotseat()) {
                savedHotseatClip = launcher.getHotseat().getClipChildren();
                launcher.getHotseat().setClipChildren(false);
            }
        } else {
            if (null != launcher.getWorkspace()) {
                launcher.getWorkspace().setClipChildren(savedWorkspaceClip);
            }
            if (null != launcher.getHotseat()) {
                launcher.getHotseat().setClipChildren(savedHotseatClip);
            }
        }
    }

    /**
     * Puts the home screen into the hidden start state used when the keyguard locks. Each distinct
     * view on the current and adjacent pages gets alpha 0, scale 1 and a centered pivot, and the
     * hotseat and slider indicator get alpha 0. If the current page is missing, has no container,
     * or has a zero-sized grid, resetCellViews returns true and everything after it is skipped,
     * including the hotseat and indicator.
     */
    private void prepareLayerStart() {
        AppLogger.debug(ANIM_TAG, "setFlyLayerByLayer");
        if (VirtualSystemLauncher.getLauncher() == null) {
            AppLogger.debug(ANIM_TAG, "launcher is null");
            return;
        }
        VirtualSystemWorkspace workspace = VirtualSystemLauncher.getLauncher().getWorkspace();
        if (workspace == null) {
            AppLogger.debug(ANIM_TAG, "workspace is null");
            return;
        }
        if (resetCellViews(true, (CellLayout) workspace.getChildAt(workspace.getNextPage()))) {
            return;
        }
        // The neighbouring page in reading order: index − 1 under right-to-left layout, index + 1
        // otherwise. The same expression picks the second page in updateWidgetAndIconLayers and
        // startFlyInAnim. A missing page here only logs, because resetCellViews returns true
        // without touching anything.
        int cellLayoutIndex = Utilities2.getRtl() ? workspace.getNextPage() - 1 : workspace.getNextPage() + 1;
        resetCellViews(true, (CellLayout) workspace.getChildAt(cellLayoutIndex));

        VirtualSystemHotseat hotseat = VirtualSystemLauncher.getLauncher().getHotseat();
        if (hotseat != null) {
            hotseat.clearAnimation();
            hotseat.setAlpha(0.0f);
            CellLayout contentLayout = hotseat.getContent();
            if (contentLayout != null) {
                VivoAnimationUtils.getInstance().getHotseatScale();
                // Only row 0 of the hotseat content is visited; each view found there gets a pivot
                // at the center of its measured size.
                for (int i = 0; i < contentLayout.getCellCountX(); i++) {
                    View needTransView = contentLayout.getViewAtCell(i, 0);
                    if (null != needTransView) {
                        needTransView.clearAnimation();
                        needTransView.setPivotX((needTransView.getMeasuredWidth() * 1.0f) / 2.0f);
                        needTransView.setPivotY((needTransView.getMeasuredHeight() * 1.0f) / 2.0f);
                    }
                }
            }
        }
        FrameLayout indicator = VirtualSystemLauncher.getLauncher().getSliderIndicator();
        if (indicator != null) {
            indicator.clearAnimation();
            indicator.setAlpha(0.0f);
            indicator.setScaleX(1.0f);
            indicator.setScaleY(1.0f);
            indicator.setPivotX((indicator.getMeasuredWidth() * 1.0f) / 2.0f);
            indicator.setPivotY((indicator.getMeasuredHeight() * 1.0f) / 2.0f);
        }
    }

    /**
     * 应用 Launcher 状态
     */
    private void applyLauncherState(boolean isPreDo) {
        // Turns hardware layers on (true) or off (false) for the grid views, the launcher's
        // animation layers, the hotseat children, the slider indicator and the top action menu. It
        // is called with true when mainAnimSet starts and with false when p2AnimSet finishes.
        // updateWidgetAndIconLayers runs before the launcher null check here, because it makes
        // that check itself.
        updateWidgetAndIconLayers(isPreDo);
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            return;
        }
        launcher.updateAnimLayers(isPreDo);
        if (launcher.getHotseat() != null) {
            launcher.getHotseat().forceUpdateChildrenLayers(isPreDo);
        }
        if (launcher.getSliderIndicator() != null) {
            launcher.getSliderIndicator().setHardwareLayer(isPreDo);
        }
        TopActionMenuLayout topAMLView = launcher.getTopActionMenuLayout();
        if (topAMLView != null) {
            topAMLView.setHardwareLayerEnabled(isPreDo);
        }
    }

    /**
     * 更新 Cell 中子组件的硬件层
     */
    private void updateChildrenLayers(int cellCountX, int cellCountY, ShortcutAndWidgetContainer container, int layerType) {
        // Walks every cell of a cellCountX by cellCountY grid and sets layerType once per distinct
        // child; the set stops a view that spans several cells from being set again. Empty cells
        // are skipped, and zero counts only log a size of 0.
        Set<View> set = new HashSet<>();
        for (int y = 0; y < cellCountY; y++) {
            for (int x = 0; x < cellCountX; x++) {
                View v = container.getChildAtCellPosition(x, y);
                if (v != null && !set.contains(v)) {
                    set.add(v);
                    v.setLayerType(layerType, null);
                }
            }
        }
        AppLogger.debug(ANIM_TAG, "updateShortCutWidgetChildrenLayers animViews size:" + set.size() + ",layerType:" + layerType);
        set.clear();
    }

    /**
     * 设置所有应用图标控件的硬件加速
     */
    private void updateWidgetAndIconLayers(boolean isPreDo) {
        // LAYER_TYPE_HARDWARE while the animation runs, LAYER_TYPE_NONE afterwards. The current
        // page is covered whenever it exists. On a phone pad the adjacent page is covered too,
        // walked with the current page's column and row counts. A null current page returns before
        // the adjacent page is reached.
        int layerType = isPreDo ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            AppLogger.error(ANIM_TAG, "updateWidgetAndIconsLayers, VirtualSystemLauncher is null.");
            return;
        }
        final VirtualSystemWorkspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        int nextPage = workspace.getNextPage();
        CellLayout cellLayout = (CellLayout) workspace.getChildAt(nextPage);
        if (cellLayout == null) {
            return;
        }
        ShortcutAndWidgetContainer container = cellLayout.getShortcutsAndWidgets();
        int cellCountX;
        int cellCountY;
        if (container != null) {
            cellCountX = cellLayout.getCellCountX();
            cellCountY = cellLayout.getCellCountY();
            updateChildrenLayers(cellCountX, cellCountY, container, layerType);
        }
        
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            int cellLayoutIndex = Utilities2.getRtl() ? workspace.getNextPage() - 1 : workspace.getNextPage() + 1;
            CellLayout cellLayoutSelf = (CellLayout) workspace.getChildAt(cellLayoutIndex);
            if (cellLayoutSelf == null) {
                return;
            }
            ShortcutAndWidgetContainer self = cellLayoutSelf.getShortcutsAndWidgets();
            if (self != null) {
                cellCountX = cellLayout.getCellCountX();
                cellCountY = cellLayout.getCellCountY();
                updateChildrenLayers(cellCountX, cellCountY, self, layerType);
            }
        }
    }
    
    @Override
    public void startAnim() {
        // Clearing animatedViews first means no view is skipped as already assigned because of an
        // earlier run.
        animatedViews.clear();
        startFlyInAnim();
    }

    /**
     * Acts only when the launcher and its drag layer exist: running sets are ended, views are
     * hidden by prepareLayerStart, and the controller is told that a layer-by-layer fly-in is
     * pending.
     */
    @Override
    public void onKeyguardLocked() {
        if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getDragLayer() != null) {
            stopAnims();
            prepareLayerStart();
            FlyInController.getInstance().flyInLayerPending = true;
        }
    }
    
    /**
     * Builds and starts phase one. It needs the launcher, top action menu, drag layer, workspace,
     * current page, that page's container and a non-empty grid; any missing one returns before
     * mainAnimSet is built. The drag layer and hotseat are made opaque here because each item
     * fades in through its own alpha animator. Phone pads assign levels by distance on both the
     * current and adjacent pages; other devices use fixed regions on the current page only. Every
     * level set starts at the same moment, and the staggering comes from each animator's own start
     * delay.
     */
    private void startFlyInAnim() {
        AppLogger.debug(ANIM_TAG, "doFlyInLayerByLayerAnim");
        if (VirtualSystemLauncher.getLauncher() == null) {
            return;
        }
        TopActionMenuLayout topAMLView = VirtualSystemLauncher.getLauncher().getTopActionMenuLayout();
        if (topAMLView == null) {
            AppLogger.error(ANIM_TAG, "doFlyInLayerByLayerAnim error topActionMenuLayout=null");
            return;
        }
        VirtualSystemDragLayer dragLayer = VirtualSystemLauncher.getLauncher().getDragLayer();
        if (dragLayer == null) {
            return;
        }
        dragLayer.setAlpha(1.0f);
        if (VirtualSystemLauncher.getLauncher().getHotseat() != null) {
            VirtualSystemLauncher.getLauncher().getHotseat().setAlpha(1.0f);
        }
        final VirtualSystemWorkspace workspace = VirtualSystemLauncher.getLauncher().getWorkspace();
        if (workspace == null) {
            return;
        }
        CellLayout cellLayout = (CellLayout) workspace.getChildAt(workspace.getNextPage());
        if (cellLayout == null) {
            return;
        }
        int cellCountX;
        int cellCountY;
        // 550 + 400 = 950 ms, the nominal length of both phases. It is passed to the performance
        // boost that phase two's listener releases.
        int perfDuration = (int) (config.levelTiming.duration + config.scaleTiming.duration);

        // Rows of the current page. At least 7 rows selects the larger level arrays and the extra
        // row that createLevel7Anim handles.
        currentRow = cellLayout.getCellCountY();
        if (currentRow >= 7) {
            indicatorLevel = 6;
        } else {
            indicatorLevel = 5;
        }

        AppLogger.debug(ANIM_TAG, "doFlyInLayerByLayerAnim: mCurrentY = " + currentRow
                + ",INDICATOR_LEVEL = " + indicatorLevel
                + ", cellLayout: " + cellLayout.getVisibility()
                + ", alpha= " + cellLayout.getAlpha()
                + ", workspace: " + workspace.getVisibility()
                + ", alpha= " + workspace.getAlpha()
                + ",perfDuration:" + perfDuration);
        ShortcutAndWidgetContainer container = cellLayout.getShortcutsAndWidgets();
        if (container == null) {
            return;
        }
        // Screen point that every phase-one pivot aims at. Both x and y are half the screen width,
        // so on a 1080-pixel-wide screen the point is (540, 540).
        int[] location = new int[2];
        location[0] = LauncherEnvironment.getInstance().getScreenWidth() / 2;
        location[1] = location[0];
        viewWidth = dragLayer.getWidth();
        viewHeight = dragLayer.getHeight();
        cellCountX = cellLayout.getCellCountX();
        cellCountY = cellLayout.getCellCountY();
        // Checked after currentRow is read but before the boost or any set is built, so an empty
        // grid starts no animation work.
        if (cellCountX <= 0 || cellCountY <= 0) {
            return;
        }
        PerfBoostManager.getInstance().requestBoostWithFlag(perfDuration, false);
        
        mainAnimSet = new AnimatorSet();
        
        // createIndicatorAnim moves the hotseat to its start offset as soon as it is called, not
        // when the set starts. doAnim3 treats the top action menu as a level-2 view, with a 56 ms
        // delay and an end scale of getScaleFor(2).
        AnimatorSet doAnim2 = createIndicatorAnim();
        AnimatorSet doAnim3 = createIconAnim(location, topAMLView, 2, "icon_2");
        AnimatorSet[] level1Anims;
        ShortcutAndWidgetContainer self;
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            // Phone pads measure levels 2 and 3 from the last column. With 4 columns the origins
            // become (3, 1) and (3, 2). These writes change the static arrays that levelPositions
            // holds.
            posLevel2[0] = cellCountX - 1;
            posLevel3[0] = cellCountX - 1;
            int cellLayoutIndex = Utilities2.getRtl() ? workspace.getNextPage() - 1 : workspace.getNextPage() + 1;
            CellLayout cellLayoutSelf = (CellLayout) workspace.getChildAt(cellLayoutIndex);
            if (cellLayoutSelf != null) {
                self = cellLayoutSelf.getShortcutsAndWidgets();
            } else {
                self = null;
            }
            // The adjacent page aims at half the drag layer's measured width on both axes, instead
            // of half the screen width.
            int[] locationSelf = new int[2];
            locationSelf[0] = dragLayer.getMeasuredWidth() / 2;
            locationSelf[1] = locationSelf[0];
            // The slot index is a view's Manhattan distance to its origin, so the array length
            // caps the farthest distance that still gets an animator. There are 11 slots
            // (distances 0 to 10) for 7 or more rows, and 8 otherwise.
            level1Anims = new AnimatorSet[(currentRow >= 7) ? 11 : 8];
            // The current page measures from the origins of levels 2 and 3, the adjacent page from
            // those of levels 1 and 4. Both pages add into the same array, so views at equal
            // distance on either page share one set.
            assignFlyLevels(true, container, location, cellCountX, cellCountY, level1Anims);
            if (self != null) {
                assignFlyLevels(false, self, locationSelf, cellCountX, cellCountY, level1Anims);
            }
            int length = level1Anims.length;
            AnimatorSet.Builder with = null;
            // The first non-null slot becomes the root passed to play() and the rest join through
            // with(), so all of them start together. Slots for distances that no view had stay
            // null and are skipped.
            for (int i = 0; i < length; i++) {
                AnimatorSet animatorSet = level1Anims[i];
                if (animatorSet != null) {
                    if (with == null) {
                        with = mainAnimSet.play(animatorSet);
                    } else {
                        with.with(animatorSet);
                    }
                }
            }
            if (with == null) {
                with = mainAnimSet.play(doAnim2);
            } else {
                with.with(doAnim2);
            }
            with.with(doAnim3);
        } else {
            // Slots 0 to 4 hold regions 1 to 5. Slot 5 holds the edge cells of row 6, which exist
            // only when there are 7 or more rows.
            level1Anims = new AnimatorSet[(currentRow >= 7) ? 6 : 5];
            CellLayout cellLayoutSelf = (CellLayout) workspace
                    .getChildAt(Utilities2.getRtl() ? workspace.getNextPage() - 1 : workspace.getNextPage() + 1);
            // Only the current page animates on this path, so the adjacent page is restored to
            // full opacity instead of being left hidden.
            resetCellViews(false, cellLayoutSelf);
            // assignFlyAnims fills level1Anims with animators for item views. Each buildLevel or
            // createLevel call then wraps its slot together with animators for any other view
            // found in the same region.
            assignFlyAnims(container, location, cellCountX, cellCountY, level1Anims);
            AnimatorSet doAnim1 = buildLevel1Anim(container, location, cellCountX, level1Anims[0]);
            AnimatorSet doAnim1_1 = buildLevel2Anim(container, location, cellCountX, level1Anims[1]);
            AnimatorSet doAnim1_2 = buildLevel3Anim(container, location, cellCountX, level1Anims[2]);
            AnimatorSet doAnim1_3 = createLevel4Anim(container, location, cellCountX, cellCountY, level1Anims[3]);
            AnimatorSet doAnim1_4 = createLevel5Anim(container, location, cellCountX, cellCountY, level1Anims[4]);
            // All level sets and both chrome sets (indicator and top action menu) start together;
            // each animator's own delay orders the levels.
            if (currentRow < 7) {
                mainAnimSet.play(doAnim1).with(doAnim1_1).with(doAnim3).with(doAnim1_2).with(doAnim1_3).with(doAnim1_4).with(doAnim2);
            } else {
                AnimatorSet doAnim1_6 = createLevel7Anim(container, location, cellCountX, cellCountY, level1Anims[5]);
                mainAnimSet.play(doAnim1).with(doAnim1_1).with(doAnim3).with(doAnim1_2).with(doAnim1_3)
                        .with(doAnim1_4).with(doAnim1_6).with(doAnim2);
            }
            self = null;
        }
        // Attached to phase two: on finish it resets icons through the controller, turns hardware
        // layers off, and releases the performance boost requested before phase one.
        AnimatorCallbackListener mListener = new AnimatorCallbackListener("FlyInLayerByLayer-p2") {
            @Override
            public void onStarted(Animator animation) {
                AppLogger.debug(ANIM_TAG, "doFlyInLayerByLayerAnim p2 animStart");
            }

            @Override
            public void onFinished(Animator animation) {
                AppLogger.debug(ANIM_TAG, "doFlyInLayerByLayerAnim p2 animEnd");
                FlyInController.getInstance().resetAllIcons();
                applyLauncherState(false);
                PerfBoostManager.getInstance().release();
            }
        };
        int finalCellCountX = cellCountX;
        ShortcutAndWidgetContainer finalContainer = container;
        TopActionMenuLayout finalTopAMLView = topAMLView;
        int finalCellCountY = cellCountY;
        VirtualSystemDragLayer finalDragLayer = dragLayer;
        ShortcutAndWidgetContainer finalSelf = self;
        // Phase-one lifecycle: the start callback prepares clipping, visibility, layers and the
        // changed-handler window, and the finish callback builds and starts phase two.
        mainAnimSet.addListener(new AnimatorCallbackListener() {
            @Override
            public long getDefaultDuration() {
                return FlyInLayerByLayerAnim.this.config.levelTiming.duration;
            }
            
            @Override
            public void onStarted(Animator animator) {
                // Clipping goes off before any enlarged child draws. The drag layer, workspace and
                // hotseat are then forced visible, since phase one animates only their children
                // and never these containers.
                setWorkspaceClip(true);
                if (finalDragLayer.getVisibility() != View.VISIBLE) {
                    finalDragLayer.setVisibility(View.VISIBLE);
                }
                if (VirtualSystemLauncher.getLauncher() != null) {
                    if (VirtualSystemLauncher.getLauncher().getWorkspace().getVisibility() != View.VISIBLE) {
                        VirtualSystemLauncher.getLauncher().getWorkspace().setVisibility(View.VISIBLE);
                    }
                    if (VirtualSystemLauncher.getLauncher().getHotseat().getVisibility() != View.VISIBLE) {
                        VirtualSystemLauncher.getLauncher().getHotseat().setVisibility(View.VISIBLE);
                    }
                }
                // round(0.1 × 550) = 55 ms, so the changed handler is disabled for 550 + 400 − 55
                // = 895 ms, roughly the time from this callback to the end of phase two.
                int startTime = Math.round(config.startRatio * FlyInLayerByLayerAnim.this.config.levelTiming.duration);
                AppLogger.debug(ANIM_TAG, "doFlyInLayerByLayerAnim p1 animStart startTime = " + startTime + ",animDuration:" + animator.getTotalDuration());
                VirtualSystemChangedManager.getInstance(VirtualSystemLauncher.getLauncher())
                        .disableChangedHandler(
                                FlyInLayerByLayerAnim.this.config.levelTiming.duration
                                        + config.scaleTiming.duration
                                        - startTime,
                                "doFlyInLayerByLayerAnim");
                applyLauncherState(true);
            }

            @Override
            public void onCancelled(Animator animation) {
                // A cancelled phase one re-enables the changed handler that onStarted disabled; on
                // a normal run, phase two's finish listener does this instead.
                VirtualSystemChangedManager.getInstance(VirtualSystemLauncher.getLauncher()).enableChangedHandler("FlyInLayerByLayer-cancel");
            }
            
            @Override
            public void onFinished(Animator animation) {
                AppLogger.debug(ANIM_TAG, "doFlyInLayerByLayerAnim p1 animEnd");
                if (finalDragLayer != null) {
                    finalDragLayer.setAlpha(1.0f);
                    finalDragLayer.setScaleX(1.0f);
                    finalDragLayer.setScaleY(1.0f);
                }
                if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getHotseat() != null
                        && VirtualSystemLauncher.getLauncher().shouldShowHotseat()) {
                    VirtualSystemLauncher.getLauncher().getHotseat().setAlpha(1.0f);
                }
                // Phase two is built here rather than up front because createHotseatAnim reads the
                // hotseat's translationY at creation time, and it needs the value that phase one
                // left behind.
                FlyInLayerByLayerAnim.this.p2AnimSet = createMainAnim(finalCellCountX, finalCellCountY, finalContainer, finalTopAMLView);
                // On a phone pad the adjacent page's views get their own phase-two set. It is
                // passed no top action menu, so the menu is scaled only once. The nested set also
                // carries its own hotseat animator and finish listener.
                if (finalSelf != null) {
                    FlyInLayerByLayerAnim.this.p2AnimSet.play(createMainAnim(finalCellCountX, finalCellCountY, finalSelf, null));
                }
                FlyInLayerByLayerAnim.this.p2AnimSet.addListener(mListener);
                FlyInLayerByLayerAnim.this.p2AnimSet.start();
                // Clipping is restored only after phase two has started, when views are already
                // within about 2.5 percent of full size.
                setWorkspaceClip(false);
            }
        });
        mainAnimSet.start();
    }

    /**
     * Phone-pad level assignment for one page. Each widget, icon or activity container with item
     * info gets an origin level by row. On the current page, rows 0–1 use level 2 and rows from 2
     * on use level 3. On the adjacent page, rows 0–1 use level 1 and rows from 2 on use level 4.
     * tryAssignLevel then places the view by its distance to that origin. Other view types, views
     * without info and views already assigned are skipped.
     */
    private void assignFlyLevels(boolean fromWorkspace, ShortcutAndWidgetContainer container,
            int[] location, int cellCountX, int cellCountY, AnimatorSet[] levelAnims) {
        for (int y = 0; y < cellCountY; y++) {
            for (int x = 0; x < cellCountX; x++) {
                View target = container.getChildAtCellPosition(x, y);
                if (target == null) {
                    continue;
                }
                ItemInfo info = null;
                if (target instanceof LauncherAppWidgetHostView) {
                    info = ((LauncherAppWidgetHostView) target).getPresenter().getInfo();
                } else if (target instanceof LauncherItemIcon) {
                    info = ((LauncherItemIcon) target).getPresenter().getInfo();
                } else if (target instanceof LauncherActivityViewContainer) {
                    info = ((LauncherActivityViewContainer) target).getPresenter().getInfo();
                } else {
                    continue;
                }

                if (info == null) {
                    continue;
                }
                Boolean finish = animatedViews.get(target);
                if (finish != null && finish) {
                    continue;
                }

                // A view counts as spanning when it covers two or more cells in either direction;
                // only then is its measuring cell moved off its top-left corner.
                int spanY = info.getSpanY();
                int spanX = info.getSpanX();
                boolean isInSpanRow = spanY >= 2 || spanX >= 2;

                int posX = x;
                int posY = y;
                int targetLevel = 1;
                if (fromWorkspace) {
                    // 如果是 Workspace 页，则分配入场层级在 Level 3 和 Level 2 中
                    if (y >= posLevel3[1]) {
                        targetLevel = 3;
                    } else {
                        targetLevel = 2;
                    }
                } else {
                    // 如果不是 Workspace 页，则分配入场层级在 Level 4 和 Level 1 中
                    if (y >= posLevel4[1]) {
                        targetLevel = 4;
                    } else {
                        targetLevel = 1;
                    }
                }
                // Spanning views are measured from a corner chosen by level: level 1 uses the
                // bottom row, level 2 the bottom-right cell, level 3 the right column, and level 4
                // keeps the top-left cell. Rows are capped at 1 for levels 1 and 2, and both
                // coordinates at the grid edge. Example with 4 columns: a 2×2 widget at (0, 0) on
                // the current page is level 2, measured at (1, 1); with origin (3, 1) its distance
                // is 2, so it joins slot 2 and animates as level 3.
                if (isInSpanRow) {
                    if (targetLevel != 1) {
                        if (targetLevel != 2) {
                            if (targetLevel == 3) {
                                posX = spanX + x - 1;
                            }
                        } else {
                            posX = spanX + x - 1;
                            posY = spanY + y - 1;
                            if (posY >= posLevel4[1]) {
                                posY = posLevel4[1] - 1;
                            }
                        }
                    } else {
                        posY = spanY + y - 1;
                        if (posY >= posLevel4[1]) {
                            posY = posLevel4[1] - 1;
                        }
                    }
                    if (posX >= cellCountX) {
                        posX = cellCountX - 1;
                    }
                    if (posY >= cellCountY) {
                        posY = cellCountY - 1;
                    }
                }
                boolean isFinish = tryAssignLevel(isInSpanRow, targetLevel, posX, posY, location, target, levelAnims);
                // Recording the result lets the same view, found again at its other cells, be
                // skipped when it was placed. A false result lets those cells try again with their
                // own position.
                animatedViews.put(target, isFinish);
                AppLogger.debug(ANIM_TAG, "isFinish " + isFinish + "; x " + posX + ";y " + posY + ";info " + info.toString());
            }
        }
        // Cleared so that the adjacent page's pass starts with no entries from this one.
        animatedViews.clear();
    }

    /**
     * Region-based level assignment used off phone pads, for item views on the current page.
     * Levels form rings around the inner block of rows 1–2. Level 1 is that block and level 2 its
     * border. Level 3 is the edge cells of rows 0 and 3 plus the inner part of row 4, and level 4
     * the edges of row 4 plus the inner part of row 5. Level 5 is the edges of row 5 plus the
     * inner part of row 6, and level 6 the edges of row 6. Rows are matched at the view's top row.
     */
    private void assignFlyAnims(ShortcutAndWidgetContainer container, int[] location, int cellCountX, int cellCountY, AnimatorSet[] flyAnims) {
        for (int y = 0; y < cellCountY; y++) {
            for (int x = 0; x < cellCountX; x++) {
                View target = container.getChildAtCellPosition(x, y);
                if (target == null) {
                    continue;
                }
                ItemInfo info = null;
                if (target instanceof LauncherAppWidgetHostView) {
                    info = ((LauncherAppWidgetHostView) target).getPresenter().getInfo();
                } else if (target instanceof LauncherItemIcon) {
                    info = ((LauncherItemIcon) target).getPresenter().getInfo();
                } else if (target instanceof LauncherActivityViewContainer) {
                    info = ((LauncherActivityViewContainer) target).getPresenter().getInfo();
                } else {
                    continue;
                }

                if (info == null) {
                    continue;
                }
                Boolean finish = animatedViews.get(target);
                if (finish != null && finish) {
                    continue;
                }

                int spanY = info.getSpanY();

                // 右半部分的跨列视图按其最右侧一列计算
                int posX = x;
                // A multi-column view that starts in the right half is tested at its rightmost
                // column. With 4 columns, a 2-wide widget at x = 2 is tested at x = 3, an edge
                // column.
                if (x > cellCountX / 2 - 1 && info.getSpanX() > 1) {
                    posX = info.getSpanX() + x - 1;
                }

                boolean isInSpanRow = spanY >= 2;

                boolean isFinish = false;

                // 将满足条件的图标加入到 Level 1 动画集合中，入场规则自定义
                if (posX >= 1 && posX <= cellCountX - 2 && y >= 1 && y <= 2) {
                    if (flyAnims[0] == null) {
                        flyAnims[0] = new AnimatorSet();
                    }
                    flyAnims[0].play(createLevelAnim(isInSpanRow, location, target, 1, "icon_1"));
                    isFinish = true;
                }
                // 将满足条件的图标加入到 Level 2 动画集合中，入场规则自定义
                if (!isFinish && y <= 3) {
                    if (((posX == 0 || posX == cellCountX - 1) && y >= 1 && y < 3)
                            || (((y == 0) || (y == 3)) && posX >= 1 && posX < cellCountX - 1)) {
                        if (flyAnims[1] == null) {
                            flyAnims[1] = new AnimatorSet();
                        }
                        flyAnims[1].play(createLevelAnim(isInSpanRow, location, target, 2, "icon_2"));
                        isFinish = true;
                    }
                }
                // 将满足条件的图标加入到 Level 3 动画集合中，入场规则自定义
                if (!isFinish && y <= 4) {
                    if ((posX == 0 && (y == 0 || y == 3))
                            || (posX == cellCountX - 1 && (y == 0 || y == 3))
                            || (y == 4 && posX > 0 && posX < cellCountX - 1)) {
                        if (flyAnims[2] == null) {
                            flyAnims[2] = new AnimatorSet();
                        }
                        flyAnims[2].play(createLevelAnim(isInSpanRow, location, target, 3, "icon_3"));
                        isFinish = true;
                    }
                }
                // 将满足条件的图标加入到 Level 4 动画集合中，入场规则自定义
                if (!isFinish && y <= 5) {
                    if ((y == 4) && (posX == 0 || posX == cellCountX - 1)) {
                        if (flyAnims[3] == null) {
                            flyAnims[3] = new AnimatorSet();
                        }
                        flyAnims[3].play(createLevelAnim(isInSpanRow, location, target, 4, "icon_4"));
                        isFinish = true;
                    } else if (y == 5 && posX >= 1 && posX <= cellCountX - 2) {
                        if (flyAnims[3] == null) {
                            flyAnims[3] = new AnimatorSet();
                        }
                        flyAnims[3].play(createLevelAnim(isInSpanRow, location, target, 4, "icon_4"));
                        isFinish = true;
                    } else if (y > 4) {
                        if (flyAnims[4] == null) {
                            flyAnims[4] = new AnimatorSet();
                        }
                        flyAnims[4].play(createLevelAnim(isInSpanRow, location, target, 5, "icon_5"));
                        isFinish = true;
                    }
                }
                // 将满足条件的图标加入到 Level 5 动画集合中，入场规则自定义
                if (!isFinish && y > 5 && currentRow >= 7) {
                    // Reached only on pages with 7 or more rows, where level1Anims was sized with
                    // the sixth slot that this branch may fill.
                    if (posX != 0 && posX != cellCountX - 1) {
                        if (flyAnims[4] == null) {
                            flyAnims[4] = new AnimatorSet();
                        }
                        flyAnims[4].play(createLevelAnim(isInSpanRow, location, target, 5, "icon_5"));
                    } else {
                        if (flyAnims[5] == null) {
                            flyAnims[5] = new AnimatorSet();
                        }
                        flyAnims[5].play(createLevelAnim(isInSpanRow, location, target, 6, "icon_6"));
                    }
                    isFinish = true;
                }

                // Unlike assignFlyLevels, this pass does not clear the map at the end.
                animatedViews.put(target, isFinish);
                AppLogger.debug(ANIM_TAG, "isFinish " + isFinish + "; x " + posX + ";y " + y + ";info " + info.toString());
            }
        }
    }

    /**
     * Looks up the origin for level and takes the Manhattan distance d to (nowPosX, nowPosY). When
     * d is below the array length, it adds the view's animator to slot d as level d + 1, so the
     * origin level only chooses where distance is measured from. Example: origin (0, 1) and a view
     * at (2, 3) give d = 4, slot 4, level 5, with a start delay of 224 ms. It returns false when
     * the level has no origin or d is too large, and the view then gets no animator.
     */
    private boolean tryAssignLevel(boolean isInSpanRow, int level, int nowPosX, int nowPosY, int[] location,
            View target, AnimatorSet[] levelAnims) {
        int[] tempPos = levelPositions.get(level);
        if (tempPos == null) {
            return false;
        }
        // 按与层级起点的曼哈顿距离分配动画层级
        int dis = Math.abs(tempPos[0] - nowPosX) + Math.abs(tempPos[1] - nowPosY);
        if (dis >= 0 && levelAnims.length > dis) {
            if (levelAnims[dis] == null) {
                levelAnims[dis] = new AnimatorSet();
            }
            levelAnims[dis].play(createLevelAnim(isInSpanRow, location, target, dis + 1, "icon_" + dis));
            return true;
        }
        return false;
    }

    /**
     * Phase two for one container. The optional top action menu and each distinct view scale from
     * their phase-one end scale to 1, and the hotseat and indicator slide back to zero
     * translation. setDuration on the set gives every child 400 ms. Its finish listener re-enables
     * the changed handler, marks the unlock animation as done and notifies, resets the
     * controller's layer state and, in compatibility mode, clears the flag and applies stored
     * badges.
     */
    private AnimatorSet createMainAnim(int cellCountX, int cellCountY, ShortcutAndWidgetContainer container, TopActionMenuLayout layout) {
        AnimatorSet mainAnim = new AnimatorSet();
        if (layout != null) {
            mainAnim.play(createScaleAnim(layout));
        }
        Set<View> processedViews = new HashSet<>();
        for (int y = 0; y < cellCountY; y++) {
            for (int x = 0; x < cellCountX; x++) {
                View target = container.getChildAtCellPosition(x, y);
                if (target == null) {
                    continue;
                }
                if (!processedViews.contains(target)) {
                    processedViews.add(target);
                    mainAnim.play(createScaleAnim(target));
                }
            }
        }
        processedViews.clear();
        // createHotseatAnim returns null when the hotseat or indicator is missing;
        // AnimatorSet.play then adds nothing for it.
        mainAnim.play(createHotseatAnim());
        // 对所有入场动画完成后的状态做处理
        mainAnim.addListener(new AnimatorCallbackListener() {
            @Override
            public void onFinished(Animator animation) {
                VirtualSystemChangedManager.getInstance(VirtualSystemLauncher.getLauncher()).
                        enableChangedHandler("FlyInLayerByLayer-End");
                FlyInController.getInstance().setUnlockAnimRunning(false);
                FlyInController.getInstance().notifyUnlockAnimChanged();
                FlyInController.getInstance().resetFlyInLayerAnim();
                // 如果开启了兼容模式，标识开关设置为关闭，同时应用修改
                if (LauncherEnvironment.getInstance().isCompatMode()) {
                    LauncherEnvironment.getInstance().setCompatFlag(false);
                    VivoAnimationUtils.getInstance().applyStoredBadges(true);
                }
            }
        });
        mainAnim.setDuration(config.scaleTiming.duration);
        return mainAnim;
    }

    /**
     * Handles the views the item builders do not cover: null and widget, icon or
     * activity-container views return null, because assignFlyAnims already animates those. A
     * TopActionMenuLayout gets createScaleInAnim's scale-and-fade, preset to endScale when its
     * level is delayed. Any other view gets an empty set.
     */
    private AnimatorSet createIconAnim(int[] location, View v, int level, String pos) {
        if (v == null || (v instanceof LauncherActivityViewContainer) || (v instanceof LauncherAppWidgetHostView) ||
                (v instanceof LauncherItemIcon)) {
            return null;
        }
        long duration = getDuration(level);
        long startDelay = getStartDelay(level);
        logViewCheck(v, level, pos, duration, startDelay);
        AnimatorSet animatorSet = new AnimatorSet();
        if ((v instanceof LauncherItemIcon) || (v instanceof TopActionMenuLayout)) {
            animatorSet = createScaleInAnim(location, v, startDelay, level);
            if (startDelay > 0) {
                v.setScaleX(config.endScale);
                v.setScaleY(config.endScale);
            }
        } 
        return animatorSet;
    }

    /**
     * Row 6 only: edge cells as level 6 and inner cells as level 5, for views that createIconAnim
     * accepts. The item animators from slot 5 are added as well.
     */
    private AnimatorSet createLevel7Anim(ShortcutAndWidgetContainer container, int[] location, int cellCountX, int cellCountY, AnimatorSet animatorSet) {
        AnimatorSet level7Anim = new AnimatorSet();
        for (int x = 0; x < cellCountX; x++) {
            View pilot = container.getChildAtCellPosition(x, 6);
            String pos = "icon_level7_6";
            // 如果图标处于最边界上 level+1
            int scaleLevel = 6;
            if (x != 0 && x != cellCountX - 1) {
                scaleLevel = 5;
                pos = "icon_level7_5";
            }
            level7Anim.play(createIconAnim(location, pilot, scaleLevel, pos));
        }
        if (animatorSet != null) {
            level7Anim.play(animatorSet);
        }
        return level7Anim;
    }

    /**
     * Although the loop runs over every row from 5, only the edge cells of row 5 produce level-5
     * animators. The slot-4 item animators are added too.
     */
    private AnimatorSet createLevel5Anim(ShortcutAndWidgetContainer container, int[] location, int cellCountX, int cellCountY, AnimatorSet animatorSet) {
        AnimatorSet level5Anim = new AnimatorSet();
        for (int y = 5; y < cellCountY; y++) {
            for (int x = 0; x < cellCountX; x++) {
                if (y == 5) {
                    if ((x == 0 || x == cellCountX - 1)) {
                        View pilot = container.getChildAtCellPosition(x, y);
                        level5Anim.play(createIconAnim(location, pilot, 5, "icon_5"));
                    }
                }
            }
        }
        if (animatorSet != null) {
            level5Anim.play(animatorSet);
        }
        return level5Anim;
    }
    
    /**
     * Edge cells of row 4 and inner cells of row 5 as level 4, the same cells assignFlyAnims uses
     * for level 4.
     */
    private AnimatorSet createLevel4Anim(ShortcutAndWidgetContainer container, int[] location, int cellCountX, int cellCountY, AnimatorSet animatorSet) {
        AnimatorSet level4Anim = new AnimatorSet();
        for (int y = 4; y < cellCountY; y++) {
            for (int x = 0; x < cellCountX; x++) {
                if (y == 4 && (x == 0 || x == cellCountX - 1) || (y == 5 && x >= 1 && x <= cellCountX - 2)) {
                    View pilot = container.getChildAtCellPosition(x, y);
                    level4Anim.play(createIconAnim(location, pilot, 4, "icon_4"));
                }
            }
        }
        if (animatorSet != null) {
            level4Anim.play(animatorSet);
        }
        return level4Anim;
    }

    /**
     * Linear from midScale at level 0 down to minScale at level currentRow: min + (mid − min) /
     * rows × (rows − level). With 6 rows the step is 0.015 / 6 = 0.0025, so level 1 ends at
     * 0.9875, level 2 at 0.985 and level 6 at 0.975. Distance-based levels above currentRow end
     * below minScale.
     */
    private float getScaleFor(int level) {
        return config.minScale + ((config.midScale - config.minScale) / currentRow) * (currentRow - level);
    }

    /**
     * Edge cells of rows 0 and 3 plus the inner part of row 4, the cells assignFlyAnims gives
     * level 3.
     */
    private AnimatorSet buildLevel3Anim(ShortcutAndWidgetContainer container, int[] location, int cellCountX, AnimatorSet animatorSet) {
        AnimatorSet level3Anim = new AnimatorSet();
        for (int y = 0; y <= 4; y++) {
            for (int x = 0; x < cellCountX; x++) {
                if ((x == 0 && (y == 0 || y == 3)) || (x == cellCountX - 1 && (y == 0 || y == 3)) || (y == 4 && x > 0 && x < cellCountX - 1)) {
                    View pilot = container.getChildAtCellPosition(x, y);
                    level3Anim.play(createIconAnim(location, pilot, 3, "icon_3"));
                }
            }
        }
        if (animatorSet != null) {
            level3Anim.play(animatorSet);
        }
        return level3Anim;
    }

    /**
     * Edge columns of rows 1–2 plus the inner part of rows 0 and 3, the border around the level-1
     * block.
     */
    private AnimatorSet buildLevel2Anim(ShortcutAndWidgetContainer container, int[] location, int cellCountX, AnimatorSet animatorSet) {
        AnimatorSet level2Anim = new AnimatorSet();
        for (int y = 0; y <= 3; y++) {
            for (int x = 0; x < cellCountX; x++) {
                if (((x == 0 || x == cellCountX - 1) && y >= 1 && y < 3) || (((y == 0) || (y == 3)) && x >= 1 && x < cellCountX - 1)) {
                    View pilot = container.getChildAtCellPosition(x, y);
                    level2Anim.play(createIconAnim(location, pilot, 2, "icon_2"));
                }
            }
        }
        if (animatorSet != null) {
            level2Anim.play(animatorSet);
        }
        return level2Anim;
    }

    /**
     * Inner block: rows 1 and 2, columns 1 to cellCountX − 2. With 2 or fewer columns no cell is
     * visited, and only the passed slot is added.
     */
    private AnimatorSet buildLevel1Anim(ShortcutAndWidgetContainer container, int[] location, int cellCountX, AnimatorSet animatorSet) {
        AnimatorSet level1Anim = new AnimatorSet();
        for (int y = 1; y <= 2; y++) {
            for (int x = 1; x <= cellCountX - 2; x++) {
                View pilot = container.getChildAtCellPosition(x, y);
                level1Anim.play(createIconAnim(location, pilot, 1, "icon_1"));
            }
        }
        if (animatorSet != null) {
            level1Anim.play(animatorSet);
        }
        return level1Anim;
    }

    /**
     * 通用的动画处理部分
     */
    private ValueAnimator createScaleAnim(View v) {
        // Phase-two animator for one view. It scales from getScaleFor of the level that
        // createWidgetAnim or createScaleInAnim stored under ANIM_LEVEL_TAG_ID (level 2 if no tag
        // is set) up to 1, so each view continues from where phase one left it. On finish, scale
        // is set to exactly 1 and the pivot is moved back to the view's center, undoing the
        // distant pivot from phase one.
        Object tag = v.getTag(ANIM_LEVEL_TAG_ID);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(new float[]{getScaleFor(tag instanceof Integer ? (Integer) tag : 2), 1.0F});
        valueAnimator.setInterpolator(config.scaleTiming.interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = ((Float) animation.getAnimatedValue());
                v.setScaleX(ratio);
                v.setScaleY(ratio);
            }
        });
        valueAnimator.addListener(new AnimatorCallbackListener() {
            @Override
            public void onCancelled(Animator animation) {
                super.onCancelled(animation);
            }

            @Override
            public void onFinished(Animator animation) {
                super.onFinished(animation);
                v.setScaleX(1.0f);
                v.setScaleY(1.0f);
                v.setPivotX((v.getMeasuredWidth() * 1.0f) / 2.0f);
                v.setPivotY((v.getMeasuredHeight() * 1.0f) / 2.0f);
            }
        });
        return valueAnimator;
    }

    /**
     * Slides the hotseat and indicator from the hotseat's translationY at creation time to 0; for
     * example, it starts at −15 after createIndicatorAnim when the hotseat first sat at 0. Both
     * cancel and finish snap them to 0, because onCancelled calls onFinished.
     */
    private AnimatorSet createHotseatAnim() {
        if (VirtualSystemLauncher.getLauncher() == null || VirtualSystemLauncher.getLauncher().getHotseat() == null
                || VirtualSystemLauncher.getLauncher().getSliderIndicator() == null) {
            return null;
        }
        AnimatorSet animIn = new AnimatorSet();
        final VirtualSystemHotseat hotseat = VirtualSystemLauncher.getLauncher().getHotseat();
        final FrameLayout indicator = VirtualSystemLauncher.getLauncher().getSliderIndicator();
        ValueAnimator oa = ValueAnimator.ofFloat(0.0f, 1.0f);
        final float startTranslation = (hotseat != null) ? hotseat.getTranslationY() : 0.0f;
        oa.setInterpolator(config.scaleParams.interpolator);
        oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                float value = ((Float) arg0.getAnimatedValue()).floatValue();
                float translation = (0.0f - startTranslation) * value + startTranslation;
                if (hotseat != null) {
                    hotseat.setTranslationY(translation);
                }
                if (indicator != null) {
                    indicator.setTranslationY(translation);
                }
            }
        });
        oa.addListener(new AnimatorCallbackListener() {
            @Override
            public void onCancelled(Animator animation) {
                super.onCancelled(animation);
                onFinished(animation);
            }

            @Override
            public void onFinished(Animator animation) {
                super.onFinished(animation);
                if (hotseat != null) {
                    hotseat.setTranslationY(0.0f);
                }
                if (indicator != null) {
                    indicator.setTranslationY(0.0f);
                }
            }
        });
        animIn.play(oa);
        return animIn;
    }

    
    /**
     * Phase-one motion for the hotseat and indicator: both move from translationY 900 to the
     * hotseat's previous translation minus 15, over 400 ms after a 200 ms delay. endTranslation is
     * read before the hotseat is moved to 900; otherwise it would be 885. With a previous
     * translation of 0 it ends at −15, which phase two's createHotseatAnim returns to 0. On start,
     * the hotseat's row-0 views and the indicator become opaque again after prepareLayerStart hid
     * them.
     */
    private AnimatorSet createIndicatorAnim() {
        if (VirtualSystemLauncher.getLauncher() == null || VirtualSystemLauncher.getLauncher().getHotseat() == null
                || VirtualSystemLauncher.getLauncher().getSliderIndicator() == null) {
            return null;
        }
        final VirtualSystemHotseat hotseat = VirtualSystemLauncher.getLauncher().getHotseat();
        final VirtualSystemSliderIndicator indicator = VirtualSystemLauncher.getLauncher().getSliderIndicator();
        
        AnimatorSet result = new AnimatorSet();
        ValueAnimator va = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        final float startTranslation = config.alphaParams.offset;
        final float endTranslation = hotseat.getTranslationY() - config.scaleParams.offset;
        hotseat.setTranslationY(startTranslation);
        va.setInterpolator(config.alphaParams.interpolator);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                float value = ((Float) arg0.getAnimatedValue()).floatValue();
                hotseat.setTranslationY((endTranslation - startTranslation) * value + startTranslation);
                indicator.setTranslationY((endTranslation - startTranslation) * value + startTranslation);
            }
        });
        va.addListener(new AnimatorCallbackListener() {
            @Override
            public void onCancelled(Animator animation) {
                super.onCancelled(animation);
            }

            @Override
            public void onFinished(Animator animation) {
                super.onFinished(animation);
            }

            @Override
            public void onStarted(Animator animation) {
                super.onStarted(animation);
                if (hotseat.getContent() != null) {
                    CellLayout contentLayout = hotseat.getContent();
                    int index = contentLayout.getCellCountX();
                    for (int i = 0; i < index; i++) {
                        View view = contentLayout.getViewAtCell(i, 0);
                        if (view != null) {
                            view.setAlpha(1.0f);
                        }
                    }
                }
                indicator.setAlpha(1.0f);
            }
        });
        result.setDuration(config.alphaParams.duration);
        result.setStartDelay(config.alphaParams.delay);
        result.play(va);
        return result;
    }
    
    
    /**
     * Phase-one animator for a widget, icon or activity container; other views and null return
     * null. The view is made transparent now, and a delayed view is preset to maxScale. The alpha
     * animator in the set has no start delay, so the view fades in during that delay at the same
     * scale its own animator will start from.
     */
    private AnimatorSet createLevelAnim(boolean isInSpanRow, int[] location, View v, int level, String pos) {
        if (v == null) {
            return null;
        }
        if ((v instanceof LauncherActivityViewContainer) || (v instanceof LauncherAppWidgetHostView) ||
                (v instanceof LauncherItemIcon)) {
            long duration = getDuration(level);
            long startDelay = getStartDelay(level);
            logViewCheck(v, level, pos, duration, startDelay);
            AnimatorSet animOut = createWidgetAnim(isInSpanRow, location, v, duration, level);
            v.setAlpha(0.0f);
            if (startDelay > 0) {
                v.setScaleX(config.maxScale);
                v.setScaleY(config.maxScale);
            }
            return animOut;
        } 
        return null;
    }

    /**
     * The duration left after the level's delay, so every level ends together at 550 ms: level 3
     * has a 112 ms delay and a 438 ms duration. From level 11 on, the delay is at least 560 ms and
     * the duration clamps to 0.
     */
    private long getDuration(int level) {
        return Math.max(0L, config.levelTiming.duration - getStartDelay(level));
    }
    /**
     * 56 ms for each level above 1; level 1 starts at once.
     */
    private long getStartDelay(int level) {
        return config.levelTiming.delay * (level - 1);
    }

    /**
     * Logs only when verbose logging is on. A widget view whose tag is null returns without
     * logging; otherwise the tag is cast to LauncherAppWidgetInfo for its title.
     */
    private void logViewCheck(View v, int level, String pos, long duration, long startDelay) {
        if (AppLogger.vlogEnabled) {
            if (v instanceof LauncherItemIcon) {
                AppLogger.debug(ANIM_TAG, "checkView: icon-->text = " + ((LauncherItemIcon) v).getText() + ",tag = " + pos + ",level = " + level
                        + ",duration = " + duration + ",delay = " + startDelay);
            } else if (v instanceof LauncherAppWidgetHostView) {
                LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) v.getTag();
                if (info == null) {
                    return;
                }
                AppLogger.debug(ANIM_TAG, "checkView: widget-->text = " + info.getTitle() + ",tag = " + pos + ",level = " + level
                        + ",duration = " + duration + ",delay = " + startDelay);
            } else if ((v instanceof LauncherActivityViewContainer)) {
                AppLogger.debug(ANIM_TAG, "checkView: view instanceof LauncherActivityViewContainer");
            }
        }
    }

    /**
     * Stores level under the level tag for phase two. It then sets the pivot to the target point
     * in the view's own coordinates (target screen point minus the view's screen position), so
     * every view shrinks toward one shared point. Example: a view at screen (100, 300) with target
     * (540, 540) gets pivot (440, 240). The scale runs from maxScale to getScaleFor(level) with
     * the given duration and the level's start delay, played together with an alpha fade.
     */
    private AnimatorSet createWidgetAnim(boolean isInSpanRow, int[] location, View v, long duration, int level) {
        if (v == null) {
            return null;
        }
        v.setTag(ANIM_LEVEL_TAG_ID, level);
        int[] viewLocation = new int[2];
        v.getLocationOnScreen(viewLocation);
        AnimatorSet animIn = new AnimatorSet();
        v.setPivotX(location[0] - viewLocation[0]);
        v.setPivotY(location[1] - viewLocation[1]);
        ValueAnimator va = ValueAnimator.ofFloat(new float[]{config.maxScale, getScaleFor(level)});
        va.setInterpolator(config.levelTiming.interpolator);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = ((Float) animation.getAnimatedValue()).floatValue();
                v.setScaleX(f);
                v.setScaleY(f);
            }
        });
        va.setDuration(duration);
        va.setStartDelay(getStartDelay(level));
        animIn.play(va).with(createAlphaAnim(v, getStartDelay(level)));
        animIn.addListener(new AnimatorCallbackListener() {
            @Override
            public void onCancelled(Animator animation) {
                super.onCancelled(animation);
            }

            @Override
            public void onFinished(Animator animation) {
                super.onFinished(animation);
            }
        });
        return animIn;
    }

    /**
     * Same shape as createWidgetAnim, but it starts from endScale, takes its delay from the caller
     * and its duration from getDuration(level). It is used for the top action menu.
     */
    private AnimatorSet createScaleInAnim(int[] location, View v, long startDelay, int level) {
        if (v == null) {
            return null;
        }
        v.setTag(ANIM_LEVEL_TAG_ID, level);
        int[] viewLocation = new int[2];
        v.getLocationOnScreen(viewLocation);
        AnimatorSet animIn = new AnimatorSet();
        v.setPivotX(location[0] - viewLocation[0]);
        v.setPivotY(location[1] - viewLocation[1]);
        ValueAnimator va = ValueAnimator.ofFloat(new float[]{config.endScale, getScaleFor(level)});
        va.setInterpolator(config.levelTiming.interpolator);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = ((Float) animation.getAnimatedValue()).floatValue();
                v.setScaleX(f);
                v.setScaleY(f);
            }
        });
        va.setDuration(getDuration(level));
        va.setStartDelay(startDelay);
        animIn.play(va).with(createAlphaAnim(v, startDelay));
        animIn.addListener(new AnimatorCallbackListener() {
            @Override
            public void onCancelled(Animator animation) {
                super.onCancelled(animation);
            }

            @Override
            public void onFinished(Animator animation) {
                super.onFinished(animation);
            }
        });
        return animIn;
    }

    /**
     * Fades the view from 0 to 1 with the shared path interpolator; no duration or delay is set on
     * the animator here. The finish listener only logs the view's final alpha, visibility and
     * scale.
     */
    private Animator createAlphaAnim(View view, long startDelay) {
        ValueAnimator a = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        a.setInterpolator(interpolator);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = ((Float) animation.getAnimatedValue()).floatValue();
                view.setAlpha(alpha);
            }
        });
        a.addListener(new AnimatorCallbackListener() {
            @Override
            public void onFinished(Animator animation) {
                if (view instanceof LauncherItemIcon) {
                    AppLogger.debug(ANIM_TAG, "onLauncherAnimationEnd, " + ((LauncherItemIcon) view).getTitle() + ", alpha: " + view.getAlpha() + ", " + view.getVisibility() + ", getScaleX: " + view.getScaleX() + ", getScaleY: " + view.getScaleY());
                } else if (view instanceof LauncherAppWidgetHostView) {
                    AppLogger.debug(ANIM_TAG, "onLauncherAnimationEnd, " + ((LauncherAppWidgetHostView) view).getTag() + ", alpha: " + view.getAlpha() + ", " + view.getVisibility() + ", " + view.getScaleX() + ", " + view.getScaleY());
                } else if ((view instanceof LauncherActivityViewContainer)) {
                    AppLogger.debug(ANIM_TAG, "onLauncherAnimationEnd, alpha: " + view.getAlpha() + ", " + view.getVisibility() + ", " + view.getScaleX() + ", " + view.getScaleY());
                } else if ((view instanceof TopActionMenuLayout)) {
                    AppLogger.debug(ANIM_TAG, "onLauncherAnimationEnd, VSTopActionMenuLayout alpha: " + view.getAlpha() + ", " + view.getVisibility() + ", " + view.getScaleX() + ", " + view.getScaleY());
                }
            }
        });
        return a;
    }

    /**
     * Puts the launcher into its fully visible resting state. It cancels a running phase one and
     * sets the drag layer and every distinct view on every workspace page to alpha 1. Unless the
     * hotseat is hidden, it also gives the hotseat alpha 1 and zero translation, and the indicator
     * alpha 1 with translation either 0 or raised by the dock's bottom padding.
     */
    @Override
    public void resetAnim() {
        if (this.mainAnimSet != null && this.mainAnimSet.isRunning()) {
            this.mainAnimSet.cancel();
            AppLogger.debug(ANIM_TAG, "resetAnim FlyInLayerByLayerAnim.cancel()");
        }
        if (VirtualSystemLauncher.getLauncher() == null) {
            AppLogger.debug(ANIM_TAG, "resetAnim VirtualSystemLauncher.getLauncher() == null");
            return;
        }
        ViewGroup workspace = VirtualSystemLauncher.getLauncher().getWorkspace();
        if (workspace == null) {
            AppLogger.debug(ANIM_TAG, "resetAnim workspace == null");
            return;
        }
        if (VirtualSystemLauncher.getLauncher().getDragLayer() != null) {
            VirtualSystemLauncher.getLauncher().getDragLayer().setAlpha(1.0f);
        }
        for (int index = 0; index < workspace.getChildCount(); index++) {
            CellLayout cellLayout = (CellLayout) workspace.getChildAt(index);
            if (cellLayout != null) {
                ShortcutAndWidgetContainer container = cellLayout.getShortcutsAndWidgets();
                if (container != null) {
                    int cellCountX = cellLayout.getCellCountX();
                    int cellCountY = cellLayout.getCellCountY();
                    if (cellCountX > 0 && cellCountY > 0) {
                        Set<View> animViews = new HashSet<>();
                        for (int y = 0; y < cellCountY; y++) {
                            for (int x = 0; x < cellCountX; x++) {
                                View target = container.getChildAtCellPosition(x, y);
                                if (target == null) {
                                    continue;
                                }
                                if (!animViews.contains(target)) {
                                    animViews.add(target);
                                    target.setAlpha(1.0f);
                                }
                            }
                        }
                        animViews.clear();
                    }
                }
            }
        }
        if (VirtualSystemLauncher.getLauncher().isHotseatHidden()) {
            return;
        }
        VirtualSystemHotseat hotseat = VirtualSystemLauncher.getLauncher().getHotseat();
        if (hotseat != null) {
            hotseat.setAlpha(1.0f);
            hotseat.setTranslationY(0.0f);
        }
        VirtualSystemSliderIndicator indicator = VirtualSystemLauncher.getLauncher().getSliderIndicator();
        if (indicator != null) {
            indicator.setAlpha(1.0f);
            indicator.setTranslationY((VirtualSystemLauncher.getLauncher() == null
                    || !VirtualSystemLauncher.getLauncher().isIndicatorRaised()) ? 0.0f
                            : (float) (-ViewDescriptionManager.getInstance().getDockDescription()
                                    .getDockPaddingBottom()));
        }
    }   

    /**
     * Returns true when the page cannot be processed (a null page, a null container, or a
     * zero-sized grid), which prepareLayerStart treats as a reason to stop. Otherwise it turns off
     * the container's layer and handles each distinct view: with true it hides the view at alpha
     * 0, scale 1 and a centered pivot; with false it only makes the view opaque. The pivot uses
     * integer division, so a 135-pixel width gives 67.
     */
    private boolean resetCellViews(boolean isVisibleInAnim, CellLayout cellLayout) {
        if (cellLayout == null) {
            AppLogger.debug(ANIM_TAG, "cellLayout is null");
            return true;
        }
        ShortcutAndWidgetContainer container = cellLayout.getShortcutsAndWidgets();
        if (container == null) {
            AppLogger.debug(ANIM_TAG, "shortcutAndWidgetContainer is null");
            return true;
        }
        container.setLayerType(View.LAYER_TYPE_NONE, null);
        int cellCountX = cellLayout.getCellCountX();
        int cellCountY = cellLayout.getCellCountY();
        if (cellCountX <= 0 || cellCountY <= 0) {
            AppLogger.debug(ANIM_TAG, "cellCountX or cellCountY is 0");
            return true;
        }
        Set<View> animViews = new HashSet<>();
        for (int y = 0; y < cellCountY; y++) {
            for (int x = 0; x < cellCountX; x++) {
                View target = container.getChildAtCellPosition(x, y);
                if (target == null) {
                    continue;
                }
                if (!animViews.contains(target)) {
                    animViews.add(target);
                    if (isVisibleInAnim) {
                        target.setAlpha(0.0f);
                        target.clearAnimation();
                        target.setScaleX(1.0f);
                        target.setScaleY(1.0f);
                        target.setPivotX(target.getMeasuredWidth() / 2);
                        target.setPivotY(target.getMeasuredHeight() / 2);
                    } else {
                        target.setAlpha(1.0f);
                    }
                }
            }
        }
        animViews.clear();
        return false;
    }
    
    /**
     * end() moves a running set to its end values before its listeners are removed and the field
     * is cleared; sets that are not running are left untouched. The controller is then told that
     * the fly-in has not started.
     */
    public void stopAnims() {
        if (mainAnimSet != null && mainAnimSet.isRunning()) {
            this.mainAnimSet.end();
            this.mainAnimSet.removeAllListeners();
            this.mainAnimSet = null;
        }
        if (p2AnimSet != null && p2AnimSet.isRunning()) {
            this.p2AnimSet.end();
            this.p2AnimSet.removeAllListeners();
            this.p2AnimSet = null;
        }
        FlyInController.getInstance().setFlyInStarted(false);
    }
}
