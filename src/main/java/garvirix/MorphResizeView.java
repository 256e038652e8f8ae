/*
 * Overlay drawn in the drag layer while a morph icon is being resized by touch. updateDrag grows
 * dragRect from originRect toward the finger, clips it, asks MorphRegistry for the matching cell
 * span to move the icon, and places the drag handle near the finger. onDraw paints a cover over
 * the inset dragRect and the handle in targetRect. Once resizing ends, it walks frameScales one
 * entry per frame, fading the cover and easing the handle toward the corner of the icon's cell.
 * originRect, clipRect, layout, morphIcon, topOffset and scrollOffset are read here but never
 * assigned in this class.
 */
package garvirix;

import app.anim.listener.AnimatorCallbackListener;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.CellPosition;
import app.launcher.util.IconMaskCalculator;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.iconstyle2.IconScaleStyleManager;
import app.log2.AppLogger;
import launcher.MorphController;
import launcher.MorphRegistry;
import launcher.layout.LauncherDimens;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.android.launcher3.util.DefaultDisplay;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;

public class MorphResizeView extends View {
    public Rect targetRect = new Rect();
    public Rect dragRect = new Rect();
    public Rect originRect = new Rect();
    public Rect spareRect = new Rect();
    public Rect clipRect = new Rect();
    public Rect frameRect = new Rect();
    public Rect insetRect = new Rect();
    public float[] frameScales;
    public int frameIndex;
    /**
     * Easing curve sampled once by initFrames; onDraw only reads the precomputed table.
     */
    public PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    public CellLayout layout;
    public final Resources resources;
    public float gapSize;
    public boolean dragging = false;
    public Drawable coverDrawable;
    public Drawable dragDrawable;
    public final int frameStep = 1;
    public int scrollOffset = 0;
    public int iconInset;
    public int padding = 9;
    public int topOffset = 0;
    public MorphItemIcon morphIcon;

    public MorphResizeView(Context context) {
        this(context, null);
    }

