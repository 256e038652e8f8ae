/*
 * Holds the icon fields shared by launcher items, parsed from a database row in ContentValues.
 * readFromValues overwrites them, and readIntegerFromValues turns a missing or unreadable integer
 * column into a supplied default instead of an exception.
 */
package app.loader;

import android.content.ComponentName;
import android.content.ContentValues;

import app.log2.AppLogger;

/**
 * Common fields of an icon, read from database values.
 */
public class CommonAttribute {
    public ComponentName component = null;
    public int itemType = -1;
    public int notificationNum = 0;
    public int unclickedFlag = 0;
    public int shortcutPermission = 1;
    public int installType = -1;
    /**
     * readFromValues replaces this with the stored string, which becomes null when the column is
     * absent.
     */
    public String appClassification = "EX";
    public int appIndicate;

    public int getUnclickedFlag() {
        return unclickedFlag;
    }

    public String getAppClassification() {
        return appClassification;
    }

    public int getAppIndicate() {
        return appIndicate;
    }

    public ComponentName getComponent() {
        return component;
    }

    public int getShortcutPermission() {
        return shortcutPermission;
    }

    public int getInstallType() {
        return installType;
    }

    public int getItemType() {
        return itemType;
    }

    public int getNotificationNum() {
        return notificationNum;
    }

    public void readFromValues(ContentValues values) {
        if (values == null) {
            return;
        }
        // Read without the default helper, so a row lacking itemType makes the unboxing throw out
        // of this method.
        itemType = values.getAsInteger("itemType");
        final String _intent = values.getAsString("intent");
        if (_intent != null) {
            // unflattenFromString gives null for a string without a package/class separator, and
            // that null then clears component.
            final ComponentName componentName = ComponentName.unflattenFromString(_intent);
            component = componentName;
        }
        notificationNum = readIntegerFromValues(values,
                "notificationNum", 0);
        shortcutPermission = readIntegerFromValues(values,
                "shortcutPermission", 0);
        unclickedFlag = readIntegerFromValues(values,
                "unclickedFlag", 0);
        installType = readIntegerFromValues(values,
                "installType", -1);
        appClassification = values.getAsString("appClassfication");
        appIndicate = readIntegerFromValues(values,
                "appIndicate", 0);
    }

    /**
     * A missing key makes getAsInteger return null and the int unboxing throw; that is caught and
     * logged, so a row without notificationNum gives 0.
     */
    public int readIntegerFromValues(ContentValues contentValues, String key, int defaultValue) {
        int result = defaultValue;
        try {
            result = contentValues.getAsInteger(key);
        } catch (Exception e) {
            AppLogger.error("CommonAttribute", "readIntegerFromValues key:" + key);
        }
        return result;
    }
}
