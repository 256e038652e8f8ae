/*
 * Describes one entry in a widget's shortcut menu. An entry is either a fixed kind with a label
 * and icon from resources, or a deep shortcut parsed from JSON supplied by the widget.
 * parseShortcuts walks a JSON array and hands each element to parseShortcut. parseShortcut reads
 * the fields and asks createIntent for a launch intent, and it drops the entry when no intent
 * results. Parsed entries are always kind 12, and their icon comes from the target activity when a
 * component is given.
 */
package app.launcher.item;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import com.vivo.privacylauncher.R;

import app.log2.AppLogger;
import app.services.SystemServiceCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetShortcutInfo {
    public String id;
    public String title;
    public Intent intent;
    public Drawable icon;
    /**
     * Selects the resource ids in the constructor. Kinds 0, 1, 2 and 15 get ids; any other kind,
     * such as 12, leaves both ids at 0.
     */
    public int kind;
    public int iconResId;
    public int labelResId;
    /**
     * Copied from the JSON "type" field; only 1 yields an intent.
     */
    public int type = 0;

    public int getLabelResId() {
        return labelResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Only type 1 builds an intent; any other type returns null. A uri takes precedence, and when
     * one is present the component is not set on the intent. The "value" extra is added even when
     * it is null, and "from" is always "launcher".
     */
    public static Intent createIntent(int type, ComponentName componentName, Uri uri,
                                      String action, String values) {
        Intent intent = null;
        switch (type) {
            case 1:
                if (componentName != null || uri != null) {
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (uri != null) {
                        intent.setData(uri);
                    } else {
                        intent.setComponent(componentName);
                    }
                    if (!TextUtils.isEmpty(action)) {
                        intent.setAction(action);
                    }
                    intent.putExtra("value", values);
                    intent.putExtra("from", "launcher");
                } else {
                    // Type 1 with neither a component nor a uri still returns null.
                    AppLogger.debug("BBKWidgetShortcutInfo",
                            "getWidgetShortcutIntent error, activity targetComponentName = null and uri = null");
                }
                break;
            default:
                break;
        }
        return intent;
    }

    public WidgetShortcutInfo(int kind) {
        this(kind, null);
    }

    // Label string and icon drawable resource ids per shortcut kind
    public WidgetShortcutInfo(int kind, ItemInfo item) {
        this.kind = kind;
        if (kind == 1) {
            labelResId = R.string.shortcut_app_clone;
            iconResId = R.drawable.icon_res_id;
        } else if (kind == 2) {
            labelResId = R.string.shortcut_remove;
            iconResId = R.drawable.icon_res_id_3;
        } else if (kind == 0) {
            labelResId = R.string.shortcut_app_info;
            iconResId = R.drawable.icon_res_id_2;
        } else if (kind == 15) {
            if (item.isSystemType()) {
                labelResId = R.string.shortcut_remove;
            } else {
                labelResId = R.string.shortcut_uninstall;
            }
            iconResId = R.drawable.icon_res_id_4;
        }
    }

    /**
     * Expects an object whose "shortcut" value, as text, is a JSON array, for example
     * {"shortcut":"[{\"id\":\"a\",\"type\":1,\"component\":\"pkg/.Main\"}]"}. Elements that parse
     * to null are skipped. Empty input, a missing key or an empty array gives an empty list. If an
     * exception is thrown partway, the entries collected before it are returned.
     */
    public static List<WidgetShortcutInfo> parseShortcuts(String shortcuts) {
        AppLogger.debug("BBKWidgetShortcutInfo", "parseWidgetShortcut " + shortcuts);
        List<WidgetShortcutInfo> list = new ArrayList<>();
        try {
            String logMessage;
            if (!TextUtils.isEmpty(shortcuts)) {
                JSONObject jsonObject = new JSONObject(shortcuts);
                if (jsonObject.has("shortcut")) {
                    String shortcut = jsonObject.getString("shortcut");
                    JSONArray ja = new JSONArray(shortcut);
                    if (ja.length() > 0) {
                        WidgetShortcutInfo info;
                        int length = ja.length();
                        for (int i = 0; i < length; i++) {
                            info = parseShortcut(ja.getJSONObject(i));
                            if (info != null) {
                                list.add(info);
                            }
                        }
                        return list;
                    }
                    logMessage = "parseWidgetShortcut widgetShortcutsData error , shortcut is empty";
                } else {
                    logMessage = "parseWidgetShortcut widgetShortcutsData error , not container shortcut";
                }
            } else {
                logMessage = "parseWidgetShortcut widgetShortcutsData is empty";
            }
            AppLogger.debug("BBKWidgetShortcutInfo", logMessage);
        } catch (Exception e) {
            AppLogger.debugWithThrowable("BBKWidgetShortcutInfo", "parseWidgetShortcut error, ", e);
        }
        return list;
    }

    /**
     * "id" is required; without it the result is null. For example,
     * {"id":"a","type":1,"component":"pkg/.Main"} gives a kind-12 entry whose intent targets
     * pkg/.Main. Without "type" the type is 0, createIntent returns null, and so does this method.
     * Any JSON error also yields null.
     */
    public static WidgetShortcutInfo parseShortcut(JSONObject shortcutJson) {
        AppLogger.debug("BBKWidgetShortcutInfo", "parseWidgetShortcut " + shortcutJson);
        WidgetShortcutInfo info = null;
        try {
            String logMessage;
            if (shortcutJson != null) {
                if (shortcutJson.has("id")) {
                    Intent intent;
                    int type;
                    String id = shortcutJson.getString("id");
                    String title = shortcutJson.has("title")
                            ? shortcutJson.getString("title") : null;
                    type = shortcutJson.has("type")
                            ? shortcutJson.getInt("type") : 0;
                    String action = shortcutJson.has("action")
                            ? shortcutJson.getString("action") : null;
                    ComponentName componentName = shortcutJson.has("component")
                            ? ComponentName.unflattenFromString(shortcutJson.getString("component")) : null;
                    Uri uri = shortcutJson.has("uri")
                            ? Uri.parse(shortcutJson.getString("uri")) : null;
                    String values = shortcutJson.has("value")
                            ? shortcutJson.getString("value") : null;
                    AppLogger.debug("BBKWidgetShortcutInfo", "id " + id + ";title " + title + ";type "
                            + type + ";action " + action + ";componentName " + componentName + ";uri "
                            + uri + ";external values " + values);
                    intent = createIntent(type, componentName, uri, action, values);
                    if (intent != null) {
                        // Kind 12 matches none of the constructor's cases, so the label and icon
                        // resource ids stay 0; title and icon describe the entry instead.
                        info = new WidgetShortcutInfo(12);
                        info.id = id;
                        info.title = title;
                        info.intent = intent;
                        info.type = type;
                        if (componentName != null) {
                            try {
                                // If the activity can't be found, the entry is still returned with
                                // a null icon.
                                info.icon = SystemServiceCache.getPackageManager2().getActivityIcon(componentName);
                            } catch (PackageManager.NameNotFoundException e) {
                                AppLogger.debug("BBKWidgetShortcutInfo", "create BBKWidgetShortcutInfo, mDrawable is null");
                            }
                        }
                        AppLogger.debug("BBKWidgetShortcutInfo",
                                "create BBKWidgetShortcutInfo success");
                        return info;
                    } else {
                        logMessage = "create BBKWidgetShortcutInfo error, intent is null";
                    }
                } else {
                    AppLogger.debug("BBKWidgetShortcutInfo", "create BBKWidgetShortcutInfo error, not container id ");
                    return null;
                }
            } else {
                logMessage = "create BBKWidgetShortcutInfo error, widgetDeepShortcutsData is empty";
            }
            AppLogger.debug("BBKWidgetShortcutInfo", logMessage);
        } catch (JSONException e) {
            AppLogger.debugWithThrowable("BBKWidgetShortcutInfo","create BBKWidgetShortcutInfo error, ", e);
        }
        return info;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
