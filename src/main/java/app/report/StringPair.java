/*
 * Holds an immutable key and value. The factories replace a null key, and in fromString also a
 * null value, with "", while the constructor keeps nulls.
 */
package app.report;

/**
 *
 * Represents a key/value string pair.
 *
 */
public class StringPair {
    public final String key;
    public final String value;

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * The int becomes its decimal text; for example, 5 gives "5".
     */
    public static StringPair fromInt(String key, int value) {
        if (key == null) {
            key = "";
        }
        return new StringPair(key, String.valueOf(value));
    }

    public static StringPair fromString(String key, String value) {
        if (key == null) {
            key = "";
        }
        if (value == null) {
            value = "";
        }
        return new StringPair(key, value);
    }
}
