/*
 * Process-wide SDK state. At construction the singleton records the current process name, whether
 * it is the SPS process, and ROM support. init fills the contexts through the mandatory SpLoader
 * and then any registered optional loaders. isSupported lets callers through on ROM support or one
 * device model, and getSpService returns the cleaner only after init has set appContext. Status
 * codes are 0 success, 2 SPS application not found, 3 async loader deferred, 4 null application
 * and 5 already initialized.
 */
package app.spclient;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import app.log.SuperProcessLog;
import process.ProcessUtils;
import sysinfo.reflect.FtBuildDelegate;
import sysinfo.reflect.SystemPropertiesDelegate;

public class SuperSdk {

    /**
     * This field is static but written by the constructor, so it holds the value computed when the
     * singleton is created.
     */
    public static boolean romSupported = false;

    public Context context;

    public Context appContext;

    public String processName;

    public final String currentProcessName;

    public final boolean isSpsProcess;

    public static String deviceModel = SystemPropertiesDelegate.getInstance().getProperty("ro.vivo.product.model", "UNKNOWN");

    public static class Holder {
        public final static SuperSdk instance = new SuperSdk();

        public static SuperSdk getInstance() {
            return instance;
        }
    }

    /**
     * Mandatory loader; its initialized flag also serves as the SDK-wide initialized check.
     */
    public final SpLoader spLoader = new SpLoader();

    /**
     * Optional loaders keyed by index; initInternal consults only keys 0 and 1.
     */
    public SparseArray<SpFeature> loaders = new SparseArray<>();

    public SuperSdk() {
        currentProcessName = ProcessUtils.getCurrentProcessName();
        isSpsProcess = "com.vivo.sps".equals(currentProcessName);
        SuperProcessLog.logInfo("SuperSdk, curretnProcessName:" + currentProcessName);
        romSupported = FtBuildDelegate.getInstance().isVersionAbove12();
    }

    public class SpLoader extends SpFeature {

        public SpLoader() {
        }

        @Override
        public int init(boolean isSpsProcess, Application application) {
            appContext = application.getBaseContext();
            processName = appContext.getPackageName();
            // In the SPS process the working context comes from the SPS application rather than
            // the caller's own.
            if (isSpsProcess) {
                Application app = ProcessUtils.findSpsApplication();
                if (app == null) {
                    // the SPS application context is unavailable
                    return 2;
                }
                context = app.getBaseContext();
            } else {
                context = appContext;
            }
            initialized = true;
            return 0;
        }

        @Override
        public boolean isAsync() {
            return false;
        }
    }

    public static SuperSdk getInstance() {
        return Holder.getInstance();
    }

    /**
     * @return return true if current device support the SP SDK
     */
    public boolean isSupported() {
        if (!isRomSupported() && !isSpecialModel()) {
            SuperProcessLog.logWarning("cleaner in sps support from ROM13 or is special model");
            return false;
        }
        return true;
    }

    public final boolean isSpecialModel() {

        return android.text.TextUtils.equals(deviceModel, "DPD2106");
    }

    public int init(Application application) {
        return initInternal(false, application);

    }

    /**
     * With all false, an async optional loader stops initialization with code 3. The mandatory
     * loader runs before the optional ones, and any nonzero status is returned at once: init with
     * no SPS application found returns 2 before any optional loader is touched.
     */
    public final int initInternal(boolean all, Application application) {
        if (application == null) {
            // invalid argument
            return 4;
        }

        if (spLoader.isInitialized()) {
            // already initialized
            return 5;
        }

        boolean async = !all;
        // init mandantory loaders
        int r = spLoader.init(isSpsProcess, application);
        if (r != 0) {
            return r;
        }

        // init special loaders
        for (int i = 0; i < 2; i++) {
            SpFeature loader = loaders.get(i);
            if (loader != null) {
                if (loader.isInitialized()) {
                    return 5;
                }
                if (async && loader.isAsync()) {
                    // asynchronous loaders are not initialized here
                    return 3;
                }
                r = loader.init(isSpsProcess, application);
                if (r != 0) {
                    return r;
                }
            }
        }
        return 0;
    }

    /**
     * Get the ROM support status.
     * @return the cached ROM support status.
     */
    public boolean isRomSupported() {
        return romSupported;
    }

    public synchronized String getProcessName() {
        return processName;
    }

    public SpCleanerBase getSpService() {
        // appContext is set only by SpLoader.init, so before init this returns null.
        if (appContext == null) {
            return null;
        }
        return SpServiceHolder.getInstance();
    }
}
