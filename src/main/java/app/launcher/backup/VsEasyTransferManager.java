/*
 * Backs up and restores a launcher's layout and settings as JSON for a device-to-device transfer.
 * On the sending side, getLauncherSettings reads the update-guide flag, and
 * collectLauncherSettings writes that flag plus every TableManager table into settingsJson,
 * reporting the loaded count through a ProgressCallBack. On the receiving side, setJsonData must
 * come before restoreLauncherSettings. On a background thread, that method parses the JSON into
 * one WorkspaceData per supported mode and copies the launcher database file aside, then applies a
 * layout. On success it deletes the copy and reloads the launcher; on failure it copies the file
 * back and kills the process.
 */
package app.launcher.backup;

import app.favorites.JsonTable;
import app.favorites.TableManager;

import app.changed.VirtualSystemChangedManager;

import app.feature.LauncherEnvironment;

import app.iconstyle2.IconScaleStyleManager;

import app.launcher.chain.ResponsibilityChainManager;

import app.launcher.flag.AppActivateFlagManager;

import app.launcher.util.ReportUtils;
import app.launcher.util.SpProxy;
import app.launcher.util.Utilities2;

import app.loader.DataItem;
import app.loader.LauncherLoadManager;

import app.log2.AppLogger;

import app.settings.util.SettingsProviderCalls;
import app.settings.util.SupportedModes;

import app.workspace.WorkspaceData;

import launcher.collection.BackgroundExecutor2;

import launcher.model.WorkspaceManager;

import androidx.collection.LongSparseArray;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Process;

