/*
 * Tracks whether the device uses navigation keys or a gesture bar, and the pixel height of each,
 * so callers can ask how much screen the navigation area takes. `init()` must run first. It asks
 * the window manager through reflection whether a navigation bar exists. If one does, it registers
 * an observer on the secure gesture setting, reads that setting's current state, and then loads
 * both heights. On each later change the observer moves the work to a background executor. There
 * it re-reads the setting, refreshes icons if the mode flipped, and, when interaction gestures are
 * enabled, notifies the launcher on its main handler. All state lives in static fields, shared by
 * every instance.
 */
package app.navbar;

import items.ItemBase;

import app.anim2.FancyDrawableManager;

import app.launcher.chain.ResponsibilityChainManager;

import app.log2.AppLogger;

import app.thread.HeavyWorkExecutor;

import app.windowmanager.WindowManagerReflection;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.lang.reflect.Method;

public class NavBarManager {
    /**
     * Created lazily by `getInstance()` with a double-checked lock on the class.
     */
    private static NavBarManager instance = null;
    private static boolean supportNavBar;
    /**
     * After `updateNavKeyOnOff()` runs, `navKeyOn` and `navBarOn` always hold opposite values. If
     * the bar is unsupported, `init()` forces `navKeyOn` false.
     */
    private static boolean navKeyOn;
    /**
     * The cache fields are only written by `init()`, which copies the flags read at that moment.
     */
    private static boolean navKeyOnCache = true;
    private static boolean navBarOn;
    private static boolean navBarOnCache = true;
    private static int navKeyHeight;
    private static int navBarHeight;
    private ContentObserver settingsObserver;
    private static final String TAG = "Launcher.VSNavBarManager";
    private final int navBarMode = 0;
    private final String navGestureSettingKey = "navigation_gesture_on";
    private final Uri navGestureUri = Settings.Secure.getUriFor(navGestureSettingKey);
    private LauncherApplication application;

    public static NavBarManager getInstance() {
        if (null == instance) {
            synchronized (NavBarManager.class) {
                if (null == instance) {
                    instance = new NavBarManager();
                    AppLogger.debug(TAG, "mNavBarManager is " + instance.hashCode());
                }
            }
        }
        return instance;
    }

