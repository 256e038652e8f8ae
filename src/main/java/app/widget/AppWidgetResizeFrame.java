/*
 * Shows a resizable outline around a widget host view in a CellLayout and turns drags on its edges
 * into changes of the widget's cell position and span. A touch first goes to checkResizeHandles,
 * which records the active edges and captures the widget's pixel size and the frame's origin.
 * resizeBy then passes drag deltas through updateDeltas (clamping), applyResizeLayout (moving and
 * sizing the frame's drag-layer params) and resizeToCells (rounding to whole cells and updating
 * the CellLayout params). On release, onTouchUp2 resets the deltas and posts snapToWidget2, which
 * moves the frame onto the rectangle of the widget's stored location. The baseline, delta and
 * cellX/cellY fields are shared across these calls, so they must run in that order.
 */
package app.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.VirtualSystemDragLayer;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import app.feature.LauncherEnvironment;
import app.launcher.item.ItemLocation;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.layout.CellLayoutUtil;
import app.log2.AppLogger;

public class AppWidgetResizeFrame extends FrameLayout {
	public LauncherAppWidgetInfo widgetInfo;
	/**
	 * Duration in milliseconds of the snap animation set in snapToWidget2.
	 */
	public final int ANIMATION_DURATION = 150;
	public final int HANDLE_MARGIN_DP = 5;
	public final int HANDLE_SIZE_DP = 30;
	public final float MIN_FRACTION = 0.0f;
	/**
	 * Fraction of a cell a drag must exceed before it counts as a span change; for example 0.7
	 * cells rounds to 1, while 0.6 stays 0.
	 */
	public final float ROUND_THRESHOLD = 0.66f;
	public ImageView leftHandle;
	public ImageView rightHandle;
	public ImageView topHandle;
	public ImageView bottomHandle;
	public Drawable background;

	public CellLayout cellLayout;
	public LauncherAppWidgetHostView widgetHostView;

	/**
	 * Resize bit flags from the provider info; with 0 no edge can be activated, although all four
	 * handles stay visible.
	 */
	public int resizeMode;
	public int paddingLeft;
	public int paddingRight;
	public int paddingTop;
	public int paddingBottom;
	public int handleMargin;
	public int handleSize;
	/**
	 * Smallest allowed spans in cells for left/right and top/bottom drags; they stay 0 when the
	 * host view has no provider info.
	 */
	public int minWidth;
	public int minHeight;
	public Rect backgroundBounds = new Rect();

	/**
	 * Pixel size of the host view captured at touch down; every later delta is measured against
	 * this baseline, not against the current size.
	 */
	public int widgetWidth;
	public int widgetHeight;

	/**
	 * Active edges of the current drag, set by checkResizeHandles and read by every later step of
	 * that drag.
	 */
	public boolean resizingLeft;
	public boolean resizingRight;
	public boolean resizingTop;
	public boolean resizingBottom;

	/**
	 * Frame origin captured at touch down; left and top drags move the frame away from this point.
	 */
	public int frameLeft;
	public int frameTop;
	/**
	 * Per-axis direction handed to isDropLocationOccupied: -1 for a left or top drag, 1 for right
	 * or bottom, 0 when that axis is untouched.
	 */
	public int[] resizeDirection = new int[2];

