/*
 * Keeps an in-memory white list of package names read from a settings content provider and hands
 * it to the launcher's app widget host. The constructor registers this object as an observer of
 * that URI. Each change schedules loadWhiteList on HeavyWorkExecutor's handler, which queries the
 * pkgName column there. It then posts to the launcher's handler to replace whiteList and update
 * LauncherAppWidgetHost. unregister stops observing and disables later loads.
 */
package app.widget;

import app.log2.AppLogger;
import app.thread.HeavyWorkExecutor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.io.Closeable;
import java.util.HashSet;

public class WidgetWhiteListController extends ContentObserver {
    private static final String TAG = "WidgetWhiteListController";
    public static WidgetWhiteListController sInstance = null;
    public static final Uri WHITELIST_URI = Uri.parse("content://com.vivo.privacylauncher.settings/widgets");
    public HashSet<String> whiteList = new HashSet<>();
    /**
     * A single shared runnable lets onChange cancel a pending reload before queuing the next.
     */
    public Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            WidgetWhiteListController.this.loadWhiteList();
        }
    };
    public ContentResolver resolver;

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static WidgetWhiteListController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WidgetWhiteListController.class) {
                sInstance = new WidgetWhiteListController(context);
            }
        }
        return sInstance;
    }

    public WidgetWhiteListController(Context context) {
        // Change callbacks arrive on the same handler that runs reloads.
        super(HeavyWorkExecutor.getHandler());
        // With a null context no resolver is kept and no observer is registered, so loadWhiteList
        // does nothing.
        if (context != null) {
            this.resolver = context.getContentResolver();
            // Passing true also reports changes to URIs beneath the widgets path.
            this.resolver.registerContentObserver(WHITELIST_URI, true, this);
        }
    }

    public void unregister() {
        ContentResolver contentResolver = this.resolver;
        if (contentResolver != null) {
            contentResolver.unregisterContentObserver(this);
        }
        this.resolver = null;
    }

    /**
     * Exceptions from close are dropped, so cleanup in finally cannot replace an earlier outcome.
     */
    public final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        AppLogger.debug(TAG, "onChange uri=" + uri);
        // Removing first collapses a burst of changes into one reload, run 10 ms after the last
        // change.
        HeavyWorkExecutor.getHandler().removeCallbacks(this.reloadRunnable);
        HeavyWorkExecutor.getHandler().postDelayed(this.reloadRunnable, 10L);
    }

    public final void loadWhiteList() {
        if (this.resolver != null) {
            final HashSet<String> names = new HashSet<>();
            Cursor cursor = null;
            try {
                cursor = this.resolver.query(WHITELIST_URI, new String[]{"pkgName"}, null, null, null);
                // A null or empty cursor is only logged, and the existing whiteList is kept.
                if (cursor != null && cursor.moveToFirst()) {
                    AppLogger.debug(TAG, "loadWidgetWhiteListFromDb count " + cursor.getCount());
                    do {
                        String widgetName = cursor.getString(0);
                        // Duplicate rows collapse into one entry.
                        if (!names.contains(widgetName)) {
                            names.add(widgetName);
                        }
                        AppLogger.debug(TAG, "loadWidgetWhiteListFromDb item, widgetName:" + widgetName);
                    } while (cursor.moveToNext());
                    // Only a non-empty result is applied, so deleting every row never empties
                    // whiteList; with no launcher or launcher handler, the result is dropped.
                    if (names.size() > 0) {
                        if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getHandler() != null) {
                            // Apply the new white list on the launcher's thread
                            VirtualSystemLauncher.getLauncher().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The set is replaced and the host updated on the launcher
                                    // handler's thread, not the loading thread.
                                    WidgetWhiteListController.this.whiteList.clear();
                                    WidgetWhiteListController.this.whiteList.addAll(names);
                                    LauncherAppWidgetHost appWidgetHost = (LauncherAppWidgetHost) VirtualSystemLauncher.getLauncher().getAppWidgetHost();
                                    if (appWidgetHost != null) {
                                        appWidgetHost.updateCustomerWhiteList(names, true);
                                    } else {
                                        AppLogger.debug(TAG, "appWidgetHost is null");
                                    }
                                }
                            });
                        }
                    }
                } else {
                    AppLogger.error(TAG, "cursor " + (cursor != null ? Integer.valueOf(cursor.getCount()) : "null"));
                }
            } catch (Exception e) {
                // Any query or cursor failure is logged and the previous list stays; finally then
                // closes the cursor, which may be null.
                AppLogger.errorWithThrowable(TAG, "loadWidgetWhiteListFromDb error ", e);
            } finally {
                closeQuietly(cursor);
            }
        }
    }
}
