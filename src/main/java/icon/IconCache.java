/*
 * Builds launcher icons as bitmaps and caches them, keyed by component and user. A lazily created
 * singleton warms the main cache on a background executor by walking every user's launcher
 * activities through updateIconCache. updateIconCache builds a version/density/theme entry and
 * hands it to addOrUpdateIconCache, which renders the icon and stores it. getIconDrawable first
 * asks getCachedIcon, which accepts a stored bitmap only when its entry equals a freshly built
 * one; on a miss it renders and stores through addOrUpdateIconCache. Items whose container is -101
 * are looked up in cloneCache and are not stored by addOrUpdateIconCache.
 */
package icon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;

import app.clone.CloneAppManager;
import app.ixvivex.ComponentUtils;
import app.ixvivex.DataManager;
import app.feature.LauncherEnvironment;
import app.icon.IconProcessUtil;
import app.icon.IconSizeManager;
import app.launcher.LauncherActivityInfoWrapper;
import app.launcher.LauncherAppsCompat;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.launcher.util.ComponentKey;
import app.launcher.util.LauncherComponents;
import app.launcher.util.TargetDensityDrawable;
import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.outoftime2.SmartShowIconManager;
import app.services.SystemServiceCache;
import app.thread.HeavyWorkExecutor;
import app.dorvador.UserHandleCompat;
import app.dorvador.UserManagerCompat;
import app.windowmanager.UserHandleReflection;
import app.workspace.VirtualSystemMorphIconPresenter;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IconCache {
    private static final String TAG = "Launcher.IconCache";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile IconCache instance ;
    /**
     * Main icon store. A stored entry is only trusted when IconCacheEntry.equals matches the entry
     * expected now, so version, theme or density changes make it stale.
     */
    public final ConcurrentHashMap<ComponentKey, IconCacheEntry> cache = new ConcurrentHashMap<>();
    /**
     * Map that getCachedIcon reads for items in container -101.
     */
    public final ConcurrentHashMap<ComponentKey, IconCacheEntry> cloneCache = new ConcurrentHashMap<>();

    /**
     * The frame and badge drawables are mutated, so changes made to them do not alter other
     * drawables loaded from the same resource.
     */
    public Drawable iconFrame;
    public Drawable iconBadge;
    public Drawable defaultIcon;
    public UserManagerCompat userManager;
    public Context context;

    public IconCache() {
        AppLogger.debug(TAG,"IconCache");
        context = LauncherApplication.getInstance();
        userManager = UserManagerCompat.getInstance(LauncherApplication.getInstance());
        defaultIcon = context.getResources().getDrawable(R.drawable.icon_cache_default_icon, null);
        iconFrame = context.getResources().getDrawable(R.drawable.iconbg_light, null).mutate();
        iconBadge = context.getResources().getDrawable(R.drawable.iconbg_dark_blue_add, null).mutate();

        // The constructor returns before this warm-up finishes, so early lookups can miss and
        // render the icon on the caller's thread instead.
        HeavyWorkExecutor.post2(new Runnable() {
            @Override
            public void run() {
                //初始化需要加载的缓存数据
                DataManager.getInstance(ComponentUtils.DEFAULT_KEY, LauncherApplication.getInstance()).loadCache();
                List<UserHandleCompat> profiles = userManager.getUsers();
                LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(context);
                // Each profile's full launcher activity list is rendered and cached, including the
                // clone profile, which picks up the clone badge in addOrUpdateIconCache.
                for (UserHandleCompat user : profiles) {
                    List<LauncherActivityInfo> apps = launcherApps.getActivityList(null, user);
                    if (apps != null) {
                        AppLogger.debug(TAG,"apps size: "+apps.size());
                        for (int i = 0; i < apps.size(); ++i) {
                            final LauncherActivityInfoWrapper appInfo =
                                    new LauncherActivityInfoWrapper(apps.get(i));
                            updateIconCache(appInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Double-checked locking: the unsynchronized first test avoids locking once the instance
     * exists, and the second test stops two threads from both constructing it.
     */
    public static IconCache getInstance() {
        if (instance == null) {
            synchronized (IconCache.class) {
                if (instance == null) {
                    instance = new IconCache();
                }
            }
        }
        return instance;
    }

    public static Drawable getDefaultIcon() {
        return loadDrawableOrDefault(Resources.getSystem(),
                android.R.mipmap.sym_def_app_icon);
    }

    /**
     * A missing resource or an index error yields the system default app icon instead of an
     * exception.
     */
    public static Drawable loadDrawableOrDefault(Resources res, int id) {
        Drawable ret;
        try {
            ret = res.getDrawable(id, null);
        } catch (Resources.NotFoundException | IndexOutOfBoundsException e) {
            ret = null;
        }
        if (ret == null) {
            ret = getDefaultIcon();
        }
        return ret;
    }

    /**
     * Order of steps: a custom component's own bitmap wins. Otherwise the activity's icon is
     * processed by one of several branches, then clone-user items get the clone icon, and finally
     * the entry is stored. Returns null, storing nothing, when the activity has no icon.
     */
    public final Drawable addOrUpdateIconCache(ComponentKey key, IconCacheEntry entry,
            LauncherActivityInfoWrapper appInfo, ItemInfo info) {
        Drawable resultIconDrawable = null;
        Bitmap badgeIconBitmapt = null;

        ComponentUtils customComponent = null;
        if (ComponentUtils.isCustomComponent(key.component)
                && (customComponent = ComponentUtils.getCustomComponent(key.component, LauncherApplication.getInstance()))
                != null) {
            Bitmap customIconBitmap = customComponent.getIconBitmap(LauncherApplication.getInstance());
            if (customIconBitmap != null) {
                resultIconDrawable = new TargetDensityDrawable(LauncherApplication.getInstance()
                        .getResources(), customIconBitmap);
                entry.icon = IconProcessUtil.drawableToBitmap(resultIconDrawable);
            }
        }

        if (info != null) {
            info.getContainer();
        }

        // Only reached when no custom component bitmap was produced.
        if (resultIconDrawable == null) {
            Drawable srcIconDrawable = appInfo.getIcon(0);
            if (srcIconDrawable == null) {
                AppLogger.debug(TAG, "addOrUpdateIconCache: srcIconDrawable == null");
                return null;
            }

            // The two app store activities use their badged icon at the current screen width
            // bucket instead of the plain icon.
            if (SmartShowIconManager.APPSTORE_NEW_APP_ACTIVITY.equals(appInfo.getComponentName())
                    || SmartShowIconManager.APPSTORE_NEW_GAME_ACTIVITY.equals(appInfo.getComponentName())) {
                Drawable configurationIconDrawable = appInfo
                        .getBadgedIcon(LauncherEnvironment.getScreenWidthBucket());
                Bitmap badgeIconBitMap = IconProcessUtil.loadIconBitmap(LauncherApplication.getInstance(),
                        configurationIconDrawable);
                resultIconDrawable = new TargetDensityDrawable(context.getResources(), badgeIconBitMap);
                entry.icon = IconProcessUtil.drawableToBitmap(resultIconDrawable);
            } else if (LauncherComponents.calendarActivity.equals(key.component)) { //日历icon 动态图标
                resultIconDrawable = srcIconDrawable;
                entry.icon = IconProcessUtil.drawableToBitmap(srcIconDrawable);
            } else {
                // Google components on overseas builds with the default theme are scaled by
                // IconSizeManager; scaling is switched on globally before the bitmap is built.
                if (LauncherEnvironment.getInstance().isOverseas()
                        && LauncherComponents.isGoogleComponent(key.component)
                        && VirtualSystemThemeUtils.isDefaultThemeId(VirtualSystemThemeUtils.getCurrentThemeId())) {
                    IconSizeManager.setScaleEnabled(true);
                    badgeIconBitmapt = IconSizeManager.createIconBitmap(srcIconDrawable, context);
                    resultIconDrawable = new TargetDensityDrawable(context.getResources(), badgeIconBitmapt);
                    entry.icon = badgeIconBitmapt;
                }
                // Fallback for everything not handled above: package-aware processing of the
                // source icon.
                if (resultIconDrawable == null) {
                    badgeIconBitmapt = IconProcessUtil.loadIconBitmapForPackage(
                            LauncherApplication.getInstance(),
                            key.component.getPackageName(),
                            key.component.getClassName(),
                            srcIconDrawable);

                    resultIconDrawable = new TargetDensityDrawable(context.getResources(), badgeIconBitmapt);

                    entry.icon = badgeIconBitmapt;
                }
            }
        }

        // Applies only when the key's user id is the clone user id. For example, with the clone
        // user id 999, a key for user 999 gets the clone icon and a key for user 0 is left alone.
        int cloneInfoId = CloneAppManager.getInstance().resolveCloneUserId(context);
        if (cloneInfoId == UserHandleReflection.getIdentifier(key.user.getUserHandle())) {
            Bitmap cloneLabelIcon ;
            PackageManager packageManager = SystemServiceCache.getPackageManager2();
            //从系统分身获取应用加对的图标
            if (appInfo.getUserWrapper() != null) {
                cloneLabelIcon = CloneAppManager.createDoubleAppIcon(context, packageManager,
                        appInfo.getComponentName().getPackageName(), appInfo.getComponentName().getClassName(),
                        appInfo.getIcon(0), appInfo.getUserWrapper().getUserHandle());
            } else {
                cloneLabelIcon = badgeIconBitmapt;
            }

            // When no clone icon was obtained, the clone badge is drawn over the icon built so
            // far.
            if (cloneLabelIcon == null) {
                //通过自己的方法重新绘制图标
                AppLogger.debug(TAG, "get clone app icon by self.");
                Bitmap themeIconBitmap = CloneAppManager.getInstance().drawCloneIcon(LauncherApplication.getInstance(),
                        IconProcessUtil.drawableToBitmap(resultIconDrawable), VirtualSystemMorphIconPresenter.NO_STYLE);
                resultIconDrawable = new TargetDensityDrawable(context.getResources(), themeIconBitmap);
                entry.icon = themeIconBitmap;
            } else {
                resultIconDrawable = new TargetDensityDrawable(context.getResources(), cloneLabelIcon);
                entry.icon = cloneLabelIcon;
            }
        }
        // Items in container -101 leave this null and are not stored. Every other item, including
        // a null info, goes into the main cache.
        ConcurrentHashMap<ComponentKey, IconCacheEntry> IconCache = null;
        if (info == null || info.getContainer() != -101) {
            IconCache = cache;
        }
        // The stored bitmap is taken from the drawable being returned, so the cache and the caller
        // see the same image.
        entry.icon = IconProcessUtil.drawableToBitmap(resultIconDrawable);
        if (IconCache != null) {
            IconCache.put(key, entry);
        }
        return resultIconDrawable;
    }

    /**
     * Builds the expected-state key with no icon: the installed version code, the current density
     * as a string (for example 2.75 becomes "2.75") and the current theme id. A density or theme
     * change therefore invalidates stored entries.
     */
    public IconCacheEntry createEntry(String packageName) {
        IconCacheEntry entry = new IconCacheEntry();
        float density = LauncherApplication.getInstance().getResources().getDisplayMetrics().density;
        entry.appVersion = Utilities2.getPackageVersionCode(packageName);
        //对分辨率也缓存起来，防止屏幕dpi发生变化
        entry.density = String.valueOf(density);
        //当主题变化的时候，要刷新缓存
        entry.themeId = VirtualSystemThemeUtils.getCurrentThemeId();
        return entry;
    }

    /**
     * Same as createEntry, but the caller supplies the version instead of reading it from the
     * installed package.
     */
    public IconCacheEntry createEntryWithVersion(String packageName, int version) {
        IconCacheEntry entry = new IconCacheEntry();
        float density = LauncherApplication.getInstance().getResources().getDisplayMetrics().density;
        entry.appVersion = version;
        //对分辨率也缓存起来，防止屏幕dpi发生变化
        entry.density = String.valueOf(density);
        //当主题变化的时候，要刷新缓存
        entry.themeId = VirtualSystemThemeUtils.getCurrentThemeId();
        return entry;
    }

    /**
     * Renders the first launcher activity of the package. The icon falls back to the system
     * default when it is missing, when the package has no launcher activity, or when any step
     * throws.
     */
    public Bitmap getDefaultIconForPackage(String pkgName) {
        PackageManager pm = SystemServiceCache.getPackageManager2();
        Bitmap defaultIconbitmap ;
        Drawable iconDrawable;
        List<ResolveInfo> list;

        Intent mainIntent = new Intent();
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(pkgName);
        try {
            list = pm.queryIntentActivities(mainIntent, 0);
            if (list.size() > 0) {
                ResolveInfo info = list.get(0);
                iconDrawable = info.loadIcon(pm);
                if (iconDrawable == null) {
                    iconDrawable = getDefaultIcon();
                }
                if (info.activityInfo != null) {
                    // Passes the resolved activity's targetActivity as the class name for
                    // package-specific icon processing.
                    defaultIconbitmap = IconProcessUtil.loadIconBitmapForPackage(context,
                            pkgName,
                            info.activityInfo.targetActivity,
                            iconDrawable);
                } else {
                    defaultIconbitmap = IconProcessUtil.loadIconBitmap(context, iconDrawable);
                }
            } else {
                AppLogger.debug(TAG, "list is empty");
                iconDrawable = getDefaultIcon();
                defaultIconbitmap = IconProcessUtil.loadIconBitmap(context, iconDrawable);
            }
        } catch (Exception e) {
            AppLogger.debugWithThrowable(TAG, "getDefalutIcon:", e);
            iconDrawable = getDefaultIcon();
            defaultIconbitmap = IconProcessUtil.loadIconBitmap(context, iconDrawable);
        }
        return defaultIconbitmap;
    }

    /**
     * Picks the map by container, then returns a drawable only when the stored entry equals the
     * expected one. A stale entry is left in place and null is returned, so the caller re-renders
     * and put overwrites it.
     */
    public final Drawable getCachedIcon(ItemInfo info, boolean refreshIconWhenInvalid, ComponentKey key,
            IconCacheEntry entry) {
        Bitmap cachedBitmap;
        Drawable cachedIcon = null;
        ConcurrentHashMap<ComponentKey, IconCacheEntry> IconCache = cache;
        if (info != null && info.getContainer() == -101) {
            IconCache = cloneCache;
        }

        if (IconCache.containsKey(key)) {
            IconCacheEntry cacheEntry = IconCache.get(key);
            // Validate IconCacheEntry
            if (entry.equals(cacheEntry)) {
                cachedBitmap = IconCache.get(key).icon;
                cachedIcon = new TargetDensityDrawable(LauncherApplication.getInstance().getResources(),
                        cachedBitmap);
            }
        }
        return cachedIcon;
    }

    /**
     * 从缓存中取图标
     */
    public Bitmap getIconFromCache(ItemInfo info) {
        if (info == null) {
            return null;
        }
        ComponentName component = info.getComponentName();
        if (component == null) {
            return null;
        }
        // Check the cache first.
        ComponentKey key = new ComponentKey(component, info.getAttributes().getUser());

        // Unlike getCachedIcon, this reads only the main cache and skips the version, theme and
        // density check. The user comes from the item's attributes.
        if (cache.get(key) != null) {
            AppLogger.debug(TAG, "find icon from cache:" + key);
            return cache.get(key).icon;
        } else {
            AppLogger.debug(TAG, "not find icon from cache:" + key);
            return null;
        }
    }

    /**
     * The component comes from the item, or else from resolving the intent. With no component or
     * no user, the system default icon is returned; with no intent, the app's own default icon is
     * returned. A render that yields null also ends with the app's default icon.
     */
    public Drawable getIconDrawable(Intent intent, UserHandleCompat user, ItemInfo info,
            boolean refreshIconWhenInvalid) {
        Drawable result = null;
        LauncherAppsCompat mLauncherApps = LauncherAppsCompat
                .getInstance(LauncherApplication.getInstance());
        LauncherActivityInfoWrapper appInfo = null;

        if (intent != null) {
            ComponentName component = null;
            if (info != null) {
                component = info.getComponentName();
            }
            if (component == null) {
                // The resolved activity is kept so that a cache miss below does not resolve the
                // intent a second time.
                appInfo = mLauncherApps.resolveActivityInfo(intent, user);
                if (appInfo != null) {
                    component = appInfo.getComponentName();
                }
            }

            if (component == null || user == null) {
                AppLogger.error(TAG, "getIconDrawable comp or user is null, comp = " + component
                        + ", user = " + user);
                return getDefaultIcon();
            }
            ComponentKey key = new ComponentKey(component, user);
            int version = -1;
            if (info != null) {
                version = info.getSourceIndex();
            }

            String packageName = component.getPackageName();
            IconCacheEntry entry;
            // A positive source index stands in as the version. For example, an index of 0 or -1
            // makes createEntry read the installed version code instead.
            if (version > 0) {
                entry = createEntryWithVersion(packageName, version);
            } else {
                entry = createEntry(packageName);
            }
            result = getCachedIcon(info, refreshIconWhenInvalid, key, entry);
            if (result == null) {
                if (appInfo == null) {
                    appInfo = mLauncherApps.resolveActivityInfo(intent, user);
                }
                if (appInfo != null) {
                    result = addOrUpdateIconCache(key, entry, appInfo, info);
                }
            }
        } else {
            AppLogger.debug(TAG, "intent is null , getIconDrawable failed.");
            result = context.getDrawable(R.drawable.default_app_icon);
            return result;
        }
        if (result == null) {
            AppLogger.debug(TAG, "getIconDrawable: resultIcon == null");
            result = context.getDrawable(R.drawable.default_app_icon);
        }
        return result;
    }


    /**
     * Types 40, 41, 42 and 32, folders, disabled virtual apps and all other items use the bitmap
     * already stored in their attributes. Only type 31 items go through getIconDrawable, using the
     * clone user.
     */
    public Drawable getItemIcon(ItemInfo info, boolean refreshIconWhenInvalid) {
        Drawable d ;
        if(info.getType() == 42 || info.getType() == 40 || info.getType() == 41) {
            Bitmap iconBitmap = info.getAttributes().getIconBitmap();
            d = new TargetDensityDrawable(context.getResources(), iconBitmap);
        } else if (info.getType() == 32) {
            Bitmap iconBitmap = info.getAttributes().getIconBitmap();
            d = new TargetDensityDrawable(context.getResources(), iconBitmap);
        } else if (info.isFolder() || (info instanceof VirtualAppInfo && ((VirtualAppInfo) info).isDisabled())) {
            //文件夹不调用，异常图标 不再调用iconcache->getDrawable获取icon
            Bitmap iconBitmap = info.getAttributes().getIconBitmap();
            d = new TargetDensityDrawable(context.getResources(), iconBitmap);
        } else if (info.getType() == 31) {
            //分身app
            d = getIconDrawable(info.getIntent(), CloneAppManager.getInstance().getCloneUserInfo(),
                    info, refreshIconWhenInvalid);
        } else {
            Bitmap iconBitmap = info.getAttributes().getIconBitmap();
            d = new TargetDensityDrawable(context.getResources(), iconBitmap);
        }

        if (d == null) {
            //错误处理，防止d =null
            if (UserHandleCompat.myUserHandle().equals(info.getAttributes().getUser())) {
                Bitmap iconBitmap = IconProcessUtil.loadIconBitmap(context, info.getAttributes().getIconDrawable());
                d = new TargetDensityDrawable(context.getResources(), iconBitmap);
            } else {
                Bitmap iconBitmap = IconProcessUtil.drawableToBitmap(info.getAttributes().getIconDrawable());
                iconBitmap = CloneAppManager.getInstance().drawCloneIcon(context, iconBitmap, VirtualSystemMorphIconPresenter.NO_STYLE);
                d = new TargetDensityDrawable(context.getResources(), iconBitmap);
            }

        }

        return d;
    }

    /**
     * Touches only the main cache, not cloneCache.
     */
    public void removeFromCache(ComponentKey component) {
        if (cache.containsKey(component)) {
            cache.remove(component);
        }
    }

    /**
     * Apps lacking a component or user are skipped. The entry uses the installed version, and info
     * is null, so the result always lands in the main cache.
     */
    public final void updateIconCache(LauncherActivityInfoWrapper appInfo) {
        if (appInfo.getComponentName() == null || appInfo.getUserWrapper() == null) {
            AppLogger.debug(TAG,
                    "update iconDrwable comp or user is null, comp = " + appInfo.getComponentName()
                            + ", user = " + appInfo.getUserWrapper());
            return;
        }
        ComponentKey key = new ComponentKey(appInfo.getComponentName(), appInfo.getUserWrapper());
        //添加到缓存
        IconCacheEntry cacheEntry = createEntry(appInfo.getComponentName().getPackageName());
        addOrUpdateIconCache(key, cacheEntry, appInfo, null);

    }

    /**
     * 存储图标到缓存，从已安装应用跟新存储
     */
    public void updateCacheForActivity(LauncherActivityInfo activityInfo) {
        // A null activity is logged and ignored; anything else is wrapped and cached through
        // updateIconCache.
        if (activityInfo == null) {
            AppLogger.error(TAG,"activityInfo is null!!!");
            return;
        }
        AppLogger.debug(TAG, "update cache app icon: "+ activityInfo.getComponentName());
        final LauncherActivityInfoWrapper appInfo =
                new LauncherActivityInfoWrapper(activityInfo);
        updateIconCache(appInfo);
    }
}
