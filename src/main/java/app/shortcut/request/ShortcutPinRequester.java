package app.shortcut.request;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.Process;

import app.changed.VirtualSystemChangedManager;

/**
 * Accepts an app's request to pin a shortcut and queues the shortcut for the workspace.
 */
public class ShortcutPinRequester {
    private static final ShortcutPinRequester INSTANCE = new ShortcutPinRequester();

    public static ShortcutPinRequester getInstance() {
        return INSTANCE;
    }

    public void requestPin(Context context, Intent shortcutIntent, LauncherApps.PinItemRequest request) {
        if (request != null && request.isValid() && request.accept()) {
            VirtualSystemChangedManager.getInstance(context).handleChangedRequest(
                    new ShortcutChangeRequest(shortcutIntent, Process.myUserHandle(), Process.myUserHandle().getIdentifier()));
        }
    }
}
