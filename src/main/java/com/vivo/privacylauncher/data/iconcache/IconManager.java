/*
 * Resolves launcher icons into bitmaps and drawables by combining the shared IconCache, theme icon
 * files on disk, per-component icon loaders, morph icon presenters and clone overlays. Lookups
 * such as getXspaceLauncherIcon and getExploreHotseatIcon try their sources in a fixed order and
 * stop at the first non-null bitmap: a component-drawn icon, a theme file keyed by package and
 * optional dynamic status, a theme redraw, then the package or activity icon. Three animation
 * flags, set together through setExploreIconSwitchStatus, choose the branch getDownloadDrawable
 * takes. Six package-keyed drawable maps are filled by setters and emptied together by
 * releaseIcons.
 */
package com.vivo.privacylauncher.data.iconcache;

import app.workspace.VirtualSystemMorphIconPresenter;

import app.launcher.util.ComponentKey;
import app.launcher.util.LauncherComponents;
import app.launcher.util.Utilities2;

import app.icon.IconProcessUtil;

import app.windowmanager.UserHandleReflection;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.example.iconredrawmanager.IconRedrawManager;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.ui.icon.MorphItemIcon;

import java.lang.reflect.Method;
import java.util.HashMap;

import app.launcher.util.BitmapUtils;
import app.launcher.util.TargetDensityDrawable;
import app.ixvivex.ComponentUtils;
import app.feature.LauncherEnvironment;
import app.launcher.LauncherActivityInfoWrapper;
import app.launcher.LauncherAppsCompat;
import app.dorvador.UserHandleCompat;
import app.log2.AppLogger;
import app.services.SystemServiceCache;
import app.launcher.theme.VirtualSystemThemeUtils;
import app.navbar.NavBarManager;
import app.clone.CloneAppManager;
import launcher.layout.LauncherDimens;

import icon.IconCache;

import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualAppInfo;
import app.launcher.item.VirtualSystemShortcutInfo;

public class IconManager {
    private static final String TAG = "Launcher.IconManager";
    /**
     * Read without a lock by getInstance, so it is volatile: a thread that sees it non-null also
     * sees the fully built instance.
     */
    private static volatile IconManager sIconManager;
    /**
     * The three animation flags are only written through their setters, usually all at once
     * through setExploreIconSwitchStatus; getDownloadDrawable reads them to pick its icon source.
     */
    private boolean mIconAnim = false;
    private boolean mHotseatIconAnim = false;
    private boolean mFolderIconAnim = false;
    /**
     * Returned by getCurrentHaveBehaviorIcon; no method here reads it.
     */
    private boolean mIsCurrentHaveApp = true;
    /**
     * Built lazily by getExploreHotseatIcon with the icon style current at that moment, then
     * reused until relaseIconRedrawObject or a setter replaces it, so a later style change is not
     * picked up until then.
     */
    private IconRedrawManager mExploreExquisiteHotseatIconRedrawManager;
    private IconRedrawManager mExquisiteAndRectHotseatIconRedrawManager;
    /**
     * These six maps hold drawables keyed by package name; put replaces any earlier entry for the
     * same package, and releaseIcons clears all of them.
     */
    private HashMap<String, Drawable> mIconStyleDrawable = new HashMap<>();
    private HashMap<String, Drawable> mDefaultSquare = new HashMap<>();
    private HashMap<String, Drawable> mHorizontalRectangle = new HashMap<>();
    private HashMap<String, Drawable> mVerticalRectangle = new HashMap<>();
    private HashMap<String, Drawable> mBiggerSquare = new HashMap<>();
    private HashMap<String, Drawable> mExploreHotseatBehaviorIcon = new HashMap<>();

    /**
     * With ignoreCache false the shared IconCache may return a stored drawable; with true it is
     * asked to bypass that.
     */
    public Drawable getDrawable(ItemInfo iteminfo, boolean ignoreCache) {
        return IconCache.getInstance().getItemIcon(iteminfo, ignoreCache);
    }

    public Drawable getDrawable(ItemInfo iteminfo) {
        return this.getDrawable(iteminfo, false);
    }

    /**
     * Touching IconCache here makes sure the shared cache exists before any lookup delegates to
     * it.
     */
    private IconManager() {
        IconCache.getInstance();
    }

