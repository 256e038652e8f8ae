/*
 * Draws each frame of a folder icon morphing from a source cell layout to a target cell layout.
 * The frame has a rounded-rectangle background, the folder title on one or two lines, and a
 * clipped, scaled preview bitmap. setPreviewData must run first to store the bitmap, colours and
 * title, because setQuadrants returns early without a bitmap and splits the stored title.
 * setQuadrants then measures both layouts (preview rects and points, text sizes, line offsets,
 * scale shifts) and, for some target types, precomputes connector alphas. onDraw reads
 * frameValues[frameIndex] as progress and linearly blends every start/end pair. textPaint is
 * shared: its size and alpha change during a frame and are reset before the bitmap is drawn.
 */
package com.vivo.privacylauncher.ui.icon;

import app.launcher.util.FolderIconUtilities;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.iconstyle2.IconScaleStyleManager;
import app.log2.AppLogger;
import launcher.layout.LauncherDimens;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import com.android.launcher3.util.DefaultDisplay;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

public class FolderIconMorphAnimView extends MorphAnimView {

    private static final String TAG = "Launcher.FolderIconMorphAnimView";

    /**
     * Used to measure and draw the title and also as the paint for drawBitmap, so its text size
     * and alpha are overwritten several times per frame.
     */
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Filled by getFolderIconTitle; a non-empty index 1 is what marks a two-line title everywhere
     * below.
     */
    public String[] titleLines = new String[2];
    /**
     * The first title line split again to fit the width; index 1 is drawn on the same row, offset
     * to the right by the measured width of index 0.
     */
    public String[] displayTitleLines = new String[2];
    public String folderTitle;

    public Point firstTextOffset;
    public float firstTextSize = 0;
    public int firstLineHeight;
    public Point secondTextOffset;
    public float secondTextSize = 0;
    public int secondLineHeight;
    public Point firstIconPoint;
    public float firstIconScale = 1f;
    public Rect firstIconRect;
    /**
     * Translation equal to the widget content size minus its scaled size; onDraw blends between
     * the two and multiplies by the current preview scale.
     */
    public float firstShift = 0f;
    public float secondShift = 0f;
    public Point secondIconPoint;
    public float secondIconScale = 1f;
    public Rect secondIconRect;
    public GradientDrawable backgroundDrawable2;
    public float firstScale = 1f;
    public float secondScale = 1f;
    public Point firstSecondLineOffset;
    public Point secondSecondLineOffset;

    public int previewColor;
    public Bitmap previewBitmap;
    public Rect clipBounds = new Rect();
    public Point bitmapPosition = new Point();

    public float connectorTextWidth = 0;
    public String connectorText = "-";
    /**
     * Eases the connector's fade-in values held in connectorAlphas.
     */
    public PathInterpolator interpolator2 = new PathInterpolator(0.33f, 0, 0.67f, 1f);
    public float connectorDuration = 0;
    /**
     * One alpha per frame across half the animation; connectorFrame indexes it and is advanced
     * once per drawn connector frame.
     */
    public float connectorAlphas[];
    public int connectorFrame = 0;
    /**
     * Stays null unless prepareConnector finds a word running across the split, and onDraw draws
     * no connector while it is null.
     */
    public Point connectorEndPoint;

