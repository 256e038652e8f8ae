/*
 * Holds one launcher item row. readFromValues fills the id, position, type, widget and icon fields
 * from a ContentValues row, and readRestoreFields later adds the restore and badge fields from a
 * second row. Both log a parse failure and return false, leaving any fields already set in place.
 * readIntegerFromValues supplies defaults for optional integer columns, and the getters and
 * toString expose the result to the loader.
 */
package app.loader;

import android.content.ContentValues;

import com.vivo.privacylauncher.R;

import app.log2.AppLogger;

public class DataItem {

    /**
     * Taken from the _id column; the loader uses it as the key of its item map.
     */
    public long itemId;
    public String title;
    public String intentString;
    public long container;
    public int screen;
    public int cellX;
    public int cellY;
    public int spanX;
    public int spanY;
    public int itemType;
    public byte[] icon;
    public String iconPackage;
    public String iconResource;
    public int appWidgetId;
    public String appWidgetProvider;
    public int rank;
    public int restored;
    public long modified;
    public int profileId;
    public int notificationNum;
    public int shortcutPermission;
    public int hideNotification;
    /**
     * Stays -1 unless readRestoreFields runs, and a missing column there also gives -1.
     */
    public int installType = -1;
    public int reserved = 0;
    public String appClassification = "NONE";
    public int appIndicate = 0;
    public int unclickedFlag;
    public int options;
    public int componentId = 0;
    /**
     * Starts as a color resource id, and readFromValues puts it back whenever the row stores 0 or
     * omits the column.
     */
    public int folderColor = R.color.folder_icon_bg1;

    public DataItem() {

    }

    public String getTitle() {
        return title;
    }


    /**
     * modified and profileId are unboxed directly, so a row missing either throws, is caught below
     * and gives false. If profileId is missing, modified and restored already hold their new
     * values.
     */
    public boolean readRestoreFields(ContentValues values) {
        if (values == null) {
            return false;
        }
        try {
            modified = values.getAsLong("modified");
            restored = readIntegerFromValues(values, "restored", 0);
            profileId = values.getAsInteger("profileId");
            options = readIntegerFromValues(values, "options", 0);
            notificationNum = readIntegerFromValues(values,
                    "notificationNum", 0);
            hideNotification = readIntegerFromValues(values,
                    "hideNotification", 0);
            shortcutPermission = readIntegerFromValues(values,
                    "shortcutPermission", 0);
            unclickedFlag = readIntegerFromValues(values,
                    "unclickedFlag", 0);
            installType = readIntegerFromValues(values,
                    "installType", -1);
            // A missing column sets appClassification to null, replacing the "NONE" default.
            appClassification = values.getAsString("appClassfication");
            appIndicate = readIntegerFromValues(values,
                    "appIndicate", 0);
        } catch (Exception e) {
            // title comes from an earlier readFromValues call, or is null if none ran.
            AppLogger.warn("DataItem", "read item error, title:" + title);
            return false;
        }
        return true;
    }

    /**
     * A missing key unboxes null; the exception is caught and logged, and defaultValue is
     * returned, e.g. -1 for installType.
     */
    public int readIntegerFromValues(ContentValues contentValues, String key, int defaultValue) {
        int result = defaultValue;
        try {
            result = contentValues.getAsInteger(key);
        } catch (Exception e) {
            AppLogger.error("DataItem", "readIntegerFromValues key:" + key);
        }
        return result;
    }


    /**
     * _id, container, screen, cellX, cellY, spanX, spanY, itemType and rank are required: any one
     * missing throws, is caught and returns false. appWidgetId, folderColor and componentId fall
     * back to defaults, and the string and icon columns may be null.
     */
    public boolean readFromValues(ContentValues values) {
        if (values == null)
            return false;
        try {
            itemId = values.getAsLong("_id");
            title = values.getAsString("title");
            intentString = values.getAsString("intent");
            container = values.getAsLong("container");
            screen = values.getAsInteger("screen");
            cellX = values.getAsInteger("cellX");
            cellY = values.getAsInteger("cellY");
            spanX = values.getAsInteger("spanX");
            spanY = values.getAsInteger("spanY");
            itemType = values.getAsInteger("itemType");
            appWidgetId = readIntegerFromValues(values, "appWidgetId", 0);
            folderColor = readIntegerFromValues(values, "folderColor", R.color.folder_icon_bg1);
            // Treats a stored 0 like a missing value and maps it back to the default color
            // resource.
            if (folderColor == 0) {
                folderColor = R.color.folder_icon_bg1;
            }
            appWidgetProvider = values.getAsString("appWidgetProvider");
            rank = values.getAsInteger("rank");
            componentId = readIntegerFromValues(values, "componentId", 0);
            iconPackage = values.getAsString("iconPackage");
            iconResource = values.getAsString("iconResource");
            icon = values.getAsByteArray("icon");
        } catch (Exception e) {
            AppLogger.warn("DataItem", "read item error, title:" + title);
            return false;
        }
        // Logged only for rows that parsed fully.
        AppLogger.debug("DataItem", " cellX: " + cellX + " cellY: " + cellY + " screen: " + screen + "intentString:" + intentString);

        return true;

    }

    public void setAppWidgetId(int mAppWidgetId) {
        this.appWidgetId = mAppWidgetId;
    }

    public String getAppClassification() {
        return appClassification;
    }

    public int getAppIndicate() {
        return appIndicate;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public String getAppWidgetProvider() {
        return appWidgetProvider;
    }

    public int getCellX() {
        return cellX;
    }

    public int getCellY() {
        return cellY;
    }

    public int getUnclickedFlag() {
        return unclickedFlag;
    }


    public int getComponentId() {
        return componentId;
    }

    public long getContainer() {
        return container;
    }

    public int getFolderColor() {
        return folderColor;
    }

    public byte[] getIcon() {
        return icon;
    }

    public String getIconPackage() {
        return iconPackage;
    }

    public String getIconResource() {
        return iconResource;
    }

    public long getItemId() {
        return itemId;
    }

    public int getInstallType() {
        return installType;
    }

    public String getIntentString() {
        return intentString;
    }

    public int getItemType() {
        return itemType;
    }

    public int getNotificationNum() {
        return notificationNum;
    }

    public int getOptions() {
        return options;
    }

    public int getProfileId() {
        return profileId;
    }

    public int getRank() {
        return rank;
    }

    public int getRestored() {
        return restored;
    }

    public int getScreen() {
        return screen;
    }

    public int getShortcutPermission() {
        return shortcutPermission;
    }

    public int getSpanX() {
        return spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    /**
     * Lists identity, position and type, but none of the restore or widget fields.
     */
    @Override
    public String toString() {
        return "id: " + itemId + " title: " + title + " intentString: " + intentString
                + " container: " + container + " screen: " + screen
                + " cellX: " + cellX + " cellY: " + cellY
                + " spanX: " + spanX + " spanY: " + spanY
                + " itemType: " + itemType;
    }
}
