/*
 * Runs the launcher's side of a clone (second) user. bindCloneService binds a remote whitelist
 * query service. Its connection then registers the callback stub and loads the whitelist and
 * enable switch into public fields, which later callbacks keep updating. The clone user id is
 * looked up once by reflection on UserManager, cached in userId and reused when installing,
 * deleting or checking packages for that user. showCreatingDialog asks the service to reset, and
 * onDoubleInstanceUserCreated closes the dialog and adds the selected app. The class also composes
 * clone badges for icons and labels and records first-launch flags in global settings.
 */
package app.clone;

import app.workspace.VirtualSystemIconPresenter;

import app.windowmanager.IconRedrawReflection;
import app.windowmanager.PackageManagerReflection;
import app.windowmanager.UserHandleReflection;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.IPackageManager;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.log2.AppLogger;
import app.icon.IconProcessUtil;
import app.launcher.LauncherAppsCompat;
import app.launcher.item.ItemInfo;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.BitmapUtils;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.doubleinstance.aidl.WhitelistQueryCallback;
import app.doubleinstance.aidl.WhitelistQueryFunc;
import app.feature.LauncherEnvironment;
import app.services.SystemServiceCache;
import app.thread.HeavyWorkExecutor;
import app.dorvador.UserHandleCompat;
import app.ui2.PaddedDialogBuilder;
import app.ui2.VDialog;
import launcher.collection.VirtualSystemLauncherModel;

public class CloneAppManager {
    private static final String TAG = "Launcher.CloneAppManager";

