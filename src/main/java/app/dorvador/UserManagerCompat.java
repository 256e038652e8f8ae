/*
 * Hands out one process-wide user-manager adapter, chosen by platform level. It serves a set of
 * abstract user queries: serial numbers, the user list, package suspension and quiet mode.
 */
package app.dorvador;

import app.launcher.util.Utilities2;

import android.content.Context;

import java.util.List;

public abstract class UserManagerCompat {
    public static final Object sLock = new Object();
    public static UserManagerCompat sInstance;

    public static UserManagerCompat getInstance(Context context) {
        // Locking on sLock means concurrent first calls build only one instance; the application
        // context is passed so the cached instance is built from a context that lives as long as
        // the process.
        synchronized (sLock) {
            // Checks run newest level first, so a device matching several levels gets the most
            // specific subclass; the Base fallback is chosen only below the JellyBeanMr1 level.
            if (sInstance == null)
                if (Utilities2.isAtLeastNougatMr1())
                    sInstance = new UserManagerCompatVNMR(context.getApplicationContext());
                else if (Utilities2.isAtLeastNougat())
                    sInstance = new UserManagerCompatVN(context.getApplicationContext());
                else if (Utilities2.atLeastMarshmallow)
                    sInstance = new UserManagerCompatV23(context.getApplicationContext());
                else if (Utilities2.atLeastLollipop)
                    sInstance = new UserManagerCompatV21(context.getApplicationContext());
                else if (!Utilities2.atLeastJellyBeanMr1)
                    sInstance = new UserManagerCompatBase();
                else
                    sInstance = new UserManagerCompatV17(context.getApplicationContext());
            return sInstance;
        }
    }

    public abstract UserHandleCompat getUserForSerialNumber(long serialNumber);

    public abstract long getUserSerialNumber(UserHandleCompat ver17UserHandleCompat);

    public abstract List<UserHandleCompat> getUsers();

    public abstract boolean isPackageSuspended(String packageName);

    public abstract boolean isQuietModeEnabled(UserHandleCompat ver17UserHandleCompat);
}
