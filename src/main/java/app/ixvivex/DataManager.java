package app.ixvivex;

import android.content.ComponentName;
import android.content.Context;

import java.util.HashMap;

/**
 * The data cache of a dynamic icon, one per component: the theme data (manifest and images) that
 * the component's live icon draws from, read through ComponentUtils. loadCache reads it once;
 * reload drops it and reads it again after the app reports new data. Components that the theme
 * does not draw live have nothing to cache.
 */
public final class DataManager {
    private static final HashMap<ComponentName, DataManager> sInstances = new HashMap<>();

    private final ComponentName mKey;
    private final Context mContext;
    private boolean mLoaded;

    private DataManager(ComponentName key, Context context) {
        mKey = key;
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DataManager getInstance(ComponentName key, Context context) {
        DataManager manager = sInstances.get(key);
        if (manager == null) {
            manager = new DataManager(key, context);
            sInstances.put(key, manager);
        }
        return manager;
    }

    public synchronized void loadCache() {
        if (mLoaded) {
            return;
        }
        ComponentUtils component = ComponentUtils.forComponent(mKey, mContext);
        if (component != null) {
            component.loadBitmap(mContext);
        }
        mLoaded = true;
    }

    public synchronized void reload() {
        ComponentUtils component = ComponentUtils.forComponent(mKey, mContext);
        if (component != null) {
            component.release();
        }
        mLoaded = false;
        loadCache();
    }
}
