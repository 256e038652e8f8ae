/*
 * Central table of fixed identifiers: intent action strings, package names, ComponentName targets,
 * activity class names, extra and setting keys, plus lookup lists of package or class names. Every
 * value is a compile-time or class-init constant, so reading one has no side effects beyond
 * initializing its nested class. The list classes expose only a static contains check. CommonList
 * holds one shared base set. RecentsBlackList and NormalGestureList each build a single private
 * instance of it, so each gets its own copy of the base entries plus its own extras.
 */
package com.android.quickstep.utils;

import android.content.ComponentName;
import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class QuickstepConstants {

    /**
     * Intent action strings. Matching is by exact string equality, so each value must stay
     * byte-for-byte as written for any filter or comparison that uses it.
     */
    public static final class Actions {

        public static final String ACTION_GESTURE_START           = "com.vivo.upslide.intent.action.GESTURE_START";
        public static final String ACTION_GESTURE_END             = "com.vivo.upslide.intent.action.GESTURE_END";
        public static final String ACTION_FILE_UPDATE_FINISH      = "com.vivo.daemonService.unifiedconfig.update_finish_broadcast_ControlCentre";
        public static final String ACTION_HANDLE_PRIVACY_LIST     = "vivo.intent.action.HANDLE_PRIVACY_LIST";
        public static final String ACTION_PRIVACY_APP_STATE_CHANGE= "vivo.intent.action.PRIVACY_APP_STATE_CHANGE";
        public static final String ACTION_STATUS_BAR_STATE_CHANGED= "vivo.intent.action.STATUS_BAR_STATE_CHANGED";
        public static final String ACTION_ICON_RADUIS             = "vivo.intent.action.ICON_RADUIS_CHANGE";
        public static final String ACTION_WALLPAPER_COLORTONE     = "vivo.intent.action.WALLPAPER_COLORTONE";
    }

    /**
     * Package names reused further down: CAMERA and COM_YOZO_VIVO_OFFICE feed Components, and
     * VTOUCH feeds both EarlyHideHiboardAppList and SmallWindowBlackList, so editing one value
     * here changes every place that uses it.
     */
    public static final class Packages {

        public static final String VTOUCH                 = "com.vivo.vtouch";
        public static final String CAMERA                 = "com.android.camera";
        public static final String SMART_MULTIWINDOW      = "com.vivo.smartmultiwindow";
        public static final String COM_YOZO_VIVO_OFFICE   = "com.yozo.vivo.office";
    }

    /**
     * Each ComponentName is created once, when this nested class is first initialized. Entries
     * that take their package from Packages stay in step with it; the others repeat their package
     * as a literal.
     */
    public static final class Components {

        public static final ComponentName GLOBAL_WIDGETS                   = new ComponentName("com.vivo.privacylauncher",
                "com.vivo.privacylauncher.ui.allapps.GlobalWidgets");
        public static final ComponentName CAMERA_ACTIVITY                  = new ComponentName(Packages.CAMERA,
                "com.android.camera.CameraActivity");
        public static final ComponentName VIVO_OFFICE                      = new ComponentName(Packages.COM_YOZO_VIVO_OFFICE,
                "com.yozo.office.AppFrameActivity");
        public static final ComponentName LAUNCH_EXIT_APP_ANIM_SETTINGS    = new ComponentName("com.vivo.privacylauncher",
                "com.vivo.privacylauncher.settings.animation.LaunchExitappAnimSettings");
        public static final ComponentName UPNPSERVER_SEARCH_ACTIVITY       = new ComponentName("com.vivo.upnpserver",
                "com.vivo.upnpserver.activity.UpnpDeviceSearchActivity");
    }

    /**
     * Fully qualified activity class names. CONFIRM_SECRET_ACTIVITY and MINI_LAUNCHER_ACTIVITY
     * also appear as separate literals in the CommonList base set, so changing a value here does
     * not update that set.
     */
    public static final class Activities {

        public static final String CONFIRM_SECRET_ACTIVITY                   = "com.vivo.settings.secret.ConfirmSecretPinNoTitle";
        public static final String MINI_LAUNCHER_ACTIVITY                    = "com.vivo.smartmultiwindow.minilauncher2.Launcher";
        public static final String RECENTS_ACTIVITY                          = "com.android.quickstep.RecentsActivity";
    }

    /**
     * String constants grouped for reuse; callers compare against them by equality.
     */
    public static final class Values {

        public static final String SYSTEMUI_FLOOR_STATE                     = "state";
        public static final String SYSTEMUI_FLOOR_TAG                       = "tag";
        public static final String FLOOR_STATE_EXPAND_START                 = "expand";
        public static final String STATUS_BAR_FLOOR_STATE                   = "status_bar";
    }

    /**
     * Setting key names gathered here so every reader and writer uses the same spelling.
     */
    public static final class Settings {

        public static final String RECENT_PRIVACY_SETTING                   = "recent_privacy_setting";
        public static final String RECENT_DYNAMIC_PRIVACY_SETTING           = "recent_dynamic_privacy_setting";
    }

    public static final String PRIVACY_SETTING_SP_NAME = "privacy_settings";

    public static final int SPEED_UP_APP_TYPE_HYBRID  = 6;

    /**
     * Keys for extras, kept as constants so writing and reading the extra use the same string.
     */
    public static class FlipTaskExtras {
        public static final String EXTRA_TOP_ACTIVITY   = "top_activity";
        public static final String EXTRA_BASE_INTENT    = "base_intent";
    }

    public static class EarlyHideHiboardAppList {
        /**
         * Arrays.asList gives a fixed-size list, so nothing can be added at runtime. contains is a
         * linear scan over three entries and returns false for null.
         */
        private static final List<String> EARLY_HIDE_HIBOARD_APP_LIST = Arrays.asList(
                "com.tencent.mm",
                "com.eg.android.AlipayGphone",
                Packages.VTOUCH
        );
        public static boolean contains(String name) {
            return EARLY_HIDE_HIBOARD_APP_LIST.contains(name);
        }
    }

    public static class SmallWindowBlackList {
        /**
         * Initial capacity 1 fits the single entry added in the static block below;
         * HashSet.contains(null) simply returns false.
         */
        private static final Set<String> APP_LIST = new HashSet<>(1);
        static {
            APP_LIST.add(Packages.VTOUCH);
        }
        public static boolean contains(String name) {
            return APP_LIST.contains(name);
        }
    }

    /**
     * Class names whose set depends on the platform level. It is filled once in the static
     * initializer, the first time this class is used.
     */
    public static class DelaySendCloseDialogActivities {
        /**
         * The field is named List, but it is a HashSet, so lookups cost constant time and
         * duplicates collapse.
         */
        private static final HashSet<String> List = new HashSet<String>();

        static {
            List.add("com.android.internal.app.ChooserActivity");
            List.add("com.vivo.app.SharedScopeSortActivity");
            List.add("com.vivo.faceunlock.activity.home.HomeActivity");
            List.add("com.vivo.fingerprint.activity.home.HomeActivity");
            // On API 34 (UPSIDE_DOWN_CAKE) and above the share and sort activities are matched
            // under the intentresolver package. Below that, the older package names are used. The
            // first four entries apply to both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                List.add("com.android.intentresolver.app.VgShareSelectFoldableActivity");
                List.add("com.android.intentresolver.app.VgShareSelectActivity");
                List.add("com.android.intentresolver.app.VgShareSelectPadActivity");
                List.add("com.android.intentresolver.app.SharedScopeSortActivity");
                List.add("com.android.intentresolver.app.SharedScopeSortPadActivity");
                List.add("com.android.intentresolver.app.SharedScopeSortFoldableActivity");
                List.add("com.android.intentresolver.ChooserActivity");
            } else {
                List.add("com.vivo.app.VgShareSelectFoldableActivity");
                List.add("com.vivo.app.VgShareSelectActivity");
                List.add("com.vivo.app.VgShareSelectPadActivity");
                List.add("com.vivo.app.SharedScopeSortActivity");
                List.add("com.vivo.app.SharedScopeSortPadActivity");
                List.add("com.vivo.app.SharedScopeSortFoldableActivity");
            }
        }

        public static boolean contains(String pkg) {
            // A null name short-circuits to false before the set lookup.
            if (pkg == null) {
                return false;
            }
            return List.contains(pkg);
        }
    }

    /**
     * Base list: every new instance starts from the same hard-coded entries, and add only changes
     * that one instance. Separate subclasses therefore never see each other's extras.
     */
    public static class CommonList {
        /**
         * Package-private so the static contains methods of the subclasses can read their shared
         * instance's set directly.
         */
        final Set<String> mList;
        public CommonList() {
            mList = new HashSet<>();
            mList.add("com.mediatek.mtklogger");
            mList.add("com.android.systemui.tv.pip.PipOnboardingActivity");
            mList.add("com.android.systemui.tv.pip.PipMenuActivity");
            mList.add("com.vivo.settings.secret.PasswordActivity");
            mList.add("com.vivo.settings.secret.PasswordActivityUD");
            mList.add("com.vivo.settings.secret.PasswordActivityMultiWindow");
            mList.add("com.vivo.settings.secret.PasswordActivityMultiWindowUD");
            mList.add("com.vivo.settings.secret.ConfirmSecretPinNoTitle");
            mList.add("com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
            mList.add("com.vivo.unionsdk.ui.UnionActivity");
            mList.add("com.google.android.gms.app.settings.GoogleSettingsActivity");
            mList.add("com.vivo.scrawl.pair");
            mList.add("com.vivo.hiboard.ui.TransparentDialogActivity");
            mList.add("com.android.packageinstaller");
            mList.add("com.android.internal.app.ChooserActivity");
            mList.add("com.vivo.smartmultiwindow.minilauncher2.Launcher");
            mList.add("com.android.camera.packet.CameraPacketActivity");
            mList.add("com.vivo.systemui.statusbar.notification.permission.activity.NotificationPermissionDialogActivity");
            mList.add("com.android.internal.app.DoubleAppResolverActivity");
            mList.add("com.vivo.fingerprint.activity.enroll.FingerprintEnrollActivity");
            mList.add("com.android.bluetooth.opp.BluetoothOppTransferHistory");
            mList.add("com.vivo.familycare.local.view.AppTimeControlActivity");
            mList.add("com.bbk.widget.common.FullScreenActivity");
            mList.add("com.vivo.smartmultiwindow.floatlauncher.FreeFormFloatLauncherMain");
            mList.add("com.vivo.smartmultiwindow.activities.aboutSetting.AboutFreeformEditAppList");
            mList.add("com.vivo.fliplauncher.LibAppActivity");
            mList.add("com.vivo.fliplauncher.Launcher");
        }

        /**
         * Adds to this instance only; adding a name that is already present has no effect.
         */
        public void add(String className) {
            mList.add(className);
        }
    }
    public static class RecentsBlackList extends CommonList{
        /**
         * Single shared instance. The constructor first fills the base entries, then the static
         * block below appends the extras, all during class initialization.
         */
        private static final RecentsBlackList LIST = new RecentsBlackList();
        static {
            LIST.add("com.bbk.widget.common.VivoComponentActivity");
            // FullScreenActivity is already in the base set, so this add leaves the set unchanged.
            LIST.add("com.bbk.widget.common.FullScreenActivity");
        }

        public static boolean contains(String className) {
            if (className == null) {
                return false;
            }
            // A lookup needs an exact fully qualified name; a package name matches only if it was
            // added as such, as with the base-set package entries.
            return LIST.mList.contains(className);
        }
    }

    public static class NormalGestureList extends CommonList{
        /**
         * Separate instance from RecentsBlackList, so the entry added below is visible only to
         * NormalGestureList.contains.
         */
        private static final NormalGestureList LIST = new NormalGestureList();
        static {
            LIST.add("com.vivo.globalsearch.SearchActivity");
        }

        /**
         * Null-safe like RecentsBlackList.contains: a null name returns false.
         */
        public static boolean contains(String className) {
            if (className == null) {
                return false;
            }
            return LIST.mList.contains(className);
        }
    }
}
