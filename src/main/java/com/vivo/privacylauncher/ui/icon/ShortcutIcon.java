/*
 * A launcher shortcut icon view that turns touches into app launches and pairs itself with a
 * mergeable neighbour. onTouchEvent decides on ACTION_UP whether a press counts as a tap and then
 * calls onTapAction; with accessibility active, onClick calls it instead. onTapAction builds a
 * LaunchTask, which passes through runWhenReady, StartTask and HiboardCheckTask before the
 * presenter's fillPosition receives the captured screen position. For merging, findMergeTarget
 * probes the adjacent cells, and tryMergeWith links two 1x1 icons both ways through
 * anotherReleatedIcon and mergeSide. startMergeRemindAnim sets the same links before it animates
 * titles and translations. pressTime, clickLocked and the merge fields are mutable state that
 * these methods read and reset.
 */
package com.vivo.privacylauncher.ui.icon;

import app.launcher.layout.CellLayoutUtil;

import app.anim.listener.AnimatorCallbackListener;

import app.anim2.VivoAnimationUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;

import com.android.launcher3.util.DefaultDisplay;
import com.android.quickstep.SysUINavigationMode;
import com.android.quickstep.doublegesture.DoubleGestureFeatureOption;
import com.android.quickstep.doublegesture.DoubleGestureManager;
import com.android.quickstep.doublegesture.bean.DoubleGestureEvent;
import com.android.quickstep.doublegesture.bean.StartAppSource;
import com.android.quickstep.vivo.VivoLauncherHelper;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.folder.FolderIcon;

import app.anim.BezierCurves;

import app.log2.AppLogger;

import app.launcher.theme.VirtualSystemThemeUtils;

import app.iconstyle2.IconScaleStyleManager;

import launcher.layout.LauncherDimens;

import app.launcher.util.TargetDensityDrawable;

import app.launcher.workspace.ItemTouchHost;

import app.launcher.item.ItemInfo;
import app.launcher.item.ItemAttribute;

import app.workspace.DragLayerPresenter;

import app.feature.LauncherEnvironment;

import collection.CollectionManager;

import app.common.ToastUtil;

import app.talkback.TalkbackStateManager;

public class ShortcutIcon extends LauncherItemIcon {

    public static final Path mergeRemindPath;
    public static final PathInterpolator mergeRemindInterpolator;

    public static final Path mergeRemindFadePath;
    public static final PathInterpolator mergeRemindFadeInterpolator;

    public static final Path mergeTipsPath;
    public static final PathInterpolator mergeTipsInterpolator;

    /**
     * Cubic Bézier easing curves, built once when the class loads. mergeRemindInterpolator drives
     * the reveal phase of startMergeRemindAnim and mergeRemindFadeInterpolator drives its fade
     * phase.
     */
    static
    {
        mergeRemindPath = BezierCurves.buildInterpolatorPath(
                new PointF(0.22f, 0.125f),
                new PointF(0.22f, 1.0f));
        mergeRemindInterpolator = new PathInterpolator(mergeRemindPath);

        mergeRemindFadePath = BezierCurves.buildInterpolatorPath(
                new PointF(0.20f, 0f),
                new PointF(0.1f, 1f));
        mergeRemindFadeInterpolator = new PathInterpolator(mergeRemindFadePath);

        mergeTipsPath = BezierCurves.buildInterpolatorPath(
                new PointF(0.3f, 0.977f),
                new PointF(0.32f, 1.0f));
        mergeTipsInterpolator = new PathInterpolator(mergeTipsPath);
    }

    /**
     * Wall-clock time of the current ACTION_DOWN. A value of -1 means no press is in progress, and
     * onTouchEvent then refuses to treat ACTION_UP as a tap.
     */
    public long pressTime = -1L;

    /**
     * Set by onTapAction and cleared by a Runnable posted 300 ms later, so it reads true for a
     * short window after each tap attempt.
     */
    public boolean clickLocked;

