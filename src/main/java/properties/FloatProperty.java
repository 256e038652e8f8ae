/*
 * Named float accessor for objects of type T; subclasses define how the value is read and written.
 */
package properties;

public abstract class FloatProperty<T> {
    public final String mPropertyName;

    public FloatProperty(String name) {
        mPropertyName = name;
    }

    public abstract void setValue(T object, float value);

    public abstract float getValue(T object);
}
