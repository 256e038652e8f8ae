/*
 * Computes icon and widget geometry for the launcher's icon-size styles and renders app icons into
 * mask-shaped bitmaps. A lazily created singleton holds pixel sizes and scale ratios that
 * updateScaleFactors loads from resources; most ratios divide a dimension by a mask's inner width
 * taken from IconMaskCalculator. The bitmap builders map a layout type to a grid span and pick a
 * scale ratio. They scale the source through scaleBitmapByMode and usually draw it SRC_IN over a
 * mask from IconMaskManager, with global themes going through createGlobalThemeScaleBitmap.
 * relayoutWidgetsWithAnim snapshots widgets and activity-view containers, applies a new icon size
 * through LauncherEnvironment, and empties the lists it handles.
 */
package app.iconstyle2;

import app.launcher.util.BitmapUtils;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.pelsalia.PelsaLiaManager;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherActivityViewInfo;
import app.feature.LauncherEnvironment;
import app.anim2.FancyDrawableManager;
import app.log2.AppLogger;
import fold.launcher.FoldStateManager;
import launcher.layout.LauncherDimens;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.PathInterpolator;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.iconmask.IconMaskData;
import com.vivo.privacylauncher.iconmask.IconMaskManager;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.util.ArrayList;
import java.util.List;

/**
 * All geometry fields are public and start at zero, so each getter returns 0 or 0.0f until
 * updateScaleFactors has run with a usable context.
 */
public class IconScaleStyleManager {
    private static final String TAG = "DeformIconSizeStyleManager";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile IconScaleStyleManager sInstance;
    /**
     * Fixed at 0 by the constructor; maxLayoutType below is fixed at 1.
     */
    public final int baseLayoutType;
    public final int maxLayoutType;
    /**
     * Overwritten from a resource dimension each time updateScaleFactors succeeds.
     */
    public int defaultPadding;
    public int defaultSizeLevel;
    /**
     * Ratio of the morph_scale dimension to the inner width of the Medium4x7_11 mask, computed in
     * updateScaleFactors.
     */
    public float morphScale;
    /**
     * Ratio of the title_scale dimension to the inner width of the Big4x7_11 mask; getBadgeScale
     * returns it, not getTitleScale.
     */
    public float titleScale;
    /**
     * Ratio over the Medium5x9_11 inner width; read through getWidgetScaleRatio.
     */
    public float widgetScale;
    /**
     * Ratio over the Small5x9_11 inner width; read through getWidgetScaleFactor.
     */
    public float widgetScaleFactor;
    /**
     * Ratio over the Big5x9_11 inner width; read through getFolderScale, while getPreviewScale
     * returns previewWidthScale instead.
     */
    public float previewScale = 0.0f;
    public int iconSizeSmall = 0;
    public int iconWidthSmall = 0;
    public int iconHeightSmall = 0;
    public int labelHeightSmall = 0;
    public float labelScaleSmall = 0.0f;
    /**
     * Ratio over the Medium5x9_11 inner width, the same denominator widgetScale uses;
     * getPreviewScale returns this field.
     */
    public float previewWidthScale = 0.0f;
    public int iconSizeLarge = 0;
    public int paddingTop = 0;
    public int paddingBottom = 0;
    public int paddingEnd = 0;
    public int badgeSize = 0;
    public int badgeOffset = 0;
    public int badgeMargin = 0;
    /**
     * Ratio over the Big4x7_11 inner width; getTitleScale returns this field.
     */
    public float labelScale = 0.0f;
    /**
     * Ratio over the Medium4x7_11 inner width; getWidgetScale returns this field rather than
     * widgetScale.
     */
    public float titleWidthScale = 0.0f;
    public int morphRadius = 0;
    public int morphOffset = 0;
    public int cellOffsetStart = 0;
    public int titleOffset = 0;
    public int folderIconSize = 0;
    public int folderIconWidth = 0;
    public int folderIconHeight = 0;
    public int shortcutOffsetX = 0;
    public int shortcutOffsetY = 0;
    public int shortcutOffsetZ = 0;

