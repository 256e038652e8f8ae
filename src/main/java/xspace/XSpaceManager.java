/*
 * Lazily created singleton that, on construction, registers one ContentObserver on several
 * provider and secure-settings URIs and reacts to each change by closing or minimizing the xspace
 * presenter, updating LauncherEnvironment flags, or rechecking owner verification on the
 * heavy-work executor. Owner verification treats ownerVerifyNeed as three-state: null means
 * unknown, so requestOwnerVerify posts a background check that fills it in before verifying,
 * otherwise it verifies at once. Closing runs from closeXSpaceFromVirtualSystem on a background
 * thread into closeXSpaceDirect, which posts closeXSpaceNow to the launcher handler.
 * serviceConnection keeps remoteService in step with the bound remote service.
 */
package xspace;

import app.workspace.XSpacePresenter;

import app.resources4.BackgroundExecutor2;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.xspace.LauncherXSpaceService;

import app.launcher.item.ItemInfo;
import app.feature.LauncherEnvironment;
import app.pelsalia.PelsaLiaManager;
import app.thread.HeavyWorkExecutor;
import app.log2.AppLogger;
import app.resources4.ClientInterface;

public class XSpaceManager {
    /**
     * Set only after all observer registrations succeed; registerObserver checks it to avoid
     * registering again.
     */
    public boolean observerRegistered;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public volatile static XSpaceManager instance;
    /**
     * Last callback passed to requestOwnerVerify, including null, and the one notifyVerifyCallback
     * answers.
     */
    public OwnerVerifyCallback verifyCallback;
    /**
     * At most one queued verify check; postVerifyCheck removes the previous one before posting a
     * new one.
     */
    public Runnable pendingTask;
    /**
     * null until initOwnerVerify or a posted verify check has run; verifyOwnerNow does nothing
     * while it is null.
     */
    public Boolean ownerVerifyNeed = null;
    /**
     * Kept in step with the xspace_launcher_need_verify secure setting by the observer.
     */
    public boolean needVerify = false;
    /**
     * Set on connect and cleared on disconnect, so it may be null at any time.
     */
    public ClientInterface remoteService = null;

    /**
     * Runs once inside getInstance, so the observers are registered as soon as the singleton
     * exists.
     */
    public XSpaceManager() {
        registerContentObservers(LauncherApplication.getInstance());
    }

    public static XSpaceManager getInstance() {
        if (instance == null) {
            synchronized (XSpaceManager.class) {
                if (instance == null) {
                    instance = new XSpaceManager();
                }
            }
        }
        return instance;
    }

    public static void closeXSpaceDirect(){
        // Re-reads the launcher on each call because it can be null; the hide path also needs its
        // handler.
        boolean isNeedHideWhenLock = XSpaceHelper.getNeedHideXSpaceWhenLock(VirtualSystemLauncher.getLauncher());
        AppLogger.debug("VirtualSystemXSpaceManager", "closeXSpaceDirect start hideXSpaceWhenLock: " + isNeedHideWhenLock);
        if (isNeedHideWhenLock && VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getHandler() != null) {
            // Posting to the launcher handler makes closeXSpaceNow run on that handler's thread
            // instead of the background caller's.
            VirtualSystemLauncher.getLauncher().getHandler().post(XSpaceManager::closeXSpaceNow);
        }else {
            AppLogger.debug("VirtualSystemXSpaceManager", "closeXSpaceDirect not hide1:");
        }
    }

    public static void closeXSpaceNow(){
        // Called before the null check, so it also runs when no launcher exists.
        VirtualSystemLauncher.prepareXSpaceClose(VirtualSystemLauncher.getLauncher());
        if (VirtualSystemLauncher.getLauncher() != null && VirtualSystemLauncher.getLauncher().getXSpacePresenter() != null) {
            VirtualSystemLauncher.getLauncher().getXSpacePresenter().closeXSpace();
            AppLogger.debug("VirtualSystemXSpaceManager", "closeXSpaceDirect hide:");
        }else {
            AppLogger.debug("VirtualSystemXSpaceManager", "closeXSpaceDirect not hide2:");
        }
    }

