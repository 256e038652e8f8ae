/*
 * Wraps a shortcut-install intent as request type 4 for the app-changed queue. The constructor
 * reads the target intent, label and clone flag from the extras once. process returns false
 * without using its argument.
 */
package app.shortcut.request;

import app.log2.AppLogger;

import app.changed.AppChangedHandleQueue;

import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import java.util.ArrayList;

public class ShortcutChangeRequest implements AppChangedHandleQueue.ChangedRequest {

    public int userId;
    public int type;
    public boolean cloneApp = false;
    public LauncherActivityInfo activityInfo = null;
    public Intent intent;
    public String label;
    public UserHandle user;
    public Intent shortcutIntent;

    @Override
    public int getRequestType() {
        return type;
    }

    /**
     * data must not be null. cloneApp is true when the "profile" extra is present and not -1.
     * getIntExtra returns -1 when the extra is missing, so a missing extra also gives false.
     */
    public ShortcutChangeRequest(Intent data, UserHandle user, int userId) {
        this.userId = userId;
        this.type = 4;
        this.intent = data;
        this.user = user;
        this.cloneApp = data.getIntExtra("profile", -1) != -1;
        this.shortcutIntent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        this.label = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);

        AppLogger.debug("ShortcutChangedRequest", "intent: " + intent + "mUser: " + this.user
            + "mLabel: " + label + "mIsCloneApp: " + cloneApp);
    }

    public Intent getIntent() {
        return intent;
    }

    public String getLabel() {
        return label;
    }

    public Intent getShortcutIntent() {
        return shortcutIntent;
    }

    @Override public boolean process(ArrayList<AppChangedHandleQueue.ChangedRequest> ignorableChanged) {
        return false;
    }

    public int getUserId() {
        return userId;
    }

    public UserHandle getUser() {
        return user;
    }

    public boolean isCloneApp() {
        return cloneApp;
    }

    public boolean hasActivityInfo() {
        return activityInfo != null;
    }
}
