/*
 * Reads this process's state from the hidden ActivityThread class via reflection: the list of
 * Application objects in the process and the current process name. A search for one Application by
 * package name is built on that list. Every method catches Throwable, logs it and returns null.
 */
package process;

import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import app.log.SuperProcessLog;

public class ProcessUtils {
    public static ArrayList<Application> getAllApplications() {
        try {
            Method currentActivityThreadMethod = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentActivityThread", new Class[0]);
            currentActivityThreadMethod.setAccessible(true);
            Object invoke = currentActivityThreadMethod.invoke(null, new Object[0]);
            Field filed = Class.forName("android.app.ActivityThread").getDeclaredField("mAllApplications");
            filed.setAccessible(true);
            // Returns the list object stored in that field of the current ActivityThread, not a
            // copy, so callers share the live list.
            return (ArrayList) filed.get(invoke);
        } catch (Throwable th) {
            SuperProcessLog.logErrorWithThrowable("ProcessUtil", th);
            return null;
        }
    }

    public static String getCurrentProcessName() {
        String str = null;
        try {
            // Passing false loads ActivityThread without running its static initializers. The
            // result is kept only if it is a String.
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName", new Class[0]);
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                str = (String) invoke;
            }
        } catch (Throwable th) {
            SuperProcessLog.logErrorWithThrowable("ProcessUtil", th);
        }
        return str;
    }

    public static Application findSpsApplication() {
        ArrayList<Application> allApplications = getAllApplications();
        if (allApplications == null) {
            return null;
        }
        Iterator<Application> it = allApplications.iterator();
        while (it.hasNext()) {
            Application next = it.next();
            // Returns the first Application whose package name matches exactly. Returns null if
            // none matches or the list could not be read.
            if (next.getPackageName().equals("com.vivo.sps")) {
                return next;
            }
        }
        return null;
    }
}
