/*
 * Declares a single no-argument callback, onInterceptTouch, for implementers to supply.
 */
package com.android.quickstep.inputconsumers;

public interface IInputProducer {
    void onInterceptTouch();
}