	/**
	 * Reads the resize mode, minimum spans and CellLayout padding, then adds one handle image per
	 * edge, each gravity-pinned to its edge and inset by handleMargin.
	 */
	public AppWidgetResizeFrame(Context context, LauncherAppWidgetHostView hostView,
			CellLayout cellLayout) {
		super(context);

		this.cellLayout = cellLayout;
		this.widgetHostView = hostView;
		// Without a provider view or provider info resizeMode stays 0, so checkResizeHandles never
		// activates an edge.
		if(hostView.getLauncherAppWidgetView() != null
				&& hostView.getLauncherAppWidgetView().getAppWidgetInfo() != null) {
			this.resizeMode = hostView.getLauncherAppWidgetView().getAppWidgetInfo().resizeMode;
		}
		// The host view's tag must be a LauncherAppWidgetInfo or this cast throws; snapToWidget2
		// later reads the stored location from it.
		this.widgetInfo = (LauncherAppWidgetInfo) hostView.getTag();

		paddingLeft = cellLayout.getPaddingLeft();
		paddingRight = cellLayout.getPaddingRight();
		paddingTop = cellLayout.getPaddingTop();
		paddingBottom = cellLayout.getPaddingBottom();

		AppWidgetProviderInfo info = null;
		if (hostView.getLauncherAppWidgetView() != null) {
			info = hostView.getLauncherAppWidgetView().getAppWidgetInfo();
		}
		if (info != null) {
			// Turns the provider's minimum resize width and height into a span pair that caps how
			// far left, right, top and bottom drags can shrink the widget.
			final int[] minSpan = CellLayoutUtil.computeWidgetSpan(info.provider,info.minResizeWidth, info.minResizeHeight);
			this.minWidth = minSpan[0];
			this.minHeight = minSpan[1];
		}

		background = getResources().getDrawable(R.drawable.frame_outline_bg);
		setPadding(0, 0, 0, 0);

		DisplayMetrics metrics = LauncherApplication.getInstance().getResources().getDisplayMetrics();
		float density = metrics.density;
		// Handle margin and touch area size in pixels
		handleMargin = (int) Math.ceil(HANDLE_MARGIN_DP * density);
		handleSize = (int) Math.ceil(HANDLE_SIZE_DP * density);

		// Prepare the visible resize handles
		leftHandle = new ImageView(context);
		leftHandle.setImageResource(R.drawable.widget_drag_mark);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.LEFT|Gravity.CENTER_VERTICAL);
		lp.leftMargin = handleMargin;
		addView(leftHandle, lp);

		rightHandle = new ImageView(context);
		rightHandle.setImageResource(R.drawable.widget_drag_mark);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		lp.rightMargin = handleMargin;
		addView(rightHandle, lp);

		topHandle = new ImageView(context);
		topHandle.setImageResource(R.drawable.widget_drag_mark);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		lp.topMargin = handleMargin;
		addView(topHandle, lp);

		bottomHandle = new ImageView(context);
		bottomHandle.setImageResource(R.drawable.widget_drag_mark);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		lp.bottomMargin = handleMargin;
		addView(bottomHandle, lp);