    public float shortcutScale = 0.0f;
    public int widgetPaddingStart = 0;
    public int widgetPaddingEnd = 0;
    public int widgetPaddingBottom = 0;
    /**
     * Cubic Bezier easing with control points (0.35, 0) and (0.1, 1): a fast start that settles
     * slowly toward the end.
     */
    public PathInterpolator interpolator = new PathInterpolator(0.35f, 0.0f, 0.1f, 1.0f);
    public List<Object> pendingWidgets = new ArrayList<>();
    public List<Object> pendingActivityViews = new ArrayList<>();
    public Object scaleLock = new Object();
    public boolean scaleEnabled = false;
    public boolean ready = true;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static IconScaleStyleManager getInstance() {
        if (sInstance == null) {
            synchronized (IconScaleStyleManager.class) {
                if (sInstance == null) {
                    sInstance = new IconScaleStyleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets only the layout bounds and the padding and size-level defaults; resource-derived values
     * stay zero until updateScaleFactors is called.
     */
    public IconScaleStyleManager() {
        this.defaultPadding = 0;
        this.defaultSizeLevel = 1;
        this.baseLayoutType = 0;
        this.maxLayoutType = 1;
    }

    public float getMorphScale() {
        return this.morphScale;
    }

    /**
     * Returns previewWidthScale, the Medium5x9_11-based ratio, and not the previewScale field.
     */
    public float getPreviewScale() {
        return this.previewWidthScale;
    }

    /**
     * Returns titleWidthScale; the widgetScale field is exposed through getWidgetScaleRatio
     * instead.
     */
    public float getWidgetScale() {
        return this.titleWidthScale;
    }

    public int getWidgetPaddingStart() {
        return this.widgetPaddingStart;
    }

    public int getWidgetPaddingEnd() {
        return this.widgetPaddingEnd;
    }

    public int getWidgetPaddingBottom() {
        return this.widgetPaddingBottom;
    }

    public float getWidgetScaleFactor() {
        return this.widgetScaleFactor;
    }

    public int getShortcutOffsetX() {
        return this.shortcutOffsetX;
    }

    public int getShortcutOffsetY() {
        return this.shortcutOffsetY;
    }

    public int getShortcutOffsetZ() {
        return this.shortcutOffsetZ;
    }

    public float getShortcutScale() {
        return this.shortcutScale;
    }

    /**
     * Layout type 4 reads the 5x9 left insets and type 5 reads the 4x7 ones; any other type gives
     * 0. Within a table, isLargeIconLayout is tested first and selects the Small value, then
     * isSmallIconLayout selects Medium, and otherwise Big is used. If both tests are true, the
     * large test wins. Example: layoutType 4 with theme variant 1 and no style change in progress
     * gives getMedium5x9_11Left.
     */
    public int getIconPaddingForLayout(int layoutType) {
        // The result is discarded; the call only makes sure the singleton exists before the nested
        // lookups.
        getInstance();
        return layoutType == 4
                ? getInstance().isLargeIconLayout() ? IconMaskCalculator.getInstance().getSmall5x9_11Left() : getInstance().isSmallIconLayout() ? IconMaskCalculator.getInstance().getMedium5x9_11Left() : IconMaskCalculator.getInstance().getBig5x9_11Left()
                : layoutType == 5
                ? getInstance().isLargeIconLayout() ? IconMaskCalculator.getInstance().getSmall4x7_11Left() : getInstance().isSmallIconLayout() ? IconMaskCalculator.getInstance().getMedium4x7_11Left() : IconMaskCalculator.getInstance().getBig4x7_11Left()
                : 0;
    }

    /**
     * Uses the same selection order as getIconPaddingForLayout but reads the *LeftValue getters.
     * The medium branch for layout type 5 reads getMedium4x7_11LeftAlt.
     */
    public int getIconMarginForLayout(int layoutType) {
        return layoutType == 4
                ? getInstance().isLargeIconLayout() ? IconMaskCalculator.getInstance().getSmall5x9_11LeftValue() : getInstance().isSmallIconLayout() ? IconMaskCalculator.getInstance().getMedium5x9_11LeftValue() : IconMaskCalculator.getInstance().getBig5x9_11LeftValue()
                : layoutType == 5
                ? getInstance().isLargeIconLayout() ? IconMaskCalculator.getInstance().getSmall4x7_11LeftValue() : getInstance().isSmallIconLayout() ? IconMaskCalculator.getInstance().getMedium4x7_11LeftAlt() : IconMaskCalculator.getInstance().getBig4x7_11LeftValue()
                : 0;
    }

    /**
     * Uses the current grid type from LauncherDimens as the layout type, so results follow the
     * active grid.
     */
    public int getIconSize(int i, int i2) {
        return getIconSizeWithMask(i, i2, LauncherDimens.getGridType());
    }

    /**
     * Despite the name, createGlobalThemeScaleBitmap uses this value as the left offset of the
     * icon inside the mask and subtracts it from the mask width. With the theme off, it returns a
     * left inset chosen by icon size. With the theme on, it returns an inner top value chosen by
     * span. Spans other than 1x1, 2x1, 1x2 and 2x2 give 0. Example: theme on, layoutType 3, not
     * compact, span 2x1 gives getInnerBig5x9_21Top.
     */
    public int getIconSizeWithMask(int gridTypeX, int gridTypeY, int layoutType) {
        if (!VirtualSystemThemeUtils.isThemeEnabled()) {
            // Without a theme, layout 5 or a compact layout selects the 5x9 table. This is the
            // reverse of the themed branch, where those cases select the 4x7 table. A launcher
            // instance must exist here, because its isCompactLayout is called without a check.
            if (layoutType == 5 || VirtualSystemLauncher.getLauncher().isCompactLayout(null)) {
                return getInstance().isLargeIconLayout() ? IconMaskCalculator.getInstance().getSmall5x9_11Left() : getInstance().isSmallIconLayout() ? IconMaskCalculator.getInstance().getMedium5x9_11Left() : IconMaskCalculator.getInstance().getBig5x9_11Left();
            }
            return getInstance().isLargeIconLayout() ? IconMaskCalculator.getInstance().getSmall4x7_11Left() : getInstance().isSmallIconLayout() ? IconMaskCalculator.getInstance().getMedium4x7_11Left() : IconMaskCalculator.getInstance().getBig4x7_11Left();
        } else if (layoutType != 5 && !VirtualSystemLauncher.getLauncher().isCompactLayout(null)) {
            if (gridTypeX == 1 && gridTypeY == 1) {
                // In the 5x9 table the 1x1 span reads getReservedPadding3 rather than an inner top
                // value.
                return IconMaskCalculator.getInstance().getReservedPadding3();
            }
            if (gridTypeX == 2 && gridTypeY == 1) {
                return IconMaskCalculator.getInstance().getInnerBig5x9_21Top();
            }
            if (gridTypeX == 1 && gridTypeY == 2) {
                return IconMaskCalculator.getInstance().getInnerBig5x9_12Top();
            }
            if (gridTypeX != 2 || gridTypeY != 2) {
                return 0;
            }
            return IconMaskCalculator.getInstance().getInnerBig5x9_22Top();
        } else if (gridTypeX == 1 && gridTypeY == 1) {
            return IconMaskCalculator.getInstance().getInnerBig4x7_11Top();
        } else {
            if (gridTypeX == 2 && gridTypeY == 1) {
                return IconMaskCalculator.getInstance().getInnerBig4x7_21Top();
            }
            if (gridTypeX == 1 && gridTypeY == 2) {
                return IconMaskCalculator.getInstance().getInnerBig4x7_12Top();
            }
            if (gridTypeX != 2 || gridTypeY != 2) {
                return 0;
            }
            return IconMaskCalculator.getInstance().getInnerBig4x7_22Top();
        }
    }

    /**
     * Returns a fixed shrink factor for the icon inside its mask, chosen by device kind, theme
     * variant and span; the layoutType argument does not affect the result. Phone-pad devices give
     * separate values for 1x1, 2x2 and other spans under each variant. Other devices under variant
     * 1 only tell 1x1 (0.867) from larger spans (0.94). Example: a non-pad device, variant 0, span
     * 2x1 gives 0.895.
     */
    public final float getIconScaleRatio(int gridTypeX, int gridTypeY, int themeVariant, int layoutType) {
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            if (themeVariant == 1) {
                return (gridTypeX == 1 && gridTypeY == 1) ? 0.75f : (gridTypeX == 2 && gridTypeY == 2) ? 0.8208333f : 0.81666666f;
            } else if (themeVariant == 0) {
                return (gridTypeX == 1 && gridTypeY == 1) ? 0.69166666f : (gridTypeX == 2 && gridTypeY == 2) ? 0.8f : 0.7916667f;
            } else {
                return (gridTypeX == 1 && gridTypeY == 1) ? 0.85f : (gridTypeX == 2 && gridTypeY == 2) ? 0.8666667f : 0.85833335f;
            }
        } else if (themeVariant == 1) {
            return (gridTypeX == 1 && gridTypeY == 1) ? 0.867f : 0.94f;
        } else {
            if (themeVariant == 0) {
                return (gridTypeX == 1 && gridTypeY == 1) ? 0.783f : (gridTypeX == 2 && gridTypeY == 2) ? 0.9083f : 0.895f;
            } else if (gridTypeX == 1 && gridTypeY == 1) {
                return 0.9416f;
            } else {
                return 0.975f;
            }
        }
    }

    public int getIconHeight() {
        return this.iconHeightSmall;
    }

    public int getIconWidth() {
        return this.iconWidthSmall;
    }

    public int getLabelHeight() {
        return this.labelHeightSmall;
    }

    public float getLabelScale() {
        return this.labelScaleSmall;
    }

    /**
     * Returns the labelScale field (Big4x7_11 based), not titleScale.
     */
    public float getTitleScale() {
        return this.labelScale;
    }

    public int getBadgeSize() {
        return this.badgeSize;
    }

    public int getBadgeOffset() {
        return this.badgeOffset;
    }

    public int getBadgeMargin() {
        return this.badgeMargin;
    }

    /**
     * Returns the titleScale field.
     */
    public float getBadgeScale() {
        return this.titleScale;
    }

    /**
     * Returns the previewScale field (Big5x9_11 based).
     */
    public float getFolderScale() {
        return this.previewScale;
    }

    public int getCellPaddingTop() {
        return this.paddingTop;
    }

    public int getCellPaddingBottom() {
        return this.paddingBottom;
    }

    public int getCellPaddingEnd() {
        return this.paddingEnd;
    }

    public float getWidgetScaleRatio() {
        return this.widgetScale;
    }

    public int getFolderIconSize() {
        return this.folderIconSize;
    }

    public int getFolderIconWidth() {
        return this.folderIconWidth;
    }

    public int getFolderIconHeight() {
        return this.folderIconHeight;
    }

    /**
     * Every ratio is a resource pixel size divided by a mask width minus twice its left inset,
     * which is the mask's inner width if the inset is the same on both sides. Example: a dimension
     * of 132 px with mask width 180 and left inset 24 gives 132 / (180 - 48) = 1.0. The numerator
     * is cast to float, so a zero denominator yields Infinity or NaN instead of throwing. The
     * ratios use the IconMaskCalculator values current at call time, so this must run again after
     * those values change.
     */
    public void updateScaleFactors() {
        Context context;
        // Prefers the launcher activity's resources and falls back to the application when no
        // launcher exists yet.
        if (VirtualSystemLauncher.getLauncher() == null) {
            context = LauncherApplication.getInstance();
        } else {
            context = VirtualSystemLauncher.getLauncher();
        }
        // With no context at all, every field keeps its previous value.
        if (context == null) {
            return;
        }
        this.defaultPadding = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_default_padding);
        // The discarded call only makes sure the singleton exists before the ratios below are
        // computed.
        getInstance();
        // The four ratios here use, in order, the Medium5x9, Big5x9, Medium4x7 and Big4x7 inner
        // widths.
        this.previewWidthScale = (float) context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_preview_width_scale) / (IconMaskCalculator.getInstance().getMedium5x9_11Width() - (IconMaskCalculator.getInstance().getMedium5x9_11Left() * 2));
        this.previewScale = (float) context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_preview_scale) / (IconMaskCalculator.getInstance().getBig5x9_11Width() - (IconMaskCalculator.getInstance().getBig5x9_11Left() * 2));
        this.titleWidthScale = (float) context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_title_width_scale) / (IconMaskCalculator.getInstance().getMedium4x7_11Width() - (IconMaskCalculator.getInstance().getMedium4x7_11Left() * 2));
        this.labelScale = (float) context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_label_scale) / (IconMaskCalculator.getInstance().getBig4x7_11Width() - (IconMaskCalculator.getInstance().getBig4x7_11Left() * 2));
        this.widgetPaddingStart = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_widget_padding_start);
        this.widgetPaddingEnd = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_widget_padding_end);
        this.widgetPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_widget_padding_bottom);
        this.paddingTop = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_padding_top);
        this.paddingBottom = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_padding_bottom);
        this.paddingEnd = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_padding_end);
        this.iconWidthSmall = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_icon_width_small);
        this.iconHeightSmall = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_icon_height_small);
        this.labelHeightSmall = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_label_height_small);
        this.shortcutOffsetX = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_shortcut_offset_x);
        this.shortcutOffsetY = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_shortcut_offset_y);
        this.shortcutOffsetZ = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_shortcut_offset_z);
        this.folderIconSize = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_folder_icon_size);
        this.folderIconWidth = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_folder_icon_width);
        this.folderIconHeight = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_folder_icon_height);
        this.badgeSize = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_badge_size);
        this.badgeOffset = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_badge_offset);
        this.badgeMargin = context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_badge_margin);
        // These six ratios use, in order, the Small5x9, Medium5x9, Big5x9, Small4x7, Medium4x7 and
        // Big4x7 inner widths. Each pairs with one of the four assignments above or is new to this
        // group.
        this.widgetScaleFactor = (float) context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_widget_scale_factor) / (IconMaskCalculator.getInstance().getSmall5x9_11Width() - (IconMaskCalculator.getInstance().getSmall5x9_11Left() * 2));
        this.widgetScale = (float) context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_widget_scale) / (IconMaskCalculator.getInstance().getMedium5x9_11Width() - (IconMaskCalculator.getInstance().getMedium5x9_11Left() * 2));
        this.labelScaleSmall = (float) context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_label_scale_small) / (IconMaskCalculator.getInstance().getBig5x9_11Width() - (IconMaskCalculator.getInstance().getBig5x9_11Left() * 2));
        this.shortcutScale = (float) context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_shortcut_scale) / (IconMaskCalculator.getInstance().getSmall4x7_11Width() - (IconMaskCalculator.getInstance().getSmall4x7_11Left() * 2));
        this.morphScale = (float) context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_morph_scale) / (IconMaskCalculator.getInstance().getMedium4x7_11Width() - (IconMaskCalculator.getInstance().getMedium4x7_11Left() * 2));
        this.titleScale = (float) context.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_title_scale) / (IconMaskCalculator.getInstance().getBig4x7_11Width() - (IconMaskCalculator.getInstance().getBig4x7_11Left() * 2));
    }

    /**
     * i and i2 are the horizontal and vertical span and i3 is the layout type. Layout 5 or a
     * compact layout reads the 4x7 inner bottoms, and anything else reads the 5x9 ones. Spans
     * other than the four listed give 0. A launcher instance must exist, because isCompactLayout
     * is called directly.
     */
    public int getMaskPaddingBottom(int i, int i2, int i3) {
        if (i3 != 5 && !VirtualSystemLauncher.getLauncher().isCompactLayout(null)) {
            if (i == 1 && i2 == 1) {
                return IconMaskCalculator.getInstance().getInnerBig5x9_11Bottom();
            }
            if (i == 2 && i2 == 1) {
                return IconMaskCalculator.getInstance().getInnerBig5x9_21Bottom();
            }
            if (i == 1 && i2 == 2) {
                return IconMaskCalculator.getInstance().getInnerBig5x9_12Bottom();
            }
            if (i != 2 || i2 != 2) {
                return 0;
            }
            return IconMaskCalculator.getInstance().getInnerBig5x9_22Bottom();
        } else if (i == 1 && i2 == 1) {
            return IconMaskCalculator.getInstance().getInnerBig4x7_11Bottom();
        } else {
            if (i == 2 && i2 == 1) {
                return IconMaskCalculator.getInstance().getInnerBig4x7_21Bottom();
            }
            if (i == 1 && i2 == 2) {
                return IconMaskCalculator.getInstance().getInnerBig4x7_12Bottom();
            }
            if (i != 2 || i2 != 2) {
                return 0;
            }
            return IconMaskCalculator.getInstance().getInnerBig4x7_22Bottom();
        }
    }

    /**
     * Uses the same table choice as getMaskPaddingBottom. In the 5x9 table the 1x1 span reads
     * getReservedPadding1 instead of an inner left value. createGlobalThemeScaleBitmap uses the
     * result as the vertical offset and subtracts it from the mask height.
     */
    public int getMaskPaddingLeft(int i, int i2, int i3) {
        if (i3 != 5 && !VirtualSystemLauncher.getLauncher().isCompactLayout(null)) {
            if (i == 1 && i2 == 1) {
                return IconMaskCalculator.getInstance().getReservedPadding1();
            }
            if (i == 2 && i2 == 1) {
                return IconMaskCalculator.getInstance().getInnerBig5x9_21Left();
            }
            if (i == 1 && i2 == 2) {
                return IconMaskCalculator.getInstance().getInnerBig5x9_12Left();
            }
            if (i != 2 || i2 != 2) {
                return 0;
            }
            return IconMaskCalculator.getInstance().getInnerBig5x9_22Left();
        } else if (i == 1 && i2 == 1) {
            return IconMaskCalculator.getInstance().getInnerBig4x7_11Left();
        } else {
            if (i == 2 && i2 == 1) {
                return IconMaskCalculator.getInstance().getInnerBig4x7_21Left();
            }
            if (i == 1 && i2 == 2) {
                return IconMaskCalculator.getInstance().getInnerBig4x7_12Left();
            }
            if (i != 2 || i2 != 2) {
                return 0;
            }
            return IconMaskCalculator.getInstance().getInnerBig4x7_22Left();
        }
    }

    /**
     * Mirrors getMaskPaddingLeft. The 5x9 1x1 case reads getReservedPadding2, and the result is
     * subtracted from the mask height in createGlobalThemeScaleBitmap.
     */
    public int getMaskPaddingRight(int i, int i2, int i3) {
        if (i3 != 5 && !VirtualSystemLauncher.getLauncher().isCompactLayout(null)) {
            if (i == 1 && i2 == 1) {
                return IconMaskCalculator.getInstance().getReservedPadding2();
            }
            if (i == 2 && i2 == 1) {
                return IconMaskCalculator.getInstance().getInnerBig5x9_21Right();
            }
            if (i == 1 && i2 == 2) {
                return IconMaskCalculator.getInstance().getInnerBig5x9_12Right();
            }
            if (i != 2 || i2 != 2) {
                return 0;
            }
            return IconMaskCalculator.getInstance().getInnerBig5x9_22Right();
        } else if (i == 1 && i2 == 1) {
            return IconMaskCalculator.getInstance().getInnerBig4x7_11Right();
        } else {
            if (i == 2 && i2 == 1) {
                return IconMaskCalculator.getInstance().getInnerBig4x7_21Right();
            }
            if (i == 1 && i2 == 2) {
                return IconMaskCalculator.getInstance().getInnerBig4x7_12Right();
            }
            if (i != 2 || i2 != 2) {
                return 0;
            }
            return IconMaskCalculator.getInstance().getInnerBig4x7_22Right();
        }
    }

    /**
     * Picks a left inset by theme variant (1 gives Medium, 0 gives Small, anything else gives Big)
     * and by layout type (4 gives the 4x7 table, anything else gives 5x9). It then subtracts
     * padding times scale and truncates toward zero. Example: inset 24, padding 10, scale 0.9
     * gives (int)(24 - 9) = 15. Callers pass sizeStyle as layoutType and the morph_scale_2 pixel
     * size as padding. The result is the offset on the long axis of 2x1 and 1x2 spans.
     */
    public final int getPaddingOffset(int themeVariant, int layoutType, float scale, float padding) {
        int mx = 0;
        if (themeVariant == 1) {
            mx = layoutType == 4 ? IconMaskCalculator.getInstance().getMedium4x7_11Left() : IconMaskCalculator.getInstance().getMedium5x9_11Left();
        } else if (themeVariant == 0) {
            mx = layoutType == 4 ? IconMaskCalculator.getInstance().getSmall4x7_11Left() : IconMaskCalculator.getInstance().getSmall5x9_11Left();
        } else if (layoutType == 4) {
            mx = IconMaskCalculator.getInstance().getBig4x7_11Left();
        } else {
            mx = IconMaskCalculator.getInstance().getBig5x9_11Left();
        }
        return (int) (mx - (padding * scale));
    }

    /**
     * Returns a difference between two top values from IconMaskCalculator, chosen by icon size
     * style (0, 1, or anything else) and by table (layout 4 gives 5x9, anything else gives 4x7).
     * The bitmap builders call it as (sizeStyle, themeVariant), so here the theme variant acts as
     * the size style. The result can be negative if the second value is larger.
     */
    public int getTitleOffsetY(int layoutType, int iconSizeStyle) {
        // Logs the inputs and the current theme style on every call, so this runs once per bitmap
        // built with a title offset.
        AppLogger.debug(TAG, "getIconBitmapOffsetYForTitle layoutType =" + layoutType + ",iconSizeStyle =" + iconSizeStyle + ", ThemeUtils.getIconStyle() =" + VirtualSystemThemeUtils.getCurrentStyle());
        int offsetY = 0;
        if (iconSizeStyle == 0) {
            if (layoutType == 4) {
                offsetY = IconMaskCalculator.getInstance().getSmall5x9_11Top() - IconMaskCalculator.getInstance().getSmall5x9_11TopValue();
            } else {
                offsetY = IconMaskCalculator.getInstance().getSmall4x7_11Top() - IconMaskCalculator.getInstance().getSmall4x7_11TopValue();
            }
        } else if (iconSizeStyle == 1) {
            if (layoutType == 4) {
                offsetY = IconMaskCalculator.getInstance().getMedium5x9_11Top() - IconMaskCalculator.getInstance().getMedium5x9_11Top2();
            } else {
                offsetY = IconMaskCalculator.getInstance().getMedium4x7_11Top() - IconMaskCalculator.getInstance().getMedium4x7_11TopValue();
            }
        } else if (layoutType == 4) {
            offsetY = IconMaskCalculator.getInstance().getBig5x9_11Top() - IconMaskCalculator.getInstance().getBig5x9_11TopValue();
        } else {
            offsetY = IconMaskCalculator.getInstance().getBig4x7_11TopValue() - IconMaskCalculator.getInstance().getBig4x7_11TopValue2();
        }
        AppLogger.debug(TAG, "getIconBitmapOffsetYForTitle result =" + offsetY);
        return offsetY;
    }

    /**
     * Always applies the scale-ratio table, and takes the mask type from PelsaLiaManager's current
     * iconShape.
     */
    public Bitmap createScaleBitmap(Bitmap src, int layoutType, int themeVariant, boolean usePaddingInCalculation, int sizeStyle) {
        return createScaleBitmapWithPadding(src, layoutType, themeVariant, usePaddingInCalculation, sizeStyle, PelsaLiaManager.getInstance().iconShape);
    }

    public Bitmap createScaleBitmapWithPadding(Bitmap src, int layoutType, int themeVariant, boolean usePaddingInCalculation, int sizeStyle, int iconMaskType) {
        return createScaleBitmapWithMask(src, layoutType, themeVariant, usePaddingInCalculation, true, sizeStyle, iconMaskType);
    }

    /**
     * A null src is returned as null after logging, and a missing launcher also gives null. With
     * the theme enabled, the work goes to createGlobalThemeScaleBitmap. Otherwise the source is
     * scaled, placed inside a bitmap the size of the mask, and cut to the mask's shape.
     * usePaddingInCalculation false replaces themeVariant with the current theme variant before
     * the ratio, mask key, scaling mode, padding and title offset are derived from it.
     */
    public Bitmap createScaleBitmapWithMask(Bitmap src, int layoutType, int themeVariant, boolean usePaddingInCalculation, boolean applyScaleRatio, int sizeStyle, int iconMaskType) {
        Bitmap bitmap = src;
        if (bitmap == null) {
            AppLogger.debug(TAG, "createScaleBitmap. src is null.");
            return bitmap;
        } else if (VirtualSystemLauncher.getLauncher() == null) {
            return null;
        } else {
            // A pixel size, not a ratio; it becomes the padding argument of getPaddingOffset.
            float morphScale = (float) VirtualSystemLauncher.getLauncher().getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_morph_scale_2);
            LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
            if (sizeStyle == 5) {
                launcherEnvironment.getIconGapX();
            } else {
                launcherEnvironment.getCellWidth();
            }
            if (sizeStyle == 5) {
                launcherEnvironment.getIconWidth();
            } else {
                launcherEnvironment.getCellHeight();
            }
            // Layout type to span: 4 gives 2x1, 5 gives 1x2, 6 gives 2x2, and 3 or any other value
            // stays 1x1.
            int gridTypeX = 1;
            int gridTypeY = 1;
            if (layoutType != 3) {
                if (layoutType == 4) {
                    gridTypeY = 1;
                    gridTypeX = 2;
                } else if (layoutType == 5) {
                    gridTypeX = 1;
                    gridTypeY = 2;
                } else if (layoutType == 6) {
                    gridTypeX = 2;
                    gridTypeY = 2;
                }
            }
            if (VirtualSystemThemeUtils.isThemeEnabled()) {
                // Passes null as the fallback bitmap, so a span whose crop does not fit the source
                // makes this return null.
                return createGlobalThemeScaleBitmap(null, gridTypeX, gridTypeY, themeVariant, sizeStyle, iconMaskType, src, null, layoutType);
            }
            float scaleRatio = 1.0f;
            // When applyScaleRatio is false the source keeps its size (scale 1.0), but the padding
            // offset is still computed with that scale.
            if (applyScaleRatio) {
                if (!usePaddingInCalculation) {
                    themeVariant = VirtualSystemThemeUtils.getThemeVariant();
                }
                scaleRatio = getIconScaleRatio(gridTypeX, gridTypeY, themeVariant, sizeStyle);
            }
            float scale = scaleRatio;
            // The mask is looked up by span, theme variant, size style and mask type in
            // IconMaskManager's current map, then turned into a bitmap. The output takes the
            // mask's size, not the source's.
            Bitmap maskBitmap = IconMaskCalculator.createMaskBitmap(IconMaskManager.getInstance().getCurrentMaskMap().get(IconMaskCalculator.getInstance().buildIconMaskKey(gridTypeX, gridTypeY, themeVariant, sizeStyle, iconMaskType, false)));
            Bitmap src_ = scaleBitmapByMode(bitmap, themeVariant, sizeStyle, scale);
            int paddingOffset = getPaddingOffset(themeVariant, sizeStyle, scale, morphScale);
            AppLogger.debug(TAG, "createScaleBitmap src " + src_ + ";mask " + maskBitmap + "; " + layoutType + ",paddingOffset:" + paddingOffset + ",scale:" + scale);
            // If scaling produced no bitmap, null is returned before any drawing.
            if (src_ == null) {
                return src_;
            }
            int sw = src_.getWidth();
            int sh = src_.getHeight();
            int mw = maskBitmap.getWidth();
            int mh = maskBitmap.getHeight();
            AppLogger.debug(TAG, "srcW " + sw + ";srcH " + sh + ";maskW " + mw + ";maskH " + mh);
            Bitmap retBitmap = Bitmap.createBitmap(mw, mh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(retBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // A SOLID blur of radius 1 keeps the mask interior opaque and feathers only its outer
            // edge, which softens the outline after the SRC_IN step.
            paint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
            canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint);
            int offsetX = 0;
            int offsetY = 0;
            // Wide spans (2x1) take the padding offset horizontally and are centered vertically;
            // tall spans (1x2) are the reverse; square spans are centered on both axes. Example: a
            // 200x100 mask with a 150x80 scaled source on a 2x1 span gives offsetY = 10 and
            // offsetX = paddingOffset. Integer division rounds odd gaps down.
            if (gridTypeX > gridTypeY) {
                offsetX = paddingOffset;
                offsetY = (mh - src_.getHeight()) / 2;
            } else if (gridTypeX < gridTypeY) {
                offsetX = (mw - src_.getWidth()) / 2;
                offsetY = paddingOffset;
            } else {
                offsetX = (mw - src_.getWidth()) / 2;
                offsetY = (mh - src_.getHeight()) / 2;
            }
            // The title offset from getTitleOffsetY is added only when the scale table was
            // applied.
            canvas.translate(offsetX, applyScaleRatio ? offsetY + getTitleOffsetY(sizeStyle, themeVariant) : offsetY);
            // SRC_IN keeps source pixels only where the mask already has alpha, so the icon takes
            // the mask's shape. The mode is cleared afterwards so later use of the paint draws
            // normally.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src_, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            return retBitmap;
        }
    }

    /**
     * Like createScaleBitmapWithMask, but adaptive icons and global themes get their own handling.
     * packageName is only logged. With a global theme, no mask is used: themeVariant is forced to
     * 0 and the output is sized by cell dimensions times span. Without a theme, the output takes
     * the mask's size, or the scaled source comes back unmasked when no mask is found. A null src
     * is returned as null.
     */
    public Bitmap createScaleBitmapWithOptions(Bitmap src, int layoutType, int themeVariant, boolean usePaddingInCalculation, boolean applyScaleRatio, boolean applyLargeIconOffset, int sizeStyle, int iconMaskType, int flag, String packageName, String className, boolean isAdaptiveIcon, boolean isAnimating) {
        float scaleRatio;
        Bitmap bitmap = src;
        if (bitmap == null) {
            AppLogger.debug(TAG, "createScaleBitmap. src is null.");
            return bitmap;
        }
        boolean isGlobalThemeScale = VirtualSystemThemeUtils.isThemeEnabled();
        // Forcing variant 0 here also fixes the variant used by the ratio table, the scaling mode,
        // the padding offset and the title offset for themed icons.
        if (isGlobalThemeScale) {
            themeVariant = 0;
        }
        if (VirtualSystemLauncher.getLauncher() == null) {
            return null;
        }
        float morphScale = (float) VirtualSystemLauncher.getLauncher().getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_morph_scale_2);
        LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
        // For size style 5 the cell width comes from the icon gap X and the height from the icon
        // width; other styles use the cell size. These only size the themed output.
        int cellWidth = sizeStyle == 5 ? launcherEnvironment.getIconGapX() : launcherEnvironment.getCellWidth();
        int cellHeight = sizeStyle == 5 ? launcherEnvironment.getIconWidth() : launcherEnvironment.getCellHeight();
        int gridTypeX = 1;
        int gridTypeY = 1;
        if (layoutType != 3) {
            if (layoutType == 4) {
                gridTypeY = 1;
                gridTypeX = 2;
            } else if (layoutType == 5) {
                gridTypeX = 1;
                gridTypeY = 2;
            } else if (layoutType == 6) {
                gridTypeX = 2;
                gridTypeY = 2;
            }
        }
        // The ratio is 1.0 for a themed 1x1 (layout 3), when the table is off, or for an adaptive
        // icon. It is the fixed 0.975 for themed icons when usePaddingInCalculation is false.
        // Otherwise it is the table value, which under a theme is read with variant 0.
        if (isGlobalThemeScale && layoutType == 3) {
            scaleRatio = 1.0f;
        } else if (!applyScaleRatio || isAdaptiveIcon) {
            scaleRatio = 1.0f;
        } else {
            if (usePaddingInCalculation || !isGlobalThemeScale) {
                scaleRatio = getIconScaleRatio(gridTypeX, gridTypeY, themeVariant, sizeStyle);
            } else {
                scaleRatio = 0.975f;
            }
        }
        IconMaskData iconMask = null;
        // Themed icons skip the mask lookup, so iconMask stays null on that path.
        if (!isGlobalThemeScale) {
            iconMask = IconMaskManager.getInstance().getCurrentMaskMap().get(IconMaskCalculator.getInstance().buildIconMaskKey(gridTypeX, gridTypeY, themeVariant, sizeStyle, iconMaskType, false));
        }
        Bitmap src_ = scaleBitmapByMode(bitmap, themeVariant, sizeStyle, scaleRatio);
        int paddingOffset = getPaddingOffset(themeVariant, sizeStyle, scaleRatio, morphScale);
        AppLogger.debug(TAG, "createScaleBitmap src " + src_ + ";mask " + iconMask + "; " + layoutType + ",paddingOffset:" + paddingOffset + ",scale:" + scaleRatio + ":" + isGlobalThemeScale + ":" + packageName);
        // Without a theme, a missing mask returns the scaled source as it is, so the caller gets
        // an unmasked bitmap whose size is not the mask's.
        if (src_ == null || (iconMask == null && !isGlobalThemeScale)) {
            return src_;
        }
        int sw = src_.getWidth();
        int sh = src_.getHeight();
        int mw = cellWidth * gridTypeX;
        int mh = cellHeight * gridTypeY;
        if (!isGlobalThemeScale) {
            if (iconMask == null) {
                return src_;
            }
            mw = iconMask.getWidth();
            mh = iconMask.getHeight();
        }
        AppLogger.debug(TAG, "createScaleBitmap src srcW " + sw + ";srcH " + sh + ";maskW " + mw + ";maskH " + mh);
        Bitmap retBitmap = Bitmap.createBitmap(mw, mh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int offsetX = 0;
        int offsetY = 0;
        if (gridTypeX > gridTypeY) {
            offsetY = (mh - src_.getHeight()) / 2;
            offsetX = paddingOffset;
        } else if (gridTypeX < gridTypeY) {
            offsetX = (mw - src_.getWidth()) / 2;
            offsetY = paddingOffset;
        } else {
            offsetX = (mw - src_.getWidth()) / 2;
            offsetY = (mh - src_.getHeight()) / 2;
        }
        // The title offset is the only vertical shift on the themed path. On the masked path it is
        // added to the centering or padding offset.
        int offsetY2 = (applyLargeIconOffset && !isAdaptiveIcon) ? getTitleOffsetY(sizeStyle, themeVariant) : 0;
        // Themed icons shrink again after the table scale. In tablet mode the factor is 0.7 for
        // size style 4 and 0.875 otherwise; outside tablet mode only size style 4 shrinks, to 0.8.
        // Example: a 120 px source in tablet mode with size style 4 becomes (int)(120 * 0.7) = 84
        // px.
        if (isGlobalThemeScale) {
            boolean isExpandMode = FoldStateManager.getInstance().isTabletMode();
            int scaledWidth = src_.getWidth();
            int scaledHeight = src_.getHeight();
            if (isExpandMode) {
                float ratio = sizeStyle == 4 ? 0.7f : 0.875f;
                scaledWidth = (int) (src_.getWidth() * ratio);
                scaledHeight = (int) (src_.getHeight() * ratio);
            } else if (sizeStyle == 4) {
                scaledWidth = (int) (src_.getWidth() * 0.8f);
                scaledHeight = (int) (src_.getHeight() * 0.8f);
            }
            src_ = BitmapUtils.scaleTo(src_, scaledWidth, scaledHeight);
            // Global themes center the icon horizontally within the cell span
            int offsetX2 = (int) ((((float) (gridTypeX * cellWidth)) - ((float) scaledWidth)) / 2.0f);
            // The icon is centered horizontally but its vertical position is only the title
            // offset, so it is aligned to the top of the cell.
            canvas.translate((float) offsetX2, (float) offsetY2);
            canvas.drawBitmap(src_, 0.0f, 0.0f, paint);
        } else {
            // The mask is applied unless the icon is a 1x1 (layout 3) with icon masks disabled, or
            // a 1x1 whose flag is 3, 4 or 6. Adaptive icons are never masked. Unmasked icons are
            // drawn with the same offsets.
            if ((VirtualSystemThemeUtils.isIconMaskEnabled() || layoutType != 3) && ((flag != 6 && flag != 3 && flag != 4) || layoutType != 3) && !isAdaptiveIcon) {
                paint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
                // Here the mask is drawn as a scaled path, where createScaleBitmapWithMask draws a
                // mask bitmap; the SOLID blur feathers the path edge the same way.
                canvas.drawPath(IconMaskCalculator.createScaledMaskPath(iconMask), paint);
                canvas.translate((float) offsetX, (float) (offsetY + offsetY2));
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(src_, 0.0f, 0.0f, paint);
                paint.setXfermode(null);
            } else {
                canvas.translate((float) offsetX, (float) (offsetY + offsetY2));
                canvas.drawBitmap(src_, 0.0f, 0.0f, paint);
            }
        }
        return retBitmap;
    }

    /**
     * All three branches of the condition test sizeStyle == 4, so only the size style matters.
     * Style 4 uses BitmapUtils.scaleBitmap and every other style uses BitmapUtils.scaleBitmapCopy.
     */
    public Bitmap scaleBitmapByMode(Bitmap bitmap, int themeVariant, int sizeStyle, float scale) {
        if (!(themeVariant == 1 ? sizeStyle == 4 : themeVariant == 0 ? sizeStyle == 4 : sizeStyle == 4)) {
            return BitmapUtils.scaleBitmapCopy(bitmap, scale);
        }
        return BitmapUtils.scaleBitmap(bitmap, scale);
    }

    /**
     * col and rank are the span. The mask-padding helpers receive sizeStyle as their layout type,
     * while layoutType only steers the centering below. A 1x1 icon is scaled so its width equals
     * the safe width. Larger spans crop the cell padding from src and then scale. The result is
     * placed over a per-span background from IconMaskCalculator. src must be non-null on every
     * path that scales it.
     */
    public final Bitmap createGlobalThemeScaleBitmap(Bitmap baseBitmap, int col, int rank, int themeVariant, int sizeStyle, int iconMaskType, Bitmap src, Bitmap defaultBitmap, int layoutType) {
        if (VirtualSystemLauncher.getLauncher() == null) {
            AppLogger.debug(TAG, "createGlobalThemeScaleBitmap. VirtualSystemLauncher.getLauncher() is null. ");
            return null;
        }
        Bitmap mask = IconMaskCalculator.createMaskBitmap(IconMaskManager.getInstance().getCurrentMaskMap().get(IconMaskCalculator.getInstance().buildIconMaskKey(col, rank, themeVariant, sizeStyle, iconMaskType, false)));
        // The safe area is the mask size minus the helper insets. getIconSizeWithMask and
        // getMaskPaddingBottom come off the width; getMaskPaddingLeft and getMaskPaddingRight come
        // off the height. The same first values give the draw offsets just below.
        int maskSafeWidth = mask.getWidth() - getIconSizeWithMask(col, rank, sizeStyle) - getMaskPaddingBottom(col, rank, sizeStyle);
        int maskSafeHeight = mask.getHeight() - getMaskPaddingLeft(col, rank, sizeStyle) - getMaskPaddingRight(col, rank, sizeStyle);
        int paddingOffsetHorizontal = getIconSizeWithMask(col, rank, sizeStyle);
        int paddingOffsetVertical = getMaskPaddingLeft(col, rank, sizeStyle);
        int iconWidth = VirtualSystemLauncher.getLauncher().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_width);
        int iconHeight = VirtualSystemLauncher.getLauncher().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_height_8);
        int iconPadding = VirtualSystemLauncher.getLauncher().getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_morph_scale_2);
        // Example: a cell width of 100, padding 8 and col 2 give a crop width of 2 * 100 - 16 =
        // 184. The crop starts 8 px in, so src must be at least 192 px wide.
        int doublePadding = iconPadding * 2;
        int rowPaddingWidth = iconWidth * col - doublePadding;
        int rowPaddingHeight = iconHeight * rank - doublePadding;
        Bitmap scaledBitmap;
        if (col == 1 && rank == 1) {
            scaledBitmap = scaleBitmapByMode(src, themeVariant, sizeStyle, ((float) maskSafeWidth) / ((float) src.getWidth()));
        } else if (iconPadding + rowPaddingWidth <= src.getWidth() && iconPadding + rowPaddingHeight <= src.getHeight()) {
            // Crop the padding around the icon before scaling it into the mask
            Bitmap intermediateBitmap = Bitmap.createBitmap(src, iconPadding, iconPadding, rowPaddingWidth, rowPaddingHeight);
            // Spans at least as wide as tall are fitted to the safe width and taller spans to the
            // safe height, so the long side fills the mask and the short side is centered below.
            if (col >= rank) {
                scaledBitmap = scaleBitmapByMode(intermediateBitmap, themeVariant, sizeStyle, ((float) maskSafeWidth) / ((float) intermediateBitmap.getWidth()));
            } else {
                scaledBitmap = scaleBitmapByMode(intermediateBitmap, themeVariant, sizeStyle, ((float) maskSafeHeight) / ((float) intermediateBitmap.getHeight()));
            }
        } else {
            // The crop would run past the source, so the caller's fallback bitmap is used;
            // createScaleBitmapWithMask passes null, which ends in the null return below.
            scaledBitmap = defaultBitmap;
        }
        // A null result is returned directly, without drawing the mask or background.
        if (scaledBitmap == null) {
            AppLogger.debug(TAG, "createGlobalThemeScaleBitmap src is null. ");
            return scaledBitmap;
        }
        AppLogger.debug(TAG, "createGlobalThemeScaleBitmap src " + scaledBitmap + ";mask " + mask + "; " + layoutType);
        // Centers the icon on the cross axis of the safe area. Layout 4 adds half the vertical
        // slack and layout 5 adds half the horizontal slack. Example: a safe height of 90 with a
        // scaled height of 80 adds 5 to the vertical offset.
        if (layoutType == 4) {
            paddingOffsetVertical += (int) (((float) maskSafeHeight - ((float) scaledBitmap.getHeight())) / 2.0f);
        } else if (layoutType == 5) {
            paddingOffsetHorizontal += (int) (((float) maskSafeWidth - ((float) scaledBitmap.getWidth())) / 2.0f);
        }
        int finalBitmapWidth = mask.getWidth();
        int finalBitmapHeight = mask.getHeight();
        Bitmap retBitmap = Bitmap.createBitmap(finalBitmapWidth, finalBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(1.0f, BlurMaskFilter.Blur.SOLID));
        // The mask is drawn first so that the SRC_IN draw after the translate keeps only the part
        // of the icon inside the mask.
        canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
        canvas.translate((float) paddingOffsetHorizontal, (float) (paddingOffsetVertical + 0));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledBitmap, 0.0f, 0.0f, paint);
        canvas.save();
        paint.setXfermode(null);
        // A second bitmap of the mask's size stacks the span's background image under the masked
        // icon.
        Bitmap parentBackground = Bitmap.createBitmap(finalBitmapWidth, finalBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(parentBackground);
        Paint backgroundPaint = new Paint();
        Bitmap folderBackgroundBitmap = (Bitmap) IconMaskCalculator.getInstance().getThemeIconBitmaps().get(IconMaskCalculator.getInstance().buildIconBgName(col, rank, sizeStyle));
        // With no background image for this span, the original src is returned and the masked
        // bitmap built above is dropped.
        if (folderBackgroundBitmap == null) {
            return src;
        }
        backgroundCanvas.drawBitmap(folderBackgroundBitmap, 0.0f, 0.0f, backgroundPaint);
        backgroundCanvas.drawBitmap(retBitmap, 0.0f, 0.0f, backgroundPaint);
        return parentBackground;
    }

    /**
     * A null drawable gives null. Otherwise the builder's result, null included, is handed
     * unchanged to TargetDensityDrawable, which uses the application's resources.
     */
    public BitmapDrawable scaleDrawable(BitmapDrawable src, int layoutType, int themeVariant, int sizeStyle, boolean usePaddingInCalculation, boolean applyScaleRatio, int iconMaskType) {
        if (src == null) {
            return null;
        }
        Bitmap modifiedBitmap = createScaleBitmapWithMask(src.getBitmap(), layoutType, themeVariant, usePaddingInCalculation, applyScaleRatio, sizeStyle, iconMaskType);
        return new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), modifiedBitmap);
    }

    /**
     * Despite the parameter names, col is passed as the layout type (which chooses the span) and
     * layoutType as the size style. The theme variant argument 2 is replaced by the current
     * variant because usePaddingInCalculation is false.
     */
    public BitmapDrawable createScaledDrawable(BitmapDrawable src, int col, int layoutType) {
        if (src == null) {
            return null;
        }
        Bitmap targetBitmap = createScaleBitmap(src.getBitmap(), col, 2, false, layoutType);
        return new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), targetBitmap);
    }

    /**
     * width reaches createScaleBitmap as the span layout type, and the current grid type becomes
     * the size style.
     */
    public BitmapDrawable scaleDrawableWithDefaultSize(BitmapDrawable src, int width) {
        return createScaledDrawable(src, width, LauncherDimens.getGridType());
    }

    /**
     * Non-morph icons use layout type 3, a 1x1 span. A MorphItemIcon supplies its own layout mode
     * from its cell and span, which selects 2x1, 1x2 or 2x2 when it is 4, 5 or 6.
     */
    public Bitmap createMorphScaleBitmap(Bitmap src, LauncherItemIcon icon, int layoutType) {
        int layoutWidthRatio = 3;
        if (icon instanceof MorphItemIcon) {
            layoutWidthRatio = icon.getCellAndSpan().getLayoutMode();
        }
        return createScaleBitmap(src, layoutWidthRatio, 2, false, layoutType);
    }

    /**
     * True while a style change to icon size style 1 is in progress, or whenever the theme variant
     * is 1. During a change it can be true together with isLargeIconLayout, and callers test the
     * large case first.
     */
    public boolean isSmallIconLayout() {
        return (FancyDrawableManager.getInstance().isStyleChanging() && FancyDrawableManager.getInstance().getIconSizeStyle() == 1) || VirtualSystemThemeUtils.getThemeVariant() == 1;
    }

    /**
     * True while a style change to icon size style 0 is in progress, or whenever the theme variant
     * is 0.
     */
    public boolean isLargeIconLayout() {
        return (FancyDrawableManager.getInstance().isStyleChanging() && FancyDrawableManager.getInstance().getIconSizeStyle() == 0) || VirtualSystemThemeUtils.getThemeVariant() == 0;
    }

    /**
     * Non-animated entry point: widgets and containers on other pages are also updated, and no
     * second snapshot is taken.
     */
    public void relayoutWidgets(List<LauncherActivityViewContainer> launcherActivityViewContainers, List<LauncherActivityViewContainer> launcherActivityViewContainerNewPage, List<LauncherAppWidgetHostView> launcherAppWidgetHostViews, List<LauncherAppWidgetHostView> launcherAppWidgetHostViewNewPage, int iconSizeStyle, boolean updateSnapshot) {
        relayoutWidgetsWithAnim(launcherActivityViewContainers, launcherActivityViewContainerNewPage, launcherAppWidgetHostViews, launcherAppWidgetHostViewNewPage, iconSizeStyle, false, updateSnapshot);
    }

    /**
     * Draws src and overlays a small app badge at the bottom-right, inside the mask's right and
     * bottom padding. If no badge bitmap is found, or no mask matches, src is returned unchanged;
     * otherwise a new bitmap the size of src is returned. src and itemInfo must be non-null
     * because they are used directly.
     */
    public Bitmap drawAppIconShortcut(Bitmap src, ItemInfo itemInfo, String title, String userIconResourceName, int iconMaskType) {
        ComponentName componentName = itemInfo.getComponentName();
        boolean isAppGroup = LauncherComponents.appGroupLaunchActivity.equals(componentName);
        Bitmap shortcutAppBitmap;
        if (isAppGroup) {
            shortcutAppBitmap = BitmapUtils.drawableToBitmap(LauncherApplication.getInstance().getDrawable(R.drawable.icon_scale_style_manager_shortcut_app_bitmap));
        } else {
            shortcutAppBitmap = IconManager.getInstance().getShortcutRightAppBitmap(itemInfo);
        }
        int layoutType = LauncherDimens.getGridType();
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        int width = src.getWidth();
        int height = src.getHeight();
        Paint paint = new Paint();
        if (shortcutAppBitmap == null) {
            AppLogger.debug(TAG, "shortcutAppBitmap is null. ");
            return src;
        }
        boolean isFoldMode = LauncherEnvironment.getInstance().isFoldScreen();
        IconMaskData iconMask;
        // Hotseat items (container -101) use the mask for theme variant 2. Other items use variant
        // 0 on fold screens and variant 1 elsewhere, always with a 1x1 span and the current grid
        // type.
        if (itemInfo.getContainer() != -101) {
            iconMask = IconMaskManager.getInstance().getCurrentMaskMap().get(IconMaskCalculator.getInstance().buildIconMaskKey(1, 1, isFoldMode ? 0 : 1, layoutType, iconMaskType, false));
        } else {
            iconMask = IconMaskManager.getInstance().getCurrentMaskMap().get(IconMaskCalculator.getInstance().buildIconMaskKey(1, 1, 2, layoutType, iconMaskType, false));
        }
        if (iconMask == null) {
            AppLogger.error(TAG, "addAppIconToShortcut invalid iconMask!");
            return src;
        }
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        int paddingRight = (int) iconMask.mPaddingRight;
        int paddingBottom = (int) iconMask.mPaddingBottom;
        float iconScale = 1.0f;
        // Only for hotseat items is the badge size divided by the hotseat content's item scale.
        // The launcher must exist on this path.
        if (itemInfo.getContainer() == -101) {
            iconScale = launcher.getHotseat().getContent().getItemScale();
        }
        // The app-group badge is drawn at its drawable's own bitmap size. appGroupSize only sets
        // its position: the corner inside the mask padding, moved in by the margin and the size.
        if (isAppGroup) {
            int appGroupBadgeSize = launcher.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_app_group_badge_size);
            launcher.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_app_badge_skew_offset);
            int appGroupBadgeMarginEnd = launcher.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_app_group_badge_margin_end);
            int appGroupSize = (int) (((float) appGroupBadgeSize) / iconScale);
            canvas.drawBitmap(src, 0.0f, 0.0f, paint);
            canvas.drawBitmap(shortcutAppBitmap, (float) (((outBitmap.getWidth() - paddingRight) - appGroupBadgeMarginEnd) - appGroupSize), (float) (((outBitmap.getHeight() - paddingBottom) - appGroupBadgeMarginEnd) - appGroupSize), paint);
        } else {
            int appBadgeSize = launcher.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_app_badge_size);
            int appBadgeSkewOffset = launcher.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_app_badge_skew_offset);
            // The badge is truncated to whole pixels, then padded by an inset of 0.0877 of its
            // size on each side. Example: size 40 at scale 1 gives an inset of 3.508 and a drawn
            // size of (int)47.016 = 47. The left edge is width - paddingRight - 47 + 3.508, plus
            // the skew, which also moves the badge down.
            float badgeSize = (int) (((float) appBadgeSize) / iconScale);
            float badgeInset = 0.0877f * badgeSize;
            int appGroupSize2 = (int) (badgeSize + 2.0f * badgeInset);
            canvas.drawBitmap(src, 0.0f, 0.0f, paint);
            Bitmap resultBitmap = BitmapUtils.scaleTo(shortcutAppBitmap, appGroupSize2, appGroupSize2);
            float left = outBitmap.getWidth() - paddingRight - appGroupSize2 + badgeInset;
            float skew = (int) (((float) appBadgeSkewOffset) / iconScale);
            canvas.drawBitmap(resultBitmap, left + skew, outBitmap.getHeight() - paddingBottom - appGroupSize2 + badgeInset + skew, paint);
        }
        return outBitmap;
    }

    /**
     * Animated entry point: the two lists for other pages are skipped and left untouched.
     */
    public void relayoutWidgetsAnimated(List<LauncherActivityViewContainer> launcherActivityViewContainers, List<LauncherActivityViewContainer> launcherActivityViewContainerNewPage, List<LauncherAppWidgetHostView> launcherAppWidgetHostViews, List<LauncherAppWidgetHostView> launcherAppWidgetHostViewNewPage, int iconSizeStyle, boolean updateSnapshot) {
        relayoutWidgetsWithAnim(launcherActivityViewContainers, launcherActivityViewContainerNewPage, launcherAppWidgetHostViews, launcherAppWidgetHostViewNewPage, iconSizeStyle, true, updateSnapshot);
    }

    /**
     * The order matters. New-page views are snapshotted at scale 1 before
     * LauncherEnvironment.setDeformIconSize, resized after it, and with isAnim snapshotted again
     * and animated between the two states. Moving setDeformIconSize would make both snapshots show
     * the same size. The new-page widget list is always cleared after processing. The new-page
     * container list is cleared only when isAnim is true. The other-page lists are processed and
     * cleared only when isAnim is false.
     */
    public void relayoutWidgetsWithAnim(List<LauncherActivityViewContainer> launcherActivityViewContainers, List<LauncherActivityViewContainer> launcherActivityViewContainerNewPage, List<LauncherAppWidgetHostView> launcherAppWidgetHostViews, List<LauncherAppWidgetHostView> launcherAppWidgetHostViewNewPage, int iconSizeStyle, boolean isAnim, boolean updateSnapshot) {
        AppLogger.debug(TAG, "setWidgetSize. isAnim " + isAnim);
        if (launcherAppWidgetHostViewNewPage != null && launcherAppWidgetHostViewNewPage.size() > 0) {
            // The new-page widgets are registered with AbstractDeformIconStyle before any of them
            // changes.
            AbstractDeformIconStyle.setWidgetHostViews(launcherAppWidgetHostViewNewPage);
            // Capture snapshots before the new icon size is applied
            for (LauncherAppWidgetHostView view : launcherAppWidgetHostViewNewPage) {
                if (view != null && view.getLauncherAppWidgetView() != null) {
                    Bitmap bitmap;
                    // Views that resize their own components without size adaptation, or that use
                    // the new plan, have their scale reset to 1 so the snapshot shows them
                    // unscaled. Both branches take the same kind of snapshot.
                    if (view.getLauncherAppWidgetView().isCanResizeComponents() && !view.getLauncherAppWidgetView().isNeedAdaptSize()
                            || view.getLauncherAppWidgetView().isNeedUseNewPlan()) {
                        view.getLauncherAppWidgetView().setScaleX(1.0f);
                        view.getLauncherAppWidgetView().setScaleY(1.0f);
                        bitmap = view.createWidgetBitmap(false);
                    } else {
                        bitmap = view.createWidgetBitmap(false);
                    }
                    view.getLauncherAppWidgetView().setIconStyleAnim(bitmap, updateSnapshot);
                    view.requestLayout();
                }
            }
            // The new icon size takes effect here, between the before-snapshot and the relayout
            // pass.
            LauncherEnvironment.getInstance().setDeformIconSize(iconSizeStyle);
            AppLogger.debug(TAG, "setWidgetSize. oldPlanWidgets.size(): " + launcherAppWidgetHostViewNewPage.size());
            for (LauncherAppWidgetHostView view : launcherAppWidgetHostViewNewPage) {
                if (view != null && view.getLauncherAppWidgetView() != null) {
                    // Self-resizing views drop their padding and lay themselves out at the new
                    // size. The others keep their padding and have their scale reset and a
                    // relayout requested.
                    if (view.getLauncherAppWidgetView().isCanResizeComponents() && !view.getLauncherAppWidgetView().isNeedAdaptSize()
                            || view.getLauncherAppWidgetView().isNeedUseNewPlan()) {
                        view.getLauncherAppWidgetView().setPadding(0, 0, 0, 0);
                    } else {
                        view.getLauncherAppWidgetView().setScaleX(1.0f);
                        view.getLauncherAppWidgetView().setScaleY(1.0f);
                        view.getLauncherAppWidgetView().requestLayout();
                    }
                    view.requestLayout();
                }
            }
            // The after-snapshot (createWidgetBitmap(true)) feeds updateIconStyleAnim. Outline
            // clipping is turned off first, and new-plan widgets get a transparent background.
            if (isAnim) {
                for (LauncherAppWidgetHostView view : launcherAppWidgetHostViewNewPage) {
                    if (view != null && view.getLauncherAppWidgetView() != null) {
                        if (view.getLauncherAppWidgetView().isCanResizeComponents() && !view.getLauncherAppWidgetView().isNeedAdaptSize()
                                || view.getLauncherAppWidgetView().isNeedUseNewPlan()) {
                            view.getLauncherAppWidgetView().setScaleX(1.0f);
                            view.getLauncherAppWidgetView().setScaleY(1.0f);
                            Bitmap bitmap = view.createWidgetBitmap(true);
                            view.getLauncherAppWidgetView().setClipToOutline(false);
                            view.getLauncherAppWidgetView().scaleRemoteContentView();
                            view.getLauncherAppWidgetView().updateIconStyleAnim(bitmap, view);
                            if (view.getLauncherAppWidgetView().isNeedUseNewPlan()) {
                                view.getLauncherAppWidgetView().setBackgroundColor(0);
                            }
                        } else {
                            Bitmap bitmap = view.createWidgetBitmap(true);
                            view.getLauncherAppWidgetView().scaleRemoteContentView();
                            view.getLauncherAppWidgetView().updateIconStyleAnim(bitmap, view);
                        }
                        view.getLauncherAppWidgetView().invalidate();
                    }
                }
            }
            launcherAppWidgetHostViewNewPage.clear();
        }
        // Widgets on other pages are only updated without animation, with no snapshot. Their title
        // is shown only for theme variant 0, and then only if Utilities2.checkWidgetShowTitle allows it
        // for the widget's provider.
        if (!isAnim && launcherAppWidgetHostViews != null && launcherAppWidgetHostViews.size() > 0) {
            AppLogger.debug(TAG, "setWidgetSize otherPagedWidgets.size() " + launcherAppWidgetHostViews.size());
            for (LauncherAppWidgetHostView view : launcherAppWidgetHostViews) {
                if (view == null) {
                    continue;
                }
                // The padding reset uses the same self-resizing test as the new-page pass, but the
                // inner view's null check is made first.
                if (view.getLauncherAppWidgetView() != null && (view.getLauncherAppWidgetView().isCanResizeComponents()
                        && !view.getLauncherAppWidgetView().isNeedAdaptSize() || view.getLauncherAppWidgetView().isNeedUseNewPlan())) {
                    view.getLauncherAppWidgetView().setPadding(0, 0, 0, 0);
                }
                if (VirtualSystemThemeUtils.getThemeVariant() == 0) {
                    view.setTitleAlpha(Utilities2.checkWidgetShowTitle(view.getPresenter().getInfo().getComponentName()));
                    continue;
                }
                view.setTitleAlpha(false);
            }
            launcherAppWidgetHostViews.clear();
        }
        // Containers follow the same snapshot, resize and animate order as the widgets.
        // setDeformIconSize is called here again, so the size is applied whenever either new-page
        // list is non-empty. The first loop calls container methods without a null check.
        if (launcherActivityViewContainerNewPage != null && launcherActivityViewContainerNewPage.size() > 0) {
            AbstractDeformIconStyle.setActivityViewContainers(launcherActivityViewContainerNewPage);
            for (LauncherActivityViewContainer container : launcherActivityViewContainerNewPage) {
                container.getLauncherActivityViewParent().setScaleX(1.0f);
                container.getLauncherActivityViewParent().setScaleY(1.0f);
                Bitmap bitmap = container.getLauncherActivityViewParent().createClippedWidgetBitmap(false);
                container.getLauncherActivityViewParent().startIconStyleAnim(bitmap, updateSnapshot);
            }
            AppLogger.debug(TAG, "setWidgetSize widgets size: " + launcherActivityViewContainerNewPage.size());
            LauncherEnvironment.getInstance().setDeformIconSize(iconSizeStyle);
            for (LauncherActivityViewContainer container : launcherActivityViewContainerNewPage) {
                if (container != null && container.getLauncherActivityViewParent() != null) {
                    container.getLauncherActivityViewParent().adaptWidgetSize();
                }
            }
            if (isAnim) {
                for (LauncherActivityViewContainer container : launcherActivityViewContainerNewPage) {
                    container.getLauncherActivityViewParent().setScaleX(1.0f);
                    container.getLauncherActivityViewParent().setScaleY(1.0f);
                    Bitmap bitmap = container.getLauncherActivityViewParent().createClippedWidgetBitmap(true);
                    container.getLauncherActivityViewParent().setClipToOutline(false);
                    // adaptWidgetSize runs again after the after-snapshot, and the animation is
                    // given the container's standard padding.
                    container.getLauncherActivityViewParent().adaptWidgetSize();
                    container.getLauncherActivityViewParent()
                            .updateIconStyleAnim(bitmap, container, container.getLauncherActivityViewParent().getStandardPadding());
                    container.getLauncherActivityViewParent().invalidate();
                }
                // When isAnim is false, this list is not cleared.
                launcherActivityViewContainerNewPage.clear();
            }
        }
        // Same rule as for widgets on other pages: titles are visible only in theme variant 0, and
        // only when the target component passes Utilities2.checkWidgetShowTitle. Containers with no
        // LauncherActivityViewInfo or no target component keep their current title alpha.
        if (!isAnim && launcherActivityViewContainers != null && launcherActivityViewContainers.size() > 0) {
            AppLogger.debug(TAG, "setWidgetSize launcherActivityVieOtherPagedWidgets.size() " + launcherActivityViewContainers.size());
            for (LauncherActivityViewContainer container : launcherActivityViewContainers) {
                if (container != null && container.getLauncherActivityViewParent() != null) {
                    if (VirtualSystemThemeUtils.getThemeVariant() == 0 && container.getPresenter() != null) {
                        ItemInfo info = container.getPresenter().getInfo();
                        if (info != null && info instanceof LauncherActivityViewInfo) {
                            LauncherActivityViewInfo activityViewInfo = (LauncherActivityViewInfo) info;
                            if (activityViewInfo.getProviderName() != null) {
                                String packageName = activityViewInfo.getProviderName().getPackageName();
                                String className = activityViewInfo.getProviderName().getClassName();
                                container.setTitleAlpha(Utilities2.checkWidgetShowTitle(new ComponentName(packageName, className)));
                            }
                        }
                    } else {
                        container.setTitleAlpha(false);
                    }
                    // Every non-null container is re-adapted to the new size, whether or not its
                    // title alpha changed.
                    container.getLauncherActivityViewParent().adaptWidgetSize();
                }
            }
            launcherActivityViewContainers.clear();
        }
    }
}
