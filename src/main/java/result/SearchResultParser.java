package result;

import android.text.TextUtils;

import app.util.OpenSearchLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the global search app's answer: a JSON object whose "apps" array holds one object per
 * matching app with its "packageName".
 */
public class SearchResultParser {
    public static SearchResult parse(String json) {
        SearchResult result = new SearchResult();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            JSONArray apps = new JSONObject(json).optJSONArray("apps");
            for (int i = 0; apps != null && i < apps.length(); i++) {
                String packageName = apps.getJSONObject(i).optString("packageName");
                if (!TextUtils.isEmpty(packageName)) {
                    result.packageNames.add(packageName);
                }
            }
        } catch (JSONException e) {
            OpenSearchLog.error("SearchResultParser", "parse error: " + json, e);
        }
        return result;
    }
}
