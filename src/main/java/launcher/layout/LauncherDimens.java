/*
 * Holds one shared set of launcher pixel dimensions and maps a grid of columns and rows to a small
 * integer grid type. computeDimensions reads the dimensions from the launcher activity's
 * resources, choosing a navigation-bar or no-navigation-bar set of resources, and derives the
 * workspace height from the current layout ratio. The grid type decides which resources are loaded
 * and scales sizes through getScaleForType. The static text-style helpers take their text size
 * from DeviceProfile2, not from these fields.
 */
package launcher.layout;

import app.feature.LauncherEnvironment;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.navbar.NavBarManager;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import layout.LayoutMetrics;
import launcher.preview.DeviceProfile2;

/**
 * The public fields are pixel values and stay at zero until computeDimensions runs with a live
 * launcher activity.
 */
public class LauncherDimens {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile LauncherDimens mInstance;
    public int iconSize;
    public int iconBitmapSize;
    public int iconTextSize;
    public int iconDrawablePadding;
    public int captionPaddingBottom;
    public int notificationPaddingBottom;
    public int overviewCaptionHeight;
    public int iconNameSize;
    public int iconStrokeSpaceWidth;
    public int flagViewSize;
    public int flagTextSize;
    public int flagTextPadding;
    public int workspaceSize;

    public static LauncherDimens getInstance() {
        if (mInstance == null) {
            synchronized (LauncherDimens.class) {
                if (mInstance == null) {
                    mInstance = new LauncherDimens();
                }
            }
        }
        return mInstance;
    }

    /**
     * Maps column and row counts to a grid type; for example (5, 7) gives 3 and (4, 7) gives 5.
     * Any pair not listed falls back to 1, the same value as (4, 6).
     */
    public static int lookupGridType(int countX, int countY) {
        if (countX == 4 && countY == 5) {
            return 0;
        }
        if (countX == 4 && countY == 6) {
            return 1;
        }
        if (countX == 5 && countY == 6) {
            return 2;
        }
        if (countX == 5 && countY == 7) {
            return 3;
        }
        if (countX == 5 && countY == 9) {
            return 4;
        }
        if (countX == 4 && countY == 7) {
            return 5;
        }
        return 1;
    }

    public int getWorkspaceSize() {
        return workspaceSize;
    }

    // Scale for the given grid type, multiplied by a factor for the current grid type
    public static float getScaleForType(int gridType) {
        // Grid types above 2 keep the neutral 1.0 through the default branch.
        float scalePortrait = 1.0f;

        switch (gridType) {
            case 0:
                scalePortrait = 0.9f;
                break;
            case 1:
                scalePortrait = 1.0f;
                break;
            case 2:
                scalePortrait = 1.05f;
                break;
            default:
                scalePortrait = 1.0f;
                break;
        }
        // getGridType yields 5 from its fixed counts, so no branch below changes scaleLand. For
        // example getScaleForType(2) returns 1.05 * 1.0 = 1.05.
        int gridType1 = getGridType();
        float scaleLand = 1.0f;
        if (gridType1 == 1) {
            scaleLand = 1.0f;
        } else if (gridType1 == 2) {
            scaleLand = 0.9f;
        } else if (gridType1 == 3) {
            scaleLand = 0.85f;
        }
        return scalePortrait * scaleLand;
    }

    public static int getGridType() {
        // The counts are fixed here rather than read from settings, so every caller sees grid type
        // 5.
        return lookupGridType(4, 7);
    }

