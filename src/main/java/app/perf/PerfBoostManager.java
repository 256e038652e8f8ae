/*
 * Turns boost requests into perf-lock calls chosen by the device's platform code. Each of the
 * three request methods clamps the duration, reads the platform string, and then takes one of two
 * routes. When Utilities2.isAlwaysSupportedG() is true, it passes one of the static opcode/value
 * arrays to primaryHelper. Otherwise it hands inline pairs or a single value to nativeBridge,
 * sends the two ERD chips to primaryHelper instead, and then calls boostMtk. The singleton owns
 * all three helpers, and every caller shares the static arrays.
 */
package app.perf;

import android.os.Process;

import app.launcher.util.Utilities2;

import com.vivo.privacylauncher.LauncherApplication;

import app.feature.LauncherEnvironment;
import app.log2.AppLogger;

//vivo 应用性能加强
public class PerfBoostManager {
    
    
    public static final String TAG = PerfBoostManager.class.getSimpleName();
    
    // opcode/value pairs passed to the perf lock
    public static int[] paramsLegacy = new int[]{
            1082146816, 4095,
            1082147072, 4095,
            1082147328, 4095,
            1082130432, 4095,
            1082130688, 4095,
            1082130944, 4095,
            1098907648, 140,
            1077936128, 1,
            1119944704, 1,
            1124073472, 255,
            1128267776, 65535};
    
    /**
     * Same pairs as paramsLegacy plus a leading pair and a trailing pair, 13 pairs in all.
     * requestBoost uses it for any chip other than the two ERD codes, and requestBoostWithFlag
     * uses it off the UI thread when the chip is also not SM8450.
     */
    public static int[] paramsStandard = new int[]{1086324736, 2,
            1082146816, 4095,
            1082147072, 4095,
            1082147328, 4095,
            1082130432, 4095,
            1082130688, 4095,
            1082130944, 4095,
            1098907648, 140,
            1077936128, 1,
            1119944704, 1,
            1124073472, 255,
            1128267776, 65535,
            1115701248, 0,
    };
    
    /**
     * paramsStandard without its 1082130944 pair, leaving 12 pairs. It is chosen only by
     * requestBoostWithFlag on the first route when isUI_THREAD is true.
     */
    public static int[] paramsUiThread = new int[]{1086324736, 2,
            1082146816, 4095,
            1082147072, 4095,
            1082147328, 4095,
            1082130432, 4095,
            1082130688, 4095,
            1098907648, 140,
            1077936128, 1,
            1119944704, 1,
            1124073472, 255,
            1128267776, 65535,
            1115701248, 0,
    };
    
    /**
     * paramsStandard with the values of the 1082130432 and 1082130944 pairs lowered from 4095 to
     * 2200. requestBoostWithFlag uses it for SM8450 whatever isUI_THREAD says.
     */
    public static int[] paramsScroll = new int[]{1086324736, 2,
            1082146816, 4095,
            1082147072, 4095,
            1082147328, 4095,
            1082130432, 2200,
            1082130688, 4095,
            1082130944, 2200,
            1098907648, 140,
            1077936128, 1,
            1119944704, 1,
            1124073472, 255,
            1128267776, 65535,
            1115701248, 0,
    };
    
    /**
     * paramsSteady with the values of three pairs lowered from 4095 to 2400. requestBoostLegacy
     * picks it only when the platform string equals SDM768.
     */
    public static int[] paramsBurst = new int[]{1086324736, 2,
            1082146816, 4095,
            1082147072, 4095,
            1082147328, 4095,
            1082130432, 2400,
            1082130688, 2400,
            1082130944, 2400,
            1098907648, 140,
            1077936128, 1,
            1119944704, 1,
            1124073472, 255,
            1128267776, 65535,
    };
    
