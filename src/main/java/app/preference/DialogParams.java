/*
 * A mutable holder of dialog settings that AlertDialogCreator reads through the getters. Nothing
 * is validated, and the setters store references as given, so the items array and the custom view
 * stay shared with the caller.
 */
package app.preference;

import android.content.DialogInterface;
import android.view.View;

public class DialogParams {
    /**
     * Passed to the item list of type 1 dialogs; AlertDialogCreator turns -1 into 0. When never
     * set it is 0.
     */
    public int checkedItem;
    /**
     * Entries of the type 1 list; the type 2 branch does not read them.
     */
    public CharSequence[] items;
    public CharSequence negativeText;
    /**
     * Applied only to type 2 dialogs; type 1 installs its own empty listener for the negative
     * button.
     */
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence positiveText;
    /**
     * Applied only to type 2 dialogs; in type 1 the positive button just dismisses.
     */
    public DialogInterface.OnClickListener positiveListener;
    /**
     * Read only by type 1 dialogs and handed to the item list along with checkedItem.
     */
    public DialogInterface.OnClickListener itemListener;
    public CharSequence title;
    /**
     * Read only by type 2 dialogs and installed through setCustomView or setView, depending on
     * which dialog class the builder returns.
     */
    public View customView;
    /**
     * 1 selects the item list and 2 the button dialog with a custom view. The default of 0, or any
     * other value, makes createDialog build nothing.
     */
    public int type;

    public DialogParams() {

    }

    public int getCheckedItem() {
        return this.checkedItem;
    }

    public CharSequence getTitle() {
        return this.title;
    }

    public CharSequence getPositiveText() {
        return this.positiveText;
    }

    public DialogInterface.OnClickListener getPositiveListener() {
        return this.positiveListener;
    }

    public DialogInterface.OnClickListener getItemListener() {
        return this.itemListener;
    }

    public CharSequence getNegativeText() {
        return this.negativeText;
    }

    public DialogInterface.OnClickListener getNegativeListener() {
        return this.negativeListener;
    }

    public CharSequence[] getItems() {
        return this.items;
    }

    public int getType() {
        return this.type;
    }

    public View getCustomView() {
        return this.customView;
    }

    public void setCheckedItem(int checkedItem) {
        this.checkedItem = checkedItem;
    }

    public void setTitle(CharSequence charSequence) {
        this.title = charSequence;
    }

    public void setPositiveText(CharSequence charSequence) {
        this.positiveText = charSequence;
    }

    public void setPositiveListener(DialogInterface.OnClickListener onClickListener) {
        this.positiveListener = onClickListener;
    }

    public void setItemListener(DialogInterface.OnClickListener onClickListener) {
        this.itemListener = onClickListener;
    }

    public void setNegativeText(CharSequence charSequence) {
        this.negativeText = charSequence;
    }

    public void setNegativeListener(DialogInterface.OnClickListener onClickListener) {
        this.negativeListener = onClickListener;
    }

    public void setItems(CharSequence[] charSequenceArr) {
        this.items = charSequenceArr;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCustomView(View view) {
        this.customView = view;
    }
}
