package com.android.quickstep;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.MotionEvent;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.doubleswipe.DoubleSwipeHelper;
import com.android.quickstep.gesture.launcher.LauncherInputConsumer;
import com.android.quickstep.gesture.otheractivity.VivoOtherActivityInputConsumer;
import com.android.quickstep.inputconsumers.BackInputConsumer;
import com.android.quickstep.inputconsumers.ControlCenterInputConsumer;
import com.android.quickstep.inputconsumers.DoubleSwipeConsumer;
import com.android.quickstep.inputconsumers.HomeOnlyInputConsumer;
import com.android.quickstep.inputconsumers.InputConsumer;
import com.android.quickstep.inputconsumers.NoAnimationWrapperConsumer;
import com.android.quickstep.inputconsumers.ResetGestureInputConsumer;
import com.android.quickstep.inputconsumers.ShortcutCenterInputConsumer;
import com.android.quickstep.inputconsumers.SmartWindowConsumer;
import com.android.systemui.shared.recents.ISystemUiProxy;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import java.util.List;

/**
 * The launcher's side of gesture navigation. The system UI binds it, hands it the proxy through
 * which the launcher calls the system UI, tells it the system UI's state and passes on the touches
 * of the gesture bar. Each touch-down picks the consumer of the slice touched and of the task on
 * top; it takes the gesture's events until the finger lifts.
 */
public class TouchInteractionService extends Service {
    private static final String TAG = "TouchInteractionService";

    /** System UI state flags that leave the bar only its home key (HomeOnlyInputConsumer). */
    static final int SYSUI_STATE_SCREEN_PINNING = 1;
    static final int SYSUI_STATE_NOTIFICATION_PANEL_EXPANDED = 1 << 2;
    static final int SYSUI_STATE_QUICK_SETTINGS_EXPANDED = 1 << 11;
    static final int SYSUI_STATE_IME_SHOWING = 1 << 18;

    private SysUINavigationMode mMode;
    private InputMonitorCompat mInputMonitor;
    private InputConsumer mConsumer;
    private int mSystemUiStateFlags;

    /** What the system UI calls on the launcher. */
    public class TISBinder extends Binder {
        public void onInitialize(ISystemUiProxy proxy) {
            SystemUiProxy.INSTANCE.get(TouchInteractionService.this)
                    .setProxy(proxy, null, null, null, null, null, null, null);
        }

        public void onSystemUiStateChanged(int flags) {
            mSystemUiStateFlags = flags;
        }

        /** The apps that, full screen, take a second swipe before a gesture acts. */
        public void onDoubleSwipeAppListChanged(List<String> apps) {
            DoubleSwipeHelper.getInstance(TouchInteractionService.this)
                    .onDoubleSwipeAppListChanged(apps);
        }

        /** A touch in the gesture input monitor's region. */
        public void onMotionEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mConsumer = newConsumer(ev);
                LogUtils.i(TAG, "onMotionEvent: consumer=" + mConsumer);
            }
            if (mConsumer != null) {
                mConsumer.onMotionEvent(ev);
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mConsumer = null;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMode = SysUINavigationMode.INSTANCE.get(this);
        VivoDisplayHelper display = VivoDisplayHelper.get(this);
        mMode.initTouchBounds(display.getDisplayRotaion(), display.getRealSize());
        mInputMonitor = new InputMonitorCompat("swipe-up", display.getDisplayId());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new TISBinder();
    }

    private InputConsumer newConsumer(MotionEvent ev) {
        List<ActivityManager.RunningTaskInfo> tasks =
                getSystemService(ActivityManager.class).getRunningTasks(1);
        ActivityManager.RunningTaskInfo top = tasks == null || tasks.isEmpty() ? null : tasks.get(0);
        boolean launcherOnTop = top != null
                && new ComponentName(this, VirtualSystemLauncher.class).equals(top.topActivity);
        // A touch-down while the last gesture's animation still runs only resets it.
        if (SwipeSharedState.getInstance().getActiveListener() != null) {
            return new ResetGestureInputConsumer(SwipeSharedState.getInstance());
        }
        // Over the launcher the slices take the launcher's own gesture depth.
        int keyIndex = mMode.getDownKeyIndex(ev, launcherOnTop);
        int edge = mMode.getTouchScreenEdge();
        // Over a full-screen app or game the first swipe only shows the tip; the corner swipe of
        // the small window lies partly outside the slices.
        if (DoubleSwipeHelper.getInstance(this).needDoubleSwipe(edge, keyIndex)) {
            return new DoubleSwipeConsumer(this, keyIndex,
                    VivoDisplayHelper.get(this).getDisplayRotaion());
        }
        if (mMode.isSmallWindowEnabled() && mMode.canTriggerSmallWindowAction(ev)) {
            return new SmartWindowConsumer(this);
        }
        if (keyIndex == SysUINavigationMode.KEY_INDEX_UNKNOWN) {
            return null;
        }
        switch (mMode.getConsumerTypeForPosition(keyIndex)) {
            case 16384:
                return new BackInputConsumer(this, keyIndex, edge);
            case 32768:
                return new ControlCenterInputConsumer(this, keyIndex, edge);
            case 65536:
                return new ShortcutCenterInputConsumer(this, keyIndex, edge);
        }
        int flags = mSystemUiStateFlags;
        if ((flags & (SYSUI_STATE_SCREEN_PINNING | SYSUI_STATE_NOTIFICATION_PANEL_EXPANDED
                | SYSUI_STATE_QUICK_SETTINGS_EXPANDED)) != 0) {
            return new HomeOnlyInputConsumer(this, flags, (flags & SYSUI_STATE_IME_SHOWING) != 0, edge);
        }
        boolean disableQuickSwitch = !mMode.isSlideSwitchAppOn();
        InputConsumer consumer = launcherOnTop
                ? new LauncherInputConsumer(this, disableQuickSwitch, false, mMode.isGestureMode(),
                        mInputMonitor)
                : new VivoOtherActivityInputConsumer(this, mInputMonitor, top, disableQuickSwitch);
        // With quick switch set on, the wrapper holds the touches back until the swipe's direction
        // is known; sideways swipes apply only where quick switch does (one slice).
        return mMode.supportQuickSwitch() ? new NoAnimationWrapperConsumer(this, consumer,
                launcherOnTop, disableQuickSwitch) : consumer;
    }
}