    /**
     * Double-checked locking: the unlocked check avoids taking the monitor on every call, and the
     * second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static IconManager getInstance() {
        if (sIconManager == null) {
            synchronized (IconManager.class) {
                if (sIconManager == null) {
                    sIconManager = new IconManager();
                }
            }
        }
        return sIconManager;
    }

    /**
     * Turns the workspace and hotseat flags off and the folder flag on, which sends
     * getDownloadDrawable down its explore-icon branch; a null view is only logged, and the flags
     * are set either way.
     */
    public static void iconDragToFolderSwitch(View icon) {
        IconManager.getInstance().setExploreIconSwitchStatus(false, false, true);
        if (icon == null) {
            AppLogger.debug("Launcher.IconManager", "view is null.");
        }
    }

    public Bitmap getAppDefaultIcon(String pkg) {
        return IconCache.getInstance().getDefaultIconForPackage(pkg);
    }

    public HashMap<String, Drawable> getBiggerSquare() {
        return this.mBiggerSquare;
    }

    /**
     * The drawable comes from IconCache without bypassing it and is then rasterised into a bitmap.
     */
    public Bitmap getBitmap(ItemInfo item) {
        Drawable drawable = this.getDrawable(item);
        return IconProcessUtil.drawableToBitmap(drawable);
    }

    public boolean getCurrentHaveBehaviorIcon() {
        return this.mIsCurrentHaveApp;
    }

    /**
     * Returns the bitmap it is given; callers pass -100 or -101 as the second argument, and
     * neither changes the result.
     */
    public static Bitmap covertForChangeDensity(Bitmap bitmap, int item) {
        return bitmap;
    }

    public HashMap<String, Drawable> getDefaultSquare() {
        return this.mDefaultSquare;
    }

    /**
     * A bitmap is first chosen by the animation flags, then recomposed for grid type 4, then
     * wrapped in a TargetDensityDrawable.
     */
    public Drawable getDownloadDrawable(Drawable deftDrawble, VirtualAppInfo downloadInfo) {
        Bitmap downloadInfoBitmap = null;
        // Taken only when neither the workspace nor the folder flag is set; when either is set,
        // the else branch below loads the explore icon.
        if (!IconManager.getInstance().getIconAnim() && !IconManager.getInstance().getFolderIconAnim()) {
            if (IconManager.getInstance().getHotseatIconAnim()) {
                // An item owned by the current user gets its attribute drawable as is; an item of
                // another user gets the same bitmap with the clone overlay drawn on it.
                if (UserHandleCompat.myUserHandle().equals(downloadInfo.getAttributes().getUser())) {
                    downloadInfoBitmap = IconProcessUtil.loadIconBitmap(LauncherApplication.getInstance(), downloadInfo.getAttributes().getIconDrawable());
                } else {
                    Bitmap bitmap = IconProcessUtil.loadIconBitmap(LauncherApplication.getInstance(), downloadInfo.getAttributes().getIconDrawable());
                    downloadInfoBitmap = CloneAppManager.getInstance().drawCloneIcon(LauncherApplication.getInstance(), bitmap, VirtualSystemMorphIconPresenter.NO_STYLE);
                }
                AppLogger.debug("Launcher.IconManager", "getDownloadBitmap hotseatIconAnim: " + IconManager.getInstance().getHotseatIconAnim());
            } else {
                // Only container -100 or a non-negative container gets an icon here; any other
                // container leaves the bitmap null.
                if (downloadInfo.getContainer() == -100L || downloadInfo.getContainer() >= 0L) {
                    // Without a component name there is no class to look up, so the item's own
                    // attribute drawable is used instead.
                    downloadInfoBitmap = downloadInfo.getComponentName() == null
                        ? IconProcessUtil.loadIconBitmap(LauncherApplication.getInstance(), downloadInfo.getAttributes().getIconDrawable())
                        : IconManager.getInstance().getExploreAppIcon(downloadInfo.getPackageName(), downloadInfo.getComponentName().getClassName(), deftDrawble);
                }
            }
        } else {
            if (downloadInfo.getComponentName() == null) {
                downloadInfoBitmap = IconProcessUtil.loadIconBitmap(LauncherApplication.getInstance(), downloadInfo.getAttributes().getIconDrawable());
                AppLogger.debug("Launcher.IconManager", "getDownloadBitmap downloadInfo.getComponentName() is null.");
            } else {
                downloadInfoBitmap = IconManager.getInstance().getExploreAppIcon(downloadInfo.getPackageName(), downloadInfo.getComponentName().getClassName(), deftDrawble);
                // Logs the size by dereferencing the bitmap, so it expects getExploreAppIcon to
                // have returned a non-null bitmap.
                AppLogger.debug("Launcher.IconManager", "getDownloadBitmap downloadInfoBitmap: " + downloadInfoBitmap.getWidth() + " , " + downloadInfoBitmap.getHeight());
            }
        }

        // For grid type 4 the chosen bitmap is composed again with style 3 before it is wrapped.
        if (LauncherDimens.getGridType() == 4) {
            Bitmap newDownloadInfoBitmap =
                BitmapUtils.composeWithStyle(downloadInfoBitmap, 3);
                downloadInfoBitmap = newDownloadInfoBitmap;
        }

        TargetDensityDrawable targetDensityDrawable =
            new TargetDensityDrawable(LauncherApplication.getInstance().getResources(),
                downloadInfoBitmap);
        return targetDensityDrawable;
    }

