/*
 * Wraps the provider writes for desktop items and screens. Each public add, remove and update call
 * does its checks on the calling thread, then posts a Runnable through runOnDatabaseThread so the
 * ContentResolver work runs on BackgroundExecutor2. Items live in two places: item tables from
 * TableManager, addressed by item id, and the workspace table, matched by flattened component name
 * plus item type. updateItemInDatabaseHelper picks the WHERE form from the table's class. Most
 * item updates go ahead only when collectionHashCode is positive and the item accepts it through
 * hasUpdateCollectionHashCode, while updateItemInDatabaseWhenLauncherNotRun demands an exact match
 * with the passed hash. Provider exceptions are mostly caught and logged rather than rethrown.
 */
package launcher.collection;

import app.favorites.DatabaseTable;
import app.favorites.FavoritesTable;
import app.favorites.ItemsTable;
import app.favorites.TableManager;
import app.feature.LauncherEnvironment;
import app.launcher.item.FolderInfo2;
import app.launcher.item.ItemInfo;
import app.launcher.item.LauncherAppWidgetInfo;
import app.launcher.item.ScreenInfo;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 对桌面子元素的数据库操作进行封装处理
 */
public class ItemDatabaseManager {

    private static final String TAG = "Launcher.ItemDatabaseManager";

    /**
     * Always the application context, set in the constructor; every provider call in this class
     * resolves through it, including those run later on the background thread.
     */
    public Context context;
    /**
     * Gate for the item update paths: they run only when this is positive and the item's
     * hasUpdateCollectionHashCode accepts it, so the default 0 blocks them all.
     */
    public long collectionHashCode = 0;

    public ItemDatabaseManager(Context context, long collectionHashCode) {
        this.context = context.getApplicationContext();
        this.collectionHashCode = collectionHashCode;
    }

    /**
     * 添加ITEM到数据库表
     */
    public void addItemToDatabase(final ItemInfo item) {
        AppLogger.error(TAG, "addItemToDatabase item = " + item);
        // A null item is dropped before anything is queued.
        if (item == null) return;
        // Inside the runnable the workspace write through addItemToDatabaseHelper comes first. It
        // sits outside the try, so an exception there ends the runnable before the shared-table
        // insert.
        runOnDatabaseThread(new Runnable() {
            public void run() {
                ContentResolver cr = context.getContentResolver();
                addItemToDatabaseHelper(item, cr);
                FavoritesTable itemTableShared = TableManager.getItemTableShared();
                ContentValues values = new ContentValues();

                // retainColumnsKeepId fills values with the item's own id, so the shared-table row
                // is keyed by the id the item already has, unlike the workspace row, which gets a
                // generated one.
                item.retainColumnsKeepId(getContext(ItemDatabaseManager.this), values, itemTableShared);
                try {
                    cr.insert(itemTableShared.getUri(), values);
                    AppLogger.debug(TAG, "addItemToDatabase: " + item + ":getUri():" + itemTableShared.getUri().toString());
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(TAG, "addItemToDatabase,insert exception:", e);
                }
            }
        });
    }

    public static Context getContext(ItemDatabaseManager itemDatabaseManager) {
        return itemDatabaseManager.context;
    }

    /**
     * 添加一个桌面到数据库工作表
     */
    public void addWorkspaceScreenToDatabase(final ScreenInfo screen) {
        if (screen == null) return;
        // Values are taken from screen on the calling thread, so changes made to screen before the
        // background insert runs are not written.
        final ContentValues values = new ContentValues();
        screen.writeValues(values);
        runOnDatabaseThread(new Runnable() {
            public void run() {
                ContentResolver cr = context.getContentResolver();
                AppLogger.debug(TAG, "addWorkspaceScreenToDatabase values: " + values);
                try {
                    cr.insert(TableManager.getScreenTable().getUri(), values);
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(TAG, "addWorkspaceScreenToDatabase,insert exception:", e);
                }
            }
        });
    }


