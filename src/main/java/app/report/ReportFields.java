/*
 * Derives the string fields of desktop-item analytics events from an ItemInfo, choosing each value
 * by the item's class or its numeric type. Every method returns a string and falls back to "" when
 * the item does not qualify. Callers can therefore put the results straight into report maps and
 * JSON.
 */
package app.report;

import app.launcher.item.FolderInfo;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.VirtualSystemShortcutInfo;

public class ReportFields {
    /**
     * Component
     */
    public static String getComponentName(ItemInfo item) {
        // Only items of type 40, 41, 62 or 64 whose intent names a component get a value, in
        // ComponentName's package/class form. All other items give "".
        String componentName = "";
        if (item.getType() == 40
                || item.getType() == 41
                || item.getType() == 62
                || item.getType() == 64) {
            if (item.getIntent() != null && item.getIntent().getComponent() != null) {
                componentName = item.getIntent().getComponent().flattenToString();
            }
        }
        return componentName;
    }

    /**
     * con_name
     */
    public static String getConName(ItemInfo item) {
        Object conNameObj = "";
        if (item instanceof LauncherAppWidgetInfo) {
            conNameObj = ((LauncherAppWidgetInfo) item).getTitle();
        } else if (item instanceof VirtualAppInfo || item instanceof VirtualSystemShortcutInfo) {
            conNameObj = item.getAttributes().getTitle();
        } else if (item instanceof FolderInfo2) {
            conNameObj = item.getTitle();
        } else if (item instanceof FolderInfo) {
            FolderInfo folderInfo = (FolderInfo) item;
            // A folder with a child capacity of -2000 or less returns its own title directly.
            // Other folders fall through and give "".
            if (folderInfo.getChildCapacity() <= -2000) {
                //first folder , speicial_folder check
                return folderInfo.getTitle();
            }
        }
        // String.valueOf turns a null title into the text "null" rather than "".
        return String.valueOf(conNameObj);
    }

    /**
     * con_type  1, 2 or 3 app or shortcut, 5 folder, 6 first page folder, 7 widget or other folder
     */
    public static String getConType(ItemInfo item) {
        int conType = 0;
        if (item instanceof LauncherAppWidgetInfo) {
            conType = 7;
        } else if (item instanceof VirtualAppInfo || item instanceof VirtualSystemShortcutInfo) {
            // Virtual apps and shortcuts of one fixed package are type 2. Types 30, 31 and 32 are
            // 1, and any other type is 3.
            if ("com.vivo.hybrid".equals(item.getPackageName2())) {
                conType = 2;
            } else if (item.getType() != 30
                    && item.getType() != 31
                    && item.getType() != 32) {
                conType = 3;
            } else {
                conType = 1;
            }
        } else if (item instanceof FolderInfo2) {
            conType = 5;
        } else if (item instanceof FolderInfo) {
            FolderInfo folderInfo = (FolderInfo) item;
            if (folderInfo.getChildCapacity() <= -2000) {
                conType = 6;
            } else {
                conType = 7;
            }
        } else {
            // Classes not listed return "" instead of a number, so 0 is never returned.
            return "";
        }
        return String.valueOf(conType);
    }

    /**
     * is_clone 0 NO  1 CLONE
     */
    public static String getCloneFlag(ItemInfo item) {
        if (item.getType() == 31) {
            return "1";
        }
        return "0";
    }

    /**
     * mod_title
     */
    public static String getModTitle(ItemInfo item) {
        String modTitle = "";
        // Types 20 and 21 use the intent URI when there is an intent, and otherwise the attribute
        // component in package/class form. Every other type gives "".
        if (item.getType() == 21
                || item.getType() == 20) {
            if (item.getIntent() != null) {
                modTitle = item.getIntent().toUri(0);
            } else if (item.getAttributes() != null && item.getAttributes().getComponentName() != null) {
                modTitle = item.getAttributes().getComponentName().flattenToString();
            }
        } else {
            modTitle = "";
        }
        return modTitle;
    }

}