    public FolderIconMorphAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without a preview bitmap nothing is measured, so the geometry fields keep their previous
     * values.
     */
    @Override
    public void setQuadrants(int srcQuadrant, int destQuadrant) {
        super.setQuadrants(srcQuadrant, destQuadrant);

        if (previewBitmap == null) {
            AppLogger.error(TAG, "initMorph standardPreviewBitmap == null =");
            return;
        }
        // A plain folder icon is built for the source cell only to read its intrinsic size; the
        // larger of width and height becomes iconSize.
        TargetDensityDrawable firstIconDrawable = new TargetDensityDrawable(
                VirtualSystemLauncher.getLauncherInstance().getResources(),
                FolderIconUtilities.createPlainFolderIconBitmap(srcCellAndSpan,
                        VirtualSystemThemeUtils.getThemeVariant(),
                        VirtualSystemThemeUtils.getCurrentStyle(),
                        LauncherDimens.getGridType(),
                        VirtualSystemThemeUtils.getBaseStyle()));
        firstIconDrawable.setBounds(0, 0,
                firstIconDrawable.getIntrinsicWidth(),
                firstIconDrawable.getIntrinsicHeight());

        firstIconScale = FolderIconUtilities.getFolderIconScale(srcCellAndSpan.getType(),
                VirtualSystemThemeUtils.getThemeVariant(),
                LauncherDimens.getGridType());
        // The source preview size comes from the bitmap width times the source icon scale, while
        // the target size comes from getFolderIconWidth for the target cell.
        float firstPreviewSize = previewBitmap.getWidth() * firstIconScale;
        float iconSize = Math.max(firstIconDrawable.getIntrinsicWidth(),
                firstIconDrawable.getIntrinsicHeight());
        // The rect's left/top are insets from the icon's origin and its right/bottom are insets
        // from the far edges; onDraw blends the source and target rects into clipBounds.
        firstIconRect = FolderIconUtilities.getFolderIconInternalPadding(iconSize, firstPreviewSize,
                srcCellAndSpan, VirtualSystemThemeUtils.getThemeVariant());
        firstIconPoint = FolderIconUtilities.getFolderIconPreviewPoint(iconSize, firstPreviewSize,
                srcCellAndSpan, VirtualSystemThemeUtils.getThemeVariant());

        TargetDensityDrawable secondIconDrawable = new TargetDensityDrawable(
                VirtualSystemLauncher.getLauncherInstance().getResources(),
                FolderIconUtilities.createPlainFolderIconBitmap(targetCellAndSpan,
                        VirtualSystemThemeUtils.getThemeVariant(),
                        VirtualSystemThemeUtils.getCurrentStyle(),
                        LauncherDimens.getGridType(),
                        VirtualSystemThemeUtils.getBaseStyle()));
        secondIconDrawable.setBounds(0, 0,
                secondIconDrawable.getIntrinsicWidth(),
                secondIconDrawable.getIntrinsicHeight());
        float secondPreviewSize = FolderIconUtilities.getFolderIconWidth(targetCellAndSpan);
        secondIconScale = FolderIconUtilities.getFolderIconScale(targetCellAndSpan.getType(),
                VirtualSystemThemeUtils.getThemeVariant(),
                LauncherDimens.getGridType());
        iconSize = Math.max(secondIconDrawable.getIntrinsicWidth(),
                secondIconDrawable.getIntrinsicHeight());
        secondIconRect = FolderIconUtilities.getFolderIconInternalPadding(iconSize, secondPreviewSize,
                targetCellAndSpan, VirtualSystemThemeUtils.getThemeVariant());
        secondIconPoint = FolderIconUtilities.getFolderIconPreviewPoint(iconSize, secondPreviewSize,
                targetCellAndSpan, VirtualSystemThemeUtils.getThemeVariant());

        firstTextSize = FolderIconUtilities.getFolderIconTitleSize(srcCellAndSpan.getType(), VirtualSystemThemeUtils.getThemeVariant());
        secondTextSize = FolderIconUtilities.getFolderIconTitleSize(targetCellAndSpan.getType(), VirtualSystemThemeUtils.getThemeVariant());

        textPaint.setTypeface(FolderIconUtilities.typeface);
        // Title lines are split once at the source text size, so the same split is kept for every
        // frame even as the text size changes.
        textPaint.setTextSize(firstTextSize);

        titleLines = FolderIconUtilities.getFolderIconTitle(folderTitle, firstTextSize, textPaint);
        displayTitleLines = FolderIconUtilities.splitTitleToFitWidth(titleLines[0], firstTextSize, textPaint);
        boolean hasTwoLines = !TextUtils.isEmpty(titleLines[1]);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Line height runs from ascent to descent, rounded; for example, ascent -28.2 and descent
        // 7.4 give 35.6, which becomes 36. The first baseline sits one line height below the top
        // inset.
        firstLineHeight = Math.round(fontMetrics.descent - fontMetrics.ascent);
        firstTextOffset = new Point(0, firstLineHeight);
        // For type 6 the second line continues on the first row after the first line's width. For
        // types 5, 4 and 3 it drops two line heights. In other cases it gets a zero offset.
        if (hasTwoLines && 6 == srcCellAndSpan.getType()) {
            firstSecondLineOffset = new Point((int) Math.round(textPaint.measureText(titleLines[0])), firstLineHeight);
        } else if (hasTwoLines && (5 == srcCellAndSpan.getType() ||
                4 == srcCellAndSpan.getType() ||
                3 == srcCellAndSpan.getType())) {
            firstSecondLineOffset = new Point(0, firstLineHeight + firstLineHeight);
        } else {
            firstSecondLineOffset = new Point();
        }

        // The target metrics are measured the same way, but at the target text size, so
        // measureText widths here differ from the source ones.
        textPaint.setTextSize(secondTextSize);
        fontMetrics = textPaint.getFontMetrics();
        secondLineHeight = (int) Math.round(fontMetrics.descent - fontMetrics.ascent);
        secondTextOffset = new Point(0, secondLineHeight);
        if (hasTwoLines && 6 == targetCellAndSpan.getType()) {
            secondSecondLineOffset = new Point((int) Math.round(textPaint.measureText(titleLines[0])), secondLineHeight);
        } else if (hasTwoLines && (5 == targetCellAndSpan.getType() ||
                4 == targetCellAndSpan.getType()) ||
                3 == targetCellAndSpan.getType()) {
            secondSecondLineOffset = new Point(0, secondLineHeight + secondLineHeight);
            // This call must come after secondTextOffset is set, and while textPaint still holds
            // the target text size, because prepareConnector reads both.
            prepareConnector();
        } else {
            secondSecondLineOffset = new Point();
        }

        firstScale = FolderIconUtilities.getFolderIconFactor(srcCellAndSpan.getType(), VirtualSystemThemeUtils.getThemeVariant(), VirtualSystemThemeUtils.getCurrentStyle());
        secondScale = FolderIconUtilities.getFolderIconFactor(targetCellAndSpan.getType(), VirtualSystemThemeUtils.getThemeVariant(), VirtualSystemThemeUtils.getCurrentStyle());
        float appWidgetSize = FolderIconUtilities.getLauncherAppWidgetSize(VirtualSystemThemeUtils.getThemeVariant())
                - FolderIconUtilities.getLauncherAppWidgetPadding(VirtualSystemThemeUtils.getThemeVariant(), LauncherDimens.getGridType()) * 2;
        // For example, a content size of 100 with firstScale 0.8 gives firstShift 100 - 80 = 20.
        firstShift = appWidgetSize - appWidgetSize * firstScale;
        secondShift = appWidgetSize - appWidgetSize * secondScale;
    }

