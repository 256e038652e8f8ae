/*
 * Hosts the launcher's bottom row of app icons as a FrameLayout wrapping a HotseatCellLayout,
 * which is looked up at inflate time, plus a background container that is shown only in
 * large-screen mode. Lifecycle, drag-and-drop and drop-acceptance calls are forwarded to a
 * MultiWindowHost presenter. Icon insertion, folder replacement and removal go straight to the
 * cell layout, and added views are then attached through that presenter. Layout is driven by icon
 * count: computeHotseatOffsets picks margins from dimension resources by device kind, orientation
 * and count, and updateCellLayoutSizeAndLoc writes them into the cell layout's params, optionally
 * animating the change. Fold-state changes are pushed depth-first to descendant listeners before
 * the layout is recomputed.
 */
package com.vivo.privacylauncher.ui.hotseat;

import app.anim.listener.AnimatorCallbackListener;
import app.display.DisplayHelper;
import app.display2.HotseatDescription;
import app.display2.ViewDescriptionManager;
import app.drag.InfoProvider;
import app.drag.VirtualSystemDragObject;
import app.feature.LauncherEnvironment;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.launcher.item.VirtualAppInfo;
import app.launcher.util.Utilities2;
import app.launcher.workspace.HotseatHost;
import app.launcher.workspace.MultiWindowHost;
import app.log2.AppLogger;
import app.navbar.NavBarManager;
import app.workspace.CellLayoutPresenter;
import app.workspace.VirtualCellLayoutPresenter;
import fold.launcher.FoldStateManager;
import launcher.preview.PressableIconLayout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.WorkspaceIndicatorContainer;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import java.util.ArrayList;

public class VirtualSystemHotseat extends FrameLayout implements HotseatHost , FoldStateManager.FoldStateListener {
	/**
	 * Set in onFinishInflate from R.id.virtual_hotseat; many methods dereference it without a null
	 * check, so they must not run before inflation finishes.
	 */
	public HotseatCellLayout content;
    /**
     * Background container for large-screen mode; updateHotseatLayout shows it or sets it GONE,
     * and forceUpdateChildrenLayers changes its layer type only while it is visible.
     */
    public RelativeLayout hotseatContainer = null;
	/**
	 * Holds the last margin animation from updateCellLayoutSizeAndLoc so a new call can cancel it
	 * before both write to the same layout params object.
	 */
	public ValueAnimator sizeAnimator;
    public WorkspaceIndicatorContainer indicatorContainer;
    /**
     * Only set through setNeedUpdateSlideUpIndicate and read in the setTranslationX log line.
     */
    public boolean needUpdateSlideUpIndicate = true;
	@Override
	public MultiWindowHost getPresenter() {
		return presenter;
	}

	@Override
	public void setPresenter(MultiWindowHost presenter) {
		this.presenter = presenter;
	}

	/**
	 * Receives the lifecycle and drag callbacks; those forwards have no null check, so it must be
	 * set through setPresenter first. attachView and replaceFolderWithItem skip their work when it
	 * is null.
	 */
	public MultiWindowHost presenter;
    /**
     * Not assigned here; onActivityPaused resets its click time only when it has been set.
     */
    public PressableIconLayout pressableLayout = null;

