/*
 * Holds the launcher's fixed tables of app components, package names, region codes, numeric codes
 * and string keys, and answers membership questions about them through static predicates. Every
 * field is static, so each table is shared by all callers and is built once, in textual order,
 * when the class is first loaded. Most predicates look a ComponentName or a string up in one
 * HashSet or ArrayList. ComponentName equality compares package and class name, so a freshly built
 * instance matches a stored one. Three tables can change after loading: getSmartMultiWindowPackage
 * may append to SMARTMULTIWINDOW_ACTIVITIES, getFolderTitleResources fills FOLDER_TITLES on its
 * first call, and removeTimeManagerWidgets prunes WIDGET_PROVIDER_ACTIVITIES. Results of the
 * predicates that read those tables depend on whether those calls have already run.
 */
package app.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.vivo.privacylauncher.LauncherApplication;

import app.feature.LauncherEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Nothing in the class reads instance state, and every member is used through the class name.
 */
public class LauncherComponents {

    public static final ComponentName tipsActivity;
    /** The dialer whose theme icons are named after its activity (the first of DIALER). */
    public static final ComponentName dialerComponent =
            new ComponentName("com.android.contacts", "com.android.contacts.TwelveKeyDialer");
    /**
     * Besides its own uses, this component is the one getSmartMultiWindowPackage appends to
     * SMARTMULTIWINDOW_ACTIVITIES when the overseas flag is off.
     */
    public static final ComponentName baiduSearchActivity;
    public static final ComponentName calendarActivity;
    public static final ComponentName childrenModeHomeActivity;
    public static final ComponentName launcherActivity;
    public static final ComponentName recentsActivity;
    public static final ComponentName settingsAppLock;
    public static final ComponentName notesActivity;
    public static final ComponentName xspaceMoveInActivity;
    /**
     * Holds a single package, added at the point where the other package lists are filled, not
     * where the list is created.
     */
    public static final ArrayList<String> SPACE_PACKAGES;
    /**
     * Intent action strings, not package or class names, so they must be matched against an action
     * and not against a component.
     */
    public static final List<String> SPACE_ACTIONS;
    public static final ComponentName aiosWeatherActivity;
    public static final ComponentName aiosAlarmActivity;
    public static final ComponentName aiosFunctionTransferActivity;
    public static final ComponentName aiosHideAppsActivity;
    public static final ComponentName adobeFlashplayerComponent;
    public static final ComponentName heytapTipPathActivity;
    public static final ComponentName appGroupLaunchActivity;
    /**
     * Not final, unlike most fields above, so any code may reassign it. It is first set near the
     * end of the static block, after DEFORMER_ACTIVITIES is built. At the moment that list is
     * filled this field is still null, which is why the list holds its own equal instance.
     */
    public static ComponentName cameraPacketActivity;
    public static ComponentName pelsaLiaEmptyActivity;
    public static ComponentName upSlideInteractionActivity;
    public static ComponentName cameraActivity;
    public static ComponentName vivoComponentActivity;
    public static final ComponentName XSpaceActivity;
    public static final ComponentName AiosAppLockSettingActivity;
    public static final ComponentName GalleryActivity;
    public static final ComponentName AiosAppManagerActivity;
    /**
     * Starts with five entries and may gain one more through getSmartMultiWindowPackage. Callers
     * that read the field directly can therefore see a different size than callers that go through
     * that method.
     */
    public static final ArrayList<ComponentName> SMARTMULTIWINDOW_ACTIVITIES;
    /**
     * Not final, so the list can be replaced as well as edited. isDeformerComponent reads whatever
     * list the field points to at call time.
     */
    public static List<ComponentName> DEFORMER_ACTIVITIES;
    public static List<ComponentName> playGamesComponents;
    /**
     * Queried by isWidgetActivity with an exact package and class match. It has no overlap with
     * WIDGETS, which is a separate set.
     */
    public static final HashSet<ComponentName> WIDGET_ACTIVITIES;
    /**
     * An ArrayList, so contains is a linear equals scan and entries keep insertion order.
     * removeTimeManagerWidgets is the only shown code that removes from it.
     */
    public static final ArrayList<ComponentName> WIDGET_PROVIDER_ACTIVITIES;
    public static final HashSet<String> SPECIAL_PACKAGES;
    public static final HashSet<String> WIDGET_PROVIDER_PACKAGES;
    /**
     * Holds fully qualified provider class names, not package names. isWidgetProvider compares its
     * argument against these exact strings.
     */
    public static final ArrayList<String> WIDGET_PROVIDERS;
    public static final ArrayList<ComponentName> PACKAGES;
    public static final ArrayList<String> DEFAULT_PACKAGE;
    public static final HashSet<ComponentName> WIDGETS;
    public static final HashSet<ComponentName> EXHIBITION_ACTIVITIES;
    public static final HashSet<String> PERMISSION_PACKAGES;
    public static final HashSet<ComponentName> DIALER;
    public static final HashSet<ComponentName> INCALLUI_ACTIVITIES;
    public static final HashSet<String> STK_ACTIVITIES;
    public static final HashSet<String> STK_PACKAGES;
    /**
     * Elements are boxed Long values, so a lookup must pass a long or Long. For example,
     * contains(2L) is true, while contains(2) boxes to an Integer and is false.
     */
    public static final HashSet<Long> RESERVED_ITEM_IDS;
    public static final HashSet<String> EU_REGION;
    public static final HashSet<String> RESTRICTED_REGION;
    public static final HashSet<ComponentName> GOOGLE_COMPONENTS;
    public static final HashSet<ComponentName> newFeatureDemoActivities;
    /**
     * Maps a package name to a resource-style icon name. A package that is absent yields null from
     * get.
     */
    public static final HashMap<String, String> FOLDER_ICON_NAME;
    /**
     * Together with the Alt prefix, this is used as a startsWith prefix, not an exact package. A
     * package such as a sub-package of either prefix also matches.
     */
    public static String mNewFeatureDemoPackage;
    public static String mNewFeatureDemoActivity;
    /**
     * Compared with equals against ComponentName.getClassName in isNewFeatureDemoActivity. Only a
     * class name exactly equal to this short string matches there.
     */
    public static String mNewFeatureDemoPackageAlt;
    public static List<String> browserPackages;
    /**
     * Keys use the package:type/name resource-name form, and each maps to a negative integer code.
     * No lookup method for this map appears here.
     */
    public static HashMap<String, Integer> componentTestCodes;
    /**
     * Keyed by activity class name alone, without a package, so a lookup matches any package whose
     * activity carries that class name.
     */
    public static HashMap<String, Integer> startingWindowActivities;
    /**
     * Empty until getFolderTitleResources runs, and that method fills it only while it is empty.
     */
    public static HashMap<Integer, String> FOLDER_TITLES;
    public static List<String> HYBRID_PACKAGES;
    public static HashMap<String, Integer> APP_FEATURE;
    public static HashMap<String, Integer> DOCK_POSITION;
    public static HashMap<String, Integer> DOCK_POSITION_HEYTAP;
    /**
     * These key strings are plain mutable statics; reassigning one changes the key every later
     * reader uses.
     */
    public static String CARD_KEY;
    public static String USER_KEY;
    public static String ENALBLE_BADGENUM_KEY;
    public static String LIFECYCLE_INFO;
    public static String DRAGGING_KEY;
    /**
     * Built with Arrays.asList, so the list is fixed-size. set works, but add or remove throws
     * UnsupportedOperationException.
     */
    public static final List<String> AOSP_PACKAGES;

