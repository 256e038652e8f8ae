package app.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.os.UserManager;

import app.clone.CloneAppManager;
import app.dorvador.UserHandleCompat;
import app.launcher.LauncherAppsCompat;
import app.loader.AppEntry;

import com.vivo.privacylauncher.LauncherApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The users whose apps this launcher shows and their launcher activities: the hidden apps of the
 * current user, the apps of user 666 and those of the clone user. Each entry's
 * ApplicationInfo.className names the launcher activity.
 */
public final class UserHelper {
    public static final int USER_666 = 666;
    /** Packages that start normally even while their item is disabled. */
    public static final Set<String> EXEMPT_PACKAGES = Collections.emptySet();
    /** Components of the hidden apps; their items belong to the hidden user. */
    public static final Set<ComponentName> hiddenComponents = new CopyOnWriteArraySet<>();

    public static volatile List<AppEntry> hiddenApps;
    public static volatile List<AppEntry> user666Apps = Collections.emptyList();
    public static volatile List<AppEntry> cloneApps = Collections.emptyList();

    private UserHelper() {
    }

    /** Reads the apps of every user again. */
    public static synchronized void loadUsers() {
        Context context = LauncherApplication.getInstance();
        List<AppEntry> apps = loadApps(context, getHiddenUser());
        hiddenComponents.clear();
        for (AppEntry app : apps) {
            hiddenComponents.add(new ComponentName(app.getAppInfo().packageName, app.getAppInfo().className));
        }
        hiddenApps = apps;
        UserHandleCompat user666 = null;
        for (UserHandle user : context.getSystemService(UserManager.class).getUserProfiles()) {
            if (user.getIdentifier() == USER_666) {
                user666 = UserHandleCompat.fromUserHandle(user);
            }
        }
        user666Apps = user666 == null ? Collections.emptyList() : loadApps(context, user666);
        UserHandleCompat cloneUser = CloneAppManager.getInstance().getCloneUserInfo();
        cloneApps = cloneUser == null ? Collections.emptyList() : loadApps(context, cloneUser);
    }

    public static List<AppEntry> loadApps(Context context, UserHandleCompat user) {
        List<AppEntry> apps = new ArrayList<>();
        for (LauncherActivityInfo activity : LauncherAppsCompat.getInstance(context).getActivityList(null, user)) {
            ApplicationInfo info = new ApplicationInfo(activity.getApplicationInfo());
            if (context.getPackageName().equals(info.packageName)) {
                continue;
            }
            info.className = activity.getComponentName().getClassName();
            apps.add(new AppEntry(info, user, true));
        }
        return apps;
    }

    public static List<AppEntry> getHiddenApps() {
        if (hiddenApps == null) {
            loadUsers();
        }
        return hiddenApps;
    }

    public static List<AppEntry> getUser666Apps() {
        return user666Apps;
    }

    public static List<AppEntry> getCloneApps() {
        return cloneApps;
    }

    /** The hidden apps run as the user this launcher runs as. */
    public static UserHandleCompat getHiddenUser() {
        return UserHandleCompat.myUserHandle();
    }

    public static UserHandleCompat getMainUser() {
        return UserHandleCompat.fromUserHandle(UserHandle.getUserHandleForUid(0));
    }

    /** The package's label, or the package name when it is not installed. */
    public static CharSequence getAppTitle(String packageName) {
        PackageManager pm = LauncherApplication.getInstance().getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public static void launchHiddenApp(Intent intent, UserHandle user) {
        Context context = LauncherApplication.getInstance();
        context.getSystemService(LauncherApps.class).startMainActivity(intent.getComponent(), user,
                intent.getSourceBounds(), null);
    }
}
