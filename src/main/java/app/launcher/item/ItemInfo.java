/*
 * Models one launcher item in memory: a placement object (ItemLocation) plus an attribute object,
 * with flags for picked, disabled, pending and flagged state and an owner callback. Writes to
 * location and attributes are guarded by an update hash code that the item moves together with its
 * children's codes, and guarded writes apply only when the caller presents the current code. Data
 * enters through loadFromDataItem or reload and leaves through fillContentValues and the
 * retainColumns methods. updateLocation, updateAttribute and updateItem merge changes, then ask
 * VirtualSystemLauncherModel to persist them only when something changed and the model holds the
 * item. isDeletable layers package-list and device-policy checks to decide whether the item may be
 * removed.
 */
package app.launcher.item;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;

import app.favorites.FavoritesTable;
import app.favorites.ItemsTable;
import app.favorites.TableManager;
import app.launcher.layout.CellSpan;
import app.launcher.util.LauncherComponents;
import app.log2.AppLogger;
import app.loader.CommonAttribute;
import app.loader.DataItem;
import app.receivers.PolicyStateChangeReceiver;
import app.uninstall.UninstallSystemAppManager;
import app.dorvador.UserHandleCompat;
import app.windowmanager.DevicePolicyManagerReflection;
import app.workspace.VirtualSystemIconPresenter;
import com.vivo.privacylauncher.LauncherCallback;
import com.vivo.privacylauncher.data.iconcache.IconManager;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;
import launcher.collection.VirtualSystemLauncherModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ItemInfo implements Cloneable {
    private static final String TAG = "Launcher.VirtualSystemItemInfo";

    public boolean initialized = false;
    public long itemId = -1L;
    /**
     * Current update hash code. initId and the plain location setters pass 0, so they succeed
     * while this is 0. After upgradeToBaseData moves it elsewhere they are ignored until
     * clearUpdateHashCode brings it back to 0.
     */
    public long updateCollectionHashCode = 0L;
    /**
     * Created by the default constructor and otherwise created on demand by getLocation, tagged
     * with the current id and hash code.
     */
    public ItemLocation location;
    public ItemAttribute attributes;
    public int sortOrder = 0;

    public boolean picked = false;
    public boolean disabled = false;
    public boolean pending = false;
    public LauncherCallback owner;

    public List<Object> extras = new ArrayList<Object>();

    public boolean flagged = false;

    public int sourceIndex = -1;

    public int savedScreen = -1;

    /**
     * Builds a fresh item with a default location and attributes owned by the current user, and
     * aligns both children's hash codes with the item's, which is still 0 here.
     */
    public ItemInfo() {
        location = new ItemLocation();
        location.updateHashCode(updateCollectionHashCode, 0L);
        attributes = new ItemAttribute();
        attributes.updateHashIfMatch(updateCollectionHashCode, 0L);
        attributes.setUser(UserHandleCompat.myUserHandle(), updateCollectionHashCode);
    }

    /**
     * Copies only location and attributes; itemId stays -1, and the flags, owner and hash code
     * keep their defaults, so the copy has no id until initId runs.
     */
    public ItemInfo(ItemInfo args) {
        copyFrom(args);
    }

    /**
     * Replaces location and attributes with clones of the source's; a null source leaves the
     * current objects. Each clone is then retagged from 0 to this item's hash code, which works
     * for the location because ItemLocation's copy constructor leaves its code at 0. Calling the
     * source's getters may create its parts on demand.
     */
    public final void copyFrom(ItemInfo from) {
        if (from == null) {
            return;
        }
        ItemLocation fromLocation = from.getLocation();
        if (fromLocation != null) {
            location = fromLocation.clone();
            location.updateHashCode(updateCollectionHashCode, 0L);
        }
        ItemAttribute fromAttribute = from.getAttributes();
        if (fromAttribute != null) {
            attributes = fromAttribute.clone();
            attributes.updateHashIfMatch(updateCollectionHashCode, 0L);
        }
    }

    /**
     * Lazy creation uses the current id and hash code, so later guarded writes from this item
     * match the new location.
     */
    public ItemLocation getLocation() {
        if (location == null) {
            location = new ItemLocation(itemId, updateCollectionHashCode);
        }
        return location;
    }

    public ItemAttribute getAttributes() {
        if (attributes == null) {
            attributes = new ItemAttribute(itemId, updateCollectionHashCode);
        }
        return attributes;
    }

    public void reset() {

    }

    /**
     * Presents hash 0, so it only takes effect while the item is not tagged by an update
     * collection.
     */
    public void initId(long itemId) {
        initItemId(itemId, 0L);
    }

    /**
     * Sets the id once: a wrong hash code, or an id other than -1, leaves it unchanged and logs.
     * Example: a fresh item at hash 0 given initItemId(5, 0) gets id 5 in itself, its location and
     * its attributes; a later initItemId(9, 0) is ignored. The children receive the id through
     * their guarded setters using the item's own code.
     */
    public void initItemId(long itemId, long lastUpdatedUpdateCollectionHashCode) {
        if (lastUpdatedUpdateCollectionHashCode != updateCollectionHashCode) {
            AppLogger.warn(TAG, " setId failed ,updateCollectionHashCode is error.");
            return;
        }
        if (this.itemId != -1) {
            AppLogger.debug(TAG, "has already inited mId, do not do it again.");
            return;
        }
        this.itemId = itemId;
        getLocation().applyId(this.itemId, updateCollectionHashCode);
        getAttributes().setItemId(this.itemId, updateCollectionHashCode);
    }

    public boolean hasUpdateCollectionHashCode(long updateCollectionHashCode) {
        return this.updateCollectionHashCode == updateCollectionHashCode;
    }

    /**
     * Resets the item and its children to hash 0 when the caller passes the current code, which
     * makes the plain setters usable again. The children are retagged before the field is cleared
     * because their guard compares against the old value still held in the field; clearing first
     * would pass 0, which a nonzero child code would not match.
     */
    public boolean clearUpdateHashCode(long currentUpdateHashCode) {
        if (this.updateCollectionHashCode != currentUpdateHashCode) {
            return false;
        }
        location.updateHashCode(0L, this.updateCollectionHashCode);
        attributes.updateHashIfMatch(0L, this.updateCollectionHashCode);
        updateCollectionHashCode = 0L;
        return true;
    }

    /**
     * Moves the item and its children from the current code to a new one, only when
     * currentUpdateInfoHashCode matches. Example: an item at 0 upgraded with (42, 0) ends at 42,
     * and afterwards setCellX(3), which passes 0, no longer changes the location. As in
     * clearUpdateHashCode, the children go first so their guard still sees the old code.
     */
    public boolean upgradeToBaseData(long updateCollectionHashCode, long currentUpdateInfoHashCode) {
        AppLogger.debug(TAG,
                "itemInfo:" + getAttributes().toString() + " upGradeToBaseData,old:"
                        + this.updateCollectionHashCode + " new:" + updateCollectionHashCode
                        + " currentUpdateInfoHashCode:" + currentUpdateInfoHashCode);
        if (this.updateCollectionHashCode != currentUpdateInfoHashCode) {
            return false;
        }
        location.updateHashCode(updateCollectionHashCode, this.updateCollectionHashCode);
        attributes.updateHashIfMatch(updateCollectionHashCode, this.updateCollectionHashCode);
        this.updateCollectionHashCode = updateCollectionHashCode;
        return true;
    }

    /**
     * The id only sticks if the item is at hash 0 and has no id yet, while location and attributes
     * are overwritten either way.
     */
    public void loadFromDataItem(DataItem dataItem) {
        if (dataItem == null) {
            return;
        }
        initId(dataItem.getItemId());
        getLocation().loadFromCursor(dataItem);
        getAttributes().readFromDataItem(dataItem);
    }

    /**
     * True for attribute item type 10 or type codes 40 through 43; getType reads the same
     * attribute value, so both tests share one source.
     */
    public boolean isAddableType() {
        int viewType = getType();
        return attributes.getItemType() == 10 || (viewType == 40)
                || (viewType == 41) || (viewType == 42) || (viewType == 43);
    }

    public void attachListener(CommonAttribute commonAttribute) {
        if (commonAttribute != null) {
            getAttributes().readFromSettings(commonAttribute);
        }
    }

    public boolean isVirtualItem() {
        return (getType() == 31);
    }

    public boolean isSpecialFolder() {
        return ((getType() == 32));
    }

    /**
     * Type codes 40, 41, 42, 62 and 64 count as system types, and isDeletable returns true for
     * them before any policy check.
     */
    public boolean isSystemType() {
        return ((getType() == 40)
                || (getType() == 41)
                || (getType() == 42)
                || (getType() == 64)
                || (getType() == 62));
    }

    /**
     * Decided by runtime class, not by item type: only AppShortcutInfo instances answer true.
     */
    public boolean isFolder() {
        return this instanceof AppShortcutInfo;
    }

    /**
     * Checks run in order and the first decisive one wins: system types and type 32 are deletable;
     * a custom policy with uninstall disabled forbids everything else; type 31 is then allowed;
     * packages on either uninstall list are refused. Pinned items are allowed only if
     * canUninstallSysApp or the OEM system list accepts the package. Other items are refused when
     * the package is an active device admin, or under a custom policy when it is blacklisted while
     * the policy is active or belongs to the policy owner.
     */
    public boolean isDeletable() {
        boolean canDelete = true;
        if (isSystemType() || isSpecialFolder()) {
            return canDelete;
        }
        if (PolicyStateChangeReceiver.isCustomType() && (PolicyStateChangeReceiver.getInstance().isUninstallDisabled())) {
            return false;
        }
        if (isVirtualItem()) {
            return true;
        }
        // Empty string when the attributes carry no component, and that empty name is what the
        // package lists are then asked about.
        String itemPackageName = getPackageName2();
        UninstallSystemAppManager playStoreDelayUninstallManager = UninstallSystemAppManager
                .getInstance();
        if ((playStoreDelayUninstallManager.isInDisableUninstallList(itemPackageName)
                || playStoreDelayUninstallManager.isInUninstallList(itemPackageName))) {
            AppLogger.debug(TAG,
                    "isInDisableUninstallListInServerLocal or isInDisableUninstallListInOEM return false");
            return false;
        }
        // Pinned items skip the device-admin and policy checks below and rely only on the
        // uninstall manager's lists.
        if (getAttributes().isPinned()) {
            canDelete = playStoreDelayUninstallManager.canUninstallSysApp(itemPackageName);
            if (!canDelete) {
                canDelete = playStoreDelayUninstallManager.isInOemUninstallSystemList(itemPackageName);
                AppLogger.debug(TAG, "isVivoVgcUninstallApp. return " + canDelete);
            }
        } else {
            if (DevicePolicyManagerReflection.isActiveAdminPackage(getPackageName2())) {
                AppLogger.debug(TAG, "isDeletableItem is active admin app. return false!");
                return false;
            }
            PolicyStateChangeReceiver policyStateChangeReceiver = PolicyStateChangeReceiver.getInstance();
            if (PolicyStateChangeReceiver.isCustomType()) {
                ComponentName componentName = getAttributes().getComponentName();
                if ((policyStateChangeReceiver.isPolicyActive()
                        && policyStateChangeReceiver.isUninstallBlackListed(itemPackageName))
                        || (componentName != null
                        && policyStateChangeReceiver.isPolicyOwnerPackage(componentName.getPackageName()))) {
                    canDelete = false;
                }
            }
        }
        return canDelete;
    }

    /**
     * Prefers the attribute component and falls back to the intent's component, returning null
     * when neither is set.
     */
    public ComponentName getComponentName() {
        if ((getAttributes() != null) && (getAttributes().getComponentName() != null)) {
            return getAttributes().getComponentName();
        }
        return (getIntent() == null) ? null : getIntent().getComponent();
    }

    /**
     * Reads only the attribute component, so unlike getComponentName it ignores the intent, and it
     * yields an empty string rather than null.
     */
    public String getPackageName2() {
        ComponentName componentName = getAttributes().getComponentName();
        String itemPackageName = "";
        if (componentName != null) {
            itemPackageName = componentName.getPackageName();
        }
        return itemPackageName;
    }

    /**
     * Writes _id first, then the location and attribute columns, so a same-named column written
     * later replaces an earlier value.
     */
    public void fillContentValues(Context context, ContentValues contentValues) {
        if (contentValues == null) {
            return;
        }
        contentValues.put("_id", Long.valueOf(itemId));
        getLocation().putLocationValues(contentValues);
        getAttributes().writeToValues(context, contentValues);
    }

    /**
     * Fills the values, then drops every key the favorites table lacks except _id, which is kept
     * even when the table has no such column. Keys are collected first and removed in a second
     * loop so the key set is not changed while it is being iterated.
     */
    public void retainColumnsKeepId(Context context, ContentValues mValues, FavoritesTable mTable) {
        fillContentValues(context, mValues);
        Set<String> mContentValueCols = mValues.keySet();
        Set<String> mProperCredentialCols = mTable.getColumnNames();
        List<String> mRemoveCols = new ArrayList<String>();
        for (String name : mContentValueCols) {
            if (!mProperCredentialCols.contains(name)) {
                if (!"_id".equals(name)) {
                    mRemoveCols.add(name);
                }
            }
        }
        int mRemoveColSize = mRemoveCols.size();
        for (int i = 0; i < mRemoveColSize; i++) {
            mValues.remove(mRemoveCols.get(i));
        }
    }

    /**
     * Same as retainColumnsKeepId but against the items table, and here _id is dropped too when
     * the table does not list it.
     */
    public void retainColumns(Context context, ContentValues mValues, ItemsTable mTable) {
        fillContentValues(context, mValues);
        Set<String> mContentValueCols = mValues.keySet();
        Set<String> mProperCredentialCols = mTable.getColumnNames();
        List<String> mRemoveCols = new ArrayList<String>();
        for (String name : mContentValueCols) {
            if (!mProperCredentialCols.contains(name)) {
                mRemoveCols.add(name);
            }
        }
        int mRemoveColSize = mRemoveCols.size();
        for (int i = 0; i < mRemoveColSize; i++) {
            mValues.remove(mRemoveCols.get(i));
        }
    }

    /**
     * Builds a new location from cellInfo with the cell and span of the given CellSpan, then
     * merges it. The setters on the clone take effect because a fresh copy keeps hash 0, which is
     * what they pass; the merge into this item then uses the item's own code.
     */
    public void updateLocationWithCell(Context context, CellSpan cell, final ItemLocation cellInfo) {
        ItemLocation location = cellInfo.clone();
        location.setCellX(cell.cellX);
        location.setCellY(cell.cellY);
        location.setSpanX(cell.spanX);
        location.setSpanY(cell.spanY);
        updateLocation(context, location);
    }

    /**
     * Shallow Object.clone: the copy shares location, attributes, extras and owner with this item,
     * so moving one moves both. The copy constructor gives separate location and attribute
     * objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "id:" + itemId + ":screenId:" + getScreen() + "," + getAttributes().toString() + "_"
                + getLocation().toString() + " updateCollectionHashCode:" + updateCollectionHashCode;
    }

    /**
     * Merges the given placement under the item's hash code and asks the model to update the
     * location only if some field changed and the model holds this item. A mismatched code makes
     * mergeFrom return false, so nothing changes and nothing is saved; a null context or location
     * also returns early.
     */
    public void updateLocation(Context context, ItemLocation location) {
        CharSequence title = getAttributes().getTitle();
        AppLogger.debug(TAG, "updateLocation title = " + title);
        if (context == null) {
            AppLogger.warn(TAG, "info " + title + " update location but context " +
                    " is null,so return.");
            return;
        }
        if (location != null) {
            boolean isNeedUpdate = getLocation().mergeFrom(location, this.updateCollectionHashCode);
            final VirtualSystemLauncherModel launcherModel =
                    VirtualSystemLauncherModel.getInstance(context);
            AppLogger.debug(TAG, "update: isNeedUpdate= " + isNeedUpdate
                    + "; launcherModel.isInLauncherModelCollection(this)= "
                    + launcherModel.isItemInCollection(this));
            if (isNeedUpdate && launcherModel.isItemInCollection(this)) {
                launcherModel.updateItemLocation(this);
            }
        } else {
            AppLogger.warn(TAG, "info " + title + " update location is null,so return.");
        }
    }

    /**
     * Same flow as updateLocation but for attributes, and a change goes to updateItemInfo rather
     * than updateItemLocation.
     */
    public void updateAttribute(Context context, ItemAttribute newAttribute) {
        final CharSequence title = getAttributes().getTitle();
        if (context == null) {
            AppLogger.warn(TAG, "info " + title + " update attribute but context " +
                    " is null,so return.");
            return;
        }
        if (newAttribute != null) {
            boolean isNeedUpdate =
                    getAttributes().applyUpdate(newAttribute, this.updateCollectionHashCode);
            AppLogger.debug(TAG, "updateAttribute newAttribute num = " + newAttribute.getNotificationNum()
                    + ", title =" + title + ":isNeedUpdate:" + isNeedUpdate);
            final VirtualSystemLauncherModel launcherModel =
                    VirtualSystemLauncherModel.getInstance(context);
            if (isNeedUpdate && launcherModel.isItemInCollection(this)) {
                AppLogger.debug(TAG, "update db and collection");
                launcherModel.updateItemInfo(this);
            }
        } else {
            AppLogger.warn(TAG, "info " + title + " update attribute is null,so return.");
        }
    }

    /**
     * Applies the attribute change under the hash code in memory only; the model is never told, so
     * nothing is saved from here.
     */
    public void updateAllAppAttribute(Context context, ItemAttribute newAttribute) {
        final CharSequence title = getAttributes().getTitle();
        if (context == null) {
            AppLogger.warn(TAG, "info " + title + " update attribute but context " +
                    " is null,so return.");
            return;
        }
        if (newAttribute != null) {
            boolean isNeedUpdate = getAttributes().applyUpdate(newAttribute,
                    this.updateCollectionHashCode);
            AppLogger.debug(TAG, "updateAllAppAttribute isNeedUpdate = "
                    + isNeedUpdate + ", mUpdateCollectionHashCode = "
                    + this.updateCollectionHashCode + ", title =" + title);
        } else {
            AppLogger.warn(TAG, "info " + title + " update attribute is null,so return.");
        }
    }

    /**
     * Uses applyBasicUpdate, which takes no hash code, and on a change calls onItemAdded without
     * checking whether the model already holds the item.
     */
    public void updateItemFromAllApp(Context context, ItemAttribute newAttribute) {
        final CharSequence title = getAttributes().getTitle();
        if (context == null) {
            AppLogger.warn(TAG, "info " + title + "updateItemFromAllApp but context " +
                    " is null,so return.");
            return;
        }
        boolean isNeedUpdate = false;
        if (newAttribute != null) {
            isNeedUpdate = getAttributes().applyBasicUpdate(newAttribute);
        }
        AppLogger.debug(TAG, "updateItemFromAllApp isNeedUpdate : " + isNeedUpdate);
        if (isNeedUpdate) {
            final VirtualSystemLauncherModel launcherModel =
                    VirtualSystemLauncherModel.getInstance(context);
            launcherModel.onItemAdded(this);
        }
    }

    /**
     * Applies attributes and location in one pass; either change sets isNeedUpdate, and a single
     * updateItemLocation call covers both when the item is in the model. The location merge runs
     * even when the attribute update reports no change.
     */
    public void updateItem(Context context, ItemLocation location,
                           ItemAttribute newAttribute) {
        CharSequence title = getAttributes().getTitle();
        AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "update title = " + title);
        if (context == null) {
            AppLogger.warnTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, "info " + title +
                    " update location and attribute but context " +
                    " is null,so return.");
            return;
        }
        boolean isNeedUpdate = false;
        if (newAttribute != null) {
            boolean isAttributeNeedUpdate =
                    getAttributes().applyUpdate(newAttribute, this.updateCollectionHashCode);
            AppLogger.debugTagged(TAG, LauncherComponents.ENALBLE_BADGENUM_KEY, title + " update newAttribute num : "
                    + newAttribute.getNotificationNum() + ", isNeedUpdate: " + isAttributeNeedUpdate);
            isNeedUpdate = isAttributeNeedUpdate;
        }
        if (location != null) {
            boolean isLocationMerge = getLocation()
                    .mergeFrom(location, this.updateCollectionHashCode);
            if (isLocationMerge) {
                isNeedUpdate = true;
            }
        }
        final VirtualSystemLauncherModel launcherModel = VirtualSystemLauncherModel.getInstance(context);
        if (isNeedUpdate && launcherModel.isItemInCollection(this)) {
            launcherModel.updateItemLocation(this);
        }
    }

    public boolean isPending() {
        return this.pending;
    }

    public LauncherCallback getOwner() {
        return this.owner;
    }

    public long getContainer() {
        return location.getContainer();
    }

    public long getScreen() {
        return location.getScreen();
    }

    public int getMinSpanX() {
        return location.getMinSpanX();
    }

    public int getMinSpanY() {
        return location.getMinSpanY();
    }

    public int getCellX() {
        return location.getCellX();
    }

    public int getCellY() {
        return location.getCellY();
    }

    public int getTempCellX() {
        return location.getTempCellX();
    }

    public int getTempCellY() {
        return location.getTempCellY();
    }

    public int getSpanX() {
        return location.getSpanX();
    }

    public int getSpanY() {
        return location.getSpanY();
    }

    public long getItemId() {
        return this.itemId;
    }

    public long getUpdateCollectionHashCode() {
        return updateCollectionHashCode;
    }

    public int getStatusCode() {
        return getAttributes().getActivateFlag();
    }

    public void setStatusCode(int statusCode) {
        getAttributes().setActivateFlag(statusCode);
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void setSortOrder(int n) {
        this.sortOrder = n;
    }

    /**
     * Drops the cached icon drawable before removing the item from the model's collection; a null
     * context does neither.
     */
    public void deleteFromDatabase(final Context context) {
        CharSequence title = getAttributes().getTitle();
        if (context == null) {
            AppLogger.warn(TAG, "info " + title + " delete item but context " +
                    " is null,so return.");
            return;
        }

        IconManager.getInstance().removeIconDrawable(this);
        VirtualSystemLauncherModel.getInstance(context).deleteItemFromCollection(this);
    }

    public Intent getIntent() {
        return attributes.getIntent();
    }

    /**
     * Returns the model's result, or false when the context is null.
     */
    public boolean addToDatabase(final Context context) {
        if (context == null) {
            AppLogger.warn(TAG, "info: " + getAttributes() + " add item but context " +
                    " is null,so return.");
            return false;
        }
        return VirtualSystemLauncherModel.getInstance(context).addItemToCollection(this);
    }

    /**
     * Reads this item's row from the item table again, the way the loader reads it. Without a row
     * the item stays as it is.
     */
    public void reload(Context context) {
        ContentValues values = new ContentValues();
        // The try-with-resources closes the cursor before the row is parsed, including on the
        // early return.
        try (Cursor cursor = context.getContentResolver().query(
                TableManager.getItemTable().getUriWithId(itemId), null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            DatabaseUtils.cursorRowToContentValues(cursor, values);
        }
        // The location is overwritten without its hash guard and the id is not touched, unlike
        // loadFromDataItem, which also runs initId.
        DataItem dataItem = new DataItem();
        if (dataItem.readFromValues(values)) {
            getLocation().loadFromCursor(dataItem);
            getAttributes().readFromDataItem(dataItem);
        }
    }

    public void setOwner(LauncherCallback cb) {
        this.owner = cb;
    }

    public void setContainer(long container) {
        location.setContainer(container);
    }

    /**
     * Puts the item back to container -999, screen -1 and cell -1,-1, the values a new
     * ItemLocation starts with; spans are kept. It only runs when identifier matches the item's
     * code, and each write passes that same code so the location guard matches too.
     */
    public void setContainerUndefine(long identifier, String threadName) {
        if (identifier != updateCollectionHashCode) {
            AppLogger.warn(TAG, " setId failed ,updateCollectionHashCode is error.");
            return;
        }
        AppLogger.debug(TAG, "setContainerUndefine caller :" + threadName);
        ItemLocation location = getLocation();
        location.applyContainer(-999L, updateCollectionHashCode);
        location.applyScreen(-1L, updateCollectionHashCode);
        location.applyCellX(-1, updateCollectionHashCode);
        location.applyCellY(-1, updateCollectionHashCode);
    }

    /**
     * Passes 0, so it only resets an item whose hash code is 0.
     */
    public void resetContainer(String threadName) {
        setContainerUndefine(0L, threadName);
    }

    public void setCellX(int mSx) {
        location.setCellX(mSx);
    }

    public void setCellY(int mSy) {
        location.setCellY(mSy);
    }

    public void setTempCellX(int mTempSx) {
        location.setTempCellX(mTempSx);
    }

    public void setTempCellY(int mTempSy) {
        location.setTempCellY(mTempSy);
    }

    public void setMinSpanX(int mSpanX) {
        location.setMinSpanX(mSpanX);
    }

    public void setMinSpanY(int mSpanY) {
        location.setMinSpanY(mSpanY);
    }

    /**
     * Items in container -101 are never marked picked or unpicked; the call logs and returns.
     */
    public void setPicked(boolean picked, boolean notifyChange) {
        if (getContainer() == -101L) {
            AppLogger.info(TAG, "set picked is hotseat, return.");
            return;
        }
        if (this.picked != picked) {
            this.picked = picked;
        }
    }

    public boolean isPicked() {
        return this.picked;
    }

    public void setFlagged(boolean flag) {
        this.flagged = flag;
    }

    public void setSourceIndex(int index){
        this.sourceIndex = index;
    }

    public boolean isFlagged(){
        return this.flagged;
    }

    public int getSourceIndex(){
        return this.sourceIndex;
    }

    /**
     * The item's type code as stored in its attributes; every type test in this class compares
     * against it.
     */
    public int getType() {
        return getAttributes().getItemType();
    }

    /**
     * Returns the attributes' install type under this name.
     */
    public int getLaunchCount() {
        return getAttributes().getInstallType();
    }

    public UserHandleCompat getItemKind(){
        return getAttributes() !=null ?getAttributes().getUser() : null;
    }

    /**
     * Returns the attributes' app classification.
     */
    public String getAttributeKey(){
        return getAttributes().getAppClassification();
    }

    /**
     * Type codes 20, 21 and 50 count as widgets.
     */
    public boolean isWidgetType(){
       return (getType() == 20
                 || getType() == 21
                || getType() == 50);
    }

    public CharSequence getTitle() {
        return attributes.getTitle();
    }

    /**
     * Stores the string as the attributes' app classification, not as the title that getTitle
     * reads.
     */
    public void setTitle3(String title) {
        getAttributes().setAppClassification(title);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public Bitmap getIcon(){
        return getAttributes().getIconBitmap();
    }

    /**
     * Non-null only when the owner is a VirtualSystemIconPresenter; any other owner, or none,
     * gives null.
     */
    public LauncherItemIcon getLauncherIcon(){
        if(getOwner() instanceof VirtualSystemIconPresenter){
            VirtualSystemIconPresenter mIconPresenter = (VirtualSystemIconPresenter) getOwner();
            if(mIconPresenter != null){
                return mIconPresenter.getItemIcon();
            }
        }
        return null;
    }

    // Names the callers use for the members above.
    public long getId() {
        return getItemId();
    }

    public String getPackageName() {
        return getPackageName2();
    }

    public int getItemType() {
        return getType();
    }

    public long getScreenId() {
        return getScreen();
    }

    public long getContainerId() {
        return getContainer();
    }

    public LauncherCallback getPresenter() {
        return getOwner();
    }
}
