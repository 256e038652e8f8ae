/*
 * Wraps a LauncherActivityInfo and passes component, icon, label and install-time queries straight
 * to it, converting only the user handle into UserHandleCompat.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

import app.dorvador.UserHandleCompat;

/**
 * LauncherActivityInfo 的包装类。
 */
public class LauncherActivityInfoWrapper {

    /**
     * Public and reassignable; every getter except getInfo dereferences it at call time, so a null
     * value makes them throw NullPointerException.
     */
    public LauncherActivityInfo info;

    public LauncherActivityInfoWrapper(LauncherActivityInfo info) {
        this.info = info;
    }

    public ComponentName getComponentName() {
        return info.getComponentName();
    }

    public UserHandleCompat getUserWrapper() {
        return UserHandleCompat.fromUserHandle(info.getUser());
    }

    public Drawable getIcon(int dpi) {
        return info.getIcon(dpi);
    }

    public Drawable getBadgedIcon(int dpi) {
        return info.getBadgedIcon(dpi);
    }

    public CharSequence getLabel() {
        return info.getLabel();
    }

    public long getFirstInstallTime() {
        return info.getFirstInstallTime();
    }

    public LauncherActivityInfo getInfo() {
        return info;
    }
}
