package com.android.quickstep.gesture;

import com.android.quickstep.gesture.otheractivity.AppTransitionAnimInfo;

/**
 * What the gesture code asks of the launcher while a gesture runs over it.
 */
public interface ILauncherInterface {
    /** Asks for more CPU for durationMs while the gesture animates. */
    void boost(int durationMs, boolean force);

    void dismissShowingDialog();

    void endAppExitAnim();

    void endLauncherOpenOrCloseAnim(boolean toEnd);

    /** The app-launch animation now running, or null. */
    AppTransitionAnimInfo getAppLaunchInfo();

    int getLauncherPageIndex();

    /** The ordinal of the launcher's state; 0 is the plain workspace. */
    int getLauncherState();

    float getTransitionBlurClarity();

    void hideInputMethod();

    /** Stops (true) or lets again (false) the workspace clip its children while it scales. */
    void isForbidClipChildrenPropertyForWorkplace(boolean forbid);

    boolean isLauncherScaleAnimRunning();

    boolean isLauncherVisible();

    void pivotLauncher(int launcherState, float pivotX, float pivotY);

    void releaseCPULimitPerformance();

    void scaleLauncher(int launcherState, float scale);
}
