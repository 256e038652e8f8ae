/*
 * Argument checks that only reject a null frame; checkCreated and checkResumed behave identically.
 */
package app.continuation;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

public final class FrameChecks {
   public final static void checkCreated(Continuation<?> frame) {
      Intrinsics.checkNotNullParameter(frame, "frame");
   }
   
   public final static void checkResumed(Continuation<?> frame) {
      Intrinsics.checkNotNullParameter(frame, "frame");
   }
}
