/*
 * Argument checks that return their argument so they can be used inline. Each throws
 * IllegalArgumentException naming the variable in its message.
 */
package app.util2;

public class Preconditions {

    public static <T extends CharSequence> T checkNotEmpty(
            final T string, final String variableName) {
        // Null is tested first so it gets its own message, even though CharSequences.isEmpty also
        // treats null as empty.
        if (string == null) {
            throw new IllegalArgumentException(variableName + " may not be null");
        } else if (CharSequences.isEmpty(string)) {
            throw new IllegalArgumentException(variableName + " may not be empty");
        }
        return string;
    }

    public static <T> T checkNotNull(final T object, final String variableName) {
        if (object == null) {
            throw new IllegalArgumentException(variableName + " may not be null");
        }
        return object;
    }

}