    public ShortcutIcon(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    /**
     * Always reports zero children, whatever views the superclass holds.
     */
    @Override
    public int getChildCount() {
        return 0;
    }

    // merge icons
    public boolean doneMergeAnim = false;  //whether run the merge anim by this icon or not
    /**
     * Set once the merge remind animation has hidden the title: on this icon through the TOP fade
     * listeners, or on the partner for BOTTOM.
     */
    public boolean hideTitleByMergeRemindAnim = false;
    /**
     * Returned by getMergeIconRect as the same instance, so changes made by a caller are visible
     * here.
     */
    public Rect mergeIconRect = new Rect();
    /**
     * Which side of a merged pair this icon occupies; NONE means it is unpaired. tryMergeWith and
     * startMergeRemindAnim give the two partners opposite values, for example LEFT and RIGHT.
     */
    public enum MergeSide {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
        NONE;

        /**
         * Builds a new array on each call, in declaration order, so a caller may modify it.
         */
        public static MergeSide[] allDirections() {
            return (new MergeSide[]{LEFT, RIGHT, TOP, BOTTOM, NONE});
        }
    }

    /**
     * Partner of the current merge, or null when unpaired; resetMergeRelation restores null.
     */
    public ShortcutIcon anotherReleatedIcon = null;
    public MergeSide mergeSide = MergeSide.NONE;
    /**
     * Tips size in pixels, reloaded from resources each time startMergeRemindAnim runs.
     */
    public int mergeTipsWidth;
    public int mergeTipsHeight;

    public ShortcutIcon getAnotherReleatedIcon() {
        return anotherReleatedIcon;
    }

    public boolean getDoneMergeAnim() {
        return this.doneMergeAnim;
    }

    public Rect getMergeIconRect() {
        return mergeIconRect;
    }

    /**
     * Returns the stored flag so a caller can set and test it in one expression; the fade-phase
     * listeners use it.
     */
    public static boolean markDoneMergeAnim(ShortcutIcon itemIconShortcut, boolean done) {
        itemIconShortcut.doneMergeAnim = done;
        return done;
    }

    public static ShortcutIcon anotherIconOf(ShortcutIcon itemIconShortcut) {
        return itemIconShortcut.anotherReleatedIcon;
    }

    /**
     * Bridges the untyped overload to the typed one; an object that is not an ItemTouchHost throws
     * ClassCastException.
     */
    @Override
    public void setPresenter(Object obj) {
        setPresenter((ItemTouchHost) obj);
    }


    @Override
    public void setPresenter(ItemTouchHost itemTouchHost) {
        super.setPresenter(itemTouchHost);
    }

    /**
     * True for LEFT or RIGHT. It decides whether the tips width or height sizes the animation
     * offset, and whether the X or Y translation is reset after the animation.
     */
    public boolean isHorizontalMerge() {
        return (mergeSide == MergeSide.RIGHT || mergeSide == MergeSide.LEFT);
    }


    public static void onMergeTipsPathUpdate(int paramInt, ValueAnimator animation) {
        ((Float) animation.getAnimatedValue()).floatValue();
    }


    /**
     * Places the tips view on the edge of this icon that faces its partner. The base position is
     * the cell origin when the grandparent is a CellLayout; otherwise it is the view's location in
     * the drag layer.
     */
    private void setMergeTipsPos(ImageView mTipsView) {
        int[] position = new int[2];

        int cellX = getCellX();
        int cellY = getCellY();
        ViewParent viewParent = getParent().getParent();

        if (viewParent instanceof CellLayout) {
            CellLayoutUtil.cellToPointWithOffset((CellLayout) viewParent, cellX, cellY, position);
        } else {
            VirtualSystemLauncher.getLauncher().getDragLayer().getLocationInDragLayer(this, position);
        }

        boolean isMenu = VirtualSystemLauncher.getLauncher().getState() == VirtualSystemLauncher.LauncherState.MENU;

        float belongScale;

        // Falls back to a scale of 0.8 when no workspace presenter is available, and otherwise
        // uses its drag scale. The scale is applied only in MENU state.
        if (VirtualSystemLauncher.getLauncher() == null || VirtualSystemLauncher.getLauncher().getWorkspace() == null || VirtualSystemLauncher.getLauncher().getWorkspace().getPresenter() == null) {
            belongScale = 0.8f;
        } else {
            belongScale = VirtualSystemLauncher.getLauncher().getWorkspace().getPresenter().getDragScale();
        }

        // in the menu state the icon is drawn scaled
        float scale = 1.0f;
        if (isMenu) {
            scale = belongScale;
        }
        // In MENU state the height is scaled for every side. The width is scaled only where it is
        // used, because RIGHT needs just the bar's half-width.
        float positionOffsetHeight = (getHeight() * scale);
        float scaleBarHeight = (float) getResources().getDimensionPixelSize(R.dimen.shortcut_icon_scale_bar_height);
        float scaleBarWidth = (float) getResources().getDimensionPixelSize(R.dimen.shortcut_icon_scale_bar_width);

        int cellOffsetY;
        // Items with a non-negative container id use the title offset of fixed grid type 5; all
        // others use the current grid type.
        if (getInfo().getContainerId() >= 0) {
            cellOffsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(5, VirtualSystemThemeUtils.getThemeVariant());
        } else {
            cellOffsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant());
        }
        float offsetX = 0f;
        float offsetY = 0f;

        // Example: width 100, height 120, MENU state with scale 0.8, bar 20x8, cellOffsetY 4. LEFT
        // gives offsetX = -10 + 80 = 70, centring the bar on the right edge, and offsetY = 48 - 4
        // + 4 = 48, centring it vertically.
        if (mergeSide == MergeSide.LEFT) {
            float positionOffsetWidth = getWidth();
            if (isMenu) {
                positionOffsetWidth *= scale;
            }
            offsetX = -scaleBarWidth / 2 + positionOffsetWidth;
            offsetY = positionOffsetHeight / 2 - scaleBarHeight / 2 + cellOffsetY;
        } else if (mergeSide == MergeSide.RIGHT) {
            offsetX = -scaleBarWidth / 2;
            offsetY = positionOffsetHeight / 2 - scaleBarHeight / 2 + cellOffsetY;
        } else if (mergeSide == MergeSide.BOTTOM) {
            float positionOffsetWidth = getWidth();
            if (isMenu) {
                positionOffsetWidth *= scale;
            }
            offsetX = (positionOffsetWidth) / 2 - scaleBarWidth / 2;
            offsetY = -scaleBarHeight / 2 + cellOffsetY;
        } else if (mergeSide == MergeSide.TOP) {
            float positionOffsetWidth = getWidth();
            if (isMenu) {
                positionOffsetWidth *= scale;
            }
            offsetX = (positionOffsetWidth) / 2 - scaleBarWidth / 2;
            offsetY = positionOffsetHeight - scaleBarHeight / 2 + cellOffsetY;
        }



        float x = position[0] + offsetX;
        float y = position[1] + offsetY;

        AppLogger.debug("Launcher.VirtualSystemShortcutIcon", "setMergeTipsPos offsetX=" + offsetX + " offsetY=" + offsetY + " finalX=" + x + " finalY=" + y);


        mTipsView.setX(x);
        mTipsView.setY(y);
    }