    /**
     * paramsStandard without its trailing 1115701248 pair. It is the default array of
     * requestBoostLegacy on the first route.
     */
    public static  int[] paramsSteady = new int[]{
            1086324736, 2,
            1082146816, 4095,
            1082147072, 4095,
            1082147328, 4095,
            1082130432, 4095,
            1082130688, 4095,
            1082130944, 4095,
            1098907648, 140,
            1077936128, 1,
            1119944704, 1,
            1124073472, 255,
            1128267776, 65535,
    };
    
    
    //erd9815
    public static int[] paramsLowEnd = new int[]{
            1082130688, 4095,
            1082147072, 4095,
            1082130432, 4095,
            1082146816, 4095,
            1082130944, 4095,
            1082147328, 4095,
    };
    
    //erd9815
    public static int[] paramsHeavy = new int[]{
            1082130688, 4095,
            1082147072, 4095,
            1082130432, 4095,
            1082146816, 4095,
            1082130944, 4095,
            1082147328, 4095,
            1077936128, 1,
            1115734016, 750,
            1342177287, 1,
            1342177288, 3
    };
    
    //for qcom
    public static int[] paramsMinimal = new int[]{1086849024, 0,
            1086849024, 0,
    };
    
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile PerfBoostManager instance;
    
    
    /**
     * Serves the route taken when Utilities2.isAlwaysSupportedG() is false, and release() frees
     * its lock through releaseQcom().
     */
    public PerformanceHelper nativeBridge = null;
    public VivoPerfHelper primaryHelper = null;
    /**
     * Stays null unless BoostThreadHelper.qcomFlag was true at construction. requestBoostWithFlag
     * is its only user and skips it when it is null.
     */
    public VivoPerfHelper secondaryHelper = null;
    
    /**
     * Builds every helper eagerly, so each VivoPerfHelper does its reflective lookup here, once
     * per helper.
     */
    public PerfBoostManager() {
        nativeBridge = new PerformanceHelper(LauncherApplication.getInstance());
        primaryHelper = new VivoPerfHelper();
        if (BoostThreadHelper.qcomFlag) {
            secondaryHelper = new VivoPerfHelper();
        }
    }
    
    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check stops two threads that both saw null from each building a manager.
     */
    public static PerfBoostManager getInstance() {
        if (instance == null) {
            synchronized (PerfBoostManager.class) {
                if (instance == null) {
                    instance = new PerfBoostManager();
                }
            }
        }
        return instance;
    }
    
    
    /**
     * Each platform test puts the constant on the left, so a null chipCode yields false and sends
     * the request to the default branch.
     */
    public boolean isErd9630(String chipCode) {
        return "ERD9630".equals(chipCode);
    }
    
    public boolean isErd9815(String chipCode) {
        return "ERD9815".equals(chipCode);
    }
    
    public boolean isQcom8953(String chipCode) {
        return "QCOM8953".equals(chipCode);
    }
    
    public boolean isQcom8976(String chipCode) {
        return "QCOM8976".equals(chipCode);
    }
    
    public boolean isQcom8996(String chipCode) {
        return "QCOM8996".equals(chipCode);
    }
    
    public boolean isSdm660(String chipCode) {
        return "SDM660".equals(chipCode);
    }
    
    public boolean isSm8450(String chipCode) {
        return "SM8450".equals(chipCode);
    }
    
    /**
     * Frees the locks held through nativeBridge and primaryHelper. For special products the
     * primaryHelper release is posted to a background thread, so it may finish after this returns.
     */
    public void release() {
        if (this.nativeBridge != null) {
            this.nativeBridge.releaseQcom();
        }
        
        if (this.primaryHelper != null) {
            this.primaryHelper.release();
        }
    }
    