    /**
     * iteminfo carries the package name and string2 the class name, as the body uses them.
     */
    public Bitmap getExploreAppIcon(String iteminfo, String string2, Drawable deftDrawble) {
        int iconStyle = VirtualSystemThemeUtils.getCurrentStyle();
        String pkg = iteminfo;
        // For the camera activity the class name replaces the package, so the ComponentName and
        // the package icon lookup below use the class name twice.
        if (LauncherComponents.cameraPacketActivity.getClassName().equals(string2)) {
            pkg = string2;
        }
        ComponentName name = new ComponentName(pkg, string2);
        // Components for which isIxviVex holds can draw their own icon in the current style; a
        // null result falls through to the plain package icon.
        if (ComponentUtils.isIxviVex(name)) {
            ComponentUtils component = ComponentUtils.forComponent(name,
                LauncherApplication.getInstance());
            Bitmap bitmap = component
                .loadIcon(3, LauncherApplication.getInstance(), iconStyle);
            if (bitmap != null) {
                return bitmap;
            }
        }
        Bitmap bitmap = IconProcessUtil.loadIconBitmapForPackage(
            LauncherApplication.getInstance(), pkg, string2, deftDrawble);
        return covertForChangeDensity(bitmap, -100);
    }

    /**
     * Theme files are tried only under the origin theme; under any other theme the method goes
     * straight to the package icon.
     */
    public Bitmap getExploreDownloadWorkspaceIcon(String pack, String cls, int size,
        Drawable defaultDrawable) {
        String iconstatus = pack + ".icon.status";
        HashMap<String, Integer> iconStatusMap =
            LauncherEnvironment.getInstance().getIconStatusMap();
        String backpath = VirtualSystemThemeUtils.getLocalThemeRoot();
        String path = "";
        String name = "";
        Bitmap resultBtp = null;
        if (!VirtualSystemThemeUtils.isOriginOsTheme()) {
            resultBtp = null;
        } else {
            // A status entry for "<pack>.icon.status" selects a dynamic icon, for example status 2
            // gives "<theme root>icons/dynamic_icon/<pack>/2.png"; without an entry, path and name
            // stay empty for the first load.
            if (iconStatusMap != null && iconStatusMap.containsKey(iconstatus)) {
                int status = iconStatusMap.get(iconstatus);
                path = backpath + "icons/dynamic_icon/" + pack + "/";
                name = status + ".png";
                AppLogger.debug("Launcher.IconManager",
                    "behavior getExploreDownloadWorkspaceIcon. filePath 1: " + path + name);
            }
            resultBtp = BitmapUtils
                .loadFileIcon(path + name, "VSIMtExploreDownload_1_" + pack);
            AppLogger.debug("Launcher.IconManager",
                "dynamic getExploreDownloadWorkspaceIcon. filePath 2: " + path + " name: " + name
                    + " bitmap: " + resultBtp);
            // When no dynamic icon loads, the static theme icon "<theme root>icons/<pack>.png" is
            // tried, sized by the size argument.
            if (resultBtp == null) {
                path = backpath + "icons/";
                name = pack + ".png";
                resultBtp = BitmapUtils
                    .loadIconBitmap(path, name, size, pack, 1, 1,
                        "VSIMtExploreDownload_2_" + pack);
                AppLogger.debug("Launcher.IconManager",
                    "getExploreDownloadWorkspaceIcon. filePath 3: " + path + " name: " + name
                        + " bitmap: "
                        + resultBtp);
            }
        }
        // Last resort for every theme: the package's own icon, with defaultDrawable passed along.
        if (resultBtp == null) {
            resultBtp = IconProcessUtil
                .loadIconBitmapForPackage(LauncherApplication.getInstance(), pack, cls,
                    defaultDrawable);
        }
        return covertForChangeDensity(resultBtp, -100);
    }

