/*
 * Hosts one app widget in the launcher, fits its remote content to the launcher's cell grid and
 * tints old-style widgets with a color sampled from their border. onMeasure and onLayout choose
 * the path. Resizable match-parent widgets only get cell padding. New-UI widgets are measured at a
 * fixed reference size built from default cell dimensions, then scaled, clipped to a rounded
 * outline and shifted by adaptWidgetSize. Old-UI widgets whose content does not match its parent
 * start a one-time color pick that runs on a worker thread and fades the background in on the UI
 * thread. The computed scale, clip and offset live in shared fields that feed the per-item
 * WidgetSizeInfo lists and the Bundle sent to animated child views, which updateAppWidget collects
 * afresh on each RemoteViews update.
 */
package com.vivo.privacylauncher.ui.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.imageprocess.ImageProcessEngine;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;

import app.anim2.FancyDrawableManager;
import app.widget.WidgetReflector;
import app.display.DisplayHelper;
import app.feature.LauncherEnvironment;
import fold.launcher.FoldStateManager;
import app.iconstyle2.IconScaleStyleManager;
import app.iconstyle2.IconStyleAnimator;
import app.launcher.workspace.Selectable;
import launcher.layout.LauncherDimens;
import app.log2.AppLogger;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.WidgetSizeInfo;
import garvirix.DirectionTable;
import presenter.RoundedOutlineProvider;
import app.resources4.PresenterView;
import app.launcher.workspace.WidgetHostHolder;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.thread.HeavyWorkExecutor;
import app.launcher.util.BitmapUtils;
import app.launcher.util.FolderIconUtilities;
import app.launcher.util.Utilities2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LauncherAppWidgetView extends AppWidgetHostView implements PresenterView<WidgetHostHolder>, DirectionTable, View.OnClickListener {
    private static final String TAG = "LauncherAppWidgetView";
    /**
     * Static, so it is shared by every instance, and each constructor overwrites it from a
     * dimension resource; it is the padding subtracted on both sides of the reference width and
     * height in onMeasure and in all the size computations.
     */
    public static int defaultPadding = 21;
    public ImageProcessEngine mImageProcessEngine;
    public boolean mTitleShowAnimating;
    public boolean mNeedAdaptSize;
    /**
     * The bound item; setTag fills it for LauncherAppWidgetInfo tags, and the size methods return
     * early while it is null.
     */
    public ItemInfo mInfo;
    public IconStyleAnimator iconStyleAnim;
    /**
     * Holds only the entry most recently appended by updateWidgetViewInfoList; an existing entry
     * updated in place is not assigned here.
     */
    public WidgetSizeInfo mCurrentWidgetInfo;
    /**
     * Both lists are rebuilt by updateAppWidget on each update: old-style animated children here,
     * children that WidgetReflector accepted in mNewAnimViews. setWidgetAnimAttribute sends the
     * layout Bundle to both.
     */
    public ArrayList<BBKAnimWidgetBase> mAnimViews = new ArrayList<>();
    public ArrayList<View> mNewAnimViews = new ArrayList<>();
    /**
     * Ratio of the real cell size to the reference size, taken from the axis of the longer span;
     * it stays 1.0 until a size method runs and goes out as both xScale and yScale.
     */
    public float mScale = 1.0f;
    public Bitmap mBitmap = null;
    /**
     * Integer.MIN_VALUE means no border color has been stored yet. dynamicPickColor starts a pick
     * only while the field holds this value, and pickDominantColor replaces it.
     */
    public int mMaxColor = Integer.MIN_VALUE;
    /**
     * Half the gap between the reference length and its scaled length on the clipped axis, set by
     * adaptWidgetSize and added to the clip rectangle inset in getViewAttribute.
     */
    public int mShortSide = 0;
    /**
     * Set by checkContentViewMatchParent when the remote content asks for match-parent in both
     * directions. isCanResizeComponents and onLayout read it, so the check must run before them.
     */
    public boolean mIsContentViewMatchParent = false;
    /**
     * Which axis the outline and clip rectangle trim (true means width) and by how many pixels per
     * side; the clip size can come out negative when the scaled reference is shorter than the real
     * length.
     */
    public boolean mIsClipXAxis = false;
    public int mClipSize = 0;
    public int mWidgetWidth = 0;
    public int mWidgetHeight = 0;
    public int mMaxHeight = 0;
    public int mTranslationY = 0;
    /**
     * Zero until adaptWidgetSize stores the reference padding. On grid type 4 outside folders it
     * is widened. It is the base inset of the clip rectangle and goes out as "padding".
     */
    public int mStandardPadding = 0;
    public boolean isNeediff = true;
    /**
     * Replaced by an icon size from Utilities2 whenever a size method runs; sent to animated
     * children as "radius" and stored as the entry's aspect ratio.
     */
    public float mRadius = 48.0f;
    /**
     * Both lists are keyed by item id, stored as the WidgetSizeInfo timestamp. The first holds the
     * live layout values from updateWidgetViewInfoList. The second holds the per-mode values from
     * computeWidgetParameterForMode.
     */
    public ArrayList<WidgetSizeInfo> mWidgeViewInfoList = new ArrayList<>();
    public ArrayList<WidgetSizeInfo> mWidgeViewInfoListBySizeStyle = new ArrayList<>();
    /**
     * While true, the next setWidgetAnimAttribute sends the layout Bundle and then clears the
     * flag, so each setWidgetAnimEnabled(true) leads to one send.
     */
    public boolean mWidgetViewAnimFlag = true;
    /**
     * mAlphaRate is the last rate reported by ImageProcessEngine. Content whose rate is below
     * mAlphaDiff is not color-picked.
     */
    public float mAlphaRate = 0.0f;
    public float mAlphaDiff = 0.95f;
    /**
     * Result of isKeepOriginalPlan from the last dynamicPickColor; once true, onMeasure gives the
     * widget the exact reference size, like a new-UI widget.
     */
    public boolean mIsUseNewPlan = false;
    /**
     * Holds 30, the only command number onCommandToLauncherExtra reacts to.
     */
    public final int mTitleCommand;

    @Override
    public WidgetHostHolder getPresenter() {
        return null;
    }

    @Override
    public void setPresenter(WidgetHostHolder presenter) {
    }

    public LauncherAppWidgetView(Context context) {
        super(context);
        mTitleCommand = 30;
        // Every new view refreshes the static padding from resources, which changes it for
        // existing views too.
        defaultPadding = getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_default_padding);
        // The context's default display is reset unless isHeight1440 is true and isStaticDensity
        // is false; getRemoteContext applies the same test to the provider's package context.
        if (!DisplayHelper.getInstance().isHeight1440() || LauncherEnvironment.getInstance().isStaticDensity()) {
            Utilities2.setDefaultDisplay(context);
        }
    }

    private void applyBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    private void animateBackgroundColor(int color) {
        // Interpolates from white to the picked color in ARGB space. The 5000 ms start delay keeps
        // the white background in place before the 300 ms transition, and the listener writes each
        // frame back to this view.
        ValueAnimator animColor = ValueAnimator.ofObject(new ArgbEvaluator(), Integer.valueOf(Color.WHITE), Integer.valueOf(color));
        animColor.addUpdateListener(new BackgroundColorListener(this));
        animColor.setDuration(300L);
        animColor.setStartDelay(5000L);
        animColor.start();
    }

    private void fadeInBackground(int color) {
        // White is set at once so the delayed animation starts from the value already shown. The
        // animation is posted only when remote content exists; otherwise the view stays white.
        setBackgroundColor(Color.WHITE);
        AppLogger.debug(TAG, "setBackgroundColor :getWidth:" + getWidth() + ":" + getScaleX() + ":getHeight:" + getHeight() + ":" + getScaleY());
        if (getRemoteContentView() != null) {
            post(() -> {
                animateBackgroundColor(color);
            });
        }
    }

    /**
     * Runs on the HeavyWorkExecutor thread started by dynamicPickColor. It trims transparent
     * edges, samples the border for the most frequent color, stores it in mMaxColor and hands the
     * visible change to the UI thread.
     */
    private void pickDominantColor(Bitmap bitmap) {
        if (bitmap == null) {
            AppLogger.debug(TAG, "dynamicPickColor. bitmap is null. ");
            return;
        }
        Bitmap trimTransparent = BitmapUtils.trimTransparent(bitmap);
        // When trimming yields null, mMaxColor keeps its sentinel, so the next old-UI layout tries
        // the pick again.
        if (trimTransparent != null) {
            AppLogger.debug(TAG, "start search " + System.currentTimeMillis());
            int maxColor = getMaxBorderPixel(trimTransparent);
            AppLogger.debug(TAG, "end search " + System.currentTimeMillis());
            // Storing the color here, 0 included, stops later dynamicPickColor calls from starting
            // another pick.
            this.mMaxColor = maxColor;
            AppLogger.debug(TAG, "dynamicPickColor. maxColor " + maxColor);
            // A color of 0 is set directly, without the white phase and the delayed fade.
            if (maxColor == 0) {
                if (VirtualSystemLauncher.getInstance() != null) {
                    VirtualSystemLauncher.getInstance().runOnUiThread(() -> applyBackgroundColor(maxColor));
                }
                return;
            }
            if (VirtualSystemLauncher.getInstance() != null) {
                VirtualSystemLauncher.getInstance().runOnUiThread(() -> fadeInBackground(maxColor));
            }
            // The UI-thread lambdas capture only the int color, so the bitmaps can be recycled
            // once the work is queued.
            trimTransparent.recycle();
        }
        bitmap.recycle();
    }

    /**
     * Once the widget is lifted for a drag, a pending long press of its content is dropped.
     */
    public void setDragging(boolean dragging) {
        if (dragging) {
            cancelLongPress();
        }
    }

    /**
     * True only when provider info exists, its resizeMode is nonzero, the content matched its
     * parent at the last check and hasNewUiVersion holds. Such widgets keep their measure specs
     * and get only cell padding in onLayout.
     */
    public boolean isCanResizeComponents() {
        AppWidgetProviderInfo appWidgetInfo = getAppWidgetInfo();
        AppLogger.debug(TAG, "isCanResizeComponents mIsContentViewMatchParent  " + this.mIsContentViewMatchParent + " isHasNewUiVersion() " + hasNewUiVersion());
        return (appWidgetInfo == null || appWidgetInfo.resizeMode == 0 || !this.mIsContentViewMatchParent || !hasNewUiVersion()) ? false : true;
    }

    public boolean hasNewUiVersion() {
        // The tag is cast without a type check, so it must be null or a LauncherAppWidgetInfo; a
        // null tag or a non-resizable item counts as old UI.
        LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) getTag();
        if (launcherAppWidgetInfo == null || !launcherAppWidgetInfo.isResizable()) {
            return false;
        }
        return true;
    }

    public boolean isNeedAdaptSize() {
        return this.mNeedAdaptSize;
    }

    /**
     * Returns false when there is no bitmap or the rate is below mAlphaDiff (0.95), true
     * otherwise; a rate of 0.97 keeps the plan and 0.5 does not. The engine is created once and
     * kept, though the rate comes from a static call.
     */
    public final boolean isKeepOriginalPlan(Bitmap colorPickBitmap) {
        if (colorPickBitmap == null) {
            return false;
        }
        if (this.mImageProcessEngine == null) {
            this.mImageProcessEngine = new ImageProcessEngine();
        }
        if (this.mImageProcessEngine != null) {
            this.mAlphaRate = ImageProcessEngine.getGetAlphaRate(colorPickBitmap);
            AppLogger.debug(TAG, "isKeepOriginalPlan alphaRate " + this.mAlphaRate);
            if (this.mAlphaRate < this.mAlphaDiff) {
                AppLogger.debug(TAG, "isKeepOriginalPlan alphaRate " + this.mAlphaRate);
                return false;
            }
        }
        return true;
    }

    public boolean isNeedUseNewPlan() {
        LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) getTag();
        AppLogger.debug(TAG, "isNeedUseNewPlan. getNewUiVersion() " + hasNewUiVersion() + " mIsUseNewPlan " + this.mIsUseNewPlan + " info " + launcherAppWidgetInfo + " mIsContentViewMatchParent " + this.mIsContentViewMatchParent);
        return false;
    }

    public boolean isTitleShowAnimating() {
        return this.mTitleShowAnimating;
    }

    /**
     * Rebuilds an expected sample count of two per step along each axis, plus two more when a step
     * overshoots the edge. For width 100 with step 33, x passes 0, 33, 66 and 99, then 132 passes
     * 100, giving 10. For height 60 with step 20 the count is 6, so 16 in all. The color is
     * dominant when its tally equals that total or is 1, or when both steps are 1, which ends the
     * search at full resolution.
     */
    public boolean isBorderColorDominant(int stepWidth, int stepHeight, int width, int height, Bitmap bitmap, int maxColor2, SparseIntArray colorNums) {
        boolean dominant = false;
        if (bitmap != null && !bitmap.isRecycled() && width >= 0 && height >= 0) {
            // Number of border samples taken by getBorderMaxColor for these steps
            int x = 0;
            int temp = 0;
            while (x < width) {
                temp += 2;
                x += stepWidth;
                if (x > width) {
                    temp += 2;
                }
            }
            int y = 0;
            while (y < height) {
                temp += 2;
                y += stepHeight;
                if (y > height) {
                    temp += 2;
                }
            }
            int maxColorNums = colorNums.get(maxColor2, 0);
            if (maxColorNums == temp || maxColorNums == 1 || (stepWidth == 1 && stepHeight == 1)) {
                dominant = true;
            }
        }
        return dominant;
    }

    /**
     * Tallies the pixel at (x, y) in the colorNums shared by one pass and returns it only when its
     * tally now strictly exceeds the leader's, so ties keep the earlier color. From
     * Integer.MIN_VALUE, whose tally is 0 unless that exact pixel was seen, the first sample wins
     * 1 to 0. A coordinate equal to the width or height passes the check, but getPixel then throws
     * IllegalArgumentException, and the catch returns the leader unchanged.
     */
    public int maxPixelWithPosition(int x, int y, Bitmap bitmap, int currentMaxColor, SparseIntArray colorNums) {
        if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() >= 0 && bitmap.getHeight() >= 0
                && x <= bitmap.getWidth() && x >= 0 && y <= bitmap.getHeight() && y >= 0) {
            try {
                int pixel = bitmap.getPixel(x, y);
                colorNums.put(pixel, colorNums.get(pixel, 0) + 1);
                int currentCount = colorNums.get(currentMaxColor, 0);
                return Math.max(currentCount, colorNums.get(pixel, 0)) != currentCount ? pixel : currentMaxColor;
            } catch (IllegalStateException | IllegalArgumentException e) {
                AppLogger.warnWithThrowable(TAG, "maxPixelWithPosition", e);
                return currentMaxColor;
            }
        }
        return currentMaxColor;
    }

    public View getRemoteContentView() {
        // The remote content view is held in AppWidgetHostView's private mView field
        try {
            Field declaredField = AppWidgetHostView.class.getDeclaredField("mView");
            declaredField.setAccessible(true);
            return (View) declaredField.get(this);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            AppLogger.errorWithThrowable(TAG, "ReflectRemoteContentView error, ", e);
            // On null, callers skip the content: scaling, snapshots, the match-parent check and
            // the background fade all return early.
            return null;
        }
    }

    /**
     * Shrinks the content uniformly by calcMinScale, so it fits inside the view minus one icon
     * size on each axis. The two calcScaleRatio values and the theme variant are computed only for
     * the log.
     */
    public void scaleRemoteContentView() {
        View contentView = getRemoteContentView();
        if (contentView == null) {
            return;
        }
        int width = contentView.getWidth();
        int height = contentView.getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        double calcMinScale = calcMinScale(width, height);
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        int themeVariant = VirtualSystemThemeUtils.getThemeVariant();
        double calcScaleRatio = calcScaleRatio(getWidth() * getScaleX(), width);
        double calcScaleRatio2 = calcScaleRatio(getHeight() * getScaleY(), height);
        float minScale = (float) calcMinScale;
        AppLogger.debug(TAG, "onSizeChanged width " + width + " height " + height + " label  scaleX " + scaleX + " scaleY " + scaleY + " icon size " + themeVariant + " scale " + calcScaleRatio + " height scale " + calcScaleRatio2 + " minScale " + minScale);
        contentView.setScaleX(minScale);
        contentView.setScaleY(minScale);
    }

    /**
     * Replaces any earlier animator without cancelling it. From start on, dispatchDraw hands all
     * drawing to the new one until it reports finished.
     */
    public void setIconStyleAnim(Bitmap bitmap, boolean isAnim) {
        if (bitmap == null) {
            AppLogger.debug(TAG, "setIconStyleAnim bitmap is null");
            return;
        }
        this.iconStyleAnim = new IconStyleAnimator(true, true, true, isAnim);
        this.iconStyleAnim.start(this, bitmap);
    }

    /**
     * Has no effect once the animator has finished or when none was set.
     */
    public void updateIconStyleAnim(Bitmap bitmap, LauncherAppWidgetHostView hostView) {
        if (this.iconStyleAnim != null && !this.iconStyleAnim.isFinished()) {
            this.iconStyleAnim.update(bitmap, hostView);
        }
    }

    /**
     * Sends command 100 with one shared getViewAttribute Bundle to every collected child.
     * Old-style views get it through the onCommandLauncherToWidget method found by reflection, the
     * others through WidgetReflector, keyed by the provider package. A reflection failure is
     * logged and the WidgetReflector pass still runs. The flag is cleared after both passes, so
     * later calls send nothing until setWidgetAnimEnabled(true).
     */
    public void setWidgetAnimAttribute() {
        AppLogger.debug(TAG, "setWidgetAnimAttribute " + this.mWidgetViewAnimFlag + "; mAnimViews " + this.mAnimViews.size() + "; mNewAnimViews " + this.mNewAnimViews.size());
        if (this.mWidgetViewAnimFlag) {
            Bundle viewAttribute = getViewAttribute();
            try {
                Method reflectBBKAnimWidgetMethod = Utilities2.reflectBBKAnimWidgetMethod("onCommandLauncherToWidget", Integer.TYPE, Bundle.class);
                if (reflectBBKAnimWidgetMethod != null) {
                    for (Object animView : this.mAnimViews) {
                        reflectBBKAnimWidgetMethod.invoke(animView, 100, viewAttribute);
                    }
                }
            } catch (Exception e) {
                AppLogger.errorWithThrowable(TAG, "setWidgetAnimAttribute error ", e);
            }
            AppWidgetProviderInfo appWidgetInfo = getAppWidgetInfo();
            // Without provider info the WidgetReflector children receive nothing, yet the flag
            // below is still cleared.
            if (!(appWidgetInfo == null || appWidgetInfo.provider == null)) {
                for (View view : this.mNewAnimViews) {
                    WidgetReflector.getInstance().dispatchStateChange(appWidgetInfo.provider.getPackageName(), view, 100, viewAttribute);
                }
            }
            this.mWidgetViewAnimFlag = false;
        }
    }

    /**
     * Derives the same kind of scale and clip as adaptWidgetSize but only stores them and
     * refreshes mWidgeViewInfoList. It leaves the view's own scale, outline, translation and
     * mStandardPadding untouched. It needs a laid-out view, a bound item and a live launcher
     * activity.
     */
    public void computeWidgetParameter(int left, int top, int right, int bottom, boolean z) {
        ItemInfo info = this.mInfo;
        if (info == null || getHeight() <= 0 || getWidth() <= 0 || VirtualSystemLauncher.getInstance() == null) {
            AppLogger.debug(TAG, "setWidgetParameter. widgetInfo is null, so return");
            return;
        }
        // Inside a FolderPagedView, folder cell sizes and paddings replace the workspace ones.
        FolderPagedView folderPagedView = Utilities2.findParentOfType(this, FolderPagedView.class);
        boolean isClipX = true;
        boolean isFolderPagedView = folderPagedView != null;
        LauncherEnvironment environment = LauncherEnvironment.getInstance();
        int cellWidth = isFolderPagedView ? environment.getFolderCellWidth() : environment.getCellWidth();
        LauncherEnvironment environment2 = LauncherEnvironment.getInstance();
        int cellHeight = isFolderPagedView ? environment2.getFolderCellHeight() : environment2.getCellHeight();
        int padding = defaultPadding;
        Resources resources = VirtualSystemLauncher.getInstance().getResources();
        int defaultCellWidth = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_width, R.dimen.launcher_environment_cell_width);
        int defaultCellHeight = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_height, R.dimen.launcher_environment_cell_height_8);
        // Reference size is the default cell size times the span, minus padding on both sides:
        // spanX 4, a 280 px default cell and padding 21 give 1120 − 42 = 1078 px. The height
        // already has its padding taken off in totalHeight.
        int totalWidth = defaultCellWidth * info.getSpanX();
        int doublePadding = padding * 2;
        int totalHeight = defaultCellHeight * info.getSpanY() - doublePadding;
        float standardWidth = totalWidth - doublePadding;
        float standardHeight = totalHeight;
        if (LauncherDimens.getGridType() == 4) {
            info.getSpanX();
        }
        float launcherWidgetPadding = Utilities2.getLauncherWidgetPadding(isFolderPagedView);
        float spanXf = info.getSpanX();
        float doubleWidgetPadding = launcherWidgetPadding * 2.0f;
        // The real size simplifies to span × cell − 2 × padding, because the inner gaps add back
        // what each cell lost: spanX 4, cell 270 and padding 20 give 4 × 230 + 3 × 40 = 1040.
        float realWidth = spanXf * (cellWidth - doubleWidgetPadding) + (info.getSpanX() - 1) * 2 * launcherWidgetPadding;
        float realHeight = info.getSpanY() * (cellHeight - doubleWidgetPadding) + (info.getSpanY() - 1) * 2 * launcherWidgetPadding;
        float scale;
        // The longer span decides the scale, so that side fits exactly and the other is clipped.
        // Equal spans use the width. With 1040 over 1078 the scale is about 0.965.
        if (info.getSpanX() >= info.getSpanY()) {
            scale = realWidth / standardWidth;
        } else {
            scale = realHeight / standardHeight;
        }
        this.mScale = scale;
        AppLogger.debug(TAG, "setWidgetParameter. scale: " + scale + ", widgetInfo.getSpanX(): " + info.getSpanX() + ", widgetInfo.getSpanY(): " + info.getSpanY() + " scale: " + scale);
        int spanX3 = info.getSpanX();
        int spanY3 = info.getSpanY();
        int clipSize;
        // Each branch below, style 1, style 0 or no style change, decides the same way. Equal
        // spans clip nothing, a wider widget clips its height and a taller one its width. clipSize
        // is half the overshoot of the scaled reference over the real length.
        if (FancyDrawableManager.getInstance().isStyleChanging() && FancyDrawableManager.getInstance().getIconSizeStyle() == 1) {
            if (spanX3 != spanY3) {
                if (spanX3 > spanY3) {
                    clipSize = Math.round((scale * standardHeight - realHeight) / 2.0f);
                    isClipX = false;
                } else {
                    clipSize = Math.round((scale * standardWidth - realWidth) / 2.0f);
                }
            } else {
                clipSize = 0;
                isClipX = false;
            }
        } else if (FancyDrawableManager.getInstance().isStyleChanging() && FancyDrawableManager.getInstance().getIconSizeStyle() == 0) {
            if (spanX3 != spanY3) {
                if (spanX3 <= spanY3) {
                    clipSize = Math.round((scale * standardWidth - realWidth) / 2.0f);
                } else {
                    clipSize = Math.round((scale * standardHeight - realHeight) / 2.0f);
                    isClipX = false;
                }
            } else {
                clipSize = 0;
                isClipX = false;
            }
        } else if (spanX3 != spanY3) {
            if (spanX3 <= spanY3) {
                clipSize = Math.round((scale * standardWidth - realWidth) / 2.0f);
            } else {
                clipSize = Math.round((scale * standardHeight - realHeight) / 2.0f);
                isClipX = false;
            }
        } else {
            clipSize = 0;
            isClipX = false;
        }
        AppLogger.info(TAG, "setWidgetParameter. onLayout first left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom + "; " + getTop());
        int gridType = LauncherDimens.getGridType();
        if (isFolderPagedView) {
            gridType = 5;
        }
        int titleOffsetY;
        int translationY;
        // The title offset applies only while FancyDrawableManager reports a style change;
        // otherwise the widget is not shifted.
        if (VirtualSystemLauncher.getInstance() != null && FancyDrawableManager.getInstance().isStyleChanging()) {
            titleOffsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(gridType, VirtualSystemThemeUtils.getThemeVariant());
            translationY = titleOffsetY;
        } else {
            titleOffsetY = 0;
            translationY = 0;
        }
        // The offset is added to the bottom and then taken off again, so width and height are just
        // getWidth() and getHeight().
        int layoutRight = getWidth() + left;
        int layoutBottom = titleOffsetY + getHeight();
        AppLogger.info(TAG, "setWidgetParameter. onLayout left:" + left + ", top:" + titleOffsetY + ", right:" + layoutRight + ", bottom:" + layoutBottom);
        int width = layoutRight - left;
        int height = layoutBottom - titleOffsetY;
        AppLogger.info(TAG, "setWidgetParameter. onLayout realWidth:" + realWidth + ", realHeight:" + realHeight);
        // This icon size is replaced a few lines later by the cell icon size, which is the value
        // that gets stored.
        this.mRadius = Utilities2.getIconSize();
        this.mIsClipXAxis = isClipX;
        // Adds 2 px on grid type 4 with the small icon layout outside folders, the same adjustment
        // adaptWidgetSize makes.
        this.mClipSize = !isFolderPagedView && LauncherDimens.getGridType() == 4 && IconScaleStyleManager.getInstance().isSmallIconLayout() ? clipSize + 2 : clipSize;
        this.mWidgetWidth = width;
        this.mWidgetHeight = height;
        this.mMaxHeight = 0;
        this.mTranslationY = translationY;
        this.mRadius = Utilities2.getCellIconSize();
        updateWidgetViewInfoList();
    }

    /**
     * Works out the layout values for a given icon size style and grid type without touching the
     * view's own fields, and records them in mWidgeViewInfoListBySizeStyle. Unlike
     * computeWidgetParameter it also runs before layout. It then records that the view has no size
     * through setLoaded.
     */
    public void computeWidgetParameterForMode(int left, int top, int right, int bottom, int iconSizeStyle, int gridType) {
        ItemInfo info = this.mInfo;
        if (info == null || VirtualSystemLauncher.getInstance() == null) {
            AppLogger.debug(TAG, "setWidgetParameter. widgetInfo is null, so return");
            return;
        }
        boolean isSizeInvalid = getHeight() <= 0 || getWidth() <= 0;
        boolean isFolderPagedView = Utilities2.findParentOfType(this, FolderPagedView.class) != null;
        LauncherEnvironment environment = LauncherEnvironment.getInstance();
        int cellWidth;
        if (isFolderPagedView) {
            cellWidth = environment.getFolderCellWidth();
        } else {
            cellWidth = environment.getCellWidth();
        }
        LauncherEnvironment environment2 = LauncherEnvironment.getInstance();
        int cellHeight = isFolderPagedView ? environment2.getFolderCellHeight() : environment2.getCellHeight();
        int standardPadding = defaultPadding;
        Resources resources = VirtualSystemLauncher.getInstance().getResources();
        int defaultCellWidth = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_width, R.dimen.launcher_environment_cell_width);
        int defaultCellHeight = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_height, R.dimen.launcher_environment_cell_height_8);
        int totalWidth = defaultCellWidth * info.getSpanX();
        int doublePadding = standardPadding * 2;
        int totalHeight = defaultCellHeight * info.getSpanY() - doublePadding;
        float standardWidth = totalWidth - doublePadding;
        float standardWidth59 = 0.8f * standardWidth;
        float standardHeight = totalHeight;
        // On grid type 4 the padding becomes half of what is left when 80% of the reference width
        // is taken from the span's cell width. With spanX 4, cell 270 and reference 1078: (1080 −
        // 862.4) / 2 = 108.8, truncated to 108.
        if (LauncherDimens.getGridType() == 4) {
            standardPadding = (int) ((info.getSpanX() * cellWidth - standardWidth59) / 2.0f);
        }
        // The padding comes from FolderIconUtilities for the requested style and grid, not from
        // the current ones.
        float launcherWidgetPadding = FolderIconUtilities.getLauncherAppWidgetPadding(iconSizeStyle, gridType);
        float spanXf = info.getSpanX();
        float doubleWidgetPadding = launcherWidgetPadding * 2.0f;
        float realWidth = spanXf * (cellWidth - doubleWidgetPadding) + (info.getSpanX() - 1) * 2 * launcherWidgetPadding;
        float realHeight = info.getSpanY() * (cellHeight - doubleWidgetPadding) + (info.getSpanY() - 1) * 2 * launcherWidgetPadding;
        float scale;
        if (info.getSpanX() >= info.getSpanY()) {
            scale = realWidth / standardWidth;
        } else {
            scale = realHeight / standardHeight;
        }
        AppLogger.debug(TAG, "setWidgetParameter. scale: " + scale + ", widgetInfo.getSpanX(): " + info.getSpanX() + ", widgetInfo.getSpanY(): " + info.getSpanY() + " scale: " + scale);
        int spanX4 = info.getSpanX();
        int spanY3 = info.getSpanY();
        int clipSize;
        boolean isClipX;
        // The style branches split the same way as in computeWidgetParameter, but isClipX is set
        // in every branch instead of starting true.
        if (iconSizeStyle == 1) {
            if (spanX4 != spanY3) {
                if (spanX4 > spanY3) {
                    clipSize = Math.round((standardHeight * scale - realHeight) / 2.0f);
                    isClipX = false;
                } else {
                    clipSize = Math.round((standardWidth * scale - realWidth) / 2.0f);
                    isClipX = true;
                }
            } else {
                clipSize = 0;
                isClipX = false;
            }
        } else if (iconSizeStyle == 0) {
            if (spanX4 != spanY3) {
                if (spanX4 <= spanY3) {
                    clipSize = Math.round((standardWidth * scale - realWidth) / 2.0f);
                    isClipX = true;
                } else {
                    clipSize = Math.round((standardHeight * scale - realHeight) / 2.0f);
                    isClipX = false;
                }
            } else {
                clipSize = 0;
                isClipX = false;
            }
        } else if (spanX4 != spanY3) {
            if (spanX4 <= spanY3) {
                clipSize = Math.round((standardWidth * scale - realWidth) / 2.0f);
                isClipX = true;
            } else {
                clipSize = Math.round((standardHeight * scale - realHeight) / 2.0f);
                isClipX = false;
            }
        } else {
            clipSize = 0;
            isClipX = false;
        }
        AppLogger.info(TAG, "setWidgetParameter. onLayout first left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom + "; " + getTop());
        int titleOffsetY;
        int translationY;
        // The title offset uses the requested grid type and style, but only while a style change
        // is running.
        if (FancyDrawableManager.getInstance().isStyleChanging()) {
            translationY = IconScaleStyleManager.getInstance().getTitleOffsetY(gridType, iconSizeStyle);
            titleOffsetY = translationY;
        } else {
            translationY = 0;
            titleOffsetY = 0;
        }
        int layoutRight = getWidth() + left;
        int layoutBottom = titleOffsetY + getHeight();
        AppLogger.info(TAG, "setWidgetParameter. onLayout left:" + left + ", top:" + titleOffsetY + ", right:" + layoutRight + ", bottom:" + layoutBottom);
        int width = layoutRight - left;
        int height = layoutBottom - titleOffsetY;
        AppLogger.info(TAG, "setWidgetParameter. onLayout realWidth:" + realWidth + ", realHeight:" + realHeight);
        if (!isFolderPagedView && LauncherDimens.getGridType() == 4 && IconScaleStyleManager.getInstance().isSmallIconLayout()) {
            clipSize += 2;
        }
        // Each entry whose timestamp equals the item id is updated; with no match one entry is
        // appended. The setters carry these values: setResizable the clip axis, setMinWidth the
        // clip size, setCellPadding the offset, setAspectRatio the cell icon size, setCellSpan the
        // padding, and setLoaded whether the view had no size.
        boolean found = false;
        if (this.mWidgeViewInfoListBySizeStyle.size() > 0) {
            for (int i = 0; i < this.mWidgeViewInfoListBySizeStyle.size(); i++) {
                WidgetSizeInfo widgetSizeInfo = this.mWidgeViewInfoListBySizeStyle.get(i);
                if (this.mInfo.getItemId() == widgetSizeInfo.getTimestamp()) {
                    this.mWidgeViewInfoListBySizeStyle.get(i).setResizable(isClipX);
                    this.mWidgeViewInfoListBySizeStyle.get(i).setMinWidth(clipSize);
                    this.mWidgeViewInfoListBySizeStyle.get(i).setCellPadding(translationY);
                    this.mWidgeViewInfoListBySizeStyle.get(i).setMaxHeight(0);
                    this.mWidgeViewInfoListBySizeStyle.get(i).setAspectRatio(Utilities2.getCellIconSize());
                    this.mWidgeViewInfoListBySizeStyle.get(i).setScale(scale);
                    this.mWidgeViewInfoListBySizeStyle.get(i).setCellSpan(standardPadding);
                    this.mWidgeViewInfoListBySizeStyle.get(i).setLoaded(isSizeInvalid);
                    found = true;
                }
            }
        }
        if (!found) {
            // A new entry also records the width through setMinHeight, the height through
            // setMaxWidth and the spans as default width and height. A later update of a matched
            // entry leaves those values unchanged.
            WidgetSizeInfo newWidgetSizeInfo = new WidgetSizeInfo();
            newWidgetSizeInfo.setPackageName(this.mInfo.getPackageName());
            if (this.mInfo.getComponentName() != null) {
                newWidgetSizeInfo.setClassName(this.mInfo.getComponentName().getClassName());
            }
            newWidgetSizeInfo.setMinWidth(clipSize);
            newWidgetSizeInfo.setMinHeight(width);
            newWidgetSizeInfo.setMaxWidth(height);
            newWidgetSizeInfo.setMaxHeight(0);
            newWidgetSizeInfo.setCellPadding(translationY);
            newWidgetSizeInfo.setAspectRatio(Utilities2.getCellIconSize());
            newWidgetSizeInfo.setDefaultWidth(this.mInfo.getSpanX());
            newWidgetSizeInfo.setDefaultHeight(this.mInfo.getSpanY());
            newWidgetSizeInfo.setTimestamp(this.mInfo.getItemId());
            newWidgetSizeInfo.setScale(scale);
            newWidgetSizeInfo.setCellSpan(standardPadding);
            newWidgetSizeInfo.setLoaded(isSizeInvalid);
            this.mWidgeViewInfoListBySizeStyle.add(newWidgetSizeInfo);
        }
    }

    public void cancelIconStyleAnim() {
        if (this.iconStyleAnim != null) {
            this.iconStyleAnim.cancel();
        }
    }

    /**
     * While an icon style animation runs, it draws in place of the children; once finished, normal
     * child drawing resumes.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (this.iconStyleAnim == null || this.iconStyleAnim.isFinished()) {
            super.dispatchDraw(canvas);
        } else {
            this.iconStyleAnim.draw(canvas);
        }
    }

    /**
     * Returns the live list, which updateAppWidget clears and refills.
     */
    public List<BBKAnimWidgetBase> getAnimWidgetViews() {
        return this.mAnimViews;
    }

    /**
     * Returns the scaled content snapshot centered on a transparent bitmap the size of this view;
     * the border color is computed only for the log. If trimming yields null, the uncentered
     * snapshot is returned as is. Content larger than the view gets negative offsets and is
     * cropped on both sides; a 300 px view with 260 px content gives left 20.
     */
    public Bitmap getBitmapWithPickColor() {
        Bitmap contentBitmap = getRemoteContentBitmap();
        if (contentBitmap == null) {
            return null;
        }
        Bitmap trimTransparent = BitmapUtils.trimTransparent(contentBitmap);
        if (trimTransparent == null) {
            return contentBitmap;
        }
        int maxColor = getMaxBorderPixel(trimTransparent);
        int width = getWidth();
        int height = getHeight();
        int bitmapWidth = contentBitmap.getWidth();
        int bitmapHeight = contentBitmap.getHeight();
        float left = (width - bitmapWidth) / 2.0f;
        float top = (height - bitmapHeight) / 2.0f;
        AppLogger.debug(TAG, "getBitmapWithPickColor width " + width + "," + "height " + height + "," + "bitmapWidth " + bitmapWidth + "," + "bitmapHeight " + bitmapHeight + "," + "maxColor " + maxColor + "," + "left " + left + "," + "top " + top);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap centeredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(centeredBitmap);
        canvas.setBitmap(centeredBitmap);
        canvas.drawBitmap(contentBitmap, left, top, paint);
        // Both inputs are recycled, so the caller owns only the returned bitmap.
        if (!trimTransparent.isRecycled()) {
            trimTransparent.recycle();
        }
        if (!contentBitmap.isRecycled()) {
            contentBitmap.recycle();
        }
        return centeredBitmap;
    }

    public float getLauncherAppWidgetHostViewScale() {
        return this.mScale;
    }

    public ArrayList<WidgetSizeInfo> getLauncherAppWidgetViewInfoList() {
        return this.mWidgeViewInfoList;
    }

    public int getMaxColor() {
        return this.mMaxColor;
    }

    public List<View> getNewAnimViews() {
        return this.mNewAnimViews;
    }

    /**
     * Takes a scaled snapshot; getContentBitmap(false) gives the unscaled one used for color
     * picking.
     */
    public Bitmap getRemoteContentBitmap() {
        View contentView = getRemoteContentView();
        if (contentView == null) {
            AppLogger.info(TAG, "getRemoteContentBitmap contentView is null");
            return null;
        }
        return getViewBitmap(contentView, contentView.getWidth(), contentView.getHeight(), true);
    }

    /**
     * Builds a restricted package context for the widget's provider. Any failure, a missing
     * provider info included, is logged and gives null.
     */
    public Context getRemoteContext() {
        try {
            Context remoteContext = getContext().createPackageContext(getAppWidgetInfo().provider.getPackageName(), Context.CONTEXT_RESTRICTED);
            if (!DisplayHelper.getInstance().isHeight1440() || LauncherEnvironment.getInstance().isStaticDensity()) {
                Utilities2.setDefaultDisplay(remoteContext);
            }
            return remoteContext;
        } catch (Throwable th) {
            AppLogger.warn(TAG, "getRemoteContext failed:" + th);
            return null;
        }
    }

    /**
     * Unlike getRemoteContext, resets the default display on the returned context with no device
     * test.
     */
    @Override
    @TargetApi(32)
    public Context getRemoteContextEnsuringCorrectCachedApkPath() {
        try {
            Context remoteContextEnsuringCorrectCachedApkPath = super.getRemoteContextEnsuringCorrectCachedApkPath();
            Utilities2.setDefaultDisplay(remoteContextEnsuringCorrectCachedApkPath);
            return remoteContextEnsuringCorrectCachedApkPath;
        } catch (Throwable th) {
            AppLogger.warn(TAG, "getRemoteContextEnsuringCorrectCachedApkPath failed:" + th);
            return null;
        }
    }

    /**
     * Packs the layout values for animated children. Both scale keys carry the uniform mScale.
     * locationArea is added only when the item has a host view.
     */
    public Bundle getViewAttribute() {
        Bundle bundle = new Bundle();
        bundle.putFloat("padding", (float) this.mStandardPadding);
        bundle.putFloat("xScale", this.mScale);
        bundle.putFloat("yScale", this.mScale);
        bundle.putFloat("translationY", (float) this.mTranslationY);
        bundle.putFloat("radius", this.mRadius);
        bundle.putInt("shortSide", this.mShortSide);
        bundle.putBoolean("isClipX", this.mIsClipXAxis);
        bundle.putInt("clipSize", this.mClipSize);
        bundle.putInt("icon_size_style", VirtualSystemThemeUtils.getThemeVariant());
        if (this.mInfo instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetHostView hostView = ((LauncherAppWidgetInfo) this.mInfo).getHostView();
            if (hostView != null) {
                bundle.putParcelable("locationArea", hostView.getWidgetLocation());
            }
        }
        int width = getWidth();
        int height = getHeight();
        // The clipped axis is inset by clip size, padding and mShortSide, the other axis by
        // padding alone. Width 1078, height 558, padding 21, clip 39, shortSide 10 with height
        // clipping give Rect(21, 70, 1057, 488).
        bundle.putParcelable("clipRect", this.mIsClipXAxis
                ? new Rect(this.mClipSize + this.mStandardPadding + this.mShortSide, this.mStandardPadding, width - this.mClipSize - this.mStandardPadding - this.mShortSide, height - this.mStandardPadding)
                : new Rect(this.mStandardPadding, this.mClipSize + this.mStandardPadding + this.mShortSide, width - this.mStandardPadding, height - this.mClipSize - this.mStandardPadding - this.mShortSide));
        return bundle;
    }

    public Bitmap getWidgetBitmap() {
        return this.mBitmap;
    }

    public ArrayList<WidgetSizeInfo> getWidgetViewInfoBySizeStyleList() {
        return this.mWidgeViewInfoListBySizeStyle;
    }

    /**
     * Fits a new-UI widget, which onMeasure sized to its reference dimensions, into the real
     * cells. It scales the whole view, clips it to a rounded outline along the axis of the shorter
     * span and shifts it by the title offset. It then stores everything for the info list and the
     * animated children. Fields are written before updateWidgetViewInfoList and
     * setWidgetAnimAttribute, which read them.
     */
    public void adaptWidgetSize(int left, int top, int right, int bottom) {
        ItemInfo info = this.mInfo;
        if (info == null || getHeight() <= 0 || getWidth() <= 0 || VirtualSystemLauncher.getInstance() == null) {
            AppLogger.debug(TAG, "adaptWidgetSize. widgetInfo is null, so return");
            return;
        }
        boolean isFolderPagedView = Utilities2.findParentOfType(this, FolderPagedView.class) != null;
        LauncherEnvironment environment = LauncherEnvironment.getInstance();
        int cellWidth;
        if (isFolderPagedView) {
            cellWidth = environment.getFolderCellWidth();
        } else {
            cellWidth = environment.getCellWidth();
        }
        LauncherEnvironment environment2 = LauncherEnvironment.getInstance();
        int cellHeight = isFolderPagedView ? environment2.getFolderCellHeight() : environment2.getCellHeight();
        int standardPadding = defaultPadding;
        Resources resources = VirtualSystemLauncher.getInstance().getResources();
        int defaultCellWidth;
        int defaultCellHeight;
        // On a phone where isHeight1440 is false or isStaticDensity is true, the launcher cell
        // dimensions are used; otherwise one parent dimension serves both axes. onMeasure makes
        // the same choice, so the measured size equals the reference size here.
        if (FoldStateManager.getInstance().isPhone() && (!DisplayHelper.getInstance().isHeight1440() || LauncherEnvironment.getInstance().isStaticDensity())) {
            defaultCellWidth = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_width, R.dimen.launcher_environment_cell_width);
            defaultCellHeight = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_height, R.dimen.launcher_environment_cell_height_8);
        } else {
            defaultCellWidth = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_width, R.dimen.launcher_activity_view_parent_dimension_pixel_size);
            defaultCellHeight = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_height, R.dimen.launcher_activity_view_parent_dimension_pixel_size);
        }
        int totalWidth = defaultCellWidth * info.getSpanX();
        int doublePadding = standardPadding * 2;
        int standardWidthPx = totalWidth - doublePadding;
        int standardHeightPx = defaultCellHeight * info.getSpanY() - doublePadding;
        float standardWidth = standardWidthPx;
        float standardWidth59 = 0.8f * standardWidth;
        float standardHeight = standardHeightPx;
        // The widened padding, e.g. 108 px for spanX 4, cell 270 and reference 1078, becomes
        // mStandardPadding and the base inset of the clip rectangle.
        if (!isFolderPagedView && LauncherDimens.getGridType() == 4) {
            standardPadding = (int) ((info.getSpanX() * cellWidth - standardWidth59) / 2.0f);
        }
        this.mStandardPadding = standardPadding;
        // Folders look up the padding with grid type 5.
        float widgetPaddingForMode = Utilities2.getWidgetPaddingForMode(isFolderPagedView ? 5 : LauncherDimens.getGridType());
        float spanXf = info.getSpanX();
        float doubleWidgetPadding = widgetPaddingForMode * 2.0f;
        float realWidth = spanXf * (cellWidth - doubleWidgetPadding) + (info.getSpanX() - 1) * 2 * widgetPaddingForMode;
        float realHeight = info.getSpanY() * (cellHeight - doubleWidgetPadding) + (info.getSpanY() - 1) * 2 * widgetPaddingForMode;
        float scale;
        if (info.getSpanX() >= info.getSpanY()) {
            scale = realWidth / standardWidth;
        } else {
            scale = realHeight / standardHeight;
        }
        // Sets the view's own scale, turning the reference-sized layout into the real cell size.
        setScaleX(scale);
        setScaleY(scale);
        this.mScale = scale;
        AppLogger.debug(TAG, "adaptWidgetSize. scale: " + scale + ", widgetInfo.getSpanX(): " + info.getSpanX() + ", widgetInfo.getSpanY(): " + info.getSpanY() + " scale: " + scale + " standardPadding " + standardPadding + " standardWidth59 " + standardWidth59);
        int spanX = info.getSpanX();
        int spanY = info.getSpanY();
        boolean clipX;
        int clipSize;
        int shortSide;
        // Each icon-layout branch below, in or out of grid type 4, decides the same way. Equal
        // spans leave no clip, spanX ≤ spanY jumps to the width clip after clipByWidth, and a
        // wider widget falls through to the height clip.
        computeClip:
        {
            clipByWidth:
            {
                if (!isFolderPagedView && LauncherDimens.getGridType() == 4) {
                    if (IconScaleStyleManager.getInstance().isLargeIconLayout()) {
                        if (spanX == spanY) {
                            shortSide = 0;
                            clipX = false;
                            clipSize = 0;
                            break computeClip;
                        }
                        if (spanX <= spanY) {
                            break clipByWidth;
                        }
                    } else if (IconScaleStyleManager.getInstance().isSmallIconLayout()) {
                        if (spanX == spanY) {
                            shortSide = 0;
                            clipX = false;
                            clipSize = 0;
                            break computeClip;
                        }
                        if (spanX <= spanY) {
                            break clipByWidth;
                        }
                    } else {
                        if (spanX == spanY) {
                            shortSide = 0;
                            clipX = false;
                            clipSize = 0;
                            break computeClip;
                        }
                        if (spanX <= spanY) {
                            break clipByWidth;
                        }
                    }
                } else if (IconScaleStyleManager.getInstance().isLargeIconLayout()) {
                    if (spanX == spanY) {
                        shortSide = 0;
                        clipX = false;
                        clipSize = 0;
                        break computeClip;
                    }
                    if (spanX <= spanY) {
                        break clipByWidth;
                    }
                } else if (IconScaleStyleManager.getInstance().isSmallIconLayout()) {
                    if (spanX == spanY) {
                        shortSide = 0;
                        clipX = false;
                        clipSize = 0;
                        break computeClip;
                    }
                    if (spanX <= spanY) {
                        break clipByWidth;
                    }
                } else {
                    if (spanX == spanY) {
                        shortSide = 0;
                        clipX = false;
                        clipSize = 0;
                        break computeClip;
                    }
                    if (spanX <= spanY) {
                        break clipByWidth;
                    }
                }
                // Wider than tall: clip along the height
                float scaledHeight = scale * standardHeight;
                // With scale 0.965, standardHeight 558 and realHeight 460: the scaled height is
                // about 538.3, clipSize = round(39.2) = 39 and shortSide = round(9.8) = 10.
                clipSize = Math.round((scaledHeight - realHeight) / 2.0f);
                shortSide = Math.round((standardHeight - scaledHeight) / 2.0f);
                clipX = false;
                break computeClip;
            }
            // Taller than wide (or equal spans excluded above): clip along the width
            float scaledWidth = scale * standardWidth;
            // clipSize turns negative when the scaled reference width is shorter than the real
            // width.
            clipSize = Math.round((scaledWidth - realWidth) / 2.0f);
            shortSide = Math.round((standardWidth - scaledWidth) / 2.0f);
            clipX = true;
        }
        if (!isFolderPagedView && LauncherDimens.getGridType() == 4 && IconScaleStyleManager.getInstance().isSmallIconLayout()) {
            clipSize += 2;
        }
        AppLogger.info(TAG, "onLayout first left:" + left + ", top:" + top + ", right:" + right + ", bottom:" + bottom + "; " + getTop());
        int gridType = LauncherDimens.getGridType();
        int titleGridType = isFolderPagedView ? 5 : gridType;
        int titleOffsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(titleGridType, VirtualSystemThemeUtils.getThemeVariant());
        AppLogger.info(TAG, "onLayout left:" + left + ", top:" + titleOffsetY + ", right:" + right + ", bottom:" + bottom);
        int width = getWidth();
        int height = getHeight();
        AppLogger.info(TAG, "onLayout finalRealWidth:" + width + ", finalRealHeight:" + height + " clipSize " + clipSize + " standardPadding " + standardPadding + " isClipSizeX " + clipX + " standardWidth " + standardWidthPx + " standardHeight " + standardHeightPx + " scale " + scale + " realWidth " + realWidth + " realHeight " + realHeight + " " + getWidth() + "  " + getHeight());
        this.mRadius = Utilities2.getIconSize();
        this.mShortSide = shortSide;
        if (!isFolderPagedView) {
            titleOffsetY = IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant());
        }
        // The outline gets the unscaled view size, clip size and axis and the icon size; the view
        // scale set above applies on top of it.
        setOutlineProvider(new RoundedOutlineProvider(width, height, clipSize, Utilities2.getIconSize(), clipX, 0));
        setClipToOutline(true);
        setTranslationY((float) titleOffsetY);
        AppLogger.info(TAG, "onLayout finalRealWidth 1:" + width + ", finalRealHeight:" + height + " clipSize " + clipSize + " standardPadding " + standardPadding + " isClipSizeX " + clipX + " standardWidth " + standardWidthPx + " standardHeight " + standardHeightPx + " scale " + scale + " realWidth " + realWidth + " realHeight " + realHeight + " " + getWidth() + "  " + getHeight());
        // These fields must be written before the two calls below, which read them.
        this.mIsClipXAxis = clipX;
        this.mClipSize = clipSize;
        this.mWidgetWidth = width;
        this.mWidgetHeight = height;
        this.mMaxHeight = 0;
        this.mTranslationY = titleOffsetY;
        this.mRadius = Utilities2.getIconSize();
        updateWidgetViewInfoList();
        setWidgetAnimAttribute();
    }

    /**
     * While the title animates, adaptation is deferred and mNeedAdaptSize stays true, so
     * isNeedAdaptSize reports the pending work; otherwise the widget adapts now and the flag is
     * cleared.
     */
    public void adaptOnLayout(int left, int top, int right, int bottom) {
        boolean needAdapt;
        if (this.mTitleShowAnimating) {
            needAdapt = true;
        } else {
            adaptWidgetSize(left, top, right, bottom);
            needAdapt = false;
        }
        this.mNeedAdaptSize = needAdapt;
    }

    /**
     * mInfo must be non-null, and its callers check that first. Each entry whose timestamp equals
     * the item id gets the current fields. With no match, a new entry is built, kept in
     * mCurrentWidgetInfo and appended, so repeated layouts of one item update the list rather than
     * grow it.
     */
    public final void updateWidgetViewInfoList() {
        boolean found;
        int size = this.mWidgeViewInfoList.size();
        if (size > 0) {
            found = false;
            for (int i = 0; i < this.mWidgeViewInfoList.size(); i++) {
                WidgetSizeInfo widgetSizeInfo = this.mWidgeViewInfoList.get(i);
                if (this.mInfo.getItemId() == widgetSizeInfo.getTimestamp()) {
                    this.mWidgeViewInfoList.get(i).setResizable(this.mIsClipXAxis);
                    this.mWidgeViewInfoList.get(i).setMinWidth(this.mClipSize);
                    this.mWidgeViewInfoList.get(i).setCellPadding(this.mTranslationY);
                    this.mWidgeViewInfoList.get(i).setMaxHeight(this.mMaxHeight);
                    this.mWidgeViewInfoList.get(i).setAspectRatio(this.mRadius);
                    this.mWidgeViewInfoList.get(i).setScale(this.mScale);
                    this.mWidgeViewInfoList.get(i).setCellSpan(this.mStandardPadding);
                    found = true;
                }
            }
        } else {
            found = false;
        }
        if (!found) {
            this.mCurrentWidgetInfo = new WidgetSizeInfo();
            this.mCurrentWidgetInfo.setPackageName(this.mInfo.getPackageName());
            if (this.mInfo.getComponentName() != null) {
                this.mCurrentWidgetInfo.setClassName(this.mInfo.getComponentName().getClassName());
            }
            this.mCurrentWidgetInfo.setMinWidth(this.mClipSize);
            this.mCurrentWidgetInfo.setMinHeight(this.mWidgetWidth);
            this.mCurrentWidgetInfo.setMaxWidth(this.mWidgetHeight);
            this.mCurrentWidgetInfo.setMaxHeight(this.mMaxHeight);
            this.mCurrentWidgetInfo.setCellPadding(this.mTranslationY);
            this.mCurrentWidgetInfo.setAspectRatio(this.mRadius);
            this.mCurrentWidgetInfo.setDefaultWidth(this.mInfo.getSpanX());
            this.mCurrentWidgetInfo.setDefaultHeight(this.mInfo.getSpanY());
            this.mCurrentWidgetInfo.setTimestamp(this.mInfo.getItemId());
            this.mCurrentWidgetInfo.setScale(this.mScale);
            this.mCurrentWidgetInfo.setCellSpan(this.mStandardPadding);
            this.mWidgeViewInfoList.add(this.mCurrentWidgetInfo);
        }
    }

    /**
     * Defaults come from IconScaleStyleManager with bottom = 2 × horizontal − top, so top plus
     * bottom equals both sides together: horizontal 20 and top 12 give bottom 28. Only the 4 × 7
     * and 5 × 9 cell layouts read dimension resources instead, chosen by small, large or default
     * icon layout. super.setPadding is called because this class's setPadding ignores its
     * arguments.
     */
    public void applyWidgetPadding() {
        Activity activity = VirtualSystemLauncher.getInstance();
        if (activity == null) {
            return;
        }
        int horizontalPadding = IconScaleStyleManager.getInstance().getWidgetPaddingStart();
        int topPadding = IconScaleStyleManager.getInstance().getCellPaddingTop();
        int bottomPadding = horizontalPadding * 2 - topPadding;
        LauncherEnvironment environment = LauncherEnvironment.getInstance();
        int layoutCellX = environment.getLayoutCellX();
        int layoutCellY = environment.getLayoutCellY();
        Resources resources;
        int bottomPaddingId;
        if (layoutCellX == 4 && layoutCellY == 7) {
            if (IconScaleStyleManager.getInstance().isSmallIconLayout()) {
                topPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_top_padding_5);
                horizontalPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_horizontal_padding_5);
                resources = activity.getResources();
                bottomPaddingId = R.dimen.bottom_padding_id_5;
            } else if (IconScaleStyleManager.getInstance().isLargeIconLayout()) {
                topPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_top_padding_3);
                horizontalPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_horizontal_padding_3);
                resources = activity.getResources();
                bottomPaddingId = R.dimen.bottom_padding_id_3;
            } else {
                topPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_top_padding);
                horizontalPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_horizontal_padding);
                resources = activity.getResources();
                bottomPaddingId = R.dimen.bottom_padding_id;
            }
            bottomPadding = resources.getDimensionPixelSize(bottomPaddingId);
        } else if (layoutCellX == 5 && layoutCellY == 9) {
            if (IconScaleStyleManager.getInstance().isSmallIconLayout()) {
                topPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_top_padding_6);
                horizontalPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_horizontal_padding_6);
                resources = activity.getResources();
                bottomPaddingId = R.dimen.bottom_padding_id_6;
            } else if (IconScaleStyleManager.getInstance().isLargeIconLayout()) {
                topPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_top_padding_4);
                horizontalPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_horizontal_padding_4);
                resources = activity.getResources();
                bottomPaddingId = R.dimen.bottom_padding_id_4;
            } else {
                topPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_top_padding_2);
                horizontalPadding = activity.getResources().getDimensionPixelSize(R.dimen.launcher_app_widget_view_horizontal_padding_2);
                resources = activity.getResources();
                bottomPaddingId = R.dimen.bottom_padding_id_2;
            }
            bottomPadding = resources.getDimensionPixelSize(bottomPaddingId);
        }
        super.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Only command 30, the value in mTitleCommand, is handled. The bundle's title, null when
     * absent, is passed to the host view of a LauncherAppWidgetInfo item. For that command the
     * bundle must be non-null.
     */
    public void onCommandToLauncherExtra(int command, Bundle bundle) {
        AppLogger.debug(TAG, "onCommandToLauncherExtra " + command + "; " + bundle);
        if (command == 30) {
            String title = bundle.getString("title", null);
            bundle.getString("provider", null);
            bundle.getInt("widgetId", -1);
            ItemInfo info = this.mInfo;
            if (info instanceof LauncherAppWidgetInfo) {
                LauncherAppWidgetHostView hostView = ((LauncherAppWidgetInfo) info).getHostView();
                if (hostView != null) {
                    hostView.setTitle(title);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * After normal layout, resizable match-parent widgets only get cell padding and new-UI widgets
     * go through adaptOnLayout. Old-UI widgets whose content does not match its parent call
     * dynamicPickColor, which returns at once after a color has been stored.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isCanResizeComponents()) {
            applyWidgetPadding();
        } else {
            if (!hasNewUiVersion()) {
                if (isNeedUseNewPlan()) {
                    scaleRemoteContentView();
                    adaptOnLayout(left, top, right, bottom);
                }
            } else {
                adaptOnLayout(left, top, right, bottom);
            }
            if (!hasNewUiVersion() && !this.mIsContentViewMatchParent) {
                dynamicPickColor();
            }
        }
    }

    /**
     * The match-parent check must run first, because isCanResizeComponents reads the flag it sets.
     * With a live launcher activity, either a new UI version or mIsUseNewPlan forces the exact size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        checkContentViewMatchParent("onMeasure before");
        getAppWidgetInfo();
        if (isCanResizeComponents()) {
            AppLogger.debug(TAG, "onMeasure. notes application.");
        } else if (VirtualSystemLauncher.getInstance() != null && (hasNewUiVersion() || this.mIsUseNewPlan)) {
            // mInfo must be bound here. With spanX 4, a 280 px default cell and padding 21, the
            // exact width is 1120 − 42 = 1078 px, the reference width adaptWidgetSize scales from.
            int spanX = this.mInfo.getSpanX();
            int spanY = this.mInfo.getSpanY();
            Resources resources = VirtualSystemLauncher.getInstance().getResources();
            int defaultCellWidth;
            int defaultCellHeight;
            if (FoldStateManager.getInstance().isPhone() && (!DisplayHelper.getInstance().isHeight1440() || LauncherEnvironment.getInstance().isStaticDensity())) {
                defaultCellWidth = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_width, R.dimen.launcher_environment_cell_width);
                defaultCellHeight = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_height, R.dimen.launcher_environment_cell_height_8);
            } else {
                defaultCellWidth = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_width, R.dimen.launcher_activity_view_parent_dimension_pixel_size);
                defaultCellHeight = Utilities2.getDimensionForDevice(resources, R.dimen.launcher_app_widget_view_default_cell_height, R.dimen.launcher_activity_view_parent_dimension_pixel_size);
            }
            int totalWidth = defaultCellWidth * spanX;
            int padding = defaultPadding;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(totalWidth - padding * 2, View.MeasureSpec.EXACTLY);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(defaultCellHeight * spanY - padding * 2, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * -1 is ViewGroup.LayoutParams.MATCH_PARENT. When the content or its layout params are
     * missing, the flag keeps its previous value.
     */
    public final void checkContentViewMatchParent(String label) {
        View contentView = getRemoteContentView();
        if (contentView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        int layoutWidth = layoutParams.width;
        int layoutHeight = layoutParams.height;
        this.mIsContentViewMatchParent = layoutWidth == -1 && layoutHeight == -1;
        AppLogger.debug(TAG, label + ":widthMode = " + layoutWidth + ";heightMode = " + layoutHeight);
    }

    /**
     * Snapshots the unscaled content on the calling thread, uses isKeepOriginalPlan to decide
     * whether to pick at all, and moves the border search to HeavyWorkExecutor. The decision is
     * also kept in mIsUseNewPlan, which makes the next onMeasure size the widget exactly.
     */
    public void dynamicPickColor() {
        if (getAppWidgetInfo() != null) {
            AppLogger.debug(TAG, "dynamicPickColor lable " + getAppWidgetInfo().loadLabel(getContext().getPackageManager()));
        }
        if (this.mMaxColor != Integer.MIN_VALUE) {
            return;
        }
        Bitmap remoteContentBitmap = getContentBitmap(false);
        if (remoteContentBitmap == null) {
            AppLogger.debug(TAG, "dynamicPickColor. bitmap is null. ");
            return;
        }
        this.mIsUseNewPlan = isKeepOriginalPlan(remoteContentBitmap);
        if (!this.mIsUseNewPlan) {
            AppLogger.debug(TAG, "dynamicPickColor. mIsUseNewPlan " + this.mIsUseNewPlan);
            return;
        }
        HeavyWorkExecutor.post2(() -> {
            pickDominantColor(remoteContentBitmap);
        });
    }

    public void setWidgetAnimEnabled(boolean enabled) {
        this.mWidgetViewAnimFlag = enabled;
    }

    /**
     * Walks depth-first, visiting children before their parent. BBKAnimWidgetBase views go to animWidgets
     * and are not offered to WidgetReflector. Every other view, groups included, is offered, and
     * is kept in registeredViews when registerWidget returns true. Without provider info nothing reaches
     * registeredViews.
     */
    public void collectAnimViews(View view, List<BBKAnimWidgetBase> animWidgets, List<View> registeredViews) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectAnimViews(viewGroup.getChildAt(i), animWidgets, registeredViews);
            }
        }
        if (view instanceof BBKAnimWidgetBase) {
            animWidgets.add((BBKAnimWidgetBase) view);
            return;
        }
        AppWidgetProviderInfo appWidgetInfo = getAppWidgetInfo();
        if (appWidgetInfo == null || appWidgetInfo.provider == null) {
            AppLogger.debug(TAG, "provider is null");
        } else if (WidgetReflector.getInstance().registerWidget(appWidgetInfo.provider.getPackageName(), view)) {
            registeredViews.add(view);
        }
    }

    public void setBindWidgetInfo(ItemInfo itemInfo) {
        this.mInfo = itemInfo;
    }

    public void setNeedAdaptSize(boolean needAdaptSize) {
        this.mNeedAdaptSize = needAdaptSize;
    }

    /**
     * The requested values are ignored. Old-UI widgets that cannot resize components are forced to
     * zero padding, and the others keep their current padding. applyWidgetPadding goes around this
     * through super.setPadding.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        getAppWidgetInfo();
        if (!isCanResizeComponents() && !hasNewUiVersion()) {
            super.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A LauncherAppWidgetInfo tag also binds mInfo and supplies its title as the accessibility
     * description; any other tag only changes the view tag.
     */
    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) tag;
            setContentDescription(launcherAppWidgetInfo.getTitle());
            setBindWidgetInfo(launcherAppWidgetInfo);
        }
    }

    public void setTitleShowAnimating(boolean titleShowAnimating) {
        this.mTitleShowAnimating = titleShowAnimating;
    }

    /**
     * Walks the border in steps and keeps the most frequent color through maxPixelWithPosition.
     * Top and bottom rows are sampled at x = 0, step, 2 × step and so on, and after the last step
     * the bottom-right corner once more. Then the left and right columns are sampled at y = 0,
     * step and so on. Width 90 with step 30 samples x = 0, 30 and 60 on both rows, then (89,
     * bottom). A null or recycled bitmap gives Integer.MIN_VALUE.
     */
    public int getBorderMaxColor(int stepWidth, int stepHeight, int width, int height, Bitmap bitmap, SparseIntArray colorNums) {
        if (bitmap != null && !bitmap.isRecycled() && width >= 0 && height >= 0) {
            int y = 0;
            int maxColor2 = Integer.MIN_VALUE;
            int x = 0;
            // Sample the top and bottom rows
            while (x < width) {
                int topColor = maxPixelWithPosition(x, 0, bitmap, maxColor2, colorNums);
                int lastRow = height - 1;
                maxColor2 = maxPixelWithPosition(x, lastRow, bitmap, topColor, colorNums);
                x += stepWidth;
                if (x >= width) {
                    maxColor2 = maxPixelWithPosition(width - 1, lastRow, bitmap, maxColor2, colorNums);
                }
            }
            // Sample the left and right columns
            for (; y < height; y += stepHeight) {
                maxColor2 = maxPixelWithPosition(width - 1, y, bitmap, maxPixelWithPosition(0, y, bitmap, maxColor2, colorNums), colorNums);
            }
            return maxColor2;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Samples the border coarsely first and refines until one color clearly leads. The divisor
     * runs 3, 5, 7 and so on, and each step is the size divided by it, at least 1. For a 90 × 60
     * bitmap the steps start at 30 × 20, and by divisor 47 both are 1, where isBorderColorDominant
     * accepts any valid bitmap. A null or recycled bitmap gives -1.
     */
    public int getMaxBorderPixel(Bitmap bitmap) {
        SparseIntArray colorNums = new SparseIntArray();
        if (bitmap == null || bitmap.isRecycled() || bitmap.getHeight() < 0 || bitmap.getWidth() < 0) {
            return -1;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int divisor = 3;
        int maxColor2 = Integer.MIN_VALUE;
        do {
            int stepWidth = width / divisor;
            int stepHeight = height / divisor;
            if (stepWidth <= 0) {
                stepWidth = 1;
            }
            if (stepHeight <= 0) {
                stepHeight = 1;
            }
            try {
                colorNums.clear();
                maxColor2 = getBorderMaxColor(stepWidth, stepHeight, width, height, bitmap, colorNums);
                if (isBorderColorDominant(stepWidth, stepHeight, width, height, bitmap, maxColor2, colorNums)) {
                    AppLogger.debug(TAG, "color nums size " + colorNums.size());
                    return maxColor2;
                }
                // -1 keeps the do-while going. After a caught exception the loop instead returns
                // maxColor2, unless that value is -1 or above.
                maxColor2 = -1;
            } catch (IllegalStateException | IllegalArgumentException e) {
                AppLogger.warnWithThrowable(TAG, "getMaxBorderPixel", e);
            }
            divisor += 2;
        } while (maxColor2 >= -1);
        AppLogger.debug(TAG, "color nums size " + colorNums.size());
        return maxColor2;
    }

    /**
     * The lists are cleared after super applies the new views, then refilled by walking the whole
     * tree from this view, so the host itself is also offered to WidgetReflector. Any exception,
     * one from super included, is logged and swallowed, and the lists may then be partly filled.
     */
    @Override
    public void updateAppWidget(RemoteViews updateView) {
        try {
            super.updateAppWidget(updateView);
            this.mAnimViews.clear();
            this.mNewAnimViews.clear();
            AppLogger.debug(TAG, "updateAppWidget: " + getAppWidgetInfo() + ";widgetId = " + getAppWidgetId());
            collectAnimViews(this, this.mAnimViews, this.mNewAnimViews);
        } catch (Exception e) {
            AppLogger.warnWithThrowable(TAG, "updateAppWidget exception : ", e);
        }
    }

    /**
     * Returns the smaller of the two axis ratios, each multiplied by the view's scale on that
     * axis. With scale 1, height 400, width 600 and icon size 100: 300/400 = 0.75 and 500/600 ≈
     * 0.833, giving 0.75.
     */
    public double calcMinScale(int width, int height) {
        double heightScale = calcScaleRatio(getHeight() * getScaleY(), height) * getScaleY();
        double widthScale = calcScaleRatio(getWidth() * getScaleX(), width) * getScaleX();
        return heightScale > widthScale ? widthScale : heightScale;
    }

    /**
     * isNeedScale is passed through to getViewBitmap, which scales only old-UI items.
     */
    public Bitmap getContentBitmap(boolean isNeedScale) {
        View contentView = getRemoteContentView();
        if (contentView == null) {
            AppLogger.info(TAG, "getRemoteContentBitmap contentView is null");
            return null;
        }
        return getViewBitmap(contentView, contentView.getWidth(), contentView.getHeight(), isNeedScale);
    }

    /**
     * Gives the share of size left once one icon size is taken off: 500 with icon size 100 gives
     * 0.8. A size at or below the icon size gives zero or a negative ratio.
     */
    public double calcScaleRatio(float size, int contentSize) {
        return (size - Utilities2.getIconSize()) / size;
    }

    /**
     * Returns null for a non-positive size. If drawing throws, the partly drawn bitmap is returned
     * as is. Otherwise the drawn bitmap is recycled and the caller owns the returned one. That
     * bitmap is scaled by calcMinScale only for old-UI widgets when isNeedScale is true.
     */
    public Bitmap getViewBitmap(View view, int width, int height, boolean isNeedScale) {
        AppLogger.debug(TAG, "getViewBitmap width " + width + ";height " + height + " isNeedScale " + isNeedScale);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        try {
            view.draw(canvas);
        } catch (RuntimeException e) {
            AppLogger.warnWithThrowable(TAG, "the bitmap has been recycled:", e);
            return bitmap;
        }
        if (bitmap == null) {
            return bitmap;
        }
        LauncherAppWidgetInfo launcherAppWidgetInfo = (LauncherAppWidgetInfo) getTag();
        Bitmap scaledBitmap;
        if (launcherAppWidgetInfo != null && !launcherAppWidgetInfo.isResizable() && isNeedScale) {
            double minScale = calcMinScale(width, height);
            Matrix matrix = new Matrix();
            float scale = (float) minScale;
            matrix.postScale(scale, scale);
            scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * 1.0d), (int) (height * 1.0d), false);
        }
        bitmap.recycle();
        return scaledBitmap;
    }
}
