/*
 * An app icon view that can show a "morph" button in its corner while it is being dragged, and
 * pick its icon image from a morph-aware presenter. showMorphButton creates the button badge once
 * and shows it, onDraw paints it, and onMeasure computes the hit rectangle. onTouchEvent uses that
 * rectangle and the morphButtonVisible flag to turn a down/up pair into a doMorph call on the
 * presenter. setIcon, setNotificationIcon and the async update path all use setAppDrawable, which
 * prefers the presenter's morph drawable and falls back to the caller's drawable. The static
 * button drawables are loaded by the first constructed instance and shared by every later one.
 */
package com.vivo.privacylauncher.ui.icon;

import app.workspace.VirtualSystemMorphIconPresenter;
import app.workspace.WorkspacePresenter;

import app.launcher.layout.BadgeUtil;
import app.launcher.layout.CellPosition;
import app.launcher.layout.CellSpan;

import launcher.layout.LauncherDimens;

import app.launcher.util.BitmapUtils;
import app.launcher.util.IconMaskCalculator;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;

import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.ItemLocation;
import app.iconstyle2.IconScaleStyleManager;
import app.pelsalia.PelsaLiaManager;
import app.clone.CloneAppManager;
import app.navbar.NavBarManager;
import app.badge2.BadgeSwitchManager;
import launcher.MorphController;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.folder.FolderIcon;
import com.vivo.privacylauncher.ui.folder.FolderPagedView;

import garvirix.BadgeIcon;
import garvirix.VirtualSystemAppIcon;

/**
 * getPresenter casts mPresenter to VirtualSystemMorphIconPresenter, so any presenter attached to
 * this view must be of that type or the morph calls here throw ClassCastException.
 */
public class MorphItemIcon extends VirtualSystemAppIcon {
    private static final String TAG = "Launcher.VirtualSystemAppIcon";

    /**
     * Created lazily by the first successful showMorphButton call; while it is null,
     * hideMorphButton does nothing and isMorphButtonShown reports false.
     */
    public BadgeIcon morphButton;
    /**
     * Set true only by showMorphButton, and cleared by hideMorphButton and by onDraw whenever no
     * morph-capable drag is running; onTouchEvent ignores the button unless this is true.
     */
    public boolean morphButtonVisible;
    /**
     * onMeasure sets this and morphBtnClickRect to identical bounds; only the click rect is used
     * for hit testing here.
     */
    public Rect morphBtnRect = new Rect();
    public Rect morphBtnClickRect = new Rect();
    public int[] tempLocation = new int[2];
    /**
     * Records that the latest ACTION_DOWN landed inside the button, so that the following
     * ACTION_UP fires the morph click.
     */
    public boolean touchOnMorph;

    /**
     * The visible flag is cleared only when the badge exists; a flag that was never set needs no
     * clearing.
     */
    public void hideMorphButton(boolean animated) {
        AppLogger.debug(TAG, "hideMorphBth, isAnim: " + animated);
        if (morphButton == null) {
            return;
        }
        morphButton.setVisible(false, animated);
        morphButtonVisible = false;
    }

    public boolean isMorphButtonShown() {
        if (morphButton == null) {
            return false;
        }
        return morphButtonVisible;
    }

