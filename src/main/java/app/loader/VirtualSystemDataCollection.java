/*
 * Loads the launcher's screens and items into memory on the background executor's looper and
 * filters them by screen and container. load clears all state. loadScreens reads the screen table
 * ordered by rank and takes the first two container -100 screens as the first and second screen
 * ids. loadItems reads the item table, inserts any missing default widgets, merges restore fields
 * from the workspace table, and reads type 30 and 31 rows from the settings provider into
 * sortedItems ordered by screen, row and column. getWorkspaceItems relies on screens and
 * firstScreenId from loadScreens and on items from loadItems.
 */
package app.loader;

import app.favorites.TableManager;
import app.launcher.item.ScreenInfo;
import app.launcher.util.GeneralUtils;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.settings.util.SettingsProviderCalls;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.privacylauncher.LauncherApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import launcher.collection.ItemList;
import androidx.collection.LongSparseArray;
import launcher.collection.BackgroundExecutor2;

public class VirtualSystemDataCollection {

    /**
     * Provider authority from which virtualLocationUri is built; readItemsFromUri queries that
     * URI.
     */
    public static final String settingsPackage = "com.bbk.virtualsystem.settings".intern();
    public static final Uri virtualLocationUri = Uri.parse("content://" + settingsPackage + "/virtual_location");
    /**
     * Static, so every instance shares it, and each constructor call appends the three providers
     * again.
     */
    public static List<String> defaultWidgetProviders = new ArrayList<>();

    /**
     * Keyed by item id; filled by readItemsFromDb and addMissingDefaultWidgets.
     */
    public LongSparseArray<DataItem> items = new LongSparseArray<>();
    /**
     * Filled only by readItemsFromUri and emptied only by clear.
     */
    public final ItemList<DataItem> sortedItems = new ItemList<>();
    public final ArrayList<ScreenInfo> screens = new ArrayList<>();
    /**
     * -1 means no container -100 screen has been found; clear resets both ids to it.
     */
    public long firstScreenId = -1;
    public long secondScreenId = -1;

    public VirtualSystemDataCollection() {
        defaultWidgetProviders.add("com.vivo.xspace/com.vivo.xspace.appwidget.NewOsTimeWidgetProvider");
        defaultWidgetProviders.add("com.vivo.xspace/com.vivo.xspace.appwidget.NewOsMoveOutWidgetProvider");
        defaultWidgetProviders.add("com.vivo.xspace/com.vivo.xspace.appwidget.NewOsMoveInWidgetProvider");
    }

    /**
     * Ascending by rank; loadScreens uses this to reorder the screen list.
     */
    public static int compareScreens(ScreenInfo screenInfo1, ScreenInfo screenInfo2) {
        return screenInfo1.getRank() - screenInfo2.getRank();
    }

    /**
     * Orders by screen, then cellY, then cellX, each ascending. For two items on screen 1 in row 0
     * at columns 2 and 0 it returns 2 - 0 = 2, placing the second first. A null on either side
     * returns -1.
     */
    public static int compareItems(DataItem item1, DataItem item2) {
        if (item1 != null && item2 != null) {
            int item1Value;
            int item2Value;
            if (item1.getScreen() != item2.getScreen()) {
                item1Value = item1.getScreen();
                item2Value = item2.getScreen();
            } else if (item1.getCellY() != item2.getCellY()) {
                item1Value = item1.getCellY();
                item2Value = item2.getCellY();
            } else {
                item1Value = item1.getCellX();
                item2Value = item2.getCellX();
            }
            return item1Value - item2Value;
        } else {
            return -1;
        }
    }

