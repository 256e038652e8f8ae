/*
 * Looks up the system service through the service manager, turns its binder into an ISpService and
 * caches it until the binder dies. getSpService returns the cached reference or falls back to
 * fetchService, which retries the lookup with pauses on its first run and tries only once
 * afterwards. linkToDeath registers one death recipient, and its callback clears both the cached
 * service and the bound flag so that the next call looks the service up again.
 */
package app.spclient;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import app.log.SuperProcessLog;
import app.process.SuperProcessService;
import sysinfo.reflect.ServiceManagerDelegate;

public class SpServiceConnector {

    /**
     * Guarded by this object's monitor; true while a death recipient is registered, so repeated
     * fetches do not register it twice.
     */
    public boolean bound = false;

    /**
     * Set once the first retrying lookup ends, whether or not it succeeded, so later fetches make
     * a single attempt without waiting.
     */
    public boolean checked = false;

    public final DeathRecipientImpl deathRecipient = new DeathRecipientImpl();

    public volatile ISpService service = null;

    public SpServiceConnector() {

    }

    /**
     * Lazily created singleton holder.
     */
    public static class Holder {

        public static final SpServiceConnector instance = new SpServiceConnector();

        public static SpServiceConnector getInstance() {
            return Holder.instance;
        }
    }

    public static SpServiceConnector getInstance() {

        return Holder.getInstance();
    }

    public final ISpService fetchService() {

        if (!checked) {
            int retriedCount = 0;
            IBinder binder;
            // At most 21 lookups with 20 pauses of 200 ms: the 21st failure raises retriedCount to
            // 21, which is past 20, and ends the loop after about 4 seconds.
            while (true) {
                binder = ServiceManagerDelegate.getInstance().checkService("sps_rms");
                if (binder != null) {
                    if (retriedCount > 0) {
                        SuperProcessLog.logError("check sps_rms successed, has retried count=" + retriedCount);
                    }
                    checked = true;
                    break;
                } else {
                    SuperProcessLog.logError("check sps_rms failed, retried count=" + retriedCount);
                    retriedCount++;
                    if (retriedCount > 20) {
                        checked = true;
                        SuperProcessLog.logError("check sps_rms finally failed, retried count=" + retriedCount);
                        break;
                    }
                }
                SystemClock.sleep(200);
            }
            if (binder != null) {
                linkToDeath(binder);
                service = SpServiceStub.asInterface(binder);
            }
        } else {
            IBinder binder = ServiceManagerDelegate.getInstance().checkService("sps_rms");
            if (binder != null) {
                linkToDeath(binder);
                service = SpServiceStub.asInterface(binder);
            }
        }
        return service;
    }

    public SuperProcessService getSpService() {
        // A local copy of the volatile field, so a concurrent death callback cannot null it
        // between the check and the return.
        ISpService s = service;
        if (s != null) {
            return s;
        }
        return fetchService();
    }

    public final void linkToDeath(IBinder binder) {

        synchronized (this) {
            if (!bound) {
                bound = true;
                try {
                    binder.linkToDeath(deathRecipient, 0);
                } catch (RemoteException e) {
                    bound = false;
                    e.printStackTrace();
                }
            }
        }
    }

    public class DeathRecipientImpl implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            SuperProcessLog.logError("SpService has died");
            synchronized (SpServiceConnector.this) {
                bound = false;
                service = null;
            }
        }
    }
}
