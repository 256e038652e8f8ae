package com.android.quickstep.utils;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * Reaches system services by name: their binder from the service manager, and the interface
 * proxy over it through the Stub of the interface class that the descriptor names.
 */
public final class PackageHelper {
    private PackageHelper() {
    }

    /** The binder of system service name, or null when no such service runs. */
    public static IBinder getRemoteService(String name) {
        return ServiceManager.getService(name);
    }

    /**
     * The proxy of interface descriptor (e.g. "android.app.IActivityTaskManager") over binder,
     * made by its Stub's asInterface; null for a null binder.
     */
    public static Object getLocalInterface(String descriptor, IBinder binder)
            throws ReflectiveOperationException {
        return Class.forName(descriptor + "$Stub").getMethod("asInterface", IBinder.class)
                .invoke(null, binder);
    }
}
