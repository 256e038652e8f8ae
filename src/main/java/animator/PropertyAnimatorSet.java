package animator;

import android.animation.TimeInterpolator;
import android.os.SystemClock;
import android.util.Property;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import animation2.AnimationHolder;
import animation2.AnimationSet;
import animation2.PropertyAnimation;
import animation2.PropertyState;
import app.animation2.ChoreographerManager;

/**
 * Timed animations of several properties of one target, built as a chain (duration,
 * interpolator, one animation per property, callbacks per property) and run frame by frame on
 * ChoreographerManager. Each property has an AnimationSet; its PropertyState holds the callbacks:
 * onStart's ValueListener, onUpdate's PairCallback, onEnd's ValueCallback and onInterrupt's
 * ValueConsumer. All values of a frame are applied before any callback of that frame runs.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PropertyAnimatorSet<T> implements ChoreographerManager.FrameListener {
    public final T target;
    public long duration;
    public TimeInterpolator interpolator;
    public final LinkedHashMap<Property, AnimationHolder<T>> holders = new LinkedHashMap<>();
    public boolean running = false;
    public AnimationSet lastAdded;

    public PropertyAnimatorSet(T target) {
        this.target = target;
    }

    public PropertyAnimatorSet<T> setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public PropertyAnimatorSet<T> setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /** Animates property from one value to another; a null interpolator takes the set's. */
    public PropertyAnimatorSet<T> addFloatAnimation(Property property, float from, float to, TimeInterpolator interpolator) {
        AnimationSet set = holder(property).animationSet;
        set.clear();
        set.addAnimation(new PropertyAnimation(target, property, from, to, duration, null,
                interpolator != null ? interpolator : this.interpolator));
        lastAdded = set;
        return this;
    }

    /** Delays the start of the animation added last. */
    public PropertyAnimatorSet<T> setDelay(long delay) {
        if (lastAdded != null) {
            lastAdded.setLastDelay(delay);
        }
        return this;
    }

    /** Animates property from its current value to the given one. */
    public PropertyAnimatorSet<T> addTarget(Property property, float to) {
        Object current = property.get(target);
        return addFloatAnimation(property, current instanceof Number ? ((Number) current).floatValue() : 0f, to, null);
    }

    public PropertyAnimatorSet<T> onStart(Property property, PropertyState.ValueListener<T> listener) {
        holder(property).controller.setListener(listener);
        return this;
    }

    public PropertyAnimatorSet<T> onUpdate(Property property, PropertyState.PairCallback<T> callback) {
        holder(property).controller.setPairCallback(callback);
        return this;
    }

    public PropertyAnimatorSet<T> onEnd(Property property, PropertyState.ValueCallback<T> callback) {
        holder(property).controller.setCallback(callback);
        return this;
    }

    public PropertyAnimatorSet<T> onInterrupt(Property property, PropertyState.ValueConsumer<T> consumer) {
        holder(property).controller.setConsumer(consumer);
        return this;
    }

    /** Shifts the start and end of property's animation by offset, so it runs on moved. */
    public PropertyAnimatorSet<T> translateTo(Property property, float offset) {
        AnimationHolder<T> holder = holders.get(property);
        if (holder != null) {
            holder.animationSet.addValue(offset);
        }
        return this;
    }

    public final AnimationHolder<T> holder(Property property) {
        AnimationHolder<T> holder = holders.get(property);
        if (holder == null) {
            holder = new AnimationHolder<>(target, property, new AnimationSet());
            holder.setController(new PropertyState());
            holders.put(property, holder);
        }
        return holder;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        for (AnimationHolder<T> holder : holders.values()) {
            holder.animationSet.start();
        }
        for (AnimationHolder<T> holder : new ArrayList<>(holders.values())) {
            PropertyState.ValueListener listener = holder.controller.getListener();
            if (listener != null) {
                listener.accept(target);
            }
        }
        ChoreographerManager.getInstance().addFrameCallback(this);
    }

    public boolean isRunning() {
        return running;
    }

    /** Stops where the values are now and tells each onInterrupt callback. */
    public void cancel() {
        if (!running) {
            return;
        }
        running = false;
        ChoreographerManager.getInstance().removeFrameCallback(this);
        for (AnimationHolder<T> holder : new ArrayList<>(holders.values())) {
            boolean unfinished = !holder.animationSet.isEmpty();
            holder.animationSet.clear();
            PropertyState.ValueConsumer consumer = holder.controller.getConsumer();
            if (unfinished && consumer != null) {
                consumer.accept(target);
            }
        }
    }

    public void stop() {
        cancel();
    }

    @Override
    public void doAnimationFrame(long dispatchTimeMs) {
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        ArrayList<AnimationHolder<T>> active = new ArrayList<>();
        for (AnimationHolder<T> holder : holders.values()) {
            if (!holder.animationSet.isEmpty()) {
                holder.animationSet.updateAnimations(now);
                holder.animationSet.applyLast();
                active.add(holder);
            }
        }
        for (AnimationHolder<T> holder : active) {
            holder.notifyUpdate();
        }
        ArrayList<AnimationHolder<T>> ended = new ArrayList<>();
        boolean allEnded = true;
        for (AnimationHolder<T> holder : active) {
            if (holder.animationSet.removeFinished()) {
                ended.add(holder);
            }
        }
        for (AnimationHolder<T> holder : holders.values()) {
            allEnded &= holder.animationSet.isEmpty();
        }
        if (allEnded) {
            running = false;
            ChoreographerManager.getInstance().removeFrameCallback(this);
        }
        for (AnimationHolder<T> holder : ended) {
            PropertyState.ValueCallback callback = holder.controller.getCallback();
            if (callback != null) {
                callback.accept(target);
            }
        }
    }
}
