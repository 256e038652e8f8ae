/*
 * Picks a vendor boost backend from the solution property at construction. On QCOM it loads a
 * perf-lock class and its acquire and release methods by reflection; on MTK it looks up a public
 * performance(int) method on PowerManager. The boost and release calls run on
 * HeavyWorkExecutor.post2 and silently do nothing when their backend is missing. A failed lookup
 * leaves the fields null, which turns the matching calls into no-ops. performanceEnabled records
 * that an acquire was attempted, so releaseQcom calls release only after a boostQcom.
 */
package app.perf;

import android.content.Context;
import android.os.PowerManager;

import java.lang.reflect.Method;

import app.log2.AppLogger;
import app.thread.HeavyWorkExecutor;
import app.services.SystemPropertyReader;

/**
 * The type Performance helper.
 */
public class PerformanceHelper {

    public final String mtkTag;

    public final String qcomTag;

    public String solution;

    /**
     * Set to true by boostQcom just before the acquire call and cleared by releaseQcom; both
     * writes happen inside executor tasks.
     */
    public boolean performanceEnabled = false;

    public Method releaseMethod;

    public Method acquireMethod;

    /**
     * Non-null only when the QCOM class was found and its no-argument constructor succeeded.
     */
    public Object performanceInstance = null;

    public Method mtkPerformanceMethod;

    public PowerManager powerManager;

    /**
     * Instantiates a new Performance helper.
     *
     * @param context the context
     */
    public PerformanceHelper(Context context) {
        mtkTag = "MTK";
        qcomTag = "QCOM";
        performanceEnabled = false;
        performanceInstance = null;
        solution = SystemPropertyReader.getProperty("ro.vivo.product.solution", "unknown");
        if (qcomTag.equals(solution)) {
            initQcomPerformance();
            performanceEnabled = false;
        } else if (mtkTag.equals(solution)) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                try {
                    // getMethod finds only public methods; when it fails the field stays null and
                    // boostMtk does nothing.
                    mtkPerformanceMethod = powerManager.getClass().
                            getMethod("performance", int.class);
                } catch (Exception e) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.debug("Launcher.PerformanceHelper",
                                "get mtk performance method failed!");
                    }
                }
            }
        }
    }

    public final void initQcomPerformance() {
        try {
            Class<?> qcomPowerClazz;
            // Tries BoostFramework first and org.codeaurora.Performance second; if both are
            // missing, the outer catch logs the error and the fields stay null.
            try {
                qcomPowerClazz = Class.forName("android.util.BoostFramework");
            } catch (ClassNotFoundException e) {
                AppLogger.warnWithThrowable("Launcher.PerformanceHelper",
                        "get qcom BoostFramework performance method failed! :", e);
                qcomPowerClazz = Class.forName("org.codeaurora.Performance");
            }

            // If construction works but a method lookup then fails, performanceInstance is set
            // while the method stays null; the null checks in boostQcom and releaseQcom cover that
            // case.
            performanceInstance = qcomPowerClazz.getConstructor().newInstance();
            releaseMethod = qcomPowerClazz.getMethod("perfLockRelease");
            acquireMethod = qcomPowerClazz.getMethod("perfLockAcquire",
                    int.class, int[].class);
        } catch (Exception e) {
            if (AppLogger.vlogEnabled) {
                AppLogger.warnWithThrowable("Launcher.PerformanceHelper",
                        "get qcom performance method failed! :", e);
            }
        }
    }

    /**
     * Boost mtk.
     */
    public void boostMtk() {
        HeavyWorkExecutor.post2(new Runnable() {
            @Override
            public void run() {
                if (mtkTag.equals(solution) && powerManager != null &&
                        mtkPerformanceMethod != null) {
                    try {
                        // Passes 300 as the single int argument of the reflected method.
                        mtkPerformanceMethod.invoke(powerManager, new Object[]{300});
                    } catch (Exception e) {
                        if (AppLogger.vlogEnabled) {
                            AppLogger.errorWithThrowable("Launcher.PerformanceHelper",
                                    "mtk performance method invoke failed!", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * The varargs ids reach the task as an int[], which matches the (int, int[]) signature looked
     * up in initQcomPerformance.
     */
    public void boostQcom(final int opcode, final int... ids) {
        HeavyWorkExecutor.post2(new Runnable() {
            @Override
            public void run() {
                if (!qcomTag.equals(solution) || performanceInstance == null ||
                        acquireMethod == null) {
                    return;
                }
                // Set before the call, so even an acquire that throws leaves it true and the next
                // releaseQcom still calls release.
                performanceEnabled = true;
                try {
                    // The array is passed as one argument, so invoke receives exactly two
                    // parameters: the boxed opcode and the int[].
                    acquireMethod.invoke(performanceInstance, opcode, ids);
                } catch (Exception e) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.errorWithThrowable("Launcher.PerformanceHelper",
                                "qcom performance method invoke failed!", e);
                    }
                }
            }
        });
    }

    public void releaseQcom() {
        HeavyWorkExecutor.post2(new Runnable() {
            @Override
            public void run() {
                // Without an earlier boostQcom, performanceEnabled is false and no release is
                // sent.
                if (!qcomTag.equals(solution) ||
                        performanceInstance == null || releaseMethod == null ||
                        !performanceEnabled) {
                    return;
                }
                try {
                    releaseMethod.invoke(performanceInstance);
                } catch (Exception e) {
                    if (AppLogger.vlogEnabled) {
                        AppLogger.errorWithThrowable("Launcher.PerformanceHelper",
                                "qcom performance method invoke failed!", e);
                    }
                }
                // Cleared even when release threw, so a failed release is not tried again.
                performanceEnabled = false;
            }
        });
    }
}
