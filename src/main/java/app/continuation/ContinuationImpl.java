/*
 * A coroutine continuation that carries its own context and caches the intercepted form of itself.
 * The context comes from the constructor or, when none is given, from the completion.
 * intercepted() asks the context's ContinuationInterceptor once and stores the answer, and
 * releaseIntercepted() hands that answer back to the interceptor and marks the slot completed.
 */
package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContinuationImpl extends BaseContinuationImpl {
   /**
    * Null until intercepted() first runs; after release it holds CompletedContinuation.INSTANCE,
    * so later intercepted() calls return that marker instead of intercepting again.
    */
   private transient Continuation<Object> intercepted;
   private final CoroutineContext _context;
   
   public ContinuationImpl(Continuation<Object> completion, CoroutineContext context) {
      super(completion);
      _context = context;
   }
   
   public ContinuationImpl(Continuation<Object> completion) {
      this(completion, completion != null ? completion.getContext() : null);
   }
   
   @Override
   public CoroutineContext getContext() {
      CoroutineContext context = _context;
      // Fails here when both the given context and the completion were null.
      Intrinsics.checkNotNull(context);
      return context;
   }
   
   public final Continuation<Object> intercepted() {
      Continuation cur = intercepted;
      if (cur == null) {
         ContinuationInterceptor interceptor = getContext().get(ContinuationInterceptor.Key);
         // With no interceptor, or one that returns null, the continuation stands for itself.
         if (interceptor == null || (cur = interceptor.interceptContinuation(this)) == null) {
            cur = this;
         }
         intercepted = cur;
      }
      return cur;
   }
   
   @Override
   public void releaseIntercepted() {
      Continuation<Object> cur = intercepted;
      // Nothing to hand back if interception never ran or yielded this same object.
      if (cur != null && cur != this) {
         CoroutineContext.Element element = getContext().get(ContinuationInterceptor.Key);
         Intrinsics.checkNotNull(element);
         ((ContinuationInterceptor) element).releaseInterceptedContinuation(cur);
      }
      intercepted = CompletedContinuation.INSTANCE;
   }
}
