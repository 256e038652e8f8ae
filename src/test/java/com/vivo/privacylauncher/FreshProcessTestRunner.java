package com.vivo.privacylauncher;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox (class loader) of its own, as a phone starts the app in a fresh
 * process: the app keeps much state in static singletons, which a shared sandbox would carry from
 * one launcher start into the next. A package name of the test's own makes Robolectric build the
 * new sandbox; nothing lives in that package.
 */
public class FreshProcessTestRunner extends RobolectricTestRunner {
    public FreshProcessTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("freshprocess." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}