    /**
     * Pairs with view only if it is a 1x1 ShortcutIcon and CollectionManager reports the two
     * flattened component names as mergeable. The link is written on both icons. With mergePos
     * RIGHT, this icon stores LEFT and the neighbour stores RIGHT, because oppositeOf is applied
     * twice.
     */
    public final boolean tryMergeWith(View view, MergeSide mergePos) {
        if (view != null && view instanceof ShortcutIcon) {
            ShortcutIcon icon = (ShortcutIcon) view;
            ItemInfo info = icon.getPresenter().getInfo();
            if (info.getSpanX() <= 1 && info.getSpanY() <= 1) {
                String categoryA = getPresenter().getInfo().getComponentName().flattenToString();
                String categoryB = "";
                if (info.getComponentName() != null) {
                    categoryB = info.getComponentName().flattenToString();
                }
                if (CollectionManager.getInstance().isMergeable(categoryA, categoryB)) {
                    initMergeRelation(icon, mergePos, true);
                    icon.initMergeRelation(this, oppositeOf(mergePos), true);
                    AppLogger.debug("Launcher.VirtualSystemShortcutIcon", "find top has another pos x = " + info.getCellX() + " y = " + info.getCellY());
                    return true;
                }
                return false;
            }
            AppLogger.debug("Launcher.VirtualSystemShortcutIcon", "find icon's span is bigger than 1");
            return false;
        }
        return false;
    }

    
    /**
     * Searches the adjacent cells and stops at the first success, in the order right, left, below,
     * above. For an icon at (2,3) it probes (3,3), (1,3), (2,4), then (2,2).
     */
    public boolean findMergeTarget() {

        // A detached icon has no layout to search.
        if (getParent() == null) {
            return false;
        }

        ViewParent layout = getParent().getParent();
        if (layout instanceof CellLayout) {
            CellLayout relationCell = (CellLayout) layout;

            // Only 1x1 items take part; tryMergeWith applies the same span limit to the neighbour.
            if (getPresenter().getInfo().getSpanX() <= 1 && getPresenter().getInfo().getSpanY() <= 1) {

                int x = getCellX();
                int y = getCellY();

                if (tryMergeWith(relationCell.getShortcutsAndWidgets().getChildAtCellPosition(x + 1, y), MergeSide.RIGHT)) {
                    return true;
                } else if (tryMergeWith(relationCell.getShortcutsAndWidgets().getChildAtCellPosition(x - 1, y), MergeSide.LEFT)) {
                    return true;
                } else if (tryMergeWith(relationCell.getShortcutsAndWidgets().getChildAtCellPosition(x, y + 1), MergeSide.BOTTOM)) {
                    return true;
                } else if (tryMergeWith(relationCell.getShortcutsAndWidgets().getChildAtCellPosition(x, y - 1), MergeSide.TOP)) {
                    return true;
                } else {
                    AppLogger.debug("Launcher.VirtualSystemShortcutIcon", "find nothing");
                    return false;
                }
            } else {
                AppLogger.debug("Launcher.VirtualSystemShortcutIcon", "current icon's span is bigger than 1");
                return false;
            }
        }
        AppLogger.debug("Launcher.VirtualSystemShortcutIcon", "find nothing");
        return false;
    }


