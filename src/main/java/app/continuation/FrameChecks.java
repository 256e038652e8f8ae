package app.continuation;

import app.coroutine.Continuation;
import app.runtime.ParamChecks;

/**
 * Both checks only reject a null frame. Nothing is recorded or tracked.
 */
public final class FrameChecks {
   public final static void checkCreated(Continuation<?> frame) {
      ParamChecks.checkNotNullParameter(frame, "frame");
   }
   
   public final static void checkResumed(Continuation<?> frame) {
      ParamChecks.checkNotNullParameter(frame, "frame");
   }
}
