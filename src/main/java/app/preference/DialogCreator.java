/*
 * Base for dialog factories: the constructor stores the context, calls the overridable
 * createDialog and keeps the result for getDialog. create always returns an AlertDialogCreator.
 */
package app.preference;

import android.app.Dialog;
import android.content.Context;

public class DialogCreator {
    public Context context;
    public Dialog dialog;

    public DialogCreator(Context context, DialogParams dialogParams) {
        this.context = context;
        // createDialog runs here, before any subclass constructor body, so an override may use
        // only its arguments and this.context, which is set on the line above.
        dialog = createDialog(context, dialogParams);
    }

    public static DialogCreator create(Context context, DialogParams dialogParams) {
        return new AlertDialogCreator(context, dialogParams);
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public Dialog createDialog(Context context, DialogParams dialogParams) {
        throw null;
    }
}
