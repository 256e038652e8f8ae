package app.bridge;

import cpu.ProcessorCount;
import cpu.SystemProcessorCount;
import util.throwable.ThrowableSupport;

public class DelegateFactory extends ThrowableSupport {
    /**
     * Builds a fresh SystemProcessorCount on every call; nothing is cached.
     */
    @Override
    public ProcessorCount newStrategy() {
        return new SystemProcessorCount();
    }
}
