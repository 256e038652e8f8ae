/*
 * Describes one workspace screen by id, rank (stored as screen_order), container and style, and
 * moves those values to and from ContentValues rows. Add and delete calls hand the object to the
 * VirtualSystemLauncherModel singleton, and a null context skips the call with a warning. A
 * version field guards every checked setter: a write lands only when the caller's version equals
 * the stored one, and updateVersion swaps versions in compare-and-set fashion. The plain setters
 * pass version 0, so they stop working once the version has moved off 0.
 */
package app.launcher.item;

import android.content.ContentValues;
import android.content.Context;

import app.log2.AppLogger;
import launcher.collection.VirtualSystemLauncherModel;

public class ScreenInfo {
    private static final String TAG = "Launcher.ScreenInfo";
    public long container;
    public long id;
    public int rank;
    public int style;
    public long version;

    public ScreenInfo() {
        this.container = -999;
        this.version = 0;
        this.id = -1;
        this.rank = -1;
        this.style = 0;
    }

    public ScreenInfo(long id, int rank) {
        this.container = -999;
        this.style = 0;
        this.version = 0;
        this.id = id;
        this.rank = rank;
    }

    public ScreenInfo(long id, int rank, long container, int style) {
        this.version = 0;
        this.id = id;
        this.rank = rank;
        this.container = container;
        this.style = style;
    }

    /**
     * With a null source, container becomes -999 and style and version become 0, but id and rank
     * stay at the Java default of 0 rather than -1. The version is never copied, so every copy
     * starts at version 0.
     */
    public ScreenInfo(ScreenInfo shortcutScreenInfo) {
        this.container = -999;
        this.style = 0;
        this.version = 0;
        if (shortcutScreenInfo != null) {
            this.id = shortcutScreenInfo.getId();
            this.rank = shortcutScreenInfo.getRank();
            this.container = shortcutScreenInfo.getContainer();
            this.style = shortcutScreenInfo.getStyle();
        }
    }

    public void addToDatabase(Context context) {
        if (context == null) {
            AppLogger.warn(TAG, "screen [" + this.id + "," + this.rank + "] add but context  is null,so return.");
        } else {
            VirtualSystemLauncherModel.getInstance(context).onScreenAdded(this);
        }
    }

    @Override
    public ScreenInfo clone() {
        // Goes through the copy constructor, so a clone has the same id, rank, container and
        // style, and its version is reset to 0.
        return new ScreenInfo(this);
    }

    public void deleteFromDatabase(Context context) {
        if (context == null) {
            AppLogger.warn(TAG, "screen [" + this.id + "," + this.rank + "] delete but context  is null,so return.");
        } else {
            VirtualSystemLauncherModel.getInstance(context).deleteScreenFromCollection(this);
        }
    }

    public long getContainer() {
        return this.container;
    }

    public long getId() {
        return this.id;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses only id and rank; container, style and version are ignored, and hashCode
        // mixes the same two fields so that equal screens hash alike.
        if (obj == null || !(obj instanceof ScreenInfo)) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        ScreenInfo screenInfo = (ScreenInfo) obj;
        return this.id == screenInfo.id && this.rank == screenInfo.rank;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its halves, then adds rank; for example id 5
        // and rank 2 give 31*5+2 = 157.
        return 31 * (int) (this.id ^ (this.id >>> 32)) + this.rank;
    }

    public int getRank() {
        return this.rank;
    }

    public int getStyle() {
        return this.style;
    }

    public boolean matchesVersion(long version) {
        return this.version == version;
    }

    public void readValues(ContentValues contentValues) {
        if (contentValues != null) {
            // Each value is applied with the object's own current version, so these checked
            // setters always succeed. A missing key makes getAsLong or getAsInteger return null,
            // and the unboxing then throws NullPointerException. Style is not read.
            setIdChecked(contentValues.getAsLong("_id").longValue(), this.version);
            setRankChecked(contentValues.getAsInteger("screen_order").intValue(), this.version);
            setContainerChecked(contentValues.getAsLong("screen_container").longValue(), this.version);
        }
    }

    public boolean setContainer(long container) {
        // The unchecked setters delegate with version 0, so they only take effect while the screen
        // is still at version 0; after updateVersion(7, 0), for example, setContainer returns
        // false.
        return setContainerChecked(container, 0L);
    }

    public boolean setContainerChecked(long container, long version) {
        if (version != this.version) {
            return false;
        }
        if (AppLogger.vlogEnabled) {
            AppLogger.debug(TAG, "screen setContainer old [" + this.container + "], new [" + container);
        }
        this.container = container;
        return true;
    }

    public boolean setId(long id) {
        return setIdChecked(id, 0L);
    }

    public boolean setIdChecked(long newId, long version) {
        // Unlike the other checked setters, a version mismatch here is logged as an error before
        // returning false.
        if (version != this.version) {
            AppLogger.error(TAG, "screen setId old [" + this.id + "," + this.rank + "], new [" + newId + "," + this.rank + "] return " + this.version);
            return false;
        }
        if (AppLogger.vlogEnabled) {
            AppLogger.debug(TAG, "screen setId old [" + this.id + "," + this.rank + "], new [" + newId + "," + this.rank + "]");
        }
        this.id = newId;
        return true;
    }

    public boolean setRank(int rank) {
        return setRankChecked(rank, 0L);
    }

    public boolean setRankChecked(int newRank, long version) {
        if (version != this.version) {
            return false;
        }
        if (AppLogger.vlogEnabled) {
            AppLogger.debug(TAG, "screen setOrder old [" + this.id + "," + this.rank + "], new [" + this.id + "," + newRank + "]");
        }
        this.rank = newRank;
        return true;
    }

    public void setStyle(int style) {
        setStyleChecked(style, 0L);
    }

    public void setStyleChecked(int style, long version) {
        // Nothing is returned, so a caller can't tell whether a version mismatch dropped the
        // style.
        if (version == this.version) {
            this.style = style;
        }
    }

    public boolean updateVersion(long newVersion, long oldVersion) {
        // Moves to newVersion only if the current version equals oldVersion: at version 3,
        // updateVersion(4, 3) succeeds and updateVersion(4, 2) fails.
        if (this.version != oldVersion) {
            return false;
        }
        this.version = newVersion;
        return true;
    }

    /**
     * Update the rankId of the current screen
     */
    public void updateRank(Context context, int newRank) {
        // Negative ranks are ignored, and an unchanged rank skips the model. The rank is set
        // directly, bypassing the version check, and the model is told only if it already holds
        // this screen.
        if (newRank < 0) {
            return;
        }
        AppLogger.debug(TAG, "update newRank: " + newRank + " oldRank:" + this.rank);
        if (this.rank == newRank) {
            return;
        }
        this.rank = newRank;
        VirtualSystemLauncherModel launcherModel = VirtualSystemLauncherModel.getInstance(context);
        if (launcherModel.isScreenInCollection(this)) {
            launcherModel.updateWorkspaceScreen(this);
        }
    }
    public void writeValues(ContentValues contentValues) {
        // Writes the same three columns that readValues reads; style and version are not stored.
        if (contentValues != null) {
            contentValues.put("_id", id);
            contentValues.put("screen_order", rank);
            contentValues.put("screen_container", container);
        }
    }

    @Override
    public String toString() {
        return "screen [:mId:" + this.id + ",mRank:" + this.rank + ":mContainer:" + this.container + ":mStyle:" + this.style + "]";
    }
}
