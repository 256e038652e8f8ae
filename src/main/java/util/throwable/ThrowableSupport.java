/*
 * Calls Throwable.addSuppressed through reflection, using a Method that the nested holder finds
 * once when it is first initialized; when no match was found the call does nothing. Anything
 * thrown inside, including the null checks and an InvocationTargetException from the reflective
 * call, is rethrown as is, even if checked. newStrategy returns a fresh SystemProcessorCount.
 */
package util.throwable;

import cpu.ProcessorCount;
import cpu.SystemProcessorCount;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public class ThrowableSupport {

    public void addSuppressed(Throwable base, Throwable suppressed) {
        try {
            Intrinsics.checkParameterIsNotNull(base, "cause");
            Intrinsics.checkParameterIsNotNull(suppressed, "exception");
            Method addSuppressed = SuppressedMethods.addSuppressedMethod;
            if (addSuppressed != null) {
                addSuppressed.invoke(base, suppressed);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public ProcessorCount newStrategy() {
        return new SystemProcessorCount();
    }

    /**
     * The cast to T is erased, so a checked throwable leaves without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    public static final class SuppressedMethods {
        public static final SuppressedMethods INSTANCE;
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            SuppressedMethods suppressedMethods = new SuppressedMethods();
            INSTANCE = suppressedMethods;
            // getMethods lists public methods, inherited ones included, in no set order.
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            Method method;
            int length = throwableMethods.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    method = throwableMethods[i];
                    Intrinsics.checkNotNullExpressionValue(method, "it");
                    if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                        Class[] parameterTypes = method.getParameterTypes();
                        Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                        // ArraysKt.single throws unless the array has exactly one element; a
                        // method whose one parameter is Throwable ends the search.
                        if (Intrinsics.areEqual((Class) ArraysKt.single(parameterTypes), Throwable.class)) {
                            break;
                        }
                    }
                    i++;
                } else {
                    // No match leaves the method null, which makes addSuppressed a no-op.
                    method = null;
                    break;
                }
            }

            addSuppressedMethod = method;

            Method getSuppressed = null;
            for (Method it : throwableMethods) {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                if (Intrinsics.areEqual(it.getName(), "getSuppressed")) {
                    getSuppressed = it;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }
    }

}