    public NavBarManager() {
        // The no-argument `Handler` binds to the constructing thread's `Looper`, so the
        // constructor must run on a thread that has one.
        settingsObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                AppLogger.debug(TAG, "onChange, selfChange = " + selfChange);
                // `updateNavKeyOnOff()` runs before `switchNavModeWithInteraction()`, so the
                // launcher sees the new flags when it reacts.
                HeavyWorkExecutor.post2(new Runnable() {
                    @Override
                    public void run() {
                        updateNavKeyOnOff();
                        switchNavModeWithInteraction();
                    }
                });
            }
        };
        application = LauncherApplication.getInstance();
    }

    /**
     * Does nothing unless the interaction-gesture setting is 1. It also returns silently if there
     * is no launcher or it has no handler. Posting makes `onNavModeChanged` run on that handler's
     * thread.
     */
    private void switchNavModeWithInteraction() {
        if(isInteractionGestureEnabled()) {
            AppLogger.debug(TAG, "switch nav mode with interaction...");
            final VirtualSystemLauncher launcherActivity = VirtualSystemLauncher.getLauncher();
            if (null == launcherActivity) {
                return;
            }
            Handler mainHandler = launcherActivity.getHandler();
            if(null == mainHandler) {
                return;
            }
            mainHandler.post(() -> launcherActivity.onNavModeChanged());
        }
    }

    public int getNavBarHeight() {
        return navBarHeight;
    }

    public int getNavKeyHeight() {
        return navKeyHeight;
    }

    /**
     * Key mode takes precedence. For example, gesture setting 0 sets `navKeyOn` and returns
     * `navKeyHeight`, while a nonzero setting returns `navBarHeight`. It returns 0 when both flags
     * are false, as on a device without a navigation bar.
     */
    public int getNavHeight() {
        if (isNavKeyOn()) {
            return getNavKeyHeight();
        } else if (isNavBarOn()) {
            return getNavBarHeight();
        }
        return 0;
    }

    /**
     * 初始化导航栏高度等信息
     */
    public void init() {
        // Any failure in the reflective lookup is treated as "no navigation bar".
        try {
            WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            supportNavBar = WindowManagerReflection.hasNavigationBar(windowManager.getDefaultDisplay().getDisplayId());
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "get windowManagerService failed", e);
            supportNavBar = false;
        }
        if(supportNavBar) {
            // The observer is registered before the current value is read, so a change made just
            // after the read still triggers an update. It also fires for descendant URIs.
            application.getContentResolver().registerContentObserver(navGestureUri, true, settingsObserver);
            updateNavKeyOnOff();
            navKeyOnCache = navKeyOn;
            navBarOnCache = navBarOn;
        } else {
            AppLogger.debug(TAG, "mSupportNavBar is false ! ");
            navKeyOn = false;
        }
        // Both heights are loaded whether or not the bar is supported.
        initNavKeyHeight();
        initGestureBarHeight();
        AppLogger.debug(TAG, "init, mSupportNavBar: " + supportNavBar + "; mNavKeyOn: " + navKeyOn + "; mNavKeyHeight: " + navKeyHeight);
        AppLogger.debug(TAG, "init, mNavBarOn : " + navBarOn + ", mNavBarHeight: " + navBarHeight);
        AppLogger.debug(TAG, "Config: " + application.getResources().getConfiguration());
    }

   /**
     * 设置导航手势高度等信息
     */
     private void initGestureBarHeight() {
          // Looks up a gesture-bar height method by name and calls it with the application
          // context. On any exception `navBarHeight` keeps its previous value, 0 initially. The
          // `finally` block logs whichever value results.
          try {
                Class c = Class.forName("android.util.FtDeviceInfo");
                Method m = c.getDeclaredMethod("getGestureBarHeight", Context.class);
                navBarHeight = (int) m.invoke(c, application);
          } catch (Exception e) {
               AppLogger.debugWithThrowable(TAG,"[initNaviGestureHeight] get gesture bar height e = ",e);
          } finally {
               AppLogger.info(TAG, "[initNaviGestureHeight] get gesture bar height, mNaviGestureHeight = " + navBarHeight);
          }
      }

    /**
     * 初始化导航键导航栏高度
     */
    private void initNavKeyHeight() {
        // The height comes from the platform `navigation_bar_height` dimension. It is 0 when
        // `getIdentifier` finds no resource (returns 0) or the device reports a permanent menu
        // key.
        boolean hasPermanentMenuKey = ViewConfiguration.get(application).hasPermanentMenuKey();
        int resourceId = application.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        navKeyHeight = ((resourceId > 0) && (!hasPermanentMenuKey)) ? application.getResources().getDimensionPixelSize(resourceId) : 0;
        AppLogger.debug(TAG, "mNavKeyHeight: " + navKeyHeight);
    }

    /**
     * 是否开启交互手势
     */
    private boolean isInteractionGestureEnabled() {
        // A missing setting reads as 0, which means disabled.
        if (Settings.Secure.getInt(application.getContentResolver(), "vivo_interaction_gesture_enabled", 0) == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否显示导航手势
     */
    public boolean isNavBarOn() {
        return navBarOn;
    }

    /**
     * 是否显示导航键
     */
    public boolean isNavKeyOn() {
        return navKeyOn;
    }

    /**
     * 更新导航键导航栏的开关状态
     */
    public void updateNavKeyOnOff() {
        // A value of 0 or an absent setting means navigation keys are on. Any other value means
        // the gesture bar. `updateAppList` is true only when `navKeyOn` actually flips. On the
        // first call from `init()`, `navKeyOn` starts false, so a setting of 0 counts as a flip.
        boolean bOn = Settings.Secure.getInt(LauncherApplication.getInstance().getContentResolver(), navGestureSettingKey, 0) == 0;
        boolean updateAppList = navKeyOn != bOn;
        navKeyOn = bOn;
        navBarOn = !bOn;
        // Refresh is skipped without a launcher or main view, but the flags are still stored. A
        // later call with the same value will then see no flip and will not refresh.
        if (updateAppList && VirtualSystemLauncher.getLauncher() != null) {
            if(null != VirtualSystemLauncher.getLauncher().getMainView()) {
                FancyDrawableManager.getInstance().updateDesktopIcon(VirtualSystemLauncher.getLauncher(), FancyDrawableManager.TYPE_CURRENT_PAGE, 0, 2);

                ItemBase itemBase = new ItemBase(41, ItemBase.ItemType.ALL);
                ResponsibilityChainManager.getInstance().sendRequest(itemBase);
            }
        }
        AppLogger.debug(TAG, "updateNavKeyOnOff, mNavBarOn:" + navBarOn + ", mNavKeyOn:" + navKeyOn);
        AppLogger.debug(TAG, "updateNavKeyOnOff Config: " + application.getResources().getConfiguration());
    }
}
