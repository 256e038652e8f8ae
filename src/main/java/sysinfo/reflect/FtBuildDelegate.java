/*
 * Reaches the platform class android.os.FtBuild through reflection to read the OS version string
 * and compare it with 12. The singleton resolves the class and its static methods once, in the
 * constructor. Later calls only invoke the cached methods, and lookup or invocation failures
 * produce null or false instead of an exception.
 */
package sysinfo.reflect;

import app.log.SuperProcessLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FtBuildDelegate {
    public static FtBuildDelegate instance;
    
    public Method mGetOsNameMethod = null;
    public Method mGetOsVersionMethod = null;
    
    public Class<?> mFtBuildClass = null;

    public FtBuildDelegate() {
        try {
            this.mFtBuildClass = Class.forName("android.os.FtBuild");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // When the class is missing, both method fields stay null, so readOsVersion returns
            // null.
            return;
        }
        try {
            mGetOsNameMethod = this.mFtBuildClass.getDeclaredMethod("getOsName");
            mGetOsNameMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            mGetOsNameMethod = null;
            // getOsVersion is looked up only after getOsName resolves, so a missing getOsName also
            // leaves the version method null.
            return;
        }
        try {
            mGetOsVersionMethod = this.mFtBuildClass.getDeclaredMethod("getOsVersion");
            mGetOsVersionMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            mGetOsVersionMethod = null;
        }
    }
    
    public synchronized static FtBuildDelegate getInstance() {
        if (instance == null) {
            instance = new FtBuildDelegate();
        }
        return instance;
    }

    public String readOsVersion() {
        if (mGetOsVersionMethod != null) {
            try {
                // The methods are static, so the receiver is null.
                Object result = mGetOsVersionMethod.invoke(null);
                if (result != null) {
                    return (String) result;
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                SuperProcessLog.logDebug("FtBuild", "Invoke failed!", e);
            }
        }
        return null;
    }

    /**
     * @return OsVersion 是否高于12
     */
    public boolean isVersionAbove12() {
        String osVersion = readOsVersion();
        boolean isAbove12 = false;
        if (osVersion != null) {
            try {
                // "12.5" gives true and "12.0" gives false; a string such as "12.0.1" fails to
                // parse and gives false.
                float version = Float.parseFloat(osVersion);
                isAbove12 = version > 12;
            } catch (NumberFormatException e) {
                isAbove12 = false;
            }
        }
        return isAbove12;
    }
}
