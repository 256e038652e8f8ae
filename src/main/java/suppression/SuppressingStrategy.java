package suppression;

import checks.ParamChecks;
import platform.AbstractSuppressingStrategy;

public class SuppressingStrategy extends AbstractSuppressingStrategy {
  @Override
  public void addSuppressed(Throwable throwable, Throwable suppressed) {
    // Both must be non-null; Throwable.addSuppressed also rejects self-suppression.
    ParamChecks.checkNotNull(throwable, "cause");
    ParamChecks.checkNotNull(suppressed, "exception");
    throwable.addSuppressed(suppressed);
  }
}
