package app.clone;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.doubleinstance.aidl.WhitelistQueryCallback;
import app.doubleinstance.aidl.WhitelistQueryFunc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloneAppManagerTest {

    /** The system's dual-app service, answering with a fixed whitelist. */
    private static class DualAppService extends WhitelistQueryFunc.Stub {
        final List<String> whitelist = new ArrayList<>(Arrays.asList("com.tencent.mm"));
        /** Who is told of changes: what registerCallback and registerListener hand in. */
        final List<WhitelistQueryCallback> callbacks = new ArrayList<>();

        @Override public boolean isEnabled() { return true; }
        @Override public List<String> getWhitelist() { return whitelist; }
        @Override public boolean isInWhitelist(String pkg) { return whitelist.contains(pkg); }
        @Override public void registerCallback(WhitelistQueryCallback callback) { callbacks.add(callback); }
        @Override public void unregisterCallback(WhitelistQueryCallback callback) { callbacks.remove(callback); }
        @Override public void registerListener(WhitelistQueryCallback listener) { callbacks.add(listener); }
        @Override public void unregisterListener(WhitelistQueryCallback listener) { callbacks.remove(listener); }
        @Override public void reset() { }
    }

    @Test
    public void whitelistComesFromBoundDualAppServiceAndFollowsItsChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.vivo.doubleinstance.WhitelistQureyService")
                .setClassName("com.vivo.doubleinstance", "com.vivo.doubleinstance.WhitelistQureyService");
        DualAppService service = new DualAppService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                intent.getComponent(), service);

        CloneAppManager manager = CloneAppManager.getInstance();
        assertFalse(manager.isInWhiteList("com.tencent.mm"));
        manager.bindCloneService(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.isServiceConnected());
        assertTrue(manager.isInWhiteList("com.tencent.mm"));
        assertFalse(manager.isInWhiteList("com.example.other"));

        // The service tells whoever registered of a changed whitelist; unbinding signs off.
        service.whitelist.add("com.example.other");
        for (WhitelistQueryCallback callback : new ArrayList<>(service.callbacks)) {
            callback.onWhitelistReceived(new ArrayList<>(service.whitelist));
        }
        assertTrue(manager.isInWhiteList("com.example.other"));
        manager.unbindCloneService(app);
        assertTrue(service.callbacks.isEmpty());
    }
}
