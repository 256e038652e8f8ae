package app.shortcut.request;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

import app.launcher.item.ShortcutInfoWrapper;
import app.launcher.item.VirtualSystemShortcutInfo;
import app.log2.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The deep shortcuts of LauncherApps: queries, starts, and the pins this launcher holds.
 */
public class ShortcutLauncher {
    private static final String TAG = "ShortcutLauncher";
    private static final int FLAG_GET_ALL = LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
            | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED;
    private static volatile ShortcutLauncher sInstance;
    public final LauncherApps launcherApps;

    private ShortcutLauncher(Context context) {
        launcherApps = context.getSystemService(LauncherApps.class);
    }

    public static ShortcutLauncher getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ShortcutLauncher.class) {
                if (sInstance == null) {
                    sInstance = new ShortcutLauncher(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /** The shortcuts matching the query; empty when the query fails, e.g. without host permission. */
    public final List<ShortcutInfoWrapper> query(int flags, String packageName, ComponentName activity,
                                                 List<String> ids, UserHandle user) {
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery().setQueryFlags(flags);
        if (packageName != null) {
            query.setPackage(packageName).setActivity(activity).setShortcutIds(ids);
        }
        List<ShortcutInfoWrapper> result = new ArrayList<>();
        try {
            List<ShortcutInfo> shortcuts = launcherApps.getShortcuts(query, user);
            if (shortcuts != null) {
                for (ShortcutInfo info : shortcuts) {
                    result.add(new ShortcutInfoWrapper(info));
                }
            }
        } catch (SecurityException | IllegalStateException e) {
            AppLogger.warn(TAG, "query shortcuts failed: " + e);
        }
        return result;
    }

    public List<ShortcutInfoWrapper> queryShortcuts(String packageName, UserHandle user) {
        return query(FLAG_GET_ALL, packageName, null, null, user);
    }

    public List<ShortcutInfoWrapper> getShortcutsByPackage(String packageName, int userId) {
        return query(FLAG_GET_ALL, packageName, null, null, UserHandle.of(userId));
    }

    public List<ShortcutInfoWrapper> getShortcuts(ComponentName activity, int userId) {
        return query(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST,
                activity.getPackageName(), activity, null, UserHandle.of(userId));
    }

    /** True when the system still holds the item's shortcut for the user. */
    public boolean hasShortcut(VirtualSystemShortcutInfo item, UserHandle user) {
        Intent intent = item.getIntent();
        String id = intent == null ? null : intent.getStringExtra("shortcut_id");
        if (id == null || intent.getPackage() == null) {
            return false;
        }
        return !query(FLAG_GET_ALL, intent.getPackage(), null, Collections.singletonList(id), user).isEmpty();
    }

    public void startShortcut(String packageName, String id, Rect sourceBounds, Bundle options, UserHandle user) {
        try {
            launcherApps.startShortcut(packageName, id, sourceBounds, options, user);
        } catch (SecurityException | IllegalStateException e) {
            AppLogger.warn(TAG, "startShortcut failed: " + e);
        }
    }

    public void pinShortcut(ShortcutKey key) {
        changePin(key, true);
    }

    public void unpinShortcut(ShortcutKey key, boolean showToast) {
        AppLogger.debug(TAG, "unpinShortcut " + key + " toast:" + showToast);
        changePin(key, false);
    }

    /** Unpins the item's shortcut, if it is one. */
    public void removeShortcut(VirtualSystemShortcutInfo item, boolean showToast) {
        ShortcutKey key = ShortcutKey.fromItem(item);
        if (key != null) {
            unpinShortcut(key, showToast);
        }
    }

    /** Pins stay a set per package and user: the key's id is added to or taken from it. */
    public final void changePin(ShortcutKey key, boolean pin) {
        String packageName = key.componentName.getPackageName();
        UserHandle user = key.user.getUserHandle();
        List<String> ids = new ArrayList<>();
        for (ShortcutInfoWrapper info : query(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED, packageName, null, null, user)) {
            ids.add(info.getId());
        }
        ids.remove(key.getActivityName());
        if (pin) {
            ids.add(key.getActivityName());
        }
        try {
            launcherApps.pinShortcuts(packageName, ids, user);
        } catch (SecurityException | IllegalStateException e) {
            AppLogger.warn(TAG, "pinShortcuts failed: " + e);
        }
    }
}