    public MorphResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resources = context.getResources();
        iconInset = IconMaskCalculator.getInstance().getCurrentWidgetPadding();
        gapSize = resources.getDimensionPixelSize(R.dimen.vos_default_margin_half);
        dragDrawable = resources.getDrawable(R.drawable.last_item_cover_full, null).mutate();
        getDragCoverDrawable();
        initFrames();
    }

    /**
     * Picks the cover from grid type 4 and base style 1 (four combinations); the drawable loaded
     * on the first line is replaced by the selected one.
     */
    private void getDragCoverDrawable() {
        coverDrawable = resources.getDrawable(R.drawable.widget_chooser_newly_added_mask_new_big_style, null);
        int gridType = LauncherDimens.getGridType();

        int resId;
        if (gridType == 4) {
            if (VirtualSystemThemeUtils.getBaseStyle() == 1) {
                resId = R.drawable.widget_chooser_newly_added_mask_3d_new_dark_big_style;
            } else {
                resId = R.drawable.widget_chooser_newly_added_mask_3d_new_big_style;
            }
        } else if (VirtualSystemThemeUtils.getBaseStyle() == 1) {
            resId = R.drawable.widget_chooser_newly_added_mask_new_big_style;
        } else {
            resId = R.drawable.res_id;
        }

        coverDrawable = resources.getDrawable(resId, null);
    }

    /**
     * With the morph button hidden, the frame index jumps to the last entry and the view fades
     * out. Otherwise removal is scheduled after 400 ms, the length of the frame table, and frames
     * restart at 0 so onDraw plays the settle animation first.
     */
    public void animateUp() {
        if (!morphIcon.isMorphButtonShown()) {
            frameIndex = frameScales.length-1;
            animateRemove();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    remove(true, false);
                }
            }, 400L);
            AppLogger.debug("Launcher.MorphResizeView", "do up anim");
            frameIndex = 0;
            invalidate();
        }
    }

    /**
     * The view is detached from the drag layer before the fade starts; the listener forces alpha
     * to 0 when the animator finishes.
     */
    public final void animateRemove() {
        AppLogger.debug("Launcher.MorphResizeView", "doViewRemoveAnim");
        this.remove(true, true);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ALPHA, new float[]{1, 0});
        animator.addListener((new AnimatorCallbackListener() {
            @Override
            public void onFinished(Animator animator) {
                MorphResizeView.this.setAlpha(0.0F);
            }
        }));
        animator.setDuration(400L);
        animator.start();
    }

    /**
     * One entry per display frame across 400 ms, e.g. 16 ms frames give 25 entries. Each holds the
     * eased value at i/n, so the table starts at 0 and stays below 1.
     */
    public final void initFrames() {
        int tmpFrameSize = Math.round(400 / DefaultDisplay.getSingleFrameMs(LauncherApplication.getInstance()));
        frameScales = new float[tmpFrameSize];
        for (int i=0; i<frameScales.length; i++) {
            float frameRatio = interpolator.getInterpolation(i / (float) frameScales.length);
            frameScales[i] = frameRatio;
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    @SuppressLint("CheckResult")
    public void updateDrag(MotionEvent event) {
        if (!VirtualSystemLauncher.getInstance().isMorphResizing()) {
            return;
        }
        if (morphIcon == null) {
            return;
        }
        dragging = true;
        // Dragging stops any morph in progress on the icon's presenter.
        if (morphIcon.getPresenter().isMorphing()) {
            morphIcon.getPresenter().morphing = false;
        }
        // dragRect becomes the bounding box of originRect and the touch point, e.g. origin
        // (100,100,200,200) and touch (260,150) give (100,100,260,200).
        int u2 = (int) Math.min(originRect.left, event.getRawX());
        int v2 = (int) Math.max(originRect.right, event.getRawX());
        int u3 = (int) Math.min(originRect.top, event.getRawY());
        int v3 = (int) Math.max(originRect.bottom, event.getRawY());
        dragRect.set(u2, u3, v2, v3);
        if (IconScaleStyleManager.getInstance().isLargeIconLayout()) {
            dragRect.offset(0, scrollOffset);
        }
        // Clipping keeps the resize inside clipRect before the cell span is looked up.
        dragRect.intersect(clipRect);
        CellPosition findCellSpan = MorphRegistry.getInstance().findCellSpan(dragRect);
        if (findCellSpan != null) {
            morphIcon.moveMorph(findCellSpan);
        }

        int w2 = dragDrawable.getIntrinsicWidth();
        int h2 = dragDrawable.getIntrinsicHeight();

        // The handle is centred on the finger, but its left edge is capped near the right side of
        // dragRect, adjusted by inset, padding and gap.
        float maxX = dragRect.right - (iconInset + w2 - (padding - 1)) + gapSize;
        float dragX = event.getRawX() - w2 * 0.5f;
        int finalDragX = (int) Math.min(dragX, maxX);

        // When the finger is in the left half of the drag span, measured from originRect.left, the
        // handle is instead held no further left than the left-side limit.
        if (event.getRawX() < dragRect.width() * 0.5f + originRect.left) {
            finalDragX = (int) Math.max(dragX, dragRect.left - gapSize + (iconInset - (padding - 1)));
        }

        int offset = topOffset + scrollOffset;

        // Vertical placement mirrors the horizontal one, with topOffset plus scrollOffset
        // converting to this view's coordinates.
        float maxY = dragRect.bottom - offset + (padding - 1) - h2 + gapSize;
        float dragY = event.getRawY() - h2 * 0.5f;
        int finalDragY = (int) Math.min(dragY, maxY);

        if (event.getRawY() < dragRect.height() * 0.5f + originRect.top) {
            finalDragY = (int) Math.max(dragY, dragRect.top - gapSize + offset - (padding - 1));
        }

        targetRect.set(finalDragX, finalDragY, finalDragX + w2, finalDragY + h2);
        invalidate();
    }

    /**
     * removeMorphIcon hides the morph button, animated when anim is true. The view is then
     * detached and registry entries are cleared; nothing happens if the launcher or drag layer is
     * missing.
     */
    public void remove(boolean removeMorphIcon, boolean anim) {
        AppLogger.debugWithCallers("Launcher.MorphResizeView", "MorphResizeView remove");
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getDragLayer() != null) {
            // remove morph icon
            if (removeMorphIcon) {
                morphIcon.hideMorphButton(anim);
            }
            VirtualSystemLauncher.getInstance().getDragLayer().removeView(this);
            MorphRegistry.getInstance().clearEntries();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (VirtualSystemLauncher.getInstance() != null && !VirtualSystemLauncher.getInstance().isMorphResizing() && morphIcon != null) {
            // The index advances before it is read, so the first animated frame uses entry 1.
            // invalidate keeps the redraw loop running until the table is exhausted, then the
            // index stays on the last entry.
            frameIndex++;
            float tmpFrameScale;
            if (frameIndex < frameScales.length) {
                invalidate();
            } else {
                frameIndex = frameScales.length -1;
            }
            tmpFrameScale = frameScales[frameIndex];

            if (coverDrawable != null) {
                // The cover fades as the easing grows: scale 0 gives alpha 255, a scale near 1
                // gives nearly 0.
                coverDrawable.setAlpha((int) (255 * (1 - tmpFrameScale)));
            }

            if (morphIcon == null) {
                return;
            }

            CellPosition currentCell = MorphController.getInstance().getMorphItem().getCellAndSpan();
            // The icon's rect in its current cell, moved into window coordinates, is the end point
            // of the handle animation.
            CellLayoutUtil.getIconRectInCell(layout, currentCell, morphIcon, frameRect);

            int[] offset = MorphRegistry.getCellOffsetInWindow(layout);
            frameRect.offset(offset[0], offset[1]);

            if (IconScaleStyleManager.getInstance().isLargeIconLayout()) {
                // 加上scroll的值
                frameRect.offset(0, scrollOffset);
            }

            int offset2 = topOffset + scrollOffset;

            int w2 = dragDrawable.getIntrinsicWidth();
            int h2 = dragDrawable.getIntrinsicHeight();

            float x1 = frameRect.right - (this.iconInset + w2 - padding) + gapSize;
            float y1 = frameRect.bottom - offset2 + padding - h2 + gapSize;

            // Moves from targetRect toward the cell corner, e.g. x1 500, targetRect.left 300 and
            // scale 0.5 give 400.
            int animateX = (int) (x1 - ((x1 - targetRect.left) * (1 - tmpFrameScale)));
            int animateY = (int) (y1 - ((y1 - targetRect.top) * (1 - tmpFrameScale)));

            int newWidth = animateX + w2;
            int newHeight = animateY + h2;

            if (morphIcon.isMorphButtonShown()) {
                targetRect.set(animateX, animateY, newWidth, newHeight);
            }

        }

        // The cover spans dragRect shrunk by iconInset on each side and nudged one pixel up and
        // left.
        insetRect.set(dragRect);
        insetRect.inset(iconInset, iconInset);
        insetRect.offset(-1, -1);
        coverDrawable.setBounds(insetRect);
        coverDrawable.draw(canvas);

        // targetRect starts empty, so no handle is drawn until updateDrag has placed one.
        if (!targetRect.isEmpty()) {
            dragDrawable.setBounds(targetRect);
            dragDrawable.draw(canvas);
        }
    }
}
