/*
 * Decides which apps and recent tasks belong to the virtual system, and how recents handles the
 * task of the launcher class VIRTUAL_CLASSNAME. A singleton built from the application context
 * loads the hidden-app package names for the normal user and for user 999 on a worker executor. It
 * keeps them current from package broadcasts, and isVirtualTask and the two split methods read
 * them to partition recent tasks. It queries a content provider for whether the entrance should be
 * hidden and whether opening its recent card needs verification. While that launcher is default
 * home, it keeps a blurred wallpaper bitmap refreshed. A launch runs needStartVirtualSystem, then
 * the verification activity, then startVirtualInRecentsView with the outcome, and mVirtualTaskId
 * carries state between those calls.
 */
package com.android.quickstep.recents;

import app.launcher.util.BitmapUtils;
import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import app.windowmanager.UserHandleReflection;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.UserHandle;

import com.android.launcher3.LauncherAnimationRunner;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.OverviewComponentObserver;
import com.android.quickstep.RecentsActivityTracker;
import com.android.quickstep.VivoUpdateMonitor;
import com.android.quickstep.recents.utils.BlurManager;
import com.android.quickstep.recents.utils.TaskUtils;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.RemoteAnimationRunnerCompat;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.clone.CloneAppManager;

import app.services.SystemServiceCache;

import app.windowmanager.ContextReflection;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the receiver for the current user's package broadcasts, while
 * mCloneBroadcastReceiver receives user 999's. Both pass the intent to receiveVirtualPackage, with
 * a flag choosing which list to edit.
 */