    /**
     * Dispatches on item type. Types 30, 31, 32 and 50 get one workspace row, inserted only if no
     * row already has the same flattened component name and type, with a fresh id from generateId.
     * Type 10 is cast to FolderInfo2, and each of its pages whose id is negative is given the
     * folder's item id as container and saved through ScreenInfo.addToDatabase; pages with ids of
     * 0 or more are left alone. Every other type writes nothing.
     */
    public final void addItemToDatabaseHelper(ItemInfo item, ContentResolver cr) {
        final ItemsTable table = TableManager.getWorkspaceTable();
        final ContentValues values = new ContentValues();
        switch (item.getType()) {
            case 30:
            case 31:
            case 32:
            case 50:
                item.retainColumns(context, values, table);
                // The copied _id is removed and a new one from generateId is put back only when
                // the row is actually inserted.
                values.remove("_id");
                //数据库中不存在相同intent与类型的记录时才插入
                if (!isItemInDatabase(cr, item, table)) {
                    values.put("_id", table.generateId());
                    cr.insert(table.getUri(), values);
                }
                break;
            case 10:
                final FolderInfo2 folderInfo = (FolderInfo2) item;
                final ItemList<ScreenInfo> screens = folderInfo.getAttributes2();
                if (screens != null) {
                    for (int index = 0; index < screens.size(); index++) {
                        ScreenInfo page = screens.get(index);
                        if (page.getId() < 0) {
                            //强制为全新插入到数据库
                            page.setContainer(folderInfo.getItemId());
                            page.addToDatabase(LauncherApplication.getInstance());
                            AppLogger.debug(TAG, "addAttributeToDataBase:addScreenInfo:" + page);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否已存在数据库（避免重复添加），查询异常时视为已存在
     */
    public final boolean isItemInDatabase(ContentResolver cr, ItemInfo item, DatabaseTable databaseTable) {
        // The arguments are built outside the try, so an item without attributes or component name
        // throws here instead of being counted as present.
        final String[] selectionArgs = new String[]{item.getAttributes().getComponentName().flattenToString(),
                String.valueOf(item.getType())};
        Cursor c = null;
        try {
            c = cr.query(databaseTable.getUri(), null, "intent=? AND itemType=?",
                    selectionArgs, null, null);
            // Any matching row counts. A null cursor falls through to false, while a query
            // exception returns true, so a failed query suppresses the insert rather than adding a
            // duplicate.
            if (c != null && c.getCount() > 0) {
                return true;
            }
        } catch (Exception ex) {
            return true;
        } finally {
            // Closes the cursor on every exit path, including the return from the catch block.
            Utilities2.closeQuietly(c);
        }
        return false;
    }

    /**
     * 根据intent和类型删除桌面数据库应用信息，抽屉模式下不处理
     */
    public final void deleteItemByIntentAndType(ContentResolver cr, ItemInfo item) {
        // In drawer mode this does nothing, so removals there only clear the id row through
        // deleteItemById.
        if (LauncherEnvironment.getInstance().isHomeDrawer()) {
            return;
        }
        // Only types 30, 31 and 32 are matched here; type 50 rows inserted by
        // addItemToDatabaseHelper are not removed by this path.
        switch (item.getType()) {
            case 30:
            case 31:
            case 32:
                // Removes every workspace row with this component and type, not just one.
                cr.delete(TableManager.getWorkspaceTable().getUri(),
                        "intent=? AND itemType=?",
                        new String[]{item.getAttributes().getComponentName().flattenToString(), String.valueOf(item.getType())});
                break;
            default:
                break;
        }
    }

    /**
     * 根据id删除数据库应用信息
     */
    public final void deleteItemById(ContentResolver cr, ItemInfo item) {
        DatabaseTable itemTable = TableManager.getItemTable();
        // The row is addressed by item id inside the URI, so selection and arguments stay null.
        Uri uri = itemTable.getUriWithId(item.getItemId());
        cr.delete(uri, null, null);
    }

    /**
     * 根据ITEM的id从数据库表删除
     */
    public void removeItemFromDatabase(ItemInfo item) {
        // Wraps the single item in a list so it goes through the batch path and its background
        // thread.
        final ArrayList<ItemInfo> items = new ArrayList<>();
        items.add(item);
        removeItemsFromDatabase(items);
    }

    /**
     * 从数据库批量删除ITEM
     */
    public void removeItemsFromDatabase(final ArrayList<? extends ItemInfo> itemList) {
        // The runnable iterates the caller's list when it runs, not a copy made at call time.
        runOnDatabaseThread(new Runnable() {
            public void run() {
                ContentResolver cr = context.getContentResolver();
                // Each item is deleted twice: first by id from the item table, then by component
                // and type from the workspace table.
                for (ItemInfo item : itemList) {
                    //删除数据库表的“id”
                    deleteItemById(cr, item);
                    //删除桌面中的“intent”对应应用
                    deleteItemByIntentAndType(cr, item);
                }
            }
        });
    }

    public void removeWorkspaceScreenFromDatabase(final ScreenInfo screen) {
        // A null screen or a negative id returns before anything is queued, so negative ids never
        // reach the provider.
        if (screen == null || screen.getId() < 0) {
            return;
        }
        runOnDatabaseThread(new Runnable() {
            public void run() {
                ContentResolver cr = getContext(ItemDatabaseManager.this).getContentResolver();
                cr.delete(TableManager.getScreenTable().getUriWithId(screen.getId()), null, null);
            }
        });
    }

    /**
     * 子线程处理runnable
     */
    public final void runOnDatabaseThread(Runnable r) {
        // Every queued write goes through BackgroundExecutor2, so callers return before the
        // provider call happens and never see its result.
        BackgroundExecutor2.getInstance().post(r);
    }

    /**
     * 更新item在数据库
     */
    public void updateItemInDatabaseFully(final ItemInfo item) {
        // Both calls below repeat this check and each posts its own runnable, so the info write
        // and the location write are two separate background tasks.
        if (item.hasUpdateCollectionHashCode(collectionHashCode) && collectionHashCode > 0) {
            updateItemInfoInDatabase(item);
            updateItemLocationInDatabase(item);
        }
    }

    /**
     * 更新数据表item相关信息
     */
    public void updateItemInfoInDatabase(final ItemInfo item) {
        if (item.hasUpdateCollectionHashCode(collectionHashCode) && collectionHashCode > 0) {
            runOnDatabaseThread(new Runnable() {
                public void run() {
                    ContentValues values = new ContentValues();
                    // Keeps the id in values and targets the item table; updateItemRowInDatabase
                    // then chooses id-based or component-based matching from the table's class.
                    item.retainColumnsKeepId(getContext(ItemDatabaseManager.this), values, TableManager.getItemTable());
                    updateItemRowInDatabase(ItemDatabaseManager.this, values, item, TableManager.getItemTable());
                }
            });
        }
    }

    public void updateAppWidgetItemInDatabase(ItemInfo item) {
        // Only LauncherAppWidgetInfo carries an appWidgetId, so any other item is logged and
        // skipped.
        if (!(item instanceof LauncherAppWidgetInfo)) {
            AppLogger.warn(TAG, "error type " + item);
            return;
        }
        runOnDatabaseThread(new Runnable() {
            @Override
            public void run() {
              ContentValues values=new ContentValues();
                // Only the appWidgetId column is written, and only for types 20 and 21; for other
                // types the values are built and then discarded.
                values.put("appWidgetId", ((LauncherAppWidgetInfo)item).getAppWidgetId());
                switch (item.getType()){
                    case 20:
                    case 21:
                        updateItemRowInDatabase(ItemDatabaseManager.this,values,item,TableManager.getItemTable());
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 更新item位置信息
     */
    public void updateItemLocationInDatabase(final ItemInfo item) {
        // A non-positive collectionHashCode or an item that rejects it returns before queueing.
        if (!item.hasUpdateCollectionHashCode(collectionHashCode) || collectionHashCode <= 0) {
            return;
        }
        runOnDatabaseThread(new Runnable() {
            public void run() {
                ContentValues values = new ContentValues();
                item.retainColumns(getContext(ItemDatabaseManager.this), values, TableManager.getWorkspaceTable());
                // _id is removed so the update leaves the matched row's own id unchanged.
                values.remove("_id");
                // Only types 30, 31 and 32 update the workspace row; all others, including 50, are
                // skipped.
                switch (item.getType()) {
                    case 30:
                    case 31:
                    case 32:
                        updateItemRowInDatabase(ItemDatabaseManager.this, values, item, TableManager.getWorkspaceTable());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Update an item in the database.
     */
    public void updateAllAppItemDatabase(final ItemInfo item) {
        if (item == null) {
            return;
        }
        AppLogger.debug(TAG, "updateAllAppItemDatabase title : " + item.getTitle());
        // Only the location path runs, so the item table is not touched, and the
        // collectionHashCode gate still applies.
        updateItemLocationInDatabase(item);
    }

    /**
     * Returns -1 for a null item, for a caught exception and for the FavoritesTable branch, whose
     * row count is not stored; only the ItemsTable branch returns the provider's count. A table of
     * neither class issues no update. Example: an ItemsTable update matching two rows by intent
     * and itemType returns 2.
     */
    public final int updateItemInDatabaseHelper(ContentValues values, ItemInfo item, DatabaseTable table) {
        if (item == null) {
            AppLogger.warn(TAG, "updateItemInDatabaseHelper, but item is null, from " + table);
            return -1;
        }
        if (AppLogger.vlogEnabled) {
            AppLogger.debug(TAG, "update item in database helper: " + item + ", from " + table.getUri());
        }

        int rowAffected = -1;
        final ContentResolver mContentResolver = context.getContentResolver();

        try {

            if (table instanceof FavoritesTable) {
                mContentResolver.update(table.getUriWithId(item.getItemId()), values, null, null);
            } else if (table instanceof ItemsTable) {
                // Uses the same key as isItemInDatabase and deleteItemByIntentAndType, flattened
                // component name plus type, so the item needs a component name.
                String name = item.getAttributes().getComponentName().flattenToString();
                final String[] INTENT_ARGS = {
                        name,
                        String.valueOf(item.getType())
                };

                rowAffected = mContentResolver.update(table.getUri(), values, "intent=? AND itemType=?", INTENT_ARGS);
            }
        } catch (Exception e) {
            AppLogger.debugWithThrowable(TAG, "update error", e);
        }
        return rowAffected;
    }

    /**
     * 更新ItemInfo对应的数据库记录
     */
    public static int updateItemRowInDatabase(ItemDatabaseManager itemDatabaseManager, ContentValues values, ItemInfo item, DatabaseTable databaseTable) {
        return itemDatabaseManager.updateItemInDatabaseHelper(values, item, databaseTable);
    }

    /**
     * These static methods forward to the instance methods with the same arguments and add no
     * checks of their own.
     */
    public static void addItemToDatabaseHelper(ItemDatabaseManager itemDatabaseManager, ItemInfo item, ContentResolver cr) {
        itemDatabaseManager.addItemToDatabaseHelper(item, cr);
    }

    public static void deleteItemFromDatabase(ItemDatabaseManager itemDatabaseManager,ContentResolver cr, ItemInfo item) {
        itemDatabaseManager.deleteItemById(cr, item);
    }

    public static void deleteItemByIntentHelper(ItemDatabaseManager itemDatabaseManager, ContentResolver cr, ItemInfo item) {
        itemDatabaseManager.deleteItemByIntentAndType(cr, item);
    }

    public void updateWorkspaceScreenOrder(final ArrayList<ScreenInfo> screenOrder) {
        if (screenOrder == null) {
            AppLogger.warn(TAG, "updateWorkspaceScreenOrder screen is null so return.");
            return;
        }
        // The resolver and the screen-table URI are fetched on the calling thread, but the list
        // itself is read only when the runnable runs.
        final ContentResolver resolver = context.getContentResolver();
        final Uri updateScreenUri = TableManager.getScreenTable().getUri();

        runOnDatabaseThread(new Runnable() {
            public void run() {
                int count = screenOrder.size();
                for (int i = 0; i < count; ++i) {
                    final ScreenInfo screen = screenOrder.get(i);
                    ContentValues values = new ContentValues();
                    screen.writeValues(values);
                    AppLogger.debug(TAG, "values: " + values + ", screen [" + screen.getId() + "," + screen.getRank() + "] ");

                    try {
                        // Each screen's values go to the row whose _id equals its id. A failure on
                        // one screen is logged and the loop goes on with the next.
                        int res = resolver.update(updateScreenUri, values, "_id = ?",
                                new String[]{String.valueOf(screen.getId())});
                        AppLogger.debug(TAG, "res: " + res);
                    } catch (Exception e) {
                        AppLogger.errorWithThrowable(TAG, "update error", e);
                    }

                }

                //校验是否有多个分区使用同一排序
                if (AppLogger.vlogEnabled) {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("screen_order").append("=?");
                    String combined = buffer.toString();
                    for (int i = 0; i < count; ++i) {
                        final ScreenInfo oldItemId = screenOrder.get(i);
                        final String[] whereArgs = {String.valueOf(oldItemId.getRank())};
                        Cursor c = null;
                        int wareCount = 0;
                        try {
                            c = resolver.query(updateScreenUri, null,
                                    combined, whereArgs, null);
                            if (c != null) {
                                wareCount = c.getCount();
                                if (wareCount > 1) {
                                    AppLogger.errorWithCallers(TAG, "error rank");
                                }
                            }
                        } catch (Exception e) {
                            AppLogger.errorWithThrowable(TAG, "error", e);
                        } finally {
                            Utilities2.closeQuietly(c);
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes straight to the provider, but only while VirtualSystemLauncher has no instance. The
     * hashcode argument must equal collectionHashCode and be positive. kV becomes an AND of
     * equality clauses, and a null or empty map updates every row under uri.
     */
    public void updateItemInDatabaseWhenLauncherNotRun(final Uri uri, final ContentValues values,
                                                       final HashMap<String, String> kV, long hashcode, final String from) {
        if (VirtualSystemLauncher.getInstance() != null) {
            AppLogger.warn(TAG, "updateItemInDatabaseWhenLauncherNotRun but launcher is run so return. from:" + from);
            return;
        }
        if (uri == null || values == null) {
            AppLogger.warn(TAG, "updateItemInDatabaseWhenLauncherNotRun uri or values is null so return. from:" + from);
            return;
        }

        // Example: for a manager built with 5, hashcode 5 passes, while 6, 0 and -5 return here.
        if (hashcode != collectionHashCode || hashcode <= 0) {
            AppLogger.warn(TAG, "updateItemInDatabaseWhenLauncherNotRun collectionHashCode is illegal so return. collectionHashCode:"
                    + hashcode + ", from: " + from);
            return;
        }

        if (AppLogger.vlogEnabled) {
            AppLogger.debug(TAG,"updateItemInDatabaseWhenLauncherNotRun, from:" + from);
        }
        // The resolver is fetched on the calling thread; the update itself runs on the background
        // thread.
        final ContentResolver cr = context.getContentResolver();
        runOnDatabaseThread(new Runnable() {
            public void run() {
                try {
                    if (kV == null || kV.isEmpty()) {
                        cr.update(uri, values, null, null);
                        return;
                    }
                    final ArrayList<String> vc = new ArrayList<>();
                    String kKes = null;
                    // Key and value come from the same entry, so each placeholder lines up with
                    // its argument even though HashMap order is unspecified. Example: {intent=a,
                    // itemType=30} may yield (itemType=?) AND (intent=?) with arguments [30, a].
                    for (Map.Entry<String, String> entry : kV.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (kKes == null) {
                            kKes = "(" + key + "=?)";
                        } else {
                            kKes += " AND (" + key + "=?)";
                        }
                        vc.add(value);
                    }
                    String[] keyValues = vc.toArray(new String[vc.size()]);
                    AppLogger.debug(TAG,"selectionArgs "+keyValues.length);
                    cr.update(uri, values, kKes, keyValues);
                } catch (Exception e) {
                    AppLogger.warnWithThrowable(TAG, "updateItemInDatabaseWhenLauncherNotRun failed ", e);
                }
            }
        });
    }
}
