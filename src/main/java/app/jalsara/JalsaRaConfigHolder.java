/*
 * Keeps one process-wide JalsaRaConfig, created lazily by getInstance with double-checked locking
 * on the class. The volatile field lets other threads see the finished object. Settings are read
 * once, at creation, and are not refreshed afterwards.
 */
package app.jalsara;

import android.content.Context;

public class JalsaRaConfigHolder {

    public static volatile JalsaRaConfigHolder sInstance;

    public JalsaRaConfig mConfig = null;
    public Context mAppContext = null;

    public JalsaRaConfigHolder(Context context) {
        mConfig = JalsaRaConfig.create();
        mAppContext = context;
        mConfig.initFromSettings(context);
    }

    public static JalsaRaConfigHolder getInstance(Context context) {
        if (sInstance == null) {
            synchronized (JalsaRaConfigHolder.class) {
                if (sInstance == null) {
                    sInstance = new JalsaRaConfigHolder(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }
}
