package app.coroutine;

public class CoroutineSuspendUtils extends CoroutineIntercepts {
    public static final Object getCoroutineSuspended() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
