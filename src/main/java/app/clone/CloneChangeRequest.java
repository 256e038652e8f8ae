package app.clone;

import app.changed.AppChangedHandleQueue;
import app.dorvador.UserHandleCompat;
import app.launcher.item.AppShortcutInfo;

import java.util.ArrayList;

/**
 * A clone app added (1) or removed (2), handled by VirtualCloneHandler.
 */
public class CloneChangeRequest implements AppChangedHandleQueue.ChangedRequest {
    public final int changeType;
    public final String packageName;
    public final UserHandleCompat userHandle;
    public final AppShortcutInfo appInfo;
    public boolean removeAll = true;

    public CloneChangeRequest(int changeType, String packageName, UserHandleCompat userHandle, AppShortcutInfo appInfo) {
        this.changeType = changeType;
        this.packageName = packageName;
        this.userHandle = userHandle;
        this.appInfo = appInfo;
    }

    /** Matches VirtualCloneHandler's handler type. */
    @Override
    public int getRequestType() {
        return 1;
    }

    @Override
    public boolean process(ArrayList<AppChangedHandleQueue.ChangedRequest> requests) {
        return false;
    }

    public int getChangeType() {
        return changeType;
    }

    public String getPackageName() {
        return packageName;
    }

    public UserHandleCompat getUserHandle() {
        return userHandle;
    }

    public AppShortcutInfo getAppInfo() {
        return appInfo;
    }

    public boolean isRemoveAll() {
        return removeAll;
    }
}
