/*
 * Tracks whether a screen reader is active and helps move accessibility focus. registerObservers
 * reads the secure settings once. After that, a ContentObserver refreshes talkbackEnabled whenever
 * the enabled-services list or the accessibility switch changes, and a touch-exploration listener
 * updates touchExplorationEnabled. isAccessibilityActive reports true if either flag is set.
 * focusViewDelayed uses that check to post a hover-enter event on a view after a delay, after
 * making the main launcher containers focusable again. announce sends a spoken announcement event.
 */
package app.talkback;

import androidx.core.view.ViewCompat;

import app.launcher.util.LauncherComponents;
import app.log2.AppLogger;
import app.services.SystemServiceCache;

import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.TopActionMenuLayout;
import com.vivo.privacylauncher.ui.VirtualSystemWorkspace;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;
import com.vivo.privacylauncher.ui.indicator.VirtualSystemSliderIndicator;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

public class TalkbackStateManager {

    /**
     * Flattened component name compared exactly against each entry of the enabled-services
     * setting.
     */
    private static final String TALKBACK_SERVICE = "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";

    /**
     * The ACCESSIBILITY_ENABLED value that counts as on; any other value, including the
     * missing-setting default 0, is off.
     */
    private static final int ACCESSIBILITY_ENABLE = 1;

    public static final Long DELAY_MILLIS = 2500L;

    /**
     * Written by the observer callback on its Handler's thread and read by isAccessibilityActive.
     */
    public boolean talkbackEnabled = false;

    public ContentObserver observer = null;

    /**
     * Null means not yet known; registerObservers seeds it only if the listener has not already
     * set it.
     */
    public Boolean touchExplorationEnabled = null;

    /**
     * Guards against adding a second touch-exploration listener when registerObservers is called
     * again.
     */
    public boolean touchExplorationListenerAdded = false;

    /**
     * Holder idiom: JVM class initialization creates the instance once, lazily, on the first
     * getInstance call.
     */
    public static class TalkbackManagerHolder {
        public static final TalkbackStateManager INSTANCE = new TalkbackStateManager();
    }

    public static TalkbackStateManager getInstance() {
        return TalkbackStateManager.TalkbackManagerHolder.INSTANCE;
    }

    /**
     * Does nothing when view is null or no screen reader is active, and callable is then not run
     * either. Otherwise, after delay ms on the view's thread, it restores focusability, sends the
     * hover event and runs callable.
     */
    public static void focusViewDelayed(final View view, long delay, final Runnable callable) {

        if (view != null && TalkbackStateManager.getInstance().isAccessibilityActive()) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
                    if (launcher != null) {
                        VirtualSystemWorkspace workspace = launcher.getWorkspace();
                        if (workspace != null) {
                            // Workspace, hotseat, indicator and top menu are set back to AUTO so
                            // accessibility can reach them again; each is skipped if absent.
                            ViewCompat.setImportantForAccessibility(workspace, View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                        }

                        VirtualSystemHotseat hotseat = launcher.getHotseat();
                        if (hotseat != null) {
                            ViewCompat.setImportantForAccessibility(hotseat, View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                        }
                        VirtualSystemSliderIndicator indicator = launcher.getSliderIndicator();
                        if (indicator != null) {
                            ViewCompat.setImportantForAccessibility(indicator, View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                        }

                        TopActionMenuLayout controlPanel = launcher.getTopActionMenuLayout();
                        if (controlPanel != null) {
                            ViewCompat.setImportantForAccessibility(controlPanel, View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
                        }
                    }

                    View newView = view;
                    // For a widget host, the event goes to its remote content view instead; if the
                    // widget view or its content is null, no event is sent at all.
                    if (newView instanceof LauncherAppWidgetHostView) {
                        LauncherAppWidgetHostView host = (LauncherAppWidgetHostView) newView;
                        if (host.getLauncherAppWidgetView() != null && host.getLauncherAppWidgetView().getRemoteContentView() != null) {
                            newView = host.getLauncherAppWidgetView().getRemoteContentView();
                            newView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                        }
                    } else {
                        newView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                    }

                    // Runs even when no hover event was sent.
                    if (callable != null) {
                        callable.run();
                    }
                }
            }, delay);
        }

    }

