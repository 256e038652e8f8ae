/*
 * Holds the launcher's shared configuration as one lazily created instance: screen metrics, grid
 * counts, cell, icon and widget pixel sizes, and switches read from system settings, system
 * properties and preferences reached through SpProxy. Startup normally runs initApplication, then
 * initEnvironment. The background task of initEnvironment reads settings through
 * initSystemSettings, fixes the grid in initLauncherCellXY, and recomputes pixel sizes in
 * updateIconCellParams and computeScreenBucket before it sets mIsInitialized. One ContentObserver
 * is registered on many setting URIs and routes each change to the matching load method or to
 * per-app icon status handling. writeToParcel and the Parcel constructor must keep exactly the
 * same field order.
 */
package app.feature;

import app.favorites.TableManager;

import items.ItemBase;
import items.PlaceholderItem;
import items.SpacerItem;

import app.jalsara.JalsaRaConfigHolder;

import fold.launcher.FoldStateManager;

import app.effect.DynamicEffectManager;

import app.icon.IconSizeManager;

import app.launcher.chain.ResponsibilityChainManager;

import app.launcher.util.IconMaskCalculator;
import app.launcher.util.InputManagerHelper;
import app.launcher.util.LauncherComponents;
import widget2.WidgetModel;
import app.launcher.util.SpProxy;
import app.launcher.util.Utilities2;

import app.log2.AppLogger;
import app.log2.LoadTimer;

import app.services.SystemPropertyReader;
import app.services.SystemServiceCache;

import app.launcher.theme.VirtualSystemThemeUtils;

import app.anim2.AppIconAnimParser;
import app.anim2.FancyDrawableManager;
import app.anim2.VivoAnimationUtils;

import app.anim3.FlyInController;

import xspace.XSpaceHelper;
import xspace.XSpaceManager;

import app.pelsalia.PelsaLiaManager;

import launcher.layout.LauncherDimens;
import layout.LayoutMetrics;

import widget2.WidgetAssociateManager;

import app.widget.WidgetWhiteListController;

import app.display.DisplayHelper;
import app.display2.ViewDescriptionManager;
import launcher.preview.DeviceProfile2;

import app.launcher2.VirtualSystemLauncherConfig;

import launcher.whitelist.WhiteListManager;

import app.badge2.BadgeSwitchManager;

import app.navbar.NavBarManager;

import app.zentetix.ZenteTixReflector;

import app.thread.HeavyWorkExecutor;

import app.settings.util.SettingsProviderCalls;

import app.changed.VirtualSystemChangedManager;

import app.receiver.SystemBroadcastManager;

import launcher.collection.BackgroundExecutor2;

import launcher.model.WorkspaceManager;

import garvirix.GarviRixIcon;

import app.ixvivex.ComponentUtils;
import app.ixvivex.IxviVexIcon;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.FtFeature;
import android.view.WindowManager;

import com.android.quickstep.WhiteListHelper;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;
import com.vivo.privacylauncher.data.provider.VirtualSystemLauncherProvider;
import com.vivo.privacylauncher.iconmask.IconMaskManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A parcel round trip carries only the fields that writeToParcel lists. An instance built from a
 * Parcel has null helper objects, empty maps and lists, and no observer registration, so only the
 * no-argument constructor gives a working instance.
 */
public class LauncherEnvironment implements Parcelable {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out an instance whose
     * construction another thread has not finished.
     */
    public static volatile LauncherEnvironment sInstance;
    /**
     * Holding the provider weakly lets this static field avoid keeping it alive; get() returns
     * null once the provider has been collected, and the reference itself stays null until
     * setLauncherProvider runs.
     */
    public static WeakReference<VirtualSystemLauncherProvider> sLauncherProviderRef;
    /**
     * Application-wide context used by most load methods. The constructor, setContext or
     * setLauncherProvider set it, and the later call wins.
     */
    public static Context sContext;
    /**
     * Density bucket picked by computeScreenBucket from the base icon size; it reads 480 until
     * initEnvironment's background task reaches that step.
     */
    public static int sScreenWidthBucket = 480;
    /**
     * Static, so every instance shares it; setStaticDensity writes it and isStaticDensity reads
     * it, while the instance field mStaticDensity is a separate value.
     */
    public static boolean sSettingFlag = true;

    /**
     * Framework hook for recreating an instance from a Parcel; it delegates to the Parcel
     * constructor, which reads fields in writeToParcel's order.
     */
    public static final Parcelable.Creator<LauncherEnvironment> CREATOR =
            new Parcelable.Creator<LauncherEnvironment>() {
                @Override
                public LauncherEnvironment createFromParcel(Parcel parcel) {
                    return new LauncherEnvironment(parcel);
                }

                @Override
                public LauncherEnvironment[] newArray(int size) {
                    return new LauncherEnvironment[size];
                }
            };

    /**
     * Widget cell sizes come from dimension resources in initWidgetCellSize; they are not
     * parceled, so a parcel-built instance has zeros here.
     */
    public int mWidgetCellWidth;
    public int mWidgetCellHeight;
    public int mWidgetSpacingX;
    public int mWidgetMaxSize;
    public boolean mIsLargeScreen;
    /**
     * Three states: null means not yet decided. isWallpaperBlurSupported fills it on first use,
     * and setSupportsBlurWallpaper replaces it at any time.
     */
    public Boolean mSupportsBlurWallpaper;
    /**
     * Desktop type that loadDesktopSettings resolves from two system settings, the config helper
     * and the demo properties; getDefaultDesktop returns it.
     */
    public int mDefaultDesktopType = 0;
    /**
     * Holds 1 unless loadWidgetDefendSwitch reads a setting value that WidgetAssociateManager
     * accepts.
     */
    public int mDefaultWidgetDefendSwitch = 1;
    public boolean mIsInitialized = false;
    /**
     * Volatile because startLoading, endLoading and isLoading can run on different threads.
     */
    public volatile boolean mLoading = false;
    /**
     * True only while initEnvironment's background task runs on a first load; the task sets it
     * from the preference and clears it at its end.
     */
    public boolean mFirstLoad = false;
    /**
     * Customization tag from system properties, set by loadCustomizeType; checkFirstRead compares
     * it with the saved version, and first loads store it.
     */
    public String mCustomizeType = null;
    /**
     * Current grid columns and rows; initLauncherCellXY ends by setting them to 4 and 7, and
     * setCellLayout can change them afterwards.
     */
    public int mCellLayoutCellX = 4;
    public int mCellLayoutCellY = 6;
    public int mCellMarginX = 4;
    public int mCellMarginY = 4;
    /**
     * Workspace widget grid counts, copied from the desktop config helper in initLauncherCellXY.
     */
    public int mWorkspaceCellX = 4;
    public int mWorkspaceCellY = 6;
    /**
     * 0 or the value of a global setting, forced to 1 on projects Utilities2.isFirstRom12Project
     * reports; setOldUpdateRom also writes the setting back.
     */
    public int mShouldEditIconDataWhenUpdate = 0;
    /**
     * Read by isDarkStatusBar, which is true only when this is 0; setLayoutX and
     * initSystemSettings write it.
     */
    public int mShouldTipsFrameWhenUpdate = 0;
    /**
     * Setting value that loadDeformIconSize forces back to 0 whenever the theme check fails.
     */
    public int mDeformIconSize = 0;
    public int mDeformIconRadius = 1;
    public boolean mIsCompatIcon = false;
    /**
     * Replaced by a dimension resource in updateIconCellParams; computeScreenBucket and
     * getScaledIconSize both start from it.
     */
    public int mBaseIconSize = 180;
    /**
     * Returned by getMorphIconSize; updateIconCellParams replaces it with the cell-width
     * dimension.
     */
    public int mMorphIconSizeDefault = 240;
    public int mIconSizeAltOne = 198;
    public int mIconSizeAltTwo = 246;
    public int mIconSizeAltThree = 282;
    public int mIconSizeAltFour = 60;
    /**
     * -1 means not loaded yet; getCurrentScale loads it lazily, and loadDesktopTypeIndex loads it
     * eagerly. It selects the factor from LauncherDimens.getScaleForType.
     */
    public int mCurrentScale = -1;
    /**
     * Index from the config helper's default icon size, or 1 when the helper reports -1; it is
     * passed to SpProxy when the scale type is read.
     */
    public int mDesktopTypeIndex = -1;
    /**
     * Divisor of the column gap in initCellParams, so it must stay non-zero; it is also parceled.
     */
    public int mMaxColumns = 4;
    public int mMaxRows = 5;
    /**
     * Returned by getCellRowCount despite its name.
     */
    public int mLastLayoutWidth = 5;
    public int mColumnMax = 1;
    public int mSpanXConfig = 0;
    /**
     * Raw setting value; isCycleScrollEnabled also returns false whenever the feature is disabled,
     * whatever this holds.
     */
    public boolean mCycleScrollEnabled = false;
    public boolean mUninstallIconFill = false;
    public boolean mLockDragFlag = false;
    public boolean mGridSetting = true;
    public boolean mSupportPrivacy = true;
    public boolean mShowAnimation = true;
    public boolean mHomeDrawerMode = false;
    public int mSliderDown = 0;
    public boolean mSeeFromDesktop = false;
    public boolean mNightModeUsed = false;
    public boolean mRequirePassword = true;
    public boolean mHasCustomLayout = true;
    /**
     * Returned by getMaxDesktopWidth.
     */
    public static final int APPWIDGET_HOST_ID = 1024;
    public boolean mEnhancedEffects = true;
    public boolean mSettingRealTimeBlurEnabled = true;
    /**
     * Set in initEnvironment from getDefaultDesktopStyle and parceled with the rest of the state.
     */
    public int mStyle = -1;
    /**
     * Holds whatever SpProxy.saveOrGetDoubleToSleep returns during initEnvironment.
     */
    public boolean mHasCustomGrid = true;
    /**
     * Both demo flags are read from system properties only when default_desktop_type is unset.
     * Together they force desktop type 1 and block the current_desktop_type override.
     */
    public boolean mDemoMode = false;
    public boolean mDemoModeB = false;
    public boolean mReservedFlag = false;
    public boolean mParcelFlagFirst = false;
    public boolean mParcelFlagSecond = false;
    /**
     * Maps keys of the form component + ".icon.status" to their current system setting value.
     * registerIconStatusObservers seeds it, and the observer refreshes one entry per matching
     * change.
     */
    public HashMap<String, Integer> mAppIconStatus = new HashMap<>();
    /**
     * Component to icon animation type, filled by the observer only for the two deferred packages
     * while the launcher is in edit mode.
     */
    public HashMap<String, Integer> mAppIconAnimMap = new HashMap<>();
    public boolean mCompatMode = false;
    public boolean mOverseas = false;
    public boolean mCurvedScreen = false;
    public boolean mBlurWallpaperUnsupported = false;
    public int mIconLayoutCount = 1;
    public boolean mCustomLayoutCheck = true;
    public boolean mCustomLayoutFlag = true;
    /**
     * Components whose icon status changed. The contains check keeps each name once, and
     * initEnvironment clears the list at its start. The copy-on-write list lets other threads
     * iterate while the observer thread appends.
     */
    public CopyOnWriteArrayList<String> mPendingIconList = new CopyOnWriteArrayList<>();
    /**
     * True only when the property reads exactly "1"; the default "0" and any other value give
     * false.
     */
    public boolean mCotaEnabled = false;
    public boolean mReservedState = false;
    /**
     * Both start at 240 and are replaced together by one dimension in initWidgetCellSize.
     */
    public int mWidgetHeight = 240;
    public int mWidgetHeightDefault = 240;
    public boolean mIsInFulShowcase = false;
    public boolean mForcePortrait = false;
    /**
     * Written by setStaticFlag from initEnvironment; isStaticDensity does not read it.
     */
    public boolean mStaticDensity = true;
    public boolean extraLayout = false;
    /**
     * Secure setting density index read at the end of initEnvironment, 2 when unset.
     */
    public int mIconLayoutType = 2;
    /**
     * Filled from a secure setting string in initEnvironment; Settings.Secure.getString gives null
     * for an unset key, so this may become null.
     */
    public String mExtraString = "";
    /**
     * Returned by isSupportPrivacy and set by setHomeDrawer. It stays false when the backing
     * secure setting does not exist.
     */
    public boolean mHomeDrawerState = false;
    /**
     * Display density from the real metrics, replaceable through setDisplayDpi.
     */
    public int mDensityDpi = 0;
    /**
     * Guarded by this instance's monitor through the synchronized setLockedState and isLocked
     * pair.
     */
    public boolean mLockedState = false;
    /**
     * Set by setCustomFlag from a preference during initEnvironment and returned by
     * isFirstLoadedFlag.
     */
    public boolean mStatusBarHidden = false;
    /**
     * Set by setWhMetaStatus from Utilities2.hasWidgetSupportMeta and returned by
     * isUpgradeDrawerShown.
     */
    public boolean mUpgradeDrawerShown = false;
    public HashMap<String, String> mCustomizeMap = new HashMap<>();
    /**
     * The three helpers are built only in the no-argument constructor, after sContext has been
     * resolved; they stay null in a parcel-built instance.
     */
    public WorkspaceManager mLauncherHelper;
    public VirtualSystemLauncherConfig mDesktopHelper;
    public WhiteListManager mSpanHelper;
    /**
     * Real display size in pixels, system bars included. initScreenMetrics stores it with the
     * shorter side as width unless FoldStateManager reports tablet mode.
     */
    public int mScreenWidth;
    public int mScreenHeight;
    /**
     * Page spacing in pixels: LayoutMetrics.getPageRatio() times the window or screen height, set
     * in updateIconCellParams.
     */
    public int mScreenCellSpacing;
    public float mDensity;
    /**
     * Icon size returned by getIconBaseSize, taken from PelsaLiaManager on theme variant 0 and
     * from a dimension otherwise.
     */
    public int mIconCellSize;
    public int mIconWidth;
    /**
     * Written by several methods; after updateIconCellParams and initCellParams both hold the same
     * square dimension picked by tablet mode.
     */
    public int mCellWidth;
    public int mCellHeight;
    /**
     * Reset to 0 in updateIconCellParams and set non-zero only by loadTabletDimens; getCellGap
     * returns the width gap and getIconOffsetY returns the height gap.
     */
    public int mWidthGap;
    public int mHeightGap;
    /**
     * getIconWidth returns this value, not mIconWidth; initCellParams sets it from the cell-width
     * dimension.
     */
    public int mIconWidth2;
    public int mIconGapY;
    public int mIconGapZ;
    public int mIconGapX;
    /**
     * Both reset to 0 by initCellParams.
     */
    public int mColumnSpan;
    public int mRowSpan;
    /**
     * Set by initCellParams from screen width, icon offset and morph icon width; see the worked
     * example there.
     */
    public int mColumnGap;
    public int mRowGap;
    public int mMorphIconWidth;
    public int mIconOffsetX;
    public int mTopMargin;
    public int mSpanX;
    /**
     * Reset to 0 by initMorphIcon and returned by getColumnGap2.
     */
    public int mDrawerTopMargin;
    public int mStatusBarHeight;
    /**
     * Current layout ratio times the window height in multi-window, or times the screen height
     * otherwise.
     */
    public int mCellCountSpan;
    /**
     * Product model property, "unknown" when unset, read in initSystemSettings.
     */
    public String mStringPref;
    /**
     * Written by setAllowFlag and returned by isLayoutMode.
     */
    public boolean mAllowFlag;

