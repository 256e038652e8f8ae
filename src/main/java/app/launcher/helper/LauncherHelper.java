package app.launcher.helper;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.ShortcutInfo;

import app.changed.AppChangedHandleQueue;
import app.changed.VirtualSystemChangedManager;
import app.clone.CloneAppManager;
import app.clone.CloneChangeRequest;
import app.dorvador.UserHandleCompat;
import app.launcher.LauncherAppsCompat;
import app.log2.AppLogger;
import app.request.IconUpdateRequest;

import java.util.List;

/**
 * Turns the system's package changes into change requests for the launcher's queue: an icon
 * request (1 added, 3 removed, update when changed) for the current user's apps, a clone request
 * (1 added, 2 removed) for the clone user's.
 */
public class LauncherHelper implements LauncherAppsCompat.AppsChangeCallback {
    private static final String TAG = "Launcher.LauncherHelper";
    public final Context context;

    public LauncherHelper(Context context) {
        this.context = context;
        LauncherAppsCompat.getInstance(context).registerCallback(this);
    }

    public final void requestChange(String packageName, UserHandleCompat user, int iconType, int cloneType) {
        AppLogger.debug(TAG, "package " + packageName + " changed, type " + iconType);
        IconUpdateRequest iconRequest = new IconUpdateRequest(iconType);
        iconRequest.setPackageName(packageName);
        iconRequest.setUser(user);
        if (iconType != 3) {
            for (LauncherActivityInfo info : LauncherAppsCompat.getInstance(context).getActivityList(packageName, user)) {
                iconRequest.addActivityInfo(info);
            }
        }
        AppChangedHandleQueue.ChangedRequest request = iconRequest;
        if (CloneAppManager.getInstance().isCloneUser(context, user)) {
            if (cloneType < 0) {
                return;
            }
            request = new CloneChangeRequest(cloneType, packageName, user, iconRequest.getAppInfo());
        }
        VirtualSystemChangedManager.getInstance(context).handleChangedRequest(request);
    }

    @Override
    public void onPackageRemoved(String pkgName, UserHandleCompat userWrap) {
        requestChange(pkgName, userWrap, 3, 2);
    }

    @Override
    public void onPackageAdded(String pkgName, UserHandleCompat userWrap) {
        requestChange(pkgName, userWrap, 1, 1);
    }

    @Override
    public void onPackageChanged(String pkgName, UserHandleCompat userWrap) {
        requestChange(pkgName, userWrap, IconUpdateRequest.OP_APPCHANGED_UPDATE, -1);
    }

    @Override
    public void onPackagesAvailable(String[] pkgNames, UserHandleCompat userWrap, boolean replacing) {
        for (String pkgName : pkgNames) {
            requestChange(pkgName, userWrap, replacing ? IconUpdateRequest.OP_APPCHANGED_UPDATE : 1, replacing ? -1 : 1);
        }
    }

    @Override
    public void onPackagesUnavailable(String[] pkgNames, UserHandleCompat userWrap, boolean replacing) {
        if (!replacing) {
            for (String pkgName : pkgNames) {
                requestChange(pkgName, userWrap, 3, 2);
            }
        }
    }

    @Override
    public void onPackagesSuspended(String[] pkgNames, UserHandleCompat userWrap) {
    }

    @Override
    public void onPackagesUnsuspended(String[] pkgNames, UserHandleCompat userWrap) {
    }

    @Override
    public void onShortcutsChanged(String pkgName, List<ShortcutInfo> shortcuts, UserHandleCompat userWrap) {
    }
}