public final class VirtualSystemHelper extends BroadcastReceiver {
    private static final int STARTING_VHIDDEN_PACKAGES = 4;
    private static final int STARTING_VHIDDEN_PACKAGES_BY_DOUBLEAPP = 8;
    private static final String TAG = "VirtualSystemHelper";
    /**
     * Written once under S_LOCK by getInstance's double-checked locking; volatile lets other
     * threads see the fully built object without taking the lock.
     */
    private static volatile VirtualSystemHelper sInstance;
    private static final Object S_LOCK = new Object();
    public static final String VIRTUAL_CLASSNAME = "com.vivo.privacylauncher.VirtualSystemLauncher";
    private static final int ARG_ALL = 1;
    private static final int VHIDDEN_PACKAGES = 2;
    private Bitmap mBlurView;
    private Context mContext;
    private boolean mFromLauncher;
    private boolean mVirtualNeedHide;
    /**
     * Package names of hidden apps for the normal user; mVirtualCloneAppList holds those of user
     * 999. updateVirtualList replaces both lists wholesale, and broadcasts edit them in place.
     */
    private List<String> mVirtualNormalAppList = new ArrayList();
    private List<String> mVirtualCloneAppList = new ArrayList();
    /**
     * -999 means no verification launch is pending. After needStartVirtualSystem starts
     * verification it holds that task's id, so the next needStartVirtualSystem call returns false
     * once and resets it.
     */
    private int mVirtualTaskId = -999;
    private AppLaunchCallback mAnimationCallback;
    private LauncherAnimationRunner mAnimationRunner;
    private boolean mAnimateOpen;
    private XSpaceContentObserver mXSpaceContentObserver;
    private XSpaceHideContentObserver mXSpaceHideContentObserver;
    /**
     * Request code for the verification activity started from VirtualSystemLauncher, so its result
     * comes back to that activity under this code.
     */
    public static final int RECENTS_START_VIRTUAL_CODE = 888;
    /**
     * Guards onDefaultHomeChanged so the wallpaper observer is registered at most once while the
     * virtual launcher is home, and unregistered only if it was registered.
     */
    private boolean mIsRegisterContentObservers = false;
    private final BroadcastReceiver mCloneBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // true makes receiveVirtualPackage edit mVirtualCloneAppList instead of the normal
            // list.
            VirtualSystemHelper.this.receiveVirtualPackage(intent, true);
        }
    };

    public boolean isVirtualSystem() {
        // Compares the class name of the current home intent.
        return isVirtualSystem(OverviewComponentObserver.get(this.mContext).getHomeIntentClassName());
    }

    public boolean isVirtualSystem(String ComponetName) {
        // equals is called on the literal, so a null name gives false instead of throwing.
        return "com.vivo.privacylauncher.VirtualSystemLauncher".equals(ComponetName);
    }

    private VirtualSystemHelper(Context context) {
        // The application context is kept so the process-wide singleton does not hold on to
        // whatever Activity first asked for it.
        this.mContext = context.getApplicationContext();
        registerBroadcastReceiver();
        initData();
    }

    /**
     * Needs a live VirtualSystemLauncher because that activity starts the verification page for
     * result. Returns true only if startActivityForResult did not throw; it does not mean the user
     * passed verification.
     */
    private boolean enterVirtualVerify() {
        if (VirtualSystemLauncher.getInstance() == null) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction("com.vivo.xspace.action.VERIFY_PAGE");
            intent.setPackage("com.vivo.xspace");
            intent.putExtra("from_source", "9");
            intent.putExtra("privacy_verify_customize_need_blur", false);
            intent.putExtra("launch_verify", true);
            VirtualSystemLauncher.getInstance().startActivityForResult(intent, RECENTS_START_VIRTUAL_CODE);
            LogUtils.d("VirtualSystemHelper", "enterVirtualVerify success");
            return true;
        } catch (Exception e) {
            LogUtils.d("VirtualSystemHelper", "enterVirtualVerify,Exception:" + e.toString());
            return false;
        }
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore their
     * argument.
     */
    public static VirtualSystemHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (S_LOCK) {
                if (sInstance == null) {
                    sInstance = new VirtualSystemHelper(context);
                }
            }
        }
        return sInstance;
    }

    private void initData() {
        updateVirtualList();
        initVirtualNeedHide();
    }

    /**
     * Resets the flag to false right away and fills it in later on the worker executor, so
     * getVirtualNeedHide reports false until the provider answers. A null bundle or a failed call
     * leaves it false.
     */
    private void initVirtualNeedHide() {
        this.mVirtualNeedHide = false;
        VirtualSystemLauncher.sWorkExecutor.execute(() -> {
            try {
                Bundle bundle = this.mContext.getContentResolver().call(Uri.parse("content://com.vivo.xspace.dataprovider"), "method_xspace_need_hide_xspace_entrance", null, null);
                if (bundle != null) {
                    this.mVirtualNeedHide = bundle.getBoolean("xspace_need_hide_entrance_for_recent_task", false);
                }
                LogUtils.d("VirtualSystemHelper", "initVirtualNeedHide:" + this.mVirtualNeedHide);
            } catch (Exception e) {
                LogUtils.e("VirtualSystemHelper", "initVirtualNeedHide error:" + e);
            }
        });
    }

    // User 999 is the clone-app user; pair tasks match if any of their parts matches.
    private boolean isVirtualTask(Task task) {
        // The user id picks the list to check. For a pair task the loop returns true as soon as
        // one part's package is listed: for a pair of A and B where only A is listed, the first
        // step finds A and gives true, and if neither is listed the loop exhausts the iterator and
        // gives false.
        if (task.key.userId == 999) {
            if (TaskUtils.isPairTask(task)) {
                Iterator<Task> iterator = task.key.pairTasks.iterator();

                Task pairTask;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    pairTask = iterator.next();
                } while (!this.mVirtualCloneAppList.contains(pairTask.key.getPackageName()));

                return true;
            } else {
                return this.mVirtualCloneAppList.contains(task.key.getPackageName());
            }
        } else if (TaskUtils.isPairTask(task)) {
            Iterator<Task> iterator = task.key.pairTasks.iterator();

            Task pairTask;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                pairTask = iterator.next();
            } while (!this.mVirtualNormalAppList.contains(pairTask.key.getPackageName()));

            return true;
        } else {
            return this.mVirtualNormalAppList.contains(task.key.getPackageName());
        }
    }

    /**
     * Runs on the worker thread and builds fresh lists from the package manager. The contains
     * checks keep each package name once even if several ApplicationInfo entries share it.
     */
    private void updateVirtualList() {
        VirtualSystemLauncher.sWorkExecutor.execute(() -> {
            this.mVirtualNormalAppList = new ArrayList();
            this.mVirtualCloneAppList = new ArrayList();
            List<ApplicationInfo> list = this.loadNormalApps();
            List<ApplicationInfo> listClone = this.loadCloneApps();

            for (ApplicationInfo app : list) {
                if (!this.mVirtualNormalAppList.contains(app.packageName)) {
                    this.mVirtualNormalAppList.add(app.packageName);
                }
            }

            for (ApplicationInfo app : listClone) {
                if (!this.mVirtualCloneAppList.contains(app.packageName)) {
                    this.mVirtualCloneAppList.add(app.packageName);
                }
            }

        });
    }

    /**
     * Invokes the hidden two-int overload of getAllHiddenApplications with 14 and the clone user
     * id resolved by CloneAppManager. Any reflection failure returns the empty list, so no clone
     * task counts as virtual.
     */
    private List<ApplicationInfo> loadCloneApps() {
        List<ApplicationInfo> list = new ArrayList();
        PackageManager pm = SystemServiceCache.getPackageManager2();

        try {
            pm.getClass().getDeclaredMethod("getAllHiddenApplications", Integer.TYPE).setAccessible(true);
            list = (List) pm.getClass().getDeclaredMethod("getAllHiddenApplications", Integer.TYPE, Integer.TYPE).invoke(pm, 14, CloneAppManager.getInstance().resolveCloneUserId(LauncherApplication.getInstance()));
            return list;
        } catch (Exception e) {
            AppLogger.debug("VirtualSystemHelper", "loadHideApps exception:" + e);
            return list;
        }
    }

    // Hidden applications are only reachable through a hidden PackageManager method.
    private List<ApplicationInfo> loadNormalApps() {
        // Calls the one-int overload with 14 through reflection. On failure it returns the empty
        // list, so isVirtualTask then treats no normal-user task as virtual.
        List<ApplicationInfo> list = new ArrayList();
        PackageManager pm = SystemServiceCache.getPackageManager2();

        try {
            Method method = pm.getClass().getDeclaredMethod("getAllHiddenApplications", Integer.TYPE);
            method.setAccessible(true);
            list = (List) method.invoke(pm, 14);
            return list;
        } catch (Exception e) {
            AppLogger.debug("VirtualSystemHelper", "loadNormalApps exception:" + e);
            return list;
        }
    }

    /**
     * A null bundle, a missing key or any exception gives false, which lets needStartVirtualSystem
     * open the task without verification.
     */
    private static boolean needVirtualVerify(Context context) {
        boolean needVerify = false;

        try {
            Bundle bundle = context.getContentResolver().call(Uri.parse("content://com.vivo.xspace.dataprovider"), "method_xspace_check_need_verify_for_recent_card", null, null);
            if (bundle != null) {
                needVerify = bundle.getBoolean("need_verify_for_recent_card", false);
            }
        } catch (Exception e) {
        }

        return needVerify;
    }

    /**
     * A PACKAGE_REMOVED that neither removes data nor replaces the package is read as the package
     * becoming hidden, so its name is added. A real uninstall or replace removes it. A
     * PACKAGE_ADDED carrying vhAction "true" is read as unhiding and removes it, and any other
     * PACKAGE_ADDED is ignored.
     */
    private void receiveVirtualPackage(Intent intent, boolean isCloneSpace) {
        String action = intent.getAction();
        LogUtils.i("VirtualSystemHelper", "receiveVirtualPackage >>> action = " + action);
        action.hashCode();

        if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
            Uri data = intent.getData();
            if (data != null) {
                String packageName = data.getSchemeSpecificPart();
                // Defaults to true, so a removal without this extra counts as an uninstall and
                // takes the removal path. Example: DATA_REMOVED false and REPLACING false adds the
                // name, while REPLACING true removes it.
                boolean remove = intent.getBooleanExtra("android.intent.extra.DATA_REMOVED", true);
                boolean replace = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
                if (!remove && !replace) {
                    LogUtils.d("VirtualSystemHelper", "addVirtualPackage-----packageName:" + packageName);
                    List<String> appList;
                    if (isCloneSpace) {
                        // The contains checks keep each name in the list once when the same
                        // broadcast arrives more than once.
                        if (this.mVirtualCloneAppList.contains(packageName)) {
                            return;
                        }

                        appList = this.mVirtualCloneAppList;
                    } else {
                        if (this.mVirtualNormalAppList.contains(packageName)) {
                            return;
                        }

                        appList = this.mVirtualNormalAppList;
                    }

                    appList.add(packageName);
                    return;
                }

                if (packageName != null) {
                    LogUtils.d("VirtualSystemHelper", "uninstall-----VirtualPackage-----packageName:" + packageName);
                    if (isCloneSpace) {
                        this.mVirtualCloneAppList.remove(packageName);
                    } else {
                        this.mVirtualNormalAppList.remove(packageName);
                    }

                    return;
                }
            }
        } else if (action.equals("android.intent.action.PACKAGE_ADDED")) {
            Uri data2 = intent.getData();
            if (data2 != null) {
                // Only the exact string "true" counts; a missing extra leaves the lists unchanged.
                String vhAction = intent.getStringExtra("vhAction");
                if (vhAction != null && vhAction.equals("true")) {
                    String packageName = data2.getSchemeSpecificPart();
                    LogUtils.d("VirtualSystemHelper", "removeVirtualPackage-----packageName:" + packageName);
                    if (packageName != null) {
                        if (isCloneSpace) {
                            this.mVirtualCloneAppList.remove(packageName);
                        } else {
                            this.mVirtualNormalAppList.remove(packageName);
                        }
                    }

                    return;
                }
            }
        }

    }

    /**
     * Uses one filter for both users, matching only "package" data URIs with priority 1000. User
     * 999 is registered through reflection. The hide-flag observer runs on the main looper and
     * also watches descendant URIs. Only its registration is wrapped in try, so a failure there is
     * logged while the receivers stay registered.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addDataScheme("package");
        intentFilter.setPriority(1000);
        this.mContext.registerReceiver(this, intentFilter, 2);
        UserHandle userHandle = UserHandleReflection.getUserHandle(999);
        ContextReflection.registerReceiverAsUser(this.mContext, this.mCloneBroadcastReceiver, userHandle, intentFilter, null, null, 2);

        try {
            Uri uri = Uri.parse("content://com.vivo.xspace.dataprovider/key_xspace_need_hide_xspace_entrance");
            this.mXSpaceHideContentObserver = new XSpaceHideContentObserver(new Handler(Looper.getMainLooper()));
            this.mContext.getContentResolver().registerContentObserver(uri, true, this.mXSpaceHideContentObserver);
        } catch (Exception e) {
            LogUtils.e("VirtualSystemHelper", "registerVirtualNeedHide error:" + e);
        }

    }

    private void registerContentObservers() {
        Uri uri = Uri.parse("content://com.vivo.xspace.dataprovider/key_xspace_change_wallpaper");
        // Handler() with no arguments binds to the calling thread's Looper and throws if that
        // thread has none; onDefaultHomeChanged catches such failures.
        this.mXSpaceContentObserver = new XSpaceContentObserver(new Handler());
        this.mContext.getContentResolver().registerContentObserver(uri, true, this.mXSpaceContentObserver);
    }

    /**
     * Any exception from unregistering, such as an observer that was never registered, is logged
     * and ignored.
     */
    private void unRegisterContentObservers() {
        try {
            this.mContext.getContentResolver().unregisterContentObserver(this.mXSpaceContentObserver);
        } catch (Exception e) {
            LogUtils.i("VirtualSystemHelper", "unregisterReceiver occurs an internal error.");
        }

    }

    /**
     * Does nothing when no recents activity is tracked.
     */
    public void closeRecentsActivity() {
        Activity recents = RecentsActivityTracker.getCurrentActivity();
        if (recents != null) {
            recents.finish();
        }
    }

    public AppLaunchCallback getAnimationCallback() {
        return this.mAnimationCallback;
    }

    public Bitmap getBlur() {
        return this.mBlurView;
    }

    /**
     * The runner is created lazily and reused. The callback is consumed once: it is cleared after
     * onAppLaunch, so each setAnimationCallback serves a single remote animation, and with no
     * callback set nothing is done with result here.
     */
    public RemoteAnimationRunnerCompat getRemoteRunner() {
        if (this.mAnimationRunner == null) {
            this.mAnimationRunner = new LauncherAnimationRunner(new Handler(Looper.getMainLooper()), false) {
                @Override
                public void onCreateAnimation(int transit, RemoteAnimationTargetCompat[] appTargets, RemoteAnimationTargetCompat[] wallpaperTargets, RemoteAnimationTargetCompat[] nonAppTargets, LauncherAnimationRunner.AnimationResult result) {
                    LogUtils.d("VirtualSystemHelper", "onRemoteAnimStarted!!");
                    if (VirtualSystemHelper.this.mAnimationCallback != null) {
                        VirtualSystemHelper.this.mAnimationCallback.onAppLaunch(appTargets, wallpaperTargets, result);
                        VirtualSystemHelper.this.mAnimationCallback = null;
                    }

                }
            };
        }

        return this.mAnimationRunner;
    }

    public boolean getVirtualNeedHide() {
        return this.mVirtualNeedHide;
    }

    /**
     * On the worker executor it fetches a file descriptor for the wallpaper from the provider and
     * copies it into memory in 1024-byte chunks. It decodes the bytes, blurs them with
     * BlurManager, then recycles the unblurred bitmap. The streams and descriptor are closed in
     * finally whether or not decoding succeeded.
     */
    public void getWallpaperBlurBitmap() {
        VirtualSystemLauncher.sWorkExecutor.execute(() -> {
            FileInputStream is = null;
            ByteArrayOutputStream os = null;
            Object blurBitmap = null;
            ParcelFileDescriptor pfd = null;

            try {
                Uri uri = Uri.parse("content://com.vivo.xspace.dataprovider");
                Bundle wallpaperBundle = this.mContext.getContentResolver().call(uri, "method_xspace_change_wallpaper", null, null);
                pfd = (ParcelFileDescriptor) wallpaperBundle.getParcelable("wallpaper");
                is = new FileInputStream(pfd.getFileDescriptor());
                os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                int numRead;
                while ((numRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, numRead);
                }

                byte[] data = os.toByteArray();
                if (data.length != 0) {
                    Bitmap originBitmap = BitmapUtils.decodeBytesRange(data, 0, data.length, "VSWallpaperBlur");
                    Bitmap bitmap = BlurManager.getInstance(this.mContext).doBlur(originBitmap, 0.25F, 18);
                    blurBitmap = bitmap;
                    originBitmap.recycle();
                }
            } catch (Exception e) {
                AppLogger.error("VirtualSystemHelper", "getWallpaperBlurBitmap exception e : " + e);
            } finally {
                Utilities2.closeQuietly(is);
                Utilities2.closeQuietly(os);
                Utilities2.closeQuietly(pfd);
            }

            // Assigned after finally, so an empty file, a null bundle or any exception stores null
            // and drops the previous blur instead of keeping it.
            this.mBlurView = (Bitmap) blurBitmap;
        });
    }

    public boolean isFromLauncherStart() {
        return this.mFromLauncher;
    }

    /**
     * Always false while the feature is disabled. User 999 checks the clone list and every other
     * user id checks the normal list.
     */
    public boolean isPkgInVirtualMode(String pkgName, int userId) {
        if (!VivoUpdateMonitor.getInstance(this.mContext).isXSpaceEnable()) {
            return false;
        } else {
            return (userId == 999 ? this.mVirtualCloneAppList : this.mVirtualNormalAppList).contains(pkgName);
        }
    }

    /**
     * True only for a task whose component is the virtual launcher, and then either when the
     * entrance must be hidden or when the home and overview components differ. A null key or
     * component, or any other class, gives false.
     */
    public boolean isVirtualNotInLauncher(Task.TaskKey key) {
        if (key != null && key.getComponent() != null && this.isVirtualSystem(key.getComponent().getClassName())) {
            if (this.getVirtualNeedHide()) {
                LogUtils.d("VirtualSystemHelper", "virtual system need hide");
                return true;
            } else {
                return !OverviewComponentObserver.get(this.mContext).isHomeAndOverviewSame();
            }
        } else {
            return false;
        }
    }

    /**
     * mAnimateOpen is saved for startVirtualInRecentsView. Example: a call for virtual task 42
     * that needs verification and starts it sets mVirtualTaskId to 42 and returns true. The next
     * call, whatever its task, sees 42, resets it to -999 and returns false, so that launch
     * proceeds normally. Every other path also leaves -999.
     */
    public boolean needStartVirtualSystem(boolean animateOpen, Task.TaskKey key) {
        this.mAnimateOpen = animateOpen;
        if (this.mVirtualTaskId != -999) {
            this.mVirtualTaskId = -999;
            return false;
        } else if (key != null && key.getComponent() != null) {
            if (!this.isVirtualSystem(key.getComponent().getClassName())) {
                this.mVirtualTaskId = -999;
                return false;
            } else if (needVirtualVerify(this.mContext)) {
                LogUtils.d("VirtualSystemHelper", "needStartVerifyVirtualSystem,taskId:" + key.id);
                boolean result = this.enterVirtualVerify();
                if (result) {
                    this.mVirtualTaskId = key.id;
                } else {
                    this.mVirtualTaskId = -999;
                }

                return result;
            } else {
                this.mVirtualTaskId = -999;
                return false;
            }
        } else {
            this.mVirtualTaskId = -999;
            return false;
        }
    }

    /**
     * Registers the wallpaper observer and loads the blur when the virtual launcher becomes home,
     * and unregisters and drops the blur when it stops being home. The early returns skip
     * updateVirtualList, so the lists are reloaded only when that state flips.
     */
    public void onDefaultHomeChanged(ComponentName defaultHome) {
        if (defaultHome != null && this.isVirtualSystem(defaultHome.getClassName())) {
            if (this.mIsRegisterContentObservers) {
                return;
            }

            // Set before registering, so a failed registration is not retried on later calls.
            this.mIsRegisterContentObservers = true;

            try {
                this.registerContentObservers();
            } catch (Exception e) {
                LogUtils.i("VirtualSystemHelper", "Initialization occurs an internal error.");
            }

            this.getWallpaperBlurBitmap();
        } else {
            if (!this.mIsRegisterContentObservers) {
                return;
            }

            this.mIsRegisterContentObservers = false;
            this.mBlurView = null;
            this.unRegisterContentObservers();
        }

        this.updateVirtualList();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.receiveVirtualPackage(intent, false);
    }

    /**
     * Returns true for any virtual launcher task, even if the provider call fails or returns null,
     * so the caller treats the removal as handled. Every other task, and a null key or component,
     * gives false.
     */
    public boolean removeVirtualTask(Task.TaskKey key) {
        if (key != null && key.getComponent() != null) {
            if (!this.isVirtualSystem(key.getComponent().getClassName())) {
                return false;
            } else {
                try {
                    Uri uri = Uri.parse("content://com.vivo.xspace.dataprovider");
                    Bundle wallpaperBundle = this.mContext.getContentResolver().call(uri, "method_xspace_recent_card_delete", null, null);
                    if (wallpaperBundle != null) {
                        LogUtils.d("VirtualSystemHelper", "removeVirtualTask Success");
                    }
                } catch (Exception e) {
                    LogUtils.w("VirtualSystemHelper", "removeVirtualTask Failed:" + e.toString());
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public void setAnimationCallback(AppLaunchCallback callback) {
        this.mAnimationCallback = callback;
    }

    public void setFromLauncherStart(boolean fromLauncher) {
        this.mFromLauncher = fromLauncher;
    }

    /**
     * Keeps the tasks isVirtualTask rejects, in their original order. With the lists unchanged,
     * every task lands in exactly one of this result and splitTaskWithVirtual's.
     */
    public ArrayList<Task> splitTaskWithNormal(ArrayList<Task> list) {
        ArrayList<Task> newList = new ArrayList<>();
        Iterator<Task> iterator = list.iterator();

        while(iterator.hasNext()) {
            Task task = iterator.next();
            if (!this.isVirtualTask(task)) {
                newList.add(task);
            }
        }

        return newList;
    }

    /**
     * Keeps, in order, the tasks that are virtual or whose pair contains a listed package.
     */
    public ArrayList<Task> splitTaskWithVirtual(ArrayList<Task> list) {
        ArrayList<Task> newList = new ArrayList<>();
        Iterator<Task> iterator = list.iterator();

        while(iterator.hasNext()) {
            Task task = iterator.next();
            if (this.isVirtualTask(task)) {
                newList.add(task);
            }
        }

        return newList;
    }

    /**
     * A failed verification clears the pending task id. If the launch was not animated, it also
     * sends VirtualSystemLauncher back home; on success nothing changes here.
     */
    public void startVirtualInRecentsView(boolean success) {
        LogUtils.d("VirtualSystemHelper", "startVirtualInRecentsView:" + success);
        if (!success) {
            this.mVirtualTaskId = -999;
            if (!this.mAnimateOpen) {
                VirtualSystemLauncher.getInstance().startHome(true);
            }
        }

    }

    /**
     * Implemented by the caller of setAnimationCallback and invoked at most once per set, from the
     * remote runner's onCreateAnimation.
     */
    public interface AppLaunchCallback {
        void onAppLaunch(RemoteAnimationTargetCompat[] appTargets, RemoteAnimationTargetCompat[] wallpaperTargets, LauncherAnimationRunner.AnimationResult result);
    }

    /**
     * Registered only while the virtual launcher is default home; each change rebuilds the blurred
     * wallpaper bitmap.
     */
    public class XSpaceContentObserver extends ContentObserver {
        public XSpaceContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            VirtualSystemHelper.this.getWallpaperBlurBitmap();
        }
    }

    /**
     * Each change re-queries the provider, and mVirtualNeedHide reads false until the new answer
     * arrives.
     */
    public class XSpaceHideContentObserver extends ContentObserver {
        public XSpaceHideContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            VirtualSystemHelper.this.initVirtualNeedHide();
        }
    }
}