    public HashMap<String, Drawable> getExploreHotseatBehaviorIcon() {
        return this.mExploreHotseatBehaviorIcon;
    }

    /**
     * item may be null, leaving pkg empty and cls null; the isClone flag only adds the clone
     * overlay once a theme bitmap is found.
     */
    public Bitmap getExploreHotseatIcon(ItemInfo item, boolean isClone, boolean b, int theme) {
        String pkg = item == null ? "" : item.getPackageName();
        String cls = null;
        if (item != null && item.getComponentName() != null) {
            pkg = item.getPackageName();
            cls = item.getComponentName().getClassName();
        }
        Bitmap returnDefaultIcon = null;
        try {
            // Hotseat icons use style 1 when the nav keys are on or the theme variant is 0, and
            // style 3 otherwise.
            int mCurrentIconStyle = NavBarManager.getInstance().isNavKeyOn() || VirtualSystemThemeUtils
                .getThemeVariant() == 0 ? 1 : 3;
            // components that draw their own icon (dynamic clocks) come first
            ComponentUtils forComponent = cls == null ? null : ComponentUtils.forComponent(
                new ComponentName(pkg, cls), LauncherApplication.getInstance());
            // With a null cls no component loader is built, so the component step is skipped.
            if (forComponent != null) {
                returnDefaultIcon = forComponent
                    .drawIcon(LauncherApplication.getInstance(), mCurrentIconStyle);
                if (returnDefaultIcon != null) {
                    return returnDefaultIcon;
                }
            }
            // Style 3 gives a size value of -10 and style 1 gives 10; both redraw managers receive
            // it through createIconBitmap.
            int icnSize = mCurrentIconStyle == 3 || mCurrentIconStyle == 4
                || mCurrentIconStyle == 6 ? -10 : 10;
            // Both managers are created here if missing, but only one is used per call: the one
            // built with 3 for style 3, the other for any other style.
            if (mExploreExquisiteHotseatIconRedrawManager == null) {
                mExploreExquisiteHotseatIconRedrawManager = new IconRedrawManager(
                    LauncherApplication.getInstance(),
                    VirtualSystemThemeUtils.getThemeBasePath(), mCurrentIconStyle, 3, false);
            }
            if (mExquisiteAndRectHotseatIconRedrawManager == null) {
                mExquisiteAndRectHotseatIconRedrawManager = new IconRedrawManager(
                    LauncherApplication.getInstance(),
                    VirtualSystemThemeUtils.getThemeBasePath(), mCurrentIconStyle, 1, false);
            }
            // The prebuilt hotseat icon is read from "<download dir><style>/icons/<pkg>.png", for
            // example style 1 gives "<download dir>1/icons/<pkg>.png".
            String path =
                VirtualSystemThemeUtils.getDownloadDirectory() + mCurrentIconStyle + "/icons/"
                    + pkg + ".png";
            returnDefaultIcon = BitmapUtils.loadFileIcon(path, "VSIMDock_" + pkg);
            AppLogger.debug("Launcher.IconManager",
                "getExploreHotseatIcon, bitmap: " + returnDefaultIcon + ", packageName: " + pkg
                    + ":path:" + path);
            if (returnDefaultIcon == null) {
                if (mCurrentIconStyle == 3) {
                    if (mExploreExquisiteHotseatIconRedrawManager != null) {
                        AppLogger.debug("Launcher.IconManager",
                            "getExploreExquisiteHotseatIconRedrawManager, iconValue: "
                                + mCurrentIconStyle + ", packageName: " + pkg);
                        returnDefaultIcon = mExploreExquisiteHotseatIconRedrawManager
                            .createIconBitmap(
                                LauncherApplication.getInstance(), pkg, cls, true, icnSize,
                                mCurrentIconStyle);
                    }
                } else if(mExquisiteAndRectHotseatIconRedrawManager != null) {
                    AppLogger.debug("Launcher.IconManager",
                        "getExploreSimpleHotseatIconRedrawManager, iconValue: "
                            + mCurrentIconStyle + ", packageName: " + pkg);
                    returnDefaultIcon =
                        mExquisiteAndRectHotseatIconRedrawManager
                            .createIconBitmap(LauncherApplication.getInstance(),
                                pkg, cls, true, icnSize, mCurrentIconStyle);
                }
            }
            // This return skips the clone overlay and covertForChangeDensity, and may return null
            // when the activity cannot be resolved.
            if (returnDefaultIcon == null) {// fall back to the launcher activity icon
                returnDefaultIcon = getLauncherActivityInfoCompatIcon(item);
                AppLogger.debug("Launcher.IconManager",
                    "getExploreHotseatIcon,getDefaultIcon bitmap: " + returnDefaultIcon
                        + ", packageName: " + pkg);
                if (returnDefaultIcon == null) {
                    AppLogger.debug("Launcher.IconManager",
                        "getExploreHotseatIcon,getDefaultIcon bitmap is null.");
                }
                return returnDefaultIcon;
            }
            // The clone overlay is drawn only on a bitmap that came from a theme file or a redraw
            // manager.
            if (isClone) {
                returnDefaultIcon = CloneAppManager.getInstance()
                    .drawCloneIconForPackage(VirtualSystemLauncher.getLauncherContext(),
                        returnDefaultIcon, VirtualSystemMorphIconPresenter.NO_STYLE, mCurrentIconStyle,pkg);
            }
            AppLogger.debug("Launcher.IconManager",
                "getExploreHotseatIcon, bitmap:getHeight  " + (returnDefaultIcon != null ?
                    returnDefaultIcon.getHeight() : "bitmap is null"));
            return covertForChangeDensity(returnDefaultIcon, -101);
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warnWithThrowable("Launcher.IconManager",
                "getExploreHotseatIcon, e: ", e);
        }
        return returnDefaultIcon;
    }

