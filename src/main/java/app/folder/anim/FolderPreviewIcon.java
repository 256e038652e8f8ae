/*
 * Draws two folder-preview badges, one on the left and one on the right, that slide as their
 * animation progress changes. Each show method creates its BadgeIcon once, then attaches a freshly
 * built preview drawable, sets a 300 ms duration and makes the badge visible. Inside drawBadge,
 * widths come from the folder's cell span, theme variant and style. translatePreview,
 * clipCanvasToPreview and setPreviewBounds then run in that order between canvas.save and
 * canvas.restore, so the shift and the clip affect only that badge's draw.
 */
package app.folder.anim;

import app.launcher.layout.CellPosition;

import app.launcher.util.FolderIconUtilities;
import app.launcher.util.Utilities2;

import launcher.layout.LauncherDimens;

import app.launcher.theme.VirtualSystemThemeUtils;

import app.iconstyle2.IconScaleStyleManager;

import app.feature.LauncherEnvironment;

import garvirix.BadgeIcon;

import app.log2.AppLogger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

/**
 * Animates the left and right preview badges of a folder icon.
 */
public class FolderPreviewIcon extends BaseFolderIcon {

    public FolderPreviewIcon(Context context, FolderIcon folderIcon) {
        super(context, folderIcon);
    }

    @Override
    public void showLeftPreview(boolean preview) {
        // The badge is built once and reused, so later calls only swap the drawable and restart
        // visibility.
        if (leftBadge == null) {
            leftBadge = new BadgeIcon(folderIcon, false, true) {
                @Override
                public void drawBadge(Canvas canvas, float progress) {
                    // The cast throws ClassCastException if the badge holds another Drawable type,
                    // and a null drawable skips drawing entirely.
                    FolderIconDrawable badgeDrawable = (FolderIconDrawable) getBadgeDrawable();
                    if (badgeDrawable != null) {

                        CellPosition cellAndSpan = folderIcon.getCellAndSpan();
                        int layoutMode = cellAndSpan.getLayoutMode();

                        int iconSizeStyle = VirtualSystemThemeUtils.getThemeVariant();
                        int iconStyle = VirtualSystemThemeUtils.getCurrentStyle();
                        // Only a folder whose info reports container -101 has its style passed
                        // through mapIconStyle.
                        if (folderIcon.getInfo() != null && folderIcon.getInfo().getContainer() == -101L){
                            iconStyle = VirtualSystemThemeUtils.mapIconStyle(iconStyle);
                        }

                        AppLogger.debug("ExploreWorkspaceFolderPreviewIcon",
                                "initLeftPreviewBadgeIcon iconSizeStyle ="+iconSizeStyle
                                        + ", iconStyle ="+iconStyle + ", ThemeUtils.getIconShape() ="+VirtualSystemThemeUtils.getBaseStyle());

                        // The folder factor is multiplied by the live scale-animation value, or by
                        // 1 when no animation exists; for example a factor of 0.9 and an animation
                        // scale of 0.5 give 0.45.
                        float iconScale = FolderIconUtilities.getFolderIconFactor(layoutMode, iconSizeStyle, iconStyle) *
                                (folderIcon.getIconScaleAnim() != null ? folderIcon.getIconScaleAnim().getScale() : 1f);

                        Bitmap previewBgBitmap = FolderIconUtilities.getFolderIconMaskBitmap(layoutMode, iconSizeStyle);
                        Bitmap leftFgBitmap = FolderIconUtilities.getFolderIconMaskBitmap(3, iconSizeStyle);

                        int previewWidth = (int) FolderIconUtilities.getFolderIconWidth(cellAndSpan);
                        // The offset shrinks as progress rises: a width of 200 at progress 0.25
                        // gives 150, and progress 1 gives 0.
                        int totalWidth = (int)(previewWidth * (1.0f - progress));
                        int innerWidth = previewWidth;

                        // Because && binds tighter than ||, this reads as (mode 4 with a nonzero
                        // size style) or (mode 5 with size style 0); those cases take their width
                        // from the mask bitmap, while innerWidth keeps the cell width.
                        if (layoutMode == 4 && iconSizeStyle != 0 || layoutMode == 5 && iconSizeStyle == 0) {
                            int previewCalWidth = getPreviewWidth(iconSizeStyle, previewBgBitmap, cellAndSpan, "LeftPreview");
                            totalWidth = (int)(previewCalWidth * (1.0f - progress));
                            previewWidth = previewCalWidth;
                        }

                        // All three widths are scaled after the branch, and each int cast
                        // truncates, so 150 × 0.45 = 67.5 becomes 67.
                        totalWidth = (int)(totalWidth * iconScale);
                        previewWidth = (int)(previewWidth * iconScale);
                        innerWidth = (int)(innerWidth * iconScale);

                        canvas.save();

                        // translate canvas based on progress
                        translatePreview(this, canvas, totalWidth, layoutMode, "LeftPreview");
                        // The clip is set after the translation, so its rectangle is in the
                        // shifted coordinates.
                        clipCanvasToPreview(canvas, true, totalWidth, previewBgBitmap, innerWidth, previewWidth, layoutMode, iconSizeStyle, "LeftPreview");
                        setPreviewBounds(badgeDrawable, previewBgBitmap, leftFgBitmap, iconScale, "LeftPreview");

                        // Visibility follows isExploreTitleShown, but container -107 then forces
                        // the drawable hidden regardless.
                        badgeDrawable.setHidden(LauncherItemIcon.isExploreTitleShown(folderIcon));
                        if (folderIcon.getItemContainer() == -107L) {
                            badgeDrawable.setHidden(true);
                        }

                        badgeDrawable.draw(canvas);
                        canvas.restore();
                    }
                }
            };
        }
        // A new preview drawable is built on every call, even when the badge already exists; the
        // left side passes 0 as the first argument.
        Drawable previewDrawable = folderIcon.createFolderPreview(0, false, preview);

        leftBadge.setDrawables(previewDrawable, null);
        // Every show call restarts the badge with a 300 ms duration.
        leftBadge.setDurationMs(300);
        leftBadge.setVisible(true, true);
    }