    /**
     * Non-positive durations are ignored, and anything above 60000 is clamped, so 90000 becomes
     * 60000 before any helper is called. Every primaryHelper call here is the synchronous acquire.
     */
    public void requestBoost(int durationMs) {
        if (durationMs > 0) {
            if (durationMs > 60000) {
                durationMs = 60000;
            }
            // Fetched on each call. A null result matches no chip check and falls through to the
            // final else branches.
            String chipCode = LauncherEnvironment.getInstance().getDesktopConfigHelper().getPlatform();
            // First route: only primaryHelper acts. ERD9630 gets paramsLegacy, ERD9815 gets
            // paramsLowEnd (six pairs, with neither the leading nor the trailing pair), and any
            // other chip gets paramsStandard.
            if (Utilities2.isAlwaysSupportedG()) {
                if (this.primaryHelper != null) {
                    if (isErd9630(chipCode)) {
                        this.primaryHelper.acquire(durationMs, paramsLegacy);
                    } else if (isErd9815(chipCode)) {
                        this.primaryHelper.acquire(durationMs, paramsLowEnd);
                    } else {
                        this.primaryHelper.acquire(durationMs, paramsStandard);
                    }
                }
            } else if (this.nativeBridge != null) {
                
                // Second route: the four listed chips get fixed inline opcode/value pairs, the two
                // ERD chips reuse the primaryHelper arrays, and an unmatched chip gets the single
                // value 529.
                if (isQcom8976(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082130432, 1800,
                            1090519040, 2);
                    
                } else if (isQcom8996(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082130432, 2100,
                            1082130688, 1500,
                            1098907648, 140);
                } else if (isSdm660(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082138624, 3,
                            1082138880, 2);
                    
                } else if (isQcom8953(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082130688, 1680,
                            1086504960, 1,
                            1086537728, 0);
                    
                } else if (isErd9630(chipCode)) {
                    if (this.primaryHelper != null) {
                        this.primaryHelper.acquire(durationMs, paramsLegacy);
                    }
                    
                } else if (isErd9815(chipCode)) {
                    if (this.primaryHelper != null) {
                        this.primaryHelper.acquire(durationMs, paramsLowEnd);
                    }
                } else {
                    // Fallback for any platform not matched above, including a null one.
                    nativeBridge.boostQcom(durationMs, 529);
                    
                }
                // Runs after every branch: on MTK builds the qcom boosts above do nothing and
                // this one boosts instead.
                nativeBridge.boostMtk();
            }
        }
    }
    
