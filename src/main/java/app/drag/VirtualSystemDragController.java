/*
 * Runs a launcher drag gesture through one shared controller. Pointer positions arrive from the
 * TouchHandler callbacks and from the launcher's touch dispatch, are clamped to the drag layer's
 * visible bounds, move the drag views held by a VirtualSystemDragObject, and are hit-tested
 * against the registered drop targets. A drag is built by startDragWithSize, startDragFromView or
 * startMultiDrag from the recorded down point, and startDrag then makes it current. Moves go
 * through updateDragPosition; a lift goes through finishDrag or drop and then endDrag, while
 * cancelDrag aborts. During a drag a second finger is handed to a registered scroller, and fields
 * such as mDragObject, mLastMotionXY and mDragDistance are shared by every path.
 */
package app.drag;

import app.changed.VirtualSystemChangedManager;
import app.launcher.item.ItemInfo;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import app.workspace.WorkspacePresenter;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.popup.PopupContainerWithArrow;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.folder.Folder;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives touch callbacks from a TouchHandler, the spring loader of the current drag object, and
 * also exposes entry points the launcher calls directly for raw events.
 */
public class VirtualSystemDragController implements TouchHandler.TouchCallback {
    private static final String TAG = "Launcher.VirtualSystemDragController";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built
     * controller to other threads.
     */
    public static volatile VirtualSystemDragController instance;
    /**
     * Window whose soft keyboard startDrag hides; set through setWindowToken.
     */
    public IBinder windowToken;

    /**
     * Creates the instance lazily under the class lock, and only the first caller to reach the
     * inner null check builds it.
     */
    public static VirtualSystemDragController getInstance() {
        if (instance == null) {
            synchronized (VirtualSystemDragController.class) {
                if (instance == null) {
                    instance = new VirtualSystemDragController();
                }
            }
        }

        return instance;
    }

    /**
     * Clamped position of the last recorded down event. New drags start here, animateDropView and
     * endDrag move the drag view back here, and notifyDragMoved measures popup offsets from here.
     */
    public int mDownMotionX;
    public int mDownMotionY;
    public int mDragState = 0;
    /**
     * Drag in progress, or null when none is running. It is set in startDrag and cleared in
     * callOnDragEnd unless a drop is still pending.
     */
    public VirtualSystemDragObject mDragObject;
    /**
     * Position last passed to updateDragPosition, used to add up the distance the finger has
     * travelled.
     */
    public int[] mLastMotionXY = new int[2];
    /**
     * True from startDrag until endDrag or cancelDrag. isDragging also requires a non-null
     * mDragObject.
     */
    public boolean mDragging = false;
    /**
     * Reused out-array that findDropTarget fills with the drop point, adjusted by the target's
     * onRequestOffset.
     */
    public int[] mDropCoords = new int[2];
    /**
     * Reused rectangle into which each candidate target writes its bounds during findDropTarget.
     */
    public Rect mTargetRect = new Rect();
    public Rect mScrollRect = new Rect();
    public Rect mTempRect = new Rect();
    /**
     * Listeners are copied before each notification loop, so a listener may add or remove itself
     * inside a callback.
     */
    public ArrayList<DragListener> mListeners = new ArrayList<DragListener>();
    /**
     * Searched from last to first, so the most recently added matching target wins.
     */
    public ArrayList<DragSourceListener> mDropTargets = new ArrayList<DragSourceListener>();
    /**
     * Shared result array of clampToVisible; a caller must read both values before the next clamp
     * overwrites them.
     */
    public int[] mClampedXY = new int[2];
    /**
     * Keeps the last known bounds when the launcher or its drag layer is unavailable, so clamping
     * still has limits.
     */
    public Rect mVisibleRect = new Rect();
    /**
     * Path length in pixels accumulated by updateDragPosition and truncated to an int after each
     * step; reset by startDrag.
     */
    public int mDragDistance = 0;

    /**
     * Obtained lazily in addVelocityMovement and recycled in endDrag.
     */
    public VelocityTracker mVelocityTracker;
    /**
     * ID of the pointer that drives the drag; other pointers are routed to scrollers.
     */
    public int mActivePointerId = MotionEvent.INVALID_POINTER_ID;

    public ArrayList<DragInputListener> mScrollers = new ArrayList<DragInputListener>();
    /**
     * Scroller picked when a second pointer goes down, and cleared when that pointer lifts.
     */
    public DragInputListener mCurrentScroller;
    /**
     * When false, findScroller returns null, so no second-finger scrolling starts.
     */
    public boolean mScrollersEnabled = true;

    public ItemInfo mDragInfo;

    /**
     * Target found by the latest updateDragPosition; drop and reset set it back to null.
     */
    public DragSourceListener mCurrentDropTarget = null;

    public ArrayMap<View, Rect> mViewBounds = new ArrayMap<View, Rect>();

    /**
     * Set when the finger leaves a shown folder's vertical bounds. findDropTarget uses it to
     * detect a later re-entry.
     */
    public boolean mFolderExitPending = false;

    public interface DragListener {
        public void onDragStart(VirtualSystemDragObject dragObject);
        public void onDragEnd(VirtualSystemDragObject dragObject);
    };

    public boolean isDragging() {
        if (mDragObject == null) {
            return false;
        }
        return mDragging;
    }

    /**
     * True while the running drag carries several picked items.
     */
    public boolean isMultiDrag() {
        return mDragObject != null && mDragObject.isMultiItem;
    }

    /**
     * A drag view's lift animation has ended: the drop target is told where the finger is now.
     */
    public void onDragViewShown() {
        if (isDragging()) {
            updateDragPosition(mLastMotionXY[0], mLastMotionXY[1]);
        }
    }

