/*
 * Builds the bitmaps, drawables and measurements for launcher folder icons and for the previews of
 * the items inside them. Most values are chosen by three keys: the grid type (4 or anything else),
 * the icon size style (0, 1 or other) and a layout mode from 3 to 6. These values come from
 * dimension resources, IconScaleStyleManager or IconMaskCalculator. Folder backgrounds are rounded
 * rectangles drawn into a padded content bitmap, then optionally titled and scaled by
 * getFolderIconFactor; item previews are clipped, or masked with SRC_IN compositing against masks
 * looked up by span and style. Titles are split across up to two lines by measuring them against
 * the width of a sample string resource. The static paint is shared: callers pass it into the
 * title drawers, which leave their color, text size and alpha set on it.
 */
package app.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.bubblet.LauncherActivityViewContainer;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.iconmask.IconMaskData;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.FolderIconMorphAnimView;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import app.launcher.layout.CellPosition;
import app.graphics.CanvasUtils;
import app.ixvivex.ComponentUtils;
import app.ixvivex.IxviVexIcon;
import app.feature.LauncherEnvironment;
import app.folder.anim.FolderIconDrawable;
import launcher.layout.LauncherDimens;
import app.icon.IconProcessUtil;
import app.iconstyle2.IconScaleStyleManager;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherActivityViewInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.log2.AppLogger;
import presenter.ActivityViewContainerPresenter;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.workspace.VirtualSystemMorphIconPresenter;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static. Helpers that need a launcher activity fetch it from
 * VirtualSystemLauncher on each call, and when it is absent they return an empty Rect or Point, a
 * zero, or null instead of throwing.
 */
public class FolderIconUtilities {
    public static final Map<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * Shared anti-aliased, bitmap-filtering paint. createCenteredIconBitmap draws with it, and the
     * explore-folder builders hand it to the title drawers. Those drawers set its color, text size
     * and alpha, and for a hyphenated break they shrink its text size by 2 without restoring it. A
     * bitmap draw through this paint uses whatever alpha was last set.
     */
    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Created when the class initializes, whether or not any caller ever applies it to the paint.
     */
    public static final Typeface typeface = TypefaceHelper.getBuiltinTypeface(60);

    /**
     * Clip tables are 4-by-4 grids indexed [row][column] over the folder preview. checkAndSetClip
     * overlays one onto an item's span and counts the 1 entries in the overlaid first row and
     * first column as the item's clip span. This table keeps the top two rows and serves layout 3
     * when the size style is not 0.
     */
    public static final int[][] clipUpperHalf = {{1, 1, 1, 1}, {1, 1, 1, 1}, {0, 0, 0, 0}, {0, 0, 0, 0}};

    /**
     * Keeps the three left columns; checkAndSetClip uses it for layout 5 when the size style is
     * not 0.
     */
    public static final int[][] clipRightColumn = {{1, 1, 1, 0}, {1, 1, 1, 0}, {1, 1, 1, 0}, {1, 1, 1, 0}};

    /**
     * Keeps the top three rows; checkAndSetClip uses it for layout 4 when the size style is not 0.
     */
    public static final int[][] clipTopThreeRows = {{1, 1, 1, 1}, {1, 1, 1, 1}, {1, 1, 1, 1}, {0, 0, 0, 0}};

    /**
     * Refers to the very same array as clipTopThreeRows, so a write through either name changes
     * both. It serves layout 6 when the size style is not 0.
     */
    public static final int[][] clipTopThreeRowsAlt = clipTopThreeRows;

    /**
     * Keeps the top-left 3-by-3 block; checkAndSetClip uses it for layout 3 under size style 0.
     */
    public static final int[][] clipTopLeftThree = {{1, 1, 1, 0}, {1, 1, 1, 0}, {1, 1, 1, 0}, {0, 0, 0, 0}};

    /**
     * Keeps the two left columns; checkAndSetClip uses it for layout 5 under size style 0.
     */
    public static final int[][] clipLeftHalf = {{1, 1, 0, 0}, {1, 1, 0, 0}, {1, 1, 0, 0}, {1, 1, 0, 0}};

    /**
     * Same contents as clipUpperHalf but a separate array object; checkAndSetClip uses it for
     * layout 4 under size style 0.
     */
    public static final int[][] clipUpperHalfAlt = {{1, 1, 1, 1}, {1, 1, 1, 1}, {0, 0, 0, 0}, {0, 0, 0, 0}};

    /**
     * Splits a title into two lines against a limit of three quarters of the sample string's
     * width, and never checks the second line's length. As a side effect it sets textSize on the
     * caller's paint. A title that fits comes back as {title, ""}. Otherwise the first entry is
     * the longest prefix within the limit and the second is everything after it. When not even the
     * first character fits, or a one-character title is too wide, both entries stay null.
     */
    public static String[] splitTitleToFitWidth(String titleStr, float textSize, Paint paint) {
        paint.setTextSize(textSize);
        float titleMaxWidth = paint.measureText(LauncherApplication.getInstance().getText(R.string.folder_title_width_sample).toString());
        // Example: a sample that measures 200 px gives a 150 px line limit. With 10 px characters,
        // a 19-character title (190 px) splits into 15 and 4 characters.
        float maxLineWidth = titleMaxWidth - (titleMaxWidth / 4.0F);
        String[] str = new String[2];
        if (paint.measureText(titleStr) <= maxLineWidth) {
            str[0] = titleStr;
            str[1] = "";
            return str;
        }
        int j = 0;
        // The prefix grows by one character per pass and stops at the first overflow, so str[0]
        // ends as the last prefix that fit. The bound stops one short of the whole title, which
        // has already failed the check above.
        for (int i = 1; i < titleStr.length(); i++) {
            String temp = titleStr.substring(0, i);
            if (paint.measureText(temp) > maxLineWidth) {
                break;
            }
            str[0] = temp;
            j = i;
        }
        // j stays 0 only when even a one-character prefix overflowed; in that case no second line
        // is taken either.
        if (j != 0) {
            str[1] = titleStr.substring(j);
        }
        return str;
    }

    /**
     * Returns the insets in pixels between a folder icon's outer size and its inner content,
     * chosen by size style, grid type and the position's layout mode. A layout mode outside 3 to 6
     * leaves all four insets at 0, and so does a missing launcher activity. The title drawers
     * below turn these insets into a text rectangle by subtracting right and bottom from the width
     * and height.
     */
    public static Rect getFolderIconInternalPadding(float scaledSize, float folderIconWidth, CellPosition position, int iconSizeStyle) {
        Rect padding = new Rect();
        Activity context = VirtualSystemLauncher.getLauncherActivity();
        if (context == null) {
            return padding;
        }
        // Half the slack between the outer size and the content width, used to center the content
        // on one axis. The width is truncated to int before the subtraction and the result is
        // truncated again, so 300 and 212.7 give (300 - 212) / 2 = 44.
        int spaceBetweenIconAndIconContent = (int) ((scaledSize - ((int) folderIconWidth)) / 2.0F);
        int gridType = LauncherDimens.getGridType();
        // Grid type 4 reads its own folder padding dimension; every other grid type shares the
        // plain one.
        int folderPadding = gridType == 4 ? R.dimen.folder_icon_utilities_folder_padding_2 : R.dimen.folder_icon_utilities_folder_padding;
        int layoutType = position.getLayoutMode();
        // Size style 0 uses only the shared folder padding and the centering slack; the other
        // styles take per-side dimensions from the tables below.
        if (iconSizeStyle == 0) {
            switch (layoutType) {
                case 3:
                    padding.left = context.getResources().getDimensionPixelSize(folderPadding);
                    padding.top = context.getResources().getDimensionPixelSize(folderPadding);
                    padding.right = context.getResources().getDimensionPixelSize(folderPadding);
                    padding.bottom = context.getResources().getDimensionPixelSize(folderPadding);
                    break;
                case 4:
                    padding.left = spaceBetweenIconAndIconContent;
                    padding.right = spaceBetweenIconAndIconContent;
                    padding.top = context.getResources().getDimensionPixelSize(folderPadding);
                    padding.bottom = context.getResources().getDimensionPixelSize(folderPadding);
                    break;
                case 5:
                    padding.left = context.getResources().getDimensionPixelSize(folderPadding);
                    padding.right = context.getResources().getDimensionPixelSize(folderPadding);
                    padding.top = spaceBetweenIconAndIconContent;
                    padding.bottom = spaceBetweenIconAndIconContent;
                    break;
                case 6:
                    padding.left = spaceBetweenIconAndIconContent;
                    padding.top = spaceBetweenIconAndIconContent;
                    padding.right = spaceBetweenIconAndIconContent;
                    padding.bottom = spaceBetweenIconAndIconContent;
                    break;
                default:
                    break;
            }
        } else {
            // Dimension ids: top and bottom of layout 3, left and right of layout 4,
            // top and bottom of layout 5, top and bottom of layout 6.
            int[] dimens;
            // The first table of each pair serves size style 1 and the second serves every other
            // non-zero style. This branch covers grid type 4; the else branch covers all other
            // grid types.
            if (gridType == 4) {
                dimens = iconSizeStyle == 1
                        ? new int[]{R.dimen.folder_icon_utilities_dimen_41, R.dimen.folder_icon_utilities_dimen_40, R.dimen.folder_icon_utilities_dimen_48, R.dimen.folder_icon_utilities_dimen_47, R.dimen.folder_icon_utilities_dimen_44, R.dimen.folder_icon_utilities_dimen_43, R.dimen.folder_icon_utilities_dimen_50, R.dimen.folder_icon_utilities_dimen_49}
                        : new int[]{R.dimen.folder_icon_utilities_dimen_17, R.dimen.folder_icon_utilities_dimen_16, R.dimen.folder_icon_utilities_dimen_24, R.dimen.folder_icon_utilities_dimen_23, R.dimen.folder_icon_utilities_dimen_20, R.dimen.folder_icon_utilities_dimen_19, R.dimen.folder_icon_utilities_dimen_26, R.dimen.folder_icon_utilities_dimen_25};
            } else {
                dimens = iconSizeStyle == 1
                        ? new int[]{R.dimen.folder_icon_utilities_dimen_29, R.dimen.folder_icon_utilities_dimen_28, R.dimen.folder_icon_utilities_dimen_36, R.dimen.folder_icon_utilities_dimen_35, R.dimen.folder_icon_utilities_dimen_32, R.dimen.folder_icon_utilities_dimen_31, R.dimen.folder_icon_utilities_dimen_38, R.dimen.folder_icon_utilities_dimen_37}
                        : new int[]{R.dimen.folder_icon_utilities_dimen_4, R.dimen.folder_icon_utilities_dimen_3, R.dimen.folder_icon_utilities_dimen_12, R.dimen.folder_icon_utilities_dimen_11, R.dimen.folder_icon_utilities_dimen_7, R.dimen.folder_icon_utilities_dimen_6, R.dimen.folder_icon_utilities_dimen_14, R.dimen.folder_icon_utilities_dimen_13};
            }
            switch (layoutType) {
                case 3:
                    // Layout 3 centers horizontally with the slack and takes separate top and
                    // bottom values; layout 6 below does the same with its own pair of dimensions.
                    padding.left = spaceBetweenIconAndIconContent;
                    padding.right = spaceBetweenIconAndIconContent;
                    padding.top = context.getResources().getDimensionPixelSize(dimens[0]);
                    padding.bottom = context.getResources().getDimensionPixelSize(dimens[1]);
                    break;
                case 4:
                    padding.left = context.getResources().getDimensionPixelSize(dimens[2]);
                    padding.right = context.getResources().getDimensionPixelSize(dimens[3]);
                    padding.top = context.getResources().getDimensionPixelSize(folderPadding);
                    padding.bottom = context.getResources().getDimensionPixelSize(folderPadding);
                    break;
                case 5:
                    padding.left = context.getResources().getDimensionPixelSize(folderPadding);
                    padding.right = context.getResources().getDimensionPixelSize(folderPadding);
                    padding.top = context.getResources().getDimensionPixelSize(dimens[4]);
                    padding.bottom = context.getResources().getDimensionPixelSize(dimens[5]);
                    break;
                case 6:
                    padding.left = spaceBetweenIconAndIconContent;
                    padding.right = spaceBetweenIconAndIconContent;
                    padding.top = context.getResources().getDimensionPixelSize(dimens[6]);
                    padding.bottom = context.getResources().getDimensionPixelSize(dimens[7]);
                    break;
                default:
                    break;
            }
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "getFolderIconInternalPadding sizeStyle =" + iconSizeStyle + ", rect =" + padding.toString());
        return padding;
    }

