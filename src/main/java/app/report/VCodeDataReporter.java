/*
 * Collects launcher usage analytics and sends them through VCodeFacade under one module id, but
 * only while the user-experience setting read at construction is on. A single shared instance,
 * made by getInstance, also listens for date, time, timezone, midnight and unlock broadcasts and
 * for launcher activity callbacks. Per-day "already reported" flags live both in fields and as
 * month_day strings stored through SpProxy. A date broadcast clears each flag whose stored date is
 * not today, and an activity start sends the first-exposure report, which posts a per-screen dump
 * of desktop icons to HeavyWorkExecutor.
 */
package app.report;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import app.feature.LauncherEnvironment;
import launcher.collection.ItemList2;
import launcher.collection.VirtualSystemLauncherModel;
import app.launcher.item.ItemInfo;
import app.launcher.item.VirtualSystemShortcutInfo;
import app.launcher.util.SpProxy;
import app.log2.AppLogger;
import app.thread.HeavyWorkExecutor;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class VCodeDataReporter extends BroadcastReceiver implements VirtualSystemLauncher.LauncherActivityListener {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    public volatile static VCodeDataReporter mInstance;
    public Context mContext;

    public String mSessionKey = "";

    /**
     * True when the system setting user_experience_improve_plan is 1. It is read once in the
     * constructor and can later be changed through setUserExperience.
     */
    public boolean mUserExperience;

    /**
     * Per-day flags; each is cleared by its matching reset method when its stored date differs
     * from today.
     */
    public boolean mIsFirstExposureReported = false;
    public boolean mIsAppStoreReported = false;
    public boolean mIsDesktopIconReported = false;
    public boolean mIsScreenReported = false;
    public boolean mIsClickReported = false;
    public boolean mIsLaunchReported = false;

    public VCodeDataReporter(Context context) {
        mContext = context;
        mUserExperience =
                Settings.System.getInt(mContext.getContentResolver(), "user_experience_improve_plan", 0) == 1;
        AppLogger.debug("VCodeDataReport", "init...mUserExperience is " + mUserExperience);
    }

    /**
     * The context of the first call is kept, and later calls get the same instance whatever
     * context they pass.
     */
    public static VCodeDataReporter getInstance(Context context) {
        if (mInstance == null) {
            synchronized (VCodeDataReporter.class) {
                if (mInstance == null) {
                    mInstance = new VCodeDataReporter(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates the instance with the application context if none exists yet, so the setting is read
     * on first use.
     */
    public static boolean isReportEnabled() {
        VCodeDataReporter instance = VCodeDataReporter.getInstance(LauncherApplication.getInstance());
        return instance.mUserExperience;
    }

    /** Reports one event of this app's module, as a single event or else as a trace event. */
    public void reportEvent(String eventId, boolean single, Map<String, String> params) {
        if (!isReportEnabled()) {
            return;
        }
        // Every event built here uses the same module id. Single events go through
        // reportSingleEvent and all others through reportTraceEvent.
        AnalyticsEvent event = new AnalyticsEvent("A818", eventId, params);
        if (single) {
            VCodeFacade.reportSingleEvent(event);
        } else {
            VCodeFacade.reportTraceEvent(event);
        }
    }

    /** keyValues alternate parameter names and values. */
    public void reportEvent(String eventId, boolean single, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // Names and values alternate, and with an odd count the last name is dropped; for example
        // ("a", "1", "b") gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        reportEvent(eventId, single, params);
    }

    public void reportEvent(String eventId, int index) {
        reportEvent(eventId, false, "index", String.valueOf(index));
    }

    public void reportEvent(String eventId, CharSequence title, int type) {
        // The title is turned into text with String.valueOf, so a null title becomes "null".
        reportEvent(eventId, false, "title", String.valueOf(title), "type", String.valueOf(type));
    }

    public static String getDateString() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar months start at 0, so 1 is added before the strings join; for example month 2,
        // day 5 gives "3_5". Only month and day are included, and this is the text that stored
        // report dates are compared against.
        return calendar.get(Calendar.MONTH) + 1 + "_" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setUserExperience(boolean userExperience) {
        mUserExperience = userExperience;
    }

    /*========== Report first exposure information  start======================================*/

    public void reportFirstExposure() {
        AppLogger.debug("VCodeDataReport", "reportEventFirstExposure");
        // The flag and today's date are stored before the work is posted. A second start on the
        // same day therefore returns early even while the report is still queued.
        if (isFirstExposureReported()) {
            AppLogger.debug("VCodeDataReport", "has reported, return!");
            return;
        }
        mIsFirstExposureReported = true;
        SpProxy.setReportedTime(getDateString());
        HeavyWorkExecutor.post2(new Runnable() {
            @Override
            public void run() {
                // reportDesktopAppIcons checks the setting and posts its own task, so the dump
                // runs as a second background task.
                reportDesktopAppIcons();
            }
        });
    }

    public final void resetFirstExposureReported() {
        String reportDate = SpProxy.getReportedTime("0");
        AppLogger.debug("VCodeDataReport", "reported date: " + reportDate + ", date: " + getDateString());
        // The stored default "0" never equals a month_day string, so a missing date always clears
        // the flag.
        if (reportDate.equals(getDateString())) {
            return;
        }
        mIsFirstExposureReported = false;
        // The stored date is set back to "0" so that isFirstExposureReported does not restore the
        // flag from it.
        SpProxy.setReportedTime("0");
        AppLogger.debug("VCodeDataReport", "resetReported..");
    }

    /*========== Report first exposure information  end======================================*/

    /**
     * Broadcast date and time change for first exposure report
     */
    public void registerDateReceiver() {
        IntentFilter filter;
        try {
            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction("com.bbk.launcher.MIDNIGHT");
            filter.addAction(Intent.ACTION_USER_PRESENT);

            // The shared instance is registered, not this object, so nothing is registered until
            // getInstance has created one. An IllegalArgumentException from registration is logged
            // and swallowed.
            if (mInstance != null) {
                mContext.registerReceiver(mInstance, filter, Context.RECEIVER_EXPORTED);
            }
        } catch (IllegalArgumentException e) {
            AppLogger.warnWithThrowable("VCodeDataReport", "registReceiver e: ", e);
        }
    }

    public void unregisterDateReceiver() {
        if (mInstance != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught and logged.
                mContext.unregisterReceiver(mInstance);
                AppLogger.debugAndPost("VCodeDataReport", "unregistReceiver successed.", true);
            } catch (IllegalArgumentException e) {
                AppLogger.warn("VCodeDataReport", "unregistReceiver failed.");
            }
        } else {
            AppLogger.debugAndPost("VCodeDataReport", "unregistReceiver failed because mInstance is null", true);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String act = intent.getAction();
        // Any clock or date change, including the midnight action, runs every reset. Each reset
        // keeps its flag if its stored date still matches today.
        if (Intent.ACTION_DATE_CHANGED.equals(act)
                || Intent.ACTION_TIME_CHANGED.equals(act)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(act)
                || "com.bbk.launcher.MIDNIGHT".equals(act)) {
            //reset reported flag
            resetAllReportedFlags();
        } else if (Intent.ACTION_USER_PRESENT.equals(act)) {
            onUserPresent();
        }
    }

    public void onItemsChanged(boolean addFromDb, List<ItemInfo> itemList) {
    }

    public void onIconStateChanged(ItemInfo item, int status) {
    }

    public void onCountChanged(String moduleTag, int count) {
    }

    public void onFlagChanged(String moduleTag, boolean show) {
    }

    public void onTextChanged(String moduleTag, CharSequence title, int count) {
    }

    public void onStateChanged(String moduleTag, boolean refreshByPosition) {
    }

    public void onPageChanged(String moduleTag, boolean refreshByPosition, String pageId,
                              int pageIndex) {
    }

    public void onLayoutChanged(String menuId, boolean visibleMsg, String feedPos, String layQyCard,
                                String layQhCard, int layQhAppPos) {
    }

    public void onWidgetAdded(String menuId, boolean visibleMsg, String entities, String ranges,
                              String elements, String layType) {
    }

    public void onWidgetChanged(String menuId, boolean visibleMsg, String entities, String layType,
                                String ranges, String elements, boolean cardOperate) {
    }

    public void onSearchChanged(String moduleTag, boolean refreshByPosition,
                                boolean hotWordsStatus) {
    }

    public void onPairChanged(String moduleTag, String action) {
    }

    public void onTagsChanged(String moduleTag, StringPair... stringPairs) {
    }

    public void onExtrasChanged(String moduleTag, boolean clear, Map<String, String> extras) {
    }

    public void onShortcutChanged(VirtualSystemShortcutInfo shortcutInfo) {
    }

    public void onUserPresent() {
    }

    public void onItemChanged(ItemInfo itemInfo) {
    }

    public void onScreenChanged(int index) {
    }

    @Override
    public void onActivityStarted() {
        AppLogger.debug("VCodeDataReport", "onActivityStarted");
        // No report is sent while the launcher is still loading; a later start, after loading
        // finishes, sends it.
        if (LauncherEnvironment.getInstance().isLoading()) {
            return;
        }
        reportFirstExposure();
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityStopped() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityAttachedToWindow() {
    }

    @Override
    public void onActivityDetachedFromWindow() {
    }

    /*========== Report desktop app icon information start=========================*/
    public final void resetIconReported() {
        // Follows the same rule as resetFirstExposureReported for the desktop icon flag, using
        // SpProxy's wallet reported time as its stored date.
        if (SpProxy.getWalletReportedTime("0").equals(getDateString())) {
            return;
        }
        mIsDesktopIconReported = false;
        SpProxy.setWalletReportedTime("0");
    }

    public void reportIconEvent(ItemInfo item) {
        if (!VCodeDataReporter.isReportEnabled()) {
            return;
        }

        HeavyWorkExecutor.post2(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    // Runs on a HeavyWorkExecutor task. Items with a negative screen id are logged
                    // and not reported, and any exception is logged and the event dropped.
                    long screenId = item.getLocation().getScreenId();
                    if (screenId < 0L) {
                        AppLogger.error("VCodeDataReport", "error screen id");
                        return;
                    }
                    long screenNo = VirtualSystemLauncher.getLauncher().getWorkspace().getScreenIndex(screenId);
                    // Screen numbers are 1-based: index 0 is reported as "1".
                    map.put("screen_no", String.valueOf(screenNo + 1));
                    map.put("con_package", item.getPackageName2());
                    // The leading "" makes both cells join as text; for example cellX 1 and cellY
                    // 2 give "12" rather than 3.
                    map.put("con_pos", "" + item.getCellX() + item.getCellY());
                    map.put("con_name", ReportFields.getConName(item));
                    map.put("con_type", ReportFields.getConType(item));
                    map.put("mod_title", ReportFields.getModTitle(item));
                    map.put("component", ReportFields.getComponentName(item));
                    map.put("is_clone", ReportFields.getCloneFlag(item));
                    addTableType(map);
                    AnalyticsEvent mEvent = new AnalyticsEvent("A818", "A818|10002", map);
                    VCodeFacade.reportSingleEvent(mEvent);
                } catch (Exception e) {
                    AppLogger.debugWithThrowable("VCodeDataReport", "reportDesktopAppIconEvent", e);
                }
            }
        });
    }

    public void reportDesktopAppIcons() {
        if (!VCodeDataReporter.isReportEnabled()) {
            return;
        }

        HeavyWorkExecutor.post2(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug("VCodeDataReport", "reportDesktopAppIconEvent  ");
                VirtualSystemLauncherModel model = VirtualSystemLauncherModel.getInstance(LauncherApplication.getInstance());
                if (model != null) {
                    ItemList2<ItemInfo> itemInfoList = model.getAllItems();
                    // Icons are grouped by screen index. JSONObject does not override equals, so
                    // the sets keep every entry.
                    Map<Long, Set<JSONObject>> screenAppMap = new HashMap<>();
                    int appCount = itemInfoList.size();
                    try {
                        for (int each = 0; each < appCount; ++each) {
                            ItemInfo itemInfo = itemInfoList.get(each);
                            long screenId = itemInfo.getLocation().getScreenId();
                            // Items with negative screen ids are logged and left out. An exception
                            // anywhere stops the whole dump, including screens not yet sent.
                            if (screenId < 0L) {
                                AppLogger.error("VCodeDataReport", "error screen id");
                                continue;
                            }
                            // Screen ids are mapped to their page index in the workspace, so the
                            // numbering follows page order, not id values.
                            long screenNo = VirtualSystemLauncher.getLauncher().getWorkspace().getScreenIndex(screenId);

                            Set<JSONObject> iconSet;
                            if (screenAppMap.containsKey(screenNo)) {
                                iconSet = screenAppMap.get(screenNo);
                            } else {
                                iconSet = new HashSet<>();
                                screenAppMap.put(screenNo, iconSet);
                            }

                            iconSet.add(getCheckInfo(itemInfo));
                        }

                        // One map is reused for every screen. Each pass overwrites uuid,
                        // screen_no, app_list and table_type before building the event, and every
                        // event gets a fresh random uuid and currentTime as both its start time
                        // and its duration.
                        Map<String, String> map = new HashMap<>();
                        AnalyticsEvent mEvent;
                        long currentTime = System.currentTimeMillis();
                        for (Map.Entry<Long, Set<JSONObject>> screenIconEntry : screenAppMap.entrySet()) {
                            map.put("uuid", UUID.randomUUID().toString());
                            map.put("screen_no", String.valueOf(screenIconEntry.getKey() + 1));
                            // The set's toString yields a bracketed, comma-separated list of the
                            // JSON objects in no fixed order.
                            map.put("app_list", screenIconEntry.getValue().toString());
                            addTableType(map);
                            mEvent = new AnalyticsEvent("A818", "A818|10001",
                                    currentTime, currentTime, map);
                            VCodeFacade.reportSingleEvent(mEvent);
                        }
                    } catch (Exception e) {
                        AppLogger.debugWithThrowable("VCodeDataReport", "reportDesktopAppIconEvent", e);
                    }
                }
            }
        });
    }

    /**
     * Static, so it needs no instance beyond the setting check. The site and screen strings are
     * passed through as given, and the event is sent as a trace event.
     */
    public static void reportIconMove(ItemInfo item, String beforeSite
            , String afterSite, String beforeScren, String afterScren) {
        if (!VCodeDataReporter.isReportEnabled()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        String moduleId;
        String eventId;
        AnalyticsEvent mEvent;

        moduleId = "A818";
        eventId = "A818|10004";

        map.put("app_package", item.getPackageName2());
        map.put("mod_title", ReportFields.getModTitle(item));
        map.put("component", ReportFields.getComponentName(item));
        map.put("con_name", ReportFields.getConName(item));
        map.put("con_type", ReportFields.getConType(item));
        map.put("bef_site", beforeSite);
        map.put("aft_site", afterSite);
        map.put("bef_screen_no", beforeScren);
        map.put("aft_screen_no", afterScren);

        mEvent = new AnalyticsEvent(moduleId, eventId, map);
        VCodeFacade.reportTraceEvent(mEvent);
    }


    public static void reportClick() {
        if (!VCodeDataReporter.isReportEnabled()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        String moduleId;
        String eventId;
        AnalyticsEvent mEvent;

        moduleId = "A818";
        eventId = "A818|10005";

        map.put("click", "1");

        mEvent = new AnalyticsEvent(moduleId, eventId, map);
        VCodeFacade.reportTraceEvent(mEvent);
    }

    public void reportStartDuration(boolean isColdStart, String data) {
        if (!VCodeDataReporter.isReportEnabled()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        String moduleId;
        String eventId;
        AnalyticsEvent mEvent;

        moduleId = "A818";
        eventId = "A818|10003";

        // The duration text goes under a cold-start or a hot-start key depending on isColdStart;
        // only one of the two keys is set per event.
        if (isColdStart) {
            map.put("cold_start_duration", data);
        } else {
            map.put("hot_start_duration", data);
        }

        mEvent = new AnalyticsEvent(moduleId, eventId, map);
        VCodeFacade.reportSingleEvent(mEvent);
    }

    public static JSONObject getCheckInfo(ItemInfo item) {
        return buildCheckInfo(item);
    }

    /**
     * Icon events from reportIconEvent and reportDesktopAppIcons carry table_type "2".
     */
    public void addTableType(Map<String, String> map) {
        map.put("table_type", String.valueOf(2));
    }

    /**
     * Builds one icon's JSON entry from the same ReportFields values as reportIconEvent, plus its
     * span size. JSONObject.put removes the key when given null, so a null package leaves
     * app_package out. On an exception, the object built so far is returned.
     */
    public static JSONObject buildCheckInfo(ItemInfo item) {
        JSONObject json = new JSONObject();
        try {
            json.put("con_name", ReportFields.getConName(item));
            json.put("con_type", ReportFields.getConType(item));
            json.put("con_pos", "" + item.getCellX() + item.getCellY());
            json.put("app_package", item.getPackageName2());
            String componentName = "";
            String packageName = "";
            if (item.getAttributes() != null) {
                ComponentName componentInfo = item.getAttributes().getComponentName();
                if (componentInfo != null) {
                    packageName = componentInfo.getPackageName();
                    componentName = componentInfo.getClassName();
                }
            }
            json.put("mod_title", ReportFields.getModTitle(item));
            json.put("component", ReportFields.getComponentName(item));
            json.put("spanX", item.getSpanX());
            json.put("spanY", item.getSpanY());
            json.put("is_clone", ReportFields.getCloneFlag(item));
        } catch (Exception e) {
            AppLogger.errorWithThrowable("VCodeDataReport", "buildCheckInfo error!", e);
        }
        return json;
    }

    /*========== Report desktop app icon information end=========================*/

    public final void resetAppStoreReported() {
        // This reset and the next two follow one rule: keep the flag if its own stored date is
        // today, and otherwise clear it and store "0".
        String appStoreDate = SpProxy.getAppStoreReportedTime("0");
        AppLogger.debug("VCodeDataReport", "app store reported date: " + appStoreDate + ", date: " + getDateString());
        if (appStoreDate.equals(getDateString())) {
            return;
        }
        mIsAppStoreReported = false;
        SpProxy.setAppStoreReportedTime("0");
        AppLogger.debug("VCodeDataReport", "resetReported..");
    }

    public final void resetScreenReported() {
        String gameCenterDate = SpProxy.getGameReportedTime("0");
        if (gameCenterDate.equals(getDateString())) {
            return;
        }
        mIsScreenReported = false;
        SpProxy.setGameReportedTime("0");
    }

    public final void resetClickReported() {
        String browserDate = SpProxy.getBrowserReportedTime("0");
        if (browserDate.equals(getDateString())) {
            return;
        }
        mIsClickReported = false;
        SpProxy.setBrowserReportedTime("0");
    }

    public final void resetLaunchReported() {
        String videoPlayerDate = SpProxy.getVideoPlayerReportedTime("0");
        if (videoPlayerDate.equals(getDateString())) {
            return;
        }
        mIsLaunchReported = false;
        SpProxy.setVideoPlayerReportedTime("0");
    }

    /**
     * The order does not matter, since each reset touches only its own flag and stored date.
     */
    public final void resetAllReportedFlags() {
        resetFirstExposureReported();
        resetAppStoreReported();
        resetIconReported();
        resetScreenReported();
        resetClickReported();
        resetLaunchReported();
    }

    public boolean isFirstExposureReported() {
        if (mIsFirstExposureReported) {
            return true;
        }

        // When the field is false, the stored date restores it, so the once-a-day limit holds
        // across a process restart.
        String reportedDate = SpProxy.getReportedTime("0");
        if (reportedDate.equals(getDateString())) {
            mIsFirstExposureReported = true;
        }
        return mIsFirstExposureReported;
    }
}
