/*
 * Wraps SharedPreferences behind static helpers that fix the file and key for each launcher
 * setting. Every read and write goes through getPrefs, which opens the named file from the
 * application context captured when the class loads. Writes go through putPref or putAll, which
 * pick the typed editor call from the value's runtime class and save with apply. Settings are
 * spread over a main launcher file, a layout file for grid counts, a virtual-system file and a
 * transfer-compatibility file, so clearing one file leaves the others intact.
 */
package app.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.privacylauncher.LauncherApplication;

import app.log2.AppLogger;

import java.util.HashMap;
import java.util.Map;

public final class SpProxy {
    /**
     * Holds the same string as LAUNCHER_PREFERENCES, so both names open the same main file.
     */
    private static final String DEFAULT_PREFS_NAME = "com.vivo.privacylauncher.prefs";
    public static final String EASY_TRANSFER_COMPAT_INFO = "easy_transfer_compat_info";
    public static final String LAUNCHER_PREFERENCES = "com.vivo.privacylauncher.prefs";
    public static final String LAYOUT_PREFS_NAME = "com.vivo.privacylauncher.layout";
    public static final String VIRTUALSYSTEM_LAUNCHER_PREF = "virtualsystem_launcher_preference";
    /**
     * Captured once during class initialization from LauncherApplication.getInstance(); every
     * later read and write uses this same context.
     */
    public static final Context appContext = LauncherApplication.getInstance().getApplicationContext();
    /**
     * Maps two app components to the name of the preferences file tied to each; it is filled once
     * by the static block below.
     */
    public static final HashMap<ComponentName, String> componentPrefsNames = new HashMap<>();

    static {
        componentPrefsNames.put(new ComponentName("com.vivo.easyshare", "com.vivo.easyshare.activity.SplashScreenActivity"), VIRTUALSYSTEM_LAUNCHER_PREF);
        componentPrefsNames.put(new ComponentName("com.bbk.cloud", "com.bbk.cloud.activities.BBKCloudHomeScreen"), LAUNCHER_PREFERENCES);
    }