    /**
     * Returns the manager value that getFolderIconScale uses as its numerator for the same
     * arguments, with no division or scaling. The branches test grid type 4 or not, then size
     * style 1, then 0, then any other style, and finally the layout mode. Layouts 4 and 5 share
     * one value, and unknown layout modes give 0.
     */
    public static int getFolderIconPaddingValue(int layoutType, int iconSizeStyle, int gridType) {
        IconScaleStyleManager manager = IconScaleStyleManager.getInstance();
        if (gridType == 4) {
            // The outer test groups styles 0 and 1. The nested test lets style 1 return first, so
            // style 0 falls through to the second switch.
            if (iconSizeStyle == 1 || iconSizeStyle == 0) {
                if (iconSizeStyle == 1) {
                    switch (layoutType) {
                        case 3:
                            return manager.getFolderIconSize();
                        case 4:
                        case 5:
                            return manager.getFolderIconWidth();
                        case 6:
                            return manager.getFolderIconHeight();
                        default:
                            return 0;
                    }
                }
                switch (layoutType) {
                    case 3:
                        return manager.getShortcutOffsetX();
                    case 4:
                    case 5:
                        return manager.getShortcutOffsetY();
                    case 6:
                        return manager.getShortcutOffsetZ();
                    default:
                        return 0;
                }
            }
            switch (layoutType) {
                case 3:
                    return manager.getBadgeSize();
                case 4:
                case 5:
                    return manager.getBadgeOffset();
                case 6:
                    return manager.getBadgeMargin();
                default:
                    return 0;
            }
        }
        // The same three-way style split applies to every grid type other than 4, reading the
        // manager's other set of values.
        if (iconSizeStyle == 1 || iconSizeStyle == 0) {
            if (iconSizeStyle == 1) {
                switch (layoutType) {
                    case 3:
                        return manager.getCellPaddingTop();
                    case 4:
                    case 5:
                        return manager.getCellPaddingBottom();
                    case 6:
                        return manager.getCellPaddingEnd();
                    default:
                        return 0;
                }
            }
            switch (layoutType) {
                case 3:
                    return manager.getWidgetPaddingStart();
                case 4:
                case 5:
                    return manager.getWidgetPaddingEnd();
                case 6:
                    return manager.getWidgetPaddingBottom();
                default:
                    return 0;
            }
        }
        switch (layoutType) {
            case 3:
                return manager.getIconHeight();
            case 4:
            case 5:
                return manager.getIconWidth();
            case 6:
                return manager.getLabelHeight();
            default:
                return 0;
        }
    }

