// Stand-in for the system UI's binder interface com.android.systemui.shared.recents.ISystemUiProxy,
// through which the launcher calls the system UI. No system UI runs here to hand one in.
package com.android.systemui.shared.recents;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.MotionEvent;

public interface ISystemUiProxy extends IInterface {
    void startScreenPinning(int taskId) throws RemoteException;

    void stopScreenPinning() throws RemoteException;

    void startAssistant(Bundle bundle) throws RemoteException;

    void onAssistantProgress(float progress) throws RemoteException;

    void onAssistantGestureCompletion(float velocity) throws RemoteException;

    void onSplitScreenInvoked() throws RemoteException;

    void setSplitScreenMinimized(boolean minimized) throws RemoteException;

    void setBackButtonAlpha(float alpha, boolean requestFromLauncher) throws RemoteException;

    Rect getNonMinimizedSplitScreenSecondaryBounds() throws RemoteException;

    void notifyAccessibilityButtonClicked(int displayId) throws RemoteException;

    void notifyAccessibilityButtonLongClicked() throws RemoteException;

    Bundle monitorGestureInput(String tag, int displayId) throws RemoteException;

    void onStatusBarMotionEvent(MotionEvent event) throws RemoteException;

    void onCommandLauncherToSystemUI(int type, Bundle payload) throws RemoteException;

    void onMotionEvent(MotionEvent event, int displayId) throws RemoteException;

    void onMotionEventForT(MotionEvent event, int displayId) throws RemoteException;

    void onOverviewShown(boolean triggeredFromAltTab) throws RemoteException;

    void notifySwipeToHomeFinished() throws RemoteException;

    void setNavBarButtonAlpha(float alpha, boolean homeAndRecentNav) throws RemoteException;

    void notifyNavigationBarKeysVisble(boolean visible) throws RemoteException;

    void handlePipCommand(int type, Bundle data) throws RemoteException;

    void setVivoQSCenterWindowExpandForT(boolean focused) throws RemoteException;

    void setVivoQSCenterWindowExpand(boolean focused) throws RemoteException;

    int getAppNotificationState(Bundle bundle) throws RemoteException;

    int getAppNotificationStateForAndroidT(Bundle bundle) throws RemoteException;

    void setBadgeEnabled(String packageName, int userId, boolean enabled) throws RemoteException;

    void setBadgeEnabledForAndroidT(String packageName, int userId, boolean enabled)
            throws RemoteException;
}
