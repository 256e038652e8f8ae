package app.fingerprint;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.feature.LauncherEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FingerprintUnlockReceiverTest {

    private static Intent authorized(boolean success, int type) {
        return new Intent("com.vivo.fingerprint.action_authorized")
                .putExtra("isFingerprintSuccess", success)
                .putExtra("fingerprintType", type);
    }

    // Only a successful type-4 fingerprint unlock spares the owner check at the next keyguard unlock.
    @Test
    public void onlySuccessfulTypeFourUnlockMarksTheOwnerVerified() {
        LauncherEnvironment.setContext(RuntimeEnvironment.getApplication());
        LauncherEnvironment env = LauncherEnvironment.getInstance();
        env.setAllowFlag(false);
        FingerprintUnlockReceiver receiver = new FingerprintUnlockReceiver();

        receiver.onReceive(RuntimeEnvironment.getApplication(), authorized(true, 1));
        receiver.onReceive(RuntimeEnvironment.getApplication(), authorized(false, 4));
        assertFalse(env.isLayoutMode());

        receiver.onReceive(RuntimeEnvironment.getApplication(), authorized(true, 4));
        assertTrue(env.isLayoutMode());
    }
}