    /**
     * Renders one folder child as a preview bitmap, or null when the needed view or container is
     * missing. Widget children are drawn by their host view and activity-view children by their
     * container, each centered on a canvas of cell size times span. Every other child goes through
     * its icon drawable, an optional grayscale step, conversion to a bitmap and applyIconMask. The
     * logTag only prefixes the debug lines.
     */
    public static Bitmap getFolderIconPreviewByItemInfo(ItemInfo child, int iconSizeStyle, int ignored, int iconStyle, boolean isFolderIcon, String logTag) {
        Drawable iconDrawable;
        AppLogger.debug(logTag, "getFolderIconPreviewByItemInfo");
        // Size style 0 is raised to 1, so the widget, container and mask paths never receive 0.
        if (iconSizeStyle == 0) {
            iconSizeStyle = 1;
        }
        Bitmap finalBitmap = null;
        if (child instanceof LauncherAppWidgetInfo) {
            LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) child;
            LauncherAppWidgetHostView view = widgetInfo.getHostView();
            if (view != null) {
                Bitmap bitmap = view.createWidgetAnimBitmap(false, iconSizeStyle);
                // createCenteredIconBitmap returns null for a null widget bitmap or a non-positive
                // cell size, which leaves finalBitmap null. Example: a cell width of 200 with
                // spanX 2 gives a canvas 400 px wide.
                finalBitmap = createCenteredIconBitmap(LauncherEnvironment.getInstance().getCellWidth() * child.getSpanX(), LauncherEnvironment.getInstance().getCellHeight() * child.getSpanY(), bitmap);
            }
        } else {
            Bitmap bitmap = null;
            if (child instanceof LauncherActivityViewInfo) {
                LauncherActivityViewContainer container = null;
                // The owner is checked by type, so a child owned by anything other than the
                // container presenter gets no preview.
                if (child.getOwner() instanceof ActivityViewContainerPresenter) {
                    container = ((ActivityViewContainerPresenter) child.getOwner()).getContainer();
                }
                if (container != null) {
                    bitmap = container.createWidgetDragBitmapBySizeStyle(iconSizeStyle);
                    finalBitmap = createCenteredIconBitmap(LauncherEnvironment.getInstance().getCellWidth() * child.getSpanX(), LauncherEnvironment.getInstance().getCellHeight() * child.getSpanY(), bitmap);
                }
            } else {
                iconDrawable = null;
                // Clock icons with the clock component have their hands drawn into a bitmap by
                // getIxviVexBitmap. Other morph icons take the presenter's drawable for their
                // current cell and span.
                if (child.getLauncherIcon() instanceof MorphItemIcon) {
                    if (ComponentUtils.CLOCK_COMPONENT.equals(child.getComponentName())) {
                        bitmap = getIxviVexBitmap(child.getLauncherIcon(), child);
                        iconDrawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), bitmap);
                    } else {
                        MorphItemIcon morphItemIcon = (MorphItemIcon) child.getLauncherIcon();
                        iconDrawable = morphItemIcon.getPresenter().getIconDrawable(morphItemIcon.getCellAndSpan());
                    }
                } else if (child.getType() == 40 && child.getLauncherIcon().getVisibility() == View.VISIBLE) {
                    iconDrawable = child.getAttributes().getIconDrawable();
                    iconDrawable = IconManager.getInstance().getShortcutIcon(LauncherApplication.getInstance(), child, null, iconDrawable);
                } else {
                    AppLogger.debug(logTag, "getFolderIconPreviewByItemInfo error drawable == null");
                }
                // A non-zero extra flag turns the drawable gray before it becomes a bitmap, so the
                // mask below is applied to the gray version.
                if (child.getAttributes() != null && child.getAttributes().getExtraFlag() != 0) {
                    iconDrawable = BitmapUtils.toGrayscale(iconDrawable);
                }
                // For folder icons the drawable first goes through
                // IconProcessUtil.toResourceDrawable. Either way the result is rasterized here,
                // and the bitmap then gets the padding and mask for the icon's layout mode.
                bitmap = IconProcessUtil.drawableToBitmap(isFolderIcon
                        ? IconProcessUtil.toResourceDrawable(LauncherApplication.getInstance(), iconDrawable)
                        : iconDrawable);
                finalBitmap = applyIconMask(bitmap, child.getLauncherIcon(), iconSizeStyle, iconStyle);
            }
        }
        if (finalBitmap == null) {
            AppLogger.debug(logTag, "getFolderIconPreviewByItemInfo icon == null");
        }
        AppLogger.debug(logTag, "getFolderIconPreviewByItemInfo end info.getPackageName()" + child.getPackageName2());
        return finalBitmap;
    }

    /**
     * Works like getFolderIconInternalPadding but returns a single offset point. It uses the same
     * slack value, the same grid-type padding dimension and the same style split. A layout mode
     * outside 3 to 6, or a missing launcher activity, gives (0, 0).
     */
    public static Point getFolderIconPreviewPoint(float scaledSize, float folderIconWidth, CellPosition position, int iconSizeStyle) {
        Point appPreviewPoint = new Point();
        Activity context = VirtualSystemLauncher.getLauncherActivity();
        if (context == null) {
            return appPreviewPoint;
        }
        int spaceBetweenIconAndIconContent = (int) ((scaledSize - ((int) folderIconWidth)) / 2.0F);
        int gridType = LauncherDimens.getGridType();
        int folderPadding = gridType == 4 ? R.dimen.folder_icon_utilities_folder_padding_2 : R.dimen.folder_icon_utilities_folder_padding;
        int layoutType = position.getLayoutMode();
        // Under size style 0 the point equals the left and top of the matching case in
        // getFolderIconInternalPadding, so the two methods agree on where content starts for that
        // style.
        if (iconSizeStyle == 0) {
            switch (layoutType) {
                case 3:
                    appPreviewPoint.x = context.getResources().getDimensionPixelSize(folderPadding);
                    appPreviewPoint.y = context.getResources().getDimensionPixelSize(folderPadding);
                    break;
                case 4:
                    appPreviewPoint.x = spaceBetweenIconAndIconContent;
                    appPreviewPoint.y = context.getResources().getDimensionPixelSize(folderPadding);
                    break;
                case 5:
                    appPreviewPoint.x = context.getResources().getDimensionPixelSize(folderPadding);
                    appPreviewPoint.y = spaceBetweenIconAndIconContent;
                    break;
                case 6:
                    appPreviewPoint.x = spaceBetweenIconAndIconContent;
                    appPreviewPoint.y = spaceBetweenIconAndIconContent;
                    break;
                default:
                    break;
            }
        } else {
            // Dimension ids: y of layout 3, x of layout 4, x and y of layout 5, y of layout 6.
            int[] dimens;
            // In the first three tables, index 2 is the grid's folder padding itself, so layout 5
            // gets the same x as its padding case. The last table, used for grids other than 4 and
            // styles other than 1, has its own id at that index.
            if (gridType == 4) {
                dimens = iconSizeStyle == 1
                        ? new int[]{R.dimen.folder_icon_utilities_dimen_42, R.dimen.folder_icon_utilities_dimen_46, R.dimen.folder_icon_utilities_folder_padding_2, R.dimen.folder_icon_utilities_dimen_45, R.dimen.folder_icon_utilities_dimen_51}
                        : new int[]{R.dimen.folder_icon_utilities_dimen_18, R.dimen.folder_icon_utilities_dimen_22, R.dimen.folder_icon_utilities_folder_padding_2, R.dimen.folder_icon_utilities_dimen_21, R.dimen.folder_icon_utilities_dimen_27};
            } else {
                dimens = iconSizeStyle == 1
                        ? new int[]{R.dimen.folder_icon_utilities_dimen_30, R.dimen.folder_icon_utilities_dimen_34, R.dimen.folder_icon_utilities_folder_padding, R.dimen.folder_icon_utilities_dimen_33, R.dimen.folder_icon_utilities_dimen_39}
                        : new int[]{R.dimen.folder_icon_utilities_dimen_5, R.dimen.folder_icon_utilities_dimen_10, R.dimen.folder_icon_utilities_dimen_9, R.dimen.folder_icon_utilities_dimen_8, R.dimen.folder_icon_utilities_dimen_15};
            }
            switch (layoutType) {
                case 3:
                    appPreviewPoint.x = spaceBetweenIconAndIconContent;
                    appPreviewPoint.y = context.getResources().getDimensionPixelSize(dimens[0]);
                    break;
                case 4:
                    appPreviewPoint.x = context.getResources().getDimensionPixelSize(dimens[1]);
                    appPreviewPoint.y = context.getResources().getDimensionPixelSize(folderPadding);
                    break;
                case 5:
                    appPreviewPoint.x = context.getResources().getDimensionPixelSize(dimens[2]);
                    appPreviewPoint.y = context.getResources().getDimensionPixelSize(dimens[3]);
                    break;
                case 6:
                    appPreviewPoint.x = spaceBetweenIconAndIconContent;
                    appPreviewPoint.y = context.getResources().getDimensionPixelSize(dimens[4]);
                    break;
                default:
                    break;
            }
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "getFolderIconPreviewPoint point =" + appPreviewPoint + ", sizeStyle =" + iconSizeStyle);
        return appPreviewPoint;
    }

    /**
     * Splits a title into two lines against the full sample width, unlike splitTitleToFitWidth,
     * and shortens an overlong second line with a trailing "...". It sets textSize on the caller's
     * paint. A title that fits returns {title, ""}; if not even one character fits, both entries
     * stay null.
     */
    public static String[] getFolderIconTitle(String input, float textSize, Paint paint) {
        paint.setTextSize(textSize);
        String[] result = new String[2];
        float maxTextWidth = paint.measureText(LauncherApplication.getInstance().getText(R.string.folder_title_width_sample).toString());
        if (paint.measureText(input) <= maxTextWidth) {
            result[0] = input;
            result[1] = "";
            return result;
        }
        int splitIndex = 0;
        // Example: a 100 px sample and 20 px characters give a 5-character first line, since 5 x
        // 20 = 100 is not over the limit and 6 characters are.
        for (int i = 1; i < input.length(); i++) {
            String firstLine = input.substring(0, i);
            if (paint.measureText(firstLine) > maxTextWidth) {
                break;
            }
            result[0] = firstLine;
            splitIndex = i;
        }
        if (splitIndex != 0) {
            String secondLine = input.substring(splitIndex);
            if (paint.measureText(secondLine) <= maxTextWidth) {
                result[1] = secondLine;
            } else {
                // Candidates start with "..." alone and add one character per pass, and result[1]
                // keeps the last one that fit. Continuing the example with a 15 px ellipsis, 4
                // characters plus "..." measure 95 and 5 characters measure 115, so 4 are kept. If
                // "..." alone is too wide, result[1] stays null.
                for (int i = splitIndex; i < input.length(); i++) {
                    String truncated = input.substring(splitIndex, i) + "...";
                    if (paint.measureText(truncated) > maxTextWidth) {
                        break;
                    }
                    result[1] = truncated;
                }
            }
            AppLogger.debug("Launcher.FolderIconUtilities", "getFolderIconTitle endStr =" + secondLine + ", actualTitles[1] =" + result[1]);
        }
        return result;
    }

    /**
     * Returns the title text size in pixels from dimension resources, by grid type and layout
     * mode. The size style only matters for layout 6 on both grid kinds, and for layout 3 when the
     * grid type is not 4. An unknown layout mode, or a missing launcher activity, gives 0, which
     * the title helpers pass straight to setTextSize.
     */
    public static float getFolderIconTitleSize(int layoutType, int iconSizeStyle) {
        float titleSize = 0f;
        int iconStyle = VirtualSystemThemeUtils.getThemeVariant();
        Activity launcher = VirtualSystemLauncher.getLauncherActivity();
        if (launcher == null) {
            AppLogger.error("Launcher.FolderIconUtilities", "getFolderIconTitleSize launcher == null");
            return 0f;
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "getFolderIconTitleSize iconSizeStyle =" + iconStyle);
        if (LauncherDimens.getGridType() == 4) {
            switch (layoutType) {
                case 3:
                    titleSize = launcher.getResources().getDimensionPixelSize(R.dimen.folder_icon_utilities_title_size_3);
                    break;
                case 4:
                case 5:
                    titleSize = launcher.getResources().getDimensionPixelSize(R.dimen.folder_icon_utilities_title_size_4);
                    break;
                case 6:
                    titleSize = launcher.getResources().getDimensionPixelSize(iconSizeStyle == 1 ? R.dimen.folder_icon_utilities_title_size_9 : R.dimen.folder_icon_utilities_title_size_7);
                    break;
                default:
                    break;
            }
        } else {
            switch (layoutType) {
                case 3:
                    // When the grid type is not 4, layout 3 singles out size style 2, while layout
                    // 6 singles out size style 1.
                    titleSize = launcher.getResources().getDimensionPixelSize(iconSizeStyle == 2 ? R.dimen.folder_icon_utilities_title_size_5 : R.dimen.folder_icon_utilities_title_size);
                    break;
                case 4:
                case 5:
                    titleSize = launcher.getResources().getDimensionPixelSize(R.dimen.folder_icon_utilities_title_size_2);
                    break;
                case 6:
                    titleSize = launcher.getResources().getDimensionPixelSize(iconSizeStyle == 1 ? R.dimen.folder_icon_utilities_title_size_8 : R.dimen.folder_icon_utilities_title_size_6);
                    break;
                default:
                    break;
            }
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "getFolderIconTitleSize textSize =" + titleSize);
        return titleSize;
    }

    /**
     * Looks up the mask for a folder of the given layout mode by turning the mode into a span.
     * Mode 4 gives 2 wide by 1 high, 5 gives 1 by 2, 6 gives 2 by 2, and anything else gives 1 by
     * 1. The current theme's styles and the grid type fill the other lookup keys, and the bitmap
     * comes from IconMaskCalculator.createMaskBitmap.
     */
    public static Bitmap getFolderIconMaskBitmap(int layoutType, int iconStyle) {
        int extraWidth = 0;
        int extraHeight = 0;
        switch (layoutType) {
            case 4:
                extraWidth = 2;
                extraHeight = 1;
                break;
            case 5:
                extraWidth = 1;
                extraHeight = 2;
                break;
            case 6:
                extraWidth = 2;
                extraHeight = 2;
                break;
            default:
                extraWidth = 1;
                extraHeight = 1;
                break;
        }
        IconMaskData maskData = IconMaskCalculator.getInstance().findMaskByParams(extraWidth, extraHeight, iconStyle, VirtualSystemThemeUtils.getCurrentStyle(), LauncherDimens.getGridType(), VirtualSystemThemeUtils.getBaseStyle());
        Bitmap maskBitmap = IconMaskCalculator.createMaskBitmap(maskData);
        return maskBitmap;
    }

    /**
     * Returns the layout's manager value divided by the base value of its grid and style group,
     * times that group's scale; the numerators are the same ones getFolderIconPaddingValue
     * returns. Size style 0 shares style 1's base and scale. For layout 3 with any size style but
     * 0, the numerator is the base itself, so the result is exactly the scale. Example: a base of
     * 100, a layout value of 210 and a scale of 0.8 give 1.68. An unknown layout returns 0, and a
     * base of 0 yields NaN or infinity from float division instead of an exception.
     */
    public static float getFolderIconScale(int layoutType, int iconSizeStyle, int gridType) {
        float scale;
        float baseSize;
        float size = 0f;
        IconScaleStyleManager manager = IconScaleStyleManager.getInstance();
        if (gridType == 4) {
            if (iconSizeStyle == 1 || iconSizeStyle == 0) {
                scale = manager.getWidgetScale();
                baseSize = manager.getFolderIconSize();
                if (iconSizeStyle == 1) {
                    switch (layoutType) {
                        case 3:
                            size = manager.getFolderIconSize();
                            break;
                        case 4:
                        case 5:
                            size = manager.getFolderIconWidth();
                            break;
                        case 6:
                            size = manager.getFolderIconHeight();
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (layoutType) {
                        case 3:
                            size = manager.getShortcutOffsetX();
                            break;
                        case 4:
                        case 5:
                            size = manager.getShortcutOffsetY();
                            break;
                        case 6:
                            size = manager.getShortcutOffsetZ();
                            break;
                        default:
                            break;
                    }
                }
            } else {
                scale = manager.getTitleScale();
                baseSize = manager.getBadgeSize();
                switch (layoutType) {
                    case 3:
                        size = manager.getBadgeSize();
                        break;
                    case 4:
                    case 5:
                        size = manager.getBadgeOffset();
                        break;
                    case 6:
                        size = manager.getBadgeMargin();
                        break;
                    default:
                        break;
                }
            }
        } else if (iconSizeStyle == 1 || iconSizeStyle == 0) {
            scale = manager.getPreviewScale();
            baseSize = manager.getCellPaddingTop();
            if (iconSizeStyle == 1) {
                switch (layoutType) {
                    case 3:
                        size = manager.getCellPaddingTop();
                        break;
                    case 4:
                    case 5:
                        size = manager.getCellPaddingBottom();
                        break;
                    case 6:
                        size = manager.getCellPaddingEnd();
                        break;
                    default:
                        break;
                }
            } else {
                switch (layoutType) {
                    case 3:
                        size = manager.getWidgetPaddingStart();
                        break;
                    case 4:
                    case 5:
                        size = manager.getWidgetPaddingEnd();
                        break;
                    case 6:
                        size = manager.getWidgetPaddingBottom();
                        break;
                    default:
                        break;
                }
            }
        } else {
            scale = manager.getFolderScale();
            baseSize = manager.getIconHeight();
            switch (layoutType) {
                case 3:
                    size = manager.getIconHeight();
                    break;
                case 4:
                case 5:
                    size = manager.getIconWidth();
                    break;
                case 6:
                    size = manager.getLabelHeight();
                    break;
                default:
                    break;
            }
        }
        return size / baseSize * scale;
    }

    /**
     * Reads one inset value from IconMaskCalculator: the ...5x9_11 getters on grid type 4 and the
     * ...4x7_11 getters otherwise. Size style 1 takes the medium value, 0 the small one, and any
     * other style the big one. The explore-folder builders truncate it to int and subtract it
     * twice from the mask size to get the content bitmap's size.
     */
    public static float getLauncherAppWidgetPadding(int iconSizeStyle, int gridType) {
        IconScaleStyleManager manager = IconScaleStyleManager.getInstance();
        float padding = 0f;
        if (gridType == 4) {
            if (iconSizeStyle == 1) {
                padding = IconMaskCalculator.getInstance().getMedium5x9_11LeftValue();
            } else if (iconSizeStyle == 0) {
                padding = IconMaskCalculator.getInstance().getSmall5x9_11LeftValue();
            } else {
                padding = IconMaskCalculator.getInstance().getBig5x9_11LeftValue();
            }
        } else if (iconSizeStyle == 1) {
            padding = IconMaskCalculator.getInstance().getMedium4x7_11LeftAlt();
        } else if (iconSizeStyle == 0) {
            padding = IconMaskCalculator.getInstance().getSmall4x7_11LeftValue();
        } else {
            padding = IconMaskCalculator.getInstance().getBig4x7_11LeftValue();
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "getLauncherAppWidgetPadding. padding: " + padding);
        return padding;
    }

    /**
     * Like getLauncherAppWidgetPadding, except that size styles 0 and 1 both take the medium value
     * and the grid type comes from LauncherDimens instead of a parameter. The title helpers use it
     * to size the text area.
     */
    public static float getLauncherAppWidgetSidePadding(int iconSizeStyle) {
        IconScaleStyleManager manager = IconScaleStyleManager.getInstance();
        float padding = 0f;
        if (LauncherDimens.getGridType() == 4) {
            if (iconSizeStyle == 1 || iconSizeStyle == 0) {
                padding = IconMaskCalculator.getInstance().getMedium5x9_11LeftValue();
            } else {
                padding = IconMaskCalculator.getInstance().getBig5x9_11LeftValue();
            }
        } else if (iconSizeStyle == 1 || iconSizeStyle == 0) {
            padding = IconMaskCalculator.getInstance().getMedium4x7_11LeftAlt();
        } else {
            padding = IconMaskCalculator.getInstance().getBig4x7_11LeftValue();
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "getLauncherAppWidgetPadding. padding: " + padding);
        return padding;
    }

    /**
     * Reads a width from IconMaskCalculator with the same grid and size-style split as
     * getLauncherAppWidgetPadding: medium for style 1, small for 0 and big for anything else.
     */
    public static float getLauncherAppWidgetSize(int iconSizeStyle) {
        IconScaleStyleManager manager = IconScaleStyleManager.getInstance();
        float size = 0f;
        if (LauncherDimens.getGridType() == 4) {
            if (iconSizeStyle == 1) {
                size = IconMaskCalculator.getInstance().getMedium5x9_11Width();
            } else if (iconSizeStyle == 0) {
                size = IconMaskCalculator.getInstance().getSmall5x9_11Width();
            } else {
                size = IconMaskCalculator.getInstance().getBig5x9_11Width();
            }
        } else if (iconSizeStyle == 1) {
            size = IconMaskCalculator.getInstance().getMedium4x7_11Width();
        } else if (iconSizeStyle == 0) {
            size = IconMaskCalculator.getInstance().getSmall4x7_11Width();
        } else {
            size = IconMaskCalculator.getInstance().getBig4x7_11Width();
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "getLauncherAppWidgetSize size: " + size);
        return size;
    }

    /**
     * Width counterpart of getLauncherAppWidgetSidePadding, with styles 0 and 1 both taking the
     * medium width. Four of these widths minus two side paddings make the text width that the
     * title helpers and getFolderIconWidth scale. For example, a width of 50 and a padding of 8
     * give 4 x 50 - 2 x 8 = 184.
     */
    public static float getLauncherAppWidgetSideSize(int iconSizeStyle) {
        IconScaleStyleManager manager = IconScaleStyleManager.getInstance();
        float size = 0f;
        if (LauncherDimens.getGridType() == 4) {
            if (iconSizeStyle == 1 || iconSizeStyle == 0) {
                size = IconMaskCalculator.getInstance().getMedium5x9_11Width();
            } else {
                size = IconMaskCalculator.getInstance().getBig5x9_11Width();
            }
        } else if (iconSizeStyle == 1 || iconSizeStyle == 0) {
            size = IconMaskCalculator.getInstance().getMedium4x7_11Width();
        } else {
            size = IconMaskCalculator.getInstance().getBig4x7_11Width();
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "getLauncherAppWidgetSize size: " + size);
        return size;
    }

    /**
     * Returns a resolved color value, not a resource id. The background builders switch to it for
     * minimalism styles and for themes that VirtualSystemThemeUtils reports as unsupported.
     */
    public static int getDefaultFolderColor() {
        return LauncherApplication.getInstance().getColor(R.color.folder_icon_utilities_color);
    }

    /**
     * Asks a framework theme-icon class, found by name through reflection, for its icon main
     * color, and returns that color with its HSV value lowered by a tenth. Every declared
     * constructor is made accessible, and the first one that then reports accessible is called
     * with no arguments. Any exception, including a missing class or a constructor that needs
     * arguments, is logged and leaves the -1 marker in place.
     */
    public static int getMinimalismFolderTitleColor() {
        int mainColor = -1;
        try {
            Class<?> cls = Class.forName("com.vivo.framework.themeicon.ThemeIconManager");
            Constructor[] constructors = cls.getDeclaredConstructors();
            AccessibleObject.setAccessible(constructors, true);
            for (Constructor constructor : constructors) {
                if (constructor.isAccessible()) {
                    Object obj = constructor.newInstance(new Object[0]);
                    Method method = cls.getMethod("getIconMainColor");
                    mainColor = (Integer) method.invoke(obj, new Object[0]);
                    break;
                }
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.FolderIconUtilities", "getMinimalismFolderTitleColor e", e);
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "getMinimalismFolderTitleColor mainColor =" + mainColor);
        // -1 is both the failure marker and the int value of opaque white, so a white main color
        // is also returned without darkening.
        if (mainColor == -1) {
            return mainColor;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(mainColor, hsv);
        // Lowers brightness by ten percent of itself, so a value of 0.8 becomes 0.72.
        // Color.HSVToColor called with only the array returns a fully opaque color, so any alpha
        // in the main color is dropped.
        hsv[2] = hsv[2] - hsv[2] * 0.1f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Builds a solid disc of size by size pixels in the given color resource. Shape 1 is
     * GradientDrawable.OVAL, on which the corner radius has no effect. size / 2 is integer
     * division, so 45 gives 22.
     */
    public static Drawable createCircleDrawable(int colorRes, int size) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(LauncherApplication.getInstance().getColor(colorRes));
        gradientDrawable.setCornerRadius(size / 2);
        gradientDrawable.setShape(1);
        gradientDrawable.setSize(size, size);
        gradientDrawable.setDither(true);
        return gradientDrawable;
    }

    /**
     * Same disc as createCircleDrawable, but filled with the fixed fill color and outlined by a
     * stroke. The stroke's width comes from a dimension resource and its color from
     * strokeColorRes.
     */
    public static Drawable createStrokedCircleDrawable(int strokeColorRes, int size) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(LauncherApplication.getInstance().getColor(R.color.folder_icon_utilities_color_fill));
        gradientDrawable.setStroke(LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.folder_icon_utilities_dimen_52), LauncherApplication.getInstance().getColor(strokeColorRes));
        gradientDrawable.setCornerRadius(size / 2);
        gradientDrawable.setShape(1);
        gradientDrawable.setSize(size, size);
        gradientDrawable.setDither(true);
        return gradientDrawable;
    }

    /**
     * Styles 5 and 6 count as minimalism. These styles make the folder fill use the default color,
     * make the title use the reflected main color, and give a shadow width of 0.
     */
    public static boolean isMinimalismStyle(int iconStyle) {
        return iconStyle == 5 || iconStyle == 6;
    }

    /**
     * True only for layout mode 3 with style 3, 4 or 6; style 6 is also a minimalism style. This
     * test gates the extra scaling in getFolderIconFactor and the source widening in
     * createScaledFolderIcon.
     */
    public static boolean isScaledFolderIconStyle(int layoutType, int iconStyle) {
        return layoutType == 3 && (iconStyle == 3 || iconStyle == 4 || iconStyle == 6);
    }

    /**
     * Nothing in this class calls this method, so the built-in typeface reaches the shared paint
     * only if some caller runs it before text is drawn.
     */
    public static void applyPaintTypeface() {
        paint.setTypeface(typeface);
    }

    /**
     * Decides whether a preview item must be clipped and records how many of its columns and rows
     * remain. It overlays the table chosen by size style and folder layout onto the item's span,
     * starting at the item's cell, then counts the 1 entries along the first overlaid row and the
     * first overlaid column. The spans must be at least 1, since the counting reads row 0.
     */
    public static void checkAndSetClip(int layoutType, FolderIconDrawable.FolderPreviewItemDrawable folderPreviewItemDrawable, int iconSizeStyle) {
        int itemCellX = folderPreviewItemDrawable.getCellX();
        int itemCellY = folderPreviewItemDrawable.getCellY();
        int itemSpanX = folderPreviewItemDrawable.getSpanX();
        int itemSpanY = folderPreviewItemDrawable.getSpanY();
        CellPosition position = new CellPosition(itemCellX, itemCellY, itemSpanX, itemSpanY);
        // Items whose own span is layout mode 3, and folders of layout 6 under size style 0,
        // return before anything is set, so the drawable keeps whatever clip values it already
        // had.
        if (position.getLayoutMode() == 3 || (layoutType == 6 && iconSizeStyle == 0)) {
            return;
        }
        // A folder layout with no table for the style leaves clipArray null. The grid then stays
        // all 0, both counts come out 0, and the item is marked for clipping with zero spans.
        int[][] clipArray = null;
        if (iconSizeStyle == 0) {
            switch (layoutType) {
                case 3:
                    clipArray = clipTopLeftThree;
                    break;
                case 4:
                    clipArray = clipUpperHalfAlt;
                    break;
                case 5:
                    clipArray = clipLeftHalf;
                    break;
            }
        } else {
            switch (layoutType) {
                case 3:
                    clipArray = clipUpperHalf;
                    break;
                case 4:
                    clipArray = clipTopThreeRows;
                    break;
                case 5:
                    clipArray = clipRightColumn;
                    break;
                case 6:
                    clipArray = clipTopThreeRowsAlt;
                    break;
            }
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "checkAndSetClip itemCellX =" + itemCellX + ", itemCellY =" + itemCellY + ", itemSpanX =" + itemSpanX + ", itemSpanY =" + itemSpanY);
        // Creates a zero-filled int[itemSpanY][itemSpanX]; OR-ing table cells into zeros simply
        // copies them in.
        int[][] clipOriginalArray = (int[][]) Array.newInstance(int.class, itemSpanY, itemSpanX);
        if (clipArray != null && clipOriginalArray != null) {
            for (int i = 0; i < clipOriginalArray.length; i++) {
                for (int j = 0; j < clipOriginalArray[i].length; j++) {
                    int y = i + itemCellY;
                    // The tables are 4 by 4, so this indexing stays in range only while PREVIEW_ROWS
                    // and PREVIEW_COLUMNS are at most 4.
                    if (y < FolderIcon.PREVIEW_ROWS) {
                        int x = j + itemCellX;
                        if (x < FolderIcon.PREVIEW_COLUMNS) {
                            clipOriginalArray[i][j] = clipOriginalArray[i][j] | clipArray[y][x];
                        }
                    }
                }
            }
        }
        // Worked example: an item at cell (2, 1) with span 2 by 2 under clipRightColumn overlays
        // rows 1 and 2, columns 2 and 3, giving [1, 0] in each row. So clipSpanx is 1 and
        // clipSpany is 2, and since 1 differs from the span of 2, the item needs clipping.
        int clipSpanx = 0;
        for (int i = 0; i < clipOriginalArray[0].length; i++) {
            clipSpanx += clipOriginalArray[0][i];
        }
        int clipSpany = 0;
        for (int i = 0; i < clipOriginalArray.length; i++) {
            clipSpany += clipOriginalArray[i][0];
        }
        // Clipping is skipped only when the whole span counts as visible on both axes.
        boolean isNeedClip = true;
        if (clipSpanx == itemSpanX && clipSpany == itemSpanY) {
            isNeedClip = false;
        }
        folderPreviewItemDrawable.setNeedClip(isNeedClip);
        folderPreviewItemDrawable.setClipSpanX(clipSpanx);
        folderPreviewItemDrawable.setClipSpanY(clipSpany);
        AppLogger.debug("Launcher.FolderIconUtilities", "checkAndGetClip clipSpanx =" + clipSpanx + ",clipSpany =" + clipSpany + ", isNeedClip =" + isNeedClip);
    }

    /**
     * Draws a rounded rectangle filling a new iconWidth by iconHeight bitmap. A colorRes of 0
     * becomes the default folder color resource, and minimalism styles or an unsupported theme
     * replace the fill with getDefaultFolderColor. The corner radius comes from
     * Utilities2.computeLauncherPadding for the current theme and grid.
     */
    public static Bitmap createExploreFolderIcon(int colorRes, int iconWidth, int iconHeight) {
        Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        CanvasUtils.prepareCanvas(canvas);
        GradientDrawable gradientDrawable = new GradientDrawable();
        AppLogger.debug("Launcher.FolderIconUtilities", "getExploreFolderIcon folderColor=" + colorRes + ", iconWidth =" + iconWidth);
        if (colorRes == 0) {
            colorRes = R.color.color_res;
        }
        int c_bg = LauncherApplication.getInstance().getColor(colorRes);
        if (isMinimalismStyle(VirtualSystemThemeUtils.getCurrentStyle())
                || !VirtualSystemThemeUtils.isSupportedTheme()) {
            c_bg = getDefaultFolderColor();
        }
        gradientDrawable.setColor(c_bg);
        gradientDrawable.setCornerRadius(Utilities2.computeLauncherPadding(VirtualSystemThemeUtils.getBaseStyle(), VirtualSystemThemeUtils.getThemeVariant(), LauncherDimens.getGridType()));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(iconWidth, iconHeight);
        gradientDrawable.setDither(true);
        gradientDrawable.setBounds(0, 0, iconWidth, iconHeight);
        gradientDrawable.draw(canvas);
        // Detaches the canvas so that the returned bitmap is no longer its drawing target.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Sends a bitmap through createFolderIconBackground with the current theme's variant and
     * styles and a position of -100, which is not the -101 value that triggers style remapping
     * further on.
     */
    public static Bitmap scaleFolderIconBitmap(Bitmap source, int iconSizeStyle) {
        return createFolderIconBackground(source, iconSizeStyle, VirtualSystemThemeUtils.getThemeVariant(), VirtualSystemThemeUtils.getCurrentStyle(), VirtualSystemThemeUtils.getBaseStyle(), -100L);
    }

    /**
     * Centers icon content inside a folder-shaped mask. The mask is looked up by the span derived
     * from layoutType, scaled by getFolderIconFactor, and centered on a canvas the size of the
     * unscaled mask. The source is then centered in span times cell size, shifted down by the
     * manager's title offset times the same factor, and drawn with SRC_IN, so it survives only
     * where the mask is opaque. Without a mask, the source is returned unmasked (widened for
     * scaled styles). A null source is returned as is, and a missing launcher activity gives null.
     */
    public static Bitmap createScaledFolderIcon(Bitmap originalBitmap, int layoutType, int iconSizeStyle, int iconStyle, int baseStyle, int layoutMode, long position) {
        Bitmap scaledIcon = originalBitmap;
        if (originalBitmap == null) {
            AppLogger.debug("Launcher.FolderIconUtilities", "createScaleBitmap. src is null.");
            return originalBitmap;
        }
        // Position -101 maps the style through VirtualSystemThemeUtils.mapIconStyle before both
        // the mask lookup and the scaled-style test.
        if (position == -101L) {
            iconStyle = VirtualSystemThemeUtils.mapIconStyle(iconStyle);
        }
        Activity launcher = VirtualSystemLauncher.getLauncherActivity();
        if (launcher == null) {
            return null;
        }
        launcher.getResources().getDimensionPixelSize(R.dimen.icon_scale_style_manager_morph_scale_2);
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        // Layout mode 5 reads the environment's getIconGapX and getIconWidth as the cell size;
        // every other mode reads the cell width and height.
        int cellWidth = layoutMode == 5 ? env.getIconGapX() : env.getCellWidth();
        int cellHeight = layoutMode == 5 ? env.getIconWidth() : env.getCellHeight();
        int spanX = 1;
        int spanY = 1;
        switch (layoutType) {
            case 3:
                break;
            case 4:
                spanX = 2;
                spanY = 1;
                break;
            case 5:
                spanX = 1;
                spanY = 2;
                break;
            case 6:
                spanX = 2;
                spanY = 2;
                break;
            default:
                break;
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "createFolderIconBg sizeStyle =" + iconSizeStyle);
        Bitmap baseBitmap = IconMaskCalculator.createMaskBitmap(IconMaskCalculator.getInstance().findMaskByParams(spanX, spanY, iconSizeStyle, iconStyle, layoutMode, baseStyle));
        Bitmap newSrc = scaledIcon;
        // Scaled styles widen the source by the manager's defaultPadding and keep its aspect
        // ratio: a source 180 px wide with 20 px of padding scales by 200 / 180.
        if (isScaledFolderIconStyle(layoutType, iconStyle)) {
            newSrc = scaleBitmapToWidth(originalBitmap, originalBitmap.getWidth() + IconScaleStyleManager.getInstance().defaultPadding);
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "createScaleBitmap src " + newSrc + ";mask " + baseBitmap + "; " + layoutType);
        if (baseBitmap == null) {
            return newSrc;
        }
        int baseBitmapWidth = baseBitmap.getWidth();
        int baseBitmapHeight = baseBitmap.getHeight();
        AppLogger.debug("Launcher.FolderIconUtilities", "createScaleBitmap src " + newSrc + ";maskW " + baseBitmapWidth + ";maskH " + baseBitmapHeight);
        Bitmap scaledFolderIcon = Bitmap.createBitmap(baseBitmapWidth, baseBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas target = new Canvas(scaledFolderIcon);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The SOLID blur with radius 1 keeps the mask opaque inside and adds a soft fringe outside
        // its edge, which the SRC_IN draw then treats as coverage.
        paint.setMaskFilter(new BlurMaskFilter(1.0F, BlurMaskFilter.Blur.SOLID));
        Bitmap newMask = scaleBitmap(baseBitmap, getFolderIconFactor(layoutType, iconSizeStyle, iconStyle));
        // Example: a 400 px mask scaled to 360 is drawn at (400 - 360) / 2 = 20 on each axis. With
        // a factor of 1.0, scaleBitmap returns the same bitmap and the offset is 0.
        target.drawBitmap(newMask, (baseBitmapWidth - newMask.getWidth()) / 2, (baseBitmapHeight - newMask.getHeight()) / 2, paint);
        // Example: a cell width of 200, span 2 and a 360 px source give dx = (400 - 360) / 2 = 20.
        int dx = (cellWidth * spanX - newSrc.getWidth()) / 2;
        // The centering part is integer division, truncated before the float title offset is
        // added. A cell height of 200, span 1 and a 180 px source give 10; adding an offset of 12
        // scaled by 1.5 makes 28.
        float dy = (cellHeight * spanY - newSrc.getHeight()) / 2 + IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), iconSizeStyle) * getFolderIconFactor(layoutType, iconSizeStyle, iconStyle);
        // Translating the canvas places the source at (dx, dy) while it is drawn at the origin.
        // The mask must already be on the canvas, because SRC_IN keeps source pixels only where
        // the destination has alpha; the xfermode is cleared afterwards.
        target.translate(dx, dy);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        target.drawBitmap(newSrc, 0.0f, 0.0f, paint);
        paint.setXfermode(null);
        return scaledFolderIcon;
    }

    /**
     * Forwards every argument and adds LauncherDimens.getGridType() as the layoutMode argument. As
     * a result, both the cell-size choice and the mask lookup in createScaledFolderIcon key on the
     * grid type.
     */
    public static Bitmap createFolderIconBackground(Bitmap originalBitmap, int layoutType, int iconSizeStyle, int iconStyle, int baseStyle, long position) {
        return createScaledFolderIcon(originalBitmap, layoutType, iconSizeStyle, iconStyle, baseStyle, LauncherDimens.getGridType(), position);
    }

    /**
     * The drawable must be a BitmapDrawable; any other kind fails the cast with a
     * ClassCastException. The scaled bitmap is wrapped in a TargetDensityDrawable on the
     * application's resources.
     */
    public static Drawable createFolderIconDrawable(Drawable originalDrawable, int iconSizeStyle) {
        Bitmap originalBitmap = ((BitmapDrawable) originalDrawable).getBitmap();
        Bitmap scaledIcon = scaleFolderIconBitmap(originalBitmap, iconSizeStyle);
        return new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), scaledIcon);
    }

    /**
     * Inflated without a parent, so the root element's layout_ attributes produce no layout params
     * on the returned view.
     */
    public static FolderIconMorphAnimView inflateFolderIconMorphAnimView() {
        return (FolderIconMorphAnimView) LayoutInflater.from(LauncherApplication.getInstance()).inflate(R.layout.folder_icon_morph_anim, null);
    }

    /**
     * Draws src centered on a new canvas whose width is the environment's row gap and whose height
     * is its spanX value, using the same soft-edged paint as the mask draws. A source larger than
     * the canvas gets negative offsets and is cropped: a 120 px source on a 100 px canvas starts
     * at -10. Returns null without a launcher activity, and returns the null src itself when src
     * is null.
     */
    public static Bitmap createCenteredBitmap(Bitmap src) {
        if (src == null) {
            AppLogger.debug("Launcher.FolderIconUtilities", "createScaleBitmap. src is null.");
            return src;
        }
        if (VirtualSystemLauncher.getLauncherActivity() == null) {
            return null;
        }
        int rowGap = LauncherEnvironment.getInstance().getRowGap();
        int spanX = LauncherEnvironment.getInstance().getSpanX();
        int w = rowGap;
        int h = spanX;

        Bitmap finalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(1.0F, BlurMaskFilter.Blur.SOLID));

        int dy = (h - src.getHeight()) / 2;
        int dx = (w - src.getWidth()) / 2;
        canvas.translate(dx, dy);
        canvas.drawBitmap(src, 0.0f, 0.0f, paint);
        return finalBitmap;
    }

    /**
     * Returns src itself, not a copy, when factor is exactly 1.0 or src is null. Otherwise it
     * returns a filtered copy scaled uniformly; for example, 200 by 100 at 0.9 gives about 180 by
     * 90.
     */
    public static Bitmap scaleBitmap(Bitmap src, float factor) {
        if (factor == 1.0f || src == null) {
            return src;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);
        Bitmap scaledMask = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        return scaledMask;
    }

    /**
     * Scales uniformly so that the width becomes targetWidth; the 0.0f term forces float division.
     * A ratio of exactly 1, or a targetWidth of 0, returns src itself. Example: going from 180 to
     * 200 gives a scale of about 1.111, so a 180 by 180 bitmap becomes about 200 by 200.
     */
    public static Bitmap scaleBitmapToWidth(Bitmap src, int targetWidth) {
        float scale = targetWidth / (0.0f + src.getWidth());
        if (scale == 1.0f || scale == 0.0f) {
            return src;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        return scaled;
    }

    /**
     * Takes the layout mode from a MorphItemIcon's cell and span and treats every other icon as
     * layout 3. It then delegates padding and masking to
     * IconScaleStyleManager.createScaleBitmapWithPadding for the current grid type.
     */
    public static Bitmap applyIconMask(Bitmap originalBitmap, LauncherItemIcon itemIcon, int iconSizeStyle, int iconStyle) {
        int layoutType;
        if (itemIcon instanceof MorphItemIcon) {
            layoutType = ((MorphItemIcon) itemIcon).getCellAndSpan().getLayoutMode();
        } else {
            layoutType = 3;
        }
        IconScaleStyleManager instance = IconScaleStyleManager.getInstance();
        return instance.createScaleBitmapWithPadding(originalBitmap, layoutType, iconSizeStyle, true, LauncherDimens.getGridType(), iconStyle);
    }

    /**
     * Centers src on a new width by height bitmap, and returns null for a null source or a
     * non-positive size. The offsets use integer division before Math.round, so (101 - 50) / 2 is
     * already 25 and the rounding changes nothing; a larger source gets negative offsets and is
     * cropped. It draws with the shared static paint, so that paint's alpha at the moment of the
     * call applies.
     */
    public static Bitmap createCenteredIconBitmap(int width, int height, Bitmap src) {
        if (src == null || width <= 0 || height <= 0) {
            return null;
        }

        Canvas c = new Canvas();
        CanvasUtils.prepareCanvas(c);

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        c.setBitmap(result);

        int left = Math.round((width - src.getWidth()) / 2);
        int top = Math.round((height - src.getHeight()) / 2);

        c.drawBitmap(src, left, top, paint);

        return result;
    }

    /**
     * Chooses the title color and hands it to drawFolderIconTitleLines. On a supported theme,
     * minimalism styles take the reflected main color, which may be the -1 failure marker. The
     * default folder color resource gets the first title color, and any other resource id gets the
     * second. Unsupported themes always get the first title color. colorRes is only compared as a
     * resource id; its own color is never used here.
     */
    public static void drawFolderIconTitle(int colorRes, String title, float textSize, int colIntervalNum, Rect targetRect, Paint paint, Canvas canvas) {
        int titleColor;
        if (VirtualSystemThemeUtils.isSupportedTheme()) {
            if (isMinimalismStyle(VirtualSystemThemeUtils.getCurrentStyle())) {
                titleColor = getMinimalismFolderTitleColor();
            } else if (colorRes == R.color.color_res) {
                titleColor = LauncherApplication.getInstance().getColor(R.color.folder_icon_utilities_title_color);
                AppLogger.debug("Launcher.FolderIconUtilities", "drawActualFolderIconTitle title =" + title + ", R.color.folder_color_80f7f7f7");
            } else {
                titleColor = LauncherApplication.getInstance().getColor(R.color.folder_icon_utilities_title_color_2);
            }
        } else {
            titleColor = LauncherApplication.getInstance().getColor(R.color.folder_icon_utilities_title_color);
        }
        drawFolderIconTitleLines(titleColor, title, textSize, colIntervalNum, targetRect, paint, canvas);
    }

    /**
     * Draws a folder title as up to two lines at the top-left of targetRect. actualTitles holds
     * the title split at the full sample width, with its second part shortened by "..." if it is
     * still too wide. tempTitles splits the first of those parts again at three quarters of the
     * sample width. colIntervalNum, which the title helpers in this class fill with the layout
     * mode, decides where the parts land. colorRes goes straight to setColor, so it must be a
     * resolved color value, as drawFolderIconTitle supplies.
     */
    public static void drawFolderIconTitleLines(int colorRes, String title, float textSize, int colIntervalNum, Rect targetRect, Paint paint, Canvas canvas) {
        paint.setColor(colorRes);
        paint.setTextSize(textSize);
        // setColor also sets alpha, so the alpha is forced back to 255 afterwards, and any
        // translucency in the given color is dropped.
        paint.setAlpha(255);
        String[] actualTitles = new String[2];
        String[] tempTitles = new String[2];
        float titleMaxWidth = paint.measureText(LauncherApplication.getInstance().getText(R.string.folder_title_width_sample).toString());

        float maxLineWidth = (titleMaxWidth - titleMaxWidth / 4.0F);
        // Worked example with 10 px characters and a 120 px sample, so a 90 px split limit: a
        // 20-character title is too wide, and actualTitles[0] becomes its first 12 characters.
        // tempTitles splits those into 9 and 3 characters. The remaining 8 characters measure 80,
        // so they become actualTitles[1] without shortening.
        if (paint.measureText(title) > titleMaxWidth) {
            int j = 0;
            // Each pass that still fits re-splits the current prefix into tempTitles, so after the
            // loop tempTitles describes the final actualTitles[0].
            for (int i = 1; i < title.length(); i++) {
                String temp = title.substring(0, i);
                if (paint.measureText(temp) > titleMaxWidth) {
                    break;
                }
                actualTitles[0] = temp;
                int splitIndex = 0;
                for (int k = 1; k < actualTitles[0].length(); k++) {
                    String temp2 = actualTitles[0].substring(0, k);
                    if (paint.measureText(temp2) > maxLineWidth) {
                        break;
                    }
                    tempTitles[0] = temp2;
                    splitIndex = k;
                }
                if (splitIndex != 0) {
                    tempTitles[1] = actualTitles[0].substring(splitIndex);
                }
                j = i;
            }
            if (j != 0) {
                String endStr = title.substring(j);
                if (paint.measureText(endStr) > titleMaxWidth) {
                    // As in getFolderIconTitle, the first candidate is "..." alone and the last
                    // candidate that fits is kept. If none fits, actualTitles[1] stays null and
                    // isEmpty treats it as absent.
                    for (int i = j; i < title.length(); i++) {
                        String temp = title.substring(j, i);
                        temp = temp + "...";
                        if (paint.measureText(temp) > titleMaxWidth) {
                            break;
                        }
                        actualTitles[1] = temp;
                    }
                } else {
                    actualTitles[1] = endStr;
                }
            }
        } else {
            // A title within the sample width is still split at the three-quarter limit into
            // tempTitles, and it never gets a second actual line.
            actualTitles[0] = title;
            if (paint.measureText(title) > maxLineWidth) {
                int j = 0;
                for (int i = 1; i < actualTitles[0].length(); i++) {
                    String temp = actualTitles[0].substring(0, i);
                    if (paint.measureText(temp) > maxLineWidth) {
                        break;
                    }
                    tempTitles[0] = temp;
                    j = i;
                }
                if (j != 0) {
                    tempTitles[1] = actualTitles[0].substring(j);
                }
            } else {
                tempTitles[0] = actualTitles[0];
                tempTitles[1] = "";
            }
            actualTitles[1] = "";
        }
        // Nothing is drawn unless the first part is non-empty, so an empty title, or one whose
        // first character alone overflows, draws nothing.
        if (!TextUtils.isEmpty(tempTitles[0])) {
            boolean titleStrFlag = !TextUtils.isEmpty(actualTitles[1]);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();

            // Descent minus ascent, with ascent negative, is the full line height. The first
            // baseline sits one line height below targetRect.top and the second sits two below.
            int lineHeight = Math.round(fontMetrics.descent - fontMetrics.ascent);
            canvas.drawText(tempTitles[0], targetRect.left, targetRect.top + lineHeight, paint);
            if (!TextUtils.isEmpty(tempTitles[1])) {
                // When the title runs past the full width, layout 3 draws "..." after the first
                // part instead of the second part, so its single line shows only the three-quarter
                // portion.
                if (!TextUtils.isEmpty(actualTitles[1]) && 3 == colIntervalNum) {
                    canvas.drawText("...", (targetRect.left + paint.measureText(tempTitles[0])), targetRect.top + lineHeight, paint);
                } else {
                    canvas.drawText(tempTitles[1], (targetRect.left + paint.measureText(tempTitles[0])), targetRect.top + lineHeight, paint);
                }
            }
            // Layout 6 continues the overflow on the same baseline, right after both parts;
            // layouts 4 and 5 put it on the second line. Other values draw no overflow here.
            if (titleStrFlag && 6 == colIntervalNum) {
                canvas.drawText(actualTitles[1], Math.round(targetRect.left + paint.measureText(tempTitles[0]) + paint.measureText(tempTitles[1])), targetRect.top + lineHeight, paint);
            } else if (titleStrFlag && (5 == colIntervalNum || 4 == colIntervalNum)) {
                canvas.drawText(actualTitles[1], targetRect.left, targetRect.top + lineHeight + lineHeight, paint);
                // titleStrFlag is reused here to record whether the first line ends in an English
                // letter, as Utilities2.isEnglishLetters judges. If the overflow also starts with
                // one, a hyphen is drawn at the end of line one, at a text size 2 px smaller that
                // stays on the paint after return.
                titleStrFlag = Utilities2.isEnglishLetters(tempTitles[1].substring(tempTitles[1].length() - 1));
                boolean isFirstStringEnglish = Utilities2.isEnglishLetters(actualTitles[1].substring(0, 1));
                if (titleStrFlag && isFirstStringEnglish) {
                    Rect localRect = new Rect();
                    paint.getTextBounds("-", 0, 1, localRect);
                    float dashX = targetRect.left + paint.measureText(tempTitles[0]) + paint.measureText(tempTitles[1]);
                    paint.setTextSize(textSize - 2.0F);
                    canvas.drawText("-", dashX, targetRect.top + lineHeight, paint);
                }
            }
        }
    }

    /**
     * Lays out and draws the title for an explore-style folder background of width by height. The
     * text width (four side sizes minus two side paddings) is scaled by getFolderIconScale and
     * passed as the content width to getFolderIconInternalPadding, with the larger of width and
     * height as the outer size. The right and bottom insets are then turned into edges; for
     * example, width 400 with a 30 px right inset gives right = 370. colorRes goes on to
     * drawFolderIconTitle as a resource id for its color choice.
     */
    public static void drawExploreFolderIconTitle(int width, int height, CellPosition position, int iconSizeStyle, int gridType, String title, int colorRes, Paint paint, Canvas canvas) {
        float scale = getFolderIconScale(position.getLayoutMode(), iconSizeStyle, gridType);
        int textWidthMax = (int) (getLauncherAppWidgetSideSize(iconSizeStyle) * 4.0F - getLauncherAppWidgetSidePadding(iconSizeStyle) * 2.0F);
        float spaceBetweenIconAndIconText = textWidthMax * scale;
        Rect targetRect = getFolderIconInternalPadding(Math.max(width, height), spaceBetweenIconAndIconText, position, iconSizeStyle);
        targetRect.right = width - targetRect.right;
        targetRect.bottom = height - targetRect.bottom;
        if (!TextUtils.isEmpty(title)) {
            float titleSize = getFolderIconTitleSize(position.getLayoutMode(), iconSizeStyle);
            drawFolderIconTitle(colorRes, title, titleSize, position.getLayoutMode(), targetRect, paint, canvas);
        }
    }

    /**
     * Same layout steps as drawExploreFolderIconTitle, but draws in the given color value and
     * skips the theme-based color choice.
     */
    public static void drawActualFolderIconTitle(int width, int height, CellPosition position, int iconSizeStyle, int gridType, String title, int textColor, Paint paint, Canvas canvas) {
        float scale = getFolderIconScale(position.getLayoutMode(), iconSizeStyle, gridType);
        int textWidthMax = (int) (getLauncherAppWidgetSideSize(iconSizeStyle) * 4.0F - getLauncherAppWidgetSidePadding(iconSizeStyle) * 2.0F);
        float spaceBetweenIconAndIconText = textWidthMax * scale;
        Rect targetRect = getFolderIconInternalPadding(Math.max(width, height), spaceBetweenIconAndIconText, position, iconSizeStyle);
        targetRect.right = width - targetRect.right;
        targetRect.bottom = height - targetRect.bottom;
        if (!TextUtils.isEmpty(title)) {
            float titleSize = getFolderIconTitleSize(position.getLayoutMode(), iconSizeStyle);
            drawFolderIconTitleLines(textColor, title, titleSize, position.getLayoutMode(), targetRect, paint, canvas);
        }
    }

    /**
     * Wraps originalBitmap, masked to a clip span of clipSpanx by clipSpany cells, as a drawable.
     * Size style 0 is raised to 1 first. Spans outside 1 to the preview column and row counts
     * return the bitmap unmasked, and so does a failed mask lookup, through maskBitmapDrawable's
     * null branch. The zero spans that checkAndSetClip can record fall into the unmasked case.
     */
    public static Drawable getClipFolderIconDrawable(Bitmap originalBitmap, int clipSpanx, int clipSpany, int iconSizeStyle, int iconStyle, int gridType, int baseStyle) {
        AppLogger.debug("Launcher.FolderIconUtilities", "getClipFolderIconDrawable clipx =" + clipSpanx + ", clipy =" + clipSpany);
        if (iconSizeStyle == 0) {
            iconSizeStyle = 1;
        }
        if (clipSpanx < 1 || clipSpany < 1 || clipSpanx > FolderIcon.PREVIEW_COLUMNS || clipSpany > FolderIcon.PREVIEW_ROWS) {
            return new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), originalBitmap);
        }
        IconMaskCalculator iconMaskCalculator = IconMaskCalculator.getInstance();
        IconMaskData data = iconMaskCalculator.findMaskByParams(clipSpanx, clipSpany, iconSizeStyle, iconStyle, gridType, baseStyle);
        Bitmap maskBitmap = null;
        if (data != null) {
            maskBitmap = IconMaskCalculator.createMaskBitmap(data);
        }
        return maskBitmapDrawable(maskBitmap, originalBitmap);
    }

    /**
     * Keeps the parts of the bitmap that fall inside the mask's alpha. The result has the mask's
     * size, and the bitmap is drawn at the origin without centering, so anything to the right of
     * or below the mask is cut off. A null mask simply wraps the bitmap.
     */
    public static Drawable maskBitmapDrawable(Bitmap mask, Bitmap userDefinedDrawable) {
        Drawable drawable;
        if (mask == null) {
            drawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), userDefinedDrawable);
        } else {
            Bitmap finalBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setMaskFilter(new BlurMaskFilter(1.0F, BlurMaskFilter.Blur.SOLID));
            // The mask must be drawn first, because SRC_IN keeps the source only where the
            // destination already has alpha.
            canvas.drawBitmap(mask, 0.0f, 0.0f, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(userDefinedDrawable, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            drawable = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), finalBitmap);
        }
        return drawable;
    }

    /**
     * Returns the content width that the title layout uses, with the current theme variant as the
     * size style. It is getFolderIconScale times the text width (four side sizes minus two side
     * paddings), truncated to int before scaling. Example: 184.6 truncates to 184, and at a scale
     * of 0.75 the result is 138.
     */
    public static float getFolderIconWidth(CellPosition cell) {
        int layoutMode = cell.getLayoutMode();
        int themeStyle = VirtualSystemThemeUtils.getThemeVariant();
        int gridType = LauncherDimens.getGridType();
        float scallRatio = getFolderIconScale(layoutMode, themeStyle, gridType);
        float width = (getLauncherAppWidgetSideSize(VirtualSystemThemeUtils.getThemeVariant()) * 4.0F - getLauncherAppWidgetSidePadding(VirtualSystemThemeUtils.getThemeVariant()) * 2.0F);
        return scallRatio * (int) width;
    }

    /**
     * Draws clock hands onto this icon's drawable through IxviVexIcon. The drawable is mutated
     * first so that changes do not reach other drawables sharing its constant state. Items in
     * container -100 or any non-negative container that have a MorphItemIcon use that icon's
     * layout mode, and when the icon has no drawable they fall back to the morph presenter's
     * drawable. All other items pass false and Integer.MIN_VALUE. A morph icon without a cell and
     * span returns null. The drawable must be a BitmapDrawable or null to pass the cast.
     */
    public static Bitmap getIxviVexBitmap(LauncherItemIcon icon, ItemInfo itemInfo) {
        IxviVexIcon ixviVexIcon = IxviVexIcon.getInstance(ComponentUtils.CLOCK_COMPONENT);
        Drawable originalDrawable = icon.getIcon();
        if (null != originalDrawable) {
            originalDrawable = originalDrawable.mutate();
        }
        if ((-100L == itemInfo.getContainer() || itemInfo.getContainer() >= 0L)
                && (icon instanceof MorphItemIcon)) {

            CellPosition cell = ((MorphItemIcon) icon).getCellAndSpan();

            String str;
            if (null != originalDrawable) {
                str = "getIxviVexBitmap originalDrawable alpha:" + originalDrawable.getAlpha();
                AppLogger.debug("Launcher.FolderIconUtilities", str);
            } else {
                AppLogger.debug("Launcher.FolderIconUtilities", "getIxviVexBitmap originalDrawable is null");
                if (itemInfo.getLauncherIcon().getPresenter() instanceof VirtualSystemMorphIconPresenter) {
                    originalDrawable =
                            ((VirtualSystemMorphIconPresenter) itemInfo.getLauncherIcon().getPresenter())
                                    .getIconDrawable(cell);
                }

                if (null == originalDrawable) {
                    str = "getIxviVexBitmap originalDrawable system is null";
                    AppLogger.debug("Launcher.FolderIconUtilities", str);
                }
            }

            if (null != cell) {
                return ixviVexIcon.drawClockHandsToBitmap((BitmapDrawable) originalDrawable, true,
                        cell.getLayoutMode());
            }
        } else {
            return ixviVexIcon.drawClockHandsToBitmap((BitmapDrawable) originalDrawable, false,
                    Integer.MIN_VALUE);
        }
        return null;
    }

    /**
     * Builds the explore folder background. It resolves the style, sizes the content by the mask
     * for the span, fills a rounded rectangle, draws the title for size styles 1 and 2, and scales
     * the result by getFolderIconFactor. It returns null only for a null cell position. Styles 3,
     * 4 and 6, after any -101 remapping, force base style 1 for both the mask lookup and the
     * corner radius.
     */
    public static Bitmap createExploreFolderIconBitmap(CellPosition cellPosition, int colorRes,
                                                       int iconSizeStyle, int iconStyle, int gridType, int baseStyle, String title, long position) {
        if (null == cellPosition) {
            return null;
        }
        int themeStyle = iconStyle;
        if (position == -101L) {
            themeStyle = VirtualSystemThemeUtils.mapIconStyle(themeStyle);
        }
        if ((themeStyle == 3) || (themeStyle == 4) || (themeStyle == 6)) {
            baseStyle = 1;
        }
        IconMaskCalculator iconMaskCalculator = IconMaskCalculator.getInstance();
        Bitmap maskBitmap = IconMaskCalculator.createMaskBitmap(iconMaskCalculator.findMaskByParams(cellPosition.spanX, cellPosition.spanY, iconSizeStyle, themeStyle, gridType, baseStyle));
        int width;
        int height;
        // The mask only supplies the dimensions here and is never composited. Without a mask, the
        // size falls back to the spans times the environment's cell width.
        if (maskBitmap != null) {
            width = maskBitmap.getWidth();
            height = maskBitmap.getHeight();
        } else {
            int cellWidth = LauncherEnvironment.getInstance().getCellWidth();
            width = cellPosition.spanX * cellWidth;
            int cellHeight = LauncherEnvironment.getInstance().getCellWidth();
            height = cellHeight * cellPosition.spanY;
        }
        // The cast binds before the multiplication, so a padding of 7.6 truncates to 7 and removes
        // 14 px from each dimension. The content must stay above 0 px in width and height, since
        // Bitmap.createBitmap rejects anything smaller.
        int padding = (int) getLauncherAppWidgetPadding(iconSizeStyle, gridType) * 2;
        int contentW = width - padding;
        int contentH = height - padding;
        Bitmap contentBitmap = Bitmap.createBitmap(contentW, contentH, Bitmap.Config.ARGB_8888);

        Canvas contentCanvas = new Canvas(contentBitmap);
        CanvasUtils.prepareCanvas(contentCanvas);

        GradientDrawable gradientDrawable = new GradientDrawable();
        AppLogger.debug("Launcher.FolderIconUtilities", "getExploreFolderIcon folderColor=" + colorRes + ", iconWidth =" + contentW + ":sizeStyle:" + iconSizeStyle + ":layoutType:" + gridType);
        // originFolderColor keeps the resource id, with 0 replaced just as in colorRes, because
        // drawFolderIconTitle compares ids; colorFill holds the resolved color.
        int originFolderColor = colorRes;
        if (colorRes == 0) {
            colorRes = R.color.color_res;
            originFolderColor = R.color.color_res;
        }

        int colorFill = LauncherApplication.getInstance().getColor(colorRes);

        if (isMinimalismStyle(themeStyle) || !VirtualSystemThemeUtils.isSupportedTheme()) {
            colorFill = getDefaultFolderColor();
        }

        gradientDrawable.setColor(colorFill);
        gradientDrawable.setCornerRadius(Utilities2.computeLauncherPadding(baseStyle, iconSizeStyle, gridType));

        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(contentW, contentH);
        gradientDrawable.setDither(true);
        gradientDrawable.setBounds(0, 0, contentW, contentH);
        gradientDrawable.draw(contentCanvas);

        // Size style 0 gets no title. After a title is drawn, the shared static paint keeps that
        // title's color and size settings.
        if (iconSizeStyle == 1 || iconSizeStyle == 2) {
            drawExploreFolderIconTitle(contentW, contentH, cellPosition, iconSizeStyle, gridType, title, originFolderColor, paint, contentCanvas);
        }

        contentCanvas.setBitmap(null);

        // For non-scaled styles the factor is exactly 1.0, so scaleBitmap returns contentBitmap
        // itself.
        return scaleBitmap(contentBitmap, getFolderIconFactor(cellPosition.getLayoutMode(), iconSizeStyle, themeStyle));
    }

    /**
     * Variant of createExploreFolderIconBitmap that takes its sizes straight from the mask data,
     * returns null when no mask matches, and draws the title in the given titleColor. layoutMode
     * is used where the other builders pass the grid type: in the mask lookup, the padding and the
     * title. The corner radius, by contrast, reads LauncherDimens.getGridType(). liconType plays
     * the base style's role and becomes 1 for styles 3, 4 and 6.
     */
    public static Bitmap createExploreFolderIconForActual(CellPosition cellPosition, int colorRes,
                                                          int iconSizeStyle, int iconStyle, int titleColor, String title, int layoutMode, int liconType, long position) {
        if (null == cellPosition) {
            return null;
        }

        int themeStyle = iconStyle;
        if (position == -101L) {
            themeStyle = VirtualSystemThemeUtils.mapIconStyle(themeStyle);
        }
        if ((themeStyle == 3) || (themeStyle == 4) || (themeStyle == 6)) {
            liconType = 1;
        }
        IconMaskCalculator iconMaskCalculator = IconMaskCalculator.getInstance();
        IconMaskData data = iconMaskCalculator.findMaskByParams(cellPosition.spanX, cellPosition.spanY, iconSizeStyle, themeStyle, layoutMode, liconType);
        if (null == data) {
            return null;
        }
        // Truncated to int before doubling, as in the other builders: 7.6 gives 7, so 14 px come
        // off each dimension.
        int textLeftPadding = (int) getLauncherAppWidgetPadding(iconSizeStyle, layoutMode);
        int width = data.getWidth() - textLeftPadding * 2;
        int height = data.getHeight() - textLeftPadding * 2;

        Bitmap contentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas contentCanvas = new Canvas(contentBitmap);
        CanvasUtils.prepareCanvas(contentCanvas);

        GradientDrawable contentGradientDrawable = new GradientDrawable();
        AppLogger.debug("Launcher.FolderIconUtilities", "getExploreFolderIconForActual color=" + colorRes);

        // colorRes is used as a color value here, with no resource lookup and no replacement of 0,
        // unlike the other explore builders.
        int colorFile = colorRes;
        if (isMinimalismStyle(themeStyle) || !VirtualSystemThemeUtils.isSupportedTheme()) {
            colorFile = getDefaultFolderColor();
        }

        contentGradientDrawable.setColor(colorFile);
        contentGradientDrawable.setCornerRadius(Utilities2.computeLauncherPadding(liconType, iconSizeStyle, LauncherDimens.getGridType()));

        contentGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        contentGradientDrawable.setSize(width, height);
        contentGradientDrawable.setDither(true);
        contentGradientDrawable.setBounds(0, 0, width, height);
        contentGradientDrawable.draw(contentCanvas);

        if (iconSizeStyle == 1 || iconSizeStyle == 2) {
            drawActualFolderIconTitle(width, height, cellPosition, iconSizeStyle, layoutMode, title, titleColor, paint, contentCanvas);
        }

        contentCanvas.setBitmap(null);

        return scaleBitmap(contentBitmap, getFolderIconFactor(cellPosition.getLayoutMode(), iconSizeStyle, themeStyle));
    }

    /**
     * Draws an untitled, unscaled rounded rectangle in the fixed fill color. It is sized like the
     * explore backgrounds: the mask for the span minus twice the truncated padding. The style is
     * used as given, with no -101 remapping, but styles 3, 4 and 6 still force base style 1.
     */
    public static Bitmap createPlainFolderIconBitmap(CellPosition cellPosition, int iconSizeStyle,
                                                     int iconStyle, int gridType, int baseStyle) {
        if (null == cellPosition) {
            return null;
        }
        if ((iconStyle == 3) || (iconStyle == 4) || (iconStyle == 6)) {
            baseStyle = 1;
        }
        IconMaskCalculator iconMaskCalculator = IconMaskCalculator.getInstance();
        Bitmap maskBitmap = IconMaskCalculator.createMaskBitmap(iconMaskCalculator.findMaskByParams(cellPosition.spanX, cellPosition.spanY, iconSizeStyle, iconStyle, gridType, baseStyle));
        int width;
        int height;
        if (maskBitmap != null) {
            width = maskBitmap.getWidth();
            height = maskBitmap.getHeight();
        } else {
            int cellWidth = LauncherEnvironment.getInstance().getCellWidth();
            width = cellWidth * cellPosition.spanX;
            int cellHeight = LauncherEnvironment.getInstance().getCellWidth();
            height = cellPosition.spanY * cellHeight;
        }
        int padding = (int) getLauncherAppWidgetPadding(iconSizeStyle, gridType) * 2;
        int contentW = width - padding;
        int contentH = height - padding;

        Bitmap contentBitmap = Bitmap.createBitmap(contentW, contentH, Bitmap.Config.ARGB_8888);

        Canvas contentCanvas = new Canvas(contentBitmap);
        CanvasUtils.prepareCanvas(contentCanvas);

        GradientDrawable contentGradientDrawable = new GradientDrawable();

        int colorFill = LauncherApplication.getInstance().getColor(R.color.folder_icon_utilities_color_fill);
        contentGradientDrawable.setColor(colorFill);
        contentGradientDrawable.setCornerRadius(Utilities2.computeLauncherPadding(baseStyle, iconSizeStyle, gridType));
        contentGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        contentGradientDrawable.setSize(contentW, contentH);
        contentGradientDrawable.setDither(true);
        contentGradientDrawable.setBounds(0, 0, contentW, contentH);
        contentGradientDrawable.draw(contentCanvas);
        contentCanvas.setBitmap(null);

        return contentBitmap;
    }

    /**
     * Same steps as createExploreFolderIconBitmap up to the title, but returns the content bitmap
     * without the final getFolderIconFactor scaling.
     */
    public static Bitmap createExploreFolderIconWithTitle(CellPosition cellPosition, int colorRes,
                                                          int iconSizeStyle, int iconStyle, int gridType, int baseStyle, String title, long position) {
        if (null == cellPosition) {
            return null;
        }

        int themeStyle = iconStyle;
        if (position == -101L) {
            themeStyle = VirtualSystemThemeUtils.mapIconStyle(themeStyle);
        }
        if ((themeStyle == 3) || (themeStyle == 4) || (themeStyle == 6)) {
            baseStyle = 1;
        }
        IconMaskCalculator iconMaskCalculator = IconMaskCalculator.getInstance();
        Bitmap maskBitmap = IconMaskCalculator.createMaskBitmap(iconMaskCalculator.findMaskByParams(cellPosition.spanX, cellPosition.spanY, iconSizeStyle, themeStyle, gridType, baseStyle));
        int width;
        int height;
        if (maskBitmap != null) {
            width = maskBitmap.getWidth();
            height = maskBitmap.getHeight();
        } else {
            int cellWidth = LauncherEnvironment.getInstance().getCellWidth();
            width = cellPosition.spanX * cellWidth;
            int cellHeight = LauncherEnvironment.getInstance().getCellWidth();
            height = cellHeight * cellPosition.spanY;
        }
        int padding = (int) getLauncherAppWidgetPadding(iconSizeStyle, gridType) * 2;
        int contentW = width - padding;
        int contentH = height - padding;
        Bitmap contentBitmap = Bitmap.createBitmap(contentW, contentH, Bitmap.Config.ARGB_8888);

        Canvas contentCanvas = new Canvas(contentBitmap);
        CanvasUtils.prepareCanvas(contentCanvas);

        GradientDrawable contentGradientDrawable = new GradientDrawable();
        AppLogger.debug("Launcher.FolderIconUtilities", "getExploreFolderIcon folderColor=" + colorRes + ", iconWidth =" + contentW);
        int originFolderColor = colorRes;
        if (colorRes == 0) {
            colorRes = R.color.color_res;
            originFolderColor = R.color.color_res;
        }

        int colorFill = LauncherApplication.getInstance().getColor(colorRes);

        if (isMinimalismStyle(themeStyle) || !VirtualSystemThemeUtils.isSupportedTheme()) {
            colorFill = getDefaultFolderColor();
        }

        contentGradientDrawable.setColor(colorFill);
        contentGradientDrawable.setCornerRadius(Utilities2.computeLauncherPadding(baseStyle, iconSizeStyle, gridType));

        contentGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        contentGradientDrawable.setSize(contentW, contentH);
        contentGradientDrawable.setDither(true);
        contentGradientDrawable.setBounds(0, 0, contentW, contentH);
        contentGradientDrawable.draw(contentCanvas);

        if (iconSizeStyle == 1 || iconSizeStyle == 2) {
            drawExploreFolderIconTitle(contentW, contentH, cellPosition, iconSizeStyle, gridType, title, originFolderColor, paint, contentCanvas);
        }

        contentCanvas.setBitmap(null);

        return contentBitmap;
    }

    /**
     * Returns an unrounded pixel dimension: one resource for size styles 1 and 2 and another for
     * all other styles. It falls back to the application context, so unlike most helpers here it
     * works without a launcher activity.
     */
    public static float getFolderIconCornerRadius(int iconSizeStyle) {
        Context launcher = VirtualSystemLauncher.getLauncherActivity();
        if (launcher == null) {
            launcher = LauncherApplication.getInstance();
        }
        float folderCornerRadius = iconSizeStyle == 1 || iconSizeStyle == 2
                ? launcher.getResources().getDimension(R.dimen.folder_icon_utilities_dimen)
                : launcher.getResources().getDimension(R.dimen.folder_icon_utilities_dimen_2);
        return folderCornerRadius;
    }

    /** Width of the shadow drawn around a widget's plate. Minimalism styles draw none. */
    public static float getShadowWidth(int iconStyle) {
        return isMinimalismStyle(iconStyle) ? 0f
                : LauncherApplication.getInstance().getResources().getDimension(R.dimen.widget_badge_shadow_width);
    }

    /** The shadow badge's width; the grid type does not change it. */
    public static float getBadgeShadowWidth(int iconStyle, int gridType) {
        return getShadowWidth(iconStyle);
    }

    /**
     * A translucent dark plate of the given size with the folder icons' corner radius, drawn
     * behind a widget as its shadow badge. A non-positive size gives null.
     */
    public static Bitmap createShadowBitmap(int iconSizeStyle, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0x33000000);
        float radius = getFolderIconCornerRadius(iconSizeStyle);
        new Canvas(bitmap).drawRoundRect(0, 0, width, height, radius, radius, shadowPaint);
        return bitmap;
    }

    /**
     * Returns 1.0 unless isScaledFolderIconStyle holds, and that test requires layout mode 3. For
     * the scaled styles it reads one of three manager scales for each grid kind. Grid type 4 uses
     * the shortcut, morph or badge scale for size style 0, 1 or any other; other grids use the
     * widget scale factor, widget scale ratio or label scale. An exact 1.0 makes scaleBitmap
     * return its input unchanged.
     */
    public static float getFolderIconFactor(int layoutMode, int iconSizeStyle, int iconStyle) {
        AppLogger.debug("Launcher.FolderIconUtilities", "getFolderIconFactor sizeStyle =" + iconSizeStyle + ", iconStyle =" + iconStyle);
        float factor = 0f;
        if (isScaledFolderIconStyle(layoutMode, iconStyle)) {
            IconScaleStyleManager manager = IconScaleStyleManager.getInstance();
            if (LauncherDimens.getGridType() == 4) {
                if (iconSizeStyle == 0) {
                    factor = manager.getShortcutScale();
                } else if (iconSizeStyle == 1) {
                    factor = manager.getMorphScale();
                } else {
                    factor = manager.getBadgeScale();
                }
            } else {
                if (iconSizeStyle == 0) {
                    factor = manager.getWidgetScaleFactor();
                } else if (iconSizeStyle == 1) {
                    factor = manager.getWidgetScaleRatio();
                } else {
                    factor = manager.getLabelScale();
                }
            }
        } else {
            factor = 1.0F;
        }
        AppLogger.debug("Launcher.FolderIconUtilities", "getFolderIconFactor factor =" + factor);
        return factor;
    }
}
