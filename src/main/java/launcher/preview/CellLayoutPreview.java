/*
 * Shows one workspace screen as a tile: its single CellLayoutThumbnail child fills the area inside
 * the padding, and the tile adds a selection background and a tinted overlay. A press (ACTION_DOWN
 * in onTouchEvent) scrolls the workspace to the page of the tile's screen, while
 * onInterceptTouchEvent and a LongPressHelper watch the same gesture for a long press, cancelling
 * it on up, cancel or drift beyond touchSlop. setCurrently drives the background fade through
 * animateBackground, and animationProgress, set by the height animators, controls the overlay
 * alpha in onDraw. Static accessors let the anonymous listeners read and write instance fields.
 */
package launcher.preview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import app.anim.listener.AnimatorCallbackListener;

import app.drag.VirtualSystemDragController;

import app.haptic.VibratorProHelper;

import app.launcher.layout.LongPressHelper;

import app.launcher.workspace.ScreenMarker;

import app.log2.AppLogger;

import app.report.VCodeDataReporter;

import app.resources4.PresenterView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;

// Wraps a CellLayoutThumbnail; tapping it snaps the workspace to its screen, long pressing starts a drag.
public class CellLayoutPreview extends ViewGroup implements PresenterView<ScreenMarker>, View.OnLongClickListener {

    public ScreenMarker presenter;

    @Override
    public void setPresenter(ScreenMarker presenter) {
        this.presenter = presenter;
    }

    @Override
    public ScreenMarker getPresenter() {
        return presenter;
    }

    /**
     * getCellLayout and setCellLayout forward to this child, so it must be set before either is
     * called.
     */
    public CellLayoutThumbnail container; // 宫格容器

    public Drawable enterDrawable;
    public Drawable exitDrawable;
    public Drawable overlayDrawable;
    /**
     * Selection state; setCurrently compares against it so fades start only on a real change.
     */
    public boolean currently = false;
    /**
     * True only right after setCurrently switched currently from true to false; it is recomputed
     * on every call.
     */
    public boolean justDeselected = false;

    public boolean dragging = false;
    public boolean highlighted = false;
    public float selectAlpha;

    public LongPressHelper pressDetector;

    /**
     * Overlay strength from 0 to 1; onDraw multiplies it by 255 and 0.3, so 1 gives an overlay
     * alpha of 76.
     */
    public float animationProgress;
    /**
     * Both curves share the same control points, so entering and exiting ease identically.
     */
    public static final PathInterpolator enterInterpolatorInstance = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    public static final PathInterpolator exitInterpolatorInstance = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    
    public static PathInterpolator getEnterInterpolator() {
        return enterInterpolatorInstance;
    }
    
    public static PathInterpolator getExitInterpolator() {
        return exitInterpolatorInstance;
    }


    /**
     * Where the current gesture went down; onInterceptTouchEvent measures drift from here against
     * touchSlop.
     */
    public float downX;
    public float downY;
    public int touchSlop;

    /**
     * Set by snapToPage on every press, even when the scroll is skipped; only
     * setCellLayoutPreviewClicked clears it.
     */
    public boolean cellLayoutPreviewClicked;

    public long pressStartTime;

    protected CellLayoutPreview() {
        super(null);
    }

    // 淡入或淡出背景 drawable
    public void animateBackground(boolean currently) {
        // Each frame maps the fraction through the enter curve. Selecting raises the alpha from
        // (int)40.8 = 40 to 102, and deselecting lowers it from 102 back to 40. For example, an
        // eased value of 0.5 gives (int)(40.8 + 30.6) = 71.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                float valuePerFraction = CellLayoutPreview.getEnterInterpolator().getInterpolation(fraction);
                float valuePerFractionReverse = 1 - CellLayoutPreview.getEnterInterpolator().getInterpolation(fraction);
                // Frames that arrive during a drag, or after the long press has fired, are skipped
                // and leave the background untouched, though the animator keeps running.
                if (!VirtualSystemDragController.getInstance().isDragging()
                        && !getPressDetector(CellLayoutPreview.this).isTriggered()) {
                    if (currently) {
                        getEnterDrawable(CellLayoutPreview.this).setAlpha((int) (40.8f + 61.2f * valuePerFraction));
                        setBackground(getEnterDrawable(CellLayoutPreview.this));
                    } else {
                        getExitDrawable(CellLayoutPreview.this).setAlpha((int) (40.8f + 61.2f * valuePerFractionReverse));
                        setBackground(getExitDrawable(CellLayoutPreview.this));
                    }
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //宫格的容器
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), right - left - getPaddingRight(), bottom - top - getPaddingBottom());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宫格的容器
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onLongClick(View v) {  // 由宫格响应长按操作
        // A long press starts a drag only when dragging is allowed, no transition or modal is
        // active and no drag is already running. Otherwise it returns false and leaves the event
        // unhandled.
        if (!VirtualSystemLauncher.getInstance().isDragDisabled()
                && !VirtualSystemLauncher.getInstance().isTransitioning()
                && !VirtualSystemLauncher.getInstance().isModalShowing()
                && !dragging) {
            VibratorProHelper.getInstance().performDragVibration();
            startDrag();
            return true;
        }
        return false;
    }

