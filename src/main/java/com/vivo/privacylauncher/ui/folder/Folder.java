/*
 * Shows an opened launcher folder as an overlay on the launcher's drag layer. It has a title that
 * can be renamed, a paged grid of the folder's items, a page indicator, and left and right tip
 * views that light up while an item is dragged. Drag-and-drop callbacks go straight to the
 * PageViewHost presenter, and open and close animations go to FolderOpenCloseAnimHelper.
 * openFolder attaches the view and registers the paged view and indicator with the drag
 * controller; closeFolder undoes that and commits any pending rename. Touch handlers track one or
 * two pointers and change the launcher state when a tap lands outside the content. onFinishInflate
 * must run before anything else, because it looks up every child view and creates the animation
 * helper.
 */
package com.vivo.privacylauncher.ui.folder;

import app.folder.anim.FolderOpenCloseAnimHelper;
import app.anim2.VivoAnimationUtils;
import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.workspace.DropAnimatable;
import app.launcher.workspace.PageViewHost;
import app.display2.ViewDescriptionManager;
import app.drag.DragSourceListener;
import app.drag.DragTargetListener;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragController;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import grid.GridSizeCalculator;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.ScreenInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.layout.CellLayoutUtil;
import app.launcher.layout.LongPressHelper;
import app.launcher.layout.VirtualSystemIconFactory;
import launcher.collection.ItemList;
import app.log2.AppLogger;
import app.resources4.PresenterView;
import app.services.SystemServiceCache;
import app.talkback.TalkbackStateManager;
import app.touch.TouchTracker;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.Utilities2;
import app.wallpaper.VirtualSystemWallpaperManager;
import app.workspace.FolderPagedPresenter;
import app.workspace.FolderPresenter;
import app.workspace.SliderIndicatorPresenter;
import app.workspace.VirtualCellLayoutPresenter;
import app.workspace.VirtualSystemIconPresenter;
import app.workspace.WorkspacePreviewPresenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher.LauncherState;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.ActivePointer;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.WorkspaceIndicatorContainer;
import com.vivo.privacylauncher.ui.hotseat.HotseatCellLayout;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;

/**
 * Serves as drop target, drag source, presenter-backed view, click, long-click and editor listener
 * all at once. Most drag interface methods only forward to the presenter and return a fixed
 * default while no presenter is set.
 */
