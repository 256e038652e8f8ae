/*
 * Touch handling for a cell layout that has a "morph resize" mode, read and written through the
 * VirtualSystemLauncher singleton. dispatchTouchEvent sees every event first. It clears the mode
 * on each down, schedules a long press when the down hits the button area, and removes a resize
 * that never started dragging. While the mode is set, onInterceptTouchEvent takes the gesture from
 * child views. onTouchEvent then feeds moves to resizeHelper and ends the mode on up or cancel. A
 * click closes an open morph or backs out of the menu states. MorphAnimView children are added
 * without marking cells.
 */
package com.vivo.privacylauncher.ui;

import app.launcher.layout.LongPressHelper;
import app.log2.AppLogger;
import app.workspace.CellLayoutPresenter;
import garvirix.MorphResizeView;
import launcher.MorphController;
import launcher.collection.VirtualSystemMultiPickManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.icon.MorphAnimView;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;

public class ExploreCellLayout extends CellLayout {
    /**
     * Created in the constructor; receives drag updates, the release animation and removal.
     */
    public MorphResizeView resizeHelper;
    /**
     * Set only when a down lands in the button area while touchEnabled is true; cleared on every
     * up or cancel.
     */
    public boolean touchDown;
    /**
     * Long-press timer with a 200 ms timeout, scheduled from dispatchTouchEvent and cancelled on
     * up or cancel.
     */
    public LongPressHelper longPressChecker;
    public boolean clickPending = false;
    /**
     * When false, downs in the button area no longer schedule longPressChecker or set touchDown.
     */
    public boolean touchEnabled = true;
    @Override
    public CellLayoutPresenter getPresenter() {
        return (CellLayoutPresenter) presenter;
    }

    public ExploreCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExploreCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ExploreCellLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        longPressChecker = new LongPressHelper(this, this);
        longPressChecker.setTimeout(200);
        resizeHelper = new MorphResizeView(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return false;
        }

        // In resize mode every event is consumed here and never reaches super.onTouchEvent.
        if (launcher.isInMorphResizeState()) {
            if (action == MotionEvent.ACTION_MOVE && resizeHelper != null) {
                resizeHelper.updateDrag(ev);
            }
            // Ends the mode before the release animation so later events take the normal branch.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                VirtualSystemLauncher.getInstance().setInMorphResizeState(false);
                resizeHelper.animateUp();
            }
            return true;
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                boolean inIcon = getPresenter().checkEventInBtnArea(ev);
                // A long press via longPressDetector is scheduled only for downs outside the
                // button area, and only when no morph item shows its button.
                if (!inIcon) {
                    MorphItemIcon morphItem =
                            MorphController.getInstance().getMorphItem();
                    if (morphItem == null || !morphItem.isMorphButtonShown()) {
                        setLongClickable(false);
                        longPressDetector.schedule();
                    }
                }
            }

            // Both long-press timers are cancelled on every up or cancel: longPressDetector here,
            // longPressChecker in dispatchTouchEvent.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                longPressDetector.cancelLongPress();
                if (clickPending) {
                    clickPending = false;
                }
            }
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppLogger.debug("Launcher.VirtualSystemExploreCellLayout", "dispatchTouchEvent" + ev.getAction());
        // Keeps ancestors from stealing the resize drag for as long as the mode is set.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isInMorphResizeState()) {
            int action = ev.getAction();
            if(MotionEvent.ACTION_UP == action) {
                AppLogger.debug("Launcher.VirtualSystemExploreCellLayout", "inMorphResizeState  requestDisallowInterceptTouchEvent true");
            }
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (VirtualSystemLauncher.getInstance() != null) {
                    // Every gesture starts outside resize mode; it has to be set again after the
                    // down for this gesture to resize.
                    VirtualSystemLauncher.getInstance().setInMorphResizeState(false);
                }
                if (getPresenter().checkEventInBtnArea(ev) && touchEnabled) {
                    longPressChecker.schedule();
                    touchDown = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (VirtualSystemLauncher.getInstance() != null) {
                    VirtualSystemLauncher.getInstance().isInMorphResizeState();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchDown = false;
                longPressChecker.cancelLongPress();
                // dispatchTouchEvent runs before onTouchEvent. On an up with no drag in progress,
                // the resize is removed and the mode cleared here, so onTouchEvent then takes the
                // normal branch and skips animateUp. With a drag in progress, the mode survives
                // and onTouchEvent calls animateUp.
                if (resizeHelper != null && !resizeHelper.isDragging() && VirtualSystemLauncher.getInstance() != null
                        && VirtualSystemLauncher.getInstance().isInMorphResizeState()) {
                    resizeHelper.remove(false, false);
                    VirtualSystemLauncher.getInstance().setInMorphResizeState(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true sends the rest of the gesture to this layout's onTouchEvent instead of
        // its children.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isInMorphResizeState()) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        AppLogger.debug("Launcher.VirtualSystemExploreCellLayout", "onClick..." + v);
        // Checks run in order, and the first that matches returns. A layout of type 2 ignores
        // clicks. An open morph is closed if the launcher allows it. Otherwise back is pressed in
        // MENU, or in MENU_ALL_APPS when no items are picked.
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        if(getPresenter() != null && getPresenter().getCellLayoutType() == 2) {
            return ;
        }
        if (MorphController.getInstance().isMorphOpen() && VirtualSystemLauncher.getInstance().canCloseMorph()) {
            MorphController.getInstance().closeMorph();
            return;
        }
        if (launcher.getState() == VirtualSystemLauncher.LauncherState.MENU
                || (launcher.getState() == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS
                && (VirtualSystemMultiPickManager.getInstance().getPickedItems().size() == 0))) {
            launcher.onBackPressed();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        AppLogger.debug("Launcher.VirtualSystemExploreCellLayout", "onLongClick..." + v);
        AppLogger.debug("Launcher.VirtualSystemExploreCellLayout", "onLongClick is IS_ENABLE_MENU_SETTING=false");
        // Always returns false, so the long click is never consumed.
        return false;
    }

    @Override
    public boolean addViewToCell(View child, int index, CellLayout.LayoutParams params, boolean markCells) {
        if(child instanceof MorphAnimView) {
            // Morph animation views do not occupy cells.
            markCells = false;
            index = -1;
        }
        return super.addViewToCell(child ,index, params, markCells);
    }
}
