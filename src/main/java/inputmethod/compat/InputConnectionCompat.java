/*
 * Wraps an InputConnection so that commitContent calls reach a listener first, with the content
 * wrapped in InputContentInfoCompat. If the listener returns true the commit counts as handled;
 * otherwise it falls through to the wrapped connection. createWrapper throws
 * IllegalArgumentException if any of its three arguments is null, although editorInfo is only
 * checked and not used further.
 */
package inputmethod.compat;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class InputConnectionCompat {

    public interface OnCommitContentListener {
        boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle);
    }

    public static InputConnection createWrapper(InputConnection inputConnection, EditorInfo editorInfo, final OnCommitContentListener listener) {
        if (inputConnection == null) {
            throw new IllegalArgumentException("inputConnection must be non-null");
        } else if (editorInfo == null) {
            throw new IllegalArgumentException("editorInfo must be non-null");
        } else if (listener == null) {
            throw new IllegalArgumentException("onCommitContentListener must be non-null");
        } else {
            // The false argument makes the wrapper non-mutable, so setTarget cannot later replace
            // the wrapped connection.
            return new InputConnectionWrapper(inputConnection, false) {
                @Override
                public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
                    if (listener.onCommitContent(InputContentInfoCompat.wrap(inputContentInfo), flags, opts)) {
                        return true;
                    }
                    return super.commitContent(inputContentInfo, flags, opts);
                }
            };
        }
    }
}