    /**
     * The dragging flag is set first, which makes onLongClick refuse a second drag on this tile.
     */
    public void startDrag() {
        setDragging(true);
        throw null;
    }

    /**
     * Static accessors that read or write the given tile's fields; setAnimationProgress returns
     * the value it stored.
     */
    public static LongPressHelper getPressDetector(CellLayoutPreview cellLayoutPreview) {
        return cellLayoutPreview.pressDetector;
    }

    public static Drawable getEnterDrawable(CellLayoutPreview cellLayoutPreview) {
        return cellLayoutPreview.enterDrawable;
    }

    public static Drawable getExitDrawable(CellLayoutPreview cellLayoutPreview) {
        return cellLayoutPreview.exitDrawable;
    }

    public static float setAnimationProgress(CellLayoutPreview cellLayoutPreview, float animationProgress) {
        cellLayoutPreview.animationProgress = animationProgress;
        return animationProgress;
    }

    public static Drawable getOverlayDrawable(CellLayoutPreview cellLayoutPreview) {
        return cellLayoutPreview.overlayDrawable;
    }

    /**
     * Builds, without starting, a 250 ms animator that moves animationProgress from 0 to 1 along
     * the exit curve and redraws each frame so the overlay deepens; its onFinished sets the
     * overlay drawable to full alpha.
     */
    private Animator getEnterHeightAnimator(){
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(250);
        animator.addUpdateListener(new AnimatorCallbackListener() {
            @Override
            public void onUpdated(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                setAnimationProgress(CellLayoutPreview.this, getExitInterpolator().getInterpolation(fraction));
                invalidate();
            }

            @Override
            public void onFinished(Animator animation) {
                getOverlayDrawable(CellLayoutPreview.this).setAlpha(255);
            }
        });
        return animator;
    }

