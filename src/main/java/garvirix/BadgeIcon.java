/*
 * Abstract base for a badge drawn over a view, which fades or scales in and out one display frame
 * at a time. buildInterpolationTable samples a curve into one value per frame. setVisible,
 * setIsPressed, jumpToFraction and setProgress2 set frameIndex and needsDraw. drawFrame then walks
 * the table forwards when showing and backwards when hiding, passes each value to the subclass's
 * drawBadge, and invalidates the badge area until the index leaves the table. computeLayout and
 * layoutForBadgeCount set offsetX/offsetY, which invalidateBadge uses to place the dirty
 * rectangle. The constructor reads resources through the view, so the view must be non-null when
 * the badge is created.
 */
package garvirix;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.android.launcher3.util.DefaultDisplay;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import app.drag.DragView;
import app.feature.LauncherEnvironment;
import app.launcher.layout.BadgeUtil;
import app.log2.AppLogger;

public abstract class BadgeIcon {

    /**
     * Shared curves. setDurationMs always rebuilds the table from fastOutSlowInInterpolator, and
     * setDurationAndInterpolator can switch to easeInterpolator or any other curve.
     */
    public static PathInterpolator fastOutSlowInInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    public static PathInterpolator easeInterpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1.00f);
    public static int defaultDuration = 250;
    public static int mediumDuration = 250;
    public static int releaseDuration = 250;

    /**
     * Pixel offsets read in loadDimensions. layoutForBadgeCount picks one of the three x offsets
     * by the length of the formatted count.
     */
    public int xOffsetShort;
    public int xOffsetMedium;
    public int xOffsetLong;
    public int yOffset;

    /**
     * Compared by reference, not by curve shape, when deciding whether the table must be rebuilt.
     */
    public PathInterpolator interpolator = fastOutSlowInInterpolator;
    public View view;
    /**
     * Last value stored by setProgress2. jumpToFraction reads it when setProgress2 receives -1.
     */
    public float progress;
    /**
     * One entry per display frame of durationMs. Entry i holds the curve value at i/length, so the
     * last entry is below the curve's end value and drawFrame supplies 1f past the end.
     */
    public float[] interpolationTable;
    public BadgeStateDrawables drawables = null;
    public boolean visible;
    /**
     * When true the whole view is invalidated; otherwise only the badge rectangle is.
     */
    public boolean fullInvalidate;
    /**
     * The constructor builds the first table from this default. If a frame lasts about 16.7 ms,
     * round(100 / 16.7) gives 6 entries.
     */
    public int durationMs = 100;
    /**
     * Top-left of the badge relative to the view's scroll origin, used by invalidateBadge.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Gate for drawFrame. It is cleared only in drawFrame, and only once the badge is hidden and
     * no animation remains.
     */
    public boolean needsDraw = false;
    /**
     * When false, drawFrame skips the table: a visible badge is drawn at 1f and a hidden one is
     * not drawn.
     */
    public boolean forAnimation = false;
    /**
     * Cursor into interpolationTable. drawFrame lets it run one step past either end, which is how
     * it detects that the animation is over.
     */
    public int frameIndex = 0;
    public boolean pinned = false;

    public Rect bounds = null;

    public BadgeIcon(View view, boolean visible) {
        this(view, visible, true);
    }

    /**
     * Field initializers run before this body, so the table is built with durationMs = 100.
     * loadDimensions dereferences view, so a null view fails here.
     */
    public BadgeIcon(View view, boolean visible, boolean fullInvalidate) {
        this.visible = visible;
        this.view = view;
        this.fullInvalidate = fullInvalidate;
        buildInterpolationTable(fastOutSlowInInterpolator);
        loadDimensions();
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setVisible(boolean visible, boolean forAnimation) {
        setVisible(visible, forAnimation, false);
    }

    /**
     * Does nothing until both drawables and view exist. A change of visibility restarts the
     * animation from the matching end of the table. With checkAnimationChange, a change of
     * forAnimation alone also restarts it. The badge is invalidated even when nothing changed.
     */
    public void setVisible(boolean visible, boolean forAnimation, boolean checkAnimationChange) {
        if (drawables != null && view != null) {
            if (visible != this.visible || checkAnimationChange && this.forAnimation != forAnimation) {
                this.visible = visible;
                this.forAnimation = forAnimation;
                // Showing plays the table forwards, hiding plays it backwards
                frameIndex = visible ? 0 : interpolationTable.length - 1;
                needsDraw = true;
            }
            invalidateBadge();
        }
    }

    public void setForAnimation(boolean forAnimation) {
        this.forAnimation = forAnimation;
    }

    public void setDurationMs(int durationMs) {
        // Non-positive durations are ignored, keeping the old table. The table is rebuilt from the
        // shared fast-out-slow-in curve when the stored curve reference differs from it or the
        // duration changes.
        if (durationMs > 0 && (this.interpolator != fastOutSlowInInterpolator || this.durationMs != durationMs)) {
            this.durationMs = durationMs;
            buildInterpolationTable(fastOutSlowInInterpolator);
        }
    }

    public void setDurationAndInterpolator(int durationMs, PathInterpolator interpolator) {
        // Unlike setDurationMs, this does not filter the duration. A duration of 0 rounds to an
        // empty table, so an animated drawFrame goes straight to its end values.
        if (durationMs != this.durationMs || interpolator != this.interpolator) {
            this.interpolator = interpolator;
            this.durationMs = durationMs;
            buildInterpolationTable(interpolator);
        }
    }

    /**
     * Sets the drawables in their normal and pressed states.
     * Null can only be passed as pressedDrawable.
     */
    public void setDrawables(Drawable normalDrawable, Drawable pressedDrawable) {
        // A null normal drawable leaves the existing drawables untouched. The pressed drawable may
        // be null, and BadgeStateDrawables.getDrawable then falls back to the normal one.
        if (normalDrawable != null) {
            if (drawables == null) {
                drawables = new BadgeStateDrawables(normalDrawable, pressedDrawable);
            } else {
                drawables.setNormalDrawable(normalDrawable);
                drawables.setPressedDrawable(pressedDrawable);
            }
        }
    }

    /**
     * Called by drawFrame with the fraction for the current frame: a table value, 1f once a
     * showing animation has passed the table, or 0 for a finished hide.
     */
    public abstract void drawBadge(Canvas canvas, float percent);

    public Drawable getBadgeDrawable() {
        return drawables != null ? drawables.getDrawable() : null;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Builds a table of the values of the interpolator speed curve.
     */
    public final void buildInterpolationTable(PathInterpolator interpolator) {
        // Frame count = round(durationMs / frame time). For example, 250 ms at about 16.7 ms per
        // frame gives 15 entries, sampled at 0/15 through 14/15.
        float singleFrameMs = DefaultDisplay.getSingleFrameMs(LauncherApplication.getInstance());
        int count = Math.round(durationMs / singleFrameMs);

        interpolationTable = new float[count];
        for (int i = 0; i < interpolationTable.length; i++) {
            float perc = (float) i / interpolationTable.length;
            float frameValue = interpolator.getInterpolation(perc);
            interpolationTable[i] = frameValue;
        }
    }

    public int marginNormalPortrait = 0;
    public int marginNormalDefault = 0;
    public int marginNormalTablet = 0;
    public int marginTopPortrait = 0;
    public int marginTopDefault = 0;
    public int marginTopTablet = 0;
    public int marginGroupPortrait = 0;
    public int marginGroupDefault = 0;
    public int marginGroupTablet = 0;
    public int marginFolderPortrait = 0;
    public int marginFolderDefault = 0;
    public int marginFolderTablet = 0;
    public int marginDrawerPortrait = 0;
    public int marginDrawerDefault = 0;
    public int marginDrawerTablet = 0;
    public int marginAltPortrait = 0;
    public int marginAltDefault = 0;
    public int marginAltTablet = 0;
    public int marginAlt2Portrait = 0;
    public int marginAlt2Default = 0;
    public int marginAlt2Tablet = 0;

    public final void loadDimensions() {
        // The *Portrait fields are filled from the _land dimensions. The Alt2 fields read the same
        // three resources as the Alt fields. computeLayout chooses among these by grid size,
        // container and icon scale step.
        marginNormalPortrait = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_normal_land);
        marginNormalDefault = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_normal);
        marginNormalTablet = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_normal_tablet);
        marginTopPortrait = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_normal_top_land);
        marginTopDefault = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_normal_top);
        marginTopTablet = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_normal_top_tablet);
        marginGroupPortrait = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_cell_land);
        marginGroupDefault = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_cell);
        marginGroupTablet = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_cell_tablet);
        marginFolderPortrait = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_cell_folder_land);
        marginFolderDefault = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_cell_folder);
        marginFolderTablet = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_cell_folder_tablet);
        marginDrawerPortrait = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_drawer_land);
        marginDrawerDefault = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_drawer);
        marginDrawerTablet = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_drawer_tablet);
        marginAltPortrait = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_alt_land);
        marginAltDefault = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_alt);
        marginAltTablet = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_alt_tablet);
        marginAlt2Portrait = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_alt_land);
        marginAlt2Default = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_alt);
        marginAlt2Tablet = view.getResources().getDimensionPixelSize(R.dimen.notify_num_margin_alt_tablet);

        Resources r = view.getResources();
        // Only layoutForBadgeCount reads these four offsets.
        xOffsetShort = r.getDimensionPixelSize(R.dimen.count_radius_xoffset_short);
        xOffsetMedium = r.getDimensionPixelSize(R.dimen.count_radius_xoffset_medium);
        xOffsetLong = r.getDimensionPixelSize(R.dimen.count_radius_xoffset_long);
        yOffset = r.getDimensionPixelSize(R.dimen.count_radius_yoffset);
    }

    public void invalidateBadge() {
        if (view == null) {
            return;
        }
        if (drawables != null) {
            // The size comes from the normal drawable's intrinsic size, even while the pressed
            // drawable is shown. For example, scroll (0,0), offset (30,5) and a 20×20 drawable
            // invalidate the rectangle (30,5)–(50,25).
            int width = drawables.getWidth();
            int height = drawables.getHeight();
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            int startX = scrollX + offsetX;
            int startY = scrollY + offsetY;
            int endX = startX + width;
            int endY = startY + height;
            if (fullInvalidate) {
                view.invalidate();
            } else {
                view.invalidate(startX, startY, endX, endY);
            }
        }
    }

    public boolean isNeedsDraw() {
        return needsDraw;
    }

    /**
     * Independent of the visible flag: true only when the launcher forces badges on or the badge
     * is pinned.
     */
    public boolean shouldShow() {
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isBadgeForcedShown()) {
            return true;
        }
        if (isPinned()) {
            return true;
        }
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * 释放视图和图标的引用
     */
    public void release() {
        // After this, setVisible, invalidateBadge, jumpToFraction and drawFrame all return early.
        // setDrawables can attach new drawables, but the view stays null.
        view = null;
        drawables = null;
    }

    public void drawFrame(Canvas canvas) {
        // Draws one frame and advances frameIndex one step.
        if (drawables == null || interpolationTable == null || !needsDraw) {
            return;
        }

        float perc = 0;
        int interpolationTableLength = interpolationTable.length;
        // Trace for a 3-entry table while showing: t[0], t[1] and t[2] are drawn as the index
        // moves 0→3. Index 3 then draws 1f and moves to 4. At 4 (> length) invalidation stops, and
        // needsDraw stays true, so later calls keep drawing at 1f.
        if (visible) {
            if (!forAnimation) {
                perc = 1f;
            } else if (frameIndex >= interpolationTableLength) {
                perc = 1f;
                frameIndex++;
            } else if (frameIndex < 0) {
                perc = 0;
                frameIndex++;
            } else {
                perc = interpolationTable[frameIndex];
                frameIndex++;
            }
        } else if (forAnimation) {
            if (frameIndex >= interpolationTableLength) {
                perc = 0;
                frameIndex--;
            } else if (frameIndex < 0) {
                perc = 0;
                frameIndex--;
            } else {
                perc = interpolationTable[frameIndex];
                frameIndex--;
            }
        }

        // A hidden, non-animated badge is not drawn at all.
        if (forAnimation || visible) {
            drawBadge(canvas, perc);
        }

        // The end test uses > length rather than >= length, so a showing animation gets one extra
        // frame at 1f after the table. needsDraw is cleared only for a hidden badge, so a shown
        // badge keeps drawing on each pass.
        if (!forAnimation || frameIndex > interpolationTableLength || frameIndex < 0) {
            if (!visible) {
                needsDraw = false;
            }
        } else {
            // Requests a redraw of the badge area so that the next table entry can be drawn.
            invalidateBadge();
        }
    }

    public void computeLayout() {
        // A count of 0 also selects the notify_update_bottom_margin_old y offset.
        computeLayout(0);
    }

    /**
     * According to the notify num and container which the icon in,
     * calculate the notify num view layout, and the margin.
     * @param notifyNum the messages num of the app
     */
    public void computeLayout(int notifyNum) {
        if (view == null) {
            return;
        }
        // Views that are neither LauncherItemIcon nor DragView keep this default and are laid out
        // like container -100. The DragView check comes second, so its container wins if both
        // apply.
        long container = -100L;
        Resources res = view.getResources();
        int margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin);
        if (view instanceof LauncherItemIcon) {
            container = ((LauncherItemIcon) view).getItemContainer();
        }
        String numberText = BadgeUtil.formatBadgeCount(notifyNum);
        if (view instanceof DragView) {
            container = ((DragView) view).getDragItemContainer();
        }
        LauncherEnvironment launcherEnvironment = LauncherEnvironment.getInstance();
        int cellCountX = launcherEnvironment.getLayoutCellX();
        int cellCountY = launcherEnvironment.getLayoutCellY();
        int iconSizeStep = launcherEnvironment.getCurrentScale();
        // Container -101 takes the hotseat set of margins, chosen by scale step and formatted-text
        // length. Texts of length 1, or longer than 6, keep the base notify_layout_margin. At step
        // 2, a two-character text reuses the non-tablet hotseat_double dimension.
        if (container == -101L) {
            if (iconSizeStep == 2) {
                if (numberText.length() == 2) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_hotseat_double);
                } else if (numberText.length() == 3) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_tablet_hotseat_triple);
                } else if (numberText.length() == 4) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_tablet_hotseat_quadruple);
                } else if (numberText.length() == 5 || numberText.length() == 6) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_tablet_hotseat_quintuple);
                }
            } else if (iconSizeStep != 1) {
                if (numberText.length() == 2) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_folder_double_portrait);
                } else if (numberText.length() == 3) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_folder_triple_portrait);
                } else if (numberText.length() == 4) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_folder_quadruple_portrait);
                } else if (numberText.length() == 5 || numberText.length() == 6) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_folder_quintuple_portrait);
                }
            } else {
                if (numberText.length() == 2) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_hotseat_double);
                } else if (numberText.length() == 3) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_hotseat_triple);
                } else if (numberText.length() == 4) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_hotseat_quadruple);
                } else if (numberText.length() == 5 || numberText.length() == 6) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_hotseat_quintuple);
                }
            }
        } else {
            // All other containers: step 2 takes the tablet set, step 1 the plain set, and any
            // other step the folder set. Lengths 5 and 6 share the quintuple dimension.
            if (iconSizeStep == 2) {
                if (numberText.length() == 2) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_tablet_double);
                } else if (numberText.length() == 3) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_tablet_triple);
                } else if (numberText.length() == 4) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_tablet_quadruple);
                } else if (numberText.length() == 5 || numberText.length() == 6) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_tablet_quintuple);
                }
            } else if (iconSizeStep == 1) {
                if (numberText.length() == 2) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_double);
                } else if (numberText.length() == 3) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_triple);
                } else if (numberText.length() == 4) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_quadruple);
                } else if (numberText.length() == 5 || numberText.length() == 6) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_quintuple);
                }
            } else {
                if (numberText.length() == 2) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_folder_double);
                } else if (numberText.length() == 3) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_folder_triple);
                } else if (numberText.length() == 4) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_folder_quadruple);
                } else if (numberText.length() == 5) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_folder_quintuple);
                } else if (numberText.length() == 6) {
                    margin = view.getResources().getDimensionPixelSize(R.dimen.notify_layout_margin_folder_quintuple);
                }
            }
        }

        int leftMargin;
        // Left margin by grid. In 5×6 and 5×7 grids, containers -100 and -1 share the Top margins
        // and -101 takes the Alt margins. Any other container takes Group margins in a 5×6 grid
        // and Folder margins in a 5×7 grid. In every other grid only -101 is distinguished (Drawer
        // margins). For example, 5×6, container -100, step 0 gives marginTopPortrait.
        if (cellCountX == 5
                && cellCountY == 6) {
            if (container == -100L || container == -1L) {
                if (iconSizeStep == 2) {
                    leftMargin = marginTopTablet;
                } else if (iconSizeStep == 0) {
                    leftMargin = marginTopPortrait;
                } else {
                    leftMargin = marginTopDefault;
                }
            } else if (container == -101L) {
                if (iconSizeStep == 2) {
                    leftMargin = marginAltTablet;
                } else if (iconSizeStep == 0) {
                    leftMargin = marginAltPortrait;
                } else {
                    leftMargin = marginAltDefault;
                }
            } else {
                if (iconSizeStep == 2) {
                    leftMargin = marginGroupTablet;
                } else if (iconSizeStep == 0) {
                    leftMargin = marginGroupPortrait;
                } else {
                    leftMargin = marginGroupDefault;
                }
            }
        } else if (cellCountX == 5
                && cellCountY == 7) {
            if (container == -100L || container == -1L) {
                if (iconSizeStep == 2) {
                    leftMargin = marginTopTablet;
                } else if (iconSizeStep == 0) {
                    leftMargin = marginTopPortrait;
                } else {
                    leftMargin = marginTopDefault;
                }
            } else if (container == -101L) {
                if (iconSizeStep == 2) {
                    leftMargin = marginAltTablet;
                } else if (iconSizeStep == 0) {
                    leftMargin = marginAltPortrait;
                } else {
                    leftMargin = marginAltDefault;
                }
            } else {
                if (iconSizeStep == 2) {
                    leftMargin = marginFolderTablet;
                } else if (iconSizeStep == 0) {
                    leftMargin = marginFolderPortrait;
                } else {
                    leftMargin = marginFolderDefault;
                }
            }
        } else {
            if (container == -101L) {
                if (iconSizeStep == 2) {
                    leftMargin = marginDrawerTablet;
                } else if (iconSizeStep == 0) {
                    leftMargin = marginDrawerPortrait;
                } else {
                    leftMargin = marginDrawerDefault;
                }
            } else {
                if (iconSizeStep == 2) {
                    leftMargin = marginNormalTablet;
                } else if (iconSizeStep == 0) {
                    leftMargin = marginNormalPortrait;
                } else {
                    leftMargin = marginNormalDefault;
                }
            }
        }
        // The two margins add. For example, a leftMargin of 10 px and a margin of 4 px give
        // offsetX = 14.
        setOffsetX(leftMargin + margin);

        // The y offset depends only on whether the count is zero, not on container or grid.
        if (notifyNum == 0) {
            setOffsetY(res.getDimensionPixelSize(R.dimen.notify_update_bottom_margin_old));
        } else {
            setOffsetY(res.getDimensionPixelSize(R.dimen.notify_update_bottom_margin));
        }
    }

    /**
     * offsets needs at least two elements: [0] is subtracted from x and [1] from y. Formatted
     * texts of 1–2, 3–4 and 5 characters pick the short, medium and long x offset. Any other
     * length leaves offsetX unchanged but still updates offsetY.
     */
    public void layoutForBadgeCount(int badgeCount, int[] offsets) {
        String numberText = BadgeUtil.formatBadgeCount(badgeCount);
        int numberCount = numberText.length();
        if (numberCount == 1 || numberCount == 2) {
            setOffsetX(xOffsetShort - offsets[0]);
        } else if (numberCount == 3 || numberCount == 4) {
            setOffsetX(xOffsetMedium - offsets[0]);
        } else if (numberCount == 5) {
            setOffsetX(xOffsetLong - offsets[0]);
        }
        setOffsetY(yOffset - offsets[1]);
    }

    public final void jumpToFraction(float progress) {
        if (drawables == null || view == null) {
            return;
        }
        // Marking the badge hidden makes drawFrame play backwards from the chosen point. For
        // example, a 15-entry table and progress 0.5 give index 7, which steps down to -1.
        // forAnimation is left as is; if it is false, the next drawFrame draws nothing and clears
        // needsDraw.
        this.visible = false;
        frameIndex = (int) (interpolationTable.length * progress);
        needsDraw = true;
        invalidateBadge();
    }

    public void setIsPressed(boolean pressed) {
        if (drawables == null) {
            return;
        }
        AppLogger.debug("BadgeIcon","BadgeIcon setIsPressed:" +pressed + " mNeedDraw:" + needsDraw + " mShow:" + visible + " mForAnim:" + forAnimation);
        // Only an actual change of pressed state triggers a redraw. Forcing visible, non-animated
        // state makes the next drawFrame draw at 1f with the drawable for the new state.
        if (drawables.isPressed() != pressed) {
            // Update the visibility/if this item needs to be drawn
            drawables.setPressed(pressed);
            needsDraw = true;
            visible = true;
            forAnimation = false;
            invalidateBadge();
        }
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setProgress2(float progress) {
        // In effect this always leaves needsDraw true. visible is changed only by progress 1 (set
        // true) or -1 (cleared through jumpToFraction).
        if (!isNeedsDraw()) {
            needsDraw = true;
        }
        if (progress == 1) {
            visible = true;
            frameIndex = interpolationTable.length;
        }
        if (progress == -1) {
            jumpToFraction(this.progress);
        }
        // frameIndex is always recomputed from the new progress, so the index assignments above
        // only affect flags. For example, progress 1 with 15 entries gives index 15.
        frameIndex = (int) (interpolationTable.length * progress);
        this.progress = progress;
    }

    /**
     * Class that holds the drawables for
     * normal-state versus pressed-state.
     */
    public class BadgeStateDrawables {

        public Drawable normalDrawable;
        public Drawable pressedDrawable;
        public boolean pressed = false;

        public BadgeStateDrawables(Drawable normalDrawable, Drawable pressedDrawable) {
            this.normalDrawable = normalDrawable;
            this.pressedDrawable = pressedDrawable;
        }

        /**
         * The pressed drawable is returned only when pressed is set and it is non-null; every
         * other case returns the normal drawable.
         */
        public Drawable getDrawable() {
            if (!pressed) {
                return normalDrawable;
            } else if (pressedDrawable == null) {
                return normalDrawable;
            } else {
                return pressedDrawable;
            }
        }

        public int getHeight() {
            return normalDrawable != null ? normalDrawable.getIntrinsicHeight() : 0;
        }

        public int getWidth() {
            return normalDrawable != null ? normalDrawable.getIntrinsicWidth() : 0;
        }

        public boolean isPressed() {
            return pressed;
        }

        public void setPressed(boolean pressed) {
            this.pressed = pressed;
        }

        public void setNormalDrawable(Drawable normalDrawable) {
            this.normalDrawable = normalDrawable;
        }

        public void setPressedDrawable(Drawable pressedDrawable) {
            this.pressedDrawable = pressedDrawable;
        }
    }
}
