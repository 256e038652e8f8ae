/*
 * Runs the animations that expand a launcher folder out of its icon and shrink it back. openFolder
 * and closeFolder put the folder view into the drag layer or take it out, then post
 * openAnimByState or closeAnimByState to the launcher handler. Those pick a plain alpha fade when
 * the cached enter/exit type is 0, and otherwise a scale-and-translate animation that starts at
 * the icon's spot. updateLayout stores the start translation, scale and pivot in shared fields. On
 * each frame, the update callback turns the folder's current scaleX into a 0–1 progress and passes
 * it to every FolderItemAnimator and to the ClipOutlineProvider. A blur animator and a
 * title/indicator fade run alongside, and while closing the helper follows workspace scrolls until
 * cleanupAnimations unregisters it.
 */
package app.folder.anim;

import app.workspace.FolderPresenter;

import app.launcher.layout.CellPosition;
import app.launcher.layout.VirtualSystemIconFactory;

import app.launcher.util.FolderIconUtilities;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;

import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.workspace.TitledItem;
import effect.BadgeAnimHost;
import app.feature.LauncherEnvironment;
import app.iconstyle2.IconScaleStyleManager;
import launcher.layout.LauncherDimens;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import app.ixvivex.DynamicIconUpdateManager;
import app.settings.SettingsObserver;
import app.anim.listener.AnimatorCallbackListener;
import app.anim.FolderAnimations;
import animation2.AnimationSet;
import animation2.PropertyState;
import animator.PropertyAnimatorSet;
import app.perf.PerfBoostManager;
import ui.blur.DynamicBlurHelper2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.launcher3.anim.Interpolators;
import com.android.quickstep.views.VivoDynamicBlurView;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;

import java.util.ArrayList;

/**
 * 文件夹打开与关闭动画的辅助类
 */
public class FolderOpenCloseAnimHelper implements VirtualSystemWorkspace.PageScrollListener {

    /**
     * Cubic Bézier with control points (0.25, 0.15) and (0, 1). It times the folder property
     * animators, the opening blur and both title/indicator fades.
     */
    public static final PathInterpolator DECELERATE_INTERPOLATOR = new PathInterpolator(0.25f, 0.15f, 0.00f, 1.0f);
    public static final PathInterpolator EASE_IN_OUT_INTERPOLATOR = new PathInterpolator(0.33f, 0f, 0.67f, 1f);

    public int[] location = new int[2];
    public Folder folder;
    public RelativeLayout folderTitleView;
    public FolderPagedView folderPagedView;
    public VirtualSystemSliderIndicator folderIndicator;
    public VivoDynamicBlurView blurView;
    /**
     * isOpening and isClosing are set at the start of the matching animate method. They are
     * cleared when progress reaches its end or in the end callback, and onScrollChanged reacts
     * only while isClosing is true.
     */
    public boolean isOpening;
    public boolean isClosing;
    /**
     * Property animator currently driving the folder view. Each animate method replaces it,
     * updateLayoutCancel stops it, and onScrollChanged retargets its X translation while closing.
     */
    public PropertyAnimatorSet folderAnimator;
    public ValueAnimator alphaOutAnimator;
    public ValueAnimator alphaInAnimator;
    /**
     * The posted open and close runnables are kept so that cancelPendingCallbacks can remove one
     * that has been posted but has not run yet.
     */
    public Runnable showRunnable;
    public Runnable hideRunnable;
    /**
     * Cell size taken from a folder page's CellLayout. A value of 0 means the page has not been
     * measured, which openFolder treats as a first open. initClipValues copies these values to
     * size the clip rectangle.
     */
    public int cellWidth;
    public int cellHeight;
    /**
     * Position of folderPagedView in drag-layer coordinates, or on screen when there is no drag
     * layer. animateOpenNormal fills it before updateLayout, and computeItemPositions subtracts it
     * so that startTransX/Y are relative to the folder page.
     */
    public int[] launcherLocation = new int[2];
    /**
     * Position of the folder icon. updateLayout takes the icon's stored click location and falls
     * back to getLocationOnScreen when x is 0 or when forced.
     */
    public int[] clickLocation = new int[2];
    /**
     * 缩略图展开时的布局大小
     */
    public float previewWidth;
    /**
     * computeItemPositions sets both size fields: the preview point multiplied by the icon factor
     * and by the icon's cumulative scale. computeItemScale uses their smaller side to size its
     * small position nudges.
     */
    public float previewHeight;
    /**
     * Translation that puts the folder's pivot corner over the icon preview. Opening animates from
     * this value to 0, and closing animates from 0 back to it. computeItemScale adds a small nudge
     * on top of the value computeItemPositions sets.
     */
    public float startTransX = 0;
    public float startTransY = 0;
    /**
     * Folder scale at the collapsed end, from computeItemScale. It stays 1 until a layout has been
     * computed, and animateCloseNormal recomputes the layout when it still sees 1.
     */
    public float scale = 1f;
    /**
     * Pivot set on the folder before scaling: the folder page's origin plus padding. Because that
     * corner stays fixed, the translation alone decides where the shrunken folder lands.
     */
    public float pivotX = 0;
    public float pivotY = 0;
    /**
     * Start and top padding of the first folder page plus the widget padding offset. The Y value
     * also includes the title offset. computeItemPositions adds to the previous value, so it reads
     * the page padding first.
     */
    public float paddingX = 0;
    public float paddingY = 0;
    /**
     * Widget padding for mode 5, added to both padding fields.
     */
    public float offset = 0;
    /**
     * Per-cell shift that draws items together toward the compact preview grid.
     * initFolderItemAnims sets X and Y to the same value, or to 0 when no shift applies, and the
     * theme-0 clip edges also read them.
     */
    public float itemTranslationX;
    public float itemTranslationY;
    /**
     * One animator per titled item on the current page. initFolderItemAnims rebuilds the list, and
     * it is emptied when an animation ends.
     */
    public ArrayList<FolderItemAnimator> folderItemAnimators = new ArrayList<>();
    public boolean isInterrupted;
    /**
     * Outline provider installed on folderPagedView. A normal open always creates a new one. A
     * close reuses it and builds one only when none exists yet.
     */
    public ClipOutlineProvider clipProvider;
    /**
     * Launcher state when the normal open began. The close compares it with the current state to
     * detect a folder opened from a menu and closed on the workspace.
     */
    public VirtualSystemLauncher.LauncherState launcherStateAtStart;
    /**
     * Blur-radius animator. A running one is cancelled before a new one starts, so two animators
     * never set the radius at once.
     */
    public ValueAnimator blurAnimator;

    /**
     * Workspace scroll when the close began, and the last scroll seen. onScrollChanged uses them
     * to act only on the change since its previous call.
     */
    public int startScrollX;
    public int currentScrollX;

    // 缓存动画类型
    public int mEnterExitAppAnim = 2;

    public boolean isClosing() {
        return isClosing;
    }

    public boolean isOpening() {
        return isOpening;
    }

    public boolean isInterrupted() {
        return isInterrupted;
    }

    public void setInterrupted(boolean interrupted) {
        isInterrupted = interrupted;
    }

    @Override
    public void onWorkspaceAttached(VirtualSystemWorkspace workspace) {

    }

    @Override
    public void onScrollChanged(int scrollX) {
        // Acts only while a close animation exists. It passes the negated scroll change to the
        // animator's X translation: a scroll from 100 to 160 gives -60, so the shrinking folder
        // moves with the page.
        if (folderAnimator != null && isClosing()) {
            int lastScrollX = currentScrollX;
            if (lastScrollX != scrollX) {
                currentScrollX = scrollX;

                // Start translation plus the scroll distance since the close began. It is written
                // only to the log.
                float endTransX = startTransX + (startScrollX - scrollX);
                boolean isEngBuild = AppLogger.isEngBuild;
                float offsetX = -(float) (scrollX - lastScrollX);
                folderAnimator.translateTo(View.TRANSLATION_X, offsetX).start();

                AppLogger.d("FolderOpenCloseAnimHelperV2", "openAnim:close:onUpdate..." + ":restartEndX:" + endTransX + ":offset:" + offsetX);
            }
        }
    }

    /**
     * Rounded-rectangle outline for folderPagedView, anchored at (0,0). The right and bottom edges
     * move between the small open* rectangle, which covers only the cells shown in the icon
     * preview, and the close* rectangle, which is the full page size.
     */
    public class ClipOutlineProvider extends ViewOutlineProvider {
        public Rect outlineRect = new Rect();
        public int clipLeft = 0;
        public int clipTop = 0;
        public int openRight;
        public int openBottom;
        public int closeRight = 0;
        public int closeBottom = 0;
        /**
         * cornerRadius keeps its default of 0 unless something assigns it.
         */
        public float cornerRadius;
        public int clipCellWidth;  //格子宽度
        public int clipCellHeight; //格子高度

        /**
         * Reads the page's width and height, and for theme 0 also itemTranslationX/Y. It must
         * therefore run after layout and after initFolderItemAnims, which is the order
         * animateOpenNormal uses. firstTargetScale is only logged.
         */
        public void initClipValues(float firstTargetScale, int mode, int theme) {
            this.clipCellWidth = cellWidth;
            this.clipCellHeight = cellHeight;
            AppLogger.d("FolderOpenCloseAnimHelperV2", "initClipAnimValue mFolderPagedView size:" + folderPagedView.getWidth()
                    + "," + folderPagedView.getHeight() + ",startScale:" + firstTargetScale + ",cellWidth:" + clipCellWidth
                    + ",cellHeight:" + clipCellHeight);
            clipLeft = 0;
            clipTop = 0;
            closeRight = folderPagedView.getWidth();
            closeBottom = folderPagedView.getHeight();
            // Widget padding for mode 5. The theme-0 formulas subtract it inside, and both
            // branches subtract it once more at the end.
            float padding = FolderIconUtilities.getLauncherAppWidgetPadding(theme, 5);
            IconScaleStyleManager.getInstance().getTitleOffsetY(5, theme);
            // For a non-zero theme the small rectangle covers whole cells. Modes 4 and 6 use the
            // full width and 3 rows, mode 5 uses paddingX plus 3 columns at full height, and any
            // other mode uses the full width and 2 rows.
            if (theme != 0) {
                if (mode == 4) {
                    openRight = folderPagedView.getWidth();
                    openBottom = clipCellHeight * 3;
                } else if (mode == 5) {
                    openRight = (int) (paddingX + clipCellWidth * 3);
                    openBottom = folderPagedView.getHeight();
                } else {
                    if (mode != 6) {
                        openRight = folderPagedView.getWidth();
                        openBottom = clipCellHeight * 2;
                    } else {
                        openRight = folderPagedView.getWidth();
                        openBottom = clipCellHeight * 3;
                    }
                }
            } else {
                // For theme 0 the size is counted in cell pitches (cell plus shift) minus the
                // trailing gap and the padding. Example: paddingX 10, cell 100, shift 20, padding
                // 4 and 3 columns give 10 + 120*3 - 20 - 4 = 346, and the final step below makes
                // it 342.
                if (mode == 4) {
                    openRight = folderPagedView.getWidth();
                    openBottom = (int) (paddingY + (clipCellHeight + itemTranslationY) * 2 - itemTranslationY - padding);
                } else if (mode == 5) {
                    openRight = (int) (paddingX + (clipCellWidth + itemTranslationX) * 2 - itemTranslationX - padding);
                    openBottom = folderPagedView.getHeight();
                } else {
                    if (mode != 6) {
                        openRight = (int) (paddingX + (clipCellWidth + itemTranslationX) * 3 - itemTranslationX - padding);
                        openBottom = (int) (paddingY + (clipCellHeight + itemTranslationY) * 3 - itemTranslationY - padding);
                    } else {
                        openRight = folderPagedView.getWidth();
                        openBottom = folderPagedView.getHeight();
                    }
                }
            }
            openRight = (int) (openRight - padding);
            openBottom = (int) (openBottom - padding);

        }

