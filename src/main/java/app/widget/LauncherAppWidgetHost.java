/*
 * Hosts app widgets for the launcher on top of the platform AppWidgetHost, and adds calls to host
 * and AppWidgetManager methods that are found by reflection when the host is built. Each extra
 * call is skipped when its lookup returned null. The constructor looks up these methods and at
 * once pushes the provider package set as a whitelist. startListening later sends the same
 * packages to the widget manager. Every widget view created here is the single view held by the
 * host view passed to setHostView, and one motionsPaused flag, kept across calls, gates widget
 * activation by motion code.
 */
package app.widget;

import items.ItemBase;

import app.launcher.chain.ResponsibilityChainManager;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.services.SystemServiceCache;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;

import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.widget.LauncherAppWidgetHostView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LauncherAppWidgetHost extends AppWidgetHost {

    public LauncherAppWidgetHostView mHostView;
    /**
     * Each Method stays null when its reflective lookup fails; callers test for null and then only
     * log.
     */
    public Method customerWhiteListMethod = null;
    public Method customerUpgradeWhiteListMethod = null;
    public Method setCustomWidgetListMethod = null;
    public Method notifyAppWidgetUpdateMethod = null;
    /**
     * Kept across checkMotionAllowed calls: one motion sets it and only another clears it, so a
     * later unrelated motion still sees it.
     */
    public boolean motionsPaused = false;

    public LauncherAppWidgetHost(int hostId) {
        super(VirtualSystemLauncher.getInstance(), hostId);
        // Framework methods looked up by reflection
        customerWhiteListMethod = Utilities2.reflectVivoAppWidgetHostMethod(
                "onUpdateVivoWidgetCustomerWhiteList", Set.class, boolean.class);
        customerUpgradeWhiteListMethod = Utilities2.reflectVivoAppWidgetHostMethod(
                "onUpdateVivoWidgetCustomerUpgradeWhiteList", Set.class, boolean.class);
        // Must come after the lookup above; run earlier, customerWhiteListMethod would still be
        // null and the whitelist push would be skipped.
        updateCustomerWhiteList(LauncherComponents.WIDGET_PROVIDER_PACKAGES, true);
        setCustomWidgetListMethod = Utilities2.reflectAppWidgetManagerMethod("setCustomWidgetList",
                List.class);
        notifyAppWidgetUpdateMethod = Utilities2.reflectVivoAppWidgetHostMethod(
                "notifyAppWidgetUpdate", ComponentName.class, int[].class, Bundle.class);
    }

    public void updateAppWidgetActive(ComponentName name, int[] ids, Bundle data) {
        // The reflected method is invoked on this host; any exception from the invocation is
        // logged and swallowed.
        if (notifyAppWidgetUpdateMethod != null) {
            try {
                notifyAppWidgetUpdateMethod.invoke(this, name, ids, data);
            } catch (Exception e) {
                AppLogger.debugWithThrowable("LauncherAppWidgetHost",
                        "onUpdateAppWidgetActiveUpdate error " + e.getMessage(), e);
            }
        }
        AppLogger.debug("LauncherAppWidgetHost", "onUpdateAppWidgetActiveUpdate success "
                + (notifyAppWidgetUpdateMethod != null));
    }

    public void updateCustomerWhiteList(HashSet<String> hashSet, boolean isRecommend) {
        // A null or empty set is never forwarded, so this method never pushes an empty whitelist.
        if (customerWhiteListMethod != null && hashSet != null && !hashSet.isEmpty()) {
            try {
                customerWhiteListMethod.invoke(this, hashSet, isRecommend);
            } catch (Exception e) {
                AppLogger.debugWithThrowable("LauncherAppWidgetHost",
                        "onUpdateCustomerWhiteList error ", e);
            }
        }
        AppLogger.debug("LauncherAppWidgetHost", "updateCustomerWhiteList success "
                + (customerWhiteListMethod != null));
    }

    public void setHostView(LauncherAppWidgetHostView view) {
        mHostView = view;
    }

    /**
     * While the window is paused (motion 8) or the screen locked (9), widgets are only activated
     * again by the motions that end that state: window resume (4) or screen unlock (1).
     * Deactivation is always allowed.
     */
    public boolean checkMotionAllowed(boolean isActive, int motion) {
        // For example, isActive true with motion 9 sets the flag and returns false; a following
        // motion 2 leaves it set and still returns false; motion 1 clears it and returns true.
        // With isActive false the result is true whatever the flag holds.
        if (motion == 8 || motion == 9) {
            motionsPaused = true;
        } else if (motion == 4 || motion == 1) {
            motionsPaused = false;
        }
        return !isActive || !motionsPaused;
    }

    @Override
    public AppWidgetHostView onCreateView(Context context, int appWidgetId,
            AppWidgetProviderInfo appWidget) {
        // Precondition: setHostView must already have run, since mHostView is dereferenced here;
        // every widget id gets the same view instance from that host view.
        return mHostView.mLauncherAppWidgetView;
    }

    @Override
    public void onProviderChanged(int appWidgetId, AppWidgetProviderInfo appWidget) {
        AppLogger.debug("LauncherAppWidgetHost", "onProviderChanged: appWidgetId="
                + appWidgetId + ", appWidget=" + appWidget);
        super.onProviderChanged(appWidgetId, appWidget);
    }

    @Override
    public void onProvidersChanged() {
        super.onProvidersChanged();
        AppLogger.debug("LauncherAppWidgetHost",
                "some app which contain widgets have changed, so reload widget list");
        ItemBase updateInfo = new ItemBase(20,
                ItemBase.ItemType.MENU);
        // The reload request goes through the responsibility chain only while a launcher instance
        // exists.
        if (VirtualSystemLauncher.getInstance() != null) {
            ResponsibilityChainManager.getInstance().sendRequest(updateInfo);
        }
    }

    @Override
    public void startListening() {
        try {
            // Failures of the platform call reach the outer catch, while failures of the
            // reflective list push are caught and logged by the inner one.
            super.startListening();
            if (setCustomWidgetListMethod != null) {
                try {
                    // The provider package set is copied into a list because the reflected method
                    // was looked up with a List parameter.
                    ArrayList<String> global_sdcard_name = new ArrayList<String>(
                            LauncherComponents.WIDGET_PROVIDER_PACKAGES);
                    setCustomWidgetListMethod.invoke(SystemServiceCache.getAppWidgetManager(),
                            global_sdcard_name);
                } catch (Exception e) {
                    AppLogger.debugWithThrowable("LauncherAppWidgetHost",
                            "setCustomWidgetList error " + e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            // Failures caused by an oversized binder transaction or a dead remote process are
            // dropped silently; any other failure is rethrown wrapped in RuntimeException.
            if (!(e.getCause() instanceof TransactionTooLargeException)
                    && !(e.getCause() instanceof DeadObjectException)) {
                throw new RuntimeException(e);
            }
        }
    }
}
