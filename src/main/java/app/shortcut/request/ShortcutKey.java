/*
 * Identifies a shortcut by a component built from the intent's package and its "shortcut_id"
 * extra, paired with a user. fromItem derives a key from a launcher item. For type-41 items it
 * picks the user that CloneAppManager resolves.
 */
package app.shortcut.request;

import app.log2.AppLogger;

import app.windowmanager.UserHandleReflection;

import android.content.ComponentName;
import android.content.Intent;
import android.os.UserHandle;
import android.text.TextUtils;

import app.dorvador.UserHandleCompat;

import app.clone.CloneAppManager;

import app.launcher.item.VirtualSystemShortcutInfo;

import com.vivo.privacylauncher.LauncherApplication;

public class ShortcutKey extends ShortcutKeyBase {

    /**
     * The activity-name slot takes whatever string is passed. create passes the shortcut id there.
     */
    public ShortcutKey(String packageName, UserHandleCompat user, String activityName) {
        super(new ComponentName(packageName, activityName), user);
    }

    public static ShortcutKey create(Intent intent, UserHandle userHandle) {
        String shortcutId = intent.getStringExtra("shortcut_id");
        return new ShortcutKey(intent.getPackage(), UserHandleCompat.fromUserHandle(userHandle),
            shortcutId);
    }

    /**
     * Returns null when the item has no intent, no shortcut id or no package. For type 41, if the
     * resolved clone user equals the null-user value, it logs and falls back to the item's own
     * user.
     */
    public static ShortcutKey fromItem(VirtualSystemShortcutInfo info) {
        if (info == null || info.getIntent() == null) {
            return null;
        }
        if (TextUtils.isEmpty(info.getIntent().getStringExtra("shortcut_id"))) {
            return null;
        }
        if (info.getIntent().getPackage() != null) {
            // 41: 分身应用
            if (info.getType() == 41) {
                int cloneUserId = CloneAppManager.getInstance()
                    .resolveCloneUserId(LauncherApplication.getInstance());

                if (cloneUserId != UserHandleReflection.getUserNullValue()) {
                    return create(info.getIntent(),
                        UserHandleReflection.getUserHandle(cloneUserId));
                } else {
                    AppLogger.error("ShortcutKey", "getDoubleAppUserId error: userId is "
                        + cloneUserId);
                    return create(info.getIntent(), info.getAttributes().getUser().getUserHandle());
                }
            } else {
                return create(info.getIntent(), info.getAttributes().getUser().getUserHandle());
            }
        }
        return null;
    }

    /**
     * For keys made by create, this class part is the shortcut id, not an activity.
     */
    public String getActivityName() {
        return componentName.getClassName();
    }
}
