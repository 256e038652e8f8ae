// Stand-in for the system UI (com.android.systemui), a host these machines lack: as its overview
// proxy does, it binds the launcher's touch service, hands it the proxy through which the launcher
// calls the system UI (here the proxy only records each call), tells it the system UI's state and
// the apps that take a double swipe, and feeds it the touches of the gesture bar.
package com.android.systemui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.quickstep.TouchInteractionService;
import com.android.systemui.shared.recents.ISystemUiProxy;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OverviewProxyService implements ServiceConnection {
    public static final String ACTION_QUICKSTEP = "android.intent.action.QUICKSTEP_SERVICE";

    /** What the launcher asked of the system UI, one entry a call: its name and arguments. */
    public final List<String> calls = new ArrayList<>();
    private final Context mContext;
    private TouchInteractionService.TISBinder mLauncher;

    public OverviewProxyService(Context context) {
        mContext = context;
    }

    /** Binds the touch service of the launcher package. */
    public boolean bind(String launcherPackage) {
        return mContext.bindService(new Intent(ACTION_QUICKSTEP).setPackage(launcherPackage), this,
                Context.BIND_AUTO_CREATE);
    }

    public boolean isConnected() {
        return mLauncher != null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mLauncher = (TouchInteractionService.TISBinder) service;
        Binder binder = new Binder();
        mLauncher.onInitialize((ISystemUiProxy) Proxy.newProxyInstance(
                ISystemUiProxy.class.getClassLoader(), new Class<?>[] {ISystemUiProxy.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(binder, args);
                    }
                    if (method.getName().equals("asBinder")) {
                        return binder;
                    }
                    calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                    return method.getReturnType() == int.class ? 0 : null;
                }));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mLauncher = null;
    }

    public void setSystemUiState(int flags) {
        mLauncher.onSystemUiStateChanged(flags);
    }

    /** The apps that, full screen, take a second swipe (the system's anti-misoperation list). */
    public void setDoubleSwipeAppList(List<String> apps) {
        mLauncher.onDoubleSwipeAppListChanged(apps);
    }

    /** A finger down at (x, y), moved by (dx, dy) in each of the steps 16 ms apart, then lifted. */
    public void swipe(float x, float y, float dx, float dy, int steps) {
        long downTime = SystemClock.uptimeMillis();
        send(downTime, downTime, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) {
            send(downTime, downTime + 16L * i, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i);
        }
        send(downTime, downTime + 16L * (steps + 1), MotionEvent.ACTION_UP, x + dx * steps,
                y + dy * steps);
    }

    private void send(long downTime, long time, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(downTime, time, action, x, y, 0);
        mLauncher.onMotionEvent(ev);
        ev.recycle();
    }
}
