/*
 * A suspend-lambda base that adds a fixed arity, as FunctionBase requires, to the continuation
 * behaviour of ContinuationImpl. Its text form depends on whether a completion is attached.
 */
package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class LambdaImpl extends ContinuationImpl implements FunctionBase<Object> {
   private final int arity;
   
   public int getArity() {
      return arity;
   }
   
   public LambdaImpl(int arity, Continuation<Object> completion) {
      super(completion);
      this.arity = arity;
   }
   
   /**
    * Builds an unbound lambda: with a null completion the context is null too, so getContext()
    * fails until a bound instance is made.
    */
   public LambdaImpl(int arity) {
      this(arity, (Continuation<Object>) null);
   }
   
   @Override
   public String toString() {
      Continuation completion = getCompletion();
      String result;
      // Without a completion this is a plain lambda, rendered by Reflection. Otherwise the
      // continuation's own toString is used.
      if (completion == null) {
         String rendered = Reflection.renderLambdaToString(this);
         Intrinsics.checkNotNullExpressionValue(rendered, "Reflection.renderLambdaToString(this)");
         result = rendered;
      } else {
         result = super.toString();
      }
      return result;
   }
}
