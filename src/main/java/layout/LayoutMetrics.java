/*
 * Computes workspace layout metrics for the launcher: an icon size and margins in pixels read from
 * dimension resources, plus fractional ratios chosen from fixed constants. Every method is static
 * and reads the current state afresh on each call, so nothing is cached between calls. That state
 * comes from LauncherEnvironment (phone-pad mode, extra layout, grid size), VirtualSystemLauncher
 * (orientation, screen position, multi-window) and NavBarManager (nav keys). Most ratio methods
 * return 0 when no VirtualSystemLauncher instance exists. getOffsetDelta is where two results are
 * combined: it turns the getItemOffset ratios of two display positions into a pixel distance using
 * the screen height.
 */
package layout;

import app.display.DisplayHelper;
import app.feature.LauncherEnvironment;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.navbar.NavBarManager;

import android.content.res.Resources;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

/**
 * 负责Layout布局时的详细metrics计算。
 */
public class LayoutMetrics {
    /**
     * Log tag passed to AppLogger.debug by the two action-menu margin methods.
     */
    public static final String TAG = "a";

    /**
     * Returns the workspace icon size in pixels, taken from dimension resources and then scaled
     * for a few specific displays.
     */
    public static int getIconSize() {
        int iconSize;
        int iconSizeForPhonePad;
        int iconSizeForPad;
        boolean isExtracMode = LauncherEnvironment.getInstance().isExtraLayoutEnabled();

        Resources res = LauncherApplication.getInstance().getResources();
        // Base size is the extra-layout dimension when extra layout is enabled, otherwise the
        // normal one; portrait keeps this value.
        int defaultSizeNormal = res.getDimensionPixelSize(isExtracMode ? R.dimen.layout_cells_get_optimal_workspace_icon_size_extral :
                R.dimen.layout_cells_get_optimal_workspace_icon_size);
        iconSize = defaultSizeNormal;

        // Landscape replaces the base with the phone-pad dimension, or with the 520-device
        // dimension on such a device; both layout modes choose the same way here.
        if (VirtualSystemLauncher.getInstance().isLandscape()) {
            if (isExtracMode) {
                iconSizeForPhonePad = res.getDimensionPixelSize(R.dimen.layout_cells_get_optimal_workspace_icon_size_phone_pad);
                if (DisplayHelper.getInstance().isDevice520()) {
                    iconSize = res.getDimensionPixelSize(R.dimen.layout_cells_get_optimal_workspace_icon_size_520_device);
                } else {
                    iconSize = iconSizeForPhonePad;
                }
            } else {
                iconSizeForPad = res.getDimensionPixelSize(R.dimen.layout_cells_get_optimal_workspace_icon_size_phone_pad);
                if (DisplayHelper.getInstance().isDevice520()) {
                    iconSize = res.getDimensionPixelSize(R.dimen.layout_cells_get_optimal_workspace_icon_size_520_device);
                } else {
                    iconSize = iconSizeForPad;
                }
            }
        }

        // At most one scale factor applies, because the checks run in this order and each one
        // returns. A 520 device is therefore never scaled by the later factors, even if it also
        // matches them. The int cast truncates: for example, 101 px on a 1440-high display gives
        // 86.57, which is returned as 86.
        if (DisplayHelper.getInstance().isDevice520()) {
            return (int) (iconSize * 0.9230769f);
        }
        if (DisplayHelper.getInstance().isHeight1440()) {
            return (int) (iconSize * 0.85714287f);
        }

        // Pd2419 devices use 0.75 at height 1216, so 100 px becomes 75, and 0.7894737 at any other
        // height; all other devices keep the unscaled size.
        if (Utilities2.isPd2419Device()) {
            if (DisplayHelper.getInstance().isHeight1216()) {
                return (int) (iconSize * .75f);
            }

            return (int) (iconSize * 0.7894737f);
        }

        return iconSize;
    }

