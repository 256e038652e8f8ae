package platform;

import app.bridge.DelegateFactory;

import util.throwable.ThrowableSupport;

/** The platform support that the runtime uses. */
public class CpuProviderFactory {
    public static final ThrowableSupport provider = new DelegateFactory();
}
