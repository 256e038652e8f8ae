/*
 * Turns bytes into a String using a named charset, falling back to the platform default charset
 * when the name is unsupported. A null array or an empty charset raises IllegalArgumentException.
 */
package app.util2;

import java.io.UnsupportedEncodingException;

public final class ByteDecoder {

    public static String decodeRange(
            final byte[] input,
            final int start,
            final int length,
            final String charset) {
        Preconditions.checkNotNull(input, "Input");
        Preconditions.checkNotEmpty(charset, "Charset");
        try {
            // A range past the array throws IndexOutOfBoundsException, e.g. start 2 with length 5
            // on a 6-byte array.
            return new String(input, start, length, charset);
        } catch (final UnsupportedEncodingException e) {
            return new String(input, start, length);
        }
    }

    public static String decodeAll(
            final byte[] input,
            final String charset) {
        // Checked here because input.length below would otherwise throw NullPointerException
        // first.
        Preconditions.checkNotNull(input, "Input");
        return decodeRange(input, 0, input.length, charset);
    }
}