    /**
     * 图标高度 所占 比例偏移量
     * @param displayPosition 横平竖直显示顺序
     * @return 比例
     */
    public static float getItemOffset(int displayPosition) {
        // Stays 0 when no launcher instance exists; getOffsetDelta multiplies this ratio by the
        // screen height.
        float defaultRatio = 0.0f;
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (launcher != null) {
            // Grid size is only consulted in the final branch, where a 5-column, 9-row grid gets
            // its own constants.
            int cellX = LauncherEnvironment.getInstance().getLayoutCellX();
            int cellY = LauncherEnvironment.getInstance().getLayoutCellY();

            // Branch order matters: the Pd1924 model check wins over screen position, so that
            // model never reaches the phone-pad or grid-based values below.
            if (LauncherEnvironment.getInstance().isPd1924Model()) {
                if (VirtualSystemLauncher.getInstance().isScreenPositionEnabled()) {
                    defaultRatio = 0.01f;
                } else {
                    defaultRatio =  NavBarManager.getInstance().isNavKeyOn() ?
                            0.0369f : 0.05917f;
                }
            } else if (VirtualSystemLauncher.getInstance().isScreenPositionEnabled()) {
                if (LauncherEnvironment.getInstance().isPhonePad()) {
                    // This orientation-based value is only a fallback. The switch overwrites it
                    // for each of the four listed positions, so it survives only for a position
                    // that no case matches.
                    defaultRatio = VirtualSystemLauncher.getInstance().isLandscape() ? 0.0f : 0.00278f;
                    switch (VirtualSystemLauncher.getInstance().getScreenPosition()) {
                        case VERTICAL_SCREEN_TOP: {
                            defaultRatio = 0.02695f;
                            break;
                        }
                        case VERTICAL_SCREEN_SIDE: {
                            defaultRatio = 0.07778f;
                            break;
                        }
                        case HORIZONTAL_SCREEN_TOP: {
                            defaultRatio = 0.0f;
                            break;
                        }
                        case HORIZONTAL_SCREEN_SIDE: {
                            defaultRatio = 0.05168f;
                            break;
                        }
                    }
                } else {
                    defaultRatio = 0.01f;
                }
            } else {
                // Only this branch looks at displayPosition: 0 selects one constant and any other
                // value selects the second, so positions 1 and 2 give the same ratio. On
                // non-phone-pad devices the values also differ slightly by nav-key state.
                if (LauncherEnvironment.getInstance().isPhonePad()) {
                    if (cellX == 5 && cellY == 9) {
                        if (displayPosition == 0) {
                            defaultRatio = 0.07567f;
                        } else {
                            defaultRatio = 0.0785f;
                        }
                    } else {
                        if (displayPosition == 0) {
                            defaultRatio = 0.07708f;
                        } else {
                            defaultRatio = 0.07843f;
                        }
                    }
                } else {
                    if (cellX == 5 && cellY == 9) {
                        if (displayPosition == 0) {
                            defaultRatio = NavBarManager.getInstance().isNavKeyOn() ? 0.09352f : 0.09353f;
                        } else {
                            defaultRatio = NavBarManager.getInstance().isNavKeyOn() ? 0.09334f : 0.09335f;
                        }
                    } else {
                        if (displayPosition == 0) {
                            defaultRatio = NavBarManager.getInstance().isNavKeyOn() ? 0.09104f : 0.09117f;
                        } else {
                            defaultRatio = NavBarManager.getInstance().isNavKeyOn() ? 0.09098f : 0.09119f;
                        }
                    }
                }

                // A landscape phone pad overrides every grid-based value above with 0.03654, so
                // cell counts, displayPosition and nav keys have no effect there.
                if (LauncherEnvironment.getInstance().isPhonePad() &&
                        VirtualSystemLauncher.getInstance().isLandscape()) {
                    defaultRatio = 0.03654f;
                }

                return defaultRatio;
            }
        }

        return defaultRatio;
    }

