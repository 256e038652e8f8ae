/*
 * Listens, as a singleton receiver, for locale, font-configuration, font-size and shutdown
 * broadcasts. The constructor registers the receiver with the application context, so the first
 * getInstance call starts delivery. A locale or font change kills the launcher's own process.
 * Shutdown marks the launcher inactive, restores the original launcher and reports exit to a
 * content provider on a background thread.
 */
package app.receiver;

import app.launcher.util.Utilities2;
import app.launcher.util.VirtualSystemUtil;

import app.resources4.BackgroundExecutor2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import app.log2.AppLogger;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

public class SystemBroadcastManager extends BroadcastReceiver {
    public Context context;
    public static volatile SystemBroadcastManager instance = null;

    public static SystemBroadcastManager getInstance() {
        if (instance == null) {
            synchronized (SystemBroadcastManager.class) {
                if (instance == null) {
                    instance = new SystemBroadcastManager();
                }
            }
        }
        return instance;
    }

    public static void notifyXspaceExit() {
        try {
            Uri DATA_PROVIDER_URL = Uri.parse("content://com.vivo.xspace.dataprovider");
            // Any failure of this provider call, including a missing provider, is only logged.
            LauncherApplication.getInstance().getContentResolver().call(DATA_PROVIDER_URL,
                    "xspace_app_exit", null, null);
            AppLogger.debug("SystemBroadcastManager", "notify exit xspace");
        } catch (Exception e) {
            AppLogger.debugWithThrowable("SystemBroadcastManager", "notify exit xspace:", e);
        }
    }

    public SystemBroadcastManager() {
        context = LauncherApplication.getInstance();
        // Registration happens in the constructor, so each constructed instance registers its own
        // receiver.
        registerActionReceiver(context);
    }

    public void registerActionReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction("android.intent.action.FONT_CONFIG_CHANGED");
        intentFilter.addAction("com.android.settings.font_size_changed");
        intentFilter.addAction(Intent.ACTION_SHUTDOWN);
        // RECEIVER_EXPORTED allows broadcasts from other apps, such as the settings font-size
        // action, to reach this receiver.
        context.registerReceiver(this, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(AppLogger.vlogEnabled) {
            AppLogger.debug("SystemBroadcastManager", "...onReceive intent: " + intent);
        }

        String action = intent.getAction();
        // Intents without an action are ignored.
        if(action == null)
            return;

        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            Utilities2.killLauncherProcess(Process.myPid(), "SystemBroadcastManager Intent.ACTION_LOCALE_CHANGED");
        } else if (Intent.ACTION_SHUTDOWN.equals(action)) {

            VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
            if(launcher != null) {
                launcher.setActive(false);
            }

            VirtualSystemUtil.restoreOriginalLauncher();

            // The provider call runs off the receiving thread, after the launcher has been marked
            // inactive and restored.
            BackgroundExecutor2.runInBackground(() ->
                notifyXspaceExit());
        }

        // Checked separately from the chain above; either font action ends the process.
        if (TextUtils.equals("android.intent.action.FONT_CONFIG_CHANGED", action)
                || TextUtils.equals("com.android.settings.font_size_changed", action)) {
            Utilities2.killLauncherProcess(Process.myPid(), "SystemBroadcastManager " + action);
        }
    }
}