    @Override
    public void showRightPreview(boolean preview) {
        // The right badge follows the left's steps, except that its iconScale ignores the scale
        // animation, its style is not remapped and it never sets the hidden flag.
        if (rightBadge == null) {
            rightBadge = new BadgeIcon(folderIcon, false, true) {
                @Override
                public void drawBadge(Canvas canvas, float progress) {
                    FolderIconDrawable badgeDrawable = (FolderIconDrawable) getBadgeDrawable();
                    if (badgeDrawable != null) {

                        CellPosition cellAndSpan = folderIcon.getCellAndSpan();
                        int layoutMode = cellAndSpan.getLayoutMode();

                        int iconSizeStyle = VirtualSystemThemeUtils.getThemeVariant();
                        int iconStyle = VirtualSystemThemeUtils.getCurrentStyle();

                        float iconScale = FolderIconUtilities.getFolderIconFactor(layoutMode, iconSizeStyle, iconStyle);

                        Bitmap previewBgBitmap = FolderIconUtilities.getFolderIconMaskBitmap(layoutMode, iconSizeStyle);
                        Bitmap rightFgBitmap = FolderIconUtilities.getFolderIconMaskBitmap(3, iconSizeStyle);

                        int previewWidth = (int) FolderIconUtilities.getFolderIconWidth(cellAndSpan);
                        int totalWidth = (int)(previewWidth * (1.0f - progress));
                        int innerWidth = previewWidth;

                        if (layoutMode == 4 && iconSizeStyle != 0 || layoutMode == 5 && iconSizeStyle == 0) {
                            int previewCalWidth = getPreviewWidth(iconSizeStyle, previewBgBitmap, cellAndSpan, "RightPreview");
                            totalWidth = (int)(previewCalWidth * (1.0f - progress));
                            previewWidth = previewCalWidth;
                        }

                        totalWidth = (int)(totalWidth * iconScale);
                        previewWidth = (int)(previewWidth * iconScale);
                        innerWidth = (int)(innerWidth * iconScale);

                        canvas.save();

                        // translate canvas based on progress
                        translatePreview(this, canvas, -totalWidth, layoutMode, "RightPreview");
                        // The negated width passed above makes translatePreview add rather than
                        // subtract it, so this badge shifts the opposite way from the left one,
                        // and here the width trims the clip's right edge.
                        clipCanvasToPreview(canvas, false, totalWidth, previewBgBitmap,
                                innerWidth, previewWidth, layoutMode, iconSizeStyle, "RightPreview");
                        setPreviewBounds(badgeDrawable, previewBgBitmap, rightFgBitmap, iconScale, "RightPreview");

                        badgeDrawable.draw(canvas);
                        canvas.restore();
                    }
                }
            };
        }
        // The right badge builds its preview with 3 as the first argument.
        Drawable previewDrawable = folderIcon.createFolderPreview(3, false, preview);

        rightBadge.setDrawables(previewDrawable, null);
        rightBadge.setDurationMs(300);
        rightBadge.setVisible(true, true);
    }


