/*
 * Wraps the remote SystemUI interface and the split screen service behind one process-wide object
 * that callers reach through INSTANCE. setProxy stores the new remote handles, moves the death
 * link from the old SystemUI binder to the new one, then replays the remembered split screen
 * listener and remote transitions so these registrations outlive a reconnect. When the SystemUI
 * binder dies, clearProxy runs on the main executor and calls setProxy with all nulls. Nearly
 * every forwarding method checks the held handle for null, makes one remote call and logs a
 * RemoteException instead of throwing it. While disconnected, callers therefore see either no
 * effect or a fallback value.
 */
package com.android.quickstep;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.IRecentsAnimationRunner;
import android.view.MotionEvent;
import android.view.RemoteAnimationAdapter;
import android.window.TransitionFilter;

import com.android.internal.logging.InstanceId;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LogUtils;
import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.quickstep.recents.utils.MethodKey;
import com.android.quickstep.recents.utils.ReflectUtils;
import com.android.quickstep.utils.FeatureUtils;
import com.android.systemui.shared.recents.ISystemUiProxy;
import com.android.systemui.shared.system.BackgroundExecutor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import back.BackAnimation;
import onehanded.OneHanded;
import pip.Pip;
import app.binder.RecentTasks;
import app.binder.RemoteBinder;
import android.window.RemoteTransition;
import app.launcher.util.Utilities2.SdkSupport;
import splitscreen.ISplitScreenListener;
import splitscreen.ISplitScreenService;
import startingwindow.StartingWindow;
import transitions.ShellTransitions;

/**
 * Acts as an adapter for the actual SystemUI proxy to ensure the right conditions/sdk for each
 * call.
 */
public class SystemUiProxy implements ISystemUiProxy {
    private static final String TAG = "SystemUiProxy";
    /**
     * Gates the verbose logging in setProxy and startScreenPinning. Because it is a constant true,
     * those log lines are always written.
     */
    private static final boolean DEBUG = true;

    public static final int COMMAND_EXPAND_PIP = 1;
    /**
     * Kept as a raw int and ORed into the platform PendingIntent flags in the constructor, which
     * is why the constructor suppresses the WrongConstant lint check.
     */
    public static final int FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT = 16777216;

    /**
     * Describes the same name and parameter types (int, Bundle, RemoteAnimationAdapter) that
     * getStartTaskSplitFromRecentMethod looks up by reflection.
     */
    private static final MethodKey METHOD_START_TASK_SPLIT_FROM_RECENT =
            new MethodKey("startTaskSplitFromRecent",
                    ReflectUtils.argTypes(int.class, Bundle.class, RemoteAnimationAdapter.class));

    /**
     * Lazily builds one instance per process. The factory receives a Context, and the constructor
     * keeps only its application context.
     */
    public static final MainThreadInitializedObject<SystemUiProxy> INSTANCE =
            new MainThreadInitializedObject<>(SystemUiProxy::new);

    private final Context mContext;
    private final PendingIntent mRecentsPendingIntent;

    /**
     * Null whenever SystemUI is disconnected. Every SystemUI forwarding method checks it before
     * calling, and isActive reports whether it is set.
     */
    private ISystemUiProxy mSystemUiProxy;
    /**
     * Replaced together with mSystemUiProxy in setProxy. The split listener calls,
     * startTaskSplitFromRecent and the legacy path of startTasks go through it.
     */
    private ISplitScreenService mSplitScreen;
    private Pip mPip;
    private OneHanded mOneHanded;
    private BackAnimation mBackAnimation;
    private ShellTransitions mShellTransitions;
    private StartingWindow mStartingWindow;
    private RecentTasks mRecentTasks;
    private RemoteBinder mRecentTasksListener;
    /**
     * Starts as null. unShareTransactionQueue returns early while it is null and otherwise resets
     * it to null.
     */
    private IBinder mOriginalTransactionToken = null;
    /**
     * Insertion-ordered, so setProxy replays remote transitions in the order they were first
     * registered. Keys are unique, and registering the same transition twice keeps the first
     * filter.
     */
    private final LinkedHashMap<RemoteTransition, TransitionFilter> mRemoteTransitions =
            new LinkedHashMap<>();
    /**
     * Holds the last listener given to registerSplitScreenListener, even while mSplitScreen is
     * null, so that setProxy can attach it once a service arrives. unregisterSplitScreenListener
     * clears it.
     */
    private ISplitScreenListener mSplitScreenListener;

