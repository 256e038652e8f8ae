/*
 * Keeps one process-wide connection to an external multi-window service and forwards split-screen,
 * freeform-rect and blur requests to it over its binder interface. Each request goes through
 * execute: it runs at once if the service is connected, otherwise it is queued and a bind is
 * started. The queue is drained in onServiceConnected, which then registers a blur callback. That
 * callback posts to the main thread to take or release the dynamic blur colour lock.
 * getFreeFormForRect races the service reply against a 300 ms main-thread timeout, and the shared
 * fields mGetRectConsumer and mCalledTimeoutTask make sure the consumer hears only one answer.
 */
package com.android.quickstep.multiwindow;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.animation.Interpolator;

import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.util.LogUtils;
import com.android.quickstep.Constants;
import com.android.quickstep.gesture.animparam.AnimParamProvider;
import com.android.quickstep.views.DynamicBlurHelper;
import com.vivo.smartmultiwindow.SmartMultiWindowBlurCallback;
import com.vivo.smartmultiwindow.SmartMultiWindowUtil;

import app.log2.AppLogger;

import java.util.ArrayDeque;
import java.util.function.Consumer;

public class ScreenSplitHelper {
    /**
     * Fallback rect string, a JSON object whose left, top, right, bottom and corner fields are all
     * zero, handed out when the service answers empty or too late.
     */
    public static final String DEFAULT_SMALL_WINDOW_RECT =
        "{\"left\":\"0\",\"top\":\"0\",\"right\":\"0\",\"bottom\":\"0\", \"corner\":\"0\"}";
    /**
     * The action and package together form the explicit intent that create binds to.
     */
    private static final String BIND_ACTION = "com.vivo.smartmultiwindow.util_recent";
    private static final String BIND_PACKAGE = "com.vivo.smartmultiwindow";
    private static final String TAG = "ScreenSplitHelper";
    /**
     * Volatile so the double-checked locking in get never exposes a half-built instance.
     */
    private static volatile ScreenSplitHelper sInstance;
    private Context mContext;
    /**
     * Tasks are pushed at the head and taken from the tail. Queued tasks therefore run
     * oldest first when the service connects.
     */
    private ArrayDeque<Runnable> mPendingTasks = new ArrayDeque<>();
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every forwarded call
     * checks it, so a null here means the call is skipped or queued.
     */
    private SmartMultiWindowUtil mSmartMultiWindowService;
    /**
     * Main-looper handler that runs the rect timeout and the blur show and hide work.
     */
    private final Handler mMainHandle = new Handler(Looper.getMainLooper());
    /**
     * Consumer still waiting for a rect; whichever path answers first sets it to null so the other
     * path cannot answer a second time.
     */
    private Consumer<String> mGetRectConsumer = null;
    /**
     * Set by the timeout so a service reply that arrives later returns without calling the
     * consumer.
     */
    private boolean mCalledTimeoutTask = false;
    // Answers with the default rect when the service does not reply in time.
    private Runnable mGetRectTimeoutTask = () -> {
        if (mGetRectConsumer != null) {
            mGetRectConsumer.accept(DEFAULT_SMALL_WINDOW_RECT);
            mCalledTimeoutTask = true;
        }
    };
    private ServiceConnection mSmartMultiWindowServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d(TAG, "onServiceConnected: service=" + service);
            // The interface is set before the queue is drained, so queued tasks see a non-null
            // service and do their work instead of skipping it.
            mSmartMultiWindowService = SmartMultiWindowUtil.SmartMultiWindowUtilStub.asInterface(service);
            while (!mPendingTasks.isEmpty()) {
                Runnable r = mPendingTasks.pollLast();
                if (r != null) {
                    r.run();
                }
            }
            try {
                LogUtils.d(TAG, "setBlurViewCallBack");
                // Registered only after the queued tasks have run; a RemoteException is logged and
                // the queued work is not rolled back.
                mSmartMultiWindowService.registerBlurCallback(mIVivoSmartMultiWindowBlurCallback);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "setBlurViewCallBack.error:" + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d(TAG, "onServiceDisconnected");
            // Later execute calls see null again, so they queue their task and start a new bind.
            mSmartMultiWindowService = null;
        }
    };

    private ScreenSplitHelper(Context context) {
        mContext = context;
    }

    /**
     * Runs the task on the caller's thread when connected; otherwise each queued call calls
     * create, which unbinds and then binds again.
     */
    private void execute(Runnable task) {
        if (mSmartMultiWindowService != null) {
            task.run();
        } else {
            mPendingTasks.push(task);
            create();
        }
    }

    /**
     * Stores the application context, so the singleton does not keep the first caller's activity
     * alive.
     */
    public static ScreenSplitHelper get(Context context) {
        if (sInstance == null) {
            synchronized (ScreenSplitHelper.class) {
                if (sInstance == null) {
                    sInstance = new ScreenSplitHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Work happens only when dynamic blur is supported: show takes the blur colour lock and hide
     * releases it.
     */
    private void performBlurAnimation(boolean show) {
        LogUtils.d(TAG, "performBlurAnimation,show:" + show);

        if (Constants.SUPPORT_DYNAMIC_BLUR) {
            AnimParamProvider.get(mContext).getRectStartBlurClarity();
        }
        Interpolator decelInterpolator = Interpolators.LINEAR;

        if (Constants.SUPPORT_DYNAMIC_BLUR) {
            DynamicBlurHelper dynamicBlurHelper = DynamicBlurHelper.get(mContext);
            if (show) {
                dynamicBlurHelper.acquireColorLock();
            } else {
                dynamicBlurHelper.releaseColorLock();
            }

        }
    }

    public void checkDismissSplitBlur() {

    }

    /**
     * Unbinds first so the connection object is never bound twice; unbinding a connection that is
     * not bound throws, and unbindService catches that.
     */
    public void create() {
        LogUtils.d(TAG, "create");
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(BIND_PACKAGE);
        try {
            unbindService();
            mContext.bindService(intent, mSmartMultiWindowServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to bind service." + e);
        }
    }

    /**
     * Failures such as unbinding while not bound are caught and only logged.
     */
    public void destroy() {
        LogUtils.d(TAG, "destroy");
        try {
            mContext.unbindService(mSmartMultiWindowServiceConn);
        } catch (Exception e) {
            LogUtils.e(TAG, "Failed to unbind service." + e);
        }
    }

    /**
     * Sends the package name to the service through setPackageName; a RemoteException is printed
     * and the call is dropped.
     */
    public void dismissSplitScreen(final String packageName) {
        execute(() -> {
            if (mSmartMultiWindowService != null) {
                try {
                    mSmartMultiWindowService.setPackageName(packageName);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void enterSplitScreen(final String tag) {
        execute(() -> {
            if (mSmartMultiWindowService != null) {
                try {
                    mSmartMultiWindowService.setTag(tag);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void exitSplitScreen() {
        execute(() -> {
            if (mSmartMultiWindowService != null) {
                try {
                    mSmartMultiWindowService.initialize();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Example: when connected, the task runs inside execute before the 300 ms timeout is posted,
     * so removeCallbacks finds nothing; the timeout later fires, sees a null consumer and does
     * nothing. When not connected and the service takes longer than 300 ms, the timeout sends the
     * default rect and the late task returns early.
     */
    public void getFreeFormForRect(final ActivityManager.RunningTaskInfo info,
                                   final Consumer<String> getRectConsumer) {
        mGetRectConsumer = getRectConsumer;
        mCalledTimeoutTask = false;
        execute(() -> {
            if (mSmartMultiWindowService != null) {
                try {
                    LogUtils.d(TAG, "getFreeFormForRect");
                    if (mCalledTimeoutTask) {
                        LogUtils.d(TAG, "getFreeFormForRect mCalledTimeoutTask is true");
                        return;
                    }
                    mMainHandle.removeCallbacks(mGetRectTimeoutTask);
                    mGetRectConsumer = null;
                    // With no base intent the bundle carries a null component, and the service
                    // decides what to return for that.
                    Intent baseIntent = info.baseIntent;
                    ComponentName componentName = baseIntent != null
                            ? baseIntent.getComponent() : null;
                    Bundle info2 = new Bundle();
                    info2.putParcelable("component_name", componentName);
                    String roundedRectF = mSmartMultiWindowService.queryInfo(info2);

                    // A null or empty reply becomes the default rect, so the consumer always gets
                    // a string.
                    if (TextUtils.isEmpty(roundedRectF)) {
                        roundedRectF = DEFAULT_SMALL_WINDOW_RECT;
                        LogUtils.d(TAG, "getFreeFormForRect roundedRectF is empty");
                    }
                    // Uses the captured parameter because the field was cleared above.
                    getRectConsumer.accept(roundedRectF);
                } catch (RemoteException e) {
                    LogUtils.e(TAG, "getFreeFormForRect", e);
                }
            }
        });
        mMainHandle.postDelayed(mGetRectTimeoutTask, 300);
    }

    /**
     * Unlike the other calls this does not go through execute: it never binds or queues, and
     * returns false when not connected or when the call fails.
     */
    public boolean isCornerSlideEnabled() {
        if (mSmartMultiWindowService != null) {
            try {
                boolean bVersion = mSmartMultiWindowService.isSupported();
                LogUtils.d(TAG, "isCornerSlideEnabled:" + bVersion);
                return bVersion;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Forwards to the service's releaseBlur; the call is queued if the service is not connected
     * yet.
     */
    public void resizeStackToMiddle() {
        execute(() -> {
            if (mSmartMultiWindowService != null) {
                try {
                    mSmartMultiWindowService.releaseBlur();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Forwards to notifyBlurState, and like the other requests it is queued until the connection
     * exists.
     */
    public void showCornerSlideTip() {
        execute(() -> {
            if (mSmartMultiWindowService != null) {
                try {
                    LogUtils.d(TAG, "showCornerSlideTip");
                    mSmartMultiWindowService.notifyBlurState();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binder callbacks arrive off the main thread, so both methods post the blur work to the main
     * handler.
     */
    private SmartMultiWindowBlurCallback.BlurCallbackStub mIVivoSmartMultiWindowBlurCallback =
            new SmartMultiWindowBlurCallback.BlurCallbackStub() {
                @Override
                public void dismissBlurView() {
                    mMainHandle.post(() -> performBlurAnimation(false));
                }

                @Override
                public void showBlurView() {
                    mMainHandle.post(() -> performBlurAnimation(true));
                }
            };

    /**
     * The null check never fails because the field is set at construction; exceptions are logged
     * with their stack trace.
     */
    public void unbindService() {
        try {
            if (mSmartMultiWindowServiceConn != null) {
                mContext.unbindService(mSmartMultiWindowServiceConn);
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, "Failed to unbind service.", e);
        }
    }
}
