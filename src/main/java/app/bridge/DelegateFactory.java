package app.bridge;

import cpu.ProcessorCount;
import delegate.DefaultDelegate;
import factory.BaseDelegateFactory;

public class DelegateFactory extends BaseDelegateFactory {
    /**
     * Builds a fresh DefaultDelegate on every call; nothing is cached.
     */
    @Override
    public ProcessorCount createDelegate() {
        return new DefaultDelegate();
    }
}