public class Folder extends FrameLayout implements View.OnClickListener,
        TextView.OnEditorActionListener,
        VirtualSystemLauncher.LauncherActivityListener,
        DropAnimatable, PresenterView,
        DragSourceListener,
        DragTargetListener,
        VirtualSystemLauncher.LauncherLifecycleListener,
        View.OnLongClickListener {
    private static final String TAG = "Launcher.FolderMain";

    public static ColorFilter dimColorFilter = new PorterDuffColorFilter(0x78000000, PorterDuff.Mode.SRC_ATOP);

    public static final PathInterpolator standardInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    /**
     * Used by every 167 ms tip, drag-out and menu animation in this class.
     */
    public static final PathInterpolator fastOutSlowInInterpolator = new PathInterpolator(.33f, 0f, 0.67f, 1f);

    /**
     * Kept in a field so that toggleDragOutAreaOnMenu can cancel a run still in progress before it
     * starts the next one.
     */
    public ValueAnimator menuAnimator;
    /**
     * 开合动画的辅助.
     */
    public FolderOpenCloseAnimHelper animationController;
    /**
     * Set by replaceWithFinalItemFromEditor to the icon built for the folder's last remaining
     * item. It is reset to null at the start of each run that handles one item or none.
     */
    public View newIcon;
    /**
     * Created in onFinishInflate with onLongClick as its callback. onTouchEvent schedules it on
     * ACTION_DOWN and cancels it after a move of more than 50 px; consumeLongClick also cancels
     * it.
     */
    public LongPressHelper longPressHelper;
    public View leftTipView;
    public View rightTipView;
    /**
     * Stored so that toggleTipHighlight can ignore new requests while a highlight fade is still
     * running.
     */
    public ValueAnimator highlightAnimator;
    /**
     * Alpha of the tip at the moment the highlight animation started. Each frame blends from this
     * value, so a fade that starts halfway still looks continuous.
     */
    public float tipBaseAlpha;
    public WorkspaceIndicatorContainer indicatorContainer;
    public WorkspacePreviewPresenter indicatorPresenter;
    /**
     * All DragTargetListener and DragSourceListener calls are forwarded here. onDestroyFolder sets
     * it to null, after which isOpen, acceptsDrop and canDrop all return false.
     */
    public PageViewHost presenter;
    /**
     * Set in bindInfo. Most methods read it without a null check, so bindInfo has to run before
     * the folder is opened or touched.
     */
    public FolderInfo2 folderInfo;
    public ImageView folderBg;
    public TextView titleTextView;
    public EditText titleEditText;
    public View editIcon;
    public FolderIcon folderIcon;
    public RelativeLayout folderLayout;
    public RelativeLayout folderTitleLayout;
    public FolderPagedView folderPagedView;
    public VirtualSystemSliderIndicator indicator;
    public View clearButton;
    /**
     * Set to true by both replace methods right after they post their runnable, before that
     * runnable has run.
     */
    public boolean replacePending;
    /**
     * Scratch buffer for computeViewRect. Each call zeroes and overwrites it.
     */
    public int[] tempLocation = new int[2];
    /**
     * Reused for two rectangles. onTouchEvent first fills it with the content area to test for an
     * outside tap, then fills it with the title editor's rectangle. Code that reads it after that
     * point sees the editor bounds.
     */
    public Rect folderBounds = new Rect();
    public int[] openFolderLocation = new int[2];
    public Rect viewRect = new Rect();
    /**
     * Returned by the isShown override. It is set by open and show paths and cleared by
     * closeFolder and resetFolderView, so it does not follow the real visibility of the view tree.
     */
    public boolean shown = false;
    public boolean openedFromHover = false;
    public boolean configurationChanged = false;
    /**
     * Set when a second pointer goes down while the folder is open. On ACTION_UP it decides
     * between treating the touch as an outside tap and passing it to the two-pointer handling.
     */
    public boolean multiTouch = false;
    /**
     * Indicates whether the user is currently touching this Folder.
     */
    public boolean touchInProgress = false;
    /**
     * Both heights come from dimension resources in the four-argument constructor, so they do not
     * change on later configuration changes unless they are reassigned.
     */
    public int minHeight = 0;
    public int folderHeight = 0;
    @Deprecated
    public ValueAnimator openAnimator = null;
    /**
     * resetFolderView runs it once and then clears it, so each runnable set through
     * setCloseAnimEndRunnable fires at most once.
     */
    public Runnable closeAnimEndRunnable = null;
    public boolean lastModeAndLandscape = false;
    /**
     * Set by onLongClick and cleared by consumeLongClick, so the ACTION_UP that ends a long press
     * does not also close the folder as if it were a tap.
     */
    public boolean hasLongClick = false;

    /**
     * Resting alpha of a visible tip view. highlightAlpha is the brighter value used while a drag
     * hovers over the tip.
     */
    public final float normalAlpha = 0.16f;
    public final float highlightAlpha = 0.3f;
    public final float dimmedAlpha = 0.15f;

    /**
     * Only one tip is marked highlighted at a time. toggleTipHighlight clears both flags whenever
     * it removes a highlight.
     */
    public boolean leftTipHighlighted = false;
    public boolean rightTipHighlighted = false;
    /**
     * Drag-layer rectangles of the tips. updateTipBounds fills each one only while it is empty and
     * its tip is visible, then keeps reusing it.
     */
    public Rect leftTipBounds = new Rect();
    public Rect rightTipBounds = new Rect();

    /**
     * Keeps the edited title within 24 width units and shows the clear button only while the title
     * has non-blank text.
     */
    public TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Runs only while the editor is shown. INVISIBLE rather than GONE keeps the button's
            // space in the title layout.
            if (titleEditText.getVisibility() == View.VISIBLE) {
                boolean visible = !editable.toString().trim().isEmpty();
                clearButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Width is counted by measureTitleWidth: CJK characters count 2 and all others 1. For
            // example, 26 Latin letters measure 26 and are cut to their first 24 characters, and
            // 13 CJK characters measure 26 and are cut to 12.
            String newText = charSequence.toString();
            int width = measureTitleWidth(newText);
            if (width > 24) {
                newText = truncateTitle(newText, 24);
            }
            // The listener is detached while setTitleText replaces the text, so the replacement
            // does not call onTextChanged again. It is reattached afterwards.
            titleEditText.removeTextChangedListener(titleWatcher);
            setTitleText(titleEditText, newText);
            // The cursor goes after the inserted text, but never past the end of the shortened
            // text. For example, pasting 10 characters at index 20 into a title cut to 24
            // characters puts the cursor at 24, not 30.
            titleEditText.setSelection(Math.min(newText.length(), start + count));
            titleEditText.addTextChangedListener(titleWatcher);
        }
    };

    public Context folderContext;
    public TouchTracker dragHelper;

    public Folder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Casts the argument, so anything that is not a PageViewHost throws ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        setPresenter((PageViewHost) presenter);
    }

    public Folder(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    @Override
    public PageViewHost getPresenter() {
        return presenter;
    }

    public void setPresenter(PageViewHost presenter) {
        this.presenter = presenter;
    }

    /**
     * Every constructor ends here. The TouchTracker is created at this point, so touch handlers
     * normally find dragHelper non-null.
     */
    public Folder(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        folderContext = context;

        dragHelper = new TouchTracker(getContext());
        minHeight = getResources().getDimensionPixelSize(R.dimen.workspace_description_cell_size_a);
        folderHeight = getResources().getDimensionPixelSize(R.dimen.workspace_description_cell_size_b);
    }

    /**
     * Inflates with no parent, so onFinishInflate has run by the time this returns, but the caller
     * still has to attach the view.
     */
    public static Folder fromXml() {
        return (Folder) LayoutInflater.from(LauncherApplication.getInstance()).inflate(R.layout.user_folder, null);
    }

    /**
     * Walks the drag layer from the top-most child down and returns the first Folder whose
     * presenter reports it open. Closed folders found on the way are logged and skipped; with no
     * launcher or drag layer the result is null.
     */
    public static Folder getOpenFolder(VirtualSystemLauncher launcher) {
        if (launcher == null) {
            return null;
        }
        FrameLayout dragLayer = launcher.getDragLayer();
        if (dragLayer == null) {
            return null;
        }
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof Folder) {
                Folder folder = (Folder) child;
                if (folder.isOpen()) {
                    return folder;
                }
                AppLogger.warn(TAG, "folder is on drayLayer, but closed");
            }
        }
        return null;
    }

    /**
     * Handles a pointer lifting. Pointer id 0 only releases the primary tracker. For pointer id 1,
     * the secondary tracker opens its target view if the pages are still, or resets its state if
     * they are moving. It then refreshes folderBounds, checks for an outside close and releases
     * the tracker. Other pointer ids are ignored.
     */
    private void handleDragPointerEvent(MotionEvent event, int actionIndex) {
        if (dragHelper == null) {
            return;
        }
        if (event.getPointerId(actionIndex) == 0 && dragHelper.getPrimaryTracker() != null) {
            dragHelper.releasePrimaryTracker();
        } else if (event.getPointerId(actionIndex) == 1 && dragHelper.getSecondaryTracker() != null) {
            if (!folderPagedView.isPageMoving()) {
                dragHelper.getSecondaryTracker().openView(this, event, dragHelper.getSecondaryTarget());
            } else {
                dragHelper.setTrackerState(dragHelper.getSecondaryTracker(), dragHelper.getSecondaryTarget(), false);
            }
            // Must run before closeOnSecondPointerUp, which tests both of the second pointer's
            // positions against folderBounds.
            computeViewRect(folderLayout, folderBounds);
            closeOnSecondPointerUp(event, dragHelper.getSecondaryTracker());
            dragHelper.releaseSecondaryTracker();
        }
    }

    /**
     * Registers this view as a listener on the info, sets both title views, and gives the paged
     * view a fresh FolderPagedPresenter before the items are bound.
     */
    public void bindInfo(FolderInfo2 info) {
        AppLogger.debug(TAG, "bindInfo this is " + this);
        folderInfo = info;
        info.setFolder(this);
        folderInfo.addListener(this);
        setTitleText(titleTextView, folderInfo.getTitle());
        updateTitleTextColor(VirtualSystemWallpaperManager.getInstance().isNavBarRecolorEnabled());
        setTitleText(titleEditText, folderInfo.getTitle());
        FolderPagedPresenter pagedPresenter = new FolderPagedPresenter(LauncherApplication.getInstance(), folderPagedView);
        folderPagedView.setPresenter(pagedPresenter);
        AppLogger.debug(TAG, "bindInfo this folder title is 1 " + folderInfo.getTitle());
        // The folder is attached to the drag layer only while the paged view is bound.
        boolean attachedForBind;
        // The view is detached again afterwards because openFolder returns early when the folder
        // is already a child of the drag layer. Leaving it attached would stop it from ever
        // opening. A folder that already had a parent stays where it is.
        if (getParent() == null && VirtualSystemLauncher.getInstance() != null
                && VirtualSystemLauncher.getInstance().getDragLayer() != null) {
            VirtualSystemLauncher.getInstance().getDragLayer().addView(this);
            attachedForBind = true;
        } else {
            attachedForBind = false;
        }
        folderPagedView.bindFolder(folderInfo);
        if (attachedForBind && getParent() != null && VirtualSystemLauncher.getInstance() != null
                && VirtualSystemLauncher.getInstance().getDragLayer() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Undoes bindInfo: the folder stops hearing its info and leaves whatever layer holds it.
     */
    public void unbind() {
        // Detaching the listener first stops later changes to the info from reaching a view that
        // is being removed.
        if (folderInfo != null) {
            folderInfo.removeListener(this);
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * @return Is touch in Progress.
     */
    public boolean isTouchInProgress() {
        // The log line appears only when verbose logging is on; the return value does not depend
        // on it.
        if (touchInProgress && AppLogger.vlogEnabled) {
            AppLogger.debug(TAG, "point at FolderLayer, don't response DragLayer .");
        }
        return touchInProgress;
    }

    /**
     * Like the other drag callbacks, this forwards to the presenter. Without a presenter, drops
     * are refused.
     */
    @Override
    public boolean acceptsDrop(InfoProvider dragInfo) {
        if (presenter != null) {
            return presenter.acceptsDrop(dragInfo);
        }
        return false;
    }

    /**
     * Returns the paged view's isFull result, or true when there is no paged view.
     */
    public boolean isPageSettled() {
        if (null != folderPagedView) {
            return folderPagedView.isFull();
        }

        return true;
    }

    /**
     * Used by measureTitleWidth and truncateTitle to give a character 2 width units. The upper
     * bound is exclusive.
     */
    private boolean isCjkChar(char c) {
        // CJK unified ideographs
        return 0x4E00 <= c && c < 0x9FA5;
    }

    public void cancelOpenAnimIfRunning() {
        if (isOpenAnimRunning()) {
            animationController.cleanupAnimations();
        }
    }

    @Deprecated
    public boolean isOpenAnimatorRunning() {
        if (openAnimator != null) {
            return openAnimator.isRunning();
        }
        return false;
    }

    public boolean isOpenAnimRunning() {
        return animationController.isClosing();
    }

    /**
     * Cleans up through the animation helper only while the helper reports an opening in progress.
     */
    public void cancelOpenFolderAnim() {
        if (isOpenFolderAnimRunning()) {
            AppLogger.debug(TAG, "go to cancelFolderOpenAnim");
            animationController.cleanupAnimations();
        }
    }

    public boolean isConfigurationChanged() {
        return configurationChanged;
    }

    @Override
    public void onDragEnter(VirtualSystemDragObject dragObject) {
        if (presenter != null) {
            presenter.onDragEnter(dragObject);
        }
    }

    /**
     * With a single page, isFirstPage and isLastPage are both true, so both tips count as being at
     * an edge.
     */
    private boolean isFirstPage() {
        return folderPagedView.getCurrentPage() == 0;
    }

    /**
     * Gate for openFolder and closeFolder. Only a direct child of the launcher's drag layer
     * counts.
     */
    public boolean isAttachedToDragLayer() {
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return false;
        }
        final FrameLayout layer = launcher.getDragLayer();
        if (null != layer && layer.indexOfChild(this) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Compares the model's item count with the number of child views across every cell layout in
     * the paged view. When they differ, folderIcon.bindData rebuilds the content; for example, 5
     * items but 4 views leads to a rebind. It returns without checking when folderInfo.getOpened()
     * is true.
     */
    private void rebindIfItemCountChanged() {
        int folderInfoNum = 0;
        if (folderInfo != null) {
            if (folderInfo.getOpened()) {
                return;
            }
            folderInfoNum = folderInfo.getItemCount();
        }
        // Count Folder Views
        int folderViewNum = 0;
        if (folderPagedView != null) {
            for (int i = 0; i < folderPagedView.getChildCount(); i++) {
                CellLayout cellLayout = (CellLayout) (folderPagedView.getChildAt(i));
                if (cellLayout != null) {
                    ViewGroup container = cellLayout.getShortcutAndWidgetContainer();
                    if (container != null) {
                        folderViewNum += container.getChildCount();
                        // Per-child details are logged only for the first page and only with
                        // verbose logging on, which keeps this loop cheap in normal builds.
                        if (i == 0 && AppLogger.vlogEnabled) {
                            for (int k = 0; k < container.getChildCount(); k++) {
                                View child = container.getChildAt(k);
                                ItemInfo itemInfo = null;
                                if (child instanceof LauncherItemIcon) {
                                    itemInfo = ((LauncherItemIcon) child).getInfo();
                                } else if (child instanceof LauncherActivityViewContainer) {
                                    itemInfo = ((LauncherActivityViewContainer) child).getInfo();
                                } else if (child instanceof LauncherAppWidgetHostView) {
                                    itemInfo = ((LauncherAppWidgetHostView) child).getInfo();
                                }
                                AppLogger.debug(TAG, "viewNum: getContainer:" + container + ":child:" + child
                                        + ":getVisibility:" + child.getVisibility() + ":getAlpha:" + child.getAlpha() + ":getScaleX:" + child.getScaleX()
                                        + ":itemInfo:" + itemInfo);
                            }
                        }
                    }
                }
            }
        }
        AppLogger.debug(TAG, "viewNum:" + folderViewNum + ",infoNum:" + folderInfoNum);
        // With no folderInfo the model count stays 0, but no rebind happens because folderInfo is
        // also required here.
        if (folderInfoNum != folderViewNum && folderIcon != null && folderInfo != null) {
            AppLogger.debug(TAG, "rebind Data start");
            folderIcon.bindData(folderInfo, false);
        }
    }

    /**
     * Example: with 3 pages, page 2 is the last page and page 0 is the first.
     */
    private boolean isLastPage() {
        return folderPagedView.getCurrentPage() == folderPagedView.getPageCount() - 1;
    }

    public boolean isOpenFolderAnimRunning() {
        return animationController.isOpening();
    }

    @Override
    public void onDragItemsChanged(ArrayList<ItemInfo> dragItems) {
        if (presenter != null) {
            presenter.onDragItemsChanged(dragItems);
        }
    }

    @Override
    public void onItemAdded(ItemInfo item, VirtualAppInfo info, boolean animate, boolean addToDb) {
        if (presenter != null) {
            presenter.onItemAdded(item, info, animate, addToDb);
        }
    }

    /**
     * True when the view's visibility is the opposite of what the flag asks for. With true (an
     * edge page, where the tip should go away) it needs animating only if it is visible; with
     * false only if it is not visible.
     */
    private boolean needsTipAnim(boolean visible, View view) {
        return visible ? view.getVisibility() == View.VISIBLE : view.getVisibility() != View.VISIBLE;
    }

    /**
     * Close Folder.
     *
     * @param animate True if the close action should be animated, false otherwise.
     */
    public void closeFolder(boolean animate) {
        // Runs in this order: it returns unless attached to the drag layer, updates the nav bar in
        // multi-window mode, clears the shown flags, starts the close animation, tells the
        // presenter, lets the launcher react, unregisters the drag handlers, saves any rename, and
        // finally fades the drag-out tips.
        AppLogger.debug(TAG, "folder -close- animated : " + animate);

        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        if (!isAttachedToDragLayer()) {
            AppLogger.debug(TAG, "the folder not exist, so return");
            return;
        }

        if (launcher.isInMultiWindowMode()) {
            AppLogger.debug(TAG, "changeNavBarColorInBlurForCloseFolder is multiWindowMode : " + launcher.isInMultiWindowMode());
            VirtualSystemWallpaperManager.changeNavBarColorByState(launcher, "Folder closeFolder");
        }

        shown = false;
        openedFromHover = false;
        animationController.closeFolder(animate);
        if (presenter != null) {
            presenter.setFolderOpen(false);
        }

        // Items in container -101L, which the replace methods route to the hotseat, are shown
        // without a title, so the icon's title is cleared on close. commitTitleEdit follows the
        // same rule.
        if (null != folderInfo && -101L == folderInfo.getContainer() && null != folderInfo.getLauncherIcon()) {
            folderInfo.getLauncherIcon().setTitle("");
        }

        AppLogger.debug(TAG, "folder -close- mInfo.sort and mFolderIcon.refreshPreview start");
        launcher.onFolderClosed();

        // Must mirror the toggleDragHandlers(true) call in openFolder, so the drag controller no
        // longer offers this folder's paged view or indicator as targets.
        toggleDragHandlers(false);

        // Saves a rename still in the editor before the folder goes away. When the editor is
        // hidden it does nothing.
        commitTitleEdit();

        AppLogger.debug(TAG, "folder close done");
        // An empty folder's presenter is taken out of the responsibility chain so it no longer
        // takes part in drag handling.
        if (presenter instanceof FolderPresenter && null != folderInfo && 0 == folderInfo.getItemCount()) {
            ResponsibilityChainManager.getInstance().removeItem((FolderPresenter) presenter);
        }
        // Animated hide: the tips fade from normalAlpha to 0 over 167 ms and are set to GONE when
        // the fade ends.
        toggleDragOutArea(false, true, "folderClose");
    }

    /**
     * Restores the folder and its icon to their resting transforms once the close has finished,
     * then runs the one-shot close callback.
     */
    public void resetFolderView() {
        shown = false;

        setVisibility(View.INVISIBLE);
        setTranslationX(0f);
        setTranslationY(0f);
        setScaleX(1f);
        setScaleY(1f);

        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();

        if (folderIcon != null) {
            folderIcon.setVisibility(View.VISIBLE);
            folderIcon.setTranslationX(0f);
            folderIcon.setTranslationY(0f);
            // In this branch the container is never -101L, so getEndScale returns 1.0. Hotseat
            // icons keep whatever scale they already had. In all apps the icon is set to 0.7.
            if (getFolderInfo().getContainer() != -101L) {
                if (null != launcher && launcher.isInAllApps()) {
                    folderIcon.setScaleX(0.7f);
                    folderIcon.setScaleY(0.7f);
                } else {
                    final float hotseatScale = getEndScale();
                    folderIcon.setScaleX(hotseatScale);
                    folderIcon.setScaleY(hotseatScale);
                }
            }
            folderIcon.setAlpha(1f);
            folderIcon.setItemIconDrawableAlpha(255);
            folderIcon.setIconPressed(false);
            folderIcon.setClickable(true);
            AppLogger.debug(TAG, "close folder notification num : " + folderInfo.getAttributes().getNotificationNum());
            folderIcon.showNotificationBadgeByInfo(true);
        }

        if (null != launcher && launcher.getAllAppsEntranceView() != null) {
            launcher.getAllAppsEntranceView().setAlpha(0.0f);
            launcher.getAllAppsEntranceView().setVisibility(GONE);
            launcher.setAllAppsEntranceShown(false);
        }
        // Cleared after running, so a second reset does not run the same callback again.
        if (closeAnimEndRunnable != null) {
            closeAnimEndRunnable.run();
            closeAnimEndRunnable = null;
        }

        // In home drawer mode every workspace page puts its items back into default order. Each
        // child is cast to CellLayout.
        if (LauncherEnvironment.getInstance().isHomeDrawerMode() && launcher != null && null != launcher.getWorkspace()) {
            final int screenCount = launcher.getWorkspace().getPageCount();
            for (int i = 0; i < screenCount; i++) {
                final CellLayout cellLayout = (CellLayout) launcher.getWorkspace().getChildAt(i);
                if (cellLayout.getPresenter() instanceof VirtualCellLayoutPresenter) {
                    ((VirtualCellLayoutPresenter) cellLayout.getPresenter()).arrangeItemsDefault();
                }
            }
        }
        refreshFolderItems();
    }

    /**
     * Reapplies the same resource-based margins and heights as onFinishInflate. It is called on
     * open and on configuration change, so dimension values for a new configuration take effect.
     */
    private void updateLayoutParams() {
        final ViewDescriptionManager descriptionManager = ViewDescriptionManager.getInstance();
        descriptionManager.refreshDescriptions();
        descriptionManager.getWorkspaceDescription();
        if (folderLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) folderTitleLayout
                    .getLayoutParams();
            layoutParams.topMargin = (int) (getResources().getDimension(R.dimen.folder_top_margin_2) * 1.0f);
            layoutParams.height = (int) (getResources().getDimension(R.dimen.folder_height) * 1.0f);
            folderTitleLayout.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) folderLayout
                    .getLayoutParams();
            layoutParams1.height = (int) (getResources().getDimension(R.dimen.workspace_description_cell_size_b) * 1.0f);
            layoutParams1.topMargin = (int) (getResources().getDimension(R.dimen.folder_top_margin) * 1.0f);

            folderLayout.setLayoutParams(layoutParams1);
            folderPagedView.refreshCellLayouts();
        }
    }

    /**
     * Leaves folder mode when the second pointer both went down and lifted outside the content
     * bounds, the pages are not scrolling, and folderInfo.getOpened() is false. USER_FOLDER_DRAG
     * maps to DRAG and USER_FOLDER to WORKSPACE. Any other state is passed back to setState
     * unchanged.
     */
    private void closeOnSecondPointerUp(MotionEvent event,
                                        final ActivePointer activePointer) {
        if (null == activePointer) {
            return;
        }
        if (folderPagedView.isPageMoving()) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "Folder is scrolling , so don't close folder .");
            }
            return;
        }
        int index = event.findPointerIndex(activePointer.getPointerId());
        if (index == -1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn(TAG, "closeFolderOnSecondPointUp pointerIndex == -1.");
            }
            return;
        }
        final int downX = (int) activePointer.getDownMotionX();
        final int downY = (int) activePointer.getDownMotionY();
        final int currentX = (int) event.getX(index);
        final int currentY = (int) event.getY(index);

        final String prologue = "Folder closeFolderOnSecondPointUp: return:";
        String epilogue = prologue;
        if (!folderBounds.contains(downX, downY) && !folderBounds.contains(currentX, currentY)) {
            if (null != folderInfo && !folderInfo.getOpened()) {
                final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                if (launcher == null) {
                    return;
                }
                LauncherState state = launcher.getState();
                if (state == LauncherState.USER_FOLDER_DRAG) {
                    state = LauncherState.DRAG;
                } else if (state == LauncherState.USER_FOLDER) {
                    state = LauncherState.WORKSPACE;
                }
                launcher.setState(state, this);
                epilogue = "closeFolderOnSecondPointUp setState == " + state;
            }
        }
        AppLogger.debug(TAG, epilogue);
    }

    /**
     * Clears the item list of the bound info and drops the presenter, so later drag callbacks fall
     * back to their defaults.
     */
    public void onDestroyFolder() {
        folderIcon = null;
        if (null != folderInfo) {
            folderInfo.getItems().clear();
        }
        AppLogger.debug(TAG, "onDestory");
        presenter = null;
        if (animationController != null) {
            animationController.onDestroy();
        }
    }

    @Override
    public boolean canDrop(VirtualSystemDragObject dragObject) {
        if (presenter != null) {
            return presenter.canDrop(dragObject);
        }
        return false;
    }

    private void onMenuStateChanged(boolean isMenuState) {
    }

    @Override
    public void onDragExit(VirtualSystemDragObject dragObject) {
        if (presenter != null) {
            presenter.onDragExit(dragObject);
        }
    }

    /**
     * Shows the folder in its final state with no animation. shown has to be true before
     * updateDragHintIfNeeded, because that method does nothing otherwise.
     */
    public void showFolderImmediately() {
        shown = true;
        setVisibility(View.VISIBLE);
        setAlpha(1f);
        setTranslationX(0f);
        setTranslationY(0f);
        setScaleX(1f);
        setScaleY(1f);

        VirtualSystemLauncher.getInstance();
        updateDragHintIfNeeded();
    }

    public void openFolder(boolean animate) {
        // Runs in this order: it returns if already attached, records the icon's click location,
        // sets the system bar colours, attaches through the launcher, reapplies layout, rebinds if
        // the counts differ, starts the animation, jumps to page 0, registers the drag handlers
        // and marks the presenter open.
        AppLogger.debug(TAG, "folder -open- animated: " + animate + ", mLastModeAndLandscape =" + lastModeAndLandscape);

        if (isAttachedToDragLayer()) {
            AppLogger.debug(TAG, "the folder exist, so return");
            // Even when the folder does not reopen, the presenter's animating flag is cleared so
            // it is not left set.
            if (presenter instanceof FolderPresenter) {
                ((FolderPresenter) presenter).clearAnimating();
            }
            return;
        }
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            if (presenter instanceof FolderPresenter) {
                ((FolderPresenter) presenter).clearAnimating();
            }
            return;
        }
        if (null != getFolderIcon()) {
            getFolderIcon().updateClickLocation();
        }
        if (launcher.isInMultiWindowMode()) {
            boolean isDark = LauncherEnvironment.getInstance().isIconDarkMode();
            if (launcher.isInAllApps()) {
                VirtualSystemWallpaperManager.changeNavBarColorInMultiWindowMode(launcher, -2, isDark, true, "openFolder");
            } else {
                if (isDark) {
                    VirtualSystemWallpaperManager.changeNavBarColorInMultiWindowMode(launcher, -2, true, true, "openFolder");

                } else {
                    VirtualSystemWallpaperManager.changeNavBarColorInMultiWindowMode(launcher, -2, false, true, "openFolder");
                }
            }
        } else {
            VirtualSystemWallpaperManager.changeStatusBarColorIfAvailable(launcher, false, "openFolder");
            VirtualSystemWallpaperManager.changeNavBarColorIfAvailable(launcher, false, "openFolder");
        }
        // Attaching here is what makes isAttachedToDragLayer true, which later lets closeFolder
        // proceed.
        launcher.addFolderView(this);
        updateLayoutParams();
        rebindIfItemCountChanged();
        animationController.openFolder(animate);
        // Every open starts on the first page, whatever page was showing at the last close.
        folderPagedView.snapToPageImmediate(0);

        toggleDragHandlers(true);
        if (presenter != null) {
            presenter.setFolderOpen(true);
        }
    }

    /**
     * A dragged icon from container -101L uses HotseatCellLayout.shrinkScale when the hotseat
     * holds more than 4 drag items (for example 5); otherwise the scale is 1.0.
     */
    private float getDragScale(View dragView) {
        float cellScale = 1.0f;
        if (dragView instanceof LauncherItemIcon) {
            ItemInfo info = ((LauncherItemIcon) dragView).getPresenter().getInfo();
            if (null != info && info.getContainer() == -101L) {
                if ((null != VirtualSystemLauncher.getInstance()) && (VirtualSystemLauncher.getInstance().getHotseat().getContent().getDragItemsCount() > 4)) {
                    return HotseatCellLayout.shrinkScale;
                }
            }
        }
        return cellScale;
    }

    /**
     * Grows the view from 0 to its drag scale over 250 ms. At full size it grows from the top-left
     * corner. A shrunken icon keeps its current pivot. On end or cancel the pivot goes back to the
     * centre so later scaling stays centred.
     */
    private void animateIconScaleIn(final View view) {
        if (null == view) {
            return;
        }
        float scale = getDragScale(view);
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "scaleX", 0f, scale);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "scaleY", 0f, scale);
        if (scale >= 1.0f) {
            view.setPivotX(0f);
            view.setPivotY(0f);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animX, animY);
        animatorSet.setDuration(250);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator paramAnonymousAnimator) {
            }

            @Override
            public void onAnimationRepeat(Animator paramAnonymousAnimator) {
            }

            @Override
            public void onAnimationEnd(Animator paramAnonymousAnimator) {
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);
            }

            @Override
            public void onAnimationCancel(Animator paramAnonymousAnimator) {
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);
            }
        });
        animatorSet.start();

    }

    /**
     * true selects folder_color and false selects folder_color_2. bindInfo passes the wallpaper
     * manager's nav-bar recolor flag.
     */
    public void updateTitleTextColor(boolean needDarkFont) {
        titleTextView.setTextColor(getResources().getColor(
                needDarkFont ? R.color.folder_color
                        : R.color.folder_color_2));
    }

    /**
     * Adds or removes the same registrations, so every open call must be matched by a close call.
     * While open, the paged view is a drop target and scroller, the indicator container is a drop
     * target and drag listener, and its presenter is in the responsibility chain.
     */
    private void toggleDragHandlers(final boolean folderOpen) {
        final VirtualSystemDragController dragController = VirtualSystemDragController.getInstance();
        if (folderOpen) {
            dragController.addDropTarget(folderPagedView);
            dragController.addScroller(folderPagedView);

            dragController.addDropTarget(indicatorContainer);
            dragController.addDragListener(indicatorContainer);

            if (indicatorContainer != null) {
                ResponsibilityChainManager.getInstance().addItem((WorkspacePreviewPresenter) indicatorContainer.getPresenter());
            }
        } else {
            dragController.removeDropTarget(folderPagedView);
            dragController.removeScroller(folderPagedView);

            dragController.removeDropTarget(indicatorContainer);
            dragController.removeDragListener(indicatorContainer);

            if (indicatorContainer != null) {
                ResponsibilityChainManager.getInstance().removeItem((WorkspacePreviewPresenter) indicatorContainer.getPresenter());
            }
        }
    }

    @Override
    public void onRequestOffset(ViewParent viewParent, int[] offset) {
        if (presenter != null) {
            presenter.onRequestOffset(viewParent, offset);
        }
    }

    /**
     * Removes the emptied folder from its container and closes it.
     */
    public void replaceWithFinalItem(final boolean animate) {
        // Posts the removal so it runs after the current event, but changes the launcher state at
        // once. If the folder has gained items by the time the runnable runs, it does nothing.
        // Otherwise it deletes the folder and its screens from the database, removes the folder's
        // view from the workspace cell or hotseat, and closes the folder.
        AppLogger.debug(TAG, "replaceFolderWithFinalItem animate :" + animate);
        Runnable replaceRunnable = new Runnable() {

            @Override
            public void run() {
                VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                if (folderInfo.items.size() > 0) {
                    return;
                }
                AppLogger.debug(TAG, "replaceFolderWithFinalItem mInfo = " + folderInfo);

                ItemLocation itemLocation = folderInfo.getLocation();
                // The IconManager switch flags depend on where the folder lived: the first flag
                // for -100L and the second for -101L.
                if (itemLocation.getContainer() == -100L) {
                    IconManager.getInstance().setExploreIconSwitchStatus(true, false, false);
                } else if (itemLocation.getContainer() == -101L) {
                    IconManager.getInstance().setExploreIconSwitchStatus(false, true, false);
                }

                // The ScreenInfo records in getAttributes2 are deleted along with the folder so
                // none are left behind in the database.
                folderInfo.deleteFromDatabase(launcher);
                final ItemList<ScreenInfo> list = folderInfo.getAttributes2();
                if (null != list) {
                    for (int j = 0; j < list.size(); j++) {
                        final ScreenInfo info = list.get(j);
                        info.deleteFromDatabase(launcher);
                    }
                }
                if (folderIcon instanceof DragSourceListener) {
                    final VirtualSystemDragController controller = VirtualSystemDragController.getInstance();
                    controller.removeDropTarget((DragSourceListener) folderIcon);
                }

                if (folderInfo.getContainer() == -100L) {
                    AppLogger.debug(TAG, "replaceFolderWithFinalItem will add to workspace");

                    // The view at the folder's cell on its screen is the folder icon itself, and
                    // it is removed without anything replacing it.
                    final CellLayout layout = VirtualSystemLauncher.getInstance().getWorkspace().getCellLayoutByScreen(itemLocation.getScreen());
                    if (null != layout) {
                        View view = layout.getChildAtCell(itemLocation.getCellX(),
                                itemLocation.getCellY());
                        layout.removeView(view);
                    } else {
                        AppLogger.error(TAG, "replaceFolderWithFinalItem cellLayout is null.");
                    }
                    AppLogger.info(TAG, "replaceFolderWithFinalItem add workspace new icon to positon x: "
                            + itemLocation.getCellX() + ",y: " + itemLocation.getCellY());

                    TalkbackStateManager.getInstance().announce("");
                } else if (folderInfo.getContainer() == -101L) {
                    AppLogger.debug(TAG, "replaceFolderWithFinalItem will add to Hotseat");

                    final VirtualSystemHotseat hotseat = VirtualSystemLauncher.getInstance().getHotseat();
                    final LauncherItemIcon folderIcon = folderInfo.getLauncherIcon();

                    AppLogger.debug(TAG, "replaceFolderWithFinalItem add Hotseat new icon : "
                            + folderInfo.getTitle());
                    hotseat.removeItemView(folderIcon, true);

                    TalkbackStateManager.getInstance().announce("");
                }
                // Close folder
                closeFolder(true);
                View view = VirtualSystemLauncher.getInstance().getAllAppsEntranceView();
                if (view != null) {
                    view.setVisibility(GONE);
                }
                if (getPresenter() instanceof FolderPresenter) {
                    ResponsibilityChainManager.getInstance().removeItem((FolderPresenter) getPresenter());
                }

                if (folderInfo != null) {
                    folderInfo.removeListener(Folder.this);
                }

            }
        };
        // The state change below runs before the posted runnable. Listeners therefore see the
        // folder mode end before the folder's views are removed.
        VirtualSystemLauncher.getInstance().getHandler().post(replaceRunnable);
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (null != launcher) {
            LauncherState state = launcher.getState();
            if (state == LauncherState.USER_FOLDER_DRAG) {
                state = LauncherState.DRAG;
            } else if (state == LauncherState.USER_FOLDER) {
                state = LauncherState.WORKSPACE;
            }
            launcher.setState(state, this);
        }
        replacePending = true;

    }

    /**
     * Unlike showTitleEditor, this swaps in the editor without requesting focus or showing the
     * keyboard. It puts the cursor at the end of the current title.
     */
    public void enterTitleEditMode() {
        if (null != folderInfo && !folderInfo.getOpened()) {
            titleTextView.setVisibility(View.INVISIBLE);
            titleEditText.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            setTitleText(titleEditText, folderInfo.getTitle());
            titleEditText.setSelection(folderInfo.getTitle().length());
        }
    }

    /**
     * Treats the drag as a horizontal span of halfWidth on each side of the touch, clamped to the
     * outer tip edges, and lights whichever tip contains that edge. Example: left tip 0..80,
     * halfWidth 60, x 130 gives edge 70, so the left tip lights; at x 150 the edge is 90 and
     * nothing lights. The left tip is checked first, and a tip already lit returns early.
     */
    public void updateTipHighlight(float x, float y, VirtualSystemDragObject dragObject) {
        View dragView = dragObject.getCurrentDragView();
        int[] span = Utilities2.getItemSpans(dragObject.getDragInfo());
        int halfWidth = GridSizeCalculator.getInstance().getDragHalfWidth(span[0], span[1]);
        IconMaskCalculator.getInstance().resolveIconMaskWidth();
        dragView.getWidth();
        dragView.getHeight();
        updateTipBounds();
        int left = leftTipBounds.left;
        int touchX = (int) x;
        int leftEdgeX = Math.max(left, touchX - halfWidth);
        int rightEdgeX = Math.min(rightTipBounds.right - 1, touchX + halfWidth);
        int touchY = (int) y;
        boolean inLeftTip = leftTipBounds.contains(leftEdgeX, touchY);
        boolean inRightTip = rightTipBounds.contains(rightEdgeX, touchY);
        if (inLeftTip) {
            if (leftTipHighlighted) {
                return;
            }
            toggleTipHighlight(leftTipView, true, true);
        } else if (inRightTip) {
            if (rightTipHighlighted) {
                return;
            }
            toggleTipHighlight(rightTipView, true, true);
        } else if (leftTipHighlighted) {
            toggleTipHighlight(leftTipView, false, true);
        } else if (rightTipHighlighted) {
            toggleTipHighlight(rightTipView, false, true);
        }
    }

    /**
     * Layout is refreshed at once, and the flag is left for isConfigurationChanged callers to
     * read.
     */
    @Override
    public void onLauncherConfigurationChanged() {
        updateLayoutParams();
        setConfigurationChanged(true);
    }

    /**
     * Keeps text already typed and falls back to the model title only when the editor is empty.
     * Focus is requested before showSoftInput because the keyboard attaches to the focused view.
     */
    public void showTitleEditor() {
        titleTextView.setVisibility(View.INVISIBLE);
        titleEditText.setVisibility(View.VISIBLE);
        editIcon.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        String title = titleEditText.getText().toString();
        if (TextUtils.isEmpty(title)) {
            title = folderInfo.getTitle();
        }
        setTitleText(titleEditText, title);
        // Move focus to EditText, after view is visible
        titleEditText.requestFocus();
        SystemServiceCache.getInputMethodManager().showSoftInput(titleEditText, 0);
        titleEditText.setSelection(title.length());
    }

    /**
     * 检查Folder是否包含长按事件.
     *
     * @return true: 包含长按事件.
     */
    private boolean consumeLongClick() {
        // Cancels any pending long press in every case. It returns true only once per long press,
        // clearing the flag as it does.
        longPressHelper.cancelLongPress();
        if (hasLongClick) {
            hasLongClick = false;
            return true;
        }
        return false;
    }

    @Override
    public void getDragBounds(Rect rect) {
        if (null != presenter) {
            presenter.getDragBounds(rect);
        }
    }

    public void onMenuChanged(boolean enterMenu, boolean anim) {
        // In overseas builds the folder ignores menu changes, so the drag-out area stays as it is.
        if (LauncherEnvironment.getInstance().isOverseas()) {
            return;
        }
        toggleDragOutAreaOnMenu(enterMenu, anim, "menuChanged");
    }

    @Override
    public void onDragStarted(VirtualSystemDragObject dragObject) {
        if (presenter != null) {
            presenter.onDragStarted(dragObject);
        }
    }

    @Override
    public void onItemDropped(VirtualSystemDragObject dragObject, boolean success) {
        if (null != presenter) {
            presenter.onItemDropped(dragObject, success);
        }
    }

    /**
     * Truncate Title.
     *
     * @param title    Title
     * @param maxWidth Max width.
     * @return The leading part of the title that fits the width.
     */
    private String truncateTitle(String title, int maxWidth) {
        // Adds characters while any budget is left, subtracting 2 for each CJK character and 1 for
        // others. Example with budget 24: 23 Latin letters leave 1, so a following CJK character
        // is still added and the result measures 25.
        StringBuilder res = new StringBuilder();

        for (int i = 0; i < title.length() && maxWidth > 0; i++) {
            char c = title.charAt(i);
            // We should count the CJK char as 2.
            if (isCjkChar(c)) {
                maxWidth -= 2;
            } else {
                maxWidth -= 1;
            }
            res.append(c);
        }

        return res.toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallows every touch while the deprecated open animator runs, so no child reacts during
        // that animation.
        if (isOpenAnimatorRunning()) {
            return false;
        }
        // A second finger is refused while the first finger is on a slider indicator that is not
        // in its normal state.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && isSliderIndicatorBlockingTouch()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 显示拖拽外移框.
     *
     * @param dragImmediately
     */
    public void toggleDragOutArea(final boolean dragImmediately,
                                  final boolean anim, String caller) {
        // Animated: tips fade between 0 and normalAlpha over 167 ms. When showing, the start sets
        // them VISIBLE at alpha 0; when hiding, the end sets them GONE. Without animation they are
        // set straight to normalAlpha and VISIBLE, or to 0 and INVISIBLE.
        boolean isMenuFolderState = false;
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null && launcher.isInMenuFolderState()) {
            isMenuFolderState = true;
        }
        AppLogger.debug(TAG, "toggleDragOutAreaVisibility showDrag:" + dragImmediately + ",anim:" + anim + ",isMenuFolderState:" + isMenuFolderState + ",caller:" + caller);

        // isMenuExpanded[0] stays false in this method. Both frame updaters still pass true to
        // applyTipViewState, so each frame only changes alpha and the start and end callbacks own
        // visibility.
        final boolean[] isMenuExpanded = new boolean[1];
        if (anim) {
            final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(167);
            animator.setInterpolator(fastOutSlowInInterpolator);
            final boolean updateMenu = isMenuFolderState;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (updateMenu) {
                        updateDragOutAlphaFull(animation, dragImmediately, isMenuExpanded[0]);
                    } else {
                        updateDragOutAlphaSimple(animation, dragImmediately);
                    }

                }

            });
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    if (updateMenu) {
                        if (dragImmediately) {
                            applyTipViewState(true, 0.0f, View.VISIBLE, false);
                        }
                    } else {
                        if (dragImmediately) {
                            applyTipViewState(true, 0.0f, View.VISIBLE, false);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!dragImmediately) {
                        applyTipViewState(false, 0.0f, View.GONE, false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            animator.start();
        } else {
            if (dragImmediately) {
                applyTipViewState(true, normalAlpha, View.VISIBLE, false);
            } else {
                applyTipViewState(false, 0.0f, View.INVISIBLE, false);
            }
        }
    }

    /**
     * Showing gives progress times normalAlpha and hiding gives the reverse. At progress 0.5 both
     * give 0.08.
     */
    private void updateDragOutAlphaSimple(ValueAnimator animation, boolean dragImmediately) {
        final float progress = animation.getAnimatedFraction();
        final float alphaValue = dragImmediately
                ? progress * normalAlpha : (1.0f - progress) * normalAlpha;
        applyTipViewState(dragImmediately, alphaValue, View.VISIBLE, true);
    }

    /**
     * Folder收起时展开菜单，更新dragOut区域状态.
     *
     * @param isMenuShow 菜单展开.
     * @param anim
     */
    public void toggleDragOutAreaOnMenu(boolean isMenuShow, boolean anim, String caller) {
        // Cancelling a running animator on Android also fires its onAnimationEnd, so the earlier
        // request's onMenuStateChanged call runs with its own value before the new animation
        // starts.
        AppLogger.debug(TAG, "toggleDragOutAreaVisibilityOnMenuState enterMenu:" + isMenuShow + ",anim:" + anim + ",caller:" + caller);
        if (anim) {
            if (null != menuAnimator && menuAnimator.isRunning()) {
                AppLogger.debug(TAG, "toggleDragOutAreaVisibilityOnMenuState cancel last running animation");
                menuAnimator.cancel();
            }
            menuAnimator = ValueAnimator.ofFloat(0f, 1f);
            menuAnimator.setDuration(167);
            menuAnimator.setInterpolator(fastOutSlowInInterpolator);
            menuAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animation.getAnimatedFraction();
                }

            });
            menuAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onMenuStateChanged(isMenuShow);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            menuAnimator.start();
        } else {
            onMenuStateChanged(isMenuShow);
        }
    }

    /**
     * 处理folder菜单出现、消失时的dragOut区域动画.
     *
     * @param animation
     * @param dragImmediately 是否是拖拽.
     * @param isMenuExpanded  菜单展开.
     */
    private void updateDragOutAlphaFull(ValueAnimator animation, boolean dragImmediately, boolean isMenuExpanded) {
        // Uses the same formula as updateDragOutAlphaSimple. The isMenuExpanded argument does not
        // affect the result.
        final float progress = animation.getAnimatedFraction();
        final float alphaValue = dragImmediately
                ? progress * normalAlpha : (1.0f - progress) * normalAlpha;
        applyTipViewState(dragImmediately, alphaValue, View.VISIBLE, true);
    }

    /**
     * @param highlight
     * @param showAnim
     */
    public void toggleTipHighlight(final View view, final boolean highlight,
                                   final boolean showAnim) {
        // Animated requests are dropped while a highlight fade is running. They are also dropped
        // when the alpha already equals the target and the view is not visible. The highlighted
        // flags are updated at once, before the fade finishes.
        if (showAnim) {
            if (highlightAnimator != null && highlightAnimator.isRunning()) {
                AppLogger.debug(TAG, "toggleShowHighLightAnimation anim is running return");
                return;
            }

            if (((highlight && view.getAlpha() == highlightAlpha)
                    || (!highlight && view.getAlpha() == normalAlpha))
                    && view.getVisibility() != View.VISIBLE) {
                AppLogger.debug(TAG, "toggleShowHighLightAnimation alpha already highlight or invisible:" + view.getVisibility());
                return;
            }
            highlightAnimator = ValueAnimator.ofFloat(0f, 1f);
            highlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float progress = animation.getAnimatedFraction();
                    // Highlight goes from base to 0.3. Removing it goes from base to 0.16.
                    // Example: base 0.16 at progress 0.5 highlights to 0.23.
                    final float alphaValue = highlight
                            ? tipBaseAlpha + (highlightAlpha - tipBaseAlpha) * progress
                            : (tipBaseAlpha - normalAlpha) * (1.0f - progress) + normalAlpha;
                    view.setAlpha(alphaValue);
                }
            });
            highlightAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animator) {
                    AppLogger.debug(TAG, "toggleShowHighLightAnimation onAnimationStart view: " + view + ",highLight: " + highlight);
                    tipBaseAlpha = view.getAlpha();
                }
            });
            highlightAnimator.setInterpolator(fastOutSlowInInterpolator);
            highlightAnimator.setDuration(167);
            highlightAnimator.start();
        } else {
            view.setAlpha(highlight ? highlightAlpha : normalAlpha);
        }
        if (highlight) {
            if (view == leftTipView) {
                leftTipHighlighted = true;
            } else if (view == rightTipView) {
                rightTipHighlighted = true;
            }
        } else {
            leftTipHighlighted = false;
            rightTipHighlighted = false;
        }
    }

    /**
     * The desired paged-view height minus the title bar, but never below 5. Example: 900 minus 120
     * gives 780, and a title bar taller than 900 gives 5.
     */
    public int getContentAreaHeight() {
        int height = folderPagedView.getPresenter().getDesiredHeight() - folderTitleLayout.getHeight();
        return Math.max(height, 5);

    }

    public int getContentAreaWidth() {
        return Math.max(folderPagedView.getPresenter().getDesiredWidth(), 5);
    }

    /**
     * @return float
     */
    public float getEndScale() {
        // Items in container -101L end at the hotseat scale; all others end at full size.
        return getFolderInfo().getContainer() == -101L ? VivoAnimationUtils.getInstance().getHotseatScale() : 1.0f;
    }

    public RelativeLayout getFolder() {
        return folderLayout;
    }

    public ImageView getFolderBg() {
        return folderBg;
    }

    public FolderIcon getFolderIcon() {
        return folderIcon;
    }

    public FolderInfo2 getFolderInfo() {
        return folderInfo;
    }

    public FolderPagedView getFolderPagedView() {
        return folderPagedView;
    }

    public RelativeLayout getFolderTitleView() {
        return folderTitleLayout;
    }

    public VirtualSystemSliderIndicator getIndicator() {
        return indicator;
    }

    /**
     * Reads the animation helper's interrupted flag, which setNeedCloseFolderIcon sets.
     */
    public boolean getNeedCloseFolderIcon() {
        return animationController.isInterrupted();
    }

    public int[] getOpenFolderLocation() {
        return openFolderLocation;
    }

    @Override
    public boolean getRunDropItemAnimation() {
        if (presenter != null) {
            return presenter.getRunDropItemAnimation();
        }
        return true;
    }

    public EditText getTitleEditText() {
        return titleEditText;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public WorkspaceIndicatorContainer getWorkspaceIndicatorContainer() {
        return indicatorContainer;
    }

    @Override
    public void onDragFinished(VirtualSystemDragObject dragObject) {
        if (presenter != null) {
            presenter.onDragFinished(dragObject);
        }
    }

    /**
     * @param showAnim  显示动画.
     * @param firstPage 第一页.
     * @param lastPage  最后一页.
     */
    public void toggleTipViews(boolean showAnim, final boolean firstPage, final boolean lastPage) {
        // Only tips whose visibility has to change are animated. A tip fades out on an edge page
        // and fades in otherwise. Example: on the first of several pages with the left tip visible
        // and the right tip gone, the left tip fades 0.16 to 0 and the right tip fades 0 to 0.16.
        if (showAnim) {
            final boolean leftNeedAnim = needsTipAnim(firstPage, leftTipView);
            final boolean rightNeedAnim = needsTipAnim(lastPage,
                    rightTipView);
            AppLogger.debug(TAG, "toggleTipViewVisibility leftNeedAnim:" + leftNeedAnim + ",rightNeedAnim:" + rightNeedAnim);
            if (leftNeedAnim || rightNeedAnim) {
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(167);
                animator.setInterpolator(fastOutSlowInInterpolator);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final float progress = animation.getAnimatedFraction();
                        final float leftAlpha = firstPage ? (1.0f - progress) * normalAlpha : progress
                                * normalAlpha;
                        final float rightAlpha = lastPage ? (1.0f - progress) * normalAlpha : progress
                                * normalAlpha;
                        if (leftNeedAnim) {
                            setLeftTipAlpha(leftAlpha);
                        }
                        if (rightNeedAnim) {
                            setRightTipAlpha(rightAlpha);
                        }
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Appearing tips become visible when the fade starts, and disappearing
                        // ones become GONE only when it ends, so both sides stay visible for the
                        // whole fade.
                        if (leftNeedAnim && !firstPage) {
                            setLeftTipVisibility(View.VISIBLE);
                        }
                        if (rightNeedAnim && !lastPage) {
                            setRightTipVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (leftNeedAnim && firstPage) {
                            setLeftTipVisibility(View.GONE);
                        }
                        if (rightNeedAnim && lastPage) {
                            setRightTipVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                animator.start();
            }
        } else {
            // Without animation, edge tips are hidden at once and the others are shown at
            // normalAlpha.
            setLeftTipAlpha(firstPage ? 0f : normalAlpha);
            setLeftTipVisibility(firstPage ? (View.GONE) : View.VISIBLE);
            setRightTipAlpha(lastPage ? 0f : normalAlpha);
            setRightTipVisibility(lastPage ? (View.GONE) : View.VISIBLE);
        }
    }

    /**
     * Refreshes the icon of each activity-view item in the folder; other item types are skipped.
     */
    public void refreshFolderItems() {
        final FolderInfo2 folderInfo = getFolderInfo();
        if (null == folderInfo || null == folderInfo.getItems()) {
            return;
        }
        final ItemList<ItemInfo> allApp = folderInfo.getItems();
        for (int i = 0, count = allApp.size(); i < count; i++) {
            final ItemInfo info = allApp.get(i);
            if (info instanceof LauncherActivityViewInfo) {
                ((LauncherActivityViewInfo) info).updateIcon();
            }
        }
    }

    /**
     * The presenter owns the open state, so a folder with no presenter always reports closed.
     */
    @Override
    public boolean isOpen() {
        if (presenter != null) {
            return presenter.isOpen();
        }
        return false;
    }

    /**
     * Returns the folder's own shown flag instead of View's check of ancestor visibility.
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    public void updateDragHintIfNeeded() {
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher == null) {
            return;
        }
        final LauncherState launcherState = launcher.getState();
        AppLogger.debug(TAG, "updateDragHintIfNeeded mIsShown:" + shown + ",state:" + launcherState);
        // In either drag state, tips are shown at once. In MENU_FOLDER the menu-state change is
        // animated instead.
        if (shown && (launcherState == LauncherState.USER_FOLDER_DRAG || launcherState == LauncherState.MENU_FOLDER_DRAG)) {
            toggleDragOutArea(true, false, "folderOpen");
        } else if (shown && launcherState == LauncherState.MENU_FOLDER) {
            toggleDragOutAreaOnMenu(true, true, "folderOpen");
        }
    }

    public void commitTitleEdit() {
        // Does nothing unless the editor is showing, so closeFolder can call it on every close.
        if (titleEditText.getVisibility() != View.VISIBLE) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "mTitleEditText is not visible, return");
            }
            return;
        }
        SystemServiceCache.getInputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);

        titleTextView.setVisibility(View.VISIBLE);
        titleEditText.setVisibility(View.INVISIBLE);
        editIcon.setVisibility(View.INVISIBLE);
        clearButton.setVisibility(View.INVISIBLE);
        if ((null != titleEditText.getEditableText())
                && (null != titleEditText.getEditableText().toString())) {
            // The text is trimmed before saving. An empty or unchanged title is not saved, and the
            // label still switches back to the old text.
            String newTitle = titleEditText.getEditableText().toString().trim();
            if (newTitle != null && newTitle.length() != 0) {
                if (null != folderInfo && !newTitle.equals(folderInfo.getTitle())) {
                    setTitleText(titleTextView, newTitle);
                    if (folderIcon != null) {
                        if (folderInfo.getContainer() == -101L) {
                            folderIcon.setTitle("");
                        } else {
                            folderIcon.setTitle(newTitle);
                        }
                    }

                    // A cloned attribute set with the new title is passed to updateItem, leaving
                    // the info's current attributes object unchanged until the update applies it.
                    ItemAttribute folderInfoNew = folderInfo.getAttributes().clone();
                    folderInfoNew.setTitle(newTitle);
                    folderInfo.updateItem(LauncherApplication.getInstance(), null, folderInfoNew);
                }
            }
        }
    }

    /**
     * Like the other three tip setters, this writes only on a real change, so repeated frames do
     * not redraw the tip without need.
     */
    private void setLeftTipAlpha(float alpha) {
        if (leftTipView.getAlpha() != alpha)
            leftTipView.setAlpha(alpha);
    }

    /**
     * Switches back to the plain title without saving what is in the editor.
     */
    public void resetTitleView() {
        if (null != folderInfo && !folderInfo.getOpened()) {
            titleTextView.setVisibility(View.VISIBLE);
            titleEditText.setVisibility(View.INVISIBLE);
            editIcon.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setLeftTipVisibility(int visibility) {
        if (leftTipView.getVisibility() != visibility)
            leftTipView.setVisibility(visibility);
    }

    private void setRightTipAlpha(float alpha) {
        if (rightTipView.getAlpha() != alpha)
            rightTipView.setAlpha(alpha);
    }

    private void setRightTipVisibility(int visibility) {
        if (rightTipView.getVisibility() != visibility)
            rightTipView.setVisibility(visibility);
    }

    /**
     * Maps a point in the child's coordinates into this Folder by applying each view's transform
     * matrix and position up the parent chain. Ancestors' scroll offsets are subtracted. Example:
     * a point at 0 in a child at left 20 inside a parent at left 100 scrolled by 30 ends at 90.
     */
    private void computeViewLocation(View child, int[] point) {
        float[] mapPoint = {point[0], point[1]};

        child.getMatrix().mapPoints(mapPoint);
        mapPoint[0] += child.getLeft();
        mapPoint[1] += child.getTop();

        ViewParent parent = child.getParent();
        while (parent instanceof View && parent != this) {
            final View p = (View) parent;
            p.getMatrix().mapPoints(mapPoint);
            mapPoint[0] += p.getLeft() - p.getScrollX();
            mapPoint[1] += p.getTop() - p.getScrollY();
            parent = p.getParent();
        }

        point[0] = Math.round(mapPoint[0]);
        point[1] = Math.round(mapPoint[1]);
    }

    /**
     * Bounds are measured in drag-layer coordinates, and only once while empty, so
     * updateTipHighlight reuses the first measurement.
     */
    private void updateTipBounds() {
        final VirtualSystemDragLayer iconDragLayer = VirtualSystemLauncher.getInstance().getDragLayer();
        if (null == iconDragLayer) {
            return;
        }
        if (leftTipBounds.isEmpty() && leftTipView.getVisibility() == View.VISIBLE) {
            CellLayoutUtil.getViewRectInAncestor(leftTipView, iconDragLayer, leftTipBounds);
        }
        if (rightTipBounds.isEmpty() && rightTipView.getVisibility() == View.VISIBLE) {
            CellLayoutUtil.getViewRectInAncestor(rightTipView, iconDragLayer, rightTipBounds);
        }
    }

    @Override
    public void onActivityAttachedToWindow() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public void onActivityDetachedFromWindow() {

    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityResumed() {

    }

    @Override
    public void onActivityStarted() {

    }

    @Override
    public void onActivityStopped() {

    }

    /**
     * Ignored when folderInfo.getOpened() is true. Tapping the title outside MENU_FOLDER, with the
     * editor not focused, returns the launcher to WORKSPACE instead of starting a rename. The
     * clear button empties the editor and reopens the keyboard.
     */
    @Override
    public void onClick(View v) {
        AppLogger.debug(TAG, "onClick..." + v);
        if (null != folderInfo && !folderInfo.getOpened()) {
            if (v == titleTextView || v == editIcon) {
                final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                if (launcher.getState() != LauncherState.MENU_FOLDER && !titleEditText.isFocused()) {
                    launcher.setState(LauncherState.WORKSPACE, this);
                    return;
                }
                showTitleEditor();
            } else if (v == clearButton) {
                setTitleText(titleEditText, null);
                titleEditText.requestFocus();
                SystemServiceCache.getInputMethodManager().showSoftInput(titleEditText,
                        0);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action saves a rename. Other actions return false so the default editor
        // handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Commit rename
            commitTitleEdit();
            return true;
        }
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Creates the long-press helper and the animation helper and looks up every child view.
        // Methods that use them, such as touch handling and open and close, depend on inflation
        // having finished.
        longPressHelper = new LongPressHelper(this, this::onLongClick);
        setWillNotDraw(false);
        folderLayout = (RelativeLayout) findViewById(R.id.folder_content_layout);
        folderPagedView = (FolderPagedView) findViewById(R.id.folder_paged_view);
        // The paged view receives its folder before the indicator container is connected to it, so
        // page callbacks can reach this Folder.
        folderPagedView.setFolder(this);
        folderTitleLayout = (RelativeLayout) findViewById(R.id.folder_title_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) folderTitleLayout
                .getLayoutParams();
        layoutParams.topMargin = (int) (getResources().getDimension(R.dimen.folder_top_margin_2) * 1.0f);
        layoutParams.height = (int) (getResources().getDimension(R.dimen.folder_height) * 1.0f);
        folderTitleLayout.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) folderLayout
                .getLayoutParams();
        layoutParams1.height = (int) (getResources().getDimension(R.dimen.workspace_description_cell_size_b) * 1.0f);
        layoutParams1.topMargin = (int) (getResources().getDimension(R.dimen.folder_top_margin) * 1.0f);

        folderLayout.setLayoutParams(layoutParams1);

        indicatorContainer = (WorkspaceIndicatorContainer) findViewById(R.id.folder_indicator_container);
        indicator = (VirtualSystemSliderIndicator) findViewById(R.id.folder_slider_indicator);
        indicator.setPresenter(new SliderIndicatorPresenter(indicator));
        // The indicator container is connected both ways: the paged view reports page switches to
        // it, and it knows the paged view as its workspace.
        indicatorContainer.setIndicatorType(1);
        indicatorPresenter = new WorkspacePreviewPresenter(getContext(), indicatorContainer, new Handler());
        indicatorContainer.setPresenter(indicatorPresenter);

        folderPagedView.setPageSwitchListener(indicatorContainer);
        folderPagedView.setWorkspaceIndicatorContainer(indicatorContainer);
        indicatorContainer.setWorkspace(folderPagedView);

        TextView indicatorText = (TextView) findViewById(R.id.folder_indicator_text);
        indicatorText.setTextColor(Color.WHITE);
        indicatorText.setShadowLayer(1.5f, 0, 1.5f, Color.BLACK);
        indicatorText.setGravity(Gravity.CENTER);
        indicatorContainer.setIndicatorText(indicatorText);

        titleTextView = (TextView) findViewById(R.id.folder_title_text);
        titleTextView.setOnLongClickListener(this);
        titleTextView.setOnClickListener(this);
        titleEditText = (EditText) findViewById(R.id.folder_title_edit);
        titleEditText.setHintTextColor(getResources().getColor(
                R.color.folder_color_3, null));
        editIcon = findViewById(R.id.folder_title_edit_icon);
        editIcon.setOnClickListener(this);
        editIcon.setOnLongClickListener(this);
        titleEditText.setOnEditorActionListener(this);
        titleEditText.addTextChangedListener(titleWatcher);
        clearButton = this.findViewById(R.id.folder_title_clear);
        clearButton.setOnClickListener(this);
        animationController = new FolderOpenCloseAnimHelper(this);
        leftTipView = this.findViewById(R.id.folder_left_tip);
        rightTipView = this.findViewById(R.id.folder_right_tip);
        // In right-to-left layouts the two tip backgrounds are swapped so each drawable stays on
        // the same visual side.
        if (Utilities2.isRtl()) {
            rightTipView.setBackgroundResource(R.drawable.folder_drawable);
            leftTipView.setBackgroundResource(R.drawable.folder_drawable_2);
        } else {
            leftTipView.setBackgroundResource(R.drawable.folder_drawable);
            rightTipView.setBackgroundResource(R.drawable.folder_drawable_2);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Watches touches for the trackers without stealing them. The only exception is
        // ACTION_MOVE during the opening animation, which is intercepted so child views do not
        // scroll.
        final int actionIndex = ev.getActionIndex();

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                touchInProgress = true;
                if (dragHelper != null) {
                    dragHelper.reset();
                    dragHelper.dispatchPrimaryTouch(this, ev);
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                if (!isOpen()) {
                    break;
                }
                multiTouch = true;
                if (dragHelper != null) {
                    // When a second finger lands, the first pointer's pending long press is
                    // cancelled. The second pointer's own long press is cancelled 50 ms later,
                    // after its tracker has dispatched.
                    dragHelper.getPrimaryTracker().cancelLongPress2();
                    dragHelper.dispatchSecondaryTouch(this, ev);
                    final View firstView = dragHelper.getPrimaryTarget();
                    dragHelper.getSecondaryTracker().setViewStateOnPointerDown(this, ev, firstView);
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dragHelper.getSecondaryTracker().cancelLongPress2();
                        }
                    }, 50);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (animationController.isOpening()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearTouchState();
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the last finger ends the touch, lets the pointer handler act, and clears
                // both tracked targets so the next gesture starts empty.
                touchInProgress = false;
                handleDragPointerEvent(ev, actionIndex);
                if (dragHelper != null) {
                    dragHelper.setTrackerState(dragHelper.getSecondaryTracker(), dragHelper.getSecondaryTarget(), false);
                    dragHelper.setPrimaryTarget(null);
                    dragHelper.setSecondaryTarget(null);
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (isOpen()) {
                    handleDragPointerEvent(ev, actionIndex);
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Folder展开时切换跳转箭头的动画.
     */
    public void updateTipViewOnPageScroll() {
        // Tips change with the page only while shown and in a drag state, so paging outside a drag
        // leaves them alone.
        if (null != VirtualSystemLauncher.getInstance()) {
            LauncherState state = VirtualSystemLauncher.getInstance().getState();
            boolean firstPage = isFirstPage();
            boolean lastPage = isLastPage();
            AppLogger.debug(TAG, "updateTipViewOnPageScroll state:" + state + ",firstPage:" + firstPage + ",lastPage:" + lastPage + ",mIsShown:" + shown);
            if (shown
                    && (state == LauncherState.USER_FOLDER_DRAG || state == LauncherState.MENU_FOLDER_DRAG)) {
                toggleTipViews(true, firstPage, lastPage);
            }
        }
    }

    /**
     * Example: a view 300 by 400 whose location maps to (20, 50) gives the rectangle (20, 50, 320,
     * 450).
     */
    private void computeViewRect(View child, Rect rect) {
        tempLocation[0] = 0;
        tempLocation[1] = 0;
        computeViewLocation(child, tempLocation);
        rect.set(tempLocation[0], tempLocation[1], tempLocation[0] + child.getWidth(), tempLocation[1] + child.getHeight());
    }

    @Override
    public boolean onLongClick(View v) {
        // On views other than the title, or in MENU_FOLDER, a long press opens the launcher menu
        // (unless already in MENU_FOLDER) and sets hasLongClick. On the title or edit icon outside
        // MENU_FOLDER it opens the rename editor instead. It returns false when
        // folderInfo.getOpened() is true.
        AppLogger.debug(TAG, "onLongClick..." + v);
        if (null != folderInfo && !folderInfo.getOpened()) {
            if ((v != titleTextView && v != editIcon)
                    || VirtualSystemLauncher.getInstance().getState() == LauncherState.MENU_FOLDER) {
                final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                if (launcher == null) {
                    AppLogger.debug(TAG, "onLongClick is launcher null return");
                    return false;
                }
                hasLongClick = true;

                AppLogger.debug(TAG, "onLongClick state:" + launcher.getState());
                if (launcher.getState() != LauncherState.MENU_FOLDER) {
                    launcher.showMenu();
                }
                return true;
            }
            showTitleEditor();
            return true;
        }

        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int actionIndex = event.getActionIndex();
        final int actionMasked = event.getActionMasked();
        String epilogue;
        // Consumes every event, so the folder receives the whole gesture. While the opening
        // animation runs, events are only logged, and UP or CANCEL clears the touch state.
        if (!animationController.isOpening()) {
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    multiTouch = false;
                    if (dragHelper != null) {
                        dragHelper.reset();
                        dragHelper.dispatchPrimaryTouch(this, event);
                    }

                    // 手指按下处，是否是本explorer view,如果是本view，不进行长按时间监测
                    if (dragHelper != null && dragHelper.getPrimaryTracker() != null
                            && !dragHelper.getPrimaryTracker().isPointInFolder(this, event)) {
                        setLongClickable(false);
                        longPressHelper.schedule();
                    }
                    return true;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (isOpen()) {
                        multiTouch = true;
                        if (dragHelper != null) {
                            dragHelper.dispatchSecondaryTouch(this, event);
                            final View firstView = dragHelper.getPrimaryTarget();
                            dragHelper.getSecondaryTracker().setViewStateOnPointerDown(this, event, firstView);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float deltaY = dragHelper.getPrimaryTracker().getAbsDeltaY(event);
                    float deltaX = dragHelper.getPrimaryTracker().getAbsDeltaX(event);
                    // A move of more than 50 px on either axis from the down point counts as a
                    // drag, not a long press.
                    if (deltaY > 50 || deltaX > 50) {
                        longPressHelper.cancelLongPress();
                    }
                    return true;
                }
                case MotionEvent.ACTION_CANCEL: {
                    if (dragHelper != null && dragHelper.getPrimaryTracker() != null) {
                        boolean isInFolderCellLayout = dragHelper.getPrimaryTracker().isPointInFolder(this, event);
                        // The combined condition holds when the point is outside the item area, or
                        // inside it with a pending long click.
                        if (!isInFolderCellLayout || (isInFolderCellLayout && hasLongClick)) {
                            consumeLongClick();
                        }
                    }
                    clearTouchState();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    if (animationController.isOpening()) {
                        epilogue = "Folder onTouchEvent: isOpenFolderAnimRunning 1 return";
                        break;
                    }
                    if (dragHelper != null && dragHelper.getPrimaryTracker() != null) {
                        boolean isInFolderCellLayout = dragHelper.getPrimaryTracker().isPointInFolder(this, event);
                        // An UP that ends a long press is swallowed here, so it is not also
                        // treated as a tap that closes the folder.
                        if ((!isInFolderCellLayout || (isInFolderCellLayout && hasLongClick)) && consumeLongClick()) {
                            AppLogger.debug(TAG, "Folder onTouchEvent: return::" + "isInFolderCellLayout:" + isInFolderCellLayout + ":hasLongClick:" + hasLongClick);
                            return true;
                        }
                    }

                    if (!multiTouch) {
                        computeViewRect(folderLayout, folderBounds);
                        // A single-finger tap outside the content area leaves folder mode, unless
                        // folderInfo.getOpened() is true or the editor has focus. USER_FOLDER_DRAG
                        // becomes DRAG, USER_FOLDER becomes WORKSPACE, and MENU_FOLDER becomes
                        // MENU.
                        if (!folderBounds.contains((int) event.getX(),
                                (int) event.getY())
                                && !folderInfo.getOpened() && !titleEditText.hasFocus()) {
                            final VirtualSystemLauncher launcher = VirtualSystemLauncher
                                    .getInstance();
                            if (null != launcher) {
                                LauncherState state = launcher.getState();
                                if (state == LauncherState.USER_FOLDER_DRAG) {
                                    state = LauncherState.DRAG;
                                } else if (state == LauncherState.USER_FOLDER) {
                                    state = LauncherState.WORKSPACE;
                                } else if (state == LauncherState.MENU_FOLDER) {
                                    state = LauncherState.MENU;
                                }
                                AppLogger.debug(TAG, "ACTION_UP state:" + state + ":launcher.getState():" + launcher.getState());
                                launcher.setState(state, this);
                                // In all apps, landing in MENU moves on to WORKSPACE.
                                if (launcher.isInAllApps()) {
                                    if (launcher.getState() == LauncherState.MENU) {
                                        launcher.setState(LauncherState.WORKSPACE, this);
                                    }
                                }
                            }
                        } else {
                            AppLogger.debug(TAG, "Folder onTouchEvent: return::" + "mTitleEditText:" + titleEditText.hasFocus());
                        }
                    } else {
                        handleDragPointerEvent(event, actionIndex);
                    }
                    touchInProgress = false;

                    if (dragHelper != null) {
                        dragHelper.setPrimaryTarget(null);
                        dragHelper.setSecondaryTarget(null);
                    }
                    if (null != titleEditText) {
                        // folderBounds now holds the editor's rectangle. A tap outside it while
                        // the editor has focus saves the rename.
                        computeViewRect(titleEditText, folderBounds);
                        if (!folderBounds.contains((int) event.getX(),
                                (int) event.getY())
                                && titleEditText.hasFocus()) {
                            // Lose focus
                            commitTitleEdit();
                        }
                    }
                    return true;
                }
                case MotionEvent.ACTION_POINTER_UP:
                    if (isOpen()) {
                        handleDragPointerEvent(event, actionIndex);
                    }
                    return true;
                default:
                    return true;
            }
        } else {
            if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
                clearTouchState();
            }
            epilogue = "Folder onTouchEvent: isOpenFolderAnimRunning return";
        }
        AppLogger.debug(TAG, epilogue);
        return true;
    }

    @Override
    public boolean isDragAllowed(VirtualSystemDragObject dragObject) {
        if (null != presenter) {
            return presenter.isDragAllowed(dragObject);
        }
        return true;
    }

    @Override
    public void onItemRemoved(InfoProvider dragInfo) {
        if (presenter != null) {
            presenter.onItemRemoved(dragInfo);
        }
    }

    /**
     * For a drag-out (isDragOut), a tip on an edge page is left alone; otherwise both tips are
     * set. With isMenuExpanded, only alpha changes and visibility is left for the caller.
     */
    public void applyTipViewState(boolean isDragOut, float alpha, int visibility, boolean isMenuExpanded) {
        if (isDragOut) {
            if (!isFirstPage()) {
                setLeftTipAlpha(alpha);
                if (!isMenuExpanded) {
                    setLeftTipVisibility(visibility);
                }
            }
            if (!isLastPage()) {
                setRightTipAlpha(alpha);
                if (!isMenuExpanded) {
                    setRightTipVisibility(visibility);
                }
            }
        } else {
            setLeftTipAlpha(alpha);
            if (!isMenuExpanded) {
                setLeftTipVisibility(visibility);
            }
            setRightTipAlpha(alpha);
            if (!isMenuExpanded) {
                setRightTipVisibility(visibility);
            }
        }
    }

    /**
     * Replaces any earlier runnable that has not run yet. resetFolderView runs it once.
     */
    public void setCloseAnimEndRunnable(Runnable closeAnimEndRunnable) {
        this.closeAnimEndRunnable = closeAnimEndRunnable;
    }

    public void setConfigurationChanged(boolean changed) {
        configurationChanged = changed;
    }

    public void setFolderIcon(FolderIcon icon) {
        folderIcon = icon;
    }

    public void setIsShown(boolean isShow) {
        this.shown = isShow;
    }

    public void setNeedCloseFolderIcon(boolean shouldNeed) {
        animationController.setInterrupted(shouldNeed);
    }

    public void setOpenFolderFromHover(boolean fromHover) {
        openedFromHover = fromHover;
    }

    @Override
    public void setRunDropItemAnimation(boolean runDropItemAnimation) {
        if (presenter != null) {
            presenter.setRunDropItemAnimation(runDropItemAnimation);
        }
    }

    @Override
    public void onItemRemoved(ItemInfo info, boolean animate, boolean addToDb) {
        if (presenter != null) {
            presenter.onItemRemoved(info, animate, addToDb);
        }
    }

    /**
     * Example: "Apps" measures 4, and two CJK characters followed by one Latin letter measure 5.
     */
    private int measureTitleWidth(CharSequence title) {
        int res = 0;
        for (int i = 0; i < title.length(); i++) {
            char c = title.charAt(i);
            if (isCjkChar(c))
                res += 2;
            else
                res += 1;
        }
        return res;
    }

    /**
     * A null or empty title uses the base folder_text_size. Any other title gets a size from its
     * measured width, so longer titles are drawn smaller.
     */
    private void setTitleText(TextView view, String title) {
        view.setText(title);
        float textSize;
        if (null == title || title.length() == 0) {
            textSize = getResources().getDimensionPixelSize(R.dimen.folder_text_size);
        } else {
            int width = measureTitleWidth(title);
            textSize = getTitleTextSize(width);
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private float getTitleTextSize(int charNum) {
        // Shrinks linearly from the full size down to 5/9 of it at 24 width units.
        float maxTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.folder_max_text_size);
        // Example with a maximum of 36 px: width 0 gives 36, width 12 gives 28, and width 24 gives
        // 20. A 25-unit title shrinks a little further, to about 19.3.
        return maxTextSize - charNum * (maxTextSize - 5.0f * maxTextSize / 9.0f) / 24.0f;
    }

    /**
     * Handles a folder left with one item or none. With exactly one item, the item takes the
     * folder's place and the folder is deleted. With zero items, only the listener is removed.
     * With more items nothing happens. The launcher state is changed at once, before the posted
     * runnable.
     */
    public void replaceWithFinalItemFromEditor(final boolean operationFromFolderEditWindowOrFromCreateFolderDropTarget) {
        AppLogger.debug(TAG,
                "replaceFolderWithFinalItem operationFromFolderEditWindowOrFromCreateFolderDropTarget :" + operationFromFolderEditWindowOrFromCreateFolderDropTarget);
        Runnable replaceRunnable = new Runnable() {

            @Override
            public void run() {
                final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
                int itemCount = folderInfo.items.size();
                AppLogger.debug(TAG, "replaceFolderWithFinalItem mInfo = " + folderInfo);
                if (itemCount <= 1) {
                    newIcon = null;
                    ItemLocation folderLocation = folderInfo.getLocation();
                    if (itemCount == 1) {
                        final ItemInfo finalItem = folderInfo.items.getOrNull(0);
                        AppLogger.debug(TAG, "replaceFolderWithFinalItem finalItem = " + finalItem);
                        if (finalItem == null) {
                            return;
                        }

                        // The item's location is cloned, given the folder's container, screen and
                        // cell, and saved by updateItem. The item therefore takes the folder's
                        // exact slot.
                        final ItemLocation itemLocation = finalItem.getLocation().clone();
                        itemLocation.applyContainer(folderLocation.getContainer(), 0L);
                        itemLocation.applyScreen(folderLocation.getScreen(), 0L);
                        itemLocation.applyCell(folderLocation.getCellX(), folderLocation.getCellY(), 0L);
                        finalItem.updateItem(launcher, itemLocation, null);
                        if (finalItem instanceof VirtualAppInfo) {
                            ((VirtualAppInfo) finalItem).setNumChangedListener(null);
                        }
                        if (finalItem.getContainer() == -100L) {
                            IconManager.getInstance().setExploreIconSwitchStatus(true, false, false);
                        } else if (finalItem.getContainer() == -101L) {
                            IconManager.getInstance().setExploreIconSwitchStatus(false, true, false);
                        }
                        newIcon = VirtualSystemIconFactory.createIconView(finalItem, true);
                        folderInfo.deleteFromDatabase(launcher);

                        final ItemList<ScreenInfo> list = folderInfo.getAttributes2();
                        if (null != list) {
                            for (int j = 0; j < list.size(); j++) {
                                final ScreenInfo info = list.get(j);
                                info.deleteFromDatabase(launcher);
                            }
                        }
                        if (folderIcon instanceof DragSourceListener) {
                            final VirtualSystemDragController controller = VirtualSystemDragController.getInstance();
                            controller.removeDropTarget((DragSourceListener) folderIcon);
                        }

                        // Stays false when no icon could be created or the item's container is
                        // neither -100L nor -101L. In those cases only a log line records that the
                        // icon was not placed.
                        boolean added = false;
                        if (null != newIcon) {
                            getFolderPagedView().removeViewFromCells(newIcon);
                            if (finalItem.getContainer() == -100L) {
                                AppLogger.debug(TAG,
                                        "replaceFolderWithFinalItem will add to workspace");

                                final CellLayout layout = VirtualSystemLauncher.getInstance().getWorkspace().getCellLayoutByScreen(folderLocation.getScreen());
                                if (null != layout) {
                                    View view = layout.getChildAtCell(folderLocation.getCellX(),
                                            folderLocation.getCellY());
                                    layout.removeView(view);
                                } else {
                                    AppLogger.error(TAG, "replaceFolderWithFinalItem cellLayout is null.");
                                }
                                AppLogger.info(TAG, "replaceFolderWithFinalItem add workspace new icon to positon x: "
                                        + folderLocation.getCellX() + ",y: " + folderLocation.getCellY());
                                // The scale-in starts from 0 before addInScreen, so the icon
                                // appears at zero size and grows into the freed cell.
                                animateIconScaleIn(newIcon);

                                VirtualSystemLauncher.getInstance().getWorkspace()
                                        .addInScreen(newIcon,
                                                folderLocation.getContainer(),
                                                folderLocation.getScreen(),
                                                folderLocation.getCellX(),
                                                folderLocation.getCellY(),
                                                1, 1, true);
                                added = true;
                            } else if (finalItem.getContainer() == -101L) {
                                AppLogger.debug(TAG,
                                        "replaceFolderWithFinalItem will add to Hotseat");

                                final VirtualSystemHotseat hotseat = VirtualSystemLauncher.getInstance().getHotseat();
                                final LauncherItemIcon folderIcon = folderInfo.getLauncherIcon();

                                AppLogger.debug(TAG,
                                        "replaceFolderWithFinalItem add Hotseat new icon : "
                                                + folderInfo.getTitle());
                                // In the hotseat, the new icon replaces the folder icon in one
                                // step, then scales in.
                                hotseat.replaceFolderWithItem((LauncherItemIcon) newIcon, folderIcon);

                                animateIconScaleIn(newIcon);
                                added = true;
                            }

                            newIcon.requestFocus();
                            if (newIcon instanceof LauncherItemIcon) {
                                ((LauncherItemIcon) newIcon).updateTitleStyle();
                                // In select, move or edit mode the icon's unpicked badge is turned
                                // off.
                                if (launcher.isInSelectMode()
                                        || launcher.isInMoveMode()
                                        || launcher.isInEditMode()) {
                                    ((LauncherItemIcon) newIcon).showUnPickedBadge(false);
                                }
                            }
                            // The item's owner presenter is brought back to a normal state: the
                            // hotseat flag is refreshed or the selection cleared, the presenter is
                            // enabled, and the current attributes are reapplied.
                            if (finalItem.getOwner() instanceof VirtualSystemIconPresenter) {
                                if (finalItem.getContainer() == -101L) {
                                    ((VirtualSystemIconPresenter) finalItem.getOwner()).updateHotseatFlag();
                                } else {
                                    ((VirtualSystemIconPresenter) finalItem.getOwner()).clearSelection();
                                }
                                ((VirtualSystemIconPresenter) finalItem.getOwner()).setEnabledState(true);
                                ((VirtualSystemIconPresenter) finalItem.getOwner()).applyAttribute(finalItem.getAttributes());
                            }
                        }
                        if (!added) {
                            AppLogger.debug(TAG, "replaceFolderWithFinalItem failed, mNewIcon == null " + (newIcon == null) + ";finalItem " + finalItem);
                        }

                        // When called from the edit window or the create-folder drop target, the
                        // folder closes without animation.
                        closeFolder(!operationFromFolderEditWindowOrFromCreateFolderDropTarget);
                        View view = VirtualSystemLauncher.getInstance().getAllAppsEntranceView();
                        if (view != null) {
                            view.setVisibility(GONE);
                        }
                        if (getPresenter() instanceof FolderPresenter) {
                            ResponsibilityChainManager.getInstance().removeItem((FolderPresenter) getPresenter());
                        }
                    }
                    if (null != folderInfo) {
                        folderInfo.removeListener(Folder.this);
                    }

                }
            }
        };
        VirtualSystemLauncher.getInstance().getHandler().post(replaceRunnable);
        final VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (null != launcher) {
            LauncherState state = launcher.getState();
            if (state == LauncherState.USER_FOLDER_DRAG) {
                state = LauncherState.DRAG;
            } else if (state == LauncherState.USER_FOLDER) {
                state = LauncherState.WORKSPACE;
            }
            launcher.setState(state, this);
        }
        replacePending = true;

    }

    /**
     * Puts the folder icon's drawable back to full opacity (255).
     */
    public void resetIconAlpha() {
        if (this.folderIcon != null) {
            folderIcon.setItemIconDrawableAlpha(255);
        }
    }

    /**
     * True only when the first pointer's target is a slider indicator that is not in its normal
     * state. dispatchTouchEvent uses this to refuse a second finger.
     */
    private boolean isSliderIndicatorBlockingTouch() {
        boolean ret = false;
        if (null != dragHelper) {
            final View firstView = dragHelper.getPrimaryTarget();
            AppLogger.debug(TAG, "disablePointEventOnSliderIndicator firstView:" + firstView);
            if (firstView instanceof VirtualSystemSliderIndicator) {
                final VirtualSystemSliderIndicator indicator = (VirtualSystemSliderIndicator) firstView;
                AppLogger.debug(TAG, "disablePointEventOnSliderIndicator state:" + indicator.getState());
                ret = !indicator.isStateNormal();
            }
        }
        return ret;
    }

    /**
     * Shared by the ACTION_CANCEL paths and the end of the opening animation. It ends the touch
     * and clears both pointer trackers.
     */
    private void clearTouchState() {
        touchInProgress = false;
        if (null != dragHelper) {
            dragHelper.reset();
        }
    }
}