    /**
     * Containers -100, -101 and any non-negative container go through the morph presenter, which
     * can return null for items without a MorphItemIcon; every other container uses the package
     * icon with defaultIcon.
     */
    public Bitmap getExploreIcon(Context context, ItemInfo itemInfo, Drawable defaultIcon,
        boolean isClone, int theme) {
        long container = itemInfo.getContainer();
        String pkg = itemInfo.getPackageName();
        String cls = itemInfo.getComponentName() != null ? itemInfo.getComponentName().getClassName() : null;
        int type = itemInfo.getItemType();
        if (container == -100 || container == -101 || container >= 0) {
            return this
                .getMorphItemBitmap(type, itemInfo, pkg, cls, defaultIcon, isClone, theme);
        } else {
            return IconProcessUtil
                .loadIconBitmapForPackage(context, pkg, cls, defaultIcon);
        }
    }

    public boolean getFolderIconAnim() {
        return this.mFolderIconAnim;
    }

    public HashMap<String, Drawable> getHorizontalRectangle() {
        return this.mHorizontalRectangle;
    }

    public boolean getHotseatIconAnim() {
        return this.mHotseatIconAnim;
    }

    public boolean getIconAnim() {
        return this.mIconAnim;
    }

    /**
     * Returns null when info is null, has no component, or the activity cannot be resolved for the
     * chosen user.
     */
    public Bitmap getLauncherActivityInfoCompatIcon(ItemInfo info) {
        String pkg = info == null ? "" : info.getPackageName();
        if (info != null && info.getComponentName() != null) {
            String cls = info.getComponentName().getClassName();
            ComponentName name = new ComponentName(pkg, cls);
            LauncherApplication mLauncherContext = LauncherApplication.getInstance();
            UserHandleCompat mUserHandle;
            // Item type 31 resolves the activity under the clone user id and any other type under
            // the current user, so the launcher's activity icon matches the profile that owns the
            // item.
            if (info.getItemType() == 31) {
                mUserHandle = UserHandleCompat.fromUserHandle(
                    UserHandleReflection.getUserHandle(CloneAppManager.getInstance()
                        .resolveCloneUserId(mLauncherContext)));
            } else {
                mUserHandle = UserHandleCompat.myUserHandle();
            }
            LauncherActivityInfoWrapper lInfo = LauncherAppsCompat.getInstance(mLauncherContext)
                .resolveActivity(name, mUserHandle);

            if (lInfo != null) {
                // The activity's icon at density 0 is passed as the fallback drawable, so the
                // package icon lookup has it to work with.
                Drawable originDrawable = lInfo.getIcon(0);
                return IconProcessUtil.loadIconBitmapForPackage(
                    LauncherApplication.getInstance(), pkg, cls, originDrawable);
            }
        }
        return null;
    }

