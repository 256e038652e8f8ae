/*
 * Builds a SQLite layout table from the launcher's configured favorites and exports its rows to
 * JSON. loadFavoritesByConfig runs three passes over the configured item list inside one
 * transaction. The first pass writes folders, the second writes components, and the third
 * dispatches apps, widgets, shortcuts and function icons by type name to their add methods. Those
 * methods share one ContentValues that the loader clears and refills for each item, and most of
 * them look up an existing row by itemType and intent before inserting or updating.
 * writeItemsToJson reads every row back through the ContentResolver and places the rows with valid
 * placement under getJsonKey.
 */
package app.favorites;

import app.launcher.util.Utilities2;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.UserManager;
import android.text.TextUtils;

import app.loader.AppEntry;
import app.feature.LauncherEnvironment;
import app.user.UserHelper;
import app.icon.IconProcessUtil;
import app.launcher.util.BitmapUtils;
import app.log2.AppLogger;
import app.log2.LoadTimer;
import app.services.SystemServiceCache;
import launcher.model.ItemInfo;
import launcher.model.WorkspaceManager;

import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.provider.interf.LocationTableColumn;

import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Layout table for apps, folders, widgets, shortcuts, components and function icons, loaded from
 * config and exported to JSON. The add methods look up a row by itemType and stored intent,
 * insert with a generated id when none exists, and otherwise update the first match.
 */
public class FavoritesTable extends JsonTable implements LocationTableColumn {
    /**
     * Cache filled lazily by getColumnNames. It stays empty until that method runs, and once
     * filled it is returned as is without repeating the reflection.
     */
    public Set<String> columnNames = new HashSet<>();