        /**
         * Linear interpolation by value from 0 to 1. Opening grows from the small rectangle to the
         * full one, and closing shrinks back. Example: openRight 342, closeRight 1000, value 0.5
         * while opening gives 342 + 658*0.5 = 671. invalidateOutline makes the view ask getOutline
         * again.
         */
        public void updateClip(float value, boolean isOpen) {
            int updateRight;
            int updateBottom;
            if (isOpen) {
                updateRight = (int) (openRight + (closeRight - openRight) * value);
                updateBottom = (int) (openBottom + (closeBottom - openBottom) * value);
            } else {
                updateRight = (int) (closeRight + (openRight - closeRight) * value);
                updateBottom = (int) (closeBottom + (openBottom - closeBottom) * value);
            }
            outlineRect.left = clipLeft;
            outlineRect.top = clipTop;
            outlineRect.right = updateRight;
            outlineRect.bottom = updateBottom;
            folderPagedView.invalidateOutline();
        }

        /**
         * Snaps the rectangle to the starting edge: small for an open, full for a close. It does
         * not invalidate, so the change shows on the next updateClip.
         */
        public void onClipAnimStart(boolean isOpen) {
            outlineRect.left = clipLeft;
            outlineRect.top = clipTop;
            outlineRect.right = isOpen ? openRight : closeRight;
            outlineRect.bottom = isOpen ? openBottom : closeBottom;

            AppLogger.d("FolderOpenCloseAnimHelperV2", "onAnimStart isOpen:" + isOpen + ",mOutlineRec:" + outlineRect);
        }

        /**
         * Snaps the rectangle to the final edge: full after an open, small after a close. This
         * keeps the clip exact even if the last frame's progress stopped short of 1.
         */
        public void onClipAnimEnd(boolean isOpen) {
            outlineRect.left = clipLeft;
            outlineRect.top = clipTop;
            outlineRect.right = isOpen ? closeRight : openRight;
            outlineRect.bottom = isOpen ? closeBottom : openBottom;
            AppLogger.d("FolderOpenCloseAnimHelperV2", "onAnimEnd isOpen:" + isOpen + ",mOutlineRec:" + outlineRect);
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // Reads the shared outlineRect each time the outline is invalidated, so updates to the
            // rectangle take effect after invalidateOutline.
            outline.setRoundRect(outlineRect, cornerRadius);
        }
    }

    /**
     * Start and end translation and scale for one folder item. bindView bakes the direction into
     * these values, so the same progress value drives both opening and closing.
     */
    public class FolderItemAnimator {
        public View view = null;
        public float startTransX = 0;
        public float startTransY = 0;
        public float endTransX = 0;
        public float endTransY = 0;
        public float startScaleX = 1f;
        public float endScaleX = 1f;
        public float startScaleY = 1f;
        public float endScaleY = 1f;
        public float pivotX = 0;
        public float pivotY = 0;
        public int startAlpha = 0;
        public int endAlpha = 0;

        /**
         * Binds only TitledItem views laid out by a CellLayout. Any other view leaves view null,
         * and then every frame method returns at once. The item at column c and row r is offset by
         * c*centerOffsetX and r*centerOffsetY, so items pack toward the preview spacing.
         */
        public void bindView(View view, boolean isOpen, float centerOffsetX, float centerOffsetY, float centerWidth) {

            if (view instanceof TitledItem && view.getLayoutParams() instanceof CellLayout.LayoutParams) {
                this.view = view;
                CellLayout.LayoutParams params = (CellLayout.LayoutParams) view.getLayoutParams();
                int colPos = params.getCellX();
                int rowPos = params.getCellY();
                float scaleX;
                float scaleY;
                // Items spanning more than one cell also shrink: 1 - (span-1)*offset / (pitch*span
                // - centerWidth). Example: hSpan 2, offset 20, icon gap 100 and centerWidth 60
                // give 1 - 20/140 ≈ 0.857. The vertical pitch comes from the icon width.
                if (centerWidth > 0 && Math.max(params.cellHSpan, params.cellVSpan) > 1) {
                    scaleX = 1 - Math.abs((params.cellHSpan - 1) * centerOffsetX) / (LauncherEnvironment.getInstance().getIconGapX() * params.cellHSpan - centerWidth);
                    scaleY = 1 - Math.abs((params.cellVSpan - 1) * centerOffsetY) / (LauncherEnvironment.getInstance().getIconWidth() * params.cellVSpan - centerWidth);

                    // Scales about the centre of the first cell. For theme 0 the pivot moves down
                    // by the title offset so the icon, not the label, stays centred.
                    pivotY = pivotX = centerWidth / 2;
                    if (VirtualSystemThemeUtils.getThemeVariant() == 0) {
                        pivotY = pivotY + IconScaleStyleManager.getInstance().getTitleOffsetY(5, VirtualSystemThemeUtils.getThemeVariant());
                    }
                } else {
                    scaleY = 1f;
                    scaleX = 1f;
                }
                // Opening starts offset and shrunk and ends in the natural place. Closing is the
                // reverse. Example: an item in column 2 with a 20 px shift starts at 40 px when
                // opening and ends there when closing.
                if (isOpen) {//执行展开
                    endTransX = 0;
                    endTransY = 0;
                    startAlpha = 0;
                    endAlpha = 255;
                    startTransY = rowPos * centerOffsetY;
                    startTransX = colPos * centerOffsetX;
                    startScaleX = scaleX;
                    endScaleX = 1f;
                    startScaleY = scaleY;
                    endScaleY = 1f;
                } else {//执行收起
                    startTransX = 0;
                    startTransY = 0;
                    startAlpha = 255;
                    endAlpha = 0;
                    endTransY = rowPos * centerOffsetY;
                    endTransX = colPos * centerOffsetX;
                    startScaleX = 1f;
                    endScaleX = scaleX;
                    startScaleY = 1f;
                    endScaleY = scaleY;
                }
            }

        }

        /**
         * Interpolates translation from the stored start and end values. Scale is touched only
         * when some scale value differs from 1, so single-cell items keep whatever scale they
         * have. isOpen is not needed because direction is already stored.
         */
        public void updateFrame(float value, boolean isOpen) {
            if (view == null) return;

            view.setTranslationX(startTransX + (endTransX - startTransX) * value);
            view.setTranslationY(startTransY + (endTransY - startTransY) * value);
            if (startScaleX != 1f || endScaleX != 1f || startScaleY != 1f || endScaleY != 1f) {
                view.setScaleX(startScaleX + (endScaleX - startScaleX) * value);
                view.setScaleY(startScaleY + (endScaleY - startScaleY) * value);
            }
        }

        /**
         * Puts the item in its start state. The pivot is set before the scale so the first frame
         * scales about the right point.
         */
        public void onItemAnimStart(boolean isOpen) {
            if (!(view instanceof TitledItem)) return;
            CharSequence title = ((TitledItem) view).getTitle();
            // Logs only for the item whose title matches the folder "more" title string resource.
            String moreTitle = LauncherApplication.getInstance().getResources().getString(R.string.folder_more_title);
            if (moreTitle.equals(title)) {
                AppLogger.d("FolderOpenCloseAnimHelperV2", "onAnimStart: startTranslationX:" + startTransX + ",startTranslationY:" + startTransY + ",title:" + title + ",isOpen:" + isOpen);
            }
            view.setTranslationX(startTransX);
            view.setTranslationY(startTransY);
            if (startScaleX != 1f || endScaleX != 1f || startScaleY != 1f || endScaleY != 1f) {
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
                view.setScaleX(startScaleX);
                view.setScaleY(startScaleY);
            }

            // Closing hides three badge kinds. Opening clears the checked and selected state and
            // the notification badge, then shows the badge icons again.
            if (!isOpen) {
                ((TitledItem) view).hideBadgeForFolderAnim(2);
                ((TitledItem) view).hideBadgeForFolderAnim(0);
                ((TitledItem) view).hideBadgeForFolderAnim(1);
            } else {
                ((TitledItem) view).setChecked(false);
                if (view instanceof BadgeAnimHost) ((BadgeAnimHost) view).hideNotificationBadge(false);
                ((TitledItem) view).setSelectedState(false);
                ((TitledItem) view).showBadgeIconForFolderAnim(2);
                ((TitledItem) view).showBadgeIconForFolderAnim(0);
                ((TitledItem) view).showBadgeIconForFolderAnim(1);
            }

            // Closing makes the label transparent with the alpha-0 default text color. Opening
            // re-applies the color list the view currently holds.
            if (view instanceof TextView) {
                TextView tv = (TextView) this.view;
                if (isOpen) {
                    tv.setTextColor(tv.getTextColors());
                } else {
                    tv.setTextColor(tv.getTextColors().withAlpha(0).getDefaultColor());
                }
            }
            // The item stays disabled, so it cannot be tapped mid-animation, until onItemAnimEnd
            // enables it again.
            view.setEnabled(false);
        }

