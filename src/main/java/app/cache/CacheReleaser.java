package app.cache;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;

/** Lets the app's memory callbacks drop their caches once a heavy view is gone. */
public class CacheReleaser {
    private static final CacheReleaser INSTANCE = new CacheReleaser();

    public static CacheReleaser getInstance() {
        return INSTANCE;
    }

    public void release(Context context) {
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        }
    }
}
