/*
 * Builds a disabled launcher item from an ApplicationInfo. The constructor runs initFromAppInfo,
 * which fills the item attributes in turn: title, launch intent, themed icon and shortcut-install
 * permission. For clone items it then swaps in the clone user, the clone icon and the clone title.
 * Last, it derives the key from the final title and records the package name that getPackageName
 * returns.
 */
package app.launcher.item;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import app.clone.CloneAppManager;
import app.dorvador.UserHandleCompat;
import app.feature.LauncherEnvironment;
import app.launcher.util.KeyBuilder;
import app.services.SystemServiceCache;
import app.shortcut.ShortcutPermissionPolicy;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.data.iconcache.IconManager;

public class AppShortcutInfo extends VirtualAppInfo {
    public String key;
    public String packageName;

    public AppShortcutInfo(ApplicationInfo appInfo, boolean isCloneItem) {
        super(false, isCloneItem);
        initFromAppInfo(appInfo, isCloneItem);
        // The item starts disabled only after every attribute has been filled by initFromAppInfo.
        setDisabled(true);
    }

    public final void initFromAppInfo(ApplicationInfo appInfo, boolean isCloneItem) {
        ItemAttribute attribute = getAttributes();
        attribute.setTitle(appInfo.loadLabel(SystemServiceCache.getPackageManager2()));
        Intent openApp = new Intent(Intent.ACTION_MAIN);
        openApp.addCategory(Intent.CATEGORY_LAUNCHER);
        openApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        final LauncherEnvironment environment = LauncherEnvironment.getInstance();
        if (appInfo.packageName != null) {
            openApp.setPackage(appInfo.packageName);
            // Without a class name the intent stays scoped to the package only. Under a custom
            // layout, the package name also serves as the class name.
            if (appInfo.className != null) {
                openApp.setClassName(appInfo.packageName, appInfo.className);
            } else if (environment.isHasCustomLayout()) {
                openApp.setClassName(appInfo.packageName, appInfo.packageName);
            }
        }
        attribute.setIntent(openApp);
        attribute.setTitle(appInfo.loadLabel(SystemServiceCache.getPackageManager2()));
        appInfo.loadIcon(SystemServiceCache.getPackageManager2());

        // This is the non-clone themed icon. For clone items it is replaced a few lines below by
        // the variant requested with true.
        Bitmap bitmap = IconManager.getInstance().getXSpaceInterceptThemeIcon(appInfo, false);
        attribute.setIconBitmap(bitmap);

        attribute.setInstallShortcutPermission( ShortcutPermissionPolicy.getInstance().getPermission(appInfo.packageName));

        if (isCloneItem) {
            // The clone extras go into openApp, the same Intent object already handed to setIntent
            // above.
            CloneAppManager.getInstance().putCloneExtras(openApp);
            long cloneUserId = CloneAppManager.getInstance().resolveCloneUserId(LauncherApplication.getInstance());
            UserHandleCompat cloneUser = CloneAppManager.getInstance().getUserInfoById(cloneUserId);
            attribute.setUser(cloneUser);
            bitmap = IconManager.getInstance().getXSpaceInterceptThemeIcon(appInfo, true);
            attribute.setIconBitmap(bitmap);
            attribute.setTitle(CloneAppManager.getInstance()
                    .getCloneTitle(attribute.getTitle().toString()));
        }
        // This must run after the clone rename, because for clone items the key is built from the
        // clone title and not from the app label.
        setKey(KeyBuilder.buildKey(attribute.getTitle().toString()));
        setPackageName(appInfo.packageName);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

}
