package app.request;

import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;

import app.changed.AppChangedHandleQueue;
import app.clone.CloneAppManager;
import app.dorvador.UserHandleCompat;
import app.launcher.item.AppShortcutInfo;

import com.vivo.privacylauncher.LauncherApplication;

import java.util.ArrayList;

/**
 * A change of one package's launcher icons (1 added, 3 removed, 13 refresh all, other values an
 * update), handled by AppChangedHandler.
 */
public class IconUpdateRequest implements AppChangedHandleQueue.ChangedRequest {
    public static final int OP_APPCHANGED_UPDATE = 2;

    public final int changedType;
    public String packageName;
    public UserHandleCompat user;
    public final ArrayList<LauncherActivityInfo> activityInfos = new ArrayList<>();
    public boolean animated = true;
    public boolean deleteAnim = true;

    public IconUpdateRequest(int changedType) {
        this.changedType = changedType;
    }

    /** Matches AppChangedHandler's handler type. */
    @Override
    public int getRequestType() {
        return 0;
    }

    @Override
    public boolean process(ArrayList<AppChangedHandleQueue.ChangedRequest> requests) {
        return false;
    }

    public int getChangedType() {
        return changedType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public UserHandleCompat getUser() {
        return user;
    }

    public void setUser(UserHandleCompat user) {
        this.user = user;
    }

    public void addActivityInfo(LauncherActivityInfo info) {
        activityInfos.add(info);
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isDeleteAnim() {
        return deleteAnim;
    }

    /**
     * The item for the package's first launcher activity (className names the activity), or null
     * when the request carries none.
     */
    public AppShortcutInfo getAppInfo() {
        if (activityInfos.isEmpty()) {
            return null;
        }
        LauncherActivityInfo activity = activityInfos.get(0);
        ApplicationInfo info = new ApplicationInfo(activity.getApplicationInfo());
        info.className = activity.getComponentName().getClassName();
        boolean clone = user != null && CloneAppManager.getInstance().isCloneUser(LauncherApplication.getInstance(), user);
        return new AppShortcutInfo(info, clone);
    }
}
