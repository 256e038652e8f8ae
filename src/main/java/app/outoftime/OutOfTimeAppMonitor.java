/*
 * Watches a secure on/off setting and, while it is on, content URIs that list out-of-time apps and
 * widgets, passing each refreshed app list to an AppListListener. The constructor starts a worker
 * HandlerThread whose looper runs the callbacks of both the switch observer and the single
 * ListObserver. The constructor only reads the switch; the list and widget URIs are registered
 * later by applyState, or by the switch observer when the setting turns on. When the setting turns
 * off, the switch observer unregisters them, and for app lists it sends an empty list. release()
 * stops the thread and drops both observers.
 */
package app.outoftime;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class OutOfTimeAppMonitor {

    /**
     * Projection naming the single "package" column.
     */
    public static final String[] queryColumns = new String[] {"package"};

    public Context context;
    public HandlerThread workerThread;
    public MonitorHandler handler;
    public ListObserver observer;
    private ContentObserver switchObserver;

    /**
     * Mirrors the secure switch; it is re-read in registerSwitchObserver and on every change of
     * that setting.
     */
    public boolean enabled = false;
    /**
     * Selects which URIs to observe: 1 means the app list, 2 means the widget list, 3 means both;
     * other values register nothing.
     */
    public int state = 0;

    public OutOfTimeAppMonitor(Context context, AppListListener listener) {
        this.context = context;
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started.
        workerThread = new HandlerThread("OutOfTimeAppObserver");
        workerThread.start();
        handler = new MonitorHandler(workerThread.getLooper());
        observer = new ListObserver(handler, listener);
        // The anonymous switch observer captures this argument (1), not the field, so later
        // changes to the state field do not alter what the switch toggles.
        registerSwitchObserver(1);
        state = 1;
    }

    /**
     * Quits the worker looper and unregisters both observers; the switchObserver field is nulled,
     * but the observer field is kept.
     */
    public void release() {
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        if (switchObserver != null) {
            context.getContentResolver().unregisterContentObserver(switchObserver);
            switchObserver = null;
        }
    }

    /**
     * Registers the observers chosen by the current state field, but only while the switch is on;
     * nothing is unregistered here, and any exception is printed and swallowed.
     */
    public void applyState() {
        try {
            if (enabled) {
                switch(state) {
                    case 1:
                        observer.registerListObserver();
                        break;
                    case 2:
                        observer.registerWidgetObserver();
                        break;
                    case 3:
                        observer.registerListObserver();
                        observer.registerWidgetObserver();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the switch once, then watches its secure-settings URI with descendant notifications;
     * callbacks run on the worker handler, and the observer is stored so release can unregister
     * it.
     */
    public final void registerSwitchObserver(int state) {
        enabled = OutOfTimeUtils.isFunctionEnabled(context);
        final Uri switchUri = Settings.Secure.getUriFor("key_time_manager_function_switch");
        ContentResolver contentResolver = context.getContentResolver();
        if (switchUri != null) {
            contentResolver.registerContentObserver(switchUri, true, switchObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange);
                    // Descendant notifications can deliver other URIs, so only an exact string
                    // match re-reads the switch.
                    if (TextUtils.equals(uri.toString(), switchUri.toString())) {
                        enabled = OutOfTimeUtils.isFunctionEnabled(context);
                        if (enabled) {
                            switch(state) {
                                case 1:
                                    observer.registerListObserver();
                                    break;
                                case 2:
                                    observer.registerWidgetObserver();
                                    break;
                                case 3:
                                    observer.registerListObserver();
                                    observer.registerWidgetObserver();
                                    break;
                            }
                        } else {
                            switch(state) {
                                case 1:
                                    observer.unregisterAndClear();
                                    break;
                                case 2:
                                    observer.unregister();
                                    break;
                                case 3:
                                    observer.unregisterAndClear();
                                    observer.unregister();
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Handler bound to the worker looper; it adds no message handling and serves only as the
     * dispatch thread for observer callbacks.
     */
    public class MonitorHandler extends Handler {

        public MonitorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }

    /**
     * One observer object is registered for both the app-list and widget URIs, and onChange tells
     * them apart by URI.
     */
    public class ListObserver extends ContentObserver {

        public AppListListener listener;

        public ListObserver(Handler handler, AppListListener listener) {
            super(handler);
            this.listener = listener;
        }

        /**
         * Watches the family provider's list when the family package is installed and the other
         * provider's list otherwise, which matches the URI that getOutOfTimeApps queries;
         * descendants are not watched.
         */
        public void registerListObserver() {
            final boolean isWidgetSupport = OutOfTimeUtils.isPackageInstalled(context, OutOfTimeUtils.FAMILY_PACKAGE);
            ContentResolver contentResolver = context.getContentResolver();
            contentResolver.registerContentObserver(
                    isWidgetSupport ? OutOfTimeUtils.appListUriFamily : OutOfTimeUtils.appListUri, false, this);
        }

        /**
         * The widget list exists only on the family provider, so nothing is registered when that
         * package is missing.
         */
        public void registerWidgetObserver() {
            ContentResolver contentResolver = context.getContentResolver();
            final boolean isSupport = OutOfTimeUtils.isPackageInstalled(context, OutOfTimeUtils.FAMILY_PACKAGE);
            if (isSupport) {
                contentResolver.registerContentObserver(OutOfTimeUtils.widgetListUri, false, this);
            }
        }

        /**
         * After unregistering, sends an empty list so the listener drops any apps it still marks
         * as out of time.
         */
        public void unregisterAndClear() {
            try {
                context.getContentResolver().unregisterContentObserver(this);
                if (listener != null) {
                    listener.onAppsChanged(new ArrayList<String>());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void unregister() {
            try {
                context.getContentResolver().unregisterContentObserver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // A null or unmatched uri fails both equals checks, so such a notification is ignored.
            if (OutOfTimeUtils.appListUri.equals(uri) || OutOfTimeUtils.appListUriFamily.equals(uri)) {
                // The full list is re-queried on each change instead of being patched, so the
                // listener always receives a complete snapshot.
                List<String> list = OutOfTimeUtils.getOutOfTimeApps(context);
                if (listener != null) {
                    listener.onAppsChanged(list);
                }
            } else if (OutOfTimeUtils.widgetListUri.equals(uri)) {
                OutOfTimeUtils.getOutOfTimeWidgets(context);
            }
        }

    }

    /**
     * Receives the whole current list each time, or an empty list when observing stops.
     */
    public interface AppListListener {
        void onAppsChanged(List<String> list);
    }

}
