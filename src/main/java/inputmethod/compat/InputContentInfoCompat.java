/*
 * Wraps a platform InputContentInfo behind the ContentInfoImpl interface. Callers use
 * InputContentInfoCompat to read the content URI, description and link URI, request permission, or
 * get the raw object back, and each of these calls forwards to the impl. wrap returns null for
 * null input and otherwise builds an InputContentInfoApiImpl. That constructor casts its argument,
 * so any object that is not an InputContentInfo fails with ClassCastException.
 */
package inputmethod.compat;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
   public final ContentInfoImpl impl;

   public InputContentInfoCompat(ContentInfoImpl impl) {
      this.impl = impl;
   }

   /**
    * Takes an Object so the raw value from commitContent can be passed as is, and a null input
    * gives null rather than a wrapper around null.
    */
   public static InputContentInfoCompat wrap(Object inputContentInfo) {
      return inputContentInfo == null ? null : new InputContentInfoCompat(new InputContentInfoApiImpl(inputContentInfo));
   }

   public Object getInputContentInfo() {
      return this.impl.getInputContentInfo();
   }

   public Uri getContentUri() {
      return this.impl.getContentUri();
   }

   public ClipDescription getDescription() {
      return this.impl.getDescription();
   }

   public Uri getLinkUri() {
      return this.impl.getLinkUri();
   }

   /**
    * Forwards to InputContentInfo.requestPermission, which requests temporary read-only access to
    * the content URI.
    */
   public void requestPermission() {
      this.impl.requestPermission();
   }

   public interface ContentInfoImpl {
      Uri getContentUri();

      ClipDescription getDescription();

      Uri getLinkUri();

      void requestPermission();

      Object getInputContentInfo();
   }

   public static final class InputContentInfoApiImpl implements ContentInfoImpl {
      public final InputContentInfo inputContentInfo;

      public InputContentInfoApiImpl(Object inputContentInfo) {
         this.inputContentInfo = (InputContentInfo)inputContentInfo;
      }

      @Override
      public Uri getContentUri() {
         return this.inputContentInfo.getContentUri();
      }

      @Override
      public ClipDescription getDescription() {
         return this.inputContentInfo.getDescription();
      }

      @Override
      public Uri getLinkUri() {
         return this.inputContentInfo.getLinkUri();
      }

      @Override
      public Object getInputContentInfo() {
         return this.inputContentInfo;
      }

      @Override
      public void requestPermission() {
         this.inputContentInfo.requestPermission();
      }
   }
}
