/*
 * Loads the launcher's preconfiguration. It picks an XML preconfig path from the config store, OEM
 * and system locations, parses that file with an XmlPullParser into public fields and collections,
 * and derives blur, memory-tier and animation flags from system properties, settings meta-data and
 * installed packages. init() fixes the call order: system properties first, then the path, then
 * parsing, then the dynamic-blur decision, which needs a value the parse sets. The application
 * context, memory tier, device-owner flag and two package lists are static, so every instance and
 * the static helpers share them. Other code reads the results through the public fields and simple
 * getters, and the widget comparator sorts by the parsed order map.
 */
package app.launcher2;

import app.feature.LauncherEnvironment;

import app.launcher.item.ComponentEntry;
import app.launcher.item.WidgetPositionInfo;

import app.launcher.theme.VirtualSystemThemeUtils;

import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import app.pelsalia.PelsaLiaManager;

import app.services.SystemPropertyReader;

import app.settings.util.XmlUtils;

import app.thread.HeavyWorkExecutor;

import app.windowmanager.DevicePolicyManagerReflection;
import app.windowmanager.UserHandleReflection;

import launcher.model.ItemInfo;
import launcher.model.PreconfigKeys;

import launcher.whitelist.WhiteListMap;

import vgc.config.VgcConfigStore;
import vgc.state.VgcActivation;