    /**
     * For each provider, scans items for a type 20 entry whose intent equals the provider string.
     * When none exists, it builds a row on screen 1 in container -100, adds it to items and
     * inserts it through contentResolver. The time widget goes at cell (0,0) spanning 4 by 2, the
     * move-out widget at (2,0) and the move-in widget at (2,2), each spanning 2 by 1.
     */
    public final void addMissingDefaultWidgets(ContentResolver contentResolver, Uri itemInsertUri) {
        for (String defaultWidgetProvider : defaultWidgetProviders) {
            boolean defaultWidgetNotExisted = true;

            for (int itemIndex = 0; itemIndex < items.size(); ++itemIndex) {
                DataItem item = items.valueAt(itemIndex);
                if (item.getItemType() == 20 && item.getIntentString() != null && item.getIntentString().equals(defaultWidgetProvider)) {
                    defaultWidgetNotExisted = false;
                    break;
                }
            }

            AppLogger.debug("VirtualSystemLoadDataCollection",
                    "checkDefaultWidget intentString: " + defaultWidgetProvider + ":hasIn:" + !defaultWidgetNotExisted);
            if (defaultWidgetNotExisted) {
                ContentValues newItemToInsert = new ContentValues();
                // The id comes from the item table's generator, so the in-memory item and the
                // inserted row share it.
                long id = TableManager.getItemTable().generateId();
                DataItem item = new DataItem();
                newItemToInsert.put("_id", id);
                newItemToInsert.put("appWidgetId", -1000);
                newItemToInsert.put("appWidgetProvider", defaultWidgetProvider);
                newItemToInsert.put("intent", defaultWidgetProvider);
                newItemToInsert.put("container", -100);
                newItemToInsert.put("itemType", 20);
                newItemToInsert.put("screen", 1);
                int location_y_y;
                if (defaultWidgetProvider.equals("com.vivo.xspace/com.vivo.xspace.appwidget.NewOsTimeWidgetProvider")) {
                    newItemToInsert.put("cellX", Integer.valueOf(0));
                    newItemToInsert.put("cellY", Integer.valueOf(0));
                    newItemToInsert.put("spanX",Integer.valueOf(4));
                    location_y_y = 2;
                } else if (defaultWidgetProvider.equals("com.vivo.xspace/com.vivo.xspace.appwidget.NewOsMoveOutWidgetProvider")) {
                    newItemToInsert.put("cellX", Integer.valueOf(2));
                    newItemToInsert.put("cellY", Integer.valueOf(0));
                    newItemToInsert.put("spanX",Integer.valueOf(2));
                    location_y_y = 1;
                } else {
                    // A provider other than the three known ones ends the whole method, so
                    // providers after it in the list are not checked.
                    if (!defaultWidgetProvider.equals("com.vivo.xspace/com.vivo.xspace.appwidget.NewOsMoveInWidgetProvider")) {
                        return;
                    }

                    newItemToInsert.put("cellX", Integer.valueOf(2));
                    newItemToInsert.put("cellY", Integer.valueOf(2));
                    newItemToInsert.put("spanX",Integer.valueOf(2));
                    location_y_y = 1;
                }
                newItemToInsert.put("spanY", location_y_y);
                item.readFromValues(newItemToInsert);
                // Added before the insert, so if insert throws, the item is already in items.
                items.put(item.getItemId(), item);
                contentResolver.insert(itemInsertUri, newItemToInsert);
                AppLogger.debug("VirtualSystemLoadDataCollection",
                        "checkDefaultWidget intentString: " + " has not in: "
                                + defaultWidgetProvider + ":insert:" + newItemToInsert);
            }
        }

    }

    /**
     * Restores the empty state that load starts from, so a reload does not mix old and new rows.
     */
    public void clear() {
        items.clear();
        screens.clear();
        sortedItems.clear();
        firstScreenId = -1;
        secondScreenId = -1;
    }

    /**
     * intent must not be null, since equals is called on it; items with a null intent never match.
     */
    public final ArrayList<DataItem> getItemsByTypeAndIntent(int itemType, String intent) {
        ArrayList<DataItem> result = new ArrayList<>();

        for (int i = 0; i < items.size(); ++i) {
            DataItem item = items.valueAt(i);
            if (item.getItemType() == itemType && intent.equals(item.getIntentString())) {
                result.add(item);
            }
        }

        return result;
    }

