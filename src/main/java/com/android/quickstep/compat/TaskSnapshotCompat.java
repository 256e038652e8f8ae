/*
 * Reads the rotation of a task snapshot object; the public getRotation always takes the reflective
 * Api30Impl path, while Api29Impl answers ROTATION_0 without touching the snapshot.
 */
package com.android.quickstep.compat;

import android.view.Surface;

import com.android.quickstep.recents.utils.MethodKey;
import com.android.quickstep.recents.utils.ReflectUtils;

public class TaskSnapshotCompat {
    private TaskSnapshotCompat() {}

    /**
     * See {@link Api30Impl#getRotation}.
     */
    public static int getRotation(final Object snapshot) {
        return Api30Impl.getRotation(snapshot);
    }

    public static class Api29Impl {
        private Api29Impl() {
        }

        public static int getRotation(final Object snapshot) {
            return Surface.ROTATION_0;
        }
    }

    public static class Api30Impl {
        static final MethodKey METHOD_GET_ROTATION = new MethodKey("getRotation");

        private Api30Impl() {
        }

        /**
         * The int cast unboxes the reflective result, so a null result throws NullPointerException
         * here.
         */
        public static int getRotation(final Object snapshot) {
            // snapshot.getRotation
            return (int) ReflectUtils.invokeMethod(snapshot, (String) null, METHOD_GET_ROTATION, (Object[]) null);
        }
    }
}
