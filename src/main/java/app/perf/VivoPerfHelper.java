/*
 * Wraps a framework perf manager that is found and called only through reflection. The constructor
 * loads the class, creates one manager and looks up the acquire, async-acquire and release
 * methods, and the public methods then invoke those handles. For one product family the
 * synchronous calls are posted to LightThreadManager, and every failure is logged rather than
 * thrown. PerfBoostManager holds one or two of these helpers.
 */
package app.perf;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import app.feature.LauncherEnvironment;
import app.log2.AppLogger;
import app.thread.LightThreadManager;

//SDK版性能加强帮助类
public class VivoPerfHelper {
    
    public Constructor<?> constructor = null;
    public Object manager = null;
    
    public Method acquireMethod;
    public Method releaseMethod;
    public Method acquireAsyncMethod;
    
    /**
     * Set once in the constructor when the product name contains PD2056. A null product name
     * leaves it false.
     */
    public boolean specialProduct = false;
    
    public VivoPerfHelper() {
        
        AppLogger.debug("BoostFrameworkVivo", "new VperfHelper() ");
        
        String productName = LauncherEnvironment.getInstance().getDesktopConfigHelper().mProduct;
        if (productName != null && productName.contains("PD2056")) {
            this.specialProduct = true;
        }
        AppLogger.debug("BoostFrameworkVivo", "VperfHelper is speical product : " + this.specialProduct);
        // The lookups run in order, so a failure partway leaves the later handles null. For
        // example, if perfLockAcquireAsync is missing, manager and acquireMethod are set but
        // acquireAsyncMethod and releaseMethod stay null.
        try {
            Class<?> managerClass = Class.forName("com.vivo.framework.vperf.VivoPerfManager");
            this.constructor = managerClass.getConstructor();
            this.manager = this.constructor.newInstance();
            this.acquireMethod = managerClass.getMethod("perfLockAcquire",int.class, int[].class);
            this.acquireAsyncMethod = managerClass.getMethod("perfLockAcquireAsync", int.class, int[].class);
            this.releaseMethod = managerClass.getMethod("perfLockRelease");
        } catch (Exception e) {
            AppLogger.errorWithThrowable("BoostFrameworkVivo","new VperfHelper() failed! :",e);
        }
        
    }
    
    // special products acquire the perf lock on the background thread
    public void acquire(final int aBoostParamVal_UI_THREAD, final int... numArgs){
        
        // Posting means the call returns before the lock is taken. The task reads numArgs only
        // when it runs, so a caller that changes the same array in between changes what is sent.
        if (this.specialProduct){
            LightThreadManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    VivoPerfHelper.acquireFromTask(VivoPerfHelper.this, aBoostParamVal_UI_THREAD, numArgs);
                }
            });
        }else{
            this.acquirePerfLock(aBoostParamVal_UI_THREAD, numArgs);
        }
    }
    
    public void release(){
        
        if (this.specialProduct){
            LightThreadManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    VivoPerfHelper.releaseFromTask(VivoPerfHelper.this);
                }
            });
        }else{
            this.releasePerfLock();
        }
    }
    
    /**
     * Does nothing when the manager or the method handle is missing. Method.invoke receives the
     * boxed duration and the int array as its two arguments, and any exception is logged as a
     * warning.
     */
    public final void acquirePerfLock(final int aBoostParamVal_UI_THREAD, final int... numArgs) {
        
        if (this.manager !=null && this.acquireMethod!=null) {
            try {
                this.acquireMethod.invoke(manager, aBoostParamVal_UI_THREAD,numArgs);
            } catch (Exception e) {
                AppLogger.warnWithThrowable("BoostFrameworkVivo","perfLockAcquire method invoke failed!",e);
            }
        }
    }
    
    public final void releasePerfLock(){
        if (manager != null && this.releaseMethod != null) {
            try {
                this.releaseMethod.invoke(manager);
            } catch (Exception e) {
                AppLogger.warnWithThrowable("BoostFrameworkVivo","perfLockRelease method invoke failed!",e);
            }
        }
    }
    
    // falls back to the synchronous acquire when the async method is missing or fails
    public void acquireAsync(final int aBoostParamVal, final int... numArgs) {
        // With no manager nothing happens, not even the fallback. A missing async handle or any
        // invoke exception drops to the synchronous acquireFallback on the calling thread.
        if (this.manager !=null ) {
            if(this.acquireAsyncMethod==null){

                AppLogger.debug("BoostFrameworkVivo","perfLockAcquireAsyncMethod null");
                
                acquireFallback(aBoostParamVal,numArgs);
            }else{
                try {
                    this.acquireAsyncMethod.invoke(manager, aBoostParamVal,numArgs);
                } catch (Exception e) {
                    
                    AppLogger.warnWithThrowable("BoostFrameworkVivo","perfLockAcquireAsyncMethod method invoke failed!",e);
                    acquireFallback(aBoostParamVal,numArgs);
                }
            }
        }
    }
    
    /**
     * Static bridges used by the posted runnables. They call the same final lock methods as the
     * direct path.
     */
    public static void acquireFromTask(VivoPerfHelper vivoPerfHelper, final int aBoostParamVal_UI_THREAD, final int[] aBoostParamVal){
        vivoPerfHelper.acquirePerfLock(aBoostParamVal_UI_THREAD, aBoostParamVal);
    }
    
    public static void releaseFromTask(VivoPerfHelper vivoPerfHelper){
        vivoPerfHelper.releasePerfLock();
    }
    
    /**
     * Goes straight to acquirePerfLock, bypassing the background posting that acquire uses for
     * special products.
     */
    public void acquireFallback(final int aBoostParamVal_UI_THREAD, final int... numArgs){
        this.acquirePerfLock(aBoostParamVal_UI_THREAD, numArgs);
    }
    
    
}