    /**
     * screenType 0 takes only the first screen, 1 every screen except the first, 2 all screens,
     * and any other value none. Items from each chosen screen are merged by id, then the container
     * -101 overlay items are added when filterSpecialItems is set.
     */
    public LongSparseArray<DataItem> getWorkspaceItems(int screenType, boolean smartFolder, boolean homapageSmartFolder, boolean filterSpecialItems) {
        LongSparseArray<DataItem> result = new LongSparseArray<>();
        ArrayList<Long> screenIds = new ArrayList<>();
        switch (screenType) {
            case 0:
                screenIds.add(firstScreenId);
                break;
            case 1:
                for (ScreenInfo info : screens) {
                    if (info.getId() != firstScreenId) {
                        screenIds.add(info.getId());
                    }
                }
                break;
            // Falls through to default, which only breaks, so no extra step runs.
            case 2:
                for (ScreenInfo info : screens) {
                    screenIds.add(info.getId());
                }
            default:
                break;
        }
        // With firstScreenId still -1, case 0 looks up items on screen -1.
        for (Long id : screenIds) {
            LongSparseArray<DataItem> screenItems = getScreenItems(id, smartFolder, homapageSmartFolder);
            result.putAll(screenItems);
        }
        if (filterSpecialItems) {
            LongSparseArray<DataItem> overlayItems = getOverlayItems(smartFolder, homapageSmartFolder);
            result.putAll(overlayItems);
        }

        return result;
    }

    /**
     * Items on screen id inside container -100, or inside a folder (container 0 or more) when the
     * screen is one of the folder's pages. Type 10 is always kept. With smartFolder,
     * homapageSmartFolder keeps only types 20, 21, 32 and 50; otherwise those four types are
     * dropped.
     */
    public final LongSparseArray<DataItem> getScreenItems(long id, boolean smartFolder, boolean homapageSmartFolder) {
        LongSparseArray<DataItem> result = new LongSparseArray<>();
        ArrayList<DataItem> foundFolders = new ArrayList<>();
        ArrayList<DataItem> foundWidgets = new ArrayList<>();
        int itemsCount = items.size();
        for (int i = 0; i < itemsCount; ++i) {
            DataItem item = items.valueAt(i);
            // The item's int screen is compared with a screen id. Container -100 or any container
            // of 0 or more passes, while negative containers such as -101 are left to
            // getOverlayItems.
            if (item.getScreen() == id && (item.getContainer() == -100 || item.getContainer() >= 0)) {
                if (item.getItemType() == 10) {
                    foundFolders.add(item);
                } else {
                    if (smartFolder) {
                        boolean shouldSkip;
                        // Example: with both flags true, a type 30 item is skipped and a type 20
                        // widget kept; with only smartFolder true, the reverse.
                        if (homapageSmartFolder) {
                            shouldSkip = item.getItemType() != 21 && item.getItemType() != 20 && item.getItemType() != 32 && item.getItemType() != 50;
                        } else {
                            shouldSkip = item.getItemType() == 21 || item.getItemType() == 20 || item.getItemType() == 32 || item.getItemType() == 50;
                        }

                        if (shouldSkip) {
                            continue;
                        }
                    }

                    if (item.getItemType() == 36) {
                        foundWidgets.add(item);
                    }
                }

                result.put(item.getItemId(), item);
            }
        }
        return result;
    }

    public ArrayList<ScreenInfo> getScreens() {
        return screens;
    }

    public List<String> getDefaultWidgetProviders() {
        return defaultWidgetProviders;
    }

    public long getFirstScreenId() {
        return firstScreenId;
    }

