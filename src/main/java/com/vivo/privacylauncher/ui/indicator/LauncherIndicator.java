/*
 * A ViewGroup holding a single dot image, standing for one screen through a CellLayoutThumbnail
 * that wraps a CellLayout. Holding a finger on it starts a drag in one of two ways. An IdleTimer
 * is posted on touch down and fires after longPressTimeout. Alternatively, a move that comes after
 * the timeout and stays within 60 px of the down point also starts it. Both paths go through
 * startDrag, which sets dragging and notifies the DragListener. setCurrently switches the dot
 * between full and dimmed alpha.
 */
package com.vivo.privacylauncher.ui.indicator;

import app.resources4.PresenterView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.launcher.layout.IdleTimer;
import app.launcher.workspace.ScreenMarker;
import launcher.preview.CellLayoutThumbnail;

import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.ui.CellLayout;

public class LauncherIndicator extends ViewGroup implements PresenterView {
    /**
     * True when this dot marks the current screen. It sets the dot's alpha in setCurrently.
     */
    public boolean currently;
    public CellLayoutThumbnail container;
    public DragListener dragListener;
    /**
     * Set to true by startDrag and cleared only through setDragging. While it is true, neither the
     * timer nor a move starts another drag.
     */
    public boolean dragging;
    public Drawable activeDrawable;
    /**
     * downX, downY and downTime are recorded on ACTION_DOWN in onInterceptTouchEvent. ACTION_MOVE
     * in onTouchEvent measures against them.
     */
    public float downX;
    public float downY;
    public long downTime;
    /**
     * Delay in milliseconds used both for posting the timer and for the elapsed-time check on a
     * move.
     */
    public int longPressTimeout;
    public Drawable normalDrawable;
    public ScreenMarker presenter;
    /**
     * Reset on up, on cancel and on every new down. Only a press that goes on uninterrupted for
     * longPressTimeout reaches onTimeout.
     */
    public IdleTimer touchHelper;
    public IdleTimer.TimeoutListener touchListener;
    public ImageView indicatorView;

    public interface DragListener {
        void onDragStart(LauncherIndicator id);
    }

    public LauncherIndicator(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public void setPresenter(Object presenter) {
        setPresenter((ScreenMarker) presenter);
    }

    public LauncherIndicator(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.longPressTimeout = 100;
        this.downTime = 0;
        this.downX = 0.0f;
        this.downY = 0.0f;
        this.dragging = false;
        this.touchListener = new IdleTimer.TimeoutListener() {
            @Override
            public void onTimeout(IdleTimer idleTimer) {
                // This check keeps the timer from calling startDrag a second time when a move has
                // already started the drag.
                if (!LauncherIndicator.isDragging(LauncherIndicator.this)) {
                    startDrag();
                }
            }
        };
        // ViewGroups skip onDraw by default, and this flag lets onDraw run.
        setWillNotDraw(false);
        this.container = new CellLayoutThumbnail(context);
        this.normalDrawable = context.getResources().getDrawable(R.drawable.img_indicator_inactive_holo, null);
        this.activeDrawable = context.getResources().getDrawable(R.drawable.img_indicator_active_holo, null);
        this.indicatorView = new ImageView(context);
        this.indicatorView.setImageDrawable(this.normalDrawable);
        // Starts at the same 0.3 alpha that setCurrently uses for a dot that is not current, which
        // matches currently starting as false.
        this.indicatorView.setAlpha(0.3f);
        this.indicatorView.setScaleType(ImageView.ScaleType.CENTER);
        this.touchHelper = new IdleTimer();
        this.touchHelper.setListener(this.touchListener);
        addView(this.indicatorView);
    }

    @Override
    public ScreenMarker getPresenter() {
        return this.presenter;
    }

    public void setPresenter(ScreenMarker presenter) {
        this.presenter = presenter;
    }

    public static boolean isDragging(LauncherIndicator indicator) {
        return indicator.dragging;
    }

    public void clearContainer() {
        this.container.detach();
    }

    public void startDrag() {
        setDragging(true);
        if (this.dragListener != null) {
            this.dragListener.onDragStart(this);
        }
    }

    public CellLayout getCellLayout() {
        return this.container.getCellLayout();
    }

    public CellLayoutThumbnail getContainer() {
        return this.container;
    }

    public ImageView getIndicator() {
        return this.indicatorView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN. The down point and time are recorded here so they are captured
        // even if a child handles the event. The result of super is returned, so this method does
        // not itself decide to intercept.
        if (motionEvent.getActionMasked() == 0) {
            this.touchHelper.reset();
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            this.downTime = System.currentTimeMillis();
            setLongClickable(false);
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override // android.view.ViewGroup
    public void onLayout(boolean z, int i, int i2, int i3, int i4) {
        int childCount = getChildCount();
        for (int i5 = 0; i5 < childCount; i5++) {
            // Every child gets the full area inside the padding. The width comes from right minus
            // left, and the height from bottom minus top.
            getChildAt(i5).layout(getPaddingLeft(), getPaddingTop(), (i3 - i) - getPaddingRight(), (i4 - i2) - getPaddingBottom());
        }
    }

    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        int size = MeasureSpec.getSize(i);
        int size2 = MeasureSpec.getSize(i2);
        // 1073741824 is MeasureSpec.EXACTLY, so every child is forced to the padded size. This
        // view takes the given sizes whatever the incoming mode is.
        int makeMeasureSpec = MeasureSpec.makeMeasureSpec((size - getPaddingLeft()) - getPaddingRight(), 1073741824);
        int makeMeasureSpec2 = MeasureSpec.makeMeasureSpec((size2 - getPaddingTop()) - getPaddingBottom(), 1073741824);
        int childCount = getChildCount();
        for (int i3 = 0; i3 < childCount; i3++) {
            getChildAt(i3).measure(makeMeasureSpec, makeMeasureSpec2);
        }
        setMeasuredDimension(size, size2);
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The low byte holds the action: 0 is down, 1 is up, 2 is move and 3 is cancel.
        int action = motionEvent.getAction() & 255;
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    // Start dragging once the finger has rested near the down point past the timeout
                    if (System.currentTimeMillis() - this.downTime > ((long) this.longPressTimeout)) {
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        int abs = (int) Math.abs(this.downX - x);
                        int abs2 = (int) Math.abs(this.downY - y);
                        // The finger must stay within 60 px on both axes. For example, a down at
                        // (100,100) followed, more than 100 ms later, by a move to (140,150) gives
                        // distances of 40 and 50. The drag starts, and resetting the timer first
                        // stops onTimeout from firing as well.
                        if (abs < 60 && abs2 < 60 && !this.dragging) {
                            this.touchHelper.reset();
                            startDrag();
                        }
                    }
                } else if (action == 3) {
                    this.touchHelper.reset();
                }
            } else {
                this.touchHelper.reset();
            }
        } else {
            this.touchHelper.reset();
            // Arms the long-press timer for this press. An up or a cancel before it fires clears
            // it through reset.
            this.touchHelper.postAfter(this.longPressTimeout);
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setCellLayout(CellLayout cellLayout) {
        this.container.setCellLayout(cellLayout);
    }

    public void setCurrently(boolean z) {
        // Only a real change updates the alpha, which is 1.0 when current and 0.3 otherwise, and
        // requests a redraw.
        if (this.currently != z) {
            this.currently = z;
            ImageView imageView = this.indicatorView;
            float f = 1.0f;
            if (!this.currently) {
                f = 0.3f;
            }
            imageView.setAlpha(f);
            invalidate();
        }
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setDragging(boolean z) {
        this.dragging = z;
    }
}