    /**
     * Callbacks run on the HeavyWorkExecutor handler. The instance is shared by every URI
     * registered in initSystemSettings and registerIconStatusObservers, so routing depends on
     * matching substrings of the changed URI, and onDestroy's single unregister call removes all
     * of them.
     */
    public final ContentObserver mIconStatusObserver = new ContentObserver(HeavyWorkExecutor.getHandler()) {
        @Override
        public void onChange(boolean z, Uri uri) {
            super.onChange(z, uri);
            String uriStr = uri.toString();
            if (uriStr == null) {
                return;
            }
            // Checks use contains, and the first match wins, so the order of these branches
            // decides which loader handles a URI that contains more than one key.
            if (uriStr.contains("launcher_infinite_scrolling_enable")) {
                // Passing true also sends a workspace refresh request; the initial load in
                // initSystemSettings passes false and sends none.
                loadInfiniteScrolling(true);
            } else if (uriStr.contains("see_from_desktop")) {
                loadSeeFromDesktop();
            } else if (uriStr.contains("require_password")) {
                loadRequirePassword();
            } else if (uriStr.contains("vivo_nightmode_used")) {
                // True schedules the delayed workspace and all-apps refresh that updateNightMode
                // performs only on a real change.
                updateNightMode(true);
            } else if (uriStr.contains("enhanced_dynamic_effects")) {
                loadEnhancedEffects();
            } else if (uriStr.contains("realtime_blur_state")) {
                loadRealtimeBlur();
            } else if (VirtualSystemThemeUtils.isOriginOsTheme()) {
                HashMap<String, String> map = AppIconAnimParser.getInstance().getParsedEntries();
                AppLogger.debug("PrivacyLauncherEnvironmentManager", "mBehaviorIconSettingChangeObserver onChange, uriStr: " + uriStr + ", appIconAnimMap: " + map);
                if (map != null) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String componentName = entry.getKey();
                        int iconAnimType;
                        // A value that is not an integer skips only that entry, so one bad entry
                        // leaves the rest of the map processed.
                        try {
                            iconAnimType = Integer.parseInt(entry.getValue());
                        } catch (Exception e) {
                            AppLogger.debug("PrivacyLauncherEnvironmentManager", "mBehaviorIconSettingChangeObserver onChange, value is error. ");
                            continue;
                        }
                        // Example: component "a.b" gives the key "a.b.icon.status", the same key
                        // registerIconStatusObservers used when it registered this observer.
                        String appStatusChange = componentName + ".icon.status";
                        AppLogger.debug("PrivacyLauncherEnvironmentManager", "mBehaviorIconSettingChangeObserver onChange, appStatusChange: " + appStatusChange);
                        if (uriStr.contains(appStatusChange)) {
                            // Both branches store the freshly read setting, with 0 when it is
                            // absent; the emptiness test only changes what gets logged.
                            if (mAppIconStatus.isEmpty()) {
                                int statusValue = (Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(), appStatusChange, 0));
                                AppLogger.debug("PrivacyLauncherEnvironmentManager", "mBehaviorIconSettingChangeObserver mAppIconStatus is empty, statusValue: " + statusValue);
                                mAppIconStatus.put(appStatusChange, statusValue);
                            } else {
                                int statusValue = (Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(), appStatusChange, 0));
                                mAppIconStatus.put(appStatusChange, statusValue);
                                AppLogger.debug("PrivacyLauncherEnvironmentManager", "mBehaviorIconSettingChangeObserver onChange, statusValue: " + statusValue);
                            }
                            if (mPendingIconList != null && !mPendingIconList.contains(componentName)) {
                                mPendingIconList.add(componentName);
                            }

                            // For these two packages, while the launcher is in edit mode, the
                            // update is deferred: the compat flag is set and the type is stored in
                            // mAppIconAnimMap. Any other case updates the icon at once through
                            // GarviRixIcon with false.
                            if (("com.android.dialer".equals(componentName) || "com.android.mms".equals(componentName)) && VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isInEditMode()) {
                                LauncherEnvironment.getInstance().setCompatFlag(true);
                                LauncherEnvironment.getInstance().getIconAnimMap().put(componentName, iconAnimType);
                            } else {
                                GarviRixIcon.updateBehaviorIconChange(componentName, iconAnimType, false);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The lock is taken only while the instance is missing, and the second null check stops two
     * racing threads from both constructing one. sInstance is public, though, so outside code can
     * still replace it.
     */
    public static LauncherEnvironment getInstance() {
        if (sInstance == null) {
            synchronized (LauncherEnvironment.class) {
                if (sInstance == null) {
                    sInstance = new LauncherEnvironment();
                }
            }
        }
        return sInstance;
    }

    /**
     * sContext must be resolved before the helpers are built and before initScreenMetrics runs,
     * since all of them receive it. If neither setContext nor setLauncherProvider ran first, the
     * application instance is used.
     */
    public LauncherEnvironment() {
        if (sContext == null) {
            sContext = LauncherApplication.getInstance();
        }
        mLauncherHelper = new WorkspaceManager(sContext);
        mDesktopHelper = new VirtualSystemLauncherConfig(sContext);
        mSpanHelper = new WhiteListManager(sContext);
        initScreenMetrics(sContext);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with booleans as bytes where
     * non-zero means true. Adding or moving a field means changing both methods at the same
     * position, or every later value shifts.
     */
    public LauncherEnvironment(Parcel parcel) {
        mIsInitialized = parcel.readByte() != 0;
        mLoading = parcel.readByte() != 0;
        mFirstLoad = parcel.readByte() != 0;
        mCustomizeType = parcel.readString();
        mScreenWidth = parcel.readInt();
        mScreenHeight = parcel.readInt();
        mScreenCellSpacing = parcel.readInt();
        mDensity = parcel.readFloat();
        mCellLayoutCellX = parcel.readInt();
        mCellLayoutCellY = parcel.readInt();
        mCellMarginX = parcel.readInt();
        mCellMarginY = parcel.readInt();
        mIconCellSize = parcel.readInt();
        mBaseIconSize = parcel.readInt();
        mCurrentScale = parcel.readInt();
        mDesktopTypeIndex = parcel.readInt();
        mIconWidth = parcel.readInt();
        mCellWidth = parcel.readInt();
        mCellHeight = parcel.readInt();
        mWidthGap = parcel.readInt();
        mHeightGap = parcel.readInt();
        mIconWidth2 = parcel.readInt();
        mIconGapY = parcel.readInt();
        mIconGapZ = parcel.readInt();
        mIconGapX = parcel.readInt();
        mColumnSpan = parcel.readInt();
        mRowSpan = parcel.readInt();
        mMaxColumns = parcel.readInt();
        mMaxRows = parcel.readInt();
        mColumnGap = parcel.readInt();
        mRowGap = parcel.readInt();
        mMorphIconWidth = parcel.readInt();
        mIconOffsetX = parcel.readInt();
        mLastLayoutWidth = parcel.readInt();
        mColumnMax = parcel.readInt();
        mTopMargin = parcel.readInt();
        mSpanX = parcel.readInt();
        mDrawerTopMargin = parcel.readInt();
        mStatusBarHeight = parcel.readInt();
        mCellCountSpan = parcel.readInt();
        mSpanXConfig = parcel.readInt();
        mCycleScrollEnabled = parcel.readByte() != 0;
        mUninstallIconFill = parcel.readByte() != 0;
        mLockDragFlag = parcel.readByte() != 0;
        mGridSetting = parcel.readByte() != 0;
        mSupportPrivacy = parcel.readByte() != 0;
        mShowAnimation = parcel.readByte() != 0;
        mHomeDrawerMode = parcel.readByte() != 0;
        mSeeFromDesktop = parcel.readByte() != 0;
        mNightModeUsed = parcel.readByte() != 0;
        mEnhancedEffects = parcel.readByte() != 0;
        mRequirePassword = parcel.readByte() != 0;
        mHasCustomLayout = parcel.readByte() != 0;
        mStyle = parcel.readInt();
        mHasCustomGrid = parcel.readByte() != 0;
        mDemoMode = parcel.readByte() != 0;
        mDemoModeB = parcel.readByte() != 0;
        mParcelFlagFirst = parcel.readByte() != 0;
        mParcelFlagSecond = parcel.readByte() != 0;
        mStringPref = parcel.readString();
        mOverseas = parcel.readByte() != 0;
        mCurvedScreen = parcel.readByte() != 0;
        mBlurWallpaperUnsupported = parcel.readByte() != 0;
        mIconLayoutCount = parcel.readInt();
        mAllowFlag = parcel.readByte() != 0;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * A second call only logs a warning and then replaces the reference. The provider must be
     * non-null, and sContext switches to its application context.
     */
    public static void setLauncherProvider(VirtualSystemLauncherProvider provider) {
        if (sLauncherProviderRef != null) {
            AppLogger.warn("PrivacyLauncherEnvironmentManager",
                    "setLauncherProvider called twice! old=" + String.valueOf(sLauncherProviderRef.get()) + " new=" + provider);
        }
        sLauncherProviderRef = new WeakReference<>(provider);
        sContext = provider.getContext().getApplicationContext();
    }

    /**
     * getInstance() is called so the instance, and with it the config helper, exists; the getter's
     * result is discarded and the answer comes from the static
     * VirtualSystemLauncherConfig.isMidMemory().
     */
    public static boolean isIconRoundedSupported() {
        getInstance().getDesktopConfigHelper();
        return VirtualSystemLauncherConfig.isMidMemory();
    }

    public static int getScreenWidthBucket() {
        return sScreenWidthBucket;
    }

    public int getTouchMode(boolean z) {
        if (!z) {
            return 27;
        }
        return 11;
    }

    /**
     * Reports false whatever the device; fold and tablet state are available through isPhonePad
     * and FoldStateManager instead.
     */
    public boolean isFoldScreen() {
        return false;
    }

    public int getSliderDown() {
        return mSliderDown;
    }

    public int getMorphIconSize() {
        return mMorphIconSizeDefault;
    }

    public boolean isExtraLayoutEnabled() {
        return extraLayout;
    }

    /**
     * Only flips the volatile flag; endLoading clears it and also updates the requested
     * orientation.
     */
    public void startLoading() {
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "startLoading");
        mLoading = true;
    }

    public float getDensity() {
        return mDensity;
    }

    /**
     * Goes through getInstance() rather than this, so a parcel-built instance asks the singleton's
     * helper. A null model gives false; otherwise the model must contain one of four listed codes.
     */
    public boolean isPd1924Model() {
        VirtualSystemLauncherConfig prefs = getInstance().getDesktopConfigHelper();
        String model = prefs.getModel();
        return model != null && (model.contains("PD1924")
                || model.contains("PD1923") || model.contains("PD1950") || model.contains("PD2069"));
    }

    /**
     * The fields change first, then the live workspace grid is resized when one exists, and pixel
     * sizes are recomputed. Without a launcher instance updateIconCellParams returns at once, so
     * only the counts change.
     */
    public void setCellLayout(int x, int y) {
        mCellLayoutCellX = x;
        mCellLayoutCellY = y;
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getWorkspace() != null) {
            VirtualSystemLauncher.getInstance().getWorkspace().setGridSize(mCellLayoutCellX, mCellLayoutCellY);
        }
        updateIconCellParams();
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public boolean isTrueFlag() {
        return true;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public boolean isLargeScreen() {
        return mIsLargeScreen;
    }

    public boolean isMultiWindowSupported() {
        return true;
    }

    // 判断忽略拖拽的包名列表是否包含 时间管理
    public final boolean isTimeManagerIgnoreDragList() {
        // 128 is PackageManager.GET_META_DATA; without it ApplicationInfo.metaData is not filled.
        int FLAGS = 128;
        int componentFlag = 1;
        final String META_ORIGIN_IGNORE_DRAG_LIST = "com.vivo.origin.ignore_drag_list";
        final String PKG_NAME_TIME = "com.vivo.widget.timemanager";
        try {
            ApplicationInfo appInfo = SystemServiceCache.getPackageManager2().getApplicationInfo(PKG_NAME_TIME, FLAGS);
            // Bundle.getInt returns 0 for a missing key, so only metadata equal to 1 counts. A
            // missing package or null metaData ends in the catch block and gives false.
            int meta = appInfo.metaData.getInt(META_ORIGIN_IGNORE_DRAG_LIST);
            AppLogger.debug("PrivacyLauncherEnvironmentManager", "isTimeManagerIgnoreDragList " + meta);
            return meta == componentFlag;
        } catch (Exception e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.info("PrivacyLauncherEnvironmentManager", "get info from timemanager, catch NameNotFoundException");
            }
            return false;
        }
    }

    public HashMap<String, String> getCustomizeMap() {
        return mCustomizeMap;
    }

    public boolean isFirstLoadedFlag() {
        // Holds the value setCustomFlag stored, which initEnvironment takes from
        // SpProxy.isUpdateGuideShown.
        return mStatusBarHidden;
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    public boolean isDualScreen() {
        return false;
    }

    /**
     * Swaps the screen width and height when they do not match the requested orientation.
     */
    public void ensureScreenOrientation(boolean landscape) {
        // Equal sides count as matching for both orientations. Example: width 1080 and height 2400
        // with landscape true do not match, so the fields become 2400 and 1080.
        boolean matches = landscape ? mScreenWidth >= mScreenHeight : mScreenWidth <= mScreenHeight;
        if (!matches) {
            int temp = mScreenWidth;
            mScreenWidth = mScreenHeight;
            mScreenHeight = temp;
        }
    }

    /**
     * Returns 0 here, so isHomeDrawer in this class reports false and initLauncherCellXY takes its
     * classic branch.
     */
    public int getDefaultDesktopStyle() {
        return 0;
    }

    public boolean isUpgradeDrawerShown() {
        return mUpgradeDrawerShown;
    }

    /**
     * Compares the package version code with the one stored last time, using 0 as the default. On
     * any difference it stores the new code and returns true, so each change is reported once.
     * Example: stored 0 and current 1028 gives true, and the next call gives false.
     */
    public boolean checkVersionChanged() {
        int VERSION_DEFAULT_VALUE = 0;
        long lastSystemLauncherVersion = SpProxy.getLauncherVersion((long) VERSION_DEFAULT_VALUE);
        String packageName = "com.vivo.privacylauncher";
        long currentSystemLauncherVersion = Utilities2.getPackageVersionCode(packageName);
        if (currentSystemLauncherVersion != lastSystemLauncherVersion) {
            SpProxy.setLauncherVersion(currentSystemLauncherVersion);
            return true;
        }

        return false;
    }

    public WhiteListManager getSpanHelper() {
        return mSpanHelper;
    }

    /**
     * Does nothing without a launcher instance. Cell height and height gap are chosen first by
     * navigation mode (navigation keys, then no navigation bar, then navigation bar) and grid
     * shape; then the cell width and width gap are derived from the screen width, which replaces
     * the first width gap.
     */
    public void loadTabletDimens() {
        if (VirtualSystemLauncher.getInstance() != null) {
            Resources resources = VirtualSystemLauncher.getInstance().getResources();
            mWidthGap = resources.getDimensionPixelSize(R.dimen.launcher_environment_width_gap_2);
            if (NavBarManager.getInstance().isNavKeyOn()) {
                mCellHeight = resources.getDimensionPixelSize(R.dimen.launcher_environment_cell_height_4);
                if (mCellLayoutCellX == 5 && mCellLayoutCellY == 6) {
                    mHeightGap = resources.getDimensionPixelSize(R.dimen.launcher_environment_height_gap_6);
                } else if (mCellLayoutCellX == 4 && mCellLayoutCellY == 6) {
                    mHeightGap = resources.getDimensionPixelSize(R.dimen.launcher_environment_height_gap_5);
                } else {
                    mHeightGap = resources.getDimensionPixelSize(R.dimen.launcher_environment_height_gap_4);
                    mCellHeight = resources.getDimensionPixelSize(R.dimen.launcher_environment_cell_height_5);
                }
            } else if (!NavBarManager.getInstance().isNavBarOn()) {
                mCellHeight = resources.getDimensionPixelSize(R.dimen.launcher_environment_cell_height);
                // A 5-row grid gets the height-gap dimension; any other row count gets no gap.
                mHeightGap = mCellLayoutCellY == 5 ? resources.getDimensionPixelSize(R.dimen.launcher_environment_height_gap) : 0;
            } else {
                mCellHeight = resources.getDimensionPixelSize(R.dimen.launcher_environment_cell_height_2);
                if (mCellLayoutCellX == 5 && mCellLayoutCellY == 6) {
                    mHeightGap = resources.getDimensionPixelSize(R.dimen.launcher_environment_height_gap_3);
                } else if (mCellLayoutCellX == 4 && mCellLayoutCellY == 6) {
                    mHeightGap = resources.getDimensionPixelSize(R.dimen.launcher_environment_height_gap_2);
                } else {
                    mHeightGap = resources.getDimensionPixelSize(R.dimen.launcher_environment_height_gap);
                    mCellHeight = resources.getDimensionPixelSize(R.dimen.launcher_environment_cell_height_3);
                }
            }
            this.mDensity = resources.getDisplayMetrics().density;
            int mPadding;
            int totalGap;
            if (mCellLayoutCellX == 5 && mCellLayoutCellY == 6) {
                mPadding = resources.getDimensionPixelSize(R.dimen.launcher_environment_padding_3);
                // A 5x6 grid splits the width left after both paddings into five cells; the fixed
                // width-gap dimension is not subtracted here.
                mCellWidth = (mScreenWidth - mPadding * 2) / mCellLayoutCellX;
                mWidthGap = resources.getDimensionPixelSize(R.dimen.launcher_environment_width_gap);
            } else {
                if (mCellLayoutCellX == 4 && mCellLayoutCellY == 6) {
                    mPadding = resources.getDimensionPixelSize(R.dimen.launcher_environment_padding_2);
                    totalGap = resources.getDimensionPixelSize(R.dimen.launcher_environment_total_gap_2);
                } else {
                    mPadding = resources.getDimensionPixelSize(R.dimen.launcher_environment_padding);
                    totalGap = resources.getDimensionPixelSize(R.dimen.launcher_environment_total_gap);
                }
                mWidthGap = totalGap;
                // Subtracts both paddings and three gaps before dividing. Example: width 1080,
                // padding 40, gap 20 and 4 columns give (1080 - 80 - 60) / 4 = 235.
                mCellWidth = (mScreenWidth - mPadding * 2 - totalGap * 3) / mCellLayoutCellX;
            }
        }
    }

    /**
     * loadCustomizeType must run first, because the saved value is compared with mCustomizeType. A
     * result equal to the literal "FIRST_READ" returns true without deleting anything, and a
     * matching saved value returns false. Otherwise the launcher database file is deleted and the
     * current type is saved. Example: saved "N" and current "N" give false, while saved "N" and
     * current "X" delete, save "X" and give true.
     */
    public final boolean checkFirstRead() {
        String savedVersion = SpProxy.getSaveVersion("FIRST_READ");
        if ("FIRST_READ".equals(savedVersion)) {
            AppLogger.debug("PrivacyLauncherEnvironmentManager", " Version first read.");
            return true;
        }
        if (savedVersion != null && savedVersion.equals(mCustomizeType)) {
            return false;
        }
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "Version delete db");
        sContext.deleteDatabase("virtual_system_launcher.db");
        SpProxy.setSaveVersion(mCustomizeType);
        return true;
    }

    public int getWorkspaceCols() {
        // Taken from the desktop config helper's widget column count, not from mCellLayoutCellX.
        int workspaceCols = this.mDesktopHelper.getWidgetCellX();
        return workspaceCols;
    }

    public final void loadPrivacyConfig() {
        // Stored in mHomeDrawerMode, which isHomeDrawerMode returns; isHomeDrawer is decided
        // separately by getDefaultDesktopStyle.
        mHomeDrawerMode = SpProxy.isAutoAlign();
    }

    /**
     * Clears the loading flag, then requests an orientation when a launcher exists: in tablet mode
     * the launcher's own orientation mode, otherwise 1, which is
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
     */
    public void endLoading() {
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "endLoading");
        mLoading = false;
        VirtualSystemLauncher launcher = VirtualSystemLauncher.getInstance();
        if (VirtualSystemLauncher.getInstance() != null) {
            boolean z = LauncherEnvironment.getInstance().isPhonePad();
            int mode = launcher.getOrientationMode();
            AppLogger.debug("PrivacyLauncherEnvironmentManager", "endLoading:" + z + ":" + mode);
            launcher.setRequestedOrientation(z ? mode : 1);
        }
    }

    public int getCellGap() {
        return mWidthGap;
    }

    public final void loadCompatConfig() {
        // Copies the preference that controls automatic filling after an uninstall, returned by
        // isUninstallIconAutoFill.
        mUninstallIconFill = SpProxy.isUninstallIconAutoFill();
    }

    public HashMap<String, Integer> getIconAnimMap() {
        return mAppIconAnimMap;
    }

    public String getExtraString() {
        return mExtraString;
    }

    public void loadDesktopTypeIndex() {
        // -1 from the helper means no default icon size, so index 1 is used; the scale type is
        // then read from preferences with that index.
        this.mDesktopTypeIndex = getDesktopConfigHelper().getDefaultIconSize() != -1
                ? getDesktopConfigHelper().getDefaultIconSize()
                : 1;
        this.mCurrentScale = SpProxy.getIconSizeType(mDesktopTypeIndex);
    }

    public int getScaledIconSize() {
        // The cast truncates toward zero; with a factor of 1.1, a base of 180 gives 198.
        return (int) (mBaseIconSize * LauncherDimens.getScaleForType(mCurrentScale));
    }

    public void initWidgetCellSize() {
        // Returns without changing anything when the application instance is missing. Width and
        // height share one dimension, and the default height always mirrors the height just read.
        if (LauncherApplication.getInstance() == null) {
            AppLogger.error("PrivacyLauncherEnvironmentManager", "initAllWidgetCell LauncherApplication.getApplication() == null");
            return;
        }
        Resources resources = LauncherApplication.getInstance().getResources();
        mWidgetCellHeight = mWidgetCellWidth = resources.getDimensionPixelSize(R.dimen.launcher_environment_widget_cell_width);
        mWidgetHeightDefault = mWidgetHeight = resources.getDimensionPixelSize(R.dimen.launcher_environment_widget_height);
        mWidgetSpacingX = resources.getDimensionPixelSize(R.dimen.launcher_environment_widget_spacing_x);
        mWidgetMaxSize = resources.getDimensionPixelSize(R.dimen.launcher_environment_widget_max_size);
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "initAllWidgetCell mWidgetCellWidth = " + mWidgetCellWidth + ", mWidgetCellHeight = " + mWidgetCellHeight + ", mWidgetMaxSize = " + mWidgetMaxSize);
    }

    public final void loadInfiniteScrolling(boolean z) {
        // Only the exact value 1 enables cycling; an unset key reads as 0.
        mCycleScrollEnabled = Settings.System.getInt(sContext.getContentResolver(), "launcher_infinite_scrolling_enable", 0) == 1;
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "loadCycleScrollConfig mCycleScrollEnabled: " + mCycleScrollEnabled);
        // Sends a PlaceholderItem with code 44 for the workspace through the responsibility chain,
        // but only when asked to and when the feature is not disabled.
        if (z && !Utilities2.isDisabledFeature()) {
            PlaceholderItem placeholderItem = new PlaceholderItem(44, ItemBase.ItemType.WORKSPACE);
            ResponsibilityChainManager.getInstance().sendRequest(placeholderItem);
        }
    }

    public HashMap<String, Integer> getIconStatusMap() {
        return mAppIconStatus;
    }

    /**
     * The changed-manager singleton is set up and its handler disabled before anything else.
     * Several singletons are created only for their side effects, and desktop config loading moves
     * to a background executor. Device flags from system properties, a feature check and package
     * metadata are read on the calling thread, so they may be set before the background task ends.
     */
    public void initApplication() {
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "initApplication");
        VirtualSystemChangedManager.getInstance(LauncherApplication.getInstance()).initManagers();
        VirtualSystemChangedManager.getInstance(LauncherApplication.getInstance()).disableChangedHandler(0L, "initApplication");
        WidgetWhiteListController.getInstance(LauncherApplication.getInstance());
        WhiteListHelper.getInstance(LauncherApplication.getInstance());
        InputManagerHelper.getInstance();
        SpProxy.setEasyShareDefaults();
        SystemBroadcastManager.getInstance();
        BackgroundExecutor2.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                VirtualSystemThemeUtils.loadIconSizeConfig();
                // Copied into a local so the null check and the calls that follow see the same
                // reference.
                VirtualSystemLauncherConfig desktopConfigHelper = mDesktopHelper;
                if (desktopConfigHelper != null) {
                    desktopConfigHelper.init();
                    // Registers only when the config just read supports icon replacement.
                    FancyDrawableManager.getInstance().registerWallpaperReceiver(sContext);
                    // Runs after desktopConfigHelper.init(), because loadDesktopSettings falls
                    // back on the helper's default desktop.
                    loadDesktopSettings();
                    // The first-load flag and the default desktop are read here only for the log
                    // line.
                    boolean firstLoad = SpProxy.isFirstLoad(true);
                    int defaultDesktop = getDefaultDesktop();
                    if (firstLoad) {
                        AppLogger.debug("PrivacyLauncherEnvironmentManager", "defaultDesktop:" + defaultDesktop);
                    }
                }
            }
        });
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "application init unlock anim changed : " + FlyInController.getForceEnabled());
        if (FlyInController.getForceEnabled()) {
            FlyInController.getInstance().enableUnlockAnimSupport();
        }
        final String assistantName = "ro.vivo.product.overseas";
        final String assistantNameDefaultValue = "no";
        String vivoOverseasVersion = SystemPropertyReader.getProperty(assistantName, assistantNameDefaultValue);
        // Any property value other than the default "no" marks an overseas build, so "yes" gives
        // true.
        mOverseas = !assistantNameDefaultValue.equals(vivoOverseasVersion);
        mCurvedScreen = FtFeature.isFeatureSupport("vivo.hardware.curvedscreen");
        mBlurWallpaperUnsupported = isHiboardWallpaperUnsupported();
        mCotaEnabled = "1".equals(SystemPropertyReader.getProperty("ro.vivo.cota.enable", "0"));
        // Time-manager widgets are removed only when that package declares metadata equal to 1.
        if (isTimeManagerIgnoreDragList()) {
            LauncherComponents.removeTimeManagerWidgets();
        }
    }

    /**
     * Order of precedence: default_desktop_type, then the helper's default when that setting is
     * -1, with demo mode turning type 0 into 1. A current_desktop_type other than -1 wins unless
     * both demo flags are set. Example: setting unset, helper 0, both demo properties "1" gives 1,
     * and a current type of 0 is ignored.
     */
    public final void loadDesktopSettings() {
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "loadDefaultDesktop A");
        ContentResolver cr = LauncherApplication.getInstance().getContentResolver();
        mDefaultDesktopType = Settings.System.getInt(cr, "default_desktop_type", -1);
        if (mDefaultDesktopType == -1) {
            mDefaultDesktopType = mDesktopHelper.getDefaultDesktop();
            String defaultValue = "0";
            mDemoMode = "1".equals(SystemPropertyReader.getProperty("ro.device.demo", defaultValue));
            mDemoModeB = "1".equals(SystemPropertyReader.getProperty("sys.demo.desktopb", defaultValue));
            if (mDemoMode && mDemoModeB && mDefaultDesktopType == 0) {
                AppLogger.error("PrivacyLauncherEnvironmentManager", "loadDefaultDesktop demo mode , change to B ");
                mDefaultDesktopType = 1;
            }
        }
        // The demo flags change only in the fallback path above, so when default_desktop_type is
        // set they keep earlier values, false at start, and any stored current type applies.
        int i = Settings.System.getInt(cr, "current_desktop_type", -1);
        AppLogger.info("PrivacyLauncherEnvironmentManager", "loadDefaultDesktop currentDesktop:" + i);
        if (i != -1 && (!mDemoMode || !mDemoModeB)) {
            mDefaultDesktopType = i;
        }
    }

    public int getIconBaseSize() {
        return mIconCellSize;
    }

    /**
     * Meant for initEnvironment's background task. Each observed key is loaded before its observer
     * is registered, so the field is correct even if no change ever arrives. Then come the update
     * flags and the preference-backed values, ending with night mode without a refresh and the
     * widget switch.
     */
    public void initSystemSettings() {
        LauncherApplication app = LauncherApplication.getInstance();
        if (app != null) {
            // The holder is created only for its side effect, and only when the application
            // instance exists.
            JalsaRaConfigHolder.getInstance(app);
        }
        mStringPref = SystemPropertyReader.getProperty("ro.product.model.bbk", "unknown");
        final ContentResolver cr = sContext.getContentResolver();
        // Registration passes notifyForDescendants true, so a change under any of these URIs also
        // reaches the shared observer.
        Uri uri = Settings.System.getUriFor("launcher_infinite_scrolling_enable");
        // false here keeps the initial load from sending the refresh request that a later change
        // sends.
        loadInfiniteScrolling(false);
        cr.registerContentObserver(uri, true, mIconStatusObserver);
        Uri uri2 = Settings.Secure.getUriFor("see_from_desktop");
        loadSeeFromDesktop();
        cr.registerContentObserver(uri2, true, mIconStatusObserver);
        Uri uri3 = Settings.Secure.getUriFor("require_password");
        loadRequirePassword();
        cr.registerContentObserver(uri3, true, mIconStatusObserver);
        Uri uri4 = Settings.System.getUriFor("enhanced_dynamic_effects");
        loadEnhancedEffects();
        cr.registerContentObserver(uri4, true, mIconStatusObserver);
        Uri uri5 = Settings.System.getUriFor("realtime_blur_state");
        loadRealtimeBlur();
        cr.registerContentObserver(uri5, true, mIconStatusObserver);
        // Night mode is registered here but loaded near the end through updateNightMode(false),
        // which reads the value without scheduling a refresh.
        cr.registerContentObserver(Settings.System.getUriFor("vivo_nightmode_used"), true, mIconStatusObserver);
        if (Utilities2.isFirstRom12Project()) {
            mShouldEditIconDataWhenUpdate = 1;
            mShouldTipsFrameWhenUpdate = 1;
        } else {
            // Both flags come from global settings with 0 as default; setOldUpdateRom writes the
            // first of them back.
            mShouldEditIconDataWhenUpdate = Settings.Global.getInt(LauncherApplication.getInstance().getContentResolver(), "old_project_update_rom12", 0);
            mShouldTipsFrameWhenUpdate = Settings.Global.getInt(LauncherApplication.getInstance().getContentResolver(), "old_project_update_rom12_tips_frame", 0);
        }
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "initConfigBySystemSettings. mShouldEditIconDataWhenUpdate: " + mShouldEditIconDataWhenUpdate + ", mShouldTipsFrameWhenUpdate: " + mShouldTipsFrameWhenUpdate);
        loadCompatConfig();
        loadLockDragSetting();
        loadGridSetting();
        loadSystemSetting();
        loadPrivacyConfig();
        loadSliderDown();
        // Loading the index here also fills mCurrentScale, so later scaled sizes do not need
        // getCurrentScale's lazy load.
        loadDesktopTypeIndex();
        loadDeformIconSize();
        loadDeformIconRadius();
        loadTimeConfig();
        loadPrivacyFlags();
        updateNightMode(false);
        loadWidgetDefendSwitch();
    }

    /**
     * A missing setting reads as -1. Any value isValidSwitchValue rejects resets the switch to 1 and
     * applies it with the second argument true; a valid value is applied as is with false.
     * Exceptions are logged and leave the previous value.
     */
    public void loadWidgetDefendSwitch() {
        ContentResolver cr = sContext.getContentResolver();
        try {
            int switchValue = Settings.System.getInt(cr, "current_origin_widget_associate_switch", -1);
            boolean isValid = WidgetAssociateManager.getInstance().isValidSwitchValue(switchValue);
            if (!isValid) {
                mDefaultWidgetDefendSwitch = 1;
                WidgetAssociateManager.getInstance().commitAssociateStartUpSwitch(true, true);
            } else {
                mDefaultWidgetDefendSwitch = switchValue;
                // The switch is committed as on only when the stored value is exactly 1.
                WidgetAssociateManager.getInstance().commitAssociateStartUpSwitch(mDefaultWidgetDefendSwitch == 1, false);
            }
            AppLogger.debug("PrivacyLauncherEnvironmentManager",
                    "loadDefaultWidgetDefendSwitch mDefaultWidgetDefendSwitch: " + mDefaultWidgetDefendSwitch + "; " + switchValue);
        } catch (Exception e) {
            AppLogger.warnWithThrowable("PrivacyLauncherEnvironmentManager", "loadDefaultWidgetDefendSwitch exception = ", e);
        }
    }

    public Uri getContentUri() {
        // The URI comes from the favorites item table, not from this class's own state.
        return TableManager.getItemTable().getContentUri();
    }

    /**
     * The receiver is registered on the calling thread and the rest runs on BackgroundExecutor2,
     * so callers must check isInitialized before relying on layout fields. The order matters: the
     * customize type comes before checkFirstRead, settings before grid and sizes, and sizes before
     * the bucket. mIsInitialized turns true before any first-load database reset.
     */
    public void initEnvironment(final boolean isUpgradeDrawer) {
        mSpanHelper.registerReceiver();
        BackgroundExecutor2.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        long t = LoadTimer.logStart("initEnvironment");
                        AppLogger.debug(
                                "PrivacyLauncherEnvironmentManager", "start init launcher environment.");
                        long startTime = System.currentTimeMillis();
                        VirtualSystemThemeUtils.loadIconSizeConfig();
                        WidgetModel.getInstance().reload();
                        Utilities2.computeMaskScale();
                        // Clearing the list first drops icon status changes queued before this
                        // run.
                        mPendingIconList.clear();
                        VivoAnimationUtils.getInstance().refreshLauncherScale();
                        Utilities2.updateLayoutDirection(LauncherApplication.getInstance().getResources());
                        ContentResolver cr = getContext().getContentResolver();
                        // Read once and reused below; the preference is cleared only after the
                        // default favorites are requested.
                        boolean isFirstLoad = SpProxy.isFirstLoad(true);
                        AppLogger.error("PrivacyLauncherEnvironmentManager", "initEnvironment firstLoad = " + isFirstLoad);
                        loadCustomizeType();
                        // checkFirstRead may delete the launcher database as a side effect; its
                        // result is only logged.
                        boolean isVersionUpdated = checkFirstRead();
                        mFirstLoad = isFirstLoad;
                        mSpanHelper.reloadWhiteLists();
                        IconMaskManager.getInstance().initIconMask();
                        IconMaskCalculator.getInstance().initMaskResources();
                        initSystemSettings();
                        AppLogger.debugAndPost("PrivacyLauncherEnvironmentManager", "initEnvironment: firstLoad " + isFirstLoad + " versionChanged " + isVersionUpdated, true);
                        // On a first load the default preferences are cleared before the workspace
                        // config is read, so the config does not meet stale values.
                        if (mFirstLoad) {
                            SpProxy.clearDefaultPrefs();
                            mLauncherHelper.loadWorkspaceConfig();
                        }
                        mStyle = getDefaultDesktopStyle();
                        AppLogger.debug("PrivacyLauncherEnvironmentManager", "load mStyle: " + mStyle);
                        mHasCustomGrid = SpProxy.saveOrGetDoubleToSleep(mFirstLoad, mDesktopHelper.isDoubleClickToSleep());
                        initLauncherCellXY();
                        updateIconCellParams();
                        // Uses mBaseIconSize from updateIconCellParams. If that returned early
                        // because no launcher exists, the field keeps its earlier value, 180 at
                        // start.
                        computeScreenBucket(mBaseIconSize);
                        // Set once the layout fields are computed; the first-load reset below and
                        // the launcher init message come after it.
                        mIsInitialized = true;
                        AppLogger.debugAndPost("PrivacyLauncherEnvironmentManager", "isUpgradeDrawer: " + false, true);
                        if (mFirstLoad) {
                            SpProxy.setSaveVersion(mCustomizeType);
                            if (isFirstLoad) {
                                SpProxy.setFirstLoad(false);
                            }
                            AppLogger.debug("PrivacyLauncherEnvironmentManager", "initEnvironment: resetting launcher database");
                            // delete_db runs before load_default_favorites, so the defaults land
                            // in an empty database.
                            SettingsProviderCalls.callSettings(cr, "delete_db");
                            AppLogger.debug("PrivacyLauncherEnvironmentManager", "initEnvironment: loading default favorites");
                            SettingsProviderCalls.callSettings(cr, "load_default_favorites");
                        }
                        // Sent on every run, first load or not.
                        SettingsProviderCalls.callSettings(cr, "environment_end_init");
                        mIconLayoutType = Settings.Secure.getInt(cr, "vivo_settings_density_index", 2);
                        // When no launcher exists yet, no init message is sent from here.
                        if (VirtualSystemLauncher.getInstance() != null) {
                            AppLogger.debug("PrivacyLauncherEnvironmentManager", "sendMessageToInit: send");
                            VirtualSystemLauncher.getInstance().sendMessageToInit();
                        }
                        BadgeSwitchManager.getInstance().pushBadgeItems();
                        XSpaceManager.getInstance().initOwnerVerify(getContext());
                        setLockedState(ZenteTixReflector.queryMinimizedSplitScreen());
                        long endTime = System.currentTimeMillis();
                        AppLogger.debug(
                                "PrivacyLauncherEnvironmentManager",
                                "init launcher environment end it takes " + (endTime - startTime) + " ms.");
                        LoadTimer.logEnd("initEnvironment", t);
                        // Cleared here so later callers see false once the background task has
                        // finished.
                        mFirstLoad = false;

                        setStaticFlag(SpProxy.isVirtualSystemFirstEntrance());
                        setStaticDensity(SpProxy.isFirstSplit());
                        setCustomFlag(SpProxy.isUpdateGuideShown());
                        setExtraLayout(XSpaceHelper.needShowIconName(getContext()));
                        setExtraString(Settings.Secure.getString(getContext().getContentResolver(), "xspace_process_keep_list"));
                        // getInt without a default throws SettingNotFoundException for an unset
                        // key; the catch logs it and mHomeDrawerState keeps its previous value.
                        try {
                            setHomeDrawer(Settings.Secure.getInt(getContext().getContentResolver(), "xspace_smartwindow_recovery") == 1);
                        } catch (Settings.SettingNotFoundException e) {
                            AppLogger.error("PrivacyLauncherEnvironmentManager", "get xspace_smartwindow_recovery: " + e);
                        }
                        setWhMetaStatus(Utilities2.hasWidgetSupportMeta());
                    }
                });
    }

    public final void loadDeformIconRadius() {
        // Missing setting gives style 1; an exception only logs and leaves the previous radius.
        ContentResolver cr = sContext.getContentResolver();
        int defaultRadiusStyle = 1;
        try {
            mDeformIconRadius =
                    Settings.System.getInt(
                            cr, "explore_theme_icons_radius_style", defaultRadiusStyle);
            AppLogger.debug(
                    "PrivacyLauncherEnvironmentManager", "loadDeformIconRadius mDeformIconRadius: " + mDeformIconRadius);
        } catch (Exception e) {
            AppLogger.warnWithThrowable(
                    "PrivacyLauncherEnvironmentManager", "loadDeformIconRadius exception = ", e);
        }
    }

    /**
     * While all apps are showing, the drawer icon size is returned instead; otherwise the cell
     * height is scaled by the current scale type and truncated.
     */
    public int getCellHeightScaled() {
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isAllAppsShowing()) {
            return getDrawerIconSize();
        }
        return (int) (mCellHeight * LauncherDimens.getScaleForType(mCurrentScale));
    }

    /**
     * 更新launcher的布局参数。
     */
    public void updateIconCellParams() {
        // Nothing is recomputed until a launcher instance exists, so callers before that point see
        // the earlier field values.
        if (VirtualSystemLauncher.getInstance() == null) {
            return;
        }
        Resources res = LauncherApplication.getInstance().getResources();
        if (mCellLayoutCellX == 5 && mCellLayoutCellY == 9) {
            AppLogger.warn("PrivacyLauncherEnvironmentManager", "initIconCellParams not B home ,but is 5*9");
            mCellWidth = res.getDimensionPixelSize(R.dimen.launcher_environment_cell_width_2);
            mCellHeight = res.getDimensionPixelSize(R.dimen.launcher_environment_cell_height_9);
            int cellSize;
            if (isPhonePad()) {
                cellSize = 168;
            } else {
                cellSize = 192;
            }
            mCellHeight = cellSize;
            mCellWidth = cellSize;
        } else {
            mCellWidth = res.getDimensionPixelSize(R.dimen.launcher_environment_cell_width);
            mCellHeight = res.getDimensionPixelSize(R.dimen.launcher_environment_cell_height_8);
            if (DisplayHelper.getInstance().isFoldable()) {
                int cellSize;
                if (DisplayHelper.getInstance().isHeight720()) {
                    cellSize = 160;
                } else if (DisplayHelper.getInstance().isHeight1440()) {
                    cellSize = 320;
                } else {
                    cellSize = 240;
                }
                mCellWidth = cellSize;
                mCellHeight = cellSize;
            }
        }
        // Cell width and height end as one square dimension chosen by tablet mode; initCellParams
        // applies the same rule again.
        mCellWidth = mCellHeight = res.getDimensionPixelSize(getInstance().isPhonePad() ? R.dimen.launcher_environment_cell_height_7 : R.dimen.launcher_environment_cell_height_6);
        IconSizeManager.getInstance().refresh();
        // Gaps restart at 0 on every call; only loadTabletDimens below sets them to anything else.
        mWidthGap = 0;
        mHeightGap = 0;
        mIconWidth = res.getDimensionPixelSize(R.dimen.launcher_environment_icon_width);
        float pageRatio;
        int baseHeight;
        // In multi-window the window height replaces the screen height. Example: ratio 0.1 and
        // height 2400 give 240 for mCellCountSpan.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isMultiWindow()) {
            mCellCountSpan = (int) (LayoutMetrics.getCurrentRatio() * VirtualSystemLauncher.getInstance().getWindowHeight());
            pageRatio = LayoutMetrics.getPageRatio();
            baseHeight = VirtualSystemLauncher.getInstance().getWindowHeight();
        } else {
            mCellCountSpan = (int) (LayoutMetrics.getCurrentRatio() * mScreenHeight);
            pageRatio = LayoutMetrics.getPageRatio();
            baseHeight = mScreenHeight;
        }
        mScreenCellSpacing = (int) (pageRatio * baseHeight);
        // With a navigation bar the icon width comes from the alternate dimension, replacing the
        // one read above.
        if (NavBarManager.getInstance().isNavBarOn()) {
            mIconWidth = res.getDimensionPixelSize(R.dimen.launcher_environment_icon_width_2);
        }
        // Theme variant 0, the one isPhoneMode reports, asks PelsaLiaManager for the icon size;
        // other variants use a fixed dimension.
        if (VirtualSystemThemeUtils.getThemeVariant() == 0) {
            mIconCellSize = PelsaLiaManager.getInstance().getIconDimension(true, null);
        } else {
            mIconCellSize = res.getDimensionPixelSize(R.dimen.launcher_environment_icon_cell_size);
        }
        mBaseIconSize = res.getDimensionPixelSize(R.dimen.launcher_environment_base_icon_size);
        mMorphIconSizeDefault = res.getDimensionPixelSize(R.dimen.launcher_environment_cell_width);
        mDensity = res.getDisplayMetrics().density;
        // Tablets replace cell sizes and gaps after the defaults, using the current grid counts
        // and screen width.
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isTablet()) {
            loadTabletDimens();
        }

        AppLogger.debug("PrivacyLauncherEnvironmentManager", "mCellWidth: " + mCellWidth + ", mWidthGap: " + mWidthGap + ", mCellHeight: " + mCellHeight + ", mHeightGap: " + mHeightGap + " , mMorphIconSizeDefault " + mMorphIconSizeDefault);
        // initCellParams copies mCellHeight into mRowGap, so it has to run after the cell sizes
        // above; initWidgetCellSize comes last and is independent.
        initMorphIcon();
        initCellParams();
        initWidgetCellSize();
    }

    public final void loadDeformIconSize() {
        // Reads the setting with 0 as default and resets it to 0 when the theme check fails. An
        // exception only logs and leaves the previous value.
        ContentResolver cr = sContext.getContentResolver();
        try {
            mDeformIconSize =
                    Settings.System.getInt(
                            cr, "deform_icons_size_explore", 0);
            if (!VirtualSystemThemeUtils.isOriginOsTheme()) {
                mDeformIconSize = 0;
            }
        } catch (Exception e) {
            AppLogger.warnWithThrowable(
                    "PrivacyLauncherEnvironmentManager", "loadDeformIconSize exception = ", e);
        }
    }

    /**
     * While all apps are showing, the fixed cell-width dimension is scaled instead of mCellWidth.
     */
    public int getCellWidthScaled() {
        if (VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().isAllAppsShowing()) {
            return getWidgetScaled();
        }
        return (int) (mCellWidth * LauncherDimens.getScaleForType(mCurrentScale));
    }

    public void registerIconStatusObservers() {
        // Posted to HeavyWorkExecutor because the icon animation file is parsed first. Each parsed
        // component gets its status key observed and its current value, 0 when absent, stored in
        // mAppIconStatus. Components added to the file later stay unobserved until this runs
        // again.
        HeavyWorkExecutor.post2(
                new Runnable() {
                    @Override
                    public void run() {
                        final ContentResolver cr = LauncherEnvironment.getContext().getContentResolver();
                        AppIconAnimParser.getInstance().parse(VirtualSystemThemeUtils.getIconAnimPath());
                        final ContentResolver contentResolver = LauncherApplication.getInstance().getContentResolver();
                        HashMap<String, String> appIconAnimMap = AppIconAnimParser.getInstance().getParsedEntries();
                        if (appIconAnimMap != null) {
                            AppLogger.debug(
                                    "PrivacyLauncherEnvironmentManager", "initIconStatus:  " + appIconAnimMap.isEmpty());
                            for (Map.Entry<String, String> entry : appIconAnimMap.entrySet()) {
                                String appStatusChange =
                                        entry.getKey() + ".icon.status";
                                cr.registerContentObserver(
                                        Settings.System.getUriFor(appStatusChange),
                                        true,
                                        mIconStatusObserver);
                                int statusValue = (Settings.System.getInt(contentResolver, appStatusChange, 0));
                                AppLogger.debug(
                                        "PrivacyLauncherEnvironmentManager",
                                        "initIconStatus, appStatusChange: " + appStatusChange + " statusValue==" + statusValue);
                                mAppIconStatus.put(appStatusChange, (statusValue));
                            }
                        }
                    }
                });
    }

    public final void loadPrivacyFlags() {
        // Both default to true when the preferences hold nothing.
        mCustomLayoutCheck = SpProxy.isDeformIconStyle(true);
        mCustomLayoutFlag = SpProxy.isDeformWallpaperStyle(true);
    }

    public int getDrawerIconSize() {
        // The drawer uses the fixed cell-height dimension scaled by the current scale type,
        // independent of mCellHeight.
        return (int)
                (LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_height_8)
                        * LauncherDimens.getScaleForType(mCurrentScale));
    }

    /**
     * Stored counts are rewritten as 4x7 or 5x9 for their column count, and missing counts (-1)
     * are filled from the workspace config. Whatever was stored, the method ends by saving 4x7 for
     * the current mode and setting the fields to 4 and 7. The workspace widget counts and the
     * cylinder count follow from that.
     */
    public void initLauncherCellXY() {
        // Returns columns at index 0 and rows at index 1, with -1 marking a missing value.
        int[] cellCounts = Utilities2.getLayoutCountsFromPrefs(isHomeDrawer());
        int countX = cellCounts[0];
        int countY = cellCounts[1];

        if (isHomeDrawer()) {
            AppLogger.debug("PrivacyLauncherEnvironmentManager", "initLauncherCellXY  drawer countX = " + countX + ",  countY = " + countY);
            if (cellCounts[0] == 5) {
                cellCounts[1] = 9;
                Utilities2.setLayoutCounts(sContext, cellCounts, true);
                countX = cellCounts[0];
                countY = cellCounts[1];
            }
            if (cellCounts[0] == 4) {
                cellCounts[1] = 7;
                Utilities2.setLayoutCounts(sContext, cellCounts, true);
                countX = cellCounts[0];
                countY = cellCounts[1];
            }
            // Reached only when neither column rule above matched; the drawer defaults are loaded
            // and saved.
            if (countX == -1 || countY == -1) {
                mLauncherHelper.loadWorkspaceConfig();
                countX = mLauncherHelper.getDrawerCellX();
                Utilities2.setLayoutCounts(sContext, new int[]{countX, mLauncherHelper.getDrawerCellY()}, true);
            }
        } else {
            if (cellCounts[0] == 5) {
                cellCounts[1] = 9;
                Utilities2.setLayoutCounts(sContext, cellCounts, false);
                countX = cellCounts[0];
                countY = cellCounts[1];
            }
            if (cellCounts[0] == 4) {
                cellCounts[1] = 7;
                Utilities2.setLayoutCounts(sContext, cellCounts, false);
                countX = cellCounts[0];
                countY = cellCounts[1];
            }
            AppLogger.debug("PrivacyLauncherEnvironmentManager", "initLauncherCellXY classic countX = " + countX + ",  countY = " + countY);
            // Same fallback for the classic layout, using the classic default counts.
            if (countX == -1 || countY == -1) {
                mLauncherHelper.loadWorkspaceConfig();
                countX = mLauncherHelper.getClassicCellX();
                Utilities2.setLayoutCounts(sContext, new int[]{countX, mLauncherHelper.getClassicCellY()}, false);
            }
        }
        if (countX == 4) {
            cellCounts[0] = 4;
            cellCounts[1] = 7;
            Utilities2.setLayoutCounts(sContext, cellCounts, isHomeDrawer());
        }
        if (countX == 5) {
            cellCounts[0] = 5;
            cellCounts[1] = 9;
            Utilities2.setLayoutCounts(sContext, cellCounts, isHomeDrawer());
        }
        // Runs unconditionally, so the saved counts and the two fields are always 4 and 7 after
        // this point.
        cellCounts[0] = 4;
        cellCounts[1] = 7;
        Utilities2.setLayoutCounts(sContext, cellCounts, isHomeDrawer());
        mCellLayoutCellX = 4;
        mCellLayoutCellY = 7;
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "mCellLayoutCellX:" + mCellLayoutCellX + ",mCellLayoutCellY:" + mCellLayoutCellY);
        Utilities2.doNothing(cellCounts[0], cellCounts[1]);
        int workspaceCellX = mDesktopHelper.getWidgetCellX();
        int workspaceCellY = mDesktopHelper.getWidgetCellY();
        mWorkspaceCellX = workspaceCellX;
        mWorkspaceCellY = workspaceCellY;
        // Uses the grid column count set just above.
        DynamicEffectManager.getInstance().updateCylinderCount(mCellLayoutCellX);
    }

    public final void loadTimeConfig() {
        // Drawer app style from preferences, 1 when none is saved.
        mIconLayoutCount = SpProxy.getDrawerAppStyle(1);
    }

    public int getWidgetScaled() {
        // Scales the fixed cell-width dimension by the current scale type and truncates.
        int width = LauncherApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.launcher_environment_cell_width);
        return (int) (width * LauncherDimens.getScaleForType(mCurrentScale));
    }

    public final void initCellParams() {
        // Needs a launcher instance for its resources; without one every field here keeps its
        // previous value.
        if (VirtualSystemLauncher.getInstance() == null) {
            return;
        }
        final Resources res = VirtualSystemLauncher.getInstance().getResources();
        int iconOffsetX = res.getDimensionPixelSize(R.dimen.launcher_environment_icon_offset_x_2);
        mMorphIconWidth = res.getDimensionPixelSize(R.dimen.launcher_environment_morph_icon_width);
        // Example: width 1080, offset 30, morph width 200 and mMaxColumns 4 give (1080 - 60 - 600)
        // / 4 = 105.
        mColumnGap = (mScreenWidth - iconOffsetX * 2 - mMorphIconWidth * 3) / mMaxColumns;
        // Copies the cell height from updateIconCellParams before the last line resets the cell
        // size.
        mRowGap = mCellHeight;
        mIconOffsetX = res.getDimensionPixelSize(R.dimen.launcher_environment_icon_offset_x);
        final int cellHeight = res.getDimensionPixelSize(R.dimen.launcher_environment_cell_width);
        // Horizontal icon gap and icon width share one dimension, and both vertical gaps share
        // another.
        mIconGapX = cellHeight;
        mIconWidth2 = cellHeight;
        final int iconGapX = res.getDimensionPixelSize(R.dimen.launcher_environment_icon_gap_x);
        mIconGapZ = iconGapX;
        mIconGapY = iconGapX;
        mColumnSpan = 0;
        mRowSpan = 0;
        mCellWidth = mCellHeight = res.getDimensionPixelSize(isPhonePad() ? R.dimen.launcher_environment_cell_height_7 : R.dimen.launcher_environment_cell_height_6);
    }

    public final void loadRealtimeBlur() {
        // Unset means enabled (default 1); the helper is told to update its dynamic blur right
        // after.
        mSettingRealTimeBlurEnabled = Settings.System.getInt(sContext.getContentResolver(), "realtime_blur_state", 1) == 1;
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "mSettingRealTimeBlurEnabled: " + mSettingRealTimeBlurEnabled);
        mDesktopHelper.updateDynamicBlur();
    }

    public int getCellHeight() {
        return mCellHeight;
    }

    public final void initMorphIcon() {
        if (VirtualSystemLauncher.getInstance() == null) {
            return;
        }
        final Resources res = LauncherApplication.getInstance().getResources();
        // mTopMargin and mSpanX end equal to the square cell dimension chosen by tablet mode, the
        // same size the cells get.
        mDrawerTopMargin = 0;
        mTopMargin = res.getDimensionPixelSize(R.dimen.launcher_environment_top_margin);
        mSpanX = res.getDimensionPixelSize(R.dimen.launcher_environment_span_x);
        mTopMargin = mSpanX = res.getDimensionPixelSize(getInstance().isPhonePad() ? R.dimen.launcher_environment_cell_height_7 : R.dimen.launcher_environment_cell_height_6);
    }

    public final void loadEnhancedEffects() {
        // Unset means enabled. The helper updates its blur and receives the flag through
        // updateDynamicSecond, then the default clock icon is asked to refresh.
        mEnhancedEffects = Settings.System.getInt(sContext.getContentResolver(), "enhanced_dynamic_effects", 1) == 1;
        mDesktopHelper.updateDynamicBlur();
        mDesktopHelper.updateDynamicSecond(mEnhancedEffects);
        IxviVexIcon.getInstance(ComponentUtils.DEFAULT_CLOCK).refreshSecondSupport();
    }

    public int getLayoutCellX() {
        return mCellLayoutCellX;
    }

    /**
     * Picks the smallest density bucket whose 48dp size covers the given icon size.
     */
    public final void computeScreenBucket(int baseIconSize) {
        int[] bucketArray = new int[]{120, 160, 213, 240, 320, 480, 640};
        int screenWidth = 640;
        // Walking from largest to smallest and overwriting on each match leaves the smallest
        // qualifying bucket.
        for (int i = bucketArray.length - 1; i >= 0; --i) {
            int bucket = bucketArray[i];
            // bucket * 48 / 160 is 0.3 * bucket. A base of 180 rejects 480 (144) and keeps 640
            // (192), a base of 144 gives 480, and any base above 192 leaves the default 640.
            if ((float) bucket * 48.0F / 160.0F >= (float) baseIconSize) {
                screenWidth = bucket;
            }
        }
        sScreenWidthBucket = screenWidth;
    }

    public final void loadRequirePassword() {
        // Defaults to required (1) when the secure setting is missing.
        mRequirePassword = Settings.Secure.getInt(sContext.getContentResolver(), "require_password", 1) == 1;
    }

    public int getLayoutCellY() {
        return mCellLayoutCellY;
    }

    /**
     * A null argument falls back to sContext. Real metrics include system bars, the status bar
     * height comes from the framework's own dimension, and the large-screen check always uses
     * sContext. Example: a phone reporting 2400x1080 outside tablet mode is stored as 1080x2400.
     */
    public final void initScreenMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context == null) {
            context = sContext;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        mScreenWidth = displayMetrics.widthPixels;
        mScreenHeight = displayMetrics.heightPixels;
        mDensityDpi = displayMetrics.densityDpi;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        mIsLargeScreen = Utilities2.supportsMultiResolution(sContext);
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "screenWidth=" + mScreenWidth + ", creenHeight="
                + mScreenHeight + ", statusBarHeight=" + mStatusBarHeight);

        if (!FoldStateManager.getInstance().isTabletMode() && mScreenWidth > mScreenHeight) {
            int temp = mScreenWidth;
            mScreenWidth = mScreenHeight;
            mScreenHeight = temp;
        }
    }

    public final void loadSeeFromDesktop() {
        // Only the exact value 1 enables it; unset reads as 0.
        mSeeFromDesktop = Settings.Secure.getInt(sContext.getContentResolver(), "see_from_desktop", 0) == 1;
    }

    public int getCellWidth() {
        return mCellWidth;
    }

    /**
     * The primary property defaults to "N", and only "N" triggers the fallback property. A
     * fallback of "no" is turned into "N". Example: primary unset and fallback "no" give "N",
     * while fallback "ABC" gives "ABC".
     */
    public final void loadCustomizeType() {
        mCustomizeType = SystemPropertyReader.getProperty("ro.product.customize.bbk", "N");
        if (AppLogger.vlogEnabled) {
            AppLogger.debug("PrivacyLauncherEnvironmentManager", "the value ro.product.customize.bbk is:" + mCustomizeType);
        }
        if (mCustomizeType.equals("N")) {
            mCustomizeType = SystemPropertyReader.getProperty("ro.vivo.op.entry", "N");
            AppLogger.debug("PrivacyLauncherEnvironmentManager", "the value ro.vivo.op.entry is:" + mCustomizeType);
            if (mCustomizeType.equals("no")) {
                mCustomizeType = "N";
            }
        }
    }

    public final void loadLockDragSetting() {
        mLockDragFlag = SpProxy.isLockDragEnabled();
    }

    public int getConfigVersion() {
        return 1028;
    }

    public boolean isHomeDrawerMode() {
        return mHomeDrawerMode;
    }

    public final void loadGridSetting() {
        // mGridSetting comes from the lock-drag dialog preference, unlike mLockDragFlag, which
        // loadLockDragSetting reads.
        mGridSetting = SpProxy.isLockDragDlgEnabled();
    }

    public int getWidgetHeightDefault() {
        return mWidgetHeightDefault;
    }

    public boolean isCompatMode() {
        return mCompatMode;
    }

    /**
     * Reads the setting on every call. With the flag set and a launcher handler present, after 500
     * ms it sends SpacerItem code 47 for the workspace and for all apps, then updates the current
     * page's icons.
     */
    public void updateNightMode(boolean flag) {
        mNightModeUsed = Settings.System.getInt(sContext.getContentResolver(), "vivo_nightmode_used", 0) == 1;
        if (flag && VirtualSystemLauncher.getInstance() != null && VirtualSystemLauncher.getInstance().getHandler() != null) {
            VirtualSystemLauncher.getInstance().getHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            SpacerItem spacerItem = new SpacerItem(47, ItemBase.ItemType.WORKSPACE);
                            ResponsibilityChainManager.getInstance().sendRequest(spacerItem);
                            SpacerItem spacerItem2 = new SpacerItem(47, ItemBase.ItemType.ALLAPPS);
                            ResponsibilityChainManager.getInstance().sendRequest(spacerItem2);
                            FancyDrawableManager.getInstance().updateDesktopIconByType(LauncherApplication.getInstance(), FancyDrawableManager.TYPE_CURRENT_PAGE);
                        }
                    }, 500L);
        }
    }

    public int getWidgetHeight() {
        return mWidgetHeight;
    }

    public boolean isForcePortrait() {
        return mForcePortrait;
    }

    public final void loadSystemSetting() {
        // mShowAnimation comes from the press-tips preference, default true, and setShowAnimation
        // can override it later.
        mShowAnimation = SpProxy.isPressTipsEnabled(true);
    }

    public int getDefaultDesktop() {
        return mDefaultDesktopType;
    }

    public boolean isHasCurvedScreen() {
        return mCurvedScreen;
    }

    public final void loadSliderDown() {
        // Desktop slide mode from preferences, returned by getSliderDown.
        mSliderDown = SpProxy.getDesktopSlide();
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "loadSliderDownConfig mSliderDown = " + mSliderDown);
    }

    public int getDisplayDpi() {
        return mDensityDpi;
    }

    public boolean isCycleScrollEnabled() {
        // The feature check comes first, so a disabled feature hides a stored true.
        if (Utilities2.isDisabledFeature()) {
            return false;
        }
        return mCycleScrollEnabled;
    }

    /**
     * Screen metrics are re-read with the activity context first, and only then is the
     * configuration handed to FoldStateManager.
     */
    public void updateConfiguration(Configuration config, Context activityContext) {
        initScreenMetrics(activityContext);
        FoldStateManager.getInstance().onConfigChange(config);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIconGapX() {
        return mIconGapX;
    }

    public boolean isLargeScreenMode() {
        // Theme variant 2 means large-screen mode here, and variant 0 means phone mode in
        // isPhoneMode.
        return VirtualSystemThemeUtils.getThemeVariant() == 2;
    }

    /**
     * endLoading may request an orientation change if a launcher still exists. One unregister call
     * removes the shared observer from every URI it was registered on.
     */
    public void onDestroy() {
        mIsInitialized = false;
        endLoading();
        mSpanHelper.release();
        sContext.getContentResolver().unregisterContentObserver(mIconStatusObserver);
        WidgetWhiteListController.getInstance(sContext).unregister();
    }

    public int getRowSpan() {
        return mRowSpan;
    }

    public boolean isPhoneMode() {
        return VirtualSystemThemeUtils.getThemeVariant() == 0;
    }

    public int getCellMarginX() {
        return mCellMarginX;
    }

    public boolean isDemoMode() {
        return mDemoMode;
    }

    public void setCompatFlag(boolean flag) {
        mCompatMode = flag;
    }

    public int getCellMarginY() {
        return mCellMarginY;
    }

    public boolean isHomeDrawer() {
        // True only when getDefaultDesktopStyle returns 1.
        return getDefaultDesktopStyle() == 1;
    }

    public void setDeformIconSize(int deformIconSize) {
        mDeformIconSize = deformIconSize;
    }

    public int getIconWidth() {
        // Returns mIconWidth2, set in initCellParams; mIconWidth from updateIconCellParams has no
        // getter here.
        return mIconWidth2;
    }

    public boolean isEnhancedEffects() {
        return mEnhancedEffects;
    }

    public void setDisplayDpi(int densityDpi) {
        mDensityDpi = densityDpi;
    }

    public int getColumnSpan() {
        return mColumnSpan;
    }

    public boolean isVivoOSSDK() {
        return true;
    }

    public void setAllowFlag(boolean flag) {
        mAllowFlag = flag;
    }

    public int getCellMaxPerRow() {
        return mMaxColumns;
    }

    public boolean isInFulShowcase() {
        return mIsInFulShowcase;
    }

    public void setSupportPrivacy(boolean supportPrivacy) {
        mSupportPrivacy = supportPrivacy;
    }

    public int getMaxRowCount() {
        return mMaxRows;
    }

    public boolean isStaticDensity() {
        // Reads the static flag set by setStaticDensity, shared by all instances.
        return sSettingFlag;
    }

    public void setFulShowcase(boolean set) {
        mIsInFulShowcase = set;
    }

    public int getRowGap() {
        return mRowGap;
    }

    public boolean isPhonePad() {
        // Tablet mode as FoldStateManager reports it; many size choices in this class branch on
        // it.
        return FoldStateManager.getInstance().isTabletMode();
    }

    public void setStaticDensity(boolean flag) {
        sSettingFlag = flag;
    }

    public int getColumnGap() {
        return mColumnGap;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * Synchronized together with isLocked so both use this instance's monitor.
     */
    public synchronized void setLockedState(boolean state) {
        mLockedState = state;
    }

    public int getIconOffsetY() {
        // Returns the height gap, which is 0 unless loadTabletDimens set it.
        return mHeightGap;
    }

    /**
     * 128 is PackageManager.GET_META_DATA. The metadata boolean is false when the key is absent,
     * and any exception, such as a missing package or null metaData, also gives false.
     */
    public boolean isHiboardWallpaperUnsupported() {
        int SUPPORT = 128;
        boolean isNotSupportBlurWallpaper = false;
        try {
            ApplicationInfo applicationInfo = SystemServiceCache.getPackageManager2().getApplicationInfo("com.vivo.hiboard", SUPPORT);
            Bundle bundle = applicationInfo.metaData;
            String tag = "vivo.hiboard.support.wallpaper";
            isNotSupportBlurWallpaper = bundle.getBoolean(tag);
            AppLogger.debug("PrivacyLauncherEnvironmentManager", "isNotSupportBlurWallpaper " + isNotSupportBlurWallpaper);
        } catch (Exception e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.info("PrivacyLauncherEnvironmentManager", "get info from package, catch NameNotFoundException");
            }
            return false;
        }

        if (isNotSupportBlurWallpaper) {
            return true;
        }
        return false;
    }

    public void setSupportsBlurWallpaper(boolean shouldSupport) {
        this.mSupportsBlurWallpaper = Boolean.valueOf(shouldSupport);
    }

    public int getSpanX() {
        return mSpanX;
    }

    public boolean isUninstallIconAutoFill() {
        return mUninstallIconFill;
    }

    public void setExtraLayout(boolean layout) {
        extraLayout = layout;
    }

    public int getCellRowCount() {
        // Returns mLastLayoutWidth, 5 unless a parcel supplied another value.
        return mLastLayoutWidth;
    }

    public synchronized boolean isLocked() {
        return mLockedState;
    }

    public void setPortraitFlag(boolean set) {
        mForcePortrait = set;
    }

    public int getColumnMax() {
        return mColumnMax;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setStaticFlag(boolean flag) {
        mStaticDensity = flag;
    }

    public int getMarginTop() {
        return mTopMargin;
    }

    public void setLockedDragEnabled(boolean enabled) {
        mLockDragFlag = enabled;
    }

    public boolean isLockDrag() {
        AppLogger.debug("PrivacyLauncherEnvironmentManager", "isLockDrag " + mLockDragFlag);
        return mLockDragFlag;
    }

    public void setWhMetaStatus(boolean whMetaStatus) {
        this.mUpgradeDrawerShown = whMetaStatus;
    }

    public int getColumnGap2() {
        // Returns mDrawerTopMargin, which initMorphIcon sets to 0.
        return mDrawerTopMargin;
    }

    public boolean isSupportPrivacy() {
        // Reports mHomeDrawerState from setHomeDrawer, not mSupportPrivacy.
        return mHomeDrawerState;
    }

    public int getCurrentScale() {
        // Loads lazily when still -1, using the current desktop type index.
        if (mCurrentScale == -1) {
            mCurrentScale = SpProxy.getIconSizeType(mDesktopTypeIndex);
        }
        return mCurrentScale;
    }

    public boolean isOverseas() {
        return mOverseas;
    }

    public void setHomeDrawer(boolean flag) {
        this.mHomeDrawerState = flag;
    }

    public boolean isShowAnimation() {
        return mShowAnimation;
    }

    public void setShowAnimation(boolean z) {
        mShowAnimation = z;
    }

    public VirtualSystemLauncherConfig getDesktopConfigHelper() {
        return mDesktopHelper;
    }

    /**
     * Also writes the global setting, so the next initSystemSettings reads this value back, unless
     * the project is one where the flag is forced to 1.
     */
    public void setOldUpdateRom(int i) {
        mShouldEditIconDataWhenUpdate = i;
        Settings.Global.putInt(LauncherApplication.getInstance().getContentResolver(),
                "old_project_update_rom12", i);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (mIsInitialized ? 1 : 0));
        parcel.writeByte((byte) (mLoading ? 1 : 0));
        parcel.writeByte((byte) (mFirstLoad ? 1 : 0));
        parcel.writeString(mCustomizeType);
        parcel.writeInt(mScreenWidth);
        parcel.writeInt(mScreenHeight);
        parcel.writeInt(mScreenCellSpacing);
        parcel.writeFloat(mDensity);
        parcel.writeInt(mCellLayoutCellX);
        parcel.writeInt(mCellLayoutCellY);
        parcel.writeInt(mCellMarginX);
        parcel.writeInt(mCellMarginY);
        parcel.writeInt(mIconCellSize);
        parcel.writeInt(mBaseIconSize);
        parcel.writeInt(mCurrentScale);
        parcel.writeInt(mDesktopTypeIndex);
        parcel.writeInt(mIconWidth);
        parcel.writeInt(mCellWidth);
        parcel.writeInt(mCellHeight);
        parcel.writeInt(mWidthGap);
        parcel.writeInt(mHeightGap);
        parcel.writeInt(mIconWidth2);
        parcel.writeInt(mIconGapY);
        parcel.writeInt(mIconGapZ);
        parcel.writeInt(mIconGapX);
        parcel.writeInt(mColumnSpan);
        parcel.writeInt(mRowSpan);
        parcel.writeInt(mMaxColumns);
        parcel.writeInt(mMaxRows);
        parcel.writeInt(mColumnGap);
        parcel.writeInt(mRowGap);
        parcel.writeInt(mMorphIconWidth);
        parcel.writeInt(mIconOffsetX);
        parcel.writeInt(mLastLayoutWidth);
        parcel.writeInt(mColumnMax);
        parcel.writeInt(mTopMargin);
        parcel.writeInt(mSpanX);
        parcel.writeInt(mDrawerTopMargin);
        parcel.writeInt(mStatusBarHeight);
        parcel.writeInt(mCellCountSpan);
        parcel.writeInt(mSpanXConfig);
        parcel.writeByte((byte) (mCycleScrollEnabled ? 1 : 0));
        parcel.writeByte((byte) (mUninstallIconFill ? 1 : 0));
        parcel.writeByte((byte) (mLockDragFlag ? 1 : 0));
        parcel.writeByte((byte) (mGridSetting ? 1 : 0));
        parcel.writeByte((byte) (mSupportPrivacy ? 1 : 0));
        parcel.writeByte((byte) (mShowAnimation ? 1 : 0));
        parcel.writeByte((byte) (mHomeDrawerMode ? 1 : 0));
        parcel.writeByte((byte) (mSeeFromDesktop ? 1 : 0));
        parcel.writeByte((byte) (mNightModeUsed ? 1 : 0));
        parcel.writeByte((byte) (mEnhancedEffects ? 1 : 0));
        parcel.writeByte((byte) (mRequirePassword ? 1 : 0));
        parcel.writeByte((byte) (mHasCustomLayout ? 1 : 0));
        parcel.writeInt(mStyle);
        parcel.writeByte((byte) (mHasCustomGrid ? 1 : 0));
        parcel.writeByte((byte) (mDemoMode ? 1 : 0));
        parcel.writeByte((byte) (mDemoModeB ? 1 : 0));
        parcel.writeByte((byte) (mParcelFlagFirst ? 1 : 0));
        parcel.writeByte((byte) (mParcelFlagSecond ? 1 : 0));
        parcel.writeString(mStringPref);
        parcel.writeByte((byte) (mOverseas ? 1 : 0));
        parcel.writeByte((byte) (mCurvedScreen ? 1 : 0));
        parcel.writeByte((byte) (mBlurWallpaperUnsupported ? 1 : 0));
        parcel.writeInt(mIconLayoutCount);
        parcel.writeByte((byte) (mAllowFlag ? 1 : 0));
    }

    public WorkspaceManager getLauncherHelper() {
        return mLauncherHelper;
    }

    public boolean isHasCustomLayout() {
        return mHasCustomLayout;
    }

    /** Whether apps without a launcher class name are shown under their package name. */
    public void setCustomLayout(boolean customLayout) {
        mHasCustomLayout = customLayout;
    }

    /** The id of the launcher's app widget host. */
    public int getMaxDesktopWidth() {
        return APPWIDGET_HOST_ID;
    }

    /** The hotseat's cell count: one row as wide as the workspace. */
    public int getMarginLeft() {
        return mCellLayoutCellX;
    }

    public void setLayoutX(int x) {
        // Writes the flag that isDarkStatusBar tests for 0.
        mShouldTipsFrameWhenUpdate = x;
    }

    public VirtualSystemLauncherProvider getLauncherProvider() {
        // setLauncherProvider must have run first, because the reference field is null until then;
        // afterwards the result is null once the provider has been collected.
        return sLauncherProviderRef.get();
    }

    public boolean isWallpaperBlurSupported() {
        // Decided once, from whether XSpaceHelper reports the safe box in use, and then cached;
        // setSupportsBlurWallpaper replaces the cached value.
        if (this.mSupportsBlurWallpaper == null) {
            setSupportsBlurWallpaper(XSpaceHelper.isSafeBoxUsed(LauncherApplication.getInstance()));
        }
        return mSupportsBlurWallpaper.booleanValue();
    }

    public void setCustomFlag(boolean flag) {
        // Feeds isFirstLoadedFlag, which returns this field.
        mStatusBarHidden = flag;
    }

    public boolean isRealtimeBlurEnabled() {
        return mSettingRealTimeBlurEnabled;
    }

    public void setExtraString(String extraString) {
        mExtraString = extraString;
    }

    /** True while an old project updated to rom 12 has not yet played the Tips frame animation. */
    public boolean isDarkStatusBar() {
        return mShouldTipsFrameWhenUpdate == 0;
    }

    public boolean isIconDarkMode() {
        return mNightModeUsed;
    }

    public int getTitleTextSize() {
        // The float text size is truncated toward zero.
        return (int) DeviceProfile2.getInstance().getIconTextSize();
    }

    public int getFolderCellWidth() {
        // Folder sizes are read fresh from ViewDescriptionManager on each call and are not cached
        // here.
        return ViewDescriptionManager.getInstance().getFolderDescription().folderCellWidth;
    }

    public int getFolderCellHeight() {
        return ViewDescriptionManager.getInstance().getFolderDescription().folderCellHeight;
    }

    public int getFolderOffsetY() {
        return ViewDescriptionManager.getInstance().getFolderDescription().folderOffsetX;
    }

    /** Set by setAllowFlag once a fingerprint unlock verified the owner; the keyguard unlock then asks no more. */
    public boolean isLayoutMode() {
        return mAllowFlag;
    }

    /** A display with a cutout shows the launcher full screen. */
    public boolean isNotchSupported() {
        WindowManager windowManager = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getCutout() != null;
    }

    public int getIconGapY() {
        return mIconGapY;
    }
}
