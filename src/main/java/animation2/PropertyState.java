/*
 * Holds an integer state plus four optional callback slots that callers fill through chained
 * setters and read back through getters. setState accepts only a fixed set of values and logs an
 * error for anything else. The callback interfaces differ only in what they receive; PairCallback
 * also receives an AnimationSet.
 */
package animation2;

import app.animation4.VAnimationLog;

/**
 * 使用户观察属性变化
 */
public class PropertyState {
    public int state = 0;

    public ValueListener listener = null;
    public PairCallback pairCallback = null;
    public ValueCallback callback = null;
    public ValueConsumer consumer = null;

    /**
     * Accepted values are -1 through 3 and -100; any other value, e.g. 5 or -2, is logged as an
     * error and the previous state is kept.
     */
    public void setState(int state) {
        if ((state >= -1 && state <= 3) || state == -100) {
            this.state = state;
        } else {
            VAnimationLog.logError("PropertyState", "Wrong state!");
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Returns this for chaining; the marker argument is not stored.
     */
    public PropertyState setMarker(Marker marker) {
        return this;
    }

    public ValueListener getListener() {
        return listener;
    }

    public ValueCallback getCallback() {
        return callback;
    }

    public ValueConsumer getConsumer() {
        return consumer;
    }

    public PairCallback getPairCallback() {
        return pairCallback;
    }

    public Marker getMarker() {
        return null;
    }

    public PropertyState setPairCallback(PairCallback pc) {
        pairCallback = pc;
        return this;
    }

    public PropertyState setListener(ValueListener ls) {
        listener = ls;
        return this;
    }

    public PropertyState setCallback(ValueCallback cb) {
        callback = cb;
        return this;
    }

    public PropertyState setConsumer(ValueConsumer vc) {
        consumer = vc;
        return this;
    }

    /**
     * Receives a value together with an AnimationSet, unlike the single-argument callbacks below.
     */
    public interface PairCallback<T> {
        void accept(T value, AnimationSet next);
    }

    public interface Marker<T> {
    }

    public interface ValueListener<T> {
        void accept(T value);
    }

    public interface ValueCallback<T> {
        void accept(T value);
    }

    public interface ValueConsumer<T> {
        void accept(T value);
    }
}
