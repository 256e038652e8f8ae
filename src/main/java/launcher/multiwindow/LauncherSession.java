/*
 * Keeps a binding to an external multi-window service and sends it back-to-home and
 * exit-split-screen requests. Below SDK 35, each request goes through bindServicesAsync.
 * onServiceConnected stores the binder in the static smartService and then posts any runnable
 * queued during binding. A death recipient clears the binder and rebinds while a launcher instance
 * exists. On SDK 35 and above no binding happens; instead, exit requests are built by reflection
 * on a split-request class and executed from a posted task. Of the activity listener callbacks,
 * only destroy acts, by unbinding.
 */
package launcher.multiwindow;

import app.launcher.util.Utilities2;
import app.thread.HeavyWorkExecutor;
import app.log2.AppLogger;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.smartmultiwindow.SmartMultiWindowUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.Method;

public class LauncherSession implements VirtualSystemLauncher.LauncherActivityListener {

    /**
     * Static, so every instance shares one binder. While it is null, the *Direct methods do
     * nothing.
     */
    public static SmartMultiWindowUtil smartService;
    public LauncherApplication application = null;
    /**
     * True from the bind call until connection, bind failure, disconnect or binder death, and it
     * blocks a second bind in the meantime.
     */
    public boolean bindingService = false;
    /**
     * Request waiting for the connection that the current bind will deliver.
     */
    private volatile Runnable pendingRunnable;
    public boolean enabled;
    /**
     * -1 means the exit code constant has not been read yet. After the first read it is cached.
     */
    public int exitRequestCode = -1;

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug("Launcher.MultiwindowToLauncherManager", "service connected");
            }
            try {
                // Registers deathRecipient so that binder death clears smartService and triggers a
                // rebind.
                iBinder.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                AppLogger.errorWithThrowable("Launcher.MultiwindowToLauncherManager", "onServiceConnected", e);
            }
            smartService = SmartMultiWindowUtil.SmartMultiWindowUtilStub.asInterface(iBinder);

            bindingService = false;
            AppLogger.info("Launcher.MultiwindowToLauncherManager", "onServiceConnected, mSmartMultiWindowService = " + smartService);
            // Reads and then clears the pending request, so it runs at most once per bind. It is
            // posted only after smartService is set, so the *Direct call inside it finds the
            // binder.
            final Runnable pending = pendingRunnable;
            pendingRunnable = null;
            if (pending != null) {
                HeavyWorkExecutor.runOrPost(pending);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Unlike binderDied, this does not rebind.
            bindingService = false;
            smartService = null;
            if (AppLogger.vlogEnabled) {
                AppLogger.debug("Launcher.MultiwindowToLauncherManager", "service disconnected");
            }
        }
    };
    public static volatile LauncherSession instance;

    /**
     * Reflective handles are looked up on the first exit request and cached, so later requests
     * skip the lookups.
     */
    public Method buildMethod;
    public Method createBuilderMethod;
    public Method executeMethod;
    public Method setCallerPackageMethod;
    public Method setCallerReasonMethod;
    public Method setExitAllMethod;
    public Method setExitRightBottomMethod;
    public Method setRequestCodeMethod;

    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug("Launcher.MultiwindowToLauncherManager", "binderDied");
            }
            bindingService = false;
            if (smartService != null) {
                IBinder SmartMultiWindowBinder = smartService.asBinder();
                if (SmartMultiWindowBinder != null) {
                    // Unlinks this recipient from the dead binder before the reference is dropped.
                    SmartMultiWindowBinder.unlinkToDeath(this, 0);
                }
            }
            smartService = null;
            // Rebinds only while a launcher instance exists. Otherwise the service stays unbound
            // until the next request.
            if (VirtualSystemLauncher.getInstance() != null) {
                bindServices();
            }
        }
    };

    public Class<?> builderClass;
    public Class<?> splitRequestClass;

    public LauncherSession(Context context) {
        application = (LauncherApplication) context.getApplicationContext();
    }

    /**
     * Creates the shared instance lazily. The context passed on later calls is ignored.
     */
    public static LauncherSession getInstance(Context context) {
        if (instance == null) {
            instance = new LauncherSession(context);
        }
        return instance;
    }

    private void bindServicesInternal(Runnable runnable) {
        AppLogger.info("Launcher.MultiwindowToLauncherManager", "handleBindServices mIsBindingService:" + bindingService + ",sSmartMultiWindowService :" + (smartService == null));
        // Binds only when neither bound nor binding. Otherwise the runnable runs at once on the
        // current thread. With a live binder it reaches the service; while a bind is still
        // pending, smartService is null, so its *Direct call does nothing.
        if (!bindingService && smartService == null) {
            Intent intent = new Intent();
            intent.setAction("com.vivo.smartmultiwindow.util_recent");
            intent.setPackage("com.vivo.smartmultiwindow");
            try {
                // Set before bindService so that a second call sees the bind in progress.
                bindingService = true;
                unbindServicesAsync();
                // A false return means no connection will arrive, so the flag is reset and the
                // runnable is dropped.
                if (!application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    bindingService = false;
                } else {
                    // Held until onServiceConnected has set smartService, then run.
                    pendingRunnable = runnable;
                }
            } catch (Exception e) {
                AppLogger.warnWithThrowable("Launcher.MultiwindowToLauncherManager", "bindService error", e);
                bindingService = false;
            }
        } else if (runnable != null) {
            runnable.run();
        }
    }

    private void unbindServicesInternal() {
        // unbindService throws when nothing is bound. That exception is logged only when verbose
        // logging is on.
        if (serviceConnection != null) {
            try {
                application.unbindService(serviceConnection);
            } catch (Exception e) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.debugWithThrowable("Launcher.MultiwindowToLauncherManager", "unbindService", e);
                }
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void bindServices() {
        bindServicesAsync(null);
    }

    public void bindServicesAsync(final Runnable runnable) {
        // On SDK 35 and above, binding is skipped entirely and the runnable never runs.
        if (Utilities2.SdkSupport.isSdkAtLeast35()) {
            return;
        }
        HeavyWorkExecutor.runOrPost(() -> {
            bindServicesInternal(runnable);
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void unbindServicesAsync() {
        if (Utilities2.SdkSupport.isSdkAtLeast35()) {
            return;
        }
        HeavyWorkExecutor.runOrPost(() -> {
            unbindServicesInternal();
        });
    }

    @Override
    public void onActivityAttachedToWindow() {

    }

    @Override
    public void onActivityDestroy() {
        unbindServicesAsync();
    }

    @Override
    public void onActivityDetachedFromWindow() {

    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityResumed() {

    }

    @Override
    public void onActivityStarted() {

    }

    @Override
    public void onActivityStopped() {

    }

    public static void backToHomeDirect() {
        if (smartService != null) {
            try {
                // The request is the fixed string "backToHome", passed through setPackageName.
                smartService.setPackageName("backToHome");
            } catch (RemoteException e) {
                AppLogger.errorWithThrowable("Launcher.MultiwindowToLauncherManager", "backToHome", e);
            }
        }
    }

    public void backToHome() {
        // On SDK 35 and above this becomes an exit request with isToHome true. Older SDKs go
        // through the bound service.
        if (Utilities2.SdkSupport.isSdkAtLeast35()) {
            exitSplitScreenAsync(true);
        } else {
            bindServicesAsync(() -> {
                backToHomeDirect();
            });
        }
    }

    public static void exitSplitScreenDirect() {
        if (smartService != null) {
            try {
                smartService.initialize();
            } catch (RemoteException e) {
                AppLogger.errorWithThrowable("Launcher.MultiwindowToLauncherManager", "exitSplitScreen", e);
            }
        }
    }

    public void exitSplitScreen() {
        // On SDK 35 and above this becomes an exit request with isToHome false. Older SDKs call
        // initialize on the bound service.
        if (Utilities2.SdkSupport.isSdkAtLeast35()) {
            exitSplitScreenAsync(false);
        } else {
            bindServicesAsync(() -> {
                exitSplitScreenDirect();
            });
        }
    }

    public final void exitSplitScreenAsync(final boolean isToHome) {
        // Always posted, unlike bindServicesAsync, which uses runOrPost.
        HeavyWorkExecutor.post2(() -> {
            requestExitSplitScreen(isToHome);
        });
    }

    // Builds and executes a VivoSplitRequest through reflection.
    private void requestExitSplitScreen(boolean isToHome) {
        try {
            AppLogger.debug("Launcher.MultiwindowToLauncherManager", "exitSplitScreen isToHome: " + isToHome);
            // Each class, method and the request code is looked up once and cached in a field. The
            // builder itself is created fresh on every call.
            if (splitRequestClass == null) {
                splitRequestClass = Class.forName("com.vivo.smartmultiwindow.VivoSplitRequest");
            }
            if (createBuilderMethod == null) {
                createBuilderMethod = splitRequestClass.getMethod("createBuilder");
            }
            Object objBuilder = createBuilderMethod.invoke(null);
            if (builderClass == null) {
                builderClass = Class.forName("com.vivo.smartmultiwindow.VivoSplitRequest$Builder");
            }
            if (setCallerPackageMethod == null) {
                setCallerPackageMethod = builderClass.getMethod("setCallerPackage", new Class[]{String.class});
            }
            setCallerPackageMethod.invoke(objBuilder, new Object[]{application.getPackageName()});
            if (setCallerReasonMethod == null) {
                setCallerReasonMethod = builderClass.getMethod("setCallerReason", new Class[]{String.class});
            }
            // isToHome true gives reason "dismissSplitScreen" and setExitAll. False gives
            // "exitSplitScreen" and setExitRightBottom.
            setCallerReasonMethod.invoke(objBuilder, new Object[]{isToHome ? "dismissSplitScreen" : "exitSplitScreen"});
            if (setRequestCodeMethod == null) {
                setRequestCodeMethod = builderClass.getMethod("setRequestCode", new Class[]{Integer.TYPE});
            }
            if (exitRequestCode == -1) {
                // Reads a static int field with getInt(null). Caching relies on its value not
                // being -1.
                exitRequestCode = splitRequestClass.getDeclaredField("SPLIT_REQUEST_EXIT").getInt(null);
            }
            setRequestCodeMethod.invoke(objBuilder, new Object[]{Integer.valueOf(exitRequestCode)});
            if (isToHome) {
                if (setExitAllMethod == null) {
                    setExitAllMethod = builderClass.getMethod("setExitAll");
                }
                setExitAllMethod.invoke(objBuilder, new Object[0]);
            } else {
                if (setExitRightBottomMethod == null) {
                    setExitRightBottomMethod = builderClass.getMethod("setExitRightBottom");
                }
                setExitRightBottomMethod.invoke(objBuilder, new Object[0]);
            }
            if (buildMethod == null) {
                buildMethod = builderClass.getMethod("build");
            }
            // build returns the request object on which execute is then invoked.
            Object objR = buildMethod.invoke(objBuilder);
            if (executeMethod == null) {
                executeMethod = splitRequestClass.getMethod("execute");
            }
            executeMethod.invoke(objR);
        } catch (Exception e) {
            // Any reflection or invocation failure is logged and the request is dropped. Handles
            // cached before the failure stay cached.
            AppLogger.errorWithThrowable("Launcher.MultiwindowToLauncherManager", "exitSplitScreen", e);
        }
    }
}