    /**
     * Clips to a strip that spans the full bitmap height, with side-specific edges. Example for
     * the default branch: bitmap width 200, inner width 160 and type scale 1 give a margin of 20;
     * a left preview with total width 40 clips 60..180, and a right preview clips 20..140, each
     * right edge widened by defaultPadding.
     */
    public final void clipCanvasToPreview(Canvas canvas, boolean isLeftPreview,
                                     int scaledTotalWidth, Bitmap previewBgBitmap,
                                     int scaledInnerWidth, int scaledPreviewWidth,
                                     int layoutMode, int iconSizeStyle, String logTag) {
        // set clip bounds for preview
        int bitmapWidth;
        int bitmapHeight;
        // For container -101 the box size comes from the environment's row gap and spanX instead
        // of the mask bitmap.
        if (folderIcon.getItemContainer() == -101L) {
            bitmapWidth = LauncherEnvironment.getInstance().getRowGap();
            bitmapHeight = LauncherEnvironment.getInstance().getSpanX();
        } else {
            bitmapWidth = previewBgBitmap.getWidth();
            bitmapHeight = previewBgBitmap.getHeight();
        }

        // set scaling for icon type
        float typeScale = LauncherDimens.getScaleForType(LauncherEnvironment.getInstance().getCurrentScale());
        scaledInnerWidth = (int)(scaledInnerWidth *typeScale);
        scaledPreviewWidth = (int)(scaledPreviewWidth *typeScale);

        // figure out left and right bounds based on preview icon
        int clipHorizontalMargin = (layoutMode == 4 && iconSizeStyle != 0 ||
                layoutMode == 5 && iconSizeStyle == 0) ?
                (bitmapWidth - scaledPreviewWidth) / 2 : (bitmapWidth - scaledInnerWidth) / 2;

        int clipLeft;
        int clipRight;
        if (isLeftPreview) {
            if (layoutMode == 4 && iconSizeStyle != 0 ) {
                // Mode 4 on the left starts at three quarters of the margin and adds the gap
                // between preview and inner widths before the sliding offset.
                clipLeft = ((3 * clipHorizontalMargin) / 4) + (scaledPreviewWidth - scaledInnerWidth) +scaledTotalWidth;
                clipRight = clipHorizontalMargin + scaledPreviewWidth;
            } else if (layoutMode == 5 && iconSizeStyle == 0) {
                clipLeft = clipHorizontalMargin + scaledTotalWidth;
                clipRight = clipHorizontalMargin + scaledPreviewWidth;
            } else {
                clipLeft = clipHorizontalMargin + scaledTotalWidth;
                clipRight = clipHorizontalMargin + scaledInnerWidth;
            }
        } else { // right preview
            clipLeft = clipHorizontalMargin;
            if (layoutMode == 4 && iconSizeStyle != 0 ||
                    layoutMode == 5 && iconSizeStyle == 0) {
                clipRight = clipHorizontalMargin + scaledPreviewWidth - scaledTotalWidth;
            } else {
                clipRight = clipHorizontalMargin + scaledInnerWidth - scaledTotalWidth;
            }
        }
        // The top is always 0 and the bottom is the box height, so only the horizontal edges
        // animate.
        canvas.clipRect(new Rect(clipLeft, 0, clipRight +
                IconScaleStyleManager.getInstance().defaultPadding, bitmapHeight));
    }

    /**
     * Returns the mask width minus twice the side padding, minus the internal padding's left and
     * right. Because right is rewritten as previewWidth - right, width() becomes previewWidth -
     * left - right. For example, bitmap 200 and side padding 10 give 180, and padding of 15 on
     * each side gives 150.
     */
    public final int getPreviewWidth(int iconSizeStyle, Bitmap previewBgBitmap, CellPosition cellAndSpan, String title) {
        int sidePadding = (int) FolderIconUtilities.getLauncherAppWidgetSidePadding(LauncherDimens.getGridType());

        int previewWidth = previewBgBitmap.getWidth() - 2 * sidePadding;
        int previewHeight = previewBgBitmap.getHeight() - 2 * sidePadding;

        Rect paddingRect = FolderIconUtilities.getFolderIconInternalPadding(Math.max(previewWidth, previewHeight),previewBgBitmap.getWidth(), cellAndSpan, iconSizeStyle);
        paddingRect.right = previewWidth - paddingRect.right;
        paddingRect.bottom = previewHeight - paddingRect.bottom;
        int previewCalWidth = paddingRect.width();
        return previewCalWidth;
    }

