package property;

import android.util.Property;

/**
 * A float property of a target, named, that the spring animations can drive; subclasses say how
 * the value is read and written.
 */
public abstract class AnimatableProperty<T> extends Property<T, Float> {
    public AnimatableProperty(String name) {
        super(Float.class, name);
    }
}
