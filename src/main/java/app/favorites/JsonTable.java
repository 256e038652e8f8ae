package app.favorites;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.loader.AppEntry;
import launcher.model.ItemInfo;

import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.util.List;

import org.json.JSONObject;

/**
 * A table that is backed up and restored as a JSON array under its own key.
 */
public abstract class JsonTable extends DatabaseTable {
    public abstract String getJsonKey();

    /** Writes this table to output; 0 on success, -1 on failure. */
    public int generateJson(ContentResolver resolver, ProgressCallBack callBack, int totalTables,
                            int currentTableIndex, JSONObject output) {
        return generateJsonFromTable(resolver, callBack, currentTableIndex, totalTables, output);
    }

    public int generateJsonFromTable(ContentResolver resolver, ProgressCallBack callBack, int current,
                                     int total, JSONObject output) {
        return 0;
    }

    /**
     * A favorite is placed only when its component is one of the apps this launcher shows.
     */
    public boolean isFavoriteAvailable(Context context, ItemInfo itemInfo, List<AppEntry> apps) {
        for (AppEntry app : apps) {
            ApplicationInfo info = app.getAppInfo();
            if (info != null && info.packageName.equals(itemInfo.getPackageName())
                    && (itemInfo.getClassName() == null || itemInfo.getClassName().equals(info.className))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the intent resolved to the system's chooser, i.e. no single activity answers it.
     */
    public boolean isResolverActivity(ResolveInfo resolveInfo, List<ResolveInfo> resolveInfos) {
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return true;
        }
        for (ResolveInfo info : resolveInfos) {
            ActivityInfo activity = info.activityInfo;
            if (activity != null && activity.name.equals(resolveInfo.activityInfo.name)
                    && activity.packageName.equals(resolveInfo.activityInfo.packageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The only system app among the candidates, or null when there is none or more than one.
     */
    public ResolveInfo getSingleSystemActivity(List<ResolveInfo> resolveInfos, PackageManager packageManager) {
        ResolveInfo found = null;
        for (ResolveInfo info : resolveInfos) {
            ApplicationInfo app = info.activityInfo == null ? null : info.activityInfo.applicationInfo;
            if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                if (found != null) {
                    return null;
                }
                found = info;
            }
        }
        return found;
    }
}