        /**
         * Puts the item in its end state and enables it again. Only the open end calls this; the
         * close end resets item transforms with resetViewScale instead.
         */
        public void onItemAnimEnd(boolean isOpen) {
            if (!(view instanceof TitledItem)) return;
            CharSequence title = ((TitledItem) view).getTitle();
            String moreTitle = LauncherApplication.getInstance().getResources().getString(R.string.folder_more_title);
            if (moreTitle.equals(title)) {
                AppLogger.d("FolderOpenCloseAnimHelperV2", "onAnimEnd: endTranslationX:" + endTransX + ",endTranslationY:" + endTransY + ",title:" + title + ",isOpen:" + isOpen);
            }
            view.setTranslationX(endTransX);
            view.setTranslationY(endTransY);
            if (startScaleX != 1f || endScaleX != 1f || startScaleY != 1f || endScaleY != 1f) {
                view.setScaleX(endScaleX);
                view.setScaleY(endScaleY);
            }
            view.setEnabled(true);
        }
    }

    /**
     * Caches the folder's title, paged view and indicator. The blur view comes from the launcher
     * and may be null, and every blur use checks for that.
     */
    public FolderOpenCloseAnimHelper(Folder folder) {
        this.folder = folder;
        this.folderTitleView = folder.getFolderTitleView();
        this.folderPagedView = this.folder.getFolderPagedView();
        this.folderIndicator = this.folder.getIndicator();
        this.blurView = VirtualSystemLauncher.getLauncher().getDynamicBlurView();
    }

    /**
     * Cancels folder animations, clears the launcher's animating flag and stops listening to
     * workspace scrolls.
     */
    public void onDestroy() {
        cleanupAnimations();
    }

    /**
     * Prepares a close: follows workspace scrolls, marks the launcher as animating, asks for a
     * performance boost and gives the three folder views hardware layers. The end callbacks
     * release the boost and the layers.
     */
    public final void resetDataBeforeAnim(final FolderIcon folderIcon, boolean isNoneAnim) {

        AppLogger.d("FolderOpenCloseAnimHelperV2", "resetDataWhenCloseStart:close:onStart..." + "isNoneAnim:" + isNoneAnim);

        registerListeners();

        if (VirtualSystemLauncher.getLauncher() != null) {
            VirtualSystemLauncher.getLauncher().setFolderAnimating(true);
            VirtualSystemWorkspace workspace = VirtualSystemLauncher.getLauncher().getWorkspace();
            if (workspace != null) {
                workspace.addPageScrollListener(this);
            }
        }
        PerfBoostManager.getInstance().requestBoost(400);

        folder.setVisibility(View.VISIBLE);
        folder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        folderPagedView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        folderTitleView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // In fade mode the icon's item thumbnails start hidden. The fade update then brings them
        // back as the folder disappears.
        if (isNoneAnim) {
            folderIcon.setItemIconDrawableAlpha(0);
        }
        // Selection is cleared only for folders holding a picked item while folders are not
        // disabled.
        if ((folder.getFolderInfo().isPicked() &&
                !VirtualSystemLauncher.getLauncher().isFolderDisabled())) {
            folderIcon.setSelectedState(false);
        }
        // In the normal close each item is first put at its close start state, which is
        // untranslated and at scale 1, and then the title and indicator fade out.
        if (!isNoneAnim) {
            for (FolderItemAnimator fia : folderItemAnimators) {
                fia.onItemAnimStart(false);
            }
        }

        if (!isNoneAnim) {
            startAlphaOutAnim();
        }

        if (folder.getFolderPagedView() != null) {
            folder.getFolderPagedView().invalidateIcons();
        }
    }

    /**
     * computeItemPositions must run before computeItemScale, because the second reads
     * previewWidth/Height and nudges the startTransX/Y the first has just set. forceSetValues
     * re-reads the icon's screen position. showMenuFolder uses scale 1 instead of the icon's
     * cumulative scale.
     */
    public void updateLayout(boolean forceSetValues, boolean showMenuFolder) {
        clickLocation = folder.getFolderIcon().getClickLocation();
        if (clickLocation[0] == 0 || forceSetValues) { //初始值没有设置
            folder.getFolderIcon().getLocationOnScreen(clickLocation);
        }
        float factor;
        CellPosition cellSpan = folder.getFolderIcon().getCellAndSpan();
        int layoutMode = cellSpan.getLayoutMode();
        int theme = VirtualSystemThemeUtils.getThemeVariant();
        int style = VirtualSystemThemeUtils.getCurrentStyle();

        // Items in container -101 use a remapped icon style for the factor lookup.
        if (folder.getFolderInfo() != null && folder.getFolderInfo().getContainerId() == -101L) {
            style = VirtualSystemThemeUtils.mapIconStyle(style);
        }

        factor = FolderIconUtilities.getFolderIconFactor(layoutMode, theme, style);
        computeItemPositions(cellSpan, layoutMode, theme, factor, showMenuFolder);
        scale = computeItemScale(layoutMode, theme, factor, showMenuFolder);
    }

    public void updateLayoutCancel() {
        if (folderAnimator != null) {
            folderAnimator.stop();
        }
    }

    /**
     * Refreshes the cached enter/exit type from settings. Only a switch to or from 0 cancels
     * running folder animations, because fade and scale modes leave different view state. A switch
     * to 0 also resets item transforms. Example: 2 to 1 only updates the cache.
     */
    public final void updateVAnimationIfNeeded() {
        int curEnterExitAppAnim = SettingsObserver.getInstance().getEnterExitAnimType();
        AppLogger.d("FolderOpenCloseAnimHelperV2", "updateVAnimationIfNeeded enterExitAppAnim: " + curEnterExitAppAnim + ",mEnterExitAppAnim:" + mEnterExitAppAnim);
        if (mEnterExitAppAnim != curEnterExitAppAnim) {
            if (mEnterExitAppAnim == 0 || curEnterExitAppAnim == 0) {
                FolderAnimations.cancel(folder);

                // 无动画后, alpha 归位
                if (curEnterExitAppAnim == 0) {
                    resetFolderItemsNoneAnim();
                }
            }

            mEnterExitAppAnim = curEnterExitAppAnim;
        }
    }

    /**
     * Moves the folder into the drag layer and, when animated, posts the open animation. It
     * returns early if the launcher, folder or paged view is missing.
     */
    public void openFolder(boolean animated) {
        updateVAnimationIfNeeded();

        AppLogger.d("FolderOpenCloseAnimHelperV2", "folder -open- animated:" + animated);

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null || folder == null || folderPagedView == null) {
            return;
        }
        VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
        launcher.prepareFolderLayer();

        // Cell size from the first page. When it is still 0 the folder has not been measured, and
        // that forces the first-open path.
        CellLayout cellLayout = folderPagedView.getPageAt(0);
        if (cellLayout != null) {
            cellWidth = cellLayout.getCellWidth();
            cellHeight = cellLayout.getCellHeight();
        }

        AppLogger.d("FolderOpenCloseAnimHelperV2", "folder -open- mFolderItemCenterWidth : " + cellWidth + ",mFolderItemCenterHeight:" + cellHeight + ",isConfigurationChanged():" + folder.isConfigurationChanged() + ",mFolder.getMeasuredWidth():" + folder.getMeasuredWidth() + ",mFolder.getMeasuredHeight():" + folder.getMeasuredHeight());
        // First open: no measured height, no cell size or a configuration change. The posted
        // animation then needs a fresh layout before updateLayout can read sizes.
        boolean isFirstOpen = (folder.getMeasuredHeight() <= 0 || cellWidth <= 0 || cellHeight <= 0 || folder.isConfigurationChanged());

        AppLogger.d("FolderOpenCloseAnimHelperV2", "isFirstOpen:" + isFirstOpen);

        if (folder.getFolderPagedView() != null) {
            folder.getFolderPagedView().reloadIcons();
        }

        // The folder is detached from any earlier parent first, because Android's addView throws
        // when a child already has a parent.
        ViewGroup parent = (ViewGroup) folder.getParent();
        AppLogger.d("FolderOpenCloseAnimHelperV2", "folder -open- parent : " + parent);
        if (parent != null) {
            parent.removeView(folder);
        }