		// Matches exact values only, so a widget resizable on both axes, or on neither, keeps all
		// four handles.
		switch (resizeMode) {
		case AppWidgetProviderInfo.RESIZE_HORIZONTAL:
			topHandle.setVisibility(GONE);
			bottomHandle.setVisibility(GONE);
			break;
		case AppWidgetProviderInfo.RESIZE_VERTICAL:
			leftHandle.setVisibility(GONE);
			rightHandle.setVisibility(GONE);
			break;
		}
	}
	
	/**
	 * Sets the given widget to the given size in cells.
	 * 
	 * @see AppWidgetHostView#updateAppWidgetSize(android.os.Bundle, int, int,
	 *      int, int)
	 */
	public static void updateWidgetSize(AppWidgetHostView widget,
			VirtualSystemLauncher lua, int w, int h) {
		// Converts cells to dp as cells × cell size in px ÷ density; for example 2 cells of 200 px
		// at density 2.0 give 200 dp, sent as both the minimum and maximum size with no options
		// bundle.
		LauncherEnvironment environment = LauncherEnvironment.getInstance();
		final float density = lua.getResources().getDisplayMetrics().density;
		int cellW = environment.getCellWidth();
		int cellH = environment.getCellHeight();
		int width = (int) ((w * cellW) / density);
		int height = (int) ((h * cellH) / density);
		widget.updateAppWidgetSize(null,width, height, width, height);
	}

	/**
	 * Uses the raw layout bounds within the parent as the touch target.
	 */
	@Override
	public void getHitRect(Rect outRect) {
		outRect.set(getLeft(), getTop(), getRight(), getBottom());
	}

	// 判断是否点中缩放区域。
	public boolean checkResizeHandles(int x, int y) {
		// x and y are in the frame's own coordinates; a point within handleSize of an edge
		// activates it only if resizeMode allows that axis. With handleSize 60 and width 400, x =
		// 30 selects left, x = 350 right, x = 200 neither.
		boolean xyChanged = false;
		boolean isHorizontal = (resizeMode & AppWidgetProviderInfo.RESIZE_HORIZONTAL) != 0;
		boolean isVertical = (resizeMode & AppWidgetProviderInfo.RESIZE_VERTICAL) != 0;

		// 判断是否点中各边的缩放区域。
		resizingLeft = (x < handleSize) && isHorizontal;
		resizingRight = (x > (getWidth() - handleSize)) && isHorizontal;
		resizingTop = (y < handleSize) && isVertical;
		resizingBottom = (y > (getHeight() - handleSize)) && isVertical;

		boolean xChanged = resizingLeft || resizingRight;
		boolean yChanged = resizingTop || resizingBottom;
		xyChanged = xChanged || yChanged;
		// Baselines are refreshed on every call, even when no edge is hit.
		widgetWidth = widgetHostView.getWidth();
		widgetHeight = widgetHostView.getHeight();
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("resize", "widget width=" + widgetHostView.getWidth() + ", height=" + widgetHostView.getHeight());
			AppLogger.debug("resize", "--------153, getMeasuredHeight=" + this.getMeasuredHeight());
		}
		frameLeft = getLeft();
		frameTop = getTop();
		// Only the dragged edges stay opaque; snapToWidget2 fades all handles back in afterwards.
		if (xyChanged) {
			// Show only the handles of the active edges
			leftHandle.setAlpha(resizingLeft ? 1.0f : 0.0f);
			rightHandle.setAlpha(resizingRight ? 1.0f : 0.0f);
			topHandle.setAlpha(resizingTop ? 1.0f : 0.0f);
			bottomHandle.setAlpha(resizingBottom ? 1.0f : 0.0f);
		}
		return xyChanged;
	}
	
	
	/**
	 * Passing true makes resizeToCells run even when the rounded change is zero and forwards true
	 * to the occupancy check, unlike a live drag.
	 */
	public void commitResize() {
		resizeToCells(true);
		requestLayout();
	}

	public void onTouchUp2() {
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.AppWidgetResizeFrame", "on AppWidgetResizeFrame onTouchUp() is running.");
		}
		int cellWidth = cellLayout.getCellWidth();
		int cellHeight = cellLayout.getCellHeight();
		// Sets the base to the pixel offset of the applied cell counters, so resizeToCells sees a
		// zero cell delta until new drag deltas arrive; with cellX 2 and 100 px cells the base is
		// 200 and 200 / 100 − 2 = 0.
		baseDeltaX = cellWidth * cellX;
		baseDeltaY = cellHeight * cellY;
		deltaX = 0;
		deltaY = 0;
		// Defers the snap to a later turn of the UI thread's message queue.
		post(new Runnable() {
			public void run() {
				snapToWidget2(true);
			}
		});
	}

	/**
	 * Converts the accumulated pixel drag into whole-cell changes of origin and span, clamps them
	 * to the grid and the minimum spans, and writes them to the host view's CellLayout params when
	 * the layout's occupancy check returns true.
	 */
	public final void resizeToCells(boolean snapToZeroDeltas) {
		int cellWidth = this.cellLayout.getCellWidth();
		int cellHeight = this.cellLayout.getCellHeight();
		final int deltaX = this.deltaX + baseDeltaX;
		final int deltaY = this.deltaY + baseDeltaY;
		// cellX/cellY count cells already applied in this drag, so subtracting them leaves only
		// the unapplied part; with base 0, a 250 px drag on 100 px cells after cellX reached 2
		// leaves 0.5, below the threshold.
		final float cellDeltaX = deltaX * 1f / cellWidth - this.cellX;
		final float cellDeltaY = deltaY * 1f / cellHeight - this.cellY;
		final int cellsWide = LauncherEnvironment.getInstance().getLayoutCellX();
		final int cellsHigh = LauncherEnvironment.getInstance().getLayoutCellY();

		int vSpanDelta = 0;
		int hSpanDelta = 0;

		// A partial cell only counts once the drag passes the rounding threshold.
		hSpanDelta = (Math.abs(cellDeltaX) > ROUND_THRESHOLD) ? Math.round(cellDeltaX) : 0;
		vSpanDelta = (Math.abs(cellDeltaY) > ROUND_THRESHOLD) ? Math.round(cellDeltaY) : 0;

		// A live drag does nothing until at least one axis crosses the threshold.
		if (snapToZeroDeltas == false && hSpanDelta == 0 && vSpanDelta == 0)
			return;

		final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widgetHostView.getLayoutParams();
		int spanX = lp.getCellHSpan();
		int spanY = lp.getCellVSpan();

		int hSpanIncrease = 0;
		int vSpanIncrease = 0;
		int newHSpan = spanX;
		int newVSpan = spanY;

		int cellXIncrement = 0;
		int cellYIncrement = 0;

		// Starts from the temporary coordinates when the params use them, so each step of one drag
		// builds on the last applied origin.
		int cellXPos = lp.isUseTmpCoords() ? lp.getTmpCellX() : lp.getCellX();
		int cellYPos = lp.isUseTmpCoords() ? lp.getTmpCellY() : lp.getCellY();

		// The left edge moves the origin by the cell delta and changes the span by the opposite
		// amount, never past column 0 or below minWidth; at column 1 with span 3 and minWidth 1, a
		// drag of −2 cells gives an increment of −1 and span 4.
		if (resizingLeft) {
			cellXIncrement = Math.max(-cellXPos, hSpanDelta);
			cellXIncrement = Math.min(lp.getCellHSpan() - minWidth, cellXIncrement);

			hSpanDelta = Math.min(cellXPos, hSpanDelta * -1);
			hSpanDelta = Math.max(-(lp.getCellHSpan() - minWidth),
					hSpanDelta);
			hSpanIncrease = -hSpanDelta;

		} else if (resizingRight) {
			hSpanDelta = Math.min(cellsWide - (cellXPos + spanX), hSpanDelta);
			hSpanIncrease = Math.max(-(lp.getCellHSpan() - minWidth),
					hSpanDelta);
			hSpanDelta = hSpanIncrease;
		}

		// Top and bottom follow the same rules using rows, cellsHigh and minHeight.
		if (resizingTop) {
			cellYIncrement = Math.max(-cellYPos, vSpanDelta);
			cellYIncrement = Math.min(lp.getCellVSpan() - minHeight, cellYIncrement);

			vSpanDelta = Math.min(cellYPos, vSpanDelta * -1);
			vSpanDelta = Math.max(-(lp.getCellVSpan() - minHeight),
					vSpanDelta);
			vSpanIncrease = -vSpanDelta;
		} else if (resizingBottom) {
			vSpanDelta = Math.min(cellsHigh - (cellYPos + spanY), vSpanDelta);
			vSpanIncrease = Math.max(-(lp.getCellVSpan() - minHeight),
					vSpanDelta);
			vSpanDelta = vSpanIncrease;
		}

		// Reset on each call so an axis not being dragged reports 0.
		resizeDirection[0] = resizeDirection[1] = 0;
		if (resizingLeft || resizingRight) {
			newHSpan = spanX + hSpanDelta;
			resizeDirection[0] = (resizingLeft) ? -1 : 1;
		}
		if (resizingTop || resizingBottom) {
			newVSpan = spanY + vSpanDelta;
			resizeDirection[1] = (resizingTop) ? -1 : 1;
		}

		// Clamping can cancel a change that crossed the threshold, such as pushing the right edge
		// at the grid's end, so a live drag also stops here.
		if (!snapToZeroDeltas && vSpanIncrease == 0 && hSpanIncrease == 0)
			return;

		final int deltaXchanged = hSpanIncrease;
		final int deltaYchanged = vSpanIncrease;

		if (this.cellLayout.isDropLocationOccupied(cellXPos + cellXIncrement, cellYPos
				+ cellYIncrement, newHSpan, newVSpan, this.widgetHostView,
				resizeDirection, snapToZeroDeltas)) {
			lp.setTmpCellX(cellXPos + cellXIncrement);
			lp.setTmpCellY(cellYPos + cellYIncrement);
			lp.setCellHSpan(newHSpan);
			lp.setCellVSpan(newVSpan);
			// Records the applied cells so the next call subtracts them from the pixel delta.
			this.cellY += deltaYchanged;
			this.cellX += deltaXchanged;

			// Only a live drag reports the new size to the widget; the final commit leaves it
			// unchanged.
			if(!snapToZeroDeltas) {
				LauncherAppWidgetHostView hostView = widgetHostView;
				
				if(hostView != null) {
					updateWidgetSize(hostView.getLauncherAppWidgetView(),
						VirtualSystemLauncher.getInstance(), newHSpan, newVSpan);
				}
			}
		}

		widgetHostView.requestLayout();
	}

	/**
	 * Clamps the drag, then sizes the frame from the touch-down baseline: a left or top drag
	 * shifts the origin and shrinks by the same delta, a right or bottom drag changes only width
	 * or height. With widgetWidth 400 and a left delta of −50, width becomes 450 and the frame
	 * sits 50 px further left.
	 */
	public final void applyResizeLayout(int deltaX, int deltaY, boolean snapToZeroDeltas) {
		updateDeltas(deltaX, deltaY);
		VirtualSystemDragLayer.LayoutParams lp = (VirtualSystemDragLayer.LayoutParams) getLayoutParams();

		if (resizingLeft) {
			lp.positionX = frameLeft + this.deltaX;
			lp.width = widgetWidth - this.deltaX;
		} else if (resizingRight) {
			lp.width = widgetWidth + this.deltaX;
		}
		if (resizingTop) {
			lp.positionY = frameTop + this.deltaY;
			lp.height = widgetHeight - this.deltaY;
		} else if (resizingBottom) {
			lp.height = widgetHeight + this.deltaY;
			if (AppLogger.vlogEnabled) {
				AppLogger.debug("resize", "212------------," + "mBaselineHeight="
								+ widgetHeight + ", lp.height=" + lp.height);
			}
		}
		resizeToCells(snapToZeroDeltas);
		requestLayout();
	}

	/**
	 * Deltas count as totals from the drag's start, not per-event steps, because they are added to
	 * the touch-down baseline.
	 */
	public void resizeBy(int deltaX, int deltaY) {
		applyResizeLayout(deltaX, deltaY, false);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The frame must sit in the drag layer, whose params carry the size set during resizing.
		FrameLayout.LayoutParams lp = (VirtualSystemDragLayer.LayoutParams) getLayoutParams();

		// Insets the outline by handleMargin on each side of the current param size, then draws
		// the handles over it.
		backgroundBounds.left = handleMargin;
		backgroundBounds.top = handleMargin;
		backgroundBounds.right = lp.width - handleMargin;
		backgroundBounds.bottom = lp.height - handleMargin;
		background.setBounds(backgroundBounds);
		background.draw(canvas);
		super.dispatchDraw(canvas);
	}

	public Rect tempRect = new Rect();
	public Rect snapRect = new Rect();
	/**
	 * baseDeltaX/Y are pixel offsets added to deltaX/Y in resizeToCells, deltaX/Y hold the clamped
	 * drag, and cellX/cellY count cells applied so far.
	 */
	public int baseDeltaX;
	public int baseDeltaY;
	public int deltaX;
	public int deltaY;
	public int cellX, cellY;

	/**
	 * Moves the frame onto the rectangle of the widget's stored location, either at once with
	 * every handle opaque or through an animation.
	 */
	public void snapToWidget2(boolean animate) {
		final VirtualSystemDragLayer.LayoutParams fLp =(VirtualSystemDragLayer.LayoutParams) getLayoutParams();
		final ItemLocation itemLocation = widgetInfo.getLocation();
		final int cellX = itemLocation.getCellX();
		final int cellY = itemLocation.getCellY();
		final int spanX = itemLocation.getSpanX();
		final int spanY = itemLocation.getSpanY();
		CellLayoutUtil.groupCellSpanToRect(cellLayout, cellX,cellY,
				spanX,spanY,snapRect);
		if (AppLogger.vlogEnabled) {
			AppLogger.debug("Launcher.AppWidgetResizeFrame", "snapToWidget(), mWidgetInfo: " + widgetInfo);
		}
		int width = snapRect.width();
		int height = snapRect.height();

		Rect r = snapRect;
		int left = r.left;
		int top = r.top;

		// A widget not locked to the grid snaps to the host view's actual position shifted by the
		// CellLayout padding, keeping the computed width and height.
		if (widgetHostView.getLayoutParams() instanceof CellLayout.LayoutParams) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widgetHostView.getLayoutParams();

			if (lp != null) {
				if (!lp.isLockedToGrid) {
					left = widgetHostView.getLeft() + paddingLeft;
					top = widgetHostView.getTop() + paddingTop;
				}
			}
		}

		if (animate == false) {
			fLp.width = width;
			fLp.height = height;
			fLp.positionX = left;
			fLp.positionY = top;
			leftHandle.setAlpha(1.0f);
			rightHandle.setAlpha(1.0f);
			topHandle.setAlpha(1.0f);
			bottomHandle.setAlpha(1.0f);
			requestLayout();
		} else {
			// Each update interpolates width, height and position linearly from the starting
			// params by the 0 to 1 fraction; at 0.5 a width going from 300 to 400 is 350.
			ObjectAnimator whxy = ObjectAnimator.ofFloat(fLp, "whxy", 0f, 1f);
			final int startWidth = fLp.width;
			final int startHeight = fLp.height;
			final int startX = fLp.positionX;
			final int startY = fLp.positionY;
			final int deltaX = (width - fLp.width);
			final int deltaY = (height - fLp.height);
			final int deltaXOffset = (left - startX);
			final int deltaYOffset = (top - startY);
			whxy.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					float alpha = ((Float) animation.getAnimatedValue())
							.floatValue();
					float width = startWidth + deltaX * alpha;
					float height = startHeight + deltaY * alpha;
					float x = startX + deltaXOffset * alpha;
					float y = startY + deltaYOffset * alpha;
					fLp.setWidth((int) width);
					fLp.setHeight((int) height);
					fLp.setX((int) x);
					fLp.setY((int) y);
				}
			});
			ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(leftHandle,
					"alpha", 1f);
			ObjectAnimator rigthAlpha = ObjectAnimator.ofFloat(rightHandle,
					"alpha", 1f);
			ObjectAnimator topAlpha = ObjectAnimator.ofFloat(topHandle,
					"alpha", 1f);
			ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(bottomHandle,
					"alpha", 1f);

			// Relays out the frame on every animation frame so the changed params take effect.
			whxy.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					requestLayout();
				}
			});
			AnimatorSet set = new AnimatorSet();
			// Fades in only the handles the mode shows: horizontal-only gets left and right,
			// vertical-only top and bottom, any other mode all four.
			if (resizeMode == AppWidgetProviderInfo.RESIZE_HORIZONTAL) {
				set.playTogether(whxy, leftAlpha, rigthAlpha);
			} else if (resizeMode == AppWidgetProviderInfo.RESIZE_VERTICAL) {
				set.playTogether(whxy, topAlpha, bottomAlpha);
			} else {
				set.playTogether(whxy, leftAlpha, rigthAlpha, topAlpha,
						bottomAlpha);
			}
			set.setDuration(ANIMATION_DURATION);
			set.start();
		}
	}

	public void updateDeltas(int deltaX, int deltaY) {
		int newDeltaX = 0;
		int newDeltaY = 0;
		// With widgetWidth 400 and handleSize 60, a left delta is clamped to at most 280 px,
		// leaving 120 px of frame; a right delta is clamped to at least −280.
		if (resizingLeft) {
			newDeltaX = this.deltaX = Math.max(-frameLeft + paddingLeft,
					deltaX); // 左边最多移到CellLayout左侧内边距处
			newDeltaX = this.deltaX = Math.min(widgetWidth
					- (2 * handleSize), newDeltaX); // 左边最多缩到只剩两个handle的宽度
		} else if (resizingRight) {
			// 右侧最多大到CellLayout右侧
			newDeltaX = deltaX = Math.min(cellLayout.getWidth()
					- (frameLeft + widgetWidth) - paddingLeft, deltaX);
			newDeltaX = this.deltaX = Math.max(-widgetWidth
					+ (2 * handleSize), newDeltaX); // 右侧最多小到至只有handle大小
		}

		// Same limits on the vertical axis, using frameTop, paddingTop, the CellLayout's height
		// and widgetHeight.
		if (resizingTop) {
			newDeltaY = deltaY = Math.max(-frameTop + paddingTop, deltaY); // 上边最多移到CellLayout顶部内边距处
			newDeltaY = this.deltaY = Math.min(widgetHeight
					- (2 * handleSize), newDeltaY); // 上边最多缩到只剩两个handle的高度
		} else if (resizingBottom) {
			if (AppLogger.vlogEnabled) {
				AppLogger.debug("resize", "182--------------, upadteDeltas: mDeltaY=" + this.deltaY);
			}
			// 下边最多大到CellLayout底部
			newDeltaY = deltaY = Math.min(cellLayout.getHeight()
					- (frameTop + widgetHeight) - paddingTop, deltaY);
			newDeltaY = this.deltaY = Math.max(-widgetHeight + (2 * handleSize),
					newDeltaY); // 下边最多小到至只有handle大小

			if (AppLogger.vlogEnabled) {
				AppLogger.debug("resize", "208--------------, upadteDeltas: mDeltaY=" + this.deltaY);
			}
		}
	}
	
	public LauncherAppWidgetHostView getWidgetHostView() {
		return widgetHostView;
	}
}
