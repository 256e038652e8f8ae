/*
 * Answers user identity questions through reflection on UserHandle and UserManager: the current
 * user id, a UserHandle for an id, the main user, whether this process runs as the main or system
 * user, and the USER_NULL constant. The main user handle and the isMainUser and
 * isRunningAsSystemUser answers are cached in public static fields, as are the reflected Method
 * objects. isRunningAsSystemUser can depend on isMainUser, which itself chains getMyUserId into
 * getUserHandle.
 */
package app.windowmanager;

import android.os.UserHandle;
import android.os.UserManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.launcher.util.Utilities2;
import app.log2.AppLogger;
import app.services.SystemServiceCache;

public class UserHandleReflection {

    public static int getIdentifier(UserHandle userHandle) {
        int id = 0;
        try {
            Class<?> cls = Class.forName("android.os.UserHandle");
            id = (int) cls.getMethod("getIdentifier").invoke(userHandle);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("Launcher.VSUserHandlerReflection", "getIdentifier exception:", ex);
        }
        return id;
    }

    public static UserHandle getMainUserHandle() {
        // Only a non-null handle is cached, so after a failed lookup the next call tries again.
        if (null != mainUserHandle) return mainUserHandle ;
        try {
            Class<?> cls = Class.forName("android.os.UserManager");
            if (null == getMainUserMethod) {
                getMainUserMethod = cls.getDeclaredMethod("getMainUser");
            }
            mainUserHandle = (UserHandle) getMainUserMethod.invoke(SystemServiceCache.getUserManager());
            AppLogger.debug(TAG, "getMainUser  mainUserHandle " + mainUserHandle);
        } catch (Exception ex) {
            AppLogger.error(TAG, "getMainUser: " + ex);
        }

        return mainUserHandle;
    }

    public static int getUserNullValue() {
        // Fallback used when USER_NULL cannot be read. The field is static, so the object passed
        // to field.get is ignored.
        int id = -10000;
        try {
            Class<?> cls = Class.forName("android.os.UserHandle");
            Field field = cls.getDeclaredField("USER_NULL");
            field.setAccessible(true);
            Object result = field.get(cls);
            id = (int) result;
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("Launcher.VSUserHandlerReflection", "getUserNull exception:", ex);
        }
        return id;
    }

    //check device is in main user or not
    public static boolean isMainUser() {
        if (null != mainUserCache) return mainUserCache ;
        try {
            Class<?> cls = Class.forName("android.os.UserManager");
            if (null == isMainUserMethod) {
                isMainUserMethod = cls.getDeclaredMethod("isMainUser" , UserHandle.class) ;
            }
            // The UserHandle comes from getMyUserId and then getUserHandle. If either fails, a
            // handle for user 0 or a null handle is what gets passed to isMainUser.
            mainUserCache = (Boolean) isMainUserMethod.invoke(SystemServiceCache.getUserManager(), getUserHandle(getMyUserId()));
            AppLogger.debug(TAG, "isMainUser " + mainUserCache);
        } catch (Exception e) {
            //By default true
            mainUserCache = true ;
            AppLogger.error(TAG, "isMainUser: " +e);
            return mainUserCache;
        }
        return mainUserCache;
    }

    public static boolean isRunningAsSystemUser() {
        if (null != systemUserCache) return systemUserCache ;

        // In headless system user mode on Android 14 or later, the answer comes from isMainUser.
        // Otherwise it is whether getMyUserId returns 0, which it also returns when its reflection
        // fails, so a failure counts as the system user. Either answer is cached for later calls.
        if (Utilities2.isAndroid14OrAbove() && UserManager.isHeadlessSystemUserMode()) {
            systemUserCache = UserHandleReflection.isMainUser();
        } else {
            systemUserCache = getMyUserId() == 0;
        }
        return systemUserCache;
    }

    public static int getMyUserId() {
        int myUserId = 0;
        try {
            Class<?> cls = Class.forName("android.os.UserHandle");
            // myUserId is static, so the cls argument to invoke is ignored as a receiver.
            myUserId = (int)cls.getMethod("myUserId").invoke(cls);
        } catch (Exception ex) {
            AppLogger.errorWithThrowable("Launcher.VSUserHandlerReflection", "myUserId exception:", ex);
        }
        return myUserId;
    }

    public static UserHandle getUserHandle(int uid) {
        UserHandle userHandle = null;
        try {
            Class<?> cls = Class.forName("android.os.UserHandle");
            // UserHandle.of is static, hence the null receiver. On failure null is returned and
            // the error is logged only at debug level.
            userHandle = (UserHandle)cls.getMethod("of", Integer.TYPE).invoke(null, uid);
        } catch (Exception ex) {
            AppLogger.debugWithThrowable("Launcher.VSUserHandlerReflection", "of exception:", ex);
        }
        return userHandle;
    }

    private static final String TAG = "Launcher.VSUserHandlerReflection";
    public static Method getMainUserMethod = null ;
    public static UserHandle mainUserHandle = null ;
    public static Method isMainUserMethod = null ;

    public static Boolean mainUserCache = null ;
    public static Boolean systemUserCache = null ;
}