    /**
     * Page margin in pixels, chosen by phone-pad mode first and extra layout second, which gives
     * four possible dimensions, returned as a float.
     */
    public static float getPageMargin() {
        float pageMargin2;
        boolean isExtracModel = LauncherEnvironment.getInstance().isExtraLayoutEnabled();
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            pageMargin2 = isExtracModel ?
                    LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.PageViewWorkspace_pageMargin_extral_phonepad)
                    : LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.PageViewWorkspace_pageMargin_phonepad);
        } else {
            pageMargin2 = isExtracModel ?
                    LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.PageViewWorkspace_pageMargin_extral)
                    : LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.PageViewWorkspace_pageMargin);
        }

        return pageMargin2;
    }

    /**
     * Left margin of the drag-layer action menu in pixels. Phone-pad mode chooses by extra layout
     * and orientation; otherwise orientation is ignored and only extra layout decides.
     */
    public static float getActionMenuLeftMargin() {
        boolean isLandscape = VirtualSystemLauncher.getInstance().isLandscape();
        AppLogger.debug(TAG, "getActionMenuLeftMargin landscape = " + isLandscape);
        boolean isPhonePadMode = LauncherEnvironment.getInstance().isPhonePad();
        boolean isExtraMode = LauncherEnvironment.getInstance().isExtraLayoutEnabled();
        Resources res = LauncherApplication.getInstance().getResources();
        int actionMenuLeftMargin;

        if (isPhonePadMode) {
            if (isExtraMode) {
                actionMenuLeftMargin = res.getDimensionPixelSize(isLandscape ?
                        R.dimen.DragLayer_action_menu_left_margin_land_extra_phonepad
                        : R.dimen.DragLayer_action_menu_left_margin_portrait_extra_phonepad);
            } else {
                actionMenuLeftMargin = res.getDimensionPixelSize(
                        isLandscape ? R.dimen.DragLayer_action_menu_left_margin_land_default_phonepad
                                : R.dimen.DragLayer_action_menu_left_margin_portrait_default_phonepad);
            }
        } else {
            actionMenuLeftMargin = res.getDimensionPixelSize(isExtraMode ?
                            R.dimen.DragLayer_action_menu_left_margin_extra:
                    R.dimen.DragLayer_action_menu_left_margin_default);
        }

        return actionMenuLeftMargin;
    }

    /**
     * Top margin of the drag-layer action menu in pixels, starting from an orientation-specific
     * base.
     */
    public static float getActionMenuTopMargin() {
        boolean isLandscape = VirtualSystemLauncher.getInstance().isLandscape();
        AppLogger.debug(TAG, "getActionMenuTopMargin landscape = " + isLandscape);
        boolean isExtraMode = LauncherEnvironment.getInstance().isExtraLayoutEnabled();
        boolean isPhoneMode = LauncherEnvironment.getInstance().isPhonePad();
        float actionMenuTopMargin = LauncherApplication.getInstance().getResources().getDimensionPixelSize(isLandscape ?
                R.dimen.DragLayer_action_menu_top_margin_land
                : R.dimen.DragLayer_action_menu_top_margin_portrait);

        // Extra layout adds to the base rather than replacing it: a phone pad adds an
        // orientation-specific extra, other devices one fixed extra. For example, a base of 40
        // plus an extra of 12 gives 52.
        if (isExtraMode) {
            float extraMargin;

            if (isPhoneMode) {
                extraMargin = LauncherApplication.getInstance().getResources().getDimensionPixelSize(isLandscape ?
                        R.dimen.DragLayer_action_menu_top_margin_land_extra_phonepad
                        : R.dimen.DragLayer_action_menu_top_margin_portrait_extra_phonepad);
            } else {
                extraMargin = LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.DragLayer_action_menu_top_margin_extra);
            }

            actionMenuTopMargin += extraMargin;
        } else if (isPhoneMode && !isLandscape) {
            // Without extra layout, a portrait phone pad replaces the base outright; landscape
            // phone pads and non-phone-pad devices keep the orientation base.
            actionMenuTopMargin = LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.DragLayer_action_menu_top_margin_portrait_default_phonepad);
        }

        return actionMenuTopMargin;
    }

    /**
     * Constant row-spacing ratio that does not depend on any device or launcher state.
     */
    public static float getRowSpacingRatio() {
        return 0.0203f;
    }

    /**
     * Grid size comes from Utilities2.getCellCounts as [columns, rows], so that array needs at
     * least two entries; the result is 0 without a launcher instance.
     */
    public static float getTopOffsetRatio() {
        float defaultRatio = 0.0f;
        int[] cellCounts = Utilities2.getCellCounts();
        int columnNum = cellCounts[0];
        int rowNum = cellCounts[1];

        if (VirtualSystemLauncher.getInstance() != null) {
            // With screen position enabled and nav keys on, a 5x9 grid gives 0.63501 and any other
            // grid 0.53501; with nav keys off, both keep 0.10791. Without screen position the grid
            // is not consulted, and the value can be negative (-0.00791 with nav keys off).
            if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isScreenPositionEnabled()) {
                defaultRatio = 0.10791f;
                if (columnNum == 5 && rowNum == 9) {
                    defaultRatio = NavBarManager.getInstance().isNavKeyOn() ?
                            0.63501f : defaultRatio;

                } else {
                    defaultRatio = NavBarManager.getInstance().isNavKeyOn() ?
                            0.53501f : defaultRatio;
                }
            } else {
                defaultRatio = NavBarManager.getInstance().isNavKeyOn() ?
                        0.03501f : -0.00791f;
            }
        }

        return defaultRatio;
    }

    /**
     * Gives 0.11696 with screen position enabled, 0.1 otherwise, and 0 without a launcher
     * instance.
     */
    public static float getDockRatio() {
        float defaultRatio = 0.0f;

        if (VirtualSystemLauncher.getInstance() != null) {
            defaultRatio = VirtualSystemLauncher.getInstance().isScreenPositionEnabled() ?
                    0.11696f : 0.1f;

        }
        return defaultRatio;
    }

    /**
     * Chosen by nav-key state only; its values match getLabelRatio.
     */
    public static float getCellRatio() {
        float defaultRatio = 0.0f;
        if (VirtualSystemLauncher.getInstance() != null) {
            defaultRatio = NavBarManager.getInstance().isNavKeyOn() ?
                    0.07416667f : 0.08f;
        }
        return defaultRatio;
    }

    public static float getIndicatorRatio() {
        float defaultRatio = 0.0f;
        if (VirtualSystemLauncher.getInstance() != null) {
            defaultRatio = NavBarManager.getInstance().isNavKeyOn() ?
                    0.0516667f : 0.05525f;

        }
        return defaultRatio;
    }

    /**
     * Returns 0.0375 whenever a launcher instance exists, else 0.
     */
    public static float getPaddingRatio() {
        float defaultRatio = 0.0f;
        if (VirtualSystemLauncher.getInstance() != null) {
            NavBarManager.getInstance().isNavKeyOn();
            defaultRatio = 0.0375f;
        }
        return defaultRatio;
    }

    public static float getLabelRatio() {
        float defaultRatio = 0.0f;
        if (VirtualSystemLauncher.getInstance() != null) {
            defaultRatio = NavBarManager.getInstance().isNavKeyOn() ?
                    0.07416667f : 0.08f;
        }
        return defaultRatio;
    }

    public static float getFolderRatio() {
        float defaultRatio = 0.0f;
        if (VirtualSystemLauncher.getInstance() != null) {
            defaultRatio = NavBarManager.getInstance().isNavKeyOn() ?
                    0.22375f : 0.22275f;
        }
        return defaultRatio;
    }

    public static float getSearchRatio() {
        float defaultRatio = 0.0f;
        if (VirtualSystemLauncher.getInstance() != null) {
            defaultRatio = NavBarManager.getInstance().isNavKeyOn() ?
                     0.0525f : 0.04981f;
        }
        return defaultRatio;
    }

    /**
     * Multi-window mode yields 0 and full-screen mode 0.25631.
     */
    public static float getMultiWindowRatio() {
        float defaultRatio = 0.0f;
        if (VirtualSystemLauncher.getInstance() != null) {
            defaultRatio = VirtualSystemLauncher.getInstance().isInMultiWindowMode() ?
                    0.0f : 0.25631f;
        }
        return defaultRatio;
    }

    public static float getDefaultRatio() {
        return 0.0f;
    }

    /**
     * Delegates to getScaledRatio, so the two always agree.
     */
    public static float getCurrentRatio() {
        float res = getScaledRatio();
        return res;
    }

    /**
     * Ratio chosen from nav-key state, device and orientation; 0 without a launcher instance.
     */
    public static float getScaledRatio() {
        float defaultRatio = 0.0f;
        if (VirtualSystemLauncher.getInstance() == null) {
            return defaultRatio;
        }
        // Trace of the nested choice: nav keys off gives 0.142. Nav keys on gives 0.103, except on
        // a Pd2419 device, which gets 0.07625 at height 1216 and 0.09352 otherwise.
        defaultRatio = NavBarManager.getInstance().isNavKeyOn() ?
                (Utilities2.isPd2419Device() ?
                    DisplayHelper.getInstance().isHeight1216() ? 0.07625f : 0.09352f
                        : 0.103f) : 0.142f;

        // Phone-pad mode discards the value above entirely. Portrait gives 0.0855 or 0.15556 and
        // landscape 0.046604 or 0.11556, the first of each pair with nav keys on.
        if (LauncherEnvironment.getInstance().isPhonePad()) {
            defaultRatio = NavBarManager.getInstance().isNavKeyOn() ?
                    0.0855f : 0.15556f;
            if (VirtualSystemLauncher.getInstance().isLandscape()) {
                defaultRatio = NavBarManager.getInstance().isNavKeyOn() ?
                        0.046604f : 0.11556f;
            }
        }

        return defaultRatio;
    }

    /**
     * Pixel distance between the item offsets of two display positions: the screen height times
     * the ratio difference, truncated toward zero. Take a non-phone-pad device without screen
     * position, a grid other than 5x9 and nav keys on. There from=0 and to=1 give 0.09104 -
     * 0.09098 = 0.00006, which on a 2400 px screen is 0.144 and returns 0. The result is 0
     * whenever both positions are 0 or both are nonzero, since getItemOffset only tells 0 from the
     * rest.
     */
    public static int getOffsetDelta(int from, int to) {
        return (int) (LauncherEnvironment.getInstance().getScreenHeight() * (getItemOffset(from) - getItemOffset(to)));
    }

    /**
     * With screen position enabled: nav keys on give 0.06141 when Utilities2.isAlwaysSupportedH is
     * true and 0.09141 otherwise, and nav keys off give 0.09016. Without screen position the
     * result is 0.06041 or 0.07042 by nav-key state.
     */
    public static float getWidthRatio() {
        float defaultRatio = 0.0f;
        if (VirtualSystemLauncher.getInstance() != null) {
            defaultRatio = VirtualSystemLauncher.getInstance().isScreenPositionEnabled() ?
                    (NavBarManager.getInstance().isNavKeyOn() ?
                            (Utilities2.isAlwaysSupportedH() ? 0.06141f : 0.09141f)
                            : 0.09016f) : NavBarManager.getInstance().isNavKeyOn() ?
                    0.06041f : 0.07042f;

        }
        return defaultRatio;
    }

    /**
     * With nav keys on, home-drawer mode takes the smaller value: 0.74269 against 0.76462 with
     * screen position, and 0.73042 against 0.74917 without. With nav keys off the result is
     * 0.79532 or 0.7725 by screen-position state, whatever isNavBarOn returns.
     */
    public static float getPageRatio() {
        float defaultRatio = 0.0f;
        if (VirtualSystemLauncher.getInstance() != null) {
            if (VirtualSystemLauncher.getInstance().isScreenPositionEnabled()) {
                if (NavBarManager.getInstance().isNavKeyOn()) {
                    defaultRatio = LauncherEnvironment.getInstance().isHomeDrawer() ?
                            0.74269f : 0.76462f;
                } else {
                    defaultRatio = NavBarManager.getInstance().isNavBarOn() ?
                        0.79532f : 0.79532f;
                }
            } else {
                if (NavBarManager.getInstance().isNavKeyOn()) {
                    defaultRatio = LauncherEnvironment.getInstance().isHomeDrawer() ?
                            0.73042f : 0.74917f;
                } else {
                    defaultRatio = NavBarManager.getInstance().isNavBarOn() ?
                            0.7725f : 0.7725f;
                }
            }
        }
        return defaultRatio;
    }

    /**
     * Phone-pad mode depends only on orientation. Otherwise screen position decides, and nav keys
     * choose between 0.11579 and 0.10234 only when screen position is enabled.
     */
    public static float getSpacingRatio() {
        float defaultRatio = 0.0f;
        if (VirtualSystemLauncher.getInstance() != null) {
            if (LauncherEnvironment.getInstance().isPhonePad()) {
                defaultRatio = VirtualSystemLauncher.getInstance().isLandscape() ?
                        0.18789144f : 0.16666667f;
            } else {
                defaultRatio = VirtualSystemLauncher.getInstance().isScreenPositionEnabled() ?
                        (NavBarManager.getInstance().isNavKeyOn() ?
                                0.11579f : 0.10234f) : 0.1515f;

            }
        }

        return defaultRatio;
    }
}