    /**
     * Maps each side to its mirror; NONE or null maps to NONE.
     */
    public final MergeSide oppositeOf(MergeSide pos) {
        MergeSide mergeSide = MergeSide.NONE;
        if (pos == MergeSide.LEFT) {
            mergeSide = MergeSide.RIGHT;
        } else if (pos == MergeSide.RIGHT) {
            mergeSide = MergeSide.LEFT;
        } else if (pos == MergeSide.TOP) {
            mergeSide = MergeSide.BOTTOM;
        } else if (pos == MergeSide.BOTTOM) {
            mergeSide = MergeSide.TOP;
        }
        return mergeSide;
    }


    
    /**
     * Stores the partner and the opposite of mergePosition, so passing TOP records BOTTOM.
     */
    public void initMergeRelation(ShortcutIcon icon, MergeSide mergePosition, boolean hasDoneMergeAnim) {
        anotherReleatedIcon = icon;
        mergeSide = oppositeOf(mergePosition);
        doneMergeAnim = hasDoneMergeAnim;
        AppLogger.debug("Launcher.VirtualSystemShortcutIcon", "initReleatedIcon position=" + mergeSide + " hasDoneMergeAnim=" + hasDoneMergeAnim + " mMergePos=" + mergeSide);
    }

    
    /**
     * Clears only this icon's half of the pairing; the partner keeps its link until it is reset
     * separately.
     */
    public void resetMergeRelation() {
        AppLogger.debug("Launcher.VirtualSystemShortcutIcon", "resetReleatedIcon");
        doneMergeAnim = false;
        anotherReleatedIcon = null;
        mergeSide = MergeSide.NONE;
    }

