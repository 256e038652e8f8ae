/*
 * Queries and observes freeform windows through hidden window manager methods resolved by
 * reflection at class load. getFreeformPackageList collects the package of each freeform task's
 * top activity, falling back to one stack package from ActivityManagerWrapper only when the
 * listing method was not found. registerFreeformCallback hands a callback to the window manager,
 * and VivoFreeformCallbackAdapter gives a do-nothing base for such callbacks.
 */
package com.android.quickstep.compat;

import android.content.ComponentName;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.IVivoFreeformCallback;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

import com.android.launcher3.util.LogUtils;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.ReflectionsForCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VivoFreeformCompat {
    private static final String TAG = "FreeformCompat";
    private static Method sGetVivoFreeformTasks;
    private static Method sRegisterVivoFreeformCallback;

    public static List<String> getFreeformPackageList() {
        List<String> packageList = new ArrayList<>();
        // When the listing method exists but yields null or an empty list, or throws, the result
        // is an empty list and the fallback below is not tried.
        if (sGetVivoFreeformTasks != null) {
            IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
            if (wm != null) {
                try {
                    sGetVivoFreeformTasks.setAccessible(true);
                    List<Bundle> bundles = (List<Bundle>) sGetVivoFreeformTasks.invoke(wm);
                    if(bundles!=null && !bundles.isEmpty()){
                        for(Bundle bundle: bundles){
                            // Tasks whose bundle yields no component are skipped and duplicates
                            // are kept; for example, bundles for packages a and a plus one with no
                            // component give [a, a].
                            ComponentName componentName = ReflectionsForCompat.getRootTaskTopActivity(
                                    bundle.getParcelable("vivo_freeform_task_info"));
                            if(componentName!=null){
                                packageList.add(componentName.getPackageName());
                            }
                        }
                        // The returned lists differ: this one is a mutable ArrayList, the fallback
                        // is fixed-size and Collections.emptyList is immutable, so callers should
                        // not modify the result.
                        return packageList;
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "invoke getFreeformTasks exception: " + e);
                }
            }
        } else {
            final String topPackage = ActivityManagerWrapper.getInstance().getStackPackageName(5, 0);
            if (!TextUtils.isEmpty(topPackage)) {
                return Arrays.asList(topPackage);
            }
        }

        return Collections.emptyList();
    }

    public static void registerFreeformCallback(IVivoFreeformCallback callback) {
        // Does nothing if the registration method was not resolved or the window manager service
        // is unavailable; invocation errors are only logged.
        if (sRegisterVivoFreeformCallback == null) {
            return;
        }
        IWindowManager wm = WindowManagerGlobal.getWindowManagerService();
        if (wm != null) {
            try {
                sRegisterVivoFreeformCallback.setAccessible(true);
                sRegisterVivoFreeformCallback.invoke(wm, callback);
            } catch (Exception e) {
                LogUtils.e(TAG, "registerFreeformCallback exception " + e);
            }
        }
    }

    static {
        // Both lookups share one try, so if the first throws, the second is never attempted and
        // both stay null; if only the second fails, listing still works while registration does
        // nothing.
        try {
            sGetVivoFreeformTasks =
                    IWindowManager.class.getDeclaredMethod("getVivoFreeformTasks");
            sRegisterVivoFreeformCallback =
                    IWindowManager.class.getDeclaredMethod("registerVivoFreeformCallback", IVivoFreeformCallback.class);
        } catch (Exception e) {
            LogUtils.e(TAG, "multi freeform not support");
        }
    }

    /**
     * Every override is empty, so a subclass overrides only the callbacks it needs and the rest
     * are ignored.
     */
    public static class VivoFreeformCallbackAdapter extends IVivoFreeformCallback.Stub {

        @Override
        public void onVivoFreeformAdded(boolean z) {

        }

        @Override
        public void onVivoFreeformRemoved(boolean z) {

        }

        @Override
        public void onVivoFreeformMinimized(ComponentName componentName, int i, int i1) {

        }

        @Override
        public void onVivoFreeformUnMinimized(int i) {

        }

        @Override
        public void onVivoFreeformFocusChanged(int i) {

        }

        @Override
        public void onMovableIconShowOrHideDescriptions(boolean b) {

        }

        @Override
        public void notifyVivoFreeFormMinimizeStatus(Bundle bundle) {

        }

        @Override
        public void getMaxVivoFreeformNum(int i) {

        }
    }
}
