/*
 * Looks up a system service binder by name through the platform class android.os.ServiceManager,
 * using reflection. The shared instance resolves the class once when it is constructed. It
 * resolves checkService lazily on first use and caches the Method for later calls.
 */
package sysinfo.reflect;

import android.os.IBinder;

import app.log.SuperProcessLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceManagerDelegate {
    public static volatile ServiceManagerDelegate sServiceManagerDelegate;
    
    public Method checkServiceMethod;
    
    public Class<?> serviceManagerClass;

    public ServiceManagerDelegate() {
        try {
            serviceManagerClass = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            // On failure the class field stays null, and each later checkService call logs an
            // error and returns null.
            e.printStackTrace();
        }
    }

    public static ServiceManagerDelegate getInstance() {
        if (sServiceManagerDelegate == null) {
            synchronized (ServiceManagerDelegate.class) {
                if (sServiceManagerDelegate == null) {
                    sServiceManagerDelegate = new ServiceManagerDelegate();
                }
            }
        }
        return sServiceManagerDelegate;
    }

    public IBinder checkService(String name) {
        try {
            if (serviceManagerClass != null) {
                if (checkServiceMethod == null) {
                    // This lookup runs only until it succeeds; after that, the cached Method is
                    // reused.
                    checkServiceMethod = serviceManagerClass.getMethod("checkService", String.class);
                    checkServiceMethod.setAccessible(true);
                }
                IBinder result = (IBinder) checkServiceMethod.invoke(null, name);
                SuperProcessLog.logInfoWithTag("ServiceManagerDelegate", "mCheckService : " + name + "=" + result);
                return result;
            } else {
                SuperProcessLog.logErrorWithTag("ServiceManagerDelegate", "mCheckService but ServiceManager class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // A missing method or a failed invocation is printed and the call returns null, so
            // callers must handle null.
            e.printStackTrace();
        }
        return null;
    }
}
