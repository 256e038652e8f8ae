/*
 * Builds the launcher's set of named white lists from two sources and merges them. The local
 * source is XML in a bundled asset (an overseas variant when the environment says so) plus desktop
 * configs; the server source is XML taken from a config content provider row. reloadWhiteLists
 * runs the merge, updates activation flags, then reloads the freeform-capable package list from a
 * second provider. A broadcast receiver reruns that reload on a background executor, compares each
 * registered listener's list before and after, and notifies on a difference. The manager's own
 * identity hashCode is the key it uses to write into the WhiteListMap objects it parses.
 */
package launcher.whitelist;

import app.feature.LauncherEnvironment;
import app.launcher.flag.AppActivateFlagManager;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.settings.util.ConfigStreams;
import launcher.collection.BackgroundExecutor2;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class WhiteListManager {
    public final String TAG = "Launcher.WhiteListManager";

    public final String localWhiteListFile = "com.vivo.privacylauncher_whiteList.xml";
    public final String overseaWhiteListFile = "com.vivo.privacylauncher_whiteList_oversea.xml";
    /**
     * Passed as the minimum soft_type to loadFreeformPackages, so any row whose soft_type is -1 or
     * more passes that part of the filter.
     */
    public final int defaultType = -1;
    public Context context;
    /**
     * Refilled in place by loadFreeformPackages, which clears it before querying, so readers can
     * briefly see it empty during a reload.
     */
    public ArrayList<String> freeformPackages = new ArrayList<>();

    /**
     * Broadcast action that only reloads freeformPackages, leaving the white lists untouched.
     */
    public final String loadWhiteListAction = "com.android.action.loadwhitelisttodatabase";
    public final String launcherConfigTag = "launcherConfig";
    public final String nameAttr = "name";
    public final String defaultAttr = "default";
    public final String typeAttr = "type";
    public final String itemTag = "item";
    public final String keyAttr = "key";
    public final String valueAttr = "value";

    /**
     * Broadcast action that triggers a full reload followed by listener notifications.
     */
    public final String updateAction = "com.vivo.daemonService.unifiedconfig.update_finish_broadcast_BBKLauncher2";
    /**
     * getServerInput passes name, type and version as selection args with no selection string,
     * then picks the row whose identifier column equals configIdentifier.
     */
    public final String configUri = "content://com.vivo.abe.unifiedconfig.provider/configs";
    public final String configName = "BBKLauncher2";
    public final String configType = "1";
    public final String configVersion = "1.0";
    public final String configIdentifier = "com.vivo.privacylauncher_configs";
    /**
     * Current merged result; mergeWhiteLists clears and refills it, and the receiver reads it from
     * a background thread.
     */
    public ArrayList<WhiteListMap> whiteLists = new ArrayList<>();
    /**
     * Keyed by list name, one listener per name; guarded by synchronizing on the manager.
     */
    public HashMap<String, WhiteListListener> listeners = new HashMap<>();
    /**
     * Non-null between registerReceiver and unregisterReceiver, which lets both be called more
     * than once.
     */
    public UpdateReceiver receiver = null;

    public interface WhiteListListener{
        public void onWhiteListChanged(WhiteListMap map);
    }

    public WhiteListManager(Context context) {
        // Stores the application context, which is used for assets, content queries and receiver
        // registration.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns null when the asset cannot be opened, which parseWhiteLists then treats as having no
     * asset lists.
     */
    public final InputStream getLocalInput(){
        String file = localWhiteListFile;
        if (LauncherEnvironment.getInstance().isOverseas()) {
            file = overseaWhiteListFile;
        }
        try {
            return ConfigStreams.wrapAssetStream(context.getAssets().open(file));
        } catch (Exception e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "Read local file occur exception :", e);
            }
            Utilities2.closeQuietly(null);
        }
        return null;
    }

    /**
     * Scans rows from the first until one has identifier equal to configIdentifier, then decodes
     * that row's filecontent blob with the platform default charset into a stream. Returns null
     * when the cursor is null or empty, no row matches, or the query throws; the cursor is closed
     * in every case.
     */
    public final InputStream getServerInput() {
        if (context == null) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "getServerInput--> context is null, return.");
            }
            return null;
        }
        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        Cursor cursor = null;
        InputStream inputStream = null;
        String[] selectionArgs = new String[] { configName, configType, configVersion };
        try {
            cursor = contentResolver.query(Uri.parse(configUri), null, null, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            // moveToFirst is needed before reading columns; on an empty cursor the count check
            // below skips the loop.
            cursor.moveToFirst();
            int recount = cursor.getCount();
            if (recount > 0) {
                while (!cursor.isAfterLast()) {
                    byte[] data = null;
                    int index = cursor.getColumnIndex("identifier");
                    String identifier = cursor.getString(index);
                    int blobIndex = cursor.getColumnIndex("filecontent");
                    data = cursor.getBlob(blobIndex);
                    // Only the first matching row is used; later rows with the same identifier are
                    // never read.
                    if (identifier != null && configIdentifier.equals(identifier)) {
                        inputStream = ConfigStreams.wrapContentString(new String(data));
                        return inputStream;
                    } else {
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "Read service file occur exception : ", e);
            }
            Utilities2.closeQuietly(null);
        } finally {
            Utilities2.closeQuietly(cursor);
        }
        return inputStream;
    }

    /**
     * Never returns null: an empty WhiteListMap stands in when the name is empty or no list
     * matches, so callers can read values without null checks.
     */
    public WhiteListMap findWhiteList(String name) {
        return findWhiteListIn(name, whiteLists);
    }

    public final WhiteListMap findWhiteListIn(String name, ArrayList<WhiteListMap> whiteLists) {
        if (!TextUtils.isEmpty(name) && whiteLists != null) {
            for (int i = 0; i < whiteLists.size(); i++) {
                WhiteListMap whiteListTemp = whiteLists.get(i);
                if (name.equals(whiteListTemp.getName())) {
                    // The clone is a separate object with key 0, so edits made through it never
                    // reach the stored list.
                    WhiteListMap whiteList = whiteListTemp.clone();
                    return whiteList != null ? whiteList : new WhiteListMap();
                }
            }
        }
        return new WhiteListMap();
    }

    /**
     * Merges local and server lists into whiteLists, updates activation flags, then reloads
     * freeform packages using the -1 soft_type floor.
     */
    public void reloadWhiteLists(){
        mergeWhiteLists();
        syncDatabase();
        loadFreeformPackages(context, defaultType);
    }

    /**
     * A row adds its pkg when freeform_enable is 1 and soft_type is at least softType; with
     * softType -1, a row with enable 1 and soft_type 0 is added, while a row with enable 0 and
     * soft_type 5 is not. A missing column throws from getColumnIndexOrThrow and is logged,
     * keeping only the packages added before that row.
     */
    public final void loadFreeformPackages(Context context, int softType) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        // Returning here happens before the clear, so the previous package list stays in place.
        if (contentResolver == null) {
            return;
        }
        Uri FREEFORMS_CONFIG_URI = Uri.parse("content://com.vivo.smartmultiwindow/freeformappsconfig");
        try {
            freeformPackages.clear();
            cursor = contentResolver.query(FREEFORMS_CONFIG_URI, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String pkg = cursor.getString(cursor.getColumnIndexOrThrow("pkg"));
                int freeformEnable = cursor.getInt(cursor.getColumnIndexOrThrow("freeform_enable"));
                int soft_type = cursor.getInt(cursor.getColumnIndexOrThrow("soft_type"));
                if (1 == freeformEnable && soft_type >= softType) {
                    freeformPackages.add(pkg);
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "Exception e  = " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    public final void syncDatabase() {
        AppActivateFlagManager.getInstance().updateFlagSwitch();
    }

    /**
     * Asset lists come first and desktop config lists after; either part may be absent, and the
     * result is never null, at worst empty.
     */
    public final ArrayList<WhiteListMap> readLocalWhiteLists(){
        InputStream localinput = getLocalInput();
        ArrayList<WhiteListMap> localWhiteLists = new ArrayList<>();
        ArrayList<WhiteListMap> lists = parseWhiteLists(localinput);
        ArrayList<WhiteListMap> desktopWhiteLists = LauncherEnvironment.getInstance()
                .getDesktopConfigHelper().getWhiteConfigs();
        if (lists != null && lists.size() > 0) {
            localWhiteLists.addAll(lists);
        }
        if (desktopWhiteLists != null && desktopWhiteLists.size() > 0) {
            localWhiteLists.addAll(desktopWhiteLists);
        }
        return localWhiteLists;
    }

    /**
     * Null when the provider has no matching row or its XML fails to parse.
     */
    public final ArrayList<WhiteListMap> readServerWhiteLists(){
        InputStream serverinput = getServerInput();
        return parseWhiteLists(serverinput);
    }

    /**
     * Server lists come first and win by name; for a name in both, a server list of type 0 also
     * gains the local keys it lacks, while other types keep only server values. Unmatched local
     * lists are appended. Example: server A (type 0, {x:1}) and local A {x:2, y:3} plus B give [A
     * {x:1, y:3}, B].
     */
    public final void mergeWhiteLists(){
        ArrayList<WhiteListMap> localWhiteLists = readLocalWhiteLists();
        ArrayList<WhiteListMap> serviceWhiteLists = readServerWhiteLists();
        // Since readLocalWhiteLists never returns null, the outcome here is either the local lists
        // alone (server missing or unparsable) or the full merge below.
        if (serviceWhiteLists == null && localWhiteLists == null) {
            // local and service list is null.
            AppLogger.error(TAG, "Load launcher list but all is null.");
        } else if (serviceWhiteLists == null && localWhiteLists != null) {
            // service list is null, add local list to whitelistsmanager
            whiteLists.clear();
            whiteLists.addAll(localWhiteLists);
            AppLogger.debug(TAG, "Load launcher list serviceWhiteLists is null.");
            return;
        } else if (serviceWhiteLists != null && localWhiteLists == null) {
            // local list is null, add serviceWhiteLists to whitelistsmanager
            whiteLists.clear();
            whiteLists.addAll(serviceWhiteLists);
            AppLogger.debug(TAG, "Load launcher list localWhiteLists is null.");
            return;
        } else {
            // local list and serviceWhiteLists is not null.
            for (WhiteListMap serviceWhiteList : serviceWhiteLists) {
                for (WhiteListMap localWhiteList : localWhiteLists) {
                    if (serviceWhiteList.getName().equals(localWhiteList.getName())) {
                        int type = serviceWhiteList.getType();
                        // type 0: copy the local values the service list lacks
                        if (type == 0) {
                            mergeValues(serviceWhiteList, localWhiteList);
                        }
                        // remove list
                        localWhiteLists.remove(localWhiteList);
                        break;
                    }
                }
            }
            // The server list is extended in place and then copied into whiteLists.
            serviceWhiteLists.addAll(localWhiteLists);
            whiteLists.clear();
            whiteLists.addAll(serviceWhiteLists);
        }
    }

    /**
     * Adds each subList key missing from mainList and leaves existing main values as they are;
     * does nothing when either is null or their names differ. Writes use the manager's hashCode as
     * the key, so they succeed only on maps that parseWhiteLists of this manager keyed.
     */
    public final void mergeValues(WhiteListMap mainList, WhiteListMap subList) {
        if (mainList == null || subList == null || !mainList.getName().equals(subList.getName())) {
            return;
        }
        HashMap<String, String> mainMap = mainList.getValues();
        HashMap<String, String> subMap = subList.getValues();
        for (String key : subMap.keySet()) {
            if (!mainMap.containsKey(key)) {
                mainList.setValue(key, subMap.get(key), hashCode());
            }
        }
    }

    /**
     * Unregistering first stops new broadcasts before the listeners are cleared.
     */
    public void release() {
        unregisterReceiver();
        synchronized (this) {
            listeners.clear();
        }
    }

    /**
     * Each launcherConfig start tag creates a map keyed with the manager's hashCode and sets its
     * name, default and type. Each item tag adds a key/value pair to the latest map, and the
     * launcherConfig end tag appends that map. Returns null for null input or any parse error, and
     * always closes input.
     */
    public final ArrayList<WhiteListMap> parseWhiteLists(InputStream input) {

        if (input == null){
            AppLogger.debug(TAG, "inputStream is null, return.");
            return null;
        }
        ArrayList<WhiteListMap> list = new ArrayList<>();
        WhiteListMap whiteList = null;
        try {
            XmlPullParser parser;
            parser = Xml.newPullParser();
            parser.setInput(input, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nameTag = parser.getName();
                String ConfigName = "";
                String itemKey = "";
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (launcherConfigTag.equals(nameTag)) {
                            whiteList = new WhiteListMap();
                            // A new map starts with key 0, so this change succeeds; without it
                            // every setter below would be rejected.
                            whiteList.changeKey(hashCode(), 0);
                            ConfigName = parser.getAttributeValue(null, nameAttr);
                            String defaultValue = parser.getAttributeValue(null, defaultAttr);
                            String typeTemp = parser.getAttributeValue(null, typeAttr);
                            // A missing default attribute keeps WhiteListMap's own default.
                            String type = defaultValue != null ? defaultValue : whiteList.getDefaultValue();
                            whiteList.setName(ConfigName, hashCode());
                            whiteList.setDefaultValue(type, hashCode());
                            int typeValue = 0;
                            if (typeTemp != null) {
                                try {
                                    typeValue = Integer.valueOf(typeTemp);
                                } catch (Exception e) {
                                    // keep type 0 for a malformed value
                                }
                            }
                            whiteList.setType(typeValue, hashCode());
                        } else if (itemTag.equals(nameTag)) {
                            itemKey = parser.getAttributeValue(null, keyAttr);
                            String value = parser.getAttributeValue(null, valueAttr);
                            // An item without a value attribute is stored as "N"; an item seen
                            // before any launcherConfig is dropped.
                            String itemValueTemp = value != null ? value : "N";
                            if (whiteList != null) {
                                whiteList.setValue(itemKey, itemValueTemp, hashCode());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A list is added only at its end tag, and any later parse error discards
                        // the whole result anyway.
                        if (launcherConfigTag.equals(nameTag) && whiteList != null) {
                            list.add(whiteList);
                        }
                        break;
                }
                eventType = parser.next();
            }
            return list;
        } catch (Exception e1) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "parser launcher list error : ", e1);
            }
            return null;
        } finally {
            Utilities2.closeQuietly(input);
        }
    }

    /**
     * A second call with the same name replaces the earlier listener.
     */
    public void addListener(String name, WhiteListListener listener) {
        if (TextUtils.isEmpty(name) || listener == null){
            return;
        }
        synchronized (this) {
            if (listeners.containsKey(name)) {
                listeners.remove(name);
            }
            listeners.put(name, listener);
        }
    }

    public void registerReceiver() {
        AppLogger.debug(TAG, "registerReceiver broadcast : " + receiver);
        // receiver is assigned before registering, so after a failed registration later calls skip
        // this block until unregisterReceiver resets it.
        if (receiver == null) {
            receiver = new UpdateReceiver();
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(updateAction);
                filter.addAction(loadWhiteListAction);
                // Exported so broadcasts sent by other apps can reach it.
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } catch (Exception e) {
                AppLogger.warnWithThrowable(TAG, "WhiteListManager register receiver error e: ", e);
            }
        }
    }

    /**
     * Reads without locking; reflects the last loadFreeformPackages run and is empty before the
     * first.
     */
    public boolean isFreeformPackage(String pkg) {
        if (freeformPackages != null && freeformPackages.contains(pkg)) {
            return true;
        }
        return false;
    }

    /**
     * receiver is reset even when unregistering throws, so registerReceiver can create a new one
     * afterwards.
     */
    public void unregisterReceiver() {
        AppLogger.debug(TAG, "unRegisterReceiver broadcast = " + receiver);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                AppLogger.warnWithThrowable(TAG, "WhiteListManager unRegister receiver error e: ", e);
            }
            receiver = null;
        }
    }

    /**
     * Each handled action runs its work on the background executor rather than in onReceive.
     */
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (updateAction.equals(action)) {
                BackgroundExecutor2.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.debug(TAG, "the launcher list updated");
                        // This shallow copy keeps the old map objects; the reload clears and
                        // refills whiteLists instead of editing those objects, so the snapshot
                        // still shows the previous state.
                        ArrayList<WhiteListMap> originals = new ArrayList<WhiteListMap>(whiteLists);
                        reloadWhiteLists();
                        synchronized (WhiteListManager.this) {
                            Set<String> listenerNames = listeners.keySet();
                            for (String listenerName : listenerNames) {
                                AppLogger.debug(TAG, "listenerName : " + listenerName);
                                // An absent name yields an empty map, so a list that appears or
                                // disappears counts as changed unless its name and values match an
                                // empty map.
                                WhiteListMap original = findWhiteListIn(listenerName, originals);
                                WhiteListMap changed = findWhiteListIn(listenerName, whiteLists);
                                WhiteListListener listener = listeners.get(listenerName);
                                AppLogger.debug(TAG, "WhiteListManager onReceive :" + original.getName() + ", " + original.getValues());
                                AppLogger.debug(TAG, "WhiteListManager onReceive :" + changed.getName() + ", " + changed.getValues());
                                // equals compares name and values only, so a change of type or
                                // default alone sends no notification.
                                if (!original.equals(changed) && listener != null) {
                                    listener.onWhiteListChanged(changed);
                                }
                            }
                        }
                    }
                });
            }
            if (loadWhiteListAction.equals(action)) {
                BackgroundExecutor2.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the manager's application context, not the broadcast's.
                        loadFreeformPackages(WhiteListManager.this.context, defaultType);
                    }
                });
            }
        }
    }
}