    public void initOwnerVerify(Context context) {
        // Fills ownerVerifyNeed synchronously, so a later requestOwnerVerify goes straight to
        // verifyOwnerNow.
        ownerVerifyNeed = XSpaceHelper.checkXSpaceAppLaunchNeedOwnerVerify(context);
    }

    public boolean isNeedVerify() {
        AppLogger.debug("VirtualSystemXSpaceManager", " mNeedVerify " + needVerify);
        return needVerify;
    }

    public void notifyVerifyCallback(boolean verified) {
        if (verifyCallback != null) {
            verifyCallback.onResult(verified);
        }
    }

    /**
     * Called with null arguments by the observer, in which case it only refreshes ownerVerifyNeed.
     */
    public final void postVerifyCheck(ComponentName componentName, final OwnerVerifyCallback ownerVerifyCallback) {
        if (pendingTask != null) {
            HeavyWorkExecutor.removeCallback(pendingTask);
        }
        pendingTask = new Runnable() {
            @Override
            public void run() {
                Context context = VirtualSystemLauncher.getLauncher();
                ownerVerifyNeed = XSpaceHelper.checkXSpaceAppLaunchNeedOwnerVerify(context);
                if(ownerVerifyCallback != null){
                    verifyOwnerNow(componentName, ownerVerifyCallback);
                }
            }
        };
        // The check runs on the heavy-work executor; ownerVerifyNeed is written from that thread.
        HeavyWorkExecutor.post2(pendingTask);
    }

    public void registerObserver(){
        AppLogger.debug("VirtualSystemXSpaceManager", "XSpaceManagerInit registerObserver:" + observerRegistered);
        Application application = LauncherApplication.getInstance();
        try {
            // The change notification is always sent, even when observers are already registered.
            application.getContentResolver().notifyChange(Uri.parse("content://com.vivo.xspace.dataprovider/key_xspace_app_launch_user_create"), null);
        } catch (Exception e) {
            AppLogger.debugWithThrowable("VirtualSystemXSpaceManager", "registerObserver notifyChange exception:", e);
        }
        if(observerRegistered){
            return;
        }
        // Only reached if an earlier registration did not finish.
        registerContentObservers(application);
    }

