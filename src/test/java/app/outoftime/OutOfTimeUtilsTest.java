package app.outoftime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OutOfTimeUtilsTest {

    /** The time manager's widget list: one app listed twice and a second app. */
    public static class WidgetListProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"appPkgName", "widgetPkgName"});
            cursor.addRow(new Object[] {"com.example.mail", "com.example.mail.widget"});
            cursor.addRow(new Object[] {"com.example.mail", "com.example.mail.widget"});
            cursor.addRow(new Object[] {"com.example.news", "com.example.news.widget"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsEachOutOfTimeWidgetOnceOnlyWhileTheSwitchIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(WidgetListProvider.class, OutOfTimeUtils.widgetListUri.getAuthority());
        PackageInfo familyCare = new PackageInfo();
        familyCare.packageName = OutOfTimeUtils.FAMILY_PACKAGE;
        shadowOf(context.getPackageManager()).installPackage(familyCare);

        // The time manager switch is off: nothing is read.
        assertTrue(OutOfTimeUtils.getOutOfTimeWidgets(context).isEmpty());

        Settings.Secure.putInt(context.getContentResolver(), "key_time_manager_function_switch", 1);
        List<AppWidgetPair> widgets = OutOfTimeUtils.getOutOfTimeWidgets(context);
        assertEquals(2, widgets.size());
        assertTrue(widgets.contains(new AppWidgetPair("com.example.mail", "com.example.mail.widget")));
        assertTrue(widgets.contains(new AppWidgetPair("com.example.news", "com.example.news.widget")));
    }
}