    /**
     * Dispatches on the value's runtime class, and the branches are disjoint, so their order does
     * not matter. A Double or any other unlisted type falls through to toString, so 2.5 is saved
     * as the string "2.5" rather than as a number.
     */
    public static void putPref(String prefName, String key, Object obj) {
        SharedPreferences.Editor editor = getPrefs(prefName).edit();
        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) obj).booleanValue());
        } else if (obj instanceof Long) {
            editor.putLong(key, ((Long) obj).longValue());
        } else if (obj instanceof Float) {
            editor.putFloat(key, ((Float) obj).floatValue());
        } else if (obj instanceof Integer) {
            editor.putInt(key, ((Integer) obj).intValue());
        } else {
            editor.putString(key, obj.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        editor.apply();
    }

    public static int getIntPref(String prefName, String key, int defValue) {
        return getPrefs(prefName).getInt(key, defValue);
    }

    public static long getLongPref(String prefName, String key, long defValue) {
        return getPrefs(prefName).getLong(key, defValue);
    }

    public static boolean getBooleanPref(String prefName, String key, boolean defValue) {
        return getPrefs(prefName).getBoolean(key, defValue);
    }

    /**
     * Uses the same type mapping as putPref, but all entries share one editor and are saved by a
     * single apply, so they land together.
     */
    public static void putAll(String prefName, Map<String, Object> map) {
        SharedPreferences.Editor editor = getPrefs(prefName).edit();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Long) {
                editor.putLong(key, ((Long) value).longValue());
            } else if (value instanceof Float) {
                editor.putFloat(key, ((Float) value).floatValue());
            } else if (value instanceof Integer) {
                editor.putInt(key, ((Integer) value).intValue());
            } else {
                editor.putString(key, value.toString());
            }
        }
        editor.apply();
    }

    public static void clearPrefs(String prefsName) {
        getPrefs(prefsName).edit().clear().apply();
    }

    /**
     * Each call asks the context again; the platform keeps one instance per file name, so the
     * helpers below hold no references of their own.
     */
    public static SharedPreferences getPrefs(String name) {
        SharedPreferences defaultSharedPreferences;
        try {
            defaultSharedPreferences = appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            // fall back to device-protected storage if the regular preferences cannot be opened
            AppLogger.debugWithThrowable("SPProxy", "SharedPreferences IllegalStateException", e);
            // Files opened this way live in device-protected storage, a separate location from the
            // regular file of the same name.
            defaultSharedPreferences = appContext.createDeviceProtectedStorageContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }
        return defaultSharedPreferences;
    }

    /**
     * The boolean is boxed to Boolean, which putPref stores with putBoolean; isWallpaperWhitestyle
     * reads the same key with false as its default.
     */
    public static void setWallpaperWhitestyle(boolean is) {
        putPref(LAUNCHER_PREFERENCES, "virtualsystem.KEY_WALLPAPER_WHITESTYLE", is);
    }

    public static boolean isWallpaperWhitestyle() {
        return getBooleanPref(LAUNCHER_PREFERENCES, "virtualsystem.KEY_WALLPAPER_WHITESTYLE", false);
    }

    /**
     * Returns -1 when no color has been stored; setPureColor writes the same key.
     */
    public static int getPureColor() {
        return getIntPref(LAUNCHER_PREFERENCES, "virtualsystem.KEY_PURE_COLOR", -1);
    }

    public static void setPureColor(int pureColor) {
        putPref(LAUNCHER_PREFERENCES, "virtualsystem.KEY_PURE_COLOR", Integer.valueOf(pureColor));
    }

    /**
     * The grid-count setters and getters below all use the layout file rather than the main file,
     * so clearDefaultPrefs leaves them in place. Each int is boxed to Integer and stored with
     * putInt, which matches the getInt reads.
     */
    public static void setNewCountX(int count) {
        putPref(LAYOUT_PREFS_NAME, "newCountX", count);
    }

    public static void setNewCountY(int count) {
        putPref(LAYOUT_PREFS_NAME, "newCountY", count);
    }

    public static void setNewCountXDrawer(int count) {
        putPref(LAYOUT_PREFS_NAME, "newCountX_drawer", count);
    }

    public static void setNewCountYDrawer(int count) {
        putPref(LAYOUT_PREFS_NAME, "newCountY_drawer", count);
    }

    public static void setLauncherNewCountY2(int count) {
        putPref(LAYOUT_PREFS_NAME, "launcher_newCountY_2", count);
    }

    public static void setLauncherNewCountX2(int count) {
        putPref(LAYOUT_PREFS_NAME, "launcher_newCountX_2", count);
    }

    public static void setLauncherNewCountYDrawer2(int count) {
        putPref(LAYOUT_PREFS_NAME, "launcher_newCountY_drawer_2", count);
    }

    public static void setLauncherNewCountXDrawer2(int count) {
        putPref(LAYOUT_PREFS_NAME, "launcher_newCountX_drawer_2", count);
    }

    /**
     * Each getter returns the caller's default until its matching setter has run; for example
     * getNewCountX(4) gives 4 while nothing is stored.
     */
    public static int getNewCountX(int i) {
        return getIntPref(LAYOUT_PREFS_NAME, "newCountX", i);
    }

    public static int getNewCountY(int i) {
        return getIntPref(LAYOUT_PREFS_NAME, "newCountY", i);
    }

    public static int getNewCountXDrawer(int i) {
        return getIntPref(LAYOUT_PREFS_NAME, "newCountX_drawer", i);
    }

    public static int getNewCountYDrawer(int i) {
        return getIntPref(LAYOUT_PREFS_NAME, "newCountY_drawer", i);
    }

    /**
     * The keys ending in _2 form a separate set from the plain ones, so writing
     * launcher_newCountY_2 leaves newCountY unchanged.
     */
    public static int getLauncherNewCountY2(int defCount) {
        return getIntPref(LAYOUT_PREFS_NAME, "launcher_newCountY_2", defCount);
    }

    public static int getLauncherNewCountX2(int defCount) {
        return getIntPref(LAYOUT_PREFS_NAME, "launcher_newCountX_2", defCount);
    }

    public static int getLauncherNewCountYDrawer2(int defCount) {
        return getIntPref(LAYOUT_PREFS_NAME, "launcher_newCountY_drawer_2", defCount);
    }

    public static int getLauncherNewCountXDrawer2(int defCount) {
        return getIntPref(LAYOUT_PREFS_NAME, "launcher_newCountX_drawer_2", defCount);
    }

    /**
     * The reported-time pairs below store times as strings under distinct keys in the main file.
     * Each getter returns the caller's default until its setter has written a value.
     */
    public static void setReportedTime(String time) {
        putPref(LAUNCHER_PREFERENCES, "vcode_reported_time", time);
    }

    public static String getReportedTime(String defStr) {
        return getStringPref(LAUNCHER_PREFERENCES, "vcode_reported_time", defStr);
    }

    public static void setAppStoreReportedTime(String time) {
        putPref(LAUNCHER_PREFERENCES, "vcode_app_store_reported_time", time);
    }

    public static String getAppStoreReportedTime(String defStr) {
        return getStringPref(LAUNCHER_PREFERENCES, "vcode_app_store_reported_time", defStr);
    }

    public static void setBrowserReportedTime(String time) {
        putPref(LAUNCHER_PREFERENCES, "vcode_browser_reported_time", time);
    }

    public static String getBrowserReportedTime(String defStr) {
        return getStringPref(LAUNCHER_PREFERENCES, "vcode_browser_reported_time", defStr);
    }

    public static void setVideoPlayerReportedTime(String time) {
        putPref(LAUNCHER_PREFERENCES, "vcode_video_player_reported_time", time);
    }

    public static String getVideoPlayerReportedTime(String defStr) {
        return getStringPref(LAUNCHER_PREFERENCES, "vcode_video_player_reported_time", defStr);
    }

    public static void setGameReportedTime(String time) {
        putPref(LAUNCHER_PREFERENCES, "vcode_game_reported_time", time);
    }

    public static String getGameReportedTime(String defStr) {
        return getStringPref(LAUNCHER_PREFERENCES, "vcode_game_reported_time", defStr);
    }

    public static void setWalletReportedTime(String time) {
        putPref(LAUNCHER_PREFERENCES, "vcode_wallet_reported_time", time);
    }

    public static String getWalletReportedTime(String defStr) {
        return getStringPref(LAUNCHER_PREFERENCES, "vcode_wallet_reported_time", defStr);
    }

    /**
     * Stored as an int in the main file, so clearDefaultPrefs removes it.
     */
    public static void setVirtualSystemAnimationNumber(int number) {
        putPref(LAUNCHER_PREFERENCES, "pref_virtual_system_animation_number", Integer.valueOf(number));
    }

    /**
     * Defaults to true, so a missing key counts as a first entrance.
     */
    public static boolean isVirtualSystemFirstEntrance() {
        return getBooleanPref(LAUNCHER_PREFERENCES, "pref_virtual_system_first_entrance", true);
    }

    /**
     * When save is true, writes var and returns it without reading back; otherwise reads the key
     * with var as the default. Example: saveOrGetBoolean(false, "double_to_sleep", true) returns
     * true until something stores false.
     */
    public static boolean saveOrGetBoolean(boolean save, String key, boolean var) {
        if (save) {
            putPref(LAUNCHER_PREFERENCES, key, Boolean.valueOf(var));
            return var;
        }
        return getBooleanPref(LAUNCHER_PREFERENCES, key, var);
    }

    /**
     * Routes through saveOrGetBoolean, so the same call both stores and reads depending on save.
     */
    public static boolean saveOrGetDoubleToSleep(boolean save, boolean value) {
        return saveOrGetBoolean(save, "double_to_sleep", value);
    }

    public static boolean isAutoAlign() {
        return getBooleanPref(LAUNCHER_PREFERENCES, "pref_auto_align", false);
    }

    public static boolean isUninstallIconAutoFill() {
        return getBooleanPref(LAUNCHER_PREFERENCES, "pref_uninstall_icon_auto_fill", false);
    }

    /**
     * Returns 0 when nothing is stored.
     */
    public static int getDesktopSlide() {
        return getIntPref(LAUNCHER_PREFERENCES, "pref_desktop_slide", 0);
    }

    /**
     * Defaults to true, so a missing key means enabled.
     */
    public static boolean isFavouriteEnabled() {
        return getBooleanPref(LAUNCHER_PREFERENCES, "favourite_enable", true);
    }

    /**
     * isScrollEffectSet and getScrollEffect take their defaults from the caller; the setters below
     * write the same keys in the main file.
     */
    public static boolean isScrollEffectSet(boolean defLoop) {
        return getBooleanPref(LAUNCHER_PREFERENCES, "launcher.scroll_effect_set", defLoop);
    }

    public static void setScrollEffectSet(boolean isLoop) {
        putPref(LAUNCHER_PREFERENCES, "launcher.scroll_effect_set", isLoop);
    }

    public static int getScrollEffect(int defScrollEffect) {
        return getIntPref(LAUNCHER_PREFERENCES, "launcher.scroll_effect", defScrollEffect);
    }

    public static void setScrollEffect(int scrollEffect) {
        putPref(LAUNCHER_PREFERENCES, "launcher.scroll_effect", Integer.valueOf(scrollEffect));
    }

    /**
     * save_version and first_load both live in the main file, so clearDefaultPrefs makes them
     * return the caller's defaults again.
     */
    public static String getSaveVersion(String defValue) {
        return getStringPref(LAUNCHER_PREFERENCES, "save_version", defValue);
    }

    public static boolean isFirstLoad(boolean defValue) {
        return getBooleanPref(LAUNCHER_PREFERENCES, "first_load", defValue);
    }

    public static void setFirstLoad(boolean isFirstLoad) {
        putPref(LAUNCHER_PREFERENCES, "first_load", Boolean.valueOf(isFirstLoad));
    }

    public static void setSaveVersion(String version) {
        putPref(LAUNCHER_PREFERENCES, "save_version", version);
    }

    /**
     * lock_drag_dlg_enable defaults to true and pref_lock_drag to false; they are separate keys.
     */
    public static boolean isLockDragDlgEnabled() {
        return getBooleanPref(LAUNCHER_PREFERENCES, "lock_drag_dlg_enable", true);
    }

    public static boolean isLockDragEnabled() {
        return getBooleanPref(LAUNCHER_PREFERENCES, "pref_lock_drag", false);
    }

    /**
     * Defaults to true, so calls before setFirstSplit(false) report a first split.
     */
    public static boolean isFirstSplit() {
        return getBooleanPref(LAUNCHER_PREFERENCES, "pref_virtual_system_first_split", true);
    }

    public static void setFirstSplit(boolean fs) {
        putPref(LAUNCHER_PREFERENCES, "pref_virtual_system_first_split", Boolean.valueOf(fs));
    }

    public static void setUpdateGuideShown(boolean val) {
        putPref(LAUNCHER_PREFERENCES, "pref_update_guide_shown", Boolean.valueOf(val));
    }

    public static boolean isUpdateGuideShown() {
        return getBooleanPref(LAUNCHER_PREFERENCES, "pref_update_guide_shown", false);
    }

    /**
     * Stored as a long. setLauncherVersion boxes to Long so putPref uses putLong, which keeps the
     * type that getLong expects.
     */
    public static long getLauncherVersion(long from) {
        return getLongPref(LAUNCHER_PREFERENCES, "launcher_version", from);
    }

    public static void setLauncherVersion(long version) {
        putPref(LAUNCHER_PREFERENCES, "launcher_version", Long.valueOf(version));
    }

    /**
     * The caller supplies the default, which comes back whenever the key is absent.
     */
    public static int getIconSizeType(int defValue) {
        return getIntPref(LAUNCHER_PREFERENCES, "iconsizetype", defValue);
    }

    public static int getDrawerAppStyle(int defValue) {
        return getIntPref(LAUNCHER_PREFERENCES, "pref_key_drawers_app_style", defValue);
    }

    public static boolean isPressTipsEnabled(boolean defValue) {
        return getBooleanPref(LAUNCHER_PREFERENCES, "press_tips_enable", defValue);
    }

    public static void setPressTipsEnabled(boolean value) {
        putPref(LAUNCHER_PREFERENCES, "press_tips_enable", Boolean.valueOf(value));
    }

    /**
     * Writes three boolean keys into the virtual-system file with one apply, leaving that file's
     * other keys untouched.
     */
    public static void setEasyShareDefaults() {
        Map<String, Object> map = new HashMap<>();
        map.put("is_easy_share_enable", true);
        map.put("is_easy_share_desktop_app_disable_support_all", true);
        map.put("launcher_support_disable_packageName_list", true);
        putAll(VIRTUALSYSTEM_LAUNCHER_PREF, map);
    }

    /**
     * isEasyShareTransferring and isNewPhone read the virtual-system file, not the main one, so
     * clearDefaultPrefs does not affect them.
     */
    public static boolean isEasyShareTransferring(boolean defValue) {
        return getBooleanPref(VIRTUALSYSTEM_LAUNCHER_PREF, "is_easy_share_transferring", defValue);
    }

    /**
     * Clears only the main launcher file; the layout, virtual-system and transfer-compatibility
     * files keep their contents.
     */
    public static void clearDefaultPrefs() {
        clearPrefs(LAUNCHER_PREFERENCES);
    }

    public static boolean isNewPhone(boolean def) {
        return getBooleanPref(VIRTUALSYSTEM_LAUNCHER_PREF, "is_new_phone", def);
    }

    /**
     * Both deform flags read the main file with the caller's default.
     */
    public static boolean isDeformWallpaperStyle(boolean def) {
        return getBooleanPref(LAUNCHER_PREFERENCES, "deform_wallpaper_style", def);
    }

    public static boolean isDeformIconStyle(boolean def) {
        return getBooleanPref(LAUNCHER_PREFERENCES, "deform_icon_style", def);
    }

    public static void setChangedUnlockAnim(boolean changed) {
        putPref(LAUNCHER_PREFERENCES, "changed_unlock_anim", Boolean.valueOf(changed));
    }

    /**
     * Picks newDeviceInfo when isNewPhone is true and oldDeviceInfo otherwise, then writes to the
     * transfer-compatibility file; getDeviceInfo makes the same choice.
     */
    public static void saveDeviceInfo(boolean isNewPhone, String device_info) {
        Map<String, Object> map = new HashMap<>();
        String str = "newDeviceInfo";
        if (!isNewPhone) {
            str = "oldDeviceInfo";
        }
        map.put(str, device_info);
        putAll(EASY_TRANSFER_COMPAT_INFO, map);
    }

    /**
     * Returns "" when nothing is saved under the chosen key. Example: after saveDeviceInfo(false,
     * s), getDeviceInfo(false) returns s while getDeviceInfo(true) still returns "".
     */
    public static String getDeviceInfo(boolean isNewPhone) {
        String str;
        String str2 = "newDeviceInfo";
        if (!isNewPhone) {
            str = "oldDeviceInfo";
        } else {
            str = str2;
        }
        return getStringPref(EASY_TRANSFER_COMPAT_INFO, str, "");
    }

    /**
     * Shared by all the string getters; defValue comes back when the key is absent.
     */
    public static String getStringPref(String prefName, String key, String defValue) {
        return getPrefs(prefName).getString(key, defValue);
    }

    /**
     * Reads the main launcher file through DEFAULT_PREFS_NAME, without the caller naming a file.
     */
    public static String getStringValue(String key, String defValue) {
        return getStringPref(DEFAULT_PREFS_NAME, key, defValue);
    }
}
