/*
 * Mutable box for a single float; the constructor passes the initial value through setValue.
 */
package properties;

public final class FloatHolder {

    private float value = 0;

    public FloatHolder(float initialValue) {
        setValue(initialValue);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
