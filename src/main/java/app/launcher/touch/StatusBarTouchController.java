/*
 * Forwards a single-finger downward swipe on the launcher to the system UI proxy as status-bar
 * motion events. ACTION_DOWN records each pointer's start point in downPoints and takes a snapshot
 * of whether the proxy is active. ACTION_MOVE measures travel against the touch slop and can claim
 * the gesture. Once the gesture is claimed, onControllerTouchEvent receives the rest of it and
 * forwards only the ending up or cancel. downPoints is shared by both paths and is cleared only
 * when an ACTION_UP is forwarded while the proxy is active.
 */
package app.launcher.touch;

import app.feature.LauncherEnvironment;
import app.log2.AppLogger;

import android.graphics.PointF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.android.launcher3.util.TouchController;
import com.android.quickstep.SystemUiProxy;
import com.vivo.privacylauncher.LauncherApplication;
import com.vivo.privacylauncher.VirtualSystemLauncher;

import app.report.VCodeDataReporter;

public class StatusBarTouchController implements TouchController {

    private static final String TAG = "Launcher.StatusBarController";

    public final VirtualSystemLauncher launcher;
    /**
     * Snapshot taken at ACTION_DOWN; a horizontal move beyond slop sets it false, and only the
     * next ACTION_DOWN sets it again.
     */
    public boolean systemUiActive;
    /**
     * Start point of each pointer, keyed by pointer id; entries are added on down and pointer-down
     * and removed only by the clear in dispatchStatusBarEvent.
     */
    public final SparseArray<PointF> downPoints;
    public final float touchSlop;

    public StatusBarTouchController(VirtualSystemLauncher base) {
        launcher = base;
        downPoints = new SparseArray<>();
        touchSlop = ViewConfiguration.get(base).getScaledTouchSlop();
    }

    /**
     * Answers from the proxy singleton for the launcher context; the event argument is not read.
     */
    public final boolean isSystemUiActive(MotionEvent ev) {
        SystemUiProxy sysUiProxy = SystemUiProxy.INSTANCE.get(launcher);
        return sysUiProxy.isActive();
    }

    /**
     * Forwards only while the proxy is active; a forwarded ACTION_UP also clears the start points
     * and reports a page change typed 2 or 3 when the slider-down setting is 1 or 2, and nothing
     * for any other value.
     */
    public void dispatchStatusBarEvent(MotionEvent ev) {
        AppLogger.debug(TAG, "dispatchTouchEvent get mSystemUiProxy.");
        SystemUiProxy sysUiProxy = SystemUiProxy.INSTANCE.get(launcher);
        if (sysUiProxy.isActive()) {
            AppLogger.debug(TAG, "dispatchTouchEvent ev = " + ev.getAction());
            sysUiProxy.onStatusBarMotionEvent(ev);
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                //清除标记点
                downPoints.clear();
                if (LauncherEnvironment.getInstance().getSliderDown() == 1) {
                    VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onPageChanged("018|001|40|097", false, "type", 2);
                } else if (LauncherEnvironment.getInstance().getSliderDown() == 2) {
                    VCodeDataReporter.getInstance(LauncherApplication.getInstance()).onPageChanged("018|001|40|097", false, "type", 3);
                }
            }
        } else {
            AppLogger.debug(TAG, "dispatchTouchEvent mSystemUiProxy is still null !");
        }
    }

    public final void refreshWindowAttributes(boolean enable) {
        Window window = launcher.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        window.setAttributes(attrs);
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int pointerIndex = ev.getActionIndex();
        int pointerId = ev.getPointerId(pointerIndex);

        // The first finger's start comes from the default pointer coordinates; a later finger uses
        // its own index so its point is not taken from the first finger.
        if (action == MotionEvent.ACTION_DOWN) {
            //事件序列开始，按下
            systemUiActive = isSystemUiActive(ev);
            downPoints.put(pointerId, new PointF(ev.getX(), ev.getY()));
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            //多点触摸
            downPoints.put(pointerId, new PointF(ev.getX(pointerIndex), ev.getY(pointerIndex)));
        }

        if (action == MotionEvent.ACTION_MOVE) {
            if (downPoints.get(pointerId) != null) {
                float verticalDistance = ev.getY(pointerIndex) - downPoints.get(pointerId).y;
                float horizontalDistance = ev.getX(pointerIndex) - downPoints.get(pointerId).x;
                // Example: with a slop of 24 px, a move from y=100 to y=130 with 10 px of sideways
                // drift passes (30 > 24 and 30 > 10), so a one-pointer gesture is claimed.
                if (systemUiActive && verticalDistance > touchSlop && verticalDistance > Math.abs(horizontalDistance)) {
                    if (ev.getPointerCount() == 1) {
                        //处理屏幕下拉
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        dispatchStatusBarEvent(ev);
                        refreshWindowAttributes(true);
                        return true;
                    }
                }
                // This runs even when the vertical test fails, so sideways drift past slop rules
                // out a pull-down for the rest of the gesture.
                if (Math.abs(horizontalDistance) > touchSlop) {
                    //横向滑动
                    systemUiActive = false;
                }
            } else {
                AppLogger.debug(TAG, "get pid is null.");
            }
        }
        return false;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel is rewritten as an up so the proxy still gets an ending event, which
                // also clears the start points and sends the report.
                if (action == MotionEvent.ACTION_CANCEL) {
                    ev.setAction(MotionEvent.ACTION_UP);
                }
                dispatchStatusBarEvent(ev);
                refreshWindowAttributes(false);
                return true;
        }
        // All other actions, moves included, are consumed without being forwarded.
        return true;
    }
}
