package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Base of the kit's dialog builders (PaddedDialogBuilder builds a VDialog, VDialogBuilder an
 * AlertDialog). contentFlags collects a flag for each part that was set; onDialogCreated runs on the
 * created dialog and onDialogShown when it shows (through showListener).
 */
public abstract class BaseDialogBuilder {
    /** Which builder this is: 1 for a VDialog, 2 for an AlertDialog. */
    public int builderType;
    /** Flags of the parts set: 16 title, 0x80000 custom view, 0x20000/0x40000 lists, 0x100000/0x200000 buttons. */
    public int contentFlags;
    public final Context context;
    /** The dialog theme. */
    public int themeResId;
    /** The content panel whose vertical padding onDialogCreated adjusts, when the builder has one. */
    public View contentPanel;
    public final DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            onDialogShown((Dialog) dialog);
        }
    };

    public BaseDialogBuilder(Context context, int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }

    public Context getContext() {
        return context;
    }

    /** Non-positive style codes keep the theme's default dialog style (0). */
    public int resolveThemeResId(int themeResId) {
        return 0;
    }

    /** Whether a button was set. */
    public boolean hasButtons() {
        return (contentFlags & 0x300000) != 0;
    }

    /** Whether the content is a custom view or a list, whose padding is its own. */
    public boolean hasCustomOrListContent() {
        return (contentFlags & 0xE0000) != 0;
    }

    /** Whether a title was set. */
    public boolean hasTitle() {
        return (contentFlags & 16) != 0;
    }

    /** The message, with extra flags. */
    public BaseDialogBuilder setMessageWithFlags(String message, int flags) {
        contentFlags |= flags;
        return setMessage(message);
    }

    public void onDialogCreated(Dialog dialog) {
    }

    public void onDialogShown(Dialog dialog) {
    }

    public abstract Dialog create();

    public abstract BaseDialogBuilder setTitle(CharSequence title);

    public abstract BaseDialogBuilder setMessage(CharSequence message);

    public abstract BaseDialogBuilder setView(View view);

    public abstract BaseDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener);
}