import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.provider.VirtualSystemLauncherProvider;
import com.vivo.privacylauncher.ui.hotseat.VirtualSystemHotseat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VsEasyTransferManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    public static volatile VsEasyTransferManager instance;

    public JSONObject settingsJson;
    public String jsonData;
    /**
     * Read from preferences before collecting and overwritten from incoming JSON when the key is
     * present. On restore it is written back to preferences.
     */
    public boolean updateGuideShown;

    public final String dbPath = LauncherApplication.getInstance()
            .getDatabasePath("virtual_system_launcher.db")
            .getAbsolutePath();

    /**
     * Copy of the database file, kept directly in the app's data directory while a restore runs.
     * restoreDatabase copies it back if applying a layout fails.
     */
    public final String backupDbPath = LauncherApplication.getInstance()
            .getDataDir() + File.separator + "virtual_system_launcher.db";

    public int pendingCount = 0;
    public boolean pendingFlag = false;
    public LongSparseArray<DataItem> callbacks = new LongSparseArray<>();
    /**
     * Filled by parseJsonData and read by applyLayout. It is cleared at the start of each parse.
     */
    public List<WorkspaceData> layouts = new ArrayList<>();
    public List<String> restoreKeys = new ArrayList<>();
    /**
     * Written through setReady and read through isReady. Volatile so that a value set on one
     * thread is seen on another.
     */
    public volatile boolean ready = false;
    public Context context = LauncherApplication.getInstance();
    public boolean unusedFlag = false;

    public static VsEasyTransferManager getInstance() {
        if (instance == null) {
            synchronized (VsEasyTransferManager.class) {
                if (instance == null) {
                    instance = new VsEasyTransferManager();
                }
            }
        }
        return instance;
    }

    public void deleteBackupDb() {
        AppLogger.debug("Launcher.VSEasyTransferManager", "deleteBackupDb start.");
        File backupFile = new File(backupDbPath);
        if (backupFile.exists()) {
            backupFile.delete();
        }
        AppLogger.debug("Launcher.VSEasyTransferManager", "deleteBackupDb end -- success.");
    }

    public void backupDatabase() {
        AppLogger.debug("Launcher.VSEasyTransferManager", "backupDatabase start.");
        copyFile(dbPath, backupDbPath);
        AppLogger.debug("Launcher.VSEasyTransferManager", "backupDatabase end -- success.");
    }

    public void restoreDatabase() {
        AppLogger.debug("Launcher.VSEasyTransferManager", "restoreDatabase start.");
        File dbFile = new File(dbPath);
        // The live database is deleted only when a backup exists. If the backup is missing,
        // copyFile still runs and throws IllegalStateException because its source cannot be
        // opened.
        if (dbFile.exists() && new File(backupDbPath).exists()) {
            dbFile.delete();
        }
        copyFile(backupDbPath, dbPath);
        AppLogger.debug("Launcher.VSEasyTransferManager", "restoreDatabase end -- success.");
    }

    /**
     * IOExceptions are logged and rethrown as IllegalStateException, so callers can tell a failed
     * copy from a successful one. Other throwables close both streams and are rethrown.
     */
    public void copyFile(String srcPath, String destPath) {
        InputStream input = null;
        OutputStream output = null;
        try {
            AppLogger.debug("Launcher.VSEasyTransferManager", "the db path:" + srcPath);
            AppLogger.debug("Launcher.VSEasyTransferManager", "the backup path:" + destPath);
            input = new FileInputStream(srcPath);
            output = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = input.read(buffer);
                // read returns -1 at end of file, which ends the loop. Each chunk written is at
                // most 1024 bytes.
                if (bytesRead <= 0) break;
                output.write(buffer, 0, bytesRead);
            }
            try {
                output.flush();
            } catch (IOException e) {
                AppLogger.errorWithThrowable("Launcher.VSEasyTransferManager", "", e);
            }
            Utilities2.closeQuietly(output);
            Utilities2.closeQuietly(input);
        } catch (IOException e) {
            AppLogger.errorWithThrowable("Launcher.VSEasyTransferManager", "", e);
            if (output != null) {
                try {
                    output.flush();
                } catch (IOException e2) {
                    AppLogger.errorWithThrowable("Launcher.VSEasyTransferManager", "", e2);
                }
                Utilities2.closeQuietly(output);
            }
            Utilities2.closeQuietly(input);
            throw new IllegalStateException("copy failed: " + srcPath + " -> " + destPath, e);
        } catch (Throwable th) {
            if (output != null) {
                try {
                    output.flush();
                } catch (IOException e3) {
                    AppLogger.errorWithThrowable("Launcher.VSEasyTransferManager", "", e3);
                }
                Utilities2.closeQuietly(output);
            }
            Utilities2.closeQuietly(input);
            throw th;
        }
    }

    public void cleanDatabase() {
        AppLogger.debug("Launcher.VSEasyTransferManager", "cleanDatabase start.");
        // applyLayout calls this only after finding a valid layout, so a restore with no valid
        // layout leaves the table alone.
        SettingsProviderCalls.callSettings(context.getContentResolver(), "clean_current_classic_table");
        AppLogger.debug("Launcher.VSEasyTransferManager", "cleanDatabase end -- success.");
    }

    public JSONObject getSettingsJson() {
        return settingsJson;
    }

    public void getLauncherSettings(final ProgressCallBack callback) {
        // Must run before collectLauncherSettings, which writes this value into settingsJson.
        updateGuideShown = SpProxy.isUpdateGuideShown();
        AppLogger.debug("Launcher.VSEasyTransferManager", "getLauncherSettings, mUpdateGuideShown = " + updateGuideShown);
        collectLauncherSettings(callback);
    }

    public boolean isReady() {
        return ready;
    }

    public void collectLauncherSettings(ProgressCallBack callback) {
        // Replaced on each call, so getSettingsJson returns the latest collection. The callback
        // always gets onFinish: the loaded count on success, and 0 on any Exception, which is
        // logged and swallowed. An Error also yields 0 and is then rethrown.
        settingsJson = new JSONObject();
        ContentResolver resolver = context.getContentResolver();
        int loaded;
        try {
            int totalCount = TableManager.getTableCount();
            settingsJson.put("pref_update_guide_shown", updateGuideShown);
            loaded = TableManager.loadTablesToJson(resolver, callback, totalCount, settingsJson);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.VSEasyTransferManager", "Desktop items loading interrupted:", e);
            callback.onFinish(0);
            return;
        } catch (Throwable th) {
            callback.onFinish(0);
            throw th;
        }
        callback.onFinish(loaded);
    }

    public void restoreLauncherSettings(final ProgressCallBack callback) {
        // Runs on the background executor, so the caller learns the outcome only through the
        // callback.
        BackgroundExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    if (parseJsonData(callback)) {
                        AppLogger.debug("Launcher.VSEasyTransferManager", "restoreLauncherSettings " +
                                " mUpdateGuideShown = " + updateGuideShown);
                        SpProxy.setUpdateGuideShown(updateGuideShown);
                        if (layouts != null && !layouts.isEmpty()) {
                            // Copying the database file first gives restoreDatabase a file to fall
                            // back to if applyLayout fails.
                            backupDatabase();
                            AppActivateFlagManager.getInstance().loadActivateFlags(context);
                            boolean result = applyLayout();
                            AppLogger.debug("Launcher.VSEasyTransferManager", "restoreLauncherSettings loadResult: " + result);
                            if (result) {
                                deleteBackupDb();
                                if (VirtualSystemLauncher.getInstance() != null && !VirtualSystemLauncher.getInstance().isInitialized()) {
                                    VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            VirtualSystemLauncher.getInstance().switchState(
                                                    VirtualSystemLauncher.LauncherState.WORKSPACE, null,
                                                    false, false, 0, false);
                                        }
                                    });
                                    VirtualSystemLauncher.getInstance().getHandler().sendEmptyMessage(3);
                                }
                                if (VirtualSystemLauncher.getInstance() != null) {
                                    VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            VirtualSystemHotseat hotseat = VirtualSystemLauncher.getInstance().getHotseat();
                                            if (hotseat != null && hotseat.getPresenter() != null) {
                                                hotseat.getPresenter().clear();
                                            }
                                        }
                                    });
                                }
                                IconScaleStyleManager.getInstance().updateScaleFactors();
                                SpProxy.setFirstLoad(false);
                                // The changed handler is disabled only on this success path, while
                                // the finally block re-enables it on every path.
                                VirtualSystemChangedManager.getInstance(LauncherApplication.getInstance())
                                        .disableChangedHandler(0L, "restoreLauncherSettings");
                                // startLoader is posted after the flags, scale factors and
                                // first-load preference above are updated.
                                ResponsibilityChainManager.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        LauncherLoadManager.getInstance(LauncherApplication.getInstance()).startLoader();
                                    }
                                });
                                success = true;
                            } else {
                                AppLogger.warn("Launcher.VSEasyTransferManager", "restore layout failed.");
                                // The failure path copies the saved database back, reports -1 and
                                // then kills the current process by its own pid.
                                restoreDatabase();
                                callback.onFinish(-1);
                                Utilities2.killLauncherProcess(Process.myPid(), "restoreLauncherSettings");
                            }
                        } else {
                            AppLogger.debug("Launcher.VSEasyTransferManager", "layoutInfo is null!");
                        }
                    } else {
                        AppLogger.debug("Launcher.VSEasyTransferManager", "parser data failed!");
                    }
                } catch (Exception e) {
                    AppLogger.errorWithThrowable("Launcher.VSEasyTransferManager", "restore launcher failed! ", e);
                } finally {
                    // Reports 0 only for full success. It reports -1 for a failed parse, an empty
                    // layout list, a failed apply or a thrown exception.
                    if (success) {
                        callback.onFinish(0);
                    } else {
                        callback.onFinish(-1);
                    }
                    VirtualSystemChangedManager.getInstance(context).enableChangedHandler("EasyShareRestoreData");
                }
            }
        });
    }

    public void setReady(boolean value) {
        ready = value;
    }

    public void setJsonData(String data) {
        jsonData = data;
    }

    /**
     * totalCount starts at the number of tables and adds the length of each table array present in
     * the JSON. For example, three tables with arrays of 5 and 7 under two of their keys give 3 +
     * 5 + 7 = 15. That total goes to each WorkspaceData and is reported as complete at the end.
     * Any exception is logged, reported as a layout failure and turned into false, and layouts may
     * then still hold the modes parsed before it.
     */
    public boolean parseJsonData(ProgressCallBack callback) {
        try {
            JSONObject root = new JSONObject(jsonData);
            if (root.has("pref_update_guide_shown")) {
                updateGuideShown = root.getBoolean("pref_update_guide_shown");
            }
            List<JsonTable> tables = TableManager.getJsonTables();
            int totalCount = tables.size();
            for (int i = 0; i < tables.size(); i++) {
                JsonTable table = tables.get(i);
                String key = table.getJsonKey();
                if (root.has(key)) {
                    JSONArray jsonArray = root.getJSONArray(key);
                    if (jsonArray != null) {
                        totalCount += jsonArray.length();
                    } else {
                        AppLogger.debug("Launcher.VSEasyTransferManager", "parserJsonData jsonKey=" + key + ", jsonArray " + jsonArray);
                    }
                }
            }
            int[] modes = SupportedModes.defaultModes;
            layouts.clear();
            // Builds one candidate per default mode. Only candidates whose parseFrom succeeds are
            // prepared and kept, so layouts can end up empty, which restoreLauncherSettings treats
            // as nothing to restore.
            for (int i = 0; i < modes.length; i++) {
                WorkspaceData layout = new WorkspaceData(modes[i], totalCount, callback);
                if (layout.parseFrom(root, modes[i])) {
                    layout.prepare();
                    layouts.add(layout);
                }
            }
            callback.onProgressCount(totalCount, totalCount);
            return true;
        } catch (Exception e) {
            AppLogger.warnWithThrowable("Launcher.VSEasyTransferManager", "parserJsonData", e);
            ReportUtils.reportLayoutFailure(ReportUtils.stackTraceToString(e));
            AppLogger.warn("Launcher.VSEasyTransferManager", "parserJsonData failed.");
            return false;
        }
    }

    public final boolean applyLayout() {
        VirtualSystemLauncherProvider provider = LauncherEnvironment.getInstance().getLauncherProvider();
        LauncherEnvironment.getInstance().getDefaultDesktopStyle();

        // The last valid layout in the list wins.
        WorkspaceData selectedLayout = null;
        for (WorkspaceData layout : layouts) {
            if (layout != null && !layout.isInvalid()) {
                selectedLayout = layout;
            }
        }
        // With no valid layout nothing is cleaned or saved. restoreLauncherSettings treats this
        // false as a failure and rolls the database back.
        if (selectedLayout == null) {
            return false;
        }

        // The table is cleared before the layout snapshot is saved, and only the provider's
        // applyWorkspace result decides success.
        cleanDatabase();
        saveLayout(selectedLayout);
        return provider.applyWorkspace(selectedLayout, false);
    }

    public final void saveLayout(WorkspaceData layout) {
        WorkspaceManager manager = LauncherEnvironment.getInstance().getLauncherHelper();
        layout.prepare();
        // The snapshot call receives the layout's validity flag after prepare has run again on it.
        manager.applyLayoutSnapshot(layout, layout.isInvalid());
    }
}