    /*
     * Renders the icon of a morph item for its current span.
     */
    public Bitmap getMorphItemBitmap(int type, ItemInfo itemInfo, String pkg, String cls,
        Drawable defaultIcon, boolean isClone, int theme) {
        // Only items whose launcher icon is a MorphItemIcon can be rendered here; any other item
        // returns null before the presenter is touched.
        if (itemInfo.getLauncherIcon() == null || !(itemInfo.getLauncherIcon() instanceof MorphItemIcon)) {
            return null;
        }
        int currentSpan = itemInfo.getLauncherIcon().getCellAndSpan().getLayoutMode();
        MorphItemIcon morphitemIcon = (MorphItemIcon) itemInfo.getLauncherIcon();
        // Marking the presenter dirty before initIconsForStyle makes it rebuild its icons for the
        // requested theme, not reuse what it built for an earlier one.
        morphitemIcon.getPresenter().iconStatusDirty = true;
        morphitemIcon.getPresenter().initIconsForStyle(theme);
        Drawable drawable = null;

        // Types 31 and 41 differ from the others only in asking getXspaceLauncherIcon for the
        // clone overlay at layout mode 3.
        if (type == 31 || type == 41) {
            if (itemInfo.getLauncherIcon() == null || !(itemInfo.getLauncherIcon() instanceof MorphItemIcon)) {
                return null;
            }
            // Layout mode 3 takes the icon from the theme files through getXspaceLauncherIcon;
            // other modes take it from the presenter for the item's current cell and span.
            if (currentSpan == 3) {
                return getInstance().getXspaceLauncherIcon(pkg, cls, true, isClone, theme, itemInfo.getContainer());
            } else if (ComponentUtils.isIxviVex(itemInfo.getComponentName())) {
                drawable = morphitemIcon.getPresenter().getDynamicMorphDrawable(morphitemIcon.getCellAndSpan(), theme);
            } else {
                drawable = morphitemIcon.getPresenter().getIconDrawable(morphitemIcon.getCellAndSpan());
            }
        } else {
            if (currentSpan == 3) {
                return getInstance().getXspaceLauncherIcon(pkg, cls, false, isClone, theme, itemInfo.getContainer());
            }

            if (ComponentUtils.isIxviVex(itemInfo.getComponentName())) {
                drawable = morphitemIcon.getPresenter().getDynamicMorphDrawable(morphitemIcon.getCellAndSpan(), theme);
            } else {
                drawable = morphitemIcon.getPresenter().getIconDrawable(morphitemIcon.getCellAndSpan());
            }

        }

        return IconProcessUtil.drawableToBitmap(drawable);
    }

    public HashMap<String, Drawable> getNoExploreBehaviorIcon() {
        return this.mIconStyleDrawable;
    }

    /**
     * The result comes only from the drawable argument, loaded as an icon bitmap and wrapped for
     * the context's resources.
     */
    public Drawable getShortcutIcon(Context context, ItemInfo itemInfo, Bitmap shortcutbitmap,
        Drawable drawable) {
        Bitmap bitmap = IconProcessUtil.loadIconBitmap(context, drawable);
        TargetDensityDrawable targetDensityDrawable =
            new TargetDensityDrawable(context.getResources(), bitmap);
        return targetDensityDrawable;
    }

    /**
     * Asks IconCache with its final flag true for the icon matching the item's intent and user,
     * then converts it; a null info returns null.
     */
    public Bitmap getShortcutRightAppBitmap(ItemInfo info) {
        if (info != null) {
            return BitmapUtils.drawableToBitmap(IconCache.getInstance()
                .getIconDrawable(info.getIntent(), info.getAttributes().getUser(), info, true));
        }
        return null;
    }

    public HashMap<String, Drawable> getVerticalRectangle() {
        return this.mVerticalRectangle;
    }