    /**
     * Collects container -101 items regardless of screen. Types 10 and 36 are always kept. For the
     * others, smartFolder applies the type 32 rule: with homapageSmartFolder a type 32 item is
     * kept and a type 30 one dropped, and without it type 32 is dropped.
     */
    public final LongSparseArray<DataItem> getOverlayItems(boolean smartFolder, boolean homapageSmartFolder) {
        LongSparseArray<DataItem> result = new LongSparseArray<>();
        ArrayList<DataItem> foundFolders = new ArrayList<>();
        ArrayList<DataItem> foundWidgets = new ArrayList<>();
        int itemsCount = items.size();
        for (int i = 0; i < itemsCount; ++i) {
            DataItem item = items.valueAt(i);
            if (item.getContainer() == -101) {
                if (item.getItemType() == 10) {
                    foundFolders.add(item);
                } else if (item.getItemType() == 36) {
                    foundWidgets.add(item);
                } else {
                    if (smartFolder) {
                        boolean shouldSkip;
                        if (homapageSmartFolder) {
                            shouldSkip = item.getItemType() != 32;
                        } else {
                            shouldSkip = item.getItemType() == 32;
                        }

                        if (shouldSkip) {
                            continue;
                        }
                    }
                }

                result.put(item.getItemId(), item);
            }
        }
        return result;
    }


    public ItemList<DataItem> getSortedItems() {
        return sortedItems;
    }

    /**
     * Clears first so no rows survive from an earlier load, and reads screens before items. Both
     * loads return early unless called on the BackgroundExecutor2 looper, so calling load from
     * another thread leaves everything empty.
     */
    public void load() {
        clear();
        LauncherApplication context = LauncherApplication.getInstance();
        loadScreens(context);
        loadItems(context);
    }