    /**
     * Returns without showing anything unless the presenter allows morphing and MorphController
     * currently names this view as its morph item.
     */
    public void showMorphButton(boolean animated) {
        if (!getPresenter().canMorph()) {
            AppLogger.debug(TAG, "not supportMorph");
            return;
        }
        if (MorphController.getInstance().getMorphItem() != this) {
            return;
        }
        final int nCellX;
        final int nCellY;
        // nCellX, nCellY and environment are captured by the anonymous badge when it is first
        // created. Because the badge is built only once, its drawBadge keeps the grid size from
        // that first call even if the grid changes later.
        LauncherEnvironment environment = LauncherEnvironment.getInstance();
        nCellX = environment.getLayoutCellX();
        nCellY = environment.getLayoutCellY();
        if (morphButton == null) {
            morphButton = new BadgeIcon(this, false) {

                @Override
                public void drawBadge(Canvas canvas, float progress) {
                    Drawable badgeDrawable = getBadgeDrawable();
                    if (badgeDrawable == null) {
                        return;
                    }
                    // The scroll offsets keep the badge aligned with the view's content when the
                    // view is scrolled.
                    int ofsX = MorphItemIcon.this.getScrollX();
                    int ofsY = MorphItemIcon.this.getScrollY();

                    int w = badgeDrawable.getIntrinsicWidth();
                    int h = badgeDrawable.getIntrinsicHeight();
                    // A drawable with no positive intrinsic size is skipped, so the clip and the
                    // bounds below are never degenerate.
                    if (w <= 0 || h <= 0) {
                        return;
                    }
                    canvas.save();

                    // Alpha follows progress linearly; for example, progress 0.5 gives (int) 127.5
                    // = 127.
                    int b = (int) (progress * 255);
                    badgeDrawable.setAlpha(b);

                    // Scale from center as progress goes from 0 to 1.
                    int newW = (int) (progress * w);
                    int newH = (int) (progress * h);
                    // For example, with w = 40 and progress 0.5, newW is 20 and dx is 10, so the
                    // shrunken image sits in the middle of the 40-pixel box.
                    int dx = (w - newW) / 2;
                    int dy = (h - newH) / 2;
                    ItemInfo info = MorphItemIcon.this.getPresenter().getInfo();
                    // These two values are the item's span counts. Multiplying by the scaled cell
                    // size gives the area the item covers; a 2x1 span doubles the width.
                    int widthGap = info.getSpanX();
                    int heightGap = info.getSpanY();
                    int nCellWidth = environment.getCellWidthScaled() * widthGap;
                    int nCellHeight = environment.getCellHeightScaled() * heightGap;

                    IconScaleStyleManager iconStyleMgr = IconScaleStyleManager.getInstance();
                    int iconMaskWidth = IconMaskCalculator.getInstance().resolveIconMaskWidth();
                    // offset is the icon size for this span and is subtracted so that the button
                    // hugs the icon rather than the cell edge.
                    int offset = iconStyleMgr.getIconSize(widthGap, heightGap);
                    // The gap is set only on a 4x7 grid, a drop target, or a 5x9 grid. Any other
                    // grid keeps whatever value the field already holds, which starts at 0.
                    // Layout type 5 is the 4x7 grid and type 4 the 5x9 grid.
                    int titleMargin = iconStyleMgr.getIconMarginForLayout(5);
                    int iconMargin = iconStyleMgr.getIconMarginForLayout(4);
                    // The drop-target check calls isDropTarget(null) on the launcher without a
                    // null check on getLauncher, so drawing assumes the launcher exists.
                    if ((nCellX == 4 && nCellY == 7) || VirtualSystemLauncher.getLauncher().isDropTarget(null)) {
                        morphButtonGap = titleMargin;
                    } else if (nCellX == 5 && nCellY == 9) {
                        morphButtonGap = iconMargin;
                    }
                    // Move the canvas to the morph button position
                    canvas.translate(ofsX + morphIconOffset + nCellWidth - w
                                    - (offset - morphButtonGap),
                            ofsY + morphIconOffset - h + (nCellHeight - offset * 2)
                                    + iconMaskWidth + morphButtonGap);
                    // After the translate, the clip bounds drawing to the full w-by-h badge box;
                    // dx and dy then centre the scaled image inside it.
                    canvas.clipRect(new Rect(0, 0, w, h));
                    badgeDrawable.setBounds(dx, dy, newW + dx, newH + dy);
                    badgeDrawable.draw(canvas);
                    canvas.restore();
                }
            };
            // The show and hide animation of the morph button lasts 250 ms.
            morphButton.setDurationMs(250);
        }
        // The drawable is chosen on every call, so the button reflects whether the item's current
        // cell accepts the morph.
        if (getPresenter().canMorphToCell(getCellAndSpan())) {
            morphButton.setDrawables(activeMorphBtnDrawable, null);
        } else {
            morphButton.setDrawables(normalMorphBtnDrawable, null);
        }
        morphButton.setVisible(true, animated);
        morphButtonVisible = true;
    }