    /**
     * Counterpart of the enter animator: over 250 ms animationProgress falls from 1 to 0, fading
     * the overlay out through onDraw.
     */
    private Animator getExitHeightAnimator(){
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                setAnimationProgress(CellLayoutPreview.this,  1 - getExitInterpolator().getInterpolation(fraction));
                invalidate();
            }
        });
        animator.addListener(new AnimatorCallbackListener() {
            @Override
            public void onStarted(Animator animation) {

            }

            @Override
            public void onFinished(Animator animation) {

            }
        });
        return animator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        VirtualSystemLauncher app = VirtualSystemLauncher.getInstance();
        // Without a launcher instance nothing is tracked or intercepted.
        if (app == null) {
            AppLogger.error("Launcher.CellLayoutPreview", "onInterceptTouchEvent launcher is null , return false");
            return false;
        }
        // While touch is locked, the gesture is neither tracked nor intercepted beyond the
        // default.
        if (!app.isTouchLocked()) {
            // A new press first clears any long press still pending from the previous gesture.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                pressDetector.cancelLongPress();
            }
            // Once the long press has fired, the rest of the gesture is taken from the children
            // and the detector is reset.
            if (pressDetector.isTriggered()) {
                pressDetector.cancelLongPress();
                return true;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    pressStartTime = System.currentTimeMillis();
                    pressDetector.schedule();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float cx = ev.getX();
                    float cy = ev.getY();
                    // Drift is checked per axis against touchSlop after truncation to int. With a
                    // slop of 8, moving 9.5 px sideways gives 9 and cancels, while 8.9 px gives 8
                    // and does not.
                    int dx = (int) Math.abs(cx - downX);
                    int dy = (int) Math.abs(cy - downY);
                    int slop = touchSlop;
                    if (dx > slop || dy > slop) {
                        // Calls this class's override, which clears both the View's own pending
                        // long click and the detector.
                        cancelLongPress();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    pressDetector.cancelLongPress();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pressDetector.cancelLongPress();
                    break;
            }
        }
        // Returns the default decision, so apart from a fired long press the children keep
        // receiving events.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AppLogger.debug("Launcher.CellLayoutPreview", "onTouchEvent " + event);
        if (VirtualSystemLauncher.getInstance() == null) {
            AppLogger.error("Launcher.CellLayoutPreview", "onTouchEvent launcher is null , return false ");
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press resets dragging, jumps the workspace to this tile's page and arms the
                // long-press detector before the View's default handling runs.
                dragging = false;
                snapToPage();
                pressDetector.schedule();
                setLongClickable(false);  // 强行让宫格失去长按响应
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressDetector.cancelLongPress();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        pressDetector.cancelLongPress();
    }

    public CellLayout getCellLayout() {
        return container.getCellLayout();
    }

    public boolean getCellLayoutPreviewClicked() {
        return cellLayoutPreviewClicked;
    }

    public CellLayoutThumbnail getContainer() {
        return container;
    }

    public boolean getDragging() {
        return dragging;
    }

    /**
     * Marks the tile as clicked first. It then returns early if the launcher, workspace or
     * presenter is missing, if the presenter is switching state, or if no CellLayout is attached.
     * Otherwise it turns the screen id into the workspace's current page index, animates there and
     * reports that index as an event.
     */
    public final void snapToPage() {
        AppLogger.debug("Launcher.CellLayoutPreview","snapPage");
        cellLayoutPreviewClicked = true;
        if (VirtualSystemLauncher.getInstance() == null
                || VirtualSystemLauncher.getInstance().getWorkspace() == null
                || VirtualSystemLauncher.getInstance().getWorkspace().getPresenter() == null
                || VirtualSystemLauncher.getInstance().getWorkspace().getPresenter().isSwitchingState()
                || getCellLayout() == null) {
            return;
        }
        VirtualSystemWorkspace workspace = VirtualSystemLauncher.getInstance().getWorkspace();
        long id = getCellLayout().getScreenId();  // 本宫格代表的 screen id
        int index = workspace.getPageIndexForScreenId(id);
        workspace.scrollToPageAnimated(index);
        VCodeDataReporter.getInstance(LauncherApplication.getInstance()).reportEvent("010|003|01|097", index);
    }

    public void setCellLayout(CellLayout cellLayout) {
        container.setCellLayout(cellLayout);
    }

    public void setCellLayoutPreviewClicked(boolean cellLayoutPreviewClicked) {
        this.cellLayoutPreviewClicked = cellLayoutPreviewClicked;
    }

    public void setCurrently(boolean currently) {
        // Computed before the field is updated, from the old and new values.
        justDeselected = this.currently && !currently;
        if (this.currently != currently) {
            this.currently = currently;
            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            // The new state is already stored at this point, so skipping here loses only the fade,
            // not the selection.
            if (launcher == null || launcher.getWorkspace() == null || launcher.getWorkspace().isPageMoving()) return;
            // Going from true to false fades the exit drawable down, and going from false to true
            // fades the enter drawable up; each call starts one fade at most.
            if (justDeselected) {
                animateBackground(false);
            }
            if (this.currently) {
                animateBackground(true);
            }
        }
    }


    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public void setDragListener(DragListener dragListener) {
    }

    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay covers the whole tile, padding included, and is drawn over the base content.
        // Its alpha is 255 * progress * 0.3, so a progress of 0.5 gives (int)38.25 = 38.
        if (overlayDrawable != null) {
            overlayDrawable.setBounds(0, 0, getWidth(), getHeight());
            overlayDrawable.setAlpha((int)(255 * animationProgress * 0.3f));
            overlayDrawable.draw(canvas);
        }
    }

    public void setSelectAlpha(float selectAlpha) {
        this.selectAlpha = selectAlpha;
    }

    public void setHeightLight(boolean isDropTarget){
        highlighted = isDropTarget;
    }


    public interface DragListener {
    }
}