    public final void registerContentObservers(Context context) {
        // All eight URIs are watched with notifyForDescendants true; if any registration throws,
        // observerRegistered stays false so a later registerObserver call runs the whole sequence
        // again.
        try {
            context.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.xspace.dataprovider/key_xspace_app_launch_user_verify"), true, settingsObserver);
            context.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.xspace.dataprovider/key_xspace_entrance_guide_exit"), true, settingsObserver);
            context.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.xspace.dataprovider/key_xspace_entrance_guide_mini"), true, settingsObserver);
            context.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.xspace.dataprovider/key_close_xspace_processes"), true, settingsObserver);
            context.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.xspace.dataprovider/key_xspace_privacy_name_status_change"), true, settingsObserver);
            context.getContentResolver().registerContentObserver(Uri.parse("content://settings/secure/xspace_process_keep_list"), true, settingsObserver);
            context.getContentResolver().registerContentObserver(Uri.parse("content://settings/secure/xspace_smartwindow_recovery"), true, settingsObserver);
            context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("xspace_launcher_need_verify"), true, settingsObserver);
            observerRegistered = true;
        } catch (Exception e) {
            AppLogger.debugWithThrowable("VirtualSystemXSpaceManager", "moveToXSpace registerObserver exception:", e);
        }
    }

    /**
     * The main-looper Handler makes onChange run on the main thread; slow reads are handed to
     * HeavyWorkExecutor.
     */
    public final ContentObserver settingsObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            AppLogger.debug("VirtualSystemXSpaceManager","XSpaceContentObserver onChange: " + uri);
            if(VirtualSystemLauncher.getLauncher() == null || uri == null){
                return;
            }
            String uriStr = uri.toString();
            // Matches the exact URI string, so a descendant URI delivered because of
            // notifyForDescendants matches no case and is ignored.
            switch (uriStr) {
                case "content://com.vivo.xspace.dataprovider/key_xspace_app_launch_user_verify":
                    // No callback here, so the posted task only refreshes ownerVerifyNeed.
                    postVerifyCheck(null, null);
                    break;
                case "content://com.vivo.xspace.dataprovider/key_xspace_entrance_guide_exit":
                    XSpacePresenter exitPresenter = VirtualSystemLauncher.getLauncher().getXSpacePresenter();
                    if (exitPresenter != null) {
                        // Guide exit passes true while the process-close case below passes false.
                        exitPresenter.closeXSpaceAnimated(true);
                    }
                    break;
                case "content://com.vivo.xspace.dataprovider/key_xspace_entrance_guide_mini":
                    XSpacePresenter minimizePresenter = VirtualSystemLauncher.getLauncher().getXSpacePresenter();
                    VirtualSystemLauncher minimizeLauncher = VirtualSystemLauncher.getLauncher();
                    if (minimizeLauncher != null) {
                        // Prepares the launcher before the presenter animates the minimize.
                        minimizeLauncher.prepareXSpaceMinimize();
                    }
                    if (minimizePresenter != null) {
                        minimizePresenter.minimizeXSpaceAnimated();
                    }
                    break;
                case "content://com.vivo.xspace.dataprovider/key_close_xspace_processes":
                    XSpacePresenter closePresenter = VirtualSystemLauncher.getLauncher().getXSpacePresenter();
                    if (closePresenter != null) {
                        closePresenter.closeXSpaceAnimated(false);
                    }
                    break;
                case "content://com.vivo.xspace.dataprovider/key_xspace_privacy_name_status_change":
                    VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
                    if (launcher != null) {
                        // The launcher is captured here so the background task uses the instance
                        // read on the main thread.
                        HeavyWorkExecutor.post2(() -> onPrivacyNameStatusChanged(launcher));
                    }
                    break;
                case "content://settings/secure/xspace_process_keep_list":
                    VirtualSystemLauncher launcherKeep = VirtualSystemLauncher.getLauncher();
                    if (launcherKeep != null) {
                        HeavyWorkExecutor.post2(new Runnable() {
                            @Override
                            public void run() {
                                // Settings.Secure.getString returns null when the key is unset,
                                // and that null is passed on unchanged.
                                String str = Settings.Secure.getString(launcherKeep.getContentResolver(), "xspace_process_keep_list");
                                LauncherEnvironment.getInstance().setExtraString(str);
                            }
                        });
                    }
                    break;
                case "content://settings/secure/xspace_smartwindow_recovery":
                    HeavyWorkExecutor.post2(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // getInt without a default throws SettingNotFoundException when
                                // the key is absent; that case is logged and the drawer flag is
                                // left as is.
                                int flag = Settings.Secure.getInt(LauncherApplication.getInstance().getContentResolver(), "xspace_smartwindow_recovery");
                                LauncherEnvironment.getInstance().setHomeDrawer(flag == 1);
                            } catch (Settings.SettingNotFoundException e) {
                                AppLogger.error("VirtualSystemXSpaceManager", "get xspace_smartwindow_recovery: " + e);
                            }
                        }
                    });
                    break;
                case "content://settings/secure/xspace_launcher_need_verify":
                    HeavyWorkExecutor.post2(new Runnable() {
                        @Override
                        public void run() {
                            ContentResolver contentResolver = LauncherApplication.getInstance().getContentResolver();
                            // Defaults to 0, so an absent setting means no verification is needed.
                            int xspaceNeedVerify = Settings.Secure.getInt(contentResolver, "xspace_launcher_need_verify", 0);
                            AppLogger.debug("VirtualSystemXSpaceManager", " xspaceNeedVerify " + xspaceNeedVerify);
                            setNeedVerify(xspaceNeedVerify == 1);
                        }
                    });
                    break;
            }
        }

        // The two branches differ only in the third and sixth arguments, which swap 0 and 1
        // depending on whether icon names are shown.
        private void onPrivacyNameStatusChanged(VirtualSystemLauncher launcher) {
            boolean isNeedShowIconName = XSpaceHelper.needShowIconName(launcher);
            LauncherEnvironment.getInstance().setExtraLayout(isNeedShowIconName);
            PelsaLiaManager pelsaLiaManager = PelsaLiaManager.getInstance();
            if (isNeedShowIconName) {
                pelsaLiaManager.updateIconSettings(pelsaLiaManager.getStyleTwo(), pelsaLiaManager.getStyleOne(), 0, pelsaLiaManager.getStyleTwo(), pelsaLiaManager.getStyleOne(), 1);
            } else {
                PelsaLiaManager.getInstance().updateIconSettings(pelsaLiaManager.getStyleTwo(), pelsaLiaManager.getStyleOne(), 1, pelsaLiaManager.getStyleTwo(), pelsaLiaManager.getStyleOne(), 0);
            }
        }
    };

    public void setNeedVerify(boolean needVerify){
        this.needVerify = needVerify;
    }

    public void requestOwnerVerify(ItemInfo appInfo, final OwnerVerifyCallback ownerVerifyCallback) {
        // Stored before the null check, so a null callback also clears any earlier one.
        verifyCallback = ownerVerifyCallback;
        if (verifyCallback == null) {
            return;
        }
        Boolean needVerify = ownerVerifyNeed;
        // appInfo must be non-null with attributes, since its component name is read
        // unconditionally.
        ComponentName componentName = appInfo.getAttributes().getComponentName();
        if (needVerify == null) {
            postVerifyCheck(componentName, ownerVerifyCallback);
        } else {
            verifyOwnerNow(componentName, ownerVerifyCallback);
        }
    }

    /**
     * The remote callback is fetched twice, and any failure of the binder call is logged rather
     * than thrown.
     */
    public void startIconScaleAnim() {
        try {
            if (LauncherXSpaceService.getRemoteCallback() != null) {
                LauncherXSpaceService.getRemoteCallback().notifyLauncherHidden();
            }
        } catch (RemoteException e) {
            AppLogger.errorWithThrowable("VirtualSystemXSpaceManager", "startIconScaleAnim RemoteException e = ", e);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("VirtualSystemXSpaceManager", "startIconScaleAnim Exception e = ", e);
        }
    }

    public final void verifyOwnerNow(ComponentName componentName1, OwnerVerifyCallback ownerVerifyCallback1) {
        AppLogger.debug("VirtualSystemXSpaceManager", "startVerifyOwnerActivity: " + (("mOwnerVerifyNeed:" + this.ownerVerifyNeed) + ":ownerVerifyCallback:" + ownerVerifyCallback1));
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getLauncher();
        // Returns without calling the callback when the launcher or its handler is missing or the
        // need is still unknown.
        if (launcher == null || launcher.getHandler() == null || ownerVerifyNeed == null) {
            return;
        }
        // The callback gets true when no verification is needed or when verifyOwnerForResult
        // returns false; when it returns true the callback is not invoked here.
        if (!ownerVerifyNeed || !XSpaceHelper.verifyOwnerForResult(componentName1, launcher, 3)) {
            ownerVerifyCallback1.onResult(true);
        }
    }

    public void closeXSpaceFromVirtualSystem(){
        // Both the application and the launcher must exist before the close is scheduled.
        if (LauncherApplication.getInstance() == null || VirtualSystemLauncher.getLauncher() == null) {
            AppLogger.debug("VirtualSystemXSpaceManager", "closeXSpaceDirect getApplication() == null so return:");
            return;
        }
        AppLogger.debug("VirtualSystemXSpaceManager", "closeXSpaceDirect start for virtualSystem: ");
        Runnable closeRunnable = XSpaceManager::closeXSpaceDirect;
        // closeXSpaceDirect then posts the real close back to the launcher handler.
        BackgroundExecutor2.runInBackground(closeRunnable);
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AppLogger.debug("VirtualSystemXSpaceManager", "connected to virtualsystem remote service");
            // Wraps the binder in the client interface; callers must still check remoteService for
            // null after a disconnect.
            remoteService = ClientInterface.ClientInterfaceStub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AppLogger.debug("VirtualSystemXSpaceManager", "disConnect with virtualsystem remote service");
            remoteService = null;
        }
    };

}