    /**
     * The button frame is drawn only during a morph-capable drag. Otherwise the flag is cleared so
     * taps stop reaching the button, although the badge's own visibility is left as it was.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getPresenter().canMorph() && getPresenter().isDragStarted()) {
            if (morphButton != null) {
                morphButton.drawFrame(canvas);
            }
        } else {
            morphButtonVisible = false;
        }
    }

    /**
     * The inherited clickLocked flag suppresses the morph while it is set.
     */
    public final void onMorphButtonClicked() {
        if (clickLocked) {
            return;
        }
        getPresenter().doMorph();
    }

    /**
     * Writes an x,y pair into result and returns the same array, so the caller must pass an array
     * of at least two elements. Containers of 0 and above use screen type 5 with the configured
     * icon size, -101 uses type 5 with style 2, and other values use the current grid type.
     */
    public static int[] computeMorphPosition(int index, int[] result, long container) {
        int styleCount;
        int screenType;

        if (container >= 0) {
            styleCount = PelsaLiaManager.getInstance().iconSize;
            screenType = 5;
        } else if (container == -101) {
            screenType = 5;
            styleCount = 2;
        } else {
            screenType = LauncherDimens.getGridType();
            styleCount = PelsaLiaManager.getInstance().iconSize;
        }

        Context context;
        // Dimensions come from the launcher activity when one exists, otherwise from the
        // application context.
        if (VirtualSystemLauncher.getLauncher() != null) {
            context = VirtualSystemLauncher.getLauncher();
        } else {
            context = LauncherApplication.getInstance();
        }

        IconScaleStyleManager.getInstance().getIconPaddingForLayout(screenType);
        IconScaleStyleManager.getInstance().getTitleOffsetY(screenType, styleCount);

        int ofsY = 0;
        int ofsX = 0;

        // Badge offsets by length of the badge text; they don't affect the result.
        int badgeStyle = BadgeUtil.formatBadgeCount(index).length();

        if (badgeStyle == 0 || badgeStyle == 1 || badgeStyle == 2) {
            if (screenType != 4) {
                if (styleCount == 2) {
                    ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_2);
                    ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_2);
                } else {
                    ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_3);
                    ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_3);
                }
            } else {
                ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
            }
        } else if (badgeStyle == 3) {
            if (screenType == 4) {
                if (styleCount == 2) {
                    ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                    ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                } else if (styleCount == 1) {
                    ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                    ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_3);
                } else {
                    ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                    ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_5);
                }
            } else if (styleCount == 2) {
                ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_2);
                ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_4);
            } else {
                ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_3);
                ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_5);
            }
        } else if (badgeStyle == 4) {
            if (screenType != 4) {
                if (styleCount == 2) {
                    ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_2);
                    ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_6);
                } else {
                    ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_3);
                    ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y);
                }
            } else {
                ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_4);
            }
        } else if (badgeStyle == 5) {
            if (screenType != 4) {
                if (styleCount == 2) {
                    ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_2);
                    ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_6);
                } else {
                    ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_3);
                    ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_3);
                }
            } else if (styleCount != 2) {
                if (styleCount == 1) {
                    ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                    ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_6);
                } else {
                    ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                    ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_2);
                }
            } else {
                ofsX = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                ofsY = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_4);
            }
        }
        // The pad/extra-layout flags and the navigation bar state, together with the container,
        // are what decide the values written into result.
        boolean is5x5ExtraStyle = LauncherEnvironment.getInstance().isExtraLayoutEnabled();

        // bRTL is taken from isPhonePad and selects the pad branches below.
        boolean bRTL = LauncherEnvironment.getInstance().isPhonePad();

        // The cast applies to the subtraction before the integer division. For example, 61.5 minus
        // 40 becomes 21, and 21 / 2 gives 10. The x position then loses ofs_y_5 and paddingX, and
        // the y position loses ofs_x_3 plus any navigation bar adjustment.
        if (container == -101) {
            int leftX = (int) (context.getResources().getDimension(R.dimen.morph_badge_oldx) - context.getResources().getDimension(R.dimen.icon_layout_width)) / 2;
            int leftY = (int) (context.getResources().getDimension(R.dimen.morph_badge_oldx) - context.getResources().getDimension(R.dimen.icon_layout_height)) / 2;
            float paddingY = context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x_3);
            leftX = (int) (leftX - context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_5));
            leftY = (int) (leftY - paddingY);
            float paddingX;
            // On a phone with the navigation bar off, leftY keeps its value and x loses padding_x;
            // with the bar on, both coordinates lose ofs_x.
            if (!bRTL) {
                if (!NavBarManager.getInstance().isNavBarOn()) {
                    paddingX = context.getResources().getDimension(R.dimen.morph_item_icon_padding_x);
                } else {
                    leftY -= (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                    paddingX = context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                }
            } else {
                // On a pad, leftY loses ofs_x only when the navigation bar is on and the extra
                // layout is off; in every other case it loses padding_x.
                leftY -= NavBarManager.getInstance().isNavBarOn() && !is5x5ExtraStyle ? (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x) : (int) context.getResources().getDimension(R.dimen.morph_item_icon_padding_x);
                if (is5x5ExtraStyle) {
                    paddingX = context.getResources().getDimension(R.dimen.morph_item_icon_padding_x);
                } else {
                    paddingX = context.getResources().getDimension(R.dimen.morph_item_icon_ofs_x);
                }
            }
            // Each subtraction is truncated to int separately, so fractional pixel dimensions are
            // dropped one step at a time.
            leftX -= (int) paddingX;
            result[0] = leftX;
            result[1] = leftY;
        } else {
            // Outside container -101, the result is a fixed pair of dimensions chosen by pad and
            // extra layout, and the extra layout always puts y at 0.
            if (bRTL) {
                if (is5x5ExtraStyle) {
                    result[0] = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_6);
                    result[1] = 0;
                } else {
                    result[0] = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_4);
                    result[1] = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_4);
                }
            } else {
                if (is5x5ExtraStyle) {
                    result[0] = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_3);
                    result[1] = 0;
                } else {
                    result[0] = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_5);
                    result[1] = (int) context.getResources().getDimension(R.dimen.morph_item_icon_ofs_y_5);
                }
            }
        }
        return result;
    }

    /**
     * Returns the shared static drawable, which stays null until the first instance has been
     * constructed.
     */
    public static Drawable getActiveMorphBtnDrawable() {
        return activeMorphBtnDrawable;
    }

    public static Drawable getNormalMorphBtnDrawable() {
        return normalMorphBtnDrawable;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // calculate morph button rect relative to this view
        int btnWidth = activeMorphBtnDrawable.getIntrinsicWidth();
        int btnHeight = activeMorphBtnDrawable.getIntrinsicHeight();
        // The bottom inset comes from the widget padding and the right inset from the icon
        // padding, both measured from the view's bottom-right corner.
        int relativeBottom = IconMaskCalculator.getInstance().getCurrentWidgetPadding();
        int relativeRight = IconMaskCalculator.getInstance().resolveIconPaddingDp();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        if (launcher != null
                && (launcher.getLauncherState() == VirtualSystemLauncher.LauncherState.MENU ||
                launcher.getLauncherState() == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS))
        {
            WorkspacePresenter workspacePresenter = launcher.getWorkspacePresenter();
            if (workspacePresenter != null) {
                float previewScale = workspacePresenter.getDragScale();
                // In the menu states the insets shrink with the workspace drag scale; the compound
                // assignment truncates, so 20 * 0.8 gives 16.
                relativeBottom *= previewScale;
                relativeRight *= previewScale;
            }
        }
        int currentRight = relativeRight;
        int currentBottom = relativeBottom;
        // For example, with width 200, right inset 20, button 40 and offset 8, left is 148 and
        // right is 188.
        int left = width - currentRight - btnWidth + morphIconOffset;
        int top = height - currentBottom - btnHeight + morphIconOffset;
        int right = left + btnWidth;
        int bottom = top + btnHeight;
        // Both rectangles grow by morphTouchExpand on every side, so the touch target is larger
        // than the drawn button.
        morphBtnRect.set(left - morphTouchExpand, top - morphTouchExpand, right
                + morphTouchExpand, bottom + morphTouchExpand);
        morphBtnClickRect.set(left - morphTouchExpand, top - morphTouchExpand,
                right + morphTouchExpand, bottom + morphTouchExpand);
    }

    @Override
    public boolean onTouchEvent( MotionEvent event) {
        // While the morph animation plays, every event is consumed, so neither the button nor the
        // base view reacts.
        if (getPresenter().isMorphing()) {
            AppLogger.debug(TAG, "onTouchEvent isPlayingMorphAnim == true");
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOnMorph = false;
                if (morphBtnClickRect.contains((int) event.getX(), (int) event.getY())
                        && morphButtonVisible) {
                    touchOnMorph = true;
                    return true;
                }
                break;
            // An up completes the click only if the matching down landed on the button.
            // touchOnMorph is cleared after that click and on every new down.
            case MotionEvent.ACTION_UP:
                // After a down outside the button, touchOnMorph is false, so control reaches the
                // base handler below. Other actions such as MOVE or CANCEL skip this check and
                // leave touchOnMorph as it was until the next down.
                break;
            default:
                return super.onTouchEvent(event);
        }
        if (touchOnMorph && morphButtonVisible) {
            onMorphButtonClicked();
            touchOnMorph = false;
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Goes straight to the base setIcon, bypassing the presenter lookup in this class's setIcon
     * override.
     */
    @Override
    public void setExploreIcon(Drawable drawable) {
        super.setIcon(drawable);
    }

    /**
     * Folder icons use the given drawable directly. Other icons use it only as the fallback passed
     * to setAppDrawable, after initIcons has prepared the presenter's drawable for the current
     * cell.
     */
    @Override
    public void setIcon( Drawable iconBitmap) {
        final CellPosition cellInfo = getCellAndSpan();
        if (this instanceof FolderIcon) {
            super.setIcon(iconBitmap);
        } else {
            getPresenter().initIcons();
            Drawable drawable = getPresenter().getIconDrawable(cellInfo);
            setAppDrawable(iconBitmap, getPresenter().getInfo(), drawable, cellInfo.getLayoutMode());
        }
    }

    /**
     * Works like setIcon, but prepares and fetches the presenter's dynamic morph drawable for the
     * given screen type.
     */
    @Override
    public void setNotificationIcon(Drawable drawable, int screenType) {
        final CellPosition cellInfo = getCellAndSpan();
        getPresenter().initIconsForStyle(screenType);
        Drawable drawable1 = getPresenter().getDynamicMorphDrawable(cellInfo, screenType);
        setAppDrawable(drawable, getPresenter().getInfo(), drawable1, cellInfo.getLayoutMode());
    }

    /**
     * Holds the most recently started task; each updateIconAsync call replaces it.
     */
    public AsyncTask<Void, Void, String> iconTask;

    /**
     * initIcons runs on the thread-pool executor, and updateIcon runs afterwards on the UI thread
     * in onPostExecute. Because the executor is parallel, overlapping calls can finish in any
     * order, and an exception from updateIcon is logged rather than rethrown.
     */
    public void updateIconAsync(final ItemInfo info, final ItemAttribute shortcutAttribute, final boolean generatePlaceholders, final Drawable drawableIcon) {
        iconTask = new AsyncTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public String doInBackground(Void... params) {
                getPresenter().initIcons();
                return null;
            }

            @Override
            public void onPostExecute(String s) {
                try {
                    updateIcon(info, shortcutAttribute, generatePlaceholders, drawableIcon);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(TAG, "onPostExecute updateIcon failed: ", e);
                }
                if (shortcutAttribute != null) {
                    AppLogger.debug(TAG, "doAsyncBitmapTask updateIcon title " + shortcutAttribute.getTitle());
                }
            }
        };
        iconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Nothing changes while the launcher is switching states, and a count of zero or less hides
     * the badge.
     */
    @Override
    public void showNotificationBadgeAlphaAnim(int notificationNum, boolean startupNotification) {
        if (VirtualSystemLauncher.getLauncher() != null) {
            if (VirtualSystemLauncher.getLauncher().isStateChanging()) {
                return;
            }
        }
        if (notificationNum <= 0) {
            hideNotificationBadge(false);
            return;
        }
        boolean isCloneApp = false;
        // Item type 31 is treated as a clone app when asking whether its package may show badges.
        if (mPresenter != null && getItemType() == 31) {
            isCloneApp = true;
        }
        if (mPresenter != null && mPresenter.getInfo() != null) {
            mPresenter.getInfo().getTitle();
        }
        AppLogger.debug(TAG, "showNotificationBadgeAlphaAnim notificationNum = " + notificationNum);
        ComponentName cn = getComponentName();

        // Showing requires the global badge switch and either no component or a per-package
        // permission. It also needs the launcher's handler, and when that handler is missing
        // nothing is shown or hidden.
        if (notificationNum > 0 && BadgeSwitchManager.isShowAll() && (cn == null
                || BadgeSwitchManager.getInstance().isShowBadge(cn.getPackageName(), isCloneApp))) {
            if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getHandler() != null) {
                showNotificationBadge(notificationNum, startupNotification);
            }
        } else {
            hideNotificationBadge(false);
        }
    }

    /**
     * The notification badge is built once and reported hidden in all six menu states. In the menu
     * hand mode it draws at its current progress unless that progress is -1.
     */
    @Override
    public void showNotificationBadge(int notifications, boolean startupNotification) {
        if (mNotificationBadge == null) {
            mNotificationBadge = new BadgeIcon(this, false) {
                @Override
                public boolean isBadgeHidden() {
                    VirtualSystemLauncher.LauncherState curState = VirtualSystemLauncher.getLauncher().getLauncherState();
                    if (curState == VirtualSystemLauncher.LauncherState.MENU || curState == VirtualSystemLauncher.LauncherState.MENU_DRAG ||
                            curState == VirtualSystemLauncher.LauncherState.MENU_FOLDER || curState == VirtualSystemLauncher.LauncherState.MENU_FOLDER_DRAG ||
                            curState == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS || curState == VirtualSystemLauncher.LauncherState.MENU_ALL_APPS_DRAG) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void drawFrame(Canvas canvas) {
                    if (this.getProgress() != -1f && MorphItemIcon.this.isMenuHandMode()) {
                        drawBadge(canvas, this.getProgress());
                    } else {
                        super.drawFrame(canvas);
                    }
                }
            };
        }
        mNotificationBadge.setBadgeNumber(notifications);
        FolderPagedView folderPagedView = Utilities2.findParentOfType(this, FolderPagedView.class);
        int screenType;
        // Badges inside a folder page use screen type 5; elsewhere they follow the current grid
        // type.
        if (folderPagedView != null) {
            screenType = 5;
        } else {
            screenType = LauncherDimens.getGridType();
        }

        // The badge drawable is rebuilt on every call, so it always matches the latest count.
        mNotificationBadge.setDrawables(BadgeUtil.createBadgeDrawable(notifications, getContext(), false, screenType), null);
        mNotificationBadge.setDurationMs(BADGE_DURATION);
        mNotificationBadge.setVisible(true, startupNotification);
        setShowNotification(true, "showNotificationBadge");
    }

    /**
     * Draws an icon image on this view.
     *
     * @param drawable   Drawable which should be drawn on this view.
     */
    public final void setAppDrawable(Drawable srcDrawable, ItemInfo itemInfo,
                                final Drawable drawable, int layoutMode) {
        AppLogger.debug(TAG, "getAppDrawable, getIconAnim: " + IconManager.getInstance().getIconAnim()
                + ", getFolderIconAnim: " + IconManager.getInstance().getFolderIconAnim()
                + ", getHotseatIconAnim: " + IconManager.getInstance().getHotseatIconAnim()
                + "; " + itemInfo + ", morphDrawable: " + drawable);
        // When any icon animation flag is on and a morph drawable exists, the bitmap is applied
        // through the setIcon(Bitmap) overload. Types 31 and 41 first get the clone overlay.
        if (IconManager.getInstance().getIconAnim() || IconManager.getInstance().getFolderIconAnim()
                || IconManager.getInstance().getHotseatIconAnim()) {
            if (drawable != null) {
                final Bitmap originBitmap = BitmapUtils.drawableToBitmap(drawable);

                if (originBitmap != null) {
                    if (getPresenter().getInfo() != null && (getPresenter().getInfo().getType() == 31
                            || getPresenter().getInfo().getType() == 41)) {
                        setIcon(CloneAppManager.getInstance().drawCloneIcon(
                                VirtualSystemLauncher.getLauncher(), originBitmap, layoutMode));
                    } else {
                        setIcon(originBitmap);
                    }
                } else {
                    AppLogger.debug(TAG, "getIconAnim, bitmap is null.");
                    setExploreWorkspaceIcon(layoutMode, srcDrawable);
                    return;
                }
                // Returning here keeps the non-animated path below from setting the icon a second
                // time.
                return;
            }
        }
        // Without a morph drawable, the caller's drawable is used through the fallback; this also
        // covers the animation case with a null drawable.
        if (drawable == null) {
            setExploreWorkspaceIcon(layoutMode, srcDrawable);
        } else {
            Bitmap originBitmap = BitmapUtils.drawableToBitmap(drawable);

            if (getPresenter().getInfo() != null && (getPresenter().getInfo().getType() == 31
                    || getPresenter().getInfo().getType() == 41)) {
                originBitmap = CloneAppManager.getInstance().drawCloneIcon(
                        VirtualSystemLauncher.getLauncher(), originBitmap, layoutMode);
            }
            if (originBitmap != null) {
                // The bitmap is wrapped with the application's resources so that it is drawn at
                // the target density.
                super.setIcon(new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), originBitmap));
            } else {
                AppLogger.debug(TAG, "getAppDrawable,setExploreWorkspaceIcon. bitmap is null.");
                setExploreWorkspaceIcon(layoutMode, srcDrawable);
            }
        }
    }

    /**
     * Falls back to the given drawable as icon.
     */
    public final void setExploreWorkspaceIcon(int layoutMode, Drawable origin) {
        // The package icon lookup runs before origin is applied. If it throws, for instance
        // because the package is not installed or the item info is null, the exception is logged
        // and no icon is set.
        try {
            String packageName = getPresenter().getInfo().getPackageName2();
            Drawable srcDrawable = LauncherApplication.getInstance().getPackageManager()
                    .getApplicationIcon(packageName);
            AppLogger.debug(TAG, "setExploreWorkspaceIcon. srcDrawable: " + srcDrawable + ", bitmap: null");
            AppLogger.debug(TAG, "setExploreWorkspaceIcon. bitmap is null. ");
            super.setIcon(origin);
        } catch (Exception e) {
            AppLogger.warnWithThrowable(TAG, "getAppDrawable, exception: ", e);
        }
    }

    @Override
    public CellPosition getCellAndSpan() {
        ItemLocation itemLocation = getPresenter().getItemInfo().getLocation();
        return new CellPosition(itemLocation.getCellX(), itemLocation.getCellY(), itemLocation.getSpanX(), itemLocation.getSpanY());
    }

    /**
     * Existing CellLayout params are updated in place, and other params are replaced by new ones.
     * Calling setLayoutParams in both cases makes the view request a new layout.
     */
    public void setIconAndCellSpan( Drawable iconBitmap, CellSpan cellSpan) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        CellLayout.LayoutParams lp;
        if (!(layoutParams instanceof CellLayout.LayoutParams)) {
            lp = new CellLayout.LayoutParams(cellSpan.cellX, cellSpan.cellY,
                    cellSpan.spanX, cellSpan.spanY);
        } else {
            lp = (CellLayout.LayoutParams) layoutParams;
            lp.setCellX(cellSpan.cellX);
            lp.setCellY(cellSpan.cellY);
            lp.setCellHSpan(cellSpan.spanX);
            lp.setCellVSpan(cellSpan.spanY);
        }
        setLayoutParams(lp);
        // The icon goes straight to the base view, with no presenter or morph drawable lookup.
        super.setIcon(iconBitmap);

    }

    public Rect getMorphBtnClickRect() {
        return morphBtnClickRect;
    }

    public Rect getMorphBtnRect() {
        return morphBtnRect;
    }

    /**
     * Delegates the move to the presenter; this view keeps no cell state of its own.
     */
    public void moveMorph(CellPosition cellAndSpan) {
        getPresenter().moveMorphIcon(cellAndSpan);
    }

    /**
     * && binds tighter than ||, so the icon lights when it can morph to its cell and is either
     * being dragged or is the open morph item. It also lights whenever it is morphing, or when the
     * launcher is in morph mode with this as the morph item.
     */
    public boolean getMorphIconNeedLight() {
        boolean lightIcon = getPresenter().canMorphToCell(getCellAndSpan()) && (getPresenter().isDragging()
                || (MorphController.getInstance().isMorphOpen()
                && MorphController.getInstance().getMorphItem() == this))
                || getPresenter().isMorphing()
                || (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().isInMorphMode()
                && MorphController.getInstance().getMorphItem() == this);
        return lightIcon;
    }

    public int getMorphButtonGap() {
        return morphButtonGap;
    }

    /**
     * Written by the button's drawBadge, so it holds the gap used in the last draw and stays 0
     * until then.
     */
    public int morphButtonGap = 0;

    /** Drawable used for the morph activated button */
    public static Drawable activeMorphBtnDrawable = null;
    /** Drawable used for the morph button when the item can't morph to its cell */
    public static Drawable normalMorphBtnDrawable = null;

    /** The extra paddings to show morph button */
    public int morphIconOffset;
    /** The touch expanding size for morph button */
    public int morphTouchExpand;

    @Override
    public VirtualSystemMorphIconPresenter getPresenter() {
        return (VirtualSystemMorphIconPresenter) mPresenter;
    }

    /**
     * The static drawables are loaded by the first instance only. mutate() keeps the alpha set in
     * drawBadge from reaching other drawables made from the same resource, but that alpha is still
     * shared by every MorphItemIcon.
     */
    public MorphItemIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (activeMorphBtnDrawable == null) {
            activeMorphBtnDrawable = getResources().getDrawable(R.drawable.vigour_appicon_dragicon_normal, null).mutate();
        }
        if (normalMorphBtnDrawable == null) {
            normalMorphBtnDrawable = getResources().getDrawable(R.drawable.vigour_appicon_dragicon_unactive, null).mutate();
        }

        Resources res = context.getResources();
        morphIconOffset = res.getDimensionPixelSize(R.dimen.morph_icon_offset);
        morphTouchExpand = res.getDimensionPixelSize(R.dimen.morph_icon_touch_expand);
    }

    /**
     * The notification badge's show animation lasts 220 ms, as set in showNotificationBadge.
     */
    private static final int BADGE_DURATION = 220;
}