    /**
     * Runs action at once if the display is portrait, the launcher reports its configuration
     * change as timed out, or no message with what 8 is queued on the launcher's handler.
     * Otherwise it hands action to runAfterConfigChange. A null action or a missing launcher drops
     * it without running it.
     */
    public void runWhenReady(Runnable action) {
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (action == null || launcher == null) {
            return;
        }
        int displayRotation = DefaultDisplay.INSTANCE.get(LauncherApplication.getInstance()).getDisplayRotaion();
        boolean isPortarit = DefaultDisplay.INSTANCE.get(LauncherApplication.getInstance()).isPortarit();
        SysUINavigationMode.Mode mode = SysUINavigationMode.INSTANCE.get(LauncherApplication.getInstance()).getMode();
        boolean isConfigchangeTimeout = (launcher.getHandler() != null && launcher.getHandler().hasMessages(8));
        AppLogger.info("Launcher.VirtualSystemShortcutIcon", "device rotation:" + displayRotation + ", isPortarit:" + isPortarit + ", isConfigchangeTimeout:" + VirtualSystemLauncher.getLauncher().isConfigChangeTimedOut() + mode);
        // in landscape with a pending configuration change, wait for it before running
        if (isPortarit  || launcher.isConfigChangeTimedOut()  || !isConfigchangeTimeout) {
            action.run();
        } else {
            launcher.runAfterConfigChange(action);
        }
    }

    /**
     * Links this icon with side and the partner with oppositeOf(side), then animates. A 350 ms
     * reveal is followed by a 500 ms fade, and after the fade the translation along the merge axis
     * is reset on both icons.
     */
    public void startMergeRemindAnim(MergeSide side, ShortcutIcon icon) {
        AppLogger.debug("Launcher.VirtualSystemShortcutIcon", "startMergeRemindAnim position=" + side);
        anotherReleatedIcon = icon;
        mergeSide = side;
        doneMergeAnim = true;
        icon.initMergeRelation(this,side, true);

        mergeTipsWidth = getResources().getDimensionPixelSize(R.dimen.shortcut_icon_merge_tips_width);
        mergeTipsHeight = getResources().getDimensionPixelSize(R.dimen.shortcut_icon_merge_tips_height);

        final boolean horizontal = isHorizontalMerge();

        // Half the tips width for a horizontal merge and half the height otherwise; for example,
        // tips 40 px wide give 20.
        int mTmpOffset = (horizontal ? mergeTipsWidth : mergeTipsHeight) / 2;

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1.0f);
        alphaAnim.setDuration(350);
        alphaAnim.setInterpolator(mergeRemindInterpolator);

        alphaAnim.addUpdateListener(animation -> ShortcutIcon.onMergeTipsPathUpdate(mTmpOffset, animation));
        AnimatorSet mColorTipsAnim = new AnimatorSet();

        // Fades the title alpha from 255 to 0 over 100 ms and is attached only for TOP. Both
        // cancel and finish leave the title hidden with alpha 0.
        ValueAnimator fadeAnim = ValueAnimator.ofInt(255, 0);
        fadeAnim.setDuration(100);
        fadeAnim.setInterpolator(new LinearInterpolator());
        fadeAnim.addUpdateListener(animation -> updateTitleAlpha(animation));
        fadeAnim.addListener(new AnimatorCallbackListener() {
            @Override
            public void onCancelled(Animator animation) {
                super.onCancelled(animation);
                ShortcutIcon.this.setHideTitleByMergeRemindAnim(true);
                setTextColor(getTextColors().withAlpha(0));
            }

            @Override
            public void onFinished(Animator animation) {
                super.onFinished(animation);
                ShortcutIcon.this.setHideTitleByMergeRemindAnim(true);
                setTextColor(getTextColors().withAlpha(0));
            }
        });