    /**
     * True while the current drag object is scaled down. During that time setMotionDownXY ignores
     * new down points.
     */
    public boolean isPreDrag2() {
        if (mDragObject == null) {
            return false;
        }
        return mDragObject.isScaledDown();
    }

    /**
     * Called as a drag view finishes its end animation. The view is hidden, and it is detached
     * unless a drop is still pending. The drag ends only if the object is still accepting drops,
     * and the launcher is told the drag ended whether or not a drag object remains.
     */
    public void onDeferredEndDrag(DragView dragView) {
        dragView.setVisibility(View.GONE);

        if (mDragObject == null || !mDragObject.isDropPending()) {
            dragView.removeFromLayout();
        }

        if (mDragObject != null) {
            // Compares with the last element of the drag view array, so this relies on
            // getItemCount being at least one.
            final boolean isLastDragView = dragView.equals(
                    mDragObject.getDragViews()[mDragObject.getItemCount() - 1]);

            AppLogger.debug("Launcher.Drag", "onDeferredEndDrag total count:" + mDragObject.getItemCount() +
                    ",success count:" + mDragObject.getScrollOffset());

            // A multi-item drag ends only once its last drag view has settled
            if (isLastDragView || !mDragObject.isMultiItem) {
                if (mDragObject.isAcceptingDrops()) {
                    callOnDragEnd();
                }
            }
        }

        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemLauncher.getInstance().onDragEnded();
        }
    }

    /**
     * Drops every registered listener, target and scroller and releases the drag items.
     * mDragObject itself is left as it is.
     */
    public void reset() {
        mListeners.clear();
        mDropTargets.clear();
        mScrollers.clear();
        if (mDragObject != null) {
            mDragObject.releaseDragItems();
        }
        mCurrentDropTarget = null;
    }

    public void resetDragHandler() {
        if (mDragObject != null && mDragObject.getSpringLoader() != null) {
            mDragObject.getSpringLoader().reset();
        }
    }


    /**
     * Called for ACTION_POINTER_DOWN from dispatchTouchEvent.
     */
    public void onSecondPointerDown(MotionEvent ev) {

        if (ev == null) {
            return;
        }

        int pointerIndex = ev.getActionIndex();

        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();

        // Tracking switches to the second finger, ID 1, only before the drag state is entered;
        // during a drag the second finger scrolls the pages.
        if (!launcher.isInDragState()
                && ev.getPointerId(pointerIndex) == 1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "there are at least two fingers before enter drag state .");
            }
            // The down point is read again for the pointer at index 1, so a drag started
            // afterwards begins under that finger.
            mActivePointerId = ev.getPointerId(1);
            setMotionDownXY(ev, mActivePointerId);
        }
    }


    /**
     * Lifting the active pointer finishes the drag at its last point. Passing false skips the
     * final position update.
     */
    public void onSecondPointerUp(MotionEvent e) {
        if (e == null) {
            return;
        }

        int pointerIndex = e.getActionIndex();
        int pointerId = e.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            finishDrag(e, mActivePointerId, false);
        }
    }


    /**
     * Records velocity and the down point for every event, and returns true only when the spring
     * loader of the current drag consumes the event through handleTouchEnd.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        addVelocityMovement(ev);

        boolean intercept = false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = ev.getPointerId(0);
                setMotionDownXY(ev, mActivePointerId);
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                onSecondPointerDown(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondPointerUp(ev);
                break;
            default:
                break;
        }

        TouchHandler handler = mDragObject == null
                ? null : mDragObject.getSpringLoader();
        if (handler != null && handler.handleTouchEnd(ev)) {
            intercept = true;
        }
        return intercept;
    }


    /**
     * Selects the first scroller, newest first, that accepts the given pointer's position, and
     * starts it there. A pointer ID missing from the event is logged and ignored.
     */
    public void onPointerDown(MotionEvent event, int sourcePointerId) {
        final int pointerIndex = event.findPointerIndex(sourcePointerId);
        if (pointerIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "onPointerDown pointerIndex == -1.");
            }
            return;
        }

        mCurrentScroller = findScroller(event.getX(pointerIndex), event.getY(pointerIndex));
        AppLogger.debug("Launcher.Drag", "onPointerDown mCurrentPointerScroller:" + mCurrentScroller);
        if (mCurrentScroller != null) {
            mCurrentScroller.onPointerDown(event, event.getX(pointerIndex), event.getY(pointerIndex));
        }
    }


    /**
     * Forwards the given pointer's position to the scroller chosen at pointer down, if any.
     */
    public void onPointerMove(MotionEvent event, int sourcePointerId) {
        final int pointerIndex = event.findPointerIndex(sourcePointerId);
        if (pointerIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "onPointerMove pointerIndex == -1.");
            }
            return;
        }

        if (mCurrentScroller != null) {
            mCurrentScroller.onPointerMove(event.getX(pointerIndex), event.getY(pointerIndex));
        }
    }


    /**
     * With getMaxVelocity, velocity is computed in pixels per second (units of 1000 ms) and handed
     * to the scroller with the final point. The scroller is always cleared afterwards.
     */
    public void onPointerUp(MotionEvent event, int sourcePointerId, boolean getMaxVelocity, VelocityTracker velocityTracker) {
        final int pointerIndex = event.findPointerIndex(sourcePointerId);
        if (pointerIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "onPointerUp pointerIndex == -1.");
            }
            return;
        }

        if (mCurrentScroller != null) {
            if (getMaxVelocity) {
                velocityTracker.computeCurrentVelocity(1000);
                mCurrentScroller.onPointerUp(event.getX(pointerIndex), event.getY(pointerIndex),
                        (int) velocityTracker.getXVelocity(pointerIndex), (int) velocityTracker.getYVelocity(pointerIndex));
            } else {
                mCurrentScroller.onPointerUp(event.getX(1), event.getY(1), 0, 0);
            }

            mCurrentScroller = null;
        }
    }

    /**
     * Routes a touch to the spring loader of the current drag and returns its result. Without a
     * drag object or loader it returns false before any velocity is tracked.
     */
    public boolean handleDragTouch(MotionEvent ev) {
        VirtualSystemDragObject dragObject = mDragObject;
        if (dragObject == null) {
            return false;
        }

        TouchHandler handler = dragObject.getSpringLoader();
        if (handler == null) {
            return false;
        }
        addVelocityMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mActivePointerId = ev.getPointerId(0);
                setMotionDownXY(ev, mActivePointerId);
                break;
            }
            default:
                break;
        }

        if (handler.handleTouch(ev)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null if any of the first three arguments is null. Otherwise it builds a drag object
     * anchored at the recorded down point, which startDrag must later make current.
     */
    public VirtualSystemDragObject startDragWithSize(DragTargetListener source, InfoProvider infoProvider,
                                                     DragOptions options, float dragViewSize) {
        if (source == null || infoProvider == null || options == null) {
            return null;
        }

        final VirtualSystemDragObject dragObject = VirtualSystemDragObject.obtainInstance();
        dragObject.startDrag(source, infoProvider, options, VirtualSystemDragController.this, new Point(
                mDownMotionX, mDownMotionY), dragViewSize);

        // Seeds the last position with the down point, so the first distance step is measured from
        // where the finger went down.
        mLastMotionXY[0] = mDownMotionX;
        mLastMotionXY[1] = mDownMotionY;

        VirtualSystemLauncher.getInstance();
        return dragObject;
    }

    /**
     * Drag views use the all-apps icon size in the MENU and MENU_FOLDER states, and the drawer
     * icon size in every other state.
     */
    public VirtualSystemDragObject startDragFromView(DragTargetListener source, InfoProvider infoProvider,
                                                     DragOptions options) {

        int pathIconSize;

        if(VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.MENU || VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER){
            pathIconSize = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.all_apps_icon_size);
        } else {
            pathIconSize = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.drawer_icon_size);
        }

        return startDragWithSize(source, infoProvider, options, pathIconSize);
    }

    /**
     * Builds a drag over several items, always sized with the all-apps icon dimension. The
     * arguments are passed on without null checks.
     */
    public VirtualSystemDragObject startMultiDrag(DragTargetListener[] sources, ItemInfo[] infos,
                                                  DragOptions options) {

        final VirtualSystemDragObject dragObject = VirtualSystemDragObject.obtainInstance();

        float pathIconSize = VirtualSystemLauncher.getInstance().getResources().getDimensionPixelSize(R.dimen.all_apps_icon_size);

        dragObject.startDragItems(sources, infos, options, VirtualSystemDragController.this, new Point(
                mDownMotionX, mDownMotionY), pathIconSize);

        mLastMotionXY[0] = mDownMotionX;
        mLastMotionXY[1] = mDownMotionY;

        return dragObject;
    }

    /**
     * Idempotent: the tracker is recycled once and the field nulled, so the next event obtains a
     * new one.
     */
    public final void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Logs the removal and drops the listener if present; callbacks already copied for an ongoing
     * loop still reach it.
     */
    public void removeDragListener(DragListener l) {
        AppLogger.debug("Launcher.Drag", "removeDragListener:listener:" + l);
        if (mListeners.contains(l)) {
            mListeners.remove(l);
        }
    }

    public void removeDropTarget(DragSourceListener target) {
        mDropTargets.remove(target);
    }

    /**
     * Removes one entry; because addScroller does not check for duplicates, a scroller added twice
     * stays registered once.
     */
    public void removeScroller(DragInputListener l) {
        mScrollers.remove(l);
    }

    public void clearDragInfo() {
        mDragInfo = null;
    }

    /**
     * Stores the clamped position of the given pointer as the down point. It does nothing while
     * the launcher is absent, during a scaled-down pre-drag, or when the pointer ID is not in the
     * event.
     */
    public final void setMotionDownXY(MotionEvent ev, int sourcePointerId) {
        if(VirtualSystemLauncher.getInstance() == null) {
            AppLogger.debug(TAG, "setMotionDownXY launcher is null, return.");
            return;
        }

        if (!isPreDrag2()) {
            final int pointerIndex = ev.findPointerIndex(sourcePointerId);
            if (pointerIndex == -1) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.warn(TAG, "setMotionDownXY pointerIndex == -1.");
                }
                return;
            }

            float x = ev.getX(pointerIndex);
            float y = ev.getY(pointerIndex);
            int[] xy = clampToVisible(x, y);
            mDownMotionX = xy[0];
            mDownMotionY = xy[1];
            AppLogger.debug(TAG, "setMotionDownXY mDownMotionX = " + mDownMotionX + ", mDownMotionY = " + mDownMotionY);
        } else {
            AppLogger.debug(TAG, "setMotionDownXY isPreDrag(), return.");
        }
    }

    public void setWindowToken(IBinder windowToken) {
        this.windowToken = windowToken;
    }

    /**
     * Makes the drag object current. It then hides the soft keyboard, animates the drag views from
     * the down point, lets the object update its scale-down flag, and notifies the launcher. Only
     * then does it branch on that flag. A null object leaves all state unchanged.
     */
    public void startDrag(final VirtualSystemDragObject dragObject, final Runnable runnable) {
        AppLogger.debug("Launcher.Drag", "startDrag ");

        SystemServiceCache.getInputMethodManager().hideSoftInputFromWindow(windowToken, 0);

        if (dragObject != null) {
            AppLogger.debug("Launcher.Drag",
                    "startDrag isMultiDrag:" + dragObject.isMultiItem
                            + ", isIsInPreDrag:" + dragObject.isScaledDown());

            mDragObject = dragObject;
            mDragInfo = mDragObject.getDragInfo();
            // Distance starts from zero for each drag, which matters because updateDragPosition
            // compares it with the pre-drag scale threshold.
            mDragDistance = 0;
            mLastMotionXY[0] = mDragObject.getDownX();
            mLastMotionXY[1] = mDragObject.getDownY();

            mDragObject.animateDragViews(mDownMotionX, mDownMotionY, runnable);

            DragOptions dragOptions = dragObject.getDragOptions();

            mDragObject.updateScaleDown();


            AppLogger.debug("Launcher.Drag", "startDrag isPreDrag : " + mDragObject.isScaledDown());

            if (VirtualSystemLauncher.getInstance() != null) {
                VirtualSystemLauncher.getInstance().onDragStarted();
            }

            AppLogger.debug("Launcher.Drag", "startDrag dragObject isPreDrag : "
                    + dragObject.isScaledDown());

            // A full drag notifies all listeners now. A scaled-down drag only tells its options
            // listener, and callOnDragStart runs later when updateDragPosition finds enough
            // distance.
            if (!dragObject.isScaledDown()) {
                callOnDragStart();
            } else {
                if (dragOptions.listener != null) {
                    dragOptions.listener.onDragStart(mDragObject);
                }
            }

            // Must be set before updateDragPosition, because updateDropTarget does nothing unless
            // isDragging is true.
            mDragging = true;

            updateDragPosition(mDownMotionX, mDownMotionY);
        }
    }

    /**
     * Chooses the index of the non-active pointer. If the active pointer sits at index 0, index 1
     * is used; if it is at index 1 or missing, index 0 is used.
     */
    @Override
    public void onPointerDown(MotionEvent ev) {
        if (ev == null) {
            return;
        }

        int mActivePointerIndex = ev.findPointerIndex(mActivePointerId) == 0 ? 1 : 0;
        onPointerDown(ev, ev.getPointerId(mActivePointerIndex));

    }

    /**
     * Handles the final lift from the spring loader. It resets translated workspace views and
     * releases the cached ones 500 ms later. If the lifted pointer is the active one, finishDrag
     * drops at that pointer's clamped position. Otherwise the drop uses the supplied coordinates,
     * and endDrag runs only when no drop is pending.
     */
    @Override
    public void onTouchUp(MotionEvent event, float x, float y) {
        AppLogger.debug("Launcher.Drag", "onDriverDragEnd");

        if (event == null) {
            return;
        }
        final VirtualSystemDragObject dragObject = mDragObject;
        // mDragObject is read without a null check, so this path expects a drag to be current.
        dragObject.clearSpringLoader();

        if (VirtualSystemLauncher.getInstance() != null) {
            final WorkspacePresenter layoutManager = VirtualSystemLauncher.getInstance().getWorkspacePresenter();
            if (layoutManager != null) {
                layoutManager.resetTranslatedViews();
                VirtualSystemLauncher
                        .getInstance()
                        .getHandler()
                        .postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                layoutManager.releaseCachedViews();
                            }
                        }, 500);
            }
        }

        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            finishDrag(event, mActivePointerId, false);
        } else {
            drop((int) x, (int) y);
            if (!dragObject.isDropPending()) {
                endDrag();
            }
        }

    }

    /**
     * With one pointer, the moving pointer drives the drag. With two, the non-active pointer goes
     * to the current scroller and the active pointer still drives the drag.
     */
    @Override
    public void onTouchMove(MotionEvent event, float x, float y) {
        if (event == null) {
            return;
        }

        final int pointerIndex = event.getActionIndex();

        int mActivePointerIndex = event.findPointerIndex(mActivePointerId) == 0 ? 1 : 0;

        int noEventPointId = 0;

        if (event.getPointerCount() == 1) {
            noEventPointId = event.getPointerId(pointerIndex);
        } else {
            onPointerMove(event, event.getPointerId(mActivePointerIndex));
            noEventPointId = mActivePointerId;
        }

        handleMoveEvent(event, noEventPointId);
    }

    /**
     * Detaches the spring loader before cancelling, so no further touch reaches it during the
     * cancel.
     */
    @Override
    public void onTouchCancel() {
        AppLogger.debug("Launcher.Drag", "onDriverDragCancel");
        mDragObject.clearSpringLoader();
        cancelDrag();
    }

    /**
     * The non-active pointer's lift ends its scroller with a real velocity. If the lifted pointer
     * is the active one, finishDrag runs with isScroll true, so the drag view moves to the final
     * point before the drop.
     */
    @Override
    public void onPointerUp(MotionEvent event) {
        if (event == null) {
            return;
        }

        int mActivePointerIndex = event.findPointerIndex(mActivePointerId) == 0 ? 1 : 0;

        final int pointerIndex = event.getActionIndex();
        onPointerUp(event, event.getPointerId(mActivePointerIndex), true, mVelocityTracker);
        final int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            finishDrag(event, mActivePointerId, true);
        }
    }

    /**
     * Creates the tracker on first use, so a recycled tracker is replaced by the next event.
     */
    public final void addVelocityMovement(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Duplicate registrations are ignored, so each listener is called once per notification.
     */
    public void addDragListener(DragListener l) {
        AppLogger.debug("Launcher.Drag", "addDragListener:listener:" + l);
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    /**
     * Duplicate registrations are ignored.
     */
    public void addDropTarget(DragSourceListener target) {
        if (!mDropTargets.contains(target)) {
            mDropTargets.add(target);
        }
    }

    public void addScroller(DragInputListener l) {
        mScrollers.add(l);
    }

    /**
     * Moves the current drag view back to the down point over the given duration. The drop view
     * becomes visible only when that movement ends, and its label text is made fully opaque unless
     * labels are hidden. The caller's runnable runs last.
     */
    public void animateDropView(final Runnable onFinishRunnable, final View dropView, final int animationDuration) {
        Runnable onAnimationEndRunnable = new Runnable() {

            @Override
            public void run() {
                if (dropView != null) {
                    dropView.setVisibility(View.VISIBLE);
                    if (VirtualSystemLauncher.getInstance() != null && !VirtualSystemLauncher.getInstance().isIconLabelHidden()) {
                        if (dropView instanceof LauncherItemIcon) {
                            LauncherItemIcon bubbleTextView = (LauncherItemIcon) dropView;
                            if (bubbleTextView != null) {
                                AppLogger.debug("Launcher.Drag",
                                        "set TextColors withAlpha 255");
                                bubbleTextView.setTextColor(bubbleTextView.getTextColors().withAlpha(255));
                            }
                        }
                    }
                }

                if (onFinishRunnable != null) {
                    onFinishRunnable.run();
                }
            }

        };

        final DragView dragView = mDragObject.getCurrentDragView();
        dragView.moveToLocation(mDownMotionX, mDownMotionY, onAnimationEndRunnable,
                animationDuration);
    }

    /**
     * Ends the drag for every listener. The scale-down flag is cleared only after the options
     * listener has heard about a scaled-down drag, then every listener gets onDragEnd. The drag
     * object is cleaned up and forgotten only when no drop is pending.
     */
    public final void callOnDragEnd() {
        AppLogger.debug("Launcher.Drag", "callOnDragEnd");

        final VirtualSystemDragObject dragObject = mDragObject;
        if (dragObject == null) {
            AppLogger.debug(TAG,
                    "dragObject is null");

            return;
        }

        final DragOptions dragOptions = dragObject.getDragOptions();

        if (dragObject.isScaledDown()) {
            if (dragOptions.listener != null) {
                dragOptions.listener.onDragEnd(dragObject, false);
            }
        }

        dragObject.setScaleDown(false);


        ArrayList<DragListener> listeners = new ArrayList<DragListener>(mListeners);
        for (DragListener l : listeners) {
            l.onDragEnd(dragObject);
        }

        if (!dragObject.isDropPending()) {
            dragObject.cleanUp("callOnDragEnd");
            mDragObject = null;
        }

        // Without a launcher, the changed handler is disabled with a zero delay and the method
        // returns, skipping the icon status reset below. With a launcher, the handler is
        // re-enabled 450 ms later.
        if (VirtualSystemLauncher.getInstance() == null) {
            VirtualSystemChangedManager.getInstance(LauncherApplication.getInstance()).disableChangedHandler(0,
                    "DragControl.callOnDragEnd");
            return;
        } else {
            VirtualSystemLauncher
                    .getInstance()
                    .getHandler()
                    .postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            VirtualSystemChangedManager.getInstance(LauncherApplication.getInstance())
                                    .enableChangedHandler("callOnDragEnd");
                        }

                    }, 450);
        }

        AppLogger.debug(TAG, "dragObject set null");
        IconManager.getInstance().setExploreIconSwitchStatus(false, false, false);
    }

    /**
     * Only popup containers among the listeners react; they get the offset from the down point.
     * For example, down at (100, 200) and now at (130, 180) gives (30, -20).
     */
    public void notifyDragMoved(int x, int y) {
        ArrayList<DragListener> listeners = new ArrayList<DragListener>(mListeners);

        for (DragListener l : listeners) {
            if (l instanceof PopupContainerWithArrow) {
                ((PopupContainerWithArrow) l).updatePosition(x - mDownMotionX, y - mDownMotionY);
            }
        }
    }

    /**
     * Turns a pending or new drag into a full one. The scale-down flag is cleared and the changed
     * handler disabled before listeners run, and the drag bitmap is drawn after them.
     */
    public final void callOnDragStart() {
        if (mDragObject == null) {
            AppLogger.debug(TAG, "callOnDragStart dragObject is null ");
            return;
        }
        AppLogger.debug("Launcher.Drag", "callOnDragStart");
        mDragObject.setScaleDown(false);

        VirtualSystemChangedManager
                .getInstance(LauncherApplication.getInstance()).disableChangedHandler(0, "DragControl.callOnDragStart");

        DragOptions dragOptions = mDragObject.getDragOptions();

        ArrayList<DragListener> listeners = new ArrayList<DragListener>(mListeners);

        for (DragListener l : listeners) {
            AppLogger.debug("Launcher.Drag", "callOnDragStart:listener:" + l);
            l.onDragStart(mDragObject);
        }

        mDragObject.drawDragBitmap();

        if (dragOptions.listener != null) {
            dragOptions.listener.onDragEnd(mDragObject, true);
        }

    }

    /**
     * Marks the drag cancelled and unsuccessful and calls onDragStarted on the current drop
     * target. It then stops accepting drops and clears any pending drop, so callOnDragEnd cleans
     * up. Drag views are detached, and sources are told the item was not dropped unless the drag
     * was still scaled down. endDrag runs even when no drag object exists.
     */
    public void cancelDrag() {
        AppLogger.debug(TAG,
                "cancelDrag, mDragging: " + mDragging + ", mDragObject: " + mDragObject);

        mDragging = false;
        VirtualSystemDragObject dragObject = mDragObject;

        if (dragObject != null) {
            dragObject.setCanceled(true);
            dragObject.setDropSuccess(false);
            DragSourceListener source = dragObject.getDragListener();
            if (source != null) {
                source.onDragStarted(mDragObject);
            }
            dragObject.setAcceptingDrops(false);

            dragObject.setAnimating(true);

            dragObject.setDropPending(false);
            AppLogger.debug(TAG,
                    " isIsInPreDrag: " + dragObject.isScaledDown());
            if (dragObject.isMultiItem) {
                List<DragTargetListener> sourceList = new ArrayList<DragTargetListener>();
                // currentIndex is stepped through the items so that getCurrentDragView and
                // getCurrentSource refer to each one in turn. Each distinct source is notified
                // once, and the index is put back to zero afterwards.
                dragObject.currentIndex = 0;
                while (dragObject.currentIndex < dragObject.getItemCount()) {
                    dragObject.getCurrentDragView().removeFromLayout();

                    DragTargetListener dragTarget = dragObject.getCurrentSource();

                    final boolean isNotPreDrag = !dragObject.isScaledDown();
                    if (isNotPreDrag && !sourceList.contains(dragTarget)) {
                        sourceList.add(dragTarget);
                        dragTarget.onItemDropped(mDragObject, false);
                    }
                    dragObject.currentIndex++;
                }
                dragObject.currentIndex = 0;
            } else {

                if (dragObject.getDragViews() != null && mDragObject.getDragViews().length > 0) {
                    dragObject.getCurrentDragView().removeFromLayout();
                }
                final boolean isNotPreDrag = !dragObject.isScaledDown();
                if (isNotPreDrag) {
                    dragObject.getCurrentSource().onItemDropped(mDragObject, false);
                }
            }

            // Released before callOnDragEnd, which then cleans up and nulls mDragObject because
            // the pending flag was cleared above.
            dragObject.release();
            callOnDragEnd();
        }
        endDrag();
    }

    /**
     * Acts only while dragging. When the target changes, the old one gets onDragStarted and the
     * new one gets onDragFinished. onDragExit is then called on every update that has a non-null
     * target. With no target, the old one gets onDragStarted.
     */
    public final void updateDropTarget(DragSourceListener newDropTarget) {
        if (isDragging()) {

            DragSourceListener lastDropTarget = mDragObject.getDragListener();

            mDragObject.setDragListener(newDropTarget);

            if (newDropTarget != null) {
                if (lastDropTarget != newDropTarget) {
                    if (lastDropTarget != null) {
                        lastDropTarget.onDragStarted(mDragObject);
                    }

                    newDropTarget.onDragFinished(mDragObject);
                }

                newDropTarget.onDragExit(mDragObject);
            } else {
                if (lastDropTarget != null) {
                    lastDropTarget.onDragStarted(mDragObject);
                }
            }
        }
    }

    /**
     * Drops at the given point. The target is found by hit-testing, or is the last target if none
     * matches. The target decides acceptance, and the sources are then told the result. With no
     * drag object it does nothing and keeps mCurrentDropTarget.
     */
    public final void drop(int x, int y) {
        if (mDragObject == null) {
            AppLogger.debug(TAG,
                    "drop mDragObject is null, so return ");
            return;
        }
        mCurrentDropTarget = null;
        final int[] coord = mDropCoords;
        final DragSourceListener dropTarget = findDropTarget(x, y, coord);
        final VirtualSystemDragObject dragObject = mDragObject;
        dragObject.setPosX(coord[0]);
        dragObject.setPosY(coord[1]);
        final DragSourceListener lastDropTarget = dragObject.getDragListener();
        // A lift outside every target still drops onto the target that was last under the finger.
        final DragSourceListener target = dropTarget == null ? lastDropTarget : dropTarget;
        DragTargetListener dragTarget = dragObject.getCurrentSource();

        if (dragTarget instanceof VirtualSystemWorkspace) {
            ((VirtualSystemWorkspace) dragTarget).refreshCellLayouts();
        }

        AppLogger.debug("Launcher.Drag",
                "dropTarget != lastDropTarget: " + (target != lastDropTarget)
                        + " x:" + x + " y:" + y
                        + ",isDragToRemove:" + dragObject.isDropPending()
                        + ",isMultiDrag:" + dragObject.isMultiItem);

        if (target != lastDropTarget) {
            dragObject.setDragListener(target);
            if (lastDropTarget != null) {
                lastDropTarget.onDragStarted(dragObject);
            }
            if (target != null) {
                target.onDragFinished(dragObject);
            }
        }

        // A drop that is not pending is marked as animating before the target is consulted.
        if (!dragObject.isDropPending()) {
            dragObject.setAnimating(true);
        }
        boolean acceptDrop = false;
        AppLogger.debug("Launcher.Drag", "drop dropTarget = "
                + target);

        if (target != null) {
            target.onDragStarted(dragObject);
            boolean isFolder = target instanceof Folder;
            // A multi-item drag onto a folder is always refused, without asking the folder.
            acceptDrop = (dragObject.isMultiItem && isFolder) ? false : target.canDrop(mDragObject);
            AppLogger.debug("Launcher.Drag", "drop acceptDrop = "
                    + acceptDrop + ", isPreDrag = " + dragObject.isScaledDown());
            dragObject.setDropSuccess(acceptDrop);
            boolean isMyItem = dragTarget == target;

            AppLogger.debug(TAG, "dropTarget:" + target + "---dragTarget:" + dragTarget +
                    ",flag:" + isMyItem + ":accepted:" + acceptDrop +
                    ":isIsInPreDrag():" + dragObject.isScaledDown());

            // A scaled-down drag is only entered into its own source; a full drag is entered into
            // any accepting target.
            if (acceptDrop && (isMyItem || !dragObject.isScaledDown())) {
                target.onDragEnter(dragObject);
            }
        }
        if (mDragObject != null) {
            AppLogger.debug("Launcher.Drag", "drop isPreDrag = "
                    + dragObject.isScaledDown() + ", toRemove = "
                    + dragObject.isDropPending());
        }

        // Sources are told the result only for a full drag with no pending drop. Each distinct
        // source hears once, even when it supplied several items, and the object is then released.
        if (dragObject != null && !dragObject.isScaledDown()) {
            if (!dragObject.isDropPending()) {
                if (dragObject.isMultiItem) {
                    List<DragTargetListener> sourceList = new ArrayList<DragTargetListener>();
                    for (DragTargetListener view : dragObject.getDragSources()) {
                        if (!sourceList.contains(view)) {
                            sourceList.add(view);
                            view.onItemDropped(dragObject, acceptDrop);
                        }
                    }
                } else {
                    dragTarget.onItemDropped(dragObject, acceptDrop);
                }
                dragObject.release();
            }
        }
    }

    /**
     * Clamps the pointer position, optionally moves the drag there first, and drops only if a drag
     * is running. endDrag follows unless the drop left a drop pending, in which case that drop's
     * completion is left to finish the drag.
     */
    public final void finishDrag(MotionEvent ev, int sourcePointerId, boolean isScroll) {
        final int pointerIndex = ev.findPointerIndex(sourcePointerId);
        if (pointerIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "dropTarget pointerIndex == -1.");
            }
            return;
        }

        float x = ev.getX(pointerIndex);
        float y = ev.getY(pointerIndex);
        int[] xy = clampToVisible(x, y);
        int finishX = xy[0];
        int finishY = xy[1];
        if (isScroll) {
            updateDragPosition(finishX, finishY);
        }

        if (mDragging) {
            drop(finishX, finishY);
        }

        if (mDragObject != null && !mDragObject.isDropPending()) {
            endDrag();
        }
    }

    /**
     * Ends the visual side of a drag. When the object no longer accepts drops, the drag view is
     * detached (unless a drop is pending) and callOnDragEnd runs. When it still accepts drops, a
     * scaled-down drag whose options allow it moves back to the down point over 250 ms. The
     * launcher is notified and the velocity tracker recycled in every case.
     */
    public final void endDrag() {
        AppLogger.debug(TAG,
                "endDrag, mDragging: " + mDragging + ", mDragObject: " + mDragObject);

        if (mDragObject != null) {
            AppLogger.debug(
                    "Launcher.Drag",
                    "isDeferred:" + mDragObject.isAcceptingDrops() + ", isIsInPreDrag:"
                            + mDragObject.isScaledDown());

            DragView dragView = mDragObject.getCurrentDragView();

            boolean isDeferred = false;
            if (dragView != null) {
                isDeferred = mDragObject.isAcceptingDrops();
                AppLogger.debug(TAG, "isDeferred: " + isDeferred);
                if (!isDeferred) {
                    if (!mDragObject.isDropPending()) {
                        dragView.removeFromLayout();
                    }
                } else {
                    if ((mDragObject.isScaledDown() && mDragObject.getDragOptions() != null
                            && (mDragObject.getDragOptions().unusedFlagB
                            || mDragObject.getDragOptions().allowCopy))) {
                        dragView.moveToLocation(mDownMotionX, mDownMotionY, null, 250);
                    }
                }
            }

            if (!isDeferred) {
                callOnDragEnd();
            }

            // Coming from cancelDrag, mDragging is already false, so the view is removed at once.
            // After a normal drop it is still true, so removal waits 1000 ms and the drop
            // animation can play.
            if (!mDragging && dragView != null) {
                dragView.removeFromLayout();
            } else if (dragView != null) {
                dragView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dragView != null) {
                            dragView.removeFromLayout();
                            AppLogger.debug(TAG, "remove drag view.");
                        }
                    }
                }, 1000);
            }
        }

        mDragging = false;

        if (VirtualSystemLauncher.getInstance() != null) {
            VirtualSystemLauncher.getInstance().onDragEnded();
        }

        recycleVelocityTracker();
    }

    /**
     * Returns the newest registered target that allows this drag and contains the point, writing
     * the adjusted drop point into dropCoord. Every allowed candidate also overwrites the drag
     * object's position and initial position. A folder page whose folder has not started its drop
     * item animation matches wherever the point is.
     */
    public final DragSourceListener findDropTarget(final int x, final int y, final int[] dropCoord) {
        final Rect r = mTargetRect;
        final ArrayList<DragSourceListener> dropTargets = mDropTargets;

        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            final DragSourceListener target = dropTargets.get(i);
            if (target.isDragAllowed(mDragObject)) {
                target.getDragBounds(r);

                AppLogger.debug(
                        "Launcher.Drag",
                        " findDropTarget target rect: " + r + ",target:"
                                + target);
                if (mDragObject != null) {
                    mDragObject.setPosX(x);
                    mDragObject.setPosY(y);
                    mDragObject.setInitX(x);
                    mDragObject.setInitY(y);
                }

                final boolean isfolder = target instanceof FolderPagedView;

                if (isfolder) {
                    FolderPagedView folderLayout = (FolderPagedView) target;

                    if (folderLayout.getFolder() != null && folderLayout.getFolder().getFolder() != null) {
                        final Rect folderRect = new Rect();
                        Folder folder = folderLayout.getFolder();
                        VirtualSystemLauncher.getInstance().getDragLayer().getViewRectAndScale(folder.getFolder(), folderRect);
                        folder.updateTipHighlight(x, y, mDragObject);
                        if (folder.isShown()) {
                            folder.setRunDropItemAnimation(true);
                            // Leaving the folder vertically arms a pending exit. Re-entering while
                            // it is armed switches the launcher to a drag state and skips this
                            // folder as a target for the current step.
                            if (y < folderRect.top || y > folderRect.bottom) {
                                mFolderExitPending = true;
                            }

                            if (y > folderRect.top && y < folderRect.bottom && mFolderExitPending) {
                                mFolderExitPending = false;
                                if (VirtualSystemLauncher.getInstance().getState() == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG) {
                                    VirtualSystemLauncher.getInstance().changeState(
                                            VirtualSystemLauncher.LauncherState.MENU_DRAG, folder);
                                } else {
                                    VirtualSystemLauncher.getInstance().changeState(
                                            VirtualSystemLauncher.LauncherState.DRAG, folder);
                                }
                                continue;
                            }

                        }
                    }
                }

                // Folder pages not yet running the drop animation are accepted as targets even
                // outside their bounds.
                final boolean isBeforeBegin = isfolder
                        && !((FolderPagedView) target).getFolder().getRunDropItemAnimation();
                AppLogger.debug(TAG,
                        r.contains(x, y) + "--" + isBeforeBegin + "--" + target);
                if (r.contains(x, y) || isBeforeBegin) {
                    dropCoord[0] = x;
                    dropCoord[1] = y;
                    // The target adjusts the raw point relative to the drag layer before it
                    // becomes the drop coordinate.
                    target.onRequestOffset(VirtualSystemLauncher.getInstance().getDragLayer(), dropCoord);
                    return target;
                }
            }
        }

        if (!dropTargets.isEmpty()) {
            AppLogger.debug("Launcher.Drag",
                    " dropTargets is empty!");
        }
        return null;
    }

    /**
     * Asks scrollers newest first and returns the first whose onDragStarted accepts the point, or
     * null if scrolling is disabled or none accepts.
     */
    public final DragInputListener findScroller(float x, float y) {
        if (!mScrollersEnabled) {
            return null;
        }

        final ArrayList<DragInputListener> scrollers = mScrollers;
        for (int i = scrollers.size() - 1; i >= 0; i--) {
            final DragInputListener scroller = scrollers.get(i);
            if (scroller.onDragStarted(x, y)) {
                return scroller;
            }
        }
        return null;
    }

    // Clamps the point to the visible bounds of the drag layer
    public final int[] clampToVisible(float x, float y) {
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getDragLayer() != null) {
            VirtualSystemLauncher.getInstance().getDragLayer().getLocalVisibleRect(mVisibleRect);
        }

        // Each axis is limited to the rect's inclusive range. With a rect of (0, 0, 1080, 2340), x
        // 1200 becomes 1079 and y -5 becomes 0.
        mClampedXY[0] = (int) Math.max(mVisibleRect.left, Math.min(x, mVisibleRect.right - 1));
        mClampedXY[1] = (int) Math.max(mVisibleRect.top, Math.min(y, mVisibleRect.bottom - 1));

        return mClampedXY;
    }

    public ItemInfo getDragInfo() {
        return mDragInfo;
    }

    public VirtualSystemDragObject getDragObject() {
        return mDragObject;
    }

    /**
     * Moves the drag views to the point, updates popups and the drop target, and records the
     * position. It then adds the distance travelled and, for a scaled-down drag, starts the full
     * drag once the options listener accepts the distance. mDragObject must be non-null.
     */
    public final void updateDragPosition(int x, int y) {
        mDragObject.layoutDragViews(x, y);

        notifyDragMoved(x, y);

        final DragSourceListener dropTarget = mCurrentDropTarget = findDropTarget(x,
                y, mDropCoords);

        mDragObject.setPosX(mDropCoords[0]);
        mDragObject.setPosY(mDropCoords[1]);

        updateDropTarget(dropTarget);

        // Adds the straight-line step from the previous position. From (100, 100) to (103, 104)
        // adds 5 to the total.
        final double distance = mDragDistance + Math.hypot(mLastMotionXY[0] - x, mLastMotionXY[1] - y);
        mDragDistance = (int) distance;

        mLastMotionXY[0] = x;
        mLastMotionXY[1] = y;

        final VirtualSystemDragObject dragObject = mDragObject;
        final DragOptions dragOptions = dragObject.getDragOptions();
        boolean isPreDrag = dragObject.isScaledDown();

        if (isPreDrag) {
            if (dragOptions.listener != null && dragOptions.listener.acceptScale(mDragDistance)) {
                callOnDragStart();
            }
        }
    }

    /**
     * Clamps the given pointer's position and moves the drag there; a pointer ID missing from the
     * event is logged and ignored.
     */
    public final void handleMoveEvent(MotionEvent event, int sourcePointerId) {
        int pointerIndex = event.findPointerIndex(sourcePointerId);
        if (pointerIndex == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "handleMoveEvent pointerIndex == -1.");
            }
            return;
        }

        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);

        int[] xy = clampToVisible(x, y);
        int finishX = xy[0];
        int finishY = xy[1];

        updateDragPosition(finishX, finishY);
    }



}