    @SuppressLint("WrongConstant")
    public SystemUiProxy(Context context) {
        // The long-lived singleton keeps only the application context, so it never holds on to an
        // activity.
        mContext = context.getApplicationContext();
        // Uses request code 0 and an Intent that names only this package. FILL_IN_COMPONENT lets a
        // component be supplied when the intent is sent, and FLAG_MUTABLE permits that fill-in.
        mRecentsPendingIntent = PendingIntent.getActivity(context, 0,
                new Intent().setPackage(context.getPackageName()),
                PendingIntent.FLAG_MUTABLE | FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT
                        | Intent.FILL_IN_COMPONENT);
    }
    /**
     * Looks the method up on the Stub class by name and exact parameter types, so a private or
     * protected declaration is found too. Any failure, such as no matching method, is logged and
     * null is returned, so callers must check the result before invoking it.
     */
    public static Method getStartTaskSplitFromRecentMethod() {
        Method method = null;
        try {
            Class stubClass = Class.forName(ISplitScreenService.Stub.class.getName());
            method = stubClass.getDeclaredMethod("startTaskSplitFromRecent",
                    int.class, Bundle.class, RemoteAnimationAdapter.class);
        } catch (Exception e) {
            LogUtils.e(TAG, "Error getStartTaskSplitFromRecentMethod:", e);
        }
        return method;
    }
    /**
     * Registers the death recipient on whichever SystemUI binder is held at the time and does
     * nothing when none is held. setProxy calls it only after assigning the new proxy, so the link
     * always targets the binder just stored.
     */
    private void linkToDeath() {
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.asBinder().linkToDeath(mSystemUiProxyDeathRecipient, 0);
            } catch (RemoteException e) {
                // linkToDeath throws when the remote process is already gone. The failure is only
                // logged, so no death callback, and therefore no clearProxy, will come from this
                // binder.
                LogUtils.e(TAG, "Failed to link sysui proxy death recipient");
            }
        }
    }
    /**
     * Runs on a binder thread when SystemUI's process dies. It posts clearProxy to the main
     * executor so that the proxy fields are rewritten on the main thread, not concurrently with
     * code running there.
     */
    private final IBinder.DeathRecipient mSystemUiProxyDeathRecipient = () -> {
        LogUtils.w(TAG, "SystemUiProxy death recipient");
        Executors.MAIN_EXECUTOR.execute(this::clearProxy);
        if (SdkSupport.isSdkAtLeast34()) {
            Executors.MAIN_EXECUTOR.execute(
                    () -> {
                    });
        }
    };
    /**
     * Must run before mSystemUiProxy is replaced. Otherwise the old binder would keep its link to
     * the shared recipient, and a late death of that binder would clear the newer proxy.
     */
    private void unlinkToDeath() {
        if (mSystemUiProxy != null) {
            // The boolean result of unlinkToDeath is ignored, so unlinking a binder that was never
            // linked has no effect here.
            mSystemUiProxy.asBinder().unlinkToDeath(mSystemUiProxyDeathRecipient, 0);
        }
    }
    /**
     * Clears the system ui proxy.
     */
    public void clearProxy() {
        LogUtils.w(TAG, "clearProxy");
        // Routes teardown through setProxy, which unlinks the dead binder and drops both handles.
        // It then replays the listener and transitions against nulls, where each step only updates
        // local bookkeeping and the remembered registrations survive for the next connection.
        setProxy(null, null, null, null, null, null, null, null);
    }

    /**
     * Sets the system ui and split screen proxies and re-registers the listeners.
     */
    public void setProxy(ISystemUiProxy proxy, Pip pip, ISplitScreenService sp,
                         OneHanded oneHanded, ShellTransitions shellTransitions,
                         StartingWindow startingWindow, RecentTasks recentTasks,
                         BackAnimation backAnimation) {
        // Unlinking has to happen while mSystemUiProxy still refers to the old binder.
        unlinkToDeath();
        mSystemUiProxy = proxy;
        mSplitScreen = sp;
        // Links the new binder, or does nothing when proxy is null as in clearProxy.
        linkToDeath();
        if (DEBUG) {
            LogUtils.d(TAG, "setProxy <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
            LogUtils.d(TAG, " sysuiProxy: " + mSystemUiProxy);
            LogUtils.d(TAG, " pip: " + mPip);
            LogUtils.d(TAG, " splitScreen: " + mSplitScreen);
            LogUtils.d(TAG, " oneHanded: " + mOneHanded);
            LogUtils.d(TAG, " shellTransition: " + mShellTransitions);
            LogUtils.d(TAG, " startingWindow: " + mStartingWindow);
            LogUtils.d(TAG, " recentTasks: " + mRecentTasks);
            LogUtils.d(TAG, " backAnimation: " + mBackAnimation);
            LogUtils.d(TAG, "setProxy >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }
        // Re-attach the split screen listener.
        registerSplitScreenListener(mSplitScreenListener);
        // Re-attach any registered remote transitions.
        final LinkedHashMap<RemoteTransition, TransitionFilter> remoteTransitions =
                new LinkedHashMap<>(mRemoteTransitions);
        // Iterates over a copy because registerRemoteTransition reads and may write
        // mRemoteTransitions. Every key is already present, so the replay leaves the map unchanged
        // and keeps the original order.
        remoteTransitions.forEach(this::registerRemoteTransition);
        setupTransactionQueue();

        registerRecentTasksListener(null);
    }
    /**
     * Public entry to setupTransactionQueue. With no token held, it only writes a debug log line.
     */
    public void shareTransactionQueue() {
        setupTransactionQueue();
    }
    private void setupTransactionQueue() {
        if (mOriginalTransactionToken == null) {
            LogUtils.d(TAG, "mOriginalTransactionToken is null");
        }
    }
    /**
     * Calling this a second time has no further effect, because the early return catches the
     * already-null token.
     */
    public void unShareTransactionQueue() {
        if (mOriginalTransactionToken == null){
            return;
        }
        mOriginalTransactionToken = null;
    }
    /**
     * True from a setProxy call with a non-null proxy until the next clearProxy or null setProxy.
     * It says nothing about whether the split screen service is held.
     */
    public boolean isActive() {
        return mSystemUiProxy != null;
    }
    /**
     * Unlike most forwarders here, this one logs a warning when disconnected, so a pin request
     * dropped for lack of a proxy shows up in the logs.
     */
    @Override
    public void startScreenPinning(int taskId) {
        if (mSystemUiProxy != null) {
            try {
                if (DEBUG) {
                    LogUtils.d(TAG, "startScreenPinning - taskId: " + taskId);
                }
                mSystemUiProxy.startScreenPinning(taskId);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call startScreenPinning", e);
            }
        } else {
            LogUtils.w(TAG, "startScreenPinning - SystemUiProxy is null");
        }
    }
    /**
     * When no proxy is held, the request is dropped without any log.
     */
    @Override
    public void stopScreenPinning() {
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.stopScreenPinning();
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call stopScreenPinning", e);
            }
        }
    }
    /**
     * @see {@link ISystemUiProxy#startAssistant(Bundle)}
     */
    @Override
    public void startAssistant(Bundle bundle) {
        // The Bundle is passed through unchanged. Without a proxy, the call is skipped silently.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.startAssistant(bundle);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call startAssistant", e);
            }
        }
    }
    /**
     * @see {@link ISystemUiProxy#onAssistantProgress(float)}
     */
    @Override
    public void onAssistantProgress(float progress) {
        // Forwards the progress value unchanged. The value is not range-checked on this side.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.onAssistantProgress(progress);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call onAssistantProgress", e);
            }
        }
    }
    /**
     * @see {@link ISystemUiProxy#onAssistantGestureCompletion(float)}
     */
    @Override
    public void onAssistantGestureCompletion(float velocity) {
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.onAssistantGestureCompletion(velocity);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call onAssistantGestureCompletion", e);
            }
        }
    }
    /**
     * @see {@link ISystemUiProxy#onSplitScreenInvoked()}
     */
    @Override
    public void onSplitScreenInvoked() {
        // Like the other forwarders, this skips the call silently while disconnected and only logs
        // a RemoteException.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.onSplitScreenInvoked();
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call onSplitScreenInvoked", e);
            }
        }
    }
    /**
     * @see {@link ISystemUiProxy#setSplitScreenMinimized(boolean)}
     */
    @Override
    public void setSplitScreenMinimized(boolean minimized) {
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.setSplitScreenMinimized(minimized);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call setSplitScreenMinimized", e);
            }
        }
    }
    /**
     * @see {@link ISystemUiProxy#setBackButtonAlpha(float, boolean)}
     */
    @Override
    public void setBackButtonAlpha(float alpha, boolean requestFromLauncher) {
        // Passes both arguments straight through. The alpha is not clamped on this side.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.setBackButtonAlpha(alpha, requestFromLauncher);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call setBackButtonAlpha", e);
            }
        }
    }
    /**
     * @return {@link ISystemUiProxy#getNonMinimizedSplitScreenSecondaryBounds()}
     */
    @Override
    public Rect getNonMinimizedSplitScreenSecondaryBounds() {
        // Returns the remote Rect when connected. Because null comes back both when no proxy is
        // held and when the call fails, callers cannot tell those two cases apart.
        if (mSystemUiProxy != null) {
            try {
                return mSystemUiProxy.getNonMinimizedSplitScreenSecondaryBounds();
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call getNonMinimizedSplitScreenSecondaryBounds", e);
            }
        }
        return null;
    }
    @Override
    public void notifyAccessibilityButtonClicked(int displayId) {
        // Forwards the display id unchanged to the remote side.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.notifyAccessibilityButtonClicked(displayId);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call notifyAccessibilityButtonClicked", e);
            }
        }
    }
    @Override
    public void notifyAccessibilityButtonLongClicked() {
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.notifyAccessibilityButtonLongClicked();
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call notifyAccessibilityButtonLongClicked", e);
            }
        }
    }
    /**
     * Only forgets the transition locally, so later setProxy calls no longer replay it. Removing
     * an unknown transition has no effect.
     */
    public void unregisterRemoteTransition(RemoteTransition remoteTransition) {
        LogUtils.d(TAG, "mShellTransitions is null");
        mRemoteTransitions.remove(remoteTransition);
    }
    /**
     * Registers the split screen listener.
     */
    public void registerSplitScreenListener(ISplitScreenListener listener) {
        // The remote call is attempted only when a split service is held. Otherwise the listener
        // is just remembered for the next setProxy.
        if (mSplitScreen != null) {
            try {
                mSplitScreen.registerSplitScreenListener(listener);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Error registerSplitScreenListener: ", e);
            }
        }
        // Stored even when the remote call failed or was skipped, so the next setProxy tries
        // again. A null listener is remembered as well.
        mSplitScreenListener = listener;
    }
    /**
     * Unregisters the split screen listener.
     */
    public void unregisterSplitScreenListener(ISplitScreenListener listener) {
        // The argument goes to the service, but the remembered listener is cleared no matter which
        // listener was passed.
        if (mSplitScreen != null) {
            try {
                mSplitScreen.unregisterSplitScreenListener(listener);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Error unregisterSplitScreenListener: ", e);
            }
        }
        // After this, setProxy stops re-attaching any split screen listener until
        // registerSplitScreenListener is called again.
        mSplitScreenListener = null;
    }
    public void registerRecentTasksListener(RemoteBinder listener) {
    }
    public void unregisterRecentTasksListener(RemoteBinder listener) {
    }
    /**
     * @return whether recent tasks is still registered.
     */
    public boolean isRecentTasksActive() {
        // Always reports false, whatever has been registered.
        return false;
    }
    public ArrayList<Object> getRecentTasks(int numTasks, int userId) {
        // Always logs and returns a new empty list, ignoring numTasks and userId, so callers can
        // iterate the result without a null check.
        LogUtils.e(TAG, "RecentTasks is null!");
        return new ArrayList<>();
    }
    /**
     * @see {@link ISystemUiProxy#monitorGestureInput(String, int)}
     */
    @Override
    public Bundle monitorGestureInput(String tag, int displayId) {
        // Returns the remote Bundle, or null when disconnected or when the call throws, so callers
        // must handle a missing result.
        if (mSystemUiProxy != null) {
            try {
                return mSystemUiProxy.monitorGestureInput(tag, displayId);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call monitorGestureInput", e);
            }
        }
        return null;
    }
    /**
     * @see {@link ISystemUiProxy#onStatusBarMotionEvent(MotionEvent)}
     */
    @Override
    public void onStatusBarMotionEvent(MotionEvent event) {
        // The event object is handed to the remote call as is. Its ownership and recycling stay
        // with the caller.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.onStatusBarMotionEvent(event);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call onStatusBarMotionEvent", e);
            }
        }
    }
    /**
     * @see {@link ISystemUiProxy#onCommandLauncherToSystemUI(int, Bundle)}
     */
    @Override
    public void onCommandLauncherToSystemUI(int type, Bundle payload) {
        // Passes the command type and payload through unchanged. Without a proxy, the command is
        // dropped silently.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.onCommandLauncherToSystemUI(type, payload);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call onCommandLauncherToSystemUI", e);
            }
        }
    }
    /**
     * @see {@link ISystemUiProxy#onMotionEvent(MotionEvent, int)}
     */
    @Override
    public void onMotionEvent(MotionEvent ev, int displayId) {
        // Forwards the event together with its display id. While disconnected, the event is
        // dropped without a log.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.onMotionEvent(ev, displayId);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call onMotionEvent", e);
            }
        }
    }
    /**
     * Same behavior as {@link #onMotionEvent(MotionEvent, int)}.
     */
    @Override
    public void onMotionEventForT(MotionEvent ev, int displayId) {
        // Calls a separately named remote method with the same arguments, so the two entry points
        // reach different remote methods.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.onMotionEventForT(ev, displayId);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call onMotionEventForT", e);
            }
        }
    }
    @Override
    public void onOverviewShown(boolean triggeredFromAltTab) {
        // Forwards whether the overview was triggered from alt-tab.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.onOverviewShown(triggeredFromAltTab);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call onOverviewShown", e);
            }
        }
    }
    @Override
    public void notifySwipeToHomeFinished() {
        LogUtils.d(TAG, "notifySwipeToHomeFinished");
        // The call is forwarded only below SDK 34. On 34 and above, only the first log line is
        // written.
        if (!SdkSupport.isSdkAtLeast34()) {
            if (mSystemUiProxy != null) {
                // Submitted to the background executor, so the remote call runs off the calling
                // thread and its failure is logged from there.
                BackgroundExecutor.get().submit(() -> {
                    try {
                        LogUtils.d(TAG, "notifySwipeToHomeFinished real");
                        mSystemUiProxy.notifySwipeToHomeFinished();
                    } catch (RemoteException e) {
                        LogUtils.e(TAG, "Failed call notifySwipeToHomeFinished", e);
                    }
                });
            }
        }
    }
    @Override
    public IBinder asBinder() {
        return null;
    }
    @Override
    public void setNavBarButtonAlpha(float alpha, boolean homeAndRecentNav) {
        // Passes alpha and the home-and-recents flag through unchanged.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.setNavBarButtonAlpha(alpha, homeAndRecentNav);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call setNavBarButtonAlpha", e);
            }
        }
    }
    @Override
    public void notifyNavigationBarKeysVisble(boolean visible) {
    }
    @Override
    public void handlePipCommand(int type, Bundle data) {
        // Goes through the SystemUI proxy, not the mPip field, and passes the command type and
        // data Bundle unchanged.
        if (mSystemUiProxy != null) {
            try {
                mSystemUiProxy.handlePipCommand(type, data);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call handlePipCommand", e);
            }
        }
    }

    @Override
    public void setVivoQSCenterWindowExpandForT(boolean focused) {
        if (mSystemUiProxy != null) {
            try {
                // This variant calls a separately named remote method. Both variants forward the
                // same single flag.
                mSystemUiProxy.setVivoQSCenterWindowExpandForT(focused);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call setVivoQSCenterWindowExpandForT", e);
            }
        }
    }

    @Override
    public void setVivoQSCenterWindowExpand(boolean focused) {
        if (mSystemUiProxy != null) {
            try {
                // Without a proxy, the request is dropped silently.
                mSystemUiProxy.setVivoQSCenterWindowExpand(focused);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call setVivoQSCenterWindowExpand", e);
            }
        }
    }

    @Override
    public int getAppNotificationState(Bundle bundle) {
        if (mSystemUiProxy != null) {
            try {
                // Returns the remote value when connected. Otherwise, or when the call throws, the
                // method returns -10.
                return mSystemUiProxy.getAppNotificationState(bundle);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call getAppNotificationState", e);
            }
        }
        return -10;
    }

    @Override
    public int getAppNotificationStateForAndroidT(Bundle bundle) {
        if (mSystemUiProxy != null) {
            try {
                // Same fallback as getAppNotificationState: -10 when no proxy is held or the call
                // fails.
                return mSystemUiProxy.getAppNotificationStateForAndroidT(bundle);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call getAppNotificationStateForAndroidT", e);
            }
        }
        return -10;
    }

    @Override
    public void setBadgeEnabled(String string, int intList, boolean enabled) {
        if (mSystemUiProxy != null) {
            try {
                // Forwards the string, int and flag exactly as given.
                mSystemUiProxy.setBadgeEnabled(string, intList, enabled);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call setBadgeEnabled", e);
            }
        }
    }

    @Override
    public void setBadgeEnabledForAndroidT(String string, int intList, boolean enabled) {
        if (mSystemUiProxy != null) {
            try {
                // Calls the separately named remote variant with the same three arguments.
                mSystemUiProxy.setBadgeEnabledForAndroidT(string, intList, enabled);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Failed call setBadgeEnabledForAndroidT", e);
            }
        }
    }

    public boolean startRecentsTransition(Intent intent, ActivityOptions options,
                                          IRecentsAnimationRunner listener) {
        // Always logs an error and returns false without starting anything, so callers must treat
        // false as not started.
        LogUtils.e(TAG, "startRecentsTransition mRecentTasks == null");
        return false;
    }

    public void startTasks(int taskId1, Bundle options1, int taskId2, Bundle options2,
                           int splitPosition, float splitRatio, RemoteAnimationAdapter adapter) {
        // Does nothing when no SystemUI proxy is held. With shell transitions enabled, it only
        // logs the two task ids. Otherwise it starts the legacy split animation through
        // mSplitScreen.
        if (mSystemUiProxy != null) {
            if (FeatureUtils.ENABLE_SHELL_TRANSITIONS) {
                LogUtils.i(TAG, "startTasks - mainTaskId: " + taskId1 + ", sideTaskId: " + taskId2);
            } else {
                LogUtils.i(TAG, "startTasksWithLegacyTransition - mainTaskId: " + taskId1
                        + ", sideTaskId: " + taskId2);
                try {
                    // Passes both task ids with their options, the split position and ratio, and
                    // the adapter, plus an instance id built from the fixed value 1.
                    mSplitScreen.startSplitAnimation(taskId1, options1, taskId2, options2, splitPosition,
                            splitRatio, adapter, InstanceId.fakeInstanceId(1));
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "Error startTasksWithLegacyTransition: ", e);
                }
            }
        }
    }

    public void startTaskSplitFromRecent(int taskId, Bundle options, RemoteAnimationAdapter adapter) {
        // Depends only on the split service being held, not on the SystemUI proxy.
        if (mSplitScreen != null) {
            try {
                mSplitScreen.startTaskSplitFromRecent(taskId, options, adapter);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "Error startTaskSplitFromRecent: ", e);
            }
        } else {
            LogUtils.e(TAG, "startTasksWithLegacyTransition splitScreen is null");
        }
    }

    public void onStartingSplitFromVivoRecents() {
        // Without a split service, the call is skipped without logging.
        if (mSplitScreen != null) {
            LogUtils.d(TAG, "onStartingSplitFromVivoRecents");
            try {
                mSplitScreen.onStartingSplitFromVivoRecents();
            } catch (Exception e) {
                LogUtils.e(TAG, "Error onStartingSplitFromVivoRecents: ", e);
            }
        }
    }

    /** Remembers the remote transition so it is re-registered on the next proxy. */
    public boolean registerRemoteTransition(RemoteTransition remoteTransition,
                                            TransitionFilter filter) {
        LogUtils.d(TAG, "mShellTransitions is null");
        // The first registration wins: a later call with the same transition keeps the original
        // filter, which is also why a replay from setProxy leaves the map unchanged.
        if (!mRemoteTransitions.containsKey(remoteTransition)) {
            mRemoteTransitions.put(remoteTransition, filter);
        }
        // Always returns false, including on the first registration of a transition.
        return false;
    }

}
