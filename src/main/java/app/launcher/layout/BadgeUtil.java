/*
 * Renders a numeric notification badge into a bitmap. The count is first turned into a short,
 * region-dependent string. The badge size is then picked from dimension resources by badge style,
 * grid type and string length, and a rounded rectangle in the badge color is drawn. That shape
 * becomes the background of an off-screen TextView holding the text, which is measured, laid out
 * and captured from its drawing cache. The two drawable factories wrap that bitmap: one takes an
 * explicit grid type, the other reads the current grid type from the layout dimensions.
 */
package app.launcher.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.LocaleList;
import android.view.View;
import android.widget.TextView;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;

import app.feature.LauncherEnvironment;
import launcher.layout.LauncherDimens;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.log2.AppLogger;

import java.text.NumberFormat;

public class BadgeUtil {
    /**
     * The returned bitmap is sized by the TextView's own measurement, not necessarily num_width by
     * num_height. simpleBadge2 is the inverse of simpleBadge, so every branch testing
     * !simpleBadge2 runs when simpleBadge is true.
     */
    public static Bitmap createBadgeBitmap(long number, Context context, boolean simpleBadge, boolean dockIconIgnore, int gridType) {
        Bitmap newBitmap;
        Context mContext = context;
        boolean simpleBadge2 = !simpleBadge;
        Resources res = LauncherApplication.getInstance().getResources();
        // Width and height start from the same resource, so the base badge is square.
        int num_width = res.getDimensionPixelSize(simpleBadge2 ? R.dimen.badge_simple_width : R.dimen.badge_num_width);
        int num_height = res.getDimensionPixelSize(simpleBadge2 ? R.dimen.badge_simple_width : R.dimen.badge_num_width);
        if (!simpleBadge2) {
            // For grid types 5 and 4, the square base is replaced by that grid's cell-width
            // dimension.
            if (gridType == 5) {
                int targetSize = res.getDimensionPixelSize(R.dimen.vivo_tsp_mode_5_7_cell_width);
                num_height = targetSize;
                num_width = targetSize;
            } else if (gridType == 4) {
                int targetSize2 = res.getDimensionPixelSize(R.dimen.vivo_tsp_mode_4_4_cell_width);
                num_height = targetSize2;
                num_width = targetSize2;
            }
        }
        int small_badge_margin = res.getDimensionPixelOffset(R.dimen.badge_margin);
        String text = formatBadgeCount(number);
        int stringLen = text.length();
        // Only the width follows text length; the height keeps its base value, so longer counts
        // give a wider shape. Lengths 5 and 6 share one width, and six characters can come from
        // formatBadgeCount in restricted regions, e.g. "9,999+" under a grouping locale. One
        // character or the empty string for a zero count keeps the base width.
        if (!simpleBadge2) {
            if (stringLen == 2) {
                num_width = res.getDimensionPixelSize(R.dimen.badge_num_width_2);
            } else if (stringLen == 3) {
                num_width = res.getDimensionPixelSize(R.dimen.badge_num_width_3);
            } else if (stringLen == 4) {
                num_width = res.getDimensionPixelSize(R.dimen.badge_num_width_4);
            } else if (stringLen == 5 || stringLen == 6) {
                num_width = res.getDimensionPixelSize(R.dimen.badge_num_width_5);
            }
        } else if (gridType == 5) {
            if (stringLen == 2) {
                num_width = res.getDimensionPixelSize(R.dimen.vivo_tsp_mode_5_7_cell_badge_width_2);
            } else if (stringLen == 3) {
                num_width = res.getDimensionPixelSize(R.dimen.vivo_tsp_mode_5_7_cell_badge_width_3);
            } else if (stringLen == 4) {
                num_width = res.getDimensionPixelSize(R.dimen.vivo_tsp_mode_5_7_cell_badge_width_4);
            } else if (stringLen == 5) {
                num_width = res.getDimensionPixelSize(R.dimen.vivo_tsp_mode_5_7_cell_badge_width_5);
            }
        } else if (gridType == 4) {
            if (stringLen == 2) {
                num_width = res.getDimensionPixelSize(R.dimen.vivo_tsp_mode_4_4_cell_badge_width_2);
            } else if (stringLen == 3) {
                num_width = res.getDimensionPixelSize(R.dimen.vivo_tsp_mode_4_4_cell_badge_width_3);
            } else if (stringLen == 4) {
                num_width = res.getDimensionPixelSize(R.dimen.vivo_tsp_mode_4_4_cell_badge_width_4);
            } else if (stringLen == 5) {
                num_width = res.getDimensionPixelSize(R.dimen.vivo_tsp_mode_4_4_cell_badge_width_5);
            }
        }
        TextView textView = new TextView(mContext);
        // Gravity 17 centers the text, color -1 is opaque white, and unit 1 gives an 11 dp size;
        // font padding is dropped so only the glyph height counts.
        textView.setGravity(17);
        textView.setText(text);
        textView.setTextColor(-1);
        textView.setTextSize(1, 11.0f);
        textView.setIncludeFontPadding(false);
        Bitmap bitmap = Bitmap.createBitmap(num_width, num_height, Bitmap.Config.ARGB_8888);
        int badgeColor;
        // simpleBadge true uses the dock background color, otherwise the notification background;
        // dockIconIgnore then forces the dock color regardless of style.
        if (!simpleBadge2) {
            badgeColor = res.getColor(R.color.homepage_dock_bg_light_color);
        } else {
            badgeColor = res.getColor(R.color.desktop_notification_background, null);
        }
        if (dockIconIgnore) {
            badgeColor = res.getColor(R.color.homepage_dock_bg_light_color);
        }
        Canvas canvas = new Canvas();
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(badgeColor);
        canvas.setBitmap(bitmap);
        float left = 0.0f;
        float top = 0.0f;
        float right = (float) num_width;
        float bottom = (float) num_height;
        if (!simpleBadge2 && !simpleBadge) {
            left = (float) small_badge_margin;
            top = left;
            right -= left;
            bottom -= left;
        }
        // Draws the shape with a fixed 180-pixel corner radius on both axes into the bitmap bound
        // above.
        canvas.drawRoundRect(left, top, right, bottom, 180.0f, 180.0f, p);
        // The drawn shape becomes the TextView's background, so text and shape are captured
        // together.
        textView.setBackground(new TargetDensityDrawable(res, bitmap));
        textView.setDrawingCacheEnabled(true);
        // Mode 0 with size 0 leaves both specs unspecified, so the view picks its own size; layout
        // must follow, or the drawing cache has no size to capture.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        // The result is created from the cache before destroyDrawingCache releases it.
        newBitmap = Bitmap.createBitmap(textView.getDrawingCache());
        textView.destroyDrawingCache();
        return newBitmap;
    }

