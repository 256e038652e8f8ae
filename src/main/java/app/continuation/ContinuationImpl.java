package app.continuation;

import app.coroutine.Continuation;
import app.coroutine.ContextHolder;
import app.coroutine.Interceptor;
import app.runtime.ParamChecks;

public abstract class ContinuationImpl extends ContinuationBase {
   /**
    * Caches the interceptor's wrapper. Transient keeps it out of serialization.
    */
   private transient Continuation<Object> intercepted;
   private final ContextHolder _context;
   
   public ContinuationImpl(Continuation<Object> completion, ContextHolder context) {
      super(completion);
      _context = context;
   }
   
   /**
    * The completion's context is reused. A null completion leaves the context null, and getContext
    * then rejects it.
    */
   public ContinuationImpl(Continuation<Object> completion) {
      this(completion, completion != null ? completion.getContext() : null);
   }
   
   @Override
   public ContextHolder getContext() {
      ContextHolder context = _context;
      ParamChecks.checkNotNull(context);
      return context;
   }
   
   /**
    * Computed once. With no interceptor, or a null result from it, the continuation itself is
    * cached.
    */
   public final Continuation<Object> intercepted() {
      Continuation cur = intercepted;
      if (cur == null) {
         Interceptor interceptor = getContext().get(Interceptor.KEY);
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
      // Only a wrapper produced by the interceptor is handed back; an unset value or self needs no
      // release.
      if (cur != null && cur != this) {
         ContextHolder.Element element = getContext().get(Interceptor.KEY);
         ParamChecks.checkNotNull(element);
         ((Interceptor) element).releaseContinuation(cur);
      }
      // After release this holds the sentinel, not null, so intercepted() returns the sentinel
      // from then on.
      intercepted = Sentinels.UNINTERCEPTED;
   }
}