    // Precomputes per-frame alpha values for the connector drawn after a word split across lines.
    public void prepareConnector() {
        // A connector is prepared only when the target type is not 3 and the split leaves a second
        // segment. It is needed only when that segment ends in an English letter and the full
        // second line starts with one, meaning a word continues across lines.
        if (3 != targetCellAndSpan.getType() && !TextUtils.isEmpty(displayTitleLines[1])) {
            String secondLine = displayTitleLines[1];
            String lastChar = secondLine.substring(secondLine.length() - 1);
            if (Utilities2.isEnglishLetters(lastChar)) {
                secondLine = titleLines[1];
                String firstChar = secondLine.substring(0, 1);
                if (Utilities2.isEnglishLetters(firstChar)) {
                    float firstWidth = textPaint.measureText(displayTitleLines[0]);
                    float secondWidth = textPaint.measureText(displayTitleLines[1]);
                    // The connector sits right after both segments on the first row:
                    // secondTextOffset.x plus the two measured widths, at the same baseline.
                    int maxLineWidth = Math.round(secondTextOffset.x + firstWidth + secondWidth);
                    connectorEndPoint = new Point(maxLineWidth, secondTextOffset.y);
                    connectorTextWidth = textPaint.measureText(connectorText);
                    connectorFrame = 0;
                    // The connector fades in over the second half of the animation. For example,
                    // with 400 ms the half is 200; at 16 ms per frame, 12.5 rounds to 13 alpha
                    // entries.
                    connectorDuration = animDuration / 2;
                    int downDrawTimes = Math.round(connectorDuration / DefaultDisplay.getSingleFrameMs(LauncherApplication.getInstance()));
                    connectorAlphas = new float[downDrawTimes];
                    AppLogger.debug(TAG, "downDrawTimes =" + downDrawTimes
                            + ", connectorDuration =" + connectorDuration);
                    for (int i = 0; i < connectorAlphas.length; i++) {
                        // Progress runs from 0 up to just below 1 (i/length), so the first alpha
                        // is 0 and the last is just under full.
                        float progress = i / (float) connectorAlphas.length;
                        float rate2 = interpolator2.getInterpolation(progress);
                        connectorAlphas[i] = rate2;
                    }
                }
            }
        }
    }

