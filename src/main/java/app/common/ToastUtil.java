package app.common;

import android.content.Context;
import android.widget.Toast;

/**
 * The launcher's short toasts. At most one is kept: a new one can replace the one showing, and
 * cancelToast hides it.
 */
public class ToastUtil {
    public static Toast toast;

    /** Shows the text; with replace, the toast showing now goes first. */
    public static void showToast(Context context, CharSequence text, boolean replace) {
        if (replace) {
            cancelToast();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, false);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), false);
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
