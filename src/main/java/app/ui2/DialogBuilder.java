/*
 * Wraps one BaseDialogBuilder chosen by the ROM version and forwards each setter to it, returning
 * itself so calls can be chained. create builds the dialog through the wrapped builder and then
 * passes it to onDialogCreated, which does nothing here, so a subclass can adjust the dialog
 * before it is returned.
 */
package app.ui2;

import com.torviria.core.utils.RomVersionUtils;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torviria.widget.dialog.BaseDialogBuilder;

public class DialogBuilder {
	
	public BaseDialogBuilder builderImpl = null;
	/**
	 * Holds the merged ROM version read in the constructor, and stays -1 only until then.
	 */
	public float version = -1.0f;

	/**
	 * The implementation is fixed at construction from RomVersionUtils.getMergedRomVersion:
	 * PaddedDialogBuilder at 13 or above, VDialogBuilder below.
	 */
	public DialogBuilder(Context context, int themeResId) {
		float mergedRomVersion = RomVersionUtils.getMergedRomVersion(context);
		this.version = mergedRomVersion;
		if (mergedRomVersion >= 13.0d) {
			this.builderImpl = new PaddedDialogBuilder(context, themeResId);
		} else {
			this.builderImpl = new VDialogBuilder(context, themeResId);
		}
	}

	public Dialog create() {
		Dialog dialog = this.builderImpl.create();
		onDialogCreated(dialog);
		return dialog;
	}

	public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
		this.builderImpl.setPositiveButton(text, onClickListener);
		return this;
	}

	public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
		this.builderImpl.setNegativeButton(text, onClickListener);
		return this;
	}

	/**
	 * Forwards as single-choice items: checkedItem is the preselected index, and the listener is
	 * called for each pick.
	 */
	public DialogBuilder setItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener checkedItemListener) {
		this.builderImpl.setSingleChoiceItems(items, checkedItem, checkedItemListener);
		return this;
	}

	// Gives the dialog its title.
	public DialogBuilder setTitle(CharSequence text) {
		this.builderImpl.setTitle(text);
		return this;
	}

	public void onDialogCreated(Dialog dialog) {
	}
	
}
