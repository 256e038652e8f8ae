/*
 * Static helpers for out-of-time apps: a cached ROM version check, label building with an
 * hourglass prefix or an inline icon, a package-installed test, a read of the secure switch, and
 * queries of two content providers. Whether the family package is installed decides which provider
 * URI is used, both here and in the monitor's registrations. Each query goes through an unstable
 * ContentProviderClient, so a provider process that dies does not take the caller down. Any
 * failure is printed and yields an empty or partial result.
 */
package app.outoftime;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.FtBuild;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import app.res.ids2.ResourceIds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OutOfTimeUtils {

    /**
     * Cache for the ROM version; 0 means it has not been read yet, so a failed read is retried on
     * the next call.
     */
    public static float romVersion = 0;

    /**
     * App-list URI used when the family package is not installed.
     */
    public static final Uri appListUri = Uri.parse(
            "content://com.iqoo.secure.TimeManagerAppProvider/out_of_time_app_list");
    /**
     * App-list URI used when the family package is installed.
     */
    public static final Uri appListUriFamily = Uri.parse(
            "content://com.vivo.familycare.local.TimeManagerAppProvider/out_of_time_app_list");
    /**
     * Widget-list URI, available only from the family provider.
     */
    public static final Uri widgetListUri = Uri.parse(
            "content://com.vivo.familycare.local.TimeManagerAppProvider/out_of_time_widget_list");

    private static final String[] queryColumns = new String[] {"package"};
    static final String FAMILY_PACKAGE = "com.vivo.familycare.local";

    public static boolean enabledFlag = true;

    public static float getRomVersion() {
        if (romVersion == 0) {
            try {
                // Any Throwable, linkage errors included, is caught and leaves the cache at 0.
                romVersion = FtBuild.getRomVersion();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return romVersion;
    }

    /**
     * Returns null for a null context or label. On ROM 14 and above, a text hourglass is put in
     * front of the label. Otherwise the first character is covered by an icon chosen by flag and
     * scaled to a height of size.
     */
    public static CharSequence buildLabel(Context context, String label, int size, boolean flag) {
        if (context == null || label == null) {
            return null;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (isNewRom()) {
            sb.append("⌛ ");
            sb.append(label);
        } else {
            // flag true selects firstResId and false selects secondResId.
            int resId = flag ? ResourceIds.firstResId : ResourceIds.secondResId;
            // The leading placeholder character is replaced by the icon span below
            sb.append("i ");
            sb.append(label);
            Drawable dr = context.getResources().getDrawable(resId, null);
            int dh = size;
            // Keeps the aspect ratio; for example, size 40 with a 30x60 intrinsic drawable gives
            // dw = (int)(40 * 0.5) = 20 and bounds of 20x40.
            int dw = (int) (dh * ((float) dr.getIntrinsicWidth() / dr.getIntrinsicHeight()));
            dr.setBounds(0, 0, dw, dh);
            sb.setSpan(new IconSpan(dr), 0, 1, 1);
            // Colour 0 is fully transparent, so the space after the icon draws nothing.
            sb.setSpan(new ForegroundColorSpan(0), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * Returns false when getPackageInfo throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {}
        return info != null;
    }

    public static boolean isNewRom() {
        // A failed version read leaves 0, so such devices take the older icon path.
        return getRomVersion() >= 14;
    }

    public static boolean isFunctionEnabled(Context context) {
        // A missing setting defaults to 0, so the function counts as off unless the value is
        // exactly 1.
        return Settings.Secure.getInt(context.getContentResolver(), "key_time_manager_function_switch", 0) == 1;
    }

    /**
     * Returns an empty list for a null context or when the switch is off; otherwise it returns the
     * package names from the provider, with duplicates removed and first-seen order kept.
     */
    public static List<String> getOutOfTimeApps(Context context) {
        List<String> allow = new ArrayList<>();
        if (context == null) {
            return allow;
        }
        if (!isFunctionEnabled(context)) {
            return allow;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        ContentProviderClient client = null;
        try {
            boolean isWidgetSupport = isPackageInstalled(context, FAMILY_PACKAGE);
            Uri uri = isWidgetSupport ? appListUriFamily : appListUri;
            // An unstable client tolerates the provider process dying during the query; a null
            // client means the provider could not be found, and an empty list is returned.
            client = resolver.acquireUnstableContentProviderClient(uri);
            if (client != null) {
                cursor = client.query(uri, queryColumns, null, null, null);
                if (cursor != null) {
                    int index = cursor.getColumnIndex("package");
                    if (cursor.getCount() > 0) {
                        allow.clear();
                    }
                    while(cursor.moveToNext()) {
                        String packageName = cursor.getString(index);
                        // A linear contains check removes duplicates in order; for example, rows
                        // a, b, a give [a, b].
                        if (!allow.contains(packageName)) {
                            allow.add(packageName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(cursor != null) {
                    cursor.close();
                }
                if(client != null) {
                    client.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return allow;
    }

    /**
     * Returns an empty list for a null context, when the switch is off, or when the family package
     * is missing; otherwise it returns the distinct app/widget pairs in HashSet iteration order,
     * which is unspecified.
     */
    public static List<AppWidgetPair> getOutOfTimeWidgets(Context context) {
        Set<AppWidgetPair> set = new HashSet<>();
        if (context == null) {
            return new ArrayList<>(set);
        }
        if (!isFunctionEnabled(context)) {
            return new ArrayList<>(set);
        }
        boolean isWidgetSupport = isPackageInstalled(context, FAMILY_PACKAGE);
        if (!isWidgetSupport) {
            return new ArrayList<>(set);
        }
        ContentResolver resolver = context.getContentResolver();
        String[] columns = new String[] {"appPkgName", "widgetPkgName"};
        Cursor cursor = null;
        ContentProviderClient client = null;
        try {
            client = resolver.acquireUnstableContentProviderClient(widgetListUri);
            if (client != null) {
                // The query goes through the resolver while the acquired client is held, and the
                // client is released in finally.
                cursor = resolver.query(widgetListUri, columns, null, null, null);
                if (cursor != null) {
                    int appIndex = cursor.getColumnIndex("appPkgName");
                    int widgetIndex = cursor.getColumnIndex("widgetPkgName");
                    if (cursor.getCount() > 0) {
                        set.clear();
                    }
                    while(cursor.moveToNext()) {
                        String app = cursor.getString(appIndex);
                        String widget = cursor.getString(widgetIndex);
                        // How duplicates are removed depends on AppWidgetPair's equals and
                        // hashCode.
                        set.add(new AppWidgetPair(app, widget));
                        set.add(new AppWidgetPair(app, widget));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (client != null) {
                    client.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>(set);
    }

    public static class IconSpan extends ImageSpan {
        public IconSpan(Drawable res) {
            super(res);
        }

        // Draws the icon vertically centred on the text line
        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Drawable dr = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Twice the midpoint of the glyph box, since ascent is negative. For example, with
            // y=100, ascent -30 and descent 10, this gives 180, so the midpoint is 90; for a
            // bounds bottom of 20, transY = 90 - 10 = 80, and the icon covers 80 to 100.
            int centerX = y + y + fm.descent + fm.ascent;
            int transY = centerX / 2 - dr.getBounds().bottom / 2;
            // Saving and restoring keeps the translation from shifting anything drawn later on the
            // canvas.
            canvas.save();
            canvas.translate(x, transY);
            dr.draw(canvas);
            canvas.restore();
        }
    }

}