    public static Drawable createBadgeDrawable(long number, Context context, boolean simpleBadge, int gridType) {
        Bitmap bitmap = createBadgeBitmap(number, context, simpleBadge, false, gridType);
        return new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), bitmap);
    }

    public static Drawable createDefaultBadgeDrawable(long number, Context context, boolean simpleBadge, boolean dockIconIgnore) {
        Bitmap bitmap = createBadgeBitmap(number, context, simpleBadge, dockIconIgnore, LauncherDimens.getGridType());
        return new TargetDensityDrawable(LauncherApplication.getInstance().getResources(), bitmap);
    }

    /**
     * Returns "" for zero or negative counts. The overseas check comes first, so on overseas
     * builds a count of at least Integer.MAX_VALUE shows "…" rather than a capped value. Counts
     * above 9999 are capped: plain "9999+" in most regions, while restricted regions use the
     * locale-formatted 9999 with the plus in front for EU regions and behind otherwise. Example:
     * 12345 in an unrestricted region gives "9999+"; 42 gives "42".
     */
    public static String formatBadgeCount(long number) {
        long j = number;
        String result = "";
        LocaleList localeLists = LauncherApplication.getInstance().getResources().getConfiguration().getLocales();
        // The country comes from the first locale of the resource configuration; an empty list
        // yields an empty country for the region checks.
        String locale = localeLists.size() > 0 ? localeLists.get(0).getCountry() : "";
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("NumBadgeUtil", "Locale country:" + locale);
        }
        NumberFormat numberFormat = NumberFormat.getInstance();
        if (LauncherEnvironment.getInstance().isOverseas() && j >= 2147483647L) {
            result = "…";
        } else if (j > 9999L) {
            if (LauncherComponents.isRestrictedRegion(locale)) {
                StringBuilder sb = new StringBuilder();
                // the plus sign goes in front or behind depending on the region
                if (LauncherComponents.isEuRegion(locale)) {
                    sb.append("+");
                    sb.append(numberFormat.format(9999L));
                } else {
                    sb.append(numberFormat.format(9999L));
                    sb.append("+");
                }
                result = sb.toString();
            } else {
                result = "9999+";
            }
        } else if (j > 0) {
            // Counts from 1 to 9999 are locale-formatted in restricted regions and plain digits
            // elsewhere.
            result = LauncherComponents.isRestrictedRegion(locale) ? numberFormat.format(j) : String.valueOf(number);
        }
        return result;
    }
}