    /**
     * Does nothing without a launcher activity, so the fields keep their previous values, or zero
     * on the first call.
     */
    public void computeDimensions() {
        Activity activity = VirtualSystemLauncher.getInstance();
        if (activity == null) {
            return;
        }
        Resources r = activity.getResources();
        int gridType = getGridType();

        NavBarManager navBarManager = NavBarManager.getInstance();

        if (navBarManager.isNavBarOn()) {
            // Grid types 0, 2 and 3 skip this block and keep the icon and flag sizes from an
            // earlier call. Type 5 from getGridType passes the check.
            if (gridType != 0 && gridType != 2 && gridType != 3) {
                iconSize = r.getDimensionPixelSize(R.dimen.iconSize);
                iconBitmapSize = r.getDimensionPixelSize(R.dimen.iconBitmapSize);
                iconTextSize = r.getDimensionPixelSize(R.dimen.iconTextSizeSmall);
                iconDrawablePadding = r.getDimensionPixelOffset(R.dimen.iconDrawablePadding);
                captionPaddingBottom = r.getDimensionPixelOffset(R.dimen.last_page_caption_padding_bottom);
                notificationPaddingBottom = r.getDimensionPixelOffset(R.dimen.notification_padding_bottom);
                overviewCaptionHeight = r.getDimensionPixelOffset(R.dimen.overview_caption_height);
                iconNameSize = r.getDimensionPixelSize(R.dimen.icon_name_size);
                iconStrokeSpaceWidth = r.getDimensionPixelSize(R.dimen.icon_stroke_space_width);

                flagViewSize = r.getDimensionPixelSize(R.dimen.flag_view_padding_right_bottom);
                flagTextSize = r.getDimensionPixelSize(R.dimen.flag_text_size);
                flagTextPadding = r.getDimensionPixelSize(R.dimen.flag_text_padding_top);
            }
            // The navigation bar height is added on top of the ratio-scaled screen height; a ratio
            // of 0.5 on a 2000 px screen with a 100 px bar gives 1100.
            workspaceSize = (int) (LayoutMetrics.getCurrentRatio() * LauncherEnvironment.getInstance().getScreenHeight()) + navBarManager.getNavBarHeight();
        } else {
            // Without a navigation bar the "_nv" resources apply. notificationPaddingBottom is not
            // assigned in this branch and keeps its earlier value.
            captionPaddingBottom = r.getDimensionPixelOffset(R.dimen.last_page_caption_padding_bottom_nv);
            iconSize = r.getDimensionPixelSize(R.dimen.iconSize);
            iconBitmapSize = r.getDimensionPixelSize(R.dimen.iconBitmapSize);
            iconTextSize = r.getDimensionPixelSize(R.dimen.iconTextSizeSmall_nv);
            iconDrawablePadding = r.getDimensionPixelOffset(R.dimen.iconDrawablePadding_nv);

            overviewCaptionHeight = r.getDimensionPixelOffset(R.dimen.overview_caption_height);
            iconNameSize = r.getDimensionPixelSize(R.dimen.icon_name_size);
            iconStrokeSpaceWidth = r.getDimensionPixelSize(R.dimen.icon_stroke_space_width_nv);

            flagViewSize = r.getDimensionPixelSize(R.dimen.flag_view_padding_right_bottom);
            flagTextSize = r.getDimensionPixelSize(R.dimen.flag_text_size);
            flagTextPadding = r.getDimensionPixelSize(R.dimen.flag_text_padding_top);

            // In multi-window mode the launcher window height replaces the screen height, so the
            // workspace fits the smaller window.
            if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isMultiWindow()) {
                workspaceSize = (int) (LayoutMetrics.getCurrentRatio() * VirtualSystemLauncher.getInstance().getWindowHeight());
            } else {
                workspaceSize = (int) (LayoutMetrics.getCurrentRatio() * LauncherEnvironment.getInstance().getScreenHeight());
            }
        }
    }

    /**
     * Limits the label to 6 ems and sets the size in raw pixels. Bold is applied only when the
     * theme variant is 0, so other variants keep the view's current typeface.
     */
    public static void applyIconTextStyle(TextView textView) {
        if (textView == null) {
            return;
        }

        textView.setMaxEms(6);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceProfile2.getInstance().getIconTextSize());
        if ( VirtualSystemThemeUtils.getThemeVariant() == 0) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * The same as applyIconTextStyle, except the label is bold under every theme.
     */
    public static void applyBoldTextStyle(TextView textView) {
        if (textView == null) {
            return;
        }

        textView.setMaxEms(6);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceProfile2.getInstance().getIconTextSize());
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
