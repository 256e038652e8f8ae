/*
 * Maps between users and their serial numbers through the system UserManager. Optional caches,
 * guarded by this object's lock, answer instead of the system service once they are set.
 */
package app.dorvador;

import androidx.collection.LongSparseArray;
import app.log2.AppLogger;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.UserManager;

import java.util.HashMap;

@TargetApi(17)
public class UserManagerCompatV17 extends UserManagerCompatBase {
    public LongSparseArray<UserHandleCompat> userCache;
    public HashMap<UserHandleCompat, Long> userSerialNumbers;
    public UserManager userManager;

    public UserManagerCompatV17(Context context) {
        userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
    }

    @Override
    public UserHandleCompat getUserForSerialNumber(long serialNumber) {
        synchronized (this) {
            // Once userCache is set it alone answers; a serial missing from it yields null from
            // LongSparseArray.get without asking the system.
            if (userCache != null) {
                return (UserHandleCompat) userCache.get(serialNumber);
            }
        }
        AppLogger.ignoreDebug("UserManagerCompatV17", "getUserForSerialNumber: serialNumber= " + serialNumber + "; user= " + UserHandleCompat.fromUserHandle(userManager.getUserForSerialNumber(serialNumber)));
        return UserHandleCompat.fromUserHandle(userManager.getUserForSerialNumber(serialNumber));
    }

    @Override
    public long getUserSerialNumber(UserHandleCompat user) {
        synchronized (this) {
            if (userSerialNumbers != null) {
                Long serial = (Long) userSerialNumbers.get(user);
                // A user missing from the cache gets serial 0, the same value the Base class
                // returns for any user.
                if (serial == null) {
                    return 0;
                } else {
                    return serial;
                }
            }
        }
        AppLogger.ignoreDebug("UserManagerCompatV17", "getUserForSerialNumber: serialNumber= " + userManager.getSerialNumberForUser(user.getUserHandle()) + "; user= " + user);
        // This runs outside the lock, so a cache set meanwhile is not consulted for this call.
        return userManager.getSerialNumberForUser(user.getUserHandle());
    }
}