    public void setPreviewData(Bitmap previewBitmap, int packageId, String folderTitle) {
        // A zero id falls back to R.color.color_res, which later also selects the white title
        // colour.
        if (packageId == 0) {
            packageId = R.color.color_res;
        }
        int style = VirtualSystemThemeUtils.getCurrentStyle();
        int baseStyle = VirtualSystemThemeUtils.getBaseStyle();
        boolean isSuportedTheme = VirtualSystemThemeUtils.isSupportedTheme();
        // The minimalism style or an unsupported theme ignores the resource and uses the default
        // folder colour.
        if (FolderIconUtilities.isMinimalismStyle(style) || !isSuportedTheme) {
            previewColor = FolderIconUtilities.getDefaultFolderColor();
        } else {
            previewColor = LauncherApplication.getInstance().getColor(packageId);
        }

        this.previewBitmap = previewBitmap;

        backgroundDrawable2 = new GradientDrawable();
        backgroundDrawable2.setColor(previewColor);
        if (isSuportedTheme) {
            if (FolderIconUtilities.isMinimalismStyle(style)) {
                textPaint.setColor(FolderIconUtilities.getMinimalismFolderTitleColor());
            } else if (packageId == R.color.color_res) {
                textPaint.setColor(LauncherApplication.getInstance().getColor(R.color.folder_text_color_white));
            } else {
                textPaint.setColor(LauncherApplication.getInstance().getColor(R.color.folder_text_black));
            }
        } else {
            textPaint.setColor(LauncherApplication.getInstance().getColor(R.color.folder_text_color_white));
        }
        // Styles 3, 4 and 6 force base style 1 when the corner radius is computed.
        if (style == 3
                || style == 4
                || style == 6) {
            baseStyle = 1;
        }
        backgroundDrawable2.setCornerRadius(Utilities2.computeLauncherPadding(baseStyle, VirtualSystemThemeUtils.getThemeVariant(), LauncherDimens.getGridType()));
        backgroundDrawable2.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable2.setDither(true);

        // The title is only stored here; setQuadrants splits and measures it, so it must be set
        // before that call.
        this.folderTitle = folderTitle;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The morph-path clip is applied before the bitmap check, so it holds even for frames that
        // draw nothing.
        clipToMorphPath(canvas);

        if (previewBitmap == null) {
            AppLogger.error(TAG, "onDraw standardPreviewBitmap == null");
            return;
        }
        // Every start/end pair is blended as start + (end - start) * progress; for example, scales
        // 0.8 and 1.0 at progress 0.5 give 0.9.
        float animProgress = frameValues[frameIndex];
        float previewScale = firstScale + (secondScale - firstScale) * animProgress;
        // The shift is blended first and then multiplied by the current preview scale.
        int shift = (int) ((firstShift + (secondShift - firstShift) * animProgress) * previewScale);
        canvas.scale(previewScale, previewScale);
        float standardPreviewScale = firstIconScale + (secondIconScale - firstIconScale) * animProgress;
        // A new scaled copy of the preview is made for each frame at the blended icon scale.
        Bitmap standardPreviewBitmap = FolderIconUtilities.scaleBitmap(previewBitmap, standardPreviewScale);
        // The background starts larger by edgeSpreadSize on every side and shrinks to the exact
        // source bounds as progress reaches 1.
        int background2Padding = (int) (edgeSpreadSize * (1f - animProgress));
        backgroundDrawable2.setSize((int) srcBounds.right, (int) srcBounds.bottom);
        // This vertical title offset is added to the background, the clip insets and the bitmap
        // position so that all three move together.
        int extraPadding = IconScaleStyleManager.getInstance().getTitleOffsetY(LauncherDimens.getGridType(), VirtualSystemThemeUtils.getThemeVariant());
        backgroundDrawable2.setBounds((int) srcBounds.left - background2Padding + shift,
                (int) srcBounds.top + extraPadding - background2Padding + shift,
                (int) srcBounds.right + background2Padding + shift,
                (int) srcBounds.bottom + extraPadding + background2Padding + shift);
        backgroundDrawable2.draw(canvas);

        // Left and top add the blended rect insets to the source origin; right and bottom subtract
        // the blended insets from the source far edges, and each is then widened by
        // defaultPadding.
        int leftInsets = Math.round((secondIconRect.left - firstIconRect.left) * animProgress + firstIconRect.left + srcBounds.left) + shift;
        int topInsets = Math.round((secondIconRect.top - firstIconRect.top) * animProgress + firstIconRect.top + srcBounds.top + extraPadding) + shift;
        int rightInsets = Math.round(srcBounds.right - ((secondIconRect.right - firstIconRect.right) * animProgress + firstIconRect.right)) + shift;
        int bottomInsets = Math.round(srcBounds.bottom - ((secondIconRect.bottom - firstIconRect.bottom) * animProgress + firstIconRect.bottom) + extraPadding) + shift;
        rightInsets += IconScaleStyleManager.getInstance().defaultPadding;
        bottomInsets += IconScaleStyleManager.getInstance().defaultPadding;
        clipBounds.set(leftInsets, topInsets, rightInsets, bottomInsets);

        // The title is drawn only for theme variants 1 and 2, and only when its first line is not
        // empty.
        if ((VirtualSystemThemeUtils.getThemeVariant() == 1
                || VirtualSystemThemeUtils.getThemeVariant() == 2)
                && !TextUtils.isEmpty(titleLines[0])) {
            int textSize = Math.round(firstTextSize + (secondTextSize - firstTextSize) * animProgress);
            textPaint.setTextSize(textSize);
            // When alphaTitle is set the title fades in with progress; otherwise it is fully
            // opaque.
            if (alphaTitle) {
                textPaint.setAlpha((int) (255 * animProgress));
            } else {
                textPaint.setAlpha(255);
            }
            float firstLineWidth = textPaint.measureText(displayTitleLines[0]);
            boolean hasSecondLine = !TextUtils.isEmpty(titleLines[1]);
            canvas.drawText(displayTitleLines[0], leftInsets + Math.round((secondTextOffset.x - firstTextOffset.x) * animProgress + firstTextOffset.x),
                    topInsets + Math.round((secondTextOffset.y - firstTextOffset.y) * animProgress + firstTextOffset.y),
                    textPaint);

            // The block is labelled so that the target-type-3 branch can skip the common draw of
            // the segment at the end.
            secondText:
            if (!TextUtils.isEmpty(displayTitleLines[1])) {
                String currentSecondText;
                if (hasSecondLine) {
                    // When collapsing into type 3, the second segment fades out while "..." fades
                    // in at the same position. When expanding from type 3, "..." fades out and the
                    // segment is then drawn rising from 0 alpha.
                    if (3 == targetCellAndSpan.getType()) {
                        textPaint.setAlpha((int) (255 - 255 * animProgress));
                        canvas.drawText(displayTitleLines[1], leftInsets + Math.round((secondTextOffset.x - firstTextOffset.x) * animProgress + firstTextOffset.x + firstLineWidth),
                                topInsets + Math.round((secondTextOffset.y - firstTextOffset.y) * animProgress + firstTextOffset.y),
                                textPaint);
                        textPaint.setAlpha((int) (255 * animProgress));
                        canvas.drawText("...", leftInsets + Math.round((secondTextOffset.x - firstTextOffset.x) * animProgress + firstTextOffset.x + firstLineWidth),
                                topInsets + Math.round((secondTextOffset.y - firstTextOffset.y) * animProgress + firstTextOffset.y),
                                textPaint);
                        break secondText;
                    } else if (3 == srcCellAndSpan.getType()) {
                        textPaint.setAlpha((int) (255 - 255 * animProgress));
                        canvas.drawText("...", leftInsets + Math.round((secondTextOffset.x - firstTextOffset.x) * animProgress + firstTextOffset.x + firstLineWidth),
                                topInsets + Math.round((secondTextOffset.y - firstTextOffset.y) * animProgress + firstTextOffset.y),
                                textPaint);
                        textPaint.setAlpha((int) (255 * animProgress));
                    }
                    currentSecondText = displayTitleLines[1];
                } else {
                    currentSecondText = displayTitleLines[1];
                }
                canvas.drawText(currentSecondText, leftInsets + Math.round((secondTextOffset.x - firstTextOffset.x) * animProgress + firstTextOffset.x + firstLineWidth),
                        topInsets + Math.round((secondTextOffset.y - firstTextOffset.y) * animProgress + firstTextOffset.y),
                        textPaint);
            }

            // The full second line fades out toward type 3, fades in from type 3, and is otherwise
            // fully opaque.
            if (hasSecondLine) {
                if (3 == targetCellAndSpan.getType()) {
                    textPaint.setAlpha((int) (255 - 255 * animProgress));
                } else if (3 == srcCellAndSpan.getType()) {
                    textPaint.setAlpha((int) (255 * animProgress));
                } else {
                    textPaint.setAlpha(255);
                }
                canvas.drawText(titleLines[1], leftInsets + Math.round((secondSecondLineOffset.x - firstSecondLineOffset.x) * animProgress + firstSecondLineOffset.x),
                        topInsets + Math.round((secondSecondLineOffset.y - firstSecondLineOffset.y) * animProgress + firstSecondLineOffset.y),
                        textPaint);
                // The connector appears only in the second half of the frames. It is drawn two
                // units smaller than the title, with alpha from the table.
                if (connectorEndPoint != null && frameIndex >= frameValues.length / 2) {
                    // Clamping holds the last alpha if more frames are drawn than the table has
                    // entries.
                    if (connectorFrame >= connectorAlphas.length) {
                        connectorFrame = connectorAlphas.length - 1;
                    }
                    textPaint.setAlpha((int) (connectorAlphas[connectorFrame] * 255));
                    textPaint.setTextSize(textSize - 2);
                    connectorFrame++;
                    canvas.drawText(connectorText, leftInsets + connectorEndPoint.x, topInsets + connectorEndPoint.y, textPaint);
                }
            }
        }

        // The clip is applied only after the text, so the title may draw outside the preview area
        // while the bitmap is confined to it.
        canvas.clipRect(clipBounds);
        bitmapPosition.x = Math.round((secondIconPoint.x - firstIconPoint.x) * animProgress + firstIconPoint.x + srcBounds.left) + shift;
        bitmapPosition.y = Math.round((secondIconPoint.y - firstIconPoint.y) * animProgress + firstIconPoint.y + srcBounds.top + extraPadding + shift);
        // The alpha is reset so the preview bitmap is drawn opaque whatever fade the title used.
        textPaint.setAlpha(255);
        canvas.drawBitmap(standardPreviewBitmap, bitmapPosition.x, bitmapPosition.y, textPaint);
    }
}
