package presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import app.launcher.item.LauncherActivityViewInfo;
import app.log2.AppLogger;

/**
 * Opens an activity widget in its own full window: the widget's activity starts with the extras
 * that describe where it came from (its area on the workspace, the icon size style ...).
 */
public final class WindowExpander {
    private static final String TAG = "WindowExpander";

    private final Activity mLauncher;
    private final LauncherActivityViewInfo mInfo;
    private final Bundle mExtras;

    private WindowExpander(Builder builder) {
        mLauncher = builder.mLauncher;
        mInfo = builder.mInfo;
        mExtras = builder.mExtras;
    }

    /** Starts the widget's activity in a new task; false when there is none to start. */
    public boolean open() {
        Intent intent = mInfo.getIntent() != null ? new Intent(mInfo.getIntent())
                : new Intent().setComponent(mInfo.getComponentName());
        if (intent.getComponent() == null && intent.getPackage() == null) {
            AppLogger.debug(TAG, "open: no activity for " + mInfo);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mExtras != null) {
            intent.putExtras(mExtras);
        }
        try {
            mLauncher.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AppLogger.debug(TAG, "open: " + e);
            return false;
        }
    }

    public static final class Builder {
        private final Activity mLauncher;
        private final LauncherActivityViewInfo mInfo;
        private Bundle mExtras;

        public Builder(Activity launcher, LauncherActivityViewInfo info) {
            mLauncher = launcher;
            mInfo = info;
        }

        public Builder setExtras(Bundle extras) {
            mExtras = extras;
            return this;
        }

        public WindowExpander build() {
            return new WindowExpander(this);
        }
    }
}
