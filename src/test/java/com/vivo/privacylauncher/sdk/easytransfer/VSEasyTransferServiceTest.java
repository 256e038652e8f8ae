package com.vivo.privacylauncher.sdk.easytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import app.favorites.TableManager;
import app.launcher.backup.VsEasyTransferManager;
import app.settings.util.SettingsProviderCalls;

import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.easytransfer.service.EasyTransferService;
import com.vivo.privacylauncher.FreshProcessTestRunner;
import com.vivo.privacylauncher.StartLauncher;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.CellLayout;
import com.vivo.privacylauncher.ui.icon.LauncherItemIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(FreshProcessTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartLauncher.SCREEN)
public class VSEasyTransferServiceTest {

    @Test
    public void restorePayloadWrittenInPiecesReachesTheManager() {
        VSEasyTransferService service = Robolectric.setupService(VSEasyTransferService.class);
        EasyTransferService.TransferBinder host =
                (EasyTransferService.TransferBinder) service.onBind(new Intent());
        byte[] payload = "{\"pref_update_guide_shown\":true}".getBytes(StandardCharsets.UTF_8);

        // Mode 5: the transfer host writes the settings it brings from the old phone.
        assertTrue(host.init(5));
        host.write(payload, 0, 10);
        host.write(payload, 10, payload.length - 10);
        host.writeFinish(0);
        host.close();

        assertEquals(new String(payload, StandardCharsets.UTF_8),
                VsEasyTransferManager.getInstance().jsonData);
        // An unknown mode is refused.
        assertFalse(host.init(9));
    }

    @Test
    public void aBackupRestoredIntoAFreshDatabaseGivesTheSameLayout() throws Exception {
        VirtualSystemLauncher launcher = StartLauncher.startLauncher();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The old phone's layout: Music on a second page, Notes in a folder on the first.
        resolver.insert(TableManager.getScreenTable().getUri(), values("_id", 2, "screen_order", 1, "screen_container", -100));
        resolver.update(TableManager.getItemTable().getUri(), values("screen", 2, "cellX", 1, "cellY", 2), "title='Music'", null);
        ContentValues folder = values("_id", 20, "itemType", 10, "container", -100, "screen", 1, "cellX", 1, "cellY", 2, "spanX", 1, "spanY", 1);
        folder.put("title", "Trips");
        resolver.insert(TableManager.getItemTable().getUri(), folder);
        resolver.insert(TableManager.getScreenTable().getUri(), values("_id", 3, "screen_order", 0, "screen_container", 20));
        resolver.update(TableManager.getItemTable().getUri(), values("container", 20, "screen", 3, "cellX", 0, "cellY", 0), "title='Notes'", null);
        List<String> layout = rows(resolver, null);
        List<String> apps = rows(resolver, "itemType=30 AND container=-100");
        int[] finished = {-99};
        ProgressCallBack callBack = new ProgressCallBack() {
            @Override public void onStart(int code) { }
            @Override public void onProgressCount(int total, int current) { }
            @Override public void onFinish(int code) { finished[0] = code; }
        };

        // The phone-clone app on the old phone: one session, backup and then read.
        EasyTransferService.TransferBinder host = (EasyTransferService.TransferBinder)
                Robolectric.setupService(VSEasyTransferService.class).onBind(new Intent());
        assertTrue(host.init(4));
        host.backup(callBack);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        for (int count; (count = host.read(buffer)) > 0; ) {
            data.write(buffer, 0, count);
        }
        host.readFinish(0);
        host.close();

        // On the new phone: a fresh database, then the restore session.
        SettingsProviderCalls.callSettings(resolver, "delete_db");
        finished[0] = -99;
        assertTrue(host.init(5));
        host.write(data.toByteArray(), 0, data.size());
        host.writeFinish(0);
        host.restore(callBack);
        host.close();
        long deadline = System.currentTimeMillis() + 15_000L;
        while (!(finished[0] == 0 && shown(launcher).containsAll(apps)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertTrue(shown(launcher) + " shows " + apps, shown(launcher).containsAll(apps));
        assertTrue(rows(resolver, null) + " holds " + layout, rows(resolver, null).containsAll(layout));
    }

    /** The icons on the workspace's pages, as title@-100/screen:cellX,cellY. */
    private static List<String> shown(VirtualSystemLauncher launcher) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
            CellLayout page = launcher.getWorkspace().getPageAt(i);
            for (int j = 0; j < page.getShortcutsAndWidgets().getChildCount(); j++) {
                View view = page.getShortcutsAndWidgets().getChildAt(j);
                if (view instanceof LauncherItemIcon) {
                    LauncherItemIcon icon = (LauncherItemIcon) view;
                    shown.add(icon.getTitle() + "@-100/" + page.getScreenId() + ":" + icon.getInfo().getCellX() + "," + icon.getInfo().getCellY());
                }
            }
        }
        return shown;
    }

    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], (Integer) pairs[i + 1]);
        }
        return values;
    }

    /** The stored items that match selection, as title@container/screen:cellX,cellY. */
    private static List<String> rows(ContentResolver resolver, String selection) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(TableManager.getItemTable().getUri(),
                new String[] {"title", "container", "screen", "cellX", "cellY"}, selection, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "@" + cursor.getLong(1) + "/" + cursor.getLong(2) + ":" + cursor.getInt(3) + "," + cursor.getInt(4));
            }
        }
        return rows;
    }
}
