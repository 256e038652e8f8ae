/*
 * Keeps one launcher scale value and the current app-to-home spring animation, and ends launcher
 * scale animations when asked. The shared instance is built on the application context. Storing a
 * new animation first forces the previous one to its end. That skip runs later on the main
 * executor, after which the stored animation reference is cleared.
 */
package com.android.quickstep;

import android.content.Context;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.quickstep.gesture.launcher.LauncherGestureProcessor;
import com.android.quickstep.utils.VivoSpringAnimation;
import com.vivo.privacylauncher.VirtualSystemLauncher;

public class VivoLauncherScaleHelper {
    private static final String TAG = "VivoLauncherScaleHelper";
    /**
     * 17 equals 16 | 1, but endLauncherScaleAnim uses a switch, so only exact values match and
     * LAUNCHER_GESTURE on its own does nothing there.
     */
    public static final int LAUNCHER = 17;
    public static final int LAUNCHER_GESTURE = 1;
    public static final int OTHER_ACTIVITY_GESTURE = 16;
    public static final MainThreadInitializedObject<VivoLauncherScaleHelper> INSTANCE =
            new MainThreadInitializedObject<>((context) -> new VivoLauncherScaleHelper(context));
    private VivoSpringAnimation mAppToHomeLauncherScaleAnimX;
    private Context mContext;
    /**
     * Starts at 1, meaning unscaled, and changes only through setScale.
     */
    private float mLauncherScale = 1.f;

    private VivoLauncherScaleHelper(Context context) {
        this.mContext = context.getApplicationContext();
    }

    private void releaseAnim() {
        mAppToHomeLauncherScaleAnimX = null;
    }

    /**
     * Types 16 and 17 both end the gesture processor's scale animation, and only 17 also skips the
     * stored app-to-home animation. Any other value is ignored.
     */
    public void endLauncherScaleAnim(int type) {
        switch (type) {
            case OTHER_ACTIVITY_GESTURE:
                LauncherGestureProcessor.get(VirtualSystemLauncher.getInstance())
                        .endLauncherScaleAnim();
                break;
            case LAUNCHER:
                LauncherGestureProcessor.get(VirtualSystemLauncher.getInstance())
                        .endLauncherScaleAnim();
                skipToEndAnimation(mAppToHomeLauncherScaleAnimX);
                break;
            default:
                break;
        }
    }

    public float getScale() {
        return mLauncherScale;
    }

    /**
     * The previous animation is driven to its end before the new one replaces it.
     */
    public void setAppToHomeLauncherScaleAnimX(VivoSpringAnimation viviAnim) {
        skipToEndAnimation(mAppToHomeLauncherScaleAnimX);
        mAppToHomeLauncherScaleAnimX = viviAnim;
    }

    public void setScale(float scale) {
        mLauncherScale = scale;
    }

    /**
     * Queued on the main executor, so it runs after this method returns. A null animation, or one
     * that cannot skip, is left as is. A successful skip clears whatever animation is stored when
     * the task runs.
     */
    public void skipToEndAnimation(VivoSpringAnimation animation) {
        Executors.MAIN_EXECUTOR.execute(() -> {
            if (animation != null && animation.canSkipToEnd()) {
                animation.skipToEnd();
                releaseAnim();
            }
        });
    }
}
