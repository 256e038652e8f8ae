package com.android.quickstep;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Which activity answers the HOME intent, and whether the launcher that shows home also shows
 * recents (this launcher's own overview).
 */
public class OverviewComponentObserver {
    private static OverviewComponentObserver sInstance;

    private final Context mContext;
    private final VivoLauncherActivityControlHelper mActivityControlHelper =
            new VivoLauncherActivityControlHelper();

    private OverviewComponentObserver(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized OverviewComponentObserver get(Context context) {
        if (sInstance == null) {
            sInstance = new OverviewComponentObserver(context);
        }
        return sInstance;
    }

    public ActivityControlHelper<com.vivo.privacylauncher.VirtualSystemLauncher> getActivityControlHelper() {
        return mActivityControlHelper;
    }

    private ResolveInfo resolveHome() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        return mContext.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /** The class name of the default home activity, or null when none is set. */
    public String getHomeIntentClassName() {
        ResolveInfo info = resolveHome();
        return info == null || info.activityInfo == null ? null : info.activityInfo.name;
    }

    /** True when the default home activity belongs to this launcher, which also shows recents. */
    public boolean isHomeAndOverviewSame() {
        ResolveInfo info = resolveHome();
        return info != null && info.activityInfo != null
                && mContext.getPackageName().equals(info.activityInfo.packageName);
    }
}
