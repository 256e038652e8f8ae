package com.android.quickstep.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.android.quickstep.WhiteListHelper;
import com.android.quickstep.easytransfer.BlurEasyTransferService;
import com.vivo.easytransfer.service.EasyTransferService;
import com.vivo.privacylauncher.FreshProcessTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The recents blur lists, filled by the system's privacy broadcasts and read through the provider. */
@RunWith(FreshProcessTestRunner.class)
public class BlurAppContentProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    private List<String> rows(String path) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(
                Uri.parse(BlurAppContentProvider.BLUR_APP_URI_PREFIX + path), null, null, null, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + ":" + cursor.getInt(1));
            }
        }
        // WhiteListHelper's thread loads the stored lists and hands on the changes.
        shadowOf(WhiteListHelper.getInstance(context).getWhiteListHandler().getLooper()).idle();
        return rows;
    }

    /** Held by the system's privacy apps, which send the privacy broadcasts. */
    private static final String PRIVACY_PERMISSION = "com.vivo.privacylauncher.permission.HANDLE_PRIVACY_LIST";

    private void privacyBroadcast(String pkg, boolean fromSoftwareLock) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PRIVACY_PERMISSION);
        context.sendBroadcast(new Intent("vivo.intent.action.HANDLE_PRIVACY_LIST")
                .putExtra("package", pkg).putExtra("to_insert", true)
                .putExtra("from_software_lock", fromSoftwareLock).putExtra("blur_anyway", true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProviderAnswersWithThePackagesThePrivacyBroadcastsAdded() {
        assertEquals(Arrays.asList("true:103", "true:102"), rows(BlurAppContentProvider.ALL_INFO));

        privacyBroadcast("com.example.bank", false);
        privacyBroadcast("com.example.diary", true);

        assertEquals(Arrays.asList("true:103", "true:102", "com.example.bank:105", "com.example.diary:106"),
                rows(BlurAppContentProvider.ALL_INFO));
        assertEquals(Arrays.asList("com.example.bank:105"), rows(BlurAppContentProvider.DYNAMIC_PRIVACY_APP));
        assertEquals(Arrays.asList(), rows("/unknown"));
    }

    @Test
    public void aPrivacyBroadcastSentBeforeAnyQueryIsKept() {
        privacyBroadcast("com.example.bank", false);

        assertEquals(Arrays.asList("com.example.bank:105"), rows(BlurAppContentProvider.DYNAMIC_PRIVACY_APP));
    }

    @Test
    public void aPrivacyBroadcastFromASenderWithoutThePermissionChangesNoList() {
        privacyBroadcast("com.example.bank", false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PRIVACY_PERMISSION);

        context.sendBroadcast(new Intent("vivo.intent.action.HANDLE_PRIVACY_LIST")
                .putExtra("package", "com.example.bank").putExtra("to_insert", false));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("com.example.bank:105"), rows(BlurAppContentProvider.DYNAMIC_PRIVACY_APP));
    }

    @Test
    public void aChangedListTellsTheObserversOfItsUri() {
        rows(BlurAppContentProvider.ALL_INFO);
        boolean[] changed = new boolean[2];
        resolver.registerContentObserver(Uri.parse(BlurAppContentProvider.BLUR_APP_URI_PREFIX
                + BlurAppContentProvider.SOFTWARE_LOCK_APP), false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        resolver.registerContentObserver(Uri.parse(BlurAppContentProvider.BLUR_APP_URI_PREFIX
                + BlurAppContentProvider.DYNAMIC_PRIVACY_APP), false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[1] = true;
            }
        });

        privacyBroadcast("com.example.diary", true);
        // BlurAppChangedUtils hands the change to the provider's update on the white-list thread.
        shadowOf(WhiteListHelper.getInstance(context).getWhiteListHandler().getLooper()).idle();

        assertTrue(changed[0]);
        assertFalse(changed[1]);
    }

    @Test
    public void theBlurListComesBackFromItsTransferChunk() {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.MainActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launchable = new IntentFilter(Intent.ACTION_MAIN);
        launchable.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(notes, launchable);
        EasyTransferService.TransferBinder host = (EasyTransferService.TransferBinder)
                Robolectric.setupService(BlurEasyTransferService.class).onBind(new Intent());

        // The old phone's switches (both on) and its list; com.example.gone is not installed here.
        byte[] data = "\1\1[com.example.notes, com.example.gone]".getBytes(StandardCharsets.UTF_8);
        assertTrue(host.init(5));
        host.write(data, 0, data.length);
        host.writeFinish(0);
        host.close();

        assertEquals(Arrays.asList("com.example.notes:101"), rows(BlurAppContentProvider.RECENTS_BLUR_APP));
    }
}