    /**
     * A null touchExplorationEnabled counts as false; the log shows only the service flag.
     */
    public boolean isAccessibilityActive() {
        AppLogger.debug("Launcher.VSTalkBackManager", "isTalkbackEnabled " + talkbackEnabled);

        if (talkbackEnabled) {
            return true;
        }

        if (touchExplorationEnabled != null && touchExplorationEnabled) {
            return true;
        }

        return false;
    }

    /**
     * Both conditions are needed: TALKBACK_SERVICE must appear in the colon-separated list, and
     * ACCESSIBILITY_ENABLED must equal 1. The list "a/.X:" plus TALKBACK_SERVICE with the switch
     * at 0 gives false. A null list returns false without reading the switch.
     */
    public final boolean checkTalkbackServiceEnabled(Context context) {
        int accessibilityEnabled = 0;
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        boolean talkbackEnabled = false;
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        while (splitter.hasNext()) {
            // Entries without a '/' unflatten to null and are skipped. Flattening again expands a
            // short "pkg/.Cls" form, so it still matches the full name.
            ComponentName componentName = ComponentName.unflattenFromString(splitter.next());
            if (componentName != null && TALKBACK_SERVICE.equals(componentName.flattenToString())) {
                talkbackEnabled = true;
                break;
            }
        }
        accessibilityEnabled = Settings.Secure.getInt(
                context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        boolean accessibility = (accessibilityEnabled == ACCESSIBILITY_ENABLE);
        AppLogger.debug("Launcher.VSTalkBackManager", "accessibility = " + accessibility + ",  talkbackEnabled = " + talkbackEnabled);
        return ((accessibility) && (talkbackEnabled)) ? true : false;
    }

    /**
     * Reads the current state at once so isAccessibilityActive is correct before any change
     * notification arrives.
     */
    public void registerObservers(Context context) {
        talkbackEnabled = checkTalkbackServiceEnabled(context);

        if (observer == null) {
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // on a thread that has one.
            observer = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Any change on either URI re-reads both settings; selfChange is ignored.
                    talkbackEnabled = queryTalkbackEnabled(context);
                    AppLogger.debug("Launcher.VSTalkBackManager", "registerVSTalkBackManager onChange talkback enable is " + isTalkbackEnabled());
                }
            };
        }

        if (observer != null) {
            // The same observer is registered on both URIs, so a change to either setting triggers
            // the same refresh.
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), true, observer);
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_ENABLED), true, observer);
        }

        AccessibilityManager manager = SystemServiceCache.getAccessibilityManager();
        if (!touchExplorationListenerAdded) {
            manager.addTouchExplorationStateChangeListener(new AccessibilityManager.TouchExplorationStateChangeListener() {
                @Override
                public void onTouchExplorationStateChanged(boolean enabled) {
                    touchExplorationEnabled = enabled;
                    AppLogger.debug("Launcher.VSTalkBackManager", "mIstouchExplorationEnabled = " + touchExplorationEnabled);
                }
            });
            touchExplorationListenerAdded = true;
        }

        // Only seeds the first value; afterwards the listener above keeps it current.
        if (touchExplorationEnabled == null) {
            touchExplorationEnabled = manager.isTouchExplorationEnabled();
        }

    }

    /**
     * unregisterContentObserver drops this observer from both URIs at once. Clearing the field
     * makes the next registerObservers build a fresh observer. Failures are logged, not thrown.
     */
    public void unregisterObservers(Context context) {

        if (observer != null) {
            try {
                context.getContentResolver().unregisterContentObserver(observer);
            } catch (Exception e) {
                AppLogger.warn("Launcher.VSTalkBackManager", "unregister listener exception.");
            }
            observer = null;
        }

    }

    public void announce(String text) {
        AccessibilityManager manager = SystemServiceCache.getAccessibilityManager();
        // Sends only when the accessibility manager reports it is enabled.
        if (manager.isEnabled()) {
            final AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            // The announcement is attributed to the launcher activity's class and package.
            event.setClassName(LauncherComponents.launcherActivity.getClassName());
            event.setPackageName(LauncherComponents.launcherActivity.getPackageName());
            event.getText().add(text);
            manager.sendAccessibilityEvent(event);
        }
    }

    private boolean isTalkbackEnabled() {
        return talkbackEnabled;
    }

    private boolean queryTalkbackEnabled(Context context) {
        return checkTalkbackServiceEnabled(context);
    }

}