import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.quickstep.Constants;
import com.android.quickstep.views.VivoDynamicBlurView;
import com.vivo.privacylauncher.R;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VirtualSystemLauncherConfig {

    private static final String TAG = "Launcher.VirtualSystemLauncherConfig";

    public String mPlatform = null;
    public String mProduct = null;
    
    /**
     * Application context stored by the constructor. It is static, so the most recently
     * constructed instance's context serves every instance and the static helpers; init(),
     * logAnimSupport() and updateDynamicBlur() all read it.
     */
    public static Context appContext;
    /**
     * Set only by checkDeviceOwner(); stays false when no DevicePolicyManager service is
     * available.
     */
    public static boolean isDeviceOwner;
    public String mModel = null;
    public String mExtraString = null;
    public String mTelModelDefault = "tel_model_default";
    public String mOpEntry = "NO";
    public String mProductVersion = null;
    public String mRomVersion = "rom_3.1";
    /**
     * -1.0 until readSystemProps() fills it from the OS version property.
     */
    public float mOsVersion = -1.0f;
    public boolean mIconDataCheckEnable = false;
    public boolean mLocaleDirection = false;
    public String mLauncherConfig = null;
    public String mDefaultTheme = "android:raw/themes6";
    public boolean mUseNewAnim = false;
    public int mScrollEffect = 0;
    public boolean mCycleScrollEnabled = false;
    public boolean mSceneMenu = true;
    public String mDefaultScene = "com.bbk.scene.tech/com.bbk.scene.tech.MainActivity";
    public boolean mDynamicIconEnabled = true;
    public int mLauncherStyle = 0;
    public boolean mDoubleClickToSleep = true; // default to true
    public boolean mSmartReplaceIconEnable = false; // default to false
    public boolean mLayoutSwitchSupport = false; // default to false
    public boolean mIconStyleSupport = false; // default to false
    public boolean mAnimIconEnable = false; // default to false
    public boolean mShowBlurView = true; // default to true
    public boolean mRegisterAnimation = false; //default false
    public boolean mWallpaperTargetAnimation = false; //default false
    public boolean mIfNeedCheck = true;
    public boolean mRoundRadius = false;
    public boolean mUnlockFlyoutOneByOne = false;
    public boolean mSupportDrawerStyle = true;
    public boolean mSupportDynamicSecond = true;
    public boolean mDynamicSecondEnabled = true;
    /**
     * -1 means no default icon size was configured; a defaultIconSize node without the attribute
     * also falls back to -1.
     */
    public int mDefaultIconSize = -1;
    public boolean mOverseas = false;
    /**
     * Set only from the dynamic_blur node; updateDynamicBlur() requires it before dynamic blur can
     * be enabled.
     */
    public boolean mSupportDynamicBlur = false;
    /**
     * Computed by updateDynamicBlur() from mSupportDynamicBlur, the blur server and one user
     * switch; false until that runs.
     */
    public boolean mDynamicBlurEnable;
    public int mDefaultDesktop = 0;
    public int mWidgetCellX = 4;
    public int mWidgetCellY = 9;
    public int mExploreCellX = 4;
    public int mExploreCellY = 13;
    public ArrayList<String> mLayoutName = new ArrayList();
    public ArrayList<ItemInfo> mWidgets = new ArrayList();
    /**
     * Widget order keyed by "package/fullClassName", the same form the comparator builds; filled
     * from orderwidget nodes.
     */
    public HashMap<String, Integer> mOrderMap = new HashMap();
    /**
     * Component names collected from excludewidget nodes.
     */
    public HashSet<String> mExludeList = new HashSet();
    public HashSet<String> mAdaptableWidgets = new HashSet();
    /**
     * Package name to settings key, from smartshowicon nodes; the first entry for a package wins.
     */
    public HashMap<String, String> mSmartShowIconList = new HashMap();
    public ArrayList<WhiteListMap> mWhiteConfigs = new ArrayList<WhiteListMap>();
    /**
     * Animation durations; an animduration node replaces each one only with a positive value.
     */
    public int mEnterAnimDuration = 600;
    public int mSnapAnimDuration = 550;
    public int mSnapAnimDurationWithVelocity = 600;
    public boolean mGoogleOverlay = true;
    /**
     * Packages from duplicatePackagename nodes, plus defaults appended at the end of each parse.
     */
    public ArrayList<String> mDuplicatePackage = new ArrayList();
    /**
     * Keyed by groupId; each list keeps the XML order of its entries.
     */
    public HashMap<Integer, List<ComponentEntry>> mDrawerTabWidgets = new HashMap();
    public HashMap<Integer, List<WidgetPositionInfo>> mDrawerNewWidgets = new HashMap();
    /**
     * Both lists stay null unless initLauncherConfigPath() runs as the system user with
     * VgcActivation active; the static checks treat null as an empty list.
     */
    public static List<String> sSysAppDisableList;
    public static List<String> sDataAppShortcutEnableList;
    /**
     * Read from the recentsAnimStrategy node; only the value 1 enables it in
     * isRecentsAnimEnabled().
     */
    public int mRecentsAnim = 0;
    /**
     * Device RAM in whole gigabytes, rounded up. 0 means not yet computed, so a failed read, which
     * yields 0, is retried on the next call.
     */
    public static int memoryLevelGb;

    // Orders widget providers by the preconfigured order; unlisted providers go last
    public Comparator<AppWidgetProviderInfo> mWidgetOrderComparator = new Comparator<AppWidgetProviderInfo>() {
        @Override
        public int compare(AppWidgetProviderInfo lhs, AppWidgetProviderInfo rhs) {
            // Uses Integer.compare rather than subtraction, because unlisted providers map to
            // Integer.MAX_VALUE and a difference could overflow. Example: order 3 against an
            // unlisted provider gives a negative result, so the listed one sorts first; two
            // unlisted providers compare equal.
            return Integer.compare(getOrder(lhs), getOrder(rhs));
        }

        public final int getOrder(AppWidgetProviderInfo info) {
            // The key uses the full class name, so an orderwidget entry must be in exactly that
            // form; a short "pkg/.Cls" form never matches. An entry whose order attribute was
            // missing is stored as -1 and sorts ahead of every positive order.
            String key = info.provider.getPackageName() + "/" + info.provider.getClassName();
            Integer order = mOrderMap.get(key);
            return order == null ? Integer.MAX_VALUE : order;
        }
    };

    /**
     * True only for a non-empty package found in the list loaded by initLauncherConfigPath().
     * Before that runs, or when the config store supplied no list, every package reports false.
     */
    public static boolean isSysAppDisabled(String packageName) {
        boolean result = false;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return (sSysAppDisableList != null && sSysAppDisableList.contains(packageName)) ? true : result;
    }

    /**
     * Same rule as isSysAppDisabled(), applied to the shortcut-enable list.
     */
    public static boolean isDataAppShortcutEnabled(String packageName) {
        boolean result = false;
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return (sDataAppShortcutEnableList != null && sDataAppShortcutEnableList.contains(packageName)) ? true : result;
    }

    /**
     * Example: MemTotal of 3,900,000 kB gives 3,900,000 / 1,048,576 ≈ 3.72, rounded up to 4, so
     * the device is not low-memory; 3,000,000 kB gives 2.86, rounded up to 3, which is low. If
     * /proc/meminfo cannot be read, the tier stays 0 and counts as low.
     */
    public static boolean isLowMemory() {
        if (memoryLevelGb == 0) {
            // MemTotal is reported in kB, and 1,048,576 kB is 1 GiB.
            memoryLevelGb = (int) Math.ceil(((float) readMemTotal()) / 1048576);
        }
        return memoryLevelGb <= 3;
    }

    /**
     * Static entry point used by the background task in init(); it forwards to logAnimSupport().
     */
    public static void refreshAnimSupport(final VirtualSystemLauncherConfig launcherConfig) {
        launcherConfig.logAnimSupport();
    }

    /**
     * Reads the support_app_animation_window system setting, with 0 when it is absent, and only
     * logs it alongside mRegisterAnimation; nothing is stored. Any failure, such as appContext
     * being unset, is logged and swallowed.
     */
    public final void logAnimSupport() {
        AppLogger.debug(TAG, "ready write app animSupportValue");
        int supportValue = 0;
        try {
            supportValue = Settings.System.getInt(appContext.getContentResolver(), "support_app_animation_window", 0);
            AppLogger.debug(TAG, "read supportValue:  " + supportValue + ", registerAnimation : " + mRegisterAnimation);
        } catch (Exception e) {
            AppLogger.warnWithThrowable(TAG, "app animation window support exception.", e);
        }
    }

    /**
     * Shares the cached tier with isLowMemory(). Below 6 GB counts as mid, so every low-memory
     * device is also mid-memory. Example: 5.5 GB of MemTotal rounds up to 6 and is not mid.
     */
    public static boolean isMidMemory() {
        if (memoryLevelGb == 0) {
            memoryLevelGb = (int) Math.ceil(((float) readMemTotal()) / 1048576);
        }
        return memoryLevelGb < 6;
    }

    /**
     * Treats the blur server package as present when the package manager resolves it;
     * NameNotFoundException means it is not installed.
     */
    public static boolean hasSystemBlurServer(Context ctx) {
        boolean exist;
        try {
            exist = ctx.getPackageManager().getApplicationInfo("com.vivo.systemblur.server", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            exist = false;
        }
        return exist;
    }

    /**
     * Looks up a boolean flag in the settings app's manifest meta-data; a missing app, missing
     * meta-data or any exception yields false. updateDynamicBlur() uses the result to choose which
     * user switch governs dynamic blur.
     */
    public static boolean isSupportRealtimeBlurSwitch(Context context) {
        boolean result = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.android.settings", PackageManager.GET_META_DATA);
            if (!(appInfo == null || appInfo.metaData == null)) {
                result = appInfo.metaData.getBoolean("realtime_blur_switch_support", false);
                AppLogger.debug(TAG, "getMetaData realtime_blur_switch_support: " + result);
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "isSupportRealtimeBlurSwitch", e);
        }
        AppLogger.debug(TAG, "isSupportRealtimeBlurSwitch: " + result);
        return result;
    }

    /**
     * Scans /proc/meminfo line by line for the MemTotal line, then takes its second
     * whitespace-separated token. Example: "MemTotal:  7812345 kB" splits into ["MemTotal:",
     * "7812345", "kB"], giving 7812345. Returns 0 when the file, the line or a parsable number is
     * missing; other Throwables are rethrown after the readers are closed.
     */
    public static int readMemTotal() {
        int memTotal = 0;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 4096);
            String line = null;
            // On exit, line holds the MemTotal line, or null if the file ended first.
            do {
                line = br.readLine();
                if (line != null && line.contains("MemTotal")) {
                    break;
                }
            } while (line != null);
            br.close();
            // A missing line leaves memTotal at 0.
            if (!TextUtils.isEmpty(line)) {
                String[] result = line.split("\\s+");
                if (result.length > 1) {
                    // A non-numeric token throws NumberFormatException, which the handler below
                    // catches, so the result is 0.
                    memTotal = Integer.valueOf(result[1]).intValue();
                }
            }
            try {
                fr.close();
                br.close();
            } catch (Exception closeException) {
                AppLogger.errorWithThrowable(TAG, "getMemTotalSize fail!! ", closeException);
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "getMemTotalSize", e);
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception closeException) {
                AppLogger.errorWithThrowable(TAG, "getMemTotalSize fail!! ", closeException);
            }
        } catch (Throwable throwable) {
            try {
                if (fr != null) {
                    fr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception closeException) {
                AppLogger.errorWithThrowable(TAG, "getMemTotalSize fail!! ", closeException);
            }
            throw throwable;
        }
        return memTotal;
    }

    /**
     * Any overseas property value other than "no" marks an overseas build; a missing property
     * defaults to "no", which gives false. The static appContext is replaced on every
     * construction.
     */
    public VirtualSystemLauncherConfig(Context context) {
        appContext = context.getApplicationContext();
        mOverseas = !"no".equals(SystemPropertyReader.getProperty("ro.vivo.product.overseas", "no"));
    }

    /**
     * Order matters. readSystemProps() sets the memory-based blur default that a blurview node may
     * override. initLauncherConfigPath() must set mLauncherConfig before loadPreconfig() reads it.
     * updateDynamicBlur() needs mSupportDynamicBlur from the parse.
     */
    public void init() {
        readSystemProps();
        initLauncherConfigPath();
        loadPreconfig(appContext);
        // The workspace config is loaded here only while logging is disabled.
        if (AppLogger.isLoggingDisabled()) {
                LauncherEnvironment.getInstance().getLauncherHelper().loadWorkspaceConfig();
        }
        // Runs the animation-setting read through HeavyWorkExecutor, so it may finish after init()
        // returns.
        HeavyWorkExecutor.runOrPost(new Runnable() {
            @Override
            public void run() {
                refreshAnimSupport(VirtualSystemLauncherConfig.this);
            }
        });
        checkDeviceOwner(appContext);
        updateDynamicBlur();
    }

    /**
     * Returns false without touching isDeviceOwner when there is no DevicePolicyManager service;
     * otherwise it stores the managed-device result in the static flag and returns it.
     */
    public static boolean checkDeviceOwner(Context context) {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(DevicePolicyManager.class);
        if (devicePolicyManager == null) {
            return false;
        }
        isDeviceOwner = DevicePolicyManagerReflection.isDeviceManaged(devicePolicyManager);
        return isDeviceOwner;
    }

    public boolean isRecentsAnimEnabled() {
        return this.mRecentsAnim == 1;
    }

    public boolean isBlurViewVisible() {
        return this.mShowBlurView;
    }

    /**
     * True only when icon style support is on and either isIconStyleNeedRedraw() holds, or
     * isOriginOsTheme() holds while the exquisite style is off. Example: with support on, no
     * redraw needed and a different theme, the result is false.
     */
    public boolean isBlurSupported() {
        return ((!this.mIconStyleSupport || (!VirtualSystemThemeUtils.isIconStyleNeedRedraw() && (!VirtualSystemThemeUtils.isOriginOsTheme() || !isOtherBlurDisabled()))) ? 0 : 1) != 0;
    }

    /**
     * Same as isDynamicBlurActive(), so the answer changes while the launcher is in multi-window
     * mode.
     */
    public boolean shouldUseDynamicBlur() {
        return isDynamicBlurActive();
    }

    /**
     * A looser check than isBlurSupported(): icon style support plus either theme support or the
     * exquisite style being off.
     */
    public boolean isBlurSupportedLite() {
        return this.mIconStyleSupport && (VirtualSystemThemeUtils.isIconStyleSupportByTheme() || isOtherBlurDisabled());
    }

    public boolean isDoubleClickToSleep() {
        return this.mDoubleClickToSleep;
    }

    public int getWidgetCellX() {
        return this.mWidgetCellX;
    }

    public int getWidgetCellY() {
        return this.mWidgetCellY;
    }

    /**
     * Requires the smartreplaceicon flag and Utilities2.isFirstRom12Project() being false.
     */
    public boolean isSmartReplaceIconAvailable() {
        if (this.mSmartReplaceIconEnable && !Utilities2.isFirstRom12Project()) {
            return true;
        }
        return false;
    }

    public boolean isIconStyleSupport() {
        return this.mIconStyleSupport;
    }

    public boolean isRegisterAnimation() {
        return this.mRegisterAnimation;
    }

    public boolean isUnlockFlyoutOneByOne() {
        return this.mUnlockFlyoutOneByOne;
    }

    public String getModel() {
        return this.mModel;
    }

    public int getDefaultIconSize() {
        return this.mDefaultIconSize;
    }

    /**
     * Dynamic second stays off whenever mSupportDynamicSecond is false, whatever the caller asks
     * for; it turns on only when both are true.
     */
    public void updateDynamicSecond(boolean newEnable) {
        boolean enabled = true;
        if (this.mSupportDynamicSecond && newEnable) {
            this.mDynamicSecondEnabled = enabled;
        } else {
            this.mDynamicSecondEnabled = false;
        }
    }

    public boolean isDynamicSecondEnabled() {
        return this.mDynamicSecondEnabled;
    }

    /**
     * Decides dynamic blur from three conditions: the preconfig's dynamic_blur flag, the blur
     * server being installed, and one user switch. When the settings app declares the realtime
     * blur switch, that switch is used; otherwise the enhanced-effects switch is. Example: flag
     * on, server installed and the realtime switch declared but off gives false, even with
     * enhanced effects on.
     */
    public void updateDynamicBlur() {
        boolean tempDynamicBlurEnable = LauncherEnvironment.getInstance().isEnhancedEffects();
        boolean realTimeBlurSwitchEnable = LauncherEnvironment.getInstance().isRealtimeBlurEnabled();
        if (isSupportRealtimeBlurSwitch(appContext)) {
            this.mDynamicBlurEnable = this.mSupportDynamicBlur && hasSystemBlurServer(appContext) && realTimeBlurSwitchEnable;
        } else {
            this.mDynamicBlurEnable = this.mSupportDynamicBlur && hasSystemBlurServer(appContext) && tempDynamicBlurEnable;
        }
        AppLogger.info(TAG, "mDynamicBlurEnable=" + this.mDynamicBlurEnable);
        // Publishes the result to a static flag, so code that holds no reference to this instance
        // also sees it.
        Constants.SUPPORT_DYNAMIC_BLUR = this.mDynamicBlurEnable;
        if (VirtualSystemLauncher.getInstance() != null) {
            VivoDynamicBlurView transitionBlurView = VirtualSystemLauncher.getInstance().getDynamicBlurView();
            if (transitionBlurView != null) {
                // Re-initialises the existing blur view through post(), so init() runs on that
                // view's thread after its current work.
                transitionBlurView.post(new Runnable() {
                    @Override
                    public void run() {
                        transitionBlurView.init();
                    }
                });
            }
        }
    }


    /**
     * Combines the stored decision with the launcher's current multi-window state. Without a
     * launcher instance, multi-window is taken as false, so mDynamicBlurEnable alone decides.
     */
    public boolean isDynamicBlurActive() {
        boolean inMultiWindowMode;
        if (VirtualSystemLauncher.getInstance() == null) {
            inMultiWindowMode = false;
        } else {
            inMultiWindowMode = VirtualSystemLauncher.getInstance().isInMultiWindowMode();
        }
        AppLogger.debug(TAG, "mDynamicBlurEnable =" + this.mDynamicBlurEnable + ", mSupportDynamicBlur:" + this.mSupportDynamicBlur + ", isInMultiWindowMode:" + inMultiWindowMode);
        boolean dynamicBlurEnable = this.mDynamicBlurEnable;
        return dynamicBlurEnable && !inMultiWindowMode;
    }

    /**
     * True when the exquisite style is off.
     */
    public final boolean isOtherBlurDisabled() {
        return !PelsaLiaManager.getInstance().isExquisiteStyle();
    }

    /**
     * Reads the file named by mLauncherConfig; when it is missing or empty, the bundled
     * default_preconfig resource is parsed instead. A file's text goes through a new
     * namespace-aware pull parser, while the resource parser already carries its input. On any
     * failure the fields keep the values they had before.
     */
    public final void loadPreconfig(final Context context) {
        StringReader input = null;
        XmlPullParser parser = null;
        try {
            StringBuilder favoritesBuffer = XmlUtils.readXmlFile(this.mLauncherConfig, TAG);
            if (AppLogger.vlogEnabled) {
                AppLogger.debug(TAG, "step1:read the default Preconfig file." + "favoritesBuffer length:" + (favoritesBuffer == null ? null : Integer.valueOf(favoritesBuffer.length())) + ":mLauncherPreconfig:" + this.mLauncherConfig);
            }
            if (favoritesBuffer == null || favoritesBuffer.length() <= 0) {
                parser = context.getResources().getXml(R.xml.default_preconfig);
                if (AppLogger.vlogEnabled) {
                    AppLogger.warn(TAG, " Launcher OEM Xml not exist, use default_preconfig");
                }
            } else {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                parser = factory.newPullParser();
                input = new StringReader(favoritesBuffer.toString());
            }

            if (parser != null) {
                String configName;
                // input is non-null only on the file path, so this branch also picks the name used
                // in the log lines.
                if (input != null) {
                    parser.setInput(input);
                    configName = this.mLauncherConfig;
                } else {
                    configName = "/xml/default_preconfig.xml";
                }
                if (AppLogger.vlogEnabled) {
                        AppLogger.debug(TAG, "step2:parsing the defaultPreconfig file.");
                }
                // parsePreconfig() handles its own parse errors and returns false; the
                // XmlPullParserException caught below comes from parser creation or setInput, and
                // is logged only when verbose logging is on.
                if (parsePreconfig(parser)) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug(TAG, "Successfully parse the xml file:" + configName);
                    }
                } else {
                    AppLogger.debug(TAG, "Failed parse the xml file:" + configName);
                }
            } else {
                    AppLogger.warn(TAG, "load launcher preconfig exception.");
            }
        } catch (XmlPullParserException e) {
            if (AppLogger.vlogEnabled) {
                    AppLogger.warn(TAG, "Parse xml file failed. Because:XmlPullParserException");
            }
        } finally {
            // input is null on the resource path; closeQuietly is called either way.
            Utilities2.closeQuietly(input);
        }
    }

    /**
     * Walks every start tag and sets the matching field. Unknown tags are ignored; a repeated tag
     * overwrites scalar fields or adds to collections. Returns true after appending the default
     * packages and dumping the config, or false on a number, XML or IO error, keeping whatever was
     * read up to that point.
     */
    public final boolean parsePreconfig(XmlPullParser parser) {
        if (parser == null) {
            return false;
        }
        // Clearing first stops a second parse from adding to these collections.
        this.mOrderMap.clear();
        this.mExludeList.clear();
        this.mAdaptableWidgets.clear();
        this.mLayoutName.clear();
        this.mSmartShowIconList.clear();
        this.mDuplicatePackage.clear();
        this.mWidgets.clear();
        String defaultIcon = "wallet_icon_show_default";
        // Seeded before parsing. smartshowicon entries only add keys that are absent, so the XML
        // cannot replace this one.
        this.mSmartShowIconList.put("com.vivo.wallet", defaultIcon);
        try {
            // one shared white list entry collects every launcherWhiteConfig value
            WhiteListMap map = new WhiteListMap();
            map.setName("isUninstallList", 0);
            // 1 is XmlPullParser.END_DOCUMENT, so the loop consumes every event in the document.
            while (parser.next() != 1) {
                String nodeName;
                String componentName;
                String pkgname;
                String settingkey;
                String iconDataCheckStr;
                String localeStr;
                String titleResIdName;
                // 2 is XmlPullParser.START_TAG; end tags and text are skipped. Attributes are read
                // with no namespace.
                if (parser.getEventType() == 2) {
                    nodeName = parser.getName();
                    if ("theme".equals(nodeName)) {
                        // An absent attribute sets the theme to null, not back to the field's
                        // initial value; the scene node's componentName behaves the same way.
                        this.mDefaultTheme = XmlUtils.getAttributeValue(parser, null, "defaultTheme", (String) null);
                    } else if ("animation".equals(nodeName)) {
                        this.mUseNewAnim = XmlUtils.getAttributeValue(parser, null, "useNewAnim", Boolean.valueOf(false)).booleanValue();
                    } else if ("scroll".equals(nodeName)) {
                        this.mScrollEffect = XmlUtils.getAttributeValue(parser, null, "scrollEffect", Integer.valueOf(0)).intValue();
                        // A scroll node without this attribute enables cycling, although the field
                        // starts false.
                        this.mCycleScrollEnabled = XmlUtils.getAttributeValue(parser, null, "cycleScrollEnabled", Boolean.valueOf(true)).booleanValue();
                    } else if ("scene".equals(nodeName)) {
                        this.mDefaultScene = XmlUtils.getAttributeValue(parser, null, "componentName", (String) null);
                    } else if ("scenemenu".equals(nodeName)) {
                        this.mSceneMenu = XmlUtils.getAttributeValue(parser, null, "sceneMenu", Boolean.valueOf(true)).booleanValue();
                    } else if ("orderwidget".equals(nodeName)) {
                        componentName = XmlUtils.getAttributeValue(parser, null, "componentName", (String) null);
                        // A missing order is stored as -1, which the widget comparator places
                        // before every positive order.
                        int order = XmlUtils.getAttributeValue(parser, null, "order", Integer.valueOf(-1)).intValue();
                        if (componentName != null) {
                            this.mOrderMap.put(componentName, Integer.valueOf(order));
                        }
                    } else if ("excludewidget".equals(nodeName)) {
                        componentName = XmlUtils.getAttributeValue(parser, null, "componentName", (String) null);
                        if (componentName == null) {
                            // continue only moves on to the next parser event.
                            continue;
                        } else {
                            this.mExludeList.add(componentName);
                        }
                    } else if ("recolorablewidget".equals(nodeName)) {
                        componentName = XmlUtils.getAttributeValue(parser, null, "componentName", (String) null);
                        if (componentName == null) {
                            continue;
                        } else {
                            this.mAdaptableWidgets.add(componentName);
                        }
                    } else if ("duplicatePackagename".equals(nodeName)) {
                        pkgname = XmlUtils.getAttributeValue(parser, null, "componentName", (String) null);
                        if (pkgname == null) {
                            continue;
                        } else {
                            this.mDuplicatePackage.add(pkgname);
                        }
                    } else if ("doubleclicktosleep".equals(nodeName)) {
                        this.mDoubleClickToSleep = XmlUtils.getAttributeValue(parser, null, "doubleClick", Boolean.valueOf(true)).booleanValue();
                    } else if ("dynamicicon".equals(nodeName)) {
                        // A dynamicicon node without the attribute turns live icons off, although
                        // the field starts true.
                        this.mDynamicIconEnabled = XmlUtils.getAttributeValue(parser, null, "dynamicIconEnabled", Boolean.valueOf(false)).booleanValue();
                    } else if ("launcherStyle".equals(nodeName)) {
                        this.mLauncherStyle = XmlUtils.getAttributeValue(parser, null, "launcherStyle", Integer.valueOf(0)).intValue();
                    } else if ("animduration".equals(nodeName)) {
                        int enterAnimDuration = XmlUtils.getAttributeValue(parser, null, "enterAnimDuration", Integer.valueOf(0)).intValue();
                        int snapAnimDuration = XmlUtils.getAttributeValue(parser, null, "snapAnimDuration", Integer.valueOf(0)).intValue();
                        int snapAnimDurationWithVelocity = XmlUtils.getAttributeValue(parser, null, "snapAnimDurationWithVelocity", Integer.valueOf(0)).intValue();
                        // Only positive durations replace the defaults. Example:
                        // enterAnimDuration="0" keeps 600, while snapAnimDuration="450" replaces
                        // 550.
                        if (enterAnimDuration > 0) {
                            this.mEnterAnimDuration = enterAnimDuration;
                        }
                        if (snapAnimDuration > 0) {
                            this.mSnapAnimDuration = snapAnimDuration;
                        }
                        if (snapAnimDurationWithVelocity > 0) {
                            this.mSnapAnimDurationWithVelocity = snapAnimDurationWithVelocity;
                        }
                    } else if ("smartreplaceicon".equals(nodeName)) {
                        this.mSmartReplaceIconEnable = XmlUtils.getAttributeValue(parser, null, "smartReplaceIconEnable", Boolean.valueOf(false)).booleanValue();
                    } else if ("layoutswitchsupport".equals(nodeName)) {
                        this.mLayoutSwitchSupport = XmlUtils.getAttributeValue(parser, null, "layoutSwitchSupport", Boolean.valueOf(false)).booleanValue();
                    } else if ("iconstylesupport".equals(nodeName)) {
                        this.mIconStyleSupport = XmlUtils.getAttributeValue(parser, null, "iconstylesupport", Boolean.valueOf(false)).booleanValue();
                    } else if ("layoutswitch".equals(nodeName)) {
                        componentName = XmlUtils.getAttributeValue(parser, null, "layout", (String) null);
                        // The layout attribute is added even when it is absent, so the list can
                        // hold null.
                        this.mLayoutName.add(componentName);
                    } else if ("animicon".equals(nodeName)) {
                        this.mAnimIconEnable = XmlUtils.getAttributeValue(parser, null, "animIconEnable", Boolean.valueOf(false)).booleanValue();
                    } else if ("smartshowicon".equals(nodeName)) {
                        pkgname = XmlUtils.getAttributeValue(parser, null, "packageName", (String) null);
                        settingkey = XmlUtils.getAttributeValue(parser, null, "settingsKey", (String) null);
                        // The first occurrence wins. Example: entries (a, k1) and then (a, k2)
                        // keep k1.
                        if (!(pkgname == null || this.mSmartShowIconList.containsKey(pkgname))) {
                            this.mSmartShowIconList.put(pkgname, settingkey);
                        }
                    } else if ("launcherWhiteConfig".equals(nodeName)) {
                        pkgname = XmlUtils.getAttributeValue(parser, null, "packageName", (String) null);
                        componentName = XmlUtils.getAttributeValue(parser, null, "value", (String) null);
                        if (componentName == null) {
                            componentName = "N";
                        }
                        map.setValue(pkgname, componentName, 0);
                        this.mWhiteConfigs.add(map);
                    } else if ("icondatacheck".equals(nodeName)) {
                        iconDataCheckStr = XmlUtils.getAttributeValue(parser, null, "iconDataCheckEnable", (String) null);
                        boolean iconDataCheck = false;
                        // Boolean.valueOf is true only for "true", ignoring case; "yes" or "1"
                        // give false, as does a missing or empty attribute.
                        if (!(iconDataCheckStr == null || "".equals(iconDataCheckStr) || iconDataCheckStr.length() == 0)) {
                            iconDataCheck = Boolean.valueOf(iconDataCheckStr).booleanValue();
                        }
                        this.mIconDataCheckEnable = iconDataCheck;
                    } else if ("localedirection".equals(nodeName)) {
                        localeStr = XmlUtils.getAttributeValue(parser, null, "localedirection", (String) null);
                        boolean localeDirection = false;
                        if (!(localeStr == null || "".equals(localeStr) || localeStr.length() == 0)) {
                            localeDirection = Boolean.valueOf(localeStr).booleanValue();
                        }
                        this.mLocaleDirection = localeDirection;
                    } else if ("registeranimation".equals(nodeName)) {
                        this.mRegisterAnimation = false;
                    } else if ("wallpaperTargetAnimation".equals(nodeName)) {
                        this.mWallpaperTargetAnimation = XmlUtils.getAttributeValue(parser, null, "wallpaperTargetAnimation", Boolean.valueOf(false)).booleanValue();
                    } else if ("ifNeedCheck".equals(nodeName)) {
                        this.mIfNeedCheck = XmlUtils.getAttributeValue(parser, null, "ifNeedCheck", Boolean.valueOf(true)).booleanValue();
                    } else if ("roundradius".equals(nodeName)) {
                        this.mRoundRadius = XmlUtils.getAttributeValue(parser, null, "roundradius", Boolean.valueOf(false)).booleanValue();
                    } else if ("unlockFlyoutOnebyone".equals(nodeName)) {
                        this.mUnlockFlyoutOneByOne = XmlUtils.getAttributeValue(parser, null, "unlockFlyoutOnebyone", Boolean.valueOf(false)).booleanValue();
                    } else if ("supportDrawerStyle".equals(nodeName)) {
                        this.mSupportDrawerStyle = XmlUtils.getAttributeValue(parser, null, "supportDrawerStyle", Boolean.valueOf(true)).booleanValue();
                    } else if ("supportDynamicSecond".equals(nodeName)) {
                        // A node without the attribute disables dynamic second support, although
                        // the field starts true; updateDynamicSecond() then keeps the feature off.
                        this.mSupportDynamicSecond = XmlUtils.getAttributeValue(parser, null, "supportDynamicSecond", Boolean.valueOf(false)).booleanValue();
                    } else if ("googleoverlay".equals(nodeName)) {
                        this.mGoogleOverlay = XmlUtils.getAttributeValue(parser, null, "googleoverlay", Boolean.valueOf(true)).booleanValue();
                    } else if ("blurview".equals(nodeName)) {
                        // On a device of 3 GB or less the blur view is forced off, whatever the
                        // attribute says; otherwise a missing or empty attribute leaves it on.
                        if (isLowMemory()) {
                            this.mShowBlurView = false;
                            AppLogger.debug(TAG, "is 3G phone mShowBlurView false.");
                        } else {
                            localeStr = XmlUtils.getAttributeValue(parser, null, "showBlurView", (String) null);
                            boolean showBlurView = true;
                            if (!(localeStr == null || "".equals(localeStr) || localeStr.length() == 0)) {
                                showBlurView = Boolean.valueOf(localeStr).booleanValue();
                            }
                            this.mShowBlurView = showBlurView;
                        }
                        AppLogger.debug(TAG, "parse show blur is " + this.mShowBlurView);
                    } else if ("defaultIconSize".equals(nodeName)) {
                        this.mDefaultIconSize = XmlUtils.getAttributeValue(parser, null, "defaultIconSize", Integer.valueOf(-1)).intValue();
                    } else if ("dynamic_blur".equals(nodeName)) {
                        this.mSupportDynamicBlur = XmlUtils.getAttributeValue(parser, null, "dynamic_blur", Boolean.valueOf(false)).booleanValue();
                    } else if ("defaultDesktop".equals(nodeName)) {
                        this.mDefaultDesktop = XmlUtils.getAttributeValue(parser, null, "index", Integer.valueOf(0)).intValue();
                    } else if ("widgets".equals(nodeName)) {
                        ItemInfo itemInfo = new ItemInfo();
                        componentName = XmlUtils.getAttributeValue(parser, null, "className", (String) null);
                        pkgname = XmlUtils.getAttributeValue(parser, null, "packageName", (String) null);
                        // Both className and packageName are required, or the node is dropped.
                        // Missing position and span attributes default to 0, container to -999,
                        // and column and row to 2.
                        if (!(componentName == null || pkgname == null)) {
                            itemInfo.setClassName(componentName);
                            itemInfo.setPackageName(pkgname);
                            itemInfo.setScreen(XmlUtils.getAttributeValue(parser, null, "screen", Integer.valueOf(0)).intValue());
                            itemInfo.setContainer(XmlUtils.getAttributeValue(parser, null, "container", Integer.valueOf(-999)).intValue());
                            itemInfo.setCellX(XmlUtils.getAttributeValue(parser, null, "x", Integer.valueOf(0)).intValue());
                            itemInfo.setCellY(XmlUtils.getAttributeValue(parser, null, "y", Integer.valueOf(0)).intValue());
                            itemInfo.setSpanX(XmlUtils.getAttributeValue(parser, null, "spanX", Integer.valueOf(0)).intValue());
                            itemInfo.setSpanY(XmlUtils.getAttributeValue(parser, null, "spanY", Integer.valueOf(0)).intValue());
                            itemInfo.setPageIndex(XmlUtils.getAttributeValue(parser, null, "column", Integer.valueOf(2)).intValue());
                            itemInfo.setSpanFlags(XmlUtils.getAttributeValue(parser, null, "row", Integer.valueOf(2)).intValue());
                            itemInfo.setItemType(20);
                            itemInfo.setTypeName("widgets");
                            AppLogger.debug(TAG, "parse:widget:favorite:" + itemInfo);
                            this.mWidgets.add(itemInfo);
                        }
                    } else if ("widgetcelllayout".equals(nodeName)) {
                        // The current value is passed as the default, so a missing attribute keeps
                        // 4x9, or whatever an earlier node set.
                        this.mWidgetCellX = XmlUtils.getAttributeValue(parser, null, "cellLayoutCellX", Integer.valueOf(this.mWidgetCellX)).intValue();
                        this.mWidgetCellY = XmlUtils.getAttributeValue(parser, null, "cellLayoutCellY", Integer.valueOf(this.mWidgetCellY)).intValue();
                    } else if ("widgetcelllayoutexplore".equals(nodeName)) {
                        // The same rule applies to the explore grid, which starts at 4x13.
                        this.mExploreCellX = XmlUtils.getAttributeValue(parser, null, "cellLayoutCellX", Integer.valueOf(this.mExploreCellX)).intValue();
                        this.mExploreCellY = XmlUtils.getAttributeValue(parser, null, "cellLayoutCellY", Integer.valueOf(this.mExploreCellY)).intValue();
                    } else if ("drawerTabWidgetList".equals(nodeName)) {
                        int id = XmlUtils.getAttributeValue(parser, null, "groupId", Integer.valueOf(0)).intValue();
                        titleResIdName = XmlUtils.getAttributeValue(parser, null, "titleResIdName", "");
                        componentName = XmlUtils.getAttributeValue(parser, null, "componentName", (String) null);
                        if (componentName != null) {
                            // Expects the "package/class" form. unflattenFromString returns null
                            // for a string without a slash, and such entries are skipped.
                            ComponentName tabComponent = ComponentName.unflattenFromString(componentName);
                            if (tabComponent != null) {
                                ComponentEntry componentEntry = new ComponentEntry(id, titleResIdName, tabComponent);
                                // Entries with the same groupId share one list, in XML order.
                                List<ComponentEntry> componentEntries = this.mDrawerTabWidgets.get(Integer.valueOf(id));
                                if (componentEntries == null) {
                                    componentEntries = new ArrayList();
                                    this.mDrawerTabWidgets.put(Integer.valueOf(id), componentEntries);
                                }
                                componentEntries.add(componentEntry);
                            }
                        }
                    } else if ("drawerNewWidgetList".equals(nodeName)) {
                        int id = XmlUtils.getAttributeValue(parser, null, "groupId", Integer.valueOf(0)).intValue();
                        titleResIdName = XmlUtils.getAttributeValue(parser, null, "titleResIdName", "");
                        componentName = XmlUtils.getAttributeValue(parser, null, "componentName", (String) null);
                        boolean isHomePage = XmlUtils.getAttributeValue(parser, null, "homePage", Boolean.valueOf(false)).booleanValue();
                        int container = XmlUtils.getAttributeValue(parser, null, "container", Integer.valueOf(-999)).intValue();
                        int x = XmlUtils.getAttributeValue(parser, null, "x", Integer.valueOf(0)).intValue();
                        int y = XmlUtils.getAttributeValue(parser, null, "y", Integer.valueOf(0)).intValue();
                        int spanX = XmlUtils.getAttributeValue(parser, null, "spanX", Integer.valueOf(0)).intValue();
                        int spanY = XmlUtils.getAttributeValue(parser, null, "spanY", Integer.valueOf(0)).intValue();
                        // Grouped the same way as the tab list; column and row are fixed at 2
                        // rather than read from the node.
                        if (componentName != null) {
                            ComponentName widgetComponent = ComponentName.unflattenFromString(componentName);
                            if (widgetComponent != null) {
                                WidgetPositionInfo widgetInfo = new WidgetPositionInfo();
                                widgetInfo.setId(id);
                                widgetInfo.setLabel(titleResIdName);
                                widgetInfo.setComponent(widgetComponent);
                                widgetInfo.setHomePage(isHomePage);
                                widgetInfo.setContainerId(container);
                                widgetInfo.setCellX(x);
                                widgetInfo.setCellY(y);
                                widgetInfo.setSpanX(spanX);
                                widgetInfo.setSpanY(spanY);
                                widgetInfo.setColumn(2);
                                widgetInfo.setRow(2);
                                List<WidgetPositionInfo> positionInfos = this.mDrawerNewWidgets.get(Integer.valueOf(id));
                                if (positionInfos == null) {
                                    positionInfos = new ArrayList();
                                    this.mDrawerNewWidgets.put(Integer.valueOf(id), positionInfos);
                                }
                                positionInfos.add(widgetInfo);
                            }
                        }
                    } else if ("recentsAnimStrategy".equals(nodeName)) {
                        // Only 1 enables the recents animation; any other value leaves it off.
                        this.mRecentsAnim = XmlUtils.getAttributeValue(parser, null, "recentsAnim", Integer.valueOf(0)).intValue();
                    }
                }
            }
            // Unless all three packages are already listed, all three are appended.
            if (!(this.mDuplicatePackage.contains("com.vivo.website") && this.mDuplicatePackage.contains("com.modoohut.dialer") && this.mDuplicatePackage.contains("com.iqoo.website"))) {
                this.mDuplicatePackage.add("com.vivo.website");
                this.mDuplicatePackage.add("com.iqoo.website");
                this.mDuplicatePackage.add("com.modoohut.dialer");
            }
            // The camera package is added only when it is absent.
            if (!this.mDuplicatePackage.contains("com.android.camera")) {
                this.mDuplicatePackage.add("com.android.camera");
            }
            // Overseas builds also add the app store package on every parse.
            if (this.mOverseas) {
                this.mDuplicatePackage.add("com.vivo.appstore");
            }
            dumpConfig();
            return true;
        } catch (NumberFormatException e) {
            AppLogger.debugWithThrowable(TAG, "parser xml exception!", e);
            return false;
        } catch (XmlPullParserException e) {
            AppLogger.debugWithThrowable(TAG, "parser xml exception!", e);
            return false;
        } catch (IOException e) {
            AppLogger.debugWithThrowable(TAG, "parser xml exception!", e);
            return false;
        }
    }

    /**
     * Picks the preconfig path in priority order: a config-store launcher_file_path that exists;
     * for the system user, a config-store preconfig path that exists, else the OEM preconfig; for
     * other users, the OEM sub-user preconfig; finally, the system preconfig when the chosen OEM
     * file is missing. Example: a secondary user without /oem/etc/launcher/subuser_preconfig.xml
     * ends at /system/etc/launcher/preconfig.xml.
     */
    public final void initLauncherConfigPath() {
        if (VgcActivation.isVgcActivated()) {
            String vgcConfigPath = VgcConfigStore.getInstance().getString("launcher_file_path", "");
            if (!TextUtils.isEmpty(vgcConfigPath) && new File(vgcConfigPath).exists()) {
                this.mLauncherConfig = vgcConfigPath;
                AppLogger.debug(TAG, "vgc getLauncherConfig " + this.mLauncherConfig);
                // This early return skips loading the two static package lists.
                return;
            }
            AppLogger.debug(TAG, "vgc getLauncherConfig does not exist!");
        }
        this.mLauncherConfig = "/oem/etc/launcher/preconfig.xml";
        AppLogger.debug(TAG, "vgc getLauncherConfig 1\uff1a" + this.mLauncherConfig);
        if (UserHandleReflection.isRunningAsSystemUser()) {
            if (VgcActivation.isVgcActivated()) {
                VgcConfigStore configStore = VgcConfigStore.getInstance();
                String userConfigPath = configStore.getString(PreconfigKeys.PRECONFIG_FILE_KEY, "");
                // The static package lists are loaded only here, as the system user with
                // VgcActivation active; the null default leaves them null when the store has no
                // entry.
                sSysAppDisableList = configStore.getStringList("launcher_sys_app_disable_list", null);
                sDataAppShortcutEnableList = configStore.getStringList("launcher_data_app_shortcut_enable_list", null);
                // When the config-store path does not exist on disk, the OEM preconfig below is
                // used.
                if (new File(userConfigPath).exists()) {
                    this.mLauncherConfig = userConfigPath;
                    AppLogger.debug(TAG, "vgc getLauncherConfig 2\uff1a" + this.mLauncherConfig);
                    return;
                }
            }
            this.mLauncherConfig = "/oem/etc/launcher/preconfig.xml";
            AppLogger.debug(TAG, "vgc getLauncherConfig 3\uff1a" + this.mLauncherConfig);
        } else {
            this.mLauncherConfig = "/oem/etc/launcher/subuser_preconfig.xml";
            AppLogger.debug(TAG, "vgc getLauncherConfig 4\uff1a" + this.mLauncherConfig);
        }
        // Only OEM paths reach this check; config-store paths have already returned after
        // confirming they exist.
        if (!new File(this.mLauncherConfig).exists()) {
            this.mLauncherConfig = "/system/etc/launcher/preconfig.xml";
            AppLogger.debug(TAG, "vgc getLauncherConfig 5\uff1a" + this.mLauncherConfig);
        }
    }

    /**
     * Reads build properties, defaulting to "unknown" except for the ROM version and op entry,
     * which default to rom_3.1 and NO. Also sets the memory-based blur default, which a later
     * blurview node may change.
     */
    public final void readSystemProps() {
        String platformKey = "ro.vivo.product.platform";
        this.mPlatform = SystemPropertyReader.getProperty(platformKey, "unknown");
        this.mProduct = SystemPropertyReader.getProperty("ro.build.product", "unknown");
        this.mModel = SystemPropertyReader.getProperty("ro.product.model.bbk", "unknown");
        String opEntryKey = "ro.vivo.op.entry";
        this.mOpEntry = SystemPropertyReader.getProperty(opEntryKey, "NO");
        this.mOpEntry = SystemPropertyReader.getProperty(opEntryKey, "NO");
        this.mProductVersion = SystemPropertyReader.getProperty("ro.vivo.product.version", "unknown");
        this.mRomVersion = SystemPropertyReader.getProperty("ro.vivo.rom.version", "rom_3.1");
        this.mOsVersion = Utilities2.parseFloatSafe(SystemPropertyReader.getProperty("ro.vivo.os.version", "unknown"));
        this.mShowBlurView = !isLowMemory();
    }

    /**
     * Logs the main scalar settings, the order map and the adaptable and exclude sets, and only
     * when verbose logging is on.
     */
    public void dumpConfig() {
        if (AppLogger.vlogEnabled) {

            AppLogger.debug(TAG, "dump Launcher Preconfigs start --->>>");
            AppLogger.debug(TAG, " mLauncherPreconfig = " + this.mLauncherConfig + "\n mDefaultTheme = " + this.mDefaultTheme + "\n mDefaultScrollEffect = " + this.mScrollEffect + "\n mDefaultScene = " + this.mDefaultScene + "\n mSceneMenu = " + this.mSceneMenu + "\n mGlobalSearchEnable = " + "\n mDoubleToSleep = " + this.mDoubleClickToSleep + "\n mEnterAnimDuration = " + this.mEnterAnimDuration + "\n mSnapAnimDuration = " + this.mSnapAnimDuration + "\n mSnapAnimDurationWithVelocity = " + this.mSnapAnimDurationWithVelocity);
            AppLogger.debug(TAG, "<<<--- dump Launcher Preconfigs end");

            AppLogger.debug(TAG, "\ndump app widget Order list start --->>>");
            for (Map.Entry<String, Integer> entry : this.mOrderMap.entrySet()) {
                AppLogger.debug(TAG, " componentName:" + ((String) entry.getKey()) + " order:" + entry.getValue());
            }
            AppLogger.debug(TAG, "<<<--- dump app widget Order list end");
            AppLogger.debug(TAG, "\ndump adaptab widget list start --->>>");
            Iterator it = this.mAdaptableWidgets.iterator();
            while (it.hasNext()) {
                AppLogger.debug(TAG, " " + ((String) it.next()));
            }
            AppLogger.debug(TAG, "<<<--- dump adaptab widget list end");

            AppLogger.debug(TAG, "\ndump app widget Exclude list start --->>>");
            Iterator excludeIterator = this.mExludeList.iterator();
            while (excludeIterator.hasNext()) {
                AppLogger.debug(TAG, " " + ((String) excludeIterator.next()));
            }
            AppLogger.debug(TAG, "<<<--- dump app widget Exclude list end");

        }
    }

    public float getOsVersion() {
        return this.mOsVersion;
    }

    public int getScrollEffect() {
        return this.mScrollEffect;
    }

    public int getSnapAnimDuration() {
        return this.mSnapAnimDuration;
    }

    public int getSnapAnimDurationWithVelocity() {
        return this.mSnapAnimDurationWithVelocity;
    }

    public String getPlatform() {
        return this.mPlatform;
    }

    /**
     * Returns the live set, not a copy, so a caller's changes alter this config.
     */
    public HashSet<String> getAdaptableWidgets() {
        return this.mAdaptableWidgets;
    }

    /**
     * Returns the live list, including the defaults appended after parsing.
     */
    public ArrayList<String> getDuplicatePackages() {
        return this.mDuplicatePackage;
    }

    public boolean getShowBlurView() {
        return this.mShowBlurView;
    }

    /**
     * True for models ending in G4 or g4; false while mModel is null, which it is before
     * readSystemProps() runs.
     */
    public boolean isG4Model() {
        return this.mModel !=null && (this.mModel.endsWith("G4") || this.mModel.endsWith("g4"));
    }

    public boolean isLocaleDirection() {
        return this.mLocaleDirection;
    }

    public int getDefaultDesktop() {
        return this.mDefaultDesktop;
    }

    /**
     * Returns the live list built during parsing.
     */
    public ArrayList<WhiteListMap> getWhiteConfigs() {
        return this.mWhiteConfigs;
    }

    public boolean isLiveIconMode() {
        return this.mDynamicIconEnabled;
    }

    /**
     * Returns the same as isDynamicBlurActive(), including the multi-window check.
     */
    public boolean isDynamicBlurSupported() {
        return isDynamicBlurActive();
    }
}
