package animation3;

/**
 * A simple data container holding a float value, used as a special target holder for
 * {@link DynamicAnimation}. If using this container, don't use {@link android.util.Property} to
 * setup animations because this container only holds one float value.
 */
public final class FloatValueHolder {

    /**
     * A public field, so it can be read or written directly. The getter and setter only pass
     * through it. It starts at 0.
     */
    public float value = 0f;

    /**
     * Creates a FloatValueHolder instance with a float value set to 0f.
     */
    public FloatValueHolder() {}

    /**
     * Gets the current float value.
     *
     * @return a float value that is stored in the container.
     */
    public float getValue() {
        return value;
    }

    /**
     * Sets the current float value.
     * @param value a float value to be set to the constant.
     */
    public void setValue(float value) {
        this.value = value;
    }
}
