/*
 * Holds an empty MIME-type array and a setter that stores the given array directly in
 * EditorInfo.contentMimeTypes.
 */
package inputmethod.compat;

import android.view.inputmethod.EditorInfo;

public final class EditorInfoCompat {
   public static final String[] EMPTY_MIME_TYPES = new String[0];

   public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
      editorInfo.contentMimeTypes = contentMimeTypes;
   }
}
