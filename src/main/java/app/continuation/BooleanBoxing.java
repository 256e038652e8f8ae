package app.continuation;

/** Boxes a primitive boolean. */
public final class BooleanBoxing {
   /**
    * Autoboxing uses Boolean.valueOf, which returns the shared TRUE or FALSE instances.
    */
   public final static Boolean box(boolean value) {
      // JVM implementation boxes autmatically
      return value;
   }
}