    /**
     * Same clamp and two routes as requestBoost, but the first route uses acquireAsync and differs
     * per chip. SM8450 takes paramsScroll, and ERD9815 takes paramsHeavy (paramsLowEnd plus four
     * more pairs) rather than paramsLowEnd. isUI_THREAD only decides between paramsUiThread and
     * paramsStandard for the remaining chips, and the second route ignores it.
     */
    public void requestBoostWithFlag(int durationMs, boolean isUI_THREAD) {
        if (durationMs > 0) {
            if (durationMs > 60000) {
                durationMs = 60000;
            }
            String chipCode = LauncherEnvironment.getInstance().getDesktopConfigHelper().getPlatform();
            if (Utilities2.isAlwaysSupportedG()) {
                if (this.primaryHelper != null) {
                    if (isSm8450(chipCode)) {
                        this.primaryHelper.acquireAsync(durationMs, paramsScroll);
                        
                    } else if (isErd9630(chipCode)) {
                        this.primaryHelper.acquireAsync(durationMs, paramsLegacy);
                        
                    } else if (isErd9815(chipCode)) {
                        this.primaryHelper.acquireAsync(durationMs, paramsHeavy);
                        
                    } else {
                        if(isUI_THREAD)
                            this.primaryHelper.acquireAsync(durationMs, paramsUiThread);
                        else
                            this.primaryHelper.acquireAsync(durationMs, paramsStandard);
                    }
                }
                
                // A second lock, on the first route only, taken after the primary one and only
                // when qcomFlag is set and the boost level is positive. With a level of 0 nothing
                // more happens.
                if (BoostThreadHelper.qcomFlag) {
                    if (BoostThreadHelper.getBoostLevel() > 0) {
                        // fill in the calling thread id and boost level on first use
                        if (paramsMinimal[1] == 0) {
                            // A non-zero slot 1 marks the shared static array as filled. Later
                            // calls, from any thread, reuse the first caller's thread id and
                            // level.
                            paramsMinimal[1] = Process.myTid();
                            paramsMinimal[3] = BoostThreadHelper.getBoostLevel();
                        }
                        if (this.secondaryHelper != null) {
                            this.secondaryHelper.acquireAsync(durationMs, paramsMinimal);
                            AppLogger.debug(TAG, "perfLockAcquireAsyncUnlock------ aBoostParamVal_UI_THREAD:" + durationMs);
                        }
                        
                    }
                }
                
            } else if (this.nativeBridge != null) {
                if (isQcom8976(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082130432, 1800,
                            1090519040, 2);
                    
                } else if (isQcom8996(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082130432, 2100,
                            1082130688, 1500,
                            1098907648, 140);
                } else if (isSdm660(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082138624, 3,
                            1082138880, 2);
                    
                } else if (isQcom8953(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082130688, 1680,
                            1086504960, 1,
                            1086537728, 0);
                    
                } else if (isErd9630(chipCode)) {
                    if (this.primaryHelper != null) {
                        this.primaryHelper.acquire(durationMs, paramsLegacy);
                    }
                    
                } else if (isErd9815(chipCode)) {
                    if (this.primaryHelper != null) {
                        // Unlike requestBoost, ERD9815 gets paramsHeavy here, still through the
                        // synchronous acquire.
                        this.primaryHelper.acquire(durationMs, paramsHeavy);
                    }
                    
                } else {
                    nativeBridge.boostQcom(durationMs, 529);
                }
                nativeBridge.boostMtk();
            }
        }
    }
    
    /**
     * Synchronous variant that differs from requestBoost only for non-ERD chips on the first
     * route. There, SDM768 gets paramsBurst and every other platform gets paramsSteady instead of
     * paramsStandard.
     */
    public void requestBoostLegacy(int durationMs) {
        if (durationMs > 0) {
            if (durationMs > 60000) {
                durationMs = 60000;
            }
            String chipCode = LauncherEnvironment.getInstance().getDesktopConfigHelper().getPlatform();
            if (Utilities2.isAlwaysSupportedG()) {
                if (this.primaryHelper != null) {
                    if (isErd9630(chipCode)) {
                        this.primaryHelper.acquire(durationMs, paramsLegacy);
                        
                    } else if (isErd9815(chipCode)) {
                        this.primaryHelper.acquire(durationMs, paramsLowEnd);
                        
                    } else {
                        if ("SDM768".equals(chipCode)) {
                            this.primaryHelper.acquire(durationMs, paramsBurst);
                            
                        } else {
                            this.primaryHelper.acquire(durationMs, paramsSteady);
                        }
                    }
                }
                
            } else if (this.nativeBridge != null) {
                if (isQcom8976(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082130432, 1800,
                            1090519040, 2);
                    
                } else if (isQcom8996(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082130432, 2100,
                            1082130688, 1500,
                            1098907648, 140);
                } else if (isSdm660(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082138624, 3,
                            1082138880, 2);
                    
                } else if (isQcom8953(chipCode)) {
                    nativeBridge.boostQcom(durationMs, 1086324736, 1,
                            1082130688, 1680,
                            1086504960, 1,
                            1086537728, 0);
                    
                } else if (isErd9630(chipCode)) {
                    if (this.primaryHelper != null) {
                        this.primaryHelper.acquire(durationMs, paramsLegacy);
                    }
                    
                } else if (isErd9815(chipCode)) {
                    if (this.primaryHelper != null) {
                        this.primaryHelper.acquire(durationMs, paramsLowEnd);
                    }
                } else {
                    nativeBridge.boostQcom(durationMs, 529);
                    
                }
                nativeBridge.boostMtk();
            }
        }
    }
    
}
