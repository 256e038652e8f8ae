/*
 * Overrides the Kotlin platform hook for suppressed exceptions so it checks both arguments for
 * null and delegates to Throwable.addSuppressed.
 */
package suppression;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public class SuppressingStrategy extends PlatformImplementations {
  @Override
  public void addSuppressed(Throwable throwable, Throwable suppressed) {
    Intrinsics.checkNotNull(throwable, "cause");
    Intrinsics.checkNotNull(suppressed, "exception");
    throwable.addSuppressed(suppressed);
  }
}
