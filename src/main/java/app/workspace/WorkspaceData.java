package app.workspace;

import app.launcher.item.ScreenInfo;
import launcher.model.ItemInfo;

import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One desktop mode's layout taken from a backup's JSON (the tables' arrays under their keys):
 * the favorites in the form of the config layout, the desktop screens (id to order) and the
 * other screens (hotseat and folder pages).
 */
public class WorkspaceData {
    public final int mode;
    public final int totalCount;
    public final ProgressCallBack callback;
    public int progress;
    public boolean invalid = true;
    public final ArrayList<ItemInfo> favorites = new ArrayList<>();
    public final HashMap<Integer, Integer> screenCounts = new HashMap<>();
    public final HashSet<ScreenInfo> screenInfos = new HashSet<>();

    public WorkspaceData(int mode, int totalCount, ProgressCallBack callback) {
        this.mode = mode;
        this.totalCount = totalCount;
        this.callback = callback;
    }

    /** False when the JSON holds no layout. */
    public boolean parseFrom(JSONObject root, int mode) throws JSONException {
        if (!root.has("virtual_location")) {
            return false;
        }
        favorites.clear();
        screenCounts.clear();
        screenInfos.clear();
        JSONArray items = root.getJSONArray("virtual_location");
        for (int i = 0; i < items.length(); i++) {
            JSONObject row = items.getJSONObject(i);
            ItemInfo item = new ItemInfo();
            item.setComponent(row.optString("appWidgetProvider", row.optString("intent")));
            item.setItemType(row.getInt("itemType"));
            item.setSourceId(row.getLong("_id"));
            item.setTitle(row.optString("title"));
            item.setContainer(row.getLong("container"));
            item.setScreen(row.getLong("screen"));
            item.setCellX(row.getInt("cellX"));
            item.setCellY(row.getInt("cellY"));
            item.setSpanX(row.getInt("spanX"));
            item.setSpanY(row.getInt("spanY"));
            item.setRank(row.getInt("rank"));
            item.setComponentId(row.optLong("componentId"));
            addItem(item);
            report();
        }
        for (String key : new String[]{"virtual_screen", "virtual_screen_folder"}) {
            JSONArray screens = root.optJSONArray(key);
            for (int i = 0; screens != null && i < screens.length(); i++) {
                JSONObject row = screens.getJSONObject(i);
                long container = row.getLong("screen_container");
                if (container == -100) {
                    screenCounts.put(row.getInt("_id"), row.getInt("screen_order"));
                } else {
                    ScreenInfo screen = new ScreenInfo();
                    screen.setId(row.getLong("_id"));
                    screen.setRank(row.getInt("screen_order"));
                    screen.setContainer(container);
                    screenInfos.add(screen);
                }
                report();
            }
        }
        return true;
    }

    public final void report() {
        if (callback != null) {
            callback.onProgressCount(++progress, totalCount);
        }
    }

    /** A layout without favorites has nothing to restore. */
    public void prepare() {
        invalid = favorites.isEmpty();
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void addItem(ItemInfo item) {
        favorites.add(item);
    }

    public ArrayList<ItemInfo> getFavorites() {
        return favorites;
    }

    public Map<Integer, Integer> getScreenCounts() {
        return screenCounts;
    }

    public HashSet<ScreenInfo> getScreenInfos() {
        return screenInfos;
    }
}