    /**
     * isClone is forwarded as the smallSpan argument, so a true value draws the clone overlay;
     * style 2 is discarded because the forwarded isClone is false and the current style replaces
     * it.
     */
    public Bitmap getXSpaceInterceptThemeIcon(ApplicationInfo applicationInfo, boolean isClone) {
        Bitmap icon = getXspaceLauncherIcon(applicationInfo.packageName,
            applicationInfo.className, isClone, false, 2, -100L);

        if (icon != null) {
            return icon;
        }

        Bitmap rawIcon;
        BitmapDrawable rawDrawable;
        try {
            // The loadIcon overload taking a PackageManager and a boolean is looked up by
            // reflection; its absence is caught as NoSuchMethodException.
            Class<?> cla = Class.forName("android.content.pm.ApplicationInfo");
            Drawable appIcon;
            try {
                Method m = cla.getMethod("loadIcon", PackageManager.class, boolean.class);
                m.setAccessible(true);
                // load the icon through the hidden loadIcon(PackageManager, boolean)
                appIcon = (Drawable) m.invoke(applicationInfo, SystemServiceCache.getPackageManager2(), false);
            } catch (NoSuchMethodException e) {
                // A framework without the maker's hidden variant has the app's plain icon.
                appIcon = SystemServiceCache.getPackageManager2().getApplicationIcon(applicationInfo);
            }
            rawIcon = IconProcessUtil.renderDrawableToBitmap(appIcon);

            // The raw icon is rewrapped as a BitmapDrawable with the application's resources so
            // the redraw manager can reshape it.
            rawDrawable = new BitmapDrawable(LauncherApplication.getInstance().getResources(), rawIcon);

            float currentPadding = Utilities2.getCurrentPadding();

            // A new redraw manager is built on each call with the current padding, truncated to
            // int, as its style argument; it is not cached like the hotseat managers.
            IconRedrawManager redrawManager = new IconRedrawManager(LauncherApplication.getInstance(),
                    VirtualSystemThemeUtils.getThemeBasePath(), (int)currentPadding, 1, true);
            icon = redrawManager.createIconBitmap(LauncherApplication.getInstance(), rawDrawable, null, null, false);
        } catch (Exception e) {
            AppLogger.errorWithThrowable("Launcher.IconManager", "getXSpaceInterceptThemeIcon exception:", e);
        }

        return icon;
    }

    /**
     * Returns null at once for the "com.vivo.Tips" package; for every other package theme files
     * are tried first, and with smallSpan true the clone overlay is drawn on the result.
     */
    public Bitmap getXspaceLauncherIcon(String pkg, String cls, boolean smallSpan,
        boolean isClone, int iconStyle, long container) {
        if ("com.vivo.Tips".equals(pkg)) {
            return null;
        }
        // Only clone items keep the caller's iconStyle; any other item uses the current theme
        // style.
        if (!isClone) {
            iconStyle = VirtualSystemThemeUtils.getCurrentStyle();
        }

        // container -101 uses a mapped icon style
        if (container == -101) {
            iconStyle = VirtualSystemThemeUtils.mapIconStyle(iconStyle);
        }
        if (LauncherComponents.cameraPacketActivity.getClassName().equals(cls)) {
            pkg = cls;
        }

        ComponentName name = new ComponentName(pkg, cls);
        if (ComponentUtils.isIxviVex(name)) {
            ComponentUtils component = ComponentUtils.forComponent(name,
                LauncherApplication.getInstance());
            Bitmap bitmap = component.loadIcon(3,
                LauncherApplication.getInstance(), iconStyle);
            if (bitmap != null) {
                return bitmap;
            }
        }

        String iconstatus = pkg + ".icon.status";
        HashMap<String, Integer> iconStatusMap =
            LauncherEnvironment.getInstance().getIconStatusMap();
        String path = "";
        String name1 = "";
        // The theme root depends on the container, so container -101 and other containers may read
        // icons from different folders.
        String backpath = VirtualSystemThemeUtils.getThemePathForId(container);
        // Same lookup order as getExploreDownloadWorkspaceIcon: a dynamic
        // "<root>icons/dynamic_icon/<pkg>/<status>.png" when the status map has
        // "<pkg>.icon.status", else "<root>icons/<pkg>.png" at the chosen style.
        if (iconStatusMap != null && iconStatusMap.containsKey(iconstatus)) {
            int status = iconStatusMap.get(iconstatus);
            path = backpath + "icons/dynamic_icon/" + pkg + "/";
            name1 = status + ".png";
            AppLogger.debug("Launcher.IconManager",
                "behavior getExploreWorkspaceIcon. filePath 1: " + path + name1);
        }
        Bitmap bitmap = BitmapUtils
            .loadFileIcon(path + name1, "VSIMXspaceIcon_1_" + pkg);
        if (bitmap == null) {
            path = backpath + "icons/";
            name1 = pkg + ".png";
            bitmap = BitmapUtils
                .loadIconBitmap(path, name1, iconStyle, pkg, 1, 1,
                    "VSIMXspaceIcon_2_" + pkg);
            AppLogger.debug("Launcher.IconManager",
                "getXspaceLauncherIcon. filePath 3: " + path + " name: " + name1 + " bitmap: "
                    + bitmap);
        }

        // The overlay is drawn with style 3 and the resolved iconStyle whenever smallSpan is set,
        // even if both file lookups returned null.
        if (smallSpan) {
            bitmap = CloneAppManager.getInstance().drawCloneIconForPackage(
                VirtualSystemLauncher.getLauncherContext(), bitmap,
                3, iconStyle,pkg);
        }
        return covertForChangeDensity(bitmap, (int) (container == -101 ? -101 : -100));
    }