    /**
     * Builds a log string from each entry's package and class name. For example, entries (a, A)
     * and (b, B) give "{ a, A; b, B;  }", because the trailing "; " is followed by " }". A null or
     * empty list gives "{ }".
     */
    public static String describeComponents(List<AppEntry> list) {
        if (list == null || list.size() == 0) {
            return "{ }";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{ ");
        for (AppEntry appEntry : list) {
            sb.append(appEntry.getAppInfo().packageName);
            sb.append(", ");
            sb.append(appEntry.getAppInfo().className);
            sb.append("; ");
        }
        sb.append(" }");
        return sb.toString();
    }

    /**
     * Selection shared by the add methods' lookups. Its two placeholders are filled in order,
     * itemType first and the intent string second, so any argument array must keep that order.
     */
    public static String getItemTypeAndIntentSelection() {
        return "itemType=? AND intent=?";
    }

    /**
     * Pairs itemType with the flattened component in the order the selection expects. For example,
     * itemType 36 with package p and class p.C gives {"36", "p/p.C"}, which is the same string
     * those callers store in the intent column, so a repeat call finds the earlier row.
     */
    public static String[] buildSelectionArgs(ItemInfo itemInfo, int itemType) {
        return new String[]{String.valueOf(itemType), flattenComponent(itemInfo)};
    }

    /**
     * flattenToString keeps the full class name, as in "p/p.C". App, component and function-icon
     * rows store this string in intent, so lookups must build it the same way.
     */
    public static String flattenComponent(ItemInfo itemInfo) {
        return new ComponentName(itemInfo.getPackageName(), itemInfo.getClassName()).flattenToString();
    }

    /**
     * Parses the item's URL as an intent, resolves it to one activity, requires a launch intent
     * for that package, and loads the icon and title from the resources the item names. It then
     * inserts or updates the row keyed by itemType 40 and the intent URI. Each early exit returns
     * -1 before any column is written to the shared ContentValues.
     */
    public long addOrUpdateShortcut(Context context, SQLiteDatabase database, PackageManager packageManager,
            ContentValues contentValues, ItemInfo itemInfo, String tableName) {
        String intentUri = itemInfo.getUrl();
        // A null or empty URL ends here with -1.
        if (TextUtils.isEmpty(intentUri)) {
            return -1;
        }
        Intent intent;
        try {
            // Flags 0 parse the string as an intent URI. A malformed string is logged and gives
            // -1.
            intent = Intent.parseUri(intentUri, 0);
        } catch (URISyntaxException e) {
            AppLogger.errorWithThrowable("virtual_location", "addOrUpdateShortcut Unable to add meta-favorite: " + intentUri, e);
            return -1;
        }
        // Both the preferred resolution and the full candidate list are fetched, because
        // isResolverActivity compares them to decide whether the preferred result is a chooser
        // rather than a real target.
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 65536);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 65536);
        // When resolution lands on a chooser, one system activity among the candidates is used
        // instead. If there is none, -1 is returned.
        if (isResolverActivity(resolveInfo, resolveInfos)) {
            resolveInfo = getSingleSystemActivity(resolveInfos, packageManager);
            if (resolveInfo == null) {
                AppLogger.warn("virtual_location", "addOrUpdateShortcut No preference or single system activity found for " + intent.toString());
                return -1;
            }
        }
        ActivityInfo activityInfo = resolveInfo.activityInfo;
        Intent launchIntent = packageManager.getLaunchIntentForPackage(activityInfo.packageName);
        activityInfo.loadLabel(packageManager).toString();
        // Packages without a launch intent are skipped with -1 before any column is written.
        if (launchIntent == null) {
            return -1;
        }
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        launchIntent.setFlags(270532608);
        long id = generateId();
        // The same flags go on the parsed intent, so the URI written to intent and the URI used as
        // the lookup key at the query are identical. Both come from intent.toUri(0), and they must
        // stay in step or the lookup would miss and duplicate the row.
        intent.setFlags(270532608);
        contentValues.put("intent", intent.toUri(0));
        contentValues.put("itemType", Integer.valueOf(40));
        int spanX;
        int spanY;
        // A span above 2 on either axis resets both spans to 1. For example, 3x1 becomes 1x1 while
        // 2x2 is kept. The loader's third pass puts no spans, so these are the only span values in
        // the row.
        if (itemInfo.getSpanX() > 2 || itemInfo.getSpanY() > 2) {
            AppLogger.error("virtual_location", "addOrUpdateShortcut add app span error  " + itemInfo.getPackageName());
            spanX = 1;
            spanY = 1;
        } else {
            spanX = itemInfo.getSpanX();
            spanY = itemInfo.getSpanY();
        }
        contentValues.put("spanX", Integer.valueOf(spanX));
        contentValues.put("spanY", Integer.valueOf(spanY));
        contentValues.put("_id", Long.valueOf(id));
        Resources resources = context.getResources();
        // The icon path and title are turned into resource names and looked up by identifier. If
        // either identifier is 0, meaning not found, the method returns -1 and no row is written.
        String iconName = DatabaseTable.toResourceName(context, itemInfo.getIconPath());
        String titleName = DatabaseTable.toResourceName(context, itemInfo.getTitle());
        int iconId = resources.getIdentifier(iconName, null, null);
        int titleId = resources.getIdentifier(titleName, null, null);
        if (iconId == 0 || titleId == 0) {
            return -1;
        }
        String title = resources.getString(titleId);
        // The drawable comes from the application's resources, is drawn to a bitmap and is stored
        // as PNG bytes in the icon BLOB column.
        contentValues.put("icon", BitmapUtils.toPngBytes(IconProcessUtil.drawableToBitmap(
                LauncherApplication.getInstance().getResources().getDrawable(iconId, null))));
        contentValues.put("title", title);
        // The key is itemType 40 plus the same URI written to intent, so running the same shortcut
        // config again updates its row instead of adding one.
        String[] selectionArgs = new String[]{String.valueOf(40), intent.toUri(0)};
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, null, getItemTypeAndIntentSelection(), selectionArgs, null, null, null);
            // With no cursor or no match, a new row is inserted under a fresh id. A negative
            // insert result is reported as -1.
            if (cursor == null || cursor.getCount() == 0) {
                id = generateId();
                contentValues.put("_id", Long.valueOf(id));
                if (insert(database, null, contentValues) < 0) {
                    id = -1;
                }
                AppLogger.info("virtual_location", "addOrUpdateShortcut insert favorite application " + itemInfo + " id is " + id);
            } else {
                // Several matching rows are tolerated: only the first is updated and the others
                // are left untouched.
                if (cursor.getCount() != 1) {
                    AppLogger.warn("virtual_location", "addOrUpdateShortcut update not only match one! Only update the first one!");
                }
                cursor.moveToFirst();
                // The existing row's id is returned, so the caller counts the item as added.
                id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                int update = database.update(tableName, contentValues, "_id=?", new String[]{String.valueOf(id)});
                AppLogger.info("virtual_location", "addOrUpdateShortcut update favorite favorite " + itemInfo + " Result is " + update + " id is " + id);
            }
        } catch (Exception e) {
            // The exception is logged and not rethrown. id keeps whatever value it held at that
            // point.
            AppLogger.errorWithThrowable("virtual_location", "addOrUpdateShortcut favorite exception! " + itemInfo, e);
        } finally {
            Utilities2.closeQuietly(cursor);
        }
        return id;
    }

    /**
     * Folder rows take the configured folder id as _id instead of generateId, so the row id equals
     * the id the config gives the folder. Container, screen, cell, span and rank were already put
     * by the loader. The result is true in every case; the insert id is only logged.
     */
    public boolean addUserFolder(Context context, SQLiteDatabase database, ContentValues contentValues, ItemInfo itemInfo, String tableName) {
        contentValues.put("_id", Long.valueOf(itemInfo.getFolderId()));
        String title = Utilities2.getTitleString(itemInfo.getTitle());
        contentValues.put("itemType", Integer.valueOf(10));
        contentValues.put("title", title);
        long id = insert(database, null, contentValues);
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("virtual_location", "addUserFolder, userfolder id is " + id);
        }
        return true;
    }

    @Override
    public int generateJsonFromTable(ContentResolver contentResolver, ProgressCallBack progressCallBack, int current, int total, JSONObject json) {
        // Maps the export's boolean result to a status: 0 on success and -1 on failure.
        if (writeItemsToJson(contentResolver, progressCallBack, current, total, json)) {
            return 0;
        }
        AppLogger.debug("virtual_location", "generateJsonFromTable error");
        return -1;
    }

    @Override
    public String getJsonKey() {
        // The JSON key matches the table name. writeItemsToJson stores the row array under it.
        return "virtual_location";
    }

    /**
     * Queries every row through the table's content URI, sorted by itemType, and turns each valid
     * row into one JSON object in a single array. The progress callback fires once on every path,
     * after reading ends. An Exception gives false, while other Throwables are rethrown after the
     * callback and the cursor close.
     */
    public final boolean writeItemsToJson(ContentResolver contentResolver, ProgressCallBack progressCallBack, int current, int total, JSONObject json) {
        JSONArray items = new JSONArray();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(getContentUri(), null, null, null, "itemType");
            // A null cursor leaves json without the key but still reports success.
            if (cursor != null) {
                // getColumnIndexOrThrow fails when a column is absent. That lands in the Exception
                // handler and makes the whole export return false.
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int intentIndex = cursor.getColumnIndexOrThrow("intent");
                int titleIndex = cursor.getColumnIndexOrThrow("title");
                int containerIndex = cursor.getColumnIndexOrThrow("container");
                int itemTypeIndex = cursor.getColumnIndexOrThrow("itemType");
                int screenIndex = cursor.getColumnIndexOrThrow("screen");
                int cellXIndex = cursor.getColumnIndexOrThrow("cellX");
                int cellYIndex = cursor.getColumnIndexOrThrow("cellY");
                int spanXIndex = cursor.getColumnIndexOrThrow("spanX");
                int spanYIndex = cursor.getColumnIndexOrThrow("spanY");
                int rankIndex = cursor.getColumnIndexOrThrow("rank");
                int componentIdIndex = cursor.getColumnIndexOrThrow("componentId");
                int appWidgetProviderIndex = cursor.getColumnIndexOrThrow("appWidgetProvider");
                int appWidgetIdIndex = cursor.getColumnIndexOrThrow("appWidgetId");
                while (cursor.moveToNext()) {
                    String intent = cursor.getString(intentIndex);
                    JSONObject item = new JSONObject();
                    int id = cursor.getInt(idIndex);
                    String title = cursor.getString(titleIndex);
                    int screen = cursor.getInt(screenIndex);
                    int container = cursor.getInt(containerIndex);
                    int cellX = cursor.getInt(cellXIndex);
                    int cellY = cursor.getInt(cellYIndex);
                    int spanX = cursor.getInt(spanXIndex);
                    int spanY = cursor.getInt(spanYIndex);
                    int rank = cursor.getInt(rankIndex);
                    int componentId = cursor.getInt(componentIdIndex);
                    int itemType = cursor.getInt(itemTypeIndex);
                    int appWidgetId = cursor.getInt(appWidgetIdIndex);
                    String appWidgetProvider = cursor.getString(appWidgetProviderIndex);
                    // A null title becomes "", so each exported object carries a string title. A
                    // null intent is handled the same way below.
                    if (title == null) {
                        title = "";
                    }
                    // Rows with impossible placement are logged and left out of the array. For
                    // example, a row with spanX 0 or container -999 is skipped, while screen 0,
                    // cell 0,0, span 1x1 is kept.
                    if (screen < 0 || container == -999 || cellX < 0 || cellY < 0 || spanX < 1 || spanY < 1) {
                        AppLogger.debug("virtual_location", "loadFavoritesDatabaseItem items data has errors.");
                    } else {
                        item.put("_id", id);
                        item.put("title", title);
                        if (intent == null) {
                            intent = "";
                        }
                        item.put("intent", intent);
                        item.put("screen", screen);
                        item.put("container", container);
                        item.put("cellX", cellX);
                        item.put("cellY", cellY);
                        item.put("spanX", spanX);
                        item.put("spanY", spanY);
                        item.put("rank", rank);
                        item.put("componentId", componentId);
                        item.put("itemType", itemType);
                        // org.json removes a key when put is given a null value, so rows with a
                        // null appWidgetProvider have no such key in their object.
                        item.put("appWidgetProvider", appWidgetProvider);
                        item.put("appWidgetId", appWidgetId);
                        items.put(item);
                    }
                }
                // The key is only set after every row has been read. An exception during the loop
                // leaves json unchanged.
                json.put(getJsonKey(), items);
                AppLogger.debug("virtual_location", items.toString());
            }
            if (progressCallBack != null) {
                progressCallBack.onProgressCount(current, total);
            }
            Utilities2.closeQuietly(cursor);
            return true;
        } catch (Exception e) {
            AppLogger.errorWithThrowable("virtual_location", "loadFavoritesDatabaseItem items loading interrupted:", e);
            if (progressCallBack != null) {
                progressCallBack.onProgressCount(current, total);
            }
            Utilities2.closeQuietly(cursor);
            return false;
        } catch (Throwable throwable) {
            if (progressCallBack != null) {
                progressCallBack.onProgressCount(current, total);
            }
            Utilities2.closeQuietly(cursor);
            throw throwable;
        }
    }

    @Override
    public void createTable(Context context, SQLiteDatabase database, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(ifNotExists ? " IF NOT EXISTS " : "");
        sb.append(getTableName());
        sb.append(" (");
        sb.append("_id INTEGER PRIMARY KEY,");
        sb.append("intent TEXT,");
        sb.append("title TEXT,");
        sb.append("container INTEGER,");
        sb.append("screen INTEGER,");
        sb.append("cellX INTEGER,");
        sb.append("cellY INTEGER,");
        sb.append("spanX INTEGER,");
        sb.append("spanY INTEGER,");
        sb.append("itemType INTEGER,");
        sb.append("rank INTEGER NOT NULL DEFAULT 0,");
        sb.append("iconPackage TEXT,");
        sb.append("iconResource TEXT,");
        sb.append("icon BLOB,");
        sb.append("appWidgetId INTEGER NOT NULL DEFAULT -1,");
        sb.append("appWidgetProvider TEXT,");
        sb.append("modified INTEGER NOT NULL DEFAULT 0,");
        sb.append("componentId INTEGER NOT NULL DEFAULT 0");
        sb.append(");");
        database.execSQL(sb.toString());
    }

    @Override
    public String getTableName() {
        return "virtual_location";
    }

    /**
     * App rows store the flattened component in intent, not an intent URI, which is what
     * buildSelectionArgs matches on. The passed Intent is shared by the loader across calls; this
     * method overwrites its component and flags each time but never stores it. needCheckInit is
     * only logged. Returns the row id, or -1 when the insert fails or the query throws.
     */
    public long addOrUpdateApp(SQLiteDatabase database, ContentValues contentValues, ItemInfo itemInfo, Intent intent, String tableName, boolean needCheckInit) {
        ComponentName componentName = new ComponentName(itemInfo.getPackageName(), itemInfo.getClassName());
        String title = itemInfo.getTitle();
        // Only type 31 is kept as given; any other value, such as 0 or 40, is stored as 30, and
        // the lookup uses the stored type.
        int itemType = itemInfo.getItemType() == 31 ? 31 : 30;
        AppLogger.debug("virtual_location", "addOrUpdateApp PkgName :" + itemInfo.getPackageName() + ", ClassName :" + itemInfo.getClassName() + ", itemType :" + itemType + ", needCheckInit :" + needCheckInit);
        intent.setComponent(componentName);
        intent.setFlags(270532608);
        contentValues.put("intent", componentName.flattenToString());
        contentValues.put("title", title);
        contentValues.put("itemType", Integer.valueOf(itemType));
        int spanX;
        int spanY;
        // Same clamp as shortcuts: either span above 2 resets both to 1. The loader's third pass
        // puts no spans, so these values decide the row's size.
        if (itemInfo.getSpanX() > 2 || itemInfo.getSpanY() > 2) {
            AppLogger.error("virtual_location", "add app span error  " + itemInfo.getPackageName());
            spanX = 1;
            spanY = 1;
        } else {
            spanX = itemInfo.getSpanX();
            spanY = itemInfo.getSpanY();
        }
        contentValues.put("spanX", Integer.valueOf(spanX));
        contentValues.put("spanY", Integer.valueOf(spanY));
        // Puts container again from the item, with the same value the loader already set.
        contentValues.put("container", Long.valueOf(itemInfo.getContainer()));
        String[] selectionArgs = buildSelectionArgs(itemInfo, itemType);
        Cursor cursor = null;
        long id = -1;
        try {
            cursor = database.query(tableName, null, getItemTypeAndIntentSelection(), selectionArgs, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                id = generateId();
                contentValues.put("_id", Long.valueOf(id));
                if (insert(database, null, contentValues) < 0) {
                    id = -1;
                }
                AppLogger.info("virtual_location", "addOrUpdateApp insert favorite application " + itemInfo + " id is " + id);
            } else {
                if (cursor.getCount() != 1) {
                    AppLogger.warn("virtual_location", "addOrUpdateApp update not only match one! Only update the first one!");
                }
                cursor.moveToFirst();
                id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                int update = database.update(tableName, contentValues, "_id=?", new String[]{String.valueOf(id)});
                AppLogger.info("virtual_location", "addOrUpdateApp update favorite favorite " + itemInfo + " Result is " + update + " id is " + id);
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("virtual_location", "addOrUpdateApp favorite exception! " + itemInfo, e);
        } catch (Throwable throwable) {
            Utilities2.closeQuietly(cursor);
            throw throwable;
        }
        Utilities2.closeQuietly(cursor);
        return id;
    }

    /**
     * Returns the number of items added. It returns -1 when the launcher cache is not loaded and
     * needCheckInit is false, when no hidden apps are known, or when an Exception escapes. Every
     * write happens in one transaction that is marked successful only at the end, so an early
     * return or exception rolls back all rows written during this call.
     */
    public int loadFavoritesByConfig(Context context, SQLiteDatabase database, boolean needCheckInit) {
        long startTime = LoadTimer.logStart("loadFavoritesByConfig");
        WorkspaceManager launcherCache = LauncherEnvironment.getInstance().getLauncherHelper();
        if (!needCheckInit && !launcherCache.isLoaded()) {
            return -1;
        }
        // Read before the transaction opens. An empty list aborts the whole load, and the list is
        // passed to isFavoriteAvailable for each favorite.
        List<AppEntry> hiddenApps = UserHelper.getHiddenApps();
        database.beginTransaction();
        try {
            // One MAIN/LAUNCHER intent is reused for every app, and addOrUpdateApp sets its
            // component per item.
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            ContentValues contentValues = new ContentValues();
            PackageManager packageManager = SystemServiceCache.getPackageManager2();
            if (hiddenApps.isEmpty()) {
                AppLogger.error("virtual_location", "loadLocationFromConfig invalid hideApps and apps!");
                // Returning inside the try still runs the finally, which ends the transaction
                // without marking it successful.
                return -1;
            }
            AppLogger.debug("virtual_location", "privacy launcher hideApps: " + describeComponents(hiddenApps));
            List<ItemInfo> classicFavorites = launcherCache.getClassicFavorites();
            // The value from getMaxDesktopWidth serves as the AppWidgetHost id for every widget
            // added in this load.
            int widgetHostId = LauncherEnvironment.getInstance().getMaxDesktopWidth();
            AppLogger.debug("virtual_location", "loadLocationFromConfig : current widgetHostID = " + widgetHostId + " favorites.size: " + classicFavorites.size());
            AppWidgetHost appWidgetHost = new AppWidgetHost(context, widgetHostId);
            int addedCount = 0;
            // Pass one writes only type "userfolder", so folder rows are inserted before any other
            // item. Each true result adds to the count.
            for (int i = 0; i < classicFavorites.size(); i++) {
                ItemInfo itemInfo = classicFavorites.get(i);
                // Clearing per item stops columns from the previous item, such as _id, itemType or
                // intent, from leaking into the next row.
                contentValues.clear();
                contentValues.put("container", Long.valueOf(itemInfo.getContainer()));
                contentValues.put("screen", Long.valueOf(itemInfo.getScreen()));
                contentValues.put("cellX", Integer.valueOf(itemInfo.getCellX()));
                contentValues.put("cellY", Integer.valueOf(itemInfo.getCellY()));
                // Spans of 0 or less become 1, e.g. spanX 0 is stored as 1. Only folders take
                // spans from this pass.
                contentValues.put("spanX", Integer.valueOf(itemInfo.getSpanX() > 0 ? itemInfo.getSpanX() : 1));
                contentValues.put("spanY", Integer.valueOf(itemInfo.getSpanY() > 0 ? itemInfo.getSpanY() : 1));
                contentValues.put("rank", Integer.valueOf(itemInfo.getRank()));
                if ("userfolder".equals(itemInfo.getTypeName())) {
                    boolean folderAdded = addUserFolder(context, database, contentValues, itemInfo, getTableName());
                    if (folderAdded) {
                        AppLogger.debug("virtual_location", "add user folder success! user folder: " + itemInfo);
                    } else {
                        AppLogger.warn("virtual_location", "add user folder fail! user folder: " + itemInfo);
                    }
                    if (folderAdded) {
                        addedCount++;
                    }
                }
            }
            // Pass two writes only type "component". Spans are not put here because
            // addOrUpdateComponent copies the item's own spans.
            for (int i = 0; i < classicFavorites.size(); i++) {
                ItemInfo itemInfo = classicFavorites.get(i);
                contentValues.clear();
                contentValues.put("container", Long.valueOf(itemInfo.getContainer()));
                contentValues.put("screen", Long.valueOf(itemInfo.getScreen()));
                contentValues.put("cellX", Integer.valueOf(itemInfo.getCellX()));
                contentValues.put("cellY", Integer.valueOf(itemInfo.getCellY()));
                contentValues.put("rank", Integer.valueOf(itemInfo.getRank()));
                if ("component".equals(itemInfo.getTypeName())) {
                    boolean componentAdded = addOrUpdateComponent(context, database, contentValues, itemInfo, getTableName());
                    if (componentAdded) {
                        AppLogger.debug("virtual_location", "add component success! component: " + itemInfo);
                    } else {
                        AppLogger.warn("virtual_location", "add component fail! component: " + itemInfo);
                    }
                    if (componentAdded) {
                        addedCount++;
                    }
                }
            }
            // Pass three dispatches the rest by type name, and null names are skipped without
            // logging a failure. Folder and component entries reach the default branch here and
            // are logged as failures without being counted, since earlier passes already handled
            // them.
            for (int i = 0; i < classicFavorites.size(); i++) {
                ItemInfo itemInfo = classicFavorites.get(i);
                contentValues.clear();
                contentValues.put("container", Long.valueOf(itemInfo.getContainer()));
                contentValues.put("screen", Long.valueOf(itemInfo.getScreen()));
                contentValues.put("cellX", Integer.valueOf(itemInfo.getCellX()));
                contentValues.put("cellY", Integer.valueOf(itemInfo.getCellY()));
                contentValues.put("rank", Integer.valueOf(itemInfo.getRank()));
                String typeName = itemInfo.getTypeName();
                AppLogger.debug("virtual_location", "loadLocationFromConfig i: " + i + " favorite: " + itemInfo);
                if (typeName == null) {
                    continue;
                }
                boolean added;
                switch (typeName) {
                    case "favorite":
                        if (isFavoriteAvailable(context, itemInfo, hiddenApps)) {
                            // Counted as added only when the returned id is above 0, so -1 counts
                            // as a failure.
                            added = addOrUpdateApp(database, contentValues, itemInfo, intent, getTableName(), needCheckInit) > 0;
                        } else {
                            AppLogger.warn("virtual_location", "favorite not available!");
                            added = false;
                        }
                        break;
                    case "appwidget":
                        added = addAppWidget(context, database, contentValues, packageManager, appWidgetHost, itemInfo, getTableName(), needCheckInit) > 0;
                        break;
                    case "shortcut":
                        added = addOrUpdateShortcut(context, database, packageManager, contentValues, itemInfo, getTableName()) > 0;
                        break;
                    case "function":
                        // The boolean from addOrUpdateFunctionIcon is used directly as the added
                        // flag.
                        added = addOrUpdateFunctionIcon(context, database, contentValues, itemInfo, getTableName());
                        break;
                    default:
                        added = false;
                        break;
                }
                if (added) {
                    addedCount++;
                }
                if (added) {
                    AppLogger.debug("virtual_location", "add item success! item: " + itemInfo);
                } else {
                    AppLogger.warn("virtual_location", "add item fail! item: " + itemInfo);
                }
            }
            // Commits every row written in the three passes.
            database.setTransactionSuccessful();
            if (AppLogger.vlogEnabled) {
                AppLogger.debug("virtual_location", "init workspace end total add Items:" + addedCount);
            }
            return addedCount;
        } catch (Exception e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.errorWithThrowable("virtual_location", "Got exception parsing favorites.", e);
            }
            // Flags the launcher instance as having hit an exception, when such an instance
            // exists.
            if (VirtualSystemLauncher.getInstance() != null) {
                AppLogger.debug("virtual_location", "init workspace exception setException true");
                VirtualSystemLauncher.getInstance();
                VirtualSystemLauncher.getInstance().setException(true);
            }
            return -1;
        } finally {
            // Always ends the transaction, committing only if setTransactionSuccessful was
            // reached.
            database.endTransaction();
            LoadTimer.logEnd("loadFavoritesByConfig", startTime);
        }
    }

    /**
     * Widget rows use itemType 20 and a fixed appWidgetId of -1000. The flattened component goes
     * into intent and appWidgetProvider, and the lookup uses itemType 20 with that string. After
     * the row write, a non-empty extras bundle is broadcast to the provider whether or not the
     * write succeeded. Returns the row id, or -1.
     */
    public final long addOrUpdateAppWidget(Context context, SQLiteDatabase database, AppWidgetHost appWidgetHost, ContentValues contentValues, ComponentName componentName, ItemInfo itemInfo, String tableName) {
        int spanX = itemInfo.getSpanX();
        int spanY = itemInfo.getSpanY();
        Bundle extras = itemInfo.getExtras();
        AppWidgetManager.getInstance(context.getApplicationContext());
        long id = -1;
        try {
            // A locked user is only logged; the method goes on writing.
            if (!context.getSystemService(UserManager.class).isUserUnlocked()) {
                AppLogger.debug("virtual_location", "user is locked");
            }
            // getShortClassName drops a leading package prefix, so class p.W in package p gives
            // the title ".W".
            contentValues.put("title", componentName.getShortClassName());
            contentValues.put("intent", componentName.flattenToString());
            contentValues.put("itemType", Integer.valueOf(20));
            contentValues.put("spanX", Integer.valueOf(spanX));
            contentValues.put("spanY", Integer.valueOf(spanY));
            contentValues.put("appWidgetId", Integer.valueOf(-1000));
            contentValues.put("appWidgetProvider", componentName.flattenToString());
            String[] selectionArgs = new String[]{String.valueOf(20), componentName.flattenToString()};
            Cursor cursor = null;
            try {
                cursor = database.query(tableName, null, getItemTypeAndIntentSelection(), selectionArgs, null, null, null);
                if (cursor == null || cursor.getCount() == 0) {
                    id = generateId();
                    contentValues.put("_id", Long.valueOf(id));
                    if (insert(database, null, contentValues) < 0) {
                        id = -1;
                    }
                    AppLogger.info("virtual_location", "addOrUpdateAppWidget insert favorite application " + itemInfo + " id is " + id);
                } else {
                    if (cursor.getCount() != 1) {
                        AppLogger.warn("virtual_location", "addOrUpdateAppWidget update not only match one! Only update the first one!");
                    }
                    cursor.moveToFirst();
                    id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    int update = database.update(tableName, contentValues, "_id=?", new String[]{String.valueOf(id)});
                    AppLogger.info("virtual_location", "addOrUpdateAppWidget update favorite application " + componentName.flattenToShortString() + " Result is " + update + " id is " + id);
                }
            } catch (Exception e) {
                AppLogger.errorWithThrowable("virtual_location", "addOrUpdateAppWidget favorite exception! " + itemInfo, e);
            } finally {
                Utilities2.closeQuietly(cursor);
            }
            // The configure broadcast carries the item's extras and the same -1000 id stored in
            // the row.
            if (extras != null && !extras.isEmpty()) {
                Intent intent = new Intent("com.bbk.backlauncher.action.APPWIDGET_DEFAULT_WORKSPACE_CONFIGURE");
                intent.setComponent(componentName);
                intent.putExtras(extras);
                intent.putExtra("appWidgetId", -1000);
                context.sendBroadcast(intent);
            }
        } catch (RuntimeException e) {
            // A RuntimeException outside the inner query block is logged, and id is returned as it
            // stood.
            AppLogger.errorWithThrowable("virtual_location", "addOrUpdateAppWidget Problem allocating appWidgetId", e);
        }
        AppLogger.info("virtual_location", "addOrUpdateAppWidget allocatedAppWidgets: " + id);
        return id;
    }

    /**
     * Builds the widget component, either from iconPath as "package/class" for itemType 50 or from
     * the item's package and class otherwise. It then requires getReceiverInfo to succeed for that
     * component or for its canonical package name. Returns -1 when no component can be built or
     * neither lookup succeeds; otherwise it delegates to addOrUpdateAppWidget.
     */
    @SuppressLint({"WrongConstant"})
    public long addAppWidget(Context context, SQLiteDatabase database, ContentValues contentValues, PackageManager packageManager, AppWidgetHost appWidgetHost, ItemInfo itemInfo, String tableName, boolean needCheckInit) {
        ComponentName componentName;
        String packageName = itemInfo.getPackageName();
        String className = itemInfo.getClassName();
        if (itemInfo.getItemType() == 50) {
            String iconPath = itemInfo.getIconPath();
            if (iconPath != null) {
                // unflattenFromString returns null for a string without '/', which leads to -1
                // below.
                componentName = ComponentName.unflattenFromString(iconPath);
            } else {
                componentName = null;
            }
            if (componentName == null) {
                return -1;
            }
            if (componentName.getClassName() == null) {
                return -1;
            }
            // Kept for the canonical retry, which pairs the canonical package with this same class
            // name.
            className = componentName.getClassName();
        } else if (packageName == null || className == null) {
            return -1;
        } else {
            componentName = new ComponentName(packageName, className);
        }
        boolean hasPackage = true;
        try {
            packageManager.getReceiverInfo(componentName, 786464);
        } catch (Exception e) {
            // Retry with the canonical name in case the package was renamed
            String[] canonicalPackageNames = packageManager.currentToCanonicalPackageNames(new String[]{componentName.getPackageName()});
            // currentToCanonicalPackageNames returns one entry per input name, so index 0 matches
            // the single package passed in.
            ComponentName canonicalComponentName = new ComponentName(canonicalPackageNames[0], className);
            try {
                packageManager.getReceiverInfo(canonicalComponentName, 786464);
                componentName = canonicalComponentName;
            } catch (Exception e1) {
                hasPackage = false;
            }
        }
        AppLogger.debug("virtual_location", "hasPackage:" + hasPackage);
        // No receiver under either name gives -1 and writes no row.
        if (!hasPackage) {
            return -1;
        }
        return addOrUpdateAppWidget(context, database, appWidgetHost, contentValues, componentName, itemInfo, tableName);
    }

    /**
     * Component rows use itemType 36 and store componentId plus the flattened component in intent.
     * The item's spans are copied without the clamp that apps and shortcuts get. Returns false
     * only when the query or write throws; a failed insert still returns true.
     */
    public boolean addOrUpdateComponent(Context context, SQLiteDatabase database, ContentValues contentValues, ItemInfo itemInfo, String tableName) {
        String title = Utilities2.getTitleString(itemInfo.getTitle());
        contentValues.put("itemType", Integer.valueOf(36));
        contentValues.put("title", title);
        contentValues.put("spanX", Integer.valueOf(itemInfo.getSpanX()));
        contentValues.put("spanY", Integer.valueOf(itemInfo.getSpanY()));
        contentValues.put("componentId", Long.valueOf(itemInfo.getComponentId()));
        contentValues.put("intent", flattenComponent(itemInfo));
        String[] selectionArgs = buildSelectionArgs(itemInfo, 36);
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, null, getItemTypeAndIntentSelection(), selectionArgs, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                long id = generateId();
                contentValues.put("_id", Long.valueOf(id));
                if (insert(database, null, contentValues) < 0) {
                    id = -1;
                }
                AppLogger.info("virtual_location", "addOrUpdateComponent insert favorite application " + itemInfo + " id is " + id);
            } else {
                if (cursor.getCount() != 1) {
                    AppLogger.warn("virtual_location", "addOrUpdateComponent update not only match one! Only update the first one!");
                }
                cursor.moveToFirst();
                // Updates the first matching row in place, so the item keeps its existing _id.
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                AppLogger.info("virtual_location", "addOrUpdateComponent update favorite application " + itemInfo + " Result is " + database.update(tableName, contentValues, "_id=?", new String[]{String.valueOf(id)}) + " id is " + id);
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("virtual_location", "addOrUpdateComponent favorite exception! " + itemInfo, e);
            return false;
        } finally {
            Utilities2.closeQuietly(cursor);
        }
        return true;
    }

    /**
     * Function icons use itemType 43 and are always 1x1, and rows are matched by itemType 43 and
     * flattened component. The result is true in every case: exceptions are logged, and a failed
     * insert is not reported to the caller.
     */
    public boolean addOrUpdateFunctionIcon(Context context, SQLiteDatabase database, ContentValues contentValues, ItemInfo itemInfo, String tableName) {
        contentValues.put("_id", Long.valueOf(generateId()));
        ComponentName componentName = new ComponentName(itemInfo.getPackageName(), itemInfo.getClassName());
        String title = Utilities2.getTitleString(itemInfo.getTitle());
        contentValues.put("intent", componentName.flattenToString());
        contentValues.put("itemType", Integer.valueOf(43));
        contentValues.put("title", title);
        contentValues.put("spanX", Integer.valueOf(1));
        contentValues.put("spanY", Integer.valueOf(1));
        String[] selectionArgs = buildSelectionArgs(itemInfo, 43);
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, null, getItemTypeAndIntentSelection(), selectionArgs, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                // On insert a fresh id replaces the one put at the top of the method.
                long id = generateId();
                contentValues.put("_id", Long.valueOf(id));
                if (insert(database, null, contentValues) < 0) {
                    id = -1;
                }
                AppLogger.info("virtual_location", "addOrUpdateFunctionIcon insert favorite application " + itemInfo + " id is " + id);
            } else {
                if (cursor.getCount() != 1) {
                    AppLogger.warn("virtual_location", "addOrUpdateFunctionIcon update not only match one! Only update the first one!");
                }
                cursor.moveToFirst();
                long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                AppLogger.info("virtual_location", "addOrUpdateFunctionIcon update favorite favorite " + itemInfo + " Result is " + database.update(tableName, contentValues, "_id=?", new String[]{String.valueOf(id)}) + " id is " + id);
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable("virtual_location", "addOrUpdateFunctionIcon favorite exception! " + itemInfo, e);
        } finally {
            Utilities2.closeQuietly(cursor);
        }
        return true;
    }

    public int loadFavorites(Context context, SQLiteDatabase database, boolean needCheckInit) {
        // Delegates to loadFavoritesByConfig with the same arguments and returns its count or -1.
        return loadFavoritesByConfig(context, database, needCheckInit);
    }

    /**
     * Fills the cache by reflection over the public fields of LocationTableColumn, casting each
     * value to String; the receiver is ignored for static fields. If one field fails to read or
     * cast, the loop stops there and keeps the names already added. A non-empty cache is never
     * rebuilt, so a partly filled set stays partial.
     */
    public Set<String> getColumnNames() {
        if (this.columnNames.isEmpty()) {
            try {
                for (Field field : LocationTableColumn.class.getFields()) {
                    this.columnNames.add((String) field.get(this));
                }
            } catch (Exception ignored) {
                // Columns that cannot be read are left out
            }
        }
        return this.columnNames;
    }
}