    /**
     * Sentinel tested by addCloneApp and removeCloneApp; the other methods test userId against
     * UserHandleReflection.getUserNullValue() instead.
     */
    public static int INVALID_USER_ID = -10000;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly built object.
     */
    public static volatile CloneAppManager instance;
    /**
     * Stays null until onServiceConnected and is reset to null on disconnect; every remote call
     * below checks it first and returns early while it is null.
     */
    private WhitelistQueryFunc cloneService = null;
    private Context context;
    /**
     * Set through setSelectedApp before the clone user is requested, and read when the service
     * reports that the user was created.
     */
    private ItemInfo selectedApp = null;
    /**
     * Static and shared: created by showCreatingDialog, then dismissed either by
     * onDoubleInstanceUserCreated or by the 10 second timer, whichever comes first.
     */
    private static VDialog progressDialog;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "service connected");
            }
            // The order matters: cloneService must be assigned before the three calls below,
            // because each returns early while it is null.
            serviceConnected = true;
            cloneService = WhitelistQueryFunc.Stub.asInterface(service);
            registerCallback(callback);
            initWhiteList();
            initCanCloneSwitch();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "service disconnected");
            }
            serviceConnected = false;
            cloneService = null;
            // Emptying the list makes isInWhiteList skip the local check and return false while no
            // service is bound.
            clearWhiteList();
        }
    };

    /**
     * Reported by isServiceConnected; true after connect, false after a disconnect or
     * unbindCloneService.
     */
    private boolean serviceConnected;

    /**
     * Cached clone user id. It starts as the null value and is filled lazily by
     * resolveCloneUserId, so the first method that needs it pays for the reflective lookup.
     */
    private int userId;
    /**
     * Public, and onWhitelistReceived can replace the whole reference, so holders of the old list
     * do not see later updates.
     */
    public ArrayList<String> whiteList;

    // Whether cloning is enabled; updated by the clone service
    public boolean canCloneSwitch = true;

    private CloneAppManager() {
        super();
        // Starting unresolved makes the first caller of resolveCloneUserId run the real lookup.
        userId = UserHandleReflection.getUserNullValue();
        whiteList = new ArrayList<>();
        serviceConnected = false;

        context = LauncherApplication.getInstance();
        // The guidance flags are read once here and then kept only in the static fields below.
        initGuidanceFlags(context);
    }

    /**
     * Loads the dual app guidance flags from the global settings.
     * @param context The context used to read the settings
     * */
    public void initGuidanceFlags(Context context) {
        // Each setting defaults to 0 when absent; only the exact value 1 turns a flag true, so 2
        // or -1 count as false.
        int doubleAppConditionFlag = Settings.Global.getInt(context.getContentResolver(),
                "double_app_guide_pre_conditon", 0);
        guidanceCondition = doubleAppConditionFlag == 1;
        int doubleAppFisrtFlag = Settings.Global.getInt(context.getContentResolver(),
                "double_app_first_launched", 0);
        hasLaunchedDualApp = doubleAppFisrtFlag == 1;
        int hasLunchedDualApp = Settings.Global.getInt(context.getContentResolver(),
                "double_app_first_trigger", 0);
        hasTriggeredDualApp = hasLunchedDualApp == 1;
        AppLogger.debug(TAG, "initDualGuidance - >"
                + "mDualGuidanceCondition=" + guidanceCondition
                + "; mHasLunchedDualApp=" + hasLaunchedDualApp
                + ",hasLunchedDualApp:" + hasLunchedDualApp);
    }

    /**
     * Static flags shared by every caller; recordFirstLaunchFlags flips the last two in memory
     * before their settings writes finish.
     */
    public static boolean guidanceCondition;
    public static boolean hasLaunchedDualApp;
    public static boolean hasTriggeredDualApp;

    /**
     * Records in the global settings that a clone app was launched or triggered the first time.
     * @param ctx the context used to write the settings
     * @param item the item that was started
     */
    public static void recordFirstLaunchFlags(Context ctx, ItemInfo item) {
        // Fires only for item type 30 and only while the flag is false; setting the flag first
        // stops repeated launches from posting more writes.
        if (!hasLaunchedDualApp && item != null && item.getType() == 30) {
            hasLaunchedDualApp = true;
            final Context context = ctx;
            // The settings write is handed to HeavyWorkExecutor rather than done inline, with the
            // context captured as a final local.
            HeavyWorkExecutor.post2(new Runnable() {
                public void run() {
                    AppLogger.debug(TAG, "setDualAppFirstLunch - >value=1");
                    Settings.Global.putInt(context.getContentResolver(),
                            "double_app_first_launched", 1);
                }
            });
        }
        // The second flag needs item type 31 and a package accepted by
        // LauncherComponents.isWechatOrQQ, and is written the same deferred way.
        if (!hasTriggeredDualApp && item != null
                && LauncherComponents.isWechatOrQQ(item.getPackageName())
                && item.getType() == 31) {
            hasTriggeredDualApp = true;
            final Context context = ctx;
            HeavyWorkExecutor.post2(new Runnable() {
                public void run() {
                    AppLogger.debug(TAG, "setDualAppFirstTigger - >value=1");
                    Settings.Global.putInt(context.getContentResolver(),
                            "double_app_first_trigger", 1);
                }
            });
        }
    }

    /**
     * Stub the service calls back into: it pushes switch changes, clone user creation and
     * whitelist updates. It is passed to both registerCallback and registerListener.
     */
    private WhitelistQueryCallback.Stub callback = new WhitelistQueryCallback.Stub() {
        @Override
        public void onEnabledChanged(boolean enabled) throws RemoteException {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "CloneSwitch Updated , new value is " + enabled);
            }
            canCloneSwitch = enabled;
        }

        @Override
        public void onDoubleInstanceUserCreated(int userId) throws RemoteException {

            // The dialog is dismissed before the id is checked, so an invalid id still closes the
            // progress dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            AppLogger.debug(TAG, "onDoubleInstanceUserCreated...");
            // An id equal to the null value is only logged, and selectedApp is then left unused.
            if (userId == UserHandleReflection.getUserNullValue()) {
                AppLogger.debug(TAG, " userId is invalid !");
            } else {
                // The presenter is cast to VirtualSystemIconPresenter, so the selected item's
                // presenter must be of that type or this throws. Its reset task is passed as the
                // postAction of addCloneApp.
                if (selectedApp != null &&
                        selectedApp.getLauncherIcon() != null &&
                        selectedApp.getLauncherIcon().getPresenter() != null) {
                    // The app is added with the manager's application context, not an activity.
                    addCloneApp(context,
                            selectedApp, ((VirtualSystemIconPresenter)
                            selectedApp.getLauncherIcon().getPresenter())
                            .getResetTask());
                }
            }
        }

        @Override
        public void onDataMigrateFinished() throws RemoteException {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "onDataMigrateFinished");
            }
        }

        @Override
        public void onWhitelistReceived(List<String> list) throws RemoteException {
            // Only an ArrayList replaces the whitelist; any other List type is ignored and the
            // previous list is kept. The reference is stored as is, not copied.
            if (list instanceof ArrayList) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, "Whitelist has changed , size is "
                            + list.size() + " , new Whitelist is " + list);
                }
                whiteList = (ArrayList) list;
            }
        }
    };

    public boolean isServiceConnected() {
        return serviceConnected;
    }

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads from each building one.
     */
    public static CloneAppManager getInstance() {
        if (instance == null) {
            synchronized (CloneAppManager.class) {
                if (instance == null) {
                    instance = new CloneAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * Resolves the clone id, then returns true only when the handle for that id equals the handle
     * wrapped by userHandle. A null userHandle or an unresolved id gives false.
     */
    public boolean isCloneUser(Context ctx, UserHandleCompat userHandle) {
        int mUserId = resolveCloneUserId(ctx);
        if (mUserId != INVALID_USER_ID) {
            UserHandle handle = UserHandleReflection.getUserHandle(mUserId);
            if (userHandle == null) {
                return false;
            }
            if (handle != null
                    && handle.equals(userHandle.getUserHandle())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves userId first and returns false if no clone user exists. Any exception in the
     * reflective chain below also gives false.
     */
    public boolean isPackageCloned(String pkg, Context context) {
        try {
            if (userId == UserHandleReflection.getUserNullValue()) {
                userId = resolveCloneUserId(context);
            }
            if (userId == UserHandleReflection.getUserNullValue()) {
                return false;
            }
            // Reflective path: ServiceManager.getService("package"), then
            // IPackageManager.Stub.asInterface, then isPackageAvailable(pkg, userId). getService
            // is static, so the receiver passed to invoke is ignored.
            Class<?> smClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod =
                    smClass.getMethod("getService", String.class);
            IBinder serviceBinder =
                    (IBinder) getServiceMethod.invoke(smClass, "package");

            Class<?> pmStub =
                    Class.forName("android.content.pm.IPackageManager$Stub");

            Method asInterface =
                    pmStub.getDeclaredMethod("asInterface", IBinder.class);
            Object packageManager = asInterface.invoke(null, serviceBinder);

            Method pkgAIMethod = IPackageManager.class.getMethod(
                    "isPackageAvailable", String.class, int.class);
            boolean flag =  (Boolean) pkgAIMethod.invoke(packageManager, pkg, userId);

            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "pkg : " + pkg + " , isPackageCloned flag is " + flag);
            }

            return flag;
        } catch (Exception e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "isDualInstanceEnabled", e);
            }
            return false;
        }
    }

    /**
     * Same lazy lookup as the other methods; true once any clone id other than the null value is
     * cached.
     */
    public boolean isCloneUserReady(Context ctx) {
        if (userId == UserHandleReflection.getUserNullValue()) {
            userId = resolveCloneUserId(ctx);
        }
        return userId != UserHandleReflection.getUserNullValue();
    }

    /**
     * The local list is used whenever it is non-empty. An empty list falls back to a synchronous
     * call on the service, and without a service the answer is false.
     */
    public boolean isInWhiteList(String pkg) {
        try {
            if (whiteList != null && whiteList.size() > 0) {
                return whiteList.contains(pkg);
            }
            if (cloneService == null) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, "waiting for bind service");
                }
                return false;
            }
            return cloneService.isInWhitelist(pkg);
        } catch (RemoteException e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "isPkgInWhiteList", e);
            }
            return false;
        }
    }

    /**
     * Registers the callback at the clone service.
     * @param callback the Stub callback to register
     */
    public void registerCallback(WhitelistQueryCallback callback) {
        if (cloneService == null) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "waiting for bind service");
            }
            return;
        }
        try {
            // The same object is registered both as a callback and as a listener;
            // unregisterCallback removes both in the same order.
            cloneService.registerCallback(callback);
            cloneService.registerListener(callback);
        } catch (RemoteException e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "registerCallback", e);
            }
        }
    }

    /**
     * Calls deletePackageAsUser for the cached userId. It returns false for a null info, an empty
     * package name or an IllegalArgumentException, and true otherwise; userId is not resolved here
     * first.
     */
    public boolean enableClonePackage(ItemInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getPackageName())) {
            String packageName = info.getPackageName();
            try {
                PackageManagerReflection.deletePackageAsUser(
                        SystemServiceCache.getPackageManager2()
                        , packageName
                        , null
                        , 0
                        , userId
                );
            } catch (IllegalArgumentException e) {
                return false;
            }
            return true;
        }
        return false;
    }

    public void setSelectedApp(ItemInfo item) {
        selectedApp = item;
    }

    /**
     * @param activity The Activity that use it to show dialog
     */
    public void showCreatingDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        // The dialog cannot be cancelled by the user, so only the callback or the timer below can
        // close it.
        PaddedDialogBuilder builder = new PaddedDialogBuilder(activity, -1);
        builder.setMessage(activity.getResources().getString(R.string.creating_clone_user));
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Creation is asynchronous: the result comes later through onDoubleInstanceUserCreated.
        // Without a bound service this returns at once and only the timer closes the dialog.
        createDoubleInstanceUser();

        // new Handler() uses the calling thread's Looper, so this method must run on a thread that
        // has one, such as the UI thread. After 10000 ms the dialog is dismissed if it is still
        // showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 10000);
    }

    /**
     * @param context the context used to bind the whitelist query service
     */
    public void bindCloneService(Context context) {
        try {
            Intent intent = new Intent("com.vivo.doubleinstance.WhitelistQureyService");
            // Binds by an explicit class name; failures from bindService are swallowed and only
            // logged.
            intent.setClassName("com.vivo.doubleinstance"
                    , "com.vivo.doubleinstance.WhitelistQureyService");
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "bindQueryService", e);
            }
        }
    }

    public void unbindCloneService(Context context) {
        if (serviceConnection != null) {
            try {
                // The callback is unregistered first, while cloneService is still set, because
                // unregisterCallback returns early once it is null.
                unregisterCallback(callback);
                clearWhiteList();
                serviceConnected = false;
                context.unbindService(serviceConnection);

            } catch (Exception e) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, "unbindQueryService e");
                }
            }
        }
    }

    /**
     * Unregisters the callback from the clone service.
     * @param listener the Stub callback to unregister
     */
    public void unregisterCallback(WhitelistQueryCallback listener) {
        if (cloneService == null) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "waiting for bind service");
            }
            return;
        }
        try {
            cloneService.unregisterCallback(listener);
            cloneService.unregisterListener(listener);
        } catch (RemoteException e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "unregisterCallback", e);
            }
        }
    }

    /**
     * Installs the whitelisted package for the clone user.
     * @param context the context used to resolve the clone user
     */
    public boolean addCloneApp(Context context, ItemInfo info, Runnable postAction) {
        // Steps: the package must be in the whitelist, a clone user must exist, then it is
        // installed for that user; true only when the install returns INSTALL_SUCCEEDED.
        if (info != null && !TextUtils.isEmpty(info.getPackageName())) {
            String packageName = info.getPackageName();

            if (!isInWhiteList(packageName)) {
                return false;
            }

            // This compares against INVALID_USER_ID, so a cached value equal to the null value
            // skips the lookup here.
            if (userId == INVALID_USER_ID) {
                userId = resolveCloneUserId(context);
            }
            AppLogger.debug(TAG, "UserId: " + userId);
            if (userId == INVALID_USER_ID) {
                return false;
            }

            // ret keeps 0 when the install is skipped or throws, and is then compared with
            // INSTALL_SUCCEEDED below.
            int ret = 0;
            // The install runs when the package is not yet available for the clone user, or when
            // the model already lists it as a clone app package; otherwise only a log line is
            // written.
            if (!isPackageCloned(packageName, context)
                    || VirtualSystemLauncherModel.getInstance(context)
                    .hasCloneAppPackage(packageName)) {
                try {
                    ret = PackageManagerReflection.installExistingPackageAsUser(
                            SystemServiceCache.getPackageManager2()
                            , packageName
                            , userId
                    );
                } catch (Exception e) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.errorWithThrowable(TAG, "addCloneApp", e);
                    }
                }
            } else {
                AppLogger.debug(TAG, "add clone shortcut " + packageName +
                        ",clone app has exist but launcher has no icon.");
            }

            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "add clone app: " + packageName
                        + "， installFlag: " + ret);
            }

            if (ret == PackageManager.INSTALL_SUCCEEDED) {
                if (postAction != null) {
                    // postAction runs synchronously, before true is returned to the caller.
                    postAction.run();
                }
                LauncherEnvironment.getInstance().isHomeDrawer();
                return true;
            }
        } else {
            AppLogger.debug(TAG, "info is null ");
        }
        return false;
    }

    /**
     * Uninstalls the package for the clone user; without a clone user nothing happens.
     */
    public void removeCloneApp(ItemInfo info) {
        // Null info or an empty package name does nothing; the id is resolved with the application
        // context if needed.
        if (info == null || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }
        if (userId == INVALID_USER_ID) {
            userId = resolveCloneUserId(LauncherApplication.getInstance());
        }
        if (userId != INVALID_USER_ID) {
            PackageManagerReflection.deletePackageAsUser(SystemServiceCache.getPackageManager2(),
                    info.getPackageName(), null, 0, userId);
        }
    }

    /**
     * @return intent which has put clone extras
     */
    public Intent putCloneExtras(Intent intent) {
        // A null intent is returned unchanged. Otherwise the instance flag goes in as the string
        // "1" and "profile" as the int from resolveCloneUserId, which can be the null value.
        if (intent != null) {
            intent.putExtra("android.intent.extra.init_instance", "1");
            intent.putExtra("profile"
                    , CloneAppManager.getInstance()
                    .resolveCloneUserId(context)
            );
        }
        return intent;
    }

    public void clearWhiteList() {
        // Clears in place, so every holder of the same list reference sees it emptied.
        if (whiteList != null) {
            whiteList.clear();
        }
    }

    /**
     * Asks the clone service to create the double instance user.
     */
    public void createDoubleInstanceUser() {

        try {
            if (cloneService == null) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.debug(TAG, "waiting for bind service");
                }
                return;
            }
            // The time is taken before the remote reset call and handed to warnIfSlow after it, so
            // a slow binder call gets logged.
            long createUTS = System.currentTimeMillis();
            cloneService.reset();
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "aidl createDoubleInstanceUser");
            }

            AppLogger.warnIfSlow(createUTS, "createDoubleInstanceUser in CloneUtilities.");
        } catch (RemoteException e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "createDoubleInstanceUser", e);
            }
        }
    }

    /**
     * Tries the reflective redraw first. If that yields null, it uses the system's user-badged
     * icon resized to the default size, and returns null if that path throws.
     */
    public static Bitmap createDoubleAppIcon(Context ctx
            , PackageManager pm
            , String tpkg
            , String user
            , Drawable drawable
            , UserHandle uhandle
    ) {
        Bitmap icon = IconRedrawReflection.createDoubleAppBitmap(ctx
                , drawable
                , tpkg
                , user
                , false
        );
        // do-while(false) acts as a block that break can leave, so a non-null first result skips
        // the fallback.
        do {
            if (icon != null) {
                AppLogger.debug(TAG, "icon: " + icon);
                break;
            }
            try {
                // Fall back to the system badged icon
                icon = IconProcessUtil.resizeIconToDefault(ctx
                        , pm.getUserBadgedIcon(drawable, uhandle)
                );
            } catch (Exception e) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.errorWithThrowable(TAG, "Exception", e);
                }
                icon = null;
            }
        } while (false);

        return icon;
    }

    public void initWhiteList() {
        if (cloneService == null) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "waiting for bind service");
            }
            return;
        }
        try {
            // The list is cleared before the remote fetch, so a null result or a RemoteException
            // leaves it empty rather than stale.
            if (whiteList == null) {
                whiteList = new ArrayList<>();
            }
            whiteList.clear();
            List<String> tempList = cloneService.getWhitelist();
            if (tempList == null) {
                return;
            }
            whiteList.addAll(tempList);
        } catch (RemoteException e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "initWhiteList", e);
            }
            return;
        }
    }

    /**
     * For screenType -1 a resource badge is picked from the theme_id setting: null, "2" or "3"
     * selects icons_clone_flag, any other value selects icons_clone_flag_normal.
     */
    @Deprecated
    public Bitmap drawCloneIcon(Context context, Bitmap source, int screenType) {
        if (source == null || context == null) {
            AppLogger.debug(TAG, "drawCloneBitmap, source bitmap is null");
            return null;
        }

        String bitmapFilePath = null;
        if (screenType == -1) {
            Bitmap cloneAppIcon;
            String value = Settings.System.getString(
                    context.getContentResolver()
                    , "theme_id"
            );
            if (value != null && !"2".equals(value) && !"3".equals(value)) {
                AppLogger.debug(TAG, "drawCloneBitmap, source bitmap is clone_flag_normal");
                cloneAppIcon = BitmapUtils.loadResourceIcon(
                        context.getResources()
                        , R.drawable.icons_clone_flag_normal
                        , "VSCloneAppIcon_2"
                );
            } else {
                AppLogger.debug(TAG, "drawCloneBitmap, source bitmap is clone_flag");
                cloneAppIcon = BitmapUtils.loadResourceIcon(
                        context.getResources()
                        , R.drawable.icons_clone_flag
                        , "VSCloneAppIcon_1"
                );
            }
            return IconProcessUtil.composeCloneIcon(source, cloneAppIcon);
        }

        // The default badge is loaded even when the theme file loads, and it is used only when
        // loadFileIcon returns null.
        Bitmap defaultCloneAppIcon = BitmapUtils.loadResourceIcon(
                context.getResources()
                , R.drawable.icons_clone_flag_normal
                , "VSCloneAppIcon_3"
        );
        int value = VirtualSystemThemeUtils.getCurrentStyle();
        // Types 3 to 6 map to a file under themeRootPath plus the current style. For example, type
        // 4 with style 7 gives themeRootPath + "7/launcher/clone_flag_normal_2_1_b_s0_2x1.png".
        switch (screenType) {
            case 3:
                bitmapFilePath = VirtualSystemThemeUtils.themeRootPath
                        + value
                        + "/launcher/clone_flag_normal.png";
                break;
            case 4:
                bitmapFilePath = VirtualSystemThemeUtils.themeRootPath
                        + value
                        + "/launcher/clone_flag_normal_2_1_b_s0_2x1.png";
                break;
            case 5:
                bitmapFilePath = VirtualSystemThemeUtils.themeRootPath
                        + value
                        + "/launcher/clone_flag_normal_1_2_b_s0_1x2.png";
                break;
            case 6:
                bitmapFilePath = VirtualSystemThemeUtils.themeRootPath
                        + value
                        + "/launcher/clone_flag_normal_2_2_b_s0_2x2.png";
                break;
            default:
                // Other screen types keep a null path
                break;
        }
        Bitmap cloneAppIcon = BitmapUtils.loadFileIcon(
                bitmapFilePath
                , "VSCloneAppIcon_4"
        );
        Bitmap flagIcon = cloneAppIcon != null ? cloneAppIcon : defaultCloneAppIcon;
        AppLogger.debug(TAG, "getCloneAppIcon, path: " + bitmapFilePath
                        + ",  value: " + value + ", bitmap: " + cloneAppIcon);

        return IconProcessUtil.composeWorkspaceCloneIcon(source, flagIcon, screenType);
    }

    /**
     * Same selection as drawCloneIcon, but the file path uses screenId in place of the current
     * style, and every key string passed to the loaders ends with packageName.
     */
    public Bitmap drawCloneIconForPackage(Context context
            , Bitmap source
            , int screenType
            , int screenId
            , String packageName
    ) {
        if (source == null || context == null) {
            AppLogger.debug(TAG, "drawCloneBitmap, source bitmap is null");
            return null;
        }

        String bitmapFilePath = null;
        if (screenType == -1) {
            Bitmap cloneAppIcon;
            String value = Settings.System.getString(
                    context.getContentResolver()
                    , "theme_id"
            );
            if (value != null && !"2".equals(value) && !"3".equals(value)) {
                AppLogger.debug(TAG, "drawCloneBitmap, source bitmap is clone_flag_normal");
                cloneAppIcon = BitmapUtils.loadResourceIcon(
                        context.getResources()
                        , R.drawable.icons_clone_flag_normal
                        , "VSCloneAppIcon_3_" + packageName
                );
            } else {
                AppLogger.debug(TAG, "drawCloneBitmap, source bitmap is clone_flag");
                cloneAppIcon = BitmapUtils.loadResourceIcon(
                        context.getResources()
                        , R.drawable.icons_clone_flag
                        , "VSCloneAppIcon_2_" + packageName
                );
            }
            return IconProcessUtil.composeCloneIcon(source, cloneAppIcon);
        }

        Bitmap defaultCloneAppIcon = BitmapUtils.loadResourceIcon(
                context.getResources()
                , R.drawable.icons_clone_flag_normal
                , "VSCloneAppIcon_4_" + packageName
        );
        switch (screenType) {
            case 3:
                // Type 3 with screenId 5 gives themeRootPath + "5/launcher/clone_flag_normal.png";
                // any type other than 3 to 6 leaves the path null and falls to the default badge.
                bitmapFilePath = VirtualSystemThemeUtils.themeRootPath
                        + screenId
                        + "/launcher/clone_flag_normal.png";
                break;
            case 4:
                bitmapFilePath = VirtualSystemThemeUtils.themeRootPath
                        + screenId
                        + "/launcher/clone_flag_normal_2_1_b_s0_2x1.png";
                break;
            case 5:
                bitmapFilePath = VirtualSystemThemeUtils.themeRootPath
                        + screenId
                        + "/launcher/clone_flag_normal_1_2_b_s0_1x2.png";
                break;
            case 6:
                bitmapFilePath = VirtualSystemThemeUtils.themeRootPath
                        + screenId
                        + "/launcher/clone_flag_normal_2_2_b_s0_2x2.png";
                break;
            default:
                // Other screen types keep a null path
                break;
        }
        Bitmap cloneAppIcon = BitmapUtils.loadFileIcon(
                bitmapFilePath
                , "VSCloneAppIcon_5_" + packageName
        );
        Bitmap flagIcon = cloneAppIcon != null ? cloneAppIcon : defaultCloneAppIcon;
        AppLogger.debug(TAG, "getCloneAppIcon, path: " + bitmapFilePath
                        + ",  value: " + screenId + ", bitmap: " + cloneAppIcon);

        return IconProcessUtil.composeWorkspaceCloneIcon(source, flagIcon, screenType);
    }

    /**
     * @return the user id of double user
     */
    public int resolveCloneUserId(Context context) {
        // Queries only while the cache holds the null value, via the reflective getDoubleAppUserId
        // on UserManager. Once a real id is cached it is returned without asking again.
        UserManager mUserManager = ((UserManager) context.getSystemService(Context.USER_SERVICE));
        try {
            if (userId == UserHandleReflection.getUserNullValue()) {
                Method method =
                        mUserManager.getClass().getMethod("getDoubleAppUserId");
                userId = (int) method.invoke(mUserManager);
            }
        } catch (IllegalAccessException e) {
            if (AppLogger.vlogEnabled){
                AppLogger.errorWithThrowable(TAG
                        , "IllegalAccessException"
                        , e
                );
            }
            // Each of the three caught reflection failures resets the cache to the null value, so
            // the next call tries again.
            userId = UserHandleReflection.getUserNullValue();
        } catch (NoSuchMethodException e) {
            if (AppLogger.vlogEnabled){
                AppLogger.errorWithThrowable(TAG
                        , "NoSuchMethodException"
                        , e
                );
            }
            userId = UserHandleReflection.getUserNullValue();
        } catch (InvocationTargetException e) {
            if (AppLogger.vlogEnabled){
                AppLogger.errorWithThrowable(TAG
                        , "InvocationTargetException"
                        , e
                );
            }
            userId = UserHandleReflection.getUserNullValue();
        }
        AppLogger.debug(TAG, "getDoubleAppUserId return " + userId
                + ", " + isServiceConnected()
        );
        return userId;
    }

    /**
     * The badge is drawn with the launcher activity instance as context and type as the screen
     * type, and the result is wrapped with the manager's resources.
     */
    public Drawable getCloneDrawable(Drawable drawable, int type) {
        Bitmap srcBitmap = BitmapUtils.drawableToBitmap(drawable);
        Bitmap destBitmap = getInstance().drawCloneIcon(
                VirtualSystemLauncher.getInstance()
                , srcBitmap
                , type
        );
        return new TargetDensityDrawable(context.getResources(), destBitmap);
    }

    /**
     * @return change the CharSequence to clone title
     */
    public CharSequence getCloneTitle(CharSequence title) {

        // A null or empty title returns null, so an empty string comes back as null.
        if (title != null && title.length() > 0) {
            try {
                CharSequence charSequence = title;
                android.content.pm.PackageManager pm =
                        SystemServiceCache.getPackageManager2();
                if (userId == UserHandleReflection.getUserNullValue()) {
                    userId = resolveCloneUserId(context);
                }
                // Without a clone user the title is returned unchanged; if getUserBadgedLabel
                // throws, title keeps its original value.
                if (userId == UserHandleReflection.getUserNullValue()) {
                    return title;
                }
                title = pm.getUserBadgedLabel(
                        charSequence
                        , UserHandleReflection.getUserHandle(userId)
                );
                AppLogger.warn(TAG, "title is " + title);
            } catch (Exception e) {
                if (AppLogger.vlogEnabled) {
                    AppLogger.errorWithThrowable(TAG, "Exception", e);
                }
            }
        } else {
            AppLogger.warn(TAG, "title is null");
            title = null;
        }
        return title;
    }

    /**
     * @return clone user info
     */
    public UserHandleCompat getCloneUserInfo() {
        UserHandleCompat mUserHandle = null;
        // resolveCloneUserId is called twice; the second call reads the cached id. The method
        // returns null when no clone user exists.
        if (resolveCloneUserId(context) != UserHandleReflection.getUserNullValue()) {
            mUserHandle = UserHandleCompat
                    .fromUserHandle(UserHandleReflection
                    .getUserHandle(
                            resolveCloneUserId(context)
                    )
            );
        }
        return mUserHandle;
    }

    /**
     * @param id the id to identify the user
     * @return return the identity user info
     */
    public UserHandleCompat getUserInfoById(long id) {
        // Defaults to the current user; any other id is narrowed from long to int before its
        // handle is looked up.
        UserHandleCompat mUserHandle = UserHandleCompat.myUserHandle();

        if (id != UserHandleReflection.getUserNullValue()) {
            mUserHandle = UserHandleCompat
                    .fromUserHandle(UserHandleReflection
                    .getUserHandle(
                            (int) id
                    )
            );
        }

        return mUserHandle;
    }

    public void initCanCloneSwitch() {
        if (cloneService == null) {
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "waiting for bind service");
            }
            return;
        }
        try {
            // If the service is not bound or the call fails, the previous value is kept, which is
            // true on a fresh instance.
            canCloneSwitch = cloneService.isEnabled();
        } catch (RemoteException e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "initCanCloneSwitch", e);
            }
        }
    }

    /**
     * Treats the app as present for the clone user when LauncherAppsCompat returns at least one
     * launcher activity for the package under that user. A missing user, an empty list or any
     * exception gives false.
     */
    public boolean isCloneAppEnabled(Context ctx, String packageName) {
        try {
            if (userId == UserHandleReflection.getUserNullValue()) {
                userId = resolveCloneUserId(ctx);
            }
            if (userId == UserHandleReflection.getUserNullValue()) {
                AppLogger.debug(TAG, "clone user is null, return false.");
                return false;
            }
            UserHandleCompat cloneUser = UserHandleCompat.fromUserHandle(
                    UserHandleReflection.getUserHandle(userId)
            );
            List<LauncherActivityInfo> activities = LauncherAppsCompat.getInstance(ctx)
                    .getActivityList(packageName, cloneUser);
            boolean result = activities != null && !activities.isEmpty();
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "pkg : " + packageName + " , isPackageCloned flag is "
                        + result
                );
            }
            return result;
        } catch (Exception e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable(TAG, "isCloneAppEnabled", e);
            }
            return false;
        }
    }
}
