package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

import app.dorvador.UserHandleCompat;

import java.util.List;

/**
 * LauncherAppsCompat on the platform's LauncherApps service.
 */
public class LauncherAppsCompatLegacy extends LauncherAppsCompat {
    public final LauncherApps launcherApps;
    public final Context context;

    public LauncherAppsCompatLegacy(Context context) {
        this.context = context;
        this.launcherApps = context.getSystemService(LauncherApps.class);
    }

    @Override
    public void registerCallback(final AppsChangeCallback callback) {
        launcherApps.registerCallback(new LauncherApps.Callback() {
            @Override
            public void onPackageRemoved(String packageName, UserHandle user) {
                callback.onPackageRemoved(packageName, UserHandleCompat.fromUserHandle(user));
            }

            @Override
            public void onPackageAdded(String packageName, UserHandle user) {
                callback.onPackageAdded(packageName, UserHandleCompat.fromUserHandle(user));
            }

            @Override
            public void onPackageChanged(String packageName, UserHandle user) {
                callback.onPackageChanged(packageName, UserHandleCompat.fromUserHandle(user));
            }

            @Override
            public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
                callback.onPackagesAvailable(packageNames, UserHandleCompat.fromUserHandle(user), replacing);
            }

            @Override
            public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
                callback.onPackagesUnavailable(packageNames, UserHandleCompat.fromUserHandle(user), replacing);
            }

            @Override
            public void onPackagesSuspended(String[] packageNames, UserHandle user) {
                callback.onPackagesSuspended(packageNames, UserHandleCompat.fromUserHandle(user));
            }

            @Override
            public void onPackagesUnsuspended(String[] packageNames, UserHandle user) {
                callback.onPackagesUnsuspended(packageNames, UserHandleCompat.fromUserHandle(user));
            }

            @Override
            public void onShortcutsChanged(String packageName, List<ShortcutInfo> shortcuts, UserHandle user) {
                callback.onShortcutsChanged(packageName, shortcuts, UserHandleCompat.fromUserHandle(user));
            }
        });
    }

    @Override
    public List<LauncherActivityInfo> getActivityList(String pkgName, UserHandleCompat userWrap) {
        return launcherApps.getActivityList(pkgName, userWrap.getUserHandle());
    }

    @Override
    public ApplicationInfo getApplicationInfo(String pkgName, int flags, UserHandleCompat userWrap) {
        try {
            ApplicationInfo info = launcherApps.getApplicationInfo(pkgName, flags, userWrap.getUserHandle());
            return info != null && (info.flags & ApplicationInfo.FLAG_INSTALLED) != 0 && info.enabled ? info : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public LauncherActivityInfoWrapper resolveActivityInfo(Intent intent, UserHandleCompat userWrap) {
        LauncherActivityInfo info = launcherApps.resolveActivity(intent, userWrap.getUserHandle());
        return info == null ? null : new LauncherActivityInfoWrapper(info);
    }

    @Override
    public LauncherActivityInfoWrapper resolveActivity(ComponentName component, UserHandleCompat userWrap) {
        return resolveActivityInfo(new Intent(Intent.ACTION_MAIN).setComponent(component), userWrap);
    }

    @Override
    public void startAppDetails(ComponentName component, UserHandleCompat userWrap) {
        launcherApps.startAppDetailsActivity(component, userWrap.getUserHandle(), null, null);
    }

    @Override
    public void startActivityWithBounds(ComponentName component, UserHandleCompat userWrap, Rect bounds,
                                        Bundle startActivityOptions) {
        launcherApps.startMainActivity(component, userWrap.getUserHandle(), bounds, startActivityOptions);
    }
}
