/*
 * Runs a bound Android service whose binder lets another process query and drive the virtual
 * system launcher. The binder hands out one lazily created keyguard listener and reports whether a
 * VirtualSystemLauncher instance is alive and usable. It also triggers that launcher's welcome
 * animation, forwards a recents flag to an animation utility, and stores a client callback. The
 * callback lives in a static field, so all instances share it, and it is told the launcher is
 * visible when the service is destroyed. The static get and set helpers give the anonymous binder
 * access to the fields.
 */
package com.vivo.privacylauncher.xspace;

import app.anim2.VivoAnimationUtils;
import app.keyguard.KeyguardStateListener;
import app.keyguard2.VirtualSystemKeyguardStateListener;
import app.log2.AppLogger;
import app.resources4.ClientInterface;
import app.resources4.VirtualSystemInterface;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.privacylauncher.VirtualSystemLauncher;

public class LauncherXSpaceService extends Service {
    /**
     * Static, so it outlives any single service instance; each setClientInterface call replaces
     * it.
     */
    public static ClientInterface remoteCallback;
    public VirtualSystemKeyguardStateListener utilService;
    /**
     * Created once in the constructor and returned from every onBind call, so every bound client
     * shares the same stub.
     */
    public final IBinder binder;

    public static ClientInterface setRemoteCallback(ClientInterface clientinterface) {
        remoteCallback = clientinterface;
        return clientinterface;
    }

    public static VirtualSystemKeyguardStateListener getUtilService(
            LauncherXSpaceService launcherxspaceservice) {
        return launcherxspaceservice.utilService;
    }

    public static VirtualSystemKeyguardStateListener setUtilService(
            LauncherXSpaceService launcherxspaceservice,
            VirtualSystemKeyguardStateListener virtualsystemkeyguardstatelistener) {
        launcherxspaceservice.utilService = virtualsystemkeyguardstatelistener;
        return virtualsystemkeyguardstatelistener;
    }

    public static ClientInterface getRemoteCallback() {
        return remoteCallback;
    }

    public LauncherXSpaceService() {
        binder = new VirtualSystemInterface.VirtualSystemStub() {

            @Override
            public KeyguardStateListener getKeyguardCallbacks() {
                // Lazily create the listener once, guarded by double-checked locking.
                if (getUtilService(LauncherXSpaceService.this) == null) {
                    synchronized (this)
                    {
                        if (getUtilService(LauncherXSpaceService.this) == null) {
                            LauncherXSpaceService.setUtilService(LauncherXSpaceService.this, new VirtualSystemKeyguardStateListener());
                        }
                    }
                }
                return getUtilService(LauncherXSpaceService.this);
            }

            @Override
            public int getStatus() {
                AppLogger.debug("LauncherXSpaceService", "receive remote call showing virtual system: " + VirtualSystemLauncher.getInstance());
                // Returns 2 when no launcher instance exists. Otherwise it returns 1 at once,
                // before the posted animation has run.
                if (VirtualSystemLauncher.getInstance() == null) {
                    return 2;
                } else{
                    // Binder methods run on a binder thread, so the animation is posted to the
                    // launcher's handler instead. The runnable fetches the instance again when it
                    // runs, which is after this method has returned.
                    VirtualSystemLauncher.getInstance().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (VirtualSystemLauncher.getInstance().getWelcomeAnimHelper() == null) {
                                AppLogger.error("LauncherXSpaceService", "no welcomeAnimHelper, not reach onCreate?");
                            } else {
                                VirtualSystemLauncher.getInstance().getWelcomeAnimHelper().playWallpaperAndIconAnim();
                            }
                        }
                    });
                    return 1;
                }
            }

            @Override
            public boolean isEnabled() {
                VirtualSystemLauncher virtualsystemlauncher = VirtualSystemLauncher.getInstance();
                String log = null;
                // The three checks run in order, and the first that fails logs its reason and
                // returns false. So true means the launcher exists, is neither destroyed nor
                // finishing, and does not report the virtual system as closed.
                if (virtualsystemlauncher == null) {
                    log = "isVirtualSystemRunning launcher is null: ";
                    AppLogger.debug("LauncherXSpaceService", log);
                    return false;
                } else if (virtualsystemlauncher.isDestroyed() || virtualsystemlauncher.isFinishing()) {
                    log = "isVirtualSystemRunning launcher is gone:" + virtualsystemlauncher.isDestroyed() + "," + virtualsystemlauncher.isFinishing();
                    AppLogger.debug("LauncherXSpaceService", log);
                    return false;
                } else if (virtualsystemlauncher.isVirtualSystemClosed()) {
                    log = "isVirtualSystemRunning isVirtualSystemClosed ";
                    AppLogger.debug("LauncherXSpaceService", log);
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public void setEnabled(boolean flag) {
                VivoAnimationUtils.getInstance().setRecentsActivityShown(flag);
            }

            @Override
            public void setClientInterface(ClientInterface clientinterface) {
                LauncherXSpaceService.setRemoteCallback(clientinterface);
            }

        }
        ;
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.debug("LauncherXSpaceService", "LauncherXSpaceService onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.debug("LauncherXSpaceService", "LauncherXSpaceService onCreate");
    }

    @Override
    public void onDestroy() {
        // Reading the static field into a local makes the null check and the call use the same
        // reference, even if setClientInterface runs at the same moment.
        ClientInterface callback = remoteCallback;
        if (callback != null) {
            try {
                callback.notifyLauncherVisible();
            } catch (RemoteException remoteexception) {
                AppLogger.debug("LauncherXSpaceService", (new StringBuilder()).append("LauncherXSpaceService onDestroy exception:").append(remoteexception).toString());
            }
        }
        super.onDestroy();
        AppLogger.debug("LauncherXSpaceService", "LauncherXSpaceService onDestroy");
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        AppLogger.debug("LauncherXSpaceService", "LauncherXSpaceService onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        AppLogger.debug("LauncherXSpaceService", "LauncherXSpaceService onUnbind");
        return super.onUnbind(intent);
    }
}