    /**
     * Dropping both managers makes the next getExploreHotseatIcon call rebuild them with the icon
     * style current then.
     */
    public void relaseIconRedrawObject() {
        this.mExploreExquisiteHotseatIconRedrawManager = null;
        this.mExquisiteAndRectHotseatIconRedrawManager = null;
    }

    /**
     * Only the drawable maps are emptied; the animation flags and redraw managers keep their
     * values.
     */
    public void releaseIcons() {

        this.mIconStyleDrawable.clear();
        this.mDefaultSquare.clear();
        this.mHorizontalRectangle.clear();
        this.mVerticalRectangle.clear();
        this.mBiggerSquare.clear();
        this.mExploreHotseatBehaviorIcon.clear();
    }

    /**
     * Only virtual app and shortcut items with a component are evicted, keyed by component plus
     * the item's user, so a clone profile's entry is removed apart from the main user's.
     */
    public void removeIconDrawable(ItemInfo info) {
        if (info instanceof VirtualAppInfo || info instanceof VirtualSystemShortcutInfo) {
            IconCache iconCache = IconCache.getInstance();
            ComponentName component = info.getComponentName();

            if (component == null) {
                return;
            }
            UserHandleCompat userHandleCompat = info.getAttributes().getUser();
            ComponentKey componentKey = new ComponentKey(component, userHandleCompat);
            iconCache.removeFromCache(componentKey);
        }
    }

    public void setBiggerSquare(String packageName, Drawable drawable) {
        this.mBiggerSquare.put(packageName, drawable);
    }

    public void setCurrentHaveBehaviorIcon(boolean flag) {
        this.mIsCurrentHaveApp = flag;
    }

    public void setDefaultSquare(String packageName, Drawable drawable) {
        this.mDefaultSquare.put(packageName, drawable);
    }

    public void setExploreExquisiteHotseatIconRedrawManager(
        IconRedrawManager iconRedrawManager) {
        this.mExploreExquisiteHotseatIconRedrawManager = iconRedrawManager;
    }

    public void setExploreHotseatBehaviorIcon(String packageName, Drawable drawable) {
        this.mExploreHotseatBehaviorIcon.put(packageName, drawable);
    }

    /**
     * Both states are logged before any is written, so the log shows the flags before and after
     * each switch.
     */
    public void setExploreIconSwitchStatus(boolean iconAnim, boolean hotseatIconAnim,
        boolean folderIconAnim) {
        AppLogger.debug("Launcher.IconManager",
            "setExploreIconSwitchStatus old " + "mIconAnim " + this.mIconAnim + ";mHotseatIconAnim "
                + this.mHotseatIconAnim + ";mFolderIconAnim " + this.mFolderIconAnim);
        AppLogger.debug("Launcher.IconManager",
            "setExploreIconSwitchStatus new  " + "workSpaceIconAnim " + iconAnim
                + ";hotseatIconAnim " + hotseatIconAnim + ";folderIconAnim " + folderIconAnim);
        this.setIconAnim(iconAnim);
        this.setHotseatIconAnim(hotseatIconAnim);
        this.setFolderIconAnim(folderIconAnim);
    }

    public void setExploreSimpleHotseatIconRedrawManager(
        IconRedrawManager iconRedrawManager) {
        mExquisiteAndRectHotseatIconRedrawManager = iconRedrawManager;
    }

    public void setFolderIconAnim(boolean iconAnim) {
        this.mFolderIconAnim = iconAnim;
    }

    public void setHorizontalRectangle(String packageName, Drawable drawable) {
        this.mHorizontalRectangle.put(packageName, drawable);
    }

    public void setHotseatIconAnim(boolean iconAnim) {
        this.mHotseatIconAnim = iconAnim;
    }

    public void setIconAnim(boolean iconAnim) {
        this.mIconAnim = iconAnim;
    }

    public void setNoExploreBehaviorIcon(String packageName, Drawable drawable) {
        this.mIconStyleDrawable.put(packageName, drawable);
    }

    public void setVerticalRectangle(String packageName, Drawable drawable) {
        this.mVerticalRectangle.put(packageName, drawable);
    }

    /**
     * Lets IconCache refresh its stored entry for this activity, so later getDrawable calls return
     * the updated icon.
     */
    public void updateIconDrawable(LauncherActivityInfo appInfo) {
        IconCache iconCache = IconCache.getInstance();
        iconCache.updateCacheForActivity(appInfo);
    }

}