    /**
     * X is the badge offset plus the folder scroll minus the given width. Y rises by offset × (1 -
     * scale) while a scale animation exists, where offset is half the cell height for modes 3 and
     * 5 and the full height otherwise; for example a cell of 100, mode 3 and scale 0.8 lift it by
     * 10.
     */
    public final void translatePreview(BadgeIcon badgeIcon, Canvas canvas, int scaledTotalWidth, int layoutMode, String logTag) {
        // translate canvas to correct location
        int translateX = badgeIcon.getOffsetX() + folderIcon.getScrollX() - scaledTotalWidth;
        int translateY = badgeIcon.getOffsetY() + folderIcon.getScrollY();

        int cellHeight = LauncherEnvironment.getInstance().getCellHeight();
        int offset = layoutMode == 3 || layoutMode == 5 ? cellHeight / 2 : cellHeight;

        canvas.translate(translateX, translateY - (folderIcon.getIconScaleAnim() != null ? offset * (1f - folderIcon.getIconScaleAnim().getScale()) : 0f));
    }

    /**
     * Sizes the drawable from the mask bitmap minus side padding, times iconScale, and centres it
     * in the cell using the foreground bitmap less twice the margin. The left badge also passes
     * its bitmap as rightFgBitmap.
     */
    public final void setPreviewBounds(FolderIconDrawable previewDrawable, Bitmap previewBgBitmap, Bitmap rightFgBitmap, float iconScale, String logTag) {
        int titleHeight = IconScaleStyleManager.getInstance()
                .getTitleOffsetY(LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant());
        int sidePadding = (int) FolderIconUtilities.getLauncherAppWidgetSidePadding(LauncherDimens.getGridType());
        int previewWidth = (int) (iconScale *(previewBgBitmap.getWidth() - 2 * sidePadding));
        int previewHeight = (int) (iconScale *(previewBgBitmap.getHeight() - 2 * sidePadding));


        int previewHorizontalMargin;
        // Container -107 uses the scaled side padding as its margin and scales the title height
        // too.
        if (folderIcon.getItemContainer() == -107L) {
            previewHorizontalMargin = (int) (sidePadding * iconScale);
            titleHeight = (int) (titleHeight * iconScale);
        } else {
            previewHorizontalMargin = (previewBgBitmap.getWidth() - previewWidth) / 2;
        }
        int previewRight;
        int previewBottom;

        // set bounds for inner backgrounds
        int previewLeft;
        int previewTop;
        if (folderIcon.getItemContainer() == -107L) {
            // Here calculateHeight holds a width, and both values centre the drawable inside the
            // cell scaled by iconScale.
            int calculateHeight = (int) (iconScale * rightFgBitmap.getWidth() - 2 * previewHorizontalMargin);
            int bitmapHeight = (int) (rightFgBitmap.getHeight() * iconScale - 2 * previewHorizontalMargin);
            previewLeft = (int) ((LauncherEnvironment.getInstance().getCellWidth() * iconScale - calculateHeight) / 2f);
            previewTop = (int) ((LauncherEnvironment.getInstance().getCellHeight() * iconScale - bitmapHeight) / 2f);
        } else {
            int width = rightFgBitmap.getWidth() - 2 * previewHorizontalMargin;
            int height = rightFgBitmap.getHeight() - 2 * previewHorizontalMargin;
            // Container -101 centres in the row-gap by spanX box and returns early, with no title
            // offset.
            if (folderIcon.getItemContainer() == -101L) {
                previewLeft = (int) ((LauncherEnvironment.getInstance().getRowGap() - width) / 2f);
                previewTop = (int) ((LauncherEnvironment.getInstance().getSpanX() - height) / 2f);
                previewRight = previewLeft + previewWidth;
                previewBottom = previewTop + previewHeight;
                previewDrawable.setBounds(previewLeft, previewTop, previewRight, previewBottom);
                return;
            }
            // Example: cell width 120 and foreground width 100 with a margin of 10 give a width of
            // 80, so previewLeft = (120 - 80) / 2 = 20.
            previewLeft = (int) ((LauncherEnvironment.getInstance().getCellWidth() - width) / 2f);
            previewTop = (int) ((LauncherEnvironment.getInstance().getCellHeight() - height) / 2f);
        }
        previewRight = previewLeft + previewWidth;
        // Adding titleHeight to both bottom and top moves the box down while keeping its height.
        previewBottom = previewTop + previewHeight + titleHeight;
        previewTop += titleHeight;
        previewDrawable.setBounds(previewLeft, previewTop, previewRight, previewBottom);
    }

}