        // Runs after the reveal. Whether it ends or is cancelled, its listeners mark the merge
        // done and zero the translation of this icon and its partner on the merge axis.
        ValueAnimator fade2Anim = ValueAnimator.ofFloat(1.0f, 0);
        fade2Anim.setDuration(500);
        fade2Anim.setInterpolator(mergeRemindFadeInterpolator);
        fade2Anim.addUpdateListener(animation -> ShortcutIcon.onMergeTipsFadeUpdate(mTmpOffset, animation));
        fade2Anim.addListener(new AnimatorCallbackListener() {
            @Override
            public void onCancelled(Animator animation) {
                ShortcutIcon.markDoneMergeAnim(ShortcutIcon.this, true);
                if (horizontal) {
                    ShortcutIcon.this.setTranslationX(0);
                    ShortcutIcon.anotherIconOf(ShortcutIcon.this).setTranslationX(0);
                } else {
                    ShortcutIcon.this.setTranslationY(0);
                    ShortcutIcon.anotherIconOf(ShortcutIcon.this).setTranslationY(0);
                }
            }

            @Override
            public void onFinished(Animator animation) {
                ShortcutIcon.markDoneMergeAnim(ShortcutIcon.this, true);
                if (horizontal) {
                    ShortcutIcon.this.setTranslationX(0);
                    ShortcutIcon.anotherIconOf(ShortcutIcon.this).setTranslationX(0);
                } else {
                    ShortcutIcon.this.setTranslationY(0);
                    ShortcutIcon.anotherIconOf(ShortcutIcon.this).setTranslationY(0);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnim).before(fade2Anim);
        // TOP fades this icon's title during the reveal. BOTTOM hides the partner's title at once,
        // using this icon's text colours with alpha 0. LEFT and RIGHT leave both titles as they
        // are.
        if (mergeSide == MergeSide.TOP) {
            animatorSet.play(alphaAnim).with(fadeAnim);
        } else if (mergeSide == MergeSide.BOTTOM) {
            anotherReleatedIcon.setHideTitleByMergeRemindAnim(true);
            anotherReleatedIcon.setTextColor(getTextColors().withAlpha(0));
        }

        animatorSet.play(mColorTipsAnim).after(650);
        animatorSet.start();
    }

    /**
     * Applies the animated alpha, from 255 down to 0, to the current title colour list.
     */
    private void updateTitleAlpha(ValueAnimator animation) {
        Integer alpha = (Integer) animation.getAnimatedValue();
        setTextColor(getTextColors().withAlpha(alpha));
    }

    public static void onMergeTipsFadeUpdate(int paramInt, ValueAnimator animation) {
        ((Float) animation.getAnimatedValue()).floatValue();
    }

    public void setHideTitleByMergeRemindAnim(boolean hideTitleByMergeRemindAnim) {
        this.hideTitleByMergeRemindAnim = hideTitleByMergeRemindAnim;
    }

    public boolean isHideTitleByMergeRemindAnim() {
        return hideTitleByMergeRemindAnim;
    }

    /**
     * Delegates to the superclass. onTouchEvent reads the result as whether the touch lies in the
     * click area.
     */
    @Override
    public boolean handleTouchEvent(MotionEvent ev) {
        boolean result = super.handleTouchEvent(ev);
        return result;
    }

    /**
     * Acts only while accessibility is active; otherwise taps reach onTapAction through the
     * ACTION_UP handling in onTouchEvent.
     */
    @Override
    public void onClick(View v) {
        if (TalkbackStateManager.getInstance().isAccessibilityActive()) {
            onTapAction();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        // Folder icons keep the plain superclass handling and skip all the tap logic below.
        if (this instanceof FolderIcon) {
            return super.onTouchEvent(motionEvent);
        }

        // This superclass result is returned unchanged, whatever the switch below decides.
        boolean handled = super.onTouchEvent(motionEvent);
        int action = motionEvent.getActionMasked();
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            return handled;
        }
        DragLayerPresenter dragLayerPresenter = (DragLayerPresenter) launcher.getDragLayer().getPresenter();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN records the press time and shows the pressed state only when the
                // touch is in the click area and no drag is running.
                pressTime = System.currentTimeMillis();
                if (handleTouchEvent(motionEvent)) {
                    if (!launcher.isInDragState()) {
                        setIconPressed(true);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                long moveTime = System.currentTimeMillis();
                boolean isInClickArea = handleTouchEvent(motionEvent);
                boolean allowClick = isClickAllowed();
                long lastDownTime = pressTime;
                // A tap needs a recorded ACTION_DOWN, at most 840 ms between down and up, an up
                // inside the click area, and isClickAllowed. For example, down at 1000 and up at
                // 1800 (800 ms) qualifies; up at 1900 (900 ms) does not.
                if (lastDownTime != -1 && (moveTime - lastDownTime) <= 840L && isInClickArea && allowClick) {
                    // In edit or arrange state, a tap goes to the presenter's accessibility click
                    // unless dragging is locked, in which case a toast is shown instead.
                    if ((launcher.isInEditState() || launcher.isInArrangeState()) && mPresenter != null) {
                        if (!LauncherEnvironment.getInstance().isLockDrag()) {
                            mPresenter.onAccessibilityClick();
                        } else {
                            ToastUtil.showToast(launcher, launcher.getResources().getString(R.string.desktop_locked_tips));
                        }
                    } else {
                        boolean isInDragState = launcher.isInDragState();
                        boolean isOnHiboard = launcher.isOnHiboard();
                        boolean isHiBoardMoving = false;
                        AppLogger.debug("Launcher.VirtualSystemShortcutIcon", "onTouchEvent isInDragState:" + isInDragState + ",isOnHiboard:" + isOnHiboard + ",isHiBoardMoving =" + isHiBoardMoving);
                        // Outside those states, taps are ignored while dragging or on the hiboard.
                        // A long press that landed on a locked desktop uses up this tap by
                        // clearing its flag, and nothing is launched.
                        if (!isInDragState && !isOnHiboard) {
                            if (LauncherEnvironment.getInstance().isLockDrag() && dragLayerPresenter.isLongpressOnLocked()) {
                                dragLayerPresenter.setLongpressOnLocked(false);
                            } else {
                                boolean needReverseAnim = false;
                                AppLogger.info("Launcher.VirtualSystemShortcutIcon", "onTouchEvent needReverseAnim:" + needReverseAnim);
                                onTapAction();
                            }
                        }
                    }
                } else {
                    // Even a release that is not a tap triggers the accessibility click in edit or
                    // arrange state when dragging is unlocked; when locked, it clears a pending
                    // long-press flag.
                    if ((launcher.isInEditState() || launcher.isInArrangeState()) && mPresenter != null) {
                        if (!LauncherEnvironment.getInstance().isLockDrag()) {
                            mPresenter.onAccessibilityClick();
                        } else if (dragLayerPresenter.isLongpressOnLocked()) {
                            dragLayerPresenter.setLongpressOnLocked(false);
                        }
                    } else {
                        AppLogger.debug("Launcher.VirtualSystemShortcutIcon", "onTouchEvent isInClickArea=" + isInClickArea + ", allowClick=" + allowClick);
                    }
                }
                // Runs on every ACTION_UP: it leaves the pressed state, forgets the press time and
                // clears any locked long-press flag, so none of these carry into the next gesture.
                setIsUpState(true);
                setIconPressed(false);
                pressTime = -1L;
                if (dragLayerPresenter.isLongpressOnLocked()) {
                    dragLayerPresenter.setLongpressOnLocked(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL forgets the press; the up state is restored only when no drag is
                // running.
                pressTime = -1L;
                if (VirtualSystemLauncher.getLauncher() != null && !VirtualSystemLauncher.getLauncher().isInDragState()) {
                    setIsUpState(true);
                }
                setIconPressed(false);
                break;
            default:
                break;
        }
        return handled;
    }


    /**
     * Starts the launch chain after a series of guards. Each early return still leaves clickLocked
     * set until its 300 ms timer clears it.
     */
    @Override
    public void onTapAction() {
        clickLocked = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 300L);
        // No launch while a workspace animation is running.
        if (VivoAnimationUtils.getInstance().isWorkspaceAnimating()) {
            return;
        }

        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher == null) {
            AppLogger.error("Launcher.VirtualSystemShortcutIcon",  "onClick launcher is null ,return.");
            return;
        }

        launcher.getWorkspace();
        // An item of the one package checked here is ignored until the launcher has been resumed.
        if (getPresenter().getInfo() != null && "com.android.bbk.lockscreen3".equals(getPresenter().getInfo().getPackageName2())
                && !launcher.hasBeenResumed()) {
            return;
        }

        AppLogger.debug("Launcher.VirtualSystemShortcutIcon","isEnabled(): " + isEnabled());
        if (!isEnabled()) {
            return;
        }
        // 菜单设置情况下不允许打开应用
        if (launcher.isMenuSettingState()) {
            AppLogger.debug("Launcher.VirtualSystemShortcutIcon","onClick: VirtualSystemLauncher.getLauncher().isMenuSettingState()");
            return;
        }

        if (mPresenter != null) {
            AppLogger.info("Launcher.VirtualSystemShortcutIcon", "startActivitySafely");
            AppLogger.debug("quickstep","onClick");
            ItemInfo itemInfo = getPresenter().getInfo();
            boolean canBreakCloseAnim = false;
            AppLogger.info("Launcher.VirtualSystemShortcutIcon","onClick: canBreakCloseAnim = " + canBreakCloseAnim);
            // Reports the app start to DoubleGestureManager only when that feature flag is on.
            if (DoubleGestureFeatureOption.ENABLED) {
                DoubleGestureManager.getInstance().onEvent(DoubleGestureEvent.START_APP, StartAppSource.LAUNCHER_SHORTCUT_CLICK);
            }
            // Screen position of the item's launcher icon; it stays (0,0) when the item has none.
            final int[] position = new int[2];
            if (itemInfo != null && itemInfo.getLauncherIcon() != null) {
                itemInfo.getLauncherIcon().getLocationOnScreen(position);
            }
            // The LaunchTask goes to runTaskAfterLauncherResumed, then through runWhenReady,
            // StartTask and HiboardCheckTask, which finally passes position to the presenter's
            // fillPosition.
            VivoLauncherHelper.INSTANCE.get(getContext()).runTaskAfterLauncherResumed(new LaunchTask(this, position));
        } else {
            AppLogger.error("Launcher.VirtualSystemShortcutIcon", "mPresenter is null");
        }
    }

    /**
     * Rebinds the icon from the attribute bitmap, wrapped in a TargetDensityDrawable built with
     * the launcher's resources, and rebinds the title. It always returns true.
     */
    @Override
    public boolean updateInfoBinding(ItemInfo info, ItemAttribute itemAttribute) {
        Bitmap bitmap = itemAttribute.getIconBitmap();
        Drawable d = new TargetDensityDrawable(VirtualSystemLauncher.getLauncher().getResources(), bitmap);
        setIcon(d);
        CharSequence title = itemAttribute.getTitle();
        setTitle(title.toString());
        return true;
    }
}
