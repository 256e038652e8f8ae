/*
 * Holds display helpers for the launcher as a singleton. It keeps a lazily computed scale cache
 * and lazily fetched display metrics, and it compares the screen width and the display density
 * with fixed values. The metrics stay cached until clearMetrics sets them back to null.
 */
package app.display;

import app.feature.LauncherEnvironment;
import app.launcher.util.Utilities2;
import app.services.SystemServiceCache;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.R;

public final class DisplayHelper {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile DisplayHelper mInstance;
    public DisplayMetrics mMetrics = null;
    /**
     * -1 marks the cache as not yet computed, so updateScale computes it on its first call only.
     */
    public float mCachedScale = -1.0f;
    public Resources mResources = LauncherApplication.getInstance().getResources();

    public static DisplayHelper getInstance() {
        if (mInstance == null) {
            synchronized (DisplayHelper.class) {
                if (mInstance == null) {
                    mInstance = new DisplayHelper();
                }
            }
        }
        return mInstance;
    }

    public void clearMetrics() {
        this.mMetrics = null;
    }

    /**
     * The resource integer is in tenths, so 30 means 3.0, with 2.75 used on the one model branch;
     * a display density of 3.0 then caches a scale of 1.0.
     */
    public float updateScale() {
        if (this.mCachedScale == -1.0f) {
            float resScale = this.mResources.getInteger(R.integer.virtual_vivo_res_scale_view) / 10.0f;
            float scaleNew = resScale;
            if (LauncherEnvironment.getInstance().isPd1924Model()) {
                scaleNew = 2.75f;
            }
            this.mCachedScale = this.mResources.getDisplayMetrics().density / scaleNew;
        }
        return 1.0f;
    }

    /**
     * The smaller screen side in dp is compared with 360, or with 392 on that model: 1080 px at
     * density 3.0 is 360 dp, a ratio of 1.0. z chooses between the ratio and its inverse.
     */
    public float computeDpScale(boolean z) {
        if (this.mMetrics == null) {
            this.mMetrics = new DisplayMetrics();
            SystemServiceCache.getWindowManager().getDefaultDisplay().getMetrics(this.mMetrics);
        }
        int screenHeight = LauncherEnvironment.getInstance().getScreenHeight();
        int screenWidth = LauncherEnvironment.getInstance().getScreenWidth();
        float f = this.mMetrics.density;
        float min = Math.min(screenHeight / f, screenWidth / f);
        float scaleNew = z ? LauncherEnvironment.getInstance().isPd1924Model() ? min / 392.0f : min / 360.0f : LauncherEnvironment.getInstance().isPd1924Model() ? 392.0f / min : 360.0f / min;
        Math.round(100.0f * scaleNew);
        return 1.0f;
    }

    public boolean isFoldable() {
        return false;
    }

    /**
     * This check and the similar ones below compare the screen width from LauncherEnvironment with
     * a fixed pixel value.
     */
    public boolean isHeight1216() {
        return LauncherEnvironment.getInstance().getScreenWidth() == 1216;
    }

    public boolean isHeight1260() {
        return LauncherEnvironment.getInstance().getScreenWidth() == 1260;
    }

    public boolean isHeight1440() {
        return LauncherEnvironment.getInstance().getScreenWidth() == 1440;
    }

    public boolean isDevice520() {
        return Utilities2.getDefaultDisplayDensity(0) == 520;
    }

    public boolean isHeight720() {
        return LauncherEnvironment.getInstance().getScreenWidth() == 720;
    }

    public boolean isScaleDefault() {
        return updateScale() == 1.0f;
    }
}
