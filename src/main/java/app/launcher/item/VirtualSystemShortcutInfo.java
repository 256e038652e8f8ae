package app.launcher.item;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import app.launcher.util.LauncherComponents;
import app.log2.AppLogger;

public class VirtualSystemShortcutInfo extends ItemInfo {
    public int count = 0;
    public int index = 0;

    /**
     * Return the shortcut id.
     */
    public String getShortcutId() {
        // A missing intent returns null before logging.
        if (null == getIntent()) {
            return null;
        }
        AppLogger.debug("Launcher.VirtualSystemShortcutInfo", "id = " + getIntent().getStringExtra("shortcut_id"));
        // Only system-type items expose the "shortcut_id" extra; any other type returns null even
        // when the extra is set.
        return isSystemType() ? getIntent().getStringExtra("shortcut_id") : null;
    }

    /**
     * This shortcut is never removable.
     */
    public boolean isRemovable() {
        return false;
    }

    /**
     * Return true if the component is the app group component.
     */
    public boolean isHomeComponent() {
        // Checks only the stored component name, not either intent.
        ComponentName componentName = getAttributes().getComponentName();
        return LauncherComponents.appGroupLaunchActivity.equals(componentName);
    }

    /**
     * Return the shortcut's Intent
     */
    @Override
    public Intent getIntent() {
        return getAttributes().getIntent();
    }

    /**
     * Return the target component, taken from the launch intent first, then the intent,
     * then the stored component name.
     */
    @Override
    public ComponentName getComponentName() {
        ItemAttribute attributes = getAttributes();
        Intent componentIntent = attributes.getIntent();
        Intent launchIntent = attributes.getLaunchIntent();

        // Tried in order: launch intent component, intent component, stored name. Null and a
        // warning come only when all three are missing.
        if (launchIntent != null && launchIntent.getComponent() != null) {
            return launchIntent.getComponent();
        }
        if (componentIntent != null && componentIntent.getComponent() != null) {
            return componentIntent.getComponent();
        }
        if (attributes.getComponentName() != null) {
            return attributes.getComponentName();
        }
        AppLogger.warn("Launcher.VirtualSystemShortcutInfo", "short " + attributes.getTitle()
                + " id=" + getItemId() + "getTargetComponent is null.");
        return null;
    }

    /**
     * True if the given package name equals this item's package name.
     */
    public boolean matchesPackage(String str) {
        // Null or empty on either side gives false.
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(getPackageName2())) {
            return getPackageName2().equals(str);
        }
        return false;
    }
}
