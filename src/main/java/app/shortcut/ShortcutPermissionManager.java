/*
 * Keeps each app's stored shortcut-install permission in step with ShortcutPermissionPolicy. When
 * a white-list change is reported, refreshShortcutPermissions walks every item in the launcher
 * model. It picks out type-30 virtual apps that are neither system apps nor new-feature demo
 * packages. For each of these, it rewrites the stored attribute when its value no longer matches
 * the policy. The manager is a lazily created singleton that holds the application context.
 */
package app.shortcut;

import app.launcher.item.ItemAttribute;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.shortcut.request.ShortcutChangeRequest;

import launcher.collection.VirtualSystemLauncherModel;
import launcher.whitelist.WhiteListManager;
import launcher.whitelist.WhiteListMap;

import android.content.Context;

import com.vivo.privacylauncher.LauncherApplication;

public class ShortcutPermissionManager implements WhiteListManager.WhiteListListener {

    /**
     * Volatile so that a thread reading it past the unlocked check sees a fully constructed
     * instance.
     */
    public static volatile ShortcutPermissionManager INSTANCE = null;

    public Context context;

    public ShortcutPermissionManager(Context context) {
        // Storing the application context stops the long-lived singleton from holding on to
        // whatever context the caller passed.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two racing threads from
     * each creating an instance.
     */
    public static ShortcutPermissionManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ShortcutPermissionManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShortcutPermissionManager(LauncherApplication.getInstance());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onWhiteListChanged(WhiteListMap map) {
        AppLogger.debug("ShortcutPermissionManager", "onChanged update shortcut permission switch.");
        // The map argument is not read; getPermission looks up the white list by name itself.
        refreshShortcutPermissions();
    }

    public boolean isShortcutAllowed(String packageName, ShortcutChangeRequest request) {
        return true;
    }

    public final void refreshShortcutPermissions() {
        // The size is read once before the loop, while each pass fetches the model again to get
        // item i.
        int count = VirtualSystemLauncherModel.getInstance(context).getAllItems().size();
        for (int i = 0; i < count; i++) {
            ItemInfo info = (ItemInfo) VirtualSystemLauncherModel.getInstance(context).getAllItems().get(i);
            if ((info instanceof VirtualAppInfo)) {
                VirtualAppInfo appInfo = (VirtualAppInfo) info;
                String packageName = appInfo.getPackageName2();
                // Only type-30 items qualify, and system apps and new-feature demo packages are
                // excluded.
                if (appInfo.getType() == 30 && !Utilities2.isSystemApp(packageName) && !LauncherComponents.isNewFeatureDemoPkg(packageName)) {
                    int permission = appInfo.getAttributes().getInstallShortcutPermission();
                    int wlPermission = ShortcutPermissionPolicy.getInstance().getPermission(packageName);
                    // A stored value whose high nibble is 1 (16 to 31, e.g. 0x11) is left
                    // untouched. Otherwise only the low nibble is compared: stored 0x01 against
                    // policy 0 gives 1 != 0, so 0 is written.
                    if (!ShortcutPermissionPolicy.isHighNibbleOne(permission)) {
                        if ((ShortcutPermissionPolicy.getLowNibble(permission) != wlPermission)) {
                            // The new value is set on the object returned by clone and handed to
                            // updateAttribute, not set on getAttributes() directly.
                            ItemAttribute attribute = appInfo.getAttributes().clone();
                            attribute.setInstallShortcutPermission(wlPermission);
                            appInfo.updateAttribute(context, attribute);
                        }
                    }
                }
            }
        }
    }

}
