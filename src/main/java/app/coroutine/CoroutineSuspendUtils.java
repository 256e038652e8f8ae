/*
 * Exposes the marker value a suspending function returns to show that it has suspended.
 */
package app.coroutine;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public class CoroutineSuspendUtils extends CoroutineIntercepts {
    public static final Object getCoroutineSuspended() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