	public VirtualSystemHotseat(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VirtualSystemHotseat(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public VirtualSystemHotseat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		// Clears the will-not-draw flag a ViewGroup has by default, so onDraw is called for this
		// view.
		initView();
	}

    /**
     * Caller must pass a VirtualAppInfo, since the info is cast without a check; addViewToHotseat
     * only calls this after an instanceof test.
     */
    public static void updateIconProgress(LauncherItemIcon launcherItemIcon, ItemInfo itemInfo) {
        VirtualAppInfo virtualAppInfo = (VirtualAppInfo) itemInfo;
        launcherItemIcon.onProgressUpdate(virtualAppInfo,virtualAppInfo.getAttributes());
    }

	@Override
	public void insertItemIcon(LauncherItemIcon icon, ItemInfo info, boolean resetCellXY) {
		addViewToHotseat(icon, info, resetCellXY, false);
	}

	@Override
	public void apply(View child) {
		content.getShortcutAndWidgetContainer().apply(child);
	}

	@Override
	public void attachView(View view) {
		if (presenter != null) {
			presenter.attachView(view);
		}
	}

	@Override
	public boolean removeItemView(View dragView, boolean reAdd) {
        if (dragView != null) {
            if (dragView.getParent() != null) {
                if (dragView.getParent().getParent() == content) {
                    return content.removeViewFromCell(dragView, null, reAdd, false);
                }
            }
        }
        return false;
	}

	@Override
	public boolean canDrop(VirtualSystemDragObject dragObject) {
		return presenter.canDrop(dragObject);
	}
		
	@Override
	public boolean acceptsDrop(InfoProvider info) {
		return presenter.acceptsDrop(info);
	}

	@Override
	public void addItemIcon(LauncherItemIcon icon, ItemInfo info) {
		// Passes reuseView true, which makes addViewToHotseat add without animation and ignore
		// resetCellXY.
		addViewToHotseat(icon, info, false, true);
	}

	public void clearBackground() {
		setBackground(null);
	}
	
	/**
	 * Hit-tests in window coordinates, so x and y must be window-relative too. Children are
	 * checked in child order with inclusive edges, and the first icon containing the point wins.
	 * Non-icon children are skipped, and no match returns null. Example: an icon at window (100,
	 * 500) sized 80 by 90 matches (180, 590) but not (181, 590).
	 */
	public View getInRangeChild(float x, float y) {
	 	ViewGroup parent = getContent().getShortcutAndWidgetContainer();
	 	for (int i = 0; i < parent.getChildCount(); i++) {
	 		View child = parent.getChildAt(i);
	 		if (child instanceof LauncherItemIcon) {
	 			LauncherItemIcon itemView = (LauncherItemIcon) child;
	 			int[] location = new int[2];
				itemView.getLocationInWindow(location);
				float startX = location[0];
				float startY = location[1];
				float endX = startX + itemView.getWidth();
				float endY = startY + itemView.getHeight();
				if (x >= startX && x <= endX && y >= startY && y <= endY) {
					if (AppLogger.vlogEnabled) {
						AppLogger.d("VirtualSystemHotseat", "Hotseat getInRangeChild------ItemIcon-----");
					}
					return itemView;
				}
	 		}
	 	}
	    return null;
	 }
	
    @Override
    public boolean isDragAllowed(VirtualSystemDragObject dragObject) {
    	 return presenter.isDragAllowed(dragObject);
    }
    
	/**
	 * Returns {leftMargin, bottomMargin} in pixels. The values come from dimension resources
	 * chosen by four tests in order: phone-pad or not, large-screen mode or not, more than four
	 * icons or not, and, on phone-pad only, landscape and isDevice520. Each resource value is
	 * rounded to the nearest pixel.
	 */
	public int[] computeHotseatOffsets(int iconCount) {
		boolean isLargeScreenMode = content.isLargeScreenMode();

		final LauncherApplication app = LauncherApplication.getInstance();
		Resources dr = app.getResources();
		int leftMargin;
		int bottomMargin;
		// Non-phone-pad branch: orientation and isDevice520 are not consulted here.
		if (!LauncherEnvironment.getInstance().isPhonePad()) {
			if (!isLargeScreenMode) {
				int bottomOffset;
				if (iconCount <= 4) {
					bottomOffset = Math.round(dr.getDimension(R.dimen.top_action_menu_layout_minimize_x_offet));
					leftMargin = Math.round(dr.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_5));
				} else {
					bottomOffset = -Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_bottom_offset));
					leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_7));
				}
				// Outside large-screen mode the bottom offset, which may be negative, is added to
				// the navigation key height; the large-screen branches use the resource value
				// alone.
				bottomMargin = bottomOffset + NavBarManager.getInstance().getNavKeyHeight();
			} else {
				if (iconCount <= 4) {
					bottomMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_bottom_margin_2));
					leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_16));
				} else {
					bottomMargin = Math.round(dr.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_4));
					leftMargin = Math.round(dr.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_6));
				}
			}
		} else {
            // A missing launcher instance counts as portrait.
            boolean isLandscape = VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isLandscape();
			if (!isLargeScreenMode) {
				int bottomOffset;
				if (iconCount <= 4) {
					if (isLandscape) {
						bottomOffset = -Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_bottom_offset_2));
						if (DisplayHelper.getInstance().isDevice520()) {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_15));
						} else {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_14));
						}
					} else {
						bottomOffset = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_bottom_offset_3));
						if (DisplayHelper.getInstance().isDevice520()) {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_4));
						} else {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_9));
						}
					}
				} else {
					if (isLandscape) {
						bottomOffset = -Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_bottom_offset_2));
						if (DisplayHelper.getInstance().isDevice520()) {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_13));
						} else {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_11));
						}
					} else {
						bottomOffset = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_bottom_offset_3));
						if (DisplayHelper.getInstance().isDevice520()) {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_2));
						} else {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_6));
						}
					}
				}
				int mNavKeyHeight = NavBarManager.getInstance().getNavKeyHeight();
				bottomMargin = bottomOffset + mNavKeyHeight;
			} else {
				if (iconCount <= 4) {
					if (isLandscape) {
						bottomMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_bottom_margin_3));
						if (DisplayHelper.getInstance().isDevice520()) {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_15));
						} else {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_14));
						}
					} else {
						bottomMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_bottom_margin_4));
						if (DisplayHelper.getInstance().isDevice520()) {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_3));
						} else {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_8));
						}
					}
				} else {
					if (isLandscape) {
						bottomMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_bottom_margin_3));
						if (DisplayHelper.getInstance().isDevice520()) {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_12));
						} else {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_10));
						}
					} else {
						bottomMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_bottom_margin_4));
						if (DisplayHelper.getInstance().isDevice520()) {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin));
						} else {
							leftMargin = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_left_margin_5));
						}
					}
				}
			}
		}
		
		// Scales the chosen left margin and truncates. Example: 90 becomes (int) 98.0000001 = 98.
		if (LauncherEnvironment.getInstance().isPd1924Model()) {
			leftMargin = (int) (leftMargin * 1.0888889F);
		}

        // Applied after the model scaling, so both factors multiply. The compound assignment
        // truncates back to int: leftMargin 101 with ratio 1.5 gives 151.
        if (DisplayHelper.getInstance().isFoldable()) {
            float ratio = DisplayHelper.getInstance().computeDpScale(true);
            leftMargin *= ratio;
            bottomMargin *= ratio;
        }

		return new int[]{
            leftMargin, bottomMargin
        };
	}

	public Rect getHotseatRect() {
		Rect rect = new Rect();
		// Hit rect is in the parent's coordinates and is taken fresh on each call.
		getHitRect(rect);
		return rect;
	}

	public int getItemHeight() {
		return LauncherEnvironment.getInstance().getCellHeight();
	}

	public int getItemWidth() {
		return LauncherEnvironment.getInstance().getCellWidth();
	}
	
	public int getMaxCount() {
		// Reads getMarginLeft, the same environment value onFinishInflate passes as the first cell
		// count.
		return LauncherEnvironment.getInstance().getMarginLeft();
	}

    @Override
    public void getDragBounds(Rect outRect) {
        presenter.getDragBounds(outRect);
    }

    @Override
	public HotseatCellLayout getContent() {
		return content;
	}
	
	@Override
	public boolean isHotseatEmpty() {
		// Also reports empty when the content or its container is missing. Otherwise it is true
		// only when the container has no children.
		LauncherEnvironment lenv = LauncherEnvironment.getInstance();
		if (content == null || content.getShortcutAndWidgetContainer() == null 
				|| content.getShortcutAndWidgetContainer().getChildCount() == 0) {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityAttachedToWindow() {
		presenter.onActivityAttachedToWindow();
	}

	@Override
	public void onActivityDestroy() {
		presenter.onActivityDestroy();
	}

	@Override
	public void onActivityDetachedFromWindow() {
		presenter.onActivityDetachedFromWindow();
	}
    
	@Override
	public void onActivityPaused() {
        // Clears the pressable layout's recorded click time before the presenter sees the pause.
        if (pressableLayout != null) {
            pressableLayout.resetClickTime();
        }
		presenter.onActivityPaused();
	}
    
	@Override
	public void onActivityResumed() {
		presenter.onActivityResumed();
	}

	@Override
	public void onActivityStarted() {
		presenter.onActivityStarted();
	}

	@Override
	public void onActivityStopped() {
		presenter.onActivityStopped();
		// Child dump only runs with verbose logging on.
		if (AppLogger.vlogEnabled) {
			logChildItems();
		}
	}

	@Override
	public void onFinishInflate() {
		// Must run before any method that touches content. It looks up the cell layout, gives it a
		// back reference to this hotseat, and installs its cell presenter and cell count.
		super.onFinishInflate();
		
		content = (HotseatCellLayout) findViewById(R.id.virtual_hotseat);
		content.setHotSeat(this);
		
        // The presenter is created only when the launcher instance exists, otherwise null is set
        // on the content. The content is an ExploreCellLayout, which works with a CellLayoutPresenter.
        VirtualCellLayoutPresenter cellPresenter = null;
		if (VirtualSystemLauncher.getInstance() != null) {
			// isTrueFlag picks CellLayoutPresenter, which is assignable to the
			// VirtualCellLayoutPresenter variable; otherwise the base VirtualCellLayoutPresenter
			// is used.
			if (LauncherEnvironment.getInstance().isTrueFlag()) {
				cellPresenter = new CellLayoutPresenter(LauncherApplication.getInstance(), content);
			} else {
				cellPresenter = new VirtualCellLayoutPresenter(LauncherApplication.getInstance(), content);
			}
        }

        content.setPresenter(cellPresenter);
		// Cell count comes from the environment's getMarginLeft and getMarginTop values, and the
		// same values bound getMaxCount.
		content.setCellCount(LauncherEnvironment.getInstance().getMarginLeft(), LauncherEnvironment.getInstance().getMarginTop());
		hotseatContainer = (RelativeLayout) findViewById(R.id.virtual_hotseat_container);

		// Listener only logs count changes; it triggers no relayout.
		content.setOnCellCountChangeListener(new CellLayout.CellCountChangeListener() {
            
            @Override
            public void onChildChanged(boolean isAddCell, int count, View view) {
                  AppLogger.i("VirtualSystemHotseat", "onCellCountChange count=" + count + ",isAddCell=" + isAddCell);
            }
        });

		// Asks for a layout pass because the content's presenter and cell count were set after
		// inflation.
		requestLayout();
	}


	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		AppLogger.d("VirtualSystemHotseat", "hotseat onVisibilityChanged "+visibility+", changedView "+changedView);
		// Rescales children only when this hotseat itself becomes visible, not when an ancestor
		// does. Content is still null before onFinishInflate, hence the check.
		if (changedView == this && visibility == View.VISIBLE) {
			if (content != null) {
				updateScaleForChildren();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		AppLogger.d("VirtualSystemHotseat", "hotseat hasWindowFocus "+hasWindowFocus);
		// Also rescales on regaining window focus, but only if the hotseat is already visible.
		if (hasWindowFocus && getVisibility() == View.VISIBLE) {
			if (content != null) {
				updateScaleForChildren();
			}
		}
	}

	/**
	 * This and the drag callbacks below forward unchanged to the presenter; onDragItemsChanged
	 * alone does nothing.
	 */
	@Override
	public void onDragExit(VirtualSystemDragObject dragObject) {
		presenter.onDragExit(dragObject);
	}

	@Override
	public void onDragItemsChanged(ArrayList<ItemInfo> dragObjects) {
	}

	@Override
	public void onDragStart(VirtualSystemDragObject dragObject) {
		presenter.onDragStart(dragObject);
	}

	@Override
	public void onDragStarted(VirtualSystemDragObject dragObject) {
		presenter.onDragStarted(dragObject);
	}

	@Override
	public void onDragEnter(VirtualSystemDragObject dragObject) {
		presenter.onDragEnter(dragObject);
	}

	@Override
	public void onDragEnd(VirtualSystemDragObject dragObject) {
		presenter.onDragEnd(dragObject);
	}

	@Override
	public void onDragFinished(VirtualSystemDragObject dragObject) {
		presenter.onDragFinished(dragObject);
	}

	@Override
	public void onItemDropped(VirtualSystemDragObject dragObject, boolean fadeOut) {
		presenter.onItemDropped(dragObject, fadeOut);
	}

	@Override
	public void onItemRemoved(InfoProvider info) {
		presenter.onItemRemoved(info);
	}

	@Override
	public void onRequestOffset(ViewParent parent, int[] offset) {
		presenter.onRequestOffset(parent, offset);
	}

    @Override
    public void onFoldStateChanged(int foldState) {
        // Notifies descendants first, then clears any horizontal offset and recomputes margins for
        // the current child count without animation.
        dispatchFoldStateChanged(this, foldState);
        setTranslationX(0.0f);
		updateCellLayoutSizeAndLoc(content.getShortcutAndWidgetContainer().getChildCount(),
				false);
    }

	/**
	 * Refreshes the view descriptions before reading the hotseat description, so height, bottom
	 * margin and padding reflect the current configuration. Both orientations set full screen
	 * width and zero left margin; only portrait also clears the right margin. Gravity is RIGHT in
	 * vertical layout and BOTTOM otherwise.
	 */
	public void adaptLayout() {
		ViewDescriptionManager manager = ViewDescriptionManager.getInstance();
		manager.refreshDescriptions();
		HotseatDescription description = manager.getHotseatDescription();
		MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
		if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isLandscape()) {
			layoutParams.leftMargin = 0;
			layoutParams.width = LauncherEnvironment.getInstance().getScreenWidth();
			layoutParams.bottomMargin = description.getBottomMargin();
			layoutParams.height = description.getHeight();
		} else {
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
			layoutParams.height = description.getHeight();
			layoutParams.bottomMargin = description.getBottomMargin();
			layoutParams.width = LauncherEnvironment.getInstance().getScreenWidth();
		}
		AppLogger.d("VirtualSystemHotseat", "adaptLayout: hotSeatCellLayout ");
		setLayoutParams(layoutParams);
		// Casting to FrameLayout.LayoutParams assumes the parent is a FrameLayout; any other
		// params type throws ClassCastException.
		FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) getLayoutParams();
		frameParams.gravity = VirtualSystemLauncher.getInstance() != null
				&& VirtualSystemLauncher.getInstance().isVerticalLayout() ? Gravity.RIGHT : Gravity.BOTTOM;
		setLayoutParams(frameParams);
		if (VirtualSystemLauncher.getInstance() != null) {
			VirtualSystemLauncher.getInstance().isVerticalLayout();
		}
		setPadding(0, description.getPaddingTop(), 0, description.getPaddingBottom());
		HotseatCellLayout cellLayout = content;
		if (cellLayout != null) {
			cellLayout.updateCellParams();
			cellLayout.relayoutChildren();
			ViewGroup container = cellLayout.getShortcutAndWidgetContainer();
			if (container != null) {
				// Cell count never drops below the number of drag items. Example: 3 children and 4
				// drag items give 4 cells.
				cellLayout.resetCellCount(Math.max(container.getChildCount(), cellLayout.getDragItemsCount()));
				cellLayout.doScaleAnimWhenEnterOrExit(Boolean.FALSE, false);
			}
		}
	}

    /**
     * Walks the tree depth-first. A listener child is notified and then still recursed into, so
     * listeners nested at any depth each get one call. The root view itself is not notified, and a
     * non-ViewGroup root ends at once.
     */
    public final void dispatchFoldStateChanged(View view, int foldState) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) view;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof FoldStateManager.FoldStateListener) {
                ((FoldStateManager.FoldStateListener) child).onFoldStateChanged(foldState);
            }
			dispatchFoldStateChanged(child, foldState);
        }
    }

    public final void initView() {
        setWillNotDraw(false);
    }

	/**
	 * Hands newView, the old icon and the old icon's CellLayout params to addViewForFolderReplace.
	 * oldView is cast to LauncherItemIcon without a check, so any other view type throws. Touch
	 * events are set pending on the presenter before the add, and newView is attached only if the
	 * add succeeds. With null content or presenter it returns silently; with other params types it
	 * only logs.
	 */
	public void replaceFolderWithItem(LauncherItemIcon newView, View oldView) {
		if (newView == null || oldView == null) {
			return;
		}
        String title = newView.getTitle();
        LauncherItemIcon oldIcon =  ((LauncherItemIcon) oldView);
        AppLogger.i("VirtualSystemHotseat", "replaceFolderToItem newIcon:" + title + " oldIcon:" + oldIcon.getTitle());

		if (oldView.getLayoutParams() instanceof CellLayout.LayoutParams) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) oldView.getLayoutParams();
			AppLogger.d("VirtualSystemHotseat", "replaceFolderToItem item at (" + lp.getCellX() + "," + lp.getCellY() + ") to Hotseat");
			if (content != null) {
				if (presenter != null) {
	                presenter.setPendingTouchEvents(true);
					boolean addSuccess = content.addViewForFolderReplace(newView, oldIcon, lp, true);
					if (addSuccess) {
						attachView(newView);
					} else {
						AppLogger.e("VirtualSystemHotseat","Failed to add to item at (" + lp.getCellX() + "," + lp.getCellY() + ") to Hotseat");
					}
				}
			}
			return;
		}
        AppLogger.d("VirtualSystemHotseat", "replaceFolderToItem item lp is null return;");
	}

    @Override
    public void showHotseat() {

    }

	/**
	 * Copies cell position and span from the item's location onto the icon's existing CellLayout
	 * params, reusing that object, or builds new params if the icon has none of that type. One of
	 * three add paths then runs: reuseView adds without animation, else resetCellXY adds animated,
	 * else addViewToCell with index -1. Null arguments or missing content do nothing.
	 */
	public final void addViewToHotseat(LauncherItemIcon itemIcon, ItemInfo virtualItem, boolean resetCellXY, boolean reuseView) {
        if (itemIcon == null || virtualItem == null) {
			return;
		}
		boolean addSuccess = false;
		ItemLocation itemLocation = virtualItem.getLocation();
		int cellX = itemLocation.getCellX();
		int cellY = itemLocation.getCellY();
		int cellSpanX = itemLocation.getSpanX();
		int cellSpanY = itemLocation.getSpanY();
		CellLayout.LayoutParams lp;
		ViewGroup.LayoutParams viewLp = itemIcon.getLayoutParams();
		if (viewLp != null && viewLp instanceof CellLayout.LayoutParams) {
			lp = (CellLayout.LayoutParams) viewLp;
			lp.setCellX(cellX);
			lp.setCellY(cellY);
			lp.setCellHSpan(cellSpanX);
			lp.setCellVSpan(cellSpanY);
		} else {
			lp = new CellLayout.LayoutParams(cellX, cellY, cellSpanX, cellSpanY);
		}

		if (content != null) {
			if (reuseView) {
				addSuccess = content.addViewWithoutAnim(itemIcon, lp, false);
			} else if (resetCellXY) {
				addSuccess = content.addViewAnimated(itemIcon, lp, true);
			} else {
				addSuccess = content.addViewToCell(itemIcon, -1, lp, true);
			}
			// On success, binds the icon's presenter, attaches the icon through the hotseat
			// presenter and runs the scale animation; a failed add only logs.
			if (addSuccess) {
                itemIcon.getPresenter().onBind();
				attachView(itemIcon);
                int childCount = content.getShortcutAndWidgetContainer().getChildCount();
                content.doScaleAnimWhenEnterOrExit(true, false);
                AppLogger.d("VirtualSystemHotseat","addViewToHotseat  child count=" + childCount);
                if (virtualItem instanceof VirtualAppInfo && virtualItem.isSpecialFolder()) {
                    // Progress refresh is posted to the icon's queue rather than run now; the
                    // instanceof check makes the cast in updateIconProgress hold.
                    itemIcon.post(() -> updateIconProgress(itemIcon, virtualItem));
                }
			} else {
				AppLogger.e("VirtualSystemHotseat","Failed to add to item at ("
						+ lp.getCellX() + "," + lp.getCellY() + ") to Hotseat");
			}

		}
	}

	public final void updateScaleForChildren() {
		// Scales for the larger of the child count and the drag item count. Example: 3 children
		// and 4 drag items scale for 4.
		int childCount = content.getShortcutAndWidgetContainer().getChildCount();
		int realItemCount = Math.max(childCount, content.getDragItemsCount());
		content.scaleChildrenForDrag(realItemCount, false, false);
	}

	/**
	 * Refreshes the hotseat icons after an icon style change: they fade out and come back with the
	 * new drawables that FancyDrawableManager prepared (CellLayout.animateIconsFade).
	 */
	@Override
	public void setHotseatVisible(boolean visible) {
		if (getContent() != null) {
			getContent().animateIconsFade(visible);
		}
	}

	@Override
	public WorkspaceIndicatorContainer getWorkspaceIndicatorContainer() {
		return indicatorContainer;
	}

	public void refreshHotseatLayout(boolean isAnimation) {
		// Margins are always applied without animation here; isAnimation only reaches the scale
		// animation, which is given a null flag.
		updateCellLayoutSizeAndLoc(content.getShortcutAndWidgetContainer().getChildCount(),
                false);
		content.doScaleAnimWhenEnterOrExit(null,isAnimation);
	}

    public void setNeedUpdateSlideUpIndicate(boolean isNeedUpdate) {
        needUpdateSlideUpIndicate = isNeedUpdate;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    @Override
    public void setTranslationX(float translationX) {
        // Apart from applying the translation, this only logs; onFoldStateChanged calls it with 0.
        super.setTranslationX(translationX);

        if (VirtualSystemLauncher.getInstance() != null) {
            AppLogger.d("VirtualSystemHotseat", "isNeedUpdateSlideUpIndicate " + needUpdateSlideUpIndicate
                    + ", current state " + VirtualSystemLauncher.getInstance().getState().name());
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        if (VirtualSystemLauncher.getInstance() != null) {
            AppLogger.d(
                "VirtualSystemHotseat",
                "hotseat setTranslationY" + translationY + ", current state "
                + VirtualSystemLauncher.getInstance().getState());
        }
    }
    
    
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setWorkspaceIndicatorContainer(WorkspaceIndicatorContainer container) {
        indicatorContainer = container;
    }

    public void forceUpdateChildrenLayers(boolean isForceUpdate) {
		// true puts the container on a hardware layer and asks content to update its layers; false
		// removes the container's layer and clears content's hardware layers. The container
		// changes only while visible, but content is updated either way.
		AppLogger.d("VirtualSystemHotseat","workspaceHW forceUpdateChildrenLayersEnabled enableChildrenLayers:" + isForceUpdate);
    	if(isForceUpdate) {
			if (null != hotseatContainer && hotseatContainer.getVisibility() == View.VISIBLE)
			{
				hotseatContainer.setLayerType(View.LAYER_TYPE_HARDWARE, CellLayout.getPaint());
			}
    		content.updateLayerType(false, true);
    	} else {
			if (null != hotseatContainer && hotseatContainer.getVisibility() == View.VISIBLE)
			{
				hotseatContainer.setLayerType(View.LAYER_TYPE_NONE, CellLayout.getPaint());
			}
    		content.clearHardwareLayers();
    	}
    }

	public void logChildItems() {
		// 检查视图状态，防止空指针异常
		if (content != null && content.getShortcutAndWidgetContainer() != null) {
			int count = content.getShortcutAndWidgetContainer().getChildCount();
			for (int k = 0; k < count; k++) {
				// Casts every child to LauncherItemIcon and its params to CellLayout.LayoutParams,
				// so other child types would throw.
				LauncherItemIcon itemIcon = (LauncherItemIcon) content.getShortcutAndWidgetContainer().getChildAt(k);
				CellLayout.LayoutParams lp = (CellLayout.LayoutParams) itemIcon.getLayoutParams();
				String item = "item:" + itemIcon.getPresenter().getInfo().getTitle() + " x:" + itemIcon.getCellX() + " lp [" + "cellX:" + lp.getCellX() + ",TmpCellX:" + lp.getTmpCellX() + ",isUseTmpCoords:" + lp.isUseTmpCoords() + "]";
				AppLogger.d("VirtualSystemHotseat", item);
			}
		}
	}

	/**
	 * 更新HotSeat 布局
	 * @param iconCount hotseat 图标数量
	 */
	public void updateHotseatLayout(int iconCount, boolean addFolder) {
		// Background container is used only in large-screen mode. There it is shown, sized by
		// updateBackgroundLayout, and the layout description is reloaded before the params are
		// set; otherwise it is hidden with GONE.
		if (content.isLargeScreenMode()) {
			hotseatContainer.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hotseatContainer.getLayoutParams();
			updateBackgroundLayout(iconCount, lp);
			ViewDescriptionManager.getInstance().getLayoutDescription().loadParams(VirtualSystemLauncher.getInstance());
			hotseatContainer.setLayoutParams(lp);
		} else {
			hotseatContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills lp in place from resources; the caller applies it. Non-phone-pad uses fixed sizes,
	 * while phone-pad grows the box by padding on every side.
	 */
	public final void updateBackgroundLayout(int iconCount, FrameLayout.LayoutParams lp) {
		final LauncherApplication app = LauncherApplication.getInstance();
		Resources dr = app.getResources();
		if (!LauncherEnvironment.getInstance().isPhonePad()) {
			lp.height = (int) dr.getDimension(R.dimen.virtual_system_hotseat_height_2);
			lp.width = (int) dr.getDimension(R.dimen.virtual_system_hotseat_width);
			lp.bottomMargin = (int) dr.getDimension(R.dimen.virtual_system_hotseat_bottom_margin);
			hotseatContainer.setBackgroundResource(R.drawable.virtual_system_hotseat_drawable);
		} else {
			int padding = Math.round(dr.getDimension(R.dimen.virtual_system_hotseat_padding));
			lp.bottomMargin = (int) dr.getDimension(R.dimen.hotseat_cell_layout_wu_icon_width_5);
			lp.width = (int) dr.getDimension(R.dimen.virtual_system_hotseat_width_2);
			lp.height = (int) dr.getDimension(R.dimen.virtual_system_hotseat_height) + padding * 2;
			// Example with padding 10: height 100 becomes 120, width 300 becomes 320 and bottom
			// margin 50 becomes 40, so the box extends 10 px past the base rectangle all round.
			lp.width += padding * 2;
			lp.bottomMargin -= padding;
			// 横屏的情况
            boolean isLandscape = VirtualSystemLauncher.getInstance() != null
                && VirtualSystemLauncher.getInstance().isLandscape();
			// Landscape on non-520 devices shrinks height and width to 85% and raises the bottom
			// margin by half the height removed. Example: height 200 becomes 170, and bottomMargin
			// gains (int) 29.999996 / 2 = 14.
			if (isLandscape && !DisplayHelper.getInstance().isDevice520()) {
				int screenRange = lp.height;
				lp.height =  (int) (screenRange * 0.85F);
				lp.width = (int) (lp.width * 0.85F);
				lp.bottomMargin += (int) (screenRange * 0.14999998F) / 2;
			}
			hotseatContainer.setBackgroundResource(R.drawable.virtual_system_hotseat_drawable_2);
		}
	}

	public com.vivo.privacylauncher.ui.icon.LauncherItemIcon getIconForInfo(ItemInfo info) {
		// Returns null with an error log when content is not yet inflated; otherwise content does
		// the lookup.
		if (content == null) {
			AppLogger.e("VirtualSystemHotseat","mContent is null!");
			return null;
		}
		return content.getItemIcon(info);
	}


	/**
	 * 根据图标数量更新 CellLayout 的大小
	 * @param childCount 图标数量
	 * @param isAnimation 是否开启动画
	 */
	public void updateCellLayoutSizeAndLoc(int childCount, boolean isAnimation) {
		// Writes height, margins and, under RTL, width into content's params object in place. It
		// then applies them at once or over a 200 ms animation.
		final LauncherApplication app = LauncherApplication.getInstance();
		Resources dr = app.getResources();
		MarginLayoutParams layoutParams = (MarginLayoutParams) content
				.getLayoutParams();
		final int height;
		if (LauncherEnvironment.getInstance().isPhonePad()) {
			height = (int) (dr
					.getDimension(R.dimen.launcher_environment_span_x));
		} else {
			height = (int) (dr
					.getDimension(R.dimen.virtual_system_hotseat_dimen));
		}
		layoutParams.height = height;
        // Vertical layout overrides the resource height with the screen width.
        if (VirtualSystemLauncher.getInstance() != null
            && VirtualSystemLauncher.getInstance().isVerticalLayout()) {
            layoutParams.height = LauncherEnvironment.getInstance().getScreenWidth();
        }
		int[] offsets = computeHotseatOffsets(childCount);
        int widthGap = content.getWidthGap();
		// Four or fewer icons use the gap computed for four, so small counts share one spacing.
		if (childCount <= 4) {
			widthGap = Math.round(content.calculateScaleAndGap(4)[1]);
		}
        AppLogger.d("VirtualSystemHotseat", "updateCellLayoutSizeAnd "
            + ":onChildCount:" + childCount
            + ":layoutParams.leftMargin:" + layoutParams.leftMargin
            + ":leftMargin:" + offsets[0]
            + ":bottomMargin:" + offsets[1]
            + ":widthGap:" + widthGap
            + ":mContent.widthGap:" + content.getWidthGap()
        );
        // Cancels the previous animation first; otherwise both would write the same params object.
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }

		// A zero left margin falls back to the start margin, so the animation starts from the
		// current start edge.
		if (layoutParams.leftMargin == 0) {
            layoutParams.leftMargin = layoutParams.getMarginStart();
        }

        final int oldLeftMargin = layoutParams.leftMargin;
        final int oldBottomMargin = layoutParams.bottomMargin;
        final int oldWidth = content.getMeasuredWidth();

        // Left margin is the offset minus one gap, and the start margin is kept equal to it.
        // Example: offset 120 and gap 20 give 100.
        layoutParams.leftMargin = offsets[0] - widthGap;
        layoutParams.bottomMargin = offsets[1];
        layoutParams.setMarginStart(layoutParams.leftMargin);
        // rtl情况下按图标数量计算宽度
        if (Utilities2.getRtl()) {
            float[] widthSpaceSize = content.calculateScaleAndGap(childCount);
            // RTL width spans childCount cells at getRowGap each plus childCount + 1 gaps.
            // Example: row gap 150, 4 icons and gap 20 give 600 + 100 = 700.
            layoutParams.width = Math.round(LauncherEnvironment.getInstance().getRowGap() * 1.0F * childCount + widthSpaceSize[1] * (childCount + 1));
        }

		// Animates only when asked and when either margin moves by more than 1 px; smaller changes
		// and non-animated calls apply the params directly.
		if (isAnimation && (Math.abs(oldLeftMargin - layoutParams.leftMargin) > 1 || Math.abs(oldBottomMargin - layoutParams.bottomMargin) > 1)) {
            final int toLeftMargin = layoutParams.leftMargin;
            final int toBottomMargin = layoutParams.bottomMargin;
            final int toWidth = layoutParams.width;
			sizeAnimator = ValueAnimator.ofFloat(0f, 1f);
			sizeAnimator.setDuration(200L);
			AnimatorCallbackListener callback = new AnimatorCallbackListener() {

				@Override
				public void onStarted(Animator animator) {

				}

				@Override
				public void onUpdated(ValueAnimator animator) {
					float v = (Float) animator.getAnimatedValue();
					// Linear interpolation from the captured start values. Example: 100 to 140 at
					// v 0.5 gives 120.
					layoutParams.leftMargin = (int) (oldLeftMargin + (toLeftMargin - oldLeftMargin) * v);
                    layoutParams.setMarginStart(layoutParams.leftMargin);
					layoutParams.bottomMargin = (int) (oldBottomMargin + (toBottomMargin - oldBottomMargin) * v);
					if (Utilities2.getRtl()) {
                        layoutParams.width = (int) (oldWidth + (toWidth - oldWidth) * v);
                    }
					content.setLayoutParams(layoutParams);
				}

				@Override
				public void onFinished(Animator animator) {
					// Writes the exact targets at the end, so truncation in the updates leaves no
					// off-by-one residue.
					layoutParams.leftMargin = toLeftMargin;
					layoutParams.bottomMargin = toBottomMargin;
                    layoutParams.setMarginStart(layoutParams.leftMargin);
                    if (Utilities2.getRtl()) {
                        layoutParams.width = toWidth;
                    }
					content.setLayoutParams(layoutParams);
					AppLogger.d("VirtualSystemHotseat", "updateCellLayoutSizeAndLoc onLauncherAnimationEnd:leftMargin:"
							+ layoutParams.leftMargin + ":bottomMargin:" + layoutParams.bottomMargin);
				}
			};
			sizeAnimator.addListener(callback);
			sizeAnimator.addUpdateListener(callback);
			sizeAnimator.start();
		} else {
			content.setLayoutParams(layoutParams);
		}
	}

}
