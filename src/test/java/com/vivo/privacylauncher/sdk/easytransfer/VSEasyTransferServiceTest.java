package com.vivo.privacylauncher.sdk.easytransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.launcher.backup.VsEasyTransferManager;

import com.vivo.easytransfer.service.EasyTransferService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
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
}
