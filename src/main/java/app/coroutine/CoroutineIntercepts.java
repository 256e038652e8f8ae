/*
 * Returns the intercepted form of a continuation when it is a ContinuationImpl that supplies one,
 * and otherwise returns the continuation itself. Callers therefore always get a non-null
 * continuation back.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;
import app.continuation.ContinuationImpl;
import kotlin.jvm.internal.Intrinsics;

public class CoroutineIntercepts {
    public static final <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        ContinuationImpl continuationImpl;
        Intrinsics.checkNotNullParameter(continuation, "$this$intercepted");
        // A continuation of any other type, or a null result from intercepted(), falls back to the
        // argument unchanged.
        if (!(continuation instanceof ContinuationImpl)) {
            continuationImpl = null;
        } else {
            continuationImpl = (ContinuationImpl) continuation;
        }
        if (continuationImpl != null) {
            Continuation<Object> intercepted = continuationImpl.intercepted();
            if (intercepted != null) {
                return (Continuation<T>) intercepted;
            }
        }
        return (Continuation<T>) continuation;
    }
}
