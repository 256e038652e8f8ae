/*
 * Pairs an application's ApplicationInfo with a UserHandleCompat and a visible flag, all public
 * fields set once by the constructor and read back through the getters.
 */
package app.loader;

import android.content.pm.ApplicationInfo;

import app.dorvador.UserHandleCompat;

public class AppEntry {

    public ApplicationInfo appInfo;
    public UserHandleCompat appItem;
    public boolean visible;

    public AppEntry(ApplicationInfo appinfo, UserHandleCompat item, boolean second) {
        appInfo = appinfo;
        appItem = item;
        visible = second;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public UserHandleCompat getAppItem() {
        return appItem;
    }
}
