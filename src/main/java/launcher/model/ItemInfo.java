/*
 * Mutable record of one launcher item's placement, identity and display data, filled through
 * setters and read through getters. Some setters derive other fields: setComponent fills the
 * package and class names from a flattened component string. setItemType fills typeName from the
 * numeric type, and setSourceId also sets folderId. extras is created on the first putExtra call.
 */
package launcher.model;

import android.content.ComponentName;
import android.os.Bundle;

public class ItemInfo {
    public int screenType;

    public int cellX;

    public int cellY;

    /**
     * Set by setClassName or derived by setComponent.
     */
    public String className;

    public long componentId;

    public long container;

    public int dirtyCount = 0;

    public Bundle extras;

    /**
     * Set by setPackageName or derived by setComponent.
     */
    public String packageName;

    public int pageIndex;

    public int position;

    public int previewState = 0;

    public int rank;

    public long screen;

    public int spanFlags;

    public int spanX;

    public int spanY;

    public int stateIndex = -1;

    public int itemType;

    /**
     * Set directly or derived by setItemType; stays null until one of them assigns it.
     */
    public String typeName;

    public String shortLabel;

    public String title;

    /**
     * Also overwritten by setSourceId.
     */
    public long folderId;

    public String iconPath;

    public long sourceId;

    /**
     * Raw string given to setComponent, kept even when it fails to parse.
     */
    public String componentString;

    public String url;

    public String status = "NONE";

    public ItemInfo() {
    }

    public void setContainer(long container) {
        this.container = container;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * folderId is overwritten too, so setFolderId must be called afterwards if the two must
     * differ.
     */
    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
        this.folderId = sourceId;
    }

    /**
     * A string that unflattenFromString accepts, such as com.example/.Main, sets packageName to
     * com.example and className to com.example.Main. A null or unparseable string leaves both
     * fields as they were.
     */
    public void setComponent(String componentString) {
        ComponentName cn;
        this.componentString = componentString;
        if (componentString != null && (cn = ComponentName.unflattenFromString(componentString)) != null) {
            this.packageName = cn.getPackageName();
            this.className = cn.getClassName();
        }
    }

    /**
     * Maps the code to typeName: 10 userfolder, 20 and 50 appwidget, 36 component, 43 function, 30
     * and 31 favorite, 40 and 41 shortcut. Any other code still stores itemType but leaves
     * typeName as it was, so a name from an earlier call can remain.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
        if (itemType != 10) {
            if (itemType != 20) {
                if (itemType != 36) {
                    if (itemType != 43) {
                        if (itemType != 50) {
                            if (itemType == 30 || itemType == 31) {
                                this.typeName = "favorite";
                                return;
                            } else if (itemType != 40 && itemType != 41) {
                                return;
                            }
                            this.typeName = "shortcut";
                            return;
                        }
                        this.typeName = "appwidget";
                        return;
                    }
                    this.typeName = "function";
                    return;
                }
                this.typeName = "component";
                return;
            }
            this.typeName = "appwidget";
            return;
        }
        this.typeName = "userfolder";
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSpanFlags(int spanFlags) {
        this.spanFlags = spanFlags;
    }

    public void setScreen(long screen) {
        this.screen = screen;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }

    public void setCellX(int cellX) {
        this.cellX = cellX;
    }

    public void setCellY(int cellY) {
        this.cellY = cellY;
    }

    /**
     * The bundle is created on the first call even if the pair is then rejected. Null or empty
     * keys and values are skipped, and an existing key is overwritten.
     */
    public void putExtra(String key, String value) {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        if (key != null && value != null && key.length() > 0 && value.length() > 0) {
            this.extras.putString(key, value);
        }
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public String getClassName() {
        return this.className;
    }

    public long getComponentId() {
        return this.componentId;
    }

    public long getContainer() {
        return this.container;
    }

    public int getScreenType() {
        return this.screenType;
    }

    /**
     * Returns the bundle itself, or null before the first putExtra.
     */
    public Bundle getExtras() {
        return this.extras;
    }

    public long getFolderId() {
        return this.folderId;
    }

    public String getUrl() {
        return this.url;
    }

    public long getSourceId() {
        return this.sourceId;
    }

    public int getItemType() {
        return this.itemType;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getRank() {
        return this.rank;
    }

    public long getScreen() {
        return this.screen;
    }

    public int getPosition() {
        return this.position;
    }

    public int getSpanX() {
        return this.spanX;
    }

    public int getSpanY() {
        return this.spanY;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public String getShortLabel() {
        return this.shortLabel;
    }

    public int getCellX() {
        return this.cellX;
    }

    public int getCellY() {
        return this.cellY;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    /**
     * One-line dump for logs; extras, url and icon path are left out.
     */
    public String toString() {
        return "pkgName:" + this.packageName + " className:" + this.className + " itemType:" + this.itemType + " container:" + this.container + " screen:" + this.screen + " x:" + this.cellX + " y:" + this.cellY + " spanX:" + this.spanX + " spanY:" + this.spanY + " title:" + this.title + " folderId:" + this.folderId + " rank:" + this.rank + " componentId:" + this.componentId + " type: " + this.typeName;
    }
}
