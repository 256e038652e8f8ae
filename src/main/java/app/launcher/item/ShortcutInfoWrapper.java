/*
 * Wraps an Android ShortcutInfo, forwarding its getters one to one, and adds a category test and
 * the building of a launch Intent from the shortcut's activity, package and id. Every method
 * dereferences the wrapped info, so a null passed to the constructor fails on first use.
 */
package app.launcher.item;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.os.Build;

import java.util.Set;

/**
 * Wrapper for {@link ShortcutInfo}.
 */
@TargetApi(Build.VERSION_CODES.N)
public class ShortcutInfoWrapper {
    public ShortcutInfo info;

    public ShortcutInfoWrapper(final ShortcutInfo shortcutInfo) {
        info = shortcutInfo;
    }

    /**
     * {@link ShortcutInfo#getActivity}
     */
    public ComponentName getActivity() {
        return info.getActivity();
    }

    /**
     * {@link ShortcutInfo#getDisabledMessage}
     */
    public CharSequence getDisabledMessage() {
        return info.getDisabledMessage();
    }

    /**
     * {@link ShortcutInfo#getId}
     */
    public String getId() {
        return info.getId();
    }

    /**
     * {@link ShortcutInfo#getPackage}
     */
    public String getPackageName() {
        return info.getPackage();
    }

    /**
     * {@link ShortcutInfo#getRank}
     */
    public int getRank() {
        return info.getRank();
    }

    /**
     * {@link ShortcutInfo#getShortLabel}
     */
    public CharSequence getShortLabel() {
        return info.getShortLabel();
    }

    /**
     * Return the original {@link ShortcutInfo}.
     */
    public ShortcutInfo getShortcutInfo() {
        return info;
    }

    /**
     * {@link ShortcutInfo#isDeclaredInManifest}
     */
    public boolean isDeclaredInManifest() {
        return info.isDeclaredInManifest();
    }

    /**
     * {@link ShortcutInfo#isDynamic}
     */
    public boolean isDynamic() {
        return info.isDynamic();
    }

    public boolean isLauncherShortcut() {
        final Set<String> categories = info.getCategories();

        // True only when the shortcut declares this specific launcher category string; a null
        // category set counts as false.
        return categories != null && categories.contains("vivo.shortcut.component.LAUNCHER");
    }

    @TargetApi(Build.VERSION_CODES.N)
    public Intent toIntent() {
        // Builds an ACTION_MAIN intent aimed at the shortcut's activity and package and tagged
        // with a deep-shortcut category. It starts in a new task, resetting an existing task if
        // needed, and carries the shortcut id under the shortcut_id extra, the key that
        // VirtualSystemShortcutInfo reads back.
        return new Intent(Intent.ACTION_MAIN)
                .addCategory("com.vivo.privacylauncher.DEEP_SHORTCUT")
                .setComponent(this.getActivity())
                .setPackage(this.getPackageName())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                .putExtra("shortcut_id", this.getId());
    }

    /**
     * {@link ShortcutInfo}
     */
    @Override
    public String toString() {
        return info.toString();
    }
}