    /**
     * Reads the screen table, sorts it by rank and picks the first and second screen ids; for an
     * empty table it asks the settings provider for a new first screen id. Any exception is logged
     * and leaves the screens read so far, and the cursor is closed in the finally.
     */
    public final void loadScreens(Context context) {
        screens.clear();
        // Off the worker looper, screens stays empty because it was cleared above.
        if (Looper.myLooper() != BackgroundExecutor2.getInstance().getLooper()) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn("VirtualSystemLoadDataCollection", " getDBScreenList,but is not in the DataWorkerThread,so return a null list.");
            }
            return;
        } else if (context == null) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn("VirtualSystemLoadDataCollection", " getDBScreenList,but context is null,so return a null list.");
            }
            return;
        } else {
            Uri screenTableUri = TableManager.getScreenTableShared().getUri();
            Cursor cursor = null;
            ContentResolver cr = context.getApplicationContext().getContentResolver();
            try {
                String sortOrder = "screen_order";
                cursor = cr.query(screenTableUri, null, null, null, sortOrder);
                while (cursor != null && cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    final ScreenInfo screen = new ScreenInfo();
                    screen.readValues(contentValues);
                    screens.add(screen);
                }
                // The query already orders by screen_order; this second sort by rank decides which
                // screens become first and second.
                screens.sort((o1, o2) -> compareScreens(o1, o2));
                if (AppLogger.vlogEnabled) {
                    AppLogger.debug("VirtualSystemLoadDataCollection", "getDBScreenList read from db screen:" + screens.size() + ":" + TableManager.getScreenTableShared().getTableName());
                    for (ScreenInfo s : screens) {
                        AppLogger.debug("VirtualSystemLoadDataCollection", "getDBScreenList read from db screen:" + s + ":" + this);
                    }
                }

                // Runs only when firstScreenId is unset, so calling loadScreens again without
                // clear keeps the earlier ids.
                if (firstScreenId == -1) {
                    for (ScreenInfo screen : screens) {
                        // Only container -100 screens count. Ranks 0 (-100), 1 (other) and 2
                        // (-100) give first = rank 0 and second = rank 2, and a further -100
                        // screen ends the loop.
                        if (screen.getContainer() != -100) {
                            continue;
                        }
                        if (firstScreenId == -1) {
                            firstScreenId = screen.getId();
                            AppLogger.debug("VirtualSystemLoadDataCollection", " getDBScreenList ScreenId ,mFirstScreenId:" + firstScreenId);
                        } else if (secondScreenId == -1) {
                            secondScreenId = screen.getId();
                            AppLogger.debug("VirtualSystemLoadDataCollection", " getDBScreenList ScreenId ,mSecondScreenId:" + secondScreenId);
                        } else {
                            break;
                        }
                    }
                }

                // A null cursor skips this, leaving firstScreenId at -1.
                if (cursor != null && cursor.getCount() == 0) {
                    // No screens stored: ask the settings provider for a new screen id
                    Bundle bundle = SettingsProviderCalls.callSettings(context.getContentResolver(),"generate_new_screen_id");
                    firstScreenId = bundle.getLong("value");
                }
            } catch (Exception e) {
                AppLogger.errorWithThrowable("VirtualSystemLoadDataCollection", " getDBScreenList,there has an Exception:", e);
            } finally {
                GeneralUtils.closeQuietly(cursor);
            }
        }
    }

    /**
     * Empties items but not sortedItems, so repeated calls without clear append to sortedItems
     * again. Database rows are read before the URI rows.
     */
    public final void loadItems(Context context) {
        items.clear();
        if (Looper.myLooper() != BackgroundExecutor2.getInstance().getLooper()) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn("VirtualSystemLoadDataCollection", " getDBItemList,but is not in the DataWorkerThread,so return a null list.");
            }
            return;
        } else if (context == null) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warn("VirtualSystemLoadDataCollection", " getDBItemList,but context is null,so return a null list.");
            }
            return;
        } else {
            readItemsFromDb(context);
            readItemsFromUri();
        }

    }

    /**
     * Reads the item table into items, collecting the ids of unsupported types and of rows
     * readFromValues rejects. It then inserts missing default widgets and copies restore fields
     * from workspace rows of type 30 and 31 onto matching items. Only NullPointerException is
     * caught, other exceptions leave the method, and both cursors are closed in the finally.
     */
    public final void readItemsFromDb(Context context) {
        Uri screenTableUri = TableManager.getWorkspaceTable().getUri();
        Uri itemTableUri = TableManager.getItemTable().getUri();

        Cursor cursor = null;
        Cursor c = null;
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        ArrayList<Long> illegalIds = new ArrayList<>();
        try {
            DataItem item;
            cursor = cr.query(itemTableUri, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                // A row with no itemType throws NullPointerException on unboxing, which ends the
                // whole read at the outer catch.
                int itemType = contentValues.getAsInteger("itemType");
                item = null;
                switch (itemType) {
                    case 10:
                    case 20:
                    case 21:
                    case 30:
                    case 31:
                    case 32:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 50:
                        item = new DataItem();
                        if (!item.readFromValues(contentValues)) {
                            AppLogger.debug("VirtualSystemLoadDataCollection", "find the illegal item.");
                            illegalIds.add(contentValues.getAsLong("_id"));
                            item = null;
                        }
                        break;
                    // Any other type is never added to items, only listed in illegalIds.
                    default:
                        AppLogger.debug("VirtualSystemLoadDataCollection", "find illegal item.");
                        illegalIds.add(contentValues.getAsLong("_id"));
                        break;
                }

                if (item != null)
                    items.put(item.getItemId(), item);
            }

            // Wrapped so a failed widget insert does not stop the workspace pass below.
            try {
                addMissingDefaultWidgets(cr, itemTableUri);
            } catch (Exception e) {
                AppLogger.debugWithThrowable("VirtualSystemLoadDataCollection", "checkDefaultWidget error:", e);
            }

            // Second pass over the workspace table. Each row supplies restore fields to items
            // loaded above, so it must come after the item-table pass.
            c = cr.query(screenTableUri, null, null, null, null);
            while (c != null && c.moveToNext()) {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, contentValues);
                int itemType = contentValues.getAsInteger("itemType");
                String intentString = contentValues.getAsString("intent");
                if ((itemType != 30 &&
                        itemType != 31)) {
                    AppLogger.debug("VirtualSystemLoadDataCollection", "find illegal item.");
                    illegalIds.add(contentValues.getAsLong("_id"));
                    continue;
                }
                // Matching is by type and intent, not by id: one workspace row with type 30 and
                // intent X updates every type 30 item with intent X. A null intent throws into the
                // outer catch.
                ArrayList<DataItem> foundItems = getItemsByTypeAndIntent(itemType, intentString);

                if (foundItems.isEmpty()) {
                    continue;
                }
                for (int i = 0; i < foundItems.size(); i++) {
                    item = foundItems.get(i);
                    // A failing readRestoreFields may still leave some fields updated on that
                    // item; only the workspace row's id is recorded.
                    if (item != null && !item.readRestoreFields(contentValues)) {
                        AppLogger.debug("VirtualSystemLoadDataCollection", "find the illegal item.");
                        illegalIds.add(contentValues.getAsLong("_id"));
                    }
                }
            }

            // Illegal items are only reported, not removed
            if (illegalIds.size() > 0) {
                AppLogger.debug("VirtualSystemLoadDataCollection", "getDBItemList, delete illegal items: " + illegalIds);
            }

        } catch (NullPointerException e) {
            AppLogger.errorWithThrowable("VirtualSystemLoadDataCollection", " getDBItemList,there has an Exception:", e);
        } finally {
            GeneralUtils.closeQuietly(cursor);
            GeneralUtils.closeQuietly(c);
        }
    }

    /**
     * Queries the settings provider's virtual_location URI for type 30 and 31 rows. It skips rows
     * readFromValues rejects and rows whose intent is the XSpaceActivity component, and appends
     * the rest to sortedItems. Log lines are buffered in sb and flushed in finally. A null cursor
     * or other failure is caught and logged.
     */
    public final void readItemsFromUri() {
        ContentResolver cr = LauncherApplication.getInstance().getContentResolver();
        StringBuilder sb = new StringBuilder();
        Cursor uriCursor = null;
        try {
            // The two type values are bound to the ? placeholders of the selection.
            String[] intentWhereArg = new String[]{Integer.toString(30), Integer.toString(31)};
            uriCursor = cr.query(virtualLocationUri, null, "itemType IN (?,?)", intentWhereArg, null);

            AppLogger.bufferedDebug("VirtualSystemLoadDataCollection", sb,
                    "uri size:" + uriCursor.getCount() + "\n", false);

            while (uriCursor.moveToNext()) {
                final ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(uriCursor, contentValues);
                DataItem item = new DataItem();
                if (!item.readFromValues(contentValues)) {
                    Integer id = contentValues.getAsInteger("_id");
                    String intentStr = contentValues.getAsString("intent");

                    AppLogger.debug("VirtualSystemLoadDataCollection", "readFromUriLowerOS4_0 find the illegal item. id:"
                            + id + " intent:" + intentStr);
                    continue;
                }
                if (Objects.equals(item.getIntentString(), LauncherComponents.XSpaceActivity.flattenToString())) {
                    continue;
                }
                sortedItems.add(item);
                AppLogger.bufferedDebug("VirtualSystemLoadDataCollection", sb,
                        "uri title:" + item.getTitle() + ",intent:" + item.getIntentString() + "\n",
                        false);
            }
        } catch (Exception e) {
            AppLogger.debugWithThrowable("VirtualSystemLoadDataCollection", "readFromUriLowerOS4_0", e);
        } finally {
            AppLogger.bufferedDebug("VirtualSystemLoadDataCollection", sb, "", true);
            Utilities2.closeQuietly(uriCursor);
        }

        // Runs after the try, so rows read before any failure are still ordered by screen, row and
        // column.
        sortedItems.sort((o1, o2) -> compareItems(o1, o2));
    }
}