        if (animated) {
            AppLogger.d("FolderOpenCloseAnimHelperV2", "folder -open- isSupportDynamicBlur : " +
                    LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicBlurSupported() + ",mBlurView:" + blurView);
            // The blur view is put into the drag layer before the folder, so the folder, added
            // later, draws above it. In multi-window or freeform mode it is always re-added with
            // match-parent layout params.
            if (LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicBlurSupported() &&
                    blurView != null) {
                ViewGroup parentView = (ViewGroup) blurView.getParent();
                if (parentView != null) {
                    parentView.removeView(blurView);
                }
                if (!VirtualSystemLauncher.getLauncher().isInMultiWindowMode() && !VirtualSystemLauncher.getLauncher().isFreeformMode()) {
                    if (dragLayer.indexOfChild(blurView) == -1) {
                        dragLayer.addView(blurView);
                    }
                } else {
                    if (dragLayer.indexOfChild(blurView) != -1) {
                        dragLayer.removeView(blurView);
                    }
                    dragLayer.addView(blurView);
                    ViewGroup.LayoutParams params = new VirtualSystemDragLayer.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    blurView.setLayoutParams(params);
                }
            }
            dragLayer.addView(folder);
            // The folder starts transparent. The open start callbacks make it visible. In fade
            // mode the title and indicator are shown at once, and otherwise startAlphaInAnim fades
            // them in.
            folder.setAlpha(0f);

            folderTitleView.setAlpha(mEnterExitAppAnim == 0 ? 1 : 0);
            folderIndicator.setAlpha(mEnterExitAppAnim == 0 ? 1 : 0);
            // Removes a still-pending open or close so a quick open-close sequence cannot run a
            // stale runnable.
            cancelPendingCallbacks();
            showRunnable = this::openAnimByState;
            // After requestLayout, the animation is delayed 20 ms so measurement can finish. The
            // configuration-changed flag is then cleared so later opens take the direct post.
            if (isFirstOpen) {
                folder.requestLayout();
                launcher.getHandler().postDelayed(showRunnable, 20);
                folder.setConfigurationChanged(false);
            } else {
                launcher.getHandler().post(showRunnable);
            }

        } else {
            // Without animation the folder is shown in its final state and the dimmed background
            // is made visible.
            dragLayer.addView(folder);
            folder.showFolderImmediately();
            if (launcher.getBackgroundView() != null) {
                launcher.getBackgroundView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An animated close is posted to the handler. Otherwise the folder is reset, detached and the
     * blur dismissed at once, and the icon preview is restored at full alpha 0xff.
     */
    public void closeFolder(boolean animated) {
        updateVAnimationIfNeeded();

        AppLogger.d("FolderOpenCloseAnimHelperV2", "folder -close- animated:" + animated);

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null || folder == null) {
            return;
        }
        if (animated) {
            cancelPendingCallbacks();
            hideRunnable = this::closeAnimByState;
            launcher.getHandler().post(hideRunnable);
        } else {
            folder.resetFolderView();
            if (launcher.getDragLayer() != null) {
                launcher.getDragLayer().removeView(folder);
            }
            if (blurView != null) {
                blurView.dismiss(false, null);
            }
            updateFolderPreviewAndTitle(false, folder.getFolderIcon(), 0xff);
        }
        AppLogger.d("FolderOpenCloseAnimHelperV2", "folder close done");
    }

    /**
     * Clears the animator list and works out the per-cell shift from the icon mask sizes. The
     * shift is the preview cell width scaled by computeScaleRatio minus centerWidth, which is
     * twice the mask edge. It is 0 without an icon, or for grid 5 with a non-zero theme.
     */
    public final void initFolderItemAnims(int layoutMode, boolean isOpen) {
        AppLogger.d("FolderOpenCloseAnimHelperV2", "doFolderItemAnim------start------");
        folderItemAnimators.clear();
        FolderIcon folderIcon = folder.getFolderIcon();

        final int theme = VirtualSystemThemeUtils.getThemeVariant();
        int grid = LauncherDimens.getGridType();
        float centerWidth;
        if (folderIcon != null && (grid != 5 || theme == 0)) {
            IconScaleStyleManager.getInstance();
            float scaledWidth;
            int edge;
            if (grid == 5) {
                scaledWidth = IconMaskCalculator.getInstance().getInnerBig4x7_12Top() * 2 / computeScaleRatio(theme);
                edge = IconMaskCalculator.getInstance().getSmall4x7_11LeftValue();
            } else if (theme != 0) {
                if (theme == 1) {
                    scaledWidth = IconMaskCalculator.getInstance().getMedium5x9_11LeftValue() * 2 / computeScaleRatio(theme);
                    edge = IconMaskCalculator.getInstance().getInnerBig4x7_12Top();
                } else {
                    scaledWidth = IconMaskCalculator.getInstance().getBig5x9_11LeftValue() * 2 / computeScaleRatio(theme);
                    edge = IconMaskCalculator.getInstance().getBig4x7_11LeftValue();
                }
            } else {
                scaledWidth = IconMaskCalculator.getInstance().getMedium5x9_11LeftValue() * 2 / computeScaleRatio(theme);
                edge = IconMaskCalculator.getInstance().getSmall4x7_11LeftValue();
            }
            // Example: edge 12 gives centerWidth 24, and with scaledWidth 60 each cell shifts by
            // 36.
            centerWidth = edge * 2;
            itemTranslationY = itemTranslationX = scaledWidth - centerWidth;
        } else {
            centerWidth = 0f;
            itemTranslationX = 0f;
            itemTranslationY = 0f;
        }

        AppLogger.d("FolderOpenCloseAnimHelperV2", "initFolderItemAnim count:" + folderPagedView.getPageCount());
        CellLayout currentLayout = folderPagedView.getCurrentFolderCellLayout();
        // Without a current page the list stays empty, so item updates in the animation do
        // nothing.
        if (currentLayout == null) return;

        ViewGroup container = currentLayout.getShortcutAndWidgetContainer();
        AppLogger.d("FolderOpenCloseAnimHelperV2", "initFolderItemAnim mFolderItemCenterWidth: " + "translationX:" + itemTranslationX + " translationY:" + itemTranslationY);
        // Only TitledItem children of the current page get an animator. Other pages are not
        // animated.
        for (int i = 0, size = container.getChildCount(); i < size; i++) {
            View item = container.getChildAt(i);
            if (item instanceof TitledItem) {
                FolderItemAnimator olderItemAnimator = new FolderItemAnimator();
                olderItemAnimator.bindView(item, isOpen, itemTranslationX, itemTranslationY, centerWidth);
                folderItemAnimators.add(olderItemAnimator);
            }
        }

        AppLogger.d("FolderOpenCloseAnimHelperV2", "doFolderItemAnim------end------");
    }

    /**
     * Removes both posted runnables from the launcher handler. It does nothing when there is no
     * launcher.
     */
    public final void cancelPendingCallbacks() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) return;
        if (showRunnable != null) {
            launcher.getHandler().removeCallbacks(showRunnable);
        }
        if (hideRunnable != null) {
            launcher.getHandler().removeCallbacks(hideRunnable);
        }
    }

    /**
     * Every end callback runs this first: it cancels folder animations, clears the launcher's
     * folder-animating flag and stops following workspace scrolls.
     */
    public final void cleanupAnimations() {
        FolderAnimations.cancel(folder);
        if (VirtualSystemLauncher.getLauncher() != null) {
            VirtualSystemLauncher.getLauncher().setFolderAnimating(false);
            VirtualSystemWorkspace workspace = VirtualSystemLauncher.getLauncher().getWorkspace();
            if (workspace != null) {
                workspace.removePageScrollListener(this);
            }
        }
    }

    /**
     * Removing before adding stops repeated calls from stacking registrations of this helper on
     * the workspace.
     */
    public final void registerListeners() {
        if (VirtualSystemLauncher.getLauncher() != null) {
            VirtualSystemWorkspace workspace = VirtualSystemLauncher.getLauncher().getWorkspace();
            if (workspace != null) {
                workspace.removePageScrollListener(this);
                workspace.addPageScrollListener(this);
            }
        }
    }

    /**
     * Uses drag-layer coordinates when a drag layer exists and screen coordinates otherwise. These
     * differ when the drag layer is not at the screen origin.
     */
    public final void getViewLocation(View view, int[] outLocation) {
        if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getDragLayer() != null) {
            VirtualSystemLauncher.getLauncher().getDragLayer().getLocationInDragLayer(view, outLocation);
        } else {
            view.getLocationOnScreen(outLocation);
        }
    }

    /**
     * Returns 0 with no folder icon. Otherwise it multiplies the layout-mode icon scale, the
     * small-icon scale, the factor, the mask scale ratio and the cumulative scale (1 in menus),
     * then trims the result by an adjust factor. As a side effect it adds small nudges to
     * startTransX/Y, so it belongs right after computeItemPositions.
     */
    public final float computeItemScale(int layoutMode, int theme, float factor, boolean showMenuFolder) {
        FolderIcon folderIcon = folder.getFolderIcon();
        float deltaHorizontal = 0f;

        if (folderIcon == null) {
            return 0;
        }

        float fFolderIconScale = FolderIconUtilities.getFolderIconScale(layoutMode, theme, LauncherDimens.getGridType());
        float fSmallIconScale = LauncherDimens.getScaleForType(LauncherEnvironment.getInstance().getCurrentScale());
        IconScaleStyleManager.getInstance();
        float adjust = 1.0f;
        float fOffsetFactor = showMenuFolder ? 1f : getFolderIconScale();
        LauncherDimens.getGridType();
        float fSize = fFolderIconScale * fSmallIconScale * factor * computeScaleRatio(theme) * fOffsetFactor;
        float deltaVertical;

        // Grid 4 with theme 0 in a menu state gets no nudge and an adjust of 1. Otherwise modes
        // other than 3 nudge by 5% of the smaller preview side and mode 3 by 2%. Example: preview
        // 200x180 gives 9 px on each axis.
        if (LauncherDimens.getGridType() == 4) {
            if (theme == 0) {
                if (VirtualSystemLauncher.getLauncher().getState() == VirtualSystemLauncher.LauncherState.MENU
                        || VirtualSystemLauncher.getLauncher().getState() == VirtualSystemLauncher.LauncherState.MENU_DRAG) {
                    deltaVertical = 0f;
                } else {
                    if (layoutMode != 3) {
                        deltaHorizontal = Math.min(previewWidth, previewHeight) * 0.05f;
                        deltaVertical = Math.min(previewWidth, previewHeight) * 0.05f;
                    } else {
                        deltaHorizontal = Math.min(previewWidth, previewHeight) * 0.02f;
                        deltaVertical = deltaHorizontal;
                    }
                    adjust = 0.99f;
                }
            } else if (layoutMode != 3) {
                adjust = 0.98f;
                if (layoutMode == 4 || layoutMode == 5) {
                    deltaHorizontal = Math.min(previewWidth, previewHeight) * 0.05f;
                } else {
                    deltaHorizontal = Math.min(previewWidth, previewHeight) * 0.1f;
                }
                deltaVertical = Math.min(previewWidth, previewHeight) * 0.05f;
            } else {
                deltaHorizontal = Math.min(previewWidth, previewHeight) * 0.02f;
                deltaVertical = deltaHorizontal;
                adjust = 0.99f;
            }
        } else if (layoutMode != 3) {
            if (layoutMode == 6) {
                deltaHorizontal = Math.min(previewWidth, previewHeight) * 0.08f;
                deltaVertical = Math.min(previewWidth, previewHeight) * 0.03f;
                adjust = 0.987f;
            } else {
                deltaVertical = deltaHorizontal;
                adjust = 0.99f;
            }
        } else {
            deltaVertical = 0f;
        }

        startTransX += deltaHorizontal;
        startTransY += deltaVertical;
        return fSize * adjust;
    }

    /**
     * Ratio of inner widths, meaning mask width minus both edges, between the expanded and the
     * source icon masks. It is 1 unless the grid type is 4 or the theme is 0. Example: target 100
     * wide with 10 edges gives 80, source 60 wide with 5 edges gives 50, ratio 1.6.
     */
    public final float computeScaleRatio(int theme) {
        IconScaleStyleManager.getInstance();
        float scaleRatio;
        if (LauncherDimens.getGridType() == 4 || theme == 0) {
            int oWidth;
            int startValue;
            int endWidth;
            int endValue;
            if (LauncherDimens.getGridType() == 5) {
                oWidth = IconMaskCalculator.getInstance().getSmall4x7_11Width();
                startValue = IconMaskCalculator.getInstance().getSmall4x7_11LeftValue();
                endWidth = IconMaskCalculator.getInstance().getMedium4x7_11Width();
                endValue = IconMaskCalculator.getInstance().getInnerBig4x7_12Top();
            } else if (theme == 2) {
                oWidth = IconMaskCalculator.getInstance().getBig4x7_11Width();
                startValue = IconMaskCalculator.getInstance().getBig4x7_11LeftValue();
                endWidth = IconMaskCalculator.getInstance().getBig5x9_11Width();
                endValue = IconMaskCalculator.getInstance().getBig5x9_11LeftValue();
            } else {
                if (theme == 1) {
                    oWidth = IconMaskCalculator.getInstance().getMedium4x7_11Width();
                    startValue = IconMaskCalculator.getInstance().getInnerBig4x7_12Top();
                } else {
                    oWidth = IconMaskCalculator.getInstance().getSmall4x7_11Width();
                    startValue = IconMaskCalculator.getInstance().getSmall4x7_11LeftValue();
                }
                endWidth = IconMaskCalculator.getInstance().getMedium5x9_11Width();
                endValue = IconMaskCalculator.getInstance().getMedium5x9_11LeftValue();
            }
            scaleRatio = (float) (endWidth - endValue * 2) / (oWidth - startValue * 2);
        } else {
            scaleRatio = 1.0f;
        }
        return scaleRatio;
    }

    /**
     * Multiplies the icon's scaleX by the scaleX of every ViewGroup ancestor. Example: icon 1
     * inside a workspace at 0.9 gives 0.9. Only the X axis is read.
     */
    public final float getFolderIconScale() {
        float ans = 1;
        if (folder != null && folder.getFolderIcon() != null) {
            FolderIcon target = folder.getFolderIcon();
            ans *= target.getScaleX();
            ViewParent parent = target.getParent();
            while (parent instanceof ViewGroup) {
                ans *= ((ViewGroup) parent).getScaleX();
                parent = parent.getParent();
            }
        }
        return ans;
    }

    /**
     * Turns the icon's position into the folder's start translation and pivot. Both preview
     * drawables are built only to measure them. cellWidth is the row gap for container -101 and
     * the mask width otherwise, and half its excess over the preview width centres the preview on
     * both axes.
     */
    public final void computeItemPositions(CellPosition cellSpan, int layoutMode, int themeMode, float factor, boolean showMenuFolder) {
        // 计算文件夹展开后左上顶点相对图标的起始位移和缩放中心
        Drawable previewBitmap = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), VirtualSystemIconFactory.createFolderBitmap(folder.getFolderInfo(), themeMode));
        float fFolderIconScale = showMenuFolder ? 1f : getFolderIconScale();
        float cellWidth = folder.getFolderIcon().getItemContainer() == -101L ?
                LauncherEnvironment.getInstance().getRowGap()
                :
                FolderIconUtilities.getFolderIconMaskBitmap(layoutMode, themeMode).getWidth();

        // 预览图相对格子的偏移，横纵方向共用
        float x = ((cellWidth - previewBitmap.getIntrinsicWidth()) / 2f) * fFolderIconScale;

        final Bitmap exploreBitmap = FolderIconUtilities.createExploreFolderIconWithTitle(cellSpan,
                folder.getFolderIcon().getFolderColor(),
                themeMode,
                VirtualSystemThemeUtils.getCurrentStyle(),
                LauncherDimens.getGridType(),
                VirtualSystemThemeUtils.getBaseStyle(),
                folder.getFolderIcon().getTitle(),
                folder.getFolderInfo().getContainerId());
        final Drawable explodePreviewBitmap = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), exploreBitmap);

        Point point = FolderIconUtilities.getFolderIconPreviewPoint(Math.max(explodePreviewBitmap.getIntrinsicHeight(), explodePreviewBitmap.getIntrinsicWidth()),
                FolderIconUtilities.getFolderIconWidth(cellSpan),
                folder.getFolderIcon().getCellAndSpan(),
                themeMode);
        // Preview point scaled by the factor and the icon's cumulative scale, so the target
        // shrinks with a scaled workspace.
        previewWidth = point.x * factor * fFolderIconScale;
        previewHeight = point.y * factor * fFolderIconScale;

        offset = Utilities2.getWidgetPaddingForMode(5);

        float startx;
        float starty;

        CellLayout cellLayout = null;
        if (folderPagedView != null) {
            cellLayout = folderPagedView.getPageAt(0);
        }

        // The title offset is added only to the vertical padding.
        int cellSpacingY = IconScaleStyleManager.getInstance().getTitleOffsetY(5, VirtualSystemThemeUtils.getThemeVariant());
        if (cellLayout != null) {
            paddingX = cellLayout.getPaddingStart();
            paddingY = cellLayout.getPaddingTop();
        }

        paddingX = paddingX + offset;
        paddingY = paddingY + offset + cellSpacingY;

        // Icon position plus centring plus preview size, minus the page origin and padding.
        // Example: click x 300, centring 5, preview 40, page x 20 and padding 30 give 300 + 5 + 40
        // - 50 = 295.
        startx = clickLocation[0] + x + previewWidth - (launcherLocation[0] + paddingX);
        startTransX = startx;
        // Icons outside container -101 also move the Y target down by their title offset, scaled
        // like the preview.
        int deltaY = 0;
        if (folder.getFolderIcon().getItemContainer() != -101L) {
            deltaY = IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant());
        }
        starty = clickLocation[1] + x + previewHeight + ((float) deltaY) * fFolderIconScale - (launcherLocation[1] + paddingY);

        startTransY = starty;
        pivotX = (launcherLocation[0] + paddingX);
        pivotY = (launcherLocation[1] + paddingY);
    }

    /**
     * Fades the title and indicator from their current alpha to 0 over 100 ms. A running fade-in
     * is cancelled first so only one animator writes those alphas. Only the update listener is
     * attached.
     */
    public final void startAlphaOutAnim() {
        if (null != alphaInAnimator && alphaInAnimator.isRunning()) {
            alphaInAnimator.cancel();
        }
        alphaOutAnimator = ValueAnimator.ofFloat(folderTitleView.getAlpha(), 0f);
        AnimatorCallbackListener callbackListener = new AnimatorCallbackListener() {
            @Override
            public void onStarted(Animator animation) {

            }

            @Override
            public void onUpdated(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                folderTitleView.setAlpha(value);
                folderIndicator.setAlpha(value);
            }

            @Override
            public void onFinished(Animator animation) {
            }
        };
        alphaOutAnimator.addUpdateListener(callbackListener);
        alphaOutAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
        alphaOutAnimator.setDuration(100);
        alphaOutAnimator.start();
    }

    /**
     * Fades the title and indicator in over 400 ms after cancelling any fade-out. The listener is
     * attached for updates and for lifecycle callbacks.
     */
    public final void startAlphaInAnim() {
        if (null != alphaOutAnimator && alphaOutAnimator.isRunning()) {
            alphaOutAnimator.cancel();
        }
        alphaInAnimator = ValueAnimator.ofFloat(0f, 1f);
        AnimatorCallbackListener callbackListener = new AnimatorCallbackListener() {
            @Override
            public void onStarted(Animator animation) {

            }

            @Override
            public void onUpdated(ValueAnimator animator) {
                float value = (float) animator.getAnimatedValue();
                folderTitleView.setAlpha(value);
                folderIndicator.setAlpha(value);
            }

            @Override
            public void onFinished(Animator animation) {
                AppLogger.d("FolderOpenCloseAnimHelperV2", "onLauncherAnimationEnd");
                // When the presenter is still flagged as animating, the title edit field gets
                // focus and the soft keyboard is shown once the fade finishes. Then the flag is
                // cleared.
                if (folder != null && (folder.getPresenter() instanceof FolderPresenter)) {
                    FolderPresenter presenter = (FolderPresenter) folder.getPresenter();
                    if (presenter.isAnimating()) {
                        folder.getTitleEditText().requestFocus();
                        SystemServiceCache.getInputMethodManager().showSoftInput(folder.getTitleEditText(), 0);
                        presenter.clearAnimating();
                    }
                }
            }
        };
        alphaInAnimator.addUpdateListener(callbackListener);
        alphaInAnimator.addListener(callbackListener);
        alphaInAnimator.setDuration(400);
        alphaInAnimator.setInterpolator(DECELERATE_INTERPOLATOR);
        alphaInAnimator.start();
    }

    /**
     * Builds an animator that drives the blur view's radius. The start and end listeners set the
     * exact endpoint values. Opening uses 0 to 0.7 over 400 ms, and closing uses 0.7 to 0 over 150
     * ms.
     */
    public ValueAnimator createBlurAnimator(long animDuration, final float startVal, final float endVal, Interpolator interpolator) {
        ValueAnimator animator = ValueAnimator.ofFloat(startVal, endVal);
        animator.setDuration(animDuration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float alphaValue = (Float) valueAnimator.getAnimatedValue();
                if (blurView != null) {
                    blurView.setVivoBlurRadius(alphaValue);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                if (blurView != null) {
                    blurView.setVivoBlurRadius(startVal);
                }
                AppLogger.d("FolderOpenCloseAnimHelperV2", "createBlurAnimator:onAnimationStart :" + startVal);
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                if (blurView != null) {
                    blurView.setVivoBlurRadius(endVal);
                }
                AppLogger.d("FolderOpenCloseAnimHelperV2", "createBlurAnimator:onAnimationEnd :" + endVal);
            }
        });
        return animator;
    }

    /**
     * A cached type of 0 means the fade-only open. Any other value means the scale-and-translate
     * open.
     */
    private void openAnimByState() {
        if (mEnterExitAppAnim == 0) {
            animateOpenNone();
        } else {
            animateOpenNormal();
        }
    }

    private void closeAnimByState() {
        if (mEnterExitAppAnim == 0) {
            animateCloseNone();
        } else {
            animateCloseNormal();
        }
    }

    /**
     * Doubles the progress and caps it at 1, so the background is fully opaque by halfway. For
     * example 0.3 gives 0.6 and 0.7 gives 1.
     */
    public final float computeAlphaFactor(float w) {
        return w > 0.5f ? 1 : w * 2;
    }

    /**
     * Clears the animator list and restores scale, alpha and translation on every child of the
     * current page. Views on other pages are not touched.
     */
    public final void resetFolderItemsNoneAnim() {
        FolderIcon folderIcon = folder.getFolderIcon();
        if (folderIcon == null) {
            return;
        }
        AppLogger.d("FolderOpenCloseAnimHelperV2", "resetFolderItemNoneAnim page count:" + folderPagedView.getPageCount());
        folderItemAnimators.clear();
        CellLayout currentLayout = folderPagedView.getCurrentFolderCellLayout();
        if (currentLayout == null) {
            return;
        }
        ViewGroup views = currentLayout.getShortcutAndWidgetContainer();
        int childCount = views.getChildCount();
        AppLogger.d("FolderOpenCloseAnimHelperV2", "resetFolderItemNoneAnim current page items size:" + childCount);

        for (int i = 0; i < childCount; i++) {
            resetViewAlpha(views.getChildAt(i));
        }
    }

    /**
     * Refreshes the icon title, then sets the preview and full drawables to the given alpha. Both
     * drawables must be FolderIconDrawable for the casts to succeed. Opening passes 0 so the
     * icon's preview disappears under the expanding folder.
     */
    public final void updateFolderPreviewAndTitle(boolean isOpen, FolderIcon folderIcon, int folderIconAlpha) {
        if (folderIcon == null) {
            AppLogger.d("FolderOpenCloseAnimHelperV2", "updateFolderPreviewAndTitle folderIcon == null:");
            return;
        }
        BaseFolderIcon folderPreviewIcon = folderIcon.getFolderPreviewIcon();
        AppLogger.d("FolderOpenCloseAnimHelperV2", "updateFolderPreviewAndTitle isOpen:" + isOpen + ",alpha:" + folderIconAlpha + ",folderPreviewIcon:" + folderPreviewIcon);

        folderIcon.refreshFolderIconTitle(!isOpen);
        AppLogger.d("FolderOpenCloseAnimHelperV2", "updateFolderPreviewAndTitle refreshFolderIconTitle done");

        if (folderPreviewIcon != null) {
            ((FolderIconDrawable) folderPreviewIcon.getPreviewDrawable()).setAlpha(folderIconAlpha);
            ((FolderIconDrawable) folderPreviewIcon.getFullDrawable()).setAlpha(folderIconAlpha);
        }

        // Opening only redraws. Closing also re-sorts the items by rank and rebuilds the preview, so
        // edits made while open appear.
        if (isOpen) {
            folderIcon.invalidate();
        } else {
            if (folder.getFolderInfo() != null) {
                folder.getFolderInfo().sortItems();
            }
            folderIcon.refreshPreview();
        }
        AppLogger.d("FolderOpenCloseAnimHelperV2", "updateFolderPreviewAndTitle refreshPreview done");
    }

    /**
     * Tears down a normal close. Listeners and flags are cleared first, then the folder is
     * detached with transforms reset, items are reset, the clip is left at the small rectangle and
     * the icon preview is restored. Last, the launcher goes back to WORKSPACE if it is still in
     * USER_FOLDER. The translation arguments are only logged.
     */
    public final void onCloseNormalEnd(float endTransXClose, float endTransYClose, ClipOutlineProvider clipProvider) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        FolderIcon folderIcon = folder.getFolderIcon();
        if (launcher == null || launcher.getDragLayer() == null || folder == null || folderIcon == null) {
            return;
        }
        AppLogger.d("FolderOpenCloseAnimHelperV2", "closeNormalAnim animation onEnd ： :endTransXClose:" + endTransXClose + ":endTransY:" + endTransYClose + ":getTranslationX:" + folder.getTranslationX() + ":getTranslationY:" + folder.getTranslationY());

        cleanupAnimations();
        if (LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicBlurSupported()) {
            DynamicBlurHelper2 dynamicBlurHelper = DynamicBlurHelper2.getInstance(launcher);
            dynamicBlurHelper.releaseColorLock();
        }

        folder.resetFolderView();
        folder.setLayerType(View.LAYER_TYPE_NONE, null);
        folderPagedView.setLayerType(View.LAYER_TYPE_NONE, null);
        folderTitleView.setLayerType(View.LAYER_TYPE_NONE, null);
        launcher.getDragLayer().removeView(folder);

        // The folder was left scaled and translated over the icon. Resetting here keeps the next
        // open from starting with stale transforms.
        resetViewScale(folder);
        resetViewScale(folderTitleView);
        resetViewScale(folderPagedView);
        resetViewScale(folderIndicator);

        for (FolderItemAnimator fia : folderItemAnimators) {
            if (fia.view != null) {
                resetViewScale(fia.view);
                if (fia.view instanceof TitledItem) {
                    ((TitledItem) fia.view).invalidateView();
                }
            }
        }
        folderItemAnimators.clear();
        PerfBoostManager.getInstance().release();

        clipProvider.onClipAnimEnd(false);

        // Picked folders in a launcher that allows folders get the hand badge back, matching the
        // selection that was cleared when the close started.
        if (folder.getFolderInfo().isPicked() && !launcher.isFolderDisabled()) {
            folderIcon.enableHandBadgeAnim();
            folderIcon.showHandBadge(true);
        }
        updateFolderPreviewAndTitle(false, folderIcon, 0xff);
        if (folder.getFolderPagedView() != null) {
            folder.getFolderPagedView().refreshHighlightedIcons();
        }

        if (LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicBlurSupported()
                && blurView != null) {
            blurView.dismiss(false, null);
        }

        isClosing = false;

        if (VirtualSystemLauncher.getLauncher().getState() == VirtualSystemLauncher.LauncherState.USER_FOLDER) {
            VirtualSystemLauncher.getLauncher().setState(VirtualSystemLauncher.LauncherState.WORKSPACE, null);
        }
    }

    /**
     * Fade-only close. It returns early when the icon's top compound drawable is missing.
     */
    public final void animateCloseNone() {

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            return;
        }
        FolderIcon folderIcon = folder.getFolderIcon();
        if (folderIcon == null) {
            return;
        }
        VirtualSystemDragLayer dragLayer = launcher.getDragLayer();
        Drawable drawableToCheckForBounds = folderIcon.getCompoundDrawables()[1];
        if (null == drawableToCheckForBounds || null == drawableToCheckForBounds.getBounds()) {
            return;
        }

        isOpening = false;
        isClosing = true;

        boolean supportDynamicBlur = LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicBlurSupported();
        AppLogger.d("FolderOpenCloseAnimHelperV2", "closeNoneAnim:close:supportDynamicBlur:" + supportDynamicBlur);
        // Passing true hides the icon's item thumbnails. The update then shows them again as (1 -
        // alpha)*255, for example folder alpha 0.25 gives 191.
        resetDataBeforeAnim(folderIcon, true);

        folderAnimator = FolderAnimations.create(folder)
                .setDuration(400)
                .setInterpolator(DECELERATE_INTERPOLATOR)
                .addFloatAnimation(View.ALPHA, 1, 0, null)
                .onUpdate(View.ALPHA, new PropertyState.PairCallback<View>() {
                    @Override
                    public void accept(View view, AnimationSet animationSet) {
                        // value is the folder alpha going from 1 to 0. Reaching 0 clears isClosing
                        // before the end callback runs.
                        float value = (float) animationSet.getLastCurrentValue();
                        if (value <= 0 && folderAnimator != null) {
                            isClosing = false;
                            AppLogger.d("FolderOpenCloseAnimHelperV2", "closeNoneAnim:close:stopSelf...");
                        }

                        // The background follows the folder alpha only without dynamic blur. With
                        // blur, the blur animator handles the backdrop.
                        if (launcher != null && launcher.getBackgroundView() != null && !supportDynamicBlur) {
                            launcher.getBackgroundView().setAlpha(value);
                        }

                        folderIcon.setItemIconDrawableAlpha((int) ((1 - value) * 255));

                        folder.setAlpha(value);
                    }
                })
                .onEnd(View.ALPHA, new PropertyState.ValueCallback<View>() {
                    @Override
                    public void accept(View view) {
                        AppLogger.d("FolderOpenCloseAnimHelperV2", "closeNoneAnim:close:onStop...");
                        cleanupAnimations();
                        if (LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicBlurSupported()) {
                            DynamicBlurHelper2 dynamicBlurHelper = DynamicBlurHelper2.getInstance(VirtualSystemLauncher.getLauncher());
                            dynamicBlurHelper.releaseColorLock();
                        }
                        folder.resetFolderView();
                        folder.setLayerType(View.LAYER_TYPE_NONE, null);
                        folderPagedView.setLayerType(View.LAYER_TYPE_NONE, null);
                        folderTitleView.setLayerType(View.LAYER_TYPE_NONE, null);

                        dragLayer.removeView(folder);

                        resetViewScale(folder);
                        resetViewScale(folderTitleView);
                        resetViewScale(folderPagedView);
                        resetViewScale(folderIndicator);

                        for (FolderItemAnimator fia : folderItemAnimators) {
                            if (fia.view != null) {
                                resetViewScale(fia.view);
                                if (fia.view instanceof TitledItem) {
                                    ((TitledItem) fia.view).invalidateView();
                                }
                            }
                        }
                        PerfBoostManager.getInstance().release();

                        if (folder.getFolderInfo().isPicked() && VirtualSystemLauncher.getLauncher() != null
                                && !VirtualSystemLauncher.getLauncher().isFolderDisabled()) {
                            folderIcon.enableHandBadgeAnim();
                            folderIcon.showHandBadge(true);
                        }
                        folderIcon.setItemIconDrawableAlpha(0xff);
                        updateFolderPreviewAndTitle(false, folderIcon, 0xff);
                        if (folder.getFolderPagedView() != null) {
                            folder.getFolderPagedView().refreshHighlightedIcons();
                        }

                        if (LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicBlurSupported()
                                && blurView != null) {
                            blurView.dismiss(false, null);
                        }

                        isClosing = false;

                        if (VirtualSystemLauncher.getLauncher().getState() == VirtualSystemLauncher.LauncherState.USER_FOLDER) {
                            VirtualSystemLauncher.getLauncher().setState(VirtualSystemLauncher.LauncherState.WORKSPACE, null);
                        }
                    }
                })
                .onInterrupt(View.ALPHA, new PropertyState.ValueConsumer<View>() {
                    @Override
                    public void accept(View v) {
                        AppLogger.d("FolderOpenCloseAnimHelperV2", "closeNoneAnim:close:onInterrupt...");
                    }
                });
        // With blur, dynamic icons are refreshed with false and the blur radius eases from 0.7 to
        // 0 over 150 ms.
        if (supportDynamicBlur) {
            DynamicIconUpdateManager.getInstance().refresh(false);
            if (null != blurAnimator && blurAnimator.isRunning()) {
                blurAnimator.cancel();
            }
            blurAnimator = createBlurAnimator(150, 0.7f, 0f, Interpolators.BACK_BLUR);
            blurAnimator.start();
        }
        folderAnimator.start();
    }

    /**
     * Scale-and-translate close back to the icon. It returns early without a launcher, icon or top
     * compound drawable.
     */
    public final void animateCloseNormal() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            return;
        }
        FolderIcon folderIcon = folder.getFolderIcon();
        if (folderIcon == null) {
            return;
        }
        launcher.getDragLayer();
        Drawable drawableToCheckForBounds = folderIcon.getCompoundDrawables()[1];
        if (null == drawableToCheckForBounds || null == drawableToCheckForBounds.getBounds()) {
            return;
        }

        // The layout is recomputed when in a menu state or when scale is still 1, meaning never
        // computed. forceSetValues re-reads the icon's screen position because it may have moved.
        if (VirtualSystemLauncher.getLauncher().getState() == VirtualSystemLauncher.LauncherState.MENU ||
                VirtualSystemLauncher.getLauncher().getState() == VirtualSystemLauncher.LauncherState.MENU_DRAG ||
                scale == 1) {
            updateLayout(true, false);
        }

        this.folder.setPivotX(this.pivotX);
        this.folder.setPivotY(this.pivotY);

        float firstTargetX = startTransX;
        float firstTargetY = startTransY;

        boolean supportDynamicBlur = LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicBlurSupported();
        final ViewGroup mWorkspace = VirtualSystemLauncher.getLauncher().getWorkspace();
        // Without blur, when a folder opened from a menu folder state is closed on the workspace,
        // the target is the icon's workspace cell. That is cell index times cell size plus the
        // cell layout and workspace offsets, minus the workspace scroll.
        if (!supportDynamicBlur
                && (launcherStateAtStart == VirtualSystemLauncher.LauncherState.MENU_FOLDER
                || launcherStateAtStart == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG)
                && (VirtualSystemLauncher.getLauncher().getState() == VirtualSystemLauncher.LauncherState.WORKSPACE
                || VirtualSystemLauncher.getLauncher().getState() == VirtualSystemLauncher.LauncherState.DRAG)) {
            // 从菜单文件夹状态回到桌面时，以桌面上文件夹图标的位置作为关闭终点
            View cellLayout = Utilities2.findParentOfType(folderIcon, CellLayout.class);
            int iconX = LauncherEnvironment.getInstance().getCellWidth() * folderIcon.getFolder().getFolderInfo().getCellX();
            int iconY = LauncherEnvironment.getInstance().getCellHeight() * folderIcon.getFolder().getFolderInfo().getCellY();

            clickLocation[0] = iconX + cellLayout.getLeft() + cellLayout.getPaddingLeft()
                    + mWorkspace.getLeft() + mWorkspace.getPaddingLeft() - mWorkspace.getScrollX();
            clickLocation[1] = iconY + cellLayout.getTop() + cellLayout.getPaddingTop()
                    + mWorkspace.getTop() + mWorkspace.getPaddingTop();
            updateLayout(false, true);
            firstTargetX = startTransX;
            firstTargetY = startTransY;
        }

        final float finalStartTransX = firstTargetX;
        final float finalStartTransY = firstTargetY;

        // Records the workspace scroll so onScrollChanged can add only later scroll changes to the
        // translation target.
        if (mWorkspace != null) {
            currentScrollX = startScrollX = mWorkspace.getScrollX();
        }

        final float startScaleX = scale;

        int folderItemLayoutMode = this.folder.getFolderIcon().getCellAndSpan().getLayoutMode();
        // Items are bound in the close direction: from their natural place toward the packed
        // preview spacing.
        initFolderItemAnims(folderItemLayoutMode, false);

        // The clip provider from the open is reused. A new one, sized with scale 1, is made only
        // when none exists.
        if (null == clipProvider) {
            clipProvider = new ClipOutlineProvider();
            if (folderPagedView != null) {
                folderPagedView.setClipToOutline(true);
                folderPagedView.setOutlineProvider(clipProvider);
                clipProvider.initClipValues(1.0f, folderItemLayoutMode, VirtualSystemThemeUtils.getThemeVariant());
            }
        }
        ClipOutlineProvider finalClipProvider = clipProvider;

        isOpening = false;
        isClosing = true;
        AppLogger.d("FolderOpenCloseAnimHelperV2", "closeNormalAnim:close:firstTarget..." + finalStartTransX
                + ":state:" + VirtualSystemLauncher.getLauncher().getState() + ":supportDynamicBlur:" + supportDynamicBlur);
        resetDataBeforeAnim(folderIcon, false);

        PropertyState.ValueCallback<View> endCallback = new PropertyState.ValueCallback<>() {
            @Override
            public void accept(View view) {
                onCloseNormalEnd(finalStartTransX, finalStartTransY, finalClipProvider);
            }
        };

        PropertyState.ValueListener<View> startCallback = new PropertyState.ValueListener<>() {
            @Override
            public void accept(View view) {
                AppLogger.d("FolderOpenCloseAnimHelperV2", "closeNormalAnim animation onStart");
                finalClipProvider.onClipAnimStart(false);
            }
        };

        // Computes close progress from the folder's actual scale and drives the background, item
        // frames and clip from it.
        PropertyState.PairCallback<View> updateCallback = new PropertyState.PairCallback<>() {
            private void cancelAnimation() {
                folderAnimator.cancel();
            }

            @Override
            public void accept(View view, AnimationSet animationSet) {

                // 进度异常时，改为在主线程补发开始、更新回调后取消动画
                if (null != animationSet && Float.isNaN(animationSet.getProgressRatio())) {
                    folder.post(() -> {
                        startCallback.accept(view);
                    });

                    folder.post(() -> {
                        this.accept(view, null);
                    });
                    folder.post(() -> {
                        this.cancelAnimation();
                    });

                    return;
                }
                // Progress is |(scaleX - 1) / (target - 1)|. Example: target 0.2 and scaleX 0.6
                // give 0.4/0.8 = 0.5.
                float progress = Math.abs((folder.getScaleX() - 1f) / (startScaleX - 1f));

                if (progress >= 1f && folderAnimator != null) {
                    isClosing = false;
                    AppLogger.d("FolderOpenCloseAnimHelperV2", "closeNormalAnim animation stopSelf");
                }

                if (launcher != null && launcher.getBackgroundView() != null) {
                    launcher.getBackgroundView().setAlpha(1.0f - progress);
                }
                // In compact layout the folder itself fades as 1 - progress up to 0.8 and is then
                // set to 0. Items and the clip are not animated in that case.
                if (folder != null && VirtualSystemLauncher.getLauncher().isCompactLayout(null)) {
                    if (progress <= 0.8f) {
                        folder.setAlpha(1 - progress);
                    } else {
                        folder.setAlpha(0f);
                    }
                } else {
                    for (FolderItemAnimator animator : folderItemAnimators) {
                        animator.updateFrame(progress, false);
                    }
                    finalClipProvider.updateClip(progress, false);
                }
            }
        };

        // Scale and translation both run to the stored collapsed values with the same timing.
        // Callbacks hang on SCALE_X only, so each frame runs the update once.
        folderAnimator = FolderAnimations.create(folder)
                .setDuration(400)
                .setInterpolator(DECELERATE_INTERPOLATOR)
                .addTarget(View.SCALE_X, startScaleX)
                .addTarget(View.SCALE_Y, startScaleX)
                .addTarget(View.TRANSLATION_X, finalStartTransX)
                .addTarget(View.TRANSLATION_Y, finalStartTransY)
                .onUpdate(View.SCALE_X, updateCallback)
                .onEnd(View.SCALE_X, endCallback)
                .onStart(View.SCALE_X, startCallback)
                .onInterrupt(View.SCALE_X, new PropertyState.ValueConsumer<View>() {
                    @Override
                    public void accept(View v) {
                        AppLogger.d("FolderOpenCloseAnimHelperV2", "closeNormalAnim animation onInterrupt");
                    }
                });
        // With blur, dynamic icons are refreshed with false and the radius eases from 0.7 to 0
        // over 150 ms alongside the folder.
        if (supportDynamicBlur) {
            DynamicIconUpdateManager.getInstance().refresh(false);
            if (null != blurAnimator && blurAnimator.isRunning()) {
                blurAnimator.cancel();
            }
            blurAnimator = createBlurAnimator(150, 0.7f, 0f, Interpolators.BACK_BLUR);
            blurAnimator.start();
        }
        folderAnimator.start();
    }

    /**
     * Fade-only open. The outline provider is removed so a clip left by an earlier normal
     * animation does not crop the page.
     */
    public final void animateOpenNone() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            return;
        }
        FolderIcon folderIcon = folder.getFolderIcon();
        if (folderIcon == null) {
            return;
        }
        Drawable drawableToCheckForBounds = folderIcon.getCompoundDrawables()[1];
        if (null == drawableToCheckForBounds || null == drawableToCheckForBounds.getBounds()) {
            return;
        }

        isOpening = true;
        isClosing = false;

        folderPagedView.setOutlineProvider(null);

        boolean supportDynamicBlur = LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicBlurSupported();

        folderAnimator = FolderAnimations.create(folder)
                .setDuration(400)
                .setInterpolator(DECELERATE_INTERPOLATOR)
                .addFloatAnimation(View.ALPHA, 0, 1, null)
                .onUpdate(View.ALPHA, new PropertyState.PairCallback<View>() {
                    @Override
                    public void accept(View view, AnimationSet animationSet) {

                        // value is the folder alpha going from 0 to 1. The background follows it
                        // only when there is no dynamic blur.
                        float value = (float) animationSet.getLastCurrentValue();
                        if (launcher.getBackgroundView() != null && !supportDynamicBlur) {
                            launcher.getBackgroundView().setAlpha(value);
                        }
                        folder.setAlpha(value);

                        if (value >= 1 && null != folderAnimator) {
                            isOpening = false;
                        }
                    }
                })
                .onStart(View.ALPHA, new PropertyState.ValueListener<View>() {
                    @Override
                    public void accept(View v) {
                        // Prepares the open: follows scrolls, locks blur colors, boosts, uses
                        // hardware layers, hides the icon thumbnails and makes the icon
                        // unclickable. The blur view is shown only while the folder is attached.
                        AppLogger.d("FolderOpenCloseAnimHelperV2", "openNoneAnim:open:onStart...");
                        registerListeners();
                        if (supportDynamicBlur) {
                            DynamicBlurHelper2 dynamicBlurHelper = DynamicBlurHelper2.getInstance(VirtualSystemLauncher.getLauncher());
                            dynamicBlurHelper.acquireColorLock();
                        }
                        PerfBoostManager.getInstance().requestBoost(400);
                        folder.setVisibility(View.VISIBLE);
                        folder.setAlpha(0);
                        folder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        folderPagedView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        folderTitleView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                        folderIcon.setItemIconDrawableAlpha(0);
                        folderIcon.setClickable(false);
                        folderIcon.setSelectedState(false);
                        folderIcon.hideNotificationBadge(true);

                        if (!supportDynamicBlur) {
                            launcher.getBackgroundView().setVisibility(View.VISIBLE);
                        }
                        if (supportDynamicBlur && folder.isAttachedToDragLayer()) {
                            if (blurView != null) {
                                blurView.show(false);
                            }
                        }
                    }
                })
                .onEnd(View.ALPHA, new PropertyState.ValueCallback<View>() {
                    @Override
                    public void accept(View v) {
                        // If the folder is no longer attached to the drag layer when the fade
                        // ends, the blur is dismissed and the icon thumbnails are restored.
                        AppLogger.d("FolderOpenCloseAnimHelperV2", "openNoneAnim:open:onEnd...");
                        cleanupAnimations();
                        folder.showFolderImmediately();
                        VirtualSystemLauncher.getLauncher();

                        folder.setLayerType(View.LAYER_TYPE_NONE, null);
                        folderPagedView.setLayerType(View.LAYER_TYPE_NONE, null);
                        folderTitleView.setLayerType(View.LAYER_TYPE_NONE, null);

                        PerfBoostManager.getInstance().release();
                        if (!folder.isAttachedToDragLayer()) {
                            if (blurView != null) {
                                blurView.dismiss(false, null);
                            }
                            folderIcon.setItemIconDrawableAlpha(0xff);
                        }
                        isOpening = false;
                    }
                })
                .onInterrupt(View.ALPHA, new PropertyState.ValueConsumer<View>() {
                    @Override
                    public void accept(View v) {
                        AppLogger.d("FolderOpenCloseAnimHelperV2", "openNoneAnim:open:onInterrupt...");
                    }
                });
        // With blur, dynamic icons are refreshed with true and the radius rises from 0 to 0.7 over
        // 400 ms. The title fade-in starts alongside.
        if (supportDynamicBlur) {
            DynamicIconUpdateManager.getInstance().refresh(true);
            if (null != blurAnimator && blurAnimator.isRunning()) {
                blurAnimator.cancel();
            }
            blurAnimator = createBlurAnimator(400, 0f, 0.7f, DECELERATE_INTERPOLATOR);
            blurAnimator.start();
        }
        folderAnimator.start();
        startAlphaInAnim();
    }

    /**
     * Scale-and-translate open. The page location must be read before updateLayout, which
     * subtracts it. initFolderItemAnims must run before initClipValues, which reads the item
     * shift.
     */
    public final void animateOpenNormal() {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            return;
        }
        FolderIcon folderIcon = folder.getFolderIcon();
        if (folderIcon == null) {
            return;
        }
        Drawable drawableToCheckForBounds = folderIcon.getCompoundDrawables()[1];
        if (null == drawableToCheckForBounds || null == drawableToCheckForBounds.getBounds()) {
            return;
        }

        getViewLocation(folderPagedView, launcherLocation);
        updateLayout(false, false);
        this.folder.setPivotX(this.pivotX);
        this.folder.setPivotY(this.pivotY);

        final float startTransX = this.startTransX;
        final float endTransX = 0;
        final float startTransY = this.startTransY;
        final float endTransY = 0;
        AppLogger.d("FolderOpenCloseAnimHelperV2", "openNormalAnim mPivotX:" + pivotX + ",mPivotY:" + pivotY + ",startTransX:" + startTransX + ",startTransY:" + startTransY);

        CellLayout cellLayout = null;
        if (folderPagedView != null) {
            cellLayout = folderPagedView.getCurrentFolderCellLayout();
        }
        if (cellLayout != null) {
            cellWidth = cellLayout.getCellWidth();
            cellHeight = cellLayout.getCellHeight();
        }
        final float startScale = scale;
        final float endScale = 1;

        int folderItemLayoutMode = this.folder.getFolderIcon().getCellAndSpan().getLayoutMode();
        initFolderItemAnims(folderItemLayoutMode, true);

        clipProvider = new ClipOutlineProvider();
        if (folderPagedView != null) {
            folderPagedView.setClipToOutline(true);
            folderPagedView.setOutlineProvider(clipProvider);
            clipProvider.initClipValues(startScale, folderItemLayoutMode, VirtualSystemThemeUtils.getThemeVariant());
        }
        ClipOutlineProvider finalClipProvider = clipProvider;
        isOpening = true;
        isClosing = false;
        // Saves the launcher state so the later close can tell whether the folder left a menu
        // folder state for the workspace.
        launcherStateAtStart = VirtualSystemLauncher.getLauncher().getState();

        boolean supportDynamicBlur = LauncherEnvironment.getInstance().getDesktopConfigHelper().isDynamicBlurSupported();
        PropertyState.ValueListener<View> startCallback = new PropertyState.ValueListener<View>() {
            @Override
            public void accept(View v) {
                AppLogger.d("FolderOpenCloseAnimHelperV2", "openNormalAnim animation onStart");
                registerListeners();
                if (supportDynamicBlur) {
                    DynamicBlurHelper2 dynamicBlurHelper = DynamicBlurHelper2.getInstance(VirtualSystemLauncher.getLauncher());
                    dynamicBlurHelper.acquireColorLock();
                }
                PerfBoostManager.getInstance().requestBoost(400);
                folder.setVisibility(View.VISIBLE);
                folder.setAlpha(1.0f);
                folder.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                folderPagedView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                folderTitleView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                // The icon preview is set to alpha 0 at the start, so only the expanding folder is
                // seen. Items and the clip are put at their open start states.
                updateFolderPreviewAndTitle(true, folderIcon, 0);
                finalClipProvider.onClipAnimStart(true);

                folderIcon.setClickable(false);
                folderIcon.setSelectedState(false);
                folderIcon.hideNotificationBadge(true);
                if (!supportDynamicBlur) {
                    launcher.getBackgroundView().setVisibility(View.VISIBLE);
                }
                for (FolderItemAnimator fia : folderItemAnimators) {
                    fia.onItemAnimStart(true);
                }
                if (supportDynamicBlur && folder.isAttachedToDragLayer()) {
                    if (blurView != null) {
                        blurView.show(false);
                    }
                }
            }
        };
        PropertyState.ValueCallback<View> endCallback = new PropertyState.ValueCallback<>() {
            @Override
            public void accept(View v) {
                AppLogger.d("FolderOpenCloseAnimHelperV2", "openNormalAnim animation onEnd");
                // The open end puts every item at rest and empties the list, then snaps the clip
                // to the full page. The icon preview is restored only if the folder has already
                // left the drag layer.
                cleanupAnimations();
                folder.showFolderImmediately();
                VirtualSystemLauncher.getLauncher();

                folder.setLayerType(View.LAYER_TYPE_NONE, null);
                folderPagedView.setLayerType(View.LAYER_TYPE_NONE, null);
                folderTitleView.setLayerType(View.LAYER_TYPE_NONE, null);

                for (FolderItemAnimator fia : folderItemAnimators) {
                    fia.onItemAnimEnd(true);
                }
                folderItemAnimators.clear();

                finalClipProvider.onClipAnimEnd(true);

                PerfBoostManager.getInstance().release();
                if (!folder.isAttachedToDragLayer()) {
                    if (blurView != null) {
                        blurView.dismiss(false, null);
                    }
                    updateFolderPreviewAndTitle(true, folderIcon, 0xff);
                }
                isOpening = false;
            }
        };

        PropertyState.PairCallback<View> updateCallback = new PropertyState.PairCallback<>() {
            private void cancelAnimation() {
                folderAnimator.cancel();
            }

            public void accept(View view, AnimationSet animationSet) {

                // 进度异常时，改为在主线程补发开始、更新回调后取消动画
                if (null != animationSet && Float.isNaN(animationSet.getProgressRatio())) {

                    folder.post(() -> {
                        startCallback.accept(view);
                    });
                    folder.post(() -> {
                        this.accept(view, null);
                    });
                    folder.post(() -> {
                        this.cancelAnimation();
                    });
                    return;
                }

                // Progress is (scaleX - start) / (1 - start). Example: start 0.25 and scaleX 0.625
                // give 0.375/0.75 = 0.5, which gives full background alpha through
                // computeAlphaFactor.
                float ratioTemp = (folder.getScaleX() - startScale) / (endScale - startScale);
                float progress = ratioTemp;

                if (launcher.getBackgroundView() != null) {
                    launcher.getBackgroundView().setAlpha(computeAlphaFactor(progress));
                }

                for (FolderItemAnimator animator : folderItemAnimators) {
                    animator.updateFrame(progress, true);
                }
                if (progress >= 1 && folderAnimator != null) {
                    isOpening = false;
                }

                finalClipProvider.updateClip(progress, true);
            }
        };

        // All four properties share the duration and interpolator, so progress read from scaleX
        // also tracks translation. Callbacks hang on SCALE_X only.
        folderAnimator = FolderAnimations.create(folder)
                .setDuration(400)
                .setInterpolator(DECELERATE_INTERPOLATOR)
                .addFloatAnimation(View.SCALE_Y, startScale, endScale, null)
                .addFloatAnimation(View.TRANSLATION_X, startTransX, endTransX, null)
                .addFloatAnimation(View.TRANSLATION_Y, startTransY, endTransY, null)
                .addFloatAnimation(View.SCALE_X, startScale, endScale, null)
                .onUpdate(View.SCALE_X, updateCallback)
                .onStart(View.SCALE_X, startCallback)
                .onEnd(View.SCALE_X, endCallback)
                .onInterrupt(View.SCALE_X, new PropertyState.ValueConsumer<View>() {
                    @Override
                    public void accept(View v) {
                        AppLogger.d("FolderOpenCloseAnimHelperV2", "openNormalAnim animation onInterrupt");
                    }
                });
        if (supportDynamicBlur) {
            DynamicIconUpdateManager.getInstance().refresh(true);
            if (null != blurAnimator && blurAnimator.isRunning()) {
                blurAnimator.cancel();
            }
            blurAnimator = createBlurAnimator(400, 0f, 0.7f, DECELERATE_INTERPOLATOR);
            blurAnimator.start();
        }
        folderAnimator.start();
        startAlphaInAnim();
    }

    /**
     * Puts scale back to 1 and translation back to 0. Alpha is left as it is.
     */
    public final void resetViewScale(View view) {
        if (view != null) {
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
    }

    /**
     * Like resetViewScale, but also restores alpha to 1. Fade mode uses it on items.
     */
    public final void resetViewAlpha(View view) {
        if (view != null) {
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setAlpha(1f);
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
    }

}