    static {
        // The static block runs once, in source order, after the field initializer of
        // dialerComponent. A line may only use a table that an earlier line has created; an
        // exception anywhere here fails class initialization with ExceptionInInitializerError, and
        // the class becomes unusable.
        adobeFlashplayerComponent =
                new ComponentName("com.adobe.flashplayer",
                        "com.adobe.flashplayer.SettingsManager");
        baiduSearchActivity =
                new ComponentName("com.bbk.searchbox", "com.bbk.searchbox.BaiduQuickSearch");
        calendarActivity =
                new ComponentName("com.bbk.calendar", "com.bbk.calendar.MainActivity");
        childrenModeHomeActivity =
                new ComponentName("com.vivo.childrenmode",
                        "com.vivo.childrenmode.activity.ChildHomeActivity");
        launcherActivity =
                new ComponentName("com.vivo.privacylauncher",
                        "com.vivo.privacylauncher.Launcher");
        recentsActivity =
                new ComponentName("com.vivo.upslide",
                        "com.vivo.upslide.recents.RecentsActivity");
        settingsAppLock =
                new ComponentName("com.android.settings",
                        "com.vivo.settings.secret.PasswordActivity");
        notesActivity = new ComponentName("com.android.notes", "com.android.notes.Notes");

        xspaceMoveInActivity =
                new ComponentName("com.vivo.xspace",
                        "com.vivo.xspace.ui.apphidden.AppMoveInActivity");

        tipsActivity = new ComponentName("com.vivo.Tips", "com.vivo.Tips.MainActivity");

        XSpaceActivity = new ComponentName("com.vivo.xspace", "com.vivo.xspace.XSpaceApp");

        AiosAppLockSettingActivity = new ComponentName("com.vivo.xspace", "com.vivo.xspace.ui.widget.SecurityBoxActivity");

        AiosAppManagerActivity = new ComponentName("com.android.filemanager", "com.android.filemanager.FileManagerActivity");

        GalleryActivity = new ComponentName("com.vivo.gallery", "com.android.gallery3d.vivo.GalleryTabActivity");

        // The list is created here but filled only further down; that later add must stay after
        // this line or it would hit a null field.
        SPACE_PACKAGES = new ArrayList<>();

        // Double-brace initialization creates an anonymous ArrayList subclass whose instance
        // initializer runs the adds. It still behaves as a normal mutable list.
        SPACE_ACTIONS = new ArrayList<String>() {
            {
                add("com.vivo.xspace.action.SECURITY_SETTING_WIDGET_TRANSIT");
                add("com.vivo.xspace.action.SECURITY_BOX_ACTIVITY");
            }
        };

        aiosWeatherActivity =
                new ComponentName("com.vivo.weather", "com.vivo.weather.WeatherMain");
        aiosAlarmActivity =
                new ComponentName("com.android.BBKClock",
                        "com.android.BBKClock.Timer");
        aiosFunctionTransferActivity =
                new ComponentName("com.vivo.privacylauncher",
                        "com.vivo.privacylauncher.DeformerActivity");
        aiosHideAppsActivity =
                new ComponentName("com.vivo.vivoconsole", "com.vivo.vivoconsole.MainActivity");
        heytapTipPathActivity =
                new ComponentName("com.vivo.pelsalia", "com.vivo.pelsalia.MainEmptyActivity");
        appGroupLaunchActivity =
                new ComponentName("com.vivo.smartmultiwindow",
                        "com.vivo.smartmultiwindow.appgroup.LaunchAppGroup");

        // These four collections are created together before any of them is filled. The adds that
        // follow rely on this order.
        WIDGETS = new HashSet<>();
        WIDGET_PROVIDERS = new ArrayList<>();
        WIDGET_PROVIDER_PACKAGES = new HashSet<>();
        PACKAGES = new ArrayList<>();

        SPACE_PACKAGES.add("com.vivo.xspace");

        // A HashSet of ComponentName, so a component added twice is stored once. Entries from the
        // same package with different classes, such as the several STK activities, stay distinct.
        WIDGETS.add(new ComponentName("cn.com.vivo.wlan", "cn.com.vivo.wlan.Wlan"));
        WIDGETS.add(new ComponentName("com.android.wcnsettings",
                "com.android.wcnsettings.Settings$WifiSettingsActivity"));
        WIDGETS.add(new ComponentName("com.bbk.PCTools",
                "com.bbk.PCTools.MainActivity.AndroidDaemon"));
        WIDGETS.add(new ComponentName("com.mediatek.backuprestore",
                "com.mediatek.backuprestore.BootActivity"));
        WIDGETS.add(new ComponentName("com.android.cellbroadcastreceiver",
                "com.android.cellbroadcastreceiver.CellBroadcastListActivity"));
        WIDGETS.add(new ComponentName("com.android.stk",
                "com.android.stk.StkLauncherActivityForSingleCard"));
        WIDGETS.add(new ComponentName("com.android.stk",
                "com.android.stk.StkLauncherActivity"));
        WIDGETS.add(
                new ComponentName("com.android.stk", "com.android.stk.StkLauncherActivityII"));
        WIDGETS.add(
                new ComponentName("com.mediatek.StkSelection",
                        "com.mediatek.StkSelection.StkSelection"));
        WIDGETS.add(
                new ComponentName("com.android.stk", "com.android.stk.StkLauncherActivity2"));
        WIDGETS.add(
                new ComponentName("com.android.stk", "com.android.stk.StkLauncherActivity1"));
        WIDGETS.add(new ComponentName("com.android.stk",
                "com.android.stk.StkLauncherActivityUnicom1"));
        WIDGETS.add(new ComponentName("com.android.stk",
                "com.android.stk.StkLauncherActivityUnicom2"));
        WIDGETS.add(new ComponentName("com.android.stk",
                                "com.android.stk.StkSelectLauncherActivity"));
        WIDGETS.add(new ComponentName("com.bbk.iqoo.logsystem",
                                "com.bbk.iqoo.logsystem.activities.UserFeedBackActivity"));
        WIDGETS.add(new ComponentName("com.xunlei.kankan.vivo",
                                "com.kankan.phone.StartupActivity"));
        WIDGETS.add(new ComponentName("com.vivo.hising", "com.vivo.hising.ui.MainActivity"));
        WIDGETS.add(new ComponentName("com.bbk.pano360.demo", "com.bbk.pano360.demo.MainActivity"));
        WIDGETS.add(new ComponentName("com.bbk.searchbox",
                                "com.bbk.searchbox.BaiduQuickSearch"));
        WIDGETS.add(new ComponentName("com.android.applicationmanager",
                                        "com.android.applicationmanager.ApplicationManager"));

        // Package names only; each entry is a whole package string and is not used as a prefix.
        WIDGET_PROVIDER_PACKAGES.add("com.kaixinkan.ugc.video.atom");
        WIDGET_PROVIDER_PACKAGES.add("com.vivo.healthwidget");
        WIDGET_PROVIDER_PACKAGES.add("com.vivo.browser.novel.widget");
        WIDGET_PROVIDER_PACKAGES.add("com.vivo.wallet.appwidget");
        WIDGET_PROVIDER_PACKAGES.add("com.vivo.familycare.widget");
        WIDGET_PROVIDER_PACKAGES.add("com.vivo.sosappwidget");
        WIDGET_PROVIDER_PACKAGES.add("com.android.bbksoundrecorder");
        WIDGET_PROVIDER_PACKAGES.add("com.vivo.ese.widget");
        WIDGET_PROVIDER_PACKAGES.add("com.vivo.countdownwidget");
        WIDGET_PROVIDER_PACKAGES.add("com.vivo.healthcode");
        WIDGET_PROVIDER_PACKAGES.add("com.tme.vivowidget");
        WIDGET_PROVIDER_PACKAGES.add("com.baidu.BaiduMap.widget.commute");//百度通勤
        WIDGET_PROVIDER_PACKAGES.add("com.tongcheng.vivo");
        WIDGET_PROVIDER_PACKAGES.add("com.baidu.BaiduMap.widget.yongche");//百度用车
        WIDGET_PROVIDER_PACKAGES.add("com.baidu.BaiduMap.widget.bus");//百度公交
        WIDGET_PROVIDER_PACKAGES.add("com.sina.weibo.vivocard");
        WIDGET_PROVIDER_PACKAGES.add("com.bilibili.atomicwidget");
        WIDGET_PROVIDER_PACKAGES.add("com.bbk.widget.common.test");
        WIDGET_PROVIDER_PACKAGES.add("cn.wps.widget_vivo");
        WIDGET_PROVIDER_PACKAGES.add("com.vivo.xspace");

        // STK_PACKAGES and STK_ACTIVITIES are checked separately by isStkActivity. The package set
        // holds package names and the activity set holds full class names.
        STK_PACKAGES = new HashSet<>();
        STK_ACTIVITIES = new HashSet<>();
        STK_PACKAGES.add("com.android.stk");
        STK_ACTIVITIES.add("com.android.stk.StkLauncherActivityUnicom1");
        STK_ACTIVITIES.add("com.android.stk.StkLauncherActivityUnicom2");

        RESERVED_ITEM_IDS = new HashSet<>();
        // The literal must stay a long (2L) so the set holds a Long; see RESERVED_ITEM_IDS for why
        // an int key would not match.
        RESERVED_ITEM_IDS.add(2L);

        // Another double-brace anonymous subclass, here of HashMap, filled with
        // package-to-icon-name pairs. Put order does not matter, and a repeated key would keep the
        // last value.
        FOLDER_ICON_NAME = new HashMap<String, String>() {
            {
                put("com.android.dialer", "icon_app_dialer");
                put("com.android.mms", "icon_app_mms");
                put("com.android.contacts", "icon_app_contacts");
                put("com.tencent.mm", "icon_app_wechat");
                put("com.vivo.gallery", "icon_app_gallery");
                put("com.android.camera", "icon_app_camera");
                put("com.iqoo.secure", "icon_app_secure");
                put("com.android.bbkmusic", "icon_app_music");
                put("com.android.bbkcalculator", "icon_app_calculator");
                put("com.bbk.calendar", "icon_app_calendar");
                put("com.bbk.VoiceAssistant", "icon_app_vivoice");
            }
        };

        // Package names only, stored in insertion order in an ArrayList.
        DEFAULT_PACKAGE = new ArrayList<>();
        DEFAULT_PACKAGE.add("com.vivo.easyshare");
        DEFAULT_PACKAGE.add("com.android.bbk.lockscreen3");
        DEFAULT_PACKAGE.add("com.vivo.childrenmode");
        DEFAULT_PACKAGE.add("com.bbk.iqoo.feedback");

        {
            // The surrounding bare braces only scope this code; they run inline as part of the
            // static block.
            playGamesComponents = new ArrayList<>();
            playGamesComponents.add(new ComponentName("com.google.android.play.games",
                    "com.google.android.gms.games.ui.destination.main.MainActivity"));
            playGamesComponents.add(new ComponentName("com.viettel.bss.viettelpos.vtc",
                    "com.viettel.bss.viettelpos.vtc.activity.LoginActivity"));
        }

        {
            // These are new ComponentName objects, equal in value to aiosFunctionTransferActivity,
            // cameraPacketActivity and pelsaLiaEmptyActivity, so a lookup with those fields still
            // matches.
            DEFORMER_ACTIVITIES = new ArrayList<>();
            // Matched by isDeformerComponent with ComponentName.equals, so the equal-valued fields
            // assigned later still find these entries.
            DEFORMER_ACTIVITIES.add(new ComponentName("com.vivo.privacylauncher", "com.vivo.privacylauncher.DeformerActivity"));
            DEFORMER_ACTIVITIES.add(new ComponentName("com.android.camera", "com.android.camera.packet.CameraPacketActivity"));
            DEFORMER_ACTIVITIES.add(new ComponentName("com.vivo.pelsalia", "com.vivo.pelsalia.MainEmptyActivity"));
        }

        {
            // Three entries across two packages. isInCallUi needs an exact package and class
            // match, so another activity in either package is not found.
            INCALLUI_ACTIVITIES = new HashSet<>();
            INCALLUI_ACTIVITIES.add(new ComponentName("com.android.incallui", "com.android.incallui.InCallActivity"));
            INCALLUI_ACTIVITIES.add(new ComponentName("com.android.incallui", "com.android.incallui.ToCallScreenActivity"));
            INCALLUI_ACTIVITIES.add(new ComponentName("com.vivo.numbermark", "com.vivo.numbermark.NumberTagOnlineActivity"));
        }

        WIDGET_ACTIVITIES = new HashSet<>();
        WIDGET_ACTIVITIES.add(new ComponentName("bbk.album.widget", "bbk.album.widget.AlbumWidgetActivity"));
        WIDGET_ACTIVITIES.add(new ComponentName("bbk.weather.widget", "bbk.weather.widget.PopWeatherWidget"));

        // Two-letter uppercase codes matched exactly and case-sensitively.
        // isRestrictedRegion("IN") is true, while "in" or "IND" is false.
        RESTRICTED_REGION = new HashSet<>();
        RESTRICTED_REGION.add("EG");
        RESTRICTED_REGION.add("NP");
        RESTRICTED_REGION.add("IN");
        RESTRICTED_REGION.add("BD");

        DIALER = new HashSet<>();
        // unflattenFromString splits each string at the '/' into package and class. These class
        // parts are fully qualified, so they are kept as written.
        DIALER.add(ComponentName.unflattenFromString("com.android.contacts/com.android.contacts.TwelveKeyDialer"));
        DIALER.add(ComponentName.unflattenFromString("com.android.dialer/com.android.dialer.TwelveKeyDialer"));
        DIALER.add(ComponentName.unflattenFromString("com.android.mms/com.android.mms.ui.ConversationList"));
        DIALER.add(ComponentName.unflattenFromString("com.bbk.sns/com.bbk.sns.ui.SplashActivity"));

        // Holds one code, so isEuRegion is true only for exactly "EG". That code is also present
        // in RESTRICTED_REGION.
        EU_REGION = new HashSet<>();
        EU_REGION.add("EG");

        // Several packages appear here with more than one class, for example the maps package
        // twice. A package-level check through containPackage or hasGooglePackage therefore
        // matches where an exact component check may not.
        GOOGLE_COMPONENTS = new HashSet<>();
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.tachyon", "com.google.android.apps.tachyon.MainActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.maps",
                "com.google.android.maps.driveabout.app.DestinationActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.HomeActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.play.games",
                "com.google.android.gms.games.ui.destination.main.MainActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.talk", "com.google.android.talk.SigningInActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.music", "com.android.music.activitymanagement.TopLevelActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.videos", "com.google.android.youtube.videos.EntryPoint"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.books", "com.google.android.apps.books.app.BooksActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.magazines",
                "com.google.apps.dots.android.app.activity.CurrentsStartActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.docs", "com.google.android.apps.docs.app.NewMainProxyActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.plus",
                "com.google.android.apps.plus.phone.ConversationListActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.photos", "com.google.android.apps.photos.home.HomeActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.youtube",
                "com.google.android.youtube.app.honeycomb.Shell$HomeActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.googlequicksearchbox",
                "com.google.android.googlequicksearchbox.VoiceSearchActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.gm", "com.google.android.gm.ConversationListActivityGmail"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.genie.geniewidget",
                "com.google.android.apps.genie.geniewidget.activities.NewsActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.gms", "com.google.android.gms.app.settings.GoogleSettingsActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.googlequicksearchbox",
                "com.google.android.googlequicksearchbox.SearchActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.contacts", "com.android.contacts.activities.PeopleActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.googleassistant",
                "com.google.android.apps.googleassistant.AssistantActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.walletnfcrel",
                "com.google.commerce.tapandpay.android.cardlist.CardListActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.youtube.music",
                "com.google.android.apps.youtube.music.activities.MusicActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.messaging",
                "com.google.android.apps.messaging.ui.ConversationListActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.subscriptions.red",
                "com.google.android.apps.subscriptions.red.LauncherActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.podcasts", "com.google.android.apps.podcasts.PodcastsActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.apps.nbu.files",
                "com.google.android.apps.nbu.files.home.HomeActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.android.calendar", "com.android.calendar.AllInOneActivity"));
        GOOGLE_COMPONENTS.add(new ComponentName("com.google.ar.lens", "com.google.vr.apps.ornament.app.lens.LensLauncherActivity"));

        {
            // The four concrete components here are one half of the demo test.
            // isNewFeatureDemoActivity covers the other half through the prefix and class-name
            // pattern set just below.
            newFeatureDemoActivities = new HashSet<>();
            mNewFeatureDemoPackage = "com.android.newfeaturedemo";
            mNewFeatureDemoPackageAlt = "com.vivo.newfeaturedemo";
            mNewFeatureDemoActivity = "DemoAppActivity";
            newFeatureDemoActivities.add(new ComponentName("com.vivo.browser", "com.vivo.browser.BrowserActivity"));
            newFeatureDemoActivities.add(new ComponentName("com.vivo.nightpearl", "com.vivo.nightpearl.utils.ClockProvider"));
            newFeatureDemoActivities.add(new ComponentName("com.android.notes", "com.android.notes.EditNote"));
            newFeatureDemoActivities.add(new ComponentName("com.vivo.doubletimezoneclock", "com.vivo.doubletimezoneclock.DoubleTimezoneClockWidgetProviderSuperXWidget"));
        }

        // Holds one component, which also appears in WIDGET_PROVIDER_ACTIVITIES, so the same
        // ComponentName passes both isExhibitionActivity and isWidgetComponent.
        EXHIBITION_ACTIVITIES = new HashSet<>();
        EXHIBITION_ACTIVITIES.add(new ComponentName("com.android.notes", "com.android.notes.appwidget.ExhibitionAppWidgetProvider"));

        // Order is kept, and several providers share one package, for example three gallery
        // entries and two time manager entries. removeTimeManagerWidgets removes both time manager
        // entries at once.
        WIDGET_PROVIDER_ACTIVITIES = new ArrayList<>();
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.doubletimezoneclock",
                "com.vivo.doubletimezoneclock.DoubleTimezoneClockWidgetProviderSuperXWidget"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.widgetweather", "com.vivo.widgetweather.WeatherAppWidgetProvider"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.widget.gallery", "com.vivo.widget.gallery.GalleryAppWidget"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.widget.gallery", "com.vivo.widget.gallery.GalleryAppWidget2x3"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.widget.gallery", "com.vivo.widget.gallery.GalleryAppWidget3x2"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.widget.calendar",
                "com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProvider"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.widget.calendar",
                "com.vivo.widget.calendar.newmonthwidget.EventAppWidgetProviderNight"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.widget.calendar", "com.vivo.widget.calendar.CalendarOldAppWidgetProvider"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.widget.timemanager",
                "com.vivo.widget.timemanager.widget.TimeManagerWidgetProvider"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.widget.timemanager",
                "com.vivo.widget.timemanager.widget.TimeManagerWidgetProviderLight"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.timerwidget", "com.vivo.timerwidget.countdownwidget.CountdownWidgetProvider"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.android.notes", "com.android.notes.appwidget.ExhibitionAppWidgetProvider"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.dream.music", "com.vivo.dream.music.VivoDreamMusicApp"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.healthwidget", "com.vivo.healthwidget.mark.HealthMarkWidget"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.musicwidgetmix",
                "com.vivo.musicwidgetmix.widget.MusicSteepTripleDoubleWidgetProvider"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.familycare.widget",
                "com.vivo.familycare.widget.atomwidget.FamilyCareWidget22"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.countdownwidget",
                "com.vivo.countdownwidget.countdownwidget.CountdownWidgetProvider"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.countdownwidget",
                "com.vivo.countdownwidget.countdownwidget.CountdownWidgetProviderNight"));
        WIDGET_PROVIDER_ACTIVITIES.add(new ComponentName("com.vivo.ese.widget", "com.vivo.ese.widget.view.CustomWidget"));

        PERMISSION_PACKAGES = new HashSet<>();
        PERMISSION_PACKAGES.add("com.vivo.permissionmanager");

        SPECIAL_PACKAGES = new HashSet<>();
        SPECIAL_PACKAGES.add("com.vivo.globalsearch");
        SPECIAL_PACKAGES.add("com.bbk.SuperPowerSave");

        // The last entry uses a bare class string with no package prefix. A lookup matches it only
        // when the ComponentName carries exactly that class string.
        SMARTMULTIWINDOW_ACTIVITIES = new ArrayList<>();
        SMARTMULTIWINDOW_ACTIVITIES.add(new ComponentName("com.qualcomm.qct.dlt", "com.qualcomm.qct.dlt.MainActivity"));
        SMARTMULTIWINDOW_ACTIVITIES.add(new ComponentName("com.android.smartmultiwindowdemo",
                "com.android.smartmultiwindowdemo.WeChatDemoActivity"));
        SMARTMULTIWINDOW_ACTIVITIES.add(new ComponentName("com.vivo.smartmultiwindowdemo", "com.vivo.smartmultiwindowdemo.MainActivity"));
        SMARTMULTIWINDOW_ACTIVITIES.add(new ComponentName("com.adobe.flashplayer", "com.adobe.flashplayer.SettingsManager"));
        SMARTMULTIWINDOW_ACTIVITIES.add(new ComponentName("com.google.android.gms", "DownloadPackage"));

        {
            // Package names kept in insertion order; the list is not final and can be replaced or
            // edited by any code.
            browserPackages = new ArrayList<>();
            browserPackages.add("com.google.android.googlequicksearchbox"); //Google
            browserPackages.add("com.android.chrome");
            browserPackages.add("com.google.android.gm");
            browserPackages.add("com.whatsapp");
            browserPackages.add("com.whatsapp.w4b");
        }

        componentTestCodes = new HashMap<>();
        componentTestCodes.put("com.vivo.privacylauncher:string/component_test_name", -2000);
        componentTestCodes.put("com.vivo.privacylauncher:string/component_test_name1", -2002);

        // Two class names map to -2000 and two to -2002; the values are stored as given and are
        // not derived from anything here.
        startingWindowActivities = new HashMap<String, Integer>();
        // 相机
        startingWindowActivities.put("com.android.camera.CameraActivity", -2000);
        startingWindowActivities.put("com.android.camera.packet.CameraPacketActivity", -2000);
        startingWindowActivities.put("com.ss.android.article.lite.activity.SplashActivity", -2002);
        startingWindowActivities.put("com.skyplatanus.crucio.ui.home.SplashActivity", -2002);

        // These five fields are assigned only here, so code running earlier in this block would
        // read them as null.
        cameraPacketActivity =
                new ComponentName("com.android.camera",
                        "com.android.camera.packet.CameraPacketActivity");
        pelsaLiaEmptyActivity =
                new ComponentName("com.vivo.pelsalia", "com.vivo.pelsalia.MainEmptyActivity");
        upSlideInteractionActivity =
                new ComponentName("com.vivo.upslide",
                        "com.vivo.interaction.minscreen.activity.InteractionActivity");
        cameraActivity =
                new ComponentName("com.android.camera", "com.android.camera.CameraActivity");
        vivoComponentActivity =
                new ComponentName("com.vivo.xspace", "com.bbk.widget.common.VivoComponentActivity");

        // Created empty; getFolderTitleResources must run before FOLDER_TITLES holds any entry.
        FOLDER_TITLES = new HashMap<>();

        // Package names matched exactly; a sub-package of one of these is not contained.
        HYBRID_PACKAGES = new ArrayList<>();
        HYBRID_PACKAGES.add("com.vivo.hybrid");
        HYBRID_PACKAGES.add("com.vivo.magazine");
        HYBRID_PACKAGES.add("com.vivo.favorite");
        HYBRID_PACKAGES.add("com.vivo.vtouch");
        HYBRID_PACKAGES.add("com.vivo.assistant");
        HYBRID_PACKAGES.add("com.vivo.browser");

        {
            // Nine keys, each a two-character string of digits 0 to 2, mapping to values 1 to 6.
            // Lookups must use the string form: get("10") gives 4, while get("1") or a boxed
            // integer key gives null.
            LauncherComponents.APP_FEATURE = new HashMap<>();
            LauncherComponents.APP_FEATURE.put("10", 4);
            LauncherComponents.APP_FEATURE.put("11", 2);
            LauncherComponents.APP_FEATURE.put("12", 2);
            LauncherComponents.APP_FEATURE.put("20", 3);
            LauncherComponents.APP_FEATURE.put("21", 1);
            LauncherComponents.APP_FEATURE.put("22", 1);
            LauncherComponents.APP_FEATURE.put("00", 6);
            LauncherComponents.APP_FEATURE.put("01", 5);
            LauncherComponents.APP_FEATURE.put("02", 5);
        }

        {
            // DOCK_POSITION maps each key to the same number. DOCK_POSITION_HEYTAP keeps "1" as 1
            // but swaps the ends, so "2" gives 0 and "0" gives 2.
            DOCK_POSITION = new HashMap<>();
            DOCK_POSITION.put("1", 1);
            DOCK_POSITION.put("2", 2);
            DOCK_POSITION.put("0", 0);
            DOCK_POSITION_HEYTAP = new HashMap<>();
            DOCK_POSITION_HEYTAP.put("1", 1);
            DOCK_POSITION_HEYTAP.put("2", 0);
            DOCK_POSITION_HEYTAP.put("0", 2);
        }

        // Plain string keys assigned here rather than at declaration, because the fields are
        // non-final statics.
        CARD_KEY = "deform_business";
        USER_KEY = "user_business";
        ENALBLE_BADGENUM_KEY = "badgeNum_business";
        LIFECYCLE_INFO = "launcher_activity_life";
        DRAGGING_KEY = "Dragging";

        // Entries are compared as plain strings. One entry is a package plus class path, so it
        // matches only a string equal to that whole path.
        AOSP_PACKAGES = Arrays.asList(
            "com.android.BBKClock",
            "com.bbk.calendar",
            "com.vivo.weather",
            "com.android.bbk.lockscreen3",
            "com.android.bbkcalculator",
            "com.android.bbkmusic",
            "com.android.bbksoundrecorder",
            "com.android.camera",
            "com.android.camera.packet.CameraPacketActivity",
            "com.android.contacts",
            "com.android.dialer",
            "com.android.filemanager",
            "com.android.mms",
            "com.android.notes",
            "com.android.settings",
            "com.android.VideoPlayer",
            "com.bbk.appstore",
            "com.bbk.cloud",
            "com.bbk.iqoo.feedback",
            "com.vivo.privacylauncher",
            "com.bbk.theme",
            "com.iqoo.secure",
            "com.mobile.iroaming",
            "com.vivo.agent",
            "com.vivo.browser",
            "com.vivo.childrenmode",
            "com.vivo.compass",
            "com.vivo.easyshare",
            "com.vivo.email",
            "com.vivo.FMRadio",
            "com.vivo.gallery",
            "com.vivo.game",
            "com.vivo.health",
            "com.vivo.sharezone",
            "com.vivo.simplelauncher",
            "com.vivo.Tips",
            "com.vivo.wallet",
            "com.vivo.space"
        );

        {
            // An ArrayList, so a string added twice is kept twice. contains gives the same answer
            // either way, and only removal or counting would see the repeat.
            WIDGET_PROVIDERS.add("com.vivo.doubletimezoneclock.DoubleTimezoneClockWidgetProviderDefaultWidget");
            WIDGET_PROVIDERS.add("com.vivo.doubletimezoneclock.DoubleTimezoneClockWidgetProviderSuperXWidget");
            WIDGET_PROVIDERS.add("com.vivo.doubletimezoneclock.DoubleTimezoneClockWidgetProviderFor1924");
            WIDGET_PROVIDERS.add("com.vivo.doubletimezoneclock.DoubleTimezoneClockWidgetProviderFor1821");
            WIDGET_PROVIDERS.add("com.vivo.doubletimezoneclock.DoubleTimezoneClockWidgetProviderClockWeatherForVos");
            WIDGET_PROVIDERS.add("com.vivo.browser.pendant.PendantWidgetProvider");
            WIDGET_PROVIDERS.add("com.vivo.puresearch.AppWidgetProviderPureSearch");
            WIDGET_PROVIDERS.add("com.vivo.browser.pendant.PendantWidgetProvider");
            WIDGET_PROVIDERS.add("com.vivo.browser.pendant.FeedsWidgetProvider");
            WIDGET_PROVIDERS.add("com.vivo.browser.ui.widget.BookmarkThumbnailWidgetProvider");// browser
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.iqoo5.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.iqoo7.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.iqooneo5.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.iqooneo5s.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.s7.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.s9.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.s9e.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.x50.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.x60.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.x60plus.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.iqoo8.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.iqoo8pro.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.s10.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.x70.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.newfeaturedemo.x70plus.provider.DemoAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.vivo.hybrid.main.appwidget.QuickappWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.notes.appwidget.ExhibitionAppWidgetProvider");
            WIDGET_PROVIDERS.add("com.android.bbkmusic.widget.MusicWidgetProvider");
        }
    }

    /**
     * The argument is compared with equals against full provider class names. A bare package such
     * as the doubletimezoneclock package is false, and null or "" returns false through
     * TextUtils.isEmpty before any lookup.
     */
    public static boolean isWidgetProvider(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        return WIDGET_PROVIDERS.contains(pkg);
    }

    /**
     * Returns false for null, otherwise does an exact equals scan. Time manager providers stop
     * matching once removeTimeManagerWidgets has run.
     */
    public static boolean isWidgetComponent(ComponentName cn) {
        if (cn == null) {
            return false;
        }
        return WIDGET_PROVIDER_ACTIVITIES.contains(cn);
    }

    /**
     * Reads the overseas flag on every call. When the flag is false and the search activity is
     * absent, it appends that activity once; the contains check stops repeat calls from adding
     * duplicates. Once added, the entry stays even if the flag later becomes true. The live list
     * is returned, not a copy, so edits by the caller change the shared table.
     */
    public static ArrayList<ComponentName> getSmartMultiWindowPackage() {
        if (!LauncherEnvironment.getInstance().getDesktopConfigHelper().mOverseas) {
            if (!SMARTMULTIWINDOW_ACTIVITIES.contains(LauncherComponents.baiduSearchActivity)) {
                SMARTMULTIWINDOW_ACTIVITIES.add(LauncherComponents.baiduSearchActivity);
            }
        }
        return SMARTMULTIWINDOW_ACTIVITIES;
    }

    /**
     * Returns the shared map itself; a put or remove by the caller changes what every later caller
     * sees.
     */
    public static HashMap<String, Integer> getDockPositionHeytapCodes() {
        return DOCK_POSITION_HEYTAP;
    }

    /**
     * Same sharing as the heytap variant: the live map is returned.
     */
    public static HashMap<String, Integer> getDockPositionCodes() {
        return DOCK_POSITION;
    }

    /**
     * Returns the live APP_FEATURE map, so keys must be the two-character strings it was built
     * with.
     */
    public static HashMap<String, Integer> getAppFeatureCodes() {
        return APP_FEATURE;
    }

    /**
     * Despite the parameter name, the argument is compared against region codes in EU_REGION.
     * isEuRegion("EG") is true and every other string is false.
     */
    public static boolean isEuRegion(String pkg) {
        return EU_REGION.contains(pkg);
    }

    /**
     * Checks the fixed set first and falls back to the prefix pattern only on a miss. cn must not
     * be null: a null misses the set and then reaches getPackageName inside
     * isNewFeatureDemoActivity.
     */
    public static boolean isNewFeatureDemoActivities(ComponentName cn) {
        return newFeatureDemoActivities.contains(cn)
                || isNewFeatureDemoActivity(cn);
    }

    /**
     * Calls equals on the literals, so a null argument simply returns false.
     */
    public static boolean isBrowserOrSettings(String pkg) {
        return "com.android.chrome".equals(pkg) || "com.android.settings".equals(pkg);
    }

    /**
     * Null returns false; otherwise it scans whichever list DEFORMER_ACTIVITIES points to at call
     * time.
     */
    public static boolean isDeformerComponent(ComponentName cn){
        if(cn == null){
            return false;
        }
        return DEFORMER_ACTIVITIES.contains(cn);
    }

    /**
     * Goes through getSmartMultiWindowPackage, not the field, so the call may first append the
     * search activity to the shared list and then match it.
     */
    public static boolean isSmartMultiWindoComponent(ComponentName cn){
        if(cn == null){
            return false;
        }
        return getSmartMultiWindowPackage().contains(cn);
    }

    /**
     * Worked case: package com.vivo.newfeaturedemo.s9 with class DemoAppActivity is true, because
     * the package starts with the alt prefix and the class equals the short name. The same package
     * with class com.vivo.newfeaturedemo.DemoAppActivity is false. cn must be non-null.
     */
    public static boolean isNewFeatureDemoActivity(ComponentName cn) {
        final String cnPkg = cn.getPackageName();
        final String cnAct = cn.getClassName();
        return (cnPkg.startsWith(mNewFeatureDemoPackage) || cnPkg.startsWith(mNewFeatureDemoPackageAlt))
                && (mNewFeatureDemoActivity.equals(cnAct));
    }

    /**
     * Null or "" is false. Otherwise it is true when pkg starts with either prefix, so the bare
     * prefix itself also matches.
     */
    public static boolean isNewFeatureDemoPkg(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return  false;
        }
        return pkg.startsWith(mNewFeatureDemoPackage) || pkg.startsWith(mNewFeatureDemoPackageAlt);
    }

    /**
     * Null is rejected explicitly; an empty string falls through to contains and is false there.
     */
    public static boolean isSpecialPackages(String pkg) {
        if(pkg == null){
            return false;
        }
        return SPECIAL_PACKAGES.contains(pkg);
    }

    /**
     * Exact package-and-class lookup against GOOGLE_COMPONENTS; it gives the same result as
     * isGoogleComponent.
     */
    public static boolean isContainsPackage(ComponentName cn) {
        return GOOGLE_COMPONENTS.contains(cn);
    }

    /**
     * Visits every entry without stopping at the first hit, but the result equals
     * hasGooglePackage. A null pkg gives false, because String.equals(null) is false.
     */
    public static boolean containPackage(String pkg) {
        boolean contain = false;
        for (ComponentName cn : GOOGLE_COMPONENTS) {
            if (cn.getPackageName().equals(pkg)) {
                contain = true;
            }
        }
        return contain;
    }

    /**
     * Exact ComponentName match; a null argument returns false because HashSet.contains accepts
     * null.
     */
    public static boolean isWidgetActivity(ComponentName cn) {
        return WIDGET_ACTIVITIES.contains(cn);
    }

    /**
     * Exact match, so only the three listed activities count.
     */
    public static boolean isInCallUi(ComponentName cn) {
        return INCALLUI_ACTIVITIES.contains(cn);
    }

    /**
     * The argument is a region code despite its name, compared exactly and case-sensitively.
     */
    public static boolean isRestrictedRegion(String pkg) {
        return RESTRICTED_REGION.contains(pkg);
    }

    /**
     * The explicit null check returns early; the set lookup alone would also give false for null.
     */
    public static boolean isExhibitionActivity(ComponentName cn) {
        if(cn == null){
            return false;
        }
        return  EXHIBITION_ACTIVITIES.contains(cn);
    }

    /**
     * Null or "" returns false before the lookup.
     */
    public static boolean isStk(String pkg){
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        return STK_PACKAGES.contains(pkg);
    }

    /**
     * Both checks must pass. For example, package com.android.stk with class
     * com.android.stk.StkLauncherActivityUnicom1 is true, while the same package with
     * com.android.stk.StkLauncherActivity is false. That second activity is only in WIDGETS, not
     * in STK_ACTIVITIES.
     */
    public static boolean isStkActivity(String pkg, String name){
        if (!isStk(pkg)) {
            return false;
        }

        if(TextUtils.isEmpty(name)){
            return false;
        }

        return STK_ACTIVITIES.contains(name);
    }

    /**
     * Exact package-and-class lookup. For a package-only test, use hasGooglePackage.
     */
    public static boolean isGoogleComponent(ComponentName cn) {
        return GOOGLE_COMPONENTS.contains(cn);
    }

    /**
     * Returns on the first entry whose package equals pkg, so a package listed with several
     * classes matches as soon as any one is reached.
     */
    public static boolean hasGooglePackage(String pkg) {
        for (ComponentName cn : GOOGLE_COMPONENTS) {
            if (cn.getPackageName().equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact comparison of two literal packages; null gives false.
     */
    public static boolean isWechatOrQQ(String pkg) {
        return "com.tencent.mm".equals(pkg) || "com.tencent.mobileqq".equals(pkg);
    }

    /**
     * Fills FOLDER_TITLES with resource-ID-to-name pairs from the application context, so
     * LauncherApplication must already have a context when this is called. The name suggests a
     * getter, but the method returns nothing; callers read FOLDER_TITLES afterward.
     */
    public static void getFolderTitleResources() {
        final Context app = LauncherApplication.getAppContext();
        final Resources resource = app.getResources();
        final String packageName = app.getPackageName();
        // Guards on emptiness, so only the first call does any work. A map that was partly filled
        // some other way is left as it is.
        if (FOLDER_TITLES.isEmpty()) {
            // getIdentifier returns 0 when a name is not found, so any missing names all share key
            // 0 and only the last one put survives. This first value is the short name, while the
            // entries below store the full package:string/name form.
            FOLDER_TITLES.put(resource.getIdentifier("folder_name", "string", packageName), "folder_name");
            FOLDER_TITLES.put(resource.getIdentifier("folder_tools", "string", packageName), "com.vivo.privacylauncher:string/folder_tools");
            FOLDER_TITLES.put(resource.getIdentifier("folder_app_recommend", "string", packageName), "com.vivo.privacylauncher:string/folder_app_recommend");
            FOLDER_TITLES.put(resource.getIdentifier("folder_app_audio_read", "string", packageName), "com.vivo.privacylauncher:string/folder_app_audio_read");
            FOLDER_TITLES.put(resource.getIdentifier("folder_app_e_app", "string", packageName), "com.vivo.privacylauncher:string/folder_app_e_app");
            FOLDER_TITLES.put(resource.getIdentifier("folder_app_location_life", "string", packageName), "com.vivo.privacylauncher:string/folder_app_location_life");
            FOLDER_TITLES.put(resource.getIdentifier("folder_app_hall_app", "string", packageName), "com.vivo.privacylauncher:string/folder_app_hall_app");
            //电子书
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_ebook", "string", packageName), "com.vivo.privacylauncher:string/folder_title_ebook");
            //教育培训
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_education", "string", packageName), "com.vivo.privacylauncher:string/folder_title_education");
            //影音娱乐
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_enjoy", "string", packageName), "com.vivo.privacylauncher:string/folder_title_enjoy");
            //理财
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_finance", "string", packageName), "com.vivo.privacylauncher:string/folder_title_finance");
            //游戏
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_game", "string", packageName), "com.vivo.privacylauncher:string/folder_title_game");
            //健康
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_health", "string", packageName), "com.vivo.privacylauncher:string/folder_title_health");
            //生活服务
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_life", "string", packageName), "com.vivo.privacylauncher:string/folder_title_life");
            //亲子母婴
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_mom_baby", "string", packageName), "com.vivo.privacylauncher:string/folder_title_mom_baby");
            //办公必备
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_office", "string", packageName), "com.vivo.privacylauncher:string/folder_title_office");
            //其它
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_others", "string", packageName), "com.vivo.privacylauncher:string/folder_title_others");
            //手机装扮
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_phone_decoration", "string", packageName), "com.vivo.privacylauncher:string/folder_title_phone_decoration");
            //拍照摄影
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_photo", "string", packageName), "com.vivo.privacylauncher:string/folder_title_photo");
            //阅读学习
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_read", "string", packageName), "com.vivo.privacylauncher:string/folder_title_read");
            //购物
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_shopping", "string", packageName), "com.vivo.privacylauncher:string/folder_title_shopping");
            //社交
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_social", "string", packageName), "com.vivo.privacylauncher:string/folder_title_social");
            //出行旅行
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_traffic", "string", packageName), "com.vivo.privacylauncher:string/folder_title_traffic");
            //视频音乐
            FOLDER_TITLES.put(resource.getIdentifier("folder_title_video_music", "string", packageName), "com.vivo.privacylauncher:string/folder_title_video_music");
        }
    }

    /**
     * Drops all time manager widget providers from {@link #WIDGET_PROVIDER_ACTIVITIES}.
     */
    public static void removeTimeManagerWidgets() {
        // An explicit Iterator is used because Iterator.remove is how an ArrayList can be changed
        // during traversal; calling list.remove inside a for-each would throw
        // ConcurrentModificationException. Null entries are skipped, and calling the method again
        // finds nothing more to remove.
        Iterator<ComponentName> iterator = WIDGET_PROVIDER_ACTIVITIES.iterator();
        while (iterator.hasNext()) {
            ComponentName cn = iterator.next();
            if (cn != null && cn.getPackageName().equals("com.vivo.widget.timemanager")) {
                iterator.remove();
            }
        }
    }
}
