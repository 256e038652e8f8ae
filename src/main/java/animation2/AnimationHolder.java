/*
 * Ties a target object, a Property and an AnimationSet to an optional PropertyState controller. It
 * forwards start, end, cancel and update notifications to the matching controller callbacks,
 * passing the target, and also the set for updates. Every notify method, stop and setLevel returns
 * at once when no controller is set. getState then reports -1, so isReady holds only when a
 * controller reports state 0.
 */
package animation2;

import android.util.Property;

public class AnimationHolder<T> {
    public T target;
    public Property property;
    public AnimationSet animationSet;
    /**
     * Stays null until setController is called, and all forwarding is skipped while it is null.
     */
    public PropertyState controller;

    public AnimationHolder(T t, Property property, AnimationSet animationSet) {
        target = t;
        this.property = property;
        this.animationSet = animationSet;
    }


    public void setController(PropertyState controller) {
        this.controller = controller;
    }

    public PropertyState getController() {
        return controller;
    }

    public int getState() {
        if (controller != null) {
            return controller.getState();
        } else {
            return -1;
        }
    }

    public boolean hasController() {
        return controller != null;
    }

    public boolean isReady() {
        return getState() == 0;
    }

    public void notifyStart() {
        if (controller == null) return;
        PropertyState.ValueCallback callback = controller.getCallback();
        if (callback != null) callback.accept(target);
    }

    public void notifyEnd() {
        if (controller == null) return;
        PropertyState.ValueConsumer c = controller.getConsumer();
        if (c != null) c.accept(target);
    }

    public void notifyCancel() {
        if (controller == null) return;
        PropertyState.ValueListener listener = controller.getListener();
        if (listener != null) listener.accept(target);
    }

    public void stop() {
        if (controller == null) return;
        controller.getMarker();
    }

    public void notifyUpdate() {
        if (controller == null) return;
        PropertyState.PairCallback callback = controller.getPairCallback();

        // An update is delivered only when both the pair callback and the set exist.
        if (callback != null && animationSet != null) callback.accept(target, animationSet);
    }

    public void setLevel(int i) {
        if (controller == null) return;
        controller.setState(i);
    }
}
