package app.common;

public class ObjectFormatter {

    /**
     * Appends the simple class name of {@code obj}, followed by '{' and
     * {@code Integer.toHexString(System.identityHashCode(obj))}, if {@code obj != null},
     * "null" otherwise.
     *
     * @param builder The {@link StringBuilder} to append.
     */
    public static void appendObjectIdentity(Object obj, StringBuilder builder) {
        if (obj != null) {
            String className = obj.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so fall back to the binary name minus
            // its package, e.g. app.common.Foo$1 becomes Foo$1.
            if (className.length() <= 0) {
                className = obj.getClass().getName();
                int index = className.lastIndexOf('.');
                if (index > 0) {
                    className = className.substring(index + 1);
                }
            }
            builder.append(className).append('{').append(Integer.toHexString(System.identityHashCode(obj)));
        } else {
            builder.append("null");
        }
    }
}
