/*
 * Holds one launchable activity for the app library: its user, component and activity info, a
 * clone flag, an icon, and the sort position and section that AppLibraryModel assigns after
 * sorting. The constructor builds the launch intent from the component at once. getLabel reads the
 * label from the activity info on each call and swaps in the clone title when the item's user is
 * the clone user.
 */
package app.title.sort;

import app.clone.CloneAppManager;
import app.launcher.util.LauncherComponents;
import app.dorvador.UserHandleCompat;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.applibrary.view.AppLibraryIcon;

public class AppLibraryItem {
    /**
     * sectionKey starts null and sectionIndex at -1. AppLibraryModel moves items with index -1 and
     * an empty key into the "#" section.
     */
    public String sectionKey = null;
    public int sectionIndex = -1;
    public UserHandleCompat user;
    public ComponentName componentName;
    public LauncherActivityInfo activityInfo;
    public Intent launchIntent;
    public boolean cloneUser;
    public AppLibraryIcon icon;
    /**
     * Position in the sorted list; AppLibraryModel rewrites it every time it sorts a list holding
     * this item.
     */
    public int sortIndex;

    public AppLibraryIcon getIcon() {
        return icon;
    }

    public void setIcon(AppLibraryIcon icon) {
        this.icon = icon;
    }

    public AppLibraryItem(UserHandleCompat userHandle, ComponentName componentName, LauncherActivityInfo info, boolean cloneUser) {
        this.user = userHandle;
        this.componentName = componentName;
        this.activityInfo = info;
        this.cloneUser = cloneUser;
        // createLaunchIntent is final, so a subclass cannot override what runs here on a partly
        // built object.
        this.launchIntent = createLaunchIntent(componentName);
    }

    public ComponentName getComponentName () {
        return componentName;
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }

    public LauncherActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public String getLabel() {
        if(activityInfo == null) return "";

        CharSequence text = activityInfo.getLabel();
        // The activity has no label defined.
        if (text == null) {
            return "";
        }

        String label = text.toString();
        CloneAppManager cloneAppManager = CloneAppManager.getInstance();
        // The check goes by the item's user handle, not by the cloneUser flag.
        if (cloneAppManager.isCloneUser(LauncherApplication.getInstance(), user)) {
            label = (String)cloneAppManager.getCloneTitle(text);
        }

        return label;
    }

    public final Intent createLaunchIntent(ComponentName componentName) {
        Intent launcherApplication = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(componentName);
        // Components in LauncherComponents.playGamesComponents get a different fixed set of intent
        // flags from all other components.
        if (LauncherComponents.playGamesComponents.contains(componentName)) {
            launcherApplication.addFlags(270532608);
        } else {
            launcherApplication.addFlags(807403520);
        }

        return launcherApplication;
    }

}
