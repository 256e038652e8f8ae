package app.io;

import java.io.Closeable;
import java.io.IOException;

import kotlin.ExceptionsKt;

public final class IoUtils {
    /**
     * Closes the closeable; when a cause is given, a failure while closing is attached to it instead of thrown.
     */
    public static final void closeAndAddSuppressed(Closeable closeable, Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
                return;
            }
            try {
                closeable.close();
            } catch (Throwable closeFailure) {
                ExceptionsKt.addSuppressed(cause, closeFailure);
            }
        }
    }
}
