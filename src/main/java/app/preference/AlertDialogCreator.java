/*
 * Turns a DialogParams into a Dialog. Type 1 builds a titled list of items, type 2 a titled dialog
 * with optional buttons and the custom view, and any other type builds nothing and returns
 * whatever dialog_ already holds, which is null during construction. DialogCreator's constructor
 * calls this method and also keeps the result in its own dialog field.
 */
package app.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class AlertDialogCreator extends  DialogCreator{
    /**
     * Written inside createDialog while the base constructor is still running. It has no
     * initializer because an initializer would run after super() and overwrite the dialog just
     * built.
     */
    public Dialog dialog_;

    public AlertDialogCreator(Context context, DialogParams dialogParams) {
        super(context, dialogParams);
    }

    @Override
    public Dialog createDialog(Context context, DialogParams dialogParams) {
        int type = dialogParams.getType();
        if (type != 1) {
            if (type == 2) {
                app.ui2.DialogBuilder builder;
                // Is -2 only when both button texts are non-empty, and -1 otherwise; for example,
                // a positive text with an empty negative text gives -1.
                int flag = !TextUtils.isEmpty(dialogParams.getPositiveText()) && !TextUtils.isEmpty(dialogParams.getNegativeText()) ? -2 : -1;
                builder = new app.ui2.DialogBuilder(this.context, flag);
                builder.setTitle(dialogParams.getTitle());
                if (!TextUtils.isEmpty(dialogParams.getPositiveText())) {
                    builder.setPositiveButton(dialogParams.getPositiveText(), dialogParams.getPositiveListener());
                }
                if (!TextUtils.isEmpty(dialogParams.getNegativeText())) {
                    builder.setNegativeButton(dialogParams.getNegativeText(), dialogParams.getNegativeListener());
                }
                this.dialog_ = builder.create();
                Dialog dialog = this.dialog_;
                // Dialogs of any other class receive no custom view.
                if (dialog instanceof app.ui2.VDialog) {
                    ((app.ui2.VDialog) dialog).setCustomView(dialogParams.getCustomView());
                } else if (dialog instanceof AlertDialog) {
                    ((AlertDialog) dialog).setView(dialogParams.getCustomView());
                }
            }
        } else {
            app.ui2.DialogBuilder itemsBuilder = new app.ui2.DialogBuilder(this.context, -4);
            // A checkedItem of -1 is passed as 0; every other value passes through unchanged.
            itemsBuilder.setItems(dialogParams.getItems(), dialogParams.getCheckedItem() == -1 ? 0 : dialogParams.getCheckedItem(), dialogParams.getItemListener());
            itemsBuilder.setTitle(dialogParams.getTitle());
            if (!TextUtils.isEmpty(dialogParams.getPositiveText())) {
                // This button ignores positiveListener and only dismisses the dialog; item choices
                // reach the caller through itemListener.
                itemsBuilder.setPositiveButton(dialogParams.getPositiveText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            if (!TextUtils.isEmpty(dialogParams.getNegativeText())) {
                // The listener is empty, so a click runs no code of this class.
                itemsBuilder.setNegativeButton(dialogParams.getNegativeText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
            }
            this.dialog_ = itemsBuilder.create();
        }

        return this.dialog_;
    }
}
